/*
 * Turns a token string in URL-safe Base64 into an identifier and a password. decodeToken restores
 * the standard alphabet and padding with makeStandardEncoding, then decodes the bytes. It reads
 * two fields, each preceded by a variable-length size read by decodeLength, and re-encodes each
 * field as standard Base64 text.
 */
package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.jdbc42.internal.apache.commons.codec.binary.Base64;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class DelegationToken
{
    private String m_identifier = null;

    private char[]  m_password = null;

    public static int FOUR_BYTES = 4;

    public static int decodeLength(DataInputStream in) throws IOException
    {
        byte b = in.readByte();
        // A first byte of -112 or more is the value itself. A lower byte instead gives a count of
        // following bytes and a sign.
        if (b >= -112)
            return (int)b;

        boolean prefixIsNegative = false;
        int prefixBytes = 0;

        if (b < -120)
        {
            prefixIsNegative = true;
            // For example, b = -121 gives -(-121+119) = 2 and b = -113 gives -(-113+111) = 2, so
            // one more byte is read. The count reaches 9 at b = -128 and b = -120.
            prefixBytes = -(b + 0x77);
        }
        else
        {
            prefixBytes = -(b + 0x6f);
        }

        long len = 0;
        // The remaining prefixBytes - 1 bytes are read big-endian. For a negative value the
        // accumulated bits are then inverted.
        for (int i = 0; i < prefixBytes - 1; i++)
        {
            byte nextByte = in.readByte();
            len = (len << 8) | (nextByte & 0xff);
        }

        if (prefixIsNegative)
        {
            len = ~len;
        }

        return isInt(len);
    }

    private static int isInt(long len) throws IOException
    {
        // The bounds are exclusive, so exactly Integer.MAX_VALUE or Integer.MIN_VALUE also raises
        // an IOException.
        if(len < Integer.MAX_VALUE && len > Integer.MIN_VALUE)
        {
            return (int)len;
        }

        throw new IOException("Value is too long to be an integer");
    }

    public DelegationToken()
    {

    }

    public DelegationToken(String identifier, char[] password)
    {
        m_identifier = identifier;
        m_password = password;
    }


    public static DelegationToken decodeToken(String wireForm) throws IOException
    {
        wireForm = makeStandardEncoding(wireForm);
        byte[] tokenBytes = new Base64().decode(wireForm.getBytes("UTF-8"));
        ByteArrayInputStream byteStream = new ByteArrayInputStream(tokenBytes);
        DataInputStream in = new DataInputStream(byteStream);


        int length = decodeLength(in);
        byte[] encodedIdentifier = new byte[length];
        in.readFully(encodedIdentifier);

        length = decodeLength(in);
        byte[] encodedPassword = new byte[length];
        in.readFully(encodedPassword);

        // The fields are kept as standard Base64 text, not as raw bytes.
        String identifier = new String(Base64.encodeBase64(encodedIdentifier));
        char[] password = new String(Base64.encodeBase64(encodedPassword)).toCharArray();

        return new DelegationToken(identifier, password);
    }

    public String getIdentifier()
    {
        return m_identifier;
    }

    public char[] getPassword()
    {
        return m_password;
    }

    public void setIdentifier(String identifier)
    {
        m_identifier = identifier;
    }

    public void setPassword(char[] password)
    {
        m_password = password;
    }

    public static String makeStandardEncoding(String wireForm) throws UnsupportedEncodingException
    {
        // The URL-safe characters '-' and '_' become the standard '+' and '/'.
        wireForm = wireForm.replace("-", "+").replace("_","/");
        StringBuilder encoding = new StringBuilder(wireForm);
        // Pads to a multiple of four bytes. A 10-character input gets two "=" signs, while a
        // length already divisible by four gets none.
        int modNumber = wireForm.getBytes("UTF-8").length % FOUR_BYTES;
        if(0 != modNumber)
        {
            for(int k = 0; k < FOUR_BYTES - modNumber; k++)
                encoding.append("=");
        }
        return encoding.toString();
    }
}
