package com.ralrerix.concur.cloud.core.data.blob;

import com.google.common.base.Throwables;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.data.TimestampConverter;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLTimeStamp;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.support.ILogger;
import com.ralrerix.concur.support.conv.ConverterConstants;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Encapsulates a {@link ICLColumnMetadata column}'s type-specific handling within a {@link BLOBRow}.
 *
 */
public abstract class BLOBColumn
{
	private final int m_type;


	/**
	 * Constructs a column of the given type.
	 *
	 * @param in_type  SQL type of the column
	 */
	protected BLOBColumn(int in_type)
	{
		m_type = in_type;
	}


	/**
	 * @return the type of this column
	 */
	protected int getType()
	{
		return m_type;
	}


	/**
	 * Obtain JDBC data for the given {@code in_data} value.
	 *
	 * @param in_data  The raw/representative data
	 * @param in_offset  Offset within the column
	 * @param in_maxSize  Maximum size of the returned buffer
	 * @param in_dataWrapper  Receives the converted value
	 * @param in_log  Logger
	 * @return {@code true} if more data is available from the current column buffer
	 */
	public boolean getData(String in_data, long in_offset, long in_maxSize, DataWrapper in_dataWrapper, ILogger in_log) throws ErrorException
	{
		return doGetData(in_data, in_offset, in_maxSize, in_dataWrapper);
	}


	/**
	 * Do the actual work of fetching/converting the data for subclasses.
	 *
	 * @param in_node  The raw/representative data
	 * @param in_offset  Offset within the column
	 * @param in_maxSize  Maximum size of the returned buffer
	 * @param in_dataWrapper  Receives the converted value
	 * @return {@code true} if more data is available from the current column buffer
	 */
	protected abstract boolean doGetData(String in_node, long in_offset, long in_maxSize, DataWrapper in_dataWrapper);


