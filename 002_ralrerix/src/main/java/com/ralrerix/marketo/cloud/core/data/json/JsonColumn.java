/*
 * Maps one column of a JSON row to a typed SQL value. create() turns the column's metadata into a
 * JsonPointer and picks an anonymous subclass from the column's integer type code. Each row is
 * then read with getData(), which resolves the pointer against the row node and writes SQL NULL
 * for a missing or JSON-null target. Otherwise getData() runs checkNodeIsValid() and then the
 * subclass's doGetData(), which converts the node and writes it into the DataWrapper. The nested
 * bases share the conversions: NumberColumn parses integers, BigDecimalColumn and
 * ApproxNumericColumn handle decimal and floating reads, and DateTimeColumn holds a
 * TimestampConverter built once per column.
 */
package com.ralrerix.marketo.cloud.core.data.json;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.data.TimestampConverter;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLTimeStamp;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.marketo.dsi.dataengine.utilities.DSITypeUtilities;
import com.ralrerix.marketo.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.marketo.shaded.fasterxml.jackson.core.JsonPointer;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.JsonNode;
import com.ralrerix.marketo.shaded.fasterxml.jackson.databind.node.NumericNode;
import com.ralrerix.marketo.shaded.google.common.base.Throwables;
import com.ralrerix.marketo.support.ILogger;
import com.ralrerix.marketo.support.conv.ConverterConstants;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Creates a column from a json object.
 * 
 */
public abstract class JsonColumn {
    /**
     * Pointer from a row node to this column's value, built by createPointerForColumn from the
     * list or item result path plus the target; fixed for the life of the reader.
     */
    private final JsonPointer m_path;
    /**
     * Integer SQL type code taken from the column metadata; it is passed to setNull and to the DSI
     * output helpers so they write the matching type.
     */
    private final int m_type;

    
    /**
     * Reports whether the row holds a usable value for this column. It returns false for a JSON
     * null or for a pointer that resolves to a missing node, and true for anything else, including
     * empty strings, arrays and objects. This is the same null test getData uses, so a row for
     * which this returns false gets SQL NULL there.
     */
    public boolean containColumn(JsonNode json){
        if(json.at(m_path).isNull()){
            return false;
        }
        return !json.at(m_path).isMissingNode();
    }
    /**
     * Get the data from the specified json object and put it in the specified
     * wrapper.
     * 
     * @param json The json object from which to get the data
     * @param dataOffset The offset from which to get the data
     * @param bufferLength The maximum number of bytes to get
     * @param dataWrapper Where to write the data
     * @param logger The logger
     * @return
     */
    public boolean getData(JsonNode json, long dataOffset, long bufferLength, DataWrapper dataWrapper, ILogger logger) throws ErrorException {
        // json.at returns a missing node rather than null when the path does not exist, so the
        // next check catches both an absent field and an explicit JSON null.
        JsonNode node = json.at(m_path);
        if (node.isMissingNode() || node.isNull()) {
            // The typed null is written and false returned, so doGetData is never reached with a
            // null or missing node; subclasses rely on that precondition.
            dataWrapper.setNull(m_type);
            return false;

        } else {
            // Validation runs before conversion, so an unsupported node kind fails with its node
            // type named instead of with a conversion error deeper down; the character reader
            // loosens this check.
            checkNodeIsValid(node);
            // The return value comes straight from the subclass: the binary and character readers
            // pass on the DSITypeUtilities result, and every other reader in this file returns
            // false.
            return doGetData(node, dataOffset, bufferLength, dataWrapper);
        }
    }

    /**
     * Checks if the node is a valid node upon which to call
     * {@link JsonColumn#doGetData(JsonNode, long, long, DataWrapper)}. This
     * default implementation throws an exception for all non-value nodes. This
     * presently excludes object nodes, array nodes, and the POJO nodes intended
     * for non-JSON binary data.
     * 
     * @param node
     */
    protected void checkNodeIsValid(JsonNode node) {
        // Arrays and objects, for example, fail here with their node type in the message, while
        // scalar value nodes such as strings, numbers and booleans pass.
        if ( !node.isValueNode()) {
            throw new RuntimeException(String.format("Invalid node type: %s",
                    node.getNodeType()));
        }
    }

