/*
 * Pushes a projection list down into the result set of the projected table, then rewrites the plan
 * around what the subclass accepted. passdownProjectList visits each entry, with renames stripped,
 * using PDValueExprVisitor. The visitor calls the passdown hooks and numbers result columns in the
 * order the calls are made. Entries a hook rejects get -1, and only their column references are
 * passed down. passdown then wraps takeResult's result set in a new AETable and maps its plain
 * columns back to operand columns for correlation. It returns that table when every entry was
 * passed down; otherwise it rewrites the projection list to read from the table and keeps the
 * project node.
 */
package com.ralrerix.square.sqlengine.dsiext.dataengine;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.sqlengine.aeprocessor.AEColumnInfo;
import com.ralrerix.square.sqlengine.aeprocessor.aemanipulator.AETreeManipulator;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.AEDefaultVisitor;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.IAENode;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.relation.AEProject;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.relation.AERelationalExpr;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.relation.AETable;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEAdd;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AECustomScalarFn;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AELiteral;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEMultiply;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AENegate;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AENull;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEParameter;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AERename;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEScalarFn;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AESearchedCase;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AESimpleCase;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AESubtract;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEValueExpr;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEValueExprList;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEValueSubQuery;
import com.ralrerix.square.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.square.support.Pair;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract implementation of IProjectionHandler for extensibility over DSIExtJResultSet.
 */
public abstract class DSIExtAbstractProjectionHandler implements IProjectionHandler {

  /**
   * Records one result column made for an operand column reference: the name of the outermost
   * rename over it (or null), and its index in the passed-down result set.
   */
  private static class PDColumnInfo {

    final String m_renameName;
    final int m_num;

    public PDColumnInfo(String name, int num) {
      m_renameName = name;
      m_num = num;
    }
  }

  /**
   * Visitor that handles the passdown of the expressions in the projection list.
   */
  private class PDValueExprVisitor extends AEDefaultVisitor<Boolean> {

    /**
     * Gets one entry per AEAdd the subclass accepted, which is true when that add sat under a
     * rename.
     */
    List<Boolean> m_renameTracker;
    /**
     * Maps an operand column number to every result column produced for it, in order. The same
     * column projected twice, e.g. once plain and once renamed, gets two entries.
     */
    private final Map<Integer, List<PDColumnInfo>> m_colRefToProjectMap;
    private final AETable m_projectTable;
    /**
     * Holds the index of the next result column. passdownProjectList also advances it for accepted
     * non-column expressions, so the result set's columns must come out in the order the hooks
     * were called.
     */
    private int m_counter;

    public PDValueExprVisitor(AETable projectionTable) {
      m_projectTable = projectionTable;
      m_colRefToProjectMap = new HashMap<Integer, List<PDColumnInfo>>();
      m_counter = 0;
      m_renameTracker = new ArrayList<Boolean>();
    }

    @Override
    public Boolean visit(AEAdd v) {
      String alias = checkAlias(v);
      boolean supported = passdownAdd(v, alias);
      if (supported) {
        m_renameTracker.add(alias != null);
      }
      return supported;
    }

    @Override
    public Boolean visit(AEColumnReference v) throws ErrorException {
      // A reference into any relation other than the projected table cannot be served by its
      // result set, so the entry is rejected.
      if (m_projectTable != v.getNamedRelationalExpr()) {
        return false;
      }
      String alias = checkAlias(v);
      passdownColumnRef(v, alias);
      if (!m_colRefToProjectMap.containsKey(v.getColumnNum())) {
        m_colRefToProjectMap.put(v.getColumnNum(), new ArrayList<PDColumnInfo>());
      }
      List<PDColumnInfo> nums = m_colRefToProjectMap.get(v.getColumnNum());
      // The post-increment fixes this reference's result column index before the counter moves on.
      nums.add(new PDColumnInfo(alias, m_counter++));
      return true;
    }

    @Override
    public Boolean visit(AECustomScalarFn v) {
      String alias = checkAlias(v);
      return passdownCustomScalarFn(v, alias);
    }

    @Override
    public Boolean visit(AELiteral v) {
      String alias = checkAlias(v);
      return passdownLiteral(v, alias);
    }

