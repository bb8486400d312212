package com.ralrerix.concur.cloud.core.handler;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.base.Verify;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.config.mdef.OperationType;
import com.ralrerix.concur.cloud.core.data.TimestampConverter;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.concur.cloud.core.passdown.CLConstantValue;
import com.ralrerix.concur.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.concur.cloud.core.passdown.ICLFilterPassdownSupport;
import com.ralrerix.concur.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.concur.dsi.dataengine.utilities.TypeMetadata;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.IAENode;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.bool.AEAnd;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.bool.AEBinaryBooleanExpr;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.bool.AEBooleanTrue;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.bool.AEComparison;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.bool.AEExistsPredicate;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.bool.AEInPredicate;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.bool.AELikePredicate;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.bool.AENot;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.bool.AENullPredicate;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.bool.AEOr;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.bool.AEQuantifiedComparison;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.value.AELiteral;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.value.AENegate;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.value.AEParameter;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.value.AEValueExpr;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.value.AEValueExprList;
import com.ralrerix.concur.sqlengine.executor.conversions.ConversionUtil;
import com.ralrerix.concur.sqlengine.executor.datawrapper.DefaultSqlDataWrapper;
import com.ralrerix.concur.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.concur.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.concur.sqlengine.executor.etree.value.ArithmeticExprType;
import com.ralrerix.concur.sqlengine.executor.etree.value.functor.arithmetic.ArithmeticFunctorFactory;
import com.ralrerix.concur.sqlengine.executor.etree.value.functor.arithmetic.IUnaryArithmeticFunctor;
import com.ralrerix.concur.support.conv.ConversionResult;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * A simple base for implementing filter handlers. The filter given to the first call of passdown() is walked depth
 * first; each condition is handed to the matching doPassdown* method, the results are combined with doPassdownAnd,
 * doPassdownOr and doPassdownNot, and the combined result is merged into the cumulative passdown information that is
 * handed to getNewBuilderImpl(). Later calls to passdown() only check whether the given condition was part of what
 * was passed down.
 * <p>
 * A condition on a column is only passed down if the column can be resolved and getPassdownSupport() supports the
 * operation on it.
 * 
 * @param <T>
 *            The result of a doPassdown* method.
 * @param <Y>
 *            The cumulative passdown information.
 */
public abstract class CLSimpleFilterHandler<T, Y> implements ICLFilterHandler
{
    private final MTableMetadata m_table;

    private final ICLColumnResolver m_columnResolver;

    /**
     * When true, a parameter's input data is read as a constant and can be passed down; when
     * false, any parameter blocks passdown of its condition.
     */
    private final boolean m_usingSingleParameterSet;

    private TimestampConverter m_timestampConverter;

    /**
     * The result of already pushed down filters which we can prepare in the getNewBuilder() method.
     */
    private Y m_alreadyPassedDown;

    /**
     * The filters passed down in the initial passdown that have not yet been checked by a later call to
     * {@link #passdown}.
     */
    private final Set<Object> m_passedDownFilters = new HashSet<Object>();

    /**
     * Whether the initial call to {@link #passdown} has been done.
     */
    private boolean m_initialPassdownDone = false;

    /**
     * Creates a new filter handler.
     * 
     * @param in_table
     *            The table being filtered
     * @param in_columnResolver
     *            An ICLColumnResolver
     * @param in_usingSingleParameterSet
     *            True if the handler uses a single parameter set, false otherwise.
     * @param in_initialPassdownInfo
     *            The initial passdown info.
     */
    protected CLSimpleFilterHandler(MTableMetadata in_table, ICLColumnResolver in_columnResolver,
            boolean in_usingSingleParameterSet, Y in_initialPassdownInfo)
    {
        m_table = Preconditions.checkNotNull(in_table);
        m_columnResolver = Preconditions.checkNotNull(in_columnResolver);
        m_usingSingleParameterSet = in_usingSingleParameterSet;
        m_alreadyPassedDown = in_initialPassdownInfo;
    }

    /**
     * Constant bound to this handler's cached timestamp converter, so every value built here
     * converts timestamps the same way.
     */
    public final class ConstantValue extends CLConstantValue
    {
        public ConstantValue(ISqlDataWrapper in_value, IColumn in_metadata, String in_dataAsString) throws ErrorException
        {
            super(in_value, in_metadata, in_dataAsString, getTimestampConverter());
        }

        public ConstantValue(ISqlDataWrapper in_value, IColumn in_metadata) throws ErrorException
        {
            this(in_value, in_metadata, null);
        }
    }

