package com.ralrerix.database.Jdbc;

import com.ralrerix.dataservice.common.DataType;
import com.ralrerix.dataservice.common.LittleEndianByteBuffer;

import java.io.InputStream;
import java.util.ArrayList;

/***
 * JdbcTable is a in-memory representative form of a table returned by JDBC result set.
 * It is also capable to serialize and de-serialize.
 * Implementation of JdbcTable uses Factory pattern.
 */
public abstract class JdbcTable {

  /**
   * The column lists are parallel and indexed by the zero-based column number; they must stay the
   * same length.
   */
  protected ArrayList<String> columnNames;
  protected ArrayList<DataType> columnTypes;
  protected ArrayList<Integer> columnPrecisions;
  protected ArrayList<Integer> columnScales;
  protected ArrayList<Integer> columnRows;
  protected int columnCount;
  protected int rowCount;

  /**
   * true selects the I-Server compatible layout; false selects the internal one used for
   * in-process handoff.
   */
  static JdbcTable createJdbcTable(boolean createServerCompatibleTable) {
    if (createServerCompatibleTable) {
      return new JdbcTableISeverCompatible();
    } else {
      return new JdbcTableInternal();
    }
  }

  JdbcTable() {
    columnNames = new ArrayList<String>();
    columnTypes = new ArrayList<DataType>();
    columnPrecisions = new ArrayList<Integer>();
    columnScales = new ArrayList<Integer>();
    columnRows = new ArrayList<Integer>();
  }

  /**
   * Swaps only the column descriptors kept here; cell data is not touched, so subclasses must swap
   * their own storage.
   */
  void swapColumn(int colIndex1, int colIndex2) {
    swapList(columnNames, colIndex1, colIndex2);
    swapList(columnTypes, colIndex1, colIndex2);
    swapList(columnPrecisions, colIndex1, colIndex2);
    swapList(columnScales, colIndex1, colIndex2);
  }

  static <T> void swapList(ArrayList<T> list, int index1, int index2) {
    T tmp;
    tmp = list.get(index1);
    list.set(index1, list.get(index2));
    list.set(index2, tmp);
  }

  static void swapBuffer(LittleEndianByteBuffer[] list, int index1, int index2) {
    LittleEndianByteBuffer tmp;
    tmp = list[index1];
    list[index1] = list[index2];
    list[index2] = tmp;
  }

  void addColumn(DataType dataType, String name) throws Exception {
    _addColumn(dataType, name);
    // Precision without an explicit value is a byte-size estimate by type, and 0 for variable-size
    // types such as strings.
    columnPrecisions.add(estimatePrecision(dataType));
    columnScales.add(0);
  }

  void addColumn(DataType dataType, String name, int precision, int scale) throws Exception {
    _addColumn(dataType, name);
    columnPrecisions.add(precision);
    columnScales.add(scale);
  }

  private void _addColumn(DataType dataType, String name) throws Exception {
    // STRING is always stored as UTF8_STRING, so callers never see STRING from getColumnType.
    if (dataType == DataType.STRING) {
      dataType = DataType.UTF8_STRING;
    }
    columnCount++;
    columnNames.add(name);
    columnTypes.add(dataType);
    columnRows.add(0);
    // Guards the parallel lists against drifting apart; a mismatch throws Exception.
    if (columnCount != columnNames.size() || columnCount != columnTypes.size()) {
      throw new Exception("columnCount != columnNames.size() || columnCount =! columnTypes.size()");
    }
  }

  private int estimatePrecision(DataType dataType) {
    switch (dataType) {
      case SHORT:
        return 2;
      case INTEGER:
      case LONG:
        return 4;
      case LONGLONG:
      case DOUBLE:
        return 8;
      default:
        return 0;
    }
  }

  /**
   * Column numbers here are zero-based, unlike the one-based JdbcResultSet accessors.
   */
  int getColumnPrecisions(int columnNo) {
    return columnPrecisions.get(columnNo);
  }

  int getColumnScales(int columnNo) {
    return columnScales.get(columnNo);
  }
  String getColumnName(int columnNo) {
    return columnNames.get(columnNo);
  }

  DataType getColumnType(int columnNo) {
    return columnTypes.get(columnNo);
  }

  int getRowCount() {
    return rowCount;
  }

  int getColumnCount() {
    return columnCount;
  }

  /***
   * Called once after all columns have been added.
   */
  abstract void completeAddColumn();

  /***
   * columnNo is the column No of the data added
   * The data are added to later serialized
   * 1. Can be called cell by cell
   * 2. Can be add row by row.
   */
  abstract void appendCellDataRowByRow(int columnNo, Object data);

  /***
   * Signal to JdbcTable that all the data have been added.
   * The calling order significant and cannot be switched
   * 1. addColumn
   * 2. completeAddColumn
   * 3. appendCellData
   * 4. createTable
   * 5. serialize
   */
  abstract void createTable(boolean attemptCancel) throws Exception;

  abstract Object getCellData(int columnNo, int rowNo);

  /**
   * Return an on demand serialized format of the table,
   * which is sub-optimal because all data is stored in memory.
   */
  abstract long serialize();

  /**
   * Read a serialized table from the given stream.
   */
  abstract void deserialize(InputStream inputstream) throws Exception;
}
