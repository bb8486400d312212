/*
 * Loads a JSON metadata file and turns it into the in-memory description of a data source: URLs,
 * tables, stored procedures, authentication, pagination, error handling and connection properties.
 * read sets up a Jackson mapper whose module sends this class through
 * MetadataDefinitionDeserializer. The @JsonCreator constructor then converts each JSON section
 * into the CL* runtime objects and fills in defaults for absent values. Table and procedure
 * factories are kept in maps keyed by identifier, so later create calls need an id registered at
 * construction. The operator compatibility map is built lazily from PluginData on first request
 * and then cached.
 */
package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.config.mdef.MAuthentication.MAuthProfile;
import com.ralrerix.marketo.cloud.core.config.mdef.MAuthentication.MAuthProfile.MAuthSequence;
import com.ralrerix.marketo.cloud.core.config.mdef.MAuthentication.MAuthProfile.MAuthSequence.MParameter;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLAuthentication;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLAuthentication.AuthenticationType;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLAuthentication.CLAuthProfile;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLAuthentication.CLAuthProfile.CLAuthSequence;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLCustomConnectionField;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLErrorHandling;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLFlags;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLTimeStamp;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.dsi.core.utilities.Variant;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonCreator;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonProperty;
import com.ralrerix.marketo.shaded.fasterxml.jackson.core.JsonFactory;
import com.ralrerix.marketo.shaded.fasterxml.jackson.core.JsonParser;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.DeserializationFeature;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.InjectableValues;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.ObjectMapper;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ralrerix.marketo.shaded.google.common.base.Verify;
import com.ralrerix.marketo.shaded.google.common.collect.ImmutableMap;
import com.ralrerix.marketo.shaded.google.common.collect.ImmutableMap.Builder;
import com.ralrerix.marketo.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.Pair;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

public class MetadataDefinition
{

  public static enum TransformRuleType
  {
    URL, RESPONSEBODY, REQUESTBODY, RESPONSECODE
  }

  private static final String PACKAGE_NAME = "com.ralrerix.cloud.core.config.mdef";
  private static final String CLASS_NAME = "MetadataDefinitions";
  /**
   * Maps the property names allowed under ConnectionProperties to the integer ids that key
   * m_connectionProperties.
   */
  private static final Map<String, Integer> DSIConnectionPropertiesMapping;
  /**
   * Public read-only lookup from authentication type names, such as "OAuth 2.0", to
   * AuthenticationType values.
   */
  public static final Map<String, AuthenticationType> AuthenticationTypesMapping;

  static
  {

    final Map<String, Integer> map = new HashMap<>();
    map.put("DSI_CONN_MAX_CONCURRENT_ACTIVITIES", 74);
    map.put("DSI_CONN_CURRENT_CATALOG", 22);
    map.put("DSI_CONN_DBMS_NAME", 41);
    map.put("DSI_CONN_CATALOG_NAME", 9);
    // Only the unmodifiable view is published, so the shared static table cannot be changed after
    // class initialization.
    DSIConnectionPropertiesMapping = Collections.unmodifiableMap(map);
  }

  static
  {
    final Map<String, AuthenticationType> authTypeMap = new HashMap<>();
    authTypeMap.put("Basic Authentication",
        AuthenticationType.BASIC_AUTHENTICATON);
    authTypeMap.put("Access Token", AuthenticationType.ACCESS_TOKEN);
    authTypeMap.put("OAuth 1.0", AuthenticationType.OAUTH_1);
    authTypeMap.put("OAuth 2.0", AuthenticationType.OAUTH_2);
    AuthenticationTypesMapping = Collections.unmodifiableMap(authTypeMap);
  }

