/*
 * Adds the CLEndpoint.CLPreReqCall to the passdown parameter state, so each object in an
 * m_nextPreReq chain carries the endpoint it belongs to.
 */
package com.ralrerix.concur.cloud.core.passdown;

import com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint;

import java.util.Set;

/**
 * PreReq passdown parameter information.
 */
public class PreReqParameterInfo extends PassdownParameterInfo{

    public final CLEndpoint.CLPreReqCall    m_thisEndpoint;

    public PreReqParameterInfo(Set<String> in_placeholders, CLEndpoint.CLPreReqCall in_thisEndPoint) {
        
        super(in_placeholders);
        m_thisEndpoint        = in_thisEndPoint;
    }
}
