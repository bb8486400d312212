/*
 * Hands out one process-wide native block shared by every caller and grows it on demand. Both
 * synchronized methods guard the static address and capacity, and free releases the block so the
 * next request allocates afresh.
 */
package com.ralrerix.dataservice.common.directmemutils;

public class MemoryAllocator
{
    private static long startAddr;
    private static long capacity;
    // use volatile keyword to ensure visibility between different threads
    private static volatile boolean isAllocated;

    static synchronized long allocateMemory(long capacity)
    {
        if (!MemoryAllocator.isAllocated)
        {
            // Reserves 20% headroom: a request for 100 bytes allocates 120, so a later request for
            // 110 returns the same address unchanged, while one for 150 reallocates to 180.
            MemoryAllocator.capacity = Math.round(capacity * 1.2);
            MemoryAllocator.startAddr = UnsafeUtils.UNSAFE_INSTANCE.allocateMemory(MemoryAllocator.capacity);
        }
        else
        {
            if (capacity > MemoryAllocator.capacity)
            {
                MemoryAllocator.capacity = Math.round(capacity * 1.2);
                MemoryAllocator.startAddr = UnsafeUtils.UNSAFE_INSTANCE.reallocateMemory(startAddr, MemoryAllocator.capacity);
            }
        }

        MemoryAllocator.isAllocated = true;
        return MemoryAllocator.startAddr;
    }

    public static synchronized void free()
    {
        if (MemoryAllocator.isAllocated)
        {
            UnsafeUtils.UNSAFE_INSTANCE.free(MemoryAllocator.startAddr);
            MemoryAllocator.isAllocated = false;
        }
    }
}
