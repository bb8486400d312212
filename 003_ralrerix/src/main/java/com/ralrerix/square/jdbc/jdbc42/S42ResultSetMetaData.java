/*
 * JDBC 4.2 result-set metadata with no members of its own: it passes the column list, logger and
 * warning listener straight to S41ResultSetMetaData and gives the 4.2 classes a type to create.
 */
package com.ralrerix.square.jdbc.jdbc42;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.jdbc.jdbc41.S41ResultSetMetaData;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.IWarningListener;

import java.util.List;

public class S42ResultSetMetaData extends S41ResultSetMetaData {

	public S42ResultSetMetaData(List<? extends IColumn> dsiColumns, ILogger logger, IWarningListener warningListener) {
		super(dsiColumns, logger, warningListener);
	}

}