    /**
     * Called after {@link JsonColumn#getData(JsonNode, long, long, DataWrapper, ILogger)} has
     * already located the correct sub-node and null-checked it. This may assume
     * the node is a valid, non-null value node.
     * 
     * @param json
     * @param dataOffset
     * @param bufferLength
     * @param dataWrapper
     * @return
     */
    protected abstract boolean doGetData(JsonNode json, long dataOffset,
            long bufferLength, DataWrapper dataWrapper) throws ErrorException;

    /**
     * @return The SQL type of this column
     */
    protected int getType() {
        return m_type;
    }

    /**
     * Helper to create a pointer to the specified column, using the list or the
     * item result path of the column.
     * 
     * @param column
     * @param target
     * @param multiple
     * @return
     */
    private static JsonPointer createPointerForColumn(
            ICLColumnMetadata column, String target, boolean multiple) {
        // multiple selects the path configured for list results and false selects the one for a
        // single item; JsonUtilities then joins the chosen base and the target into one pointer.
        String base = multiple ? column.getPath().getPathListResult() : column
                .getPath().getPathItemResult();
        return JsonUtilities.createJsonPointer(base, target);
    }
    
    /**
     * Creates the column reader for the SQL type of the given column.
     * 
     * @param context
     * @param column
     * @param target
     * @param multiple
     */
    public static JsonColumn create(ICLConnectionContext context, final ICLColumnMetadata column,
            String target, boolean multiple) {
        // We do not support per-column transform rules yet.
        if ( !column.getTransformRule().isEmpty()) {
            // Any non-empty transform rule is refused, and this check and the referenced-column
            // check both run before a pointer is built, so an unsupported column fails when its
            // reader is created rather than on the first row.
            throw new RuntimeException(
                    "Per-column transform rules aren't implemented yet.");
        }

        // We don't handle columns which are references to endpoints. Those must
        // be augmented on a per-row basis at some higher layer.
        if (column.isReferencedColumn()) {
            throw new RuntimeException(
                    "Cannot create JsonColumn for referenced column.");
        }

        // Create the path to the column for the given document
        JsonPointer path = createPointerForColumn(column, target, multiple);
        // The type code selects the switch branch below. The unsigned flag is inverted into
        // signed, which the integer readers capture to choose between their signed and unsigned
        // range checks.
        int type = column.getTypeInfo().getType();
        final boolean signed = !column.getTypeInfo().isUnsigned();

        // Each branch either returns a new reader or throws. The GUID and interval group and the
        // branch for 92 throw at creation, and any code not listed here reaches the default and
        // throws as well.
        switch (type) {
        // GUID and interval types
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

        //Binary SQL types
        case -2:
        case -3:
        case -4:
            // Binary reader: only binary nodes are accepted, and their bytes go to
            // DSITypeUtilities.outputBytes with the caller's offset and buffer length unchanged,
            // unlike the character reader, which halves them.
            return new JsonColumn(path, type) {
                @Override
                public final boolean doGetData(JsonNode json, long dataOffset,
                        long bufferLength, DataWrapper dataWrapper)
                        throws ErrorException {
                    if ( !json.isBinary()) {
                        throw new RuntimeException(
                                String.format("binary column contained non-binary data: %s",
                                        json.asText()));
                    }
                    
                    try {
                        return DSITypeUtilities.outputBytes(json.binaryValue(),
                                dataWrapper, dataOffset, bufferLength, getType());
                    } catch (Exception e){
                       // Throwables.propagate rethrows RuntimeException and Error unchanged and
                       // wraps any checked exception in a RuntimeException; because the catch is
                       // on Exception, every failure from outputBytes leaves this method
                       // unchecked.
                       throw Throwables.propagate(e); 
                    }
                }
            };
            
        //Character types    
        case -10:
        case -9:
        case -8:
        case -1:
        case 1:
        case 12:
            return new JsonColumn(path, type) {
                @Override
                protected void checkNodeIsValid(JsonNode node) {
                    // Arrays and objects are accepted here, unlike in the base check, so a nested
                    // structure can be read as its JSON text; scalar value nodes still pass.
                    if (!node.isValueNode() && !node.isArray() &&!node.isObject()) {
                        throw new RuntimeException(String.format(
                                "Invalid node type: %s",
                                node.getNodeType()));
                    }
                }
                @Override
                public final boolean doGetData(JsonNode json, long dataOffset,
                        long bufferLength, DataWrapper dataWrapper)
                        throws ErrorException 
                {
                    try {
                        // Scalars use asText, so the number 12 becomes "12" and true becomes
                        // "true". Arrays and objects are re-serialized with toString, so [1,2]
                        // becomes "[1,2]".
                        String data = json.asText();
                        if (json.isArray() || json.isObject()){
                            data = json.toString();
                        }
                        // Offset and buffer length are halved by the helpers below
                        // (Character.BYTES is 2) before they reach outputString, and failures are
                        // wrapped unchecked as in the binary reader.
                        return DSITypeUtilities.outputString(data, dataWrapper, 
                                getOffset(dataOffset), 
                                getMaxSize(bufferLength), getType());
                    } catch (Exception e){
                        throw Throwables.propagate(e); 
                    }                    
                }
                // Turns the caller's buffer length into the value passed to outputString. -1 is
                // passed through unchanged because integer division would turn -1 / 2 into 0. Any
                // other length is divided by 2, so 10 gives 5 and an odd 7 rounds down to 3.
                private long getMaxSize(long maxChars) {
                    // The assertion states the allowed range, -1 or more, but it only runs when
                    // assertions are enabled.
                    assert(maxChars >= -1);
                    if(maxChars == -1) return maxChars;
                    else return maxChars / Character.BYTES;                     
                }

                // Halves the start offset with truncation, so 8 gives 4 and 9 also gives 4;
                // offsets are expected to be non-negative.
                private long getOffset(long offsetChars) {
                    assert(offsetChars >= 0);
                    return offsetChars / Character.BYTES;
                }
            };

        // Bit and boolean types
        case -7:
        case 16:
            // The bit and boolean codes share one reader: isBoolean picks the setter at the end,
            // and typeName only labels the error messages.
            final boolean isBoolean = 16 == type;
            final String  typeName = isBoolean ? "SQL_BOOLEAN" : "SQL_BIT";
            return new JsonColumn(path, type) {
                @Override
                public final boolean doGetData(JsonNode json, long dataOffset,
                        long bufferLength, DataWrapper dataWrapper)
                        throws ErrorException {
                    boolean value;
                    // Only string, boolean and number nodes are accepted, each under its own
                    // strict rule; any other value node, such as a binary one, fails in the
                    // default branch.
                    switch (json.getNodeType()) {
                    case STRING: {
                        String str = json.textValue();
                        // A string must be exactly "0" or "1", or "true" or "false" in any letter
                        // case, so "TRUE" is accepted while " 1", "yes" or "2" throw.
                        if ("0".equals(str) || "false".equalsIgnoreCase(str)) {
                            value = false;
                        } else if ("1".equals(str) || "true".equalsIgnoreCase(str)) {
                            value = true;
                        } else {
                            throw new RuntimeException(String.format(
                                    "Invalid value for %s column: %s",
                                    typeName, 
                                    json.asText()));
                        }
                        break;
                    }
                    case BOOLEAN: {
                        value = json.booleanValue();
                        break;
                    }
                    case NUMBER: {
                        // Numbers are compared as doubles, so 1, 1.0 and 1e0 all give true, 0 and
                        // 0.0 give false, and 0.5 or 2 throw.
                        double num = json.asDouble();
                        if (0.0 == num) {
                            value = false;
                        } else if (1.0 == num) {
                            value = true;
                        } else {
                            throw new RuntimeException(String.format(
                                    "Invalid value for %s column: %s",
                                    typeName, 
                                    json.asText()));
                        }
                        break;
                    }
                    default: {
                        throw new RuntimeException(String.format(
                                "Invalid value for %s column: %s",
                                typeName, 
                                json.asText()));
                    }
                    }

                    if (isBoolean) {
                        dataWrapper.setBoolean(value);
                    } else {
                        dataWrapper.setBit(value);
                    }
                    // Always false, like every number reader in this file.
                    return false;
                }
            };
            
        case -5:
            return new NumberColumn(path,type) {
                @Override
                public final void doGetDataImpl(JsonNode json, 
                        DataWrapper dataWrapper) throws ErrorException {
                    switch (json.getNodeType()) {
                    case STRING: {
                        break;
                    }
                    case NUMBER: {
                        NumericNode num = (NumericNode) json;
                        switch (num.numberType()) {
                        // INT and LONG values go through the long overload. BIG_INTEGER values go
                        // through the BigInteger overload, which applies separate signed and
                        // unsigned limits. Any other kind, such as DOUBLE, is rejected.
                        case INT:
                        case LONG: {
                            setDatawrapper(dataWrapper, num.asLong());
                            break;
                        }
                        case BIG_INTEGER: {
                            BigInteger bigi = num.bigIntegerValue();
                            setDatawrapper(dataWrapper, bigi);
                            break;
                        }
                        default: {
                            throw new RuntimeException(
                                    "Invalid number type for SQL_BIGINT: " 
                                            + num.numberType());
                        }
                        }
                        break;
                    }
                    default: {
                        throw new RuntimeException(
                                "Invalid node type for SQL_BIGINT: " 
                                        + json.getNodeType());
                    }
                    }

                    // Both string and number nodes are finally read from their text
                    String str = json.asText();
                    // An empty string writes a null BigInt instead of failing in BigInteger
                    // parsing, while text such as "12a" still throws NumberFormatException.
                    if (0 == str.length()) {
                        dataWrapper.setBigInt(null);
                    } else {
                        setDatawrapper(dataWrapper, new BigInteger(str));
                    }
                }

                private void setDatawrapper(DataWrapper dataWrapper, long value) {
                    // Only the unsigned case rejects negatives here; the signed case accepts any
                    // long. For example, -1 throws when unsigned, while 5 is written as is.
                    if ( !signed && value < 0) {
                        throw new RuntimeException(String.format(
                                "Signed SQL_BIGINT column contained negative value: %d",
                                value));
                    }

                    dataWrapper.setBigInt(value);
                }

                private void setDatawrapper(DataWrapper dataWrapper,
                        BigInteger bigi) {
                    // Signed values must fit a long exactly: longValueExact throws
                    // ArithmeticException beyond the long range, for example at 2^63, and that is
                    // reported as out of range. Values that fit are sent through the long
                    // overload.
                    if (signed) {
                        try {
                            setDatawrapper(dataWrapper, bigi.longValueExact());
                        } catch (ArithmeticException e) {
                            throw new RuntimeException(String.format(
                                    "Signed SQL_BIGINT column contained out-of-range value: %d",
                                    bigi));
                        }
                    } else {
                        // Unsigned values must lie in the range 0 to UNSIGNED_BIGINT_MAX
                        // inclusive, so a value equal to the maximum passes. They are kept as a
                        // BigInteger, so values above the long maximum reach the wrapper intact.
                        if (-1 == bigi.signum()
                                || 0 < bigi.compareTo(ConverterConstants.UNSIGNED_BIGINT_MAX)) {
                            throw new RuntimeException(String.format(
                                    "Unsigned SQL_BIGINT column contained out-of-range value: %s",
                                    bigi.toString()));
                        }
                        dataWrapper.setBigInt(bigi);
                    }
                }
            };

        case 3:
            // The decimal and numeric readers share BigDecimalColumn parsing and differ only in
            // which wrapper setter receives the value.
            return new BigDecimalColumn(path,type) {
                @Override
                protected void setDataWrapper(BigDecimal dec, DataWrapper wrapper) { 
                    wrapper.setDecimal(dec);
                }
            };
            
        case 2:
            return new BigDecimalColumn(path,type) {
                @Override
                protected void setDataWrapper(BigDecimal dec, DataWrapper wrapper) {
                    wrapper.setNumeric(dec);
                    
                }
            };
            
        case 4:
            return new NumberColumn(path, type){
                @Override
                public final void doGetDataImpl(JsonNode json, 
                        DataWrapper dataWrapper)
                        throws ErrorException {
                    // getAsLong gives null for an empty string, and a null value skips both range
                    // checks and reaches setInteger as is.
                    Long value = getAsLong(json);
                    if (null != value) {
                        // The signed range is the Java int range, so the string "2147483648"
                        // parses as a long but fails here.
                        if (signed && ( value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)) {
                            throw new RuntimeException(String.format(
                                    "Signed SQL_INTEGER column contained out-of-range value: %d",
                                    value));
                        }
                        // The unsigned upper bound is computed in long arithmetic, 2147483647 * 2
                        // + 1 = 4294967295, so it cannot overflow; any negative value fails.
                        if ( !signed && ( value < 0 || value > Long
                                .valueOf(Integer.MAX_VALUE) * 2 + 1)) {
                            throw new RuntimeException(String.format(
                                    "Unsigned SQL_INTEGER column contained out-of-range value: %d",
                                    value));
                        }
                    }
                    dataWrapper.setInteger(value);
                }
                
            };
            
        case 5:
            return new NumberColumn(path, type){
                @Override
                public final void doGetDataImpl(JsonNode json,
                        DataWrapper dataWrapper) throws ErrorException {
                    // getAsInt accepts only INT-typed numbers or decimal strings, and the null it
                    // returns for an empty string bypasses the range checks.
                    Integer value = getAsInt(json);
                    if (null != value) {
                        if (signed && ( value < Short.MIN_VALUE || value > Short.MAX_VALUE)) {
                            throw new RuntimeException(String.format(
                                    "Signed SQL_SMALLINT column contained out-of-range value: %d",
                                    value));
                        }
                        // The unsigned bound is 2 * 32767 + 1 = 65535, small enough for int
                        // arithmetic; the signed range is -32768 to 32767.
                        if ( !signed && ( value < 0 || value > 2 * Short.MAX_VALUE + 1)) {
                            throw new RuntimeException(String.format(
                                    "Unsigned SQL_SMALLINT column contained out-of-range value: %d",
                                    value));
                        }
                    }
                    dataWrapper.setSmallInt(value);
                }
                
            };

        case -6:
            return new NumberColumn(path,type){
                @Override
                public final void doGetDataImpl(JsonNode json,
                        DataWrapper dataWrapper) throws ErrorException {

                    Integer value = getAsInt(json);
                    if (null != value) {
                        if (signed && ( value < Byte.MIN_VALUE || value > Byte.MAX_VALUE)) {
                            throw new RuntimeException(String.format(
                                    "Signed SQL_TINYINT column contained out-of-range value: %d",
                                    value));
                        }
                        // The unsigned bound is 2 * 127 + 1 = 255 and the signed range is -128 to
                        // 127; the value is written with setSmallInt, the same setter the
                        // small-integer reader uses.
                        if ( !signed && ( value < 0 || value > 2 * Byte.MAX_VALUE + 1)) {
                            throw new RuntimeException(String.format(
                                    "Unsigned SQL_TINYINT column contained out-of-range value: %d",
                                    value));
                        }
                    }
                    dataWrapper.setSmallInt(value);
                }
                
            };

        // Approximate numeric types
        case 6:
            // The float and double readers pass the parsed double on unchanged; only the real
            // reader below narrows it.
            return new ApproxNumericColumn(path, type) {
                @Override
                protected void setDataWrapper(double value, DataWrapper wrapper) {
                    wrapper.setFloat(value);
                }
            };
        case 8:
            return new ApproxNumericColumn(path, type) {
                @Override
                protected void setDataWrapper(double value, DataWrapper wrapper) {
                    wrapper.setDouble(value);
                }
            };
        case 7:
            return new ApproxNumericColumn(path, type) {
                @Override
                protected void setDataWrapper(double value, DataWrapper wrapper) {
                    // Narrowing must be exact: the value is cast to float and compared back as a
                    // double, so 0.5 passes while 0.1 throws because its float is a different
                    // double. NaN is exempt, since NaN never equals itself and would always fail
                    // the comparison.
                    float value2 = (float) value;
                    if ( !Double.isNaN(value) && value != value2) {
                        throw new RuntimeException(
                                "SQL_REAL column contained value which didn't fit in a float: "
                                        + value);
                    }
                    wrapper.setReal(value2);
                }
            };

        // Date and timestamp types
        case 91:
        case 93:
            // The timestamp settings start as the connection-wide ones read from the context's
            // metadata.
            CLTimeStamp timeStampMetadata = context.getMetadata().getTimeStampMetadata();
            // The override keeps the connection's unit and Unix-timestamp flag and replaces only
            // the format text; an empty column format leaves the connection settings in force.
            if(0 < column.getTimestampFormat().length()){
                // A column-level timestamp format overrides the connection's one
                timeStampMetadata = new CLTimeStamp(column.getTimestampFormat(),
                            timeStampMetadata.getTimestampUnit().toString(),
                            timeStampMetadata.isUnixTimeStampFormat());
            }
            
            // The date format always comes from the connection, and this code has no per-column
            // override for it.
            String dateFormat = context.getMetadata().getDateFormat();
            
            // Both branches build a DateTimeColumn with the same settings and differ only in
            // whether the converter's toDate or toTimestamp result is written.
            if (91 == type) {
                return new DateTimeColumn(path, type ,timeStampMetadata, dateFormat) {
                    @Override
                    protected boolean doGetData(JsonNode json,
                            long dataOffset, long bufferLength,
                            DataWrapper dataWrapper) throws ErrorException {
                        dataWrapper.setDate(getConverter().toDate(json));
                        return false;
                    }
                };
            } else {
                return new DateTimeColumn(path, type ,timeStampMetadata, dateFormat) {
                    @Override
                    protected boolean doGetData(JsonNode json,
                            long dataOffset, long bufferLength,
                            DataWrapper dataWrapper) throws ErrorException {
                        dataWrapper.setTimestamp(getConverter().toTimestamp(json));
                        return false;
                    }
                };
            }

        case 92:
            throw new RuntimeException("NOT YET IMPLEMENTED");

        default:
            throw new RuntimeException("INVALID TYPE");
        }
    }

