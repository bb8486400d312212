/*
 * Holds a required row limit and an optional byte limit as a Thrift struct, using a presence bit
 * field because a primitive long cannot signal absence. Reads and writes go through either the
 * field-tagged standard scheme or the compact tuple scheme, chosen by the protocol's scheme class
 * in scheme(). Java serialization is routed through the compact protocol, so it uses the same
 * encoding. Standard reads and writes call validate, which rejects a struct whose maxRows was
 * never set. Tuple reads and writes do not call it.
 */
package com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift;

import com.ralrerix.impala.jdbc42.internal.apache.thrift.EncodingUtils;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.TBase;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.TBaseHelper;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.TException;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.TFieldIdEnum;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.annotation.Nullable;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.meta_data.FieldMetaData;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.meta_data.FieldValueMetaData;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TCompactProtocol;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TField;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TProtocol;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TProtocolException;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TProtocolUtil;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TStruct;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TTupleProtocol;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.scheme.IScheme;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.scheme.SchemeFactory;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.scheme.StandardScheme;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.scheme.TupleScheme;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.transport.TIOStreamTransport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class TSparkGetDirectResults implements TBase<TSparkGetDirectResults, TSparkGetDirectResults._Fields>, Serializable, Cloneable, Comparable<TSparkGetDirectResults> {
    private static final TStruct STRUCT_DESC = new TStruct("TSparkGetDirectResults");
    /**
     * Type code 10 is Thrift's i64. Field ids 1 and 2 must match _Fields and the id switch in the
     * standard scheme's read.
     */
    private static final TField MAX_ROWS_FIELD_DESC = new TField("maxRows", (byte) 10, (short) 1);
    private static final TField MAX_BYTES_FIELD_DESC = new TField("maxBytes", (byte) 10, (short) 2);
    private static final SchemeFactory STANDARD_SCHEME_FACTORY = new TSparkGetDirectResultsStandardSchemeFactory();
    private static final SchemeFactory TUPLE_SCHEME_FACTORY = new TSparkGetDirectResultsTupleSchemeFactory();
    private long maxRows;
    private long maxBytes;
    /**
     * Bit positions within __isset_bitfield. The accessors below use the literals 0 and 1
     * directly, so those must stay equal to these constants.
     */
    private static final int __MAXROWS_ISSET_ID = 0;
    private static final int __MAXBYTES_ISSET_ID = 1;
    /**
     * Bit 0 marks maxRows as set and bit 1 marks maxBytes. This is needed because 0 is a legal
     * limit and cannot double as "absent".
     */
    private byte __isset_bitfield;
    private static final _Fields[] optionals = {_Fields.MAX_BYTES};
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    public TSparkGetDirectResults() {
        this.__isset_bitfield = 0;
    }

    /**
     * Marks maxRows as set, so a struct built this way passes validate and can be written at once.
     */
    public TSparkGetDirectResults(long maxRows) {
        this();
        this.maxRows = maxRows;
        setMaxRowsIsSet(true);
    }

    /**
     * Copies the presence bits together with the values, so an unset maxBytes stays unset in the
     * copy rather than reading as an explicit 0.
     */
    public TSparkGetDirectResults(TSparkGetDirectResults other) {
        this.__isset_bitfield = 0;
        this.__isset_bitfield = other.__isset_bitfield;
        this.maxRows = other.maxRows;
        this.maxBytes = other.maxBytes;
    }

    public TSparkGetDirectResults deepCopy() {
        return new TSparkGetDirectResults(this);
    }

    /**
     * Zeroes both values and clears both presence bits. Afterwards validate fails until maxRows is
     * set again.
     */
    public void clear() {
        setMaxRowsIsSet(false);
        this.maxRows = 0;
        setMaxBytesIsSet(false);
        this.maxBytes = 0;
    }

    public long getMaxRows() {
        return this.maxRows;
    }

    public void setMaxRows(long maxRows) {
        this.maxRows = maxRows;
        setMaxRowsIsSet(true);
    }

    /**
     * Only the presence bit is cleared. The old value stays in the field and is still returned by
     * getMaxRows.
     */
    public void unsetMaxRows() {
        this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 0);
    }

    public boolean isSetMaxRows() {
        return EncodingUtils.testBit(this.__isset_bitfield, 0);
    }

    public void setMaxRowsIsSet(boolean value) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 0, value);
    }

    public long getMaxBytes() {
        return this.maxBytes;
    }

    public void setMaxBytes(long maxBytes) {
        this.maxBytes = maxBytes;
        setMaxBytesIsSet(true);
    }

    public void unsetMaxBytes() {
        this.__isset_bitfield = EncodingUtils.clearBit(this.__isset_bitfield, 1);
    }

    public boolean isSetMaxBytes() {
        return EncodingUtils.testBit(this.__isset_bitfield, 1);
    }

    public void setMaxBytesIsSet(boolean value) {
        this.__isset_bitfield = EncodingUtils.setBit(this.__isset_bitfield, 1, value);
    }

    /**
     * A null value unsets the field. A non-null value must be a Long, or the cast throws
     * ClassCastException. A field outside the two known cases is ignored.
     */
    public void setFieldValue(_Fields field, @Nullable Object value) {
        switch (field) {
            case MAX_ROWS:
                if (value == null) {
                    unsetMaxRows();
                    return;
                } else {
                    setMaxRows(((Long) value).longValue());
                    return;
                }
            case MAX_BYTES:
                if (value == null) {
                    unsetMaxBytes();
                    return;
                } else {
                    setMaxBytes(((Long) value).longValue());
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Returns the boxed current value whether or not the field is set, so an unset maxBytes comes
     * back as 0 or as its last stored value.
     */
    @Nullable
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case MAX_ROWS:
                return Long.valueOf(getMaxRows());
            case MAX_BYTES:
                return Long.valueOf(getMaxBytes());
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * A null field throws IllegalArgumentException instead of reporting false.
     */
    public boolean isSet(_Fields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        }
        switch (field) {
            case MAX_ROWS:
                return isSetMaxRows();
            case MAX_BYTES:
                return isSetMaxBytes();
            default:
                throw new IllegalStateException();
        }
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof TSparkGetDirectResults) {
            return equals((TSparkGetDirectResults) that);
        }
        return false;
    }

    /**
     * maxRows is compared on value alone, ignoring its presence bit. maxBytes counts only when
     * set: if both are unset they match regardless of stored values, and if exactly one is set the
     * structs differ. For example, {100, unset} equals {100, unset} but not {100, 0 set}.
     */
    public boolean equals(TSparkGetDirectResults that) {
        if (that == null) {
            return false;
        }
        if (this == that) {
            return true;
        }
        boolean this_present_maxRows = true;
        boolean that_present_maxRows = true;
        if (this_present_maxRows || that_present_maxRows) {
            if (!this_present_maxRows || !that_present_maxRows) {
                return false;
            }
            if (this.maxRows != that.maxRows) {
                return false;
            }
        }
        boolean this_present_maxBytes = isSetMaxBytes();
        boolean that_present_maxBytes = that.isSetMaxBytes();
        if (this_present_maxBytes || that_present_maxBytes) {
            if (!this_present_maxBytes || !that_present_maxBytes) {
                return false;
            }
            if (this.maxBytes != that.maxBytes) {
                return false;
            }
        }
        return true;
    }

    /**
     * Mixes maxRows unconditionally, as equals does, then a presence marker (131071 if maxBytes is
     * set, 524287 if not). maxBytes itself is mixed in only when set. Equal structs therefore get
     * equal hashes, even when an unset maxBytes holds a stale value.
     */
    public int hashCode() {
        int hashCode = (1 * 8191) + TBaseHelper.hashCode(this.maxRows);
        int hashCode2 = (hashCode * 8191) + (isSetMaxBytes() ? 131071 : 524287);
        if (isSetMaxBytes()) {
            return (hashCode2 * 8191) + TBaseHelper.hashCode(this.maxBytes);
        }
        return hashCode2;
    }

    /**
     * Orders first by class name, then field by field: presence first (unset sorts before set,
     * since false compares below true), then value when set. Unlike equals, this does look at
     * maxRows' presence bit.
     */
    public int compareTo(TSparkGetDirectResults other) {
        int lastComparison;
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        int lastComparison2 = Boolean.compare(isSetMaxRows(), other.isSetMaxRows());
        if (lastComparison2 != 0) {
            return lastComparison2;
        }
        if (isSetMaxRows() && (lastComparison = TBaseHelper.compareTo(this.maxRows, other.maxRows)) != 0) {
            return lastComparison;
        }
        int lastComparison3 = Boolean.compare(isSetMaxBytes(), other.isSetMaxBytes());
        if (lastComparison3 != 0) {
            return lastComparison3;
        }
        if (isSetMaxBytes()) {
            int lastComparison4 = TBaseHelper.compareTo(this.maxBytes, other.maxBytes);
            if (lastComparison4 != 0) {
                return lastComparison4;
            }
            return 0;
        }
        return 0;
    }

    @Nullable
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    /**
     * The concrete scheme depends on the protocol, so the same struct can be decoded from
     * field-tagged or tuple encodings.
     */
    public void read(TProtocol iprot) throws TException {
        scheme(iprot).read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
        scheme(oprot).write(oprot, this);
    }

    /**
     * maxRows is always printed, and maxBytes only when set, giving for example
     * "TSparkGetDirectResults(maxRows:100, maxBytes:2048)" or
     * "TSparkGetDirectResults(maxRows:100)".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("TSparkGetDirectResults(");
        boolean first = true;
        sb.append("maxRows:");
        sb.append(this.maxRows);
        boolean first2 = false;
        if (isSetMaxBytes()) {
            if (!first2) {
                sb.append(", ");
            }
            sb.append("maxBytes:");
            sb.append(this.maxBytes);
            boolean first3 = false;
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Only maxRows is required. An unset maxBytes is acceptable and is simply left out when
     * writing.
     */
    public void validate() throws TException {
        if (!isSetMaxRows()) {
            throw new TProtocolException("Required field 'maxRows' is unset! Struct:" + toString());
        }
    }

    /**
     * Encodes with the compact protocol over the object stream and wraps TException in
     * IOException. Because the standard write validates first, serializing a struct without
     * maxRows fails with an IOException.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(oos)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Clears the presence bits before decoding, so only fields actually found in the stream end up
     * marked as set.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        try {
            this.__isset_bitfield = (byte) 0;
            read(new TCompactProtocol(new TIOStreamTransport(ois)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    static {
        // In FieldMetaData, requirement code 1 means required and 2 means optional, matching
        // validate. The map is registered under this class for metadata lookups.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<>(_Fields.class);
        tmpMap.put(_Fields.MAX_ROWS, new FieldMetaData("maxRows", (byte) 1, new FieldValueMetaData((byte) 10)));
        tmpMap.put(_Fields.MAX_BYTES, new FieldMetaData("maxBytes", (byte) 2, new FieldValueMetaData((byte) 10)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(TSparkGetDirectResults.class, metaDataMap);
    }

    /**
     * Maps each field to its Thrift id and wire name. findByThriftId serves the id switch in
     * field-tagged reads, and findByName serves name lookups.
     */
    public enum _Fields implements TFieldIdEnum {
        MAX_ROWS((short) 1, "maxRows"),
        MAX_BYTES((short) 2, "maxBytes");

        private static final Map<String, _Fields> byName = new HashMap<>();
        private final short _thriftId;
        private final String _fieldName;

        static {
            // Fills the name index once, when the enum class initializes, from every constant.
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        @Nullable
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return MAX_ROWS;
                case 2:
                    return MAX_BYTES;
                default:
                    return null;
            }
        }

        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            }
            return fields;
        }

        @Nullable
        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        public short getThriftFieldId() {
            return this._thriftId;
        }

        public String getFieldName() {
            return this._fieldName;
        }
    }

    private static class TSparkGetDirectResultsStandardSchemeFactory implements SchemeFactory {
        private TSparkGetDirectResultsStandardSchemeFactory() {
        }

        public TSparkGetDirectResultsStandardScheme getScheme() {
            return new TSparkGetDirectResultsStandardScheme();
        }
    }

    private static class TSparkGetDirectResultsStandardScheme extends StandardScheme<TSparkGetDirectResults> {
        private TSparkGetDirectResultsStandardScheme() {
        }

        /**
         * Reads tagged fields until a STOP field, which has type 0. An unknown id, or a known id
         * with a type other than i64, is skipped rather than rejected, so extra fields from a peer
         * are tolerated. validate runs only after the struct end, so a stream lacking field 1
         * throws there.
         */
        public void read(TProtocol iprot, TSparkGetDirectResults struct) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField schemeField = iprot.readFieldBegin();
                if (schemeField.type != 0) {
                    switch (schemeField.id) {
                        case 1:
                            if (schemeField.type == 10) {
                                // Sets the presence bit alongside the value. Without it, validate
                                // would reject a maxRows that was actually received.
                                struct.maxRows = iprot.readI64();
                                struct.setMaxRowsIsSet(true);
                                break;
                            } else {
                                TProtocolUtil.skip(iprot, schemeField.type);
                                break;
                            }
                        case 2:
                            if (schemeField.type == 10) {
                                struct.maxBytes = iprot.readI64();
                                struct.setMaxBytesIsSet(true);
                                break;
                            } else {
                                TProtocolUtil.skip(iprot, schemeField.type);
                                break;
                            }
                        default:
                            TProtocolUtil.skip(iprot, schemeField.type);
                            break;
                    }
                    iprot.readFieldEnd();
                } else {
                    iprot.readStructEnd();
                    struct.validate();
                    return;
                }
            }
        }

        /**
         * Validation comes before writeStructBegin, so an invalid struct fails before anything is
         * written.
         */
        public void write(TProtocol oprot, TSparkGetDirectResults struct) throws TException {
            struct.validate();
            oprot.writeStructBegin(TSparkGetDirectResults.STRUCT_DESC);
            oprot.writeFieldBegin(TSparkGetDirectResults.MAX_ROWS_FIELD_DESC);
            oprot.writeI64(struct.maxRows);
            oprot.writeFieldEnd();
            if (struct.isSetMaxBytes()) {
                oprot.writeFieldBegin(TSparkGetDirectResults.MAX_BYTES_FIELD_DESC);
                oprot.writeI64(struct.maxBytes);
                oprot.writeFieldEnd();
            }
            // The STOP marker is what ends the reader's field loop.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    private static class TSparkGetDirectResultsTupleSchemeFactory implements SchemeFactory {
        private TSparkGetDirectResultsTupleSchemeFactory() {
        }

        public TSparkGetDirectResultsTupleScheme getScheme() {
            return new TSparkGetDirectResultsTupleScheme();
        }
    }

    private static class TSparkGetDirectResultsTupleScheme extends TupleScheme<TSparkGetDirectResults> {
        private TSparkGetDirectResultsTupleScheme() {
        }

        /**
         * Tuple layout: maxRows as a bare i64 (required, so always present), then a one-bit set
         * flagging maxBytes, then maxBytes if flagged. For example, {100, unset} becomes i64 100
         * followed by an empty bit set.
         */
        public void write(TProtocol prot, TSparkGetDirectResults struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            oprot.writeI64(struct.maxRows);
            BitSet optionals = new BitSet();
            if (struct.isSetMaxBytes()) {
                optionals.set(0);
            }
            // The bit-set width of 1 must match the readBitSet(1) in read, or the two sides would
            // disagree on the layout.
            oprot.writeBitSet(optionals, 1);
            if (struct.isSetMaxBytes()) {
                oprot.writeI64(struct.maxBytes);
            }
        }

        /**
         * Must consume values in exactly the order write produced them. No validate is run,
         * because maxRows is always present in this layout.
         */
        public void read(TProtocol prot, TSparkGetDirectResults struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            struct.maxRows = iprot.readI64();
            struct.setMaxRowsIsSet(true);
            BitSet incoming = iprot.readBitSet(1);
            if (incoming.get(0)) {
                struct.maxBytes = iprot.readI64();
                struct.setMaxBytesIsSet(true);
            }
        }
    }

    /**
     * Only a protocol reporting StandardScheme gets the field-tagged scheme. Every other protocol
     * gets the tuple scheme, which casts to TTupleProtocol. A new scheme instance is built per
     * call.
     */
    private static <S extends IScheme> S scheme(TProtocol proto) {
        return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
    }
}