    @Override
    public final boolean canHandleMoreClauses()
    {
        // After the initial passdown, more clauses are accepted only while some passed-down
        // conditions have not yet been matched by a later call.
        return !m_initialPassdownDone || !m_passedDownFilters.isEmpty();
    }

    @Override
    public final boolean passdown(AEBooleanExpr in_booleanExpr)
    {
        assert canHandleMoreClauses();

        // A constant true condition needs no passdown and is reported handled without using up the
        // initial passdown.
        if (in_booleanExpr instanceof AEBooleanTrue)
            return true;

        // Only the first non-true condition is walked and merged; later calls only match against
        // what that walk recorded.
        if (!m_initialPassdownDone)
        {
            boolean result = doInitialPassdown(in_booleanExpr);
            // Set even when the walk passes nothing down, so every later call takes the matching
            // branch.
            m_initialPassdownDone = true;
            return result;
        }
        else
        {
            return isPassedDown(in_booleanExpr);
        }
    }

    @Override
    public final ICLTableBuilder getNewBuilder()
    {
        return getNewBuilderImpl(m_alreadyPassedDown);
    }

    /**
     * Passes down an in filter.
     * 
     * @param in_key
     *            The key for this filter.
     * @param in_columnIndex
     *            The index of the column being filtered on.
     * @param in_values
     *            The values to filter on.
     * @param in_isNegated
     *            True of the filter will be used in a Not filter.
     * @return A result for passing the filter, or null if it cannot be successfully passed down.
     * @throws ErrorException
     *             If an error occurs when converting values.
     */
    protected T doPassdownIn(Object in_key, int in_columnIndex, List<CLConstantValue> in_values, boolean in_isNegated)
            throws ErrorException
    {
        return notPassedDownResult();
    }

    /**
     * Passes down an is null filter.
     * 
     * @param in_key
     *            The key for this filter.
     * @param in_columnIndex
     *            The index of the column being filtered on.
     * @param in_isNegated
     *            True of the filter will be used in a Not filter.
     * @return A result for passing the filter, or null if it cannot be successfully passed down.
     * @throws ErrorException
     *             If an error occurs when converting values.
     */
    protected T doPassdownIsNull(Object in_key, int in_columnIndex, boolean in_isNegated) throws ErrorException
    {
        return notPassedDownResult();
    }

    /**
     * Passes down a like filter.
     * 
     * @param in_key
     *            The key for this filter.
     * @param columnIndex
     *            The index of the column being filtered on.
     * @param pattern
     *            The like pattern.
     * @param escapeChar
     *            The filter's escape character if there is one, null otherwise.
     * @param in_isNegated
     *            True of the filter will be used in a Not filter.
     * @return A result for passing the filter, or null if it cannot be successfully passed down.
     * @throws ErrorException
     *             If an error occurs when converting values.
     */
    protected T doPassdownLike(Object in_key, int columnIndex, String pattern, String escapeChar, boolean in_isNegated)
            throws ErrorException
    {
        return notPassedDownResult();
    }

    /**
     * Passes down a comparison filter between a column and a constant value.
     * 
     * @param in_key
     *            The key for this filter.
     * @param in_columnIndex
     *            The index of the column being filtered on.
     * @param in_compType
     *            The type of comparison.
     * @param in_comparisonValue
     *            The constant value.
     * @return A result for passing the filter, or null if it cannot be successfully passed down.
     * @throws ErrorException
     *             If an error occurs when converting values.
     */
    protected T doPassdownComparison(Object in_key, int in_columnIndex, AEComparisonType in_compType,
            CLConstantValue in_comparisonValue) throws ErrorException
    {
        return notPassedDownResult();
    }

    /**
     * Passes down a compound and filter. This method will only be called if both filters were successfully passed down.
     * 
     * @param in_first
     *            The pass down results for the first filter.
     * @param in_second
     *            The pass down results for the second filter.
     * @return A result for passing the filter, or null if it cannot be successfully passed down.
     */
    protected T doPassdownAnd(T in_first, T in_second)
    {
        return notPassedDownResult();
    }

    /**
     * Passes down a compound or filter.
     * 
     * @param in_first
     *            The pass down results for the first filter.
     * @param in_second
     *            The pass down results for the second filter.
     * @return A result for passing the filter, or null if it cannot be successfully passed down.
     */
    protected T doPassdownOr(T in_first, T in_second)
    {
        return notPassedDownResult();
    }

