package com.ralrerix.impala.sqlengine.dsiext.dataengine;

import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AEProject;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AERelationalExpr;

public interface IProjectionHandler
{
	// For efficiency and to avoid unnecessary objects, passdown can merge a
	// projection into a previously created resultset and return that instead.
	public AERelationalExpr passdown(AEProject projection);
}
