package com.ralrerix.marketo.cloud.core.handler;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.marketo.cloud.core.config.mdef.OperationType;
import com.ralrerix.marketo.cloud.core.data.TimestampConverter;
import com.ralrerix.marketo.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.marketo.cloud.core.passdown.CLConstantValue;
import com.ralrerix.marketo.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.marketo.cloud.core.passdown.ICLFilterPassdownSupport;
import com.ralrerix.marketo.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.shaded.google.common.base.Throwables;
import com.ralrerix.marketo.shaded.google.common.base.Verify;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.IAENode;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.bool.AEAnd;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.bool.AEBinaryBooleanExpr;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.bool.AEBooleanTrue;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.bool.AEComparison;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.bool.AEExistsPredicate;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.bool.AEInPredicate;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.bool.AELikePredicate;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.bool.AENot;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.bool.AENullPredicate;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.bool.AEOr;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.bool.AEQuantifiedComparison;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.value.AELiteral;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.value.AENegate;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.value.AEParameter;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.value.AEValueExpr;
import com.ralrerix.marketo.sqlengine.aeprocessor.aetree.value.AEValueExprList;
import com.ralrerix.marketo.sqlengine.executor.conversions.ConversionUtil;
import com.ralrerix.marketo.sqlengine.executor.datawrapper.DefaultSqlDataWrapper;
import com.ralrerix.marketo.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.marketo.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.marketo.sqlengine.executor.etree.value.ArithmeticExprType;
import com.ralrerix.marketo.sqlengine.executor.etree.value.functor.arithmetic.ArithmeticFunctorFactory;
import com.ralrerix.marketo.sqlengine.executor.etree.value.functor.arithmetic.IUnaryArithmeticFunctor;
import com.ralrerix.marketo.support.conv.ConversionResult;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Useful base class for handling simple, scalar filtering.  Some target data may need/want to support more complicated filtering, 
 * but most simple targets are happy with simple WHERE conditons that only handle specifying that various fields can be filtered against
 * various constant values.
 * 
 * Override the doPassdown{X} methods, where X is a relevant type of filter, as needed.  Passdown will always return null unless 
 * explicitly overridden for the type of condition that is specified during passdown.
 * 
 * @param <T> The type of return value when passing down a condition. For instance, if all you need is to know whether a condition passed 
 *            down, then this can be Boolean.  If each passdown translates to other text that might be needed to build a query, then this
 *            should be the Java data type needed to emit that text.
 * @param <Y> The type of state that is kept until the non-predicate state of the datarequest has been made complete.  This represents all 
 *            of the knowledge that can be gathered from the passdown operations and can be used to optimize a data request.
 */
public abstract class CLSimpleFilterHandler<T, Y> implements ICLFilterHandler
{       
    private final MTableMetadata m_table;
    private final ICLColumnResolver m_columnResolver;
    private final boolean m_usingSingleParameterSet;
    private TimestampConverter m_timestampConverter;
    private Y m_alreadyPassedDown;
    private final Set<Object> m_passedDownFilters = new HashSet<>();
    private boolean m_initialPassdownDone = false;
    
    /**
     * Creates a ICLFilterHandler that attempts to do simple passdown filters.
     * 
     * @param usingSingleParameterSet <tt>true</tt> if the filter should pass down any single parameter sets that it can.  
     * @param alreadyPassedDown Any state that may have been prepassed down.  Can be null.
     */
    protected CLSimpleFilterHandler(MTableMetadata table, ICLColumnResolver columnResolver, boolean usingSingleParameterSet, Y alreadyPassedDown)
    {
        m_table = Preconditions.checkNotNull(table);
        m_columnResolver = Preconditions.checkNotNull(columnResolver);
        m_usingSingleParameterSet = usingSingleParameterSet;
        m_alreadyPassedDown = alreadyPassedDown;
    }
        
    /**
     * @see ICLFilterHandler#canHandleMoreClauses()
     */
    @Override
    public final boolean canHandleMoreClauses()
    {
        // Before the initial passdown everything is accepted; afterwards more clauses are only
        // useful while some passed-down filters are still unclaimed in m_passedDownFilters.
        return m_initialPassdownDone == false || m_passedDownFilters.isEmpty() == false;
    }
    
