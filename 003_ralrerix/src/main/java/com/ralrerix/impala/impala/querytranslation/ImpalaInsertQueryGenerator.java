/*
 * Walks the parse tree of an INSERT statement as a visitor and appends Hive/Impala SQL text to one
 * StringBuilder. generate resets the buffer and the parameter queue under a static lock, stores
 * the settings and execution contexts, visits the tree and returns the buffer's text. When
 * execution contexts are present, the row template is repeated once per context. Each context's
 * values are queued, and the dynamic-parameter visits then drain that queue to inline the values
 * in place of '?'. Identifiers are backtick-quoted and string literals are single-quoted with
 * escaping. Any node type not handled raises an invalid parse tree exception.
 */
package com.ralrerix.impala.impala.querytranslation;

import com.ralrerix.impala.dsi.dataengine.utilities.ExecutionContext;
import com.ralrerix.impala.dsi.dataengine.utilities.ExecutionContexts;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.core.CoreUtils;
import com.ralrerix.impala.hivecommon.querytranslation.IQueryGenerator;
import com.ralrerix.impala.sqlengine.aeprocessor.AEUtils;
import com.ralrerix.impala.sqlengine.exceptions.SQLEngineExceptionFactory;
import com.ralrerix.impala.sqlengine.parser.parsetree.IPTNode;
import com.ralrerix.impala.sqlengine.parser.parsetree.IPTVisitor;
import com.ralrerix.impala.sqlengine.parser.parsetree.PTDefaultParameterNode;
import com.ralrerix.impala.sqlengine.parser.parsetree.PTDynamicParameterNode;
import com.ralrerix.impala.sqlengine.parser.parsetree.PTEmptyNode;
import com.ralrerix.impala.sqlengine.parser.parsetree.PTFlagNode;
import com.ralrerix.impala.sqlengine.parser.parsetree.PTIdentifierNode;
import com.ralrerix.impala.sqlengine.parser.parsetree.PTListNode;
import com.ralrerix.impala.sqlengine.parser.parsetree.PTLiteralNode;
import com.ralrerix.impala.sqlengine.parser.parsetree.PTNonterminalNode;
import com.ralrerix.impala.sqlengine.parser.type.PTNonterminalType;
import com.ralrerix.impala.sqlengine.parser.type.PTPositionalType;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Serves as both the visitor and the output sink. Each visit appends to m_sb and returns null,
 * because the result flows through the buffer rather than through return values.
 */
public final class ImpalaInsertQueryGenerator implements IPTVisitor<Void>, IQueryGenerator
{

	
 /*
 ** ImpalaInsertQueryGenerator
 **
 **		helper class used to generate the SQL needed
 **		for an insert statement through JDBC
 */
	
	private StringBuilder m_sb = new StringBuilder(1000);
	/**
	 * This is the longest string literal cast to CHAR; longer literals are cast to VARCHAR
	 * instead, so a 300-character literal becomes VARCHAR(300).
	 */
	private static final int CHAR_MAX_LENGTH = 255;
	
	/**
	 * Only the buffer is replaced here; generate clears the parameter queue separately.
	 */
	public void clear()
	{
		
	 /*
	 ** clear
	 **
	 **		used in between queries
	 */

		m_sb = new StringBuilder(1000);
		return;
	}
	
	/**
	 * These are set on every generate call and read during the visit. A null m_contexts switches
	 * row lists and dynamic parameters to plain placeholder output.
	 */
	private ExecutionContexts m_contexts;
	private HiveJDBCSettings m_settings;
	
	/**
	 * This FIFO queue is filled with one context's values just before that row is visited, then
	 * drained by dynamic parameter visits in tree order. As a result, the nth '?' of the row takes
	 * the nth value of that context.
	 */
	private Queue<String> m_paramValues = new LinkedList<String>();
	
	@Override
	public String generate(IPTNode tree, HiveJDBCSettings settings, ExecutionContexts executionContexts) throws ErrorException
	{
		
	 /*
	 ** generate
	 **
	 **		the main driver for generation - the driver
	 **		method
	 **
	 ** args:
	 **		IPTNode - the head of the parse tree for the 
	 **				  insert statement
	 **		HiveJDBCSettings - the jdbc settings object
	 **		ExecutionContexts - needed if we're running prepared stmts
	 **			and/or batched
	 **
	 */
		
		String result;
		
		// lock is static, so generate calls on every instance run one at a time, while the buffer,
		// queue, contexts and settings stay per-instance.
		synchronized (lock)
		{
			// Resets the buffer and the parameter queue so no values carry over from an earlier call.
			clear();
			m_paramValues.clear();
			m_contexts = executionContexts;
			m_settings = settings;
			// The tree dispatches back into the visit overloads below, which append to m_sb as
			// they go.
			tree.acceptVisitor(this);
			result = toString();
		}
		return result;
	}
	
