package com.ralrerix.jdbcx.sybase;

import com.ralrerix.jdbcx.oraclebase.BaseXid;

import javax.transaction.xa.Xid;

/*
 * Xid that can be converted to and from the encoded string form
 * used by the Sybase transaction RPCs.
 */
public class SybaseXid extends BaseXid
{

	private static String footprint = "$Revision: #1 $";
	/**
	 * Kept unless the copied Xid already carries a name or the decoded string has a ":" suffix.
	 * encode never writes this name.
	 */
	String rmName = "ddtek-jdbc";
	String encoded;

	// 64-character alphabet used for the 6-bit encoding
	private final static String CHAR_TABLE = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@#";

	// Copies the given Xid and builds its encoded string
	SybaseXid(Xid xid)
	{
		formatId = xid.getFormatId();
		globalTransactionId = xid.getGlobalTransactionId();
		branchQualifier = xid.getBranchQualifier();

		if (xid instanceof SybaseXid)
			rmName = ((SybaseXid) xid).getResourceManagerName();

		encode();
	}

	// Puts an Xid back together from an encoded string
	SybaseXid(String encodedString)
	{
		encoded = encodedString;

		// Expected layout: hex format id, "_", encoded global id, "_", encoded branch, optionally
		// ":" and an rmName. A missing "_" causes a StringIndexOutOfBoundsException.
		int dashPos1 = encodedString.indexOf("_");
		int dashPos2 = encodedString.indexOf("_", dashPos1 + 1);
		int dashPos3 = encodedString.indexOf(":", dashPos2);

		// The format id is parsed as hex. Eight digits above 7FFFFFFF make parseInt throw
		// NumberFormatException.
		formatId = Integer.parseInt(encodedString.substring(0, dashPos1), 16);
		globalTransactionId = byteDecode(encodedString.substring(dashPos1 + 1, dashPos2));

		if (dashPos3 == -1) // No RmName in encoded string
		{
			branchQualifier = byteDecode(encodedString.substring(dashPos2 + 1));
		}
		else
		{
			branchQualifier = byteDecode(encodedString.substring(dashPos2 + 1, dashPos3));
			rmName = encodedString.substring(dashPos3 + 1);
		}
	}

	//Create a encoded string out of the bytestream for Xid
	final void encode()
	{
		//Convert the format id to 4 bytes of hex digits
		encoded = hexConvert(formatId, 4) + "_" + byteEncode(globalTransactionId) + "_" + byteEncode(branchQualifier);
	}

	//Returns the resource manager name associated with this Xid
	final String getResourceManagerName()
	{
		return rmName;
	}

	final String getEncodedString()
	{
		return encoded;
	}

	//Decodes the 6-bit character encoding back into bytes
	private final static byte[] byteDecode(String encoded)
	{
		char chars[] = encoded.toCharArray();
		// The output length is 3/4 of the character count, rounded down. For example, 6 characters
		// give 4 bytes: one full group of 3 plus 1 byte from the 2-character tail.
		byte bytes[] = new byte[(chars.length * 3) / 4];

		int i = 0, j = 0;
		// Full 4-character groups each yield 3 bytes. The switch handles a remaining tail of 2 or
		// 3 characters.
		for (; i < chars.length - 3; i += 4)
		{
			bytes[j++] =
				(byte) (((CHAR_TABLE.indexOf(chars[i])) << 2)
					| ((CHAR_TABLE.indexOf(chars[i +1]) & 0x30) >> 4));
			bytes[j++] =
				(byte) (((CHAR_TABLE.indexOf(chars[i +1]) & 0xF) << 4)
					| ((CHAR_TABLE.indexOf(chars[i +2]) & 0x3E) >> 2));
			bytes[j++] =
				(byte) (((CHAR_TABLE.indexOf(chars[i +2]) & 3) << 6)
					| CHAR_TABLE.indexOf(chars[i +3]) & 0x3F);
		}
		switch (chars.length -i)
		{
			case 3 :
				bytes[j++] =
					(byte) (((CHAR_TABLE.indexOf(chars[i]) & 0x3F) << 2)
						| ((CHAR_TABLE.indexOf(chars[i +1]) & 0x30)) >> 4);
				bytes[j] =
					(byte) (((CHAR_TABLE.indexOf(chars[i +1]) & 0xF) << 4)
						| ((CHAR_TABLE.indexOf(chars[i +2]) & 0x3E) >> 2));
				break;
			case 2 :
				bytes[j] =
					(byte) (((CHAR_TABLE.indexOf(chars[i]) & 0x3F) << 2)
						| ((CHAR_TABLE.indexOf(chars[i +1]) & 0x30) >> 4));
				break;
			case 0 :
				// Only lowers j. The array is already sized exactly, so an exact multiple of 4
				// needs no change.
				j--;
				break;
		}
		return bytes;
	}

	//Encodes bytes into characters, 6 bits per character
	private final static String byteEncode(byte bytes[])
	{
		// Each group of 3 bytes becomes 4 characters, and a partial group adds 1 extra. For
		// example, 4 bytes give 16/3 + 1 = 6 characters.
		char chars[] = new char[((bytes.length << 2) / 3)
				+ ((bytes.length % 3 != 0) ? 1 : 0)];

		int i = 0, j = 0;
		for (; i < bytes.length - 2; i += 3)
		{
			// Bytes are signed. Masking with 0x3F after the shifts keeps every index within 0..63.
			chars[j++] = CHAR_TABLE.charAt((bytes[i] >> 2) & 0x3F);
			chars[j++] =
				CHAR_TABLE.charAt(((bytes[i] << 4)
					| ((bytes[i +1] >> 4) & 0xF)) & 0x3F);
			chars[j++] =
				CHAR_TABLE.charAt(((bytes[i +1] << 2)
					| ((bytes[i +2] >> 6) & 0x3)) & 0x3F);
			chars[j++] = CHAR_TABLE.charAt(bytes[i +2] & 0x3F);
		}
		switch (bytes.length -i)
		{
			case 2 :
				chars[j++] = CHAR_TABLE.charAt((bytes[i] >> 2) & 0x3F);
				chars[j++] =
					CHAR_TABLE.charAt(((bytes[i] << 4)
						| ((bytes[i +1] >> 4) & 0xF)) & 0x3F);
				chars[j] = CHAR_TABLE.charAt((bytes[i +1] << 2) & 0x3F);
				break;
			case 1 :
				chars[j++] = CHAR_TABLE.charAt((bytes[i] >> 2) & 0x3F);
				chars[j] = CHAR_TABLE.charAt((bytes[i] << 4) & 0x3F);
				break;
			case 0 :
				j--;
				break;
		}
		return new String(chars);
	}

	//Builds a hex string of len bytes (2 * len digits)
	private final static String hexConvert(int num, int len)
	{
		String str = Integer.toHexString(num).toUpperCase();
		// dif is the number of padding zeros needed to reach 2*len digits. When it is negative,
		// the extra leading digits may only be F, so negatives sign-truncate. For example, -1 with
		// len 4 stays "FFFFFFFF".
		int dif = (len << 1) - str.length();

		if (dif < 0)
		{
			if (!str.regionMatches(0, "FFFFFFFFFFFFFFFF", 0, -dif))
			{
				throw new IllegalArgumentException("The value translates to more than the specified number of digits");
			}
			str = str.substring(-dif, str.length());
		}
		while (dif-- > 0)
		{
			str = "0" + str;
		}
		return str;
	}
}
