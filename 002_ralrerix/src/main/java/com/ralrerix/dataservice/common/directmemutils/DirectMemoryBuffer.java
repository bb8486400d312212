package com.ralrerix.dataservice.common.directmemutils;

import com.ralrerix.dataservice.common.LittleEndianByteBuffer;

import sun.misc.Unsafe;

class DirectMemoryBuffer
{
    private long startAddr;
    // Store the current address. Data is written sequentially to memory,
    // so it is not necessary to keep an address for each writing operation.
    private long currAddr;
    private long size;
    private long capacity;

    DirectMemoryBuffer(long capacity)
    {
        // One extra long is reserved ahead of the data so getBufferAddress can store the size
        // there; a capacity of 100 requests 108 bytes.
        this.startAddr = MemoryAllocator.allocateMemory(capacity + Long.BYTES);
        // Writing starts past the size header, so the first data byte sits at startAddr + 8.
        this.currAddr = startAddr + Long.BYTES;
        this.capacity = capacity;
        this.size = 0;
    }

    // Before returning the address of the buffer, the size information will be
    // placed in the first 8 bytes, followed by the written data.
    /*------------------------------------------------------------------------
           +-------------+----------------+
           |8 bytes      | the rest       |
      -----+-------------+----------------+-----------
                  address^
     -------------------------------------------------------------------------*/
    long getBufferAddress()
    {
        // The size is stamped only here, so the header is current only as of the last call; call
        // again after further writes.
        UnsafeUtils.UNSAFE_INSTANCE.putLong(startAddr, this.size);
        return startAddr;
    }

    long getSize()
    {
        return this.size;
    }


    void write(byte b)
    {
        // The capacity check happens before the write, so a full buffer throws without changing
        // currAddr or size.
        ensureCapacity(this.size + 1);

        // Write the byte at the current address, then advance the address by one.
        UnsafeUtils.UNSAFE_INSTANCE.putByte(currAddr++, b);
        this.size += 1;
    }

    void write(byte b[], int off, int len)
    {
        // The (off + len) < 0 test catches int overflow when off and len are both large.
        if ((off < 0) || (off > b.length) || (len < 0) ||
            ((off + len) > b.length) || ((off + len) < 0))
        {
            throw new IndexOutOfBoundsException();
        }
        else if (len == 0)
        {
            return;
        }

        // ensureCapacity receives a long, so size + len cannot wrap even near Integer.MAX_VALUE.
        ensureCapacity(size + len);
        UnsafeUtils.UNSAFE_INSTANCE.copyMemory(b, Unsafe.ARRAY_BYTE_BASE_OFFSET + off, null, currAddr, len);
        currAddr += len;
        size += len;
    }

    private void ensureCapacity(long minCapacity)
    {
        if (minCapacity > capacity)
        {
            throw new ArrayIndexOutOfBoundsException("Exceed byte array bound");
        }
    }

    void copyBuffer(LittleEndianByteBuffer currChunk)
    {
        byte[][] byteArraySet = currChunk.toByteArray();
        // The whole chunk is checked once before copying, so an oversized chunk throws before any
        // byte is written.
        ensureCapacity(size + currChunk.size());

        for (byte[] bytes : byteArraySet)
        {
            UnsafeUtils.UNSAFE_INSTANCE.copyMemory(bytes, Unsafe.ARRAY_BYTE_BASE_OFFSET, null, currAddr, bytes.length);
            this.currAddr += bytes.length;
            this.size += bytes.length;
        }
    }
}
