/*
 * Decodes Base64 text read byte by byte from a wrapped stream, turning each group of four symbols
 * into up to three bytes. read() refills a small int buffer one group at a time, skipping CR and
 * LF and rejecting any other character outside the alphabet and '='. It then hands the bytes out
 * through pos, and the bulk read just repeats read(). A padded group must be the final input,
 * after which eof stays set and every later call returns -1.
 */
package com.gardatec.android.base64;

import java.io.IOException;
import java.io.InputStream;

/**
 * BASE64解码流
 */
public final class Base64DecoderStream 
	extends InputStream
{
	/**
	 * 底层输入流
	 */
	private InputStream in = null;
	
	/**
	 * 缓冲区
	 */
	private int[] buffer;
	
	/**
	 * 当前有效缓冲区的位置
	 */
	private int pos = 0;
	
	/**
	 * 是否已读取完
	 */
	private boolean eof = false;
	
	/**
	 * 指定输入流的构造函数.
	 * 
	 * @param in 指定输入流
	 */
	public Base64DecoderStream(InputStream in)
	{
		this.in = in;
	}
	
	/**
	 * 关闭流
	 * 
	 * @throws IOException
	 */
	public final void close() throws IOException
	{
		in.close();
	}
	
	/**
	 * 读取一个字节
	 * 
	 * @return 读取的字节，流结束时返回-1
	 * @throws IOException
	 */
	public final int read() throws IOException
	{
		// A refill happens before the first read and whenever every decoded byte of the current
		// group has been consumed.
		if (buffer == null || pos == buffer.length)
		{
			if (eof)
			{
				return -1;
			}
			
			//已读取的字节数
			int len = 0;
			char buf[] = new char[4];
			
			while (true)
			{
				//从底层流中读取一个字
				int c = in.read();
				
				if (c == -1)
				{
					break;
				}
				
				//如果读出的是字符表或等号则放到临时缓冲区中，回车换行符忽略
				if (Base64Constants.ALPHABET.indexOf((char)c) != -1 || (char)c == Base64Constants.PAD)
				{
					buf[len++] = (char)c;
				}
				else if ((char)c == '\r' || (char)c == '\n')
				{
					//do nothing
				}
				else
				{
					throw new IOException("Bad base64 stream");
				}
				
				//读取到4个字节就退出
				if (len >= 4)
				{
					break;
				}
			}
			
			//read complete
			if (len == 0)
			{
				buffer = new int[0];
				eof = true;
			}
			else
			{
				// Input ending mid-group, e.g. "TWE" with three symbols, is rejected here.
				if (len != 4)
				{
					throw new IOException("Bad base64 stream");
				}
				
				// eqs first serves as a padding-seen flag: after the first '=' any alphabet symbol
				// is an error, so "T=E=" fails; further down it is reused as the number of output
				// bytes.
				int eqs = 0;
				for (int i = 0; i < 4; i++)
				{
					if (buf[i] != Base64Constants.PAD)
					{
						if (eqs != 0)
						{
							throw new IOException("Bad base64 stream");
						}
					}
					else if (eqs == 0)
					{
						eqs = 1;
					}
				}
				
				// No padding in the fourth slot means three full bytes. Otherwise this must be the
				// last group, so the next raw byte must be end of stream (even a CR or LF there is
				// rejected), and two or one bytes remain depending on the third slot.
				if (buf[3] != Base64Constants.PAD)
				{
					eqs = 3;
				}
				else if (in.read() != -1)
				{
					throw new IOException("Bad base64 stream");
				}
				else
				{
					eof = true;
					eqs = buf[2] != Base64Constants.PAD ? 2 : 1;
				}
				
				//将4个字符解码为24位
				int v = 0;
				for (int i = 0; i < 4; i++)
				{
					if (buf[i] != Base64Constants.PAD)
					{
						// Each symbol's alphabet index fills six bits from the top: for "TWE=" the
						// values 19, 22 and 4 give v = 0x4D6100.
						v |= Base64Constants.ALPHABET.indexOf(buf[i]) << (3 - i) * 6;
					}
				}
				
				buffer = new int[eqs];
				for (int i = 0; i < eqs; i++)
				{
					// Bytes are taken from bits 23-16, 15-8 and 7-0 in turn; with eqs 2 the
					// example yields 0x4D and 0x61, that is "Ma".
					buffer[i] = v >>> (2 - i) * 8 & 0xff;
				}
			}
			
			// An empty buffer only comes from the end-of-input path, since eqs is 1 to 3
			// otherwise; it is replaced by null so later calls hit the eof check.
			if (buffer.length == 0)
			{
				buffer = null;
				
				return -1;
			}
			
			pos = 0;
		}
		
		return buffer[pos++];
	}
	
	/**
	 * 读取多个字节，解码出错时抛出异常
	 * 
	 * @param b 目标缓冲区
	 * @param off 起始位置
	 * @param len 最多读取的字节数
	 * @return 读取的字节数，流结束时返回-1
	 * @throws IOException
	 */
	public final int read(byte[] b, int off, int len) throws IOException
	{
		if (off < 0 || len < 0 || len > b.length - off)
		{
			throw new IndexOutOfBoundsException();
		}
		
		if (len == 0)
		{
			return 0;
		}
		
		int c = read();
		if (c == -1)
		{
			return -1;
		}
		b[off] = (byte)c;
		
		int i = 1;
		// A decoding error after the first byte propagates as IOException, even though earlier
		// bytes have already been stored in b.
		for (; i < len; i++)
		{
			c = read();
			if (c == -1)
			{
				break;
			}
			b[off + i] = (byte)c;
		}
		
		return i;
	}
}
