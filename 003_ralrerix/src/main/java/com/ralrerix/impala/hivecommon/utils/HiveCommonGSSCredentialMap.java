package com.ralrerix.impala.hivecommon.utils;

import org.ietf.jgss.GSSCredential;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Kerberos credentials an application hands the driver by ID (connection property
 * userGSSCredentialID); a connection takes its credential out once it has read it.
 */
public final class HiveCommonGSSCredentialMap
{
    private static final Map<String, GSSCredential> s_credentials = new ConcurrentHashMap<String, GSSCredential>();

    private HiveCommonGSSCredentialMap()
    {
    }

    public static void put(String in_id, GSSCredential in_credential)
    {
        s_credentials.put(in_id, in_credential);
    }

    public static GSSCredential get(String in_id)
    {
        return s_credentials.get(in_id);
    }

    public static GSSCredential remove(String in_id)
    {
        return s_credentials.remove(in_id);
    }
}
