/*
 * Walks an expression tree once, from the constructor, to plan a wrapping subquery for every join
 * whose parent is also a join. For each such child join it builds a SELECT prefix listing the
 * columns of its table and subquery operands, and of an already wrapped left-hand join, each
 * qualified by its source name and given an alias made from that name plus the column name. It
 * also builds a closing fragment carrying a random SYNTHJOIN alias. When the rename-join-column
 * setting is on, these pieces and their per-column JoinColumnNode entries are kept as JoinNode
 * objects. Children are visited before their join, so an inner wrapper is always recorded before
 * the wrapper of its parent. Subquery visits then rename result columns that a projection takes
 * straight from a wrapped join.
 */
package com.ralrerix.impala.hivecommon.querytranslation.hql;

import com.ralrerix.impala.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.impala.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.IServerVersion;
import com.ralrerix.impala.hivecommon.IServerVersionUtils;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.AEDefaultVisitor;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.IAENode;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AEComparison;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AEJoin;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AENamedRelationalExpr;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AEProject;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AESort;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AESubQuery;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AETable;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AERename;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEValueExpr;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEValueExprList;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class ChildJoinPredicateAnalyzer extends AEDefaultVisitor<String> {

    private enum JoinState {
        NULL,
        TRIGGER,
        IGNORE,
    }

    private JoinState  m_innerJoinState            = JoinState.NULL;
    /**
     * Aliases supplied by the caller for named relations; they take precedence when naming a table
     * operand. The map is held by reference, so later caller changes are seen here.
     */
    private HashMap<AENamedRelationalExpr, String> m_generatedTableAlias;
    /**
     * Stays null until the first wrapper is recorded with m_renameJoinColumn set; every reader in
     * this class checks for null first.
     */
    private List<JoinNode>                         m_syntheticJoinProjections;
    /**
     * Maps each wrapped child join to its alias without backticks, e.g. SYNTHJOIN_1a2b3c4d. It is
     * filled whatever the rename setting is, and is read when a later join's left operand is a
     * join.
     */
    private HashMap<AEJoin, String>                synthTable_JoinMap      = new HashMap<AEJoin, String>();
    private IServerVersionUtils                    m_serverVersionUtils;
    private IServerVersion                         m_serverVersion;
    /**
     * Set only around the projection-list walk in visit(AESubQuery).
     */
    private boolean                                m_getColumnRef;                                           /*
                                                                                                              * collect
                                                                                                              * column
                                                                                                              * references
                                                                                                              * while
                                                                                                              * visiting
                                                                                                              * a
                                                                                                              * projection
                                                                                                              * list
                                                                                                              */
    private List<AEColumnReference>                m_columnReferences      = new ArrayList<AEColumnReference>();
    /**
     * True only while the children of an AESort are visited; it makes subquery operands pass their
     * projection list to buildPrefixString.
     */
    private boolean                                m_processingOrderBy     = false;
    private HiveJDBCSettings                       m_settings;

    public ChildJoinPredicateAnalyzer(IAENode inputNode, HashMap<AENamedRelationalExpr, String> tablenames,
            IServerVersionUtils serverVersionUtils, IServerVersion serverVersion, HiveJDBCSettings settings)
            throws ErrorException {
        try {

            // Every field must be assigned before the traversal, because the visit methods read
            // the aliases, settings and version helpers.
            m_generatedTableAlias = tablenames;
            m_serverVersionUtils = serverVersionUtils;
            m_serverVersion = serverVersion;
            m_settings = settings;
            // The whole analysis runs here; results are read afterwards through
            // getSyntheticJoinProjections.
            defaultVisit(inputNode);

        } catch (ErrorException ex) {
            // Any ErrorException from the traversal is replaced by a generic translation error, so
            // its original message is not passed on.
            throw HiveJDBCCommonDriver.s_HiveMessages
                    .createGeneralException(HiveJDBCMessageKey.HIVE_TRANSLATION_ERR.name(), "translation error");
        }
    }

    /**
     * Returns null when no wrapper was recorded, either because there was no join nested under a
     * join or because the rename setting is off.
     */
    public List<JoinNode> getSyntheticJoinProjections() {
        return m_syntheticJoinProjections;
    }

    /**
     * Collects the column references, among the items from one side's child iterator, that belong
     * to neither of the parent join's table operands. These are the columns the parent predicate
     * takes from the child join. Example: with the parent's right operand being table c, a
     * reference to c.y is dropped, while a reference to a.x is kept. Items that are not column
     * references are skipped. A reference already in results, by equals, is not added twice.
     */
    private void analyzeParentJoinConditions(Iterator<AEValueExpr> iter, AEJoin join, List<AEColumnReference> results) {
        boolean collect = false;
        while (iter.hasNext()) {
            AEValueExpr next = iter.next();
            if (next instanceof AEColumnReference) {
                AEColumnReference ref = (AEColumnReference) next;

                // Do not collect columns which exist in the current join's left/right children
                collect = true;
                if (join.getLeftOperand() instanceof AETable) {
                    if (isTableMatch(ref, (AETable) join.getLeftOperand())) {
                        collect = false;
                    }
                }
                if (join.getRightOperand() instanceof AETable) {
                    if (isTableMatch(ref, (AETable) join.getRightOperand())) {
                        collect = false;
                    }
                }

                if (collect && !results.contains(ref)) {
                    results.add(ref);
                }
            }
        }
    }

    /**
     * Matching uses the correlation names alone, compared case-sensitively with String.equals. A
     * null argument gives false.
     */
    private boolean isTableMatch(AEColumnReference ref, AETable compare) {
        if (null != ref && null != compare) {
            if (compare.getCorrelationName().equals(ref.getNamedRelationalExpr().getCorrelationName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Precedence is the caller-supplied alias, then the correlation name, then the bare table
     * name. For example, a table orders aliased o with no map entry yields "o".
     */
    private String getTableNameForLaterSynthesis(AETable join) {
        if (m_generatedTableAlias.containsKey(join)) {
            return m_generatedTableAlias.get(join);
        } else if (join.hasCorrelationName()) {
            return join.getCorrelationName();
        } else {
            return join.getTableName();
        }
    }

    @Override
    public String visit(AEColumnReference columnReference) throws ErrorException {
        // References are recorded only during the projection walk in visit(AESubQuery), but
        // descent continues either way.
        if (m_getColumnRef) {
            m_columnReferences.add(columnReference);
        }
        return defaultVisit(columnReference);
    }

    @Override
    public String visit(AEJoin joinRef) throws ErrorException {
        String rightTableName = null;
        String leftTableName = null;
        // Children first: any nested join has already stored its alias and JoinNode by the time
        // this join builds its wrapper.
        defaultVisit(joinRef);

        // Only a join that is directly under another join is wrapped; a top-level join records
        // nothing.
        if (joinRef.getParent() instanceof AEJoin) {

            List<AEColumnReference> columnReferences = new ArrayList<AEColumnReference>();

            // Step 1: Analyze the parent's join condition to determine which columns from the child join are
            // used in the parent.
            AEJoin pjoin = (AEJoin) joinRef.getParent();
            // Only a single comparison is analysed. With any other condition shape,
            // columnReferences stays empty and no column is marked as a predicate column.
            if (null != pjoin.getJoinCondition() && pjoin.getJoinCondition() instanceof AEComparison) {
                AEComparison jc = (AEComparison) pjoin.getJoinCondition();
                if (null != jc.getLeftOperand() && null != jc.getLeftOperand().getChildItr()) {
                    analyzeParentJoinConditions(jc.getLeftOperand().getChildItr(), pjoin, columnReferences);
                }
                if (null != jc.getRightOperand() && null != jc.getRightOperand().getChildItr()) {
                    analyzeParentJoinConditions(jc.getRightOperand().getChildItr(), pjoin, columnReferences);
                }
            }

            // Generate a random, short name for the synthesized table, this way
            // we avoid potential collision with user data
            final String uniqueId = UUID.randomUUID().toString().substring(0, 8);

            // The backticked form goes into the SQL text, while the map keeps the bare name that
            // later prefixes build on.
            String tableName = "`SYNTHJOIN_" + uniqueId + "`";
            synthTable_JoinMap.put(joinRef, "SYNTHJOIN_" + uniqueId);
            // Step 2: Generate a SELECT list of the operands' result set columns, each aliased with its table name.
            StringBuilder synthesizedProjection = new StringBuilder();
            synthesizedProjection.append(" ( SELECT ");

            boolean firstCol = true;
            List<JoinColumnNode> predColumns = new ArrayList<JoinColumnNode>();
            // The SELECT list follows the order of these blocks: right table, left table, right
            // subquery, then left subquery or left join.
            if (joinRef.getRightOperand() instanceof AETable) {
                for (IColumn column : joinRef.getRightOperand().getResultSetColumns()) {
                    rightTableName = getTableNameForLaterSynthesis((AETable) joinRef.getRightOperand());
                    firstCol = buildPrefixString(column, synthesizedProjection, predColumns, rightTableName, tableName,
                            columnReferences, joinRef, firstCol, null);
                }
            }

            if (joinRef.getLeftOperand() instanceof AETable) {
                for (IColumn column : joinRef.getLeftOperand().getResultSetColumns()) {
                    leftTableName = getTableNameForLaterSynthesis((AETable) joinRef.getLeftOperand());
                    firstCol = buildPrefixString(column, synthesizedProjection, predColumns, leftTableName, tableName,
                            columnReferences, joinRef, firstCol, null);
                }
            }

            if (joinRef.getRightOperand() instanceof AESubQuery) {
                AESubQuery aesq = (AESubQuery) joinRef.getRightOperand();
                // Subquery columns are qualified by the subquery's table name, not by a generated
                // alias.
                rightTableName = aesq.getTableName();

                AEValueExprList list = null;
                // The projection list is passed only under ORDER BY, where buildPrefixString uses
                // it to prefix column names with correlation names.
                if (m_processingOrderBy && aesq.getOperand() instanceof AEProject) {
                    list = ((AEProject) aesq.getOperand()).getProjectionList();
                }

                for (IColumn column : joinRef.getRightOperand().getResultSetColumns()) {
                    firstCol = buildPrefixString(column, synthesizedProjection, predColumns, rightTableName, tableName,
                            columnReferences, joinRef, firstCol, list);
                }
            }

            if (joinRef.getLeftOperand() instanceof AESubQuery) {
                AESubQuery aesq = (AESubQuery) joinRef.getLeftOperand();
                leftTableName = aesq.getTableName();

                AEValueExprList list = null;
                if (m_processingOrderBy && aesq.getOperand() instanceof AEProject) {
                    list = ((AEProject) aesq.getOperand()).getProjectionList();
                }

                for (IColumn column : joinRef.getLeftOperand().getResultSetColumns()) {
                    firstCol = buildPrefixString(column, synthesizedProjection, predColumns, leftTableName, tableName,
                            columnReferences, joinRef, firstCol, list);
                }
            } else if (joinRef.getLeftOperand() instanceof AEJoin) {
                // The entry exists when the nested join was visited first, which happens because
                // it is a child of this join; without one its columns are left out.
                String lefttab = synthTable_JoinMap.get(joinRef.getLeftOperand());
                if (null != lefttab) {
                    for (IColumn column : joinRef.getLeftOperand().createResultSetColumns()) {

                        firstCol = buildPrefixString(column, synthesizedProjection, predColumns, lefttab, tableName,
                                columnReferences, joinRef, firstCol, null);
                    }
                }
            }

            // Step3: Finalize the select statement. This should be used as a wrapper
            // for the left or right operand of the join condition.
            synthesizedProjection.append(" FROM ");
            m_innerJoinState = JoinState.IGNORE;

            // Step 4. Wrap the SubQuery and record the alias (also used for the NamedRelationalExpr) and the object
            // reference that identifies what join-> hierarchy this synthesized table is for.
            StringBuilder synthesizedClosure = new StringBuilder();

            // The prefix ends with " FROM ", so the child join's SQL goes between prefix and
            // closure, giving e.g. " ( SELECT ... FROM <child>) `SYNTHJOIN_1a2b3c4d` ".
            synthesizedClosure.append(") ").append(tableName).append(" ");
            // The setting only controls whether the wrapper is recorded; the alias map entry was
            // stored above either way.
            if (m_settings.m_renameJoinColumn) {
                if (null == m_syntheticJoinProjections) {
                    m_syntheticJoinProjections = new ArrayList<JoinNode>();
                }

                m_syntheticJoinProjections.add(new JoinNode((AEJoin) joinRef.getParent(), joinRef,
                        synthesizedProjection.toString(), synthesizedClosure.toString(), predColumns));
            }
        }

        return null;
    }

    @Override
    public String visit(AESort sort) throws ErrorException {
        // The flag covers only the sort's subtree and is cleared once its children return.
        m_processingOrderBy = true;
        defaultVisit(sort);
        m_processingOrderBy = false;
        return null;
    }

    @Override
    public String visit(AESubQuery subQuery) throws ErrorException {
        defaultVisit(subQuery);
        // The renaming below indexes this list by each reference's column number.
        List resultSetColumns = subQuery.createResultSetColumns();
        for (int i = 0; i < subQuery.getColumnCount(); i++) {
            resultSetColumns.add(subQuery.getColumn(i));
        }

        if (subQuery.getOperand() instanceof AEProject) {
            AEProject proj = (AEProject) subQuery.getOperand();

            // Renaming applies only to a subquery that projects directly from a join.
            if (proj.getOperand() instanceof AEJoin) {
                AEJoin ajoin = (AEJoin) proj.getOperand();
                List<? extends IColumn> inner = ajoin.getResultSetColumns();
                AEValueExprList aevel = proj.getProjectionList();
                // The walk gathers every column reference in the projection list into
                // m_columnReferences.
                m_getColumnRef = true;
                defaultVisit(aevel);
                m_getColumnRef = false;
                if (null != m_syntheticJoinProjections) {
                    for (AEColumnReference acr : m_columnReferences) {
                        if (inner.contains(acr.getColumn())) {
                            // A column under an explicit rename keeps the user's alias.
                            if (!(acr.getParent() instanceof AERename)) {
                                List<JoinNode> joinNodes = m_syntheticJoinProjections;
                                for (JoinNode jn : joinNodes) {
                                    // The JoinNode recorded for this join as a parent is found by
                                    // identity. The outer break stops after the first such node,
                                    // even when no column in it matched.
                                    if (jn.getParent() == ajoin) {
                                        List<JoinColumnNode> columns = jn.getPredicateColumns();
                                        for (JoinColumnNode node : columns) {
                                            // Example: a reference name of
                                            // SYNTHJOIN_1a2b3c4d.`aid` becomes the column name
                                            // SYNTHJOIN_1a2b3c4d__aid_ once backticks and dots are
                                            // turned into underscores.
                                            if (node.getColumn() == acr.getColumn()) {
                                                ((ColumnMetadata) resultSetColumns.get(acr.getColumnNum()))
                                                        .setName(node.getColumnReferenceName().replace('`', '_')
                                                                .replace('.', '_'));
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
    *
    * @param column
    *            -- current column
    * @param synthesizedProjection
    *            -- current string buffer
    * @param predColumns
    *            -- receives a node for the current column
    * @param tableName
    *            -- Name associated with the table to which the incoming IColumn belongs
    * @param prefixName
    *            -- alias of the synthesized table
    * @param columnReferences
    *            -- column references used in the parent join's predicate
    * @param joinRef
    *            -- the join being wrapped
    * @param firstCol
    *            -- whether the current column is the first in the SELECT list
    * @param exprList
    *            -- projection list of the operand while processing an ORDER BY, otherwise null
    * @return always false
    */
    private boolean buildPrefixString(IColumn column, StringBuilder synthesizedProjection,
            List<JoinColumnNode> predColumns, String tableName, String prefixName,
            List<AEColumnReference> columnReferences, AEJoin joinRef, boolean firstCol, AEValueExprList exprList) {
        // A comma goes before every column but the first; the caller passes the returned false
        // into the next call.
        if (!firstCol) {
            synthesizedProjection.append(", ");
        }
        firstCol = false;
        String columnReferenceName = null;
        String name = column.getName();
        // If this join is itself the parent of a wrapped join, the column is renamed to the alias
        // the inner wrapper gave it, found by column identity. For example, column id of table a,
        // aliased aid inside, is selected here as aid. The search stops at the first JoinNode
        // whose parent is this join, whether or not the column matched.
        if (null != m_syntheticJoinProjections) {
            columnLoop: for (JoinNode syntheticJoin : m_syntheticJoinProjections) {
                if (syntheticJoin.getParent() == joinRef) {
                    for (JoinColumnNode joinColumn : syntheticJoin.getPredicateColumns()) {
                        if (joinColumn.getColumn() == column) {
                            name = joinColumn.getStraightColumnName();
                            break columnLoop;
                        }
                    }
                    break columnLoop;
                }
            }
        }
        if (m_processingOrderBy && null != exprList) {
            // This is a reference comparison, true only when no inner alias replaced the name
            // above. Then the correlation name of the matching projection reference is prepended,
            // e.g. "t" + "id" = "tid".
            if (name == column.getName()) {
                exprLoop: for (AEValueExpr expr : exprList) {
                    if (expr instanceof AEColumnReference) {
                        if (((AEColumnReference) expr).getColumn() == column) {
                            String correlationName = ((AEColumnReference) expr).getNamedRelationalExpr()
                                    .getCorrelationName();
                            name = correlationName + name;
                            break exprLoop;
                        }
                    }
                }
            }
        }

        // The alias joins table name and column name without a separator, e.g. "a" + "id" = "aid".
        // It stays null when the table name is empty.
        if (null != tableName && tableName.length() > 0) {
            columnReferenceName = tableName + name;
        }

        if (tableName.length() > 0) {
            synthesizedProjection.append("`").append(tableName).append("`.`").append(name).append("`");
        } else {
            synthesizedProjection.append("`").append(name).append("`");
        }
        // The alias text comes from the version helper, which decides whether backticks are used.
        synthesizedProjection.append(" AS ").append(m_serverVersionUtils.supportsBackTickedAliases(m_serverVersion,
                columnReferenceName)).append(" ");
        boolean isPredColumn = false;
        // The column is a predicate column when any reference from the parent predicate points to
        // this same column object.
        for (AEColumnReference ref : columnReferences) {
            if (ref.getColumn() == column) {
                isPredColumn = true;
            }
        }

        // The reference name has the form `SYNTHJOIN_1a2b3c4d`.`aid`, and the straight name stays
        // "aid" for the outer wrapper's lookup above.
        predColumns.add(new JoinColumnNode(isPredColumn, column, prefixName + ".`" + columnReferenceName + "`",
                columnReferenceName));

        // Always false; the returned value only tells the next call that a column has been
        // written.
        return firstCol;
    }

    @Override
    public String defaultVisit(IAENode node) throws ErrorException {
        StringBuilder s = new StringBuilder();
        // Drives the traversal by visiting each child in order and concatenating what the visits
        // return.
        Iterator<IAENode> itr = (Iterator<IAENode>) node.getChildItr();
        while (itr.hasNext()) {
            s.append(itr.next().acceptVisitor(this));
        }
        return s.toString();
    }
}
