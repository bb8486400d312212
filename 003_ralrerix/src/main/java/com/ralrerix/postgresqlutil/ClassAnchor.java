package com.ralrerix.postgresqlutil;

/**
 * Anchors resource lookups (util.properties) in this package.
 */
public class ClassAnchor {
}
