package com.ralrerix.impala.hivecommon.dataengine;

import com.ralrerix.impala.hivecommon.core.HiveJDBCCommonDriver;
import com.ralrerix.impala.hivecommon.model.TypeCoercionMap;
import com.ralrerix.impala.sqlengine.aeprocessor.metadatautil.AEMetadataCoercionHandler;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;

/**
 * When custom type ranking is enabled, this extends the base coercion table with entries from
 * HiveJDBCCommonDriver.s_typeCoercionMapping.
 */
public class HiveJDBCCoercionHandler extends AEMetadataCoercionHandler
{
    /* Types of database specific coercion-supported operations */
    public enum CoercionOp
    {
        OP_COMPARISON,
        OP_CONCAT,
        OP_IN,
        OP_LIKE,
        OP_UNION,
        OP_DIVISION,
        OP_MINUS,
        OP_PLUS,
        OP_MULTIPLICATION
    }
    
    private ILogger m_logger;
    
    public HiveJDBCCoercionHandler(boolean customTypeRankingConfig,
            ILogger logger)
    {
        LogUtilities.logFunctionEntrance(logger, customTypeRankingConfig);
        
        // The logger must be set before initializeCustomTypeRanking(), which logs through
        // m_logger.
        m_logger = logger;
        
        // Generate additional coercion mappings based on the
        // custom type ranking configuration information provided
        initializeCustomTypeRanking(customTypeRankingConfig);
    }
    
    /**
     * This utility method retrieves the CoercionOperation object that matches
     * the specified basic CoercionOp operation type.
     *
     * @param coercionOp
     *            The basic operation type.
     *
     * @return The corresponding CoercionOperation object.
     */
    private CoercionOperation getCoercionOperation(CoercionOp coercionOp)
    {
        // OP_LIKE and OP_CONCAT map to null, and the caller skips those entries.
        switch (coercionOp)
        {
            case OP_COMPARISON:
                return CoercionOperation.COMPARISON;
            case OP_IN:
                return CoercionOperation.IN;
            case OP_PLUS:
                return CoercionOperation.PLUS;
            case OP_MINUS:
                return CoercionOperation.MINUS;
            case OP_DIVISION:
                return CoercionOperation.DIVISION;
            case OP_MULTIPLICATION:
            	return CoercionOperation.MULTIPLICATION;
            case OP_UNION:
                return CoercionOperation.SET_OPERATION;
            case OP_LIKE:
            case OP_CONCAT:
                // No entry currently present in the coercion table for these
                return null;
        }
        
        // Returns null for any value the switch does not match.
        return null;
    }
    
    /**
     * This method generates additional type coercion mappings based on the
     * custom type coercion mappings configured in the driver.
     *
     * @param customTypeRankingConfig
     *            Whether custom type ranking configuration is enabled.
     */
    private void initializeCustomTypeRanking(boolean customTypeRankingConfig)
    {
        LogUtilities.logFunctionEntrance(m_logger, customTypeRankingConfig);
        
        if (customTypeRankingConfig)
        {
            TypeCoercionMap[] coercionMappings = HiveJDBCCommonDriver.s_typeCoercionMapping;
            if (null != coercionMappings)
            {
                for (int ii = 0; ii < coercionMappings.length; ii++)
                {
                    // Each entry is applied in its own try. A bad or null entry is logged with its
                    // array index, and the remaining entries are still applied.
                    try
                    {
                        TypeCoercionMap map = coercionMappings[ii];
                        CoercionOperation op =
                                getCoercionOperation(map.getCoercionOp());
                        if (null != op)
                        {
                            overrideCoercionType(op, map.getLeftType(),
                                    map.getRightType(), map.getTargetType());
                            // A reversible entry is also registered with its operands swapped. For
                            // example, (A, B) -> T also adds (B, A) -> T.
                            if (map.isReversible())
                            {
                                overrideCoercionType(op, map.getRightType(),
                                        map.getLeftType(), map.getTargetType());
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Log a warning and then continue on upon an unexpected
                        // error in any particular coercion override instance.
                        LogUtilities.logWarning(
                                "Custom coercion override failure ignored at position: " + ii + " with error: "
                                        + (null == e ? "Unknown"
                                                : e.getMessage()),
                                m_logger);
                    }
                }
            }
        }
    }
}