  /**
   * Holds each table factory by id: those listed under Tables and every sub-factory they create,
   * filled once in the constructor.
   */
  private final Map<CLIdentifier, ITableMetadataFactory> m_tableFactoryMap;
  private List<MSkeletonTableMetadataTemplate> m_skeletonTableTemplates;
  /**
   * Holds each declared stored procedure factory by id; every entry has had setParent called with
   * this definition.
   */
  private final Map<CLIdentifier, MStoredProcedureMetadataFactory> m_storedProcFactoryMap;
  private String m_baseUrl;
  private String m_catalogName;
  private String m_testUrl;
  private String m_driverName;
  private String m_collation;
  private List<EncodingType> m_encodingMetatada;
  /**
   * Defaults to true and stays true when EncodeURL is absent from the JSON.
   */
  private Boolean m_URLencoded = true;
  private CLCustomConnectionField m_customConnectionField;
  private CLPagination m_pagination;
  private CLErrorHandling m_errorHandlingMetadata;
  private CLTimeStamp m_timeStampMetadata;
  private String m_dateFormat;
  private Boolean m_isRespDocumentRootEmpty;
  private Boolean m_IsLazyInitialization;
  private Map<String, String> m_dataTypeMapping;
  /**
   * Keyed by the integer ids from DSIConnectionPropertiesMapping, not by the JSON names.
   */
  private Map<Integer, Variant> m_connectionProperties = new HashMap<>();
  private CLAuthentication m_authenticationMetadata;
  /**
   * Jackson sets this by field access after the creator runs, so it stays null when PluginData is
   * absent; it is the source of the operator compatibility map.
   */
  @JsonProperty("PluginData")
  private JsonNode m_pluginData = null;

  /**
   * volatile so that a map published by the synchronized initializer is seen in full by threads
   * that read it without the lock.
   */
  private volatile Map<String, Set<OperationType>> m_operatorCompatibilityMap;

  /**
   * Jackson calls this with each named JSON property, or null when absent. The constructor
   * converts every section into its runtime form and substitutes defaults, so the object is
   * complete when it returns, apart from PluginData.
   */
  @JsonCreator
  MetadataDefinition(
      @JsonProperty("BaseURL") final String baseUrl,
      @JsonProperty("Datasource") final String datasource,
      @JsonProperty("TestURL_endpoint") final String testUrl,
      @JsonProperty("DriverName") final String driverName,
      @JsonProperty("Tables") @JsonDeserialize(
          using = MTableDeserializer.class) final List<MTableMetadataFactory> tables,
      @JsonProperty("SkeletonTable") final List<MSkeletonTableMetadataTemplate> skeletonTableTemplates,
      @JsonProperty(
          "StoredProcedures") @JsonDeserialize(
              using = MStoredProcedureDeserializer.class) final List<MStoredProcedureMetadataFactory> storedProcedures,
      @JsonProperty("Collation") final String collation,
      @JsonProperty("BatchOpsNumberLimit") final Integer batchOpsNumberLimit,
      @JsonProperty(
          "RateLimitErrorCodes") final List<Integer> rateLimitErrorCodes,
      @JsonProperty("SleepTimeFactor") final Integer sleepTimeFactor,
      @JsonProperty(
          "CheckRateLimitErrorInPlugin") final Boolean checkRateLimitErrorInPlugin,
      @JsonProperty("TimestampFormat") final String timestampFormat,
      @JsonProperty("TimestampUnit") final String timestampUnit,
      @JsonProperty("IsUnixTimeStampFormat") final Boolean IsUnixTimeStampFormat,
      @JsonProperty("IsLazyInitialization") final Boolean IsLazyInitialization,
      @JsonProperty("ErrorPaths") @JsonDeserialize(
          contentAs = MErrorPathMetadata.class) final List<MErrorPathMetadata> errorPaths,
      @JsonProperty(
          "ConnectionProperties") final Map<String, String> connectionProperties,
      @JsonProperty(
          "IsRespDocumentRootEmpty") final Boolean isRespDocumentRootEmpty,
      @JsonProperty("CustomConnectionField") final MCustomConnectionField customConnectionField,
      @JsonProperty("EncodeURL") final Boolean isURLEncode,
      @JsonProperty("Pagination") final MPaginationMetadata pagination,
      @JsonProperty("DataTypeMapping") @JsonDeserialize(
          contentAs = MDataTypeMapping.class) final List<MDataTypeMapping> dataTypeMapping,
      @JsonProperty("Encoding") final MEncodingMetatada enc,
      @JsonProperty(
          value = "AuthProfiles",
          required = true) final MAuthentication authenticationMetadata,
      @JsonProperty(
          "AuthorizationErrors") @JsonDeserialize(
              contentAs = MAuthErrorType.class) final List<MAuthErrorType> AuthorizationErrors)

