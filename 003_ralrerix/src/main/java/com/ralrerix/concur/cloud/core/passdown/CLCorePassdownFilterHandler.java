/*
 * Gathers equality comparisons between a column and a literal from a query filter and turns them
 * into values for the table's read endpoints. These values are placeholders in the item or list
 * endpoint, query parameters, and the same for each prerequisite call chained behind the list
 * endpoint. The first passdown call scans the expression and picks the item endpoint only when all
 * of its placeholders are filled; otherwise it picks the list endpoint. Later calls reuse that
 * choice and only report whether their own clause was accepted. getNewBuilder hands the chosen
 * endpoint's collected values to a table builder, so it belongs after the passdown calls.
 */
package com.ralrerix.concur.cloud.core.passdown;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.ralrerix.concur.cloud.core.config.mdef.MTableMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint.CLPreReqCall;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLEndpoint.CLPreReqCall.CLPassdownColumn;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLColumnMetadata;
import com.ralrerix.concur.cloud.core.dataengine.table.CorePassdownTableBuilder;
import com.ralrerix.concur.cloud.core.dataengine.table.ICLTableBuilder;
import com.ralrerix.concur.cloud.core.handler.ICLFilterHandler;
import com.ralrerix.concur.cloud.core.utils.CLCommonUtils;
import com.ralrerix.concur.sqlengine.aeprocessor.aetree.bool.AEBooleanExpr;
import com.ralrerix.concur.support.IWarningListener;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Set;

public class CLCorePassdownFilterHandler implements ICLFilterHandler {

	private final MTableMetadata m_tableMetadata;

	private final ICLColumnResolver m_columnResolver;

	private final IWarningListener m_warningListener;

	/**
	 * Stays true until the first passdown call finishes, and the scan for equality comparisons
	 * runs only while it is set.
	 */
	private boolean m_firstPass = true;

	/**
	 * False means the list endpoint is in use, and it stays false until the first passdown call
	 * decides otherwise.
	 */
	private boolean usingItemEndpoint = false;

	private final EndpointParameterInfo itemEndpointInfo;

	private final EndpointParameterInfo listEndpointInfo;

	public CLCorePassdownFilterHandler(MTableMetadata in_metadata, ICLColumnResolver in_columnResolver,
			IWarningListener in_warningListener) {

		m_tableMetadata = in_metadata;
		m_columnResolver = in_columnResolver;
		m_warningListener = in_warningListener;

		final CLEndpoint endpoint = m_tableMetadata.getReadApi().getEndpoint();
		// These are the placeholder names found in each endpoint definition; a column fills a
		// placeholder when its query mapping equals that name.
		Set<String> itemEndpointColumns = CLCommonUtils.determineSingleEndpointPlaceholders(endpoint.getItem());
		Set<String> listEndpointColumns = CLCommonUtils.determineSingleEndpointPlaceholders(endpoint.getList());

		itemEndpointInfo = new EndpointParameterInfo(itemEndpointColumns, true, endpoint);
		listEndpointInfo = new EndpointParameterInfo(listEndpointColumns, false, endpoint);
		// Must run after listEndpointInfo exists, because the prerequisite chain hangs off it.
		determineEndpointColumns();
	}

	private void determineEndpointColumns() {
		CLEndpoint endpoint = m_tableMetadata.getReadApi().getEndpoint();

		PreReqParameterInfo curPreReqParamInfo = null;
		// Walks the prerequisite calls through their sub-calls and adds a PreReqParameterInfo for
		// each one to a singly linked chain that starts at the list endpoint. Two nested
		// prerequisites give list, then pre1, then pre2. This method links nothing to the item
		// endpoint.
		for (CLPreReqCall preReq = endpoint.getPreReqCall(); preReq != null; preReq = preReq.getSubPreReqCall()) {
			Set<String> preReqColumns = CLCommonUtils.determineSingleEndpointPlaceholders(preReq.getSpecificAccess());
			PreReqParameterInfo nextPreReqParamInfo = new PreReqParameterInfo(preReqColumns, preReq);
			if (curPreReqParamInfo == null) {
				listEndpointInfo.m_nextPreReq = nextPreReqParamInfo;
			} else {
				curPreReqParamInfo.m_nextPreReq = nextPreReqParamInfo;
			}
			curPreReqParamInfo = nextPreReqParamInfo;
		}

	}

