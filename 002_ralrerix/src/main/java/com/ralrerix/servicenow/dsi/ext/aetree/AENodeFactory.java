/*
 * Turns a native node reference into the matching Java tree node. createNode asks the native side
 * for the integer node type, uses it as an index into a table of creators filled in the static
 * initializer, and lets the creator construct the node, first reading any fixed properties through
 * static natives. Null slots, and types outside the table, make createNode throw
 * InvalidParameterException. AENode.getChild, AEColumn and AEJoin call back into this factory, so
 * trees are built lazily one level at a time.
 */
package com.ralrerix.servicenow.dsi.ext.aetree;

import com.ralrerix.servicenow.sqlengine.aeprocessor.aetree.ScalarFunctionID;
import java.security.InvalidParameterException;

public final class AENodeFactory {

  /**
   * One creator per supported node type; it receives the native reference and returns a new
   * wrapper for it.
   */
  private interface INodeCreator {
    public AENode create(long objRef);
  }

  /**
   * Indexed by the integer node type, so entry positions must match those codes, which the
   * assertion in createNode checks. The array is one shorter than the AENodeType constant count,
   * and because index 75 is assigned below, AENodeType needs at least 77 constants or class
   * initialization fails with ArrayIndexOutOfBoundsException.
   */
  private static final INodeCreator[] s_mappingTable = new INodeCreator[AENodeType.values().length - 1];

