/*
 * Maps one CSV cell, found by header name, onto a typed value in a DataWrapper. The static factory
 * reads a column's metadata, picks an anonymous subclass by SQL type code, and captures the
 * column's signedness and the connection's date settings in it. At fetch time getData finds the
 * cell in a parsed record and passes its text to the subclass's doGetData, which parses it,
 * range-checks it and writes it with the matching setter. A header that is absent from the record
 * yields a typed null instead. Unsupported type codes fail when the column is created, not when
 * data is fetched.
 */
package com.ralrerix.concur.cloud.core.data.csv;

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
import java.nio.charset.Charset;

import org.apache.commons.csv.CSVRecord;

public class CSVColumn {
    /**
     * Binary columns encode the cell text with this charset and do no further decoding, so "é"
     * yields two bytes.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * SQL type code chosen in create; it is also the type given to setNull when the header is
     * absent.
     */
    private final int m_type;
    /**
     * Header name used to look up the cell in each record.
     */
    private final String m_path;

    public CSVColumn(String in_path, int in_type) {
        m_type = in_type;
        m_path = in_path;
    }
    
	/**
	 * Fallback that writes nothing and returns false; every subclass built by create overrides it.
	 */
	protected boolean doGetData(String in_value, long in_offset, long in_maxSize, DataWrapper in_dataWrapper) {
		return false;
	}

	protected int getType() {
		return m_type;
	}
	
	/**
	 * A missing header is not an error: it produces a null of this column's type, and true is
	 * returned. A cell that is present but empty still reaches doGetData as "". Boolean columns
	 * read that as false, and the numeric parsers throw on it. In every other case the result is
	 * whatever doGetData returns.
	 */
	public boolean getData(CSVRecord in_record, long in_offset, long in_maxSize, DataWrapper in_dataWrapper, ILogger in_log) throws ErrorException {
		if (in_record.isMapped(m_path)) {
			String cell = in_record.get(m_path);
			return doGetData(cell, in_offset, in_maxSize, in_dataWrapper);
		}

		// Process to return a null value
		in_dataWrapper.setNull(m_type);
		return true;
	}

