package com.ralrerix.square.cloud.core.view;

import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLTableMetadata;

import java.util.HashSet;
import java.util.Set;

/**
 * Basic view manager
 */
public class CLViewManager implements ICLViewManager
{
    /**
     * Maintains the reference to the existing views
     */
    private final Set<CLIdentifier> m_views = new HashSet<CLIdentifier>();

    /**
     * View exist behavior
     */
    private final ViewExistsBehavior m_veb;
    /**
     * Cloud connection context from which the manager could get some information
     */
    private final ICLConnectionContext m_context;

    /**
     * Create a view manager specifying the connection context
     */
    public CLViewManager(final ICLConnectionContext context)
    {
        // Without an explicit behavior, an existing table triggers a warning and the existing
        // table is reused.
        m_veb = ViewExistsBehavior.VEB_WARNING;
        m_context = context;
    }

    /**
     * Create a view manager specifying the connection context and the view exists behavior
     */
    public CLViewManager(final ICLConnectionContext context, final ViewExistsBehavior veb)
    {
        // A null behavior falls back to VEB_WARNING, so getViewExistsBehavior never returns null
        // from this constructor.
        m_veb = null == veb ? ViewExistsBehavior.VEB_WARNING : veb;
        m_context = context;
    }

    /**
     * The set and the metadata are updated under the manager's lock, so hasView sees the
     * identifier only once this call completes. Adding a duplicate identifier leaves the set
     * unchanged.
     */
    @Override
    public synchronized void addView(final CLIdentifier identifier, final ICLTableMetadata metadata)
    {
        m_views.add(identifier);
        m_context.getMetadata().addTable(identifier, metadata);
    }

    /**
     * Check if the view is managed by the view manager
     *
     * @param viewIdentifier View identifier
     * @return true if the view is managed by this manager
     */
    @Override
    public synchronized boolean hasView(final CLIdentifier viewIdentifier)
    {
        return m_views.contains(viewIdentifier);
    }

    /**
     * Removing an unknown identifier is a no-op for the set; the metadata drop is still attempted.
     */
    @Override
    public synchronized void dropView(final CLIdentifier viewIdentifier)
    {
        m_views.remove(viewIdentifier);
        m_context.getMetadata().dropTable(viewIdentifier);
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
}
