/*
 * Collects values as raw bytes, either in a growable in-memory array or by forwarding each byte to
 * a wrapped OutputStream, depending on which constructor was used. Every typed write breaks its
 * value into single bytes with shifts and passes them to write(byte), so all data ends up in one
 * of two byte-level writes. The byte order comes from the ByteOrder argument, and any value other
 * than LITTLE_ENDIAN is written big-endian. All date writes reuse one Calendar field, which each
 * call overwrites.
 */
package com.ralrerix.dataservice.common;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class GeneralByteArrayOutputStream 
{
    /**
     * The buffer where data is stored.
     */
   protected byte[] buf;

    /**
     * The number of valid bytes in the buffer.
     */
   protected int count;
   /**
    * Set only by the constructors; when true, bytes go to outputStream and buf and count are never
    * touched.
    */
   private boolean useStream;
   private OutputStream outputStream;
   /**
    * Created on the first date write and then reused; each date write calls setTime on it again.
    */
   private Calendar calendar;
   
   public GeneralByteArrayOutputStream() 
   {
        // Starts with 32 bytes of capacity; the buffer grows when writes need more room.
        this(32);
   }
   
 
   /**
    * A size of 0 is allowed because growth uses the larger of double and needed: the first byte
    * gives max(0, 1) = 1.
    */
   public GeneralByteArrayOutputStream(int size) 
   {
        if (size < 0) 
        {
            throw new IllegalArgumentException("Negative initial size: "
                                               + size);
        }
        this.buf = new byte[size];
        this.useStream = false;
   }

    /**
     * Creates a new byte array output stream that uses the given array as
     * its buffer; its existing contents count as already written.
     *
     * @param   b   new buffer.
     */
  public GeneralByteArrayOutputStream(byte[] b) 
  {
        if (b == null) 
        {
            throw new NullPointerException();
        }
        // The caller's array is used directly, so once a write grows the buffer, later bytes go to
        // a new copy and the caller's array no longer sees them.
        this.buf = b;
        this.count = b.length;
        this.useStream = false;
    }
    
    public GeneralByteArrayOutputStream(OutputStream outputStream)
    {
    	// The stream is stored without a null check, and buf is never allocated in this mode.
    	this.outputStream = outputStream;
        this.useStream = true;
    }

    public int getCount() {
        return count;
    }
    
    public void write(byte b)
    {
    	if (this.useStream == false)
    	{
    		int newcount = count + 1;
            if (newcount > buf.length) 
            {
                // Doubling keeps single-byte appends cheap overall: a full 32-byte buffer grows to
                // 64.
                buf = Arrays.copyOf(buf, Math.max(buf.length << 1, newcount));
            }
            buf[count] = b;
            count = newcount; 
    	}
    	else
    	{
    		try
			{
				this.outputStream.write(b);
			}
			catch(IOException e)
			{
				// A failed stream write is passed on to the caller as an unchecked exception.
				throw new UncheckedIOException(e);
			}
    	}
    }

    /**
     * A boolean takes one byte, 1 for true and 0 for false.
     */
    public void write(boolean v)
    {
        if (v == true)
        {
            this.write((byte) 1);
        }
        else
        {
            this.write((byte) 0);
        }
    }
    
  public void write(byte[] b) 
  {
      write(b, 0, b.length);
  }
    
  public void write(byte[] b, int off, int len)
  {
        // The check (off + len) < 0 catches int overflow, for example off = 1 with len =
        // Integer.MAX_VALUE, which the other tests would miss.
        if ((off < 0) || (off > b.length) || (len < 0) ||
            ((off + len) > b.length) || ((off + len) < 0)) 
        {
            throw new IndexOutOfBoundsException();
        }
        else if (len == 0) 
        {
            // A zero length returns before reaching the stream or the buffer, so nothing is
            // written and nothing grows.
            return;
        }
        if (this.useStream == true)
    	{
    		try
			{
				this.outputStream.write(b, off, len);
			}
			catch(IOException e)
			{
				throw new UncheckedIOException(e);
			}
    	}
    	else
    	{
    		int newcount = count + len;
    		if (newcount > buf.length) 
    		{
    			// Growth uses whichever is larger, double or needed: with 32 bytes of capacity,
    			// count 30 and len 100, the new size is max(64, 130) = 130.
    			buf = Arrays.copyOf(buf, Math.max(buf.length << 1, newcount));
    		}
    		System.arraycopy(b, off, buf, count, len);
    		count = newcount;
    	}
    }
  
  /**
   * Writes two bytes. For 0x1234, little-endian gives 0x34 0x12 and big-endian gives 0x12 0x34;
   * the shift runs before the mask.
   */
  public void write(short v, ByteOrder byteOrder)
  { 
        // A null order also takes the big-endian branch.
        if (byteOrder == ByteOrder.LITTLE_ENDIAN)
        {
            this.write((byte)(0xFF&v));
            this.write((byte)(0xFF&v>>8));
        }
        else
        {
            this.write((byte)(0xFF&v>>8));
            this.write((byte)(0xFF&v));
        }
  }
  
  public void write(char v, ByteOrder byteOrder)
  {
      // A char and a short share the same 16 bits, so the cast keeps every bit.
      this.write((short)v, byteOrder);
  }
  
  public void write(short[] v, ByteOrder byteOrder)
  {
      for (short aV : v) {
          this.write(aV, byteOrder);
      }
  }

    /**
     * Writes four bytes, for example 0x01020304 as 04 03 02 01 little-endian or 01 02 03 04
     * big-endian.
     */
    public void write(int v, ByteOrder byteOrder)
    { 
          if (byteOrder == ByteOrder.LITTLE_ENDIAN)
          {
              this.write((byte)(0xFF&v));
              this.write((byte)(0xFF&v>>8));
              this.write((byte)(0xFF&v>>16));
              this.write((byte)(0xFF&v>>24));
          }
          else
          {
              this.write((byte)(0xFF&v>>24));
              this.write((byte)(0xFF&v>>16));
              this.write((byte)(0xFF&v>>8));
              this.write((byte)(0xFF&v));
          }
     }
       
    public void write(int[] v, ByteOrder byteOrder)
    {
        for (int aV : v) {
            this.write(aV, byteOrder);
        }
    }

    public void write(long v, ByteOrder byteOrder)
    {
        // Masks with the long 0xFFL so the shifts up to 56 act on all 64 bits.
        if (byteOrder == ByteOrder.LITTLE_ENDIAN)
        {
            this.write((byte)(0xFFL&v));
            this.write((byte)(0xFFL&v>>8));
            this.write((byte)(0xFFL&v>>16));
            this.write((byte)(0xFFL&v>>24));
            this.write((byte)(0xFFL&v>>32));
            this.write((byte)(0xFFL&v>>40));
            this.write((byte)(0xFFL&v>>48));
            this.write((byte)(0xFFL&v>>56));
        }
        else
        {
            this.write((byte)(0xFFL&v>>56));
            this.write((byte)(0xFFL&v>>48));
            this.write((byte)(0xFFL&v>>40));
            this.write((byte)(0xFFL&v>>32));
            this.write((byte)(0xFFL&v>>24));
            this.write((byte)(0xFFL&v>>16));
            this.write((byte)(0xFFL&v>>8));
            this.write((byte)(0xFFL&v));
        }
      }

  public void write(long[] v, ByteOrder byteOrder)
  {
      for (long aV : v) {
          this.write(aV, byteOrder);
      }
  }

    public void write(float v, ByteOrder byteOrder)
    { 
        // Writes the IEEE 754 bits. floatToIntBits turns every NaN into the single standard NaN
        // pattern.
        this.write(Float.floatToIntBits(v), byteOrder);
    }

    public void write(float[] v, ByteOrder byteOrder)
    {
        for (float aV : v) {
            this.write(aV, byteOrder);
        }
    }
    
    public void write(double v, ByteOrder byteOrder)
    { 
         // Writes the eight-byte IEEE 754 bits from doubleToLongBits.
         this.write(Double.doubleToLongBits(v), byteOrder);
    }


    public void write(double[] v, ByteOrder byteOrder)
    {
        for (double aV : v) {
            this.write(aV, byteOrder);
        }
    }

    public void write(String v)
    { 
        // Only the encoded bytes are written, with no length or end marker, so a reader must learn
        // the length some other way.
        this.write(Utf8.getBytesFor(v));
    }
    
    /**
     * Writes 16 bytes: six shorts for year, month, day, hour, minute and second, then an int of
     * milliseconds. The fields come from the default time zone of Calendar.getInstance().
     */
    public void write(Date v, ByteOrder byteOrder) {
        this.getCalendarInstance(v);
        this.write((short)this.calendar.get(Calendar.YEAR), byteOrder);
        // Calendar.MONTH counts from 0, so adding 1 writes January as 1.
        this.write((short)(this.calendar.get(Calendar.MONTH)+1), byteOrder);
        this.write((short)this.calendar.get(Calendar.DAY_OF_MONTH), byteOrder);
        this.write((short)this.calendar.get(Calendar.HOUR_OF_DAY), byteOrder);
        this.write((short)this.calendar.get(Calendar.MINUTE), byteOrder);
        this.write((short)this.calendar.get(Calendar.SECOND), byteOrder);
        this.write(this.calendar.get(Calendar.MILLISECOND), byteOrder);
    }
    
    private void getCalendarInstance(Date v)
    {
        if (this.calendar == null)
            this.calendar = Calendar.getInstance();
        
        this.calendar.setTime(v);
    }
    
    /**
     * Writes six bytes: year, 1-based month and day, with no time fields.
     */
    public void writeDate(Date v, ByteOrder byteOrder) {
        this.getCalendarInstance(v);

        this.write((short)this.calendar.get(Calendar.YEAR), byteOrder);
        this.write((short)(this.calendar.get(Calendar.MONTH)+1), byteOrder);
        this.write((short)this.calendar.get(Calendar.DAY_OF_MONTH), byteOrder);
    }
    
    /**
     * Writes six bytes: hour (0 to 23), minute and second, without milliseconds.
     */
    public void writeTime(Date v, ByteOrder byteOrder) {
        this.getCalendarInstance(v);
        
        this.write((short)this.calendar.get(Calendar.HOUR_OF_DAY), byteOrder);
        this.write((short)this.calendar.get(Calendar.MINUTE), byteOrder);
        this.write((short)this.calendar.get(Calendar.SECOND), byteOrder);
      }
    
    
  public void write(Object v)
  {
      // Boxed values written without an order are written little-endian.
      this.writeByteOrder(v, ByteOrder.LITTLE_ENDIAN);
  }
    
  /**
   * Unboxes the value by its type and sends it to the matching write. A null or an unlisted type
   * writes nothing and raises no error, which would leave a reader out of step.
   */
  public void writeByteOrder(Object v, ByteOrder byteOrder)
    { 
        if (v instanceof Character)
        {
            this.write((char)v, byteOrder);
        }
        else if (v instanceof Boolean)
        {
              this.write((boolean)v);
        }
        else if (v instanceof Byte)
        {
              this.write((byte) v);
        }
        else if (v instanceof Short)
        {
              this.write((short) v, byteOrder);
        }
        else if (v instanceof Integer)
        {
              this.write((int) v, byteOrder);
        }
        else if (v instanceof Long)
        {
              this.write((long) v, byteOrder);
        }
        else if (v instanceof Float)
        {
              this.write((float) v, byteOrder);
        }
        else if (v instanceof Double)
        {
              this.write((double) v, byteOrder);
        }
        else if (v instanceof String)
        {
            this.write((String)v);
        }
        else if (v instanceof Date)
        {
            this.write((Date)v, byteOrder);
        }
    }
  
    /**
     * When the buffer is exactly full, the internal array itself is returned, so writes after
     * reset() change an array a caller already holds.
     */
    public byte[]toByteArray() 
    {
        if (this.buf.length == this.count ) {
            return this.buf;
        } else {
            return Arrays.copyOf(buf, count);
        }
    }
  
    public byte[]toWholeByteArray()
    {
        // Returns the whole backing array, including unused capacity past count, so callers must
        // limit reads with size().
        return this.buf;
    }
  
    public int size() 
    {
        return count;
    }
    
    public void reset()
    {
        // Keeps the capacity and the old bytes, which later writes overwrite. It has no effect on
        // a wrapped stream.
        count = 0;
    }

}