    /**
     * Throws a RuntimeException instead of returning null for columns with transform rules, for
     * referenced columns and for type codes that have no handler. Callers therefore get either a
     * working column or an exception.
     */
    public static CSVColumn create(ICLConnectionContext in_context, ICLColumnMetadata in_column, boolean in_usingListEndpoint) {
        if (!in_column.getTransformRule().isEmpty()) {
            throw new RuntimeException("Per-column transform rules aren't implemented yet.");
        }
        if (in_column.isReferencedColumn()) {
            throw new RuntimeException("Cannot create CSVColumn for referenced column.");
        }
        
        int type = in_column.getTypeInfo().getType();
        String path = createPathForColumn(in_column, in_usingListEndpoint);
        // Captured by the integer subclasses below to choose between the signed and unsigned range
        // checks.
        boolean isSigned = !in_column.getTypeInfo().isUnsigned();
		switch (type) {
		case -10: // SQL_WLONGVARCHAR
		case -9: // SQL_WVARCHAR
		case -8: // SQL_WCHAR
		case 12: // SQL_VARCHAR
		case 1: // SQL_CHAR
		case -1: // SQL_LONGVARCHAR
			// Text columns run offset and size through the halving helpers before DSITypeUtilities
			// copies the string. Checked exceptions are rethrown unchecked via
			// Throwables.propagate.
			return new CSVColumn(path, type) {
				@Override
				public final boolean doGetData(String in_value, long in_offset, long in_maxSize,
						DataWrapper in_dataWrapper) {
					try {
						return DSITypeUtilities.outputString(in_value, in_dataWrapper, getOffset(in_offset),
								getMaxSize(in_maxSize), getType());
					} catch (Exception e) {
						throw Throwables.propagate(e);
					}
				}

				/**
				 * Number of bytes to actually copy to DataWrapper
				 */
				private long getMaxSize(long in_maxSize) {
					// -1 means no size limit and is passed through unchanged
					assert in_maxSize == -1L || in_maxSize >= 0;
					// Example: in_maxSize 101 becomes 50 through integer division, while -1 is
					// returned as is.
					if (in_maxSize == -1L) {
						return in_maxSize;
					} else {
						return in_maxSize / 2;
					}
				}

				/**
				 * Number of bytes to skip before starting to copy data to
				 * DataWrapper
				 */
				private long getOffset(long in_offset) {
					assert in_offset >= 0;
					// Integer division rounds down, so an offset of 7 becomes 3.
					return in_offset / 2;
				}
			};

		case -11: // SQL_GUID
		case 106: // SQL_INTERVAL_SECOND
		case 107: // SQL_INTERVAL_YEAR_TO_MONTH
		case 108: // SQL_INTERVAL_DAY_TO_HOUR
		case 109: // SQL_INTERVAL_DAY_TO_MINUTE
		case 110: // SQL_INTERVAL_DAY_TO_SECOND
		case 111: // SQL_INTERVAL_HOUR_TO_MINUTE
		case 112: // SQL_INTERVAL_HOUR_TO_SECOND
		case 113: // SQL_INTERVAL_MINUTE_TO_SECOND
		case 101: // SQL_INTERVAL_YEAR
		case 102: // SQL_INTERVAL_MONTH
		case 103: // SQL_INTERVAL_DAY
		case 104: // SQL_INTERVAL_HOUR
		case 105: // SQL_INTERVAL_MINUTE
			// Interval and GUID types share one failure, so creating such a column throws before
			// any data is read.
			throw new RuntimeException("NOT YET IMPLEMENTED");
		case 92: // SQL_TIME
			throw new RuntimeException("NOT YET IMPLEMENTED");

		case -7: // SQL_BIT
			return new CSVColumn(path, type) {
				@Override
				public final boolean doGetData(String in_value, long in_offset, long in_maxSize,
						DataWrapper in_dataWrapper) {
					
					
					// Only "0", "" and "false" in any letter case give false. Values such as "1",
					// "no" or "false " with a trailing space all give true.
					boolean boolValue = (!"0".equals(in_value) && !"false".equalsIgnoreCase(in_value) && !"".equals(in_value));
					in_dataWrapper.setBit(boolValue);
					return false;
				}
			};

		case -6: // SQL_TINYINT
			return new NumberColumn(path, -6) { // SQL_TINYINT
				@Override
				public final void doGetDataImpl(String in_value, DataWrapper in_dataWrapper) {
					// Parsed as int so that values outside a byte can be seen and rejected. For
					// example, "200" passes when unsigned (0 to 255) but fails when signed (-128
					// to 127).
					int tinyint = Integer.valueOf(in_value);
					if (isSigned && (tinyint < Byte.MIN_VALUE || tinyint > Byte.MAX_VALUE)) {
						throw new RuntimeException(String
								.format("Signed SQL_TINYINT column contained out-of-range value: %d", tinyint));
					} else if (!isSigned && (tinyint < 0 || tinyint > 255)) { // java
																				// doesn't
																				// have
																				// unsigned
																				// bytes
						throw new RuntimeException(String
								.format("Unsigned SQL_TINYINT column contained out-of-range value: %d", tinyint));
					}
					// Both signed and unsigned tinyint values are written through setSmallInt.
					in_dataWrapper.setSmallInt(tinyint);
				}
			};

		case -3: // SQL_VARBINARY
		case -4: // SQL_LONGVARBINARY
		case -2: // SQL_BINARY
			return new CSVColumn(path, type) {
				@Override
				public final boolean doGetData(String in_value, long in_offset, long in_maxSize,
						DataWrapper in_dataWrapper) {
					try {

						// Unlike the text columns, offset and size reach outputBytes unchanged.
						return DSITypeUtilities.outputBytes(in_value.getBytes(UTF8), in_dataWrapper, in_offset,
								in_maxSize, getType());
					} catch (Exception e) {
						throw Throwables.propagate(e);
					}
				}
			};

		case 16: // SQL_BOOLEAN
			return new CSVColumn(path, type) {
				@Override
				public final boolean doGetData(String in_value, long in_offset, long in_maxSize,
						DataWrapper in_dataWrapper) {
					// Uses the same truth rule as the bit column, written with the boolean setter.
					boolean boolValue = (!"0".equals(in_value) && !"false".equalsIgnoreCase(in_value) && !"".equals(in_value));
					in_dataWrapper.setBoolean(boolValue);
					return false;
				}
			};

		case -5: // SQL_BIGINT
			return new NumberColumn(path, -5) {
				@Override
				public final void doGetDataImpl(String in_value, DataWrapper in_dataWrapper) {
					long jsonLong = 0;

					try {
						// A value above Long.MAX_VALUE, such as "9223372036854775808", fails here.
						// In the unsigned case it is then retried as a BigInteger.
						jsonLong = Long.valueOf(in_value);
					} catch (NumberFormatException nfe) {
						if (isSigned) {
							throw new RuntimeException(String
									.format("SQL_BIGINT column contained value not convertible to long: %s", in_value));
						} else {
							// Only other option is that it's an unsigned long
							getAsBigInteger(in_value, in_dataWrapper);
							return;
						}
					}

					// Catches values like "-1" that fit in a long but fall below an unsigned
					// column's range.
					if (!isSigned && jsonLong < 0) {
						throw new RuntimeException(
								String.format("Unsigned SQL_BIGINT column contained negative value: %d", jsonLong));
					}

					in_dataWrapper.setBigInt(jsonLong);
				}

				// Accepts only 0 through ConverterConstants.UNSIGNED_BIGINT_MAX. Text that is not
				// an integer at all makes the BigInteger constructor throw NumberFormatException.
				private void getAsBigInteger(String in_value, DataWrapper in_dataWrapper) {
					BigInteger jsonBigInt = new BigInteger(in_value);
					if (jsonBigInt.signum() == -1 || jsonBigInt.compareTo(ConverterConstants.UNSIGNED_BIGINT_MAX) > 0) {
						throw new RuntimeException(
								String.format("Unsigned SQL_BIGINT column " + "contained out-of-range value: %s",
										in_value));
					}
					in_dataWrapper.setBigInt(jsonBigInt);
				}
			};

		case 2: // SQL_NUMERIC
			return new NumberColumn(path, type) {
				@Override
				public final void doGetDataImpl(String in_value, DataWrapper in_dataWrapper) {
					// BigDecimal keeps the exact digits and scale of the text, so "1.10" stays
					// 1.10.
					in_dataWrapper.setNumeric(new BigDecimal(in_value));
				}
			};

		case 3: // SQL_DECIMAL
			return new NumberColumn(path, type) {
				@Override
				public final void doGetDataImpl(String in_value, DataWrapper in_dataWrapper) {
					in_dataWrapper.setDecimal(new BigDecimal(in_value));
				}
			};

		case 4: // SQL_INTEGER

			return new NumberColumn(path, 4) {
				@Override
				public final void doGetDataImpl(String in_value, DataWrapper in_dataWrapper) {
					// Read as a long so that values just past the int range can be checked. For
					// example, "3000000000" fails when signed but passes when unsigned, whose
					// upper bound is 4294967295.
					long integer = Long.valueOf(in_value);
					if (isSigned && (integer < Integer.MIN_VALUE || integer > Integer.MAX_VALUE)) {
						throw new RuntimeException(
								String.format("Signed SQL_INTEGER column contained out-of-range value: %d", integer));
					} else if (!isSigned && (integer < 0 || integer > 4294967295L)) {
						throw new RuntimeException(
								String.format("Unsigned SQL_INTEGER column contained out-of-range value: %d", integer));
					}
					in_dataWrapper.setInteger(integer);
				}
			};

		case 5: // SQL_SMALLINT
			return new NumberColumn(path, 5) {
				@Override
				public final void doGetDataImpl(String in_value, DataWrapper in_dataWrapper) {
					// Follows the same check pattern as tinyint with 16-bit ranges: -32768 to
					// 32767 when signed, 0 to 65535 when unsigned.
					int smallint = Integer.valueOf(in_value);
					if (isSigned && (smallint < Short.MIN_VALUE || smallint > Short.MAX_VALUE)) {
						throw new RuntimeException(String
								.format("Signed SQL_SMALLINT column contained out-of-range value: %d", smallint));
					} else if (!isSigned && (smallint < 0 || smallint > 65535)) { // java
																					// doesn't
																					// have
																					// unsigned
																					// shorts
						throw new RuntimeException(String
								.format("Unsigned SQL_SMALLINT column contained out-of-range value: %d", smallint));
					}
					in_dataWrapper.setSmallInt(smallint);
				}
			};

		case 6: // SQL_FLOAT
			return new NumberColumn(path, type) {
				@Override
				public final void doGetDataImpl(String in_value, DataWrapper in_dataWrapper) {
					// SQL_FLOAT is parsed with double precision and given to setFloat as a double.
					in_dataWrapper.setFloat(Double.valueOf(in_value));
				}
			};

		case 7: // SQL_REAL
			return new NumberColumn(path, type) {
				@Override
				public final void doGetDataImpl(String in_value, DataWrapper in_dataWrapper) {
					// SQL_REAL is the only floating type parsed with single precision.
					in_dataWrapper.setReal(Float.valueOf(in_value));
				}
			};

		case 8: // SQL_DOUBLE
			return new NumberColumn(path, type) {
				@Override
				public final void doGetDataImpl(String in_value, DataWrapper in_dataWrapper) {
					in_dataWrapper.setDouble(Double.valueOf(in_value));
				}
			};

		case 93: // SQL_TIMESTAMP
		case 91: // SQL_DATE
			// Date and timestamp columns need the connection's timestamp metadata and date format,
			// so a separate helper builds them.
			return createLittleSpecialForDate(in_context, path, type, in_column);

		default:
			throw new RuntimeException("INVALID TYPE");
		}
	}