    @Override
    public Boolean visit(AEMultiply v) {
      String alias = checkAlias(v);
      return passdownMultiply(v, alias);
    }

    @Override
    public Boolean visit(AENegate v) {
      String alias = checkAlias(v);
      return passdownNegate(v, alias);
    }

    @Override
    public Boolean visit(AENull v) {
      String alias = checkAlias(v);
      return passdownNull(v, alias);
    }

    @Override
    public Boolean visit(AEParameter v) {
      String alias = checkAlias(v);
      return passdownParameter(v, alias);
    }

    @Override
    public Boolean visit(AEScalarFn v) {
      String alias = checkAlias(v);
      return passdownScalarFn(v, alias);
    }

    @Override
    public Boolean visit(AESearchedCase v) {
      String alias = checkAlias(v);
      return passdownSearchedCase(v, alias);
    }

    @Override
    public Boolean visit(AESimpleCase v) {
      String alias = checkAlias(v);
      return passdownSimpleCase(v, alias);
    }

    @Override
    public Boolean visit(AESubtract v) {
      String alias = checkAlias(v);
      return passdownSubtract(v, alias);
    }

    @Override
    public Boolean visit(AEValueSubQuery v) {
      String alias = checkAlias(v);
      return passdownValueSubquery(v, alias);
    }

    @Override
    protected Boolean defaultVisit(IAENode v) throws ErrorException {
      // Any entry type without an override here ends the passdown with an ErrorException, which
      // passdown turns into a null result.
      throw SQLEngineExceptionFactory.invalidAETreeForPassdown();
    }

    /**
     * Climbs the chain of AERename parents, and each step overwrites res. The name returned is
     * therefore the outermost rename's: a column renamed b and then a yields a. Null means there
     * is no rename.
     */
    private String checkAlias(IAENode v) {
      String res = null;
      for (IAENode parent = v.getParent(); parent instanceof AERename; parent = v.getParent()) {
        res = ((AERename) parent).getQColumnName().getColName();
        v = parent;
      }
      return res;
    }
  }

  /**
   * Passdown visitor that ignore expressions.
   */
  protected boolean passdownAdd(AEAdd v, String rename) {
    // Returning false marks the entry unsupported. passdownProjectList then records -1 for it and
    // passes down only its column references, leaving the expression to be evaluated above the new
    // table.
    return false;
  }

  /**
   * Column references are the only leaves that need to passed down.
   */
  protected abstract void passdownColumnRef(AEColumnReference v, String rename)
      throws ErrorException;

  /**
   * Passdown visitor that ignore expressions.
   */
  protected boolean passdownCustomScalarFn(AECustomScalarFn v, String rename) {
    return false;
  }

  /**
   * Passdown visitor that ignore expressions.
   */
  protected boolean passdownLiteral(AELiteral v, String rename) {
    return false;
  }

  /**
   * Passdown visitor that ignore expressions.
   */
  protected boolean passdownMultiply(AEMultiply v, String rename) {
    return false;
  }

  /**
   * Passdown visitor that ignore expressions.
   */
  protected boolean passdownNegate(AENegate v, String rename) {
    return false;
  }

  /**
   * Passdown visitor that ignore expressions.
   */
  protected boolean passdownNull(AENull v, String rename) {
    return false;
  }

  /**
   * Passdown visitor that ignore expressions.
   */
  protected boolean passdownParameter(AEParameter v, String rename) {
    return false;
  }

  /**
   * Passdown visitor that ignore expressions.
   */
  protected boolean passdownScalarFn(AEScalarFn v, String rename) {
    return false;
  }

  /**
   * Passdown visitor that ignore expressions.
   */
  protected boolean passdownSearchedCase(AESearchedCase v, String rename) {
    return false;
  }

  /**
   * Passdown visitor that ignore expressions.
   */
  protected boolean passdownSimpleCase(AESimpleCase v, String rename) {
    return false;
  }

  /**
   * Passdown visitor that ignore expressions.
   */
  protected boolean passdownSubtract(AESubtract v, String rename) {
    return false;
  }

  /**
   * Passdown visitor that ignore expressions.
   */
  protected boolean passdownValueSubquery(AEValueSubQuery v, String rename) {
    return false;
  }

