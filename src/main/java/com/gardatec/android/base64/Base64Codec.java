/*
 * Converts between raw bytes or strings and Base64 text by pushing data through the package's
 * streaming codec. Encoding copies the input into a Base64EncoderStream over an in-memory buffer
 * and then flushes the final partial group. Decoding copies a Base64DecoderStream, wrapped around
 * the input bytes, into memory. The string helpers add charset conversion on each side, and I/O
 * and charset failures, malformed Base64 included, surface as RuntimeException.
 */
package com.gardatec.android.base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Base64代码实现
 */
public final class Base64Codec {
	/**
	 * 对字符串进行编码（输出字符集为ASCII）.
	 * 
	 * @param str 待编码字符串
	 * @return 编码后字符串
	 */
	public static String encode(String str)
	{
		//编码
		byte[] b = encode(str.getBytes());
		
		try {
			// Base64 output consists only of ASCII letters, digits, '+', '/' and '=', so this
			// conversion loses nothing; the input bytes, however, were taken with the platform
			// default charset by getBytes().
			return new String(b, "ASCII");
		} 
		catch (UnsupportedEncodingException e) {
			throw new RuntimeException("ASCII is not supported!", e);
		}
	} 

	/**
	 * 反编码字符串
	 * 
	 * @param str 待反编码字符串
	 * @param charset 输出字符集
	 * @return 反编码后字符串
	 */
	public static String decode(String str, String charset) {
		byte[] b = null;
		
		try {
			// Any non-ASCII character is replaced by getBytes with a byte outside the Base64
			// alphabet, which the decoder stream then rejects.
			b = str.getBytes("ASCII");
		}
		catch (UnsupportedEncodingException e) {
			throw new RuntimeException("ASCII is not supported!", e);
		}
		
		// Malformed input, for example text ending with only three symbols of a group, makes this
		// throw a RuntimeException wrapping the decoder's IOException.
		byte[] d = decode(b);
		
		try {
			return new String(d,charset);
		} 
		catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Unsupported charset: " + charset, e);
		}
	}
	
	/**
	 * 从输入流中读取数据再写入到输出流.
	 * 
	 * @param in 输入流
	 * @param out 输出流
	 * @throws IOException
	 */
	private static void copy(InputStream in, OutputStream out)
		throws IOException
	{
		byte[] buf = new byte[1024];
		
		// Reads in 1024-byte chunks until read reports -1; read may return fewer bytes than
		// requested, so only the first 'read' bytes of buf are written each time.
		while(true)
		{
			//从输入中读
			int read = in.read(buf);
			
			//已经读完
			if (read == -1)
			{
				break;
			}
			
			//输出到out中
			out.write(buf, 0, read);
		}
	}
	
	/**
	 * 编码.
	 * 
	 * @param binaryData 待编码数据.
	 * @return 编码后数据
	 */
	public static  byte[] encode( byte[] binaryData ) 
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(binaryData);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		try
		{
			OutputStream os = new Base64EncoderStream(baos);
			// The encoder only emits a group once three bytes are buffered, so the explicit
			// encodeBlock after copying flushes a trailing one or two bytes with padding; e.g.
			// "Ma" (0x4D 0x61) leaves count 2 and becomes "TWE=".
			copy(bais,os);
			((Base64EncoderStream)os).encodeBlock();
		}
		catch(IOException e)
		{
			throw new RuntimeException("Unexpected I/O error",e);
		}
		finally
		{
			try { bais.close(); } catch (Throwable t) { }
			try { baos.close(); } catch (Throwable t) { }
		}
		
		// Closing a ByteArrayOutputStream has no effect, so its contents are still readable here.
		return baos.toByteArray();
	}
	
	/**
	 * 反编码.
	 * 
	 * @param encoded 待反编码数据
	 * @return 反编码后的数据
	 */
	private static byte[] decode( byte[] encoded ) 
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(encoded);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		//解码流
		InputStream is = null;
		
		try
		{
			is = new Base64DecoderStream(bais);
			copy(is,baos);
		}
		catch(IOException e)
		{
			throw new RuntimeException("Unexpected I/O error",e);
		}
		finally
		{
			try { bais.close(); } catch (Throwable t) { }
			try { baos.close(); } catch (Throwable t) { }
		}
		
		return baos.toByteArray();
	}
}
