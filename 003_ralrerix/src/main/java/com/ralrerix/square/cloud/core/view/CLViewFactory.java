package com.ralrerix.square.cloud.core.view;

import com.google.common.base.Preconditions;
import com.ralrerix.square.cloud.core.CLDriver;
import com.ralrerix.square.cloud.core.ICLConnectionContext;
import com.ralrerix.square.cloud.core.commons.BrandingPreferences;
import com.ralrerix.square.cloud.core.dataengine.CLDataEngine;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLForeignKey;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.square.cloud.core.dataengine.metadata.CLProjectionViewMetadata;
import com.ralrerix.square.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.square.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.square.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.square.support.Warning;
import com.ralrerix.square.support.WarningCode;
import com.ralrerix.square.support.exceptions.ErrorException;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Generic view factory which creates views and keep track of the existing views
 */
public class CLViewFactory
{
    /**
     * View manager which maintains the lifecycle of the views.
     */
    private final ICLViewManager m_viewManager;

    /**
     * Create the view factory according to the connection context
     * @param context Connection context used by the view manager
     */
    public CLViewFactory(final ICLConnectionContext context)
    {
        m_viewManager = new CLViewManager(context);
    }

    /**
     * Create the factory and set the behavior when view exists
     * @param context Connection context used by the view manager
     * @param veb Behavior when the view exists
     */
    public CLViewFactory(final ICLConnectionContext context, final ICLViewManager.ViewExistsBehavior veb)
    {
        m_viewManager = new CLViewManager(context, veb);
    }

    /**
     * Create the factory specifying the view manager to use and its behavior
     * @param viewManager View manager to use, must not be null
     */
    public CLViewFactory(final ICLViewManager viewManager)
    {
        m_viewManager = Preconditions.checkNotNull(viewManager);
    }

    /**
     * Check whether the view manager has the view specified
     * @param identifier View identifier
     * @return true if the view is managed by the view manager
     */
    public boolean hasView(final CLIdentifier identifier)
    {
        return m_viewManager.hasView(identifier);
    }

    /**
     * Drop the corresponding view
     * @param identifier View identifier to be dropped
     */
    public void dropView(final CLIdentifier identifier)
    {
        m_viewManager.dropView(identifier);
        m_viewManager.getContext().getMetadata().dropTable(identifier);
    }

    /**
     * Create a projection view based on the source table identifier and the projected column numbers
     * @param identifier identifier of the view to be created
     * @param sourceTableId Source table identifier
     * @param projectedColumns Columns which should be projected in the view
     * @param primaryKey Primary key of the view
     * @param foreignKeys Foreign keys of the view
     * @param checkExists Whether the identifier of the view needs to be checked during creation
     * @return metadata of the view
     * @throws ErrorException
     */
    public ICLTableMetadata createProjectionView(final CLIdentifier identifier, final CLIdentifier sourceTableId,
            final List<Integer> projectedColumns, final CLPrimaryKey primaryKey,
            final List<CLForeignKey> foreignKeys, final boolean checkExists) throws ErrorException
    {
        return createProjectionView(identifier, sourceTableId, projectedColumns, Collections.<Integer, String>emptyMap(),
                primaryKey, foreignKeys, checkExists);
    }