    /**
     * Passes down a not filter.
     * 
     * @param in_key
     *            The key for this filter.
     * @param in_toNegate
     *            The result for passing down an operand of the filter.
     * @return A result for passing the filter, or null if it cannot be successfully passed down.
     * @see #notPassedDownResult()
     */
    protected T doPassdownNot(Object in_key, T in_toNegate)
    {
        return notPassedDownResult();
    }

    /**
     * Gets a new builder.
     * 
     * @param in_alreadyPassedDown
     *            The cumulative passdown info so far.
     * @return A new ICLTableBuilder.
     */
    protected abstract ICLTableBuilder getNewBuilderImpl(Y in_alreadyPassedDown);

    /**
     * The result to return if a filter could not be passed down.
     * 
     * @return A result indicating that a filter could not be passed down. The default implementation returns null.
     */
    protected T notPassedDownResult()
    {
        return null;
    }

    /**
     * Checks if a result indicates that a filter could not be passed down.
     * 
     * @param filter
     *            The result to check.
     * @return True if the filter could not be passed down, false otherwise.
     * @see #notPassedDownResult()
     */
    protected boolean isNotPassedDownResult(T filter)
    {
        T notPassedDown = notPassedDownResult();
        return Objects.equals(filter, notPassedDown);
    }

    /**
     * Merges the IDs of passed down filters into the current passdown information.
     * 
     * @param in_alreadyPassedDown
     *            The current passdown information.
     * @param in_result
     *            The result of the latest passdown.
     * @param in_passedDownFilters
     *            The IDs of filters that were passed down in the latest passdown.
     * @return The new passdown information.
     */
    protected abstract Y merge(Y in_alreadyPassedDown, T in_result, Set<Object> in_passedDownFilters);

    /**
     * Gets the handler's support for passing down columns.
     * 
     * @return An ICLFilterPassdownSupport.
     */
    protected ICLFilterPassdownSupport getPassdownSupport()
    {
        return ICLFilterPassdownSupport.SUPPORT_EVERYTHING;
    }

    /**
     * Gets the {@link MTableMetadata} being passed down.
     * 
     * @return An MTableMetdata.
     */
    protected final MTableMetadata getTable()
    {
        return m_table;
    }

    /**
     * Gets the current connection context.
     * 
     * @return An ICLConnectionContext.
     */
    protected final ICLConnectionContext getConnContext()
    {
        return m_table.getConnContext();
    }

    /**
     * Creates the object used for converting timestamps. The result will be cached for reuse for the lifetime of
     * this object.
     * 
     * @return A TimestampConverter.
     */
    protected final TimestampConverter getTimestampConverter()
    {
        // Created lazily on first use; verifyNotNull fails at once if the metadata cannot supply a
        // converter.
        if (m_timestampConverter == null)
        {
            m_timestampConverter = Verify.verifyNotNull(getConnContext().getMetadata().createTimeStampConverter());
        }
        return m_timestampConverter;
    }

    /**
     * Checks if the handler will use a single parameter set.
     * 
     * @return True if the handler will use a single parameter set, false otherwise.
     */
    protected final boolean usingSingleParameterSet()
    {
        return m_usingSingleParameterSet;
    }

    private boolean isPassedDown(AEBooleanExpr in_booleanExpr)
    {
        assert m_initialPassdownDone;

        // And and Or nodes are never recorded themselves, only their leaves, so a compound counts
        // as passed down only when every leaf does.
        if (in_booleanExpr instanceof AEBinaryBooleanExpr)
        {
            AEBinaryBooleanExpr asBinary = (AEBinaryBooleanExpr) in_booleanExpr;
            // The && short-circuits, so when the left side fails, leaves on the right are not
            // removed and stay available.
            return isPassedDown(asBinary.getLeftOperand()) && isPassedDown(asBinary.getRightOperand());
        }

        // Removing the leaf means a second check of the same condition returns false.
        return m_passedDownFilters.remove(in_booleanExpr);
    }

