package com.gardatec.android.base64;

/**
 * Base64常量定义
 */
final class Base64Constants 
{
	/**
	 * Base64规定的编码字符
	 */
	static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * Base64中的填充位
	 */
	static char PAD = '=';	
}
