/*
 * Holds one binary payload and a row count as a Thrift struct, and marks both fields required. Its
 * state is two fields: the payload buffer counts as set when it is non-null, and the row count is
 * set when bit 0 of __isset_bitfield is on. Callers change the fields through setters, the generic
 * setFieldValue/getFieldValue pair, or the copy constructor. read and write pass the struct to one
 * of two nested schemes, picked from the protocol's scheme class. The standard scheme reads and
 * writes tagged fields and calls validate. The tuple scheme writes both fields by position and
 * does not validate. Java serialization sends the struct through a compact protocol over the
 * object stream.
 */
package com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift;

import com.ralrerix.impala.jdbc42.internal.apache.thrift.annotation.Nullable;

/**
 * Mutable and not synchronized, so an instance shared between threads needs outside locking.
 * Equality, hashing and ordering all depend on the two fields and on their set state.
 */
@SuppressWarnings({"cast", "rawtypes", "serial", "unchecked", "unused"})
public class TSparkArrowBatch implements com.ralrerix.impala.jdbc42.internal.apache.thrift.TBase<TSparkArrowBatch, TSparkArrowBatch._Fields>, java.io.Serializable, Cloneable, Comparable<TSparkArrowBatch> {
  // The standard scheme passes this to writeStructBegin. The field descriptors below give the wire
  // ids 1 and 2, and these must match _Fields and the id switch in the standard reader.
  private static final com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TStruct STRUCT_DESC = new com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TStruct("TSparkArrowBatch");

  private static final com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TField BATCH_FIELD_DESC = new com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TField("batch", com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TType.STRING, (short)1);
  private static final com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TField ROW_COUNT_FIELD_DESC = new com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TField("rowCount", com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TType.I64, (short)2);

  // scheme() picks one of these two factories for each read or write call.
  private static final com.ralrerix.impala.jdbc42.internal.apache.thrift.scheme.SchemeFactory STANDARD_SCHEME_FACTORY = new TSparkArrowBatchStandardSchemeFactory();
  private static final com.ralrerix.impala.jdbc42.internal.apache.thrift.scheme.SchemeFactory TUPLE_SCHEME_FACTORY = new TSparkArrowBatchTupleSchemeFactory();

