/*
 * Lists the operations used in filters, each with a fixed integer code from 10 to 26, and converts
 * between codes, constants and comparison types. A static map, built once from values(), answers
 * fromCode lookups.
 */
package com.ralrerix.paypal.cloud.core.config.mdef;

import com.ralrerix.paypal.shaded.google.common.collect.ImmutableMap;

import java.util.Map;

public enum OperationType
{
    AND(10),
    EQUAL(11),
    EXISTS(12),
    IN(13),
    LIKE(14),
    NOT(15),
    NULL(16),
    OR(17),
    NOT_EQUAL(18),
    GREATER_THAN(19),
    GREATER_THAN_OR_EQUAL(20),
    LESS_THAN(21),
    LESS_THAN_OR_EQUAL(22),
    IS_NULL(23),
    IS_NOT_NULL(24),
    NOT_LIKE(25),
    NOT_IN(26);

    private static final Map<Integer, OperationType> s_map;

    /**
     * Enum constants exist before this block runs, so values() is complete here; ImmutableMap's
     * build would fail class loading if two constants shared a code.
     */
    static
    {
        ImmutableMap.Builder<Integer, OperationType> builder = ImmutableMap.builder();
        for (OperationType t : OperationType.values())
        {
            builder.put(t.getCode(), t);
        }
        s_map = builder.build();
    }

    private final int m_code;

    OperationType(int code)
    {
        m_code = code;
    }

    public int getCode()
    {
        return m_code;
    }

    public static OperationType fromCode(int code)
    {
        // An unknown code such as 9 or 27 returns null, while fromCode(19) returns GREATER_THAN.
        return s_map.get(code);
    }

    /** The operation of a comparison, as filters and pass-down support name it. */
    public static OperationType mapComparisonTypeToOperationType(
            com.ralrerix.paypal.sqlengine.aeprocessor.aetree.AEComparisonType comparisonType)
    {
        // Only the six equality and ordering comparisons map; any other value throws
        // IllegalArgumentException.
        switch (comparisonType)
        {
            case EQUAL: return EQUAL;
            case NOT_EQUAL: return NOT_EQUAL;
            case GREATER_THAN: return GREATER_THAN;
            case LESS_THAN: return LESS_THAN;
            case GREATER_THAN_OR_EQUAL: return GREATER_THAN_OR_EQUAL;
            case LESS_THAN_OR_EQUAL: return LESS_THAN_OR_EQUAL;
            default: throw new IllegalArgumentException("Invalid comparison type " + comparisonType);
        }
    }
}
