/*
 * Declares a byte buffer addressed by long positions, with single-byte and block reads and writes,
 * stream views, capacity control, flushing, seeking and a read-only switch.
 */
package com.ralrerix.sqlserverutil;

import java.io.InputStream;
import java.io.OutputStream;

public interface UtilTempBuffer {
	
	public int writeByte(long position, byte b) throws BufferException;
	
	public int write(long position, byte[] data, int offset, int length) 
		throws BufferException;
	
	public byte readByte(long position) throws BufferException;
	
	public int read(long position, byte[] data, int offset, int length)
		throws BufferException;
	
	public InputStream getInputStream();
	
	public OutputStream getOutputStream();
	
	/**
	 * Capacity is an int although positions and length are long.
	 */
	public void setCapacity(int newCapacity) throws BufferException;
	
	public void flush() throws BufferException;
	
	public void seek(long endPosition) throws BufferException;
	
	public void setReadOnly(boolean readOnly) throws BufferException;
	
	public long length();
	
	/**
	 * Interface fields are implicitly public static final, so every implementation shares this
	 * constant.
	 */
	public final String footprint = "$Revision: #1 $";
}
