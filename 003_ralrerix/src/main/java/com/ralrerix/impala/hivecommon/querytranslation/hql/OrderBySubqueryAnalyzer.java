/*
 * Walks a query tree rooted at a TOP or SORT node to decide whether its ORDER BY should be rebuilt
 * as a subquery. visit(AESort) first visits the FROM side, so tables without a correlation name
 * get generated aliases. It then visits each select-list entry, keyed by m_currentColumnNumber,
 * recording a backquoted column name and a typed SelectNode, and then records the sort columns.
 * subqueryBuildtrigger compares these maps, and the outcome is stored in one of two flags that
 * callers read through the getters after construction. The mode flags around each phase decide
 * which maps the two save helpers write to.
 */
package com.ralrerix.impala.hivecommon.querytranslation.hql;

import com.ralrerix.impala.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.impala.hivecommon.IServerVersion;
import com.ralrerix.impala.hivecommon.IServerVersionUtils;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.hivecommon.querytranslation.ScalarFunctionTranslator;
import com.ralrerix.impala.sqlengine.aeprocessor.AEQTableName;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.AEDefaultVisitor;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.AENodeList;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.AESortSpec;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.IAENode;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AEAggregate;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AENamedRelationalExpr;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AEProject;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AESelect;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AESort;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AETable;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.relation.AETop;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEAdd;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEConcat;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AECountStarAggrFn;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEDivide;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AELiteral;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEMultiply;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AENegate;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AERename;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEScalarFn;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AESearchedCase;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AESearchedWhenClause;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AESubtract;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEValueExpr;
import com.ralrerix.impala.sqlengine.aeprocessor.aetree.value.AEValueExprList;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

/**
 * Visitor whose String results are Hive text fragments for tables, literals and expressions; many
 * value visits return null and only record a SelectNode for the current select column.
 */
public class OrderBySubqueryAnalyzer extends AEDefaultVisitor<String>

{
	/**
	 * Select-list index used as the key in all three column maps; visit(AESort) uses it as its
	 * loop variable, so it still holds the column count after the loop.
	 */
	private int m_currentColumnNumber = 0;
	/**
	 * Read and then cleared by visit(AESelect); both of its branches visit the same next child.
	 */
	private boolean m_launchExtraWhereClause = false;
	// to know whether is processing the select list under order by
	private boolean m_orderBYprocessingSelectList = false;
	/**
	 * True only while visit(AESort) records sort columns; saveColumnRef then writes to
	 * m_orderByColumnRef, and saveFullColumnRef writes nothing.
	 */
	private boolean m_processingOrderByList = false;
	/**
	 * Set by visit(AESort) and required by both subquery flags, so a TOP without a SORT beneath it
	 * never requests a subquery.
	 */
	private boolean m_processingOrderNode = false;
	/**
	 * Negated into both subquery flags, so while it is false it never blocks a subquery.
	 */
	private boolean m_canReplaceListWithStar = false;
	private boolean m_isBuildOrderBySubqueryFromAETop = false;
	private boolean m_isBuildOrderBySubqueryFromAESort = false;
	/**
	 * Backquoted name of each select column, keyed by select index; subqueryBuildtrigger looks
	 * these up among the ORDER BY names.
	 */
	private HashMap<Integer, String> m_selectColumnRef = new HashMap<Integer, String>();
	private HashMap<Integer, String> m_orderByColumnRef = new HashMap<Integer, String>();	
	/**
	 * Latest SelectNode recorded per select index; each later save for the same index replaces the
	 * earlier one, so whichever expression saves last describes the column.
	 */
	private HashMap<Integer, SelectNode> m_columnFullNameRef = new HashMap<Integer, SelectNode>();
	/**
	 * Aliases made up by visit(AETable) for tables without a correlation name, so later column
	 * references to that table can detect a correlation name.
	 */
	private HashMap<AENamedRelationalExpr, String > m_generatedTableAlias = new HashMap<AENamedRelationalExpr, String>();
	private IServerVersion m_serverVersion;
	private IServerVersionUtils m_serverVersionUtils;