	/**
	 * Creates a column as defined in the given metadata.
	 *
	 * @param in_context  The connection context
	 * @param in_column  The metadata column definition
	 * @return the created column
	 */
	public static BLOBColumn create(final ICLConnectionContext in_context, ICLColumnMetadata in_column)
	{
		if(!in_column.getTransformRule().isEmpty())
		{
			throw new RuntimeException("Per-column transform rules aren't implemented yet.");
		}
		final int type = in_column.getTypeInfo().getType();
		final boolean isSigned  = !in_column.getTypeInfo().isUnsigned();

		// Column types are ODBC SQL type codes.
		BLOBColumn result;
		switch (type)
		{
		case -11: // SQL_GUID
		case 101: // SQL_INTERVAL_YEAR
		case 102: // SQL_INTERVAL_MONTH
		case 103: // SQL_INTERVAL_DAY
		case 104: // SQL_INTERVAL_HOUR
		case 105: // SQL_INTERVAL_MINUTE
		case 106: // SQL_INTERVAL_SECOND
		case 107: // SQL_INTERVAL_YEAR_TO_MONTH
		case 108: // SQL_INTERVAL_DAY_TO_HOUR
		case 109: // SQL_INTERVAL_DAY_TO_MINUTE
		case 110: // SQL_INTERVAL_DAY_TO_SECOND
		case 111: // SQL_INTERVAL_HOUR_TO_MINUTE
		case 112: // SQL_INTERVAL_HOUR_TO_SECOND
		case 113: // SQL_INTERVAL_MINUTE_TO_SECOND
			{
				throw new RuntimeException("NOT YET IMPLEMENTED");
			}
		case 92: // SQL_TYPE_TIME
		{
			throw new RuntimeException("NOT YET IMPLEMENTED");
		}
		case 1: // SQL_CHAR
		case 12: // SQL_VARCHAR
		case -1: // SQL_LONGVARCHAR
		case -8: // SQL_WCHAR
		case -9: // SQL_WVARCHAR
		case -10: // SQL_WLONGVARCHAR
			{
				result = new BLOBColumn(type)
				{
					@Override
					public final boolean doGetData(String in_node, long in_offset, long in_maxSize, DataWrapper in_dataWrapper)
					{
						try
						{
							// Offset and size are halved before being passed on, treating them as
							// counts of two-byte units.
							return DSITypeUtilities.outputString(in_node, in_dataWrapper, getOffset(in_offset), getMaxSize(in_maxSize), getType());
						}
						catch (Exception e)
						{
							throw Throwables.propagate(e);
						}
					}

					private long getMaxSize(long in_maxSize)
					{
						// TODO: check in_maxSize for multibyte strings.
						assert -1 == in_maxSize || 0 <= in_maxSize;
						// -1 is passed through unchanged rather than halved; any other value must
						// be non-negative.
						if(-1 == in_maxSize)
						{
							return in_maxSize;
						}
						return in_maxSize/2;
					}

					private long getOffset(long in_offset)
					{
						assert 0 <= in_offset;
						// TO DO: Offset needs to account for multibyte strings.
						return in_offset / 2;
					}
				};
				break;
			}
		case -2: // SQL_BINARY
		case -3: // SQL_VARBINARY
		case -4: // SQL_LONGVARBINARY
			{
				result = new BLOBColumn(type)
				{
					@Override
					public final boolean doGetData(String in_node, long in_offset, long in_maxSize, DataWrapper in_dataWrapper)
					{
						try
						{
							// getBytes() uses the platform default charset, so the byte content
							// depends on the JVM's encoding.
							return DSITypeUtilities.outputBytes(in_node.getBytes(), in_dataWrapper, in_offset, in_maxSize, getType());
						}
						catch (Exception e)
						{
							throw Throwables.propagate(e);
						}
					}
				};
				break;
			}
		case 3: // SQL_DECIMAL
			{
				result = new NumberColumn(type)
				{
					@Override
					public final void doGetDataImpl(String in_node, DataWrapper in_dataWrapper)
					{
						in_dataWrapper.setDecimal(new BigDecimal(in_node));
					}
				};
				break;
			}
		case 2: // SQL_NUMERIC
			{
				result = new NumberColumn(type)
				{
					@Override
					public final void doGetDataImpl(String in_node, DataWrapper in_dataWrapper)
					{
						in_dataWrapper.setNumeric(new BigDecimal(in_node));
					}
				};
				break;
			}
		case -6: // SQL_TINYINT
			{
				result = new NumberColumn(-6)
				{
					@Override
					public final void doGetDataImpl(String in_node, DataWrapper in_dataWrapper)
					{
						// The parsed value is range-checked as signed or unsigned before it is
						// stored as a small int; parse failures propagate as
						// NumberFormatException.
						int value = Integer.valueOf(in_node);
						if(isSigned)
						{
							if(-128 > value || 127 < value)
							{
								throw new RuntimeException(String.format("Signed SQL_TINYINT column contained out-of-range value: %d", value));
							}
						}
						else if(0 > value || 255 < value)
						{
							throw new RuntimeException(String.format("Unsigned SQL_TINYINT column contained out-of-range value: %d", value));
						}
						in_dataWrapper.setSmallInt(value);
					}
				};
				break;
			}
		case -7: // SQL_BIT
			{
				result = new BLOBColumn(type)
				{
					@Override
					public final boolean doGetData(String in_node, long in_offset, long in_maxSize, DataWrapper in_dataWrapper)
					{
						// The node's value is true for "1" or "true" (any case), otherwise false.
						boolean boolVal = "1".equals(in_node) || Boolean.parseBoolean(in_node);
						in_dataWrapper.setBit(boolVal);
						return false;
					}
				};
				break;
			}
		case 16: // SQL_BOOLEAN
			{
				result = new BLOBColumn(type)
				{
					@Override
					public final boolean doGetData(String in_node, long in_offset, long in_maxSize, DataWrapper in_dataWrapper)
					{
						// The node's value is true for "1" or "true" (any case), otherwise false.
						boolean boolVal = "1".equals(in_node) || Boolean.parseBoolean(in_node);
						in_dataWrapper.setBoolean(boolVal);
						return false;
					}
				};
				break;
			}
		case 5: // SQL_SMALLINT
			{
				result = new NumberColumn(5)
				{
					@Override
					public final void doGetDataImpl(String in_node, DataWrapper in_dataWrapper)
					{
						int value = Integer.valueOf(in_node);
						if(isSigned)
						{
							if(-32768 > value || 32767 < value)
							{
								throw new RuntimeException(String.format("Signed SQL_SMALLINT column contained out-of-range value: %d", value));
							}
						}
						else if(0 > value || 65535 < value)
						{
							throw new RuntimeException(String.format("Unsigned SQL_SMALLINT column contained out-of-range value: %d", value));
						}
						in_dataWrapper.setSmallInt(value);
					}
				};
				break;
			}
		case 4: // SQL_INTEGER
			{
				result = new NumberColumn(4)
				{
					@Override
					public final void doGetDataImpl(String in_node, DataWrapper in_dataWrapper)
					{
						long value = Long.valueOf(in_node);
						// A long is used so unsigned values above 0x7FFFFFFF fit.
						if(isSigned)
						{
							if(-2147483648L > value || 2147483647L < value)
							{
								throw new RuntimeException(String.format("Signed SQL_INTEGER column contained out-of-range value: %d", value));
							}
						}
						else if(0L > value || 4294967295L < value)
						{
							throw new RuntimeException(String.format("Unsigned SQL_INTEGER column contained out-of-range value: %d", value));
						}
						in_dataWrapper.setInteger(value);
					}
				};
				break;
			}
		case -5: // SQL_BIGINT
			{
				result = new NumberColumn(-5)
				{
					@Override
					public final void doGetDataImpl(String in_node, DataWrapper in_dataWrapper)
					{
						long value = 0;
						try
						{
							value = Long.valueOf(in_node);
						}
						catch(NumberFormatException e)
						{
							// Only unsigned columns may exceed the long range, up to
							// UNSIGNED_BIGINT_MAX; for signed columns any parse failure is an
							// error.
							if(!isSigned)
							{
								getAsBigInteger(in_node, in_dataWrapper);
								return;
							}
							throw new RuntimeException(String.format("SQL_BIGINT column contained value not convertible to long: %s", in_node));
						}

						// Negative unsigned values that still fit in a long are rejected here,
						// since they never reach the BigInteger path.
						if(!isSigned && 0L > value)
						{
							throw new RuntimeException(String.format("Unsigned SQL_BIGINT column contained negative value: %d", value));
						}
						in_dataWrapper.setBigInt(value);
					}

					private void getAsBigInteger(String in_node, DataWrapper in_dataWrapper)
					{
						BigInteger bigInt = new BigInteger(in_node);
						if(bigInt.signum() == -1 || bigInt.compareTo(ConverterConstants.UNSIGNED_BIGINT_MAX) > 0)
						{
							throw new RuntimeException(String.format("Unsigned SQL_BIGINT column contained out-of-range value: %s", in_node));
						}
						in_dataWrapper.setBigInt(bigInt);
					}
				};
				break;
			}
		case 7: // SQL_REAL
			{
				result = new NumberColumn(type)
				{
					@Override
					public final void doGetDataImpl(String in_node, DataWrapper in_dataWrapper)
					{
						float value = Float.valueOf(in_node);
						in_dataWrapper.setReal(value);
					}
				};
				break;
			}
		case 6: // SQL_FLOAT
			{
				result = new NumberColumn(type)
				{
					@Override
					public final void doGetDataImpl(String in_node, DataWrapper in_dataWrapper)
					{
						double value = Double.valueOf(in_node);
						in_dataWrapper.setFloat(value);
					}
				};
				break;
			}
		case 8: // SQL_DOUBLE
			{
				result = new NumberColumn(type)
				{
					@Override
					public final void doGetDataImpl(String in_node, DataWrapper in_dataWrapper)
					{
						double value = Double.valueOf(in_node);
						in_dataWrapper.setDouble(value);
					}
				};
				break;
			}
		case 91: // SQL_TYPE_DATE
		case 93: // SQL_TYPE_TIMESTAMP
			{
				// Read from connection-wide metadata, so every date/time column shares one format;
				// each column still gets its own converter.
				final CLTimeStamp timestampMeta = in_context.getMetadata().getTimeStampMetadata();
				final String dateFormat = in_context.getMetadata().getDateFormat();

				if(91 == type)
				{
					result = new DateTimeColumn(type, in_column.getSvcRespAttrCellFromAttr(), timestampMeta, dateFormat)
					{
						@Override
						protected boolean doGetData(String in_node, long in_offset, long in_maxSize, DataWrapper in_dataWrapper)
						{
							// Uses the string overloads, which have no empty-value null handling.
							in_dataWrapper.setDate(getConverter().toDate(in_node));
							return false;
						}
					};
				}
				else
				{
					result = new DateTimeColumn(type, in_column.getSvcRespAttrCellFromAttr(), timestampMeta, dateFormat)
					{
						@Override
						protected boolean doGetData(String in_node, long in_offset, long in_maxSize, DataWrapper in_dataWrapper)
						{
							in_dataWrapper.setTimestamp(getConverter().toTimestamp(in_node));
							return false;
						}
					};
				}
				break;
			}
		default:
			throw new RuntimeException("INVALID TYPE");
		}

		return result;
	}


