package com.ralrerix.mongodbutil;

import com.ralrerix.postgresqlutil.UtilException;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Growable byte store addressed by long offsets, readable and writable at any position and through
 * streams.
 */
public interface UtilTempBuffer {

	/**
	 * Mode values carry no meaning within this interface.
	 */
	final static int MODE_0 = 0;
	final static int MODE_1 = 1;
	final static int MODE_2 = 2;
	
	public void setSize(int length) throws UtilException;
	/**
	 * move the position to the head of the buffer
	 * @throws UtilException
	 */
	public void reset() throws UtilException;
	/**
	 * move the position to @offset
	 * @param offset
	 * @throws UtilException
	 */
	public void seek(long offset) throws UtilException;
	/**
	 * Writes @b to position @offset
	 * @param offset
	 * @param b
	 * @return
	 * @throws UtilException
	 */
	public int writeByteAt(long offset, byte b) throws UtilException;
	/**
	 * Write @b.length bytes starting at @offset
	 * @param offset
	 * @param b
	 * @return
	 */
	public int writeBytesAt(long offset, byte[] b) throws UtilException;
	/**
	 * Write @bytes number of bytes from @b starting at @position
	 * starting at @offset
	 * @param offset
	 * @param b
	 * @param position
	 * @param bytes
	 * @return
	 */
	public int writeRangeAt(long offset, byte[] b, int position, int bytes) throws UtilException;
	/**
	 * Read bytes from @dGen and write them starting at @offset
	 * @param offset
	 * @param dGen
	 * @param holdLength
	 * @return
	 * @throws UtilException
	 */
	public int copyFrom(long offset, UtilDataProvider dGen, int holdLength) throws UtilException;
	/**
	 * append the bytes of @dGen
	 * @param dGen
	 * @return
	 */
	public int appendFrom(UtilDataProvider dGen) throws UtilException;
	/**
	 * get the length in bytes
	 * @return
	 */
	public long length();
	/**
	 * read the byte at position @offset
	 * @param offset
	 * @return
	 * @throws UtilException
	 */
	public byte readByteAt(long offset) throws UtilException;
	/**
	 * get @bytes number of bytes starting at @offset
	 * @param offset
	 * @param bytes
	 * @return
	 */
	public byte [] readBytesAt(long offset, int bytes) throws UtilException;
	/**
	 * get @bytes number of bytes starting at the @offset position
	 * into the provided array at @position
	 * @param offset
	 * @param b
	 * @param position
	 * @param bytes
	 * @return
	 * @throws UtilException
	 */
	public int readRangeAt(long offset, byte []b, int position, int bytes) throws UtilException;
	/**
	 * read from @offset and write to @dToConsumer
	 * @param offset
	 * @param dToConsumer
	 * @param hold
	 * @return
	 * @throws UtilException
	 */
	public int copyTo(long offset, UtilDataConsumer dToConsumer, int hold) throws UtilException;
	/**
	 * get an input stream to read the data
	 * @return
	 */
	public InputStream openInputStream();
	/**
	 * get an output stream to write the data
	 * @return
	 */
	public OutputStream openOutputStream();
	/**
	 * @param extend
	 * @throws UtilException
	 */
	public void setAutoExtend(boolean extend) throws UtilException;
	
	public static final String footprint = "$Revision: #1 $";
}
