package com.ralrerix.square.cloud.core.handler;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.base.Verify;
import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.square.cloud.core.config.mdef.OperationType;
import com.ralrerix.square.cloud.core.data.TimestampConverter;
import com.ralrerix.square.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.square.cloud.core.passdown.CLConstantValue;
import com.ralrerix.square.cloud.core.passdown.ICLColumnResolver;
import com.ralrerix.square.cloud.core.passdown.ICLFilterPassdownSupport;
import com.ralrerix.square.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.AEComparisonType;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.IAENode;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AEAnd;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AEBinaryBooleanExpr;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AEBooleanTrue;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AEComparison;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AEExistsPredicate;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AEInPredicate;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AELikePredicate;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AENot;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AENullPredicate;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AEOr;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.bool.AEQuantifiedComparison;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEColumnReference;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AELiteral;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AENegate;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEParameter;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEValueExpr;
import com.ralrerix.square.sqlengine.aeprocessor.aetree.value.AEValueExprList;
import com.ralrerix.square.sqlengine.executor.conversions.ConversionUtil;
import com.ralrerix.square.sqlengine.executor.datawrapper.DefaultSqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.datawrapper.ISqlDataWrapper;
import com.ralrerix.square.sqlengine.executor.etree.ETDataRequest;
import com.ralrerix.square.sqlengine.executor.etree.value.ArithmeticExprType;
import com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic.ArithmeticFunctorFactory;
import com.ralrerix.square.sqlengine.executor.etree.value.functor.arithmetic.IUnaryArithmeticFunctor;
import com.ralrerix.square.support.conv.ConversionResult;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * An {@link ICLFilterHandler} that has the simple capability to pass down filters
 * to data sources. One or more individual filters derived from the filter clause are passed
 * down, but fragments of individual filters are not passed down.
 * The derived completion status decides whether it's able to pass down further.
 * 
 */
public abstract class CLSimpleFilterHandler<T, Y> implements ICLFilterHandler {

    private final MTableMetadata          m_table;
    private final ICLColumnResolver       m_columnResolver;

    /**
     * Whether parameters are converted to constant values using their single
     * parameter set
     */
    private final boolean                 m_usingSingleParameterSet;

    private TimestampConverter            m_timestampConverter;

    // Scope:: the whole filter clause
    private Y                             m_alreadyPassedDown;

    // Scope:: the whole filter clause
    // > Set of boolean expressions passed down
    private final Set<Object /* of AEBooleanExpr, AENode::getParent() */> m_passedDownFilters           = new HashSet<Object>();
    // > Already completed if the filters passed down are the same
    // as the filters attempted in the initial passdown over the whole
    // filter clause.

    private boolean                       m_initialPassdownDone     = false;

    protected CLSimpleFilterHandler (final MTableMetadata table, final ICLColumnResolver columnResolver,
            final boolean usingSingleParameterSet, final Y alreadyPassedDown) {
        m_table = Preconditions.checkNotNull (table);
        m_columnResolver = Preconditions.checkNotNull (columnResolver);
        m_usingSingleParameterSet = usingSingleParameterSet;
        m_alreadyPassedDown = alreadyPassedDown;
    }

    @Override
    public final boolean canHandleMoreClauses () {
        // Until the initial passdown runs, the handler always accepts. After it, more clauses are
        // accepted only while some passed-down leaf filters remain unclaimed in
        // m_passedDownFilters. Each later isPassedDown call removes the leaves it matches.
        return !m_initialPassdownDone || !m_passedDownFilters.isEmpty ();
    }

    @Override
    public final boolean passdown (final AEBooleanExpr filter) {
        // Callers must check canHandleMoreClauses first. Otherwise a call after the set has been
        // emptied would report every filter as not passed down.
        assert (canHandleMoreClauses ());
        // A constant TRUE filter constrains nothing, so it counts as completed without touching
        // state. It also never reaches doPassdown, which rejects BOOLEAN_TRUE.
        if (filter instanceof AEBooleanTrue) return true;
        // The first real filter is treated as the whole filter clause and walked once. Later calls
        // only check their leaves against what that walk passed down.
        if (!m_initialPassdownDone) {
            final boolean completed = doInitialPassdown (filter);
            // This is set even when doInitialPassdown throws nothing but passes down nothing. A
            // second full walk is therefore never made.
            m_initialPassdownDone = true;
            return completed;
        } else {
            return isPassedDown (filter);
        }
    }