    /**
     * Because all columns are associated to a particular path, we can implement
     * the construction in one place.
     * 
     * @param path
     * @param type
     */
    protected JsonColumn(JsonPointer path, int type) {
        // Both fields are final, so a reader cannot be re-targeted; in this file only create
        // chooses the path and type.
        m_path = path;
        m_type = type;
    }

    /**
     * Helper implementation for all columns which map to timestamp (or date)
     * DataWrapper values.
     */
    private static abstract class DateTimeColumn extends JsonColumn {
        /**
         * Created once in the constructor from the stamp settings and date format, so the format
         * is not looked up again on each row.
         */
        private final TimestampConverter m_converter;

        /**
         * Creates a DateTimeColumn.
         * 
         * @param path
         * @param type
         * @param stamp
         * @param dateFormat
         */
        protected DateTimeColumn(JsonPointer path, int type, CLTimeStamp stamp, String dateFormat) {
            super(path, type);
            m_converter = TimestampConverter.create(stamp, dateFormat);
        }

        protected TimestampConverter getConverter() {
            return m_converter;
        }
    }

    /**
     * Helper implementation for all JSON columns which map to numeric
     * DataWrapper values.
     * 
     */
    private static abstract class NumberColumn extends JsonColumn {
        protected NumberColumn(JsonPointer path, int type) {
            super(path, type);
        }

