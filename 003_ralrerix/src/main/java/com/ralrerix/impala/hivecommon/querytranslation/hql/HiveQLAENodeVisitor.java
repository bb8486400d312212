/*
 * Translates an analyzed query tree into one Impala/Hive SQL string. Each node's visit returns its
 * text, and parents join the strings their children return. Many results depend on flag fields
 * that a visit sets before visiting a child and clears afterwards, so the order of visits matters.
 * AEQuery, or AEProject for an INSERT source, must fill the table-alias map and the synthetic-join
 * list before any table or column reference is visited. Column references and expressions record
 * SelectNode entries by select-list position, and AESort and AETop later use them to build an
 * outer SELECT over a generated ORDERBYLIST_ subquery. INSERT ... VALUES gathers the rows first,
 * then reorders them into table-column order.
 */
package com.ralrerix.impala.hivecommon.querytranslation.hql;

import com.ralrerix.impala.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.impala.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.impala.dsi.dataengine.utilities.ExecutionContext;
import com.ralrerix.impala.dsi.dataengine.utilities.ExecutionContexts;
import com.ralrerix.impala.dsi.dataengine.utilities.ParameterInputValue;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.IServerVersion;
import com.ralrerix.impala.hivecommon.IServerVersionUtils;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.hivecommon.querytranslation.ScalarFunctionTranslator;
import com.ralrerix.impala.sqlengine.aeprocessor.AEQTableName;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.AEDefaultVisitor;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.AENodeList;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.AESortSpec;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.AETreeWalker;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.IAENode;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AEAnd;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AEBooleanTrue;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AEComparison;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AEExistsPredicate;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AEInPredicate;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AELikePredicate;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AENot;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AENullPredicate;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.bool.AEOr;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AEAggregate;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AECrossJoin;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AEDistinct;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AEJoin;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AENamedRelationalExpr;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AEProject;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AERelationalExpr;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AESelect;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AESort;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AESubQuery;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AETable;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AETableConstructor;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AETop;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AEUnaryRelationalExpr;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AEUnion;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AEDelete;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AEInsert;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AEQuery;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AESetClause;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AESetClauseList;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.statement.AEUpdate;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEAdd;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEConcat;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AECountStarAggrFn;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEDivide;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEGeneralAggrFn;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AELiteral;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEMultiply;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AENegate;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AENull;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEParameter;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEProxyColumn;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AERename;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEScalarFn;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AESearchedCase;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AESearchedWhenClause;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AESimpleCase;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AESimpleWhenClause;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AESubtract;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEValueExpr;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEValueExprList;
import com.ralrerix.impala.sqlengine.dsiext.dataengine.SqlQueryExecutor;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

public class HiveQLAENodeVisitor extends AEDefaultVisitor<String> {
    /**
     * Parameter values for single-statement execution. visit(AEParameter) reads from here unless
     * it is translating a batch INSERT's VALUES rows.
     */
    private ExecutionContext m_params;
    /**
     * Set only by the batch constructor. visit(AETableConstructor) iterates it, one
     * ExecutionContext per inserted row.
     */
    private ExecutionContexts m_batchparams;
    /**
     * True while visit(AEInsert) translates its source expression. Together with
     * m_processingInsertValue it makes visit(AEValueExprList) collect row values rather than join
     * them. It also makes visit(AEProject) rebuild the alias and join analysis itself.
     */
    private boolean m_processingInsertExpression;
    private boolean m_processingDeleteTable;
    private boolean m_processingUpdateTable;
    private boolean m_processingUpdateColumnSelection;
    private boolean m_processingInsertTable;
    private boolean m_processingInsertValue;
    /**
     * One inner list per VALUES row, holding each translated value in the order the row lists
     * them. It is replaced at the start of every visit(AETableConstructor).
     */
    private ArrayList<ArrayList<String>> m_insertValues;
    /**
     * Set by visit(AEDistinct). The next SELECT built by visit(AEProject), visitProject or
     * subqueryBuildHelperVersion12 writes DISTINCT and clears it.
     */
    private boolean m_hasDistinct = false;
    /**
     * Set by the first visit(AESubQuery). No method here clears it. It widens what
     * saveFullColumnRef records and picks branches in visit(AESort) and visit(AETop).
     */
    private boolean m_hasSubquery = false;
    /**
     * Result of the last visit(AEProject) select-list check. AESort and AETop only wrap in an
     * order-by subquery while it is false.
     */
    private boolean m_canReplaceListWithStar = false;
    /**
     * True when the current ORDER BY is being built through a wrapping subquery. Column references
     * then take the synthetic-join path, and visit(AEProject) will not collapse the list to *.
     */
    private boolean m_isBuildSubQueryForOrderBy = false;
    private boolean m_isBuildSubQueryForOrderByFromAESort = false;
    private boolean m_isBuildSubQueryForOrderByFromAETop = false;
    /**
     * Row context of the batch row currently being translated. visit(AEParameter) reads from it
     * during batch INSERT values.
     */
    private ExecutionContext m_currentContext;
    private boolean m_processingRename = false;
    private boolean m_processingSelectList = false;
    private boolean m_processingNegateFn = false;
    private boolean m_processingGeneralAggrFn = false;
    private boolean m_processingOrderBySelectList = false;
    private boolean m_processingOrderByFromClause = false;
    private boolean m_processingOrderBySortList = false;
    private boolean m_processingSortNode = false;
    private boolean m_processingOrderByList = false;
    private boolean m_processingOrderBySubquery = false;
    private boolean m_processingScalarFn = false;
    /**
     * Joins whose predicate columns are exposed under synthetic reference names. It stays null
     * until AEQuery (or an INSERT-source AEProject) runs the analysis. While it is null, column
     * references go straight to qualified naming.
     */
    private List<JoinNode> m_joinsForSyntheticProjection;
    private boolean m_processingBinaryValue = false; // for AEAdd AESubtract AEMultiply AEDivide AEConcat
    /**
     * Set by any AEOr and not reset by any method here. It makes visit(AEComparison) treat even
     * '=' comparisons of an inner join as needing the CROSS JOIN ... WHERE form.
     */
    private boolean m_containORoperatorInJoin = false;
    /**
     * Maps a select-list position to the latest SelectNode recorded for it.
     * orderBySelectListBuilder reads keys 0 through m_currentColumnNumber and stops at the first
     * gap.
     */
    private HashMap<Integer, SelectNode> m_columnFullNameRef;
    private int m_currentColumnNumber = 0;
    /**
     * Every SelectNode recorded, in recording order. buildQualifiedColumnName scans it by
     * column-metadata identity to reuse the name a column was already given.
     */
    private List<SelectNode> m_columnFullNameRefPersisting;
    /**
     * Join type of the join being translated. visit(AEJoin) sets it after visiting both operands
     * but before the condition, so comparisons in the condition see this join's type and not a
     * nested one's.
     */
    private AEJoin.AEJoinType m_currentJoinType = null;
    private SqlQueryExecutor m_executor;
    // Maps
    private HashMap<Integer, Integer> m_orderMap;
    /**
     * Aliases generated for relations that have no correlation name. visit(AETable) and
     * visit(AEColumnReference) call containsKey on it outside DML, so it must be built before they
     * run.
     */
    private HashMap<AENamedRelationalExpr, String> m_generatedTableAlias;
    // Lists: General list for query parts
    private String m_currentSelectList = "";
    /**
     * Columns of the projection being sorted and of its operand, filled by visitProject.
     * Membership makes buildQualifiedColumnName produce a concatenated table-and-column alias.
     */
    private List<IColumn> m_selectConcatColumnRef;
    // DML Query special fields
    private AETable m_dmlTargetTableMetadata;
    private IServerVersionUtils m_serverVersionUtils;
    private IServerVersion m_serverVersion;
    private HiveJDBCSettings m_settings;
    // Inner Join State
    private enum JoinState {
        NULL,
        TRIGGER,
        IGNORE
    }

    private JoinState m_innerJoinState = JoinState.NULL;
    /**
     * When true, the current inner join is written as CROSS JOIN ... WHERE. The enclosing AESelect
     * then adds its own filter with AND (or HAVING) instead of starting a new WHERE.
     */
    private boolean m_launchExtraWhereClause = false;
    /**
     * Holds "NULL" outside subqueries and "TRIGGER" on entering one. A join inside a subquery
     * changes it to "IGNORE". visit(AESubQuery) sets it back to "NULL" when it leaves.
     */
    private String m_subqueryState = "NULL";
    private boolean m_batchMode = false;

    private static final String EXPR_COL_NAME = "EXPR_";

    /**
     * Single-context translator. m_generatedTableAlias stays null until an AEQuery or
     * INSERT-source AEProject visit builds it.
     */
    public HiveQLAENodeVisitor(ExecutionContext params, SqlQueryExecutor executor, IServerVersionUtils serverVersionUtils, IServerVersion serverVersion, HiveJDBCSettings settings) {
        m_params = params;
        m_processingDeleteTable = false;
        m_processingUpdateTable = false;
        m_processingInsertTable = false;
        m_processingInsertValue = false;
        m_processingInsertExpression = false;
        m_executor = executor;
        m_serverVersion = serverVersion;
        m_serverVersionUtils = serverVersionUtils;
        m_columnFullNameRef = new HashMap<Integer, SelectNode>();
        m_columnFullNameRefPersisting = new ArrayList<SelectNode>();
        m_generatedTableAlias = null;
        m_settings = settings;
    }

    /**
     * Batch translator for multi-row INSERT. It sets m_batchMode, and m_settings is left null.
     */
    public HiveQLAENodeVisitor(ExecutionContexts params, SqlQueryExecutor executor, IServerVersionUtils serverVersionUtils, IServerVersion serverVersion) {
        m_batchparams = params;
        m_processingDeleteTable = false;
        m_processingUpdateTable = false;
        m_processingInsertTable = false;
        m_processingInsertValue = false;
        m_processingInsertExpression = false;
        m_executor = executor;
        m_serverVersion = serverVersion;
        m_serverVersionUtils = serverVersionUtils;
        m_columnFullNameRef = new HashMap<Integer, SelectNode>();
        m_columnFullNameRefPersisting = new ArrayList<SelectNode>();
        m_generatedTableAlias = null;
        m_batchMode = true;
    }

    /**
     * When the sum has a character type, it is re-expressed as an AEConcat, so string a + b is
     * emitted as CONCAT(a, b). Otherwise it gives a parenthesized sum such as (`t1`.`x` + 1). The
     * previous binary flag is saved and restored so an enclosing arithmetic node still sees its
     * own state after this one returns.
     */
    @Override
    public String visit(AEAdd node) throws ErrorException {
        boolean isBinaryValueCall = m_processingBinaryValue;
        m_processingBinaryValue = true;
        if (node.getTypeMetadata().isCharacterType()) {
            AEConcat concat = new AEConcat(m_executor.getContext().getDataEngineContext().getCoercionHandler(), node.getLeftOperand(), node.getRightOperand());
            return visit(concat);
        } else {
            StringBuilder bldr = new StringBuilder();
            bldr.append("(");
            bldr.append(node.getLeftOperand().acceptVisitor(this));
            bldr.append(" + ");
            bldr.append(node.getRightOperand().acceptVisitor(this));
            bldr.append(")");
            SelectNode addNode = new SelectNode(SelectType.CALCULATE, bldr.toString(), bldr.toString(), null, node.getColumn());
            saveFullColumnRef(addNode);
            m_processingBinaryValue = isBinaryValueCall;
            return bldr.toString();
        }
    }

    /**
     * Emits the operand's FROM text. When the aggregate has three children, the first two are
     * skipped and the third, the grouping list, is appended, giving for example `t` `t1` GROUP BY
     * `t1`.`a`.
     */
    @Override
    public String visit(AEAggregate node) throws ErrorException {
        StringBuilder agBuilder = new StringBuilder(node.getOperand().acceptVisitor(this));
        if (node.getNumChildren() == 3) {
            Iterator<IAENode> iter = node.getChildItr();
            iter.next();
            iter.next();
            // only grab grouping list of columns.
            agBuilder.append(" GROUP BY " + iter.next().acceptVisitor(this));
        }
        return agBuilder.toString();
    }

    /**
     * Writes the first child, then " AND ", then the remaining children's text one after another,
     * all in "( ... )". Two children give ( a AND b ).
     */
    @Override
    public String visit(AEAnd node) throws ErrorException {
        StringBuilder bldr = new StringBuilder();
        bldr.append("( ");
        Iterator<IAENode> iter = node.getChildItr();
        bldr.append(iter.next().acceptVisitor(this));
        bldr.append(" AND ");
        while (iter.hasNext()) {
            bldr.append(iter.next().acceptVisitor(this));
        }
        bldr.append(" )");
        return bldr.toString();
    }