	/*
	 * For an AETop visitor
	 * the TOP node is analyzed unless the first level optimization is enabled
	 */
	public OrderBySubqueryAnalyzer(AETop aeTop, IServerVersionUtils hiveServerVersionUtils, IServerVersion hiveServerVersion, boolean openHPFirstLevelOptimization) throws ErrorException
    {
        // Version data is stored before any visit because visit(AEScalarFn) passes it to the
        // scalar function translator during the walk.
        m_serverVersionUtils = hiveServerVersionUtils;
        m_serverVersion = hiveServerVersion;
		if (!openHPFirstLevelOptimization)
		{
			// With the optimization flag set, no visit happens and both getters return false.
			aeTop.acceptVisitor(this);
		}
	}
	/*
	 * For an AESort visitor
	 * the SORT node is analyzed unless the first level optimization is enabled
	 */
	public OrderBySubqueryAnalyzer(AESort aeSort, IServerVersionUtils hiveServerVersionUtils, IServerVersion hiveServerVersion, boolean openHPFirstLevelOptimization) throws ErrorException
	{
		m_serverVersionUtils = hiveServerVersionUtils;
        m_serverVersion = hiveServerVersion;
		if (!openHPFirstLevelOptimization)
		{
			// Runs visit(AESort) directly, so only m_isBuildOrderBySubqueryFromAESort can be set
			// on this path.
			aeSort.acceptVisitor(this);
		}
	}
	
    @Override
    public String visit(AEValueExprList aeValueExprList) throws ErrorException
    {

        // Visits every expression in order; results are discarded, since each child records its
        // own entry.
        Iterator<AEValueExpr> iterator = aeValueExprList.getChildItr();
        while (iterator.hasNext())
        {
            iterator.next().acceptVisitor(this);
        }
        return null;
    }
    
    
    
    @Override
	public String visit(AEColumnReference aeColRef) throws ErrorException 
	{
		// The empty default makes the length test below fall through to the base table name when
		// no alias is known.
		String tempCorrelationName = "";
		AENamedRelationalExpr tempNamedRelationalExpr = aeColRef.getNamedRelationalExpr();
		// The generated alias takes priority, which is why visit(AESort) visits the FROM side
		// before the select list.
		if (m_generatedTableAlias.containsKey(tempNamedRelationalExpr))
		{
			tempCorrelationName = m_generatedTableAlias.get(tempNamedRelationalExpr);
		}
		else
		{
			tempCorrelationName =tempNamedRelationalExpr.getCorrelationName();
		}		
		String tempBaseTableName = aeColRef.getNamedRelationalExpr().getQTableName().getTableName();		
		IColumn tempIcol = aeColRef.getNamedRelationalExpr().getBaseColumn(aeColRef.getColumnNum());
		// With an alias the select/order name is the reference's own name, while the SelectNode
		// always keeps the base column name.
		if (tempCorrelationName.length() > 0)
		{
			saveColumnRef("`" + aeColRef.getName() + "`");
			saveFullColumnRef(new SelectNode(SelectType.NORMAL, "`" +tempIcol.getName()+"`"));
		}
		else if(tempBaseTableName.length() > 0)
		{
			saveColumnRef("`" + tempIcol.getName() + "`");
			saveFullColumnRef(new SelectNode(SelectType.NORMAL, "`" +tempIcol.getName()+"`"));
		}
		else
		{
			// With neither an alias nor a base table name, only the name is saved and no
			// SelectNode is recorded for this column.
			saveColumnRef("`" + aeColRef.getName() + "`");
		}
		
		return null;
	}
    
    @Override
	public String visit(AERename aeRene) throws ErrorException
	{
		// Replaces the current column's node with a RENAME node only when one already exists and
		// its text does not already contain the backquoted label; the renamed expression's
		// children are not visited here.
		if ((null != m_columnFullNameRef.get(m_currentColumnNumber)) && (!m_columnFullNameRef.get(m_currentColumnNumber).getSubqueryColumnName().contains("`" + aeRene.getLabel() + "`"))) 
		{
			saveFullColumnRef(new SelectNode(SelectType.RENAME, "`" +aeRene.getLabel()+"`"));
		}
		return null;
	}
	