  // Null means unset, so this field has no isset bit.
  private @Nullable java.nio.ByteBuffer batch; // required
  // A primitive cannot hold null, so the set state of this field is kept in bit
  // __ROWCOUNT_ISSET_ID of __isset_bitfield.
  private long rowCount; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements com.ralrerix.impala.jdbc42.internal.apache.thrift.TFieldIdEnum {
    BATCH((short)1, "batch"),
    ROW_COUNT((short)2, "rowCount");

    /**
     * Filled once in the static block below from each constant's field name, so
     * findByName("rowCount") returns ROW_COUNT.
     */
    private static final java.util.Map<java.lang.String, _Fields> byName = new java.util.HashMap<java.lang.String, _Fields>();

    static {
      for (_Fields field : java.util.EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    @Nullable
    public static _Fields findByThriftId(int fieldId) {
      // Any id other than 1 or 2 returns null. fieldForId passes that null on to its caller.
      switch(fieldId) {
        case 1: // BATCH
          return BATCH;
        case 2: // ROW_COUNT
          return ROW_COUNT;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // For example, findByThriftIdOrThrow(3) throws IllegalArgumentException with "Field 3
      // doesn't exist!".
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new java.lang.IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    @Nullable
    public static _Fields findByName(java.lang.String name) {
      return byName.get(name);
    }

    private final short _thriftId;
    private final java.lang.String _fieldName;

    _Fields(short thriftId, java.lang.String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public java.lang.String getFieldName() {
      return _fieldName;
    }
  }

  // isset id assignments
  private static final int __ROWCOUNT_ISSET_ID = 0;
  // Only bit 0 is used. The copy constructor copies this whole byte, and readObject resets it.
  private byte __isset_bitfield = 0;
  public static final java.util.Map<_Fields, com.ralrerix.impala.jdbc42.internal.apache.thrift.meta_data.FieldMetaData> metaDataMap;
  static {
    // Both entries are REQUIRED, and the batch entry is a STRING with the binary flag set. The
    // finished read-only map is registered with FieldMetaData under this class.
    java.util.Map<_Fields, com.ralrerix.impala.jdbc42.internal.apache.thrift.meta_data.FieldMetaData> tmpMap = new java.util.EnumMap<_Fields, com.ralrerix.impala.jdbc42.internal.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.BATCH, new com.ralrerix.impala.jdbc42.internal.apache.thrift.meta_data.FieldMetaData("batch", com.ralrerix.impala.jdbc42.internal.apache.thrift.TFieldRequirementType.REQUIRED, 
        new com.ralrerix.impala.jdbc42.internal.apache.thrift.meta_data.FieldValueMetaData(com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TType.STRING        , true)));
    tmpMap.put(_Fields.ROW_COUNT, new com.ralrerix.impala.jdbc42.internal.apache.thrift.meta_data.FieldMetaData("rowCount", com.ralrerix.impala.jdbc42.internal.apache.thrift.TFieldRequirementType.REQUIRED, 
        new com.ralrerix.impala.jdbc42.internal.apache.thrift.meta_data.FieldValueMetaData(com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TType.I64)));
    metaDataMap = java.util.Collections.unmodifiableMap(tmpMap);
    com.ralrerix.impala.jdbc42.internal.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(TSparkArrowBatch.class, metaDataMap);
  }

  public TSparkArrowBatch() {
  }

  // rowCount is always marked set here. batch counts as set only if the buffer passed in is
  // non-null after copyBinary.
  public TSparkArrowBatch(
    java.nio.ByteBuffer batch,
    long rowCount)
  {
    this();
    this.batch = com.ralrerix.impala.jdbc42.internal.apache.thrift.TBaseHelper.copyBinary(batch);
    this.rowCount = rowCount;
    setRowCountIsSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public TSparkArrowBatch(TSparkArrowBatch other) {
    // The bitfield is copied as a whole, so rowCount keeps the set or unset state of the source.
    // batch is copied only when the source has one, so an unset batch stays null.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetBatch()) {
      this.batch = com.ralrerix.impala.jdbc42.internal.apache.thrift.TBaseHelper.copyBinary(other.batch);
    }
    this.rowCount = other.rowCount;
  }

  public TSparkArrowBatch deepCopy() {
    return new TSparkArrowBatch(this);
  }

  @Override
  public void clear() {
    // After clear, validate fails until both fields are assigned again.
    this.batch = null;
    setRowCountIsSet(false);
    this.rowCount = 0;
  }

  public byte[] getBatch() {
    // Side effect: rightSize's result is stored back through setBatch, so the field is replaced
    // before the return. The array returned is the backing array of the buffer now stored, so
    // writes into it show up in this struct.
    setBatch(com.ralrerix.impala.jdbc42.internal.apache.thrift.TBaseHelper.rightSize(batch));
    return batch == null ? null : batch.array();
  }

  // Gives back copyBinary's result rather than the field itself.
  public java.nio.ByteBuffer bufferForBatch() {
    return com.ralrerix.impala.jdbc42.internal.apache.thrift.TBaseHelper.copyBinary(batch);
  }

  public void setBatch(byte[] batch) {
    // The array is cloned before wrapping, so later changes to the caller's array do not reach
    // this struct. A null argument unsets batch.
    this.batch = batch == null ? (java.nio.ByteBuffer)null : java.nio.ByteBuffer.wrap(batch.clone());
  }

  public void setBatch(@Nullable java.nio.ByteBuffer batch) {
    this.batch = com.ralrerix.impala.jdbc42.internal.apache.thrift.TBaseHelper.copyBinary(batch);
  }

  public void unsetBatch() {
    this.batch = null;
  }

  /** Returns true if field batch is set (has been assigned a value) and false otherwise */
  public boolean isSetBatch() {
    return this.batch != null;
  }

  // Passing true does nothing, because batch counts as set only once a buffer is assigned. The
  // readers call this with true right after they assign the field.
  public void setBatchIsSet(boolean value) {
    if (!value) {
      this.batch = null;
    }
  }

  public long getRowCount() {
    return this.rowCount;
  }

  public void setRowCount(long rowCount) {
    this.rowCount = rowCount;
    setRowCountIsSet(true);
  }

  // Only the bit is cleared. The old value stays, so getRowCount still returns it.
  public void unsetRowCount() {
    __isset_bitfield = com.ralrerix.impala.jdbc42.internal.apache.thrift.EncodingUtils.clearBit(__isset_bitfield, __ROWCOUNT_ISSET_ID);
  }

  /** Returns true if field rowCount is set (has been assigned a value) and false otherwise */
  public boolean isSetRowCount() {
    return com.ralrerix.impala.jdbc42.internal.apache.thrift.EncodingUtils.testBit(__isset_bitfield, __ROWCOUNT_ISSET_ID);
  }

  public void setRowCountIsSet(boolean value) {
    __isset_bitfield = com.ralrerix.impala.jdbc42.internal.apache.thrift.EncodingUtils.setBit(__isset_bitfield, __ROWCOUNT_ISSET_ID, value);
  }

  // For BATCH, a byte[] or a ByteBuffer is accepted, and any other type fails the cast with
  // ClassCastException. For ROW_COUNT the value must be a Long, so an Integer such as 5 also
  // throws ClassCastException. A null value unsets the field in both cases.
  public void setFieldValue(_Fields field, @Nullable java.lang.Object value) {
    switch (field) {
    case BATCH:
      if (value == null) {
        unsetBatch();
      } else {
        if (value instanceof byte[]) {
          setBatch((byte[])value);
        } else {
          setBatch((java.nio.ByteBuffer)value);
        }
      }
      break;

    case ROW_COUNT:
      if (value == null) {
        unsetRowCount();
      } else {
        setRowCount((java.lang.Long)value);
      }
      break;

    }
  }

  @Nullable
  public java.lang.Object getFieldValue(_Fields field) {
    switch (field) {
    case BATCH:
      // Goes through getBatch, so the caller gets a byte[] and the stored buffer is replaced as a
      // side effect. ROW_COUNT is boxed to a Long whether or not its bit is set.
      return getBatch();

    case ROW_COUNT:
      return getRowCount();

    }
    throw new java.lang.IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field throws IllegalArgumentException, unlike getFieldValue, whose switch would throw
    // NullPointerException.
    if (field == null) {
      throw new java.lang.IllegalArgumentException();
    }

    switch (field) {
    case BATCH:
      return isSetBatch();
    case ROW_COUNT:
      return isSetRowCount();
    }
    throw new java.lang.IllegalStateException();
  }

  @Override
  public boolean equals(java.lang.Object that) {
    if (that == null)
      return false;
    if (that instanceof TSparkArrowBatch)
      return this.equals((TSparkArrowBatch)that);
    return false;
  }

  public boolean equals(TSparkArrowBatch that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    // batch is compared first by presence and then by ByteBuffer.equals, which compares the
    // remaining bytes. rowCount is always treated as present, so only its value counts. Two
    // structs whose rowCount is 0, one with the bit set and one without, are therefore equal.
    boolean this_present_batch = true && this.isSetBatch();
    boolean that_present_batch = true && that.isSetBatch();
    if (this_present_batch || that_present_batch) {
      if (!(this_present_batch && that_present_batch))
        return false;
      if (!this.batch.equals(that.batch))
        return false;
    }

    boolean this_present_rowCount = true;
    boolean that_present_rowCount = true;
    if (this_present_rowCount || that_present_rowCount) {
      if (!(this_present_rowCount && that_present_rowCount))
        return false;
      if (this.rowCount != that.rowCount)
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int hashCode = 1;

    // Adds a presence marker (131071 if batch is set, 524287 if not) and then the buffer's hash.
    // rowCount is always mixed in regardless of its bit, which agrees with equals ignoring that
    // bit.
    hashCode = hashCode * 8191 + ((isSetBatch()) ? 131071 : 524287);
    if (isSetBatch())
      hashCode = hashCode * 8191 + batch.hashCode();

    hashCode = hashCode * 8191 + com.ralrerix.impala.jdbc42.internal.apache.thrift.TBaseHelper.hashCode(rowCount);

    return hashCode;
  }

  @Override
  public int compareTo(TSparkArrowBatch other) {
    // Unlike equals, this ordering looks at rowCount's set bit, so it can return non-zero for two
    // structs that equals treats as equal.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean order puts false before true, so a struct with no batch sorts before one that has a
    // batch.
    lastComparison = java.lang.Boolean.valueOf(isSetBatch()).compareTo(other.isSetBatch());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBatch()) {
      lastComparison = com.ralrerix.impala.jdbc42.internal.apache.thrift.TBaseHelper.compareTo(this.batch, other.batch);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = java.lang.Boolean.valueOf(isSetRowCount()).compareTo(other.isSetRowCount());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRowCount()) {
      lastComparison = com.ralrerix.impala.jdbc42.internal.apache.thrift.TBaseHelper.compareTo(this.rowCount, other.rowCount);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  @Nullable
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TProtocol iprot) throws com.ralrerix.impala.jdbc42.internal.apache.thrift.TException {
    // The protocol decides the scheme. See scheme() at the end of the class.
    scheme(iprot).read(iprot, this);
  }

  public void write(com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TProtocol oprot) throws com.ralrerix.impala.jdbc42.internal.apache.thrift.TException {
    scheme(oprot).write(oprot, this);
  }

  @Override
  public java.lang.String toString() {
    java.lang.StringBuilder sb = new java.lang.StringBuilder("TSparkArrowBatch(");
    boolean first = true;

    // batch is printed through TBaseHelper.toString, or as "null". rowCount is always printed,
    // even when its bit is clear.
    sb.append("batch:");
    if (this.batch == null) {
      sb.append("null");
    } else {
      com.ralrerix.impala.jdbc42.internal.apache.thrift.TBaseHelper.toString(this.batch, sb);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("rowCount:");
    sb.append(this.rowCount);
    first = false;
    sb.append(")");
    return sb.toString();
  }

  // The standard scheme calls this after reading and before writing, so a struct missing either
  // field cannot pass through that scheme.
  public void validate() throws com.ralrerix.impala.jdbc42.internal.apache.thrift.TException {
    // check for required fields
    if (!isSetBatch()) {
      throw new com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TProtocolException("Required field 'batch' is unset! Struct:" + toString());
    }

    if (!isSetRowCount()) {
      throw new com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TProtocolException("Required field 'rowCount' is unset! Struct:" + toString());
    }
  }

  // Any TException from the compact-protocol write is wrapped in an IOException, as the
  // ObjectOutputStream contract requires.
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      write(new com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TCompactProtocol(new com.ralrerix.impala.jdbc42.internal.apache.thrift.transport.TIOStreamTransport(out)));
    } catch (com.ralrerix.impala.jdbc42.internal.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, java.lang.ClassNotFoundException {
    try {
      // Java deserialization doesn't call the default constructor, so reset the isset flags here.
      __isset_bitfield = 0;
      read(new com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TCompactProtocol(new com.ralrerix.impala.jdbc42.internal.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (com.ralrerix.impala.jdbc42.internal.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  private static class TSparkArrowBatchStandardSchemeFactory implements com.ralrerix.impala.jdbc42.internal.apache.thrift.scheme.SchemeFactory {
    public TSparkArrowBatchStandardScheme getScheme() {
      return new TSparkArrowBatchStandardScheme();
    }
  }

  // Reads and writes fields tagged with their ids, ending with a STOP marker.
  private static class TSparkArrowBatchStandardScheme extends com.ralrerix.impala.jdbc42.internal.apache.thrift.scheme.StandardScheme<TSparkArrowBatch> {

    public void read(com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TProtocol iprot, TSparkArrowBatch struct) throws com.ralrerix.impala.jdbc42.internal.apache.thrift.TException {
      com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        // The loop runs until STOP. A field with an unknown id, or with a known id but the wrong
        // wire type, is skipped rather than rejected. Required fields that never arrived are
        // caught by validate after readStructEnd.
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // BATCH
            if (schemeField.type == com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TType.STRING) {
              struct.batch = iprot.readBinary();
              struct.setBatchIsSet(true);
            } else { 
              com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // ROW_COUNT
            if (schemeField.type == com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TType.I64) {
              struct.rowCount = iprot.readI64();
              struct.setRowCountIsSet(true);
            } else { 
              com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      struct.validate();
    }

    public void write(com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TProtocol oprot, TSparkArrowBatch struct) throws com.ralrerix.impala.jdbc42.internal.apache.thrift.TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // validate has already thrown if batch is null, so in practice batch is always written here.
      if (struct.batch != null) {
        oprot.writeFieldBegin(BATCH_FIELD_DESC);
        oprot.writeBinary(struct.batch);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(ROW_COUNT_FIELD_DESC);
      oprot.writeI64(struct.rowCount);
      oprot.writeFieldEnd();
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class TSparkArrowBatchTupleSchemeFactory implements com.ralrerix.impala.jdbc42.internal.apache.thrift.scheme.SchemeFactory {
    public TSparkArrowBatchTupleScheme getScheme() {
      return new TSparkArrowBatchTupleScheme();
    }
  }

  // Writes the two values back to back, with no field headers, presence bits or validate call.
  // Reading only works if the writer used this same layout and order, and both fields are then
  // marked set.
  private static class TSparkArrowBatchTupleScheme extends com.ralrerix.impala.jdbc42.internal.apache.thrift.scheme.TupleScheme<TSparkArrowBatch> {

    @Override
    public void write(com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TProtocol prot, TSparkArrowBatch struct) throws com.ralrerix.impala.jdbc42.internal.apache.thrift.TException {
      com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TTupleProtocol oprot = (com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TTupleProtocol) prot;
      oprot.writeBinary(struct.batch);
      oprot.writeI64(struct.rowCount);
    }

    @Override
    public void read(com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TProtocol prot, TSparkArrowBatch struct) throws com.ralrerix.impala.jdbc42.internal.apache.thrift.TException {
      com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TTupleProtocol iprot = (com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TTupleProtocol) prot;
      struct.batch = iprot.readBinary();
      struct.setBatchIsSet(true);
      struct.rowCount = iprot.readI64();
      struct.setRowCountIsSet(true);
    }
  }

  // The standard factory is used when the protocol reports StandardScheme, and the tuple factory
  // otherwise. Each call creates a new scheme object.
  private static <S extends com.ralrerix.impala.jdbc42.internal.apache.thrift.scheme.IScheme> S scheme(com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TProtocol proto) {
    return (com.ralrerix.impala.jdbc42.internal.apache.thrift.scheme.StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }
}
