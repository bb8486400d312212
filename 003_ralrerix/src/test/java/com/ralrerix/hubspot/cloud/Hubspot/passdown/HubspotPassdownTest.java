package com.ralrerix.hubspot.cloud.Hubspot.passdown;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.ralrerix.hubspot.cloud.core.data.TimestampConverter;
import com.ralrerix.hubspot.cloud.core.dataengine.metadata.CLTimeStamp;
import com.ralrerix.hubspot.cloud.core.passdown.CLConstantValue;
import com.ralrerix.hubspot.cloud.core.passdown.ComparisonFilter;
import com.ralrerix.hubspot.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.hubspot.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.hubspot.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.hubspot.sqlengine.executor.datawrapper.DefaultSqlDataWrapper;

import java.sql.Types;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * HubSpot passes filters down only into its item endpoint: an equality on every item endpoint
 * column; anything else is left to the engine and the list endpoint is read.
 */
class HubspotPassdownTest {

    private static final Set<Integer> ITEM_COLUMNS = Set.of(0);

    private static ComparisonFilter filter(String key, int column, AEComparisonType op) throws Exception {
        CLConstantValue value = new CLConstantValue(DefaultSqlDataWrapper.initializeFromSqlType(Types.VARCHAR),
                new ColumnMetadata(TypeMetadata.createTypeMetadata(Types.VARCHAR)), key,
                TimestampConverter.create(new CLTimeStamp("yyyy-MM-dd'T'HH:mm:ss", null, false), "yyyy-MM-dd"));
        return new ComparisonFilter(key, column, op, value, false);
    }

    @Test
    void onlyAnEqualityOnTheItemColumnIsPassedDown() throws Exception {
        HubspotFilterPassdownInfo id = new HubspotFilterPassdownInfo(filter("id", 0, AEComparisonType.EQUAL));
        HubspotFilterPassdownInfo both = HubspotFilterPassdownInfo.and(id,
                new HubspotFilterPassdownInfo(filter("type", 2, AEComparisonType.EQUAL)));
        Set<Object> taken = new HashSet<>();
        Map<Integer, ComparisonFilter> sent = both.getPassedDownFilters(ITEM_COLUMNS, ImmutableMap.of(), taken);
        assertEquals(Set.of(0), sent.keySet());
        assertEquals(Set.of("id"), taken);
        assertTrue(HubspotFilterPassdownInfo.canUseItemEndpoint(sent, ITEM_COLUMNS));

        Set<Object> none = new HashSet<>();
        HubspotFilterPassdownInfo range = new HubspotFilterPassdownInfo(filter("from", 0, AEComparisonType.GREATER_THAN));
        assertTrue(range.getPassedDownFilters(ITEM_COLUMNS, ImmutableMap.of(), none).isEmpty());
        assertTrue(none.isEmpty());
    }
}