  {
    if (null != isURLEncode)
      m_URLencoded = isURLEncode;
    m_customConnectionField = initializeCustomConnectionField(
        customConnectionField);
    // Rate limit settings, error paths and auth error types are folded into one CLErrorHandling;
    // error paths with a null key or value are dropped by initializeCommonPair.
    m_errorHandlingMetadata = new CLErrorHandling(batchOpsNumberLimit,
        rateLimitErrorCodes, sleepTimeFactor, checkRateLimitErrorInPlugin,
        initializeCommonPair(errorPaths),
        initializeAuthErrorTypes(AuthorizationErrors));
    // Type names from DataTypeMapping are looked up ignoring case.
    m_dataTypeMapping = initializeCaseInsensitiveMap(dataTypeMapping);
    m_timeStampMetadata = new CLTimeStamp(timestampFormat, timestampUnit,
        IsUnixTimeStampFormat);
    // Derived from the same TimestampFormat as the timestamp metadata; a null format gives a null
    // date format.
    m_dateFormat = initializeDateFormat(timestampFormat);
    // Each key must be one of the names in DSIConnectionPropertiesMapping, since its id is unboxed
    // from that lookup.
    setConnectionProperties(connectionProperties);
    // Without an Encoding section m_encodingMetatada stays null.
    if (enc != null)
      m_encodingMetatada = enc.m_types;

    m_pagination = initializePagination(pagination);
    // AuthProfiles is used without a null check, so it has to be present in the file.
    m_authenticationMetadata = initializeAuthentication(
        authenticationMetadata);
    // Absent flags take fixed defaults: the response document root is treated as non-empty and
    // lazy initialization is on.
    m_isRespDocumentRootEmpty = isRespDocumentRootEmpty == null ? Boolean.FALSE
        : isRespDocumentRootEmpty;
    
    m_IsLazyInitialization = IsLazyInitialization != null
        ? IsLazyInitialization : Boolean.TRUE;
    
    // Absent string settings become empty strings, so these getters never return null.
    m_baseUrl = baseUrl != null ? baseUrl : "";
    m_catalogName = datasource != null ? datasource : "";
    m_testUrl = testUrl != null ? testUrl : "";
    m_driverName = driverName != null ? driverName : "";
    m_collation = collation != null ? collation : "";
    m_tableFactoryMap = new HashMap<CLIdentifier, ITableMetadataFactory>();
    if (null != tables)
    {
      initializeTableFactories(tables.iterator());
    }

    // An absent SkeletonTable section leaves an immutable empty list rather than null.
    m_skeletonTableTemplates = Collections.emptyList();
    if (null != skeletonTableTemplates)
      m_skeletonTableTemplates = skeletonTableTemplates;

    m_storedProcFactoryMap = new HashMap<CLIdentifier, MStoredProcedureMetadataFactory>();
    if (null != storedProcedures)
    {
      initializeStoredProcedureFactories(storedProcedures);
    }
  }

  /**
   * Registers each procedure under its id after pointing it back at this definition. Ids are
   * expected to be unique; the assert checks this only when assertions are enabled, and otherwise
   * a later procedure replaces an earlier one with the same id.
   */
  private void initializeStoredProcedureFactories(
      final List<MStoredProcedureMetadataFactory> factories)
  {
    for (final MStoredProcedureMetadataFactory factory : factories)
    {
      assert (!m_storedProcFactoryMap.containsKey(factory.getId()));

      factory.setParent(this);
      m_storedProcFactoryMap.put(factory.getId(), factory);
    }
  }

  /**
   * Registers one generation of factories per call. Each factory is stored by id and may append
   * sub-factories to a fresh collection, which the recursive call then registers. For example, a
   * table whose factory yields two sub-factories leads to a second pass for those two, and a third
   * pass only if they yield more. Recursion stops at the first pass that yields nothing.
   */
  private void initializeTableFactories(
      final Iterator<? extends ITableMetadataFactory> initialFactoryIter)
  {
    final Collection<ITableMetadataFactory> intermediateFactoryColl = new ArrayList<>();

    Iterator<? extends ITableMetadataFactory> factoryIter = initialFactoryIter;
    while (factoryIter.hasNext())
    {
      final ITableMetadataFactory factory = factoryIter.next();

      assert (!m_tableFactoryMap.containsKey(factory.getId()));
      m_tableFactoryMap.put(factory.getId(), factory);

      // Sub-factories go into the next generation's collection instead of the map, so they are
      // registered, and can expand further, on the recursive pass.
      factory.createSubFactories(intermediateFactoryColl);
    }

    if (!intermediateFactoryColl.isEmpty())
    {
      factoryIter = intermediateFactoryColl.iterator();
      this.initializeTableFactories(factoryIter);
    }
  }

