/*
 * Updatable forward-only result set for JDBC 4.2 that adds SQLType overloads of updateObject and
 * builds S42 metadata on first use. Each index-based update checks that the set is open and the
 * 1-based column is valid, then converts the value twice: first from its own Java-derived SQL type
 * to the caller's target type, then to the column's type metadata. The converted DataWrapper is
 * stored in m_updateValues at the zero-based slot, and m_hasUpdateValues is raised so the pending
 * change is recorded. The label-based overloads resolve a name with findColumn and reuse the
 * index-based logic.
 */
package com.ralrerix.square.jdbc.jdbc42;

import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.dsi.dataengine.interfaces.IResultSet;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.square.dsi.exceptions.IncorrectTypeException;
import com.ralrerix.square.exceptions.ExceptionConverter;
import com.ralrerix.square.exceptions.JDBCMessageKey;
import com.ralrerix.square.jdbc.common.SStatement;
import com.ralrerix.square.jdbc.jdbc41.S41UpdatableForwardResultSet;
import com.ralrerix.square.support.ILogger;
import com.ralrerix.square.support.LogUtilities;
import com.ralrerix.square.support.exceptions.ExceptionType;
import com.ralrerix.square.utilities.JDBCVersion;
import com.ralrerix.square.utilities.conversion.TypeConverter;

import java.math.BigDecimal;
import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLType;

public class S42UpdatableForwardResultSet extends S41UpdatableForwardResultSet {

	public S42UpdatableForwardResultSet(SStatement statement, IResultSet resultSet, ILogger logger) throws SQLException {
		super(statement, resultSet, logger);
		// Assigned after super() so the JDBC 4.2 version holds once the object is built.
		m_jdbcVersion = JDBCVersion.JDBC42;
	}

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(getLogger());

            checkIfOpen();

            if (null == getResultSetMetaData()) {
                // Columns are initialized before the metadata is built from them, and only on the
                // first call; later calls return the cached object.
                initializeResultSetColumns();
                // Create a new meta data object.
                setResultSetMetadata(new S42ResultSetMetaData(getResultSetColumns(), getLogger(), getWarningListener()));
            }

            return getResultSetMetaData();
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, getWarningListener(), getLogger());
        }
    }

    @Override
    public void updateObject(int columnIndex, Object targetObj, SQLType targetSqlType) throws SQLException {

        try {
            LogUtilities.logFunctionEntrance(m_logger, columnIndex, targetObj, targetSqlType);
            checkIfOpen();
            checkIfValidColumnNumber(columnIndex);

            // Runs before any conversion, so it happens even when the conversion below then fails.
            clearStream(columnIndex);

            // Column indexes are 1-based, so column 1 reads list element 0.
            TypeMetadata metadata = ((IColumn) m_resultSet.getSelectColumns().get(columnIndex - 1)).getTypeMetadata();
            int targetType = targetSqlType.getVendorTypeNumber();
            DataWrapper dataWrapper = new DataWrapper();
            if (null == targetObj) {
                // A null value becomes a typed null that uses the column's own type, not the
                // requested target type.
                dataWrapper.setNull(metadata.getType());
            } else {
                try {
                    DataWrapper initialdw = new DataWrapper();
                    initialdw.setData(TypeConverter.getSqlType(targetObj), targetObj);

                    /*
                     * Pre-convert the object to the target SQL type.
                     */
                    DataWrapper validationdw = TypeConverter.toType(initialdw, targetObj, targetType, m_warningListener);

                    /*
                     * Convert the result to the column metadata for update.
                     */
                    dataWrapper = TypeConverter.toType(validationdw, metadata, m_warningListener);
                } catch (IncorrectTypeException e) {
                    // Conversion failures are reported as an object mismatch naming the value's
                    // string form; the outer catch then passes this through the converter again.
                    throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.PARAM_OBJECT_MISMATCH,
                            m_warningListener, ExceptionType.NON_TRANSIENT, String.valueOf(targetObj));
                }
            }

            // Stored at the zero-based slot only after conversion succeeds, so a failed update
            // leaves any earlier value for the column in place.
            m_updateValues.set(columnIndex - 1, dataWrapper);
            m_hasUpdateValues = true;
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public void updateObject(int columnIndex, Object targetObj, SQLType targetSqlType, int scaleOrLength)
            throws SQLException {
        try {
            LogUtilities.logFunctionEntrance(m_logger, columnIndex, targetObj, targetSqlType, scaleOrLength);
            checkIfOpen();
            checkIfValidColumnNumber(columnIndex);

            clearStream(columnIndex);

            // Same 1-based to zero-based lookup as the three-argument form.
            TypeMetadata metadata = ((IColumn) m_resultSet.getSelectColumns().get(columnIndex - 1)).getTypeMetadata();
            int targetType = targetSqlType.getVendorTypeNumber();
            DataWrapper dataWrapper = new DataWrapper();
            if (null == targetObj) {
                dataWrapper.setNull(metadata.getType());
            } else {
                try {
                    DataWrapper initialdw = new DataWrapper();
                    initialdw.setData(TypeConverter.getSqlType(targetObj), targetObj);

                    /*
                     * Pre-convert the object to the target SQL type.
                     */
                    DataWrapper validationdw = TypeConverter.toType(initialdw, targetObj, targetType, m_warningListener);

                    /*
                     * Convert the result to the column metadata for update.
                     */
                    dataWrapper = TypeConverter.toType(validationdw, metadata, m_warningListener);
                } catch (IncorrectTypeException e) {
                    throw ExceptionConverter.getInstance().toSQLException(JDBCMessageKey.PARAM_OBJECT_MISMATCH,
                            m_warningListener, ExceptionType.NON_TRANSIENT, String.valueOf(targetObj));
                }

                // adjust scale for decimal value
                if ((JDBCType.NUMERIC.getVendorTypeNumber().intValue() == dataWrapper.getType())
                        || (JDBCType.DECIMAL.getVendorTypeNumber().intValue() == dataWrapper.getType())) {
                    BigDecimal decimal = (BigDecimal)dataWrapper.getObject();
                    decimal = decimal.setScale(scaleOrLength, BigDecimal.ROUND_HALF_UP);
                    dataWrapper.setData(dataWrapper.getType(), decimal);
                }
            }

            // Stored only after conversion and rescaling both succeed.
            m_updateValues.set(columnIndex - 1, dataWrapper);
            m_hasUpdateValues = true;
        } catch (Exception e) {
            throw ExceptionConverter.getInstance().toSQLException(e, m_warningListener, m_logger);
        }
    }

    @Override
    public void updateObject(String columnLabel, Object targetObj, SQLType targetSqlType) throws SQLException {
        LogUtilities.logFunctionEntrance(m_logger, columnLabel, targetObj, targetSqlType);
        // findColumn turns the label into a 1-based index, and the index overload then does all of
        // the checking and conversion.
        updateObject(findColumn(columnLabel), targetObj, targetSqlType);
    }

    @Override
    public void updateObject(String columnLabel, Object targetObj, SQLType targetSqlType, int scaleOrLength)
            throws SQLException {
        LogUtilities.logFunctionEntrance(m_logger, columnLabel, targetObj, targetSqlType, scaleOrLength);
        // Resolves the label in the same way, then applies the index overload with the scale.
        updateObject(findColumn(columnLabel), targetObj, targetSqlType, scaleOrLength);
    }
}
