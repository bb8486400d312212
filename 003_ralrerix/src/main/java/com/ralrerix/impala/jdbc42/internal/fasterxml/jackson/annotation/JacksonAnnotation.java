/*
 * Runtime-retained marker that can only be placed on other annotation types, so reflection can
 * tell them apart at run time.
 */
package com.ralrerix.impala.jdbc42.internal.fasterxml.jackson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface JacksonAnnotation {
}