  private void setConnectionProperties(
      final Map<String, String> connectionProperties)

  {
    // A null ConnectionProperties section leaves the map empty.
    if (connectionProperties != null)
    {
      for (final String key : connectionProperties.keySet())
      {
        // Each string value is wrapped as a Variant and stored under the integer id of its name.
        final Variant value = new Variant(connectionProperties.get(key));
        m_connectionProperties.put((int) DSIConnectionPropertiesMapping.get(key),
            value);

      }
    }
  }

  /**
   * Copies key/value pairs into a new list in input order and skips any pair whose key or value is
   * null. A null list yields an immutable empty list, so callers never get null.
   */
  static List<Pair<String, String>> initializeCommonPair(
      final List<? extends ICommonPair> list)
  {
    if (null != list)
    {
      final List<Pair<String, String>> commonList = new ArrayList<>();
      for (final ICommonPair pair : list)
      {
        if (pair.getKey() != null && pair.getValue() != null)
          commonList.add(new Pair<>(pair.getKey(), pair.getValue()));
      }
      return commonList;
    }
    return Collections.emptyList();
  }

  /**
   * Like initializeCommonPair, but into a HashMap: a repeated key keeps the last value, and a null
   * list yields an immutable empty map.
   */
  static Map<String, String> initializeCommonPairMap(
      final List<? extends ICommonPair> list)
  {
    if (null != list)
    {
      final Map<String, String> map = new HashMap<>();
      for (final ICommonPair pair : list)
      {
        if (null != pair.getKey() && null != pair.getValue())
          map.put(pair.getKey(), pair.getValue());
      }
      return map;
    }
    return Collections.emptyMap();
  }

  /**
   * Keys compare ignoring case, so lookups succeed with any casing. Two keys such as INT and int
   * collide: the later value wins, while TreeMap keeps the first key's spelling. A null list
   * yields an empty map.
   */
  static Map<String, String> initializeCaseInsensitiveMap(
      final List<? extends ICommonPair> list)
  {
    if (null != list)
    {
      final Map<String, String> map = new TreeMap<>(
          String.CASE_INSENSITIVE_ORDER);
      for (final ICommonPair pair : list)
      {
        if (null != pair.getKey() && null != pair.getValue())
          map.put(pair.getKey(), pair.getValue());
      }
      return map;
    }
    return Collections.emptyMap();
  }

  /**
   * Deep-copies the parsed profile tree into the runtime CL classes level by level: type to
   * profiles, profile to sequences, sequence to parameters by parameter type. Each map and list is
   * wrapped in an unmodifiable view, so the returned CLAuthentication cannot be changed through
   * them. Map keys and list order are carried over as parsed.
   */
  private CLAuthentication initializeAuthentication(
      final MAuthentication authenticationMetadata)
  {
    final Map<CLAuthentication.AuthenticationType, List<CLAuthProfile>> profiles = new HashMap<>();
    for (final Entry<CLAuthentication.AuthenticationType, List<MAuthProfile>> entry : authenticationMetadata.m_AuthProfiles
        .entrySet())
    {
      final List<CLAuthProfile> tempProfileList = new ArrayList<>();

      for (final MAuthProfile profile : entry.getValue())
      {

        final List<CLAuthSequence> tempAuthSequenceList = new ArrayList<>();

        for (final MAuthSequence authSeq : profile.m_sequences)
        {
          final Map<CLAuthentication.AuthParameterType, List<CLParameter>> parameters = new HashMap<>();
          for (final Entry<CLAuthentication.AuthParameterType, List<MParameter>> param : authSeq.m_parameters
              .entrySet())
          {
            final List<CLParameter> tempAuthParam = new ArrayList<>();
            for (final MParameter para : param.getValue())
            {
              final CLParameter tempParam = new CLParameter(para.m_key,
                  para.m_isRequired, para.m_value, para.m_conversion,
                  para.m_path, para.m_encodeValue);
              tempAuthParam.add(tempParam);
            }
            parameters.put(param.getKey(), tempAuthParam);
          }
          final CLAuthSequence authSeqObject = new CLAuthSequence(
              authSeq.m_httpType, authSeq.m_isAuthorizationRequired,
              authSeq.m_uRL, authSeq.m_body, authSeq.m_reason,
              authSeq.m_signatureMethod, Collections.unmodifiableMap(parameters));
          tempAuthSequenceList.add(authSeqObject);
        }

        final CLAuthProfile tempProfile = new CLAuthProfile(profile.m_name,
            Collections.unmodifiableList(tempAuthSequenceList));
        tempProfileList.add(tempProfile);
      }
      profiles.put(entry.getKey(),
          Collections.unmodifiableList(tempProfileList));
    }
    return new CLAuthentication(Collections.unmodifiableMap(profiles),
        authenticationMetadata.m_tokenType, authenticationMetadata.m_verifyPeer,
        authenticationMetadata.m_verifyHost,
        authenticationMetadata.m_tokenHeaderName,
        new CLTimeStamp(authenticationMetadata.m_expirationTimeFormat,
            authenticationMetadata.m_timestampUnit, null),
        authenticationMetadata.m_acceptType);
  }

