package com.ralrerix.dataservice.common.partition;

/**
 * Picks the destination of a row from its key columns: the column hashes are combined as in
 * Arrays.hashCode and taken modulo the number of destinations, giving 0..destinations-1.
 */
public class Hash {
    private String[] columnNames;
    private Hashable[] hashables;
    private int destinationCount;

    public Hash(String[] columnNames, Hashable[] hashables, int destinationCount) {
        this.columnNames = columnNames;
        this.hashables = hashables;
        this.destinationCount = destinationCount;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public int hash(Object[] values) {
        int h = 1;
        for (int i = 0; i < hashables.length; ++i) {
            // values[i] must match hashables[i]. Values past hashables.length are ignored, and
            // overflow wraps.
            h = 31 * h + hashables[i].hash(values[i]);
        }
        // floorMod keeps the result non-negative: h = -7 with 3 destinations gives 2. A
        // destination count of 0 throws ArithmeticException.
        return Math.floorMod(h, destinationCount);
    }
}