    // Needed for AEColumnReference processing, we want the correlationName
    @Override
    public String visit(AETable tbl) throws ErrorException
    {
        // Builds `schema`.`table` `alias`; for example, schema sales and table orders with no
        // correlation name yield `sales`.`orders` `sales_orders`.
        StringBuilder bldr = new StringBuilder();
        AEQTableName aeQTableName = tbl.getBaseQTableName();

        // "schemaName"
        if (aeQTableName.hasSchemaName())
        {
            bldr.append('`')
                .append(aeQTableName.getSchemaName())
                .append("`.");
        }

        // "baseTableName"
        bldr.append('`')
            .append(aeQTableName.getTableName())
            .append('`');

        // "correlationName"
        if (tbl.hasCorrelationName())
        {
            bldr.append(' ')
                .append('`')
                .append(tbl.getCorrelationName())
                .append('`');
        }
        // Generate an alias otherwise and remember it for column references.
        else
        {
        	// Uses the schema name even when hasSchemaName is false, joined to the table name with
        	// an underscore.
        	String tempTableAlias = aeQTableName.getSchemaName() + "_" + aeQTableName.getTableName();
        	m_generatedTableAlias.put(tbl, tempTableAlias);
            bldr.append(' ')
            	.append('`')
            	.append(tempTableAlias)
            	.append('`');
        }

        return bldr.toString();
    }
	
	/**
	 * Scalar functions are translated through ScalarFunctionTranslator, which receives this
	 * visitor for the function's arguments; the result is both recorded and returned, unlike the
	 * arithmetic visits.
	 */
	@Override
	public String visit(AEScalarFn aeScalarFn) throws ErrorException
	{
		// Translate the scalar function and record it as a renamed select column
        String concatenatedString = new ScalarFunctionTranslator(this, ScalarFunctionTranslator.SERVER_TYPE.HIVE,m_serverVersionUtils,m_serverVersion).translateScalarFunction(aeScalarFn);
        // Recorded as RENAME, which makes subqueryBuildtrigger return true when this column is the
        // first one found among the ORDER BY names.
        saveFullColumnRef(new SelectNode(SelectType.RENAME, concatenatedString));
		
		return concatenatedString;
	}
	
	@Override
	public String visit(AESelect selList) throws ErrorException
	{
		// Assumes at least two children: the relation first, then the next child, visited in that
		// order.
		Iterator<? extends IAENode> aESelectListchildItr = selList.getChildItr();
		// table in from table list
		aESelectListchildItr.next().acceptVisitor(this);
		// where clause(s) in select table list
        if (m_launchExtraWhereClause)
        {
            if (selList.getOperand() instanceof AEAggregate)
            {
                aESelectListchildItr.next().acceptVisitor(this);
            }
            else
            {
                aESelectListchildItr.next().acceptVisitor(this);
            }

            // Cleared after one use, so only the first AESelect visited after it is set takes this
            // branch.
            m_launchExtraWhereClause = false;
        }
        else
        {
        	aESelectListchildItr.next().acceptVisitor(this);
        }

        return null;	
	}
	
	@Override
    public String visit(AENegate aeNegate) throws ErrorException
    {
		// mark the column as a negation placeholder, then visit the children
		saveFullColumnRef(new SelectNode(SelectType.GNEGATE, "GNEGATE TEMP RESULT"));
		// The placeholder is saved before the children are visited, so any child that saves a node
		// for the same column replaces it.
		defaultVisit(aeNegate);
        return null;
    }
	