  /**
   * Returns the DSIExtJResultSet that covers the passed down projected columns.
   *
   * @return resultset covering projected columns, or null if nothing was passed down.
   */
  protected abstract DSIExtJResultSet takeResult();

  /**
   * Passdown the projection list and build necessary renames of projected columns. Returns
   * pair:<br> pair.key()= Array of result column indexes for each projection list entry, -1 where
   * the entry was not passed down.<br> pair.value() = Map from operand col num to list of the
   * result columns (with their renames) that it maps to.
   */
  private Pair<int[], Map<Integer, List<PDColumnInfo>>> passdownProjectList(AEProject project)
      throws ErrorException {
    // Holds one slot per projection entry: its result column index, or -1 when the entry was not
    // passed down.
    int[] operandNumsToIndex = new int[project.getProjectionList().getNumChildren()];
    PDValueExprVisitor visitor = new PDValueExprVisitor((AETable) project.getOperand());
    Iterator<IAENode> it = project.getProjectionList().getChildItr();
    int index = 0;
    while (it.hasNext()) {
      AEValueExpr child = (AEValueExpr) it.next();
      child = ignoreRenames(child);
      boolean passdownGivesColRef = child.acceptVisitor(visitor);
      // A column reference has already taken a counter value in the visitor, and the newest list
      // entry for that column is the one just added. Any other accepted expression takes the next
      // counter value here.
      if (passdownGivesColRef) {
        if (child instanceof AEColumnReference) {
          int colNum = ((AEColumnReference) child).getColumnNum();
          int maxIndex = visitor.m_colRefToProjectMap.get(colNum).size() - 1;
          operandNumsToIndex[index] = visitor.m_colRefToProjectMap.get(colNum).get(maxIndex).m_num;
        } else {
          operandNumsToIndex[index] = visitor.m_counter++;
        }
      } else {
        operandNumsToIndex[index] = -1;
        // The rejected expression stays in the projection, so the columns it reads must still be
        // in the result set for updateProjectList to rewire them.
        passdownAllCols(child, visitor);
      }
      index++;
    }
    return new Pair<int[], Map<Integer, List<PDColumnInfo>>>(operandNumsToIndex,
        visitor.m_colRefToProjectMap);
  }

  private AEValueExpr ignoreRenames(AEValueExpr expr) {
    AEValueExpr child = expr;
    while (child instanceof AERename) {
      child = ((AERename) child).getOperand();
    }
    return child;
  }

  private void passdownAllCols(IAENode node, final PDValueExprVisitor visitor)
      throws ErrorException {
    // A bare column reference only reaches here when it belongs to another relation, and such
    // references are left as they are.
    if (node instanceof AEColumnReference) {
      return;
    }
    node.acceptVisitor(new AEDefaultVisitor<Void>() {
      @Override
      public Void visit(AEColumnReference v) throws ErrorException {
        // Columns already in the map are skipped, so this walk adds each operand column at most
        // once. Columns of other relations are rejected inside visitor.visit.
        if (!visitor.m_colRefToProjectMap.containsKey(v.getColumnNum())) {
          visitor.visit(v);
        }
        return null;
      }

      @Override
      protected Void defaultVisit(IAENode v) throws ErrorException {
        Iterator<IAENode> it = v.getChildItr();
        while (it.hasNext()) {
          it.next().acceptVisitor(this);
        }
        return null;
      }
    });
  }

