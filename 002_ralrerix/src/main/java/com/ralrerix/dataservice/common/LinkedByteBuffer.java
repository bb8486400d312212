package com.ralrerix.dataservice.common;

import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class uses a linked list to store the whole byte content. All content is
 * saved into multiple blocks and each newly allocated block is in the size of 
 * [MIN_BLOCK_SIZE, MAX_BLOCK_SIZE]
 */

public class LinkedByteBuffer {
    /** a linked list to store all byte content */
    private LinkedList<byte[]> buffers;
    
    /** store the content into buffer first, if buffer full, store the content 
     * into buffers queue
     *  TODO: should be considered for the concurrent operation. 
     */
    private byte[] buffer;
    
    /** the write position in the current buffer */
    private int index;
    
    /** the total size of the blocks already moved into buffers */
    private long size;
    
    /** minimal block size for each memory allocation */
    private static final int MIN_BLOCK_SIZE = 10 * 1024;

    /** maximum block size for each memory allocation */
    private static final int MAX_BLOCK_SIZE = 64 * 1024 * 1024;
    
    private final static Logger logger = 
            Logger.getLogger(LinkedByteBuffer.class.getName());

    /**
     * default constructor
     */
    public LinkedByteBuffer() {
        this(320);
    }
        
    /**
     * constructor with buffer size
     * @param size the buffer size
     */
    public LinkedByteBuffer(int size) {
        buffer = new byte[size];
    }
    
    /**
     * constructor with existing buffer
     * @param b buffer
     */
    public LinkedByteBuffer(byte[] b) {
        buffer = b;
    }
    
    /**
     * get the size of the byte buffer
     * @return the size of the current byte buffer
     */
    public long getSize() {
        // The total equals the bytes in blocks already moved into the list plus the bytes written
        // so far into the current block.
        return size + index;
    }
    
    /**
     * convert the contained data into a byte matrix in the size of    
     * [blocks number][each block size].
     * @return the converted byte matrix
     */
    public byte[][] toByteArray() {
        int numberOfBlocks = 1;

        if (buffers != null) {
            numberOfBlocks += buffers.size();
        }

        long totalBinarySize = 0; // here only count the buffers in the list
        byte[][] bytes = new byte[numberOfBlocks][];

        int blockIndex = 0;
        
        if (buffers != null) {
            for (byte[] b : buffers) {
                bytes[blockIndex++] = b;
                totalBinarySize += b.length;
            }
        }
        
        // A current block that is only partly filled is copied down to index bytes. A full block
        // is shared without copying.
        if (index < buffer.length) {
            byte[] b = new byte[index];
            System.arraycopy(buffer, 0, b, 0, index);
            bytes[blockIndex++] = b;
        } else {
            bytes[blockIndex++] = buffer;
        }
        // Every block in the list is counted at its full length, since expandBuffer only moves a
        // block into the list when index reaches its end.
        totalBinarySize += index;
        
        logger.log(Level.FINE, (String.format("toByteArray, total blocks: %d, "
            + "total size: %d", numberOfBlocks, totalBinarySize)));
        
        return bytes;
    }
    
    /**
     * write one byte
     * @param b byte content
     */
    public void write(byte b) {
        if (index + 1 > buffer.length) {
            expandBuffer(1);
        }
        buffer[index] = b;
        ++index;
    }
        
    /**
     * write byte content
     * @param b input
     * @param off offset
     * @param len length
     */
    public void write(byte[] b, int off, int len) {
        if (off < 0 || off > b.length || len < 0 || off + len > b.length
                || off + len < 0) {
            throw new IndexOutOfBoundsException();
        }
        
        if (len == 0) {
            return;
        }
                
        // The second test catches int overflow of index + len. The loop fills the rest of the
        // current block, then expands and continues.
        if (index + len > buffer.length || index + len < 0) {
            do {
                // A new block is started only once the current one is full, so blocks in the list
                // have no unused space.
                if (index == buffer.length) {
                    expandBuffer(len);
                }
                int copyLen = buffer.length - index;
                if (len < copyLen) {
                    copyLen = len;
                }
                System.arraycopy(b, off, buffer, index, copyLen);
                off += copyLen;
                index += copyLen;
                len -= copyLen;

            } while(len > 0);
        } else {
            System.arraycopy(b, off, buffer, index, len);
            index += len;
        }
    }
        
    /**
     * expand the current buffer for the given size needed.
     * @param needed needed size
     */
    protected void expandBuffer(int needed) {
        if (buffers == null) {
            buffers = new LinkedList<byte[]>();
        }
        buffers.addLast(buffer);

        // get the next growth size of the buffer
        int growSize = buffer.length + (buffer.length >> 1);
        // The growth rule is 1.5 times the current length, at least the bytes still needed, and
        // then clamped to 10 KiB through 64 MiB. For example a 320-byte block grows to 10240.
        if (growSize < needed) {
            growSize = needed;
        }

        if (growSize < MIN_BLOCK_SIZE) {
            growSize = MIN_BLOCK_SIZE;
        }

        // With the cap, a single large write can span several blocks, and the write loop handles
        // that across repeated expansions.
        if (growSize > MAX_BLOCK_SIZE) {
            growSize = MAX_BLOCK_SIZE;
        }
        
        logger.log(Level.FINE, (String.format("expandBuffer, total bianry size"
                + " %d, current binary size %d and index %d, to expand %d" ,
                size + index, buffer.length, index, growSize)));

        buffer = new byte[growSize];
        // This must happen after the log call, which reports size + index as the total before the
        // move.
        size += index;
        index = 0;
    }
}
