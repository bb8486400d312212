/*
 * Splits rows of one named table across the destinations of a Partition and hands full batches to
 * a Transmitter for sending in the background. Rows arrive either cell by cell through
 * fillCellData and finishOneRow, or whole through addOneRow. Each row is type-checked, routed by
 * hashing its partition columns, and appended to the SubTable of that destination. When a SubTable
 * fills, it is queued with a per-destination sequence number and replaced by an empty one. The
 * constructor starts the transmitter, so finishTable or interruptTable must follow to stop its
 * worker threads.
 */
package com.ralrerix.dataservice.datasourcestream;

import com.ralrerix.dataservice.common.partition.Hash;
import com.ralrerix.dataservice.common.partition.Partition;
import com.ralrerix.dataservice.datasourcestream.exception.ColumnDataTypeMismatchException;
import com.ralrerix.dataservice.datasourcestream.exception.ColumnNameNotFoundException;
import com.ralrerix.dataservice.datasourcestream.network.DSSender;
import com.ralrerix.dataservice.datasourcestream.network.exception.DSNetworkException;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;

public class Table {
    private String requestId;
    private String taskId;
    private String name;
    private int columnCount;
    private String columnNames[];
    private DataType columnDataTypes[];

    private int subTableCount;
    /**
     * Index i of partDests, subTables and tableSeqNums refers to the same destination, and all
     * three have the length subTableCount.
     */
    private InetSocketAddress partDests[];
    private Hash partHash;
    /**
     * Positions of the hash columns within this table's columns; it stays null when the partition
     * hash names no columns, and then every row goes to all sub tables.
     */
    private int partColumnIndices[];
    private SubTable subTables[];
    /**
     * Next sequence number per destination, starting at 0 and incremented each time that
     * destination's sub table is queued.
     */
    private int tableSeqNums[];
    
    private Transmitter transmitter;
    
    /**
     * Staging row for fillCellData; it is cleared after each finishOneRow, so unset cells become
     * null in the next row.
     */
    private Object rowBuffer[];
    private HashMap<String, Integer> columnName2IndexMap;
        
    public Table(String requestId, String taskId, String tableName, String columnNames[], DataType columnDataTypes[], Partition partition) {
        // parameters must not be null
        if (requestId == null)
            throw new NullPointerException("Request id must not be null");
        if (taskId == null)
            throw new NullPointerException("Task id must not be null");
        if (tableName == null)
            throw new NullPointerException("Table name must not be null");
        if (columnNames == null || columnDataTypes == null)
            throw new NullPointerException("Column names and data types must not be null");

        // every thing must be positive
        if (columnNames.length == 0 || columnDataTypes.length == 0 || columnNames.length != columnDataTypes.length)
            throw new IllegalArgumentException("Number of column names and data types must be positive and same");
        if (partition == null)
            throw new NullPointerException("Partition must not be null");

        // partition info must not be null
        partDests = partition.getEmmaSlavers();
        // The assignment inside the condition fetches the hash for this table name; evaluation
        // stops at the first failing check, so getColumnNames is only called on a non-null hash.
        if (partDests == null || partDests.length == 0 || (partHash = partition.getHash(tableName)) == null || partHash.getColumnNames() == null)
            throw new IllegalArgumentException("Illegal partition");

        this.requestId = requestId;
        this.taskId = taskId;
        this.name = tableName;

        this.columnCount = columnNames.length;
        this.columnNames = columnNames;
        this.columnDataTypes = columnDataTypes;
        
        this.subTableCount = partDests.length;
        this.subTables = new SubTable[subTableCount];
        this.tableSeqNums = new int[subTableCount];
        
        this.rowBuffer = new Object[columnCount];
        this.columnName2IndexMap = new HashMap<String, Integer>();

        transmitter = new Transmitter();

        // create sub tables
        for (int i = 0; i < subTableCount; ++i) {
            subTables[i] = new SubTable(columnCount, columnNames, columnDataTypes);
        }

        for (int i = 0; i < columnCount; ++i) {
            columnName2IndexMap.put(columnNames[i], i);
        }

        // set partition hash functions
        if (partHash.getColumnNames().length > 0) {
            String[] partColumnNames = partHash.getColumnNames();
            partColumnIndices = new int[partColumnNames.length];
            for (int i = 0; i < partColumnNames.length; ++i) {
                Integer index = columnName2IndexMap.get(partColumnNames[i]);
                if (index == null)
                    throw new ColumnNameNotFoundException(partColumnNames[i]);
                partColumnIndices[i] = index;
            }
        }

        // Worker threads start last, after every check that can throw has passed.
        transmitter.startTransmit();
    }
    
