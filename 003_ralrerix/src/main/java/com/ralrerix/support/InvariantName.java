package com.ralrerix.support;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a class whose name others load it by (a JDBC driver or data source class named in a
 * connection URL, a DataSource configuration or DriverManager), so that it keeps that name.
 */
@Documented
@Target(ElementType.TYPE)
public @interface InvariantName
{
}
