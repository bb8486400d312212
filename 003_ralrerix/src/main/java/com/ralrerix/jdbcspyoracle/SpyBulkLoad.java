/*
 * Traces every DDBulkLoad call made on a bulk load object. Each method prints the call and its
 * arguments to a SpyLogger, then indents while the wrapped object runs. It then prints OK with any
 * result; on a Throwable it outdents and throws what the logger builds from the failure. The
 * wrapper is built either from a BaseConnection, which supplies the object to wrap, or with no
 * arguments, in which case a subclass sets the protected delegate and logger before any call.
 * Settings, load and export are forwarded one-to-one, and their results are returned unchanged.
 */
package com.ralrerix.jdbcspyoracle;

import com.ralrerix.jdbc.extensions.DDBulkLoad;
import com.ralrerix.jdbc.oraclebase.BaseConnection;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Properties;

/**
 * <P>A logging delegator of a JDBC <code>
 * com.ralrerix.jdbc.extensions.DDBulkLoad</code> object.
 *
 * @see com.ralrerix.jdbc.extensions.DDBulkLoad
 */
public class SpyBulkLoad implements DDBulkLoad
{
    private static String footprint = "$Revision: #1 $";
    /**
     * Protected so that a subclass using the no-argument constructor can supply the object to
     * wrap. Every method dereferences it.
     */
    protected DDBulkLoad delegate;
    /**
     * Shared logger whose indent level every traced method raises and lowers in matching pairs
     * around the delegate call.
     */
    protected SpyLogger logger;
    private int instanceNumber;
    /**
     * Class-wide counter that only the connection constructor advances; wrappers made with the
     * no-argument constructor keep instanceNumber 0 and print as SpyBulkLoad[0].
     */
    private static int instanceCount = 0;
        
    /**
     * Leaves delegate and logger null; a method called before a subclass fills them fails with
     * NullPointerException at its first logger.println.
     */
    public SpyBulkLoad()
    {
    }
    
    // wraps the bulk load object obtained from the connection
    public SpyBulkLoad(BaseConnection conn, SpyLogger logger)
        throws SQLException
    {
        // Fetched first: if getBulkLoad throws, the SQLException leaves the constructor before the
        // counter moves, so a failed construction uses up no number.
        delegate = conn.getBulkLoad();
        this.logger = logger;
        // With two wrappers already built, this one takes 3 and prints as SpyBulkLoad[3].
        instanceNumber = ++instanceCount;
    }
    
    /**
     * Name that opens every traced call, e.g. SpyBulkLoad[3].getTimeout().
     */
    public final String toString()
    {
        return "SpyBulkLoad[" + instanceNumber + "]";
    }
    
    /**
     * Forwards close to the wrapped object. Unlike the other methods, it declares no checked
     * exception.
     */
    public final void close()
    {
        logger.println("\n" + this + ".close()");
        logger.indent();
        try
        {
            delegate.close();
        }
        catch (Throwable t)
        {
            logger.outdent();
        }
        logger.outdent();
        logger.println("OK");
    }
    
    /**
     * Getters log only the call name before the delegate runs; the value read appears in the OK
     * line, e.g. OK (30) for a timeout of 30.
     */
    public final long getTimeout() throws SQLException
    {
        logger.println("\n" + this + ".getTimeout()");
        logger.indent();
        long time;
        try
        {
            time = delegate.getTimeout();
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + time + ")");
        return time;
    }
        
