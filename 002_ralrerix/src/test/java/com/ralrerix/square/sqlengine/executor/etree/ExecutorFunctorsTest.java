package com.ralrerix.square.sqlengine.executor.etree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Types;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ralrerix.square.dsi.dataengine.utilities.ColumnMetadata;
import com.ralrerix.square.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.square.sqlengine.executor.datawrapper.DefaultSqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp.CharBoolEqFunctor;
import com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp.DateBoolGeFunctor;
import com.ralrerix.square.sqlengine.executor.etree.bool.functor.comp.DecimalBoolLtFunctor;
import com.ralrerix.square.sqlengine.executor.etree.value.ArithmeticExprType;
import com.ralrerix.square.sqlengine.executor.etree.value.ETValueExpr;
import com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic.ArithmeticFunctorFactory;
import com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic.IUnaryArithmeticFunctor;
import com.ralrerix.square.sqlengine.executor.etree.value.scalar.ETLengthFn;
import com.ralrerix.square.support.exceptions.ErrorException;

/** The engine's comparison and negation functors and scalar functions: NULL handling, blanks, range, chunks. */
class ExecutorFunctorsTest
{
    private static ISqlDataWrapper value(int type, Object v) throws ErrorException
    {
        ISqlDataWrapper w = DefaultSqlDataWrapper.initializeFromSqlType(type);
        if (v instanceof String) w.setChar((String) v);
        else if (v instanceof BigDecimal) w.setExactNumber((BigDecimal) v);
        else if (v instanceof Date) w.setDate((Date) v);
        else if (v instanceof Integer) w.setInteger((Integer) v);
        else w.setNull();
        return w;
    }

    @Test
    void comparisonsGiveUnknownOnNullAndIgnoreTrailingBlanks() throws ErrorException
    {
        assertEquals(ETBoolean.SQL_BOOLEAN_TRUE, new CharBoolEqFunctor().evaluate(value(Types.VARCHAR, "ab  "), value(Types.VARCHAR, "ab")));
        assertEquals(ETBoolean.SQL_BOOLEAN_FALSE, new CharBoolEqFunctor().evaluate(value(Types.VARCHAR, " ab"), value(Types.VARCHAR, "ab")));
        assertEquals(ETBoolean.SQL_BOOLEAN_UNKNOWN, new CharBoolEqFunctor().evaluate(value(Types.VARCHAR, null), value(Types.VARCHAR, "ab")));
        assertEquals(ETBoolean.SQL_BOOLEAN_FALSE, new DecimalBoolLtFunctor().evaluate(value(Types.DECIMAL, new BigDecimal("1.0")), value(Types.DECIMAL, new BigDecimal("1.00"))));
        assertEquals(ETBoolean.SQL_BOOLEAN_UNKNOWN, new DecimalBoolLtFunctor().evaluate(value(Types.DECIMAL, new BigDecimal("1")), value(Types.DECIMAL, null)));
        assertEquals(ETBoolean.SQL_BOOLEAN_TRUE, new DateBoolGeFunctor().evaluate(value(Types.DATE, Date.valueOf("2024-05-01")), value(Types.DATE, Date.valueOf("2024-05-01"))));
        assertEquals(ETBoolean.SQL_BOOLEAN_UNKNOWN, new DateBoolGeFunctor().evaluate(value(Types.DATE, null), value(Types.DATE, null)));
    }

    /** Negation as the drivers' filter pass-down asks the factory for it (a negative literal). */
    @Test
    void negationKeepsNullAndFailsOutOfRange() throws ErrorException
    {
        TypeMetadata type = TypeMetadata.createTypeMetadata(Types.INTEGER);
        IUnaryArithmeticFunctor negate = ArithmeticFunctorFactory.getUnaryArithFunctor(ArithmeticExprType.NEGATION, type, type);
        ETDataRequest request = new ETDataRequest(new ColumnMetadata(type));

        negate.execute(request, value(Types.INTEGER, 5));
        assertEquals(-5L, request.getData().getInteger());
        negate.execute(request, value(Types.INTEGER, null));
        assertTrue(request.getData().isNull());
        ErrorException e = assertThrows(ErrorException.class, () -> negate.execute(request, value(Types.INTEGER, Integer.MIN_VALUE)));
        assertEquals("22003", e.getSQLState());
    }

    /** LENGTH of a value its argument gives four characters a chunk. */
    @Test
    void lengthMeasuresEveryChunkOfItsArgument() throws ErrorException
    {
        ETValueExpr chunked = new ETValueExpr()
        {
            @Override
            public boolean retrieveData(ETDataRequest request) throws ErrorException
            {
                String value = "abcdefghij  ";
                int from = (int) (request.getOffset() / 2), to = Math.min(from + 4, value.length());
                request.getData().setChar(value.substring(from, to));
                return to < value.length();
            }
        };
        ColumnMetadata smallInt = new ColumnMetadata(TypeMetadata.createTypeMetadata(Types.SMALLINT));
        ETLengthFn length = new ETLengthFn(smallInt, List.of(chunked), List.of(new ColumnMetadata(TypeMetadata.createTypeMetadata(Types.VARCHAR))));
        ETDataRequest request = new ETDataRequest(smallInt);
        length.retrieveData(request);
        assertEquals(10, request.getData().getSmallInt());
    }
}