    public void fillCellData(String columnName, Object cellData) {
        if (columnName == null) throw new NullPointerException("Column name must not be null");
        Integer index = columnName2IndexMap.get(columnName);
        if (index == null) throw new ColumnNameNotFoundException(columnName);
        rowBuffer[index] = cellData;
    }
    
    /**
     * No name lookup is done; an index outside 0 to columnCount-1 fails with
     * ArrayIndexOutOfBoundsException.
     */
    public void fillCellData(int columnIndex, Object cellData) {
        rowBuffer[columnIndex] = cellData;
    }
    
    public void finishOneRow() throws InterruptedException {
        addOneRow(rowBuffer);
        // Clearing after the row is handed on stops values from one row leaking into the next when
        // a caller skips a column.
        Arrays.fill(rowBuffer, null);
    }
    
    public void addOneRow(Object[] cells) throws InterruptedException {
        // cells must not be null
        if (cells == null)
            throw new NullPointerException("Cell array must not be null");

        // cell's count must be the same with column count
        if (cells.length != columnCount)
            throw new IllegalArgumentException("Cell array length must be the same with column count");

        // data type must match
        for (int i = 0; i < columnCount; ++i) {
            // Null cells pass for any column type; only non-null values must match the column's
            // DataType by their runtime class.
            if (cells[i] == null) continue;
            if (!columnDataTypes[i].sameType(cells[i].getClass()))
                throw new ColumnDataTypeMismatchException(columnDataTypes[i].getClazz(), cells[i].getClass());
        }

        // -1 means there is no single target. It stays -1 when there are no partition columns, and
        // the row is then appended to every sub table; with three destinations, one row lands in
        // all three.
        int subTableIndex = -1;
        // compute subTableIndex if necessary
        if (partColumnIndices != null) {
            // build arguments
            Object[] args = new Object[partColumnIndices.length];
            for (int i = 0; i < partColumnIndices.length; ++i) {
                args[i] = cells[partColumnIndices[i]];
            }

            // Hash arguments follow the order of the partition's column names, not the table's
            // column order.
            subTableIndex = partHash.hash(args);
        }

        // add it
        if (subTableIndex == -1) {
            for (int i = 0; i < subTableCount; ++i) {
                subTables[i].addOneRow(cells);
                // A filled sub table is queued at once; putTask blocks while the transmit queue is
                // full, so this call can wait on the sender threads.
                if (subTables[i].full()) transmitSubTable(i);
            }
        }
        else {
            subTables[subTableIndex].addOneRow(cells);
            if (subTables[subTableIndex].full()) transmitSubTable(subTableIndex);
        }
    }

    // return true if successfully finish this table
    // otherwise return false
    public boolean finishTable() throws InterruptedException {
        // put all uncompleted sub tables into queue
        for (int i = 0; i < subTableCount; ++i) {
            // Partly filled sub tables go out as regular tasks first, so their data precedes the
            // finish marker.
            if (!subTables[i].empty()) {
                transmitSubTable(i);
            }
        }
        for (int i = 0; i < subTableCount; ++i) {
            // Each destination then gets a finish task with a fresh sub table and the next
            // sequence number; a destination whose sub table was queued twice got 0 and 1, and its
            // finish task carries 2.
            transmitter.putFinishTask(new TransmitTask(requestId, taskId, name, subTables[i], tableSeqNums[i],
                partDests[i].getHostName(), partDests[i].getPort()));
        }
        // Returns false when any destination recorded a send failure.
        return transmitter.finishTransmit();
    }

    public void interruptTable() throws InterruptedException {
        transmitter.interruptTransmit();
    }


    private void transmitSubTable(int subTableIndex) throws InterruptedException {
        transmitter.putTask(new TransmitTask(requestId, taskId, name, subTables[subTableIndex], tableSeqNums[subTableIndex],
                partDests[subTableIndex].getHostName(), partDests[subTableIndex].getPort()));
        // A new sub table replaces the queued one, so this class no longer writes to the queued
        // object.
        subTables[subTableIndex] = new SubTable(columnCount, columnNames, columnDataTypes);
        tableSeqNums[subTableIndex]++;
    }
    
    /**
     * Contacts each destination in turn through a new DSSender; a DSNetworkException ends the
     * loop, and later destinations are not contacted.
     */
    public void dropTable() throws DSNetworkException, InterruptedException {
        for (InetSocketAddress addr : partDests) {
            DSSender sender = new DSSender(addr.getHostName(), addr.getPort());
            sender.dropTable(requestId, name);
        }
    }
}
