/*
 * Tracks the view ids created through it and mirrors each add or drop into the connection
 * context's metadata. It also holds the view-exists behavior that the factory applies, which
 * defaults to VEB_WARNING.
 */
package com.ralrerix.concur.cloud.core.view;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.cloud.core.dataengine.metadata.ICLTableMetadata;

import java.util.HashSet;
import java.util.Set;

public class CLViewManager implements ICLViewManager {
	/**
	 * Guarded by the synchronized methods; it holds only ids added here, not every table in the
	 * metadata.
	 */
	private final Set<CLIdentifier> m_views = new HashSet<CLIdentifier>();
	private final ViewExistsBehavior m_veb;
	private final ICLConnectionContext m_context;
	
	public CLViewManager(final ICLConnectionContext in_context) {
		m_veb = ViewExistsBehavior.VEB_WARNING;
		m_context = in_context;
	}
	public CLViewManager(final ICLConnectionContext in_context, final ViewExistsBehavior in_veb) {
		// A null behavior falls back to VEB_WARNING, so getViewExistsBehavior never returns null.
		m_veb = null == in_veb ? ViewExistsBehavior.VEB_WARNING : in_veb;
		m_context = in_context;
	}
	
	/** {@inheritDoc}. */
	@Override
	public synchronized void addView(final CLIdentifier in_viewId, final ICLTableMetadata in_table) {
		m_views.add(in_viewId);
		m_context.getMetadata().addTable(in_viewId, in_table);
	}

	/** {@inheritDoc}. */
	@Override
	public synchronized boolean hasView(final CLIdentifier in_viewId) {
		return m_views.contains(in_viewId);
	}

	/** {@inheritDoc}. */
	@Override
	public synchronized void dropView(final CLIdentifier in_viewId) {
		// Removing an untracked id leaves the set unchanged, but the metadata drop is still
		// issued.
		m_views.remove(in_viewId);
		m_context.getMetadata().dropTable(in_viewId);
	}

	/** {@inheritDoc}. */
	@Override
	public ViewExistsBehavior getViewExistsBehavior() {
		return m_veb;
	}
	
	/** {@inheritDoc}. */
	@Override
	public ICLConnectionContext getContext() {
		return m_context;
	}
}
