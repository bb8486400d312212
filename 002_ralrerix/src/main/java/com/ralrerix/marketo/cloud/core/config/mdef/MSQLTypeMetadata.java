package com.ralrerix.marketo.cloud.core.config.mdef;

import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLSkeletonColumnMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLSqlType;
import com.ralrerix.marketo.cloud.core.utils.CLCommonUtils;
import com.ralrerix.marketo.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonCreator;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ralrerix.marketo.shaded.fasterxml.jackson.annotation.JsonProperty;

/** The sql type metadata on a column. */
@JsonIgnoreProperties(ignoreUnknown = true)
class MSQLTypeMetadata
{
	private Integer m_type = null;
	private Integer m_length = 0;
	private Boolean m_isUnsigned = false;
	private Integer m_precision = null;
	private Integer m_scale = null;
	private String m_sourceType = "";
	private CLSkeletonColumnMetadata m_skeletonColTypeMetadata = new CLSkeletonColumnMetadata();

	/**
	 * Create a MSQLTypeMetadata.
	 */
	MSQLTypeMetadata()
	{
	}

	/**
	 * Create a MSQLTypeMetadata representing the given type description.
	 */
	@JsonCreator
	MSQLTypeMetadata(@JsonProperty("SQLType") final String typeName, @JsonProperty("Length") final String length, @JsonProperty("IsUnsigned") final String isUnsigned, 
					@JsonProperty("Precision") final String precision, @JsonProperty("Scale") final String scale, @JsonProperty("SourceType") final String sourceType)
	{
		// Needs to be set before m_length
		setType(typeName);
		// setLength reads m_type to pick a default, so setType has to run first or character and
		// binary columns get no default length.
		setLength(length);
		setIsUnsigned(isUnsigned);
		setPrecision(precision);
		setScale(scale);
		setSourceType(sourceType);
	}
	
	/**
	 * Create a MSQLTypeMetadata representing the given type description, without a source type.
	 * @param isUnsigned
	 * @param typeName
	 * @param length
	 * @param precision
	 * @param scale
	 */
	MSQLTypeMetadata(String isUnsigned, String typeName, String length, String precision, String scale)
	{
		// Needs to be set before m_length
		setType(typeName);
		
		setLength(length);
		// The null checks pass the value through unchanged, so null still means "not given" and
		// the field keeps its default.
		setIsUnsigned(null == isUnsigned ? null : isUnsigned);
		setPrecision(null == precision ? null : precision);
		setScale(null == scale ? null : scale);
	}

	/**
	 * Set the isUnsigned.
	 */
	private void setIsUnsigned(final String isUnsigned)
	{
		// Null leaves both the skeleton metadata and the default false untouched.
		if (isUnsigned != null) {
			// Setting the value in m_skeletonColTypeMetadata which might contain UNKNOWN or VARIABLE_NAME
			m_skeletonColTypeMetadata.setIsUnsigned(isUnsigned);

			// A placeholder is only kept as text in the skeleton metadata; Boolean.valueOf would
			// turn it into false.
			if (!MetadataDefinition.doesContainsPlaceholder(isUnsigned)) {
				m_isUnsigned = Boolean.valueOf(isUnsigned);
			}
		}
	}

	/**
	 * Set the source type.
	 */
	private void setSourceType(final String sourceType)
	{
		if (sourceType != null) {
			// Setting the value in m_skeletonColTypeMetadata which might contain UNKNOWN
			m_skeletonColTypeMetadata.setSourceType(sourceType);

			if (!MetadataDefinition.doesContainsPlaceholder(sourceType)) {
				m_sourceType = sourceType;
			}
		}
	}

	/**
	 * Set the scale.
	 */
	private void setScale(final String scale)
	{
		if (null != scale) {
			// Setting the value in m_skeletonColTypeMetadata which might contain UNKNOWN
			m_skeletonColTypeMetadata.setScale(scale);

			// Placeholders stay text until parameters are substituted; only a literal is parsed,
			// and a non-numeric literal throws NumberFormatException.
			if (!MetadataDefinition.doesContainsPlaceholder(scale)) {
				m_scale = Integer.valueOf(scale);
			}
		}
	}

	/**
	 * Set the precision.
	 */
	private void setPrecision(final String precision)
	{
		if (null != precision) {
			// Setting the value in m_skeletonColTypeMetadata which might contain UNKNOWN
			m_skeletonColTypeMetadata.setPrecision(precision);

			if (!MetadataDefinition.doesContainsPlaceholder(precision)) {
				m_precision = Integer.valueOf(precision);
			}
		}
	}

	/**
	 * Set the type.
	 */
	private void setType(final String typeName)
	{
		if (typeName != null) {
			String newTypeName = typeName;
			// Alias names are first mapped through s_dataTypeMap, and the mapped name is what both
			// m_type and the skeleton metadata see.
			if (CLCommonUtils.s_dataTypeMap.containsKey(typeName)) {
				newTypeName = CLCommonUtils.s_dataTypeMap.get(typeName);
			}
			if (!MetadataDefinition.doesContainsPlaceholder(newTypeName)) {
				m_type = TypeUtilities.getTypeForSqlTypeString(newTypeName);
			}
			// The skeleton metadata gets the name even when it is a placeholder, while m_type
			// stays null in that case.
			m_skeletonColTypeMetadata.setType(newTypeName);
		}
	}

	/**
	 * Set the length.
	 */
	private void setLength(String length)
	{
		// A character or binary column with no length gets 1024, which is recorded in the skeleton
		// metadata as if it had been given.
		if (null == length && null != m_type && TypeUtilities.isCharacterOrBinaryType(m_type)) {
			// Default length for character and binary types
			length = String.valueOf(1024);
		}
		if (null != length) {
			//setting the value in m_skeletonColTypeMetadata which might contain UNKNOWN or VARIABLE_NAME
			m_skeletonColTypeMetadata.setLength(length);
			if (!MetadataDefinition.doesContainsPlaceholder(length)) {
				m_length = Integer.valueOf(length);
			}
		}
	}

	/**
	 * Initialize the type.
	 */
	CLSqlType intializeType()
	{
		// Fields never set keep their defaults: length 0, unsigned false, empty source type, and
		// null type, precision and scale.
		return new CLSqlType(m_isUnsigned, m_type, m_length, m_precision, m_scale, m_sourceType);
	}
	
	public CLSkeletonColumnMetadata getSkeletonColTypeMetadata() 
	{
		return m_skeletonColTypeMetadata;
	}
}
