package com.ralrerix.impala.hivecommon.querytranslation.hql;

/**
 * Specifies a node type in the AE tree
 */
enum SelectType
{
    /**
     * RENAME is the only type for which subqueryBuildtrigger reports that a subquery is needed.
     */
    NORMAL, CALCULATE, CONCAT, COUNTSTAR, LITERAL, GNEGATE, RENAME, SEARCH
}
