// Part of the plain stand-in for the drivers' SDK framework (stubs/driver-sdk).
package sdk.sqlengine.aeprocessor.metadatautil;

import java.util.HashMap;
import java.util.Map;

import sdk.sqlengine.dsiext.dataengine.ICoercionHandler;

/**
 * Stand-in (driver SDK): the engine's type coercion, with the pairs of operand types a driver
 * overrides (overrideCoercionType). The stand-in engine computes no expressions, so it keeps the
 * overrides and has no rules of its own.
 */
public class AEMetadataCoercionHandler implements ICoercionHandler
{
    public enum CoercionOperation
    {
        COMPARISON,
        IN,
        PLUS,
        MINUS,
        DIVISION,
        MULTIPLICATION,
        SET_OPERATION
    }

    private final Map<String, Integer> m_overrides = new HashMap<>();

    /** Operands of the SQL types (java.sql.Types) left and right give the target type for this operation. */
    public void overrideCoercionType(CoercionOperation operation, int leftType, int rightType, int targetType)
    {
        m_overrides.put(key(operation, leftType, rightType), targetType);
    }

    /** The overridden target type of the operands, or null where the driver overrides none. */
    public Integer getOverriddenCoercionType(CoercionOperation operation, int leftType, int rightType)
    {
        return m_overrides.get(key(operation, leftType, rightType));
    }

    private static String key(CoercionOperation operation, int leftType, int rightType)
    {
        return operation + ":" + leftType + ":" + rightType;
    }
}
