package com.ralrerix.paypal.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.paypal.dsi.core.impl.DSIDriver;
import com.ralrerix.paypal.dsi.dataengine.filters.IFilter;
import com.ralrerix.paypal.dsi.dataengine.filters.StringPatternFilter;
import com.ralrerix.paypal.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.paypal.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.paypal.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.paypal.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.paypal.dsi.utilities.DSIMessageKey;
import com.ralrerix.paypal.dsi.utilities.NullSafeStringComparator;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.IMetadataHelper;
import com.ralrerix.paypal.sqlengine.dsiext.dataengine.Identifier;
import com.ralrerix.paypal.support.ILogger;
import com.ralrerix.paypal.support.LogUtilities;
import com.ralrerix.paypal.support.Pair;
import com.ralrerix.paypal.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Metadata source listing the distinct (catalog, schema) pairs of the tables the helper reports,
 * sorted by catalog and then schema. The list is built once in the constructor, so tables that
 * appear later are not seen. Rows are read through a cursor that starts before the first pair.
 */
public class DSIExtCatalogSchemasOnlyMetadataSource implements IMetadataSource
{
	/**
	 * Used for logging messages
	 */
	private ILogger m_logger;

	/**
	 * A metadata helper
	 */
	private IMetadataHelper m_metadataHelper;	

	/**
	 * The list of (catalog, schema) pairs.
	 */
	private List<Pair<String, String>> m_catalogSchemaPairList;

	/**
	 * The current row of metadata
	 */
	private int m_currRow = -1; // before the first row
	
	/**
	 * The catalog filter
	 */
	private IFilter m_catalogFilter;
	
	/**
	 * The schema filter
	 */
	private IFilter m_schemaFilter;

	/**
	 * Constructor for catalog-filtered/schema-filtered catalogs/schemas DatabaseMetaData calls.
	 * @param logger used for logging messages
	 * @param filtersMap a map of metadata columns to filter patterns.
	 * @param metadataHelper used to get tables and columns
	 */
	public DSIExtCatalogSchemasOnlyMetadataSource(ILogger logger,
													Map<MetadataSourceColumnTag, String> filtersMap,													
												    IMetadataHelper metadataHelper)
	{
		// Delegates with a backslash as the pattern escape character and ignoreCase false.
		this(logger, filtersMap, metadataHelper, "\\", false);
	}

	public DSIExtCatalogSchemasOnlyMetadataSource(ILogger logger,
			Map<MetadataSourceColumnTag, String> filtersMap,													
		    IMetadataHelper metadataHelper,
		    String escapeCharacter,
		    boolean ignoreCase)
	{
		LogUtilities.logFunctionEntrance(logger);
		m_logger = logger;
		m_metadataHelper = metadataHelper;
		// Create the filters
		m_catalogFilter = new StringPatternFilter(MetadataSourceColumnTag.CATALOG_NAME, 
				filtersMap.get(MetadataSourceColumnTag.CATALOG_NAME), escapeCharacter, true);
		m_schemaFilter = new StringPatternFilter(MetadataSourceColumnTag.SCHEMA_NAME, 
				filtersMap.get(MetadataSourceColumnTag.SCHEMA_NAME), escapeCharacter, true);
		// The filters must be set before this call, because findCatalogSchemas reads them.
		findCatalogSchemas();
	}

	/**
	 * Constructor for catalog-filtered/schema-filtered catalogs/schemas PreparedDatabaseMetaData calls.
	 * @param logger used for logging messages
	 * @param filters a list of filters
	 * @param metadataHelper used to get tables and columns
	 */
	public DSIExtCatalogSchemasOnlyMetadataSource(ILogger logger,
			                                       List<IFilter> filters,
			                                       IMetadataHelper metadataHelper)
	{
		LogUtilities.logFunctionEntrance(logger);

		m_logger = logger;
		m_metadataHelper = metadataHelper;
		// The list must hold at least two filters: index 0 is the catalog filter and index 1 is
		// the schema filter. The asserts below check the tags only when assertions are enabled.
		m_catalogFilter = filters.get(0);
		m_schemaFilter = filters.get(1);
		assert(MetadataSourceColumnTag.CATALOG_NAME == m_catalogFilter.getColumnTag());
		assert(MetadataSourceColumnTag.SCHEMA_NAME == m_schemaFilter.getColumnTag());
		
		findCatalogSchemas();
	}

	/**
	 * Closes the metadata source.
	 */
	public void close()
	{
		LogUtilities.logFunctionEntrance(m_logger);
		// Do nothing...
	}