    @Override
    public final ICLTableBuilder getNewBuilder () {
        // m_alreadyPassedDown holds the result merged by the initial passdown. Before any passdown
        // it is the value given to the constructor.
        return getNewBuilderImpl (m_alreadyPassedDown);
    }

    /**
     * Subclass should override to handle constraints of the {@code IN} operator.
     * The type of each value in the list matches the type of column as per SQL
     * standards. Derived expressions are of {@link AEValueExprList}.
     * 
     * @param key
     *            the key associates with the filter node <b>before</b> any transform
     * @param columnId
     *            the column ID as per {@link ICLColumnResolver#resolve}
     * @param values
     *            The list of constant immediate values of the {@code IN} operator
     * @param isNegated
     *            {@code true} if and only if the operator is {@code NOT IN}
     * @return the result to propagate further, an unspecified value indicates the filter
     *         is not derived.
     * @throws ErrorException
     *             if any error happens during value -> data wrapper transform
     */
    protected T doPassdownIn (final Object key, final int columnId, final List<CLConstantValue> values,
            final boolean isNegated) throws ErrorException {
        return notPassedDownResult ();
    }

    /**
     * Subclass should override to handle constraints of the {@code IS NULL} operator.
     * 
     * @param key
     *            the key associates with the filter node <b>before</b> any transform
     * @param columnId
     *            the column ID as per {@link ICLColumnResolver#resolve}
     * @param isNegated
     *            {@code true} if and only if the operator is {@code IS NOT NULL}
     * @return the result to propagate further, an unspecified value indicates the filter
     *         is not derived.
     * @throws ErrorException
     *             if any error happens during value -> data wrapper transform
     */
    protected T doPassdownIsNull (final Object key, final int columnId, final boolean isNegated)
            throws ErrorException {
        return notPassedDownResult ();
    }

    /**
     * Subclass should override to handle constraints of the {@code LIKE} operator providing
     * both the pattern and the escape character.
     * 
     * @param key
     *            the key associates with the filter node <b>before</b> any transform
     * @param columnId
     *            the column ID as per {@link ICLColumnResolver#resolve}
     * @param value
     *            The immediate constant right-hand side parameter
     * @param escapeChar
     *            The immediate constant escape character or {@code null} if not exists
     * @param isNegated
     *            {@code true} if and only if the operator is {@code NOT LIKE}
     * @return the result to propagate further, an unspecified value indicates the filter
     *         is not derived.
     * @throws ErrorException
     *             if any error happens during value -> data wrapper transform
     */
    protected T doPassdownLike (final Object key, final int columnId, final String value,
            final String escapeChar, final boolean isNegated) throws ErrorException {
        return notPassedDownResult ();
    }

    /**
     * Subclass should override to handle constraints of all comparison operators providing
     * a single constant immediate value. The type of value matches the type of
     * column as per SQL standards.
     * 
     * @param node
     *            the boolean expression <b>before</b> any transform
     * @param columnId
     *            the column ID as per {@link ICLColumnResolver#resolve}
     * @param comparisonType
     *            the type of comparison
     * @param value
     *            The immediate constant operand. There is always such a constant operand, no
     *            matter it's pushed down on left or right side as {@code x~c} or
     *            {@code c ~ x} where {@code x} means a column.
     * @return the result to propagate further, an unspecified value indicates the filter
     *         is not derived.
     * @throws ErrorException
     *             if any error happens during value -> data wrapper transform
     */
    protected T doPassdownComparison (final Object node, final int columnId,
            final AEComparisonType comparisonType, final CLConstantValue value) throws ErrorException {
        return notPassedDownResult ();
    }

    /**
     * Subclass should override to merge the passed down results of operands of an
     * AND expression.
     * 
     * @param left
     *            the passed down result on the left operand
     * @param right
     *            the passed down result on the right operand
     * @return the merged result
     */
    protected T doPassdownAnd (final T left, final T right) {
        return notPassedDownResult ();
    }

    /**
     * Subclass should override to merge the passed down results of operands of an
     * OR expression.
     * 
     * @param left
     *            the passed down result on the left operand
     * @param right
     *            the passed down result on the right operand
     * @return the merged result
     */
    protected T doPassdownOr (final T left, final T right) {
        return notPassedDownResult ();
    }