    /**
     * @see ICLFilterHandler#passdown(AEBooleanExpr)
     */
    @Override
    public final boolean passdown(AEBooleanExpr expr)
    {                
        // Callers must check canHandleMoreClauses first; an always-true expression is accepted
        // without touching the state.
        assert(canHandleMoreClauses());
        
        if (expr instanceof AEBooleanTrue)
        {
            // nothing to pass down-- we return true but we don't need to change our 
            // state.
            return true;
        }
                
        // Only the first non-trivial expression is actually translated; every later call just
        // claims filters that the first passdown already covered.
        if (m_initialPassdownDone == false)
        {
            // do the initial passdown...
            boolean fullyPassedDown = doInitialPassdown(expr);
            m_initialPassdownDone = true;
            return fullyPassedDown;
        }
        else
        {
            // check to see if the expr was all passed down in the initial passdown.  
            // If it was, then this passdown was successful, and we can remove all of
            // the filters that were processed by this this call.
            return isPassedDown(expr);
        }
    }
    
    /**
     * @see ICLFilterHandler#getNewBuilder()
     */
    @Override
    public final ICLTableBuilder getNewBuilder()
    {
        // Receives the merged state, which is the constructor's prepassed state until the initial
        // passdown merges into it.
        return getNewBuilderImpl(m_alreadyPassedDown);
    }
    
    /**
     * Passes down an IN predicate.
     * 
     * @param id The general identifier/key for this item.  The reason of this is that an IN predicate may be part of another predicate
     *           and may need to be identified by that predicate.
     * @param fieldId The field being filtered
     * @param negated <tt>True</tt> when newParams should be filtered such that they are not contained within the field, 
     *                <tt>false</tt> if they should be filtered such that they are contained within the field.
     * @return The per-implementation definition of this passed down value.
     * @throws ErrorException If the ETree that represents the parameters could not be evaluated.
     */
    protected T doPassdownIn(Object id, int fieldId, List<CLConstantValue> newParams, boolean negated) throws ErrorException
    {
        return notPassedDownResult();
    }

    /**
     * Passes down an IS NULL predicate.
     * 
     * @param id The general identifier/key for this item.
     * @param fieldId The field being filtered
     * @param negated <tt>True</tt> if nulls should be excluded from the results, <tt>false</tt> if only nulls should be selected.
     * @return The per-implementation definition of this passed down value.
     * @throws ErrorException If the ETree that represents the field ID could not be evaluated.
     */
    protected T doPassdownIsNull(Object id, int fieldId, boolean negated) throws ErrorException
    {
        return notPassedDownResult();
    }

    /**
     * Passes down an LIKE predicate.
     * 
     * @param id The general identifier/key for this item.
     * @param fieldId The field being filtered
     * @param negated <tt>True</tt> when the semantics are "IS NOT LIKE" instead of "IS LIKE"
     * @return The per-implementation definition of this passed down value.
     * @throws ErrorException If the ETree that represents the parameters could not be evaluated.
     */
    protected T doPassdownLike(Object id, int fieldId, String filterString, String escapeChar, boolean negated) throws ErrorException
    {
        return notPassedDownResult();
    }

    /**
     * Passes down an simple comparison operator (<, <=, >, >=, =, <>) with the field on the left side and a constant on the right.
     * 
     * @param id The general identifier/key for this item.
     * @param fieldId The field being filtered
     * @param compType The comparison type to apply to the field
     * @param constant The constant to compare the field against
     * @return The per-implementation definition of this passed down value.
     * @throws ErrorException If the ETree that represents the parameters could not be evaluated.
     */
    protected T doPassdownComparison(Object id, int fieldId, AEComparisonType compType, CLConstantValue constant) throws ErrorException
    {
        return notPassedDownResult();
    }
    
    /**
     * Passes down an AND join of two components that were both passed down.  If only one component of the AND was passed down,
     * that component's result is used instead and this method is not called.  By default, this returns {@link #notPassedDownResult()}.
     * 
     * @param firstLine The definition of the first component of this logical and.
     * @param secondLine The definition of the second component of this logical and.
     * @return The per-implementation definition of this passed down value.
     */
    protected T doPassdownAnd(T firstLine, T secondLine)
    {
        return notPassedDownResult();
    }

