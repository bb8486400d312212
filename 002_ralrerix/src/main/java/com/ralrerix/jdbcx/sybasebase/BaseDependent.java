package com.ralrerix.jdbcx.sybasebase;

/*
 * Common interface for dependent objects that can be reset and
 * expose an underlying handle.
 */

interface BaseDependent
{
   static final String footprint = "$Revision: #1 $";
   /**
    * Implementations clear their state here; the shown code gives no other contract for reset.
    */
   void reset();
   Object getHandle();
}
