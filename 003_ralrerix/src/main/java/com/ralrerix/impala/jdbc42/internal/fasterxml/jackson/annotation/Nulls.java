/*
 * Five fixed choices that Jackson uses for handling a JSON null; ordinal() numbers them 0 (SET)
 * through 4 (DEFAULT).
 */
package com.ralrerix.impala.jdbc42.internal.fasterxml.jackson.annotation;

public enum Nulls {
	SET,
	SKIP,
	FAIL,
	AS_EMPTY,
	DEFAULT
}