    /**
     * Passes down an OR join.  This is called with the results of both components, whether or not they were passed down.
     * By default, this returns {@link #notPassedDownResult()}.
     * 
     * @param firstLine The definition of the first component of this logical or.
     * @param secondLine The definition of the second component of this logical or.
     * @return The per-implementation definition of this passed down value.
     */
    protected T doPassdownOr(T firstLine, T secondLine)
    {
        return notPassedDownResult();
    }
    
    /**
     * Allows the visitor to be notified whenever a negation has occured.  A negation can occur for any simple filter type, thus this
     * method allows the visitor to adjust the return value, if necessary after the negation has occured.  By default, negations will
     * result in the result of this AEBooleanExpression being reported back to the visitor as not pushed down.
     * 
     * @param item The item that generated the result.  This item will not be negated, but it would generate the result param.
     * @param result The result that would have been returned if the passdown had succeeded, as it was simplified to an AEBooleanExpression.
     * @return The per-implementation definition of whether this ended up being passed down.
     */
    protected T doPassdownNot(Object item, T result)
    {
        return notPassedDownResult();
    }
    
    /**
     * Called when the builder is requested, with the merged state of all passdown calls.
     *
     * @return A table builder that will handle the requested filter clause in an environment-specific way.
     */
    protected abstract ICLTableBuilder getNewBuilderImpl(Y y);
    
    /**
     * Should create/return a Java object that is translateable in some way to the per-instance object that represents the failure result.
     * This object will be returned in the case that a particular passdown cannot be satisfied. 
     * 
     * @return A per-implementation definition of a result.  If <tt>null</tt> is returned by this method, <tt>isNotPassedDownResult(null)</tt>
     *         will evaluate <tt>true</tt>.
     */
    protected T notPassedDownResult()
    {
        return null;
    }
    
    /**
     * Determines whether the passed-in result indicates that the item was not passed down (via comparing it against {@link #notPassedDownResult()}).
     * 
     * @param item The result of an attempted passdown operation.
     * @return <tt>true</tt> if the indicated result represents something that was not passed down.
     */
    protected boolean isNotPassedDownResult(T item)
    {
        // Uses equals, so a subclass overriding notPassedDownResult with a non-null marker must
        // give it a matching equals.
        return Objects.equals(item, notPassedDownResult());
    }
    
    /**
     * Merges the results of the passdown operations into something that the visitor can use to store its overall state, and 
     * which will be available when the visitor is ready to build the result to pass back to the engine.  This method is called once,
     * after the initial passdown has completed.
     * 
     * @param existingValue The state held by the visitor so far.
     * @param newItems The new state of the overall passdown request that was returned from the last AEBooleanExpr that was visited.
     * @param passedDownObjects The set to fill with the expressions that were passed down.
     * @return The merged form of the overall state held by the visitor.
     */
    protected abstract Y merge(Y existingValue, T newItems, Set<Object> passedDownObjects);
    
    /**
     * Allows you to specify your capabilities in terms of whether you can support specific operations on specific fields.  This is queried
     * before any of the passdown* method are called by this visitor.  If this method indicates that an operation cannot be supported,
     * then that method is guaranteed not to be called by this visitor. 
     * 
     * @return The field passdown support.  This will never be null.
     */
    protected ICLFilterPassdownSupport getPassdownSupport()
    {
        return ICLFilterPassdownSupport.SUPPORT_EVERYTHING;
    }
    
    /**
     * Gets the metadata of the table being filtered.
     */
    protected final MTableMetadata getTable()
    {
        return m_table;
    }
    
    /**
     * Gets the connection context of the table being filtered.
     */
    protected final ICLConnectionContext getConnContext()
    {
        return m_table.getConnContext();
    }
    
    /**
     * Gets a timestamp converter initialized for the current connection.
     * 
     * @return A non-null timestamp converter.
     */
    protected final TimestampConverter getTimestampConverter()
    {
        if (m_timestampConverter == null)
        {
            // Created lazily on first use and cached, so the connection metadata is asked at most
            // once per handler.
            m_timestampConverter = Verify.verifyNotNull(getConnContext().getMetadata().createTimeStampConverter());
        }
        
        return m_timestampConverter;
    }
    
    /**
     * Determines whether this visitor is using a single parameter set.
     * 
     * @return <tt>true</tt> when this visitor is filtering for a single parameter set, and <tt>false</tt> if we're doing 
     *         full processing.
     */
    protected final boolean usingSingleParameterSet()
    {
        return m_usingSingleParameterSet;
    }
    
