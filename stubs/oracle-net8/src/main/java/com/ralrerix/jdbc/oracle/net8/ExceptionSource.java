package com.ralrerix.jdbc.oracle.net8;

import java.sql.SQLException;

/**
 * Stand-in for the Net8 layer's hold on the connection's error factory: a server error reported
 * under a driver message, with the server's SQLState and error code.
 */
public interface ExceptionSource {
    SQLException getVendorException(int id, String[] args, String sqlState, int vendorCode);
}
