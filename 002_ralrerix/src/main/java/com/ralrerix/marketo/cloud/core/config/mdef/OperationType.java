/*
 * Set of filter operations, each with a fixed integer code, plus lookups from a code, from an
 * "MPA_OP_" string and from an AEComparisonType. The static block fills both lookup maps after
 * every constant exists, and the maps never change afterwards.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.shaded.google.common.base.Verify;
import com.ralrerix.marketo.shaded.google.common.collect.ImmutableMap;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.AEComparisonType;

import java.util.Map;

public enum OperationType
{
    /**
     * Codes run without gaps from 10 to 26 in declaration order.
     */
    AND( 10 ),
    EQUAL( 11 ),
    EXISTS( 12 ),
    IN( 13 ),
    LIKE( 14 ),
    NOT( 15 ),
    NULL( 16 ),
    OR( 17 ),
    NOT_EQUAL( 18 ),
    GREATER_THAN( 19 ),
    GREATER_THAN_OR_EQUAL( 20 ),
    LESS_THAN( 21 ),
    LESS_THAN_OR_EQUAL( 22 ),
    IS_NULL( 23 ),
    IS_NOT_NULL( 24 ),
    NOT_LIKE( 25 ),
    NOT_IN( 26 );

    private final int                                            m_code;

    /**
     * Maps each code to its constant so that fromCode is a single map lookup.
     */
    private static final Map<Integer, OperationType>             s_map;

    private static final ImmutableMap<String, OperationType>     s_operationTypeMap;

    OperationType( int t_code )
    {
        m_code = t_code;
    }

    public int getCode()
    {
        return m_code;
    }

    public static OperationType fromCode( int t_code )
    {
        // Codes outside 10 to 26 return null rather than throwing.
        return s_map.get( t_code );
    }

    public static OperationType fromMPAString( String t_enumString )
    {
        // An unknown or null string fails with a VerifyException. NOT and NULL have no string key,
        // so this method can never return them. For example, "MPA_OP_GE" returns
        // GREATER_THAN_OR_EQUAL, whose code is 20.
        Verify.verify( s_operationTypeMap.containsKey( t_enumString ) );
        return s_operationTypeMap.get( t_enumString );
    }

    /**
     * Runs after all constants are built, so values() is fully populated. If two constants shared
     * a code, build would throw and the class would fail to initialize.
     */
    static
    {
        ImmutableMap.Builder<Integer, OperationType> t_builder = ImmutableMap.builder();
        for ( OperationType t_operationsType : OperationType.values() )
        {
            t_builder.put( t_operationsType.getCode(), t_operationsType );
        }
        s_map = t_builder.build();

        s_operationTypeMap = ImmutableMap.<String, OperationType>builder().put( "MPA_OP_AND", OperationType.AND )
            .put( "MPA_OP_EQUAL", OperationType.EQUAL ).put( "MPA_OP_EXISTS", OperationType.EXISTS )
            .put( "MPA_OP_IN", OperationType.IN ).put( "MPA_OP_LIKE", OperationType.LIKE )
            .put( "MPA_OP_OR", OperationType.OR ).put( "MPA_OP_NE", OperationType.NOT_EQUAL )
            .put( "MPA_OP_GT", OperationType.GREATER_THAN )
            .put( "MPA_OP_GE", OperationType.GREATER_THAN_OR_EQUAL )
            .put( "MPA_OP_LT", OperationType.LESS_THAN ).put( "MPA_OP_LE", OperationType.LESS_THAN_OR_EQUAL )
            .put( "MPA_OP_IS_NULL", OperationType.IS_NULL ).put( "MPA_OP_IS_NOT_NULL", OperationType.IS_NOT_NULL )
            .put( "MPA_OP_NOT_LIKE", OperationType.NOT_LIKE ).put( "MPA_OP_NOT_IN", OperationType.NOT_IN )
            .build();
    }

    /**
     * Only the six relational comparisons are mapped; any other comparison type throws a
     * RuntimeException.
     */
    public static OperationType mapComparisonTypeToOperationType( AEComparisonType t_comparisonType )
    {
        switch ( t_comparisonType )
        {
        case EQUAL:
            return OperationType.EQUAL;
        case NOT_EQUAL:
            return OperationType.NOT_EQUAL;
        case GREATER_THAN:
            return OperationType.GREATER_THAN;
        case LESS_THAN:
            return OperationType.LESS_THAN;
        case GREATER_THAN_OR_EQUAL:
            return OperationType.GREATER_THAN_OR_EQUAL;
        case LESS_THAN_OR_EQUAL:
            return OperationType.LESS_THAN_OR_EQUAL;
        default:
            throw new RuntimeException( "Invalid comparison type " + t_comparisonType );
        }
    }
}