    private boolean isPassedDown(AEBooleanExpr expr)
    {
        // Each matching filter is removed when claimed, so passing the same leaf expression twice
        // succeeds only the first time.
        assert(m_initialPassdownDone);
        
        if (expr instanceof AEBinaryBooleanExpr)
        {
            AEBinaryBooleanExpr binExp = (AEBinaryBooleanExpr)expr;
            // A binary expression counts as passed down only if both sides do; short-circuiting
            // means the right side's filters stay unclaimed when the left fails.
            return isPassedDown(binExp.getLeftOperand()) && isPassedDown(binExp.getRightOperand());
        }
        else
        {
            return m_passedDownFilters.remove(expr);
        }
    }
    
    private boolean doInitialPassdown(AEBooleanExpr rootExpr)
    {                        
        Set<AEBooleanExpr> alreadyVisitedNonBinExpressions = new HashSet<>();
        T passdownValue = null;
        
        try
        {    
            passdownValue = doPassdown(rootExpr, alreadyVisitedNonBinExpressions);
        } catch (ErrorException e)
        {
            // ErrorException is checked, but passdown cannot throw it, so it is rethrown
            // unchecked.
            throw Throwables.propagate(e);
        }
        
        // Holds because this runs once, guarded by m_initialPassdownDone, and merge is the only
        // thing that fills the set.
        assert(m_passedDownFilters.isEmpty());
        m_alreadyPassedDown = merge(m_alreadyPassedDown, passdownValue, m_passedDownFilters);
        // Full passdown means merge reported exactly the leaf and negated expressions visited; for
        // example, if one side of an AND was not passed down, the sets differ and false is
        // returned.
        return m_passedDownFilters.equals(alreadyVisitedNonBinExpressions);                
    }
    
    /**
     * Attempts to do a passdown on the passed in expr.
     * 
     * @param expr The boolean expression that describes what we're currently trying to pass down
     * @return The result of this operation, in the context of this instances' T
     * @throws ErrorException If aspects of expr cannot be properly evaluated (e.g. a structure of a ETree that represents a value in 
     *         expr itself).
     */
    private T doPassdown(AEBooleanExpr expr, Set<AEBooleanExpr> alreadyVisitedNonBinExpressions) throws ErrorException
    {        
        // Every non-binary expr is recorded in the visited set (see doInitialPassdown), so that it can be compared
        // with the set of filters that were actually passed down.
        if (expr instanceof AEBinaryBooleanExpr == false)
        {
            boolean added = alreadyVisitedNonBinExpressions.add(expr);
            assert(added);
        }
        
        switch (expr.getType())
        {
        case AND:
            return passdownAnd((AEAnd)expr, alreadyVisitedNonBinExpressions);
        case OR:
            return passdownOr((AEOr)expr, alreadyVisitedNonBinExpressions);
        case NOT:
            return passdownNot((AENot)expr, alreadyVisitedNonBinExpressions);
        case COMPARISON:
            return passdownComparison((AEComparison)expr);
        case LIKE_PRED:
            return passdownLike((AELikePredicate)expr, false);
        case NULL_PRED:
            return passdownIsNull((AENullPredicate)expr, false);
        case IN_PRED:
            return passdownIn((AEInPredicate)expr, false);
        case BOOLEAN_TRUE:
            // passdown filters out a top-level TRUE, but a TRUE nested inside AND, OR or NOT still
            // reaches this case.
            throw new IllegalArgumentException("BOOLEAN_TRUE should be filtered out before calling this method.");
        case EXISTS_PRED:
            return passdownExists((AEExistsPredicate)expr, false);
        case QUANITIFIED_COMPARISON:
            return passdownQuantifiedComparison((AEQuantifiedComparison)expr, false);
        default:
            throw new RuntimeException("Invalid boolean type " + expr.getType());
        }
    }

    private T passdownQuantifiedComparison(AEQuantifiedComparison expr, boolean negated) throws ErrorException
    {
        return notPassedDownResult();
    }
    
    private T passdownExists(AEExistsPredicate expr, boolean negated) throws ErrorException
    {
        return notPassedDownResult();
    }
    
