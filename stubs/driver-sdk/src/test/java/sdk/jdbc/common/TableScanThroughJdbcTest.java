// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.jdbc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sdk.dsi.core.impl.DSIConnection;
import sdk.dsi.core.impl.DSIDriver;
import sdk.dsi.core.impl.DSIEnvironment;
import sdk.dsi.core.impl.DSILogger;
import sdk.dsi.core.impl.DSIStatement;
import sdk.dsi.core.interfaces.IConnection;
import sdk.dsi.core.interfaces.IEnvironment;
import sdk.dsi.core.interfaces.IStatement;
import sdk.dsi.core.utilities.ConnSettingRequestMap;
import sdk.dsi.core.utilities.ConnSettingResponseMap;
import sdk.dsi.dataengine.interfaces.IDataEngine;
import sdk.dsi.dataengine.interfaces.IMetadataSource;
import sdk.dsi.dataengine.utilities.ColumnMetadata;
import sdk.dsi.dataengine.utilities.DataWrapper;
import sdk.dsi.dataengine.utilities.MetadataSourceColumnTag;
import sdk.dsi.dataengine.utilities.MetadataSourceID;
import sdk.dsi.dataengine.utilities.TypeMetadata;
import sdk.jdbc.jdbc42.JDBC42AbstractDriver;
import sdk.jdbc.jdbc42.JDBC42ObjectFactory;
import sdk.sqlengine.aeprocessor.aetree.AEComparisonType;
import sdk.sqlengine.aeprocessor.aetree.bool.AEAnd;
import sdk.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import sdk.sqlengine.aeprocessor.aetree.bool.AEComparison;
import sdk.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import sdk.sqlengine.aeprocessor.aetree.value.AELiteral;
import sdk.sqlengine.aeprocessor.aetree.value.AEParameter;
import sdk.sqlengine.aeprocessor.aetree.value.AEValueExpr;
import sdk.sqlengine.dsiext.dataengine.DSIExtJResultSet;
import sdk.sqlengine.dsiext.dataengine.DSIExtOperationHandlerFactory;
import sdk.sqlengine.dsiext.dataengine.IBooleanExprHandler;
import sdk.sqlengine.dsiext.dataengine.OpenTableType;
import sdk.sqlengine.dsiext.dataengine.SqlDataEngine;
import sdk.sqlengine.exceptions.SQLEngineExceptionFactory;
import sdk.sqlengine.utilities.SQLEngineMessageKey;
import sdk.support.exceptions.ErrorException;

/**
 * The JDBC entry of a driver built on the stand-in, from DriverManager to the rows: the URL's
 * settings reach the DSI connection, a table scan hands the filter it can take to the driver's
 * handler and filters the rest itself, and engine errors come back with their message formatted.
 */
class TableScanThroughJdbcTest
{
    /** Settings the last DSI connection connected with. */
    static ConnSettingRequestMap s_settings;

    /** Ids the filter handler was asked to fetch (the filter it took), per scan. */
    static final List<Long> s_pushedIds = new ArrayList<>();

    static final Object[][] ROWS = {{1L, "one"}, {2L, "two"}, {3L, "three"}, {2L, "deux"}};

    public static class ScanDriver extends DSIDriver
    {
        public ScanDriver() throws ErrorException
        {
        }

        @Override
        public IEnvironment createEnvironment() throws ErrorException
        {
            return new DSIEnvironment(this)
            {
                @Override
                public IConnection createConnection() throws ErrorException
                {
                    return new ScanConnection(this);
                }
            };
        }

        @Override
        public sdk.support.ILogger getDriverLog()
        {
            return new DSILogger("scan");
        }
    }

    static class ScanConnection extends DSIConnection
    {
        ScanConnection(IEnvironment environment) throws ErrorException
        {
            super(environment);
        }

        @Override
        public ConnSettingResponseMap updateConnectionSettings(ConnSettingRequestMap requestMap)
        {
            ConnSettingResponseMap response = new ConnSettingResponseMap();
            verifyRequiredSetting("Host", requestMap, response);
            return response;
        }

        @Override
        public void connect(ConnSettingRequestMap requestMap) throws ErrorException
        {
            getRequiredSetting("Host", requestMap);
            s_settings = requestMap;
        }

        @Override
        public void disconnect()
        {
        }

