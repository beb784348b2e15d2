/*
 * Encodes bytes written to it as Base64 text on a wrapped stream, packing up to three bytes into a
 * 24-bit int and emitting four characters each time the group fills. Callers must finish with
 * close() or encodeBlock() to emit a final partial group with '=' padding.
 */
package com.gardatec.android.base64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64编码流
 */
public final class Base64EncoderStream 
	extends OutputStream
{
	/**
	 * 底层输出流
	 */
	private OutputStream out = null;
	
	/**
	 * 缓存区
	 */
	private int buffer = 0;
	
	/**
	 * 当前写入的字节数
	 */
	private int count = 0;
	
	/**
	 * 当前行已写入的字符数
	 */
	private int charsOnLine = 0;
	
	/**
	 * 输出流一行的长度
	 */
	private int lineLength = 0;
	
	/**
	 * 构造器
	 * 
	 * @param out 输出流
	 */
	public Base64EncoderStream(OutputStream out)
	{
		this.out = out;
		this.lineLength = 0;
	}
	
	/**
	 * 缓冲区编码.
	 * 
	 * @throws IOException
	 */
	protected final void encodeBlock() throws IOException 
	{
		if (count > 0)
		{
			//换行
			if (lineLength > 0 && charsOnLine == lineLength)
			{
				// Line breaking applies only with a positive lineLength; the constructor sets 0,
				// which keeps the output on one line.
				out.write("\r\n".getBytes());
				charsOnLine = 0;
			}
			
			// Each shift left followed by an unsigned shift right by 26 isolates one six-bit field
			// of the 24-bit group, starting with bits 23-18.
			char ch1 = Base64Constants.ALPHABET.charAt(buffer << 8 >>> 26);
			char ch2 = Base64Constants.ALPHABET.charAt(buffer << 14 >>> 26);
			char ch3 = count < 2 ? Base64Constants.PAD : Base64Constants.ALPHABET.charAt(buffer << 20 >>> 26);
			char ch4 = count < 3 ? Base64Constants.PAD : Base64Constants.ALPHABET.charAt(buffer << 26 >>> 26);
			
			//输出4个编码字符
			out.write(ch1);
			out.write(ch2);
			out.write(ch3);
			out.write(ch4);
			charsOnLine += 4;
			count = 0;
			buffer = 0;
		}
	}
	
	/**
	 * 关闭输出流.
	 */
	public final void close() throws IOException
	{
		encodeBlock();
		out.close();
	}
	
	/**
	 * 写入一个字节
	 * 
	 * @param b 数据
	 * @throws IOException
	 */
	public final void write(int b) throws IOException
	{
		int mask = 0xFF;
		b &= mask;
		// The first byte of a group lands in bits 23-16, the second in 15-8 and the third in 7-0.
		buffer = b << 16 - count * 8 | buffer;
		count++;
		
		if (count == 3)
		{
			encodeBlock();
		}
	}
}