	@Override
	public String visit(AETop aeTop) throws ErrorException
    {
        if (aeTop.isPercent())
        {
        	// do nothing
        }
        // Visit both children
        Iterator<? extends IAENode> aeNodeIT = aeTop.getChildItr();
        // Both children are visited before the flags are examined, so a nested SORT has already
        // set its own flag by then.
        aeNodeIT.next().acceptVisitor(this);
        aeNodeIT.next().acceptVisitor(this);
        // check if select list can be star
        if (m_isBuildOrderBySubqueryFromAESort)//if the sort already decided, reset its flag and skip the Top check
        {
        	// When the SORT below already asked for a subquery, that flag is reset and the TOP
        	// flag is left unchanged, so after the TOP constructor the AESort getter returns
        	// false.
        	m_isBuildOrderBySubqueryFromAESort = false;
        }
        else
        {
            m_isBuildOrderBySubqueryFromAETop = subqueryBuildtrigger() && m_processingOrderNode && (!m_canReplaceListWithStar);
        }
        return null;
        //TODO: percent
    }
	@Override
    public String visit(AESort aeSort) throws ErrorException
    {
		// The operand is the project.
		m_processingOrderNode = true;
		// Casts without checking; an operand that is not an AEProject throws ClassCastException.
		AEProject tempProject= (AEProject) aeSort.getOperand();
		// record the select list, each entry under its column number; the FROM part goes first so
		// its tables have their generated aliases
		tempProject.getOperand().acceptVisitor(this);
		// Turning this on makes both save helpers write the select-list maps for each projection
		// entry.
		m_orderBYprocessingSelectList = true;
		for (m_currentColumnNumber = 0; m_currentColumnNumber < tempProject.getColumnCount(); m_currentColumnNumber++)
		{
			tempProject.getProjectionList().getChild(m_currentColumnNumber).acceptVisitor(this);
		}
		m_orderBYprocessingSelectList = false;
		// mark that is processing order by list
		m_processingOrderByList = true;
		for (AESortSpec aeSortSpec : aeSort.getSortSpecs())
		{
			// Sort specs give a projection column number; its name is saved with the same
			// backquoting as the select-list names so the two maps can be compared as strings.
			IColumn tempCol = tempProject.getColumn(aeSortSpec.getColumnNumber());
			saveColumnRef("`" + tempCol.getName() + "`");
		}
		m_processingOrderByList = false;
		// Evaluated after both maps are filled; true when the trigger holds, a SORT was seen, and
		// the star flag is false.
		m_isBuildOrderBySubqueryFromAESort = subqueryBuildtrigger() && m_processingOrderNode && (!m_canReplaceListWithStar);
        //TODO, currently just ignore the null ordering
        return null;
    }

    @Override
    public String visit(AENodeList<? extends IAENode> nodeList) throws ErrorException
    {

        // The hasNext check makes an empty list a no-op; otherwise every child is visited in
        // order.
        Iterator<? extends IAENode> nodeListIT = nodeList.getChildItr();
        if (nodeListIT.hasNext())
        {
        	nodeListIT.next().acceptVisitor(this);
            while (nodeListIT.hasNext())
            {

                nodeListIT.next().acceptVisitor(this);
            }
        }
        return null;
    }
    
    /**
     * Scans select indexes 0 through m_currentColumnNumber inclusive and stops at the first one
     * whose name appears among the ORDER BY names; it returns true only if that column's node is
     * RENAME. If no select name matches, it returns true.
     */
    private boolean subqueryBuildtrigger()
    {
    	for (int i = 0; i <= m_currentColumnNumber; i++)
        {
    		if (m_orderByColumnRef.containsValue(m_selectColumnRef.get(i)))
        	{
    			if(m_columnFullNameRef.get(i).getType() == SelectType.RENAME)
    				return true;
    			else
    				return false;
        	}
        }
    	return true;
    }
    
    /**
     * Which maps receive the name depends only on the two mode flags, and an existing entry under
     * the current index is overwritten.
     */
    private void saveColumnRef(String tempColumnFullName)
    {
    	if (m_orderBYprocessingSelectList)
    	{
    		m_selectColumnRef.put(m_currentColumnNumber, tempColumnFullName);
    	}
    	if (m_processingOrderByList)
    	{
    		m_orderByColumnRef.put(m_currentColumnNumber, tempColumnFullName);
    	}
    }
    