  /**
   * Maps each auth error name to its (path, message) pair. A repeated name keeps the last entry,
   * and a null list yields an immutable empty map.
   */
  private Map<String, Pair<String, String>> initializeAuthErrorTypes(
      final List<MAuthErrorType> authErrors)
  {
    if (null != authErrors)
    {
      final Map<String, Pair<String, String>> retMap = new HashMap<>();
      for (final MAuthErrorType authType : authErrors)
      {
        retMap.put(authType.m_name,
            new Pair<>(authType.m_path, authType.m_message));
      }
      return retMap;
    }
    return Collections.emptyMap();
  }

  /**
   * A missing Pagination section still yields a CLPagination from its no-arg constructor, so
   * getPagination does not return null.
   */
  static CLPagination initializePagination(
      final MPaginationMetadata paginationMetadata)
  {
    if (null != paginationMetadata)
    {
      return new CLPagination(paginationMetadata.m_paginationType,
          paginationMetadata.m_svcReqParamPageSize,
          paginationMetadata.m_pageStartIndex,
          paginationMetadata.m_maxPageSize,
          paginationMetadata.m_svcReqParamOffset,
          paginationMetadata.m_offsetIsByItem,
          paginationMetadata.m_svcRespAttrNextPageElement,
          paginationMetadata.m_svcReqParamNextPageToken,
          paginationMetadata.m_svcRespAttrNextPageKeyElement,
          paginationMetadata.m_svcRespAttrTerminationElement,
          paginationMetadata.m_svcRespAttrPagingTransformRule,
          paginationMetadata.m_svcRespAttrHeaderContainer,
          paginationMetadata.m_svcRespAttrRelationType,
          paginationMetadata.m_firstPageTokenParams);
    }
    else
      return new CLPagination();
  }

  /**
   * Returns null when CustomConnectionField is absent, so getCustomConnection callers must handle
   * null.
   */
  static CLCustomConnectionField initializeCustomConnectionField(
      final MCustomConnectionField customConnectionField)
  {
    if (null != customConnectionField)
    {
      return new CLCustomConnectionField(customConnectionField.m_in,
          customConnectionField.m_key, customConnectionField.m_name);
    }
    return null;
  }

  /**
   * Keeps the prefix up to and including the last y, M or d, the date part of a timestamp pattern.
   * For yyyy-MM-dd HH:mm:ss the last d is at index 9, giving yyyy-MM-dd. Lowercase m does not
   * count, because the match is case-sensitive. With none of those letters each lastIndexOf is -1,
   * so the result is the empty string.
   */
  static String initializeDateFormat(final String timestampFormat)
  {
    if (timestampFormat != null)
    {
      return timestampFormat.substring(0,
          Math.max(Math.max(timestampFormat.lastIndexOf("y"),
              timestampFormat.lastIndexOf("M")),
              timestampFormat.lastIndexOf("d")) + 1);
    }
    return null;
  }

  /**
   * True when the text contains a {{...}} pair with at least one character inside, such as
   * a{{token}}b. Both {{}} and null give false.
   */
  static Boolean doesContainsPlaceholder(String value)
  {
    if (null != value)
    {
      return value.matches(".*?\\{{2}.+?\\}{2}.*");
    }
    return Boolean.FALSE;
  }

