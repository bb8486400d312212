package com.ralrerix.concur.cloud.core.dataengine.metadata;

import com.google.common.base.Strings;
import com.ralrerix.concur.cloud.core.utils.CLCommonUtils;
import com.ralrerix.concur.dsi.dataengine.utilities.TypeUtilities;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// placeholder in SkeletonColumnMetadata will be {{}} to identify a connection parameter
// e.g. {{connectionParameter}}
public class SkeletonColumnMetadata implements ICLColumnMetadata {
    // <placeholder, connection parameter value>
    // keep it here to avoid pass around all this information for different type calculation
    private final Map<String, String> m_parameters;

    private final ICLColumnMetadata m_columnDefinition ;
    private final Map<String, String> m_dataTypeMapping;

    private final CLIdentifier m_parentId;
    private final String m_name;
    private final CLResultPathInfo m_path;
    private final CLSqlType m_type;
    private final Boolean m_isUpdatable;
    private final Boolean m_isPassdownable;
    private final Boolean m_isNullable;

    // information from API definition
    private final String m_queryMapping;
    private final String m_columnPushdownMapping;
    private final String m_svcReqParamReferencedField;
    private final String m_svcRespAttrCellFromAttr;

    private final String m_transformRule;

    private final CLVariableAccess m_variableAccess = new CLVariableAccess();

    /**
     * The order matters: m_parameters and m_dataTypeMapping must be assigned before any
     * getRequiredParameterValue or getType call below, since those helpers read the fields. Every
     * string read from the skeleton or definition must be non-null, because the helpers call
     * matches/isEmpty on it.
     */
    public SkeletonColumnMetadata(String in_name, final ICLColumnMetadata in_colDefinition, final Map<String, String> in_dataTypeMapping, final Map<String, String> in_parameters) {
        m_columnDefinition = in_colDefinition;
        m_dataTypeMapping = in_dataTypeMapping;

        m_parentId = m_columnDefinition.getParentId();
        m_name = in_name;
        m_parameters = in_parameters;

        final CLResultPathInfo pathInfo = m_columnDefinition.getPath();
        // path might contain connection parameter as well
        m_path = new CLResultPathInfo(
                    getRequiredParameterValue(pathInfo.getPathListResult()),
                    getRequiredParameterValue(pathInfo.getPathItemResult()),
                    getRequiredParameterValue(pathInfo.getRootDataPath()));

        final CLSkeletonColumnMetadata skeletonCol =  m_columnDefinition.getSkeletonColumnMetadata();
        final CLSqlType defaultTypeInfo = m_columnDefinition.getTypeInfo();
        final int type = getType(skeletonCol.getType(), defaultTypeInfo.getType());
        // Length falls back to the definition's default; precision and scale never do and come
        // only from the skeleton.
        m_type = new CLSqlType(
                getIsUnsigned(type, skeletonCol.getIsUnsigned(), defaultTypeInfo.isUnsigned()),
                type,
                getTypeLength(skeletonCol.getLength(), defaultTypeInfo.getLength()),
                getPrecisionOrScale(type, skeletonCol.getPrecision()),
                getPrecisionOrScale(type, skeletonCol.getScale()),
                getSourceType(skeletonCol.getSourceType(), defaultTypeInfo.getSourceType()));

        m_transformRule = getRequiredParameterValue(m_columnDefinition.getTransformRule());

        // all information below is from API definition
        m_queryMapping = getRequiredParameterValue(m_columnDefinition.getQueryMapping());
        m_columnPushdownMapping = getRequiredParameterValue(m_columnDefinition.getColumnPushdownMapping());
        m_svcReqParamReferencedField = getRequiredParameterValue(m_columnDefinition.getSvcReqParamReferencedField());
        m_svcRespAttrCellFromAttr = getRequiredParameterValue(m_columnDefinition.getSvcRespAttrCellFromAttr());

        // An empty skeleton flag means inherit from the column definition; otherwise the resolved
        // text is parsed, and anything other than "true" (case-insensitive) gives false.
        m_isUpdatable = skeletonCol.getUpdatable().isEmpty() ?
                        m_columnDefinition.isUpdatable() :
                        Boolean.parseBoolean(getRequiredParameterValue(skeletonCol.getUpdatable()));
        m_isPassdownable = skeletonCol.getPassdownable().isEmpty() ?
                            m_columnDefinition.isPassdownable() :
                            Boolean.parseBoolean(getRequiredParameterValue(skeletonCol.getPassdownable()));
        m_isNullable = skeletonCol.getNullable().isEmpty() ?
                        m_columnDefinition.isNullable() :
                        Boolean.parseBoolean(getRequiredParameterValue(skeletonCol.getNullable()));
    }

