/*
 * Keeps the set of identifiers registered as views and mirrors each add and drop into the
 * connection context's table metadata, so both change together. addView, hasView and dropView are
 * synchronized on the manager to guard the unsynchronized HashSet, while the behavior and context
 * are fixed at construction.
 */
package com.ralrerix.marketo.cloud.core.view;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLTableMetadata;

import java.util.HashSet;
import java.util.Set;

/**
 * Implements {@link ICLViewManager}
 */
public class CLViewManager implements ICLViewManager
{
    public CLViewManager(ICLConnectionContext context)
    {
        m_veb = ViewExistsBehavior.VEB_WARNING;
        m_context = context;
    }

    public CLViewManager(ICLConnectionContext context, ICLViewManager.ViewExistsBehavior veb)
    {
        // A null behavior falls back to VEB_WARNING, the same default the one-argument constructor
        // uses.
        m_veb = (null == veb) ? ViewExistsBehavior.VEB_WARNING : veb;
        m_context = context;
    }

    @Override
    public synchronized void addView(CLIdentifier viewId, ICLTableMetadata metadata)
    {
        m_views.add(viewId);
        m_context.getMetadata().addTable(viewId, metadata);
    }

    @Override
    public synchronized boolean hasView(CLIdentifier viewId)
    {
        return m_views.contains(viewId);
    }

    @Override
    public synchronized void dropView(CLIdentifier viewId)
    {
        m_views.remove(viewId);
        m_context.getMetadata().dropTable(viewId);
    }

    @Override
    public ViewExistsBehavior getViewExistsBehavior()
    {
        return m_veb;
    }

    @Override
    public ICLConnectionContext getContext()
    {
        return m_context;
    }

    /**
     * Holds only identifiers added through this manager, so hasView is false for tables the
     * context learned about any other way.
     */
    private final Set<CLIdentifier> m_views = new HashSet<CLIdentifier>();
    private final ViewExistsBehavior m_veb;
    private final ICLConnectionContext m_context;
}
