package com.ralrerix.oracleutil;

/**
 * The random generator the randomGenerator/secureRandomAlgorithm settings ask for: the PostgreSQL
 * util layer's factory ("RANDOM" gives java.util.Random, anything else a SecureRandom).
 */
public class RandomFactory extends com.ralrerix.postgresqlutil.RandomFactory {
	/**
	 * Only the static create of the parent is reached; this class adds nothing.
	 */
	private static String footprint = "$Revision: #1 $";
}
