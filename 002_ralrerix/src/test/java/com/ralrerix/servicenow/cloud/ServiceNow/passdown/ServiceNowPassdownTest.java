package com.ralrerix.servicenow.cloud.ServiceNow.passdown;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrerix.servicenow.cloud.core.passdown.IFilter;
import com.ralrerix.servicenow.shaded.google.common.collect.ImmutableList;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * What ServiceNow's filter handler can send in its encoded query: LIKE patterns it can express
 * and the AND/OR combinations of filters, with the predicates the engine may then leave out.
 */
class ServiceNowPassdownTest {

    @Test
    void likePatternsBecomeServiceNowOperatorsOrStayWithTheEngine() {
        // Only one leading or one trailing run of % maps to an operator; the % is stripped from
        // the value sent.
        LikeFilter starts = (LikeFilter) LikeFilter.createFilter("k", 2, "VPN%", false);
        assertEquals(LikeFilter.LikeType.StartsWith, starts.getType());
        assertEquals("VPN", starts.getToMatch());
        assertEquals(LikeFilter.LikeType.EndsWith, ((LikeFilter) LikeFilter.createFilter("k", 2, "%drops", false)).getType());
        // Leading and trailing % together give a contains filter, and only that kind keeps a
        // negation.
        ContainsFilter contains = (ContainsFilter) LikeFilter.createFilter("k", 2, "%%VPN%", true);
        assertEquals("VPN", contains.getToMatch());
        assertTrue(contains.isNegated());
        // inner wildcards, no wildcard, only wildcards, or a negated prefix can't be expressed
        for (String pattern : List.of("V%N", "V_N%", "VPN", "%%", "")) {
            assertNull(LikeFilter.createFilter("k", 2, pattern, false), pattern);
        }
        // A negated prefix yields null, so NOT LIKE 'x%' stays with the engine.
        assertNull(LikeFilter.createFilter("k", 2, "VPN%", true));
    }

    @Test
    void andKeepsWhatPassedDownAndOrOnlyJoinsTwoAtomicFilters() {
        ServiceNowFilterPassdownInfo a = new ServiceNowFilterPassdownInfo(LikeFilter.createFilter("a", 1, "x%", false));
        ServiceNowFilterPassdownInfo b = new ServiceNowFilterPassdownInfo(LikeFilter.createFilter("b", 2, "%y", false));

        // EMPTY is the identity of and: the other side comes back as the very same object.
        assertSame(a, ServiceNowFilterPassdownInfo.and(a, ServiceNowFilterPassdownInfo.EMPTY));
        ServiceNowFilterPassdownInfo or = ServiceNowFilterPassdownInfo.or(a, b);
        assertEquals(IFilter.OperationType.Or, or.getFilters().get(0).getOperationType());
        // an OR with a side that did not pass down, or an OR of an OR, is left to the engine
        assertSame(ServiceNowFilterPassdownInfo.EMPTY, ServiceNowFilterPassdownInfo.or(a, ServiceNowFilterPassdownInfo.EMPTY));
        assertSame(ServiceNowFilterPassdownInfo.EMPTY, ServiceNowFilterPassdownInfo.or(or, b));

        // Filled with the first createFilter argument of every filter that was passed down.
        Set<Object> targets = new HashSet<>();
        ImmutableList<IFilter> all = ServiceNowFilterPassdownInfo.and(or, b)
                .getPassedDownFilters(Set.of(), ImmutableList.of(), targets);
        // The OR counts as one filter and b as the other; an AND does not merge them.
        assertEquals(2, all.size());
        assertEquals(Set.of("a", "b"), targets);
    }
}