    /**
     * Resolves a column to text by checking, in order, DML set-clause context, synthetic join
     * columns, then the qualifier sources. The qualifier is the generated alias, else the
     * correlation name, else the table name. Only when all are empty is the bare backticked name
     * used.
     */
    @Override
    public String visit(AEColumnReference node) throws ErrorException {
        String baseTableName = null;
        AENamedRelationalExpr namedRelationalExpr = node.getNamedRelationalExpr();
        // In DELETE and UPDATE no aliases exist. A set-clause column is written as `name`, and
        // other columns are qualified by the correlation name.
        if (m_processingDeleteTable || m_processingUpdateTable) {
            if (m_processingUpdateColumnSelection) {
                return '`' + node.getName() + '`';
            }
            baseTableName = namedRelationalExpr.getCorrelationName();
        } else {
            // A generated alias takes priority over the correlation name, matching what
            // visit(AETable) emitted for the same relation.
            if (m_generatedTableAlias.containsKey(namedRelationalExpr)) {
                baseTableName = m_generatedTableAlias.get(namedRelationalExpr);
            } else {
                baseTableName = namedRelationalExpr.getCorrelationName();
            }
        }

        // When we need to replace the column reference
        // by a synthesized join column, look for it.
        // There may be more than one join to cross.
        IColumn c = node.getNamedRelationalExpr().getBaseColumn(node.getColumnNum());
        String simpleColumn;
        // Synthetic names apply only after join analysis found joins whose predicate columns must
        // be referenced through a wrapper.
        if (null != m_joinsForSyntheticProjection) {
            // we are processing the order by list, the select list or a subquery order by
            if (m_processingOrderByList || m_processingSelectList || m_isBuildSubQueryForOrderBy) {
                // we are processing the select list
                if (null != m_joinsForSyntheticProjection && m_processingSelectList) {
                    // Joins are searched from the last recorded to the first, and the match
                    // compares base column identity with ==.
                    int sizeOfJoinsForSyntheticProjection = m_joinsForSyntheticProjection.size();
                    for (int i = sizeOfJoinsForSyntheticProjection; 0 < i; i--) {
                        JoinNode node2 = m_joinsForSyntheticProjection.get(i - 1);
                        for (JoinColumnNode joinColumnNode : node2.getPredicateColumns()) {
                            if (joinColumnNode.getColumn() == c) {
                                if (!(m_processingOrderBySelectList || m_processingSelectList)) {
                                    saveFullColumnRef(new SelectNode(SelectType.NORMAL, joinColumnNode.getColumnReferenceName(),
                                                                     joinColumnNode.getColumnReferenceName(), node, node.getColumn()));
                                    return joinColumnNode.getColumnReferenceName();
                                } else {
                                    StringBuilder jcnnameBuilder = new StringBuilder();
                                    boolean isBreakOut = false;
                                    jcnnameBuilder.append(joinColumnNode.getColumnReferenceName());
                                    // If the reference sits under a unary relational node whose
                                    // operand is not this join's parent, directly or through an
                                    // AESelect, the search for this join stops. That keeps a
                                    // column from taking another join's synthetic name.
                                    if (node.getParent().getParent() instanceof AEUnaryRelationalExpr) {
                                        AEUnaryRelationalExpr relationalN = (AEUnaryRelationalExpr) node.getParent().getParent();
                                        if (relationalN.getOperand() == node2.getParent() || (relationalN.getOperand() instanceof AESelect && ((AESelect) relationalN.getOperand()).getOperand() == node2.getParent())) {
                                            isBreakOut = false;
                                        } else {
                                            isBreakOut = true;
                                        }
                                    }
                                    if (isBreakOut) {
                                        break;
                                    } else {
                                        if (m_processingRename) {
                                            return jcnnameBuilder.toString();
                                        } else {
                                            // A reference name such as `t1`.`a` becomes _t1___a_
                                            // here. The select entry stores it backticked, so the
                                            // wrapping subquery can refer to the column under that
                                            // alias.
                                            String newName = joinColumnNode.getColumnReferenceName().replace('`', '_').replace('.', '_');
                                            saveFullColumnRef(new SelectNode(SelectType.NORMAL, "`" + newName + "`", jcnnameBuilder.toString(), node, node.getColumn()));
                                            // An alias is added only when the server allows
                                            // aliasing there and no aggregate is being translated.
                                            // This keeps an alias out of an aggregate's argument
                                            // list.
                                            if (m_serverVersionUtils.supportsAliasingInScalarFun(m_serverVersion) && !m_processingGeneralAggrFn) {
                                                jcnnameBuilder.append(" ").append(m_serverVersionUtils.supportsBackTickedAliases(m_serverVersion, newName)).append("");
                                            }
                                            return jcnnameBuilder.toString();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (null != m_joinsForSyntheticProjection) {
                    // Loop through all joins that have synthetic columns.
                    for (JoinNode joinNode : m_joinsForSyntheticProjection) {
                        // Outside the select list, a reference in a predicate or aggregate
                        // directly over the join is tried first through findJoinNodeReference.
                        simpleColumn = findJoinNodeReference(node, c, joinNode);
                        if (null != simpleColumn) {
                            return simpleColumn;
                        }
                    }
                    // Walk up the tree until the start of the join
                    boolean joinNull = false;
                    // A column whose grandparent is a boolean expression directly under an AEJoin
                    // is part of a join condition, so the ancestor walk below is skipped.
                    if (node.getParent().getParent() instanceof AEBooleanExpr && node.getParent().getParent().getParent() instanceof AEJoin) {
                        joinNull = true;
                    }
                    // Loop through all joins that have synthetic columns.
                    for (JoinNode joinNode : m_joinsForSyntheticProjection) {
                        if (joinNull) {
                            break;
                        } else {
                            IAENode nodeChild = node.getParent();
                            // Climbs from the column to its nearest relational ancestor. If that
                            // ancestor is not the join's own child, this join's predicate columns
                            // are matched. The match stops as soon as a unary node wraps a
                            // different join.
                            do {
                                if (nodeChild instanceof AERelationalExpr) {
                                    // Now see if the join column reference corresponds to the one in our node.
                                    if (nodeChild != joinNode.getChild()) {
                                        for (JoinColumnNode joinColumnNode : joinNode.getPredicateColumns()) {
                                            if (nodeChild instanceof AEUnaryRelationalExpr
                                                    && ((AEUnaryRelationalExpr) nodeChild).getOperand() instanceof AEJoin
                                                    && joinNode.getParent() != ((AEUnaryRelationalExpr) nodeChild).getOperand()) {
                                                break;
                                            } else {
                                                if (joinColumnNode.getColumn() == c) {
                                                    // The order-by select list gets the reference name
                                                    // plus its alias, for example `t1`.`a` `_t1___a_`. A
                                                    // rename context gets the name alone, because
                                                    // AERename adds its own alias.
                                                    if (m_processingOrderBySelectList) {
                                                        StringBuilder jcnnameBuilder = new StringBuilder();
                                                        jcnnameBuilder.append(joinColumnNode.getColumnReferenceName());
                                                        if (m_processingRename) {
                                                            return jcnnameBuilder.toString();
                                                        } else {
                                                            String newName = joinColumnNode.getColumnReferenceName().replace('`', '_').replace('.', '_');
                                                            saveFullColumnRef(new SelectNode(SelectType.NORMAL, "`" + newName + "`", jcnnameBuilder.toString(), node, node.getColumn()));
                                                            jcnnameBuilder.append(" ").append(m_serverVersionUtils.supportsBackTickedAliases(m_serverVersion, newName)).append(" ");
                                                            return jcnnameBuilder.toString();
                                                        }
                                                    } else if (m_processingOrderBySortList) {
                                                        // The ORDER BY list of a wrapped query refers to the
                                                        // alias only, since the outer query sees just the
                                                        // aliased column.
                                                        StringBuilder jcnnameBuilder = new StringBuilder();
                                                        String newName = joinColumnNode.getColumnReferenceName().replace('`', '_').replace('.', '_');
                                                        jcnnameBuilder.append(" ").append(m_serverVersionUtils.supportsBackTickedAliases(m_serverVersion, newName)).append(" ");
                                                        return jcnnameBuilder.toString();
                                                    } else {
                                                        saveFullColumnRef(new SelectNode(SelectType.NORMAL, joinColumnNode.getColumnReferenceName(),
                                                                                         joinColumnNode.getColumnReferenceName(), node, node.getColumn()));
                                                        return joinColumnNode.getColumnReferenceName();
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    } else {
                                        // Reaching the join's own child ends the walk. If that
                                        // child is itself a join, the remaining joins are skipped
                                        // too.
                                        if (nodeChild instanceof AEJoin) {
                                            joinNull = true;
                                        }
                                        break;
                                    }
                                }
                                nodeChild = nodeChild.getParent();
                            } while (null != nodeChild.getParent());
                        }
                    }
                }
            } else {
                // In other contexts, such as WHERE or ON text, only a predicate or aggregate
                // directly over a join gets the synthetic name.
                for (JoinNode joinNode : m_joinsForSyntheticProjection) {
                    simpleColumn = findJoinNodeReference(node, c, joinNode);
                    if (null != simpleColumn) {
                        return simpleColumn;
                    }
                }
            }
        }

        // Reached when no synthetic name applied. The table name is used only when the alias or
        // correlation name is empty.
        if (baseTableName.length() > 0) {
            return buildQualifiedColumnName(node, baseTableName);
        } else {
            baseTableName = node.getNamedRelationalExpr().getQTableName().getTableName();
        }

        if (baseTableName.length() > 0) {
            return buildQualifiedColumnName(node, baseTableName);
        } else {
            // No table qualifier available, use the bare column name.
            StringBuilder bldr = new StringBuilder();
            bldr.append('`').append(node.getName()).append('`');
            return bldr.toString();
        }
    }

    @Override
    public String visit(AEComparison node) throws ErrorException {
        StringBuilder comBuilder = new StringBuilder();
        Iterator<IAENode> iter = node.getChildItr();
        // Before the operands are visited, an inner-join comparison that is not '=' (or any
        // comparison once an OR has been seen) decides the join's form. The extra-WHERE flag
        // becomes true only while the join is TRIGGER and no subquery is being entered. For
        // example, ON a.x < b.y becomes CROSS JOIN ... WHERE. If the outer condition fails, the
        // flag keeps its previous value.
        if (null != node.getComparisonOp() &&
                ((!(node.getComparisonOp().toString().equalsIgnoreCase("="))) || m_containORoperatorInJoin) &&
                m_currentJoinType == AEJoin.AEJoinType.INNER_JOIN) {
            if (m_innerJoinState == JoinState.TRIGGER && !m_subqueryState.equals("TRIGGER")) {
                m_launchExtraWhereClause = true;
            } else if (m_subqueryState.equals("TRIGGER") && m_innerJoinState != JoinState.TRIGGER) {
                m_launchExtraWhereClause = false;
            } else {
                m_launchExtraWhereClause = false;
            }
        }

        // process sub nodes
        String leftOperator = iter.next().acceptVisitor(this);
        String rightOperator = iter.next().acceptVisitor(this);
        // The operator's toString text is placed between the operands with no added spaces.
        comBuilder.append(leftOperator).append(node.getComparisonOp()).append(rightOperator);
        return comBuilder.toString();
    }

    /**
     * Flattens any tree of nested concatenations into one CONCAT call with all leaves in
     * left-to-right order. Concat(Concat(Concat(a,b),c),d) becomes CONCAT(a, b, c, d).
     */
    @Override
    public String visit(AEConcat node) throws ErrorException {
        StringBuilder bldr = new StringBuilder();
        boolean isBinaryValueCall = m_processingBinaryValue;
        m_processingBinaryValue = true;
        bldr.append("CONCAT(");
        if (node.getLeftOperand() instanceof AEConcat) {
            AEConcat leftOperand = (AEConcat) node.getLeftOperand();

            // The stack holds the right operand under the left so the left pops first. Each concat
            // popped is split the same way, giving a depth-first left-to-right walk without
            // recursion.
            Stack<AEValueExpr> s = new Stack<AEValueExpr>();
            s.push(leftOperand.getRightOperand());
            s.push(leftOperand.getLeftOperand());

            // The left side always yields at least one leaf, so only it needs the first-item
            // check. Every right-side leaf is prefixed with ", ".
            boolean first = true;
            while (!s.isEmpty()) {
                AEValueExpr work = s.pop();
                if (work instanceof AEConcat) {
                    AEConcat concat = (AEConcat) work;
                    s.push(concat.getRightOperand());
                    s.push(concat.getLeftOperand());
                } else {
                    if (!first) {
                        bldr.append(", ");
                    }

                    bldr.append(work.acceptVisitor(this));
                    first = false;
                }
            }
        } else {
            bldr.append(node.getLeftOperand().acceptVisitor(this));
        }

        if (node.getRightOperand() instanceof AEConcat) {
            AEConcat rightOperand = (AEConcat) node.getRightOperand();

            Stack<AEValueExpr> s = new Stack<AEValueExpr>();
            s.push(rightOperand.getRightOperand());
            s.push(rightOperand.getLeftOperand());

            while (!s.isEmpty()) {
                AEValueExpr work = s.pop();
                if (work instanceof AEConcat) {
                    AEConcat concat = (AEConcat) work;
                    s.push(concat.getRightOperand());
                    s.push(concat.getLeftOperand());
                } else {
                    bldr.append(", ").append(work.acceptVisitor(this));
                }
            }
        } else {
            bldr.append(", ").append(node.getRightOperand().acceptVisitor(this));
        }

        bldr.append(")");
        SelectNode concatNode = new SelectNode(SelectType.CONCAT, bldr.toString(), bldr.toString(), null, node.getColumn());
        saveFullColumnRef(concatNode);
        m_processingBinaryValue = isBinaryValueCall;
        return bldr.toString();
    }

    /**
     * COUNT(*) is recorded as a COUNTSTAR entry so the outer order-by select can project it.
     */
    @Override
    public String visit(AECountStarAggrFn node) throws ErrorException {
        String countStar = "COUNT(*)";
        SelectNode newNode = new SelectNode(SelectType.COUNTSTAR, countStar, countStar, null, node.getColumn());
        saveFullColumnRef(newNode);
        return countStar;
    }

    /**
     * Only left-deep chains are accepted. (A JOIN B) CROSS JOIN C is translated, but A CROSS JOIN
     * (B JOIN C) raises HYC00.
     */
    @Override
    public String visit(AECrossJoin node) throws ErrorException {
        StringBuilder bldr = new StringBuilder();
        Iterator<IAENode> iter = node.getChildItr();
        IAENode rightOperand = null;
        IAENode leftOperand = iter.next();
        rightOperand = iter.next();

        if (rightOperand instanceof AEJoin || rightOperand instanceof AECrossJoin) {
            throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                    HiveJDBCMessageKey.HIVE_TRANSLATION_ERR.name(),
                    new String[] { "HYC00", "Driver not capable", "Impala only supports left associative joins" });
        }
        bldr.append(leftOperand.acceptVisitor(this));
        bldr.append(" CROSS JOIN ");
        bldr.append(rightOperand.acceptVisitor(this));
        return bldr.toString();
    }

    /**
     * While the delete flag is set, the table is written without an alias and columns use the
     * correlation name. A constant-true condition means no WHERE clause.
     */
    @Override
    public String visit(AEDelete node) throws ErrorException {
        StringBuilder deleteStmt = new StringBuilder("DELETE FROM ");
        m_processingDeleteTable = true;
        deleteStmt.append(node.getTable().acceptVisitor(this));
        AEBooleanExpr whereExpr = node.getCondition();
        if (!(whereExpr instanceof AEBooleanTrue)) {
            deleteStmt.append(" WHERE ");
            deleteStmt.append(whereExpr.acceptVisitor(this));
        }
        m_processingDeleteTable = false;
        return deleteStmt.toString();
    }

    /**
     * Adds no text of its own. The flag tells the next SELECT built to write DISTINCT.
     */
    @Override
    public String visit(AEDistinct node) throws ErrorException {
        m_hasDistinct = true; // Used by the project node
        return node.getOperand().acceptVisitor(this);
    }

    /**
     * Gives (left / right). The binary flag is saved and restored as in visit(AEAdd), so qualified
     * names inside arithmetic skip the concatenated-alias lookup.
     */
    @Override
    public String visit(AEDivide node) throws ErrorException {
        StringBuilder bldr = new StringBuilder();
        boolean isBinaryValueCall = m_processingBinaryValue;
        m_processingBinaryValue = true;
        bldr.append("(");
        bldr.append(node.getLeftOperand().acceptVisitor(this));
        bldr.append(" / ");
        bldr.append(node.getRightOperand().acceptVisitor(this));
        bldr.append(")");
        SelectNode divNode = new SelectNode(SelectType.CALCULATE, bldr.toString(), bldr.toString(), null, node.getColumn());
        saveFullColumnRef(divNode);
        m_processingBinaryValue = isBinaryValueCall;
        return bldr.toString();
    }

    /**
     * The ALL quantifier is left out, giving for example SUM(`t1`.`x`). Any other quantifier's
     * enum name is written before the operand. While the operand is visited, the aggregate flag
     * stops column aliases being added inside the call.
     */
    @Override
    public String visit(AEGeneralAggrFn node) throws ErrorException {
        StringBuilder bldr = null;
        String query = null;

        String setQuantifier = node.getSetQuantifier().name();
        m_processingGeneralAggrFn = true;
        if (setQuantifier.equalsIgnoreCase("ALL")) {
            bldr = new StringBuilder();
            bldr.append(node.getAggrFnId().name()).append("(").append(node.getOperand().acceptVisitor(this)).append(")");
        } else {
            bldr = new StringBuilder();
            bldr.append(node.getAggrFnId().name()).append("(").append(node.getSetQuantifier().name()).append(" ").append(node.getOperand().acceptVisitor(this))
                    .append(")");
        }
        query = bldr.toString();
        m_processingGeneralAggrFn = false;
        return query;
    }

    /**
     * Only the left operand's first child is translated. For a boolean left side, each list item
     * that translates to 1 or 0 becomes true or false, giving for example (`t`.`b` IN (true,
     * false)). An empty right list gives an empty "( )".
     */
    @Override
    public String visit(AEInPredicate node) throws ErrorException {
        StringBuilder bldr = new StringBuilder();
        boolean isBooleanType = ((AEValueExpr) node.getLeftOperand().getChild(0)).getTypeMetadata().isBooleanType();
        bldr.append("(");
        bldr.append(((AEValueExpr) node.getLeftOperand().getChild(0)).acceptVisitor(this));
        bldr.append(" IN ");
        Iterator<IAENode> iter = node.getRightOperand().getChildItr();
        if (iter.hasNext()) {
            if (isBooleanType) {
                String booleanValue = iter.next().acceptVisitor(this);
                bldr.append("(").append(getInPredicatevalue(booleanValue));
                while (iter.hasNext()) {
                    booleanValue = iter.next().acceptVisitor(this);
                    bldr.append(", ").append(getInPredicatevalue(booleanValue));
                }
            } else {
                bldr.append("(").append(iter.next().acceptVisitor(this));
                while (iter.hasNext()) {
                    bldr.append(", ").append(iter.next().acceptVisitor(this));
                }
            }
            bldr.append(")");
        } else {
            bldr.append("( )");
        }

        bldr.append(")");
        return bldr.toString();
    }

    /**
     * Emits INSERT INTO TABLE target plus the source expression. With an explicit column list,
     * m_orderMap maps each table column position to its index in that list, or -1. For example,
     * table (a,b,c) and list (c,a) give {0:1, 1:-1, 2:0}. A query source is not reordered, so the
     * list itself follows the table: INSERT INTO TABLE t (`c`, `a`) SELECT ...
     */
    @Override
    public String visit(AEInsert node) throws ErrorException {
        StringBuilder stmt = new StringBuilder("INSERT INTO TABLE ");
        m_processingInsertTable = true;
        AETable table = node.getTable();
        stmt.append(table.acceptVisitor(this));
        // Recorded after the target table is visited so the VALUES step can check each target
        // column's type.
        m_dmlTargetTableMetadata = table;
        String string;
        AEValueExprList columnList = node.getInsertColumns();
        // Only plain column references count. Other list entries are skipped, so they take no
        // position in the map.
        if (0 != columnList.getNumChildren()) {
            ArrayList<Integer> columnRefList = new ArrayList<Integer>();
            ArrayList<String> columnNames = new ArrayList<String>();
            Iterator<IAENode> iter = columnList.getChildItr();
            while (iter.hasNext()) {
                AEValueExpr column = (AEValueExpr) iter.next();
                if (column instanceof AEColumnReference) {
                    AEColumnReference cRef = (AEColumnReference) column;
                    columnRefList.add(cRef.getColumnNum());
                    columnNames.add('`' + cRef.getName() + '`');
                }
            }
            // we record the matching between the column def and the input order.
            // so that insert value statement can set data at the right location.
            m_orderMap = new HashMap<Integer, Integer>();
            // For every table column i, indexOf gives its place in the user's list or -1 when it
            // was not named. This becomes the {0:1, 1:-1, 2:0} shape shown above.
            int order = table.getColumnCount();
            for (int i = 0; i < order; i++) {
                int k = i;
                int s = columnRefList.indexOf(i);
                m_orderMap.put(k, s);
            }
            // A VALUES source is reordered into table order by visit(AETableConstructor), so no
            // column list is written. Any other source keeps the user's list.
            if (!(node.getRelationalExpr() instanceof AETableConstructor)) {
                stmt.append(" (").append(String.join(", ", columnNames)).append(") ");
            }
        }
        // The table flag is cleared before the source is visited, so tables inside a SELECT source
        // get their aliases again.
        m_processingInsertTable = false;
        m_processingInsertExpression = true;
        string = node.getRelationalExpr().acceptVisitor(this);
        m_processingInsertExpression = false;
        stmt.append(string);
        return stmt.toString();
    }

    @Override
    public String visit(AEJoin node) throws ErrorException {
        // Entering a join puts the inner-join state in TRIGGER. Inside a subquery, the subquery
        // state becomes IGNORE, which lets comparisons in this nested join request the CROSS JOIN
        // form again.
        m_innerJoinState = JoinState.TRIGGER;
        if (!m_subqueryState.equals("NULL")) {
            m_subqueryState = "IGNORE";
        }

        StringBuilder joinStmt = new StringBuilder();

        // Operands are translated first, so nested joins finish and set their own type before this
        // join's type is stored for the condition.
        String left = node.getLeftOperand().acceptVisitor(this);
        String right = node.getRightOperand().acceptVisitor(this);
        m_currentJoinType = node.getJoinType();
        String condition = node.getJoinCondition().acceptVisitor(this);
        boolean isWrap = false;
        JoinNode theNode = null;
        // Add any join wrapper code necessary
        if (null != m_joinsForSyntheticProjection) {
            // A join found in the synthetic-projection list is wrapped in that node's prefix and
            // suffix text, which expose its predicate columns.
            for (JoinNode jn : m_joinsForSyntheticProjection) {
                if (jn.getChild() == node) {
                    isWrap = true;
                    theNode = jn;
                    joinStmt.append(jn.getWrapperPrefix());
                    break;
                }
            }
        }

        switch (m_currentJoinType) {
        case INNER_JOIN:
            // When a comparison asked for it, the inner join becomes A CROSS JOIN B WHERE ( cond
            // ), and the enclosing AESelect appends its filter with AND.
            if (m_launchExtraWhereClause) {
                m_innerJoinState = JoinState.IGNORE;
                joinStmt.append(left).append(" CROSS JOIN ").append(right).append(" WHERE ( ").append(condition).append(" )").toString();
            } else {
                m_innerJoinState = JoinState.IGNORE;
                joinStmt.append(left).append(" JOIN ").append(right).append(" ON ( ").append(condition).append(" )").toString();
            }
            break;
        case LEFT_OUTER_JOIN:
            m_innerJoinState = JoinState.IGNORE;
            String leftOuterJoin = " LEFT JOIN ";
            // Servers that do not accept the short form get LEFT/RIGHT/FULL OUTER JOIN. The others
            // get LEFT/RIGHT/FULL JOIN. Every branch sets the inner-join state to IGNORE once the
            // text is built.
            boolean supportsDefaultOuterJoin = m_serverVersionUtils.hqlSupportsDefaultOuterJoin(m_serverVersion);
            if (!supportsDefaultOuterJoin) {
                leftOuterJoin = " LEFT OUTER JOIN ";
            }
            joinStmt.append(left).append(leftOuterJoin).append(right).append(" ON ( ").append(condition).append(" )").toString();
            break;
        case RIGHT_OUTER_JOIN:
            m_innerJoinState = JoinState.IGNORE;
            String rightOuterJoin = " RIGHT JOIN ";
            supportsDefaultOuterJoin = m_serverVersionUtils.hqlSupportsDefaultOuterJoin(m_serverVersion);
            if (!supportsDefaultOuterJoin) {
                rightOuterJoin = " RIGHT OUTER JOIN ";
            }
            joinStmt.append(left).append(rightOuterJoin).append(right).append(" ON ( ").append(condition).append(" )").toString();
            break;
        default:
            String fullOuterJoin = " FULL JOIN ";
            supportsDefaultOuterJoin = m_serverVersionUtils.hqlSupportsDefaultOuterJoin(m_serverVersion);
            if (!supportsDefaultOuterJoin) {
                fullOuterJoin = " FULL OUTER JOIN ";
            }
            m_innerJoinState = JoinState.IGNORE;
            joinStmt.append(left).append(fullOuterJoin).append(right).append(" ON ( ").append(condition).append(" )").toString();
            break;
        }
        if (isWrap) {
            joinStmt.append(theNode.getWrapperSuffix());
        }
        return joinStmt.toString();
    }

    @Override
    public String visit(AELikePredicate node) throws ErrorException {
        String leftOperand;
        String rightOperand = null;
        // A literal escape character of exactly one character is allowed. Anything else raises
        // 42000.
        if (node.hasEscapeChar()) {
            AEValueExpr escapeCharOp = node.getEscapeChar();
            if (!(escapeCharOp instanceof AELiteral)) {
                throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_TRANSLATION_ERR.name(),
                        new String[] { "42000", "Syntax error or access violation", "Invalid escape character. Only one character string literals are supported" });
            } else if (((AELiteral) escapeCharOp).getStringValue().length() != 1) {
                throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_TRANSLATION_ERR.name(),
                        new String[] { "42000", "Syntax error or access violation", "Invalid escape character. Only one character string literals are supported" });
            } else {
                char escapeChar = ((AELiteral) escapeCharOp).getStringValue().charAt(0);
                boolean escapeCharIsNotBackslash = escapeChar != '\\';
                // With a literal pattern, a non-backslash escape is rewritten to backslash. Then
                // quotes are escaped without doubling backslashes, so backslash escapes stay
                // active in LIKE. For escape '!' the pattern 50!% becomes '50\%'.
                if (node.getRightOperand() instanceof AELiteral) {
                    String value = ((AELiteral) node.getRightOperand()).getStringValue();
                    if (escapeCharIsNotBackslash) {
                        value = replaceEscapeChar(value, escapeChar);
                    }
                    rightOperand = "'" + escapeStringLiteral(value, false) + "'";
                }
            }
        }

        leftOperand = node.getLeftOperand().acceptVisitor(this);
        // A pattern that is not a literal, or has no escape clause, is visited normally. In that
        // case any escape clause is left out of the output.
        if (null == rightOperand) {
            rightOperand = node.getRightOperand().acceptVisitor(this);
        }
        return leftOperand + " LIKE " + rightOperand;
    }

    @Override
    public String visit(AELiteral node) throws ErrorException {
        String literal = "";
        SelectNode newNode = null;
        switch (node.getLiteralType()) {
        // Strings are quoted with backslashes doubled and quotes escaped, so it's becomes 'it\'s'.
        // Numbers are written as given, and dates and timestamps become CASTs of quoted text. Each
        // literal except DATATYPE is recorded as a LITERAL entry.
        case CHARSTR:
            literal = "'" + escapeStringLiteral(node.getStringValue(), true) + "'";
            newNode = new SelectNode(SelectType.LITERAL, literal, literal, null, node.getColumn());
            saveFullColumnRef(newNode);
            return literal;
        case DECIMAL:
        case APPROXNUM:
        case SINT:
        case USINT:
            literal = node.getStringValue();
            newNode = new SelectNode(SelectType.LITERAL, literal, literal, null, node.getColumn());
            saveFullColumnRef(newNode);
            return node.getStringValue();
        case DATE:
            literal = "CAST('" + node.getStringValue() + "' AS DATE)";
            newNode = new SelectNode(SelectType.LITERAL, literal, literal, null, node.getColumn());
            saveFullColumnRef(newNode);
            return literal;
        case TIMESTAMP:
            literal = "CAST('" + node.getStringValue() + "' AS TIMESTAMP)";
            newNode = new SelectNode(SelectType.LITERAL, literal, literal, null, node.getColumn());
            saveFullColumnRef(newNode);
            return literal;
        // A DATATYPE literal gives empty text.
        case DATATYPE:
            return "";
        case NULL:
            literal = "NULL";
            newNode = new SelectNode(SelectType.LITERAL, literal, literal, null, node.getColumn());
            saveFullColumnRef(newNode);
            return literal;
        }

        // Reached only for a literal type without a case above. It raises 42000 naming that type.
        throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_TRANSLATION_ERR.name(), new String[] { "42000",
                "Syntax error or access violation", "Literal type not supported: " + node.getLiteralType().name() });
    }

    /**
     * Gives (left * right), with the same binary-flag save and restore and the same CALCULATE
     * entry as the other arithmetic visits.
     */
    @Override
    public String visit(AEMultiply node) throws ErrorException {
        StringBuilder bldr = new StringBuilder();
        boolean isBinaryValueCall = m_processingBinaryValue;
        m_processingBinaryValue = true;
        bldr.append("(");
        bldr.append(node.getLeftOperand().acceptVisitor(this));
        bldr.append(" * ");
        bldr.append(node.getRightOperand().acceptVisitor(this));
        bldr.append(")");
        SelectNode multiplyNode = new SelectNode(SelectType.CALCULATE, bldr.toString(), bldr.toString(), null, node.getColumn());
        saveFullColumnRef(multiplyNode);
        m_processingBinaryValue = isBinaryValueCall;
        return bldr.toString();
    }

    /**
     * Wraps the operand as (NOT x).
     */
    @Override
    public String visit(AENot node) throws ErrorException {
        StringBuilder query = new StringBuilder().append("(NOT ").append(node.getOperand().acceptVisitor(this)).append(")");
        return query.toString();
    }

    /**
     * Wraps the operand, normally a subquery, as (EXISTS x).
     */
    @Override
    public String visit(AEExistsPredicate node) throws ErrorException {
        StringBuilder bldr = new StringBuilder();
        bldr.append("(EXISTS ");
        bldr.append(node.getOperand().acceptVisitor(this));
        bldr.append(")");
        return bldr.toString();
    }

    /**
     * In a select list a bare NULL is written as CAST(NULL AS STRING). Elsewhere it is plain NULL.
     */
    @Override
    public String visit(AENull aen) throws ErrorException {
        if (m_processingSelectList) {
            return "CAST(NULL AS STRING)";
        } else {
            return "NULL";
        }

    }

    /**
     * Gives (x IS NULL).
     */
    @Override
    public String visit(AENullPredicate node) throws ErrorException {
        StringBuilder bldr = new StringBuilder();
        bldr.append("(").append(node.getOperand().acceptVisitor(this));
        bldr.append(" IS NULL)");
        return bldr.toString();
    }

    /**
     * Gives -(x). The recorded GNEGATE entry holds placeholder text as its subquery name.
     * orderByColumnTypeAnalysis replaces that with the positional _cN column when building the
     * outer select.
     */
    @Override
    public String visit(AENegate node) throws ErrorException {
        // visit children
        m_processingNegateFn = true;
        String neg = visitChildren(node);
        String tempResultQuery = "-(" + neg + ")";
        m_processingNegateFn = false;
        SelectNode negateNode = new SelectNode(SelectType.GNEGATE, "GNEGATE TEMP RESULT", tempResultQuery, null, node.getColumn());
        saveFullColumnRef(negateNode);
        return tempResultQuery;
    }

    /**
     * Same layout as visit(AEAnd), with " OR ".
     */
    @Override
    public String visit(AEOr node) throws ErrorException {
        // cases for or statement inside an join
        // SELECT t1.`168`,t1.`193` FROM `INVENTORY_FACT` t1 LEFT JOIN `WEEK_CAT_SUBCAT_CUST_LOOKUP` t2 ON ( t1.`306` = t2.`306` AND t2.`323` = t1.`225` AND
        // ((t2.`323`=t1.`169`) OR (t2.`323`=t1.`171`)) ) GROUP BY t1.`168`,t1.`193`;
        m_containORoperatorInJoin = true;
        StringBuilder bldr = new StringBuilder();
        bldr.append("( ");
        Iterator<IAENode> iter = node.getChildItr();
        bldr.append(iter.next().acceptVisitor(this));
        bldr.append(" OR ");
        while (iter.hasNext()) {
            bldr.append(iter.next().acceptVisitor(this));
        }
        bldr.append(" )");
        return bldr.toString();
    }

    @Override
    public String visit(AEProject node) throws ErrorException {
        // An INSERT source is not reached through visit(AEQuery), so the alias map and synthetic
        // joins are built here from this projection.
        if (m_processingInsertExpression) {
            TableAliasGenerator generator = new TableAliasGenerator(node);
            m_generatedTableAlias = generator.getGeneratedTableAlias();
            ChildJoinPredicateAnalyzer analyzer = new ChildJoinPredicateAnalyzer(node, m_generatedTableAlias, m_serverVersionUtils, m_serverVersion, m_settings);
            m_joinsForSyntheticProjection = analyzer.getSyntheticJoinProjections();
        }
        StringBuilder projectionBldr;
        Iterator<IAENode> iter;
        String query;
        IAENode operand;
        StringBuilder selectList;
        projectionBldr = new StringBuilder("SELECT ");
        // DISTINCT is taken and cleared before the operand is visited, so projections nested in
        // the FROM text do not repeat it.
        if (m_hasDistinct) {
            projectionBldr.append("DISTINCT ");
            m_hasDistinct = false;
        }
        // visit operand of AEProject
        iter = node.getChildItr();
        operand = iter.next();
        // The FROM side is translated before the select list. Table aliases and join state it sets
        // are then in place when select-list columns are resolved.
        String operandQuery = operand.acceptVisitor(this);

        SelectListAnalyzer checker = new SelectListAnalyzer(node);
        // visit select list of AEProject
        m_processingSelectList = true;
        IAENode elements = iter.next();
        String selectListQuery = elements.acceptVisitor(this);
        m_processingSelectList = false;
        m_canReplaceListWithStar = checker.canReplaceListWithStar();
        // The list becomes * only when the analyzer allows it, no DISTINCT is pending, no
        // synthetic joins exist, and no order-by subquery is being built.
        if (!m_hasDistinct && m_canReplaceListWithStar && null == m_joinsForSyntheticProjection && !m_isBuildSubQueryForOrderBy) {
            selectListQuery = "*";
        }
        selectList = projectionBldr.append(selectListQuery);
        query = selectList.append(" FROM ").append(operandQuery).toString();
        return query;
    }

    /**
     * A proxy column stands for the aggregate at its column number in the resolved scope. That
     * aggregate expression is translated in its place. Without an aggregate the result is empty
     * text.
     */
    @Override
    public String visit(AEProxyColumn proxy) throws ErrorException {
        if (proxy.getResolvedQueryScope().hasAggregate()) {
            AEValueExprList aggrList = proxy.getResolvedQueryScope().getAggregateList();
            AEValueExpr aggrExpr = (AEValueExpr) aggrList.getChild(proxy.getColumnNumber());
            return aggrExpr.acceptVisitor(this);
        }
        return "";
    }

    @Override
    public String visit(AEParameter node) throws ErrorException {
        ParameterInputValue input = null;
        // Parameter indexes are 1-based, so index 1 reads list entry 0. In a batch INSERT's values
        // the current row context is used; otherwise m_params is used.
        if (m_batchMode && m_processingInsertValue && m_processingInsertExpression) {
            input = (ParameterInputValue) m_currentContext.getInputs().get(node.getIndex() - 1);
        } else {
            input = (ParameterInputValue) m_params.getInputs().get((int) node.getIndex() - 1);
        }
        DataWrapper dw = null;
        try {
            // A pushed parameter is read from the executor's first parameter set rather than from
            // the input value.
            if (input.isPushed()) {
                // Pushed parameters are read from the first parameter set.
                dw = m_executor.getPushedParam(1, node.getIndex()).getData();
            } else {
                dw = input.getData();
            }

            // A null value follows the same rule as visit(AENull): it is cast to STRING in a
            // select list and is plain NULL elsewhere.
            if (dw.isNull()) {
                if (m_processingSelectList) {
                    return "CAST(NULL AS STRING)";
                } else {
                    return "NULL";
                }
            }

            String literal;

            // Numeric types are written unquoted, and booleans as true or false. Character and
            // binary types are quoted with backslashes doubled and quotes escaped.
            switch (dw.getType()) {
            case Types.BIT:
            case Types.BOOLEAN:
                return String.valueOf(dw.getBoolean());
            case Types.TINYINT:
                return String.valueOf(dw.getTinyInt());
            case Types.SMALLINT:
                return String.valueOf(dw.getSmallInt());
            case Types.INTEGER:
                return String.valueOf(dw.getInteger());
            case Types.BIGINT:
                return dw.getBigInt().toString();

            case Types.FLOAT:
                return String.valueOf(dw.getFloat());
            case Types.REAL:
                return String.valueOf(dw.getReal());
            case Types.DOUBLE:
                return String.valueOf(dw.getDouble());

            case Types.NUMERIC:
                return dw.getNumeric().toString();
            case Types.DECIMAL:
                return dw.getDecimal().toString();

            case Types.CHAR:
            case -8: // wide char
                return '\'' + escapeStringLiteral(dw.getChar(), true) + '\'';
            case Types.VARCHAR:
            case Types.NVARCHAR:
                return '\'' + escapeStringLiteral(dw.getVarChar(), true) + '\'';
            case Types.LONGVARCHAR:
            case -10: // wide long varchar
                return '\'' + escapeStringLiteral(dw.getLongVarChar(), true) + '\'';

            // Binary values are turned into a String with the platform default charset before
            // quoting.
            case Types.BINARY:
                return '\'' + escapeStringLiteral(new String(dw.getBinary()), true) + '\'';
            case Types.VARBINARY:
                return '\'' + escapeStringLiteral(new String(dw.getVarBinary()), true) + '\'';
            case Types.LONGVARBINARY:
                return '\'' + escapeStringLiteral(new String(dw.getLongVarBinary()), true) + '\'';

            case Types.DATE:
                // Dates are cast from a quoted string, like the timestamp case.
                return "CAST('" + dw.getDate().toString() + "' AS DATE)";
            // Timestamps are cast from the value's toString text. This is the only case that
            // leaves the switch and returns through literal.
            case Types.TIMESTAMP:
                String parameterTimeStamp = dw.getTimestamp().toString();
                literal = "CAST( '" + parameterTimeStamp + "' AS TIMESTAMP)";
                break;
            case Types.TIME:
            case -11: // GUID
                throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.HIVE_TRANSLATION_ERR_PARAMETER_DATATYPE_NOT_SUPPORTED.name(), new String[] { "42000",
                                "Syntax error or access violation", "Parameter type not supported" });
            // interval types
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
                throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.HIVE_TRANSLATION_ERR_PARAMETER_DATATYPE_NOT_SUPPORTED.name(), new String[] { "42000",
                                "Syntax error or access violation", "Interval types are not supported" });
            default:
                throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                        HiveJDBCMessageKey.HIVE_TRANSLATION_ERR_PARAMETER_DATATYPE_NOT_SUPPORTED.name(), new String[] { "HY000", "General error",
                                "Unexpected datatype returned from parameter" });
            }
            return literal;
        } catch (Exception e) {
            throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(
                    HiveJDBCMessageKey.HIVE_TRANSLATION_ERR_PARAMETER_DATATYPE_NOT_SUPPORTED.name(), new String[] { "HY000", "General error",
                            "Unexpected error accessing parameter data" }, e);
        }
    }

    /**
     * Builds the alias map and synthetic-join list for the whole statement. Then the children's
     * text is concatenated, and every later visit depends on these two fields.
     */
    @Override
    public String visit(AEQuery node) throws ErrorException {
        // We are entering into new scope.
        TableAliasGenerator generator = new TableAliasGenerator(node);
        m_generatedTableAlias = generator.getGeneratedTableAlias();
        // analyze projection
        ChildJoinPredicateAnalyzer analyzer = new ChildJoinPredicateAnalyzer(node, m_generatedTableAlias, m_serverVersionUtils, m_serverVersion, m_settings);
        m_joinsForSyntheticProjection = analyzer.getSyntheticJoinProjections();

        return visitChildren(node);
    }

    @Override
    public String visit(AERename node) throws ErrorException {
        String base = null;
        m_processingRename = true;
        base = node.getOperand().acceptVisitor(this);
        String converted = node.getName();
        // An EXPR_ followed only by digits name (checked case-insensitively, so expr_12 counts but
        // EXPR_3a does not) is dropped and the bare expression returned. This happens only when
        // automatic rename is off, no order-by context is active, and the rename is not directly
        // in a subquery's projection.
        if ((null != m_settings && !m_settings.m_automaticColumnRename  && !m_processingOrderBySubquery && !m_processingOrderBySelectList
                && !m_processingOrderByFromClause && !m_processingOrderBySortList && !m_processingOrderByList && !(node.getParent().getParent().getParent() instanceof AESubQuery))
                &&
                (converted.toUpperCase().startsWith(EXPR_COL_NAME) && converted.substring(EXPR_COL_NAME.length()).matches("^\\d+$")     )) {
            return base;
        } else {
        	String quotedString;
        	// Probing with a blank label shows whether the server quotes aliases on both sides.
        	// Base text already containing a quoted alias is not aliased a second time.
        	if (m_serverVersionUtils.supportsBackTickedAliases(m_serverVersion, " ").equals("` `")) {
        		quotedString = "` `";
        	} else {
        		quotedString = "` ";
        	}
            if (!(base.contains(quotedString))) {
                base = base + " " + m_serverVersionUtils.supportsBackTickedAliases(m_serverVersion, node.getLabel());
            }
            m_processingRename = false;
            // A RENAME entry is recorded unless the entry already at this position names the same
            // alias.
            if ((null == m_columnFullNameRef.get(m_currentColumnNumber))
                    || (null != m_columnFullNameRef.get(m_currentColumnNumber) && !(m_columnFullNameRef
                            .get(m_currentColumnNumber).getSubqueryColumnName().contains(m_serverVersionUtils.supportsBackTickedAliases(m_serverVersion, node.getLabel()))))) {
                SelectNode newNode = new SelectNode(SelectType.RENAME, m_serverVersionUtils.supportsBackTickedAliases(m_serverVersion, node.getLabel()),
                        m_serverVersionUtils.supportsBackTickedAliases(m_serverVersion, node.getLabel()), null, node.getColumn());
                saveFullColumnRef(newNode);
            }
            return base;
        }
    }

    /**
     * Gives (CASE WHEN ... THEN ... [ELSE ...] END). The when clauses go through
     * visit(AENodeList), which joins them with single spaces.
     */
    @Override
    public String visit(AESearchedCase node) throws ErrorException {
        final String CASE = "CASE ";
        StringBuilder bldr = new StringBuilder();

        bldr.append("(" + CASE);
        bldr.append(visit(node.getWhenClauseList()));
        AEValueExpr elseOp = node.getElseClause();
        if (null != elseOp) {
            bldr.append(" ELSE ").append(elseOp.acceptVisitor(this));
        }

        bldr.append(" END)");
        SelectNode caseNode = new SelectNode(SelectType.SEARCH, bldr.toString(), bldr.toString(), null, node.getColumn());
        saveFullColumnRef(caseNode);
        return bldr.toString();
    }

    /**
     * The ELSE part is always written, so an else operand must exist. Each simple when clause
     * supplies its own leading " WHEN ".
     */
    @Override
    public String visit(AESimpleCase node) throws ErrorException {
        final String CASE = "CASE ";
        StringBuilder bldr = new StringBuilder();

        bldr.append("(" + CASE);
        bldr.append(node.getCaseOperand().acceptVisitor(this));
        bldr.append(visit(node.getWhenClauseList()));
        AEValueExpr elseOp = node.getElseOperand();
        bldr.append(" ELSE ").append(elseOp.acceptVisitor(this));

        bldr.append(" END)");
        return bldr.toString();
    }

    /**
     * Gives " WHEN x THEN y" with a leading space, so it can follow the case operand directly.
     */
    @Override
    public String visit(AESimpleWhenClause node) throws ErrorException {
        String whenExpr = node.getWhenExpression().acceptVisitor(this);
        String thenExpr = node.getThenExpression().acceptVisitor(this);

        return " WHEN " + whenExpr + " THEN " + thenExpr;
    }

    /**
     * Gives "WHEN cond THEN value". The SEARCH entry has no column metadata, so identity lookups
     * by column never match it.
     */
    @Override
    public String visit(AESearchedWhenClause node) throws ErrorException {
        StringBuilder bldr = new StringBuilder();
        String whenExpr = node.getWhenCondition().acceptVisitor(this);
        String thenExpr = node.getThenExpression().acceptVisitor(this);
        bldr.append("WHEN ").append(whenExpr);
        bldr.append(" THEN ").append(thenExpr);
        SelectNode whenNode = new SelectNode(SelectType.SEARCH, bldr.toString(), bldr.toString(), null, null);
        saveFullColumnRef(whenNode);
        return bldr.toString();
    }

    /**
     * The translator gets this visitor for its arguments. The scalar flag is saved and restored
     * around it, so entries from arguments are not recorded and only the whole function call is.
     */
    @Override
    public String visit(AEScalarFn node) throws ErrorException {
        boolean isScalarCall = m_processingScalarFn;
        m_processingScalarFn = true;
        String fn = new ScalarFunctionTranslator(this, ScalarFunctionTranslator.SERVER_TYPE.HIVE, m_serverVersionUtils, m_serverVersion).translateScalarFunction(node);
        m_processingScalarFn = isScalarCall;
        SelectNode newNode = new SelectNode(SelectType.RENAME, fn, fn, null, node.getColumn());
        saveFullColumnRef(newNode);
        return fn;
    }

    @Override
    public String visit(AESelect node) throws ErrorException {
        StringBuilder selectBuilder = new StringBuilder();
        Iterator<IAENode> iter = node.getChildItr();
        String rel = iter.next().acceptVisitor(this);
        // When the inner join below already wrote WHERE, this filter is added as AND ( ... ), or
        // as HAVING over an aggregate. The flag is then cleared so outer selects start their own
        // WHERE.
        if (m_launchExtraWhereClause) {
            selectBuilder.append(rel);
            if (node.getOperand() instanceof AEAggregate) {
                selectBuilder.append(" HAVING ").append(iter.next().acceptVisitor(this));
            } else {
                selectBuilder.append(" AND ( ").append(iter.next().acceptVisitor(this)).append(" )");
            }
            m_launchExtraWhereClause = false;
        } else {
            // An aggregate operand means the filter is on grouped rows, so HAVING is used instead
            // of WHERE.
            selectBuilder.append(rel).append(((node.getOperand() instanceof AEAggregate) ? " HAVING " : " WHERE ")).append(iter.next().acceptVisitor(this));
        }
        return selectBuilder.toString();
    }

    /**
     * Set clauses are separated by commas. While the column-selection flag is set, every column on
     * either side of = is written as a bare `name`, for example `a` = `b`.
     */
    @Override
    public String visit(AESetClauseList node) throws ErrorException {
        StringBuilder setList = new StringBuilder();
        Iterator<IAENode> itr = node.getChildItr();
        m_processingUpdateColumnSelection = true;
        boolean flag = true;
        while (itr.hasNext()) {
            if (!flag) {
                setList.append(",");
            } else {
                flag = false;
            }
            setList.append(((AESetClause) itr.next()).acceptVisitor(this));
        }
        m_processingUpdateColumnSelection = false;
        return setList.toString();
    }

    /**
     * Gives left = right for one UPDATE assignment.
     */
    @Override
    public String visit(AESetClause node) throws ErrorException {
        StringBuilder querySncpt = new StringBuilder();
        querySncpt.append(node.getLeftOperand().acceptVisitor(this));
        querySncpt.append(" = ");
        querySncpt.append(node.getRightOperand().acceptVisitor(this));
        return querySncpt.toString();
    }

    @Override
    public String visit(AESort node) throws ErrorException {
    	// DISTINCT is captured first because visitProject consumes m_hasDistinct.
    	// subqueryBuildHelperVersion13 needs the original value.
    	boolean isDistinct = false;
    	if (m_hasDistinct) {
    		isDistinct = true;
    	}
    	// This reads m_settings, so the translator must have been built with settings.
    	OrderBySubqueryAnalyzer subqueryAnalyzer = new OrderBySubqueryAnalyzer(node, m_serverVersionUtils, m_serverVersion, m_settings.m_supportsDefaultOrderBy);
        m_processingSortNode = true;
        StringBuilder queryBuilder = new StringBuilder();
        AEProject project = (AEProject) node.getOperand();
        // When an AETop above is rebuilding its child inside an order-by subquery, the projection
        // is visited plainly. Otherwise visitProject records the select-list entries an outer
        // select may need.
        if (m_isBuildSubQueryForOrderByFromAETop || m_isBuildSubQueryForOrderByFromAESort) {
            queryBuilder.append(project.acceptVisitor(this));
            m_isBuildSubQueryForOrderByFromAETop = false;
        } else {
        	m_isBuildSubQueryForOrderBy = subqueryAnalyzer.isBuildOrderBySubqueryFromAESort();
        	queryBuilder.append(visitProject(project, node.getColumnCount()));
        }
        queryBuilder.append(" ORDER BY ");
        boolean isFirstItem = true;
        m_processingOrderByList = true;
        // Sort items point into the projection list by column number. Renamed columns are ordered
        // by their alias. Other expressions are translated again while the order-by-list flag
        // stops them from being recorded.
        for (AESortSpec item : node.getSortSpecs()) {
            if (isFirstItem) {
                isFirstItem = false;
            } else {
                queryBuilder.append(", ");
            }
            int columnIndex = item.getColumnNumber();
            AEValueExpr column = (AEValueExpr) project.getProjectionList().getChild(columnIndex);
            if (!(column instanceof AERename)) {
            	// Visit the column to get its definition with the table alias.
                queryBuilder.append(column.acceptVisitor(this));
            } else {
            	// Renamed columns are ordered by their name.
            	queryBuilder.append(m_serverVersionUtils.supportsBackTickedAliases(m_serverVersion, column.getName()));
            }
            queryBuilder.append(item.isAscending() ? " ASC" : " DESC");
        }
        m_processingOrderByList = false;
        // Wrapping needs the analyzer's approval and a list that was not collapsed to *. Inside a
        // query with subqueries, it also needs the subquery state to be non-NULL. When wrapping
        // happens, the text built above is discarded and rebuilt by the helper.
        boolean buildSubQueryOrderBy = subqueryAnalyzer.isBuildOrderBySubqueryFromAESort() && m_processingSortNode && !m_canReplaceListWithStar;
        m_isBuildSubQueryForOrderByFromAESort = buildSubQueryOrderBy;
        if (m_hasSubquery) {
            if (!m_subqueryState.equals("NULL") && buildSubQueryOrderBy) {
                StringBuilder result = null;
                m_processingOrderBySubquery = true;
                String subQueryStr = subqueryBuildHelperVersion13(node, isDistinct);
                result = new StringBuilder();
                m_processingOrderBySubquery = false;
                result.append(subQueryStr);
                return result.toString();
            } else {
                return queryBuilder.toString();
            }
        } else {
            if (buildSubQueryOrderBy) {
                StringBuilder result = null;
                m_processingOrderBySubquery = true;
                String subQueryStr = subqueryBuildHelperVersion13(node, isDistinct);
                result = new StringBuilder();
                m_processingOrderBySubquery = false;
                result.append(subQueryStr);
                return result.toString();
            } else {
                return queryBuilder.toString();
            }
        }
    }

    @Override
    public String visit(AESubtract node) throws ErrorException {
        StringBuilder bldr = new StringBuilder();
        boolean isBinaryValueCall = m_processingBinaryValue;
        m_processingBinaryValue = true;
        bldr.append("(");
        bldr.append(node.getLeftOperand().acceptVisitor(this));
        bldr.append(" - ");
        bldr.append(node.getRightOperand().acceptVisitor(this));
        bldr.append(")");
        SelectNode subNode = new SelectNode(SelectType.CALCULATE, bldr.toString(), bldr.toString(), null, node.getColumn());
        saveFullColumnRef(subNode);
        m_processingBinaryValue = isBinaryValueCall;
        return bldr.toString();
    }

    @Override
    public String visit(AESubQuery node) throws ErrorException {
        StringBuilder subquerySncpt = new StringBuilder(1000);

        // signal to Sort that we have a subquery to indicate that
        // the columns for the Sort need to be added to the SelectList.
        m_hasSubquery = true;
        // An outer request for CROSS JOIN ... WHERE is kept across the subquery.
        boolean launchExtraWhereClause = m_launchExtraWhereClause;
        // Inner-join state is set to IGNORE for the subquery's body, so comparisons inside it do
        // not switch an outer join to the CROSS JOIN form. It is set back to TRIGGER on exit.
        m_subqueryState = "TRIGGER";
        if (m_innerJoinState != JoinState.NULL) {
            m_innerJoinState = JoinState.IGNORE;
        }

        // A derived column list such as s(x, y) is applied by naming the first projected columns x
        // and y. Existing renames are renamed, and other expressions are wrapped in a new
        // AERename.
        if (node.hasDerivedColumnList()) {
            // Derived column list is translated into renames of the projected columns.
            AETreeWalker walker = new AETreeWalker(node);
            AEProject project = null;
            int columnCount = 0;
            // The walk stops at the first projection found. A sort seen on the way supplies the
            // column count, so extra sort-only columns are not renamed.
            while (walker.hasNext()) {
                IAENode child = walker.next();
                if (child instanceof AEProject) {
                    // Once you get to a Project node, replace the column names
                    project = (AEProject) child;
                    break;
                } else if (child instanceof AESort) {
                    columnCount = ((AESort) child).getColumnCount();
                }
            }

            // Just in case a bug where we are missing the Project node.
            if (null == project) {
                throw HiveJDBCCommonDriver.s_HiveMessages
                        .createGeneralException(HiveJDBCMessageKey.HIVE_TRANSLATION_ERR.name(), new String[] { "HY000", "General error", "AETree structure" });

            }

            AEValueExprList elements = project.getProjectionList();
            Iterator<IAENode> iter = elements.getChildItr();

            // The project node can have extra columns; a sort's column count limits them.
            int limit = 0;
            if (columnCount > 0) {
                limit = columnCount;
            } else {
                limit = elements.getNumChildren();
            }
            // The number of columns renamed must equal the subquery's declared column count. This
            // is checked only when assertions are enabled.
            assert limit == node.getColumnCount();
            for (int i = 0; i < limit; i++) {
                AEValueExpr expr = (AEValueExpr) iter.next();
                String colname = node.getColumn(i).getName();
                if (expr instanceof AERename) {
                    ((AERename) expr).setName(colname);
                } else {
                    elements.replaceNode(new AERename(colname, expr), i);
                }
            }
        }

        String operandstring = null;

        subquerySncpt.append("(");
        operandstring = node.getOperand().acceptVisitor(this);
        subquerySncpt.append(operandstring);
        subquerySncpt.append(")");
        // The correlation name is written as a quoted alias after the parentheses.
        if (node.hasCorrelationName()) {
            subquerySncpt.append(" ");
            subquerySncpt.append(m_serverVersionUtils.supportsBackTickedAliases(m_serverVersion, node.getTableName()));
        }
        // The outer statement's extra-WHERE request, saved on entry, is put back, so a join
        // condition translated inside does not change how the outer AESelect writes its filter.
        m_subqueryState = "NULL";
        m_launchExtraWhereClause = launchExtraWhereClause;
        if (m_innerJoinState == JoinState.IGNORE) {
            m_innerJoinState = JoinState.TRIGGER;
        }
        return subquerySncpt.toString();
    }

    @Override
    public String visit(AETableConstructor node) throws ErrorException {
        StringBuilder insertQueryBuilder = new StringBuilder(" VALUES ");
        m_processingInsertValue = true;
        // use a list to generate the value sets from each round.
        m_insertValues = new ArrayList<ArrayList<String>>();
        // In batch mode every row constructor is visited once per parameter context, so two
        // contexts and one row give two VALUES tuples. Each visit adds one list to m_insertValues
        // through visit(AEValueExprList).
        if (m_batchMode) {
            Iterator<ExecutionContext> contextItr = m_batchparams.contextIterator();
            while (contextItr.hasNext()) {
                // for each row request
                m_currentContext = contextItr.next();
                Iterator<IAENode> itr = node.getChildItr();
                while (itr.hasNext()) {
                    itr.next().acceptVisitor(this);
                }
            }
        } else {
            Iterator<IAENode> itr = node.getChildItr();
            while (itr.hasNext()) {
                itr.next().acceptVisitor(this);
            }
        }
        // After process all simples. Start to set.
        boolean remap = null != m_orderMap ? true : false;
        // The rows are written only after all are gathered, so reordering can use the finished
        // value lists.
        boolean isFirst = true;
        for (ArrayList<String> valueList : m_insertValues) {
            if (isFirst) {
                insertQueryBuilder.append(" ( ");
                isFirst = false;
            } else {
                insertQueryBuilder.append(" , ( ");
            }
            boolean isFirstValue = true;
            // With a column map, each tuple has one slot per table column; without one, the row is
            // written as given.
            int limit = remap ? m_orderMap.size() : valueList.size();
            for (int i = 0; i < limit; i++) {
                if (isFirstValue) {
                    isFirstValue = false;
                } else {
                    insertQueryBuilder.append(" , ");
                }
                // With map {0:1, 1:-1, 2:0} and row ('x', 5) for list (c, a), table column 0 takes
                // 5, column 1 takes NULL, and column 2 takes 'x'. The tuple is written as ( 5 ,
                // NULL  , 'x' ).
                int idx = remap ? m_orderMap.get(i) : i;
                if (-1 != idx) {
                    // append values all together.
                    String value = valueList.get(idx);
                    // with hive / impala: booleans have to be just true or false
                    if (null != m_dmlTargetTableMetadata  && i < m_dmlTargetTableMetadata.getColumnCount() ) {
                        IColumn col = m_dmlTargetTableMetadata.getColumn(i);
                        switch(col.getTypeMetadata().getType()) {
                        // For example, a parameter value 1 or the literal 'yes' becomes TRUE, and
                        // 0 becomes FALSE.
                        case Types.BOOLEAN: {
                            // "0" and false become FALSE, NULL stays NULL, and any other value
                            // becomes TRUE.
                            if(value.equals("0") || value.equalsIgnoreCase("false")) {
                                value = "FALSE";
                            }
                            else if (!value.equalsIgnoreCase("NULL")) {
                                value = "TRUE";
                            }
                            break;
                        }
                        default:
                            break;
                        }
                    }
                    insertQueryBuilder.append(value);
                } else {
                    // append NULL in columns we don't have data for.
                    insertQueryBuilder.append(" NULL ");
                }
            }
            insertQueryBuilder.append(" ) ");
        }

        m_processingInsertValue = false;
        return insertQueryBuilder.toString();
    }

    @Override
    public String visit(AETable node) throws ErrorException {
        StringBuilder bldr = new StringBuilder();
        AEQTableName name = node.getBaseQTableName();
        // setup to use back ticks to quote identifiers so that can use any Impala identifier
        if (name.hasSchemaName()) {
            // Schema and table are each backquoted, for example `db`.`t`.
            bldr.append('`').append(name.getSchemaName()).append("`.");
        }
        bldr.append('`').append(name.getTableName()).append('`');
        // DML targets are written without an alias.
        if (m_processingInsertTable || m_processingDeleteTable || m_processingUpdateTable) {
            return bldr.toString();
        } else {
            // Other tables take their correlation name, or else a generated alias, written in the
            // server's quoted-alias form.
            if (node.hasCorrelationName()) {
                bldr.append(' ').append(m_serverVersionUtils.supportsBackTickedAliases(m_serverVersion, node.getCorrelationName()));
            } else if (m_generatedTableAlias.containsKey(node)) {
                // check to make sure we have a table alias for that base table
                bldr.append(' ').append(m_serverVersionUtils.supportsBackTickedAliases(m_serverVersion, m_generatedTableAlias.get(node)));
            }
        }
        return bldr.toString();
    }

    @Override
    public String visit(AETop node) throws ErrorException {
        if (node.isPercent()) {
        }
        // The first child is the limited query, the second the row count, and an optional third
        // the offset. LIMIT n or LIMIT offset,n is appended, for example LIMIT 20,10.
        StringBuilder limitBldr = new StringBuilder();

        Iterator<IAENode> iter = node.getChildItr();

        // First child is the input relational node
        limitBldr.append(iter.next().acceptVisitor(this));

        // Next node is the number of rows
        String numRows = iter.next().acceptVisitor(this);
        String offset = null;
        // Optional third node is offset
        if (iter.hasNext()) {
            offset = iter.next().acceptVisitor(this);
        }
        String topClause = null;
        if (null == offset) {
            topClause = "LIMIT " + numRows;
        } else {
            topClause = "LIMIT " + offset + "," + numRows;
        }
        limitBldr.append(" ").append(topClause);
        String orderBy = limitBldr.toString();
        // When the child AESort already built the order-by subquery, the LIMIT simply follows it
        // and the flag is cleared.
        if (m_isBuildSubQueryForOrderByFromAESort) {
        	m_isBuildSubQueryForOrderByFromAESort = false;
        	return orderBy;
        } else {
        	// The analyzer may still require wrapping. Wrapping also needs a sort node to have
        	// been processed and a list not collapsed to *. The helper then translates the child a
        	// second time under the set flag, and the child AESort takes its plain-projection
        	// branch.
        	OrderBySubqueryAnalyzer subqueryAnalyzer = new OrderBySubqueryAnalyzer(node, m_serverVersionUtils, m_serverVersion, m_settings.m_supportsDefaultOrderBy) ;
        	m_isBuildSubQueryForOrderByFromAETop = subqueryAnalyzer.isBuildOrderBySubqueryFromAESort();
        	if (m_isBuildSubQueryForOrderByFromAETop) {
                m_isBuildSubQueryForOrderBy = m_isBuildSubQueryForOrderByFromAETop;
            }
        	m_isBuildSubQueryForOrderByFromAETop = m_isBuildSubQueryForOrderByFromAETop && m_processingSortNode && !m_canReplaceListWithStar;
        	// As in visit(AESort), inside a query with subqueries the wrap happens only while the
        	// subquery state is not "NULL".
        	if (m_hasSubquery) {
    			if (!m_subqueryState.equals("NULL") && m_isBuildSubQueryForOrderByFromAETop) {
        			m_processingOrderBySubquery = true;
                    String subQueryStr = subqueryBuildHelperVersion12(node, topClause);
                    m_processingOrderBySubquery = false;
                    return subQueryStr;
                } else {
                	return orderBy;
                }
    		} else {
    			if (m_isBuildSubQueryForOrderByFromAETop) {
                    m_processingOrderBySubquery = true;
                    String subQueryStr = subqueryBuildHelperVersion12(node, topClause);
                    m_processingOrderBySubquery = false;
                    return subQueryStr;
                } else {
                	return orderBy;
                }
    		}
        }
    }

    /**
     * The update flag makes the table appear without an alias and columns use the correlation
     * name. A constant-true condition means no WHERE clause.
     */
    @Override
    public String visit(AEUpdate node) throws ErrorException {
        StringBuilder queryBuilder = new StringBuilder("UPDATE ");
        m_processingUpdateTable = true;
        queryBuilder.append(node.getTable().acceptVisitor(this));
        queryBuilder.append(" SET ");
        queryBuilder.append(node.getSetClauses().acceptVisitor(this));
        AEBooleanExpr whereClause = node.getUpdateCondition();
        if (!(whereClause instanceof AEBooleanTrue)) {
            queryBuilder.append(" WHERE ");
            queryBuilder.append(whereClause.acceptVisitor(this));
        }
        m_processingUpdateTable = false;
        return queryBuilder.toString();
    }

    /**
     * UNION ALL is written when the query asks for ALL or when the setting converts every UNION to
     * UNION ALL.
     */
    @Override
    public String visit(AEUnion node) throws ErrorException {
        String leftQuery = node.getLeftOperand().acceptVisitor(this);
        String rightQuery = node.getRightOperand().acceptVisitor(this);
        StringBuilder query = new StringBuilder();
        query.append(leftQuery);
        query.append(" ");
        if (node.isAllOptPresent() || m_settings.m_convertUnionToUnionAll) {
            query.append("UNION ALL");
        } else {
            query.append("UNION");
        }
        query.append(" ");
        query.append(rightQuery);

        return query.toString();
    }

    @Override
    public String visit(AEValueExprList node) throws ErrorException {
        StringBuilder selectListBldr = new StringBuilder();
        boolean isFirst = true;
        Iterator<IAENode> iter = node.getChildItr();
        // For INSERT VALUES, each value is translated and the row is added to m_insertValues, and
        // the returned text is empty. Otherwise items are joined with ", ".
        if (m_processingInsertValue && m_processingInsertExpression) {
            // If we are processing InsertValue and ValueList.Now process a value list in a
            // single round.
            ArrayList<String> valueList = new ArrayList<String>();
            // walk through the simple list.
            while (iter.hasNext()) {
                AEValueExpr simple = (AEValueExpr) iter.next();
                String value = simple.acceptVisitor(this);
                valueList.add(value);
            }
            // if we are processing insertValue statement. return value list for further process.
            m_insertValues.add(valueList);
        } else {
            while (iter.hasNext()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    selectListBldr.append(", ");
                }
                AEValueExpr valueExpr = (AEValueExpr) iter.next();
                selectListBldr.append(valueExpr.acceptVisitor(this));
            }
        }
        return selectListBldr.toString();
    }

    /**
     * Joins the children's text with single spaces. This is how the CASE when clauses are
     * separated.
     */
    @Override
    public String visit(AENodeList<? extends IAENode> node) throws ErrorException {
        StringBuilder bldr = new StringBuilder();
        Iterator<? extends IAENode> iter = node.getChildItr();
        if (iter.hasNext()) {
            bldr.append(iter.next().acceptVisitor(this));
            while (iter.hasNext()) {
                bldr.append(" ").append(iter.next().acceptVisitor(this));
            }
        }
        return bldr.toString();
    }

    /**
     * Any node type without an override above is rejected with 42000, naming the node.
     */
    @Override
    public String defaultVisit(IAENode node) throws ErrorException {
        throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_QUERY_EXE_ERR.name(), new String[] { "42000",
                "Syntax error or access violation", node.getLogString() + " is not supported" });
    }

    /**
     * Gives a synthetic column name or null. A predicate column gets one only when its nearest
     * join or select ancestor sits directly on this join. A column under an aggregate gets one
     * when the aggregate's operand is the join's parent, directly or through one AESelect.
     */
    protected String findJoinNodeReference(AEColumnReference node, IColumn c, JoinNode joinNode) {
        String simpleColumn;
        if (null != (node.getParent()) && (node.getParent() instanceof AEValueExprList) && (null != node.getParent().getParent())
                && (node.getParent().getParent() instanceof AEBooleanExpr)) {
            // If we are in a predicate, make sure it is the
            // child of this join node and not one of the nested ones.
            if (findNodeWithJoinRef(node, joinNode.getParent(), AEJoin.class)) {
                simpleColumn = getSyntheticColumnReferenceName(node, c, joinNode);
                if (null != simpleColumn) {
                    return simpleColumn;
                }
            } else if (findNodeWithJoinRef(node, joinNode.getParent(), AESelect.class)) {
                simpleColumn = getSyntheticColumnReferenceName(node, c, joinNode);
                if (null != simpleColumn) {
                    return simpleColumn;
                }
            }
        } else {
            // For a column nested in an expression, the expression directly inside the list is
            // located first, so its list and that list's parent can be tested for an aggregate.
            AEValueExpr listNode = findAEValueExpressionList(node);
            if ((null != listNode.getParent()) && (listNode.getParent() instanceof AEValueExprList) && (null != listNode.getParent().getParent()) && (listNode.getParent().getParent() instanceof AEAggregate)) {
                // The column belongs to an aggregate; check whether the aggregate sits directly on this join.
                AEAggregate relationalN = (AEAggregate) listNode.getParent().getParent();
                // When the aggregate's operand is not directly this join's parent, a match is
                // still allowed if a single AESelect lies between them.
                if ((null == node.getParent().getParent()) || (!(relationalN.getOperand() instanceof AEJoin || (relationalN.getOperand() instanceof AESelect))
                        || relationalN.getOperand() != joinNode.getParent())) {
                    String columnRef = null;
                    if ((null != relationalN.getOperand()) && (relationalN.getOperand() instanceof AESelect) && (null != ((AESelect) relationalN.getOperand()).getOperand())
                            && (((AESelect) relationalN.getOperand()).getOperand() == joinNode.getParent())) {
                        columnRef = getSyntheticColumnReferenceName(node, c, joinNode);
                        if (null != columnRef) {
                            return columnRef;
                        }
                    }
                } else {
                    // We hit an aggregate directly over the join.
                    String columnRef = null;
                    columnRef = getSyntheticColumnReferenceName(node, c, joinNode);
                    if (null != columnRef) {
                        return columnRef;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Look for the source node independent of UnaryRelationNodes. Break at boolean expressions because those can only be inside joins.
     *
     * @param node
     *            The reference column node.
     * @param jn
     *            The AE join node to find.
     * @param forSelect
     *            The relational node type to look for, a join or a select.
     * @return true if we find the node. false otherwise.
     */
    protected boolean findNodeWithJoinRef(AEColumnReference node, AEJoin jn, Class<? extends AERelationalExpr> forSelect) {
        IAENode nodeChild;
        AERelationalExpr relationalN;
        nodeChild = node.getParent();
        // Only a column directly inside an AEValueExprList is considered. Boolean ancestors are
        // passed over, and the first ancestor of the requested type decides the result. Any other
        // relational ancestor reached first gives false.
        if (!(nodeChild instanceof AEValueExprList)) {
            return false;
        }
        nodeChild = nodeChild.getParent();
        for (; (null != nodeChild); nodeChild = nodeChild.getParent()) {
            if (forSelect.isInstance(nodeChild)) {
                if (forSelect.equals(AEJoin.class)) {
                    return (nodeChild == jn);
                } else {
                    relationalN = (AERelationalExpr) forSelect.cast(nodeChild);
                    return (((AEUnaryRelationalExpr) relationalN).getOperand() == jn);
                }
            } else if (nodeChild instanceof AEBooleanExpr) {
                continue;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Matches by base column identity. On success the name is recorded as a NORMAL select entry
     * and returned; without a match it gives null.
     */
    protected String getSyntheticColumnReferenceName(AEColumnReference node, IColumn c, JoinNode joinNode) {
        for (JoinColumnNode joinColumnNode : joinNode.getPredicateColumns()) {
            if (joinColumnNode.getColumn() == c) {
                saveFullColumnRef(new SelectNode(SelectType.NORMAL, joinColumnNode.getColumnReferenceName(), joinColumnNode.getColumnReferenceName(), node, node.getColumn()));
                return joinColumnNode.getColumnReferenceName();
            }
        }
        return null;
    }

    /**
     * Qualifies a column as `alias`.`col`, or reuses a name already recorded for the same column.
     * It may also add a concatenated alias such as `t1a` for correlation t1 and column a, which an
     * order-by wrapper can refer to.
     */
    private String buildQualifiedColumnName(AEColumnReference node, String baseTableName) {
        boolean isSelectList = false;
        String tableName2 = null;
        String baseTableName2 = node.getNamedRelationalExpr().getCorrelationName();
        IColumn c2 = node.getNamedRelationalExpr().getBaseColumn(node.getColumnNum());
        StringBuilder bldr = new StringBuilder();
        // The concatenated alias applies only to columns of the sorted projection or its operand,
        // and only when no rename, scalar, negate, aggregate or arithmetic is being translated.
        if (null != m_selectConcatColumnRef && !m_processingRename && !m_processingScalarFn && !m_processingNegateFn && !m_processingGeneralAggrFn && !m_processingBinaryValue) {
            Iterator<IColumn> iter2 = m_selectConcatColumnRef.iterator();
            while (iter2.hasNext()) {
                if (iter2.next() == node.getColumn()) {
                    isSelectList = true;
                    break;
                }
            }
            if (isSelectList && (null != baseTableName2 && baseTableName2.length() > 0)) {
                tableName2 = "`" + baseTableName2 + c2.getName() + "`";
            } else if (isSelectList) {
                tableName2 = "`" + baseTableName + c2.getName() + "`";
            }
        }
        String tableName = null;
        // A recorded name is reused unless a subquery order-by is being built. Inside a function,
        // negation, aggregate or rename it is reused only when an order-by select list is built in
        // a query with subqueries.
        if (null != m_columnFullNameRefPersisting && !m_processingOrderBySubquery
                && !(
                    (m_processingScalarFn || m_processingNegateFn ||
                    m_processingGeneralAggrFn || m_processingRename )
                    && !(m_hasSubquery && m_processingOrderBySelectList)
                )) {
            Iterator<SelectNode> iter = m_columnFullNameRefPersisting.iterator();
            while (iter.hasNext()) {
                SelectNode theNode = iter.next();
                if (null != theNode) {
                    if (node.getColumn() == theNode.getOriginalColumnMetadata()) {
                        tableName = theNode.getSubqueryColumnName();
                        break;
                    }
                }
            }
        }
        String inputName = null;
        // In the ORDER BY list of a wrapped query, the concatenated alias alone is returned,
        // because the outer select exposes it under that name.
        if (null != tableName2 && m_processingOrderBySortList && !m_processingOrderByFromClause && !m_processingSelectList && !m_processingOrderBySelectList) {
            inputName = tableName2;
            bldr.append(" " + inputName + " ");
            return bldr.toString();
        }
        // A reused name equal to the concatenated alias is written bare. Otherwise it is qualified
        // by the current table alias.
        if (null != tableName) {
            if (tableName.equals(tableName2)) {
                bldr.append(" " + tableName2 + " ");
            } else {
                bldr.append("`").append(baseTableName).append("`.").append(tableName);
            }
        } else {
            // The first sight of a column in a select list adds its concatenated alias when one
            // was made. Either way the column is recorded so later uses find it.
            bldr.append("`").append(baseTableName).append("`.`").append(c2.getName()).append("`");
            if (null != tableName2 && (m_processingSelectList || m_processingOrderBySelectList)) {
                saveFullColumnRef(new SelectNode(SelectType.NORMAL, tableName2, bldr.toString(), node, node.getColumn()));
                bldr.append(" " + tableName2);
            } else {
                saveFullColumnRef(new SelectNode(SelectType.NORMAL, "`" + c2.getName() + "`", bldr.toString(), node, node.getColumn()));
            }
        }
        return bldr.toString();
    }

    /**
     * Quotes and double quotes get a backslash. With escapeBackSlash, backslashes are doubled
     * first, so a\b's becomes a\\b\'s. The LIKE path passes false so its backslash escapes
     * survive.
     */
    private static String escapeStringLiteral(String strl, boolean escapeBackSlash) {
        if (escapeBackSlash) {
            strl = strl.replace("\\", "\\\\");
        }
        strl = strl.replace("'", "\\'");
        strl = strl.replace("\"", "\\\"");
        return strl;
    }

    /**
     * Climbs to the ancestor that sits directly inside a value list, so for `t1`.`a` + 1 in a
     * select list it returns the addition node. This requires such an ancestor to exist.
     */
    private AEValueExpr findAEValueExpressionList(AEColumnReference node) {
        IAENode current = node;
        while (!(current.getParent() instanceof AEValueExprList)) {
            current = current.getParent();
        }
        if (current instanceof AEValueExpr) {
            return (AEValueExpr) current;
        }
        return node;
    }

    /***
     * Get select list for order by statement. The select list simply include a list of the alias.
     *
     *
     * @param subqueryName
     *            The subquery name
     * @return The select list built from alias
     */
    private String orderBySelectListBuilder(final String subqueryName) {

        // Takes recorded entries from position 0 upward and stops at the first missing position.
        // Every column after a gap is left out of the outer select.
        int currentColumn = m_currentColumnNumber;
        ArrayList<SelectNode> projectList = new ArrayList<SelectNode>();
        SelectNode node = null;
        for (int number = 0; number <= currentColumn; number++) {
            node = m_columnFullNameRef.get(number);
            if (null != node) {
                projectList.add(node);
            } else {
                break;
            }
        }
        StringBuilder selectListSb = new StringBuilder();
        String result = null;
        if (projectList.size() > 0) {
            result = orderByColumnTypeAnalysis(projectList.get(0), 0, subqueryName);
            selectListSb.append(result);
            for (int index = 1; index < projectList.size(); index++) {
                result = orderByColumnTypeAnalysis(projectList.get(index), index, subqueryName);
                selectListSb.append(", ").append(result);
            }
        }
        return selectListSb.toString();
    }

    /**
     * A GNEGATE entry at position 2 becomes `ORDERBYLIST_xxxxxxxx`.`_c2`, and a literal is written
     * inline. A rename whose original name is `EXPR_3` gives subquery.name AS `EXPR_3`, while
     * others give subquery.name.
     */
    private String orderByColumnTypeAnalysis(SelectNode node, int order, String subqueryName) {
        StringBuilder sbr = new StringBuilder();
        if (null != node) {
            // For GNEGATE: Create the imposter column for this column because it could be referenced in the order by statement.
            if (node.getType() == SelectType.GNEGATE) {
                sbr.append(subqueryName + ".`" + "_c" + order + "`");
            } else if (node.getType() == SelectType.LITERAL) {
                sbr.append(node.getSubqueryColumnName());
            } else if (SelectType.RENAME == node.getType() && node.getOriginalColumnName().substring(1).toUpperCase().contains("EXPR_")
                    && node.getOriginalColumnName().substring(EXPR_COL_NAME.length() + 1).matches("^\\d+`$")) {
                sbr.append(subqueryName + "." + node.getSubqueryColumnName() + " AS " + node.getOriginalColumnName());
            } else {
                sbr.append(subqueryName + "." + node.getSubqueryColumnName());
            }
        }
        return sbr.toString();
    }

    private String replaceEscapeChar(String value, char escapeChar) {
        // Existing backslashes are doubled first so they stay literal. Then each escape character
        // is replaced by a backslash followed by the next character unchanged. An escape character
        // at the very end is dropped. With escape '!', a\b!_ becomes a\\b\_.
        value = value.replace("\\", "\\\\"); // add extra escape backslash for blackslash

        StringBuilder builder = new StringBuilder(30);
        for (int i = 0; i < value.length(); i++) {
            char current = value.charAt(i);
            if (current == escapeChar) {
                builder.append('\\');
                i++;
                if (i < value.length()) {
                    builder.append(value.charAt(i));
                }
            } else {
                builder.append(current);
            }
        }
        return builder.toString();
    }

    /**
     * Translates the TOP child a second time and appends the LIMIT clause, then selects the
     * recorded columns from it under a name made from ORDERBYLIST_ and the first eight characters
     * of a random UUID. A pending DISTINCT goes on the outer select.
     */
    private String subqueryBuildHelperVersion12(final AETop node, final String orderByClauseFromAt) throws ErrorException {
        StringBuilder selectBuilder = new StringBuilder();
        String relationalNode = node.getChildItr().next().acceptVisitor(this);
        UUID uuid = UUID.randomUUID();
        String subqueryName = "`" + "ORDERBYLIST_" + uuid.toString().substring(0, 8) + "`";
        String subquery = relationalNode + " " + orderByClauseFromAt;
        m_currentSelectList = orderBySelectListBuilder(subqueryName);
        selectBuilder.append("SELECT ");
        // Distinct is applied to the outer select.
        if (m_hasDistinct) {
            selectBuilder.append("DISTINCT ");
        	m_hasDistinct = false;
        }
        selectBuilder.append(m_currentSelectList).append(" FROM ( ").append(subquery).append(" ) ").append(subqueryName);
    	return selectBuilder.toString();
    }

    /**
     * Builds the sorted inner query with DISTINCT put back when the sort saw it, then selects the
     * recorded columns over it under a random ORDERBYLIST_ name. The caller's m_hasDistinct is
     * restored at the end.
     */
    private String subqueryBuildHelperVersion13(final AESort node, final boolean isDistinct) throws ErrorException {
        String result = "";
        StringBuilder querySnpt = new StringBuilder();
        // Distinct is applied to the inner query; the flag is restored afterwards.
        boolean isDistinct2 = m_hasDistinct;
        if (isDistinct) { 
        	m_hasDistinct = true;
        }
        AEProject project = (AEProject) node.getOperand();
        querySnpt.append(project.acceptVisitor(this));
        querySnpt.append(" ORDER BY ");
        boolean isFirst = true;
        for (AESortSpec item : node.getSortSpecs()) {
            if (isFirst) {
                isFirst = false;
            } else {
                querySnpt.append(", ");
            }
            int columnIndex = item.getColumnNumber();
            AEValueExpr column = (AEValueExpr) project.getProjectionList().getChild(columnIndex);
            if (!(column instanceof AERename)) {
                // The sort-list flag makes buildQualifiedColumnName return the concatenated alias.
                // Renamed columns are written as getName() without the quoting used in
                // visit(AESort).
                m_processingOrderBySortList = true;
                querySnpt.append(column.acceptVisitor(this));
                m_processingOrderBySortList = false;
            } else {
                querySnpt.append(column.getName());
            }
            querySnpt.append(item.isAscending() ? " ASC" : " DESC");
        }
        // Wrap the sorted query in an outer select.
        // provide name to the subquery, for later reference.
        UUID uuid = UUID.randomUUID();
        String subqueryName = "`" + "ORDERBYLIST_" + uuid.toString().substring(0, 8) + "`";

        StringBuilder projectionBldr = new StringBuilder();

        m_currentSelectList = orderBySelectListBuilder(subqueryName);
        projectionBldr.append("SELECT ");
        projectionBldr.append(m_currentSelectList).append(" FROM ( ").append(querySnpt.toString()).append(" ) ").append(subqueryName);
        result = projectionBldr.toString();
        this.m_hasDistinct = isDistinct2;
        return result;
    }

    /**
     * Entries are recorded only for the order-by select list, or for a select list inside an
     * order-by FROM clause once a subquery exists. ORDER BY items and scalar arguments are never
     * recorded. A later entry at the same position replaces the map value, so for `t1`.`a` + 1 the
     * CALCULATE entry wins, while the list keeps both.
     */
    private void saveFullColumnRef(SelectNode selectNode) {
        if (m_processingOrderByList) {
            return;
        } else if (m_processingScalarFn) {
            return;
        } else if (m_processingOrderBySelectList || (m_processingSelectList && m_processingOrderByFromClause && m_hasSubquery)) {
            m_columnFullNameRef.put(m_currentColumnNumber, selectNode);
            m_columnFullNameRefPersisting.add(selectNode);
        }
    }

    /**
     * Builds SELECT [DISTINCT] list FROM operand like visit(AEProject), but visits each select
     * item with its position in m_currentColumnNumber so recorded entries line up with output
     * columns.
     */
    private String visitProject(AEProject projNode, int size) throws ErrorException {
        StringBuilder projectionBldr;
        Iterator<IAENode> iter;
        String query;
        IAENode operand;
        StringBuilder selectList;
        projectionBldr = new StringBuilder("SELECT ");
        if (m_hasDistinct) {
        	projectionBldr.append("DISTINCT ");
        	m_hasDistinct = false;
        }
        // collect the columns of the project node and its operand
        m_selectConcatColumnRef = new ArrayList<IColumn>();
        // Columns of the projection and of its operand, or of the aggregate's input when the
        // operand is an AEAggregate, are all eligible for concatenated aliases.
        for (int i = 0; i < projNode.getColumnCount(); i++) {
            m_selectConcatColumnRef.add(projNode.getColumn(i));
        }
        if (null != projNode.getOperand()) {
            AERelationalExpr op = projNode.getOperand();
            if (projNode.getOperand() instanceof AEAggregate) {
                AEAggregate agrNode = (AEAggregate) op;
                op = agrNode.getOperand();
            }
            for (int i = 0; i < op.getColumnCount(); i++) {
                m_selectConcatColumnRef.add(op.getColumn(i));
            }
        }
        // Visit the operand
        iter = projNode.getChildItr();
        // The FROM text is built under the order-by FROM flag, so that once a subquery exists its
        // select lists also record entries.
        m_processingOrderByFromClause = true;
        operand = iter.next();
        String operandQuery = operand.acceptVisitor(this);
        m_processingOrderByFromClause = false;
        StringBuilder sbr2 = new StringBuilder();
        m_processingOrderBySelectList = true;
        iter = iter.next().getChildItr();
        m_currentColumnNumber = 0;
        IAENode element = iter.next();
        String selectListQuery = element.acceptVisitor(this);
        sbr2.append(selectListQuery);
        // Only the first size items are emitted, size being the sort's column count, so extra
        // sort-only columns are left out. The first item is visited unconditionally, so the list
        // must have at least one item.
        for (int i = 1; i < size; i++) {
            // Each column's recorded entries are keyed by its position.
            m_currentColumnNumber = i;
            element = iter.next();
            String selectListQuery2 = element.acceptVisitor(this);
            sbr2.append(", ").append(selectListQuery2);
        }
        String selectList2 = sbr2.toString();
        m_currentSelectList = selectList2;
        m_processingOrderBySelectList = false;
        selectList = projectionBldr.append(selectList2);

        query = selectList.append(" FROM ").append(operandQuery).toString();
        return query;
    }

    /**
     * Concatenates the children's text with no separator. AEQuery and AENegate rely on having a
     * single child.
     */
    private String visitChildren(IAENode node) throws ErrorException {
        StringBuilder bldr = new StringBuilder();

        Iterator<IAENode> iter = node.getChildItr();
        while (iter.hasNext()) {
            IAENode child = iter.next();
            bldr.append(child.acceptVisitor(this));
        }

        return bldr.toString();
    }

    /**
     * After trimming, 1 becomes true and 0 becomes false. Any other text, such as an existing
     * true, is returned unchanged.
     */
    private String getInPredicatevalue(String booleanValue) {
        String literalValue = booleanValue;
        if (booleanValue.trim().equalsIgnoreCase("1"))
            literalValue = "true";
        else if (booleanValue.trim().equalsIgnoreCase("0"))
            literalValue = "false";
        return literalValue;
    }
}
