/*
 * Builds an in-memory description of a cloud data source from a JSON metadata definition and hands
 * it to the rest of the driver. read parses the input once as a tree: if an MDEFContent field is
 * present, its text is base64-decoded, decrypted and inflated into the real document; otherwise
 * the same bytes are parsed again. Jackson then calls the annotated constructor, which turns the
 * raw M* objects into CL* metadata, fills defaults for absent fields and registers table and
 * stored-procedure factories by id. After that the object is read-only in practice: getters,
 * create methods that delegate to the registered factories, and an operator-compatibility map
 * built from PluginData on first request.
 */
package com.ralrerix.concur.cloud.core.config.mdef;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.InjectableValues;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Throwables;
import com.google.common.base.Verify;
import com.google.common.collect.ImmutableMap;
import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLAuthentication;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLCustomConnectionField;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLErrorHandling;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLFlags;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPagination;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLTimeStamp;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.cloud.core.utils.CLCommonUtils;
import com.ralrerix.concur.dsi.core.utilities.Variant;
import com.ralrerix.concur.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.Pair;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.io.BufferedInputStream;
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
import java.util.Set;
import java.util.TreeMap;

public class MetadataDefinition {
    private static final String PACKAGE_NAME = "com.simba.cloud.core.config.mdef";
    private static final String CLASS_NAME = "MetadataDefinitions";
    /**
     * Names of the top-level fields that mark an encrypted definition: the encoded payload and the
     * optional key size.
     */
    private static final String MDEF_CONTENT = "MDEFContent";
    private static final String SECRETKEY_BITS = "SecretKeyBits";
    /**
     * Key size passed to decrypt when SecretKeyBits is absent or its value cannot be converted to
     * an int.
     */
    private static final int DEFAULT_KEY_BITS = 32;

    private static final Map<String, Integer> DSIConnectionPropertiesMapping;

    public static final Map<String, CLAuthentication.AuthenticationType> AuthenticationTypesMapping;

    static {
        // Maps the names accepted under ConnectionProperties to the integer keys stored in
        // m_connectionProperties; the wrapped map cannot be changed, so only these four names are
        // ever accepted.
        HashMap<String, Integer> settings = new HashMap<>();

        settings.put("DSI_CONN_MAX_CONCURRENT_ACTIVITIES", 74);
        settings.put("DSI_CONN_CURRENT_CATALOG", 22);
        settings.put("DSI_CONN_DBMS_NAME", 41);
        settings.put("DSI_CONN_CATALOG_NAME", 9);

        DSIConnectionPropertiesMapping = Collections.unmodifiableMap(settings);

        // Public lookup from display names to AuthenticationType values; wrapped unmodifiable so
        // callers cannot add or change entries.
        HashMap<String, CLAuthentication.AuthenticationType> auth = new HashMap<>();

        auth.put("Basic Authentication", CLAuthentication.AuthenticationType.BASIC_AUTHENTICATON);
        auth.put("Access Token", CLAuthentication.AuthenticationType.ACCESS_TOKEN);
        auth.put("OAuth 1.0", CLAuthentication.AuthenticationType.OAUTH_1);
        auth.put("OAuth 2.0", CLAuthentication.AuthenticationType.OAUTH_2);
        auth.put("OAuth 2.0 Bearer", CLAuthentication.AuthenticationType.OAUTH_2_BEARER);

        AuthenticationTypesMapping = Collections.unmodifiableMap(auth);
    }

    public enum TransformRuleType {
        URL,
        RESPONSEBODY,
        REQUESTBODY,
        RESPONSECODE;
    }

    /**
     * The JSON spelling of each constant drops the RS_ prefix, so a RECSupport entry "UPDATE_ANY"
     * binds to RS_UPDATE_ANY.
     */
    public static enum MRECSupport {
        @JsonProperty("INSERT_SINGLE_ROWID") RS_INSERT_SINGLE_ROWID,
        @JsonProperty("INSERT_SINGLE_ANY") RS_INSERT_SINGLE_ANY,
        @JsonProperty("INSERT_MULTIPLE_ROWID") RS_INSERT_MULTIPLE_ROWID,
        @JsonProperty("INSERT_MULTIPLE_ANY") RS_INSERT_MULTIPLE_ANY,
        @JsonProperty("INSERT_SELECT_ROWID") RS_INSERT_SELECT_ROWID,
        @JsonProperty("INSERT_SELECT_ANY") RS_INSERT_SELECT_ANY,
        @JsonProperty("UPDATE_ROWID") RS_UPDATE_ROWID,
        @JsonProperty("UPDATE_ANY") RS_UPDATE_ANY,
        @JsonProperty("DELETE_ROWID") RS_DELETE_ROWID,
        @JsonProperty("DELETE_ANY") RS_DELETE_ANY,
        @JsonProperty("SELECT_INTO_ROWID") RS_SELECT_INTO_ROWID,
        @JsonProperty("SELECT_INTO_ANY") RS_SELECT_INTO_ANY;
    }