    /**
     * Subclass should override to transform the passed down result of the operand of a
     * NOT expression.
     * 
     * @param key
     *            the key associates with the result <b>before</b> transform
     * @param result
     *            the passed down result on the operand
     * @return the transformed result
     */
    protected T doPassdownNot (final Object key, final T result) {
        return notPassedDownResult ();
    }

    /**
     * Subclass should specify the way to create a new instance of {@link ICLTableBuilder}.
     * 
     * @param alreadyPassedDown
     *            the already passed down result for the builder to create
     * @return the created instance
     */
    protected abstract ICLTableBuilder getNewBuilderImpl (final Y alreadyPassedDown);

    /**
     * Subclass should override to return the not-passed-down result; the default
     * value is {@code null}.
     * 
     * @return the not-passed-down result
     */
    protected T notPassedDownResult () {
        return null;
    }

    /**
     * Subclass should override if the not-passed-down result needs a different test.
     * By default the result is compared with {@link #notPassedDownResult}.
     * 
     * @param result
     *            the result to test against
     * @return whether the parameter is equal to {@link #notPassedDownResult}
     */
    protected boolean isNotPassedDownResult (final T result) {
        // Objects.equals keeps a null notPassedDownResult (the default) comparable without a null
        // check.
        return Objects.equals (result, notPassedDownResult ());
    }

    /**
     * Merge the result with aggregated result and updated passed-downed filters. Both
     * the result and filters are derived from merging decisions on the overall filter
     * clause or sub-expressions. This informs the update of internal states. Subclass
     * should override to specify various pre-merge / post-merge actions.
     * 
     * @param already
     *            the already passed down result
     * @param result
     *            the newly passed down result to merge
     * @param filters
     *            the newly passed down filters by the result to merge
     * @return The merged result
     */
    protected abstract Y merge (final Y already, final T result, final Set<Object> filters);

    /**
     * Whether we support pass down an certain operation on a certain column. By default, we support
     * all of them.
     * 
     * @return Whether we support pass down an certain operation on a certain column.
     */
    protected ICLFilterPassdownSupport getPassdownSupport () {
        return ICLFilterPassdownSupport.SUPPORT_EVERYTHING;
    }

    protected final MTableMetadata getTable () {
        return m_table;
    }

    protected final ICLConnectionContext getConnContext () {
        return m_table.getConnContext ();
    }

    protected final TimestampConverter getTimestampConverter () {
        if (m_timestampConverter == null) {
            // The converter is created lazily on first use and cached. A null from the metadata
            // fails at once through Verify instead of surfacing later inside a constant
            // conversion.
            m_timestampConverter = Verify.verifyNotNull (getConnContext ()
                    .getMetadata ().createTimeStampConverter ());
        }
        return m_timestampConverter;
    }

    protected final boolean usingSingleParameterSet () {
        return m_usingSingleParameterSet;
    }

    private boolean isPassedDown (final AEBooleanExpr filter) {
        assert (m_initialPassdownDone);

        // A binary expression counts as passed down only if both operands do, and && stops at the
        // first failure. So a failed left side leaves the right side's leaves in the set.
        if (filter instanceof AEBinaryBooleanExpr) {
            final AEBinaryBooleanExpr binFilter = (AEBinaryBooleanExpr) filter;
            return isPassedDown (binFilter.getLeftOperand ())
                    && isPassedDown (binFilter.getRightOperand ());
        } else {
            // Removing rather than testing means each passed-down leaf can be claimed once. Once
            // all are claimed, canHandleMoreClauses turns false.
            return m_passedDownFilters.remove (filter);
        }
    }

    private boolean doInitialPassdown (final AEBooleanExpr filter) {

        final Set<AEBooleanExpr> originalFilters = new HashSet<AEBooleanExpr> ();

        final T passedDown;
        try {
            // ErrorException is checked, but passdown cannot declare it, so it is rethrown
            // unchecked.
            passedDown = doPassdown (filter, originalFilters);
        } catch (ErrorException e) {
            throw Throwables.propagate (e);
        }
        // merge is expected to fill m_passedDownFilters with the filters the result actually
        // covers. It must start empty for the equality test below to mean anything.
        assert (m_passedDownFilters.isEmpty ());

        m_alreadyPassedDown =
                merge (m_alreadyPassedDown, passedDown, m_passedDownFilters);
        // Completion means every leaf attempted (originalFilters, collected during the walk) was
        // passed down. If any leaf was left out, the caller must still evaluate the clause itself.
        return m_passedDownFilters.equals (originalFilters);

    }

