package com.ralrerix.impala.hivecommon.querytranslation;

import com.ralrerix.impala.dsi.dataengine.utilities.ExecutionContexts;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.sqlengine.parser.parsetree.IPTNode;
import com.ralrerix.impala.support.exceptions.ErrorException;

/**
 * Interface for query generator to generate a Hive SQL given a parse tree and HiveJDBCSetting.
 *
 */
public interface IQueryGenerator {
    /**
    * Generate Hive SQL.
    *
    * @param root    root node of parse tree.
    * @param settings HiveJDBCSettings
    * @param executionContexts execution contexts.
    * @return Hive SQL result.
    * @throws ErrorException
    */
    String generate(IPTNode root, HiveJDBCSettings settings, ExecutionContexts executionContexts) throws ErrorException;
}
