/*
 * Implements JDBC DatabaseMetaData over a BaseConnection and a MetaDataCache. Scalar capability
 * questions lock the connection, confirm it is still open through checkOpen, and fill each answer
 * lazily into a nullable field of the cache by calling loadProperty with a fixed numeric id, so
 * only the first call for a property does the loading and later calls read the stored value.
 * Result-set questions pack their arguments into a ParamSet, build a column layout from static
 * definitions through buildColumnList, and ask the cache for either a ready cursor source or SQL
 * text. Both go to a DataStatement's executeMetaDataQuery, with an empty source when neither
 * exists. The connection field is both the lock and the open marker, and init must run before any
 * other method.
 */
package com.ralrerix.jdbc.oraclebase;

import com.ralrerix.jdbc.extensions.ExtDatabaseMetaData;
import com.ralrerix.oracleutil.PropertiesResource;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.util.Enumeration;

/**
 * One instance serves one connection, but its scalar answers live in the MetaDataCache passed in
 * rather than in this object, so any instances built over the same cache see each other's loaded
 * values.
 */
public class BaseDatabaseMetaData implements DatabaseMetaData, ExtDatabaseMetaData {
  private static String footprint = "$Revision: #5 $";
  /**
   * Lock object for the synchronized blocks below and the open marker: checkOpen sets it to null
   * once the driver connection is missing or closed, and checkOpen then raises error 6009 whenever
   * it finds it null.
   */
  protected BaseConnection connection;
  /**
   * Holds the answers as nullable wrapper fields; null means not loaded yet, which is what each
   * getter tests before calling loadProperty with that property's id.
   */
  protected MetaDataCache cache;
  /**
   * Taken from the connection's errorFactory in init; every SQLException this class raises comes
   * from it, selected by a numeric error code.
   */
  protected ErrorFactory errors;
  
  /**
   * Class-wide column layouts, one per result-set kind, built lazily by getColumnDefs on first
   * request and then returned as the same array to every caller, so no caller may modify them;
   * buildColumnList copies them before any change.
   */
  private static Column[] tablesColumns = null;
  private static Column[] columnsColumns = null;
  private static Column[] typeInfoColumns = null;
  private static Column[] tableTypesColumns = null;
  private static Column[] procedureListColumns = null;
  private static Column[] procedureColumnsColumns = null;
  private static Column[] versionColumns = null;
  private static Column[] catalogColumns = null;
  private static Column[] privilegeColumns = null;
  private static Column[] foreignKeyColumns = null;
  private static Column[] indexInfoColumns = null;
  private static Column[] primaryKeyColumns = null;
  private static Column[] schemaColumns = null;
  private static Column[] tablePrivilegeColumns = null;
  private static Column[] udtColumns = null;
  private static Column[] superTypesColumns = null;
  private static Column[] superTablesColumns = null;
  private static Column[] attributesColumns = null;
  private static Column[] clientInfoColumns = null;
  private static Column[] functionsColumns = null;
  private static Column[] functionColumnsColumns = null;
  
  /**
   * Leaves connection, cache and errors null, so init must be called before any other method,
   * since each one reads at least one of these fields.
   */
  public BaseDatabaseMetaData() {
  }
  
  /**
   * Equivalent to the no-argument constructor followed by init with the same two arguments.
   */
  public BaseDatabaseMetaData(BaseConnection _c, MetaDataCache _cache) throws SQLException {
    init(_c, _cache);
  }
  
  /**
   * errorFactory is read from the connection first, so a null connection fails here with a
   * NullPointerException before any field is assigned; calling init again rebinds this object to
   * another connection and cache.
   */
  public void init(BaseConnection _c, MetaDataCache _cache) throws SQLException {
    errors = _c.errorFactory;
    connection = _c;
    cache = _cache;
  }
  
  // Drops the connection reference once the underlying connection is gone or closed.
  private final void checkOpen() throws SQLException {
    // A driver connection whose state field equals 1 is handled the same as a missing one, and the
    // field is cleared rather than only tested, so the closed state sticks for this object even if
    // the driver connection changes later.
    if (connection != null && (connection.driverConnection == null || connection.driverConnection.state == 1)) {
      connection = null;
    }
    
    // No metadata call that runs checkOpen gets past this point once the reference has been
    // cleared.
    if (connection == null) {
      throw errors.createException(6009);
    }
  }
  
  /**
   * Typical lazy getter: under the connection lock, a null cache field means the value has not
   * been loaded, so loadProperty(1) is called to fill it, and the Boolean is then unboxed. Nothing
   * in this class clears a loaded field, so the answer holds for the life of the cache.
   */
  public boolean allProceduresAreCallable() throws SQLException {
    // The lock keeps the test, the load and the read below from interleaving with other methods of
    // this class that lock the same connection.
    synchronized(connection) {
      checkOpen();
      // The id passed to loadProperty selects which cache field is filled; each getter's id must
      // stay paired with the field it tests, or the test stays null and the load repeats.
      if (cache.allProceduresAreCallable == null) {
        cache.loadProperty(1);
      }
      return cache.allProceduresAreCallable.booleanValue();
    }
  }
  
