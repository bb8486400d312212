/*
 * Builds the Java wrapper for a native expression-tree node from its object reference. A static
 * table indexed by AENodeType ordinal holds one creator per supported type. createNode looks up
 * the slot for the node's integer type code and calls that creator. Some creators first query the
 * native node for values such as the comparison type, join type or column number, and pass them to
 * the constructor. Null slots and out-of-range codes both raise InvalidParameterException. The
 * table is filled once, in the static initializer, before any call can reach it.
 */
package com.ralrerix.square.dsi.ext.aetree;

import com.ralrerix.square.sqlengine.aeprocessor.aetree.ScalarFunctionID;
import java.security.InvalidParameterException;

/*
 *  Usage: This class is used to create defined AENode types
 *  It is not a generic factory (for use as a factory for things other than AENodes)
 */
public final class AENodeFactory {

	/**
	 * Deferred constructor for one node type; each table slot holds an anonymous implementation
	 * that builds the matching subclass from a native object reference.
	 */
	private static interface INodeCreator
	{
		AENode create (long objRef);
	}
	
	/**
	 * Sized one less than the enum so the last constant, INVALID, has no slot: with 86 constants
	 * the valid indices are 0 to 84. Slots never assigned below, such as STMT_MODIFIED_ROWS and
	 * STMT_SEARCHEDUPSERT, keep the array default of null and are rejected the same way as
	 * explicit null entries.
	 */
	final static private INodeCreator[] s_mappingTable = new INodeCreator[AENodeType.values().length-1];
	//If a compilation error occurs, make sure all AENode types are in both the AENodeType list and that the AENodeType table is properly initialized in AENodeType.java
	//And also correct the length of the s_mappingTable if new AENode types were added or removed (do not forget to also remove the initialization in this function)
	static
	{
		// Slots are keyed by ordinal, so the order of these assignments does not matter; only the
		// enum's own order fixes the integer codes.
		s_mappingTable[AENodeType.BX_AND.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AEAnd(objRef);
			}
		};
		
		// An explicit null marks a type with no Java wrapper; createNode throws
		// InvalidParameterException for it instead of returning null.
		s_mappingTable[AENodeType.BX_BETWEENPREDICATE.ordinal()] = null;
		
