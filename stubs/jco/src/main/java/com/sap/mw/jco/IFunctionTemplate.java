/* Part of the JCo stand-in (stubs/jco): the com.sap.mw.jco member that the project calls, written from its callers. */
package com.sap.mw.jco;

public interface IFunctionTemplate {
	String getName();

	JCO.Function getFunction();
}
