/*
 * Serves the column-metadata result set. The constructor fetches every matching column at once
 * through MetadataUtils.GetColumns, passing the first catalog, the restrictions, patterns, filters
 * and settings. moveToNextRow walks m_columns by index. As it goes, it keeps a per-table ordinal
 * by comparing each row's schema and table with the previous row's, so columns of one table must
 * arrive next to each other. getMetadata answers each column tag from the column at the current
 * index, either as varchar through outputVarCharStringData or as a fixed-size value set on the
 * DataWrapper.
 */
package com.ralrerix.impala.hivecommon.dataengine.metadata;

import com.ralrerix.impala.dsi.dataengine.filters.IFilter;
import com.ralrerix.impala.dsi.dataengine.interfaces.IMetadataSource;
import com.ralrerix.impala.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.impala.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.impala.dsi.dataengine.utilities.MetadataSourceColumnTag;
import com.ralrerix.impala.dsi.dataengine.utilities.Nullable;
import com.ralrerix.impala.dsi.dataengine.utilities.TypeUtilities;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.api.IHiveClient;
import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.Map;

/**
 * The table metadata column source.
 *
 */
public class HiveJDBCColumnsMetadataSource implements IMetadataSource
{
    /**
     * Used only as an argument to GetColumns during initialization.
     */
    private HiveJDBCSettings m_settings;

    // Tracks whether execution has started.
    private boolean m_hasStartedFetch = false;
    
    // The current index we are at in columns
    private int m_currentIndex=-1;
    
	//Which column should be returned as "ORDINAL_POSITION"
	private int m_currentColumn=0;

    private ILogger m_logger;
    
    private final IHiveClient<?> m_hiveClient;
    
    /**
     * The restrictions, patterns and filters are handed to GetColumns unchanged and not read
     * anywhere else.
     */
    private Map<MetadataSourceColumnTag, String> m_literalRestrictions=null;
    
    private ArrayList<String> m_restrictionPatterns=null;
    
    private ArrayList<IFilter> m_filters=null;
    
    // The fields to iterate over...
    private ArrayList<HiveCommonColumnMetadata> m_columns=null;

	// Schema and table of the current row, used to compute the ordinal position.
	private String m_currentSchema;
	private String m_currentTable;
	
    public HiveJDBCColumnsMetadataSource(
    	ILogger logger, 
    	Map<MetadataSourceColumnTag, String> literalRestrictions, 
    	ArrayList<String> restrictionPatterns,
    	ArrayList<IFilter> filters, 
    	IHiveClient hiveClient,
    	HiveJDBCSettings settings) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(logger, logger);

        m_logger = logger;
        m_hiveClient = hiveClient;
        m_literalRestrictions = literalRestrictions;
        m_restrictionPatterns = restrictionPatterns; 
        m_filters = filters;
        m_settings = settings;
        
