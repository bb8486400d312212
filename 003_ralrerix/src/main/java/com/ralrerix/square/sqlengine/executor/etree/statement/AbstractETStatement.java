/*
 * Statement node that keeps its own copy of the integer-keyed parameter map and only hands callers
 * a read-only view of it.
 */
package com.ralrerix.square.sqlengine.executor.etree.statement;

import com.ralrerix.square.sqlengine.executor.etree.value.ETParameter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * the abstract class for SQL statement
 */
public abstract class AbstractETStatement implements IETStatement {
	private Map<Integer, ETParameter> m_parameters;

    protected AbstractETStatement(Map<Integer, ETParameter> parameters) {
        // Copying keeps later changes to the caller's map out of the statement; a null map throws
        // NullPointerException here.
        m_parameters = new HashMap<Integer, ETParameter>(parameters);
    }
    
    @Override
	public Map<Integer,ETParameter> getParameters() {
        return Collections.unmodifiableMap(m_parameters);
    }
}
