/*
 * Enumerates filter operations with fixed integer codes and converts to them from a numeric code,
 * an MPA_OP_ name or an SQL engine comparison type. Two immutable lookup maps are built once when
 * the enum class initializes. The converters differ on unknown input: the code lookup returns
 * null, the name lookup fails verification and the comparison mapping throws.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.google.common.base.Verify;
import com.google.common.collect.ImmutableMap;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.AEComparisonType;

import java.util.Map;

public enum OperationType {

    /**
     * Codes run from 10 to 26 without gaps in declaration order. They must stay unique, since
     * ImmutableMap.Builder throws on a duplicate key at build time and the enum would fail to
     * initialize.
     */
    AND(10), EQUAL(11), EXISTS(12), IN(13), LIKE(14), NOT(15), NULL(16), OR(17),

    NOT_EQUAL(18), GREATER_THAN(19), GREATER_THAN_OR_EQUAL(20), LESS_THAN(21), LESS_THAN_OR_EQUAL(22), IS_NULL(23), IS_NOT_NULL(
                                                                                                                  24), NOT_LIKE(
                                                                                                                                 25), NOT_IN(
                                                                                                                                              26);

    /**
     * Maps each code to its constant, filled from values() in the static block below; enum
     * constants are constructed before static fields, so every code is present.
     */
    private static final Map<Integer, OperationType> s_map;

    static {
        ImmutableMap.Builder<Integer, OperationType> builder = ImmutableMap.builder();

        for (OperationType opType : OperationType.values()) {
            builder.put(opType.getCode(), opType);
        }

        s_map = builder.build();
    }

    /**
     * Returns null for a code not in the table instead of throwing, so callers must check.
     * Example: 19 gives GREATER_THAN, 9 gives null.
     */
    public static OperationType fromCode(int in_code) {
        return s_map.get(in_code);
    }

    /**
     * Maps each name to its constant; some names are short forms, such as MPA_OP_NE for NOT_EQUAL
     * and MPA_OP_GE for GREATER_THAN_OR_EQUAL. NOT and NULL have no entry, so only the other
     * fifteen constants can come from a name.
     */
    private static final ImmutableMap<String, OperationType> s_operationTypeMap = ImmutableMap.<String, OperationType> builder().put("MPA_OP_AND",
                                                                                                                                       AND)
                                                                                                                                .put("MPA_OP_EQUAL",
                                                                                                                                     EQUAL)
                                                                                                                                .put("MPA_OP_EXISTS",
                                                                                                                                     EXISTS)
                                                                                                                                .put("MPA_OP_IN",
                                                                                                                                     IN)
                                                                                                                                .put("MPA_OP_LIKE",
                                                                                                                                     LIKE)
                                                                                                                                .put("MPA_OP_OR",
                                                                                                                                     OR)
                                                                                                                                .put("MPA_OP_NE",
                                                                                                                                     NOT_EQUAL)
                                                                                                                                .put("MPA_OP_GT",
                                                                                                                                     GREATER_THAN)
                                                                                                                                .put("MPA_OP_GE",
                                                                                                                                     GREATER_THAN_OR_EQUAL)
                                                                                                                                .put("MPA_OP_LT",
                                                                                                                                     LESS_THAN)
                                                                                                                                .put("MPA_OP_LE",
                                                                                                                                     LESS_THAN_OR_EQUAL)
                                                                                                                                .put("MPA_OP_IS_NULL",
                                                                                                                                     IS_NULL)
                                                                                                                                .put("MPA_OP_IS_NOT_NULL",
                                                                                                                                     IS_NOT_NULL)
                                                                                                                                .put("MPA_OP_NOT_LIKE",
                                                                                                                                     NOT_LIKE)
                                                                                                                                .put("MPA_OP_NOT_IN",
                                                                                                                                     NOT_IN)
                                                                                                                                .build();

    /**
     * Numeric code returned by getCode and used as the key of the code lookup.
     */
    private final int m_code;

    private OperationType(int in_code) {
        m_code = in_code;
    }

    public int getCode() {
        return m_code;
    }

    public static OperationType fromMPAString(String in_mpaStr) {
        // A name missing from the map fails here with Guava's VerifyException rather than
        // returning null. Example: MPA_OP_LT gives LESS_THAN.
        Verify.verify(s_operationTypeMap.containsKey(in_mpaStr));
        return s_operationTypeMap.get(in_mpaStr);
    }

    public static OperationType mapComparisonTypeToOperationType(AEComparisonType in_comparisonType) {
        // Only the six equality and ordering comparisons are mapped, each to the constant of the
        // same name. Any other comparison type throws a RuntimeException that names it.
        switch (in_comparisonType) {
        case EQUAL:
            return EQUAL;

        case NOT_EQUAL:
            return NOT_EQUAL;

        case GREATER_THAN:
            return GREATER_THAN;

        case LESS_THAN:
            return LESS_THAN;

        case GREATER_THAN_OR_EQUAL:
            return GREATER_THAN_OR_EQUAL;

        case LESS_THAN_OR_EQUAL:
            return LESS_THAN_OR_EQUAL;

        default:
            // Should not happen
            throw new RuntimeException("Invalid comparison type " + in_comparisonType);
        }
    }
}
