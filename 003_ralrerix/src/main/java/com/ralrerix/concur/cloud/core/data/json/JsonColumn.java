package com.ralrerix.concur.cloud.core.data.json;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NumericNode;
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
 * Represents an individual column in a row, and is responsible for
 * retrieving values and converting them to DataWrappers.
 */
public abstract class JsonColumn {
	/**
	 * Creates a JsonColumn for the given column in the row, given the context.
	 * <p>
	 * Determines the path in the JSON document to the particular column
	 * and the type from the ICLColumnMetadata.
	 * 
	 * @param in_context
	 *            ICLConnectionContext
	 * @param in_column
	 *            ICLColumnMetadata continaing the column information.
	 * @param in_documentRoot
	 *            Root of the document, used to determine the path to the
	 *            column in the document.
	 * @param in_usingListEndpoint
	 *            true if using the list endpoint, false otherwise
	 * 
	 * @return JsonColumn
	 */
	public static JsonColumn create(ICLConnectionContext in_context, ICLColumnMetadata in_column, String in_documentRoot, boolean in_usingListEndpoint) {
		// Columns carrying a transform rule are rejected at creation time, so a schema using them
		// fails before any row is read.
		if (!in_column.getTransformRule().isEmpty()) {
			throw new RuntimeException("Per-column transform rules aren't implemented yet.");
		}
		
		if (in_column.isReferencedColumn()) {
			throw new RuntimeException("Cannot create JsonColumn for referenced column.");
		}

		// The pointer differs between the list and item endpoints, so the same column metadata can
		// resolve to different locations depending on in_usingListEndpoint.
		JsonPointer path = createPointerForColumn(in_column, in_documentRoot, in_usingListEndpoint);

		int type = in_column.getTypeInfo().getType();
		// Every numeric range check below reads this captured flag, so signedness is fixed when
		// the column is created.
		boolean isSigned = !in_column.getTypeInfo().isUnsigned();
		
		switch (type) {
		//
		// Number Types
		//
		case -5: // SQL_BIGINT
			return new NumberColumn(path, -5) {
				@Override
				public final void doGetDataImpl(JsonNode in_node, DataWrapper in_dataWrapper) throws ErrorException {
					// STRING falls through to the text parse below; NUMBER stores its value here
					// and then, because the text step runs unconditionally afterwards, stores it a
					// second time from asText().
					switch (in_node.getNodeType()) {
					case STRING:
						break;
						
					// Only integral Jackson number types are accepted; a value such as 1.0 is
					// rejected rather than truncated.
					case NUMBER:
						NumericNode asNumericNode = (NumericNode)in_node;
						switch (asNumericNode.numberType()) {
						case BIG_INTEGER:
							setDatawrapper(in_dataWrapper, asNumericNode.bigIntegerValue());
							break;

						case INT:
						case LONG:
							setDatawrapper(in_dataWrapper, asNumericNode.asLong());
							break;
							
						case BIG_DECIMAL:
						case DOUBLE:
						case FLOAT:
						default:
							throw new RuntimeException("Invalid number type for SQL_BIGINT: " + asNumericNode.numberType());
						}
						break;

					default:
						throw new RuntimeException("Invalid node type for SQL_BIGINT: " + in_node.getNodeType());
					}

					// Both string and numeric nodes are finally stored from their text form.
					String textNode = in_node.asText();
					// An empty string is stored as a null BIGINT rather than causing a parse
					// failure.
					if (0 == textNode.length()) {
						in_dataWrapper.setBigInt(null);
					} else {
						setDatawrapper(in_dataWrapper, new BigInteger(textNode));
					}
				}
				
				private void setDatawrapper(DataWrapper in_dataWrapper, long in_value) {
					// A long can hold every signed value, so only the negative check is needed
					// here; for example -1 in an unsigned column is rejected.
					if (!isSigned && (in_value < 0)) {
						throw new RuntimeException(String.format("Signed SQL_BIGINT column contained negative value: %d", in_value));
					}
					in_dataWrapper.setBigInt(in_value);
				}
				
				private void setDatawrapper(DataWrapper in_dataWrapper, BigInteger in_value) {
					// For signed columns, longValueExact throws when the value falls outside the
					// long range, for example 2^63, and that exception is converted into a range
					// error.
					if (isSigned) {
						try {
							setDatawrapper(in_dataWrapper, in_value.longValueExact());
						} catch (ArithmeticException e) {
							throw new RuntimeException(String.format("Signed SQL_BIGINT column contained out-of-range value: %d", in_value));
						}
					} else {
						// Unsigned values can exceed Long.MAX_VALUE, so they are checked against
						// the unsigned maximum and stored as a BigInteger.
						if ((in_value.signum() == -1) || (in_value.compareTo(ConverterConstants.UNSIGNED_BIGINT_MAX) > 0)) {
							throw new RuntimeException(String.format("Unsigned SQL_BIGINT column contained out-of-range value: %s", in_value.toString()));
						}
						in_dataWrapper.setBigInt(in_value);
					}
				}
			};

		case 4: // SQL_INTEGER
			return new NumberColumn(path, 4) {
				@Override
				public final void doGetDataImpl(JsonNode in_node, DataWrapper in_dataWrapper) throws ErrorException {
					// getAsLong returns null only for an empty string, which is stored as a null
					// INTEGER.
					Long value = this.getAsLong(in_node);
					if (null != value) {
						if (isSigned && ((value < Integer.MIN_VALUE) || (value > Integer.MAX_VALUE))) {
							throw new RuntimeException(String.format("Signed SQL_INTEGER column contained out-of-range value: %d", value));
						} else if (!isSigned && ((value < 0) || (value > 0xFFFFFFFFL))) {
							throw new RuntimeException(String.format("Unsigned SQL_INTEGER column contained out-of-range value: %d", value));
						}
					}
					in_dataWrapper.setInteger(value);
				}
			};

		case 5: // SQL_SMALLINT
			return new NumberColumn(path, 5) {
				@Override
				public final void doGetDataImpl(JsonNode in_node, DataWrapper in_dataWrapper) throws ErrorException {
					// Reading through getAsInt means a JSON number that Jackson typed as LONG is
					// rejected here before the SMALLINT range check.
					Integer value = this.getAsInt(in_node);
					if (null != value) {
						if (isSigned && ((value < Short.MIN_VALUE) || (value > Short.MAX_VALUE))) {
							throw new RuntimeException(String.format("Signed SQL_SMALLINT column contained out-of-range value: %d", value));
						} else if (!isSigned && ((value < 0) || (value > 0xFFFF))) {
							throw new RuntimeException(String.format("Unsigned SQL_SMALLINT column contained out-of-range value: %d", value));
						}
					}
					in_dataWrapper.setSmallInt(value);
				}
			};

		case -6: // SQL_TINYINT
			return new NumberColumn(path, -6) {
				@Override
				public final void doGetDataImpl(JsonNode in_node, DataWrapper in_dataWrapper) throws ErrorException {
					Integer value = this.getAsInt(in_node);
					if (null != value) {
						if (isSigned && ((value < Byte.MIN_VALUE) || (value > Byte.MAX_VALUE))) {
							throw new RuntimeException(String.format("Signed SQL_TINYINT column contained out-of-range value: %d", value));
						} else if (!isSigned && ((value < 0) || (value > 0xFF))) {
							throw new RuntimeException(String.format("Unsigned SQL_TINYINT column contained out-of-range value: %d", value));
						}
					}
					// TINYINT is stored through setSmallInt after being range-checked as a byte,
					// for example -128..127 when signed or 0..255 when unsigned.
					in_dataWrapper.setSmallInt(value);
				}
			};

		case 2: // SQL_NUMERIC
			return new BigDecimalColumn(path, type) {
				@Override
				protected void setDataWrapper(BigDecimal value, DataWrapper in_dataWrapper) {
					in_dataWrapper.setNumeric(value);
				}
			};

		case 3: // SQL_DECIMAL
			return new BigDecimalColumn(path, type) {
				@Override
				protected void setDataWrapper(BigDecimal value, DataWrapper in_dataWrapper) {
					in_dataWrapper.setDecimal(value);
				}
			};

 		case 6: // SQL_FLOAT
			return new ApproxNumericColumn(path, type) {
				@Override
				protected void setDataWrapper(Double value, DataWrapper in_dataWrapper) {
					in_dataWrapper.setFloat(value);
				}
			};

		case 7: // SQL_REAL
			return new ApproxNumericColumn(path, type) {
				@Override
				protected void setDataWrapper(Double in_value, DataWrapper in_dataWrapper) {
					Float valueAsFloat = null;
					if (in_value != null) {
						valueAsFloat = in_value.floatValue();
						// Narrowing a finite double that is too large gives float infinity, for
						// example 1e300; a value that was already infinite passes through
						// unchanged.
						if (valueAsFloat.isInfinite() && !in_value.isInfinite()) {
							throw new RuntimeException(String.format("SQL_REAL column contained value which didn't fit in a float: %s", in_value));
						}
					}
					in_dataWrapper.setReal(valueAsFloat);
				}
			};

		case 8: // SQL_DOUBLE
			return new ApproxNumericColumn(path, type) {
				@Override
				protected void setDataWrapper(Double value, DataWrapper in_dataWrapper) {
					in_dataWrapper.setDouble(value);
				}
			};
			
		//
		// Binary Types
		//	
		case -2: // SQL_BINARY
		case -3: // SQL_VARBINARY
		case -4: // SQL_LONGVARBINARY
			return new JsonColumn(path, type) {
				@Override
				public final boolean doGetData(JsonNode in_node, long in_offset, long in_maxSize, DataWrapper in_dataWrapper) throws ErrorException {
					if (!in_node.isBinary()) {
						throw new RuntimeException(String.format("binary column contained non-binary data: %s", in_node.asText()));
					}
					
					try {
						return DSITypeUtilities.outputBytes(in_node.binaryValue(), in_dataWrapper, in_offset, in_maxSize, this.getType());
					} catch (Exception e) {
						throw Throwables.propagate(e);
					}
				}
			};

		//
		// Character Types
		//
		case 1: // SQL_CHAR
		case 12: // SQL_VARCHAR
		case -1: // SQL_LONGVARCHAR
		case -8: // SQL_WCHAR
		case -9: // SQL_WVARCHAR
		case -10: // SQL_WLONGVARCHAR
			return new JsonColumn(path, type) {
				@Override
				protected void checkNodeIsValid(JsonNode in_node) {
					if (!in_node.isValueNode() && !in_node.isArray() && !in_node.isObject()) {
						throw new RuntimeException(String.format("Invalid node type: %s", in_node.getNodeType()));
					}
				}

				@Override
				public final boolean doGetData(JsonNode in_node, long in_offset, long in_maxSize, DataWrapper in_dataWrapper) throws ErrorException {
					try {
						String value = in_node.asText();
						
						// asText() on a container gives an empty string, so toString() is used to
						// keep the JSON content.
						if ( in_node.isArray() || in_node.isObject() ) //in some case of choice, columns in columnset can be complex type
							value = in_node.toString();
						
						return DSITypeUtilities.outputString(value, in_dataWrapper, this.getOffset(in_offset), this.getMaxSize(in_maxSize), this.getType());
					} catch (Exception e) {
						throw Throwables.propagate(e);
					}
				}
				
				/**
				* Gets the maximum size, converting from bytes to number of Unicode characters as needed.
				*/
				private long getMaxSize(long in_maxSize) {
					assert (in_maxSize == -1L) || (in_maxSize >= 0);
					
					if (-1L == in_maxSize) {
						return in_maxSize;
					} else {
						return in_maxSize / 2L;
					}
				}

				/**
				* Gets the offset, converting from bytes to number of Unicode characters.
				*/
				private long getOffset(long in_offset) {
					assert (in_offset >= 0);
					return in_offset / 2L;
				}
			};
			
		case 91: // SQL_TYPE_DATE
		case 93: // SQL_TYPE_TIMESTAMP
			{
				CLTimeStamp timestampMeta = in_context.getMetadata().getTimeStampMetadata();
				// A per-column timestamp format replaces the connection-wide format but keeps its
				// unit and Unix-timestamp setting.
				if ( in_column.getTimestampFormat().length() > 0)
					timestampMeta = new CLTimeStamp(in_column.getTimestampFormat(),timestampMeta.getTimestampUnit().toString(), timestampMeta.isUnixTimeStampFormat());
				String dateFormat = in_context.getMetadata().getDateFormat();
				if ( 91 == type) {
					return new DateTimeColumn(path, type, timestampMeta, dateFormat) {
						@Override
						protected boolean doGetData(JsonNode in_node, long in_offset, long in_maxSize, DataWrapper in_dataWrapper) throws ErrorException {
							in_dataWrapper.setDate(getConverter().toDate(in_node));
							return false;
						}
					};
				}
				else  {
					return new DateTimeColumn(path, type, timestampMeta, dateFormat) {
						@Override
						protected boolean doGetData(JsonNode in_node, long in_offset, long in_maxSize, DataWrapper in_dataWrapper) throws ErrorException {
							in_dataWrapper.setTimestamp(getConverter().toTimestamp(in_node));
							return false;
						}
					};
				}
			}

		case 92: // SQL_TYPE_TIME
			throw new RuntimeException("NOT YET IMPLEMENTED");
			
		case -7: // SQL_BIT
		case 16: // SQL_BOOLEAN
			{
				// BIT and BOOLEAN share the same parsing and differ only in the DataWrapper setter
				// and the type name used in error messages.
				boolean isBoolean = 16 == type;
				String typeName = (isBoolean) ? "SQL_BOOLEAN" : "SQL_BIT";
				return new JsonColumn(path, type) {
					@Override
					public final boolean doGetData(JsonNode in_node, long in_offset, long in_maxSize, DataWrapper in_dataWrapper) throws ErrorException {
						boolean boolVal;
						switch (in_node.getNodeType()) {
						case STRING:
							{
								String value = in_node.textValue();
								// Strings are compared case-insensitively only for true and false;
								// "0" and "1" must match exactly.
								if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
									boolVal = false;
								} else if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
									boolVal = true;
								} else {
									throw new RuntimeException(String.format("Invalid value for %s column: %s", typeName, in_node.asText()));
								}
							}
							break;
							
						case NUMBER:
							{
								// Numbers are compared as doubles, so 1.0 and 1 are both true,
								// while 2 or 0.5 is rejected.
								double value = in_node.asDouble();
								if (0.0 == value) {
									boolVal = false;
								} else if (1.0 == value) {
									boolVal = true;
								} else {
									throw new RuntimeException(String.format("Invalid value for %s column: %s", typeName, in_node.asText()));
								}
							}
							break;
						
						case BOOLEAN:
							boolVal = in_node.booleanValue();
							break;

						case BINARY:
						case MISSING:
						case NULL:
						default:
							throw new RuntimeException(String.format("Invalid value for %s column: %s", typeName, in_node.asText()));
						}
						
						if (isBoolean) {
							in_dataWrapper.setBoolean(boolVal);
						} else {
							in_dataWrapper.setBit(boolVal);
						}
						
						return false;
					}
				};
			}

