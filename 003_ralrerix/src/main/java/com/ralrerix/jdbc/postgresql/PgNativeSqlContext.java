package com.ralrerix.jdbc.postgresql;

import com.ralrerix.jdbc.postgresqlbase.NativeSqlContext;

/**
 * PostgreSQL's forms of the JDBC escape functions that differ from their escape names.
 */
public class PgNativeSqlContext extends NativeSqlContext {

    @Override
    public String translateFunction(String name, String args) {
        // Names are matched without regard to case. args is inserted exactly as given.
        String n = name.toLowerCase();
        if (n.equals("ucase"))
            return "upper(" + args + ")";
        if (n.equals("lcase"))
            return "lower(" + args + ")";
        if (n.equals("curdate"))
            return "current_date";
        if (n.equals("curtime"))
            return "current_time";
        if (n.equals("database"))
            return "current_database()";
        if (n.equals("user"))
            return "current_user";
        if (n.equals("ifnull"))
            return "coalesce(" + args + ")";
        // LOCATE(a, b) becomes position(a in b). Only the first comma is replaced.
        if (n.equals("locate"))
            return "position(" + args.replaceFirst(",", " in ") + ")";
        // Any name not handled here goes to the base translation.
        return super.translateFunction(name, args);
    }
}