    private T doPassdown (final AEBooleanExpr filter, final Set<AEBooleanExpr> filters)
            throws ErrorException {

        // Only non-binary nodes (leaves and NOT) are recorded. AND/OR nodes are implied by their
        // operands, and isPassedDown recurses through them the same way.
        if (!(filter instanceof AEBinaryBooleanExpr)) {
            final boolean added = filters.add (filter);
            // A node is expected to be visited once per walk. A duplicate add would mean the same
            // node object appears twice in the tree.
            assert added;
        }

        switch (filter.getType ()) {
        case AND:
            return passdownAnd ((AEAnd) filter, filters);
        case OR:
            return passdownOr ((AEOr) filter, filters);
        case NOT:
            return passdownNot ((AENot) filter, filters);
        case COMPARISON:
            return passdownComparison ((AEComparison) filter);
        case LIKE_PRED:
            return passdownLike ((AELikePredicate) filter, false);
        case NULL_PRED:
            return passdownIsNull ((AENullPredicate) filter, false);
        case IN_PRED:
            return passdownIn ((AEInPredicate) filter, false);
        case BOOLEAN_TRUE:
            // passdown returns early for AEBooleanTrue. A nested TRUE under AND/OR/NOT still
            // reaches this point and throws.
            throw new IllegalArgumentException ("BOOLEAN_TRUE should be filtered out before calling this method.");
        case EXISTS_PRED:
            return passdownExists ((AEExistsPredicate) filter, false);
        case QUANITIFIED_COMPARISON:
            return passdownQuantifiedComparison ((AEQuantifiedComparison) filter, false);

        default:
            throw new RuntimeException ("Invalid boolean type " + filter.getType ());

        }
    }

    private T passdownQuantifiedComparison (final AEQuantifiedComparison filter,
            final boolean isNegated) throws ErrorException {
        return notPassedDownResult ();
    }

    private T passdownExists (final AEExistsPredicate filter, final boolean isNegated)
            throws ErrorException {
        return notPassedDownResult ();
    }

    private T passdownIn (final AEInPredicate filter, final boolean isNegated)
            throws ErrorException {

        final AEValueExprList lhsOpList = filter.getLeftOperand ();
        // Only a single plain column on the left is handled, so row-value forms like (a, b) IN
        // (...) are not passed down.
        if (lhsOpList.getNumChildren () != 1 || !(lhsOpList.getChild (0) instanceof AEColumnReference)) {
            // Only handle column reference for now
            return notPassedDownResult ();
        }

        if (!(filter.getRightOperand () instanceof AEValueExprList)) {
            // Only handle AEValueExprList for now
            return notPassedDownResult ();
        }

        final AEValueExprList rhsOpList = (AEValueExprList) filter.getRightOperand ();
        final AEColumnReference columnRef = (AEColumnReference) lhsOpList.getChild (0);
        final int columnIndex = m_columnResolver.resolve (columnRef);
        // A negative index means the resolver could not map the column to this table, so the
        // filter stays with the engine.
        if (columnIndex < 0) {
            return notPassedDownResult ();
        }

        // check if supported
        if (!getPassdownSupport ().isSupported (columnIndex, isNegated ? OperationType.NOT_IN : OperationType.IN)) {
            return notPassedDownResult ();
        }

        final List<CLConstantValue> values = new ArrayList<CLConstantValue> (rhsOpList.getNumChildren ());
        for (final AEValueExpr v : rhsOpList) {
            // Each list item is converted to the column's type. One non-constant or
            // non-convertible item drops the whole IN, because a partial list would change the
            // result.
            final CLConstantValue c = getValue (v, columnRef.getColumn ());
            if (c == null) return notPassedDownResult ();
            values.add (c);
        }

        return doPassdownIn (getKey (filter, isNegated), columnIndex, values, isNegated);
    }

    private T passdownIsNull (final AENullPredicate filter, final boolean isNegated)
            throws ErrorException {

        final AEValueExprList opList = filter.getOperand ();
        if (opList.getNumChildren () != 1 || !(opList.getChild (0) instanceof AEColumnReference)) {
            // Only handle column reference for now
            return notPassedDownResult ();
        }

        final AEColumnReference columnRef = (AEColumnReference) opList.getChild (0);
        final int columnIndex = m_columnResolver.resolve (columnRef);
        if (columnIndex < 0) {
            return notPassedDownResult ();
        }

        // check if supported
        if (!getPassdownSupport ().isSupported (columnIndex, isNegated ? OperationType.IS_NOT_NULL : OperationType.IS_NULL)) {
            return notPassedDownResult ();
        }

        return doPassdownIsNull (getKey (filter, isNegated), columnIndex, isNegated);
    }