        /**
         * The offset and buffer length are ignored, because the whole value is converted in one
         * call.
         */
        @Override
        public final boolean doGetData(JsonNode json, long dataOffset,
                long bufferLength, DataWrapper dataWrapper)
                throws ErrorException {
            doGetDataImpl(json, dataWrapper);
            return false; // Number types shouldnt be part of LOB request
        }

        /**
         * Implemented by all numeric types
         * 
         * @param json
         * @param dataWrapper
         */
        protected abstract void doGetDataImpl(JsonNode json,
                DataWrapper dataWrapper) throws ErrorException;

        /**
         * Helper which converts the node to a long.
         * 
         * @param json
         * @return
         */
        protected final Long getAsLong(JsonNode json) {
            // Empty strings give null; other strings go through Long.valueOf, so "42" gives 42 and
            // "4.2" throws NumberFormatException. Among numbers only the INT and LONG kinds are
            // accepted, so a JSON 4.0 throws even though it is whole.
            switch (json.getNodeType()) {

            case STRING: {
                String str = json.textValue();
                return str.isEmpty() ? null : Long.valueOf(str);
            }

            case NUMBER: {
                NumericNode num = (NumericNode) json;
                switch (num.numberType()) {

                case INT:
                case LONG:
                    return num.asLong();

                case BIG_INTEGER:
                case BIG_DECIMAL:
                case DOUBLE:
                case FLOAT:
                    throw new RuntimeException(String.format(
                            "Can't retrieve '%s' as long", json.asText()));

                default: {
                    throw new RuntimeException("Invalid number type "
                            + num.numberType());
                }
                }
            }

            default:
                throw new RuntimeException("Invalid node type "
                        + json.getNodeType());
            }
        }