	@Override
	public boolean canHandleMoreClauses() {

		// Always accepts more clauses, because each clause is judged in passdown.
		return true;
	}

	/**
	 * Overridable hook that gives the value stored for a comparison; by default it is the
	 * literal's string value.
	 */
	protected String getTranslatedLiteralValue(PassdownEqualityComparison in_comparison) {
		return in_comparison.m_literal.getStringValue();
	}

	/**
	 * Records one comparison for an endpoint, and a placeholder match takes precedence over a
	 * query parameter. A column is left out at this level when it is neither a placeholder nor
	 * passdownable, or when isHandledByPlugin claims it. In every case the call carries on down
	 * the prerequisite chain, so one comparison can be accepted at several levels.
	 */
	private void setParameterValue(ICLColumnMetadata in_colMetadata, int in_colNum,
			EndpointParameterInfo in_passdownInfo, PassdownEqualityComparison in_comparison) {

		if (in_passdownInfo.m_placeholders.contains(in_colMetadata.getQueryMapping())) {

			in_passdownInfo.m_placeholderValues.put(in_colMetadata.getQueryMapping(), getTranslatedLiteralValue(in_comparison));

			in_passdownInfo.m_acceptedPlaceholderComparisons.add(in_comparison.m_comparison);

		} else if (in_colMetadata.isPassdownable() && !isHandledByPlugin(in_colMetadata)) {

			in_passdownInfo.m_parameterValues.put(in_colMetadata.getQueryMapping(), getTranslatedLiteralValue(in_comparison));
			in_passdownInfo.m_acceptedParameterComparisons.add(in_comparison.m_comparison);
		}

		if (in_passdownInfo.m_nextPreReq != null) {
			setParameterValue(in_colMetadata, in_colNum, in_passdownInfo.m_nextPreReq, in_comparison);
		}
	}

	/**
	 * Overridable; by default no column is kept out of the query parameters.
	 */
	protected boolean isHandledByPlugin(ICLColumnMetadata in_colMetadata) {
		return false;
	}

	private void setParameterValue(ICLColumnMetadata in_colMetadata, int in_colNum,
			PreReqParameterInfo in_passdownInfo, PassdownEqualityComparison in_comparison) {

		// This is the passdown column the prerequisite declares for the column number, or null if
		// it declares none.
		CLPassdownColumn passdownColumn = in_passdownInfo.m_thisEndpoint.findPassdownColumns(in_colNum);

		if (in_passdownInfo.m_placeholders.contains(in_colMetadata.getQueryMapping())) {

			in_passdownInfo.m_placeholderValues.put(in_colMetadata.getQueryMapping(), getTranslatedLiteralValue(in_comparison));

			in_passdownInfo.m_acceptedPlaceholderComparisons.add(in_comparison.m_comparison);

		} else if (passdownColumn != null) {

			// The parameter name is the prerequisite's own mapping when it is set, otherwise the
			// column's mapping. For example, a column mapped to id with a prerequisite mapping of
			// userId is sent as userId.
			in_passdownInfo.m_parameterValues.put(Strings.isNullOrEmpty(passdownColumn.getQueryMapping())
					? in_colMetadata.getQueryMapping() : passdownColumn.getQueryMapping(),
					getTranslatedLiteralValue(in_comparison));
			in_passdownInfo.m_acceptedParameterComparisons.add(in_comparison.m_comparison);
		}

		if (in_passdownInfo.m_nextPreReq != null) {
			setParameterValue(in_colMetadata, in_colNum, in_passdownInfo.m_nextPreReq, in_comparison);
		}
	}

