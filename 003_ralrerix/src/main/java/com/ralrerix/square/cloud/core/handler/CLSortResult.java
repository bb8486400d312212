package com.ralrerix.square.cloud.core.handler;

import com.ralrerix.square.cloud.core.dataengine.table.ICLTable;

/**
 * result of doing a sort handling on a table
 *
 */
public class CLSortResult {

    private int m_numOfPrefixColumns;
    private ICLTable m_table;
    
    /**
     * No checks are made here. The count is expected to be within the table's column count, and
     * the table may carry extra columns beyond the sorted ones.
     */
    public CLSortResult(int numOfPrefixColumns, ICLTable table) {
        m_numOfPrefixColumns = numOfPrefixColumns;
        m_table = table;
    }
    
    /**
     * The number of prefix columns that have <b>definitely</b> been correctly prefix-sorted. This
     * means if this number is {@code X}, it's guaranteed that columns [0, X) are now prefix sorted.
     * We may try to sort rows in other columns but it should not be guaranteed. In this case it's
     * {@code X} and column {@code X} could have been correctly sorted, no sort on tail columns are
     * done and observed at this stage
     *
     * 
     * @return The number of prefix columns that have <b>definitely</b> been correctly prefix-sorted
     */
    public int getNumOfPrefixColumns() {
        // This is X in the guarantee below. Columns from X onward have no guaranteed order, even
        // if they happen to be sorted.
        return m_numOfPrefixColumns;
    }
    
    
    /**
     * Gets the table to return from sort work. This table may include extra garbage columns not
     * belong to the sorted table, need to prune some columns. It's guaranteed that the table with
     * extra garbage columns is prefix <b>lexicographically</b> sorted.
     * 
     * @return The table to return from sort work
     */
    public ICLTable getTable() {
        return m_table;
    }

}
