package com.ralrerix.jdbc.sqlserverbase;

/**
 * The protocol side of a statement (that of the TDS drivers' base): its result set type and
 * concurrency and the errors of its connection.
 */
public abstract class BaseImplStatement extends com.ralrerix.jdbc.sybasebase.BaseImplStatement {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Passes its own ExceptionFactory, which the sybasebase statement accepts as a BaseExceptions.
	 */
	protected BaseImplStatement(int type, int concurrency, ExceptionFactory exceptions) {
		super(type, concurrency, exceptions);
	}
}
