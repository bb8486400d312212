package com.ralrerix.postgresqlutil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests by name.
 */
public final class Digests {

    public static MessageDigest getDigest(String name) throws NoSuchAlgorithmException {
        // A new instance on each call; an unknown name throws NoSuchAlgorithmException.
        return MessageDigest.getInstance(name);
    }
}
