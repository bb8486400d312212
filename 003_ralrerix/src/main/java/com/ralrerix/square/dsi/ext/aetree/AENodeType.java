/*
 * Enumerates expression-tree node kinds. Each constant's ordinal is the integer type code used by
 * getType and by AENodeFactory's table, so inserting or reordering constants shifts every code
 * after the change. INVALID must stay last because the factory's table leaves out the final slot.
 */
package com.ralrerix.square.dsi.ext.aetree;

import java.security.InvalidParameterException;

public enum AENodeType {


	BX_AND,
	BX_BETWEENPREDICATE,
	BX_BOOLEANTRUE,
	BX_COMPARISON,
	BX_EXISTSPREDICATE,
	BX_INPREDICATE,
	BX_LIKEPREDICATE,
	BX_NOT,
	BX_NULLPREDICATE,
	BX_OR,
	BX_QUANTIFIEDCOMPARISON,

	// _relational expr
	RX_AGGREGATE,
	RX_CROSSJOIN,
	RX_DISTINCT,
	RX_DUMMYTABLE,
	RX_EXCEPT,
	RX_INTERSECT,
	RX_JOIN,
	RX_NATIVEQUERY,
	RX_PIVOT,
	RX_PROCEDURE,
	RX_PROJECT,
	RX_SELECT,
	RX_SUBQUERY,
	RX_TABLE,
	RX_TABLECONSTRUCTOR,
	RX_TOP,
	RX_UNION,
	RX_UNPIVOT,
	RX_INSERTIONTABLE,

	// _value exprs
	VX_ADD,
	VX_AGGR_FN,
	VX_COLUMN,
	VX_COUNTSTAR,
	VX_CUSTOM_AGGR_FN,
	VX_CUSTOM_SCALAR_FN,
	VX_DEFAULT,
	VX_DIVIDE,
	VX_INTERVAL_LITERAL,
	VX_LITERAL,
	VX_MULTIPLY,
	VX_NATIVEVALUE,
	VX_NEGATE,
	VX_NULL,
	VX_PARAMETER,
	VX_PROXY_COLUMN,
	VX_RELATIONSHIP_COLUMN,
	VX_RENAME,
	VX_SCALARFN,
	VX_SEARCHEDCASE,
	VX_SEARCHEDWHENCLAUSE,
	VX_SIMPLECASE,
	VX_SIMPLEWHENCLAUSE,
	VX_SUBQUERY,
	VX_SUBTRACT,

	// _value lists
	VALUELIST,

	// _ other
	PIVOTCOLUMN,
	PIVOTCOLUMNLIST,
	
	SORT,
	SETCLAUSE,
	SETCLAUSELIST,
	
	TOPNSORT,
	UNPIVOTGROUPDEFINITION,
	UNPIVOTGROUPDEFINITIONLIST,

	// _statements
	STMT_ALTERTABLE,
	STMT_CREATEINDEX,
	STMT_CREATETABLE,
	STMT_CREATETABLEASSELECT,
	STMT_CREATEVIEW,
	STMT_DROPINDEX,
	STMT_DROPTABLE,
	STMT_DROPVIEW,
	STMT_GRANT,
	STMT_INSERT,
	STMT_INSERTDEFAULTS,
	STMT_MERGE,
	STMT_MODIFIED_ROWS,
	STMT_PROCEDURECALL,
	STMT_QUERY,
	STMT_REVOKE,
	STMT_SEARCHEDDELETE,
	STMT_SEARCHEDUPDATE,
	STMT_SEARCHEDUPSERT,
	STMT_SETCATALOG,
	STMT_SETSCHEMA,
	
	INVALID;


	/**
	 * Cached copy of values(), which builds a new array on each call, so lookups by code do not
	 * allocate.
	 */
	final static private AENodeType[] s_mappingTable;
	
	static {
		s_mappingTable = AENodeType.values();
		
	}
	
	public static final AENodeType getType(int nodeType) {
		// -1 maps to INVALID, and any other code is a plain ordinal. So getType(0) gives BX_AND
		// and getType(85) also gives INVALID, while 86 or any negative other than -1 throws
		// InvalidParameterException.
		if (-1 == nodeType)
			return INVALID;
		if (0 > nodeType || s_mappingTable.length <= nodeType)
			throw new InvalidParameterException();
		
		return s_mappingTable[nodeType];
	}

}