  /**
   * Updates the valueExprs in projectionList to fit the table.
   */
  private boolean updateProjectList(final AEProject project, final AETable table,
      final int[] operandNumsToIndex, final Map<Integer, List<PDColumnInfo>> newColMap) {
    // Edits go into the list returned by copy() and are written back into the project's list only
    // after every entry is done. An ErrorException returns false before that write-back.
    AEValueExprList projectList = project.getProjectionList().copy();
    for (int i = 0; i < projectList.getNumChildren(); i++) {
      // A passed-down entry is replaced outright by a reference to its result column, and the
      // assertion checks that the type is unchanged.
      if (0 <= operandNumsToIndex[i]) {
        IColumn oldColumn = projectList.getChild(i).getColumn();
        IColumn newColumn = table.getColumn(operandNumsToIndex[i]);
        assert (oldColumn.getTypeMetadata().equals(newColumn.getTypeMetadata()));
        projectList.replaceNode(new AEColumnReference(new AEColumnInfo(table, operandNumsToIndex[i],
            false)), i);
      } else {
        AEDefaultVisitor<Void> visitor = new AEDefaultVisitor<Void>() {
          @Override
          public Void visit(AEColumnReference v) throws ErrorException {
            // Outer references, and columns that were never passed down, keep pointing at their
            // original relation.
            if (newColMap.containsKey(v.getColumnNum()) && !v.isOuterReference()) {
              List<PDColumnInfo> maxRenameList = newColMap.get(v.getColumnNum());
              // Index 0 always exists, because a list is only created in the same call that adds
              // its first entry.
              int colIndex = maxRenameList.get(0).m_num;

              AEColumnReference newValueExpr =
                  new AEColumnReference(new AEColumnInfo(table, colIndex, false));
              assert (v.getColumn().getTypeMetadata()
                  .equals(newValueExpr.getColumn().getTypeMetadata()));
              AETreeManipulator.replaceValueExpr(v, newValueExpr);
              return null;
            }
            return null;
          }

          @Override
          protected Void defaultVisit(IAENode v) throws ErrorException {
            Iterator<IAENode> it = v.getChildItr();
            while (it.hasNext()) {
              it.next().acceptVisitor(this);
            }
            return null;
          }
        };
        try {
          ((AEValueExpr) projectList.getChild(i)).acceptVisitor(visitor);
        } catch (ErrorException e) {
          return false;
        }
      }
    }
    AEValueExprList oldList = project.getProjectionList();
    for (int i = 0; i < oldList.getNumChildren(); i++) {
      oldList.replaceNode(projectList.getChild(i), i);
    }
    return true;
  }

  @Override
  public AERelationalExpr passdown(final AEProject project) {
    assert (project.getOperand() instanceof AETable);

    Pair<int[], Map<Integer, List<PDColumnInfo>>> temp;
    try {
      temp = passdownProjectList(project);
    } catch (ErrorException e) {
      return null;
    }
    int[] operandNumsToIndex = temp.key();
    Map<Integer, List<PDColumnInfo>> colMap = temp.value();

    DSIExtJResultSet result = takeResult();
    if (null == result) {
      return null;
    }

    AETable newTable = null;
    try {
      newTable = new AETable(result);
    } catch (ErrorException e) {
      return null;
    }
    // Holds, for each result column, the operand column it is a plain copy of, or -1 for computed
    // or renamed columns. For example, projecting c3, c3 AS x and c5 gives the map
    // {3:[(null,0),(x,1)], 5:[(null,2)]} and the array [3, -1, 5].
    int[] projectIndirection = new int[newTable.getColumnCount()];
    Arrays.fill(projectIndirection, -1);
    for (Integer key : colMap.keySet()) {
      for (PDColumnInfo col : colMap.get(key)) {
        // Each result index is handed out once by the counter, so no slot is written twice.
        assert (-1 == projectIndirection[col.m_num]);
        if (null == col.m_renameName) {
          projectIndirection[col.m_num] = key;
        }
      }
    }
    newTable.overrideCorrelationSpec((AETable) project.getOperand(), projectIndirection);

    // Passdown is complete only when every projection entry has a result column.
    boolean perfectPdn = true;
    for (int i = 0; i < operandNumsToIndex.length; i++) {
      if (0 > operandNumsToIndex[i]) {
        perfectPdn = false;
        break;
      }
    }
    if (perfectPdn) {

      // Under assertions, checks that result column i has the same type as projection entry i.
      Iterator<IAENode> it = project.getProjectionList().getChildItr();
      for (int counter = 0; it.hasNext(); counter++) {
        AEValueExpr child = (AEValueExpr) it.next();
        IColumn origColumn = child.getColumn();
        IColumn newColumn = newTable.getColumn(counter);
        assert (origColumn.getTypeMetadata().equals(newColumn.getTypeMetadata()));
      }
      // The new table stands in for the whole project node.
      return newTable;
    } else if (updateProjectList(project, newTable, operandNumsToIndex, colMap)) {
      project.setOperand(newTable);
    }
    return null;
  }

}