  /**
   * Maps the stream to a MetadataDefinition. Unknown JSON properties are ignored, a duplicate key
   * within one object fails the parse, and the parser closes the stream when reading finishes. Any
   * IOException, which includes Jackson parse and mapping errors, is logged and rethrown as a
   * METADATA_FILE_ERR driver error.
   */
  public static MetadataDefinition read(final ILogger logger,
      final InputStream is) throws ErrorException
  {
    try
    {
      assert (is != null);

      final JsonFactory factory = new JsonFactory();
      final ObjectMapper objMapper = new ObjectMapper();
      objMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
          false);
      objMapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
      objMapper.configure(JsonParser.Feature.STRICT_DUPLICATE_DETECTION, true);
      // The mapper is made the factory's codec so the parser carries it;
      // MetadataDefinitionDeserializer casts jp.getCodec() back to ObjectMapper.
      factory.setCodec(objMapper);

      final JsonParser parser = factory.createParser(is);

      // The module's modifier substitutes MetadataDefinitionDeserializer for this class, and that
      // deserializer needs the injected MetadataInstance below.
      objMapper.registerModule(
          new MetadataDefinitionModule(
              new MetadataDefinitionDeserializerModifier()));

      // Each read gets a fresh MetadataInstance. The custom deserializer looks it up by class name
      // and records Datasource and BaseURL in it.
      final InjectableValues derializationValues = new InjectableValues.Std()
          .addValue(MetadataInstance.class, new MetadataInstance());
      final MetadataDefinition toReturn = objMapper
          .setInjectableValues(derializationValues)
          .readValue(parser, MetadataDefinition.class);

      return toReturn;
    }
    catch (final IOException ex)
    {
      logger.logError(PACKAGE_NAME, CLASS_NAME, "read",
          "Parsing of metadata file failed.");
      throw CLDriver.s_DriverMessages
          .createGeneralException(CLMessageKey.METADATA_FILE_ERR, ex);
    }
  }

  public String getBaseUrl()
  {
    return m_baseUrl;
  }

  public String getCatalogName()
  {
    return m_catalogName;
  }

  public String getTestUrl()
  {
    return m_testUrl;
  }

  public String getDriverName()
  {
    return m_driverName;
  }

  public String getCollation()
  {
    return m_collation;
  }

  // Returns an immutable set.
  public Set<CLIdentifier> getTables()
  {
    // Includes sub-factory ids registered during construction as well as declared tables.
    return Collections.unmodifiableSet(m_tableFactoryMap.keySet());
  }

  public CLFlags getTableFlag(Identifier key)
  {
    // Only ids registered at construction, including sub-factories, have a factory here.
    return m_tableFactoryMap.get(key).getFlags();
  }

  public List<MSkeletonTableMetadataTemplate> getSkeletonTableTemplates()
  {
    // Read-only view; it is empty, not null, when no skeleton tables were declared.
    return Collections.unmodifiableList(m_skeletonTableTemplates);
  }

  // Returns an immutable set.
  public Set<CLIdentifier> getStoredProcedures()
  {
    return Collections.unmodifiableSet(m_storedProcFactoryMap.keySet());
  }

  public CLFlags getProcedureFlag(CLIdentifier procId)
  {
    return m_storedProcFactoryMap.get(procId).getFlags();

  }

  public CLCustomConnectionField getCustomConnection()
  {
    return m_customConnectionField;
  }

  public Boolean getURLEncoded()
  {
    return m_URLencoded;
  }

  public ICLTableMetadata createTableMetadata(final CLIdentifier tableId,
      final ICLConnectionContext context,
      final Map<CLIdentifier, ICLTableMetadata> bskMap) throws ErrorException
  {
    // The id must be one reported by getTables. The registered factory builds the metadata for
    // this connection context, and bskMap is passed to it unchanged.
    assert (tableId != null && m_tableFactoryMap.containsKey(tableId));
    return m_tableFactoryMap.get(tableId).create(context, bskMap);
  }

  public MStoredProcedureMetadata createStoredProcedureMetadata(
      final CLIdentifier procId, final ICLConnectionContext context,
      final Map<CLIdentifier, MStoredProcedureMetadata> bskMap)
      throws ErrorException
  {
    assert (procId != null && m_storedProcFactoryMap.containsKey(procId));
    // The id must be one reported by getStoredProcedures; creation is delegated to that factory.
    return m_storedProcFactoryMap.get(procId).create(context, bskMap);
  }

  public Boolean isRespDocumentRootEmpty()
  {
    return m_isRespDocumentRootEmpty;
  }

  public Integer getBatchOpsLimit()
  {
    // Read from the CLErrorHandling built in the constructor from BatchOpsNumberLimit.
    return m_errorHandlingMetadata.getBatchOpsNumberLimit();
  }

  /** Marketo's metadata definition has no UseSkeletonTablesAlways setting: never. */
  public Boolean getUseSkeletonTablesAlways()
  {
    return false;
  }

  public CLErrorHandling getErrorHandlingMetadata()
  {
    return m_errorHandlingMetadata;
  }

  public CLTimeStamp getTimeStampMetadata()
  {
    return m_timeStampMetadata;
  }

  public String getDateFormat()
  {
    return m_dateFormat;
  }

  public List<EncodingType> getEncodingMetatada()
  {
    return Collections.unmodifiableList(m_encodingMetatada);
  }

  public CLPagination getPagination()
  {
    return m_pagination;
  }

  public Map<String, String> getDataTypeMapping()
  {
    // When DataTypeMapping is absent, this wraps an empty map.
    return Collections.unmodifiableMap(m_dataTypeMapping);
  }

  public Map<Integer, Variant> getConnectionProperties()
  {
    // Keys are the integer property ids, not the JSON names.
    return Collections.unmodifiableMap(m_connectionProperties);
  }

  public CLAuthentication getAuthenticationMetadata()
  {
    return m_authenticationMetadata;
  }

  public Boolean isLazyInit()
  {
    return m_IsLazyInitialization;
  }

  public JsonNode getPluginData()
  {
    return m_pluginData;
  }

  /**
   * An unlocked null check on the volatile field lets every call after the first skip
   * synchronization. The initializer checks again under the lock, so two racing first calls build
   * the map only once.
   */
  public Map<String, Set<OperationType>> getOperatorCompatibilityMap()
  {
    if (m_operatorCompatibilityMap == null)
      initializeOperatorCompatibilityMap();

    return Collections.unmodifiableMap(m_operatorCompatibilityMap);
  }

  /**
   * Reads PluginData.OperatorCompatibility, an object whose fields each map a name to an array of
   * integer operator codes, into an ImmutableMap from name to a set of OperationType. For example,
   * "x": [c1, c2] becomes x mapped to {fromCode(c1), fromCode(c2)}. A non-array value, a
   * non-integer element or a code fromCode does not recognise makes Verify throw VerifyException.
   * The field then stays null, so the next call retries. If the node is not an object, an empty
   * map is cached.
   */
  private synchronized void initializeOperatorCompatibilityMap()
  {
    if (m_operatorCompatibilityMap != null)
      return;

    final Builder<String, Set<OperationType>> mapBuilder = ImmutableMap
        .builder();

    final JsonNode operatorCompatibilityRaw = getPluginData()
        .get("OperatorCompatibility");

    if (operatorCompatibilityRaw.isObject())
    {
      final Iterator<Entry<String, JsonNode>> fieldIterator = operatorCompatibilityRaw
          .fields();
      while (fieldIterator.hasNext())
      {
        // EnumSet keeps each type once, so a repeated code in one array adds nothing.
        final EnumSet<OperationType> operatorSet = EnumSet
            .noneOf(OperationType.class);
        final Entry<String, JsonNode> operatorEntry = fieldIterator.next();
        final JsonNode grantsNode = operatorEntry.getValue();
        Verify.verify(grantsNode.isArray());

        final Iterator<JsonNode> grantsIterator = grantsNode.elements();
        while (grantsIterator.hasNext())
        {
          final JsonNode operatorCode = grantsIterator.next();
          Verify.verify(operatorCode.isInt());

          final OperationType operatorType = OperationType
              .fromCode(operatorCode.intValue());
          Verify.verifyNotNull(operatorType);
          operatorSet.add(operatorType);
        }
        // Field names within one JSON object are unique because the parser rejects duplicates,
        // which keeps the builder's duplicate-key check from firing.
        mapBuilder.put(operatorEntry.getKey(),
            Collections.unmodifiableSet(operatorSet));
      }
    }

    // The field is assigned only after the map is complete, so unlocked readers never see a
    // partial map.
    m_operatorCompatibilityMap = mapBuilder.build();
  }
}
