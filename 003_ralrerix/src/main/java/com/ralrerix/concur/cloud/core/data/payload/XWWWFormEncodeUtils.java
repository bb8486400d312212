/*
 * Collects column values as text under their keys and renders them as an
 * application/x-www-form-urlencoded body. Each write converts a value by its JDBC type code into a
 * string and stores it, serialize URL-encodes every pair and joins them with '&', and reset
 * empties the map for the next row.
 */
package com.ralrerix.concur.cloud.core.data.payload;

import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.dsi.exceptions.IncorrectTypeException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Types;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

public class XWWWFormEncodeUtils implements IPayLoadHandler {
	
	/**
	 * Writing the same key twice keeps only the last value; HashMap iteration means the order of
	 * fields in the body is not fixed.
	 */
	private Map<String,String> m_values; 
	

	public XWWWFormEncodeUtils() {
		m_values = new HashMap<String, String>();
	}
	
	/**
	 * Only the key and the value are used; the path, attributes and column metadata are ignored.
	 */
	@Override
	public void write(String in_key, DataWrapper in_value, String path,
			Map<String, String> in_attributes, ICLColumnMetadata columnMetadata) {
		try {
		// A null value writes nothing, as for Types.NULL below.
		if (in_value.getObject() == null) {
			return;
		}
		// Each case reads the value with the accessor that matches its type code, so a wrapper
		// whose type and accessor disagree raises IncorrectTypeException.
		switch(in_value.getType()) {
		case -8: // wide char
			case Types.CHAR : {
				m_values.put(in_key, in_value.getChar());
				break;
		}
		case Types.NVARCHAR:
		case Types.VARCHAR:
			m_values.put(in_key, in_value.getVarChar());
			break;
		case -10: // wide long varchar
		case Types.LONGVARCHAR: {
			m_values.put(in_key, in_value.getLongVarChar());
			break;
		}
		case Types.BOOLEAN:
		case Types.BIT: {
			m_values.put(in_key, in_value.getBoolean() ? "true" : "false");
			break;
		}
		case Types.TINYINT: {
			m_values.put(in_key, in_value.getSmallInt().toString());
			break;
		}
		case Types.SMALLINT: {
			m_values.put(in_key, in_value.getSmallInt().toString());
			break;
		}
		case Types.INTEGER: {
			m_values.put(in_key, in_value.getInteger().toString());
			break;
		}
		case Types.BIGINT: {
			m_values.put(in_key, in_value.getBigInt().toString());
			break;
		}
		case Types.DOUBLE: {
			// Double.toString may use exponent form, e.g. 1e10 becomes "1.0E10".
			m_values.put(in_key, Double.toString(in_value.getDouble().doubleValue()));
			break;
		}
		case Types.FLOAT: {
			m_values.put(in_key, Double.toString(in_value.getFloat().doubleValue()));
			break;
		}
		case Types.REAL: {
			m_values.put(in_key, Float.toString(in_value.getReal().floatValue()));
			break;
		}
		case Types.DECIMAL: {
			// toPlainString avoids exponent form, e.g. a BigDecimal of 1E+3 is written as "1000".
			m_values.put(in_key, in_value.getDecimal().toPlainString());
			break;
		}
		case Types.NUMERIC: {
			m_values.put(in_key, in_value.getNumeric().toPlainString());
			break;
		}
		case Types.DATE: {
			m_values.put(in_key, in_value.getDate().toString());
			break;
		}
		case Types.TIMESTAMP_WITH_TIMEZONE: {
			m_values.put(in_key, in_value.getTimestampTz().toString());
			break;
		}
		case Types.TIMESTAMP: {
			m_values.put(in_key, in_value.getTimestamp().toString());
			break;
		}
		case Types.TIME_WITH_TIMEZONE: {
			m_values.put(in_key, in_value.getTimeTz().toString());
			break;
		}
		case Types.TIME: {
			m_values.put(in_key, in_value.getTime().toString());
			break;
		}
		// Binary values are written as base64 text, as the JSON payload writes them.
		case Types.BINARY: {
			m_values.put(in_key, Base64.getEncoder().encodeToString(in_value.getBinary()));
			break;
		}
		case Types.VARBINARY: {
			m_values.put(in_key, Base64.getEncoder().encodeToString(in_value.getVarBinary()));
			break;
		}
		case Types.LONGVARBINARY: {
			m_values.put(in_key, Base64.getEncoder().encodeToString(in_value.getLongVarBinary()));
			break;
		}
		case Types.OTHER: {
			m_values.put(in_key, in_value.getObject().toString());
			break;
		}
		case Types.NULL:
			break;
		default:
			// Any type code not listed above stops the write with an unchecked exception that
			// names the type and the key.
			throw new RuntimeException("Not Supported data type - " + in_value.getType() + " for " + in_key);
		}
		}
		catch (IncorrectTypeException e) {
				// The checked exception is turned into an unchecked one because the interface
				// method declares no exceptions.
				throw new RuntimeException("Incorect data type for Column");
		}
	}

	@Override
	public String serialize(boolean in_cleanPayLoad) {
		// An empty map gives an empty string; in_cleanPayLoad has no effect here.
		StringJoiner stringJoiner =new StringJoiner("&");
		String eachEntry;
		for(Map.Entry<String, String>  entry : m_values.entrySet()) {
			// Key and value are encoded separately, so a '=' or '&' in the data cannot split a
			// pair, e.g. key "a b" with value "x&y" becomes "a+b=x%26y".
			eachEntry = encodeFormComponent(entry.getKey()) + "=" + encodeFormComponent(String.valueOf(entry.getValue()));
			stringJoiner.add(eachEntry);
		}
		return stringJoiner.toString();
	}

	private static String encodeFormComponent(String in_text) {
		try {
			// URLEncoder follows form encoding rules, writing spaces as '+' rather than "%20".
			return URLEncoder.encode(in_text, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void reset() {
		// Needed between rows, because values from earlier writes would otherwise appear in the
		// next body.
		m_values.clear();
		
	}

}
