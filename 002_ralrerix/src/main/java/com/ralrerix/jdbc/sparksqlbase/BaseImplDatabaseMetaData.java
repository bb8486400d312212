package com.ralrerix.jdbc.sparksqlbase;

import com.ralrerix.jdbc.oraclebase.ColumnIndexes;
import com.ralrerix.jdbc.oraclebase.ColumnList;
import com.ralrerix.jdbc.oraclebase.CursorOptions;
import com.ralrerix.jdbc.oraclebase.MetaDataCache;
import com.ralrerix.jdbc.oraclebase.ParamSet;
import com.ralrerix.jdbc.oraclebase.TableTypeHolder;
import com.ralrerix.jdbc.oraclebase.TypeInfoHolder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The catalog side of an implementation connection (the base's metadata cache): the rows of a
 * metadata set come from the connection's service for it (createServiceObject), run on a protocol
 * statement of its own; no SQL is built. Properties the driver does not know report 6137.
 */
public class BaseImplDatabaseMetaData extends MetaDataCache {
    /**
     * Adds nothing to the base cache but this marker string. The catalog work happens in
     * findResultSource.
     */
    private static String footprint = "$Revision: #1 $";

    protected final BaseImplConnection implConnection;

    public BaseImplDatabaseMetaData(BaseImplConnection connection) {
        this.implConnection = connection;
    }

    /** The service of metadata set setId: 160 the tables (set 1), 161 the columns (set 2); 0 none. */
    protected int getServiceId(int setId) {
        // Only sets 1 and 2 map to a service. Any other set id asks the connection for service 0.
        return setId == 1 ? 160 : setId == 2 ? 161 : 0;
    }

    public CursorOptions findResultSource(int setId, ParamSet params, ColumnIndexes keys, ColumnList columns) throws SQLException {
        BaseImplService service = implConnection.createServiceObject(getServiceId(setId), implConnection.getSession());
        // Without a service no protocol statement has been opened yet, so there is nothing to
        // close.
        if (service == null)
            return null;
        BaseImplStatement statement = implConnection.createStatementHandle(0, 0);
        List<Object[]> rows = new ArrayList<Object[]>();
        try {
            service.execute(statement, params);
            // Reads until a fetch comes back empty. For example, 2500 rows arrive as 1000, 1000
            // and 500, then an empty list ends the loop. All rows are held in memory.
            for (List<Object[]> more; !(more = statement.fetch(BaseImplStatement.FETCH_SIZE)).isEmpty();)
                rows.addAll(more);
        } finally {
            // In finally, so a failing execute or fetch still ends the call on the server.
            statement.close();
        }
        // The source hands back the rows as read and ignores the column list it is given.
        return cl -> rows;
    }

    public void loadProperty(int id) throws SQLException {
        throw implConnection.exceptionFactory.create(6137, new String[] {"DatabaseMetaData property " + id});
    }

    public String getUserName() throws SQLException {
        return implConnection.getCurrentUser();
    }

    public boolean isConversionSupported(int fromType, int toType) {
        return false;
    }

    public int getParamOptions() {
        return 0;
    }

    public String getClientInfoDescription(String name) {
        return null;
    }

    public String buildQuery(int setId, ParamSet params, ColumnIndexes keys) {
        return null;
    }

    public TableTypeHolder getTableTypesSource() {
        return null;
    }

    public TypeInfoHolder getTypeInfoSource(ColumnIndexes keys) {
        return null;
    }
}
