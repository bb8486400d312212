/*
 * Adapts the byte-buffer interface to a fixed-capacity off-heap buffer. Writes, size and copies go
 * straight to a DirectMemoryBuffer, and getByteArrayAddr returns the block's start, whose first 8
 * bytes hold the written size.
 */
package com.ralrerix.dataservice.common.directmemutils;

import com.ralrerix.dataservice.common.LittleEndianByteBuffer;

public class LittleEndianDirectMemoryBuffer extends LittleEndianByteBuffer
{
    private DirectMemoryBuffer dmb;

    public LittleEndianDirectMemoryBuffer(long size)
    {
        if (size < 0L) {
            throw new IllegalArgumentException("Negative initial size: " + size);
        }
        this.dmb = new DirectMemoryBuffer(size);
    }

    @Override
    public void write(byte b)
    {
        this.dmb.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len)
    {
        this.dmb.write(b, off, len);
    }

    @Override
    public void reset()
    {
        // Frees the shared native block, then starts over with a zero-capacity buffer that has
        // room for only the size header.
        MemoryAllocator.free();
        this.dmb = new DirectMemoryBuffer(0);
    }

    @Override
    public long size()
    {
        return this.dmb.getSize();
    }

    public long getByteArrayAddr()
    {
        return this.dmb.getBufferAddress();
    }

    public void copyBuffer(LittleEndianByteBuffer other)
    {
        this.dmb.copyBuffer(other);
    }
}