		s_mappingTable[AENodeType.BX_BOOLEANTRUE.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AEBooleanTrue(objRef);
			}
		};
		
		s_mappingTable[AENodeType.BX_COMPARISON.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				// The native comparison code is converted to a ComparisonType before construction,
				// so the node carries its operator from the start.
				ComparisonType type = ComparisonType.getType(AEComparison.getComparisonType(objRef));
				return new AEComparison(objRef, type);
			}
		};
		
		s_mappingTable[AENodeType.BX_EXISTSPREDICATE.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AEExistsPredicate(objRef);
			}
		};
		
		s_mappingTable[AENodeType.BX_INPREDICATE.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AEInPredicate(objRef);
			}
		};
		
		s_mappingTable[AENodeType.BX_LIKEPREDICATE.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AELikePredicate(objRef);
			}
		};
		
		s_mappingTable[AENodeType.BX_NOT.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AENot(objRef);
			}
		};
		
		s_mappingTable[AENodeType.BX_NULLPREDICATE.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AENullPredicate(objRef);
			}
		};
		
		s_mappingTable[AENodeType.BX_OR.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AEOr(objRef);
			}
		};
		
		s_mappingTable[AENodeType.BX_QUANTIFIEDCOMPARISON.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AEQuantifiedComparison(objRef);
			}
		};
		
		s_mappingTable[AENodeType.RX_AGGREGATE.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AEAggregate(objRef);
			}
		};
		
		s_mappingTable[AENodeType.RX_CROSSJOIN.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AECrossJoin(objRef);
			}
		};
		
		s_mappingTable[AENodeType.RX_DISTINCT.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AEDistinct(objRef);
			}
		};
		
		s_mappingTable[AENodeType.RX_DUMMYTABLE.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AEDummyTable(objRef);
			}
		};
		
		s_mappingTable[AENodeType.RX_EXCEPT.ordinal()] = null;

		s_mappingTable[AENodeType.RX_INTERSECT.ordinal()] = null;
		
		s_mappingTable[AENodeType.RX_JOIN.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				// The join type is read natively and converted before construction, the same way
				// as the comparison type.
				return new AEJoin(objRef, JoinType.getType(AEJoin.getJoinType(objRef)));
			}
		};
		
		s_mappingTable[AENodeType.RX_NATIVEQUERY.ordinal()] = null;
		
		s_mappingTable[AENodeType.RX_PIVOT.ordinal()] = null;
		
		s_mappingTable[AENodeType.RX_UNPIVOT.ordinal()] = null;
		
		s_mappingTable[AENodeType.RX_PROCEDURE.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				// Both values come from AEProcedure's native statics here, because its constructor
				// only stores what it is given.
				AEValueList arguments = AEProcedure.getArguments(objRef);
				boolean hasReturnValue = AEProcedure.hasReturnValue(objRef);
				return new AEProcedure(objRef, arguments, hasReturnValue);
			}
		};
		
		s_mappingTable[AENodeType.RX_PROJECT.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AEProject(objRef);
			}
		};
		
		s_mappingTable[AENodeType.RX_SELECT.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AESelect(objRef);
			}
		};
		
		s_mappingTable[AENodeType.RX_SUBQUERY.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				// Correlation and FROM-clause placement are read once here and fixed in the node.
				boolean correlated = AESubQuery.isCorrelated(objRef);
				boolean inFromClause = AESubQuery.isInFromClause(objRef);
				return new AESubQuery(objRef, correlated, inFromClause);
			}
		};
		
		s_mappingTable[AENodeType.RX_TABLE.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				// The backing DSI table is resolved natively at creation, not on later access.
				return new AETable(objRef, AETable.getDSITable(objRef));
			}
		};
		
		s_mappingTable[AENodeType.RX_TABLECONSTRUCTOR.ordinal()] = null;
		
		s_mappingTable[AENodeType.RX_TOP.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				// Whether TOP is a percentage is read natively and fixed in the node at creation.
				return new AETop(objRef, AETop.isPercent(objRef));
			}
		};
		
		s_mappingTable[AENodeType.RX_UNION.ordinal()] = null;
		
		s_mappingTable[AENodeType.RX_INSERTIONTABLE.ordinal()] = null;
		
		s_mappingTable[AENodeType.VX_ADD.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AEAdd(objRef);
			}
		};
		
		s_mappingTable[AENodeType.VX_AGGR_FN.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				// The raw aggregate function code is mapped to AggrFunctionID, and the DISTINCT
				// flag is read, before the node exists.
				AggrFunctionID id = AggrFunctionID.getID(AEAggrFunction.getFunctionID(objRef));
				boolean distinctSet = AEAggrFunction.isDistinctSet(objRef);
					
				return new AEAggrFunction(objRef, id, distinctSet);
			}
		};
		
		
		s_mappingTable[AENodeType.VX_COLUMN.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				// The column number is read natively and stored on the node; the proxy column
				// creator below follows the same pattern.
				return new AEColumn(objRef, AEColumn.getColumnNum(objRef));
			}
		};
		
		s_mappingTable[AENodeType.VX_COUNTSTAR.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AECountStarAggrFunction(objRef);
			}
		};
		
		s_mappingTable[AENodeType.VX_CUSTOM_AGGR_FN.ordinal()] = null;
		
		s_mappingTable[AENodeType.VX_CUSTOM_SCALAR_FN.ordinal()] = null;
		
		s_mappingTable[AENodeType.VX_DEFAULT.ordinal()] = null;
		
		s_mappingTable[AENodeType.VX_DIVIDE.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AEDivide(objRef);
			}
		};
		
		s_mappingTable[AENodeType.VX_INTERVAL_LITERAL.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				// Interval literals use LiteralType like plain literals, and both convert the
				// native literal code the same way.
				return new AEIntervalLiteral(objRef, LiteralType.getType(AEIntervalLiteral.getLiteralType(objRef)));
			}
		};
		
		s_mappingTable[AENodeType.VX_LITERAL.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AELiteral(objRef, LiteralType.getType(AELiteral.getLiteralType(objRef)));
			}
		};
		
		s_mappingTable[AENodeType.VX_MULTIPLY.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AEMultiply(objRef);
			}
		};
		
		s_mappingTable[AENodeType.VX_NATIVEVALUE.ordinal()] = null;

		
		s_mappingTable[AENodeType.VX_NEGATE.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AENegate(objRef);
			}
		};
		
		s_mappingTable[AENodeType.VX_NULL.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AENull(objRef);
			}
		};
		
		s_mappingTable[AENodeType.VX_PARAMETER.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AEParameter(objRef);
			}
		};
		
		s_mappingTable[AENodeType.VX_PROXY_COLUMN.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AEProxyColumn(objRef, AEProxyColumn.getColumnNum(objRef));
			}
		};
		
		s_mappingTable[AENodeType.VX_RELATIONSHIP_COLUMN.ordinal()] = null;
		
		s_mappingTable[AENodeType.VX_RENAME.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AERename(objRef);
			}
		};
		
		s_mappingTable[AENodeType.VX_SCALARFN.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				// The ID is resolved here so that AEScalarFn's constructor can assert it is not
				// ScalarFunctionID.INVALID.
				ScalarFunctionID id = ScalarFunctionID.getID(AEScalarFn.getScalarFnID(objRef));
				return new AEScalarFn(objRef, id);
			}
		};
		
		s_mappingTable[AENodeType.VX_SEARCHEDCASE.ordinal()] = null;

		s_mappingTable[AENodeType.VX_SEARCHEDWHENCLAUSE.ordinal()] = null;
		
		s_mappingTable[AENodeType.VX_SIMPLECASE.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AESimpleCase(objRef);
			}
		};
		
		s_mappingTable[AENodeType.VX_SIMPLEWHENCLAUSE.ordinal()] = null;
		
		s_mappingTable[AENodeType.VX_SUBQUERY.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				// Only the correlated flag is passed; unlike the relational subquery creator, no
				// FROM-clause flag is read.
				return new AEValueSubQuery(objRef, AEValueSubQuery.isCorrelated(objRef));
			}
		};
		
		s_mappingTable[AENodeType.VX_SUBTRACT.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AESubtract(objRef);
			}
		};
		
		s_mappingTable[AENodeType.VALUELIST.ordinal()] = new INodeCreator() {
			public AENode create(long objRef) {
				return new AEValueList(objRef);
			}
		};
	
		// All the remaining list, sort, set-clause and statement types have no creator.
		s_mappingTable[AENodeType.PIVOTCOLUMN.ordinal()] = null;
		s_mappingTable[AENodeType.PIVOTCOLUMNLIST.ordinal()] = null;
		
		s_mappingTable[AENodeType.UNPIVOTGROUPDEFINITION.ordinal()] = null;
		s_mappingTable[AENodeType.UNPIVOTGROUPDEFINITIONLIST.ordinal()] = null;

		s_mappingTable[AENodeType.SORT.ordinal()] = null;
		
		s_mappingTable[AENodeType.SETCLAUSE.ordinal()] = null;
		s_mappingTable[AENodeType.SETCLAUSELIST.ordinal()] = null;
		
		s_mappingTable[AENodeType.TOPNSORT.ordinal()] = null;
		
		s_mappingTable[AENodeType.STMT_ALTERTABLE.ordinal()] = null;
		s_mappingTable[AENodeType.STMT_CREATEINDEX.ordinal()] = null;
		s_mappingTable[AENodeType.STMT_CREATETABLE.ordinal()] = null;
		s_mappingTable[AENodeType.STMT_CREATETABLEASSELECT.ordinal()] = null;
		s_mappingTable[AENodeType.STMT_CREATEVIEW.ordinal()] = null;
		s_mappingTable[AENodeType.STMT_DROPINDEX.ordinal()] = null;
		s_mappingTable[AENodeType.STMT_DROPTABLE.ordinal()] = null;
		s_mappingTable[AENodeType.STMT_DROPVIEW.ordinal()] = null;
		s_mappingTable[AENodeType.STMT_GRANT.ordinal()] = null;
		s_mappingTable[AENodeType.STMT_INSERT.ordinal()] = null;
		s_mappingTable[AENodeType.STMT_INSERTDEFAULTS.ordinal()] = null;
		s_mappingTable[AENodeType.STMT_MERGE.ordinal()] = null;
		s_mappingTable[AENodeType.STMT_PROCEDURECALL.ordinal()] = null;
		s_mappingTable[AENodeType.STMT_QUERY.ordinal()] = null;
		s_mappingTable[AENodeType.STMT_REVOKE.ordinal()] = null;
		s_mappingTable[AENodeType.STMT_SEARCHEDDELETE.ordinal()] = null;
		s_mappingTable[AENodeType.STMT_SEARCHEDUPDATE.ordinal()] = null;
		s_mappingTable[AENodeType.STMT_SETCATALOG.ordinal()] = null;
		s_mappingTable[AENodeType.STMT_SETSCHEMA.ordinal()] = null;
		
	}
	
	/**
	 * Reads the node's integer type code from the native object and delegates. The code must equal
	 * the AENodeType ordinal for the lookup to pick the right creator.
	 */
	public static final AENode createNode(long objRef) {
		
		return createNode(objRef, AENode.getNodeType(objRef));
		
	}
	public static final AENode createNode(long objRef, int nodeType) {

		// Rejects negative codes and codes past the table. INVALID's code -1 and its ordinal 85
		// both end up here.
		if (0 > nodeType || s_mappingTable.length <= nodeType)
			throw new InvalidParameterException();
		
		INodeCreator creator = s_mappingTable[nodeType];
		if (null != creator) {
			AENode node = creator.create(objRef);
			assert(null != node);
			// With assertions enabled, checks that the slot built the type it is indexed under.
			// For example, slot 7 (BX_NOT) must yield a node reporting BX_NOT, which catches a
			// creator placed in the wrong slot.
			assert(node.getNodeType() == AENodeType.getType(nodeType));
			return node;
			
		}
		else
			throw new InvalidParameterException();
		
	}


	
		
}