    /**
     * Base for the numeric types. The offset and size arguments are ignored, only the cell text
     * reaches doGetDataImpl, and false is always returned.
     */
    private static abstract class NumberColumn extends CSVColumn {
        protected NumberColumn(String in_path, int in_type) {
            super(in_path, in_type);
        }

        final public boolean doGetData(String in_value, long in_offset, long in_maxSize, DataWrapper in_dataWrapper) {
            doGetDataImpl(in_value, in_dataWrapper);
            return false;
        }

        abstract void doGetDataImpl(String in_value, DataWrapper in_dataWrapper);
    }

    /**
     * Holds one TimestampConverter built at construction, so its settings are read once per column
     * rather than once per cell.
     */
    private static abstract class DateTimeColumn extends CSVColumn {
        private final TimestampConverter m_converter;

        protected DateTimeColumn(String in_path, int in_type, String in_attributeCell, CLTimeStamp in_timestampInfo, String in_dateFormat) {
            super(in_path, in_type);
            m_converter = TimestampConverter.create(in_timestampInfo, in_dateFormat);
        }

        protected TimestampConverter getConverter() {
            return m_converter;
        }
    }
    
	/**
	 * Returns the header name that getData looks up; in_usingListEndpoint has no effect on the
	 * result.
	 */
	private static String createPathForColumn(ICLColumnMetadata in_column, boolean in_usingListEndpoint) {
		// Both endpoint kinds currently use the item result path

		String path;
		if (in_usingListEndpoint) {
			path = in_column.getPath().getPathItemResult();
		} else {
			path = in_column.getPath().getPathItemResult();
		}

		return path;
	}