  /**
   * Same lazy pattern with id 2; only the first call on a given cache loads the value.
   */
  public boolean allTablesAreSelectable() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.allTablesAreSelectable == null) {
        cache.loadProperty(2);
      }
      return cache.allTablesAreSelectable.booleanValue();
    }
  }
  
  public String getURL() throws SQLException {
    synchronized(connection) {
      checkOpen();
      // The prefix uses the driver name in lower case, so the URL text depends on how databaseType
      // is spelled.
      String ret = "jdbc:ralrerix:" + connection.databaseType.toLowerCase() + ":";
      
      // Host and port are read under mixed-case names; the port is appended only inside the
      // server-name branch, so a port with no server name never appears in the result.
      String val = connection.connectionProperties.getValue("serverName");
      if (val != null && val.length() > 0) {
        ret+=("//" + val);
        val = connection.connectionProperties.getValue("portNumber");
          if (val != null && val.length() > 0) {
            ret+=(":" + val);
          }
        }

      String key = null;

      // Credentials and the host/port already written above are left out.
      for (Enumeration i = connection.connectionProperties.propertyNames(); i.hasMoreElements(); ) {
        key = (String)i.nextElement();
        // Keys are compared exactly against upper-case names, so only properties enumerated under
        // these upper-case spellings are left out; the remaining pairs follow the enumeration
        // order of the property set.
        if (key.equals("USER")
            || key.equals("NEWPASSWORD")
            || key.equals("PASSWORD")
            || key.equals("SERVERNAME")
            || key.equals("PORTNUMBER")
            || key.equals("APPLICATIONKEY")
            || key.equals("PROXYUSER")
            || key.equals("PROXYPASSWORD")) {
          continue;
        }

        // The value is fetched again by key; a null value would be written as the text null by
        // string concatenation.
        val = connection.connectionProperties.getValue(key);
        // SPYATTRIBUTES is dropped only when its value starts with (log=(generic); any other value
        // is kept in the URL like an ordinary property.
        if (key.equals("SPYATTRIBUTES")) {
          if (val != null && val.startsWith("(log=(generic)")) {
            continue;
          }
        }

        // Each kept property adds ;KEY=value with no escaping, so a ; or = inside a value is
        // copied into the URL as is.
        ret +=(";" + key + "=" + val);
      }
      return ret;
    }
  }
  
  /**
   * Delegates straight to the cache, which decides how and when the user name is obtained; no
   * property id is involved.
   */
  public String getUserName() throws SQLException {
    synchronized(connection) {
      checkOpen();
      return cache.getUserName();
    }
  }
  
  /**
   * Read-only state from id 3; supportsBatchUpdates reports the opposite of this value.
   */
  public boolean isReadOnly() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.readOnly == null) {
        cache.loadProperty(3);
      }
      return cache.readOnly.booleanValue();
    }
  }
  
  /**
   * The four null-ordering getters use ids 4 to 7, each with its own field, so calling all four
   * means four separate first-time loads.
   */
  public boolean nullsAreSortedHigh() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.nullsAreSortedHigh == null) {
        cache.loadProperty(4);
      }
      return cache.nullsAreSortedHigh.booleanValue();
    }
  }
  
  /**
   * Id 5; independent of nullsAreSortedHigh, so the two answers are loaded and cached separately.
   */
  public boolean nullsAreSortedLow() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.nullsAreSortedLow == null) {
        cache.loadProperty(5);
      }
      return cache.nullsAreSortedLow.booleanValue();
    }
  }
  
  /**
   * Id 6, cached in its own field like the other ordering answers.
   */
  public boolean nullsAreSortedAtStart() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.nullsAreSortedAtStart == null) {
        cache.loadProperty(6);
      }
      return cache.nullsAreSortedAtStart.booleanValue();
    }
  }
  
  /**
   * Id 7, the last of the four null-ordering properties.
   */
  public boolean nullsAreSortedAtEnd() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.nullsAreSortedAtEnd == null) {
        cache.loadProperty(7);
      }
      return cache.nullsAreSortedAtEnd.booleanValue();
    }
  }
  
  /**
   * Strings are returned exactly as cached. Because the same null test means not loaded, a load
   * that leaves the field null is repeated on every call and null is returned each time.
   */
  public String getDatabaseProductName() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.databaseProductName == null) {
        cache.loadProperty(8);
      }
      return cache.databaseProductName;
    }
  }
  
  /**
   * Product version text from id 9, returned unparsed; the numeric parts come separately from
   * getDatabaseMajorVersion and getDatabaseMinorVersion.
   */
  public String getDatabaseProductVersion() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.databaseProductVersion == null) {
        cache.loadProperty(9);
      }
      return cache.databaseProductVersion;
    }
  }
  
  /**
   * Returns the connection's databaseType unchanged, the same value getURL lower-cases for its
   * prefix and readIntProperty uses to name its properties file.
   */
  public String getDriverName() throws SQLException {
    synchronized(connection) {
      checkOpen();
      return connection.databaseType;
    }
  }
  
  /**
   * Neither locks nor runs checkOpen; the version text comes from the connection itself.
   */
  public String getDriverVersion() throws SQLException {
    return connection.getDriverVersion();
  }
  
  /**
   * Read through readIntProperty from properties files, not from the cache; -1 means the value was
   * missing or not a number.
   */
  public int getDriverMajorVersion() {
    return readIntProperty("driverMajorVersion", connection);
  }
  
  /**
   * Same lookup as the major version with key driverMinorVersion, so the same -1 rule applies.
   */
  public int getDriverMinorVersion() {
    return readIntProperty("driverMinorVersion", connection);
  }
  
  // Looks the key up in the driver-specific properties file, then in base.properties; -1 on any failure.
  static int readIntProperty(String key, Object connection) {
    try {
      String s = "";
      // A driver object names its file after ConnectionUtil's driver name, a connection after its
      // databaseType; both are lower-cased, so databaseType "Demo" looks for demo.properties
      // beside the driver connection's class.
      if (connection instanceof BaseDriver) {
        String className = ConnectionUtil.getDriverName((BaseDriver)connection).toLowerCase();
        // getProperty with an empty default turns a missing key into an empty string, which is the
        // condition that sends the lookup on to base.properties.
        s = new PropertiesResource(connection.getClass(), className + ".properties").load().getProperty(key, "");
      }
      else {
        // The cast throws ClassCastException for any object that is neither a BaseDriver nor a
        // BaseConnection; the catch below turns that into -1.
        String className = ((BaseConnection)connection).databaseType.toLowerCase();
        s = new PropertiesResource(((BaseConnection)connection).driverConnection.getClass(), className + ".properties").load().getProperty(key, "");
      }
      
      // Only a missing or empty value falls back; a present value that is not a number goes
      // straight to parseInt and ends as -1.
      if (s.length() == 0)
      {
        // base.properties is resolved relative to this class, which is loaded by name through
        // Class.forName.
        PropertiesResource prop = new PropertiesResource(Class.forName("com.ralrerix.jdbc.oraclebase.BaseDatabaseMetaData"), "base.properties");
        s = prop.load().getProperty(key, "");
      }
      
      // Example: driverMajorVersion=3 in demo.properties returns 3; if neither file has the key,
      // parseInt of an empty string throws NumberFormatException and the method returns -1.
      return Integer.parseInt(s);
    }
    catch (Exception e) {
    }
    
    return -1;
  }
  
  /**
   * Id 10; like every Boolean getter here, the unboxed value is what callers see, never the
   * wrapper.
   */
  public boolean usesLocalFiles() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.usesLocalFiles == null) {
        cache.loadProperty(10);
      }
      return cache.usesLocalFiles.booleanValue();
    }
  }
  
  /**
   * Id 11, cached separately from usesLocalFiles although the two answers describe related
   * storage.
   */
  public boolean usesLocalFilePerTable() throws SQLException {
    synchronized(connection) {
      checkOpen();
    
      if (cache.usesLocalFilePerTable == null) {
        cache.loadProperty(11);
      }
      return cache.usesLocalFilePerTable.booleanValue();
    }
  }
  
  /**
   * The identifier-case getters use ids 12 to 19: four for unquoted identifiers, then four for
   * quoted ones, each with its own cache field.
   */
  public boolean supportsMixedCaseIdentifiers() throws SQLException {
    synchronized(connection) {
      checkOpen();
    
      if (cache.supportsMixedCaseIdentifiers == null) {
        cache.loadProperty(12);
      }
      return cache.supportsMixedCaseIdentifiers.booleanValue();
    }
  }
  
  /**
   * Id 13; only the first call on a given cache does the load.
   */
  public boolean storesUpperCaseIdentifiers() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.storesUpperCaseIdentifiers == null) {
        cache.loadProperty(13);
      }
      return cache.storesUpperCaseIdentifiers.booleanValue();
    }
  }
  
  /**
   * Id 14, one of the four unquoted-identifier answers.
   */
  public boolean storesLowerCaseIdentifiers() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.storesLowerCaseIdentifiers == null) {
        cache.loadProperty(14);
      }
      return cache.storesLowerCaseIdentifiers.booleanValue();
    }
  }
  
  /**
   * Id 15, the last of the unquoted-identifier answers.
   */
  public boolean storesMixedCaseIdentifiers() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.storesMixedCaseIdentifiers == null) {
        cache.loadProperty(15);
      }
      return cache.storesMixedCaseIdentifiers.booleanValue();
    }
  }
  
  /**
   * Id 16 begins the quoted-identifier group, which is answered independently of the unquoted
   * group above.
   */
  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsMixedCaseQuotedIdentifiers == null) {
        cache.loadProperty(16);
      }
      return cache.supportsMixedCaseQuotedIdentifiers.booleanValue();
    }
  }
  
  /**
   * Id 17 for quoted identifiers folded to upper case.
   */
  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.storesUpperCaseQuotedIdentifiers == null) {
        cache.loadProperty(17);
      }
      return cache.storesUpperCaseQuotedIdentifiers.booleanValue();
    }
  }
  
  /**
   * Id 18 for quoted identifiers folded to lower case.
   */
  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.storesLowerCaseQuotedIdentifiers == null) {
        cache.loadProperty(18);
      }
      return cache.storesLowerCaseQuotedIdentifiers.booleanValue();
    }
  }
  
  /**
   * Id 19, the last of the identifier-case properties.
   */
  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.storesMixedCaseQuotedIdentifiers == null) {
        cache.loadProperty(19);
      }
      return cache.storesMixedCaseQuotedIdentifiers.booleanValue();
    }
  }
  
  /**
   * Quote string from id 20; as with the other string getters, a load that yields null is retried
   * on the next call.
   */
  public String getIdentifierQuoteString() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.identifierQuoteString == null) {
        cache.loadProperty(20);
      }
      return cache.identifierQuoteString;
    }
  }
  
  /**
   * The keyword and function lists, ids 21 to 25, come back as single strings exactly as stored;
   * nothing here splits or normalises them.
   */
  public String getSQLKeywords() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.sqlKeywords == null) {
        cache.loadProperty(21);
      }
      return cache.sqlKeywords;
    }
  }
  
  /**
   * Id 22; returned as one string as stored in the cache.
   */
  public String getNumericFunctions() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.numericFunctions == null) {
        cache.loadProperty(22);
      }
      return cache.numericFunctions;
    }
  }
  
  /**
   * Id 23, handled like the other function lists.
   */
  public String getStringFunctions() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.stringFunctions == null) {
        cache.loadProperty(23);
      }
      return cache.stringFunctions;
    }
  }
  
  /**
   * Id 24, handled like the other function lists.
   */
  public String getSystemFunctions() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.systemFunctions == null) {
        cache.loadProperty(24);
      }
      return cache.systemFunctions;
    }
  }
  
  /**
   * Id 25, the last of the function-list strings.
   */
  public String getTimeDateFunctions() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.timeDateFunctions == null) {
        cache.loadProperty(25);
      }
      return cache.timeDateFunctions;
    }
  }
  
  /**
   * Under the JDBC contract this is the escape for the pattern arguments of the catalog methods
   * below; the text comes unchanged from the cache under id 26.
   */
  public String getSearchStringEscape() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.searchStringEscape == null) {
        cache.loadProperty(26);
      }
      return cache.searchStringEscape;
    }
  }
  
  /**
   * Id 27; characters allowed in unquoted names beyond the usual ones, returned as stored.
   */
  public String getExtraNameCharacters() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.extraNameCharacters == null) {
        cache.loadProperty(27);
      }
      return cache.extraNameCharacters;
    }
  }
  
  /**
   * ALTER TABLE answers use ids 28 and 29, one for adding and one for dropping columns.
   */
  public boolean supportsAlterTableWithAddColumn() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsAlterTableWithAddColumn == null) {
        cache.loadProperty(28);
      }
      return cache.supportsAlterTableWithAddColumn.booleanValue();
    }
  }
  
  /**
   * Id 29, cached apart from the add-column answer.
   */
  public boolean supportsAlterTableWithDropColumn() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsAlterTableWithDropColumn == null) {
        cache.loadProperty(29);
      }
      return cache.supportsAlterTableWithDropColumn.booleanValue();
    }
  }
  
  /**
   * Id 30 for column aliasing support.
   */
  public boolean supportsColumnAliasing() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsColumnAliasing == null) {
        cache.loadProperty(30);
      }
      return cache.supportsColumnAliasing.booleanValue();
    }
  }
  
  /**
   * Id 31; describes how the database combines NULL with a non-null value in an expression.
   */
  public boolean nullPlusNonNullIsNull() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.nullPlusNonNullIsNull == null) {
        cache.loadProperty(31);
      }
      return cache.nullPlusNonNullIsNull.booleanValue();
    }
  }
  
  /**
   * General conversion support from id 32, separate from the per-type-pair answer in the overload
   * below.
   */
  public boolean supportsConvert() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsConvert == null) {
        cache.loadProperty(32);
      }
      return cache.supportsConvert.booleanValue();
    }
  }
  
  /**
   * Answered by the cache for each pair rather than from a loaded field, so no property id is
   * involved; the arguments are passed in the order from, to.
   */
  public boolean supportsConvert(int fromType, int toType) throws SQLException {
    synchronized(connection) {
      checkOpen();
      return cache.isConversionSupported(fromType, toType);
    }
  }
  
  /**
   * Correlation-name answers use ids 33 and 34.
   */
  public boolean supportsTableCorrelationNames() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsTableCorrelationNames == null) {
        cache.loadProperty(33);
      }
      return cache.supportsTableCorrelationNames.booleanValue();
    }
  }
  
  /**
   * Id 34, loaded separately from the basic correlation-name answer.
   */
  public boolean supportsDifferentTableCorrelationNames() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsDifferentTableCorrelationNames == null) {
        cache.loadProperty(34);
      }
      return cache.supportsDifferentTableCorrelationNames.booleanValue();
    }
  }
  
  /**
   * ORDER BY answers use ids 35 and 36.
   */
  public boolean supportsExpressionsInOrderBy() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsExpressionsInOrderBy == null) {
        cache.loadProperty(35);
      }
      return cache.supportsExpressionsInOrderBy.booleanValue();
    }
  }
  
  /**
   * Id 36 for ordering by columns not in the select list.
   */
  public boolean supportsOrderByUnrelated() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsOrderByUnrelated == null) {
        cache.loadProperty(36);
      }
      return cache.supportsOrderByUnrelated.booleanValue();
    }
  }
  
  /**
   * GROUP BY answers use ids 37 to 39, one field each.
   */
  public boolean supportsGroupBy() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsGroupBy == null) {
        cache.loadProperty(37);
      }
      return cache.supportsGroupBy.booleanValue();
    }
  }
  
  /**
   * Id 38 for grouping by columns not in the select list.
   */
  public boolean supportsGroupByUnrelated() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsGroupByUnrelated == null) {
        cache.loadProperty(38);
      }
      return cache.supportsGroupByUnrelated.booleanValue();
    }
  }
  
  /**
   * Id 39 for GROUP BY beyond the select list.
   */
  public boolean supportsGroupByBeyondSelect() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsGroupByBeyondSelect == null) {
        cache.loadProperty(39);
      }
      return cache.supportsGroupByBeyondSelect.booleanValue();
    }
  }
  
  /**
   * Id 40 for LIKE escape clause support.
   */
  public boolean supportsLikeEscapeClause() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsLikeEscapeClause == null) {
        cache.loadProperty(40);
      }
      return cache.supportsLikeEscapeClause.booleanValue();
    }
  }
  
  /**
   * Id 41 for multiple result sets from one execution.
   */
  public boolean supportsMultipleResultSets() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsMultipleResultSets == null) {
        cache.loadProperty(41);
      }
      return cache.supportsMultipleResultSets.booleanValue();
    }
  }
  
  /**
   * Id 42 for several transactions open at once.
   */
  public boolean supportsMultipleTransactions() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsMultipleTransactions == null) {
        cache.loadProperty(42);
      }
      return cache.supportsMultipleTransactions.booleanValue();
    }
  }
  
  /**
   * Id 43 for NOT NULL column support.
   */
  public boolean supportsNonNullableColumns() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsNonNullableColumns == null) {
        cache.loadProperty(43);
      }
      return cache.supportsNonNullableColumns.booleanValue();
    }
  }
  
  /**
   * The ODBC grammar levels use ids 44 to 46, one field each.
   */
  public boolean supportsMinimumSQLGrammar() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsMinimumSQLGrammar == null) {
        cache.loadProperty(44);
      }
      return cache.supportsMinimumSQLGrammar.booleanValue();
    }
  }
  
  /**
   * Id 45 for the core grammar level.
   */
  public boolean supportsCoreSQLGrammar() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsCoreSQLGrammar == null) {
        cache.loadProperty(45);
      }
      return cache.supportsCoreSQLGrammar.booleanValue();
    }
  }
  
  /**
   * Id 46 for the extended grammar level.
   */
  public boolean supportsExtendedSQLGrammar() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsExtendedSQLGrammar == null) {
        cache.loadProperty(46);
      }
      return cache.supportsExtendedSQLGrammar.booleanValue();
    }
  }
  
  /**
   * The ANSI-92 levels use ids 47 to 49, each answered on its own.
   */
  public boolean supportsANSI92EntryLevelSQL() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsANSI92EntryLevelSQL == null) {
        cache.loadProperty(47);
      }
      return cache.supportsANSI92EntryLevelSQL.booleanValue();
    }
  }
  
  /**
   * Id 48 for the intermediate ANSI-92 level.
   */
  public boolean supportsANSI92IntermediateSQL() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsANSI92IntermediateSQL == null) {
        cache.loadProperty(48);
      }
      return cache.supportsANSI92IntermediateSQL.booleanValue();
    }
  }
  
  /**
   * Id 49 for the full ANSI-92 level.
   */
  public boolean supportsANSI92FullSQL() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsANSI92FullSQL == null) {
        cache.loadProperty(49);
      }
      return cache.supportsANSI92FullSQL.booleanValue();
    }
  }
  
  /**
   * Id 50 for the integrity enhancement facility.
   */
  public boolean supportsIntegrityEnhancementFacility() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsIntegrityEnhancementFacility == null) {
        cache.loadProperty(50);
      }
      return cache.supportsIntegrityEnhancementFacility.booleanValue();
    }
  }
  
  /**
   * The outer join answers use ids 51 to 53.
   */
  public boolean supportsOuterJoins() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsOuterJoins == null) {
        cache.loadProperty(51);
      }
      return cache.supportsOuterJoins.booleanValue();
    }
  }
  
  /**
   * Id 52 for full outer joins.
   */
  public boolean supportsFullOuterJoins() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsFullOuterJoins == null) {
        cache.loadProperty(52);
      }
      return cache.supportsFullOuterJoins.booleanValue();
    }
  }
  
  /**
   * Id 53 for limited outer joins.
   */
  public boolean supportsLimitedOuterJoins() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsLimitedOuterJoins == null) {
        cache.loadProperty(53);
      }
      return cache.supportsLimitedOuterJoins.booleanValue();
    }
  }
  
  /**
   * The term strings for schema, procedure and catalog use ids 54 to 56 and are returned as
   * cached, possibly null.
   */
  public String getSchemaTerm() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.schemaTerm == null) {
        cache.loadProperty(54);
      }
      return cache.schemaTerm;
    }
  }
  
  /**
   * Id 55 for the procedure term.
   */
  public String getProcedureTerm() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.procedureTerm == null) {
        cache.loadProperty(55);
      }
      return cache.procedureTerm;
    }
  }
  
  /**
   * Id 56 for the catalog term.
   */
  public String getCatalogTerm() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.catalogTerm == null) {
        cache.loadProperty(56);
      }
      return cache.catalogTerm;
    }
  }
  
  /**
   * Id 57; tells callers whether the catalog name leads a qualified name, which goes with the
   * separator from getCatalogSeparator.
   */
  public boolean isCatalogAtStart() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.catalogAtStart == null) {
        cache.loadProperty(57);
      }
      return cache.catalogAtStart.booleanValue();
    }
  }
  
  /**
   * Id 58; separator text between catalog and name, returned as stored.
   */
  public String getCatalogSeparator() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.catalogSeparator == null) {
        cache.loadProperty(58);
      }
      return cache.catalogSeparator;
    }
  }
  
  /**
   * Schema-usage answers for DML, procedure calls, table, index and privilege definitions use ids
   * 59 to 63, each cached separately.
   */
  public boolean supportsSchemasInDataManipulation() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsSchemasInDataManipulation == null) {
        cache.loadProperty(59);
      }
      return cache.supportsSchemasInDataManipulation.booleanValue();
    }
  }
  
  /**
   * Id 60 for schema names in procedure calls.
   */
  public boolean supportsSchemasInProcedureCalls() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsSchemasInProcedureCalls == null) {
        cache.loadProperty(60);
      }
      return cache.supportsSchemasInProcedureCalls.booleanValue();
    }
  }
  
  /**
   * Id 61 for schema names in table definitions.
   */
  public boolean supportsSchemasInTableDefinitions() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsSchemasInTableDefinitions == null) {
        cache.loadProperty(61);
      }
      return cache.supportsSchemasInTableDefinitions.booleanValue();
    }
  }
  
  /**
   * Id 62 for schema names in index definitions.
   */
  public boolean supportsSchemasInIndexDefinitions() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsSchemasInIndexDefinitions == null) {
        cache.loadProperty(62);
      }
      return cache.supportsSchemasInIndexDefinitions.booleanValue();
    }
  }
  
  /**
   * Id 63 for schema names in privilege definitions.
   */
  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsSchemasInPrivilegeDefinitions == null) {
        cache.loadProperty(63);
      }
      return cache.supportsSchemasInPrivilegeDefinitions.booleanValue();
    }
  }
  
  /**
   * Catalog-usage answers mirror the schema group with ids 64 to 68.
   */
  public boolean supportsCatalogsInDataManipulation() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsCatalogsInDataManipulation == null) {
        cache.loadProperty(64);
      }
      return cache.supportsCatalogsInDataManipulation.booleanValue();
    }
  }
  
  /**
   * Id 65 for catalog names in procedure calls.
   */
  public boolean supportsCatalogsInProcedureCalls() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsCatalogsInProcedureCalls == null) {
        cache.loadProperty(65);
      }
      return cache.supportsCatalogsInProcedureCalls.booleanValue();
    }
  }
  
  /**
   * Id 66 for catalog names in table definitions.
   */
  public boolean supportsCatalogsInTableDefinitions() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsCatalogsInTableDefinitions == null) {
        cache.loadProperty(66);
      }
      return cache.supportsCatalogsInTableDefinitions.booleanValue();
    }
  }
  
  /**
   * Id 67 for catalog names in index definitions.
   */
  public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsCatalogsInIndexDefinitions == null) {
        cache.loadProperty(67);
      }
      return cache.supportsCatalogsInIndexDefinitions.booleanValue();
    }
  }
  
  /**
   * Id 68 for catalog names in privilege definitions.
   */
  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsCatalogsInPrivilegeDefinitions == null) {
        cache.loadProperty(68);
      }
      return cache.supportsCatalogsInPrivilegeDefinitions.booleanValue();
    }
  }
  
  /**
   * Positioned delete and update use ids 69 and 70.
   */
  public boolean supportsPositionedDelete() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsPositionedDelete == null) {
        cache.loadProperty(69);
      }
      return cache.supportsPositionedDelete.booleanValue();
    }
  }
  
  /**
   * Id 70, cached apart from the positioned-delete answer.
   */
  public boolean supportsPositionedUpdate() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsPositionedUpdate == null) {
        cache.loadProperty(70);
      }
      return cache.supportsPositionedUpdate.booleanValue();
    }
  }
  
  /**
   * Id 71 for SELECT FOR UPDATE support.
   */
  public boolean supportsSelectForUpdate() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsSelectForUpdate == null) {
        cache.loadProperty(71);
      }
      return cache.supportsSelectForUpdate.booleanValue();
    }
  }
  
  /**
   * Id 72 for stored procedure support.
   */
  public boolean supportsStoredProcedures() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsStoredProcedures == null) {
        cache.loadProperty(72);
      }
      return cache.supportsStoredProcedures.booleanValue();
    }
  }
  
  /**
   * Subquery answers use ids 73 to 77, one field each.
   */
  public boolean supportsSubqueriesInComparisons() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsSubqueriesInComparisons == null) {
        cache.loadProperty(73);
      }
      return cache.supportsSubqueriesInComparisons.booleanValue();
    }
  }
  
  /**
   * Id 74 for subqueries in EXISTS.
   */
  public boolean supportsSubqueriesInExists() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsSubqueriesInExists == null) {
        cache.loadProperty(74);
      }
      return cache.supportsSubqueriesInExists.booleanValue();
    }
  }
  
  /**
   * Id 75 for subqueries in IN.
   */
  public boolean supportsSubqueriesInIns() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsSubqueriesInIns == null) {
        cache.loadProperty(75);
      }
      return cache.supportsSubqueriesInIns.booleanValue();
    }
  }
  
  /**
   * Id 76 for subqueries in quantified expressions.
   */
  public boolean supportsSubqueriesInQuantifieds() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsSubqueriesInQuantifieds == null) {
        cache.loadProperty(76);
      }
      return cache.supportsSubqueriesInQuantifieds.booleanValue();
    }
  }
  
  /**
   * Id 77 for correlated subqueries.
   */
  public boolean supportsCorrelatedSubqueries() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsCorrelatedSubqueries == null) {
        cache.loadProperty(77);
      }
      return cache.supportsCorrelatedSubqueries.booleanValue();
    }
  }
  
  /**
   * UNION and UNION ALL use ids 78 and 79.
   */
  public boolean supportsUnion() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsUnion == null) {
        cache.loadProperty(78);
      }
      return cache.supportsUnion.booleanValue();
    }
  }
  
  /**
   * Id 79, cached apart from the plain UNION answer.
   */
  public boolean supportsUnionAll() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsUnionAll == null) {
        cache.loadProperty(79);
      }
      return cache.supportsUnionAll.booleanValue();
    }
  }
  
  /**
   * Derived from holdability rather than a cached flag: true only when getResultSetHoldability
   * returns 1, which is ResultSet.HOLD_CURSORS_OVER_COMMIT. This method takes no lock itself;
   * getResultSetHoldability does.
   */
  public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
    if (getResultSetHoldability() == 1)
    {
      return true;
    }
    return false;
  }
  
  /**
   * Id 81; unlike the commit case above, this answer comes from the cache.
   */
  public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsOpenCursorsAcrossRollback == null) {
        cache.loadProperty(81);
      }
      return cache.supportsOpenCursorsAcrossRollback.booleanValue();
    }
  }
  
  /**
   * Open statements across commit and rollback use ids 82 and 83.
   */
  public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsOpenStatementsAcrossCommit == null) {
        cache.loadProperty(82);
      }
      return cache.supportsOpenStatementsAcrossCommit.booleanValue();
    }
  }
  
  /**
   * Id 83, cached apart from the commit answer.
   */
  public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsOpenStatementsAcrossRollback == null) {
        cache.loadProperty(83);
      }
      return cache.supportsOpenStatementsAcrossRollback.booleanValue();
    }
  }
  
  /**
   * The numeric limits use ids 84 to 104 and unbox an Integer; under JDBC a 0 means no limit or
   * unknown, and it passes through unchanged.
   */
  public int getMaxBinaryLiteralLength() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.maxBinaryLiteralLength == null) {
        cache.loadProperty(84);
      }
      return cache.maxBinaryLiteralLength.intValue();
    }
  }
  
  /**
   * Id 85; returned as stored.
   */
  public int getMaxCharLiteralLength() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.maxCharLiteralLength == null) {
        cache.loadProperty(85);
      }
      return cache.maxCharLiteralLength.intValue();
    }
  }
  
  /**
   * Id 86; returned as stored.
   */
  public int getMaxColumnNameLength() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.maxColumnNameLength == null) {
        cache.loadProperty(86);
      }
      return cache.maxColumnNameLength.intValue();
    }
  }
  
  /**
   * Id 87; returned as stored.
   */
  public int getMaxColumnsInGroupBy() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.maxColumnsInGroupBy == null) {
        cache.loadProperty(87);
      }
      return cache.maxColumnsInGroupBy.intValue();
    }
  }
  
  /**
   * Id 88; returned as stored.
   */
  public int getMaxColumnsInIndex() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.maxColumnsInIndex == null) {
        cache.loadProperty(88);
      }
      return cache.maxColumnsInIndex.intValue();
    }
  }
  
  /**
   * Id 89; returned as stored.
   */
  public int getMaxColumnsInOrderBy() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.maxColumnsInOrderBy == null) {
        cache.loadProperty(89);
      }
      return cache.maxColumnsInOrderBy.intValue();
    }
  }
  
  /**
   * Id 90; returned as stored.
   */
  public int getMaxColumnsInSelect() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.maxColumnsInSelect == null) {
        cache.loadProperty(90);
      }
      return cache.maxColumnsInSelect.intValue();
    }
  }
  
  /**
   * Id 91; returned as stored.
   */
  public int getMaxColumnsInTable() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.maxColumnsInTable == null) {
        cache.loadProperty(91);
      }
      return cache.maxColumnsInTable.intValue();
    }
  }
  
  /**
   * Id 92; returned as stored.
   */
  public int getMaxConnections() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.maxConnections == null) { 
        cache.loadProperty(92);
      }
      return cache.maxConnections.intValue();
    }
  }
  
  /**
   * Id 93; returned as stored.
   */
  public int getMaxCursorNameLength() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.maxCursorNameLength == null) {
        cache.loadProperty(93);
      }
      return cache.maxCursorNameLength.intValue();
    }
  }
  
  /**
   * Id 94; returned as stored.
   */
  public int getMaxIndexLength() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.maxIndexLength == null) {
        cache.loadProperty(94);
      }
      return cache.maxIndexLength.intValue();
    }
  }
  
  /**
   * Id 95; returned as stored.
   */
  public int getMaxSchemaNameLength() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.maxSchemaNameLength == null) {
        cache.loadProperty(95);
      }
      return cache.maxSchemaNameLength.intValue();
    }
  }
  
  /**
   * Id 96; returned as stored.
   */
  public int getMaxProcedureNameLength() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.maxProcedureNameLength == null) {
        cache.loadProperty(96);
      }
      return cache.maxProcedureNameLength.intValue();
    }
  }
  
  /**
   * Id 97; returned as stored.
   */
  public int getMaxCatalogNameLength() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.maxCatalogNameLength == null) {
        cache.loadProperty(97);
      }
      return cache.maxCatalogNameLength.intValue();
    }
  }
  
  /**
   * Id 98; doesMaxRowSizeIncludeBlobs below tells whether this size counts large objects.
   */
  public int getMaxRowSize() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.maxRowSize == null) {
        cache.loadProperty(98);
      }
      return cache.maxRowSize.intValue();
    }
  }
  
  /**
   * Id 99, a Boolean among the numeric limits, qualifying the value from getMaxRowSize.
   */
  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.maxRowSizeIncludesBlobs == null) {
        cache.loadProperty(99);
      }
      return cache.maxRowSizeIncludesBlobs.booleanValue();
    }
  }
  
  /**
   * Id 100; returned as stored.
   */
  public int getMaxStatementLength() throws SQLException {
    synchronized(connection) {
      checkOpen();
    
      if (cache.maxStatementLength == null) {
        cache.loadProperty(100);
      }
      return cache.maxStatementLength.intValue();
    }
  }
  
  /**
   * Id 101, the only limit that is adjusted before it is returned.
   */
  public int getMaxStatements() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.maxStatements == null) {
        cache.loadProperty(101);
      }
      int ret = cache.maxStatements.intValue();
      // A stored 1 is reported as 0, so callers see 0 both for a stored 0 and for a stored 1; any
      // other value, for example 50, passes through unchanged.
      if (ret == 1) {
        ret = 0;
      }
      
      return ret;
    }
  }
  
  /**
   * Id 102; returned as stored.
   */
  public int getMaxTableNameLength() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.maxTableNameLength == null) {
        cache.loadProperty(102);
      }
      return cache.maxTableNameLength.intValue();
    }
  }
  
  /**
   * Id 103; returned as stored.
   */
  public int getMaxTablesInSelect() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.maxTablesInSelect == null) {
        cache.loadProperty(103);
      }
      return cache.maxTablesInSelect.intValue();
    }
  }
  
  /**
   * Id 104, the last of the numeric limits.
   */
  public int getMaxUserNameLength() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.maxUserNameLength == null) {
        cache.loadProperty(104);
      }
      return cache.maxUserNameLength.intValue();
    }
  }
  
  /**
   * The int is a java.sql.Connection isolation constant as stored under id 105;
   * supportsTransactionIsolationLevel takes the same constants.
   */
  public int getDefaultTransactionIsolation() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.defaultTransactionIsolation == null) {
        cache.loadProperty(105);
      }
      return cache.defaultTransactionIsolation.intValue();
    }
  }
  
  /**
   * Id 106; a general transaction flag, independent of the per-level answers below.
   */
  public boolean supportsTransactions() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsTransactions == null) {
        cache.loadProperty(106);
      }
      return cache.supportsTransactions.booleanValue();
    }
  }
  
  /**
   * Maps each JDBC isolation constant to its own cache field: 0 NONE, 1 READ_UNCOMMITTED, 2
   * READ_COMMITTED, 4 REPEATABLE_READ, 8 SERIALIZABLE. Any other level, such as 3, returns false
   * without touching the cache.
   */
  public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
    synchronized(connection) {
      checkOpen();
      switch (level) {
        case 0:
          // Only the NONE case stores a false default when loading leaves the field null, so later
          // calls skip the load; the other levels keep no default.
          if (cache.supportsTransactionNone == null) {
            cache.loadProperty(154);
            if (cache.supportsTransactionNone == null) {
              cache.supportsTransactionNone = false;
            }
          }
          // Auto-unboxing of the Boolean field produces the primitive result.
          return cache.supportsTransactionNone;
        case 1:
          // The ids are not in level order, 108 for READ_UNCOMMITTED and 107 for READ_COMMITTED,
          // so each case must keep its own id.
          if (cache.supportsReadUncommitted == null) {
            cache.loadProperty(108);
          }
          return cache.supportsReadUncommitted;
        case 2:
          if (cache.supportsReadCommitted == null) {
            cache.loadProperty(107);
          }
          return cache.supportsReadCommitted;
        case 4:
          // Id 109 for REPEATABLE_READ.
          if (cache.supportsRepeatableRead == null) {
            cache.loadProperty(109);
          }
          return cache.supportsRepeatableRead;
        case 8:
          // Id 110 for SERIALIZABLE.
          if (cache.supportsSerializable == null) {
            cache.loadProperty(110);
          }
          return cache.supportsSerializable;
      }
      return false;
    }
  }
  
  /**
   * How DDL and DML mix in transactions is answered by ids 111 to 114, one field each.
   */
  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsDdlAndDmlTransactions == null) {
        cache.loadProperty(111);
      }
      return cache.supportsDdlAndDmlTransactions.booleanValue();
    }
  }
  
  /**
   * Id 112; cached apart from the mixed DDL and DML answer.
   */
  public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsDmlTransactionsOnly == null) {
        cache.loadProperty(112);
      }
      return cache.supportsDmlTransactionsOnly.booleanValue();
    }
  }
  
  /**
   * Id 113; whether DDL commits the open transaction.
   */
  public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.ddlCausesCommit == null) {
        cache.loadProperty(113);
      }
      return cache.ddlCausesCommit.booleanValue();
    }
  }
  
  /**
   * Id 114; whether DDL inside a transaction is ignored.
   */
  public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.ddlIgnoredInTransactions == null) {
        cache.loadProperty(114);
      }
      return cache.ddlIgnoredInTransactions.booleanValue();
    }
  }
  
  /**
   * First of the result-set methods; they all follow this flow. Arguments go into a ParamSet, a
   * fresh column list is built for the set id, the cache is asked for a ready source and only then
   * for SQL, and the statement runs whichever exists.
   */
  public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
    synchronized(connection) {
      checkOpen();
    
      // cols, vals and tog are parallel arrays; each position pairs a parameter id with the
      // caller's value and a flag, which is true here for the two pattern arguments and false for
      // the catalog.
      int[] cols = { 1, 2, 3 };
      
      Object[] vals = { catalog, schemaPattern, procedureNamePattern };
      
      boolean[] tog = { false, true, true };
      
      
      // The options from getParamOptions come from the cache; the same ParamSet is then shared by
      // the source lookup, the SQL builder and the statement.
      ParamSet params = new ParamSet(cols, vals, tog, cache.getParamOptions());
     
      
      // Read as one-based positions in the procedure column set, these are PROCEDURE_CAT,
      // PROCEDURE_SCHEM, PROCEDURE_NAME and SPECIFIC_NAME; the same index set goes to both the
      // cache and the statement.
      int[] bindcols = { 1, 2, 3, 9 };
      
      ColumnIndexes bindIndices = new ColumnIndexes(bindcols);
      
      
      
      // Built fresh for each call from the shared static definitions, so edits to this list cannot
      // leak into other calls.
      ColumnList cl = buildColumnList(5);
      

      // A non-null source means the cache can produce the rows itself, and then no SQL text is
      // built.
      CursorOptions cur = cache.findResultSource(5, params, bindIndices, cl);
      String sql = null;
      if (cur == null) {
        sql = cache.buildQuery(5, params, bindIndices);
      }
      
      DataStatement statement = (DataStatement)connection.createStatement();
      
      // When the cache offers neither a source nor SQL, an empty source gives a result set with
      // the right columns and no rows instead of an error.
      if ((cur == null) && (sql == null)) {
        cur = new EmptyResultSource();
      }
      
      // Exactly one of sql and cur is non-null at this point; the statement also gets the column
      // list and set id 5.
      return statement.executeMetaDataQuery(sql, cl, 5, params, bindIndices, cur);
    }
  }
  
  /**
   * Same flow as getProcedures with set id 6 and a fourth argument, the column name, also flagged
   * as a pattern.
   */
  public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
    synchronized(connection) {
      checkOpen();
    
      int[] cols = { 1, 2, 3, 4 };
      
      Object[] vals = { catalog, schemaPattern, procedureNamePattern, columnNamePattern };
     
      boolean[] tog = { false, true, true, true };
      
      ParamSet params = new ParamSet(cols, vals, tog, cache.getParamOptions());
      
      // Position 20 of the twenty procedure-column definitions is SPECIFIC_NAME, after the
      // catalog, schema and procedure name positions.
      int[] bindcols = { 1, 2, 3, 20 };
      
      ColumnIndexes bindIndices = new ColumnIndexes(bindcols);
      
      ColumnList cl = buildColumnList(6);
     
      CursorOptions cur = cache.findResultSource(6, params, bindIndices, cl);
      String sql = null;
      if (cur == null) {
        sql = cache.buildQuery(6, params, bindIndices);
      }
      
      DataStatement statement = (DataStatement)connection.createStatement();
      
      if ((cur == null) && (sql == null)) {
        cur = new EmptyResultSource();
      }
      
      return statement.executeMetaDataQuery(sql, cl, 6, params, bindIndices, cur);
    }
  }
  
  /**
   * Same flow with set id 1; types is passed as a String array among the Object values and flagged
   * false like the catalog, and a null types is handed on unchanged.
   */
  public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
    synchronized(connection) {
      checkOpen();
    
    
      int[] cols = { 1, 2, 3, 4 };
      
      Object[] vals = { catalog, schemaPattern, tableNamePattern, types };
      
      
      boolean[] tog = { false, true, true, false };
      
      ParamSet params = new ParamSet(cols, vals, tog, cache.getParamOptions());
      
      // As one-based positions in the tables set, TABLE_TYPE at 4 comes first, then TABLE_CAT,
      // TABLE_SCHEM and TABLE_NAME.
      int[] bindcols = { 4, 1, 2, 3 };
      
      ColumnIndexes bindIndices = new ColumnIndexes(bindcols);
      
      ColumnList cl = buildColumnList(1);
      

      CursorOptions cur = cache.findResultSource(1, params, bindIndices, cl);
      String sql = null;
      if (cur == null) {
        sql = cache.buildQuery(1, params, bindIndices);
      }
      
      DataStatement statement = (DataStatement)connection.createStatement();
      // Only getTables and getColumns hand the metadata cache to the statement; the other queries
      // run without it.
      statement.setMetaDataCache(cache);
      if ((cur == null) && (sql == null)) {
        cur = new EmptyResultSource();
      }
      
      return statement.executeMetaDataQuery(sql, cl, 1, params, bindIndices, cur);
    }
  }
  
  /**
   * The no-argument form passes null for params to the source lookup, the SQL builder and the
   * statement, so no filter is supplied.
   */
  public ResultSet getSchemas() throws SQLException {
    synchronized(connection) {
      checkOpen();
    
      // Positions 2 then 1 in the two-column schema set put TABLE_CATALOG before TABLE_SCHEM.
      int[] bindcols = { 2, 1 };
      
      ColumnIndexes bindIndices = new ColumnIndexes(bindcols);
      
      ColumnList cl = buildColumnList(15);
      

      CursorOptions cur = cache.findResultSource(15, null, bindIndices, cl);
      String sql = null;
      if (cur == null) {
        sql = cache.buildQuery(15, null, bindIndices);
      }
      
      DataStatement statement = (DataStatement)connection.createStatement();
      
      if ((cur == null) && (sql == null)) {
        cur = new EmptyResultSource();
      }
      
      return statement.executeMetaDataQuery(sql, cl, 15, null, bindIndices, cur);
    }
  }
  
  /**
   * Single-column result with no parameters; the one index is TABLE_CAT at position 1.
   */
  public ResultSet getCatalogs() throws SQLException {
    synchronized(connection) {
      checkOpen();
      
      int[] bindcols = { 1 };
      
      ColumnIndexes bindIndices = new ColumnIndexes(bindcols);
      
      ColumnList cl = buildColumnList(8);
      

      CursorOptions cur = cache.findResultSource(8, null, bindIndices, cl);
      String sql = null;
      if (cur == null) {
        sql = cache.buildQuery(8, null, bindIndices);
      }
      
      DataStatement statement = (DataStatement)connection.createStatement();
      
      if ((cur == null) && (sql == null)) {
        cur = new EmptyResultSource();
      }
      
      return statement.executeMetaDataQuery(sql, cl, 8, null, bindIndices, cur);
    }
  }
  
  /**
   * Prefers the table-types holder from the cache and builds SQL only when that holder is null;
   * neither bind indices nor parameters are passed.
   */
  public ResultSet getTableTypes() throws SQLException {
    synchronized(connection) {
      checkOpen();
      
      ColumnList cl = buildColumnList(4);
      
      DataStatement statement = (DataStatement)connection.createStatement();
      
      TableTypeHolder cur = cache.getTableTypesSource();
      
      // Either the SQL text or the holder is passed to the statement, the other slot receiving
      // null.
      return statement.executeMetaDataQuery(cur == null ? cache.buildQuery(4, null, null) : null, cl, 4, null, null, cur);
    }
  }
  
  /**
   * Same flow with set id 2; all but the catalog are flagged as patterns.
   */
  public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
    synchronized(connection) {
      checkOpen();
    
      

      int[] cols = { 1, 2, 3, 4 };
      
      Object[] vals = { catalog, schemaPattern, tableNamePattern, columnNamePattern };
      
      boolean[] tog = { false, true, true, true };
      
      ParamSet params = new ParamSet(cols, vals, tog, cache.getParamOptions());
      
      // Position 17 of the columns set is ORDINAL_POSITION, after TABLE_CAT, TABLE_SCHEM and
      // TABLE_NAME.
      int[] bindcols = { 1, 2, 3, 17 };
      
      ColumnIndexes bindIndices = new ColumnIndexes(bindcols);
      
    
      ColumnList cl = buildColumnList(2);
      
      // Without JDBC 4 metadata, the entry at index 22 of this call's list is retyped to VARCHAR
      // (12); the static definitions are untouched.
      if (!connection.useJdbc4MetaData()) {
        cl.get(22).setSqlType(12);
      }
      

      CursorOptions cur = cache.findResultSource(2, params, bindIndices, cl);
      String sql = null;
      if (cur == null) {
        sql = cache.buildQuery(2, params, bindIndices);
      }
      
      DataStatement statement = (DataStatement)connection.createStatement();
      statement.setMetaDataCache(cache);
      
      if ((cur == null) && (sql == null)) {
        cur = new EmptyResultSource();
      }
      
      return statement.executeMetaDataQuery(sql, cl, 2, params, bindIndices, cur);
    }
  }
  
  /**
   * Rejects the call with 6002 only when all four arguments are null; any single non-null argument
   * is enough to proceed.
   */
  public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
    synchronized(connection) {
      checkOpen();
      if ((catalog == null) && (table == null) && (schema == null) && (columnNamePattern == null)) {
        throw errors.createException(6002, new String[] { "getColumnPrivileges" });
      }
      
      int[] cols = { 1, 2, 3, 4 };
      
      Object[] vals = { catalog, schema, table, columnNamePattern };
      
      // Only the column name is flagged as a pattern; catalog, schema and table are passed as
      // plain values.
      boolean[] tog = { false, false, false, true };
      
      ParamSet params = new ParamSet(cols, vals, tog, cache.getParamOptions());
    
    
      // Positions 4 and 7 of the column privilege set are COLUMN_NAME and PRIVILEGE.
      int[] bindcols = { 4, 7 };
      
      ColumnIndexes bindIndices = new ColumnIndexes(bindcols);
      
      ColumnList cl = buildColumnList(9);
      
      CursorOptions cur = cache.findResultSource(9, params, bindIndices, cl);
      String sql = null;
      if (cur == null) {
        sql = cache.buildQuery(9, params, bindIndices);
      }
      DataStatement statement = (DataStatement)connection.createStatement();
      if ((cur == null) && (sql == null)) {
        cur = new EmptyResultSource();
      }
      
      return statement.executeMetaDataQuery(sql, cl, 9, params, bindIndices, cur);
    }
  }

  /**
   * Unlike getColumnPrivileges there is no argument check, so all three may be null; schema and
   * table name are flagged as patterns.
   */
  public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
    synchronized(connection) {
      checkOpen();
      
      int[] cols = { 1, 2, 3 };
      
      Object[] vals = { catalog, schemaPattern, tableNamePattern };
      
      boolean[] tog = { false, true, true };
      
      ParamSet params = new ParamSet(cols, vals, tog, cache.getParamOptions());
      
      

      // Positions 1, 2, 3 and 6 are TABLE_CAT, TABLE_SCHEM, TABLE_NAME and PRIVILEGE.
      int[] bindcols = { 1, 2, 3, 6 };
      
      ColumnIndexes bindIndices = new ColumnIndexes(bindcols);
      
      ColumnList cl = buildColumnList(16);
      

      CursorOptions cur = cache.findResultSource(16, params, bindIndices, cl);
      String sql = null;
      if (cur == null) {
        sql = cache.buildQuery(16, params, bindIndices);
      }
      
      DataStatement statement = (DataStatement)connection.createStatement();
      
      if ((cur == null) && (sql == null)) {
        cur = new EmptyResultSource();
      }
      
      return statement.executeMetaDataQuery(sql, cl, 16, params, bindIndices, cur);
    }
  }
  
  public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException
  {
    synchronized(connection) {
      checkOpen();
      // scope must be one of the JDBC bestRow constants 0, 1 or 2, and table must be non-null;
      // scope 3 or a null table fails with 6002, while a null catalog or schema is accepted.
      if (((scope != 0) && (scope != 1) && (scope != 2)) || (table == null)) {
        throw errors.createException(6002, new String[] { "getBestRowIdentifier" });
      }
      

      int[] cols = { 9, 10, 11, 1, 12 };
      
      // scope and nullable are boxed so they can travel in the same Object array as the names; no
      // argument is flagged as a pattern.
      Object[] vals = { catalog, schema, table, new Integer(scope), new Boolean(nullable) };
      
      boolean[] tog = { false, false, false, false, false };
      
      ParamSet params = new ParamSet(cols, vals, tog, cache.getParamOptions());
      
      int[] bindcols = { 1 };
      
      ColumnIndexes bindIndices = new ColumnIndexes(bindcols);
      
      // The source is looked up before the column list exists, so null is passed where the other
      // queries pass their list.
      CursorOptions cur = cache.findResultSource(7, params, bindIndices, null);
      String sql = null;
      if (cur == null) {
        sql = cache.buildQuery(7, params, bindIndices);
      }
      
      ColumnList cl = buildColumnList(7);
      // When the ParamSet is not limited to standard columns, four columns follow the eight
      // standard ones: three VARCHAR name columns and a BIT NULLABLE, each given the same flags as
      // the built-in columns.
      if (!params.isStandardOnly()) {
        ColumnMeta column = new ColumnMeta(12);
        column.label = "TABLE_CAT";
        column.columnName = "TABLE_CAT";
        applyColumnFlags(column);
        cl.add(column);
        
        column = new ColumnMeta(12);
        column.label = "TABLE_SCHEM";
        column.columnName = "TABLE_SCHEM";
        applyColumnFlags(column);
        cl.add(column);
        
        column = new ColumnMeta(12);
        column.label = "TABLE_NAME";
        column.columnName = "TABLE_NAME";
        applyColumnFlags(column);
        cl.add(column);
        
        column = new ColumnMeta(-7);
        column.label = "NULLABLE";
        column.columnName = "NULLABLE";
        applyColumnFlags(column);
        cl.add(column);
      }
      DataStatement statement = (DataStatement)connection.createStatement();
      
      if ((cur == null) && (sql == null)) {
        cur = new EmptyResultSource();
      }
      
      return statement.executeMetaDataQuery(sql, cl, 7, params, bindIndices, cur);
    }
  }
  
  /**
   * Shares its eight standard columns with getBestRowIdentifier, since set ids 7 and 18 map to the
   * same definitions, and appends only the three name columns in the non-standard case.
   */
  public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
    synchronized(connection) {
      checkOpen();
    
      int[] cols = { 9, 10, 11 };
      
      Object[] vals = { catalog, schema, table };
      
      boolean[] tog = { false, false, false };
      
      ParamSet params = new ParamSet(cols, vals, tog, cache.getParamOptions());
      
    
      // An empty index set: no result column positions are passed on.
      int[] bindcols = new int[0];
      
      ColumnIndexes bindIndices = new ColumnIndexes(bindcols);
      
      CursorOptions cur = cache.findResultSource(18, params, bindIndices, null);
      String sql = null;
      if (cur == null) {
        sql = cache.buildQuery(18, params, bindIndices);
      }
      
      ColumnList cl = buildColumnList(18);
      if (!params.isStandardOnly()) {
        ColumnMeta column = new ColumnMeta(12);
        column.label = "TABLE_CAT";
        column.columnName = "TABLE_CAT";
        applyColumnFlags(column);
        cl.add(column);
        
        column = new ColumnMeta(12);
        column.label = "TABLE_SCHEM";
        column.columnName = "TABLE_SCHEM";
        applyColumnFlags(column);
        cl.add(column);
        
        column = new ColumnMeta(12);
        column.label = "TABLE_NAME";
        column.columnName = "TABLE_NAME";
        applyColumnFlags(column);
        cl.add(column);
      }
      
      DataStatement statement = (DataStatement)connection.createStatement();
      
      if ((cur == null) && (sql == null)) {
        cur = new EmptyResultSource();
      }
      
      return statement.executeMetaDataQuery(sql, cl, 18, params, bindIndices, cur);
    }
  }
  
  public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
    synchronized(connection) {
      checkOpen();
      // Fails with 6002 only when catalog, schema and table are all null; any one of them is
      // enough.
      if ((catalog == null) && (schema == null) && (table == null)) {
        throw errors.createException(6002, new String[] { "getPrimaryKeys" });
      }
      
      int[] cols = { 1, 2, 3 };
      
      Object[] vals = { catalog, schema, table };
      
      boolean[] tog = { false, false, false };
      
      ParamSet params = new ParamSet(cols, vals, tog, cache.getParamOptions());
      
      // Position 4 of the primary key set is COLUMN_NAME.
      int[] bindcols = { 4 };
      
      ColumnIndexes bindIndices = new ColumnIndexes(bindcols);
      
      ColumnList cl = buildColumnList(14);
      
      CursorOptions cur = cache.findResultSource(14, params, bindIndices, cl);
      String sql = null;
      if (cur == null) {
        sql = cache.buildQuery(14, params, bindIndices);
      }
      DataStatement statement = (DataStatement)connection.createStatement();
      if ((cur == null) && (sql == null)) {
        cur = new EmptyResultSource();
      }
      
      return statement.executeMetaDataQuery(sql, cl, 14, params, bindIndices, cur);
    }
  }
  
  public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
    synchronized(connection) {
      checkOpen();
      // Only the table name is required; catalog and schema may be null.
      if (table == null) {
        throw errors.createException(6002, new String[] { "getImportedKeys" });
      }
      
      // The three names use parameter ids 5 to 7, whereas getExportedKeys passes the same three
      // arguments under ids 1 to 3; swapping them would send the names under the other ids.
      int[] cols = { 5, 6, 7 };
      
      Object[] vals = { catalog, schema, table };
      
      boolean[] tog = { false, false, false };
      
      ParamSet params = new ParamSet(cols, vals, tog, cache.getParamOptions());
      
      // Positions 1, 2, 3 and 9 of the foreign key set are PKTABLE_CAT, PKTABLE_SCHEM,
      // PKTABLE_NAME and KEY_SEQ.
      int[] bindcols = { 1, 2, 3, 9 };
      
      ColumnIndexes bindIndices = new ColumnIndexes(bindcols);
      
      ColumnList cl = buildColumnList(12);
      
      CursorOptions cur = cache.findResultSource(12, params, bindIndices, cl);
      String sql = null;
      if (cur == null) {
        sql = cache.buildQuery(12, params, bindIndices);
      }
      DataStatement statement = (DataStatement)connection.createStatement();
      if ((cur == null) && (sql == null)) {
        cur = new EmptyResultSource();
      }
      
      return statement.executeMetaDataQuery(sql, cl, 12, params, bindIndices, cur);
    }
  }
  
  public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
    synchronized(connection) {
      checkOpen();
      // Same all-null check as getPrimaryKeys, rather than the table-only check of
      // getImportedKeys.
      if ((catalog == null) && (schema == null) && (table == null)) {
        throw errors.createException(6002, new String[] { "getExportedKeys" });
      }
      
      int[] cols = { 1, 2, 3 };
      
      Object[] vals = { catalog, schema, table };
      
      boolean[] tog = { false, false, false };
      
      ParamSet params = new ParamSet(cols, vals, tog, cache.getParamOptions());
      
      // Positions 5, 6, 7 and 9 are FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME and KEY_SEQ, the
      // other side from getImportedKeys.
      int[] bindcols = { 5, 6, 7, 9 };
      
      ColumnIndexes bindIndices = new ColumnIndexes(bindcols);
      
      ColumnList cl = buildColumnList(11);
      
      CursorOptions cur = cache.findResultSource(11, params, bindIndices, cl);
      String sql = null;
      if (cur == null) {
        sql = cache.buildQuery(11, params, bindIndices);
      }
      DataStatement statement = (DataStatement)connection.createStatement();
      if ((cur == null) && (sql == null)) {
        cur = new EmptyResultSource();
      }
      
      return statement.executeMetaDataQuery(sql, cl, 11, params, bindIndices, cur);
    }
  }
  
  public ResultSet getCrossReference(String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException
  {
    synchronized(connection) {
      checkOpen();
      // Both table names are required; either one null gives 6002, while all four catalog and
      // schema arguments may be null.
      if ((primaryTable == null) || (foreignTable == null)) {
        throw errors.createException(6002, new String[] { "getCrossReference" });
      }
      
      // Primary-side names take ids 1 to 3 and foreign-side names 5 to 7, the same ids
      // getExportedKeys and getImportedKeys use on their own.
      int[] cols = { 1, 2, 3, 5, 6, 7 };
      
      Object[] vals = { primaryCatalog, primarySchema, primaryTable, foreignCatalog, foreignSchema, foreignTable };
      
      boolean[] tog = { false, false, false, false, false, false };
      
      ParamSet params = new ParamSet(cols, vals, tog, cache.getParamOptions());
      
      int[] bindcols = { 5, 6, 7, 9 };
      
      ColumnIndexes bindIndices = new ColumnIndexes(bindcols);
      
      // Set ids 10, 11 and 12 all map to the same fourteen foreign key columns.
      ColumnList cl = buildColumnList(10);
      
      CursorOptions cur = cache.findResultSource(10, params, bindIndices, cl);
      String sql = null;
      if (cur == null) {
        sql = cache.buildQuery(10, params, bindIndices);
      }
      DataStatement statement = (DataStatement)connection.createStatement();
      if ((cur == null) && (sql == null)) {
        cur = new EmptyResultSource();
      }
      
      return statement.executeMetaDataQuery(sql, cl, 10, params, bindIndices, cur);
    }
  }
  
  /**
   * Like getTableTypes, prefers a holder from the cache and builds SQL only when that holder is
   * null.
   */
  public ResultSet getTypeInfo() throws SQLException {
    synchronized(connection) {
      checkOpen();
    
      ColumnList cl = buildColumnList(3);
      
      DataStatement statement = (DataStatement)connection.createStatement();
    
      // The single index is position 2, DATA_TYPE in the type info set, and it is given to the
      // holder lookup as well.
      int[] bindcols = { 2 };
      
      ColumnIndexes bindIndices = new ColumnIndexes(bindcols);
      
      TypeInfoHolder cur = cache.getTypeInfoSource(bindIndices);
      
      return statement.executeMetaDataQuery(cur == null ? cache.buildQuery(3, null, bindIndices) : null, cl, 3, null, bindIndices, cur);
    }
  }
  
  public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException
     {
    synchronized(connection) {
      checkOpen();
      // A null table fails with its own code 6045, not the 6002 used by the other argument checks.
      if (table == null) {
        throw errors.createException(6045);
      }
      
      int[] cols = { 1, 2, 3, 4, 14 };
      
      // unique and approximate travel as Boolean objects under ids 4 and 14.
      Object[] vals = { catalog, schema, table, new Boolean(unique), new Boolean(approximate) };
      
      boolean[] tog = { false, false, false, false, false };
      
      ParamSet params = new ParamSet(cols, vals, tog, cache.getParamOptions());
      
      // Positions 4, 7, 6 and 8 are NON_UNIQUE, TYPE, INDEX_NAME and ORDINAL_POSITION, in that
      // order.
      int[] bindcols = { 4, 7, 6, 8 };
      
      ColumnIndexes bindIndices = new ColumnIndexes(bindcols);
      
      CursorOptions cur = cache.findResultSource(13, params, bindIndices, null);
      String sql = null;
      if (cur == null) {
        sql = cache.buildQuery(13, params, bindIndices);
      }
      
      ColumnList cl = buildColumnList(13);
      // Non-standard results get a fourteenth column, a BIT named APPROXIMATE, after the thirteen
      // standard ones.
      if (!params.isStandardOnly()) {
        ColumnMeta column = new ColumnMeta(-7);
        column.label = "APPROXIMATE";
        column.columnName = "APPROXIMATE";
        applyColumnFlags(column);
        cl.add(column);
      }
      
      DataStatement statement = (DataStatement)connection.createStatement();
      
      if ((cur == null) && (sql == null)) {
        cur = new EmptyResultSource();
      }
      
      return statement.executeMetaDataQuery(sql, cl, 13, params, bindIndices, cur);
    }
  }
  
  /**
   * 1003 forward-only and 1004 scroll-insensitive are always reported as supported; 1005
   * scroll-sensitive depends on the database or on emulation by the driver connection; any other
   * value is rejected with 6002.
   */
  public boolean supportsResultSetType(int type) throws SQLException {
    synchronized(connection) {
      checkOpen();
      int ret = 0;
      switch (type) {
        case 1003: 
          ret = 1; break;
        case 1004: 
          ret = 1; break;
        case 1005: 
          if (cache.supportsScrollSensitive == null) {
            cache.loadProperty(116);
          }
          ret = cache.supportsScrollSensitive.booleanValue() ? 1 : 0;
          // If the database supports scroll-sensitive results, ret is already 1 and the switch
          // ends; otherwise ret becomes 1 only when the driver connection emulates it. Example:
          // cache false and emulation true give true.
          if ((ret != 0) || (!connection.driverConnection.emulatesScrollSensitive())) break;
          ret = 1; break;
        default: 
          throw errors.createException(6002, new String[] { "supportsResultSetType" });
      }
      
      return ret != 0;
    }
  }
  
  /**
   * Both arguments are validated; an unknown value in either, such as type 1003 with concurrency
   * 1009, gives 6002.
   */
  public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
    synchronized(connection) {
      checkOpen();
      boolean ret = false;
      switch (type) {
        case 1003: 
        case 1004: 
        case 1005: 
          switch (concurrency) {
            case 1007: 
              // Read-only concurrency (1007) is supported for a type exactly when the type itself
              // is.
              ret = supportsResultSetType(type);
              break;
            case 1008: 
              // Updatable concurrency (1008) needs the updatable flag of the driver connection
              // cast to ConnectionSettings; when that flag is false the type is not checked. The
              // nested call re-enters the monitor this thread already holds.
              ret = ((((ConnectionSettings)connection.driverConnection).updatable) && (supportsResultSetType(type)));
              
              break;
            default: 
              throw errors.createException(6002, new String[] { "supportsResultSetConcurrency" });
          }
          
          break;
        default: 
          throw errors.createException(6002, new String[] { "supportsResultSetConcurrency" });
      }
      
      return ret;
    }
  }
  
  /**
   * Forward-only and scroll-insensitive results report false; for scroll-sensitive ones the cached
   * answer (id 119) is used when the database supports that type, otherwise emulation by the
   * driver connection decides.
   */
  public boolean ownUpdatesAreVisible(int type) throws SQLException {
    synchronized(connection) {
      checkOpen();
      boolean ret = false;
      switch (type) {
        case 1003: 
          break;
        case 1004: 
          break;
        case 1005: 
          if (cache.supportsScrollSensitive == null) {
            cache.loadProperty(116);
          }
          // Native support is checked first so the visibility property is loaded only when it can
          // apply.
          if (cache.supportsScrollSensitive.booleanValue()) {
            if (cache.sensitiveOwnUpdatesVisible == null) {
              cache.loadProperty(119);
            }
            ret = cache.sensitiveOwnUpdatesVisible.booleanValue();
          }
          else {
            ret = connection.driverConnection.emulatesScrollSensitive();
          }
          
          break;
        default: 
          throw errors.createException(6002, new String[] { "ownUpdatesAreVisible" });
      }
      
      return ret;
    }
  }
  
  /**
   * Same three-way logic as ownUpdatesAreVisible, with the delete answer under id 122.
   */
  public boolean ownDeletesAreVisible(int type) throws SQLException {
    synchronized(connection) {
      checkOpen();
      boolean ret = false;
      switch (type) {
        case 1003: 
          break;
        case 1004: 
          break;
        case 1005: 
          if (cache.supportsScrollSensitive == null) {
            cache.loadProperty(116);
          }
          if (cache.supportsScrollSensitive.booleanValue()) {
            if (cache.sensitiveOwnDeletesVisible == null) {
              cache.loadProperty(122);
            }
            ret = cache.sensitiveOwnDeletesVisible.booleanValue();
          }
          else {
            ret = connection.driverConnection.emulatesScrollSensitive();
          }
          
          break;
        default: 
          throw errors.createException(6002, new String[] { "ownDeletesAreVisible" });
      }
      
      return ret;
    }
  }
  
  /**
   * Unlike updates and deletes there is no emulation fallback: without native scroll-sensitive
   * support the answer stays false; with it, id 125 decides.
   */
  public boolean ownInsertsAreVisible(int type) throws SQLException {
    synchronized(connection) {
      checkOpen();
      boolean ret = false;
      switch (type) {
        case 1003: 
          break;
        case 1004: 
          break;
        case 1005: 
          if (cache.supportsScrollSensitive == null) {
            cache.loadProperty(116);
          }
          if (cache.supportsScrollSensitive.booleanValue()) {
            if (cache.sensitiveOwnInsertsVisible == null) {
              cache.loadProperty(125);
            }
            ret = cache.sensitiveOwnInsertsVisible.booleanValue();
          }
          
          break;
        default: 
          throw errors.createException(6002, new String[] { "ownInsertsAreVisible" });
      }
      
      return ret;
    }
  }
  
  /**
   * Forward-only results have their own cached answer. Scroll-insensitive results use theirs only
   * when the database supports that type, otherwise this method calls itself with 1003.
   * Scroll-sensitive works as in ownUpdatesAreVisible.
   */
  public boolean othersUpdatesAreVisible(int type) throws SQLException {
    synchronized(connection) {
      checkOpen();
      boolean ret = false;
      switch (type) {
        case 1003: 
          if (cache.forwardOthersUpdatesVisible == null) {
            cache.loadProperty(126);
          }
          ret = cache.forwardOthersUpdatesVisible.booleanValue();
          break;
        case 1004: 
          if (cache.supportsScrollInsensitive == null) {
            cache.loadProperty(115);
          }
          if (cache.supportsScrollInsensitive.booleanValue()) {
            if (cache.insensitiveOthersUpdatesVisible == null) {
              cache.loadProperty(127);
            }
            ret = cache.insensitiveOthersUpdatesVisible.booleanValue();
          }
          else {
            // The recursive call stays inside the same lock and ends after one level, because the
            // 1003 case does not recurse.
            ret = othersUpdatesAreVisible(1003);
          }
          break;
        case 1005: 
          if (cache.supportsScrollSensitive == null) {
            cache.loadProperty(116);
          }
          if (cache.supportsScrollSensitive.booleanValue()) {
            if (cache.sensitiveOthersUpdatesVisible == null) {
              cache.loadProperty(128);
            }
            ret = cache.sensitiveOthersUpdatesVisible.booleanValue();
          }
          else {
            ret = connection.driverConnection.emulatesScrollSensitive();
          }
          
          break;
        default: 
          throw errors.createException(6002, new String[] { "othersUpdatesAreVisible" });
      }
      
      return ret;
    }
  }
  
  /**
   * Same three-way choice as othersUpdatesAreVisible, with the delete fields under ids 129, 130
   * and 131.
   */
  public boolean othersDeletesAreVisible(int type) throws SQLException {
    synchronized(connection) {
      checkOpen();
      boolean ret = false;
      switch (type) {
        case 1003: 
          if (cache.forwardOthersDeletesVisible == null) {
            cache.loadProperty(129);
          }
          ret = cache.forwardOthersDeletesVisible.booleanValue();
          break;
        case 1004: 
          if (cache.supportsScrollInsensitive == null) {
            cache.loadProperty(115);
          }
          if (cache.supportsScrollInsensitive.booleanValue()) {
            if (cache.insensitiveOthersDeletesVisible == null) {
              cache.loadProperty(130);
            }
            ret = cache.insensitiveOthersDeletesVisible.booleanValue();
          }
          else {
            // Falls back to the forward-only answer when the database has no scroll-insensitive
            // support.
            ret = othersDeletesAreVisible(1003);
          }
          break;
        case 1005: 
          if (cache.supportsScrollSensitive == null) {
            cache.loadProperty(116);
          }
          if (cache.supportsScrollSensitive.booleanValue()) {
            if (cache.sensitiveOthersDeletesVisible == null) {
              cache.loadProperty(131);
            }
            ret = cache.sensitiveOthersDeletesVisible.booleanValue();
          }
          else {
            ret = connection.driverConnection.emulatesScrollSensitive();
          }
          
          break;
        default: 
          throw errors.createException(6002, new String[] { "othersDeletesAreVisible" });
      }
      
      return ret;
    }
  }
  
  /**
   * Like the update and delete versions, except that scroll-sensitive without native support
   * returns false instead of the emulation flag.
   */
  public boolean othersInsertsAreVisible(int type) throws SQLException {
    synchronized(connection) {
      checkOpen();
      boolean ret = false;
      switch (type) {
        case 1003: 
          if (cache.forwardOthersInsertsVisible == null) {
            cache.loadProperty(132);
          }
          ret = cache.forwardOthersInsertsVisible.booleanValue();
          break;
        case 1004: 
          if (cache.supportsScrollInsensitive == null) {
            cache.loadProperty(115);
          }
          if (cache.supportsScrollInsensitive.booleanValue()) {
            if (cache.insensitiveOthersInsertsVisible == null) {
              cache.loadProperty(133);
            }
            ret = cache.insensitiveOthersInsertsVisible.booleanValue();
          }
          else {
            // Falls back to the forward-only answer when the database has no scroll-insensitive
            // support.
            ret = othersInsertsAreVisible(1003);
          }
          break;
        case 1005: 
          if (cache.supportsScrollSensitive == null) {
            cache.loadProperty(116);
          }
          if (cache.supportsScrollSensitive.booleanValue()) {
            if (cache.sensitiveOthersInsertsVisible == null) {
              cache.loadProperty(134);
            }
            ret = cache.sensitiveOthersInsertsVisible.booleanValue();
          }
          
          break;
        default: 
          throw errors.createException(6002, new String[] { "othersInsertsAreVisible" });
      }
      
      return ret;
    }
  }
  
  /**
   * Returns false for each of the three valid types; the switch exists only to reject other values
   * with 6002.
   */
  public boolean updatesAreDetected(int type) throws SQLException {
    synchronized(connection) {
      checkOpen();
      boolean ret = false;
      switch (type) {
        case 1003: 
          break;
        case 1004: 
          break;
        case 1005: 
          break;
        default: 
          throw errors.createException(6002, new String[] { "updatesAreDetected" });
      }
      
      return ret;
    }
  }

  /**
   * Only scroll-sensitive results can report true, from id 140 when supported natively or through
   * emulation otherwise.
   */
  public boolean deletesAreDetected(int type) throws SQLException {
    synchronized(connection) {
      checkOpen();
      boolean ret = false;
      switch (type) {
        case 1003: 
          break;
        case 1004: 
          break;
        case 1005: 
          if (cache.supportsScrollSensitive == null) {
            cache.loadProperty(116);
          }
          if (cache.supportsScrollSensitive.booleanValue()) {
            if (cache.sensitiveDeletesDetected == null) {
              cache.loadProperty(140);
            }
            ret = cache.sensitiveDeletesDetected.booleanValue();
          }
          else {
            ret = connection.driverConnection.emulatesScrollSensitive();
          }
          
          break;
        default: 
          throw errors.createException(6002, new String[] { "deletesAreDetected" });
      }
      
      return ret;
    }
  }
  
  /**
   * Returns false for each of the three valid types; any other value gets 6002.
   */
  public boolean insertsAreDetected(int type) throws SQLException {
    synchronized(connection) {
      checkOpen();
      boolean ret = false;
      switch (type) {
        case 1003: 
          break;
        case 1004: 
          break;
        case 1005: 
          break;
        default: 
          throw errors.createException(6002, new String[] { "insertsAreDetected" });
      }
      
      return ret;
    }
  }
  
  /**
   * Derived, not loaded: true exactly when isReadOnly is false, and that call may itself run
   * loadProperty(3).
   */
  public boolean supportsBatchUpdates() throws SQLException {
    synchronized(connection) {
      checkOpen();
      return !isReadOnly();
    }
  }
  
  /**
   * Same flow with set id 17; types is an int array among the Object values and flagged false like
   * the catalog.
   */
  public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException
  {
    synchronized(connection) {
      checkOpen();
      
      int[] cols = { 1, 2, 3, 4 };
      
      Object[] vals = { catalog, schemaPattern, typeNamePattern, types };
      
      boolean[] tog = { false, true, true, false };
      
      ParamSet params = new ParamSet(cols, vals, tog, cache.getParamOptions());
      
      // Positions 5, 1, 2 and 3 are DATA_TYPE, TYPE_CAT, TYPE_SCHEM and TYPE_NAME.
      int[] bindcols = { 5, 1, 2, 3 };
      
      ColumnIndexes bindIndices = new ColumnIndexes(bindcols);
      
    
      ColumnList cl = buildColumnList(17);
      // With JDBC 4 metadata a SMALLINT BASE_TYPE column is appended as the seventh column before
      // the cache is asked for a source, so the source sees the full layout.
      if (connection.useJdbc4MetaData()) {
        ColumnMeta column = new ColumnMeta(5);
        column.label = "BASE_TYPE";
        column.columnName = "BASE_TYPE";
        applyColumnFlags(column);
        cl.add(column);
      }
      
      CursorOptions cur = cache.findResultSource(17, params, bindIndices, cl);
      String sql = null;
      if (cur == null) {
        sql = cache.buildQuery(17, params, bindIndices);
      }
      
      DataStatement statement = (DataStatement)connection.createStatement();
      
      if ((cur == null) && (sql == null)) {
        cur = new EmptyResultSource();
      }
      
      return statement.executeMetaDataQuery(sql, cl, 17, params, bindIndices, cur);
    }
  }
  
  /**
   * Returns the BaseConnection this object was initialised with, once checkOpen finds it still
   * open.
   */
  public Connection getConnection() throws SQLException {
    synchronized(connection) {
      checkOpen();
      return connection;
    }
  }
  
  /**
   * Sets the attributes every metadata column shares. VARCHAR (12) gets precision 128 and is
   * unsigned, INTEGER (4) and SMALLINT (5) are signed, and anything else, such as BIT (-7), is
   * unsigned. All become read-only, case-insensitive, not auto-increment, with nullability 1,
   * ResultSetMetaData.columnNullable.
   */
  private final void applyColumnFlags(ColumnMeta column) {
    if (column.sqlType == 12) {
      column.precision = 128;
      column.signed = false;
    }
    else if ((column.sqlType == 4) || (column.sqlType == 5)) {
      column.signed = true;
    }
    else {
      column.signed = false;
    }
    column.caseSensitive = false;
    column.autoIncrement = false;
    column.readOnly = true;
    column.nullability = 1;
  }
  
  /**
   * When loading leaves the field null, true is returned without being stored, so the next call
   * tries loadProperty(145) again.
   */
  public boolean locatorsUpdateCopy() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.locatorsUpdateCopy == null) {
        cache.loadProperty(145);
        if (cache.locatorsUpdateCopy == null) {
          return true;
        }
      }
      return cache.locatorsUpdateCopy.booleanValue();
    }
  }
  
  /**
   * Defaults to false when loading under id 146 leaves the field null; the default is not stored,
   * so each later call retries the load.
   */
  public boolean supportsSavepoints() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsSavepoints == null) {
        cache.loadProperty(146);
        if (cache.supportsSavepoints == null) {
          return false;
        }
      }
      return cache.supportsSavepoints.booleanValue();
    }
  }
  
  /**
   * Same retrying false default as supportsSavepoints, with id 147.
   */
  public boolean supportsNamedParameters() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsNamedParameters == null) {
        cache.loadProperty(147);
        if (cache.supportsNamedParameters == null) {
          return false;
        }
      }
      return cache.supportsNamedParameters.booleanValue();
    }
  }
  
  /**
   * Same retrying false default, with id 148.
   */
  public boolean supportsMultipleOpenResults() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsMultipleOpenResults == null) {
        cache.loadProperty(148);
        if (cache.supportsMultipleOpenResults == null) {
          return false;
        }
      }
      return cache.supportsMultipleOpenResults.booleanValue();
    }
  }
  
  /**
   * Same retrying false default, with id 149.
   */
  public boolean supportsGetGeneratedKeys() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsGetGeneratedKeys == null) {
        cache.loadProperty(149);
        if (cache.supportsGetGeneratedKeys == null) {
          return false;
        }
      }
      return cache.supportsGetGeneratedKeys.booleanValue();
    }
  }
  
  /**
   * No query is built: the result is an empty source over the six supertype columns whatever the
   * arguments, and no lock is taken.
   */
  public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException
  {
    checkOpen();
    

    ColumnList cl = buildColumnList(19);
    
    DataStatement statement = (DataStatement)connection.createStatement();
    
    return statement.executeMetaDataQuery(null, cl, 19, null, null, new EmptyResultSource());
  }
  


  /**
   * Like getSuperTypes: an empty source over the four supertable columns, with no lock.
   */
  public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
  {
    checkOpen();
    

    ColumnList cl = buildColumnList(20);
    
    DataStatement statement = (DataStatement)connection.createStatement();
    
    return statement.executeMetaDataQuery(null, cl, 20, null, null, new EmptyResultSource());
  }
  


  /**
   * Same flow with set id 21; schema, type name and attribute name are flagged as patterns.
   */
  public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException
  {
    synchronized(connection) {
      checkOpen();
      
      int[] cols = { 1, 2, 3, 4 };
      
      Object[] vals = { catalog, schemaPattern, typeNamePattern, attributeNamePattern };
      
      boolean[] tog = { false, true, true, true };
      
      ParamSet params = new ParamSet(cols, vals, tog, cache.getParamOptions());
      
      // Position 16 of the attributes set is ORDINAL_POSITION, after TYPE_CAT, TYPE_SCHEM and
      // TYPE_NAME.
      int[] bindcols = { 1, 2, 3, 16 };
      
      ColumnIndexes bindIndices = new ColumnIndexes(bindcols);
      
    
      ColumnList cl = buildColumnList(21);

      CursorOptions cur = cache.findResultSource(21, params, bindIndices, cl);
      String sql = null;
      if (cur == null) {
        sql = cache.buildQuery(21, params, bindIndices);
      }
      
      DataStatement statement = (DataStatement)connection.createStatement();
      
      if ((cur == null) && (sql == null)) {
        cur = new EmptyResultSource();
      }
      
      return statement.executeMetaDataQuery(sql, cl, 21, params, bindIndices, cur);
    }
  }
  
  /**
   * Answered by the driver connection on each call; nothing is cached.
   */
  public boolean supportsResultSetHoldability(int holdability) throws SQLException {
    synchronized(connection) {
      checkOpen();
      return connection.driverConnection.supportsHoldability(holdability);
    }
  }
  
  /**
   * Also the basis of supportsOpenCursorsAcrossCommit; read from the driver connection each time.
   */
  public int getResultSetHoldability() throws SQLException {
    synchronized(connection) {
      checkOpen();
      return connection.driverConnection.getHoldability();
    }
  }
  
  /**
   * Numeric major version from id 152, unboxed from an Integer.
   */
  public int getDatabaseMajorVersion() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.databaseMajorVersion == null) {
        cache.loadProperty(152);
      }
      return cache.databaseMajorVersion.intValue();
    }
  }
  
  /**
   * Numeric minor version from id 153, unboxed from an Integer.
   */
  public int getDatabaseMinorVersion() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.databaseMinorVersion == null) {
        cache.loadProperty(153);
      }
      return cache.databaseMinorVersion.intValue();
    }
  }
  
  /**
   * Fixed at JDBC 4.0 together with the minor version below; it neither locks nor checks the
   * connection.
   */
  public int getJDBCMajorVersion() throws SQLException {
    return 4;
  }
  
  public int getJDBCMinorVersion() throws SQLException {
    return 0;
  }
  
  /**
   * The result is the constant 1, DatabaseMetaData.sqlStateXOpen; the return sits outside the
   * synchronized block.
   */
  public int getSQLStateType() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.sqlStateType == null) {
        cache.loadProperty(154);
      }
    }

    return 1;
  }
  
  /**
   * Fixed true, with no lock or open check.
   */
  public boolean supportsStatementPooling() throws SQLException {
    return true;
  }
  
  /**
   * The client-info length getters form two groups: Action, ClientID and Module return -1 when
   * loading finds nothing, while ProgramID, ApplicationName, ClientHostName, ClientUser and
   * AccountingInfo return 0; getClientInfoProperties skips only the -1 cases.
   */
  public int getClientActionLength() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.clientActionLength == null) {
        cache.loadProperty(161);
      }
      if (cache.clientActionLength == null) {
        return -1;
      }
      return cache.clientActionLength.intValue();
    }
  }
  
  /**
   * Id 162; -1 when nothing is loaded, which keeps ClientID out of getClientInfoProperties.
   */
  public int getClientIDLength() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.clientIDLength == null) {
        cache.loadProperty(162);
      }
      if (cache.clientIDLength == null) {
        return -1;
      }
      return cache.clientIDLength.intValue();
    }
  }
  
  /**
   * Id 163; -1 when nothing is loaded, which keeps Module out of getClientInfoProperties.
   */
  public int getClientModuleLength() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.clientModuleLength == null) {
        cache.loadProperty(163);
      }
      if (cache.clientModuleLength == null) {
        return -1;
      }
      return cache.clientModuleLength.intValue();
    }
  }
  
  /**
   * Returns 0 rather than -1 when nothing is loaded under id 164, so ProgramID is always listed by
   * getClientInfoProperties.
   */
  public int getClientProgramIDLength() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.clientProgramIDLength == null) {
        cache.loadProperty(164);
      }
      if (cache.clientProgramIDLength == null) {
        return 0;
      }
      return cache.clientProgramIDLength.intValue();
    }
  }
  
  /**
   * Id 155; 0 when nothing is loaded.
   */
  public int getClientApplicationNameLength() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.clientApplicationNameLength == null) {
        cache.loadProperty(155);
      }
      if (cache.clientApplicationNameLength == null) {
        return 0;
      }
      return cache.clientApplicationNameLength.intValue();
    }
  }
  
  /**
   * Id 156; 0 when nothing is loaded.
   */
  public int getClientHostNameLength() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.clientHostNameLength == null) {
        cache.loadProperty(156);
      }
      if (cache.clientHostNameLength == null) {
        return 0;
      }
      return cache.clientHostNameLength.intValue();
    }
  }
  
  /**
   * Id 157; 0 when nothing is loaded.
   */
  public int getClientUserLength() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.clientUserLength == null) {
        cache.loadProperty(157);
      }
      if (cache.clientUserLength == null) {
        return 0;
      }
      return cache.clientUserLength.intValue();
    }
  }
  
  /**
   * Id 158; 0 when nothing is loaded, so AccountingInfo is always listed.
   */
  public int getClientAccountingInfoLength() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.clientAccountingInfoLength == null) {
        cache.loadProperty(158);
      }
      if (cache.clientAccountingInfoLength == null) {
        return 0;
      }
      return cache.clientAccountingInfoLength.intValue();
    }
  }
  
  /**
   * Builds the rows in memory instead of querying: one entry per client-info property whose length
   * getter does not return -1, in alphabetical order of name. Each length getter locks and checks
   * the connection by itself. Example: with nothing loaded, Action, ClientID and Module are left
   * out and the other five appear with MAX_LEN 0.
   */
  public ResultSet getClientInfoProperties() throws SQLException {
    ColumnList cl = buildColumnList(22);
    
    DataStatement statement = (DataStatement)connection.createStatement();
    
    ClientInfoList cur = new ClientInfoList();
    

    int length = getClientAccountingInfoLength();
    // A length of -1 means the property is not offered; 0 still produces a row.
    if (length != -1) {
      ClientInfoEntry entry = new ClientInfoEntry();
      entry.name = "AccountingInfo";
      entry.maxLength = new Integer(length);
      // Every entry gets an empty default value and a description the cache looks up by the
      // entry's name.
      entry.defaultValue = "";
      entry.description = cache.getClientInfoDescription(entry.name);
      cur.add(entry);
    }
    
    length = getClientActionLength();
    if (length != -1) {
      ClientInfoEntry entry = new ClientInfoEntry();
      entry.name = "Action";
      entry.maxLength = new Integer(length);
      entry.defaultValue = "";
      entry.description = cache.getClientInfoDescription(entry.name);
      cur.add(entry);
    }
    
    length = getClientApplicationNameLength();
    if (length != -1) {
      ClientInfoEntry entry = new ClientInfoEntry();
      entry.name = "ApplicationName";
      entry.maxLength = new Integer(length);
      entry.defaultValue = "";
      entry.description = cache.getClientInfoDescription(entry.name);
      cur.add(entry);
    }
    
    length = getClientHostNameLength();
    if (length != -1) {
      ClientInfoEntry entry = new ClientInfoEntry();
      entry.name = "ClientHostName";
      entry.maxLength = new Integer(length);
      entry.defaultValue = "";
      entry.description = cache.getClientInfoDescription(entry.name);
      cur.add(entry);
    }
    
    length = getClientIDLength();
    if (length != -1) {
      ClientInfoEntry entry = new ClientInfoEntry();
      entry.name = "ClientID";
      entry.maxLength = new Integer(length);
      entry.defaultValue = "";
      entry.description = cache.getClientInfoDescription(entry.name);
      cur.add(entry);
    }
    
    length = getClientUserLength();
    if (length != -1) {
      ClientInfoEntry entry = new ClientInfoEntry();
      entry.name = "ClientUser";
      entry.maxLength = new Integer(length);
      entry.defaultValue = "";
      entry.description = cache.getClientInfoDescription(entry.name);
      cur.add(entry);
    }
    
    length = getClientModuleLength();
    if (length != -1) {
      ClientInfoEntry entry = new ClientInfoEntry();
      entry.name = "Module";
      entry.maxLength = new Integer(length);
      entry.defaultValue = "";
      entry.description = cache.getClientInfoDescription(entry.name);
      cur.add(entry);
    }
    
    length = getClientProgramIDLength();
    if (length != -1) {
      ClientInfoEntry entry = new ClientInfoEntry();
      entry.name = "ProgramID";
      entry.maxLength = new Integer(length);
      entry.defaultValue = "";
      entry.description = cache.getClientInfoDescription(entry.name);
      cur.add(entry);
    }
    
    // No SQL and no parameters: the statement reads the rows from the in-memory list under set id
    // 22.
    return statement.executeMetaDataQuery(null, cl, 22, null, null, cur);
  }
  
  /**
   * Defaults to false when loading under id 160 leaves the field null; the default is not stored,
   * so later calls retry the load.
   */
  public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.autoCommitFailureClosesAllResultSets == null) {
        cache.loadProperty(160);
      }
      if (cache.autoCommitFailureClosesAllResultSets == null) {
        return false;
      }
      return cache.autoCommitFailureClosesAllResultSets.booleanValue();
    }
  }
  
  /**
   * Same flow with set id 23; schema and function name are flagged as patterns.
   */
  public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException
  {
    synchronized(connection) {
      checkOpen();
      
      int[] cols = { 1, 2, 3 };
      
      Object[] vals = { catalog, schemaPattern, functionNamePattern };
      
      boolean[] tog = { false, true, true };
      
      ParamSet params = new ParamSet(cols, vals, tog, cache.getParamOptions());
      
      // Position 6 is SPECIFIC_NAME in the six-column functions set.
      int[] bindcols = { 1, 2, 3, 6 };
      
      ColumnIndexes bindIndices = new ColumnIndexes(bindcols);
      
    
      ColumnList cl = buildColumnList(23);

      CursorOptions cur = cache.findResultSource(23, params, bindIndices, cl);
      String sql = null;
      if (cur == null) {
        sql = cache.buildQuery(23, params, bindIndices);
      }
      
      DataStatement statement = (DataStatement)connection.createStatement();
      
      if ((cur == null) && (sql == null)) {
        cur = new EmptyResultSource();
      }
      
      return statement.executeMetaDataQuery(sql, cl, 23, params, bindIndices, cur);
    }
  }
  
  /**
   * Same flow with set id 24; all but the catalog are flagged as patterns.
   */
  public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException
  {
    synchronized(connection) {
      checkOpen();
      
      int[] cols = { 1, 2, 3, 4 };
      
      Object[] vals = { catalog, schemaPattern, functionNamePattern, columnNamePattern };
      
      boolean[] tog = { false, true, true, true };
      
      ParamSet params = new ParamSet(cols, vals, tog, cache.getParamOptions());
      
      // Position 17 is SPECIFIC_NAME, the last of the seventeen function-column definitions.
      int[] bindcols = { 1, 2, 3, 17 };
      
      ColumnIndexes bindIndices = new ColumnIndexes(bindcols);
      
      ColumnList cl = buildColumnList(24);

      CursorOptions cur = cache.findResultSource(24, params, bindIndices, cl);
      String sql = null;
      if (cur == null) {
        sql = cache.buildQuery(24, params, bindIndices);
      }
      DataStatement statement = (DataStatement)connection.createStatement();
      if ((cur == null) && (sql == null)) {
        cur = new EmptyResultSource();
      }
      
      return statement.executeMetaDataQuery(sql, cl, 24, params, bindIndices, cur);
    }
  }
  
  /**
   * Unlike the no-argument form, filters through a ParamSet. The values are listed schema first:
   * id 1 carries the schema pattern, flagged as a pattern, and id 2 the catalog.
   */
  public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
  {
    synchronized(connection) {
      checkOpen();
    
      int[] cols = { 1, 2 };
      
      Object[] vals = { schemaPattern, catalog };
      
      boolean[] tog = { true, false };
      
      ParamSet params = new ParamSet(cols, vals, tog, cache.getParamOptions());
      
      int[] bindcols = { 2, 1 };
      
      ColumnIndexes bindIndices = new ColumnIndexes(bindcols);
      
      ColumnList cl = buildColumnList(15);
      
      CursorOptions cur = cache.findResultSource(15, params, bindIndices, cl);
      String sql = null;
      if (cur == null) {
        sql = cache.buildQuery(15, params, bindIndices);
      }
      DataStatement statement = (DataStatement)connection.createStatement();
      if ((cur == null) && (sql == null)) {
        cur = new EmptyResultSource();
      }
      
      return statement.executeMetaDataQuery(sql, cl, 15, params, bindIndices, cur);
    }
  }
  
  /**
   * Defaults to true when loading under id 159 leaves the field null; the default is not stored,
   * so later calls retry the load.
   */
  public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
    synchronized(connection) {
      checkOpen();
      if (cache.supportsStoredFunctionsUsingCallSyntax == null) {
        cache.loadProperty(159);
      }
      if (cache.supportsStoredFunctionsUsingCallSyntax == null) {
        return true;
      }
      return cache.supportsStoredFunctionsUsingCallSyntax.booleanValue();
    }
  }
  
  /**
   * Raises 6137 naming the method, without locking or checking the connection.
   */
  public RowIdLifetime getRowIdLifetime() throws SQLException {
    throw errors.createException(6137, new String[] { "DatabaseMetaData.getRowIdLifetime()" });
  }
  
  /**
   * Delegates to WrapperSupport with this object as the candidate.
   */
  public boolean isWrapperFor(Class<?> iface) {
    return WrapperSupport.isWrapperFor(iface, this);
  }
  
  /**
   * A null from WrapperSupport becomes an SQLException with SQLState HY000 naming the requested
   * class, so callers never receive null.
   */
  public <T> T unwrap(Class<T> iface) throws SQLException {
    T res = (T)WrapperSupport.unwrap(iface, this);
    
    if (res == null) {
      throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName(), "HY000");
    }
    
    return res;
  }
  



  /**
   * Maps a set id, the same ids the query methods pass to the cache and the statement, to its
   * column definitions. Each array is built once and kept in a static field; ids 7 and 18 share
   * one, as do 10, 11 and 12. Type codes are java.sql.Types values: 12 VARCHAR, 4 INTEGER, 5
   * SMALLINT, -7 BIT.
   */
  public static Column[] getColumnDefs(int setId)
  {
    switch (setId) {
    case 1: 
      if (tablesColumns == null) {
        tablesColumns = new Column[] { new Column(12, "TABLE_CAT"), new Column(12, "TABLE_SCHEM"), new Column(12, "TABLE_NAME"), new Column(12, "TABLE_TYPE"), new Column(12, "REMARKS"), new Column(12, "TYPE_CAT"), new Column(12, "TYPE_SCHEM"), new Column(12, "TYPE_NAME"), new Column(12, "SELF_REFERENCING_COL_NAME"), new Column(12, "REF_GENERATION") };
      }
      return tablesColumns;
    
    case 2: 
      if (columnsColumns == null) {
        // Twenty-three columns; getColumns retypes one entry of its copy by index, so reordering
        // these would change which column that edit reaches.
        columnsColumns = new Column[] { new Column(12, "TABLE_CAT"), new Column(12, "TABLE_SCHEM"), new Column(12, "TABLE_NAME"), new Column(12, "COLUMN_NAME"), new Column(4, "DATA_TYPE"), new Column(12, "TYPE_NAME"), new Column(4, "COLUMN_SIZE"), new Column(4, "BUFFER_LENGTH"), new Column(4, "DECIMAL_DIGITS"), new Column(4, "NUM_PREC_RADIX"), new Column(4, "NULLABLE"), new Column(12, "REMARKS"), new Column(12, "COLUMN_DEF"), new Column(4, "SQL_DATA_TYPE"), new Column(4, "SQL_DATETIME_SUB"), new Column(4, "CHAR_OCTET_LENGTH"), new Column(4, "ORDINAL_POSITION"), new Column(12, "IS_NULLABLE"), new Column(12, "SCOPE_CATLOG"), new Column(12, "SCOPE_SCHEMA"), new Column(12, "SCOPE_TABLE"), new Column(5, "SOURCE_DATA_TYPE"), new Column(12, "IS_AUTOINCREMENT") };
      }
      return columnsColumns;
    
    case 3: 
      if (typeInfoColumns == null) {
        typeInfoColumns = new Column[] { new Column(12, "TYPE_NAME"), new Column(4, "DATA_TYPE"), new Column(4, "PRECISION"), new Column(12, "LITERAL_PREFIX"), new Column(12, "LITERAL_SUFFIX"), new Column(12, "CREATE_PARAMS"), new Column(5, "NULLABLE"), new Column(-7, "CASE_SENSITIVE"), new Column(5, "SEARCHABLE"), new Column(-7, "UNSIGNED_ATTRIBUTE"), new Column(-7, "FIXED_PREC_SCALE"), new Column(-7, "AUTO_INCREMENT"), new Column(12, "LOCAL_TYPE_NAME"), new Column(5, "MINIMUM_SCALE"), new Column(5, "MAXIMUM_SCALE"), new Column(4, "SQL_DATA_TYPE"), new Column(4, "SQL_DATETIME_SUB"), new Column(4, "NUM_PREC_RADIX") };
      }
      return typeInfoColumns;
    
    case 4: 
      if (tableTypesColumns == null) {
        tableTypesColumns = new Column[] { new Column(12, "TABLE_TYPE") };
      }
      return tableTypesColumns;
    
    case 5: 
      if (procedureListColumns == null) {
        procedureListColumns = new Column[] { new Column(12, "PROCEDURE_CAT"), new Column(12, "PROCEDURE_SCHEM"), new Column(12, "PROCEDURE_NAME"), new Column(4, "RESERVED_1"), new Column(4, "RESERVED_2"), new Column(4, "RESERVED_3"), new Column(12, "REMARKS"), new Column(5, "PROCEDURE_TYPE"), new Column(12, "SPECIFIC_NAME") };
      }
      return procedureListColumns;
    

    case 6: 
      if (procedureColumnsColumns == null) {
        procedureColumnsColumns = new Column[] { new Column(12, "PROCEDURE_CAT"), new Column(12, "PROCEDURE_SCHEM"), new Column(12, "PROCEDURE_NAME"), new Column(12, "COLUMN_NAME"), new Column(5, "COLUMN_TYPE"), new Column(4, "DATA_TYPE"), new Column(12, "TYPE_NAME"), new Column(4, "PRECISION"), new Column(4, "LENGTH"), new Column(5, "SCALE"), new Column(5, "RADIX"), new Column(5, "NULLABLE"), new Column(12, "REMARKS"), new Column(12, "COLUMN_DEF"), new Column(4, "SQL_DATA_TYPE"), new Column(4, "SQL_DATETIME_SUB"), new Column(4, "CHAR_OCTET_LENGTH"), new Column(4, "ORDINAL_POSITION"), new Column(12, "IS_NULLABLE"), new Column(12, "SPECIFIC_NAME") };
      }
      return procedureColumnsColumns;
    
    case 7: 
    case 18: 
      if (versionColumns == null) {
        // Eight columns shared by getBestRowIdentifier and getVersionColumns, both of which append
        // their non-standard columns after these.
        versionColumns = new Column[] { new Column(5, "SCOPE"), new Column(12, "COLUMN_NAME"), new Column(4, "DATA_TYPE"), new Column(12, "TYPE_NAME"), new Column(4, "COLUMN_SIZE"), new Column(4, "BUFFER_LENGTH"), new Column(5, "DECIMAL_DIGITS"), new Column(5, "PSEUDO_COLUMN") };
      }
      return versionColumns;
    
    case 8: 
      if (catalogColumns == null) {
        catalogColumns = new Column[] { new Column(12, "TABLE_CAT") };
      }
      return catalogColumns;
    
    case 9: 
      if (privilegeColumns == null) {
        privilegeColumns = new Column[] { new Column(12, "TABLE_CAT"), new Column(12, "TABLE_SCHEM"), new Column(12, "TABLE_NAME"), new Column(12, "COLUMN_NAME"), new Column(12, "GRANTOR"), new Column(12, "GRANTEE"), new Column(12, "PRIVILEGE"), new Column(12, "IS_GRANTABLE") };
      }
      return privilegeColumns;
    

    case 10: 
    case 11: 
    case 12: 
      if (foreignKeyColumns == null) {
        // Fourteen columns used alike by getImportedKeys, getExportedKeys and getCrossReference.
        foreignKeyColumns = new Column[] { new Column(12, "PKTABLE_CAT"), new Column(12, "PKTABLE_SCHEM"), new Column(12, "PKTABLE_NAME"), new Column(12, "PKCOLUMN_NAME"), new Column(12, "FKTABLE_CAT"), new Column(12, "FKTABLE_SCHEM"), new Column(12, "FKTABLE_NAME"), new Column(12, "FKCOLUMN_NAME"), new Column(5, "KEY_SEQ"), new Column(5, "UPDATE_RULE"), new Column(5, "DELETE_RULE"), new Column(12, "FK_NAME"), new Column(12, "PK_NAME"), new Column(5, "DEFERRABILITY") };
      }
      return foreignKeyColumns;
    
    case 13: 
      if (indexInfoColumns == null) {
        indexInfoColumns = new Column[] { new Column(12, "TABLE_CAT"), new Column(12, "TABLE_SCHEM"), new Column(12, "TABLE_NAME"), new Column(-7, "NON_UNIQUE"), new Column(12, "INDEX_QUALIFIER"), new Column(12, "INDEX_NAME"), new Column(5, "TYPE"), new Column(5, "ORDINAL_POSITION"), new Column(12, "COLUMN_NAME"), new Column(12, "ASC_OR_DESC"), new Column(4, "CARDINALITY"), new Column(4, "PAGES"), new Column(12, "FILTER_CONDITION") };
      }
      return indexInfoColumns;
    
    case 14: 
      if (primaryKeyColumns == null) {
        primaryKeyColumns = new Column[] { new Column(12, "TABLE_CAT"), new Column(12, "TABLE_SCHEM"), new Column(12, "TABLE_NAME"), new Column(12, "COLUMN_NAME"), new Column(5, "KEY_SEQ"), new Column(12, "PK_NAME") };
      }
      return primaryKeyColumns;
    
    case 15: 
      if (schemaColumns == null) {
        // Two columns; both getSchemas forms use this set with id 15.
        schemaColumns = new Column[] { new Column(12, "TABLE_SCHEM"), new Column(12, "TABLE_CATALOG") };
      }
      return schemaColumns;
    
    case 16: 
      if (tablePrivilegeColumns == null) {
        tablePrivilegeColumns = new Column[] { new Column(12, "TABLE_CAT"), new Column(12, "TABLE_SCHEM"), new Column(12, "TABLE_NAME"), new Column(12, "GRANTOR"), new Column(12, "GRANTEE"), new Column(12, "PRIVILEGE"), new Column(12, "IS_GRANTABLE") };
      }
      return tablePrivilegeColumns;
    
    case 17: 
      if (udtColumns == null) {
        udtColumns = new Column[] { new Column(12, "TYPE_CAT"), new Column(12, "TYPE_SCHEM"), new Column(12, "TYPE_NAME"), new Column(12, "CLASS_NAME"), new Column(4, "DATA_TYPE"), new Column(12, "REMARKS") };
      }
      return udtColumns;
    
    case 19: 
      if (superTypesColumns == null) {
        superTypesColumns = new Column[] { new Column(12, "TYPE_CAT"), new Column(12, "TYPE_SCHEM"), new Column(12, "TYPE_NAME"), new Column(12, "SUPERTYPE_CAT"), new Column(12, "SUPERTYPE_SCHEM"), new Column(12, "SUPERTYPE_NAME") };
      }
      return superTypesColumns;
    
    case 20: 
      if (superTablesColumns == null) {
        superTablesColumns = new Column[] { new Column(12, "TABLE_CAT"), new Column(12, "TABLE_SCHEM"), new Column(12, "TABLE_NAME"), new Column(12, "SUPERTABLE_NAME") };
      }
      return superTablesColumns;
    
    case 21: 
      if (attributesColumns == null) {
        attributesColumns = new Column[] { new Column(12, "TYPE_CAT"), new Column(12, "TYPE_SCHEM"), new Column(12, "TYPE_NAME"), new Column(12, "ATTR_NAME"), new Column(4, "DATA_TYPE"), new Column(12, "ATTR_TYPE_NAME"), new Column(4, "ATTR_SIZE"), new Column(4, "DECIMAL_DIGITS"), new Column(4, "NUM_PREC_RADIX"), new Column(4, "NULLABLE"), new Column(12, "REMARKS"), new Column(12, "ATTR_DEF"), new Column(4, "SQL_DATA_TYPE"), new Column(4, "SQL_DATETIME_SUB"), new Column(4, "CHAR_OCTET_LENGTH"), new Column(4, "ORDINAL_POSITION"), new Column(12, "IS_NULLABLE"), new Column(12, "SCOPE_CATALOG"), new Column(12, "SCOPE_SCHEMA"), new Column(12, "SCOPE_TABLE"), new Column(5, "SOURCE_DATA_TYPE") };
      }
      return attributesColumns;
    
    case 22: 
      if (clientInfoColumns == null) {
        // Layout for the rows getClientInfoProperties builds: name, maximum length, default value
        // and description.
        clientInfoColumns = new Column[] { new Column(12, "NAME"), new Column(4, "MAX_LEN"), new Column(12, "DEFAULT_VALUE"), new Column(12, "DESCRIPTION") };
      }
      return clientInfoColumns;
    
    case 23: 
      if (functionsColumns == null) {
        functionsColumns = new Column[] { new Column(12, "FUNCTION_CAT"), new Column(12, "FUNCTION_SCHEM"), new Column(12, "FUNCTION_NAME"), new Column(12, "REMARKS"), new Column(5, "FUNCTION_TYPE"), new Column(12, "SPECIFIC_NAME") };
      }
      return functionsColumns;
    
    case 24: 
      if (functionColumnsColumns == null) {
        functionColumnsColumns = new Column[] { new Column(12, "FUNCTION_CAT"), new Column(12, "FUNCTION_SCHEM"), new Column(12, "FUNCTION_NAME"), new Column(12, "COLUMN_NAME"), new Column(5, "COLUMN_TYPE"), new Column(4, "DATA_TYPE"), new Column(12, "TYPE_NAME"), new Column(4, "PRECISION"), new Column(4, "LENGTH"), new Column(5, "SCALE"), new Column(5, "RADIX"), new Column(5, "NULLABLE"), new Column(12, "REMARKS"), new Column(4, "CHAR_OCTET_LENGTH"), new Column(4, "ORDINAL_POSITION"), new Column(12, "IS_NULLABLE"), new Column(12, "SPECIFIC_NAME") };
      }
      return functionColumnsColumns;
    }
    
    // An unknown id, such as 25, gets a new empty array each time, which yields a result set with
    // no columns.
    return new Column[0];
  }
  
  /**
   * Copies each shared definition into a new ColumnMeta, using the name as both label and column
   * name and applying the common flags, so callers may change or extend the list freely.
   */
  private final ColumnList buildColumnList(int setId) {
    ColumnList ret = new ColumnList();
    
    Column[] defs = getColumnDefs(setId);

    for (int i = 0; i < defs.length; i++) {
      ColumnMeta column = new ColumnMeta(defs[i].getType());
      column.label = defs[i].getName();
      column.columnName = column.label;
      applyColumnFlags(column);
      ret.add(column);
    }
    
    return ret;
  }
  
  /**
   * Immutable pair of a java.sql.Types code and a column name; both package-private fields are set
   * only by the constructor.
   */
  public static class Column
  {
    String name;
    int type;
    
    Column(int _type, String _name)
    {
      type = _type;
      name = _name;
    }
    
    public String getName() {
      return name;
    }
    
    public int getType() {
      return type;
    }
  }

  /** Pseudo columns are not offered (6137). */
  public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
    throw errors.createException(6137, new String[] { "DatabaseMetaData.getPseudoColumns" });
  }

  /**
   * Fixed false, with no lock or open check.
   */
  public boolean generatedKeyAlwaysReturned() throws SQLException {
    return false;
  }
}