	@Override
	public String toString()
	{
		return m_sb.toString();
	}
	
	@Override
	public Void visit(PTDefaultParameterNode paramNode) throws ErrorException
	{
		/* Expand this as needed */
		throw SQLEngineExceptionFactory.invalidParseTreeException();
	}

	@Override
	public Void visit(PTDynamicParameterNode paramNode) throws ErrorException
	{		
		// Writes a '?' placeholder when there are no contexts or the queue is already drained.
		// Otherwise it inlines the next queued value exactly as CoreUtils.getParameterValues
		// formatted it.
		if(null == m_contexts || 0 == m_paramValues.size())
			append('?'); // parameter placeholder.
		else{
			String value = m_paramValues.poll();
			append(value);
			
		}
		return null;
	}

	@Override
	public Void visit(PTEmptyNode emptyNode) throws ErrorException
	{
		return null;
	}

	@Override
	public Void visit(PTFlagNode flagNode) throws ErrorException
	{
		// Each flag maps to its SQL keyword, and an unlisted flag type aborts generation.
		switch (flagNode.getFlagType())
		{
			case STAR:
				append('*');
				break;
			case ASC:
				append("ASC");
				break;
			case DESC:
				append("DESC");
				break;
			case NOT:
				append("NOT");
				break;
			case ALL:
				append("ALL");
				break;
			case ANY:
				append("ANY");
				break;
			case DISTINCT:
				append("DISTINCT");
				break;
			case DEFAULT:
				append("DEFAULT");
				break;
			default:
				throw SQLEngineExceptionFactory.invalidParseTreeException();  // unknown flag type!
		}
		return null;
	}

	@Override
	public Void visit(PTIdentifierNode identifierNode) throws ErrorException
	{
		String identifier = identifierNode.getIdentifier();
		
		// Hive and Impala need 'true' and 'false' not `true` and `false`
		if (identifier.equalsIgnoreCase("true") || identifier.equalsIgnoreCase("false")) {
			append(identifier);
		} else {
			// Backticks inside the name are doubled, so a`b is written as `a``b`.
			append(backTickQuoted(identifier));
		}
		
		return null;
	}

	@Override
	public Void visit(PTListNode listNode) throws ErrorException
	{
		switch (listNode.getListType())
		{
			case PARAMETER_LIST:
			case COALESCE_LIST:
				visitChildren(listNode, ", ");
				break;
			case ROW_VALUE_LIST:
				{
					// With contexts, one parenthesised row is written per context, and ', ' goes
					// between rows but not after the last. For example, two contexts over a
					// two-parameter row template give (v1, v2), (v3, v4).
					if(null != m_contexts){
						Iterator<ExecutionContext> it = m_contexts.contextIterator();
						
						while(it.hasNext())
						{
							ExecutionContext context = it.next();
							// Copies the context's inputs into a raw list in the form
							// CoreUtils.getParameterValues takes.
							ArrayList parameters = new ArrayList();
							for(int i = 0; i < context.getInputs().size(); i++)
								parameters.add(context.getInputs().get(i));
							// Values are queued before the row is visited, so the dynamic
							// parameter visits below consume this context's values. Casting is
							// requested only when the server version needs column type casts for
							// inserts and m_castStringParamsForInsert is set.
							m_paramValues.addAll(CoreUtils.getParameterValues(parameters,
																			  m_settings.m_platformVersionUtils.needsColumnTypeCastForInsert(m_settings.m_serverVersion) && 
																			  m_settings.m_castStringParamsForInsert, 
																			  null, 
																			  null));
							append('(');
							visitChildren(listNode, ", ");
							append(')');
							if(it.hasNext())
								append(", ");
						}
					}
					else
					{
						// Without contexts the row is written once, and its dynamic parameters
						// become '?'.
						append('(');
						visitChildren(listNode, ", ");
						append(')');
					}
					break;
				}
			case TABLE_VALUE_LIST:
				// The keyword is written once, followed by each row separated by ', '.
				append("VALUES ");
				visitChildren(listNode, ", ");
				break;
			case COLUMN_NAME_LIST:
				append('(');
				visitChildren(listNode, ", ");
				append(')');
				break;

			case VALUE_LIST:
				append("(");
				visitChildren(listNode, ", ");
				append(")");
				break;
			
			// No separator between children
			case SIMPLE_WHEN_CLAUSE_LIST:
			case SEARCHED_WHEN_CLAUSE_LIST:
				visitChildren(listNode, "");
				break;

			default:
				throw SQLEngineExceptionFactory.invalidParseTreeException();
		}
		return null;
	}

