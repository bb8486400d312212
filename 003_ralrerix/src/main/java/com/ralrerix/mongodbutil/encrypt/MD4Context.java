/*
 * Holds mutable working state: four state ints, two count ints and a 64-byte buffer, all
 * zero-filled by the constructor.
 */
package com.ralrerix.mongodbutil.encrypt;

public class MD4Context {
    public int[] state = null;
    public int[] count = null;
    byte[] buffer = null;
    final static int blockSize = 64;
    public MD4Context(){
        this.state = new int[4];
        this.count = new int[2];
        this.buffer = new byte[blockSize];
    }
}
