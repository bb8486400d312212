package com.ralrerix.jdbc.greenplumbase;

import com.ralrerix.jdbc.postgresqlbase.WarningsHolder;

/**
 * The warnings of a connection, as the Greenplum driver adds them.
 */
public class WarningList {
    private static String footprint = "$Revision: #1 $";

    /**
     * Public so that GreenplumMessageChannel can give the holder to the wire protocol.
     */
    public final WarningsHolder holder;

    public WarningList(WarningsHolder holder) {
        this.holder = holder;
    }

    public void addWarning(int id) {
        holder.addWarning(id);
    }

    /**
     * The args fill in the message of the given id.
     */
    public void addWarningWithArgs(int id, String[] args) {
        holder.addWarning(id, args);
    }
}