        /**
         * Helper which converts the node to an integer.
         * 
         * @param json
         * @return
         */
        protected final Integer getAsInt(JsonNode json) {
            // This is stricter than getAsLong: LONG-typed numbers are refused too. Strings go
            // through Integer.valueOf, so "3000000000" throws NumberFormatException instead of
            // reaching the caller's range check.
            switch (json.getNodeType()) {

            case STRING: {
                String str = json.textValue();
                return str.isEmpty() ? null : Integer.valueOf(str);
            }

            case NUMBER: {
                NumericNode num = (NumericNode) json;
                switch (num.numberType()) {

                case INT:
                    return num.intValue();

                case BIG_INTEGER:
                case BIG_DECIMAL:
                case DOUBLE:
                case LONG:
                case FLOAT: {
                    throw new RuntimeException(String.format(
                            "Can't retrieve '%s' as integer", json.asText()));
                }

                default: {
                    throw new RuntimeException("Invalid number type "
                            + num.numberType());
                }
                }
            }

            default:
                throw new RuntimeException("Invalid node type "
                        + json.getNodeType());
            }
        }
    }

    /**
     * Helper implementation for all JSON columns which map to BigDecimal numeric
     * DataWrapper values.
     * 
     */
    private static abstract class BigDecimalColumn extends NumberColumn {
        protected BigDecimalColumn(JsonPointer path, int type) {
            super(path, type);
        }

