/*
 * Generic contract with one method that returns the Class of annotation type A.
 */
package com.ralrerix.impala.jdbc42.internal.fasterxml.jackson.annotation;

import java.lang.annotation.Annotation;

public interface JacksonAnnotationValue<A extends Annotation> {
	public Class<A> valueFor();
}
