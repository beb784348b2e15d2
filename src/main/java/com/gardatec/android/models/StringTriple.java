/*
 * Plain mutable holder that groups three related strings and has no behavior.
 */
package com.gardatec.android.models;

/**
 * 三个字符串组成的结构体
 *
 */
public final class StringTriple {
	public String key;
	public String value;
	public String extra;

	public StringTriple() {

	}
}