    private T passdownLike (final AELikePredicate filter, final boolean isNegated)
            throws ErrorException {

        if (!(filter.getLeftOperand () instanceof AEColumnReference)) {
            // Only handle column reference for now
            return notPassedDownResult ();
        }

        final AEColumnReference columnRef = (AEColumnReference) filter.getLeftOperand ();
        final int columnIndex = m_columnResolver.resolve (columnRef);
        if (columnIndex < 0) {
            return notPassedDownResult ();
        }

        // check if supported
        if (!getPassdownSupport ().isSupported (columnIndex, isNegated ? OperationType.NOT_LIKE : OperationType.LIKE)) {
            return notPassedDownResult ();
        }

        final CLConstantValue right = getValue (filter.getRightOperand ());
        if (right == null) return notPassedDownResult ();

        final CLConstantValue escape;
        if (filter.getEscapeChar () == null) {
            escape = null;
        } else {
            escape = getValue (filter.getEscapeChar ());
            if (escape == null) return notPassedDownResult ();
        }

        // The escape is passed as null when the predicate has none. Otherwise both pattern and
        // escape go to the subclass as strings.
        return doPassdownLike (getKey (filter, isNegated), columnIndex, right.getDataAsString (),
                escape == null ? null : escape.getDataAsString (), isNegated);
    }

    private T passdownComparison (final AEComparison filter) throws ErrorException {

        // Only single-valued operands are handled. Row comparisons such as (a, b) < (1, 2) are
        // left to the engine.
        if (filter.getLeftOperand ().getNumChildren () > 1
                || filter.getRightOperand ().getNumChildren () > 1) {
            return notPassedDownResult ();
        }

        final AEValueExpr left = filter.getLeftOperand ().getChild (0);
        final AEValueExpr right = filter.getRightOperand ().getChild (0);
        AEComparisonType type = filter.getComparisonOp ();

        final AEColumnReference colRef;
        CLConstantValue value;

        // The column may be on either side. getValue is tried only on the side opposite the
        // column, and a non-constant there rejects the comparison.
        if (left instanceof AEColumnReference && null != (value = getValue (right))) {
            colRef = (AEColumnReference) left;
        } else if (right instanceof AEColumnReference && null != (value = getValue (left))) {
            // constant on the left: swap sides so the column is the left operand
            colRef = (AEColumnReference) right;
            // With the constant on the left, the operator is complemented so the call reads as
            // column-op-constant. For example, 5 < x becomes x > 5.
            type = type.complement ();
        } else {
            return notPassedDownResult ();
        }

        // The constant is converted to the column's type before the support check. A value that
        // cannot be represented in that type is not passed down.
        final CLConstantValue colValue = value.toType (colRef.getColumn ());
        if (colValue == null) {
            return notPassedDownResult ();
        }

        final int columnIndex = m_columnResolver.resolve (colRef);
        if (columnIndex < 0) {
            return notPassedDownResult ();
        }

        // check if supported
        if (!getPassdownSupport ().isSupported (columnIndex, OperationType.mapComparisonTypeToOperationType (type))) {
            return notPassedDownResult ();
        }

        // The untransformed node is passed as the key, so a swapped comparison keeps the identity
        // of the original filter node.
        return doPassdownComparison (filter, columnIndex, type, colValue);
    }

    private T passdownOr (final AEOr filter, final Set<AEBooleanExpr> filters)
            throws ErrorException {

        // Both operands are always walked so that all their leaves are recorded in filters.
        // Whether a partial OR can be used is left to doPassdownOr.
        return doPassdownOr (doPassdown (filter.getLeftOperand (), filters),
                doPassdown (filter.getRightOperand (), filters));
    }

    public final class ConstantValue extends CLConstantValue {

        public ConstantValue (final ISqlDataWrapper data, final IColumn column, final String strVal)
                throws ErrorException {

            // Constants are built with the handler's timestamp converter, which is why this inner
            // class is non-static.
            super (data, column, strVal, getTimestampConverter ());
        }