        // Immediately initialize the column fields.
        initializeColumn();
    }


    public void close()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        
        try
        {
            closeCursor();
        }
        catch (ErrorException e)
        {
        }
    }

    /**
     * Clears only the fetch flag; the index and ordinal counter are not rewound.
     */
    public void closeCursor() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        m_hasStartedFetch = false;
    }

    public boolean getMetadata(MetadataSourceColumnTag tag, long offset, long length, DataWrapper data) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, tag, offset, length);
        
        // Every case reads m_columns at m_currentIndex, so a successful moveToNextRow must come
        // first, because the index starts at -1.
        switch (tag)
        {
	        case CATALOG_NAME:
	        	return DSITypeUtilities.outputVarCharStringData(m_columns.get(m_currentIndex).getCatalogName(), data, offset, length);
	        case SCHEMA_NAME:
	        	return DSITypeUtilities.outputVarCharStringData(m_columns.get(m_currentIndex).getSchemaName(), data, offset, length);
	        case TABLE_NAME:
	        	return DSITypeUtilities.outputVarCharStringData(m_columns.get(m_currentIndex).getTableName(), data, offset, length);
            case COLUMN_NAME:
            	return DSITypeUtilities.outputVarCharStringData(m_columns.get(m_currentIndex).getName(), data, offset, length);
            case DATA_TYPE:
            	// Reports the concise type code from the column's TypeMetadata.
            	data.setSmallInt(m_columns.get(m_currentIndex).getTypeMetadata().getType());
            	return false; //Will only ever be a small integer, doesn't support offset.
            case DATA_TYPE_NAME:
            	return DSITypeUtilities.outputVarCharStringData(m_columns.get(m_currentIndex).getTypeMetadata().getTypeName(), data, offset, length);
            case COLUMN_SIZE:
            	data.setInteger(m_columns.get(m_currentIndex).getColumnLength());
            	return false;
            case BUFFER_LENGTH:
            	// The same MetadataUtils buffer size is also reported as CHAR_OCTET_LENGTH, but
            	// only for character and binary types.
            	data.setSmallInt(MetadataUtils.getBufferSize(m_columns.get(m_currentIndex), m_hiveClient));
            	return false;
            case DECIMAL_DIGITS:
            	// Decimal digits are the type's scale.
            	data.setSmallInt(m_columns.get(m_currentIndex).getTypeMetadata().getScale());
            	return false;
            case NUM_PREC_RADIX:
            	data.setSmallInt(MetadataUtils.getNumPrecRadix(m_columns.get(m_currentIndex).getTypeMetadata()));
            	return false;
            case NULLABLE:
            	// Reports the Nullable enum's ordinal, so the number written depends on the enum's
            	// declaration order.
            	data.setSmallInt(m_columns.get(m_currentIndex).getNullable().ordinal());
            	return false;
            case REMARKS:
            	DSITypeUtilities.outputVarCharStringData(m_columns.get(m_currentIndex).getComment(), data, offset, length);
            	return false;
            case COLUMN_DEF:
            	// Marks the value null, typed with the column's own SQL type.
            	data.setNull(m_columns.get(m_currentIndex).getTypeMetadata().getType());
            	return false; // No default yet
            case SQL_DATA_TYPE:
            	// Reports the verbose type that TypeUtilities derives from the column's concise
            	// type code.
            	data.setSmallInt(TypeUtilities.getVerboseTypeFromConciseType(m_columns.get(m_currentIndex).getTypeMetadata().getType()));
            	return false;
            case SQL_DATETIME_SUB:
				short intervalCode = TypeUtilities.getIntervalCodeFromConciseType(m_columns.get(m_currentIndex).getTypeMetadata().getType());
				// A zero code means the type has no datetime/interval subcode, so a typed null is
				// written instead of 0.
				if(0 == intervalCode)
				{
					// SQL type SMALLINT
					data.setNull(5);
				}
				else
				{
					data.setSmallInt(intervalCode);
				}
				return false;
            case CHAR_OCTET_LENGTH:
            	// Only character and binary types get an octet length; every other type gets a
            	// null.
            	if(TypeUtilities.isCharacterOrBinaryType(m_columns.get(m_currentIndex).getTypeMetadata().getType()))
            	{
            		data.setInteger(MetadataUtils.getBufferSize(m_columns.get(m_currentIndex), m_hiveClient));
            	}
            	else
            	{
            		// SQL type INTEGER
            		data.setNull(4);
            	}
            	return false;
            case ORDINAL_POSITION:
            	// Uses the per-table counter kept by moveToNextRow, not the list index, so the
            	// first column of each table reports 1.
            	data.setInteger(m_currentColumn);
            	return false;
            case IS_NULLABLE:
            	// Converted to "YES", "NO" or an empty string by nullableToIsNullable.
            	return DSITypeUtilities.outputVarCharStringData(nullableToIsNullable(m_columns.get(m_currentIndex).getNullable()), data, offset, length);
            case USER_DATA_TYPE:
            	// Always 0.
            	data.setSmallInt(0);
            	return false;
	        case IS_AUTOINCREMENT:
	        	// Written as a null typed with the column's own SQL type.
	        	data.setNull(m_columns.get(m_currentIndex).getTypeMetadata().getType());
	        	return false;
	        case IS_GENERATEDCOLUMN:
            	// Writes nothing into data and just returns false.
            	return false;
            default:
                // Any tag not handled above raises a column-not-found error naming the tag.
                throw HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.METADATA_COLUMN_NOT_FOUND.name(), new String[] {
                    tag.toString()
                });
        }
    }

    public boolean hasMoreRows() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // True while at least one column lies past the current index: with two columns it is true
        // at -1 and 0 and false at 1.
        return (m_currentIndex+1 < m_columns.size());
    }

    private void initializeColumn() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);

        try
        {
        	if ((m_columns == null))
            {
                m_columns=new ArrayList<>();
        	    // The first catalog the client reports is used; an empty catalog list fails here
        	    // and goes to the catch below.
        	    m_columns.addAll(MetadataUtils.GetColumns(m_hiveClient.getCatalogs().get(0), m_literalRestrictions, m_restrictionPatterns, m_filters, m_hiveClient, m_settings));
                m_currentColumn = 0;
                // Seeds the schema and table from the first column, so the first move stays in
                // that table and raises the counter from 0 to 1.
                if(m_columns.size() != 0)
                {
                    m_currentSchema = m_columns.get(0).getSchemaName();
                    m_currentTable = m_columns.get(0).getTableName();
                }
            }
        }
        catch (Exception e)
        {
            // Link failures keep their original exception; anything else becomes the generic
            // initialization error with the cause attached.
            if(!MetadataUtils.checkForCommunicationLinkFailure(e))
            {
            	ErrorException ex = HiveJDBCCommonDriver.s_HiveMessages.createGeneralException(HiveJDBCMessageKey.HIVE_METADATA_INITIALIZATION_ERR.name(), "Metadata Initialization Error");
            	ex.initCause(e);
            	throw ex;
            }
            else
            	throw (ErrorException)e;
        }
    }

    public boolean moveToNextRow()
    {
        LogUtilities.logFunctionEntrance(m_logger);
        
    	 //Check if there's a next row to move to
		if(m_currentIndex >= m_columns.size()-1)
		{
			// With an empty list, size()-1 is -1, so the very first call already returns false.
			return false;
		}
		
		//Otherwise, we are moving to next row, increment the index
		m_currentIndex++;
		
		//If the schemas are the same, we may need to increment the counter
		if(m_columns.get(m_currentIndex).getSchemaName().equalsIgnoreCase(m_currentSchema))
		{
			// Names compare without regard to case. For example, rows (s,t,a), (s,t,b), (s,u,c),
			// (r,u,d) get ordinals 1, 2, 1, 1: the same table increments the counter, and a new
			// table or a new schema restarts it at 1.
			if(m_columns.get(m_currentIndex).getTableName().equalsIgnoreCase(m_currentTable))
			{
				m_currentColumn++;
			}
			//New table
			else
			{
				m_currentTable = m_columns.get(m_currentIndex).getTableName();
                m_currentColumn = 1;
			}
		}
		//New schema
		else
		{
			m_currentSchema = m_columns.get(m_currentIndex).getSchemaName();
			m_currentTable = m_columns.get(m_currentIndex).getTableName();
			// A schema change also records its table, so the next row's table comparison uses the
			// new pair.
			m_currentColumn = 1;
		}
		
        // The flag is only set here; in this class hasMoreRows ignores it and compares the index
        // with the list size instead.
        if(!m_hasStartedFetch)
        {
            m_hasStartedFetch = true;
        }
        return true;
    }

	/**
	 * Maps NULLABLE to "YES" and NO_NULLS to "NO". Any other value, null included, gives an empty
	 * string.
	 */
	private String nullableToIsNullable(Nullable nullable) {
		if(nullable == Nullable.NULLABLE)
		{
			return "YES";
		}
		else if (nullable == Nullable.NO_NULLS)
		{
			return "NO";
		}
		return "";
	}
}
