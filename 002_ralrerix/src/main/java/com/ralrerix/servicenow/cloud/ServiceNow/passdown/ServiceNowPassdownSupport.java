/*
 * Decides which filter operations can be passed down for a table's columns, and what operator text
 * each one maps to, using operator maps read from the connection's plugin data JSON. The
 * constructor copies the objects at /OperatorMaps/Literal and /OperatorMaps/Column into per-type
 * maps keyed by operation. A query maps the column's JDBC type code to one of four broad types,
 * then looks the operation up in the literal map for that type.
 */
package com.ralrerix.servicenow.cloud.ServiceNow.passdown;

import com.ralrerix.servicenow.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.servicenow.cloud.core.config.mdef.OperationType;
import com.ralrerix.servicenow.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.servicenow.cloud.core.passdown.ICLFilterPassdownSupport;
import com.ralrerix.servicenow.shaded.fasterxml.jackson.core.JsonPointer;
import com.ralrerix.servicenow.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.servicenow.shaded.google.common.base.Verify;
import com.ralrerix.servicenow.shaded.google.common.collect.ImmutableMap;

import java.sql.Types;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ServiceNowPassdownSupport implements ICLFilterPassdownSupport {
	private static final JsonPointer LITERAL_SUPPORT = JsonPointer.compile("/OperatorMaps/Literal");
	private static final JsonPointer COLUMN_SUPPORT = JsonPointer.compile("/OperatorMaps/Column");

	/**
	 * Broad value categories that group JDBC type codes; each constant carries the key string used
	 * for it in the plugin JSON.
	 */
	private enum Type {
		STRING("String"), DATE("Date"), NUMBER("Number"), BOOL("Bool");

		private final static Map<String, Type> s_map;

		static {
			// The reverse lookup is built once when the enum loads; ImmutableMap.Builder throws on
			// duplicate keys, so each constant's string must be distinct.
			final ImmutableMap.Builder<String, Type> builder = ImmutableMap.builder();
			for (final Type value : Type.values()) {
				builder.put(value.getString(), value);
			}
			s_map = builder.build();
		}

		Type(final String string) {
			m_string = string;
		}

		private String getString() {
			return m_string;
		}

		/**
		 * A key that matches no constant returns null, for example "Text".
		 */
		private static Type fromString(final String string) {
			return s_map.get(string);
		}

		private final String m_string;
	};

	public ServiceNowPassdownSupport(final MTableMetadata tableMetadata) {
		// Verify fails at construction if the table metadata has no column list, so later lookups
		// can index it directly.
		m_columns = Verify.verifyNotNull(tableMetadata.getColumns());

		final JsonNode pluginData = tableMetadata.getConnContext().getMetadata().getPluginData();

		populateOperatorMap(pluginData.at(LITERAL_SUPPORT), m_literalSupport);
		populateOperatorMap(pluginData.at(COLUMN_SUPPORT), m_columnSupport);
	}

	@Override
	public boolean isSupported(final int columnNumber, final OperationType op) {
		// getColumnType calls List.get on the columns, so columnNumber must be a valid zero-based
		// index into the table's columns.
		final Type type = getColumnType(columnNumber);
		// A type with no entry in the plugin data falls back to an empty map, so the result is
		// false.
		final Map<OperationType, String> map = m_literalSupport.getOrDefault(type, Collections.emptyMap());
		return map.containsKey(op);
	}

	/**
	 * Returns null both when the column's type has no map and when that map lacks the operation.
	 */
	public String getOperatorString(final int columnNumber, final OperationType op) {
		final Type type = getColumnType(columnNumber);
		if (!m_literalSupport.containsKey(type)) {
			return null;
		}

		return m_literalSupport.get(type).get(op);
	}

	/**
	 * Expects an object of objects: outer keys are type names, inner keys are operation strings
	 * parsed by OperationType.fromMPAString, and inner values become the operator text.
	 */
	private void populateOperatorMap(final JsonNode node, final Map<Type, Map<OperationType, String>> operatorMap) {
		assert (!node.isMissingNode() && !node.isNull());
		final Iterator<Entry<String, JsonNode>> it = node.fields();

		while (it.hasNext()) {
			final Entry<String, JsonNode> entry = it.next();
			final Iterator<Entry<String, JsonNode>> vit = entry.getValue().fields();
			while (vit.hasNext()) {
				final Entry<String, JsonNode> ventry = vit.next();
				// If the outer key names no Type, this is null, and putting a null key into the
				// EnumMap throws NullPointerException.
				final ServiceNowPassdownSupport.Type type = Type.fromString(entry.getKey());
				final OperationType operation = OperationType.fromMPAString(ventry.getKey());
				// The first operation for a type creates its EnumMap; a repeated operation for the
				// same type overwrites the earlier text.
				if (operatorMap.containsKey(type)) {
					operatorMap.get(type).put(operation, ventry.getValue().asText());
				} else {
					final Map<OperationType, String> map = new EnumMap<>(OperationType.class);
					map.put(operation, ventry.getValue().asText());
					operatorMap.put(type, map);
				}
			}
		}
	}

	/**
	 * Bit and boolean codes map to BOOL, numeric codes to NUMBER, and date, time and timestamp
	 * codes to DATE; any other code, such as VARCHAR, counts as STRING.
	 */
	private Type getColumnType(final int columnNumber) {
		final ICLColumnMetadata info = m_columns.get(columnNumber);
		switch (info.getTypeInfo().getType()) {
			case Types.BIT:
			case Types.BOOLEAN:
				return Type.BOOL;
			case Types.DECIMAL:
			case Types.DOUBLE:
			case Types.FLOAT:
			case Types.NUMERIC:
			case Types.REAL:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
			case Types.BIGINT:
				return Type.NUMBER;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				return Type.DATE;
			default:
				return Type.STRING;
		}
	}

	private final List<ICLColumnMetadata> m_columns;
	private final Map<Type, Map<OperationType, String>> m_literalSupport = new EnumMap<>(Type.class);
	private final Map<Type, Map<OperationType, String>> m_columnSupport = new EnumMap<>(Type.class);
}
