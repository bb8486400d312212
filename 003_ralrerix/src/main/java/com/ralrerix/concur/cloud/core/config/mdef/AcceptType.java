/*
 * Maps the three supported accept types to their MIME strings and back. The static block fills an
 * immutable lookup from each constant's MIME string, which fromString uses to resolve a header
 * value. Guava's builder rejects duplicate keys at build time, so two constants sharing a MIME
 * string would make class initialization fail.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * custom accept type
 *
 */
public enum AcceptType
{
    JSON( "application/json" ),
    XML( "application/xml" ),
    UNKNOWN( "*/*" ),
    ;


    private static final Map<String, AcceptType> s_map;
    static
    {
        final ImmutableMap.Builder<String, AcceptType> builder = ImmutableMap.builder();
        for( AcceptType type : values() )
        {
            builder.put( type.m_mimeType, type );
        }

        s_map = builder.build();
    }


    private final String m_mimeType;


    AcceptType( final String in_httpAcceptType )
    {
        m_mimeType = in_httpAcceptType;
    }


    public String getMIMEType()
    {
        return m_mimeType;
    }


    /**
     * Matches the whole string exactly and case-sensitively. For example, "application/json" gives
     * JSON, while "application/json; charset=utf-8" throws IllegalArgumentException, and null
     * throws NullPointerException from checkNotNull.
     */
    public static AcceptType fromString( final String in_httpAcceptType )
    {
        final AcceptType result = s_map.get( Preconditions.checkNotNull( in_httpAcceptType ) );
        if( result == null )
        {
            throw new IllegalArgumentException( String.format( "Invalid accept type: \"%s\"", in_httpAcceptType ) );
        }
        return result;
    }
}
