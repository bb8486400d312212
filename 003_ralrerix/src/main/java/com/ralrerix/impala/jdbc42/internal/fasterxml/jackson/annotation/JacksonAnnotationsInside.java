/*
 * Runtime marker for annotation types, itself marked with JacksonAnnotation, so it is found by the
 * same lookup.
 */
package com.ralrerix.impala.jdbc42.internal.fasterxml.jackson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@JacksonAnnotation
public @interface JacksonAnnotationsInside {
}