    private T passdownIn(AEInPredicate expr, boolean negated) throws ErrorException
    {
        // we only handle the scenario where the IN consists of a single field on the first side
        // and another list of values on the other side.
        final AEValueExprList leftExpr = expr.getLeftOperand();
        // Only the form "column IN (v1, v2, ...)" is handled; row-value IN lists or subqueries on
        // the right are not passed down.
        if (leftExpr.getNumChildren() != 1 || leftExpr.getChild(0) instanceof AEColumnReference == false || 
                expr.getRightOperand() instanceof AEValueExprList == false)
        {
            return notPassedDownResult();
        }
        
        AEValueExprList listExpr = (AEValueExprList)expr.getRightOperand();
        AEColumnReference leftColRef = (AEColumnReference)leftExpr.getChild(0);
        
        // do the filter-- we need to make sure it's a valid field.
        int fieldId = m_columnResolver.resolve(leftColRef);
        
        // If the field id is < 0, then just send back an unknown filter to say the field hasn't been processed (since it's not a passdown target).
        if (fieldId < 0)
        {
            return notPassedDownResult();
        }
        else if (getPassdownSupport().isSupported(fieldId, negated ? OperationType.NOT_IN : OperationType.IN) == false)
        {
            return notPassedDownResult();
        }
        
        // retrieve the values that we're pushing down...
        List<CLConstantValue> constantValues = new ArrayList<>(listExpr.getNumChildren());
        for (AEValueExpr nextElem : listExpr)
        {
            CLConstantValue constValue = getValue(nextElem, leftColRef.getColumn());
            if (constValue == null)
            {
                // One value that cannot be converted to the column's type rejects the whole IN
                // list, so a partial list is never passed down.
                return notPassedDownResult();
            }
            
            constantValues.add(constValue);
        }
        
        // When negated, the key is the parent NOT node, which is what merge must report as passed
        // down for the set comparison to match.
        return doPassdownIn(getKey(expr, negated), fieldId, constantValues, negated);
    }
    
    private T passdownIsNull(AENullPredicate expr, boolean negated) throws ErrorException
    {        
        // right now, we only support passing down this filter if the target is a field always.  However, you could possible 
        // permit other simple value expressions.
        final AEValueExprList exprList = expr.getOperand();
        
        // Only a single-column operand is handled; "(a, b) IS NULL" is not passed down.
        if (exprList.getNumChildren() != 1 || exprList.getChild(0) instanceof AEColumnReference == false)
        {
            return notPassedDownResult();
        }
        else
        {
            AEColumnReference colRef = (AEColumnReference)exprList.getChild(0);
            
            int fieldId = m_columnResolver.resolve(colRef);
            if (fieldId < 0)
            {
                return notPassedDownResult();
            }
            else if (getPassdownSupport().isSupported(fieldId, negated ? OperationType.IS_NOT_NULL : OperationType.IS_NULL) == false)
            {
                return notPassedDownResult();
            }
            
            return doPassdownIsNull(getKey(expr, negated), fieldId, negated);
        }
    }
    
    private T passdownLike(AELikePredicate expr, boolean negated) throws ErrorException
    {        
        // Only "column LIKE pattern" is handled; a column on the right side is not swapped to the
        // left.
        if (expr.getLeftOperand() instanceof AEColumnReference == false)
        {
            return notPassedDownResult();
        }
        else
        {
            AEColumnReference colRef = (AEColumnReference)expr.getLeftOperand();
            int fieldId = m_columnResolver.resolve(colRef);
            if (fieldId < 0)
            {
                return notPassedDownResult();
            }
            else if (getPassdownSupport().isSupported(fieldId, negated ? OperationType.NOT_LIKE : OperationType.LIKE) == false)
            {
                return notPassedDownResult();
            }
            
            CLConstantValue filterString = getValue(expr.getRightOperand()); 
            if (filterString == null)
            {
                return notPassedDownResult();
            }
            
            CLConstantValue escapeChar;
            // A missing escape character is valid and is passed on as null, but an escape
            // expression that is not a usable constant rejects the predicate.
            if (expr.getEscapeChar() == null)
            {
                escapeChar = null;
            }
            else
            {
                escapeChar = getValue(expr.getEscapeChar());
                if (escapeChar == null)
                {
                    return notPassedDownResult();
                }
            }            
            
            return doPassdownLike(getKey(expr, negated), fieldId, filterString.getDataAsString(), escapeChar == null ? null : escapeChar.getDataAsString(), negated);
        }
    }
    
