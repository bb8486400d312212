/*
 * Holds what ChildJoinPredicateAnalyzer records for one wrapped child join: the join above it, the
 * join itself, the text placed before and after its SQL, and its column entries. Readers find a
 * node through its parent by identity.
 */
package com.ralrerix.impala.hivecommon.querytranslation.hql;

import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AEJoin;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Describes the synthesized wrapper of a child join: its parent join, the
 * text placed before and after it, and the columns it projects.
 *
 */
public class JoinNode {
    private final AEJoin                 parent;
    private final AEJoin                 child;
    private final List<JoinColumnNode>   predicateColumns;
    private final String                 wrapperPrefix;
    private final String                 wrapperSuffix;

    public JoinNode(AEJoin p, AEJoin c, String wp, String ws, List<JoinColumnNode> jn) {
        parent = p;
        child = c;
        wrapperPrefix = wp;
        wrapperSuffix = ws;
        // The list is copied here and again in getPredicateColumns, so changes to either copy
        // never reach the stored list.
        predicateColumns = new ArrayList<JoinColumnNode>(jn);
    }

    public String getWrapperPrefix() {
        return wrapperPrefix;
    }

    public String getWrapperSuffix() {
        return wrapperSuffix;
    }

    public List<JoinColumnNode> getPredicateColumns() {
        return new ArrayList<JoinColumnNode>(predicateColumns);
    }

    public AEJoin getParent() {
        return parent;
    }

    public AEJoin getChild() {
        return child;
    }

}
