/*
 * Wraps one sun.misc.Unsafe instance, obtained once by reflection, in an enum singleton that
 * exposes only native allocation, freeing, copying and byte or long access at absolute addresses.
 */
package com.ralrerix.dataservice.common.directmemutils;

import com.ralrerix.database.Jdbc.JdbcResultSet;

import java.lang.reflect.Field;
import java.util.logging.Level;

import sun.misc.Unsafe;

public enum UnsafeUtils
{
    UNSAFE_INSTANCE;

    private Unsafe unsafe = null;

    UnsafeUtils()
    {
        try
        {
            // Unsafe has no public factory, so its private static field is read reflectively. On
            // failure the error is logged and the field stays null.
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            this.unsafe = (Unsafe) field.get(null);
        }
        catch (IllegalAccessException | NoSuchFieldException e)
        {
            JdbcResultSet.LOGGER.log(Level.SEVERE, "Error when accessing Unsafe instance");
        }
    }

    public long allocateMemory(long size)
    {
        return this.unsafe.allocateMemory(size);
    }

    public long reallocateMemory(long address, long newSize)
    {
        return this.unsafe.reallocateMemory(address, newSize);
    }

    /**
     * A null base with an absolute address as the offset targets native memory, as
     * DirectMemoryBuffer uses it for the destination. An array base with ARRAY_BYTE_BASE_OFFSET
     * targets heap bytes.
     */
    public void copyMemory(Object srcBase, long srcOffset, Object destBase, long destOffset, long bytes)
    {
        this.unsafe.copyMemory(srcBase, srcOffset, destBase, destOffset, bytes);
    }

    public byte getByte(long address)
    {
        return this.unsafe.getByte(address);
    }

    public void putByte(long address, byte x)
    {
        this.unsafe.putByte(address, x);
    }

    public long getLong(long address)
    {
        return this.unsafe.getLong(address);
    }

    public void putLong(long address, long x)
    {
        this.unsafe.putLong(address, x);
    }

    public void free(long address)
    {
        this.unsafe.freeMemory(address);
    }
}
