/*
 * Declares two operations: invalidate, and getDependentValue returning an Object.
 */
package com.ralrerix.jdbcx.oraclebase;

interface BaseDependent
{
   static String footprint = "$Revision: #1 $";

   public void invalidate();

   public Object getDependentValue();
}
