package com.ralrerix.dataservice.datasourcestream;

/**
 * One sub table with the numbers and destination it is sent under.
 */
class TransmitTask {
    private String requestId;
    private String taskId;
    private String tableName;
    private SubTable subTable;
    private int tableSeqNum;
    private String host;
    private int port;

    /**
     * No value is checked here; every field is kept as given.
     */
    public TransmitTask(String requestId, String taskId, String tableName, SubTable subTable, int tableSeqNum,
                        String host, int port) {
        this.requestId = requestId;
        this.taskId = taskId;
        this.tableName = tableName;
        this.subTable = subTable;
        this.tableSeqNum = tableSeqNum;
        this.host = host;
        this.port = port;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTableName() {
        return tableName;
    }

    public SubTable getSubTable() {
        return subTable;
    }

    public int getTableSeqNum() {
        return tableSeqNum;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getFullAddress() {
        return host + ":" + port;
    }
}