    private boolean doInitialPassdown(AEBooleanExpr in_booleanExpr)
    {
        // Collects every leaf condition met in the walk, so the result can tell whether the whole
        // filter was passed down.
        Set<AEBooleanExpr> allBooleanExprs = new HashSet<AEBooleanExpr>();

        T result;

        try
        {
            result = doPassdown(in_booleanExpr, allBooleanExprs);
        }
        catch (ErrorException e)
        {
            // passdown cannot declare ErrorException, so it is rethrown unchecked.
            throw Throwables.propagate(e);
        }

        // The initial walk runs only once, so nothing has been recorded before merge fills the
        // set.
        assert m_passedDownFilters.isEmpty();

        m_alreadyPassedDown = merge(m_alreadyPassedDown, result, m_passedDownFilters);

        // True only when merge recorded exactly the set of leaves seen, meaning nothing is left
        // for the engine to evaluate.
        return m_passedDownFilters.equals(allBooleanExprs);
    }

    private T doPassdown(AEBooleanExpr in_booleanExpr, Set<AEBooleanExpr> out_allBooleanExprs) throws ErrorException
    {
        // Binary nodes are left out so that only leaves are tracked; the assert catches the same
        // node being reached twice in one tree.
        if (!(in_booleanExpr instanceof AEBinaryBooleanExpr))
        {
            boolean added = out_allBooleanExprs.add(in_booleanExpr);
            assert added;
        }

        switch (in_booleanExpr.getType())
        {
        case AND:
            return passdownAnd((AEAnd) in_booleanExpr, out_allBooleanExprs);
        case OR:
            return passdownOr((AEOr) in_booleanExpr, out_allBooleanExprs);
        case NOT:
            return passdownNot((AENot) in_booleanExpr, out_allBooleanExprs);
        case COMPARISON:
            return passdownComparison((AEComparison) in_booleanExpr);
        case LIKE_PRED:
            return passdownLike((AELikePredicate) in_booleanExpr, false);
        case NULL_PRED:
            return passdownIsNull((AENullPredicate) in_booleanExpr, false);
        case IN_PRED:
            return passdownIn((AEInPredicate) in_booleanExpr, false);
        // Callers strip constant true conditions first; one nested inside a compound gets here and
        // is rejected.
        case BOOLEAN_TRUE:
            throw new IllegalArgumentException("BOOLEAN_TRUE should be filtered out before calling this method.");
        case EXISTS_PRED:
            return passdownExists((AEExistsPredicate) in_booleanExpr, false);
        case QUANITIFIED_COMPARISON:
            return passdownQuantifiedComparison((AEQuantifiedComparison) in_booleanExpr, false);
        default:
            throw new RuntimeException("Invalid boolean type " + in_booleanExpr.getType());
        }
    }

    private T passdownQuantifiedComparison(AEQuantifiedComparison in_quantifiedComparison, boolean in_isNegated)
            throws ErrorException
    {
        return notPassedDownResult();
    }

    private T passdownExists(AEExistsPredicate in_exists, boolean in_isNegated) throws ErrorException
    {
        return notPassedDownResult();
    }

    private T passdownIn(AEInPredicate in_in, boolean in_isNegated) throws ErrorException
    {
        AEValueExprList leftValueList = in_in.getLeftOperand();

        // Only the form "column IN (list)" with one column on the left is passed down; a subquery
        // on the right is not.
        if (leftValueList.getNumChildren() != 1 || !(leftValueList.getChild(0) instanceof AEColumnReference))
        {
            return notPassedDownResult();
        }

        if (!(in_in.getRightOperand() instanceof AEValueExprList))
        {
            return notPassedDownResult();
        }

        AEValueExprList valuesNode = (AEValueExprList) in_in.getRightOperand();
        AEColumnReference column = (AEColumnReference) leftValueList.getChild(0);

        int columnIndex = m_columnResolver.resolve(column);

        if (columnIndex < 0)
            return notPassedDownResult();

        // The operation checked depends on negation, so NOT IN needs its own support entry.
        if (!getPassdownSupport().isSupported(columnIndex,
                in_isNegated ? OperationType.NOT_IN : OperationType.IN))
            return notPassedDownResult();

        List<CLConstantValue> values = new ArrayList<CLConstantValue>(valuesNode.getNumChildren());
        // Every value is converted to the column's type; one value that cannot be read or
        // converted blocks the whole IN.
        for (AEValueExpr valueNode : valuesNode)
        {
            CLConstantValue value = getValue(valueNode, column.getColumn());

            if (value == null)
                return notPassedDownResult();

            values.add(value);
        }

        return doPassdownIn(getKey(in_in, in_isNegated), columnIndex, values, in_isNegated);
    }

