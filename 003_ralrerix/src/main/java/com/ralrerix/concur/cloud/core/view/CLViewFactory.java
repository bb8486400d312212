/*
 * Builds projection views over existing tables and registers them through a view manager, which
 * records each view id and adds the view's metadata to the connection context. Before building, an
 * optional existence check looks at the manager's own view set and at the context metadata.
 * Depending on the view-exists behavior, it then drops and rebuilds the view, returns the existing
 * table, goes ahead anyway, or throws. Custom views are always rejected.
 */
package com.ralrerix.concur.cloud.core.view;

import com.google.common.base.Preconditions;
import com.ralrerix.concur.cloud.core.CLDriver;
import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.commons.BrandingPreferences;
import com.ralrerix.concur.cloud.core.dataengine.CLDataEngine;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLForeignKey;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLProjectionViewMetadata;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.concur.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.concur.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.concur.support.Warning;
import com.ralrerix.concur.support.WarningCode;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Factory class which creates different types of {@link ICLViewManager}-awares views.
 *
 */
public class CLViewFactory {
	/**
	 * Either built here from a context or supplied by the caller; every lookup, addition and drop
	 * goes through it.
	 */
	private final ICLViewManager m_viewManager;
	
	public CLViewFactory(final ICLConnectionContext in_context) {
		m_viewManager = new CLViewManager(in_context);
	}
	public CLViewFactory(final ICLConnectionContext in_context, final ICLViewManager.ViewExistsBehavior in_veb) {
		m_viewManager = new CLViewManager(in_context, in_veb);
	}
	/**
	 * Shares a caller's manager, so views it already tracks count for hasView here; a null manager
	 * is rejected up front.
	 */
	public CLViewFactory(final ICLViewManager in_viewManager) {
		m_viewManager = Preconditions.checkNotNull(in_viewManager);
	}
	
	/**
	 * True only for ids this factory's manager added and has not dropped; a table put into the
	 * metadata by other means does not count.
	 */
	public boolean hasView(CLIdentifier in_viewId) {
		return m_viewManager.hasView(in_viewId);
	}

	public void dropView(CLIdentifier in_viewId) {
		m_viewManager.dropView(in_viewId);
		m_viewManager.getContext().getMetadata().dropTable(in_viewId);
	}
	
	/** Create a new projection view without any column renames. */
	public ICLTableMetadata createProjectionView(final CLIdentifier in_viewId,
	                                             final CLIdentifier in_sourceTable,
	                                             final List<Integer> in_columns,
	                                             final CLPrimaryKey in_primaryKey,
	                                             final List<CLForeignKey> in_foreignKeys,
	                                             final boolean in_checkExistence) throws ErrorException {
		// An empty rename map means every projected column keeps its source name.
		return createProjectionView(in_viewId, in_sourceTable, in_columns, Collections.<Integer, String>emptyMap(), in_primaryKey, in_foreignKeys, in_checkExistence);
	}
	
	/**
	 * Create a new projection view.
	 * Note that a projection view does not require to physically materialize the transformation in cloud.
	 */
	public ICLTableMetadata createProjectionView(final CLIdentifier in_viewId,
	                                             final CLIdentifier in_sourceTable,
	                                             final List<Integer> in_columns,
	                                             final Map<Integer, String> in_renamedColumns,
	                                             final CLPrimaryKey in_primaryKey,
	                                             final List<CLForeignKey> in_foreignKeys,
	                                             final boolean in_checkExistence
	                                             ) throws ErrorException {
		if (in_checkExistence) {
			// A view this manager created is replaced. If the metadata still holds it, the
			// VEB_WARNING check posts a warning and returns false, so the view is dropped and
			// rebuilt without consulting the configured behavior.
			if (hasView(in_viewId) && !checkViewExistsBehavior(in_viewId, ICLViewManager.ViewExistsBehavior.VEB_WARNING)) {
				dropView(in_viewId);
			} else if (!checkViewExistsBehavior(in_viewId, m_viewManager.getViewExistsBehavior())){
				return m_viewManager.getContext().findTable(in_viewId);
			}
		}
		// The source table's metadata is looked up in the context and passed to the projection
		// view with the column list, renames and keys.
		final ICLTableMetadata sourceTable = m_viewManager.getContext().findTable(in_sourceTable);
		final ICLTableMetadata projectionView = new CLProjectionViewMetadata(in_viewId, sourceTable, in_columns, in_renamedColumns, in_primaryKey, in_foreignKeys);
		// Registering adds the view to the context metadata, which is what later existence checks
		// and findTable calls see.
		m_viewManager.addView(in_viewId, projectionView);
		return projectionView;
	}
	
	/** Custom views are not supported; always throws. */
	public ICLTableMetadata createCustomView(final CLIdentifier in_viewId, 
	                                         final List<DataWrapper> in_parameters, 
	                                         final CLDataEngine in_dataEngine ) throws ErrorException {
		throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NOT_SUPPORTED_ERR, "Creating a custom view is not implemented");
	}
	
	/** Check if a view with the same identifier exists in the metadata.
	 * If found, perform the required action and return {@code true} to proceed
	 * otherwise return {@code false} to skip. */
	protected boolean checkViewExistsBehavior(final CLIdentifier in_viewId,
                                             final ICLViewManager.ViewExistsBehavior in_veb) throws ErrorException {
		// Existence here means presence in the context metadata, whichever component added the
		// table.
		if (m_viewManager.getContext().getMetadata().getTables().contains(in_viewId)) {
        	switch (in_veb) {
				// Returning true lets the caller go on and build over the existing entry.
				case VEB_NO_ACTION: return true;
				case VEB_WARNING:
					// The warning carries the view id as its only argument; returning false then
					// tells the caller to skip creation.
					m_viewManager.getContext().getWarningListener().postWarning(new Warning(
							WarningCode.GENERAL_WARNING,
							BrandingPreferences.getInstance().getDriverConfig().getComponentId(),
							CLMessageKey.VIEW_EXISTS_WARNING.name(),
							new String[] {
								in_viewId.toString()
							}));
					return false;
				case VEB_EXCEPTION: throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.VIEW_EXISTS_ERR, in_viewId.toString());
				// Reached only if ViewExistsBehavior gains a constant not handled above.
				default: throw new RuntimeException("Cannot recognize the view exists behavior: " + in_veb);
        	}
        }
        return true;
	}
	
	
	/**
	 * Lets subclasses reach the manager and, through it, the connection context.
	 */
	protected final ICLViewManager getViewManager() {
		return m_viewManager;
	}
}