        public ConstantValue (final ISqlDataWrapper data, final IColumn column)
                throws ErrorException {

            this (data, column, null);
        }
    }

    private CLConstantValue getValue (final AEValueExpr op) throws ErrorException {
        if (op instanceof AENegate) {
            final AENegate negOp = (AENegate) op;
            // Negation is applied after the operand is resolved. A non-constant operand stays
            // null, and a SQL NULL stays NULL.
            return negateValue (getValue (negOp.getOperand ()), negOp.getColumn ());

        } else if (op instanceof AEParameter) {
            // A parameter counts as a constant only when a single parameter set is in use.
            // Otherwise its value differs between executions and the method falls through to null.
            if (m_usingSingleParameterSet) {
                final AEParameter parameter = (AEParameter) op;
                final IColumn column = parameter.getColumn ();
                final ISqlDataWrapper data = DefaultSqlDataWrapper.initializeFromSqlType (column.getTypeMetadata ().getType ());
                data.setValue (parameter.getInputData ());
                return new ConstantValue (data, column);
            }
        } else if (op instanceof AELiteral) {
            final AELiteral literal = (AELiteral) op;
            final ConversionResult c = new ConversionResult ();
            final CLConstantValue constant = new ConstantValue (
                    literal.createDataWrapper (c), literal.getColumn (), literal.getStringValue ());
            // Conversion warnings from creating the literal's data wrapper are ignored here, while
            // errors throw ErrorException.
            ConversionUtil.checkForErrorOnly (c, true, -1, -1);
            return constant;
        }
        // Any other expression, such as a column or function, is not a constant, so callers give
        // up on the filter.
        return null;
    }

    private CLConstantValue getValue (final AEValueExpr op, final IColumn colType) throws ErrorException {
        final CLConstantValue v = getValue (op);
        if (v == null) {
            return null;
        }

        return v.toType (colType);
    }

    private CLConstantValue negateValue (final CLConstantValue v, final IColumn colType)
            throws ErrorException {
        if (v == null) return null;

        if (v.getData () == null) return v;

        final IUnaryArithmeticFunctor negation = ArithmeticFunctorFactory.getUnaryArithFunctor (
                ArithmeticExprType.NEGATION, colType.getTypeMetadata (), v.getMetadata ());

        final ETDataRequest result = new ETDataRequest (colType);
        negation.execute (result, v.getData ());
        return new ConstantValue (result.getData (), colType);
    }

    private T passdownAnd (final AEAnd filter, final Set<AEBooleanExpr> filters)
            throws ErrorException {

        final T left = doPassdown (filter.getLeftOperand (), filters);
        final T right = doPassdown (filter.getRightOperand (), filters);

        // If only one side passed down, AND can still use that side alone, since the engine
        // re-applies the rest. Only when both sides passed down is doPassdownAnd asked to merge.
        if (isNotPassedDownResult (left)) return right;
        if (isNotPassedDownResult (right)) return left;

        return doPassdownAnd (left, right);
    }

    private T passdownNot (final AENot filter, final Set<AEBooleanExpr> filters)
            throws ErrorException {

        final AEBooleanExpr operand = filter.getOperand ();
        // Only the NOT node is recorded (by doPassdown); negated predicates are keyed by it, and
        // in the default case doPassdown records the operand.

        switch (operand.getType ()) {
        case LIKE_PRED:
            return passdownLike ((AELikePredicate) operand, true);
        case NULL_PRED:
            return passdownIsNull ((AENullPredicate) operand, true);
        case IN_PRED:
            return passdownIn ((AEInPredicate) operand, true);
        case EXISTS_PRED:
            return passdownExists ((AEExistsPredicate) operand, true);
        case QUANITIFIED_COMPARISON:
            return passdownQuantifiedComparison ((AEQuantifiedComparison) operand, true);
        default:
            // Double NOT is not expected here. For AND/OR/comparison operands, the operand is
            // walked normally and its result is then handed to doPassdownNot.
            assert (!(operand instanceof AENot));
            return doPassdownNot (filter, doPassdown (operand, filters));
        }
    }

    // negated predicates are keyed by their enclosing NOT node
    private IAENode getKey (final AEBooleanExpr filter, final boolean isNegated) {

        // A negated predicate is keyed by its enclosing NOT node, which is what the filter set and
        // the subclass see as the passed-down unit.
        return isNegated ? filter.getParent () : filter;
    }

}