        @Override
        public IStatement createStatement() throws ErrorException
        {
            return new DSIStatement(this)
            {
                @Override
                public IDataEngine createDataEngine() throws ErrorException
                {
                    return new ScanEngine(this);
                }
            };
        }

        @Override
        public sdk.support.ILogger getConnectionLog()
        {
            return new DSILogger("scan");
        }
    }

    static class ScanEngine extends SqlDataEngine
    {
        ScanEngine(IStatement statement) throws ErrorException
        {
            super(statement);
        }

        @Override
        public DSIExtJResultSet openTable(String catalog, String schema, String table, OpenTableType type) throws ErrorException
        {
            if (!"items".equalsIgnoreCase(table))
            {
                throw SQLEngineExceptionFactory.create(SQLEngineMessageKey.TABLE_NOT_FOUND, table);
            }
            return new Items(null);
        }

        @Override
        public DSIExtOperationHandlerFactory createOperationHandlerFactory()
        {
            return (DSIExtOperationHandlerFactory) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DSIExtOperationHandlerFactory.class},
                (proxy, method, args) -> "createFilterHandler".equals(method.getName()) ? new IdHandler((Items) args[0]) : null);
        }

        @Override
        protected IMetadataSource makeNewMetadataSource(MetadataSourceID id, Map<MetadataSourceColumnTag, String> restrictions,
            String escape, String quote, boolean asIdentifier)
        {
            return null;
        }
    }

    /** Takes "id = value" (alone or in an AND) as the id to fetch; leaves the rest to the engine. */
    static class IdHandler implements IBooleanExprHandler
    {
        private final Items m_table;
        private Long m_id;
        private boolean m_done;

        IdHandler(Items table)
        {
            m_table = table;
        }

        @Override
        public boolean canHandleMoreClauses()
        {
            return !m_done;
        }

        @Override
        public boolean passdown(AEBooleanExpr filter)
        {
            m_done = true;
            if (filter instanceof AEAnd)
            {
                boolean left = passdown(((AEAnd) filter).getLeftOperand());
                return passdown(((AEAnd) filter).getRightOperand()) && left;
            }
            if (filter instanceof AEComparison && AEComparisonType.EQUAL == ((AEComparison) filter).getComparisonOp())
            {
                AEValueExpr column = ((AEComparison) filter).getLeftOperand().getChild(0);
                AEValueExpr value = ((AEComparison) filter).getRightOperand().getChild(0);
                if (column instanceof AEColumnReference && 0 == ((AEColumnReference) column).getColumnNum())
                {
                    m_id = Long.valueOf(value instanceof AELiteral ? ((AELiteral) value).getStringValue()
                        : String.valueOf(((AEParameter) value).getInputData().getObject()));
                    return true;
                }
            }
            return false;
        }

        @Override
        public DSIExtJResultSet takeResult()
        {
            s_pushedIds.add(m_id);
            return null == m_id ? null : new Items(m_id);
        }
    }

    /** The table items(id BIGINT, name VARCHAR), all of it or the rows of one id. */
    static class Items extends DSIExtJResultSet
    {
        private final Long m_id;
        private int m_row = -1;

        Items(Long id)
        {
            m_id = id;
        }

        @Override
        @SuppressWarnings("rawtypes")
        public ArrayList getSelectColumns()
        {
            ArrayList<ColumnMetadata> columns = new ArrayList<>();
            for (Object[] c : new Object[][] {{"id", Types.BIGINT}, {"name", Types.VARCHAR}})
            {
                ColumnMetadata column = new ColumnMetadata(TypeMetadata.createTypeMetadata((Integer) c[1]));
                column.setName((String) c[0]);
                columns.add(column);
            }
            return columns;
        }

        @Override
        protected boolean doMoveToNextRow()
        {
            do
            {
                m_row++;
            }
            while (m_row < ROWS.length && null != m_id && !m_id.equals(ROWS[m_row][0]));
            return m_row < ROWS.length;
        }

        @Override
        public boolean getData(int column, long offset, long maxSize, DataWrapper buffer)
        {
            if (0 == column)
            {
                buffer.setBigInt(java.math.BigInteger.valueOf((Long) ROWS[m_row][0]));
            }
            else
            {
                buffer.setVarChar((String) ROWS[m_row][1]);
            }
            return false;
        }

        @Override
        public boolean hasMoreRows()
        {
            return m_row + 1 < ROWS.length;
        }

        @Override
        public long getRowCount()
        {
            return -1;
        }

        @Override
        public String getCatalogName()
        {
            return null;
        }

        @Override
        public String getSchemaName()
        {
            return null;
        }

        @Override
        public String getTableName()
        {
            return "items";
        }

        @Override
        public boolean getDataNeeded(int column)
        {
            return true;
        }

        @Override
        public void setDataNeeded(int column, boolean needed)
        {
        }

        @Override
        public void reset()
        {
            m_row = -1;
        }
    }

    public static class ScanJdbcDriver extends JDBC42AbstractDriver
    {
        @Override
        protected String getSubProtocol()
        {
            return "scan";
        }

        @Override
        protected boolean parseSubName(String subName, Properties properties)
        {
            return CommonCoreUtils.parseSubName(subName, properties);
        }

        @Override
        protected JDBCObjectFactory createJDBCObjectFactory()
        {
            return new JDBC42ObjectFactory()
            {
            };
        }
    }

    @BeforeAll
    static void register() throws SQLException
    {
        AbstractDriver.initialize(new ScanJdbcDriver(), ScanDriver.class.getName());
    }

    private static List<String> names(ResultSet rows) throws SQLException
    {
        List<String> names = new ArrayList<>();
        while (rows.next())
        {
            names.add(rows.getLong("ID") + ":" + rows.getString(2));
        }
        return names;
    }

    @Test
    void urlSettingsReachTheConnectionAndUrlValuesWin() throws SQLException
    {
        Properties info = new Properties();
        info.setProperty("User", "given");
        info.setProperty("Extra", "kept");
        try (Connection connection = DriverManager.getConnection("jdbc:scan://db.example:4000;User=inurl;Flag=", info))
        {
            assertEquals("db.example", s_settings.getProperty("Host").getString());
            assertEquals("4000", s_settings.getProperty("Port").getString());
            assertEquals("inurl", s_settings.getProperty("User").getString());
            assertEquals("kept", s_settings.getProperty("Extra").getString());
            assertEquals("", s_settings.getProperty("Flag").getString());
        }
        assertNull(DriverManager.getDriver("jdbc:scan://h").connect("jdbc:other://h", null));
        assertFalse(CommonCoreUtils.parseSubName("host:1", new Properties()));
    }

    @Test
    void filterIsPushedDownAndTheRestAppliedByTheEngine() throws SQLException
    {
        try (Connection connection = DriverManager.getConnection("jdbc:scan://h");
            ResultSet all = connection.createStatement().executeQuery("SELECT * FROM items"))
        {
            assertEquals(List.of("1:one", "2:two", "3:three", "2:deux"), names(all));
            s_pushedIds.clear();
            ResultSet some = connection.createStatement().executeQuery("select * from ITEMS where id = 2 and name <> 'two'");
            assertEquals(List.of("2:deux"), names(some));
            assertEquals(List.of(2L), s_pushedIds);
            ResultSet notPushed = connection.createStatement().executeQuery("SELECT * FROM items WHERE name >= 't' OR NOT (id < 3)");
            assertEquals(List.of("2:two", "3:three"), names(notPushed));
            PreparedStatement prepared = connection.prepareStatement("SELECT * FROM items WHERE id = ?");
            prepared.setInt(1, 3);
            assertEquals(List.of("3:three"), names(prepared.executeQuery()));
            assertEquals(Types.BIGINT, prepared.getParameterMetaData().getParameterType(1));
        }
    }

    @Test
    void engineErrorsCarryTheirFormattedMessage() throws SQLException
    {
        try (Connection connection = DriverManager.getConnection("jdbc:scan://h"))
        {
            SQLException missing = assertThrows(SQLException.class, () -> connection.createStatement().executeQuery("SELECT * FROM nowhere"));
            assertEquals("Table not found: nowhere.", missing.getMessage());
            SQLException syntax = assertThrows(SQLException.class, () -> connection.createStatement().executeQuery("SELECT id FROM items"));
            assertEquals("42000", syntax.getSQLState());
            assertTrue(syntax.getMessage().startsWith("Syntax error in the query at \"id\""), syntax.getMessage());
            SQLException noColumn = assertThrows(SQLException.class, () -> connection.createStatement().executeQuery("SELECT * FROM items WHERE size = 1"));
            assertEquals("Column not found: size.", noColumn.getMessage());
        }
        SQLException noHost = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:scan://;User=u"));
        assertEquals("Required setting \"Host\" is not present in the connection settings.", noHost.getMessage());
    }
}