	@Override
	public Void visit(PTLiteralNode literalNode) throws ErrorException
	{
		
		switch (literalNode.getLiteralType())
		{
		   case NULL:
			   append("NULL");
			   break;
		   case CHARSTR:
		   {
			   String string = literalNode.getStringValue();
			   
			   // Cast string literals when the server needs column types for inserts
			   if (m_settings.m_platformVersionUtils.needsColumnTypeCastForInsert(m_settings.m_serverVersion) && m_settings.m_castStringLiteralForInsert) {
				   // The length comes from the unescaped Java string. So abc gives CAST('abc' AS
				   // CHAR(3)), a 256-character literal gives AS VARCHAR(256), and an empty literal
				   // gives CAST('' AS CHAR(1)).
				   int stringLength = string.length();
				   append("CAST(");
				   append(asCharStr(string));
				   if(stringLength <= CHAR_MAX_LENGTH)
					   append(" AS CHAR(");
				   else
					   append(" AS VARCHAR(");
				   
				   // An empty string is cast with length 1
				   if(stringLength == 0)
					   stringLength++;
				   append(stringLength + "))");
			   }
			   else {
				   // Without the cast settings the literal is only quoted and escaped.
				   append(asCharStr(string));
			   }
		   }
		   break;
		   case DATE:
		   case TIME:
		   case TIMESTAMP:
			   // Date, time and timestamp values are written as quoted strings with the same
			   // escaping as character literals.
			   append(asCharStr(literalNode.getStringValue()));
			   break;
		   case SINT:
		   {
			   String intString = literalNode.getStringValue();
			   // Non-negative integers get an explicit sign, so 5 is written +5 while -5 stays -5.
			   if (!intString.startsWith("-"))
				   append('+');
			   append(intString);
		   }
		   break;
		   default:
			   // all other types don't need any special treatment and will have the same representation for Hive queries
			   // as they have in the text representation of the literal nodes.
			   append(literalNode.getStringValue());
			   break;
		}
		
		return null;
	}

	@Override
	public Void visit(PTNonterminalNode nontermNode) throws ErrorException
	{
		PTNonterminalType nonTermType = nontermNode.getNonterminalType();		
		
		switch(nonTermType)
		{
			case AND:
			case OR:
			case EQUALS_OP:
			case NOT_EQUALS_OP:
			case GREATER_THAN_OP:
			case GREATER_THAN_OR_EQUALS_OP:
			case LESS_THAN_OP:
			case LESS_THAN_OR_EQUALS_OP:
			case BINARY_PLUS_SIGN:
			case BINARY_MINUS_SIGN:
			case MULTIPLICATION_SIGN:
			case DIVISION_SIGN:
			{
				// This case list matches the one in getBinaryOperator, so its
				// IllegalArgumentException branch is not reached from here.
				String operator = getBinaryOperator(nonTermType);
				visitBinaryNode(nontermNode, operator);
				break;
			}
			// CONCAT_SIGN has no infix operator here, so it is written as the concat function.
			case CONCAT_SIGN:
				append("concat(");
				nontermNode.getChild(PTPositionalType.BINARY_LEFT).acceptVisitor(this);
				append(", ");
				nontermNode.getChild(PTPositionalType.BINARY_RIGHT).acceptVisitor(this);
				append(')');
				break;
			case UNARY_MINUS_SIGN:
				// The operand follows '-' with no added parentheses. A binary operand brings its
				// own parentheses from visitBinaryNode.
				append('-');
				nontermNode.getChild(PTPositionalType.SINGLE_CHILD).acceptVisitor(this);
				break;
			case DERIVED_COLUMN:
			{
				nontermNode.getChild(PTPositionalType.VALUE_EXPRESSION).acceptVisitor(this);
				// The alias and AS are written only when the AS position holds a non-empty node.
				IPTNode asNode = nontermNode.getChild(PTPositionalType.AS);
				if (!asNode.isEmptyNode())
				{
					append(" AS ");
					asNode.acceptVisitor(this);
				}
				break;
			}
			case TABLE_REFERENCE:
				visitTableReference(nontermNode);
				break;
			case COLUMN_REFERENCE:
				visitColumnReference(nontermNode);
				break;
			case TABLE_NAME:
				visitTableName(nontermNode);
				break;
			// Writes INSERT INTO and the table name. The INSERT_LIST case then writes the column
			// list, a space, and the query expression, such as the VALUES list.
			case INSERT_STATEMENT:
				visitInsert(nontermNode.getChild(PTPositionalType.TABLE_NAME),
						    nontermNode.getChild(PTPositionalType.INSERT_LIST));
				break;
			case INSERT_LIST:
				nontermNode.getChild(PTPositionalType.COLUMN_LIST).acceptVisitor(this);
				append(' ');
				nontermNode.getChild(PTPositionalType.QUERY_EXPRESSION).acceptVisitor(this);
				break;
			default:
				{
					throw SQLEngineExceptionFactory.invalidParseTreeException();
				}
		}
		return null;
	}
	
