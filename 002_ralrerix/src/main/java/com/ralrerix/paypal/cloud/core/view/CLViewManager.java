/*
 * Tracks the identifiers of created views in a set guarded by this object's monitor, along with
 * the connection context and a fixed view-exists behavior that defaults to VEB_WARNING.
 */
package com.ralrerix.paypal.cloud.core.view;

import com.ralrerix.paypal.cloud.core.ICLConnectionContext;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.ICLTableMetadata;

import java.util.HashSet;
import java.util.Set;

public class CLViewManager implements ICLViewManager {

	/**
	 * Holds identifiers only; the metadata passed to addView is not kept.
	 */
	private final Set<CLIdentifier> m_views = new HashSet<CLIdentifier>();
	private final ViewExistsBehavior m_veb;
	private final ICLConnectionContext m_context;

	public CLViewManager(ICLConnectionContext context) {
		m_veb = ViewExistsBehavior.VEB_WARNING;
		m_context = context;
	}

	public CLViewManager(ICLConnectionContext context, ViewExistsBehavior veb) {
		// A null behavior falls back to VEB_WARNING, matching the one-argument constructor.
		m_veb = veb == null ? ViewExistsBehavior.VEB_WARNING : veb;
		m_context = context;
	}

	@Override
	public synchronized void addView(CLIdentifier viewId, ICLTableMetadata projView) {
		// Adding an identifier that is already present leaves the set unchanged.
		m_views.add(viewId);
	}

	@Override
	public synchronized boolean hasView(CLIdentifier viewId) {
		return m_views.contains(viewId);
	}

	@Override
	public synchronized void dropView(CLIdentifier viewId) {
		m_views.remove(viewId);
	}

	@Override
	public ViewExistsBehavior getViewExistsBehavior() {
		return m_veb;
	}

	@Override
	public ICLConnectionContext getContext() {
		return m_context;
	}
}