    /**
     * Holds every declared table factory plus all sub-factories they create, keyed by id; filled
     * once during construction and read by getTables, getTableFlag and createTableMetadata.
     */
    private final Map<CLIdentifier, ITableMetadataFactory> m_tableFactoryMap = new HashMap<>();
    /**
     * Starts as an empty list so getSkeletonTableTemplates has something to wrap when
     * SkeletonTable is absent.
     */
    private List<MSkeletonTableMetadataTemplate> m_skeletonTableTemplates = Collections.emptyList();
    private final Map<CLIdentifier, MStoredProcedureMetadataFactory> m_storedProcFactoryMap = new HashMap<>();
    private String m_baseUrl;
    private String m_catalogName;
    private String m_testUrl;
    private Boolean m_UseSkeletonTablesAlways;
    private String m_driverName;
    private String m_collation;
    private List<EncodingType> m_encodingMetatada;
    /**
     * URL encoding defaults to on; only an explicit EncodeURL value in the definition replaces it.
     */
    private Boolean m_URLencoded = Boolean.valueOf(true);
    private CLCustomConnectionField m_customConnectionField;
    private CLPagination m_pagination;
    private CLErrorHandling m_errorHandlingMetadata;
    private Integer m_batchOpsNumberLimit;
    private CLTimeStamp m_timeStampMetadata;
    private String m_dateFormat;
    private Boolean m_isRespDocumentRootEmpty;
    private Boolean m_IsLazyInitialization;
    private Map<String, String> m_dataTypeMapping;
    /**
     * Keys are the integers from DSIConnectionPropertiesMapping, not the property names from the
     * JSON.
     */
    private Map<Integer, Variant> m_connectionProperties = new HashMap<>();
    private CLAuthentication m_authenticationMetadata;
    /**
     * Bound by Jackson straight to the field rather than through the creator and kept as a raw
     * tree; getOperatorCompatibilityMap reads its OperatorCompatibility member.
     */
    @JsonProperty(value = "PluginData")
    private JsonNode m_pluginData = null;
    /**
     * Volatile so a thread that sees a non-null value in getOperatorCompatibilityMap also sees the
     * fully built map published by initializeOperatorCompatibilityMap.
     */
    private volatile Map<String, Set<OperationType>> m_operatorCompatibilityMap;

    /**
     * Bitmask built from the RECSupport entries.
     */
    private long m_recSupport;

