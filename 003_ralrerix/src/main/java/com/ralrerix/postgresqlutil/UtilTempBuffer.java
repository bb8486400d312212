/*
 * Contract for a byte store addressed by long positions, with single-byte and ranged reads and
 * writes, seek, resizing and a dirty flag.
 */
package com.ralrerix.postgresqlutil;

public interface UtilTempBuffer {
	String footprint="$Revision: #1 $";

	public int writeByte(long a_pos, byte a_data) throws BufferException;
	public int readBytes(long a_pos, byte[] a_data, int a_offset, int a_size) throws BufferException;  
	public byte readByte(long a_pos) throws BufferException; 
	public int writeBytes(long a_pos, byte[] a_data, int a_offset, int a_size) throws BufferException;
	public void setSize(int a_size) throws BufferException;
	public void seek(long a_pos) throws BufferException;
	public void setDirty(boolean a_isDirty) throws BufferException;
	/**
	 * size() is the only method here that declares no BufferException.
	 */
	public long size();

}
