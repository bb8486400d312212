/*
 * Command-line timing harness that reads driver, URL, credentials and SQL from a properties file
 * next to the jar. It connects through JdbcConnection, optionally prints two catalog listings,
 * runs the query, and fetches its metadata and rows into native memory buffers, timing each stage
 * with a Stopwatch. The catalog helpers call execTables with the two argument sets that reach its
 * special listing paths, then print every column and cell.
 */
package com.ralrerix.database.Jdbc;

import com.ralrerix.dataservice.common.directmemutils.MemoryAllocator;
import com.ralrerix.dataservice.common.directmemutils.UnsafeUtils;

import java.io.FileInputStream;
import java.util.Properties;

public class JdbcPerformanceTest
{
    public static void main( String args[] ) throws Exception
    {
        JdbcPerformanceTest performanceTest = new JdbcPerformanceTest();
        
        // For a jar such as "/opt/app/test.jar", the path is cut after the last slash to
        // "/opt/app/"; a class directory location is used as is.
        String jarPath = JdbcPerformanceTest.class.getProtectionDomain().getCodeSource()
                .getLocation().getPath();
        if (jarPath.endsWith( ".jar" )){
            jarPath = jarPath.substring( 0, jarPath.lastIndexOf( "/" ) + 1 );
        }
        
        String configPath = jarPath + "JdbcPerformanceTest.properties";
        // Only the %20 escape for spaces is undone; other percent escapes stay in the path.
        configPath = configPath.replaceAll( "%20", " " );
        
        Properties props = new Properties();

        // A missing properties file throws FileNotFoundException and ends main.
        FileInputStream   in = new FileInputStream( configPath );
        props.load( in );
        in.close();

        String Driver   = props.getProperty( "Driver" );
        String URL      = props.getProperty( "URL" );
        String UID      = props.getProperty( "UID" );
        String PWD      = props.getProperty( "PWD" );
        String SQL      = props.getProperty( "SQL" );
        // With null parameters and timeout 0, connect passes only user and password and sets no
        // login time limit.
        String backend_jdbc_parameters = null;
        props.getProperty( "PrintColumnInfo" );
        String getCatalog = props.getProperty( "GetCatalog" );
        

        Stopwatch stopWatch = new Stopwatch();
        stopWatch.start();
        
        JdbcConnection jConn = new JdbcConnection( Driver );

        jConn.connect( URL, UID, PWD, backend_jdbc_parameters, 0 );
        System.out.println( "Connect succeed." );
        stopWatch.stop( "Connect " );

        System.out.println( "" );

        // The check is case-sensitive and matches any value containing "true", so "TRUE" does not
        // enable the catalog listings.
        if (getCatalog != null && getCatalog.contains( "true" ))
        {
            performanceTest.TestCatalog( jConn );
        }
        
        JdbcStatement jStat = jConn.createStatement();
        jStat.execute( SQL );
        System.out.println( "Execution succeeded." );
        stopWatch.stop( "Query executing "  );

        System.out.println( "" );

        System.out.println( "Start serialization..." );
        
        JdbcResultSet jResult = jStat.getResultSet();
        long metaBufferHandle = jResult.getMetaTable();

        // The first eight bytes at the returned native address are read as a long and printed as
        // the buffer's byte count.
        long metaBufferSize = UnsafeUtils.UNSAFE_INSTANCE.getLong( metaBufferHandle );
        System.out.println( metaBufferSize + " bytes fetched in MetaTable" );
        
        long rowCount = 433280;
        // The fetched buffer is read the same way, with its size in the leading long.
        long bufferHandle = jResult.fetch( rowCount );

        long bufferSize = UnsafeUtils.UNSAFE_INSTANCE.getLong( bufferHandle );
        System.out.println( bufferSize + " bytes fetched" );

        stopWatch.stop( "Serialization complete " );
        
        MemoryAllocator.free();
        
        System.out.println( "Finish" );
    }

    private void TestCatalog(JdbcConnection jdbcConnection) throws Exception
    {
        // The full table listing runs before the namespace listing.
        retrieveAllTable(jdbcConnection);
        
        retrieveNamespace(jdbcConnection);
    }

    private void retrieveNamespace(JdbcConnection jdbcConnection) throws Exception
    {
        // ("", "%", "", null) reaches the Hive database-name path, or the getSchemas fallback when
        // getTables finds nothing.
        JdbcResultSet jTables = jdbcConnection.createCatalog().execTables( "", "%", "", null );
        JdbcTable jTable = jTables.fetchAsJdbcTable( 0 );
        
        System.out.println("total tables: " + jTable.getRowCount());

        for( int i = 0; i < jTable.getColumnCount(); i++ )
        {
            System.out.println("Column " + i + ":");
            System.out.println("\t Name: " + jTable.getColumnName( i ));
            System.out.println("\t Jdbc Type: " + jTable.getColumnType( i ));
            System.out.println("\t Convert to MSI Type: " + jTable.getColumnType( i ));
        }
        
        for( int row = 0; row < jTable.getRowCount(); row++ )
        {
            for( int col = 0; col < jTable.getColumnCount(); col++ )
            {
                Object obj = jTable.getCellData( col, row );
                // Cells are separated by "[---]", with one table row per output line.
                System.out.print(obj + "[---]");
            }
            System.out.println();
        }
        
        System.out.println("Finish: Exectables(\"\", \"%\", \"\", null)");
        
    }

    private void retrieveAllTable(JdbcConnection jdbcConnection) throws Exception
    {
        // With all nulls, Hive lists the tables of every database, and other drivers get getTables
        // over all table types.
        JdbcResultSet jTables = jdbcConnection.createCatalog().execTables( null, null, null, null );
        JdbcTable jTable = jTables.fetchAsJdbcTable( 0 );
        
        System.out.println("total tables: " + jTable.getRowCount());

        for( int i = 0; i < jTable.getColumnCount(); i++ )
        {
            System.out.println("Column " + i + ":");
            System.out.println("\t Name: " + jTable.getColumnName( i ));
            System.out.println("\t Jdbc Type: " + jTable.getColumnType( i ));
            System.out.println("\t Convert to MSI Type: " + jTable.getColumnType( i ));
        }
        
        for( int row = 0; row < jTable.getRowCount(); row++ )
        {
            for( int col = 0; col < jTable.getColumnCount(); col++ )
            {
                Object obj = jTable.getCellData( col, row );
                System.out.print(obj + "[---]");
            }
            System.out.println();
        }
        
        System.out.println("Finish: Exectables(null, null, null, null)");
    }


}