    private T passdownComparison(AEComparison expr) throws ErrorException
    {
        // Row-value comparisons with more than one element on either side are not passed down.
        if (expr.getLeftOperand().getNumChildren() > 1 || expr.getRightOperand().getNumChildren() > 1)
        {
            return notPassedDownResult();
        }
        
        AEValueExpr leftChild = expr.getLeftOperand().getChild(0);
        AEValueExpr rightChild = expr.getRightOperand().getChild(0);
        
        // we want to filter this such that the field is always on the left
        AEComparisonType compType = expr.getComparisonOp();        
        CLConstantValue constant;
        AEColumnReference colRef;
        
        // The column-on-the-left form is tried first, so "col1 = col2" is not passed down because
        // neither side is a constant.
        if (leftChild instanceof AEColumnReference && null != (constant = getValue(rightChild)))
        {
            colRef = (AEColumnReference)leftChild;
        }
        else if (rightChild instanceof AEColumnReference && null != (constant = getValue(leftChild)))
        {
            colRef = (AEColumnReference)rightChild;
            
            // if we flip the operands around, we need to complement the type so that it will filter in the properly expected way
            compType = compType.complement();
        }
        else
        {
            return notPassedDownResult();
        }
        
        // determine if the value is a valid value for this field.
        constant = constant.toType(colRef.getColumn());
        if (constant == null)
        {
            return notPassedDownResult();
        }
        
        // do the filter-- we need to make sure it's a valid field.
        int fieldId = m_columnResolver.resolve(colRef);
        
        // If the field id is < 0, then just send back an unknown filter to say the field hasn't been processed (since it's not a passdown target).
        if (fieldId < 0)
        {
            return notPassedDownResult();
        }
        else if (getPassdownSupport().isSupported(fieldId, OperationType.mapComparisonTypeToOperationType(compType)) == false)
        {
            return notPassedDownResult();
        }

        // The comparison is keyed by the expression itself; comparisons are not negated here, so a
        // NOT around one goes through doPassdownNot.
        return doPassdownComparison(expr, fieldId, compType, constant);
    }
    
    private T passdownOr(AEOr expr, Set<AEBooleanExpr> alreadyVisitedNonBinExpressions) throws ErrorException
    {
        // Both sides are always visited, even when the first is not passed down, so every leaf is
        // recorded in the visited set.
        T firstItem = doPassdown(expr.getLeftOperand(), alreadyVisitedNonBinExpressions);
        T secondItem = doPassdown(expr.getRightOperand(), alreadyVisitedNonBinExpressions);
        return doPassdownOr(firstItem, secondItem);
    }
    
    private CLConstantValue getValue(AEValueExpr expr) throws ErrorException
    {
        CLConstantValue constant;
        
        // A unary minus is folded into the constant; if its operand is not a constant, the null
        // passes through negateValue unchanged.
        if (expr instanceof AENegate)
        {
            AENegate negatedExpr = (AENegate)expr;
            return negateValue(getValue(negatedExpr.getOperand()), negatedExpr.getColumn());
        }
        else if (expr instanceof AEParameter && m_usingSingleParameterSet)
        {
            AEParameter paramExpr = (AEParameter)expr;
            IColumn column = paramExpr.getColumn();
            ISqlDataWrapper dataWrapper = DefaultSqlDataWrapper.initializeFromSqlType(column.getTypeMetadata().getType());
            dataWrapper.setValue(paramExpr.getInputData());
            constant = new ConstantValue(dataWrapper, column);
        }
        else if (expr instanceof AELiteral)
        {
            AELiteral litExpr = (AELiteral)expr;
            ConversionResult conversionResult = new ConversionResult();
            ISqlDataWrapper dataVal = litExpr.createDataWrapper(conversionResult);
            constant = new ConstantValue(dataVal, litExpr.getColumn(), litExpr.getStringValue());
            // Raises an error only if creating the literal's data wrapper reported a conversion
            // error; warnings are ignored.
            ConversionUtil.checkForErrorOnly(conversionResult, true, -1, -1);
        }
        else
        {
            constant = null;
        }
        
        return constant;
    }
   
    private CLConstantValue getValue(AEValueExpr expr, IColumn column) throws ErrorException
    {
        CLConstantValue constant = getValue(expr);
        if (constant == null)
        {
            return null;
        }
        
        // Returns null when the value cannot be converted to the target column's type.
        return constant.toType(column);
    }
    