    private T passdownIsNull(AENullPredicate in_isNull, boolean in_isNegated) throws ErrorException
    {
        AEValueExprList valueList = in_isNull.getOperand();

        if (valueList.getNumChildren() != 1 || !(valueList.getChild(0) instanceof AEColumnReference))
            return notPassedDownResult();

        int columnIndex = m_columnResolver.resolve((AEColumnReference) valueList.getChild(0));

        if (columnIndex < 0)
            return notPassedDownResult();

        // Negation picks IS NOT NULL support rather than IS NULL.
        if (!getPassdownSupport().isSupported(columnIndex,
                in_isNegated ? OperationType.IS_NOT_NULL : OperationType.IS_NULL))
            return notPassedDownResult();

        return doPassdownIsNull(getKey(in_isNull, in_isNegated), columnIndex, in_isNegated);
    }

    private T passdownLike(AELikePredicate in_like, boolean in_isNegated) throws ErrorException
    {
        if (!(in_like.getLeftOperand() instanceof AEColumnReference))
            return notPassedDownResult();

        AEColumnReference column = (AEColumnReference) in_like.getLeftOperand();

        int columnIndex = m_columnResolver.resolve(column);

        if (columnIndex < 0)
            return notPassedDownResult();

        if (!getPassdownSupport().isSupported(columnIndex, in_isNegated ? OperationType.NOT_LIKE : OperationType.LIKE))
        {
            return notPassedDownResult();
        }

        // The pattern and escape character must be constants; a column or any other expression
        // blocks passdown.
        CLConstantValue pattern = getValue(in_like.getRightOperand());
        if (pattern == null)
            return notPassedDownResult();

        CLConstantValue escapeChar;

        if (in_like.getEscapeChar() == null)
        {
            escapeChar = null;
        }
        else
        {
            escapeChar = getValue(in_like.getEscapeChar());
            if (escapeChar == null)
                return notPassedDownResult();
        }

        return doPassdownLike(getKey(in_like, in_isNegated), columnIndex, pattern.getDataAsString(),
                escapeChar == null ? null : escapeChar.getDataAsString(), in_isNegated);
    }

    private T passdownComparison(AEComparison in_comparison) throws ErrorException
    {
        // Row-valued comparisons such as (a, b) = (1, 2) are not passed down.
        if (in_comparison.getLeftOperand().getNumChildren() > 1
                || in_comparison.getRightOperand().getNumChildren() > 1)
        {
            return notPassedDownResult();
        }

        AEValueExpr left = in_comparison.getLeftOperand().getChild(0);
        AEValueExpr right = in_comparison.getRightOperand().getChild(0);
        AEComparisonType compType = in_comparison.getComparisonOp();

        CLConstantValue comparisonValue;
        AEColumnReference colRef;

        // The constant may be on either side; the column side is tried first, so in a comparison
        // of two columns getValue is asked for each.
        if (left instanceof AEColumnReference && null != (comparisonValue = getValue(right)))
        {
            colRef = (AEColumnReference) left;
        }
        else if (right instanceof AEColumnReference && null != (comparisonValue = getValue(left)))
        {
            colRef = (AEColumnReference) right;
            // Swapping sides flips the operator, so 5 < col is passed down as col > 5.
            compType = compType.complement();
        }
        else
        {
            return notPassedDownResult();
        }

        // The constant is converted to the column's type before resolving; a failed conversion
        // means no passdown.
        comparisonValue = comparisonValue.toType(colRef.getColumn());

        if (comparisonValue == null)
            return notPassedDownResult();

        int columnIndex = m_columnResolver.resolve(colRef);

        if (columnIndex < 0)
            return notPassedDownResult();

        if (!getPassdownSupport().isSupported(columnIndex, OperationType.mapComparisonTypeToOperationType(compType)))
            return notPassedDownResult();

        // The comparison node is the key; a comparison under NOT is handled through doPassdownNot,
        // not by negating here.
        return doPassdownComparison(in_comparison, columnIndex, compType, comparisonValue);
    }

    private T passdownOr(AEOr in_or, Set<AEBooleanExpr> out_allBooleanExprs) throws ErrorException
    {
        // Both sides are always walked so that all leaves are recorded, even though a subclass may
        // reject the Or.
        T first = doPassdown(in_or.getLeftOperand(), out_allBooleanExprs);
        T second = doPassdown(in_or.getRightOperand(), out_allBooleanExprs);

        return doPassdownOr(first, second);
    }