    /**
     * Writes only during the select-list phase, so value visits reached while processing sort
     * specs or the FROM side record nothing.
     */
    private void saveFullColumnRef(SelectNode selectNode)
	{
		if (m_orderBYprocessingSelectList && (!m_processingOrderByList))
		{
			m_columnFullNameRef.put(m_currentColumnNumber, selectNode);
		}
	}
	
	@Override
    public String defaultVisit(IAENode node) throws ErrorException
    {

        // Concatenates each child's result in order; children of the AENegate path reach here
        // after the placeholder is saved.
        StringBuilder bldr = new StringBuilder();
        Iterator<? extends IAENode> aENodeIT = node.getChildItr();

        while (aENodeIT.hasNext())
        {
            bldr.append(aENodeIT.next().acceptVisitor(this));
        }

        return bldr.toString();
    }
	/*
	 * return a flag for invoker to form a subquery
	 */
	public boolean isBuildOrderBySubqueryFromAETop()
	{
		return m_isBuildOrderBySubqueryFromAETop;
	}
	/*
	 * return a flag for invoker to form a subquery
	 */
	public boolean isBuildOrderBySubqueryFromAESort()
	{
		return m_isBuildOrderBySubqueryFromAESort;
	}
	
    /**
     * Escapes a string literal by escaping single and double quotes in the literal, and optionally escaping
     * backslashes.
     * @param literal The input string literal.
     * @param escapeBackslashes true to escape backslashes with a backslash, or false to leave them alone.
     * @return A string representing the literal, suitable for use in a SQL query.
     */
    private static String escapeStringLiteral(String literal, boolean escapeBackslashes)
    {
        // Backslashes are doubled before the quotes are escaped so the backslashes added for
        // quotes are not doubled again; for example, a\b's becomes a\\b\'s.
        if (escapeBackslashes)
        {
            return literal.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
        }
        else
        {
            return literal.replace("'", "\\'").replace("\"", "\\\"");
        }
    }
    
    @Override
	public String visit(AELiteral aeLiteral) throws ErrorException
	{

	    String returnString = "";

	    switch (aeLiteral.getLiteralType())
	    {
	        case CHARSTR:
	        {
                // String literals are escaped including backslashes and wrapped in single quotes,
                // so it's becomes 'it\'s'.
                String tempString = "'" + escapeStringLiteral(aeLiteral.getStringValue(), true) + "'";
				saveFullColumnRef(new SelectNode(SelectType.LITERAL, tempString));
				returnString = null;
				break;
	        }
	        case DATE:
	        {
				// Date and timestamp literals are not escaped; their text is put inside a CAST to
				// the matching Hive type.
				String tempString = "CAST('" + aeLiteral.getStringValue() + "' AS DATE)";
				saveFullColumnRef(new SelectNode(SelectType.LITERAL, tempString));
				returnString = null;
				break; 
	        }
	        
	        case TIMESTAMP:
	        {
				String tempString = "CAST('" + aeLiteral.getStringValue() + "' AS TIMESTAMP)";
			
				saveFullColumnRef(new SelectNode(SelectType.LITERAL, tempString));
				returnString = null;
				break;
	        }


	        case DECIMAL:
	        case APPROXNUM:
	        case USINT:
	        {
				// Numeric literals keep their string form unchanged.
				String tempString = aeLiteral.getStringValue();			

			
				saveFullColumnRef(new SelectNode(SelectType.LITERAL, tempString));
			
				returnString = null;

	            break;
	        }

	        case NULL:
	        {
				String tempString = "NULL";
				
				saveFullColumnRef(new SelectNode(SelectType.LITERAL, tempString));			

				returnString = null;
	            
	            break;
	        }
	        // Other literal types build a translation error with SQL state 42000 and return null.
	        default:
	        {
	            HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_TRANSLATION_ERR.name(),
	                    new String[] {
	                    /* 0 SQL State */"42000",
	                    "Syntax error or access violation",
	                    /* 2 MessageText */"Literal type not supported: " + aeLiteral.getLiteralType().name() });
	            returnString = null;
	        }
	    }

