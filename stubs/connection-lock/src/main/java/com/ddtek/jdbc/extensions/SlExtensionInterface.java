package com.ddtek.jdbc.extensions;

import java.sql.SQLException;

/**
 * Stand-in for an outside extension interface of the driver connections: the application id a
 * host hands to the connection.
 */
public interface SlExtensionInterface {
    void setApplicationId(String applicationId) throws SQLException;
}