	private StringBuilder append(String string)
	{ 
		return m_sb.append(string);
	}

	private StringBuilder append(char charLiteral)
	{ 
		return m_sb.append(charLiteral);
	}
	
	private String asCharStr(String string)
	{
		// Backslashes are doubled before quotes are escaped, so the added escape is not itself
		// doubled. For example, it's becomes 'it\'s' and a\b becomes 'a\\b'.
		return "'" + string.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}
	
	private String backTickQuoted(String string)
	{
		return "`" + string.replace("`", "``") + "`";
	}

	/**
	 * The separator goes only between children, so a single child gets none and an empty list
	 * writes nothing.
	 */
	private void visitChildren(PTListNode nontermListNode, String separator) throws ErrorException
	{
		int numChildren = nontermListNode.numChildren();
		for (int i=0; i<numChildren; i++)
		{
			if (0 != i)
				append(separator);
			nontermListNode.getChild(i).acceptVisitor(this);
		}
	}

	private void visitBinaryNode(PTNonterminalNode nontermNode, String operator) throws ErrorException
	{
		// Every binary expression is wrapped in '( ' and ' )', so nesting follows the tree without
		// relying on operator precedence, as in ( ( a + b ) * c ).
		append("( ");
		nontermNode.getChild(PTPositionalType.BINARY_LEFT).acceptVisitor(this);
		append(' ').append(operator).append(' ');
		nontermNode.getChild(PTPositionalType.BINARY_RIGHT).acceptVisitor(this);
		append(" )");
	}
	private void visitColumnReference(PTNonterminalNode nonTerminalNode) throws ErrorException
	{
		IPTNode catalogNode = nonTerminalNode.getChild(PTPositionalType.CATALOG_IDENT);
		IPTNode schemaNode  = nonTerminalNode.getChild(PTPositionalType.SCHEMA_IDENT);
		IPTNode tableNode   = nonTerminalNode.getChild(PTPositionalType.TABLE_IDENT);
		IPTNode columnNode  = nonTerminalNode.getChild(PTPositionalType.COLUMN_NAME);

		// An empty inner qualifier still keeps its dot. For example, catalog c and column x with
		// empty schema and table produce `c`...`x`.
		if (!catalogNode.isEmptyNode()) {
			catalogNode.acceptVisitor(this);
			append('.');
			if (!schemaNode.isEmptyNode()) {
				schemaNode.acceptVisitor(this);			
			}
			append('.');
			if (!tableNode.isEmptyNode()) {
				tableNode.acceptVisitor(this);
			}
			append('.');
		} else if (!schemaNode.isEmptyNode()) {
			schemaNode.acceptVisitor(this);
			append('.');
			if (!tableNode.isEmptyNode()) {
				tableNode.acceptVisitor(this);
			}
			append('.');
		} else if (!tableNode.isEmptyNode()) {
			tableNode.acceptVisitor(this);
			append('.');
		} 
		
		columnNode.acceptVisitor(this);
	}
		
	private void visitInsert(IPTNode tableName, IPTNode insertList) throws ErrorException
	{
		append("INSERT INTO ");
		tableName.acceptVisitor(this);
		insertList.acceptVisitor(this);
	}
	