	/**
	 * A clause counts as passed down when this level, or any later level in the chain, recorded
	 * its comparison node as an accepted placeholder or parameter.
	 */
	protected boolean isPassedDown(PassdownParameterInfo in_passdownInfo, AEBooleanExpr in_expr) {
		return in_passdownInfo.m_acceptedPlaceholderComparisons.contains(in_expr)
				|| in_passdownInfo.m_acceptedParameterComparisons.contains(in_expr)
				|| (in_passdownInfo.m_nextPreReq != null && isPassedDown(in_passdownInfo.m_nextPreReq, in_expr));
	}

	@Override
	public boolean passdown(AEBooleanExpr in_booleanExpr) {

		if (m_firstPass) {
			try {
				// Only column-equals-literal comparisons joined by AND are gathered, and they come
				// from the whole expression given to the first call.
				final Set<PassdownEqualityComparison> equalityFilters = in_booleanExpr.acceptVisitor(new EqualityComparisonSetBuilder());

				for (PassdownEqualityComparison comparison : equalityFilters) {

					final int colNum = m_columnResolver.resolve(comparison.m_column);

					// A negative number means the resolver could not map the column to this table,
					// so the comparison is skipped.
					if (colNum < 0) {
						continue;
					}

					final ICLColumnMetadata col = (ICLColumnMetadata) m_tableMetadata.getColumns().get(colNum);

					// Item endpoint columns also feed the list info, because the item endpoint may
					// turn out to be unusable, and every resolved column feeds the list info.
					if (m_tableMetadata.getItemEndpointColumns().contains(colNum)) {
						setParameterValue(col, colNum, itemEndpointInfo, comparison);
					}
					setParameterValue(col, colNum, listEndpointInfo, comparison);
				}

			} catch (final ErrorException e) {
				// Rethrown unchecked because passdown declares no checked exception.
				throw Throwables.propagate(e);
			}

			// The item endpoint is only usable when every one of its placeholders has a value.
			if (!itemEndpointInfo.m_placeholders.isEmpty()) {

				// With placeholders {id} and WHERE id = 5 AND name = 'x', id has a value and the
				// item endpoint is used. Without id = 5, the list endpoint is used instead.
				usingItemEndpoint = true;

				for (final String placeholder : itemEndpointInfo.m_placeholders) {

					if (!itemEndpointInfo.m_placeholderValues.containsKey(placeholder)) {
						usingItemEndpoint = false;
						break;
					}
				}
			} else {
				// An item endpoint with no placeholders is never chosen, so the list endpoint
				// serves the query.
				usingItemEndpoint = false;
			}
		}

		final EndpointParameterInfo endpoint = usingItemEndpoint ? itemEndpointInfo : listEndpointInfo;

		// The subclass hook is asked first, and if it returns true the accepted-comparison lookup
		// is skipped.
		final Boolean passedDown = passdownToEndpoint(endpoint, in_booleanExpr, m_firstPass) || isPassedDown(endpoint, in_booleanExpr);

		if (m_firstPass) {
			m_firstPass = false;
		}

		return passedDown;
	}

	/**
	 * Hook that lets subclasses claim a clause for the endpoint; by default it claims nothing.
	 */
	protected boolean passdownToEndpoint(EndpointParameterInfo in_passdownInfo, AEBooleanExpr in_expr, Boolean in_isFirstPass) {
		return false;
	}

	@Override
	public ICLTableBuilder getNewBuilder() {

		// Uses the choice made in the first passdown call, and before any passdown call that
		// choice is the list endpoint.
		final EndpointParameterInfo endpoint = usingItemEndpoint ? itemEndpointInfo : listEndpointInfo;

		return new CorePassdownTableBuilder(endpoint, m_tableMetadata, m_warningListener);
	}

	protected MTableMetadata getTableMetadata() {
		return m_tableMetadata;
	}

	protected ICLColumnResolver getColumnResolver() {
		return m_columnResolver;
	}

	protected IWarningListener getWarningListener() {
		return m_warningListener;
	}

	protected boolean usingItemEndpoint() {
		return usingItemEndpoint;
	}

	protected EndpointParameterInfo getItemEndpointInfo() {
		return itemEndpointInfo;
	}

	protected EndpointParameterInfo getListEndpointInfo() {
		return listEndpointInfo;
	}

}