    /**
     * Create a projection view based on the source table identifier and the projected column numbers
     * @param identifier identifier of the view to be created
     * @param sourceTableId Source table identifier
     * @param projectedColumns Columns which should be projected in the view
     * @param aliases Aliases of the columns
     * @param primaryKey Primary key of the view
     * @param foreignKeys Foreign keys of the view
     * @param checkExists Whether the identifier of the view needs to be checked during creation
     * @return metadata of the view
     * @throws ErrorException
     */
    public ICLTableMetadata createProjectionView(final CLIdentifier identifier, final CLIdentifier sourceTableId,
            final List<Integer> projectedColumns, final Map<Integer, String> aliases, final CLPrimaryKey primaryKey,
            final List<CLForeignKey> foreignKeys, final boolean checkExists) throws ErrorException
    {
        // The existence check runs only when the caller asks for it; otherwise a view is always
        // built and registered, even over an identifier already in the metadata.
        if (checkExists)
        {
            // A view this manager already tracks is replaced only when its identifier is absent
            // from the metadata tables. Probing with VEB_WARNING posts a warning and returns false
            // when the table exists, so that case falls through to the configured behavior below.
            if (hasView(identifier)
                    && !checkViewExistsBehavior(identifier, ICLViewManager.ViewExistsBehavior.VEB_WARNING))
            {
                // This removes the identifier from the manager's set and from the connection
                // metadata before the new view is registered under the same identifier.
                dropView(identifier);
            }
            else
            {
                // With the configured behavior, VEB_NO_ACTION lets creation proceed, VEB_EXCEPTION
                // throws, and VEB_WARNING returns false once a table with this identifier exists.
                if (!checkViewExistsBehavior(identifier, m_viewManager.getViewExistsBehavior()))
                {
                    // When creation is declined, the caller gets the table already registered
                    // under the identifier, not a new projection view.
                    return m_viewManager.getContext().findTable(identifier);
                }
            }
        }
        // The source table is resolved only after any drop, so the view's metadata is built from
        // the context as it stands now.
        final ICLTableMetadata sourceTable = m_viewManager.getContext().findTable(sourceTableId);
        final CLProjectionViewMetadata viewMetadata = new CLProjectionViewMetadata(identifier, sourceTable, projectedColumns,
                aliases, primaryKey, foreignKeys);
        // Registration adds the identifier to the manager and the table to the connection
        // metadata, so later findTable calls can see the view.
        m_viewManager.addView(identifier, viewMetadata);
        return viewMetadata;
    }

    /**
     * Creating a custom view is not supported by this factory; it always throws
     * @param identifier identifier of the view to be created
     * @param metadata Column metadata of the view
     * @param engine Data engine
     * @return never returns normally
     * @throws ErrorException always, as custom views are not supported
     */
    public ICLTableMetadata createCustomView(final CLIdentifier identifier, final List<DataWrapper> metadata,
            final CLDataEngine engine) throws ErrorException
    {
        // The message key marks this as unsupported for every input, so callers must not rely on
        // custom views from this factory.
        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NOT_SUPPORTED_ERR,
                "Creating a custom view is not implemented");
    }

    /**
     * Check if the view exists according to its identifier
     * @param viewId Identifier of the candidate view to be created
     * @param veb Behavior to apply when a table with the identifier already exists
     * @return true if a view should be created, false if either identifier check or duplicate table name check fails
     * @throws ErrorException
     */
    protected boolean checkViewExistsBehavior(final CLIdentifier viewId, final ICLViewManager.ViewExistsBehavior veb) throws ErrorException
    {
        boolean result = true;
        // Only the connection metadata tables are checked, not the manager's own set, so tables
        // created outside this manager also count as existing.
        if (m_viewManager.getContext().getMetadata().getTables().contains(viewId))
        {
            switch (veb)
            {
                // The view will overwrite or coexist with the existing entry; result stays true.
                case VEB_NO_ACTION:
                    break;
                case VEB_WARNING:
                    // A warning is posted on every call that finds the table, including the probe
                    // from createProjectionView.
                    m_viewManager.getContext().getWarningListener().postWarning(new Warning(WarningCode.GENERAL_WARNING,
                            BrandingPreferences.getInstance().getDriverConfig().getComponentId(),
                            CLMessageKey.VIEW_EXISTS_WARNING.name(),
                            new String[] {viewId.toString()}));
                    result = false;
                    break;
                case VEB_EXCEPTION:
                    throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.VIEW_EXISTS_ERR, viewId.toString());
                default:
                    // This is reached only for an enum constant not handled above.
                    throw new RuntimeException("Cannot recognize the view exists behavior: " + veb);
            }
        }
        return result;
    }

    /**
     * Return the view manager
     * @return the view manager
     */
    protected final ICLViewManager getViewManager()
    {
        return m_viewManager;
    }
}
