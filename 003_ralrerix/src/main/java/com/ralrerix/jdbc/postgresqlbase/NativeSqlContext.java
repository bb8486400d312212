package com.ralrerix.jdbc.postgresqlbase;

/**
 * What a protocol adds to the translation of JDBC escapes: its function names, and where
 * translation warnings go.
 */
public class NativeSqlContext {

    /**
     * Set through setWarningsHolder and may be null; the base class never reads it.
     */
    protected WarningsHolder warnings;

    public void setWarningsHolder(WarningsHolder warnings) {
        this.warnings = warnings;
    }

    /** The native form of the {fn name(args)} escape; by default the call as written. */
    public String translateFunction(String name, String args) {
        // Args are copied as written; the no-parenthesis form passes "", giving "name()".
        return name + "(" + args + ")";
    }
}
