package com.ralrerix.square.cloud.Square.passdown;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.ralrerix.square.cloud.core.data.TimestampConverter;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLTimeStamp;
import com.ralrerix.square.cloud.core.passdown.CLConstantValue;
import com.ralrerix.square.cloud.core.passdown.ComparisonFilter;
import com.ralrerix.square.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.square.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.square.sqlengine.executor.datawrapper.DefaultSqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Which comparisons Square's filter pass-down sends to the service: equalities on the item endpoint
 * column choose the item endpoint, otherwise one lower and one upper bound per column go out as
 * begin_/end_ parameters, and partly passed bounds stay with the engine.
 */
class SquarePassdownTest {

    /**
     * Column 0 is the only column that can address the item endpoint.
     */
    private static final Set<Integer> ITEM_COLUMNS = Set.of(0);

    private static ComparisonFilter filter(String key, int column, AEComparisonType op, boolean partial) throws Exception {
        // The constant's text is the key itself. The key is also what getPassedDownFilters adds to
        // the taken set.
        CLConstantValue value = new CLConstantValue(DefaultSqlDataWrapper.initializeFromSqlType(Types.VARCHAR),
                new ColumnMetadata(TypeMetadata.createTypeMetadata(Types.VARCHAR)), key,
                TimestampConverter.create(new CLTimeStamp("yyyy-MM-dd'T'HH:mm:ss", null, false), "yyyy-MM-dd"));
        return new ComparisonFilter(key, column, op, value, partial);
    }

    private static SquareFilterPassdownInfo info(ComparisonFilter... filters) {
        // Starting from EMPTY and ANDing each filter in builds the conjunction a WHERE clause with
        // several terms would give.
        SquareFilterPassdownInfo info = SquareFilterPassdownInfo.EMPTY;
        for (ComparisonFilter f : filters) {
            info = SquareFilterPassdownInfo.and(info, new SquareFilterPassdownInfo(f));
        }
        return info;
    }

    @Test
    void equalityOnTheItemColumnTakesTheItemEndpointAndDropsTheRanges() throws Exception {
        SquareFilterPassdownInfo info = info(filter("id", 0, AEComparisonType.EQUAL, false),
                filter("from", 1, AEComparisonType.GREATER_THAN_OR_EQUAL, false));
        Set<Object> taken = new HashSet<>();
        // The third argument collects the keys of filters the service applies in full, which the
        // engine then need not re-check.
        Multimap<Integer, ComparisonFilter> sent = info.getPassedDownFilters(ITEM_COLUMNS, ImmutableMultimap.of(), taken);

        // Once column 0 has an equality, only column 0 is sent. The range on column 1 is dropped
        // and, since it is not taken, stays with the engine.
        assertEquals(Set.of(0), sent.keySet());
        assertEquals(Set.of("id"), taken);
        assertTrue(SquareFilterPassdownInfo.canUseItemEndpoint(sent, ITEM_COLUMNS));
    }

    @Test
    void oneBoundEachWayGoesOutAndAPartialBoundStaysWithTheEngine() throws Exception {
        SquareFilterPassdownInfo info = info(filter("after", 1, AEComparisonType.GREATER_THAN, true),
                filter("again", 1, AEComparisonType.GREATER_THAN_OR_EQUAL, false),
                filter("before", 1, AEComparisonType.LESS_THAN, false));
        Set<Object> taken = new HashSet<>();
        Multimap<Integer, ComparisonFilter> sent = info.getPassedDownFilters(ITEM_COLUMNS, ImmutableMultimap.of(), taken);

        // Two filters are sent, one lower and one upper bound. Of the two lower bounds only the
        // first, the partial one, goes out, and the >= is neither sent nor taken.
        assertEquals(2, sent.get(1).size());
        assertEquals(AEComparisonType.GREATER_THAN, sent.get(1).iterator().next().getOperation());
        // the partial lower bound is sent but its predicate is still checked on the rows
        assertEquals(Set.of("before"), taken);
        // Column 1 cannot address the item endpoint, so its bounds keep the list endpoint.
        assertFalse(SquareFilterPassdownInfo.canUseItemEndpoint(ArrayListMultimap.create(sent), ITEM_COLUMNS));
    }

    @Test
    void aTimestampGoesOutInTheColumnsUnixUnit() throws Exception {
        ISqlDataWrapper data = DefaultSqlDataWrapper.initializeFromSqlType(Types.TIMESTAMP);
        // 1700000000123 ms is written as 1700000000 in SECONDS, which drops the 123 ms, and in
        // full in MILLISECONDS.
        data.setTimestamp(new Timestamp(1700000000123L));
        ColumnMetadata column = new ColumnMetadata(TypeMetadata.createTypeMetadata(Types.TIMESTAMP));
        assertEquals("1700000000", new CLConstantValue(data, column,
                TimestampConverter.create(new CLTimeStamp("", "SECONDS", true), "yyyy-MM-dd")).getDataAsString());
        assertEquals("1700000000123", new CLConstantValue(data, column,
                TimestampConverter.create(new CLTimeStamp("", "MILLISECONDS", true), "yyyy-MM-dd")).getDataAsString());
    }
}