	/**
	 * Closes the cursor of a metadata source, if one is open. Otherwise, this method has no effect.
	 * @throws ErrorException
	 */
	public void closeCursor() throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger);
		// Do nothing...
	}

	/**
	 * Get the metadata value of the specified column for the current metadata row.
	 * @param metadataColumnTag the metadata column of the value
	 * @param offset the offset into the data value stored in data
	 * @param length the length of the data to retrieve
	 * @param data the data wrapper for the metadata value
	 * @return true if there is more of the data value that needs to be retrieved.
	 * @throws ErrorException
	 */
	public boolean getMetadata(MetadataSourceColumnTag metadataColumnTag, long offset, long length, DataWrapper data) throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger, metadataColumnTag, offset, length);
		// This is valid only after moveToNextRow has returned true. At row -1 or past the end, the
		// list lookup throws IndexOutOfBoundsException.
		Pair<String, String> catalogSchema = m_catalogSchemaPairList.get(m_currRow);
		switch (metadataColumnTag)
		{
			case CATALOG_NAME:
			{
				// Return the catalog name from the catalog-schema pair
				return DSITypeUtilities.outputVarCharStringData(catalogSchema.key(), data, offset, length);
			}
			
			case SCHEMA_NAME:
			{
				return DSITypeUtilities.outputVarCharStringData(catalogSchema.value(), data, offset, length);
			}

			default:
			{
				throw DSIDriver.s_DSIMessages.createGeneralException(DSIMessageKey.INVALID_METADATA_COLUMN_TAG.name(), 
																		metadataColumnTag.name());
			}
		}
	}

	/**
	 * Can we move ahead to the next row?
	 * @return true if there are more rows to the source, false otherwise.
	 * @throws ErrorException
	 */
	public boolean hasMoreRows() throws ErrorException
	{
		LogUtilities.logFunctionEntrance(m_logger);
		// True while a pair exists after the current one. With 3 pairs this holds at rows -1, 0
		// and 1.
		return m_currRow < m_catalogSchemaPairList.size() - 1;
	}

	/**
	 * Move ahead to the next row in the metadata source.
	 * @return true if and only if there are more rows to the metadata source.
	 */
	public boolean moveToNextRow()
	{
		LogUtilities.logFunctionEntrance(m_logger);
		// Capping at size means repeated calls past the end leave the cursor at size and keep
		// returning false. With 3 pairs the row goes -1, 0, 1, 2, 3 and then stays at 3.
		if (m_currRow < m_catalogSchemaPairList.size())
		{
			m_currRow++;
		}

		return m_currRow < m_catalogSchemaPairList.size();
	}
	
	// Private Methods

	/**
	 * Finds the list of catalog/schema pairs.
	 */
	private void findCatalogSchemas()
	{
		LogUtilities.logFunctionEntrance(m_logger);
		
		// Create an ordered set of pairs
		Comparator<Pair<String, String>> comparator = new Comparator<Pair<String, String>>()
				{
					// Orders by catalog, then by schema, with nulls handled by
					// NullSafeStringComparator. A result of 0 makes the TreeSet treat two pairs as
					// the same, which is what removes duplicate pairs.
					public int compare(Pair<String, String> o1, Pair<String, String> o2)
					{
						NullSafeStringComparator stringComparator = new NullSafeStringComparator();
						int result = stringComparator.compare(o1.key(),
								o2.key());
						if (0 == result) {
							result = stringComparator.compare(o1.value(), o2.value());
						}
						
						return result;
					}
				};

		// Iterate through the database metadata. Keep track of the unique set of (catalog, schema)
		// pairs.
		Identifier identifier = new Identifier();
		Set<Pair<String, String>> catalogSchemas = new TreeSet<Pair<String, String>>(comparator);
		while (m_metadataHelper.getNextTable(identifier))
		{
			// Apply the catalog filter
			if (filter(m_catalogFilter, identifier.getCatalog()))
			{
				// This is reached only when the catalog passed, so a pair is kept only if both of
				// its parts pass.
				if (filter(m_schemaFilter, identifier.getSchema()))
				{
					// Add the (catalog, schema) pair to the set
					catalogSchemas.add(new Pair<String, String>(identifier.getCatalog(), identifier.getSchema()));
				}
			}
		}

		// A snapshot in comparator order that callers cannot change.
		m_catalogSchemaPairList = Collections.unmodifiableList(new ArrayList<Pair<String, String>>(catalogSchemas));
	}

	/**
	 * Filters the value filterValue using the IFilter
	 * @param filter the filter to use
	 * @param filterValue the value to be filtered
	 * @return true if filterValue passes the filter
	 */
	private boolean filter(IFilter filter, String filterValue)
	{
		// A null filter lets every value through, including a null value.
		if (null == filter)
		{
			// Return true, because there's no filter
			return true;
		}
		
		DataWrapper data = new DataWrapper();
		data.setChar(filterValue);
		return filter.filter(data);
	}

}
