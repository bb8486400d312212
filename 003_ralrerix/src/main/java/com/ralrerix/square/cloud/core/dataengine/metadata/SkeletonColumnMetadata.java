/*
 * Builds one concrete column's metadata from a template column definition, filling "{{...}}"
 * placeholders in its strings from a parameter map. The constructor does all the work: it copies
 * the parent id, resolves the path and mapping strings, and works out the SQL type. Where the
 * skeleton metadata gives a non-empty value, that value is used; otherwise the definition's value
 * is kept. The getters then return these stored results, except getTimestampFormat, which reads
 * the definition on each call.
 */
package com.ralrerix.square.cloud.core.dataengine.metadata;

import com.google.common.base.Strings;
import com.ralrerix.square.cloud.core.utils.CLCommonUtils;
import com.ralrerix.square.dsi.dataengine.utilities.TypeUtilities;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SkeletonColumnMetadata implements ICLColumnMetadata {

	/**
	 * Keyed by the full placeholder text with its braces, e.g. key "{{a}}", because lookups use
	 * the whole regex match.
	 */
	private final Map<String, String> m_parameters;
	private final ICLColumnMetadata m_columnDefinition;
	/**
	 * Type-name to SQL-type-string mapping that getType tries before CLCommonUtils.s_dataTypeMap.
	 */
	private final Map<String, String> m_dataTypeMapping;
	// ICLColumnMetadata members
	private final CLIdentifier m_parentId;
	private final String m_name;
	private final CLResultPathInfo m_path;
	private final CLSqlType m_type;
	private final Boolean m_isUpdatable;
	private final Boolean m_isPassdownable;
	private final Boolean m_isNullable;
	private final String m_queryMapping;
	private final String m_columnPushdownMapping;
	private final String m_svcReqParamReferencedField;
	private final String m_svcRespAttrCellFromAttr;
	private final String m_transformRule;
	private final CLVariableAccess m_variableAccess;

	public SkeletonColumnMetadata(String name, ICLColumnMetadata columnDefinition,
			Map<String, String> dataTypeMapping, Map<String, String> parameters) {
		m_variableAccess = new CLVariableAccess();

		m_columnDefinition = columnDefinition;
		m_dataTypeMapping = dataTypeMapping;

		// The parent id comes from the definition, but the name comes from the caller.
		m_parentId = m_columnDefinition.getParentId();
		m_name = name;
		// This must be assigned before the first getRequiredParameterValue call below, which reads
		// it.
		m_parameters = parameters;

		final CLResultPathInfo pathInfo = m_columnDefinition.getPath();
		// Each path part is resolved on its own; any missing parameter throws a RuntimeException
		// and the object is never built.
		m_path = new CLResultPathInfo(getRequiredParameterValue(pathInfo.getPathListResult()),
				getRequiredParameterValue(pathInfo.getPathItemResult()),
				getRequiredParameterValue(pathInfo.getRootDataPath()));

		final CLSkeletonColumnMetadata skeletonColumnMetadata = m_columnDefinition.getSkeletonColumnMetadata();
		final CLSqlType typeInfo = m_columnDefinition.getTypeInfo();
		// The type is resolved first because unsignedness, precision and scale each depend on it.
		final int type = getType(skeletonColumnMetadata.getType(), typeInfo.getType());
		m_type = new CLSqlType(getIsUnsigned(type, skeletonColumnMetadata.getIsUnsigned(), typeInfo.isUnsigned()), type,
				getTypeLength(skeletonColumnMetadata.getLength(), typeInfo.getLength()),
				getPrecisionOrScale(type, skeletonColumnMetadata.getPrecision()),
				getPrecisionOrScale(type, skeletonColumnMetadata.getScale()),
				getSourceType(skeletonColumnMetadata.getSourceType(), typeInfo.getSourceType()));

		// These strings always come from the definition; only their placeholders are filled in.
		m_transformRule = getRequiredParameterValue(m_columnDefinition.getTransformRule());
		m_queryMapping = getRequiredParameterValue(m_columnDefinition.getQueryMapping());
		m_columnPushdownMapping = getRequiredParameterValue(m_columnDefinition.getColumnPushdownMapping());
		m_svcReqParamReferencedField = getRequiredParameterValue(m_columnDefinition.getSvcReqParamReferencedField());
		m_svcRespAttrCellFromAttr = getRequiredParameterValue(m_columnDefinition.getSvcRespAttrCellFromAttr());

		// An empty skeleton string falls back to the definition's flag; otherwise
		// Boolean.parseBoolean makes any text but "true", in any case, false.
		m_isUpdatable = skeletonColumnMetadata.getUpdatable().isEmpty() ? m_columnDefinition.isUpdatable()
				: Boolean.parseBoolean(getRequiredParameterValue(skeletonColumnMetadata.getUpdatable()));
		m_isPassdownable = skeletonColumnMetadata.getPassdownable().isEmpty() ? m_columnDefinition.isPassdownable()
				: Boolean.parseBoolean(getRequiredParameterValue(skeletonColumnMetadata.getPassdownable()));
		m_isNullable = skeletonColumnMetadata.getNullable().isEmpty() ? m_columnDefinition.isNullable()
				: Boolean.parseBoolean(getRequiredParameterValue(skeletonColumnMetadata.getNullable()));
	}

	@Override
	public CLIdentifier getParentId() {
		return m_parentId;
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
		// Always -1, so no parent column index is given for this column.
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
		// Passed through as is, with no placeholder resolution.
		return m_columnDefinition.getTimestampFormat();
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
	public Boolean isReferencedColumn() {
		return false;
	}

	@Override
	public CLVariableAccess getListVariableAccess() {
		return m_variableAccess;
	}

	@Override
	public CLSkeletonColumnMetadata getSkeletonColumnMetadata() {
		// Returns null, since the skeleton values are already merged into this object's fields.
		return null;
	}

	/**
	 * A string with no "{{...}}" is returned unchanged. Otherwise each placeholder must have a
	 * non-null entry, or a RuntimeException names the missing placeholder.
	 */
	private String getRequiredParameterValue(String str) {
		if (str.matches(".*?\\{{2}.+?\\}{2}.*")) {
			// Each placeholder is replaced literally with its own parameter's value, e.g.
			// "{{a}}-{{b}}" with a=1 and b=2 gives "1-2".
			Matcher matcher = Pattern.compile("\\{{2}.+?\\}{2}").matcher(str);
			StringBuffer result = new StringBuffer();
			while (matcher.find()) {
				String parameterName = matcher.group();
				if (!m_parameters.containsKey(parameterName) || null == m_parameters.get(parameterName)) {
					throw new RuntimeException("Missing the parameter " + parameterName + " for the skeleton column");
				}
				// quoteReplacement makes "$" or "\" in a parameter value come out literally, not
				// as group references.
				matcher.appendReplacement(result, Matcher.quoteReplacement(m_parameters.get(parameterName)));
			}
			// appendTail keeps any text after the last placeholder.
			matcher.appendTail(result);
			str = result.toString();
		}

		return str;
	}

	/**
	 * Only the first placeholder's name is looked up. If it has a value, every placeholder in str
	 * is replaced with that value; if not, the result is null instead of an exception.
	 */
	private String getOptionalParameterValue(String str) {
		if (str.matches(".*?\\{{2}.+?\\}{2}.*")) {
			String parameterName = str.substring(str.indexOf("{{"), str.indexOf("}}") + 2);
			if (m_parameters.containsKey(parameterName) && null != m_parameters.get(parameterName)) {
				str = str.replaceAll("\\{{2}.+?\\}{2}", m_parameters.get(parameterName));
			} else {
				str = null;
			}
		}

		return str;
	}

	/**
	 * A non-empty value is resolved, then looked up as a SQL type string. If that fails, it goes
	 * through the two mappings in turn. An empty value uses defaultType, or SQL_WVARCHAR when that
	 * is null too.
	 */
	private int getType(String value, Integer defaultType) {
		Integer type;

		if (!value.isEmpty()) {
			value = getRequiredParameterValue(value);

			// Check if the value is a known SQL type string
			if (null == TypeUtilities.getTypeForSqlTypeString(value)) {
				// Otherwise map it through the given data type mapping
				if (m_dataTypeMapping.containsKey(value)) {
					value = m_dataTypeMapping.get(value);
				} else if (CLCommonUtils.s_dataTypeMap.containsKey(value)) {
					value = CLCommonUtils.s_dataTypeMap.get(value);
				} else {
					// An unrecognised type name falls back to SQL_WVARCHAR instead of failing.
					value = "SQL_WVARCHAR";
				}
			}
			type = TypeUtilities.getTypeForSqlTypeString(value);
		} else {
			type = null == defaultType ? TypeUtilities.getTypeForSqlTypeString("SQL_WVARCHAR") : defaultType;
		}

		return type;
	}

	/**
	 * Non-integer types are always reported as signed. For integer types, an empty value takes
	 * defaultValue.
	 */
	private boolean getIsUnsigned(int type, String value, Boolean defaultValue) {
		Boolean isUnsigned = Boolean.FALSE;

		if (TypeUtilities.isIntegerType(type)) {
			isUnsigned = value.isEmpty() ? defaultValue.booleanValue()
					: Boolean.parseBoolean(getRequiredParameterValue(value));
		}

		return isUnsigned;
	}

	/**
	 * An empty value keeps the definition's length. "100" parses to 100, and "{{len}}" with
	 * "{{len}}"="255" gives 255.
	 */
	private int getTypeLength(String value, Integer defaultValue) {
		if (value.isEmpty()) {
			return defaultValue;
		}

		String optionalValue = getOptionalParameterValue(value);
		if (Strings.isNullOrEmpty(optionalValue)) {
			// An unresolved or empty placeholder yields a length of 1024.
			return 1024;
		}

		return Integer.parseInt(value.replaceAll("\\{{2}.+?\\}{2}", optionalValue));
	}

	/**
	 * Precision and scale are kept only for exact numeric types; for others, or for an empty
	 * value, the result is null.
	 */
	private Integer getPrecisionOrScale(int type, String value) {
		if (TypeUtilities.isExactNumericType(type)) {
			return value.isEmpty() ? null : Integer.parseInt(getRequiredParameterValue(value));
		}

		return null;
	}

	/**
	 * An empty value keeps the definition's source type; otherwise placeholders are resolved.
	 */
	private String getSourceType(String value, String defaultValue) {
		return value.isEmpty() ? defaultValue : getRequiredParameterValue(value);
	}
}
