package com.ralrerix.jdbc.sparksqlbase;

import com.ralrerix.jdbc.oraclebase.ParamSet;

import java.sql.SQLException;

/**
 * A service of a connection (a catalog function, a fetch) carried out in a session context: it
 * starts its call on a protocol statement, whose rows are then read as those of a statement.
 */
public class BaseImplService {
    private static String footprint = "$Revision: #1 $";

    protected final BaseImplConnection connection;
    protected final BaseServiceContext context;

    public BaseImplService(BaseImplConnection connection, BaseServiceContext context) {
        this.connection = connection;
        this.context = context;
    }

    /** Starts the call with the arguments of a DatabaseMetaData call; one the service does not carry out reports 6137. */
    public void execute(BaseImplStatement statement, ParamSet params) throws SQLException {
        // Every service refuses unless a subclass overrides this. The simple class name goes into
        // the error, so it names the service that was asked.
        throw connection.exceptionFactory.create(6137, new String[] {getClass().getSimpleName()});
    }
}