    /**
     * Jackson fills each parameter from the JSON field named in its annotation and passes null for
     * absent fields; AuthProfiles is marked required. Nulls are replaced by defaults below, so
     * most getters return a value even for a sparse definition.
     */
    @JsonCreator
    MetadataDefinition(@JsonProperty("BaseURL") String in_baseUrl,
                       @JsonProperty("Datasource") String in_catalogName,
                       @JsonProperty("TestURL_endpoint") String in_testUrl,
                       @JsonProperty("DriverName") String in_driverName,
                       @JsonProperty("Tables") @JsonDeserialize(using = MTableDeserializer.class) List<MTableMetadataFactory> in_tableFactories,
                       @JsonProperty("SkeletonTable") List<MSkeletonTableMetadataTemplate> in_skeletonTableFactories,
                       @JsonProperty("StoredProcedures") @JsonDeserialize(using = MStoredProcedureDeserializer.class) List<MStoredProcedureMetadataFactory> in_storedProcedureFactories,
                       @JsonProperty("Collation") String in_collation,
                       @JsonProperty("BatchOpsNumberLimit") Integer in_batchOpsNumberLimit,
                       @JsonProperty("RateLimitErrorCodes") List<Integer> in_rateLimitErrorCodes,
                       @JsonProperty("SleepTimeFactor") Integer in_sleepTimeFactor,
                       @JsonProperty("CheckRateLimitErrorInPlugin") Boolean in_checkRateLimitErrorInPlugin,
                       @JsonProperty("TimestampFormat") String in_timestampFormat,
                       @JsonProperty("TimestampUnit") String in_timestampUnit,
                       @JsonProperty("IsUnixTimeStampFormat") Boolean in_isUnixTimeStampFormat,
                       @JsonProperty("IsLazyInitialization") Boolean in_isLazy,
                       @JsonProperty("ErrorPaths") @JsonDeserialize(contentAs = MErrorPathMetadata.class) List<MErrorPathMetadata> in_errorPaths,
                       @JsonProperty("ConnectionProperties") Map<String, String> in_connectionProperties,
                       @JsonProperty("IsRespDocumentRootEmpty") Boolean in_isRespDocumentRootEmpty,
                       @JsonProperty("CustomConnectionField") MCustomConnectionField in_customConnectionField,
                       @JsonProperty("EncodeURL") Boolean in_URLEncoded,
                       @JsonProperty("Pagination") MPaginationMetadata in_pagination,
                       @JsonProperty("DataTypeMapping") @JsonDeserialize(contentAs = MDataTypeMapping.class) List<MDataTypeMapping> in_dataTypeMapping,
                       @JsonProperty("Encoding") MEncodingMetatada in_encodingMetatada,
                       @JsonProperty(value = "AuthProfiles", required = true) MAuthentication in_authenticationMetadata,
                       @JsonProperty("AuthorizationErrors") @JsonDeserialize(contentAs = MAuthErrorType.class) List<MAuthErrorType> in_authErrorTypes,
                       @JsonProperty("UseSkeletonTablesAlways") Boolean in_UseSkeletonTablesAlways,
                       @JsonProperty("RECSupport") List<MRECSupport> in_recSupport) {
        // Only a present EncodeURL overrides the default of true held by the field.
        if (null != in_URLEncoded) {
            this.m_URLencoded = in_URLEncoded;
        }
        this.m_customConnectionField = initializeCustomConnectionField(in_customConnectionField);
        // An absent limit is stored as 0.
        this.m_batchOpsNumberLimit = in_batchOpsNumberLimit == null ? 0 : in_batchOpsNumberLimit;
        // Error paths and authorization error types are converted before the error-handling object
        // is built; either list may be null and then contributes an empty collection.
        this.m_errorHandlingMetadata = new CLErrorHandling(in_rateLimitErrorCodes, in_sleepTimeFactor, in_checkRateLimitErrorInPlugin, initializeCommonPair(in_errorPaths), initializeAuthErrorTypes(in_authErrorTypes));
        this.m_dataTypeMapping = initializeCaseInsensitiveMap(in_dataTypeMapping);
        this.m_timeStampMetadata = new CLTimeStamp(in_timestampFormat, in_timestampUnit, in_isUnixTimeStampFormat);
        // Derived from the same TimestampFormat string as the timestamp metadata; see
        // initializeDateFormat for how the date part is cut out.
        this.m_dateFormat = initializeDateFormat(in_timestampFormat);
        setConnectionProperties(in_connectionProperties);
        // With no Encoding field, m_encodingMetatada stays null.
        if (in_encodingMetatada != null) {
            this.m_encodingMetatada = in_encodingMetatada.m_types;
        }
        this.m_pagination = initializePagination(in_pagination);
        this.m_authenticationMetadata = initializeAuthentication(in_authenticationMetadata);
        // Defaults for absent flags: response root not empty, lazy initialization on, skeleton
        // tables not forced; absent strings become "".
        this.m_isRespDocumentRootEmpty = in_isRespDocumentRootEmpty == null ? Boolean.valueOf(false) : in_isRespDocumentRootEmpty;
        this.m_IsLazyInitialization = in_isLazy == null ? Boolean.valueOf(true) : in_isLazy;
        this.m_baseUrl = in_baseUrl == null ? "" : in_baseUrl;

        this.m_catalogName = in_catalogName == null ? "" : in_catalogName;
        this.m_testUrl = in_testUrl == null ? "" : in_testUrl;
        this.m_UseSkeletonTablesAlways = in_UseSkeletonTablesAlways == null ? false : in_UseSkeletonTablesAlways;
        this.m_driverName = in_driverName == null ? "" : in_driverName;
        this.m_collation = in_collation == null ? "" : in_collation;

        // Sub-factories are expanded during registration, so the table map ends up holding nested
        // factories as well as the declared ones.
        if (in_tableFactories != null) {
            initializeTableFactories(in_tableFactories.iterator());
        }
        if (in_skeletonTableFactories != null) {
            this.m_skeletonTableTemplates = in_skeletonTableFactories;
        }
        // Stored-procedure factories get this object as parent before they are stored.
        if (in_storedProcedureFactories != null) {
            initializeStoredProcedureFactories(in_storedProcedureFactories);
        }
        this.m_recSupport = initializeRECSupportType(in_recSupport);
    }