        @Override
        protected void doGetDataImpl(JsonNode json, DataWrapper dataWrapper)
                throws ErrorException {
            // NOTE: We do not support NaN for BigDecimal
            BigDecimal value;

            // Number nodes give their exact BigDecimal. Other value nodes are parsed from their
            // text, so "1.50" keeps scale 2, an empty string yields null, and "abc", "NaN" or true
            // throw NumberFormatException. A null is handed to the setter, unlike in
            // ApproxNumericColumn, which writes SQL NULL itself.
            if (json.isNumber()) {
                value = json.decimalValue();
                assert (null != value);
            } else {
                String str = json.asText();
                value = str.isEmpty() ? null : new BigDecimal(str);
            }

            setDataWrapper(value, dataWrapper);
        }

        /**
         * Implemented by decimal and numeric types.
         * 
         * @param value
         * @param dataWrapper
         */
        protected abstract void setDataWrapper(BigDecimal value,
                DataWrapper dataWrapper);
    }

    /**
     * Helper implementation for all JSON columns which map to double precision
     * numeric DataWrapper values.
     * 
     */
    private static abstract class ApproxNumericColumn extends NumberColumn {
        protected ApproxNumericColumn(JsonPointer path, int type) {
            super(path, type);
        }

        @Override
        public final void doGetDataImpl(JsonNode json, DataWrapper dataWrapper)
                throws ErrorException {
            // NOTE: We support NaN
            Double value;

            // Number nodes convert through asDouble; strings go through Double.valueOf, which also
            // accepts "NaN" and "Infinity", so those reach the setter.
            if (json.isNumber()) {
                value = json.asDouble();
            } else {
                String str = json.asText();
                value = str.isEmpty() ? null : Double.valueOf(str);
            }

            // An empty string becomes SQL NULL of this column's type here, so setDataWrapper
            // always receives a real double.
            if (null == value) {
                dataWrapper.setNull(getType());
                return;
            }

            setDataWrapper(value, dataWrapper);
        }

        /**
         * Implemented by float and double precision.
         * 
         * @param value
         * @param dataWrapper
         */
        protected abstract void setDataWrapper(double value,
                DataWrapper dataWrapper);
    }
}