    @Override
    public String getName() {
        return m_name;
    }

    @Override
    public CLResultPathInfo getPath() {
        return m_path;
    }

    @Override
    public String getTransformRule() {
        return m_transformRule;
    }

    @Override
    public Integer getParentColumIndex() {
        // Skeleton columns have no parent column, so -1 is returned as the index.
        return -1;
    }

    @Override
    public String getQueryMapping() {
        return m_queryMapping;
    }

    @Override
    public String getColumnPushdownMapping() {
        return m_columnPushdownMapping;
    }

    @Override
    public String getSvcReqParamReferencedField() {
        return m_svcReqParamReferencedField;
    }

    @Override
    public String getSvcRespAttrCellFromAttr() {
        return m_svcRespAttrCellFromAttr;
    }

    @Override
    public String getTimestampFormat() {
        return m_columnDefinition.getTimestampFormat();
    }

    @Override
    public CLIdentifier getParentId() {
        return m_parentId;
    }

    @Override
    public CLSqlType getTypeInfo() {
        return m_type;
    }

    @Override
    public boolean isUpdatable() {
        return m_isUpdatable;
    }

    @Override
    public boolean isPassdownable() {
        return m_isPassdownable;
    }

    @Override
    public boolean isNullable() {
        return m_isNullable;
    }

    @Override
    public boolean isSyntheticIndexColumn() {
        return false;
    }

    @Override
    public CLVariableAccess getListVariableAccess() {
        return m_variableAccess;
    }

    @Override
    /**
     * SkeletonColumnMetadata is always primary column
     */
    public Boolean isReferencedColumn() {
        return false;
    }

    @Override
    public CLSkeletonColumnMetadata getSkeletonColumnMetadata() {
        // Returns null because this object is itself the resolved skeleton column; callers must
        // not expect to resolve it again.
        return null;
    }

    /**
     * look for the placeholder value based the in_placeholder, if not found, exception will be thrown
     * @param in_placeholder text that may contain a placeholder such as {{connectionParameter}}
     * @return the value based the in_placeholder
     */
    private String getRequiredParameterValue(final String in_placeholder) {

        // in_placeholder have the format for a placeholder
        if (in_placeholder.matches(".*?\\{{2}.+?\\}{2}.*")) {
            // need to replace each matched placeholder in in_placeholder with its value
            final Matcher matcher = Pattern.compile("\\{{2}.+?\\}{2}").matcher(in_placeholder);
            final StringBuffer result = new StringBuffer();
            while (matcher.find()) {
                final String paramName = matcher.group();
                // Each {{...}} in the text names its own parameter; a key that is present but
                // mapped to null counts as missing, so the column fails to build rather than carrying
                // an unresolved placeholder.
                if (m_parameters.containsKey(paramName) == false || null == m_parameters.get(paramName)) {
                    throw new RuntimeException("Missing the parameter " + paramName + " for the skeleton column");
                }
                // The value is inserted literally, so a '$' or '\' in it is kept as is.
                matcher.appendReplacement(result, Matcher.quoteReplacement(m_parameters.get(paramName)));
            }
            matcher.appendTail(result);
            return result.toString();
        }

        return in_placeholder;
    }

    /**
     * look for the placeholder value based the in_placeholder, if not found, null returned
     * @param in_placeholder text that may contain a placeholder such as {{connectionParameter}}
     * @return the value based the in_placeholder
     */
    private String getOptionalParameterValue(final String in_placeholder) {

        // in_placeholder have the format for a placeholder
        if (in_placeholder.matches(".*?\\{{2}.+?\\}{2}.*")) {
            // need to replace the matched string in_placeholder with value
            final String paramName = in_placeholder.substring(
                    in_placeholder.indexOf("{{"),
                    in_placeholder.indexOf("}}")+2);
            // Same lookup as getRequiredParameterValue, but a missing or null parameter yields
            // null instead of an exception, letting the caller fall back to a default.
            if (m_parameters.containsKey(paramName) && null != m_parameters.get(paramName)) {
                return in_placeholder.replaceAll("\\{{2}.+?\\}{2}", Matcher.quoteReplacement(m_parameters.get(paramName)));
            }
            return null;
        }

        return in_placeholder;
    }