	private void visitTableName(PTNonterminalNode nonTerminalNode) throws ErrorException
	{
		// Only a TABLE_NAME node whose positions are exactly catalog, schema and table, no more
		// and no fewer, is accepted.
		if (nonTerminalNode.getNonterminalType() != PTNonterminalType.TABLE_NAME)
			throw SQLEngineExceptionFactory.invalidParseTreeException();
		
		EnumSet<PTPositionalType> expectedPositions = EnumSet.of(PTPositionalType.CATALOG_IDENT,
																 PTPositionalType.SCHEMA_IDENT,
																 PTPositionalType.TABLE_IDENT);
								
		if (!expectedPositions.equals(nonTerminalNode.getAllPositionalTypes()))
			throw SQLEngineExceptionFactory.invalidParseTreeException();
		
		IPTNode catalogNode = nonTerminalNode.getChild(PTPositionalType.CATALOG_IDENT);
		IPTNode schemaNode  = nonTerminalNode.getChild(PTPositionalType.SCHEMA_IDENT);
		IPTNode tableNode   = nonTerminalNode.getChild(PTPositionalType.TABLE_IDENT);

	
		// Catalog and schema may be empty but otherwise must be identifiers. The table must always
		// be an identifier.
		if ((!catalogNode.isEmptyNode() && !(catalogNode instanceof PTIdentifierNode)) ||
			(!schemaNode.isEmptyNode()  && !(schemaNode instanceof PTIdentifierNode)) ||
			!(tableNode instanceof PTIdentifierNode))
		{
			throw SQLEngineExceptionFactory.invalidParseTreeException();
		}
		
		String table = ((PTIdentifierNode)tableNode).getIdentifier();
		String catalog = AEUtils.getIdentifierString(catalogNode);
		String schema = AEUtils.getIdentifierString(schemaNode);
		
		// A non-empty catalog gives the three-part catalog.schema.table. Otherwise a non-empty
		// schema gives schema.table, and if neither is set only the table is written.
		if (null != catalog && 0 != catalog.length())
		{
			append(backTickQuoted(catalog)).append(".");
			append(backTickQuoted(schema)).append(".");
		}
		else if (null != schema && 0 != schema.length())
		{
			append(backTickQuoted(schema)).append(".");
		}
		
		append(backTickQuoted(table));
	}
	
	private void visitTableReference(PTNonterminalNode nonTerminalNode) throws ErrorException
	{
		// The table name position is preferred, and a reference without it is visited through its
		// subquery child.
		if (nonTerminalNode.getAllPositionalTypes().contains(PTPositionalType.TABLE_NAME))
			nonTerminalNode.getChild(PTPositionalType.TABLE_NAME).acceptVisitor(this);
		else 
			nonTerminalNode.getChild(PTPositionalType.SUBQUERY).acceptVisitor(this);
			
		IPTNode correlationNode = nonTerminalNode.getChild(PTPositionalType.CORRELATION_IDENT);
		// The alias follows a single space, and the derived column list is visited only when an
		// alias is present.
		if (!correlationNode.isEmptyNode())
		{
			append(' ');
			correlationNode.acceptVisitor(this);
			
			IPTNode derivedColumns = nonTerminalNode.getChild(PTPositionalType.DERIVED_COLUMN_LIST);
			derivedColumns.acceptVisitor(this);
		}
	}
	
	/**
	 * Maps each binary operator type to the token written between its operands; NOT_EQUALS_OP is
	 * written as !=.
	 */
	private static String getBinaryOperator(PTNonterminalType nonTermType)
	{
		String operator;
		
		switch (nonTermType)
		{
			case AND:
				operator = "AND";
				break;
			case OR:
				operator = "OR";
				break;
			case EQUALS_OP:
				operator = "=";
				break;
			case NOT_EQUALS_OP:
				operator = "!=";
				break;
			case GREATER_THAN_OP:
				operator = ">";
				break;
			case GREATER_THAN_OR_EQUALS_OP:
				operator = ">=";
				break;
			case LESS_THAN_OP:
				operator = "<";
				break;
			case LESS_THAN_OR_EQUALS_OP:
				operator = "<=";
				break;
			case BINARY_PLUS_SIGN:
				operator = "+";
				break;
			case BINARY_MINUS_SIGN:
				operator = "-";
				break;
			case MULTIPLICATION_SIGN:
				operator = "*";
				break;
			case DIVISION_SIGN:
				operator = "/";
				break;
			default:
				throw new IllegalArgumentException("" + nonTermType);
		}
		
		return operator;
	}
	/**
	 * This single monitor is shared by all instances and guards the whole body of generate.
	 */
	private static Object lock = new Object();
}