    private CLConstantValue negateValue(CLConstantValue value, IColumn column) throws ErrorException
    {
        if (value == null)
        {
            return null;
        }
        else if (value.getData() == null)
        {
            // A SQL NULL stays NULL when negated, so no arithmetic is run.
            return value;
        }
        
        IUnaryArithmeticFunctor unaryArithFunctor = ArithmeticFunctorFactory.getUnaryArithFunctor(ArithmeticExprType.NEGATION, column.getTypeMetadata(), value.getMetadata());
        ETDataRequest etDataReq = new ETDataRequest(column);
        unaryArithFunctor.execute(etDataReq, value.getData());
        
        return new ConstantValue(etDataReq.getData(), column);
    }
    
    private T passdownAnd(AEAnd expr, Set<AEBooleanExpr> alreadyVisitedNonBinExpressions) throws ErrorException
    {
        // Both sides are visited before either result is checked, so every leaf is recorded even
        // when one side fails.
        T firstItem = doPassdown(expr.getLeftOperand(), alreadyVisitedNonBinExpressions);
        T secondItem = doPassdown(expr.getRightOperand(), alreadyVisitedNonBinExpressions);
        
        // if we have a valid result for one side and not the other, then our net result is the "successful" side.

        if (isNotPassedDownResult(firstItem))
        {
            // A one-sided AND is kept as the successful side alone, which narrows the filtered
            // data, while the other side stays unreported, so doInitialPassdown reports the AND as
            // only partly passed down.
            return secondItem;
        }
        else if (isNotPassedDownResult(secondItem))
        {
            return firstItem;
        }
        else
        {
            // we have two successes-- pass this on up by doing the doPassdownAnd logic
            return doPassdownAnd(firstItem, secondItem);
        }
    }

    private T passdownNot(AENot expr, Set<AEBooleanExpr> alreadyVisitedNonBinExpressions) throws ErrorException
    {
        AEBooleanExpr item = expr.getOperand();
                        
        // The operand is not recorded here; in the default case doPassdown records it, and a
        // directly negated predicate is tracked through its NOT node alone.
        
        T itemValue;
        switch (item.getType())
        {
        case LIKE_PRED:
            itemValue = passdownLike((AELikePredicate)item, true);
            break;
        case NULL_PRED:
            itemValue = passdownIsNull((AENullPredicate)item, true);
            break;
        case IN_PRED:
            itemValue = passdownIn((AEInPredicate)item, true);
            break;
        case EXISTS_PRED:
            itemValue = passdownExists((AEExistsPredicate)item, true);
            break;
        case QUANITIFIED_COMPARISON:
            itemValue = passdownQuantifiedComparison((AEQuantifiedComparison)item, true);
            break;
        default:
            
            // any other operand is passed down as-is, and doPassdownNot decides what the
            // negation of its result is.
            assert(false == item instanceof AENot);
            // In this case doPassdown records item itself, so a NOT over a comparison puts both the
            // NOT and its operand in the visited set.
            itemValue = doPassdownNot(item, doPassdown(item, alreadyVisitedNonBinExpressions));
        }
                                    
        return itemValue;
    }
    
    /**
     * Gets the key for this expression.  If the expression is negated, the expression's parent is returned, so that an
     * implementation can identify all predicates related to that parent.
     */
    private IAENode getKey(AEBooleanExpr expr, boolean negated)
    {
        // This parent is the enclosing NOT node, so merge can match it with the NOT that was
        // recorded as visited.
        return negated ? expr.getParent() : expr;
    }
    
    /**
     * Something representing a constant value that can be passed-down.  Really just a wrapper around CLConstantValue that creates the constant 
     * to use this handler's TimestampConverter.
     */
    public final class ConstantValue extends CLConstantValue
    {

        public ConstantValue(ISqlDataWrapper dataValue, IColumn column, String strValue) throws ErrorException
        {
            // Every constant made by this handler shares the lazily created timestamp converter of
            // the connection.
            super(dataValue, column, strValue, getTimestampConverter());
            
        }
        
        public ConstantValue(ISqlDataWrapper dataValue, IColumn column) throws ErrorException
        {
            this(dataValue, column, null);
            
        }
    }
}
