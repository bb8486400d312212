package com.ralrerix.jdbc.sybasebase;

import com.ralrerix.jdbc.postgresqlbase.WarningsHolder;

/**
 * The warnings of a connection, as the Sybase implementation adds them.
 */
public class BaseWarnings {
    private static String footprint = "$Revision: #1 $";

    private final WarningsHolder holder;

    public BaseWarnings(WarningsHolder holder) {
        this.holder = holder;
    }

    public void addWarning(int id, String[] args) {
        holder.addWarning(id, args);
    }
}
