/*
 * Compresses a byte array with LZ4 into a block that describes itself. The block starts with a
 * 16-byte little-endian header holding the header size, the uncompressed length, a zero reserved
 * field and the chunk size. Each chunk that follows is a 4-byte compressed length and then its
 * compressed bytes. LZ4CompressBound sizes the output for the worst case, and Compress trims it to
 * the bytes actually used.
 */
package com.ralrerix.dataservice.common;

import java.util.Arrays;

import net.jpountz.lz4.LZ4Compressor;
import net.jpountz.lz4.LZ4Factory;

public class LZ4Util {
    
    private final int META_HEADER_SIZE = 16;
    private final int INT_SIZE = 4;
    /**
     * Shared by all instances and created by the first constructor call.
     */
    private static LZ4Factory lz4factory = null; 
    private int mChunkSize = 0;
    
    public LZ4Util(){
        // A chunk size of 0 compresses the whole input as a single chunk.
        this(0);
    }
    
    public LZ4Util(int chunksize){
        mChunkSize = chunksize;
        
        if(lz4factory == null){
            lz4factory = LZ4Factory.fastestJavaInstance();
        }
       
    }
    
    public byte [] Compress(byte[] src){
        LZ4Compressor compressor = lz4factory.fastCompressor();
        
        int srcLength = src.length;
        int maxCompressedLength = LZ4CompressBound(srcLength);
        byte[] dest = new byte[maxCompressedLength];
        
        // put the header size, decompressed size, a reserved field and the chunk size in the dest 
        WriteIntToBuffer(dest, 0, META_HEADER_SIZE);
        WriteIntToBuffer(dest, INT_SIZE, srcLength);
        WriteIntToBuffer(dest, INT_SIZE * 2, 0);// reserved field
        WriteIntToBuffer(dest, INT_SIZE * 3, mChunkSize);
        
        int lBytesRead = 0;
        int lCompressedChunkSize = 0;
        int lChunkSize = 0;
        int destOff = META_HEADER_SIZE;
        
        // An empty input skips the loop and returns only the 16-byte header.
        while (lBytesRead < srcLength){
            lChunkSize = srcLength - lBytesRead;
            // With 10000 bytes and a chunk size of 4096, the chunks are 4096, 4096 and 1808.
            if (lChunkSize > mChunkSize && mChunkSize != 0){
                lChunkSize = mChunkSize;
            }
            // each compressed chunk is preceded by its compressed size
            lCompressedChunkSize = compressor.compress(src, lBytesRead, lChunkSize, dest, destOff + INT_SIZE);
            WriteIntToBuffer(dest, destOff , lCompressedChunkSize);
            lBytesRead += lChunkSize;
            destOff += lCompressedChunkSize;
            // We need to know the compressed chunksize to decompress data.
            destOff += INT_SIZE;
             
        }
        
        return Arrays.copyOf(dest, destOff);
    }
    
    
    /**
     * The bound adds the worst case for each full chunk plus 4, the header, and 4 plus the worst
     * case for any final partial chunk. For 10000 bytes in chunks of 4096 that is two full chunks
     * and a 1808-byte remainder.
     */
    private int LZ4CompressBound(int size){
        LZ4Compressor compressor = lz4factory.fastCompressor();
        int lChunkSize = 0, lChunkSizeBound = 0;
        int lChunkCount = 0, lLastChunkSize = 0;
        int lTotalBound = 0;
        
        lChunkSize = (mChunkSize == 0) ? size : mChunkSize;
        // Reached only when the input is empty and no chunk size is set, so only the header needs
        // room.
        if (lChunkSize == 0){
            return META_HEADER_SIZE;
        }
        lChunkSizeBound = compressor.maxCompressedLength(lChunkSize);
        lChunkCount = size / lChunkSize;
        lTotalBound = (lChunkSizeBound + INT_SIZE) * lChunkCount;
        lTotalBound += META_HEADER_SIZE;
        
        lLastChunkSize = size % lChunkSize;
        if (lLastChunkSize > 0){
            lTotalBound += INT_SIZE + compressor.maxCompressedLength(lLastChunkSize);
        }
        
        return lTotalBound;
    }
    
    /**
     * Stores v little-endian, lowest byte first.
     */
    private void WriteIntToBuffer(byte[] src, int offset, int v){
        src[offset] = (byte) (0xff & v);
        src[offset + 1] = (byte) (0xff & v >> 8);
        src[offset + 2] = (byte) (0xff & v >> 16);
        src[offset + 3] = (byte) (0xff & v >> 24);
    }

}
