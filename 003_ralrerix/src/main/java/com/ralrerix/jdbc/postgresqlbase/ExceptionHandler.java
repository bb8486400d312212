package com.ralrerix.jdbc.postgresqlbase;

/**
 * The error factory of a data source: remembers the database type it was made for, so that a new
 * one can be made from the same settings.
 */
public class ExceptionHandler extends ErrorFactory {

    private final String databaseType;

    public ExceptionHandler(String databaseType, BaseMessages messages) {
        // Never shared: each data source gets a factory of its own.
        super(messages, false);
        this.databaseType = databaseType;
    }

    public java.sql.SQLException getException(int id) {
        return createException(id);
    }

    public String getDatabaseType() {
        return databaseType;
    }

    /**
     * This is the same bundle that getMessages returns.
     */
    public BaseMessages getSettings() {
        return messages;
    }
}
