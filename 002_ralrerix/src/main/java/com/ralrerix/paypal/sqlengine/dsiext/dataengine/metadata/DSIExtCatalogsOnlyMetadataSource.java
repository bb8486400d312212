package com.ralrerix.paypal.sqlengine.dsiext.dataengine.metadata;

import com.ralrerix.paypal.dsi.core.impl.DSIDriver;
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
import com.ralrerix.paypal.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Metadata source listing the distinct catalog names of the tables the helper reports, in sorted
 * order. The list is built once in the constructor, and no filter is applied.
 */
public class DSIExtCatalogsOnlyMetadataSource implements IMetadataSource
{
	/**
	 * Used for logging messages
	 */
	private ILogger m_logger;

	/**
	 * Used to get tables and columns
	 */
	private IMetadataHelper m_metadataHelper;

	/**
	 * A list of catalog names.
	 */
	private List<String> m_catalogNames;

	/**
	 * The current row of metadata
	 */
	private int m_currRow = -1;

	/**
	 * Constructor for catalogs-only DatabaseMetaData calls.
	 * @param logger used for logging messages
	 * @param metadataHelper used to get tables and columns
	 */
	public DSIExtCatalogsOnlyMetadataSource(ILogger logger, IMetadataHelper metadataHelper)
	{
		LogUtilities.logFunctionEntrance(logger);
		m_logger = logger;
		m_metadataHelper = metadataHelper;
		findCatalogs();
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
		// Only CATALOG_NAME is supported and any other tag throws. This is valid only after
		// moveToNextRow has returned true.
		LogUtilities.logFunctionEntrance(m_logger, metadataColumnTag, offset, length);

		switch (metadataColumnTag)
		{
			case CATALOG_NAME:
			{
				// Return the catalog name at the current row
				return DSITypeUtilities.outputVarCharStringData(m_catalogNames.get(m_currRow), data, offset, length);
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
		// With 2 catalogs this is true at rows -1 and 0.
		return m_currRow < m_catalogNames.size() - 1;
	}

	/**
	 * Move ahead to the next row in the metadata source.
	 * @return true if and only if there are more rows to the metadata source.
	 */
	public boolean moveToNextRow()
	{
		LogUtilities.logFunctionEntrance(m_logger);
		// Capping at size keeps calls past the end returning false without growing the index.
		if (m_currRow < m_catalogNames.size())
		{
			m_currRow++;
		}

		return m_currRow < m_catalogNames.size();
	}

	// Private Methods

	/**
	 * Finds the list of catalog names.
	 */
	private void findCatalogs()
	{
		LogUtilities.logFunctionEntrance(m_logger);

		// Iterate through the database metadata. Keep track of the unique set of catalog names.
		Identifier identifier = new Identifier();
		// The set collapses repeated catalogs, since one arrives per table, and keeps them in
		// comparator order.
		Set<String> catalogNames = new TreeSet<String>(new NullSafeStringComparator());
		while (m_metadataHelper.getNextTable(identifier))
		{
			catalogNames.add(identifier.getCatalog());
		}

		// Store the set in the data.
		m_catalogNames = Collections.unmodifiableList(new ArrayList<String>(catalogNames));
	}

}