  static {
    s_mappingTable[0] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AEAnd(objRef);
      }
    };
    // A null slot marks a type this factory cannot build; createNode rejects it with
    // InvalidParameterException.
    s_mappingTable[1] = null;
    s_mappingTable[2] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AEBooleanTrue(objRef);
      }
    };
    s_mappingTable[3] = new INodeCreator() {
      public AENode create(long objRef) {
        // The comparison kind is read from the native node before construction, since AEComparison
        // keeps it in a field and asserts it is not INVALID.
        ComparisonType comparisonType = 
          ComparisonType.getType(AEComparison.getComparisonType(objRef));

        return new AEComparison(objRef, comparisonType);
      }
    };
    s_mappingTable[4] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AEExistsPredicate(objRef);
      }
    };
    s_mappingTable[5] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AEInPredicate(objRef);
      }
    };
    s_mappingTable[6] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AELikePredicate(objRef);
      }
    };
    s_mappingTable[7] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AENot(objRef);
      }
    };
    s_mappingTable[8] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AENullPredicate(objRef);
      }
    };
    s_mappingTable[9] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AEOr(objRef);
      }
    };
    s_mappingTable[10] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AEQuantifiedComparison(objRef);
      }
    };
    s_mappingTable[11] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AEAggregate(objRef);
      }
    };
    s_mappingTable[12] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AECrossJoin(objRef);
      }
    };
    s_mappingTable[13] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AEDistinct(objRef);
      }
    };
    s_mappingTable[14] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AEDummyTable(objRef);
      }
    };
    s_mappingTable[15] = null;
    s_mappingTable[16] = null;
    s_mappingTable[17] = new INodeCreator() {
      public AENode create(long objRef) {
        // The join kind is read first so AEJoin can store it; its join condition is left for
        // AEJoin.getJoinCond to build on demand.
        JoinType joinType = JoinType.getType(AEJoin.getJoinType(objRef));
        return new AEJoin(objRef, joinType);
      }
    };
    s_mappingTable[18] = null;
    s_mappingTable[19] = new INodeCreator() {
      public AENode create(long objRef) {
        // Procedure arguments and the return-value flag are both fetched before construction and
        // handed to the constructor.
        AEValueList argList = AEProcedure.getArguments(objRef);
        boolean retVal = AEProcedure.hasReturnValue(objRef);
        return new AEProcedure(objRef, argList, retVal);
      }
    };
    s_mappingTable[20] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AEProject(objRef);
      }
    };
    s_mappingTable[21] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AESelect(objRef);
      }
    };
    s_mappingTable[22] = new INodeCreator() {
      public AENode create(long objRef) {
        // Both flags are read from the native node up front and passed to the AESubQuery
        // constructor.
        boolean isCorrelated = AESubQuery.isCorrelated(objRef);
        boolean isFromClause = AESubQuery.isInFromClause(objRef);

        return new AESubQuery(objRef, isCorrelated, isFromClause);
      }
    };
    s_mappingTable[23] = new INodeCreator() {
      public AENode create(long objRef) {
        // The value returned by AETable.getDSITable is passed to the constructor along with the
        // reference.
        return new AETable(objRef, AETable.getDSITable(objRef));
      }
    };
    s_mappingTable[24] = null;
    s_mappingTable[25] = new INodeCreator() {
      public AENode create(long objRef) {
        boolean isPercent = AETop.isPercent(objRef);
        return new AETop(objRef, isPercent);
      }
    };
    s_mappingTable[26] = null;
    s_mappingTable[27] = null;
    s_mappingTable[28] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AEAdd(objRef);
      }
    };
    s_mappingTable[29] = new INodeCreator() {
      public AENode create(long objRef) {
        // Function ID and distinct flag are read through AEAggrFunction's static natives; the
        // integer ID goes through AggrFunctionID.getID first.
        AggrFunctionID aggrFnId = AggrFunctionID.getID(AEAggrFunction.getFunctionID(objRef));
        boolean isDistinct = AEAggrFunction.isDistinctSet(objRef);
        return new AEAggrFunction(objRef, aggrFnId, isDistinct);
      }
    };
    s_mappingTable[30] = new INodeCreator() {
      public AENode create(long objRef) {
        // The column number is read before construction; AEColumn asserts it is not negative.
        return new AEColumn(objRef, AEColumn.getColumnNum(objRef));
      }
    };
    s_mappingTable[31] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AECountStarAggrFunction(objRef);
      }
    };
    s_mappingTable[32] = null;
    s_mappingTable[33] = null;
    s_mappingTable[34] = null;    
    s_mappingTable[35] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AEDivide(objRef);
      }
    };
    s_mappingTable[36] = new INodeCreator() {
      public AENode create(long objRef) {
      // Interval literals and plain literals in slot 37 both convert the native integer through
      // LiteralType.getType before construction.
      LiteralType type = LiteralType.getType(AEIntervalLiteral.getLiteralType(objRef));
        return new AEIntervalLiteral (objRef, type);
      };
    };
    s_mappingTable[37] = new INodeCreator() {
      public AENode create(long objRef) {
      LiteralType type = LiteralType.getType(AELiteral.getLiteralType(objRef));
        return new AELiteral(objRef, type);
      }
    };
    s_mappingTable[38] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AEMultiply(objRef);
      }
    };
    s_mappingTable[39] = null;
    s_mappingTable[40] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AENegate(objRef);
      }
    };
    s_mappingTable[41] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AENull(objRef);
      }
    };
    s_mappingTable[42] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AEParameter(objRef);
      }
    };
    s_mappingTable[43] = new INodeCreator() {
      public AENode create(long objRef) {
        // Same pattern as slot 30, using AEProxyColumn's own native to get the column number.
        return new AEProxyColumn(objRef, AEProxyColumn.getColumnNum(objRef));
      }
    };
    s_mappingTable[44] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AERename(objRef);
      }
    };
    s_mappingTable[45] = new INodeCreator() {
      public AENode create(long objRef) {
        // The scalar function ID comes from the native node and is converted through
        // ScalarFunctionID.getID.
        ScalarFunctionID fnId = ScalarFunctionID.getID(AEScalarFn.getScalarFnID(objRef));
        return new AEScalarFn(objRef, fnId);
      }
    };
    s_mappingTable[46] = null;
    s_mappingTable[47] = null;
    s_mappingTable[48] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AESimpleCase(objRef);
      }
    };
    s_mappingTable[49] = null;
    s_mappingTable[50] = new INodeCreator() {
      public AENode create(long objRef) {
        // Only the correlated flag is read here, unlike slot 22, which also reads the
        // isInFromClause flag.
        boolean isCorrelated = AEValueSubQuery.isCorrelated(objRef);
        return new AEValueSubQuery(objRef, isCorrelated);
      }
    };
    s_mappingTable[51] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AESubtract(objRef);
      }
    };
    s_mappingTable[52] = new INodeCreator() {
      public AENode create(long objRef) {
        return new AEValueList(objRef);
      }
    };
    // Slots 53 through 75 are all null, so any type code in that range is rejected by createNode.
    s_mappingTable[53] = null;
    s_mappingTable[54] = null;
    s_mappingTable[55] = null;
    s_mappingTable[56] = null;
    s_mappingTable[57] = null;
    s_mappingTable[58] = null;
    s_mappingTable[59] = null;
    s_mappingTable[60] = null;
    s_mappingTable[61] = null;
    s_mappingTable[62] = null;
    s_mappingTable[63] = null;
    s_mappingTable[64] = null;
    s_mappingTable[65] = null;
    s_mappingTable[66] = null;
    s_mappingTable[67] = null;
    s_mappingTable[68] = null;
    s_mappingTable[69] = null;
    s_mappingTable[70] = null;
    s_mappingTable[71] = null;
    s_mappingTable[72] = null;
    s_mappingTable[73] = null;
    s_mappingTable[74] = null;
    s_mappingTable[75] = null;
  };

  /**
   * Looks up the integer node type on the native side and delegates; AENode.getChild, AEColumn and
   * AEJoin build their nodes through this overload.
   */
  public static final AENode createNode(long objRef) {
    return createNode(objRef, AENode.getNodeType(objRef));
  }

  public static final AENode createNode(long objRef, int type) {
    // Accepts only codes from 0 to table length minus 1 with a non-null creator; e.g. 23 builds an
    // AETable, while 15, -1 or a code past the end all reach the InvalidParameterException below.
    if (0 <= type && s_mappingTable.length > type) {
      INodeCreator nodeCreator = s_mappingTable[type];
      if (null != nodeCreator) {
        AENode node = nodeCreator.create(objRef);
        // These assertions, active only with -ea, check that the creator returned a node whose tag
        // matches AENodeType.getType(type), catching a table entry placed at the wrong index.
        assert null != node;
        assert node.getNodeType() == AENodeType.getType(type);
        return node;
      }
    }

    throw new InvalidParameterException();
  }

};