		case -11:
		case 101:
		case 102:
		case 103:
		case 104:
		case 105:
		case 106:
		case 107:
		case 108:
		case 109:
		case 110:
		case 111:
		case 112:
		case 113:
			throw new RuntimeException("NOT YET IMPLEMENTED");
		default:
			throw new RuntimeException("INVALID TYPE");
		}
	}

	/**
	 * Protected constructor for building JsonColumn
	 * 
	 * @param in_path
	 *            The pointer which selects this column's data.
	 * @param in_type
	 *            The type of this column.
	 */
	protected JsonColumn(JsonPointer in_path, int in_type) {
		m_path = in_path;
		m_type = in_type;
	}

	/**
	 * Returns true if the given row contains a non-null value for this column.
	 */
	public boolean containColumn(JsonNode in_rowRoot) {
		// A JSON null and a missing path both count as absent, which matches getData storing SQL
		// NULL for both.
		if (in_rowRoot.at(m_path).isNull()) {
			return false;
		}
		return !in_rowRoot.at(m_path).isMissingNode();
	}

	/**
	 * Retrieves data from a given row root and converts them to the given DataWrapper.
	 * 
	 * @param in_rowRoot Node in the JsonDocument which contains the data for all of the columns in this row.
	 * @param in_offset Offset into the data to start retrieving data.
	 * @param in_maxSize Number of bytes of data to retrieve
	 * @param in_dataWrapper DataWrapper to convert data to
	 * @param in_log ILogger
	 * @return true if there is still data to read.
	 */
	public boolean getData(JsonNode in_rowRoot, long in_offset, long in_maxSize, DataWrapper in_dataWrapper, ILogger in_log) throws ErrorException {
		// Get the data from the root of this row and convert
		// it to a DataWrapper.
		JsonNode node = in_rowRoot.at(m_path);
		// Null and missing nodes never reach doGetData, so subclasses can assume they have a real
		// node.
		if (node.isMissingNode() || node.isNull()) {
			in_dataWrapper.setNull(m_type);
			return false;
		} else {
			// Validation runs before conversion, and subclasses may widen the set of nodes
			// accepted by overriding checkNodeIsValid.
			this.checkNodeIsValid(node);
			return this.doGetData(node, in_offset, in_maxSize, in_dataWrapper);
		}
	}
	
	/** Checks that the node is valid data for this column. */
	protected void checkNodeIsValid(JsonNode in_node) {
		if (!in_node.isValueNode()) {
			throw new RuntimeException(String.format("Invalid node type: %s", in_node.getNodeType()));
		}
	}
	
	/** Implements the functionality of getData() in subclasses. */
	protected abstract boolean doGetData(JsonNode in_node, long in_offset, long in_maxSize, DataWrapper in_dataWrapper) throws ErrorException;

	/** Returns the ODBC type for this column. */
	protected int getType() {
		return m_type;
	}

	//
	// CONSTRUCTION SPECIFIC METHODS
	//
	
	/**
	 * Creates a JsonPointer to the given column.
	 * 
	 * @param in_column ICLColumnMetadata which identifies the column
	 * @param in_documentRoot root of the rows
	 * @param in_usingListEndpoint true if using the /list endpoint, otherwise uses /item endpoint.
	 * @return JsonPointer
	 */
	private static JsonPointer createPointerForColumn(ICLColumnMetadata in_column, String in_documentRoot, boolean in_usingListEndpoint) {
		String columnPath = (in_usingListEndpoint) ? in_column.getPath().getPathListResult() : in_column.getPath().getPathItemResult();
		return JsonUtilities.createJsonPointer(columnPath, in_documentRoot);
	}

	//
	// BASE COLUMN TYPES
	//
	
	/**
	 * Base class for all time types.
	 */
	private static abstract class DateTimeColumn extends JsonColumn {
		private final TimestampConverter m_converter;
		
		protected DateTimeColumn(JsonPointer in_path, int in_type, CLTimeStamp in_timestampInfo, String in_dateFormat) {
			super(in_path, in_type);
			m_converter = TimestampConverter.create(in_timestampInfo, in_dateFormat);
		}
		
		/** Gets the converter used for this DateTimeColumn */
		protected TimestampConverter getConverter() {
			return m_converter;
		}
	}
	
	/**
	 * Base class for all ApproximateNumericTypes.
	 */
	private static abstract class ApproxNumericColumn extends NumberColumn {
		protected ApproxNumericColumn(JsonPointer in_path, int in_type) {
			super(in_path, in_type);
		}

		@Override
		public final void doGetDataImpl(JsonNode in_node, DataWrapper in_dataWrapper) throws ErrorException {
			Double value;
			if (in_node.isNumber()) {
				value = in_node.asDouble();
			} else {
				value = in_node.asText().isEmpty() ? null : Double.valueOf(in_node.asText());
			}
			this.setDataWrapper(value, in_dataWrapper);		
		}
		
		/** Sets a double value (which supports represents float & double precision numbers) in the given data wrapper */
		protected abstract void setDataWrapper(Double value, DataWrapper in_dataWrapper);
	}
	
	/**
	 * Base class for all ExactNumericTypes that use a BigDecimal to represent numbers.
	 */
	private static abstract class BigDecimalColumn extends NumberColumn {
		protected BigDecimalColumn(JsonPointer in_path, int in_type) {
			super(in_path, in_type);
		}

		@Override
		protected void doGetDataImpl(JsonNode in_node, DataWrapper in_dataWrapper) throws ErrorException {
			BigDecimal value;
			if (in_node.isNumber()) {
				// decimalValue keeps the exact digits of an integral or decimal JSON number.
				value = in_node.decimalValue();
				assert (null != value);
			} else {
				value = in_node.asText().isEmpty() ? null : new BigDecimal(in_node.asText());
			}
			this.setDataWrapper(value, in_dataWrapper);
		}
		
		/** Sets the BigDecimal into the DataWrapper */
		protected abstract void setDataWrapper(BigDecimal value, DataWrapper in_dataWrapper);
	}
		
	/**
	 * Implements some of the common functionality for number-based columns 
	 */
	private static abstract class NumberColumn extends JsonColumn {
		protected NumberColumn(JsonPointer in_path, int in_type) {
			super(in_path, in_type);
		}
		
		@Override
		public final boolean doGetData(JsonNode in_node, long in_offset, long in_maxSize, DataWrapper in_dataWrapper) throws ErrorException {
			this.doGetDataImpl(in_node, in_dataWrapper);
			return false;			
		}

		/**
		 * Implements the functionality of doGetData() in number-based columns
		 * This will be called with the JSon node for this column after it has
		 * been determined to be valid numeric data.
		 */
		protected abstract void doGetDataImpl(JsonNode in_node, DataWrapper in_dataWrapper) throws ErrorException;
		
		/**
		 * Gets the value of the given node as a long.
		 * 
		 * This method handles integer numbers and numeric strings.
		 * 
		 * @param in_node the input node
		 * @returns the node as an long, or null if the node is an empty string.
		 */
		protected final Long getAsLong(JsonNode in_node) {
			switch (in_node.getNodeType()) {
			case STRING:
				// An empty string means null; other strings must parse as a long, otherwise
				// NumberFormatException is thrown.
				return (in_node.textValue().isEmpty()) ? null : Long.valueOf(in_node.textValue());

			case NUMBER:
				NumericNode asNumberNode = (NumericNode)in_node;
				switch (asNumberNode.numberType()) {
				case BIG_INTEGER:
				case BIG_DECIMAL:
				case DOUBLE:
				case FLOAT:
					throw new RuntimeException(String.format("Can't retrieve '%s' as long", in_node.asText()));

				case LONG:
				case INT:
					// Jackson number types wider than long, and all fractional types, are rejected
					// rather than narrowed.
					return asNumberNode.asLong();

				default:
					throw new RuntimeException("Invalid number type " + asNumberNode.numberType());
				}

			case BINARY:
			case BOOLEAN:
			case ARRAY:
			case OBJECT:
			case NULL:
			case MISSING:
			default:
				throw new RuntimeException("Invalid node type " + in_node.getNodeType());
			}
		}

		/**
		 * Gets the value of the given node as an int.
		 * 
		 * This method handles integer numbers and numeric strings.
		 * 
		 * @param in_node
		 *            the input node
		 * @returns the node as an int, or null if the node is an empty string.
		 */
		protected final Integer getAsInt(JsonNode in_node) {
			switch (in_node.getNodeType()) {
			case STRING:
				return (in_node.textValue().isEmpty()) ? null
						: Integer.valueOf(in_node.textValue());

			case NUMBER:
				NumericNode asNumberNode = (NumericNode) in_node;
				switch (asNumberNode.numberType()) {
				case BIG_INTEGER:
				case LONG:
				case BIG_DECIMAL:
				case DOUBLE:
				case FLOAT:
					throw new RuntimeException(String.format("Can't retrieve '%s' as integer", in_node.asText()));

				// Only values Jackson typed as INT are accepted, so an integer literal above the
				// int range fails even if the caller would accept it.
				case INT:
					return asNumberNode.intValue();

				default:
					throw new RuntimeException("Invalid number type "
							+ asNumberNode.numberType());
				}

			case BINARY:
			case BOOLEAN:
			case ARRAY:
			case OBJECT:
			case NULL:
			case MISSING:
			default:
				throw new RuntimeException("Invalid node type "
						+ in_node.getNodeType());
			}
		}
		
	}
		
	//
	// JSON COLUMN DATA
	//

	/** Json Pointer which selects this column's data in a row. */
	private final JsonPointer m_path;

	/** The SQL type of this column. */
	private final int m_type;
}
