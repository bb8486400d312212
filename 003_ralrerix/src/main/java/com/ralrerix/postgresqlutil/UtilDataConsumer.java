/*
 * Marker interface with no methods, holding only a revision footprint constant.
 */
package com.ralrerix.postgresqlutil;

public interface UtilDataConsumer {
	String footprint="$Revision: #1 $";

}
