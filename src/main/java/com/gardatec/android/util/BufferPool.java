/*
 * Indexed store of MessageBuffer objects: fetch, remove or clear them, or set a message.
 */
package com.gardatec.android.util;

public interface BufferPool {
	public abstract MessageBuffer getBuffer(int index);

	public abstract void removeBuffer(int index);

	public abstract void clearAll();

	public abstract void setMessage(int index, String message);

}
