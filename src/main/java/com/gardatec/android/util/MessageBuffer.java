/*
 * Holds one response: its code, message and title, plus a lazily created StringBuffer of
 * parameters.
 */
package com.gardatec.android.util;

public final class MessageBuffer {
	private StringBuffer buffer;
	/**
	 * 返回码
	 */
	public int code;
	/**
	 * 返回提示信息
	 */
	public String message;
	/**
	 * 接口类型
	 */
	public String title;

	/**
	 * 筛选后的业务参数
	 */
	public final String getBuffer() {
		String result = null;
		// Stays null until append or setBuffer supplies a buffer.
		if (buffer != null)
			result = buffer.toString();
		return result;
	}

	/**
	 * 追加业务参数
	 */
	public final void append(String buffer_) {
		if (buffer == null)
			buffer = new StringBuffer();
		buffer.append(buffer_);
	}

	/**
	 * Stores the given object itself, so later appends also change the caller's StringBuffer.
	 */
	public final void setBuffer(StringBuffer buffer) {
		this.buffer = buffer;
	}

}
