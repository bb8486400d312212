package com.ralrerix.impala.hivecommon.model;

import com.ralrerix.impala.hivecommon.dataengine.HiveJDBCCoercionHandler;

/**
 * Represents information about Hive's type coercion.
 *
 */
public class TypeCoercionMap {
    /**
     * No field is assigned outside the constructor, so an instance keeps the values it was built
     * with for its whole life.
     */
    private HiveJDBCCoercionHandler.CoercionOp m_coercionOp;
    private int m_leftType;
    private int m_rightType;
    private int m_targetType;
    private boolean m_isReversible;

    /**
     * Constructor.
     *
     * @param coercionOp     the coercion op
     * @param leftType       left SQL data type
     * @param rightType      right SQL data type
     * @param targetType     target SQL data type
     * @param isReversible   is a reversible type coerce
     */
    public TypeCoercionMap(HiveJDBCCoercionHandler.CoercionOp coercionOp, int leftType, int rightType, int targetType, boolean isReversible) {
        // No argument is checked here: a null op or any int type code is stored as given, so
        // callers must validate entries before building them.
        m_coercionOp = coercionOp;
        m_leftType = leftType;
        m_rightType = rightType;
        m_targetType = targetType;
        m_isReversible = isReversible;

    }

    /**
     * Returns coercion operation.
     *
     * @return the coercion operation.
     */
    public HiveJDBCCoercionHandler.CoercionOp getCoercionOp() {
        return m_coercionOp;
    }

    /**
     * Returns left type.
     *
     * @return the left SQL data type.
     */
    public int getLeftType() {
        return m_leftType;
    }

    /**
     * Returns right type.
     *
     * @return the right SQL data type.
     */
    public int getRightType() {
        return m_rightType;
    }

    /**
     * Returns target type.
     *
     * @return the target SQL data type.
     */
    public int getTargetType() {
        return m_targetType;
    }

    /**
     * Indicates if it is a reversible type coercion.
     *
     * @return true if it is a reversible type coercion; false otherwise.
     */
    public boolean isReversible() {
        // Only reports the flag passed in; this class never swaps the left and right types itself.
        return m_isReversible;
    }
}
