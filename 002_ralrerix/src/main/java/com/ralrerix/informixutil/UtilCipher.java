/*
 * Declares an interface whose only member is a revision footprint constant.
 */
package com.ralrerix.informixutil;

public interface UtilCipher
{
	String footprint = "$Revision: #1 $";
}
