package com.ralrerix.postgresqlutil;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Builds the random generator the randomGenerator/secureRandomAlgorithm settings ask for:
 * "RANDOM" gives java.util.Random, anything else a SecureRandom (of the named algorithm when one is
 * given and known).
 */
public class RandomFactory {

    public static Random create(String generator, String algorithm) {
        // "RANDOM" in any case gives a plain, non-secure generator.
        if ("RANDOM".equalsIgnoreCase(generator))
            return new Random();
        if (algorithm != null && algorithm.trim().length() > 0) {
            try {
                // The name is trimmed; a blank name skips straight to the default.
                return SecureRandom.getInstance(algorithm.trim());
            } catch (NoSuchAlgorithmException e) {
                // the default algorithm below
            }
        }
        // Unknown algorithm names fall back here silently, with no error.
        return new SecureRandom();
    }
}
