package com.ralrerix.jdbc.oracle.net8;

import java.sql.SQLException;

/**
 * Stand-in for a Net8 data packet: it carries one TTC function; sending and receiving need an
 * open session, which the Communication stand-in never has.
 */
public class DataPacket {

    private final Communication communication;
    private TtiFunction function;

    public DataPacket(Communication communication) {
        this.communication = communication;
    }

    public void setFunction(TtiFunction function) {
        this.function = function;
    }

    public void send() throws SQLException {
        communication.exchange();
    }

    public void receive() throws SQLException {
        communication.exchange();
    }
}