    /**
     * ORs one mask per listed value and returns 0 for a null list. Each ANY mask contains the bit
     * of its ROWID twin (0x3 holds 0x1, 0xc0 holds 0x40, 0xc00 holds 0x400), and 0xf holds every
     * insert bit from 0x1 to 0x8. Example: INSERT_SINGLE_ROWID and UPDATE_ANY give 0x1 | 0xc0 =
     * 0xc1; listing a value twice changes nothing because OR is idempotent.
     */
    protected static long initializeRECSupportType(List<MRECSupport> in_recSupport) {
        if (in_recSupport == null) {
            return 0L;
        }
        long recSupport = 0L;
        for (MRECSupport val : in_recSupport) {
            switch (val) {
                case RS_INSERT_SINGLE_ROWID:
                    recSupport |= 0x1L;
                    break;
                case RS_INSERT_SINGLE_ANY:
                    recSupport |= 0x3L;
                    break;

                case RS_INSERT_MULTIPLE_ROWID:
                    recSupport |= 0x5L;
                    break;

                case RS_INSERT_MULTIPLE_ANY:
                    recSupport |= 0xfL;
                    break;

                case RS_INSERT_SELECT_ROWID:
                    recSupport |= 0x10L;
                    break;
                case RS_INSERT_SELECT_ANY:
                    recSupport |= 0x30L;
                    break;
                case RS_UPDATE_ROWID:
                    recSupport |= 0x40L;
                    break;

                case RS_UPDATE_ANY:
                    recSupport |= 0xc0L;
                    break;

                case RS_DELETE_ROWID:
                    recSupport |= 0x100L;
                    break;

                case RS_DELETE_ANY:
                    recSupport |= 0x300L;
                    break;

                case RS_SELECT_INTO_ROWID:
                    recSupport |= 0x400L;
                    break;
                case RS_SELECT_INTO_ANY:
                    recSupport |= 0xc00L;
                    break;
                default:
                    // ORing zero leaves the mask unchanged for any value without its own case.
                    recSupport |= 0L;
            }
        }

        return recSupport;
    }

    /**
     * Duplicate ids are only checked by the assert; with assertions disabled a later factory
     * replaces an earlier one under the same id.
     */
    private void initializeStoredProcedureFactories(List<MStoredProcedureMetadataFactory> in_storedProcedureFactories) {
        for (MStoredProcedureMetadataFactory storedProcFactory : in_storedProcedureFactories) {
            assert !this.m_storedProcFactoryMap.containsKey(storedProcFactory.getId());
            storedProcFactory.setParent(this);
            this.m_storedProcFactoryMap.put(storedProcFactory.getId(), storedProcFactory);
        }
    }

    /**
     * Works level by level: each pass registers the given factories and collects whatever
     * sub-factories they create, then recurses on that batch. A top-level factory with one
     * sub-factory, which has none, takes two passes. The duplicate-id check is an assert only, so
     * without assertions a repeated id keeps the last factory.
     */
    private void initializeTableFactories(Iterator<? extends ITableMetadataFactory> in_tableFactories) {
        Collection<ITableMetadataFactory> newFactories = new ArrayList<>();
        while (in_tableFactories.hasNext()) {
            ITableMetadataFactory factory = in_tableFactories.next();
            assert !this.m_tableFactoryMap.containsKey(factory.getId());
            this.m_tableFactoryMap.put(factory.getId(), factory);
            factory.createSubFactories(newFactories);
        }
        // Recursion stops on the first pass that produces no sub-factories, so its depth equals
        // the deepest nesting of sub-factories.
        if (!newFactories.isEmpty()) {
            initializeTableFactories(newFactories.iterator());
        }
    }

