package com.ralrerix.dataservice.common;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Linked little endian byte buffer
 */
public class LittleEndianByteBuffer {
    /** linked list buffer */
    private LinkedByteBuffer lbb;
    
    /** calendar instance */
    private Calendar calendar;
    
    /**
     * constructor
     */
    public LittleEndianByteBuffer() {
        // This argument sets the first block size of the LinkedByteBuffer. Blocks created later
        // are at least 10 KiB.
        this(32);
    }
    
    /**
     * constructor
     */
    public LittleEndianByteBuffer(int size) {
        if (size < 0) {
            throw new IllegalArgumentException("Negative initial size: " + size);
        }
        lbb = new LinkedByteBuffer(size);
    }

    /**
     * constructor
     */
    public LittleEndianByteBuffer(byte[] b) {
        if (b == null) {
            throw new NullPointerException("b can't be null");
        }
        
        // The given array becomes the first block. toByteArray returns it as the same array once
        // it is full.
        lbb = new LinkedByteBuffer(b);
    }
    
    // ------------------------------------------------------
    // write methods
    /**
     * wrapper method of LinkedByteBuffer
     */
    public void write(byte b) {
        lbb.write(b);
    }
    
    /**
     * wrapper method of LinkedByteBuffer
     */
    public void write(byte[] b, int off, int len) {
        lbb.write(b, off, len);
    }

    /**
     * write a boolean as one byte
     */
    public void write(boolean b) {
        if (b)
           write((byte)1);
        else
           write((byte)0);
     }
    
    /**
     * convenient method
     */
    public void write(byte[] b) {
        write(b, 0, b.length);
    }

    /**
     * write a short in little endian order
     */
    public void write(short v) {
       write((byte)(0xFF & v));
       // The low byte is written first. For example 0x1234 is written as 34 12.
       write((byte)(0xFF & v >> 8));
     }
    
    /**
     * write a char as a short
     */
    public void write(char c) {
        write((short)c);
     }
    
    /**
     * write each short of the array
     */
    public void write(short[] v) {
        for (int i = 0; i < v.length; ++i) {
            write(v[i]);
        }
    }

    /**
     * write an int in little endian order
     */
    public void write(int v) {
       write((byte)(0xFF & v));
       write((byte)(0xFF & v >> 8));
       write((byte)(0xFF & v >> 16));
       write((byte)(0xFF & v >> 24));
     }
    
    /**
     * write each int of the array
     */
    public void write(int[] v) {
       for (int i = 0; i < v.length; ++i) {
           write(v[i]);
       }
    }

    /**
     * write a long in little endian order
     */
    public void write(long v) {
       write((byte)(0xFF & v));
       write((byte)(0xFF & v >> 8));
       write((byte)(0xFF & v >> 16));
       write((byte)(0xFF & v >> 24));
       write((byte)(0xFF & v >> 32));
       write((byte)(0xFF & v >> 40));
       write((byte)(0xFF & v >> 48));
       write((byte)(0xFF & v >> 56));
     }

    /**
     * write each long of the array
     */
    public void write(long[] v) {
       for (int i = 0; i < v.length; ++i) {
           write(v[i]);
       }
     }

    /**
     * write a float as its int bits
     */
    public void write(float v) {
       // floatToIntBits turns every NaN into the same bit pattern, so NaN payloads are not kept.
       write(Float.floatToIntBits(v));
     }
    
    /**
     * write each float of the array
     */
    public void write(float[] v)
    {
       for (int i = 0; i < v.length; ++i) {
           write(v[i]);
       }
    }

    /**
     * write a double as its long bits
     */
    public void write(double v) {
        write(Double.doubleToLongBits(v));
    }

    /**
     * write each double of the array
     */
    public void write(double[] v) {
       for (int i = 0; i < v.length; ++i) {
           write(v[i]);
       }
    }
    
    /**
     * write the UTF-8 bytes of the string
     */
    public void write(String s) {
        byte[] bytes = Utf8.getBytesFor(s);
        write(bytes);
    }
    
    /**
     * write the date fields in GMT
     */
    public void write(Date date) {
        if (calendar == null) {
            // The fields are read in GMT, so the bytes do not depend on the default time zone. The
            // calendar is created once and reused.
            calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+0:00"));
        }
        calendar.setTime(date);
        write((short) calendar.get(Calendar.YEAR));
        // Calendar months start at 0, so 1 is added to give 1 to 12.
        write((short) (calendar.get(Calendar.MONTH) + 1));
        write((short) calendar.get(Calendar.DAY_OF_MONTH));
        write((short) calendar.get(Calendar.HOUR_OF_DAY));
        write((short) calendar.get(Calendar.MINUTE));
        write((short) calendar.get(Calendar.SECOND));
        // Six 2-byte fields and a 4-byte millisecond field make 16 bytes, which matches DATETIME's
        // size.
        write((int)calendar.get(Calendar.MILLISECOND));
    }
    
    public void write(Object value) {
        if (value instanceof Character) {
            write(((Character)value).charValue());
        } else if (value instanceof Boolean) {
            // A boxed Boolean is written as 2 bytes, matching BOOLEAN's size of 2. The primitive
            // write(boolean) writes only 1 byte.
            if (((Boolean) value).booleanValue()) {
                write((short) 1);
            } else {
                write((short) 0);
            }
        } else if (value instanceof Byte) {
            write(((Byte) value).byteValue());
        } else if (value instanceof Short) {
            write(((Short) value).shortValue());
        } else if (value instanceof Integer) {
            write(((Integer) value).intValue());
        } else if (value instanceof Long) {
            write(((Long) value).longValue());
        } else if (value instanceof Float) {
            write(((Float) value).floatValue());
        } else if (value instanceof Double) {
            write(((Double) value).doubleValue());
        } else if (value instanceof String) {
            write((String) value);
        } else if (value instanceof Date) {
            // A null value, or a type not listed here, writes nothing.
            write((Date) value);
        }
    }

    // ------------------------------------------------------
    // other methods
    /**
     * wrapper method of LinkedByteBuffer
     */
    public byte[][] toByteArray() {
        return lbb.toByteArray();
    }
    
    /**
     * wrapper method of LinkedByteBuffer
     */
    public long size() {
        return lbb.getSize();
    }
    
    /**
     * reset
     */
    public void reset() {
        // Reset drops all blocks and starts again with the default 320-byte buffer, not the size
        // first given to the constructor.
        lbb = new LinkedByteBuffer();
    }
}
