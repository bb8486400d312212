package com.ralrerix.jdbc.extensions;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * An MBean interface which allows full management of Statement Caches
 *
 */
public interface ExtStatementPoolMonitorMBean {
    
    /**
     * Return the name of the user associated with the pool of cached statement objects
     * @return the name of the user who owns the Statement Pool
     */
    public String getName();
    
    /**
     * Return the current number of statements cached in the pool
     * @return the number of statements cached in the pool
     */
    public int getCurrentSize();
    
    /** Returns the number of statements found in the cache
     *  @return hitCount
     */
    public long getHitCount();
    
    /** Returns the number of statements not found in the cache
     *  @return missCount
     */
    public long getMissCount();
    
    /** Returns the maximum number of statements that the cache can hold
     *  @return maxPoolSize
     */
    public int getMaxSize();
    
    /** sets the maximum # of statemens that can be cached
     *  @param size - Number of statements cached for this pool
     */
    public void setMaxSize(int size);
    
    /** resets the number of times the cache has been referenced
     */
    public void resetCounts();
    
    /** Returns statements that fall within the specified range.
     * @param startIndex - Index of the first entry to display
     * @param count - Number of entries to display
     * @return list of statements that are cached
     */
    public ArrayList poolEntries(int startIndex, int count, int type) throws SQLException;
    
    /** Empty the statement pool.
     */
    public void emptyPool();
    
    /** Export all statements from pool to file.
     * @param file - full path to file
     */
    public void exportStatements(String file) throws SQLException;
    
    /** Import statements from a file and add to pool.
     * @param file - full path to file
     */
    public void importStatements(String file) throws SQLException;
    
    /**
     * Is the statement pool is frozen or not
     * @return frozen status of statement pool
     */
    public boolean isFrozen();

    /*
     * Freeze statement pool so existing statements in pool do not get discarded
     */
    public void setFrozen(boolean frozen);
}