    /**
     *
     * @param in_placeholder the value is from API definition from 'type' of the skeleton column, from DB type or JSON type { Object, Array, String(including date or datetime) , integer, number, true/false }
     * e.g. {{jdbc_type}} or sql type or JSON type such as string,datetime,integer,number...
     *
     * @param in_default can be input data type or default type because of the column definition is optional
     * @return SQL type. The final SQL type is impacted by both in_placeholder and in_default
     */
    private int getType(final String in_placeholder, final Integer in_default) {
        Integer type;
        if (in_placeholder.isEmpty() == false) {
            // type is from a placeholder, input JSON type is ignored
            String typeName = getRequiredParameterValue(in_placeholder);
            // A name that is already a SQL type string is used as is; otherwise it goes through
            // the per-definition mapping first, then the shared map, and finally falls back to
            // SQL_WVARCHAR, so an unknown type never fails.
            if (null == TypeUtilities.getTypeForSqlTypeString(typeName)) {
                if (m_dataTypeMapping.containsKey(typeName)) {
                    typeName = m_dataTypeMapping.get(typeName);
                } else if (CLCommonUtils.s_dataTypeMap.containsKey(typeName)) {
                    typeName = CLCommonUtils.s_dataTypeMap.get(typeName);
                } else {
                    typeName = "SQL_WVARCHAR";
                }
            }

            type = TypeUtilities.getTypeForSqlTypeString(typeName);
        } else {
            // Applies only when the skeleton gives no type; a null default from the column
            // definition also ends up as SQL_WVARCHAR.
            type = in_default == null ? TypeUtilities.getTypeForSqlTypeString("SQL_WVARCHAR") : in_default; // default type if column definition is missing
        }
        return type;
    }

    private boolean getIsUnsigned(final int in_type, final String in_placeholder, final Boolean in_default) {
        Boolean isUnsigned = Boolean.FALSE;
        // Signedness matters only for integer types; every other type is always reported as signed
        // (FALSE), whatever the placeholder says.
        if (TypeUtilities.isIntegerType(in_type)) {
            isUnsigned = in_placeholder.isEmpty() ? in_default :
                    Boolean.parseBoolean(getRequiredParameterValue(in_placeholder));
        }
        return isUnsigned;
    }

    private int getTypeLength(final String in_placeholder, final Integer in_default) {
        if (in_placeholder.isEmpty()) {
            // Unboxes in_default, so an empty placeholder with a null default length throws
            // NullPointerException.
            return in_default;
        }

        // get from one of connection parameters
        final String value = getOptionalParameterValue(in_placeholder);
        // return default length
        if (Strings.isNullOrEmpty(value)) {
            // Used when the length placeholder names a parameter that is missing, null or empty;
            // unlike the other attributes, a missing length does not throw.
            return 1024; // TODO: 1024 is default value for parameter not given
        }

        // The substituted text must parse as an integer, e.g. "{{len}}" with len=255 gives 255;
        // anything around the placeholder must keep it numeric or parseInt throws.
        return Integer.parseInt(in_placeholder.replaceAll("\\{{2}.+?\\}{2}", value));
    }

    private Integer getPrecisionOrScale(final int in_type, final String in_placeholder) {
        // Precision and scale are kept only for exact numeric types; they stay null for all
        // others, and also for exact numerics when the skeleton leaves them empty.
        if (TypeUtilities.isExactNumericType(in_type)) {
            return in_placeholder.isEmpty() ? null :
                    Integer.parseInt(getRequiredParameterValue(in_placeholder));
        }

        return null;
    }

    private String getSourceType(final String in_placeholder, final String in_default) {
        return in_placeholder.isEmpty() ? in_default : getRequiredParameterValue((in_placeholder));
    }
}
