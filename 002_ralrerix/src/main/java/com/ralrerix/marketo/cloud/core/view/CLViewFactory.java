package com.ralrerix.marketo.cloud.core.view;

import com.ralrerix.marketo.cloud.core.CLDriver;
import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.commons.BrandingPreferences;
import com.ralrerix.marketo.cloud.core.dataengine.CLDataEngine;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLForeignKey;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLProjectionViewMetadata;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.marketo.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.marketo.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.marketo.shaded.google.common.base.Preconditions;
import com.ralrerix.marketo.support.Warning;
import com.ralrerix.marketo.support.WarningCode;
import com.ralrerix.marketo.support.exceptions.ErrorException;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The factory class that users can use to create database view.
 * 
 * The factory class is designed to be used with a ICLViewManager instance. If a ICLViewManager instance is not
 * specified, the factory will use an instance of CLViewManager.
 */
public class CLViewFactory
{
    /**
     * Uses a CLViewManager whose behavior defaults to VEB_WARNING.
     */
    public CLViewFactory(ICLConnectionContext context)
    {
        m_viewManager = new CLViewManager(context);
    }

    public CLViewFactory(ICLConnectionContext context, ICLViewManager.ViewExistsBehavior veb)
    {
        m_viewManager = new CLViewManager(context, veb);
    }

    public CLViewFactory(ICLViewManager viewManager)
    {
        // Fails fast on a null manager rather than on first use.
        m_viewManager = Preconditions.checkNotNull(viewManager);
    }

    /**
     * Checks whether a view with the specified identifier exists in this connection
     */
    public boolean hasView(CLIdentifier identifier)
    {
        return m_viewManager.hasView(identifier);
    }

    /**
     * Removes the view with the specified identifier from this connection
     */
    public void dropView(CLIdentifier identifier)
    {
        // The manager's dropView already removes the table from the metadata; the second removal
        // is repeated here.
        m_viewManager.dropView(identifier);
        // drop the table/view with the same identifier in dataengine's internal tables metadata
        m_viewManager.getContext().getMetadata().dropTable(identifier);
    }

    /**
     * Creates a projection view using selected columns of a source table.
     *
     * @param viewId specifies the identifier of the view
     * @param sourceId specifies the identifier of the source table
     * @param projectedColumns specifies the ordinals of the columns to be included
     * @param primaryKey specifies the primary key of the view.
     * @param foreignKeys a list of foreign keys pointing to other tables/views that maybe useful during a join<br/>NOTE: Users should make sure
     * a foreign key references a real table/view as this is not validated in anyway
     * @param dropIfViewExists specifies whether the view should be dropped if one already exists
     * @return the metadata for the view created
     */
    public ICLTableMetadata createProjectionView(
        CLIdentifier viewId,
        CLIdentifier sourceId,
        List<Integer> projectedColumns,
        CLPrimaryKey primaryKey,
        List<CLForeignKey> foreignKeys,
        boolean dropIfViewExists)
    throws ErrorException
    {
        // An empty name map is passed, so the other overload gets no names for the projected
        // columns.
        return createProjectionView(viewId, sourceId, projectedColumns, Collections.<Integer, String>emptyMap(),
                primaryKey, foreignKeys, dropIfViewExists);
    }

    /**
     * Creates a projection view using selected columns of a source table.
     *
     * @param viewId specifies the identifier of the view
     * @param sourceId specifies the identifier of the source table
     * @param projectedColumns specifies the ordinals of the columns to be included
     * @param columnNames The names of the columns to be included.
     * @param primaryKey specifies the primary key of the view.
     * @param foreignKeys a list of foreign keys pointing to other tables/views that maybe useful during a join<br/>NOTE: Users should make sure a 
     * foreign key references a real table/view as this is not validated in anyway
     * @param dropIfViewExists specifies whether the view should be dropped if one already exists
     * @return the metadata for the view created
     */
    public ICLTableMetadata createProjectionView(
        CLIdentifier viewId,
        CLIdentifier sourceId,
        List<Integer> projectedColumns,
        Map<Integer, String> columnNames,
        CLPrimaryKey primaryKey,
        List<CLForeignKey> foreignKeys,
        boolean dropIfViewExists)
    throws ErrorException
    {
        // When dropIfViewExists is false none of this runs, so the existence check is skipped and
        // addView below replaces whatever metadata is registered under viewId.
        if (dropIfViewExists)
        {
            final boolean hasView = hasView(viewId);

            // drop the old view if it is already registered, posting a warning first
            if (hasView && !checkViewExistsBehavior(viewId, ICLViewManager.ViewExistsBehavior.VEB_WARNING))
                dropView(viewId);
            else if (!checkViewExistsBehavior(viewId, m_viewManager.getViewExistsBehavior()))
                return m_viewManager.getContext().findTable(viewId);
        }

        // The source table is looked up before the view is built, so the view is built from
        // whatever metadata the context holds for sourceId at this moment.
        ICLTableMetadata table = m_viewManager.getContext().findTable(sourceId);
        CLProjectionViewMetadata pvm = new CLProjectionViewMetadata(viewId, table, projectedColumns, columnNames, primaryKey, foreignKeys);
        // Registering also adds the metadata to the context, which is what later findTable and
        // checkViewExistsBehavior calls see.
        m_viewManager.addView(viewId, pvm);

        return pvm;
    }

    /**
     * Creating a custom view is not supported; this always throws.
     *
     * @param viewId specifies the identifier of the view
     * @param query specifies the query data
     * @param driver specifies the data engine
     * @throws ErrorException always, as custom views are not implemented
     */
    public ICLTableMetadata createCustomView(CLIdentifier viewId, List<DataWrapper> query, CLDataEngine driver)
    throws ErrorException
    {
        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NOT_SUPPORTED_ERR, "Creating a custom view is not implemented");
    }

    /**
     * Applies the specified behavior if a table with the given identifier already exists.
     * Returns false if a warning was posted, true otherwise.
     */
    protected boolean checkViewExistsBehavior(CLIdentifier viewId, ICLViewManager.ViewExistsBehavior veb)
    throws ErrorException
    {
        // This checks the context metadata, not the manager's own set, so a plain table with the
        // same identifier also triggers the behavior.
        if (m_viewManager.getContext().getMetadata().getTables().contains(viewId))
        {
            switch(veb)
            {
            case VEB_NO_ACTION:
                return true;
            case VEB_WARNING:
                m_viewManager.getContext().getWarningListener().postWarning(
                        new Warning(WarningCode.GENERAL_WARNING, BrandingPreferences.getInstance().getDriverConfig().getComponentId(),
                                    CLMessageKey.VIEW_EXISTS_WARNING.name(), new String[]{viewId.toString()}));
                return false;
            case VEB_EXCEPTION:
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.VIEW_EXISTS_ERR, viewId.toString());
            default:
                // Guards against enum constants added later without a case here.
                throw new RuntimeException("Cannot recognize the view exists behavior: "+veb);
            }
        }
        return true;
    }

    protected final ICLViewManager getViewManager() {
        return m_viewManager;
    }

    private final ICLViewManager m_viewManager;
}