	    return returnString;
	}
	
    @Override
    public String visit(AEAdd aeValueExpr) throws ErrorException
    {
    	// Character addition is turned into a temporary AEConcat and handled as concatenation, so
    	// it is recorded as CONCAT instead of CALCULATE.
    	if (aeValueExpr.getTypeMetadata().isCharacterType())
        {
            // We deal with strings by converting into a concat() call.
            AEConcat aeConcatEquivalent = new AEConcat(null, aeValueExpr.getLeftOperand(), aeValueExpr.getRightOperand());
            return visit(aeConcatEquivalent);
        }
    	
    	String tempString="";
		StringBuilder bldr = new StringBuilder();
        // Operands are visited left then right, so their saves happen first and this CALCULATE
        // node replaces them as the column's entry.
        bldr.append("(");
        bldr.append(aeValueExpr.getLeftOperand().acceptVisitor(this));
        bldr.append(" + ");
        bldr.append(aeValueExpr.getRightOperand().acceptVisitor(this));
        bldr.append(")");
        tempString=bldr.toString();
        saveFullColumnRef(new SelectNode(SelectType.CALCULATE, tempString));		

		return null;

    }
    
    @Override
    public String visit(AEConcat aeConcat) throws ErrorException
    {
    	StringBuilder bldr = new StringBuilder();
        bldr.append("CONCAT(");

        // We flatten nested left AEConcat nodes, which are common. The right AEConcat
        // nodes will be flattened too, but only as necessary if we encounter them below.
        if (aeConcat.getLeftOperand() instanceof AEConcat)
        {
        	AEConcat tmpLeftOperand = (AEConcat) aeConcat.getLeftOperand();
            Stack<AEValueExpr> operandsStack = new Stack<AEValueExpr>();
            operandsStack.push(tmpLeftOperand.getRightOperand());
            operandsStack.push(tmpLeftOperand.getLeftOperand());
            // Suppresses the comma before the first flattened operand; the right-hand side below
            // always adds one, since a left operand has already been emitted.
            boolean isFirstOperand = true;
            while (!operandsStack.isEmpty())
            {
                AEValueExpr tmpOperand = operandsStack.pop();
                if (tmpOperand instanceof AEConcat)
                {
                	AEConcat tmpAeConcat = (AEConcat)tmpOperand;
                    operandsStack.push(tmpAeConcat.getRightOperand());
                    operandsStack.push(tmpAeConcat.getLeftOperand());
                }
                else
                {
                    if (!isFirstOperand)
                    {
                        bldr.append(", ");
                    }
                    bldr.append(tmpOperand.acceptVisitor(this));

                    isFirstOperand = false;
                }
            }
        }
        else
        {
            bldr.append(aeConcat.getLeftOperand().acceptVisitor(this));
        }

        // We deal with the right AEConcat node specially to flatten only as necessary.
        if (aeConcat.getRightOperand() instanceof AEConcat)
        {
        	AEConcat tmpRightOperand = (AEConcat) aeConcat.getRightOperand();
            // Same push order as on the left, so nested right operands also come out left to
            // right, each preceded by a comma.
            Stack<AEValueExpr> operandsStack = new Stack<AEValueExpr>();
            operandsStack.push(tmpRightOperand.getRightOperand());
            operandsStack.push(tmpRightOperand.getLeftOperand());
            while (!operandsStack.isEmpty())
            {
                AEValueExpr tmpOperand = operandsStack.pop();
                if (tmpOperand instanceof AEConcat)
                {
                	AEConcat tmpAeConcat = (AEConcat) tmpOperand;
                    operandsStack.push(tmpAeConcat.getRightOperand());
                    operandsStack.push(tmpAeConcat.getLeftOperand());
                }
                else
                {
                    bldr.append(", ").append(tmpOperand.acceptVisitor(this));
                }
            }
        }
        else
        {
            bldr.append(", ").append(aeConcat.getRightOperand().acceptVisitor(this));
        }

        bldr.append(")");
		String tempFullColumnString=bldr.toString();

		// Saved after all operands were visited, so it replaces any node an operand recorded for
		// this column.
		saveFullColumnRef(new SelectNode(SelectType.CONCAT, tempFullColumnString));
        
		return null;

    }
    
    @Override
    public String visit(AESubtract aeValueExpr) throws ErrorException
    {
		StringBuilder bldr = new StringBuilder();
		bldr.append("(");
        bldr.append(aeValueExpr.getLeftOperand().acceptVisitor(this));
        bldr.append(" - ");
        bldr.append(aeValueExpr.getRightOperand().acceptVisitor(this));
        bldr.append(")");
        String tempString=bldr.toString();
      
		// Like addition, the operands save first and this node then replaces them for the column.
		saveFullColumnRef(new SelectNode(SelectType.CALCULATE, tempString));		

		return null;
    }
    
    @Override
    public String visit(AEDivide aeValueExpr) throws ErrorException
    {
        	
    	StringBuilder bldr = new StringBuilder();
        bldr.append("(");
        bldr.append(aeValueExpr.getLeftOperand().acceptVisitor(this));
        bldr.append(" / ");
        bldr.append(aeValueExpr.getRightOperand().acceptVisitor(this));
        bldr.append(")");
        String tempString=bldr.toString();
        
        // Built and recorded the same way as subtraction, using the / operator.
        saveFullColumnRef(new SelectNode(SelectType.CALCULATE, tempString));		

		return null;
    }
    
    @Override
    public String visit(AEMultiply aeValueExpr) throws ErrorException
    {
		StringBuilder bldr = new StringBuilder();
        bldr.append("(");
        bldr.append(aeValueExpr.getLeftOperand().acceptVisitor(this));
        bldr.append(" * ");
        bldr.append(aeValueExpr.getRightOperand().acceptVisitor(this));
        bldr.append(")");
        String tempString=bldr.toString();

		// Built and recorded the same way as subtraction, using the * operator.
		saveFullColumnRef(new SelectNode(SelectType.CALCULATE, tempString));		

		return null;
    }
    
    @Override
    public String visit(AECountStarAggrFn aeValueExpr) throws ErrorException
    {
		// Takes no operands, so this text is fixed.
		String tempFullColumnString="COUNT(" + "*" + ")";
		
		saveFullColumnRef(new SelectNode(SelectType.COUNTSTAR, tempFullColumnString));		
		
		return null;

    }
    
    @Override
    public String visit(AESearchedCase aeValueExpr) throws ErrorException
    {
		StringBuilder bldr = new StringBuilder("(CASE ");
        // WHEN clauses are visited and save their own SEARCH nodes first; the whole CASE node
        // saved below replaces them.
        bldr.append(visit(aeValueExpr.getWhenClauseList()));
        AEValueExpr elseClause = aeValueExpr.getElseClause();
        if (null != elseClause)
        {
            // The ELSE part is optional and is added only when present.
            bldr.append(" ELSE ").append(elseClause.acceptVisitor(this));
        } 
        bldr.append(" END)");
        String tempString=bldr.toString();

		saveFullColumnRef(new SelectNode(SelectType.SEARCH, tempString));		

        return null; 
    }
    
    @Override
    public String visit(AESearchedWhenClause aeValueExpr) throws ErrorException
    {
        StringBuilder bldr = new StringBuilder();

        bldr.append("WHEN ").append(aeValueExpr.getWhenCondition().acceptVisitor(this));
        bldr.append(" THEN ").append(aeValueExpr.getThenExpression().acceptVisitor(this));
        // Each clause records its own SEARCH node and returns its text to the enclosing CASE.
        saveFullColumnRef(new SelectNode(SelectType.SEARCH, bldr.toString()));		
        
		return bldr.toString();

    }
}
