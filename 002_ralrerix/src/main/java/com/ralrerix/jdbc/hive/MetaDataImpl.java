package com.ralrerix.jdbc.hive;

import com.ralrerix.jdbc.hivebase.MetaDataHandler;

import java.sql.SQLException;

/**
 * The catalog side of a Hive connection: the server's name and version as connect read them, and
 * the services of the protocol spoken (HiveServer1's stand at 150 on, HiveServer2's at 160).
 */
public class MetaDataImpl extends MetaDataHandler {
    private static String footprint = "$Revision: #1 $";

    MetaDataImpl(HiveImplConnection connection) {
        super(connection);
    }

    protected int getServiceId(int setId) {
        int id = super.getServiceId(setId);
        // When wireProtocolVersion is 1, a non-zero id moves down by 10 to the HiveServer1
        // services, e.g. 160 becomes 150. An id of 0 is passed through as it is.
        return id != 0 && ((HiveImplConnection) implConnection).wireProtocolVersion == 1 ? id - 10 : id;
    }

    public void loadProperty(int id) throws SQLException {
        HiveImplConnection connection = (HiveImplConnection) implConnection;
        // Properties 8 and 9 come from what connect read, not from a server query; every other id
        // goes to the base handler.
        if (id == 8)
            databaseProductName = connection.serverProductName;
        else if (id == 9)
            databaseProductVersion = connection.serverVersion;
        else
            super.loadProperty(id);
    }
}
