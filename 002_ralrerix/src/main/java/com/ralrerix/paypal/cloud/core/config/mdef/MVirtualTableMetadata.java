/*
 * Holds one virtual table definition that Jackson reads from JSON. The constructor builds the
 * table's identifier from the JSON node that the injected metadata instance is currently parsing.
 * The annotated fields receive the result path, primary and foreign keys, columns, the
 * skip-null-rows flag and any nested virtual tables. Nested tables use this same class, so one
 * definition can form a tree. The factory in this package reads the package-private fields
 * directly when it builds runtime tables.
 */
package com.ralrerix.paypal.cloud.core.config.mdef;

import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.paypal.shaded.fasterxml.jackson.annotation.JacksonInject;
import com.ralrerix.paypal.shaded.fasterxml.jackson.annotation.JsonCreator;
import com.ralrerix.paypal.shaded.fasterxml.jackson.annotation.JsonProperty;
import com.ralrerix.paypal.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.paypal.shaded.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
class MVirtualTableMetadata {

	// ////////////////////////////////////////////////
	// private and protected members
	// ////////////////////////////////////////////////

	// ------------------------------------------------
	// basic information
	// ------------------------------------------------

	private final CLIdentifier m_id;

	// ------------------------------------------------
	// path info
	// ------------------------------------------------

	// result path
	@JsonProperty("SourceAttribute")
	MResultPathInfoMetadata m_sourceAttribute;

	// ------------------------------------------------
	// keys
	// ------------------------------------------------

	// primary key columns
	@JsonProperty("PKeyColumn")
	Map<String, List<MPKeyColumnMetadata>> m_pKeyColumns;

	// foreign key columns
	@JsonProperty("FKeyColumn")
	List<MFKeyColumnMetadata> m_fKeyColumns = Collections.emptyList();

	// ------------------------------------------------
	// flags
	// ------------------------------------------------

	// whether should skip null rows
	@JsonProperty("VTSkipNullRows")
	boolean m_isSkipNullRows = false;

	// ------------------------------------------------
	// columns
	// ------------------------------------------------

	@JsonProperty("Columns")
	@JsonDeserialize(contentAs = MColumnMetadata.class)
	List<ICLColumnMetadata> m_columns = Collections.emptyList();

	// ------------------------------------------------
	// relationships between tables
	// ------------------------------------------------

	@JsonProperty("VirtualTables")
	@JsonDeserialize(contentAs = MVirtualTableMetadata.class)
	List<MVirtualTableMetadata> m_subVirtualTables = Collections.emptyList();

	// ////////////////////////////////////////////////
	// public interfaces
	// ////////////////////////////////////////////////

	@JsonCreator
	MVirtualTableMetadata(@JsonProperty("TableName") String name, @JacksonInject MetadataInstance instance) {
		// A missing table name becomes an empty string, so the identifier is never given a null
		// name.
		String tableName = name == null ? "" : name;
		// The constructor relies on the injected instance pointing at the node being parsed; this
		// check runs only when assertions are enabled.
		assert (null != instance.getCurrentParent());
		JsonNode node = instance.getCurrentParent();

		String catalog = instance.getCatalogName();

		// A definition can wrap its fields in a TableDefinition object; if so, the schema is read
		// from inside that object, otherwise from the node itself.
		if (node.has("TableDefinition")) {
			node = node.path("TableDefinition");
		}

		// fall back to the catalog name when no schema is given
		String schema = node.path("TableSchemaName").asText();
		// Jackson's path on an absent field yields a missing node whose text is empty, so an
		// absent schema and an empty schema both fall back; with catalog "C" and no schema, the
		// identifier becomes (C, C, name).
		if (schema.isEmpty()) schema = catalog;

		// The schema and name here are stored raw; the factory later substitutes parameters into
		// them.
		m_id = new CLIdentifier(catalog, schema, tableName);
	}

	// return whether the null rows should be skipped or not.
	public boolean getShouldSkipNullRows() {
		return m_isSkipNullRows;
	}

	// return result path info
	public MResultPathInfoMetadata getSourceAttribute() {
		return this.m_sourceAttribute;
	}

	// return sub virtual tables
	public List<MVirtualTableMetadata> getSubVirtualTables() {
		return this.m_subVirtualTables;
	}

	/**
	 * Returns the unresolved identifier; the factory derives the identifier that is actually used
	 * from it.
	 */
	public CLIdentifier getId() {
		return this.m_id;
	}
}