    /**
     * A null map leaves the properties empty; each value is wrapped in a Variant as given.
     */
    private void setConnectionProperties(Map<String, String> in_connectionProperties) {
        if (in_connectionProperties != null) {
            Iterator<String> it = in_connectionProperties.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                Variant value = new Variant(in_connectionProperties.get(key));

                // Each key must be one of the names in DSIConnectionPropertiesMapping; any other
                // name makes get return null, and the intValue call then throws
                // NullPointerException out of the constructor.
                this.m_connectionProperties.put(DSIConnectionPropertiesMapping.get(key).intValue(), value);
            }
        }
    }

    /**
     * Keeps input order and duplicates, dropping any element whose key or value is null; a null
     * list yields an immutable empty list, otherwise a new ArrayList.
     */
    static List<Pair<String, String>> initializeCommonPair(List<? extends ICommonPair> in_elts) {
        if (null != in_elts) {
            ArrayList<Pair<String, String>> tmpPathMap = new ArrayList<>();
            Iterator<? extends ICommonPair> it = in_elts.iterator();
            while (it.hasNext()) {
                ICommonPair cntent = it.next();
                if (cntent.getKey() != null && cntent.getValue() != null) {
                    tmpPathMap.add((Pair<String, String>) new Pair(cntent.getKey(), cntent.getValue()));
                }
            }
            return tmpPathMap;
        }
        return Collections.emptyList();
    }

    /**
     * Same filtering as initializeCommonPair but into a HashMap, so a repeated key keeps the value
     * of its last occurrence and order is lost.
     */
    static Map<String, String> initializeCommonPairMap(List<? extends ICommonPair> in_elts) {
        if (null != in_elts) {
            Map<String, String> tmpPathMap = new HashMap<>();
            Iterator<? extends ICommonPair> it = in_elts.iterator();
            while (it.hasNext()) {
                ICommonPair cntent = it.next();
                if (null != cntent.getKey() && null != cntent.getValue()) {
                    tmpPathMap.put(cntent.getKey(), cntent.getValue());
                }
            }
            return tmpPathMap;
        }
        return Collections.emptyMap();
    }

    /**
     * The TreeMap uses case-insensitive ordering, so "Int" and "INT" collapse into one entry: the
     * later value replaces the earlier one while the first key spelling is kept. A null list
     * yields an immutable empty map.
     */
    static Map<String, String> initializeCaseInsensitiveMap(List<? extends ICommonPair> in_pairs) {
        if (null != in_pairs) {
            Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            Iterator<? extends ICommonPair> iter = in_pairs.iterator();
            while (iter.hasNext()) {
                ICommonPair next = iter.next();
                if (null != next.getKey() && null != next.getValue()) {
                    map.put(next.getKey(), next.getValue());
                }
            }
            return map;
        }
        return Collections.emptyMap();
    }

    /**
     * Deep-copies the raw profiles into CL* objects level by level: authentication type, then
     * profiles, then sequences, then parameters grouped by parameter type. Each copied list and
     * map is wrapped unmodifiable before it is handed to its parent. The argument is dereferenced
     * at once, so it must not be null.
     */
    private CLAuthentication initializeAuthentication(MAuthentication in_authenticationMetadata) {
        Map<CLAuthentication.AuthenticationType, List<CLAuthentication.CLAuthProfile>> newAuthProfilesMap = new HashMap<>();
        for (Map.Entry<CLAuthentication.AuthenticationType, List<MAuthentication.MAuthProfile>> entry : in_authenticationMetadata.m_AuthProfiles.entrySet()) {
            List<CLAuthentication.CLAuthProfile> newProfiles = new ArrayList<>();
            for (MAuthentication.MAuthProfile profile : entry.getValue()) {
                List<CLAuthentication.CLAuthProfile.CLAuthSequence> newSequences = new ArrayList<>();
                for (MAuthentication.MAuthProfile.MAuthSequence seq : profile.m_sequences) {
                    Map<CLAuthentication.AuthParameterType, List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter>> newAuthParameters = new HashMap<>();
                    for (Map.Entry<CLAuthentication.AuthParameterType, List<MAuthentication.MAuthProfile.MAuthSequence.MParameter>> param_entry : seq.m_parameters.entrySet()) {
                        List<CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter> newParams = new ArrayList<>();
                        for (MAuthentication.MAuthProfile.MAuthSequence.MParameter param : param_entry.getValue()) {
                            newParams.add(new CLAuthentication.CLAuthProfile.CLAuthSequence.CLParameter(param.m_key,
                                    param.m_isRequired,
                                    param.m_value,
                                    param.m_conversion,
                                    param.m_path,
                                    param.m_encodeValue));
                        }
                        newAuthParameters.put(param_entry.getKey(), newParams);
                    }
                    newSequences.add(new CLAuthentication.CLAuthProfile.CLAuthSequence(seq.m_httpType,
                            seq.m_isAuthorizationRequired,
                            seq.m_uRL,
                            seq.m_body,
                            seq.m_reason,
                            seq.m_isBasicAuthAsHeaderKeyRequired,
                            seq.m_signatureMethod,
                            Collections.unmodifiableMap(newAuthParameters)));
                }
                newProfiles.add(new CLAuthentication.CLAuthProfile(profile.m_name, Collections.unmodifiableList(newSequences)));
            }
            newAuthProfilesMap.put(entry.getKey(), Collections.unmodifiableList(newProfiles));
        }
        // The expiration CLTimeStamp is built from the profile's own format and unit, with null
        // for the Unix-format flag.
        return new CLAuthentication(Collections.unmodifiableMap(newAuthProfilesMap),
                in_authenticationMetadata.m_tokenType,
                in_authenticationMetadata.m_verifyPeer,
                in_authenticationMetadata.m_verifyHost,
                in_authenticationMetadata.m_tokenHeaderName,
                new CLTimeStamp(in_authenticationMetadata.m_expirationTimeFormat, in_authenticationMetadata.m_timestampUnit, null),
                in_authenticationMetadata.m_acceptType);
    }

    /**
     * Keyed by error name with (path, message) pairs; a repeated name keeps its last entry. A null
     * list yields an immutable empty map.
     */
    private Map<String, Pair<String, String>> initializeAuthErrorTypes(List<MAuthErrorType> in_errorTypes) {
        if (null == in_errorTypes) {
            return Collections.emptyMap();
        }
        Map<String, Pair<String, String>> errorTypeMap = new HashMap<>();
        for (MAuthErrorType errorType : in_errorTypes) {
            errorTypeMap.put(errorType.m_name, new Pair(errorType.m_path, errorType.m_message));
        }
        return errorTypeMap;
    }

    /**
     * Copies every raw pagination field in order; with no Pagination section a default
     * CLPagination is returned, never null.
     */
    static CLPagination initializePagination(MPaginationMetadata in_pagination) {
        if (null != in_pagination) {
            return new CLPagination(in_pagination.m_paginationType,
                    in_pagination.m_svcReqParamPageSize,
                    in_pagination.m_pageStartIndex,
                    in_pagination.m_maxPageSize,
                    in_pagination.m_svcReqParamOffset,
                    in_pagination.m_offsetIsByItem,
                    in_pagination.m_svcRespAttrNextPageElement,
                    in_pagination.m_svcReqParamNextPageToken,
                    in_pagination.m_svcRespAttrNextPageKeyElement,
                    in_pagination.m_svcRespAttrTerminationElement,
                    in_pagination.m_svcRespAttrPagingTransformRule,
                    in_pagination.m_svcRespAttrHeaderContainer,
                    in_pagination.m_svcRespAttrRelationType,
                    in_pagination.m_firstPageTokenParams);
        }
        return new CLPagination();
    }

    /**
     * Returns null when CustomConnectionField is absent, so getCustomConnection may return null.
     */
    static CLCustomConnectionField initializeCustomConnectionField(MCustomConnectionField in_customConnectionField) {
        if (null != in_customConnectionField) {
            return new CLCustomConnectionField(in_customConnectionField.m_in, in_customConnectionField.m_key, in_customConnectionField.m_name);
        }
        return null;
    }

    /**
     * Cuts the format after the last 'y', 'M' or 'd', whichever comes latest. Example: "yyyy-MM-dd
     * HH:mm:ss" has last y at 3, M at 6 and d at 9, giving substring(0, 10) = "yyyy-MM-dd". A
     * format with none of these letters gives end = -1 and the empty string; a null format gives
     * null.
     */
    static String initializeDateFormat(String in_timestampFormat) {
        if (in_timestampFormat != null) {
            int end = in_timestampFormat.lastIndexOf("y");
            end = Math.max(end, in_timestampFormat.lastIndexOf("M"));
            end = Math.max(end, in_timestampFormat.lastIndexOf("d"));
            return in_timestampFormat.substring(0, end + 1);
        }
        return null;
    }

    /**
     * matches needs the whole string to fit, hence the leading and trailing .*; the middle needs
     * "{{", at least one character, then "}}". Example: "/users/{{id}}" gives true, while "{{}}"
     * gives false because nothing sits between the braces. Null gives false.
     */
    static Boolean doesContainsPlaceholder(String in_elt) {
        if (null != in_elt) {
            return Boolean.valueOf(in_elt.matches(".*?\\{{2}.+?\\}{2}.*"));
        }
        return Boolean.valueOf(false);
    }

    /**
     * Any IOException from parsing or binding is logged and turned into an ErrorException keyed by
     * METADATA_FILE_ERR. Failures inside decrypt are rethrown unchecked and bypass that handler.
     */
    public static MetadataDefinition read(ILogger in_logger, InputStream in_fileStream) throws ErrorException {
        try {
            assert in_fileStream != null;
            BufferedInputStream mdefStream = new BufferedInputStream(in_fileStream);

            // The mark lets the plain path reset and parse the same bytes again after the tree
            // pass; the read limit is whatever available() reports at this moment.
            mdefStream.mark(mdefStream.available());

            JsonFactory factory = new JsonFactory();
            ObjectMapper mapper = new ObjectMapper();

            // Fields the model does not know are ignored instead of failing the read.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);
            mapper.configure(JsonParser.Feature.STRICT_DUPLICATE_DETECTION, true);

            // The codec lets parsers made by factory hand tree and object binding to mapper.
            factory.setCodec(mapper);

            JsonParser mdefParser = factory.createParser(mdefStream);
            JsonNode root = (JsonNode) mapper.readTree(mdefParser);

            // The tree pass serves only to detect an encrypted payload; the definition itself is
            // bound later from mdefParser.
            JsonNode encodedMdef = root.get("MDEFContent");
            if (null != encodedMdef && !encodedMdef.isMissingNode()) {
                JsonNode secretKeyBits = root.get("SecretKeyBits");
                // A missing SecretKeyBits and a value asInt cannot convert both fall back to
                // DEFAULT_KEY_BITS.
                int secretkeybits = secretKeyBits == null ? DEFAULT_KEY_BITS : secretKeyBits.asInt(DEFAULT_KEY_BITS);

                String encodedMDefContent = encodedMdef.asText();
                byte[] decodedData = CLCommonUtils.base64Decode(encodedMDefContent);

                InputStream unencrypted;

                try {
                    unencrypted = CLCommonUtils.decrypt(decodedData, secretkeybits);
                } catch (Exception e) {
                    // Throwables.propagate rethrows runtime exceptions and errors as they are and
                    // wraps checked ones in RuntimeException, so none reaches the IOException
                    // handler below.
                    throw Throwables.propagate(e);
                }

                // Decryption output is compressed; inflating it yields the JSON text that is then
                // parsed as the definition.
                InputStream mdef = CLCommonUtils.inflate(unencrypted);

                mdefParser = factory.createParser(mdef);
            } else {
                // Returns to the mark so the unencrypted definition is read from its first byte.
                mdefStream.reset();
                mdefParser = factory.createParser(mdefStream);
            }

            // Registered after the tree pass so its deserializer modifier takes part in the typed
            // read below.
            mapper.registerModule(new MetadataDefinitionModule(new MetadataDefinitionDeserializerModifier()));
            InjectableValues.Std injectableValues = new InjectableValues.Std();
            // A fresh MetadataInstance is made on each call; any value injected by that type
            // during this read receives this same object.
            injectableValues.addValue(MetadataInstance.class, new MetadataInstance());
            MetadataDefinition md = mapper.setInjectableValues(injectableValues).readValue(mdefParser, MetadataDefinition.class);

            return md;
        } catch (IOException e) {
            in_logger.logError("com.simba.cloud.core.config.mdef", "MetadataDefinitions", "read", "Parsing of metadata file failed.");

            throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.METADATA_FILE_ERR, e);
        }
    }

    public String getBaseUrl() {
        return this.m_baseUrl;
    }

    public String getCatalogName() {
        return this.m_catalogName;
    }

    public String getTestUrl() {
        return this.m_testUrl;
    }

    public Boolean getUseSkeletonTablesAlways() {
        return this.m_UseSkeletonTablesAlways;
    }

    public String getDriverName() {
        return this.m_driverName;
    }

    public String getCollation() {
        return this.m_collation;
    }

    /**
     * A read-only view of the live key set rather than a copy.
     */
    public Set<CLIdentifier> getTables() {
        return Collections.<CLIdentifier>unmodifiableSet(this.m_tableFactoryMap.keySet());
    }

    public CLFlags getTableFlag(Identifier identifier) {
        return (this.m_tableFactoryMap.get(identifier)).getFlags();
    }

    /**
     * Read-only view over the stored list; an absent SkeletonTable gives an empty list.
     */
    public List<MSkeletonTableMetadataTemplate> getSkeletonTableTemplates() {
        return Collections.<MSkeletonTableMetadataTemplate>unmodifiableList(this.m_skeletonTableTemplates);
    }

    public Set<CLIdentifier> getStoredProcedures() {
        return Collections.<CLIdentifier>unmodifiableSet(this.m_storedProcFactoryMap.keySet());
    }

    public CLFlags getProcedureFlag(CLIdentifier in_id) {
        return (this.m_storedProcFactoryMap.get(in_id)).getFlags();
    }

    public CLCustomConnectionField getCustomConnection() {
        return this.m_customConnectionField;
    }

    public Boolean getURLEncoded() {
        return this.m_URLencoded;
    }

    public long getRECSupportType() {
        return this.m_recSupport;
    }

    /**
     * The id must be registered; the caller's in_alreadyCreated map is passed to the factory
     * unchanged.
     */
    public ICLTableMetadata createTableMetadata(CLIdentifier in_id, ICLConnectionContext in_context, Map<CLIdentifier, ICLTableMetadata> in_alreadyCreated) throws ErrorException {
        assert in_id != null && this.m_tableFactoryMap.containsKey(in_id);
        return (this.m_tableFactoryMap.get(in_id)).create(in_context, in_alreadyCreated);
    }

    /**
     * Same contract as createTableMetadata, applied to the stored-procedure factories.
     */
    public MStoredProcedureMetadata createStoredProcedureMetadata(CLIdentifier in_id, ICLConnectionContext in_context,
                                                                  Map<CLIdentifier, MStoredProcedureMetadata> in_alreadyCreated) throws ErrorException {
        assert in_id != null && this.m_storedProcFactoryMap.containsKey(in_id);

        MStoredProcedureMetadataFactory factory = this.m_storedProcFactoryMap.get(in_id);

        return factory.create(in_context, in_alreadyCreated);
    }

    public Boolean isRespDocumentRootEmpty() {
        return this.m_isRespDocumentRootEmpty;
    }

    public CLErrorHandling getErrorHandlingMetadata() {
        return this.m_errorHandlingMetadata;
    }

    public CLTimeStamp getTimeStampMetadata() {
        return this.m_timeStampMetadata;
    }

    public String getDateFormat() {
        return this.m_dateFormat;
    }

    public List<EncodingType> getEncodingMetatada() {
        return Collections.<EncodingType>unmodifiableList(this.m_encodingMetatada);
    }

    public Integer getBatchOpsLimit() {
        return this.m_batchOpsNumberLimit;
    }

    public CLPagination getPagination() {
        return this.m_pagination;
    }

    /**
     * Lookups through this view stay case-insensitive when the mapping was present, since the
     * wrapped map is the TreeMap.
     */
    public Map<String, String> getDataTypeMapping() {
        return Collections.unmodifiableMap(this.m_dataTypeMapping);
    }

    /**
     * Keyed by the integer codes, not by the names used in the definition.
     */
    public Map<Integer, Variant> getConnectionProperties() {
        return Collections.unmodifiableMap(this.m_connectionProperties);
    }

    public CLAuthentication getAuthenticationMetadata() {
        return this.m_authenticationMetadata;
    }

    public Boolean isLazyInit() {
        return this.m_IsLazyInitialization;
    }

    public JsonNode getPluginData() {
        return this.m_pluginData;
    }

    /**
     * Checks the volatile field without locking and only enters the synchronized initializer while
     * it is null; after the first successful build every call returns a view of the same map.
     */
    public Map<String, Set<OperationType>> getOperatorCompatibilityMap() {
        if (this.m_operatorCompatibilityMap == null) {
            initializeOperatorCompatibilityMap();
        }
        return Collections.<String, Set<OperationType>>unmodifiableMap(this.m_operatorCompatibilityMap);
    }

    /**
     * The repeated null check inside the lock stops a second thread from rebuilding the map after
     * the first has finished.
     */
    private synchronized void initializeOperatorCompatibilityMap() {
        if (this.m_operatorCompatibilityMap != null) {
            return;
        }
        ImmutableMap.Builder<String, Set<OperationType>> mapBuilder = ImmutableMap.builder();
        JsonNode pluginData = getPluginData();
        // Missing PluginData, a missing OperatorCompatibility member, or a member that is not a
        // JSON object all lead to an empty map, which is still cached.
        JsonNode operatorCompatibility = pluginData == null ? null : pluginData.get("OperatorCompatibility");
        if (operatorCompatibility != null && operatorCompatibility.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> fields = operatorCompatibility.fields();
            while (fields.hasNext()) {
                // Each field name maps to its own set of operation types. Example: {"col": [1, 2]}
                // maps "col" to the types that OperationType.fromCode returns for 1 and 2.
                EnumSet<OperationType> opSet = EnumSet.noneOf(OperationType.class);
                Map.Entry<String, JsonNode> field = fields.next();
                JsonNode operations = field.getValue();
                // Verify throws VerifyException when a value is not an array, an element is not an
                // int, or fromCode finds no type for a code; the field then stays null, so the
                // next call tries again.
                Verify.verify(operations.isArray());
                Iterator<JsonNode> operationIt = operations.elements();
                while (operationIt.hasNext()) {
                    JsonNode operationNode = operationIt.next();
                    Verify.verify(operationNode.isInt());
                    int operationCode = operationNode.intValue();
                    OperationType operation = OperationType.fromCode(operationCode);
                    Verify.verifyNotNull(operation);
                    opSet.add(operation);
                }
                mapBuilder.put(field.getKey(), Collections.<OperationType>unmodifiableSet(opSet));
            }
        }
        // Assigned only once the map is complete, so readers of the volatile field never see a
        // partly built map.
        this.m_operatorCompatibilityMap = mapBuilder.build();
    }
}