    public final void setTimeout(long timeout) throws SQLException
    {
        logger.println("\n" + this + ".setTimeout(long timeout)");
        // Arguments are logged before indenting, so they sit at the call's own level rather than
        // with nested output.
        logger.println("timeout = " + timeout);
        logger.indent();
        try
        {
            // The value is only forwarded; the wrapper keeps no copy, so getTimeout always asks
            // the delegate.
            delegate.setTimeout(timeout);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK");
    }
    
    public final String getTableName() throws SQLException
    {
        logger.println("\n" + this + ".getTableName()");
        logger.indent();
        String name;
        try
        {
            name = delegate.getTableName();
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + name + ")");
        return name;
    }
        
    public final void setTableName(String tableName) throws SQLException
    {
        logger.println("\n" + this + ".setTableName(String tableName)");
        // String concatenation prints a null name as the text null, so setTableName(null) is still
        // logged and then forwarded as null.
        logger.println("tableName = " + tableName);
        logger.indent();
        try
        {
            delegate.setTableName(tableName);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK");
    }
    
    public final long getCharacterThreshold() throws SQLException
    {
        logger.println("\n" + this + ".getCharacterThreshold()");
        logger.indent();
        long threshold;
        try
        {
            // The delegate's value is held in a local until the outdent and the OK line, then
            // returned unchanged.
            threshold = delegate.getCharacterThreshold();
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + threshold + ")");
        return threshold;
    }
        
    public final void setCharacterThreshold(long bulkCharThreshold) 
                                                       throws SQLException
    {
        logger.println("\n" + 
            this + ".setCharacterThreshold(long bulkCharThreshold)");
        logger.println("bulkCharThreshold = " + bulkCharThreshold);
        logger.indent();
        try
        {
            // No range check is made here; zero or negative thresholds reach the delegate
            // unchanged and any rejection comes back through logger.sqlException.
            delegate.setCharacterThreshold(bulkCharThreshold);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK");
    }
    
    public final long getBinaryThreshold()
        throws SQLException
    {
        logger.println("\n" + this + ".getBinaryThreshold()");
        logger.indent();
        long threshold;
        try
        {
            // Same read, log and return path as getCharacterThreshold, for the binary limit.
            threshold = delegate.getBinaryThreshold();
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + threshold + ")");
        return threshold;
    }
    
  
    public final void setBinaryThreshold(long bulkBinaryThreshold)
        throws SQLException
    {
        logger.println("\n" + 
            this + ".setBinaryThreshold(long bulkBinaryThreshold)");
        logger.println("bulkBinaryThreshold = " + bulkBinaryThreshold);
        logger.indent();
        try
        {
            // Forwarded unchanged, mirroring setCharacterThreshold.
            delegate.setBinaryThreshold(bulkBinaryThreshold);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK");
    }
   
    public final long getErrorTolerance()
        throws SQLException
    {
        logger.println("\n" + this + ".getErrorTolerance()");
        logger.indent();
        long threshold;
        try
        {
            // The tolerance read from the delegate is printed in the OK line before being
            // returned.
            threshold = delegate.getErrorTolerance();
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + threshold + ")");
        return threshold;
    }
    
    public final void setErrorTolerance(long errorTolerance)
        throws SQLException
    {
        logger.println("\n" + 
            this + ".setErrorTolerance(long errorTolerance)");
        logger.println("errorTolerance = " + errorTolerance);
        logger.indent();
        try
        {
            // Any value, including zero or a negative number, is passed on as given.
            delegate.setErrorTolerance(errorTolerance);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK");
    }
    
    public final long getWarningTolerance()
        throws SQLException
    {
        logger.println("\n" + this + ".getWarningTolerance()");
        logger.indent();
        long threshold;
        try
        {
            // Same flow as getErrorTolerance, for the warning count.
            threshold = delegate.getWarningTolerance();
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + threshold + ")");
        return threshold;
    }  
    
    public final void setWarningTolerance(long warningTolerance)
        throws SQLException
    {
        logger.println("\n" + 
            this + ".setWarningTolerance(long warningTolerance)");
        logger.println("warningTolerance = " + warningTolerance);
        logger.indent();
        try
        {
            // Forwarded unchanged; the log shows it under the label warningTolerance.
            delegate.setWarningTolerance(warningTolerance);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK");
    }
    
    public final String getCodePage()
        throws SQLException
    {
        logger.println("\n" + this + ".getCodePage()");
        logger.indent();
        String threshold;
        try
        {
            // A String result; a null code page is logged as OK (null) and returned as null.
            threshold = delegate.getCodePage();
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + threshold + ")");
        return threshold;
    }  
    
    public final void setCodePage(String codePage)
        throws SQLException
    {
        logger.println("\n" + 
            this + ".setCodePage(String codePage)");
        logger.println("codePage = " + codePage);
        logger.indent();
        try
        {
            // The code page name is printed verbatim before the call, so an empty string shows as
            // nothing after the equals sign.
            delegate.setCodePage(codePage);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK");
    }
    
    public final long getReadBufferSize()
        throws SQLException
    {
        logger.println("\n" + this + ".getReadBufferSize()");
        logger.indent();
        long threshold;
        try
        {
            // The buffer size comes straight from the delegate on every call.
            threshold = delegate.getReadBufferSize();
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + threshold + ")");
        return threshold;
    }  
    
    public final void setReadBufferSize(long readBufferSize)
        throws SQLException
    {
        logger.println("\n" + 
            this + ".setReadBufferSize(long readBufferSize)");
        logger.println("readBufferSize = " + readBufferSize);
        logger.indent();
        try
        {
            // Forwarded without validation; the delegate decides what sizes it accepts.
            delegate.setReadBufferSize(readBufferSize);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK");
    }
    
    public final long getBatchSize()
        throws SQLException
    {
        logger.println("\n" + this + ".getBatchSize()");
        logger.indent();
        long threshold;
        try
        {
            // Read from the delegate each time, never from a value cached here.
            threshold = delegate.getBatchSize();
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + threshold + ")");
        return threshold;
    }  
    
    public final void setBatchSize(long batchSize)
        throws SQLException
    {
        logger.println("\n" + 
            this + ".setBatchSize(long batchSize)");
        logger.println("batchSize = " + batchSize);
        logger.indent();
        try
        {
            // Any failure reported by the delegate for this size surfaces to the caller as the
            // exception logger.sqlException builds.
            delegate.setBatchSize(batchSize);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK");
    }
    
    public final long getStartPosition()
        throws SQLException
    {
        logger.println("\n" + this + ".getStartPosition()");
        logger.indent();
        long threshold;
        try
        {
            // Returns the delegate's start position unchanged after logging it.
            threshold = delegate.getStartPosition();
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + threshold + ")");
        return threshold;
    }  
    
    public final void setStartPosition(long startPosition)
        throws SQLException
    {
        logger.println("\n" + 
            this + ".setStartPosition(long startPosition)");
        logger.println("startPosition = " + startPosition);
        logger.indent();
        try
        {
            // Forwarded as given; the log line above records the exact value passed.
            delegate.setStartPosition(startPosition);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK");
    }
    
    public final long getNumRows()
        throws SQLException
    {
        logger.println("\n" + this + ".getNumRows()");
        logger.indent();
        long threshold;
        try
        {
            // Same read, log and return path as the other long getters.
            threshold = delegate.getNumRows();
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + threshold + ")");
        return threshold;
    }  
    
    public final void setNumRows(long numRows)
        throws SQLException
    {
        logger.println("\n" + 
            this + ".setNumRows(long numRows)");
        logger.println("numRows = " + numRows);
        logger.indent();
        try
        {
            // Forwarded unchanged; the wrapper does not relate it to batchSize or startPosition.
            delegate.setNumRows(numRows);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK");
    }
    
    public final String getLogFile()
        throws SQLException
    {
        logger.println("\n" + this + ".getLogFile()");
        logger.indent();
        String threshold;
        try
        {
            // The file name, or null, is printed in the OK line and returned.
            threshold = delegate.getLogFile();
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + threshold + ")");
        return threshold;
    }  
    
    public final void setLogFile(String logFileName)
        throws SQLException
    {
        logger.println("\n" + this + ".setLogFile(String logFileName)");
        logger.println("logFileName = " + logFileName);
        logger.indent();
        try
        {
            // The name is logged, then handed to the delegate as a String, with no File resolution
            // done here.
            delegate.setLogFile(logFileName);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK");
    }
    
    public final String getDiscardFile()
        throws SQLException
    {
        logger.println("\n" + this + ".getDiscardFile()");
        logger.indent();
        String threshold;
        try
        {
            // Same String-returning pattern as getLogFile.
            threshold = delegate.getDiscardFile();
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + threshold + ")");
        return threshold;
    }  
    
    public final void setDiscardFile(String discardFileName)
        throws SQLException
    {
        logger.println("\n" + this + ".setDiscardFile(String discardFileName)");
        logger.println("discardFileName = " + discardFileName);
        logger.indent();
        try
        {
            // Forwarded unchanged after the name is logged under the label discardFileName.
            delegate.setDiscardFile(discardFileName);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t); 
        }
        logger.outdent();
        logger.println("OK");
    }
    
    public final String getConfigFile()
        throws SQLException
    {
        logger.println("\n" + this + ".getConfigFile()");
        logger.indent();
        String threshold;
        try
        {
            // Returns the delegate's config file name after logging it.
            threshold = delegate.getConfigFile();
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + threshold + ")");
        return threshold;
    }  
    
    /**
     * Unlike most methods here it is not final, so a subclass may override it.
     */
    public void setConfigFile(String configFileName)
        throws SQLException
    {
        logger.println("\n" + this + ".setConfigFile(String configFileName)");
        logger.println("configFileName = " + configFileName);
        logger.indent();
        try
        {
            delegate.setConfigFile(configFileName);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t); 
        }
        logger.outdent();
        logger.println("OK");
    }
      
    public final java.util.Properties getProperties()
        throws SQLException
    {
        logger.println("\n" + this + ".getProperties()");
        logger.indent();
        Properties props;
        try
        {
            // Properties are printed through toString, which lists the entries in braces, e.g. OK
            // ({a=1}).
            props = delegate.getProperties();
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + props + ")");
        return props;
    }  
    
    public final void setProperties(java.util.Properties props)
        throws SQLException
    {
        logger.println("\n" + this + ".setProperties(Properties props)");
        logger.println("props = " + props);
        logger.indent();
        try
        {
            // The same Properties object the caller passed is forwarded, so the line above shows
            // its entries at the moment of the call.
            delegate.setProperties(props);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK");
    }
        
    public final long load(File inputFile) throws SQLException
    {
        // The File argument appears under the label csvFile through File.toString, which prints
        // its path.
        logger.println("\n" + this + ".load(File csvFile)");
        logger.println("csvFile = " + inputFile);
        logger.indent();
        long rc;
        try
        {
            rc = delegate.load(inputFile);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + rc + ")");
        return rc;
    }

    public final long load(String fileName) throws SQLException
    {
        logger.println("\n" + this + ".load(String csvFileName)");
        logger.println("csvFileName = " + fileName);
        logger.indent();
        long rc;
        try
        {
            // Takes a file name instead of a File; the delegate's long result is logged and
            // returned unchanged.
            rc = delegate.load(fileName);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + rc + ")");
        return rc;
    }

    public final long load(ResultSet resultSet) throws SQLException
    {
        logger.println("\n" + this + ".load(ResultSet sourceRS)");
        logger.println("sourceRS = " + resultSet);
        logger.indent();
        long rc;
        try
        {
            // The source result set is logged through its own toString before the delegate reads
            // it.
            rc = delegate.load(resultSet);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + rc + ")");
        return rc;
    }

    public final long export(ResultSet resultSet, 
                             File outputFile) throws SQLException
    {
        // Both arguments are printed before the indent: source result set first, then the target
        // file.
        logger.println("\n" + 
                       this + ".export(ResultSet sourceRS, File csvFile)");
        logger.println("sourceRS = " + resultSet);
        logger.println("csvFile = " + outputFile);
        logger.indent();
        long rc;
        try
        {
            rc = delegate.export(resultSet, outputFile);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + rc + ")");
        return rc;
    }

    public final long export(File outputFile) throws SQLException
    {
        logger.println("\n" + this + ".export(File csvFile)");
        logger.println("csvFile = " + outputFile);
        logger.indent();
        long rc;
        try
        {
            // Export with only a target file; the result follows the same OK (value) logging as
            // the other forms.
            rc = delegate.export(outputFile);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + rc + ")");
        return rc;
    }

    public final long export(String fileName) throws SQLException
    {
        logger.println("\n" + this + ".export(String csvFileName)");
        logger.println("csvFileName = " + fileName);
        logger.indent();
        long rc;
        try
        {
            // String-name form of export; it differs from the File form only in the argument type
            // passed on.
            rc = delegate.export(fileName);
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + rc + ")");
        return rc;
    }

    public final Properties validateTableFromFile()throws SQLException
    {
        logger.println("\n" + this + ".validateTableFromFile()");
        logger.indent();
        Properties props;
        try
        {
            // Takes no arguments; the Properties the delegate returns are logged whole and
            // returned.
            props = delegate.validateTableFromFile();
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK (" + props + ")");
        return props;
    }

    public final SQLWarning getWarnings() throws SQLException
    {
        logger.println("\n" + this + ".getWarnings()");
        logger.indent();
        SQLWarning rc;
        try
        {
            rc = delegate.getWarnings();
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        // Warnings go to logger.logWarnings after the outdent, so they print at the call's own
        // level and just before OK; the chain itself is returned unchanged.
        logger.logWarnings(rc); 
        logger.println("OK");
        return rc;
    }

    public final void clearWarnings() throws SQLException
    {
        logger.println("\n" + this + ".clearWarnings()");
        logger.indent();
        try
        {
            // Forwarded with no result; success logs a bare OK.
            delegate.clearWarnings();
        }
        catch (Throwable t)
        {
            logger.outdent();
            throw logger.sqlException(t);
        }
        logger.outdent();
        logger.println("OK");
    }
    
    public void setBulkLoadFieldDelimiter(String fieldDelimiter) throws SQLException
    {
        logger.println("\n" + this + 
                ".setBulkloadFieldDelimiter(String BulkloadFieldDelimiter)");
            // Delimiters are printed verbatim, so a tab or newline delimiter appears raw in the
            // log. The method is not final.
            logger.println("BulkloadFieldDelimiter = " + fieldDelimiter);
            logger.indent();
            try
            {
                delegate.setBulkLoadFieldDelimiter(fieldDelimiter);
            }
            catch (Throwable t)
            {
                logger.outdent();
                throw logger.sqlException(t);
            }
            logger.outdent();
            logger.println("OK");        
    }

    public String getBulkLoadFieldDelimiter() throws SQLException
    {
        logger.println("\n" + this + 
                ".getBulkloadFieldDelimiter()");
            logger.indent();
            String rc;
            try
            {
                 // Returns the delegate's field delimiter after printing it in the OK line.
                 rc = delegate.getBulkLoadFieldDelimiter();
            }
            catch (Throwable t)
            {
                logger.outdent();
                throw logger.sqlException(t);
            }
            logger.outdent();
            logger.println("OK (" + rc + ")"); 
            return rc;      
    }

    public void setBulkLoadRecordDelimiter(String recordDelimiter) throws SQLException
    {
        logger.println("\n" + this + 
                ".setBulkloadRecordDelimiter(String BulkloadRecordDelimiter)");
            logger.println("BulkloadRecordDelimiter = " + recordDelimiter);
            logger.indent();
            try
            {
                // Same forwarding and logging as the field delimiter setter, for the record
                // delimiter.
                delegate.setBulkLoadRecordDelimiter(recordDelimiter);
            }
            catch (Throwable t)
            {
                logger.outdent();
                throw logger.sqlException(t);
            } 
            logger.outdent();
            logger.println("OK");        
    }

    public String getBulkLoadRecordDelimiter() throws SQLException
    {
        logger.println("\n" + this + 
                ".getBulkloadRecordDelimiter()");
            logger.indent();
            String rc;
            try
            {
                // The record delimiter is printed raw in the OK line, then returned.
                rc = delegate.getBulkLoadRecordDelimiter();
            }
            catch (Throwable t)
            {
                logger.outdent();
                throw logger.sqlException(t);
            } 
            logger.outdent();
            logger.println("OK (" + rc + ")");  
            return rc; 
    }

}