    private CLConstantValue getValue(AEValueExpr in_valueExpr) throws ErrorException
    {
        // A negated value such as -5 is read by evaluating the negation on its operand; a
        // non-constant operand yields null through negateValue.
        if (in_valueExpr instanceof AENegate)
        {
            AENegate asNegate = (AENegate) in_valueExpr;
            AEValueExpr operand = asNegate.getOperand();
            return negateValue(getValue(operand), asNegate.getColumn());
        }
        else if (in_valueExpr instanceof AEParameter)
        {
            if (m_usingSingleParameterSet)
            {
                AEParameter asParameter = (AEParameter) in_valueExpr;

                IColumn columMeta = asParameter.getColumn();
                TypeMetadata meta = columMeta.getTypeMetadata();
                ISqlDataWrapper dw = DefaultSqlDataWrapper.initializeFromSqlType(meta.getType());
                dw.setValue(asParameter.getInputData());

                return new ConstantValue(dw, columMeta);
            }
        }
        else if (in_valueExpr instanceof AELiteral)
        {
            AELiteral asLiteral = (AELiteral) in_valueExpr;
            ConversionResult convResult = new ConversionResult();

            CLConstantValue result = new ConstantValue(asLiteral.createDataWrapper(convResult), asLiteral.getColumn(),
                    asLiteral.getStringValue());

            // Any conversion error in the literal is raised as ErrorException, not left to the
            // caller.
            ConversionUtil.checkForErrorOnly(convResult, true, -1, -1);

            return result;
        }

        // Column references and other expressions are not constants, so null means the condition
        // cannot be passed down.
        return null;
    }

    private CLConstantValue getValue(AEValueExpr in_valueExpr, IColumn in_targetType) throws ErrorException
    {
        CLConstantValue value = getValue(in_valueExpr);

        if (value == null)
            return null;

        return value.toType(in_targetType);
    }

    private CLConstantValue negateValue(CLConstantValue in_value, IColumn in_metadata) throws ErrorException
    {
        if (in_value == null)
            return null;

        // Negating a SQL null stays null, so the value is returned unchanged.
        if (in_value.getData() == null)
            return in_value;

        IUnaryArithmeticFunctor functor = ArithmeticFunctorFactory.getUnaryArithFunctor(ArithmeticExprType.NEGATION,
                in_metadata.getTypeMetadata(), in_value.getMetadata());

        ETDataRequest dataRequest = new ETDataRequest(in_metadata);
        functor.execute(dataRequest, in_value.getData());

        return new ConstantValue(dataRequest.getData(), in_metadata);
    }

    /**
     * Under And, a side that fails can be left to the engine while the other is passed down, so a
     * single successful side is returned alone.
     */
    private T passdownAnd(AEAnd in_and, Set<AEBooleanExpr> out_allBooleanExprs) throws ErrorException
    {
        T first = doPassdown(in_and.getLeftOperand(), out_allBooleanExprs);
        T second = doPassdown(in_and.getRightOperand(), out_allBooleanExprs);

        if (isNotPassedDownResult(first))
            return second;

        if (isNotPassedDownResult(second))
            return first;

        // doPassdownAnd is reached only when both sides were passed down.
        return doPassdownAnd(first, second);
    }

    private T passdownNot(AENot in_not, Set<AEBooleanExpr> out_allBooleanExprs) throws ErrorException
    {
        AEBooleanExpr operand = in_not.getOperand();
        // The operand is not recorded here; in the fallback case doPassdown records it, and a
        // directly negated predicate is tracked through its Not node alone.

        // Predicates with a negated form are passed down directly with their flag set, and their
        // key becomes the Not node.
        switch (operand.getType())
        {
        case LIKE_PRED:
            return passdownLike((AELikePredicate) operand, true);
        case NULL_PRED:
            return passdownIsNull((AENullPredicate) operand, true);
        case IN_PRED:
            return passdownIn((AEInPredicate) operand, true);
        case EXISTS_PRED:
            return passdownExists((AEExistsPredicate) operand, true);
        case QUANITIFIED_COMPARISON:
            return passdownQuantifiedComparison((AEQuantifiedComparison) operand, true);
        default:
            // Double negation is not expected at this point.
            assert !(operand instanceof AENot);

            return doPassdownNot(in_not, doPassdown(operand, out_allBooleanExprs));
        }
    }

    /**
     * A negated predicate is keyed by its parent Not node so that the key matches the condition
     * that was recorded and later checked.
     */
    private IAENode getKey(AEBooleanExpr in_boolean, boolean in_isNegated)
    {
        if (in_isNegated)
            return in_boolean.getParent();
        else
            return in_boolean;
    }
}
