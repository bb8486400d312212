package sdk.sqlengine.executor.etree.value.functor.arithmetic;

import java.sql.Types;

import sdk.dsi.dataengine.utilities.TypeMetadata;
import sdk.dsi.dataengine.utilities.TypeUtilities;
import sdk.sqlengine.exceptions.SQLEngineExceptionFactory;
import sdk.sqlengine.executor.etree.value.ArithmeticExprType;
import sdk.support.exceptions.ErrorException;

/**
 * Stand-in (driver SDK): the functor of a unary arithmetic operation (negation) for a result type:
 * the engine's negation functors where the tree has one for the type, else one that writes the
 * operand's value, negated, into the request's data (NULL stays NULL).
 */
public final class ArithmeticFunctorFactory
{
    private ArithmeticFunctorFactory()
    {
    }

    public static IUnaryArithmeticFunctor getUnaryArithFunctor(ArithmeticExprType type, TypeMetadata resultType,
        TypeMetadata operandType) throws ErrorException
    {
        final int sqlType = resultType.getType();
        switch (sqlType)
        {
            case Types.TINYINT: return new TinyIntNegateFunctor();
            case Types.SMALLINT: return new SmallIntNegateFunctor();
            case Types.INTEGER: return new IntegerNegateFunctor();
            case Types.REAL: return new RealNegateFunctor();
            case Types.TIMESTAMP: return new TimestampNegateFunctor();
            case Types.BIGINT: case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
                break;
            default:
                throw SQLEngineExceptionFactory.unsupportedTypesException(TypeUtilities.getTypeName(sqlType));
        }
        return (node, operand) -> {
            if (operand.isNull())
            {
                node.getData().setNull();
                return false;
            }
            switch (sqlType)
            {
                case Types.BIGINT: node.getData().setBigInt(operand.getBigInt().negate()); break;
                case Types.FLOAT: case Types.DOUBLE: node.getData().setDouble(-operand.getDouble()); break;
                default: node.getData().setExactNumber(operand.getExactNumber().negate()); break;
            }
            return false;
        };
    }
}