	private static CSVColumn createLittleSpecialForDate(ICLConnectionContext in_context, String in_path, int in_type,
			ICLColumnMetadata in_column) {
		// Both settings come from the connection metadata, so every date column of the connection
		// shares them.
		CLTimeStamp timestampMeta = in_context.getMetadata().getTimeStampMetadata();
		String dateFormat = in_context.getMetadata().getDateFormat();

		if (91 == in_type) { // SQL_DATE
			return new DateTimeColumn(in_path, in_type, in_column.getSvcRespAttrCellFromAttr(), timestampMeta,
					dateFormat) {
				@Override
				protected boolean doGetData(String in_value, long in_offset, long in_maxSize, DataWrapper in_dataWrapper) {
					in_dataWrapper.setDate(getConverter().toDate(in_value));
					return false;
				}
			};
		}

		// Reached for every code except SQL_DATE; create sends only SQL_TIMESTAMP here.
		return new DateTimeColumn(in_path, in_type, in_column.getSvcRespAttrCellFromAttr(), timestampMeta,
				dateFormat) {
			@Override
			protected boolean doGetData(String in_value, long in_offset, long in_maxSize, DataWrapper in_dataWrapper) {
				in_dataWrapper.setTimestamp(getConverter().toTimestamp(in_value));
				return false;
			}
		};
	}

}
