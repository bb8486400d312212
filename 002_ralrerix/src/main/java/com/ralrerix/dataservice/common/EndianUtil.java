package com.ralrerix.dataservice.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EndianUtil {
    /**
     * Convert byte array in the given order to int
     * @param b the byte array
     * @param order the byte array's endian order
     * @return int value
     */
    public static int byteArrayToInt(byte[] b, ByteOrder order) {
        // Only the first bytes are read: 4 for an int, 2 for a short, 8 for a long. Extra bytes
        // are ignored, and a shorter array throws BufferUnderflowException.
        ByteBuffer bb = ByteBuffer.wrap(b);
        bb.order(order);
        return bb.getInt();
    }

    /**
     * Convert byte array in the given order to short value
     * @param b the byte array
     * @param order the byte array's endian order
     * @return short value
     */
    public static short byteArrayToShort(byte[] b, ByteOrder order) {
        ByteBuffer bb = ByteBuffer.wrap(b);
        bb.order(order);
        return bb.getShort();
    }

     /**
     * Convert byte array in the given order to long value
     * @param b the byte array
     * @param order the byte array's endian order
     * @return long value
     */
    public static long byteArrayToLong(byte[] b, ByteOrder order) {
        ByteBuffer bb = ByteBuffer.wrap(b);
        bb.order(order);
        return bb.getLong();
    }

     /**
     * Convert byte array in the given order to float value
     * @param b the byte array
     * @param order the byte array's endian order
     * @return float value
     */
    public static float byteArrayToFloat(byte[] b, ByteOrder order) {
        ByteBuffer bb = ByteBuffer.wrap(b);
        bb.order(order);
        return bb.getFloat();
    }

    public static double byteArrayToDouble(byte[] b, ByteOrder order) {
        ByteBuffer bb = ByteBuffer.wrap(b);
        bb.order(order);
        return bb.getDouble();
    }
    
    /**
     * byte array to int array
     * @param b the byte array
     * @param order the byte array's endian order
     * @return integer array
     */
    public static int[] byteArrayToIntArray(byte[] b, ByteOrder order) {
        // The length must be a multiple of 4. For example 8 bytes give two ints, and 6 bytes throw
        // an exception.
        if (b.length % 4 != 0) {
            throw new IllegalArgumentException("Invalid size of byte[] b");
        }
        ByteBuffer bb = ByteBuffer.wrap(b);
        bb.order(order);
        
        int [] intArray = new int[b.length / 4];
        for (int i = 0; i < intArray.length; i++) {
            intArray[i] = bb.getInt();
        }
        return intArray;
    }
}
