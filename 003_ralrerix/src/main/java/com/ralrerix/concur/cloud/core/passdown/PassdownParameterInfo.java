/*
 * Holds the mutable state for one passdown step: the placeholder names it was built with, two
 * name-to-value maps, and the AEComparison nodes accepted for placeholders and for parameters. The
 * protected constructor means only subclasses or this package create it.
 */
package com.ralrerix.concur.cloud.core.passdown;

import com.ralrerix.concur.sqlengine.aeprocessor.aetree.bool.AEComparison;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Passdown parameter information.
 */
public class PassdownParameterInfo {
    
    public final Set<String>                m_placeholders;
    public final Map<String, String>        m_placeholderValues = new HashMap<>();
    public final Map<String, String>        m_parameterValues = new HashMap<>();
    
    public final Set<AEComparison>          m_acceptedPlaceholderComparisons = new HashSet<>();
    public final Set<AEComparison>          m_acceptedParameterComparisons = new HashSet<>();
    
    /**
     * Not final and null until assigned, so PreReqParameterInfo objects can be chained through
     * this link.
     */
    public PreReqParameterInfo m_nextPreReq;

    protected PassdownParameterInfo(Set<String> in_placeholders) {
        m_placeholders        = in_placeholders;
    }
}