	/**
	 * Base class for the various number column types.
	 *
	 */
	private static abstract class NumberColumn extends BLOBColumn
	{
		/**
		 * Constructs a number column of the given type.
		 *
		 * @param in_type  The column's number type
		 */
		protected NumberColumn(int in_type)
		{
			super(in_type);
		}


		@Override
		public final boolean doGetData(String in_node, long in_offset, long in_maxSize, DataWrapper in_dataWrapper)
		{
			doGetDataImpl(in_node, in_dataWrapper);
			return false;
		}


		abstract void doGetDataImpl(String in_node, DataWrapper in_dataWrapper);
	}



	/**
	 * Base class for the various date/time column types.
	 *
	 */
	private static abstract class DateTimeColumn extends BLOBColumn
	{
		private final TimestampConverter m_converter;


		/**
		 * Constructs a date/time column of the given type.
		 *
		 * @param in_type The date/time column's type.
		 * @param in_timestampInfo  The metadata associated with the column that defines its timestamp's format
		 */
		protected DateTimeColumn(int in_type, String in_attributeCell,
								 CLTimeStamp in_timestampInfo, String in_dateFormat)
		{
			super(in_type);
			// Each column owns its converter; SimpleDateFormat is not thread-safe, so a column
			// must not be read concurrently.
			m_converter = TimestampConverter.create(in_timestampInfo, in_dateFormat);
		}


		/**
		 * @return the appropriate converter to use for parsing the timestamp node.
		 */
		protected TimestampConverter getConverter()
		{
			return m_converter;
		}


	}

}
