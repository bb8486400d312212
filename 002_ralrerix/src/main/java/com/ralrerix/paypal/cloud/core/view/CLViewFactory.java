/*
 * Creates, drops and looks up views for a connection by delegating to an ICLViewManager, which
 * holds view identifiers and the connection context. A projection view is built from a base table
 * found through the context, wrapped in CLProjectionViewMetadata and registered with the manager.
 * The shorter overloads pass an empty rename map, and the first of them also passes null foreign
 * keys. For if-not-exists creation, checkViewExistsBehavior first decides whether an existing
 * table with the same identifier lets creation go on, returns it with a warning, or raises an
 * error. Dropping clears the manager's record and then the table in the context metadata.
 */
package com.ralrerix.paypal.cloud.core.view;

import com.ralrerix.paypal.cloud.core.CLDriver;
import com.ralrerix.paypal.cloud.core.ICLConnectionContext;
import com.ralrerix.paypal.cloud.core.commons.BrandingPreferences;
import com.ralrerix.paypal.cloud.core.dataengine.CLDataEngine;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLForeignKey;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLPrimaryKey;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLProjectionViewMetadata;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.ICLTableMetadata;
import com.ralrerix.paypal.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.paypal.dsi.dataengine.utilities.DataWrapper;
import com.ralrerix.paypal.shaded.google.common.base.Preconditions;
import com.ralrerix.paypal.support.Warning;
import com.ralrerix.paypal.support.WarningCode;
import com.ralrerix.paypal.support.exceptions.ErrorException;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CLViewFactory
{
    /**
     * Either built here from a context or supplied by the caller; every view record and every
     * context lookup goes through it.
     */
    private final ICLViewManager         m_viewManager;

    /**
     * A CLViewManager built this way uses VEB_WARNING.
     */
    public CLViewFactory(ICLConnectionContext context)
    {
        m_viewManager = new CLViewManager(context);
    }

    public CLViewFactory(ICLViewManager viewManager)
    {
        // A null manager fails here with NullPointerException, not on the first later call.
        m_viewManager = Preconditions.checkNotNull(viewManager);
    }

    public boolean hasView(CLIdentifier viewId)
    {
        return m_viewManager.hasView(viewId);
    }

    public void dropView(CLIdentifier viewId)
    {
        // Both records are cleared: the identifier in the manager's set and the table in the
        // connection metadata.
        m_viewManager.dropView(viewId);

        m_viewManager.getContext().getMetadata().dropTable(viewId);
    }

    public ICLTableMetadata createProjectionView(CLIdentifier id, CLIdentifier baseTableId, List<Integer> columnRefs,
                                                 CLPrimaryKey primaryKey, boolean ifNotExists) throws ErrorException
    {
        return createProjectionView(id, baseTableId, columnRefs, Collections.emptyMap(), primaryKey, null, ifNotExists);
    }
    
    public ICLTableMetadata createProjectionView(CLIdentifier id, CLIdentifier baseTableId, List<Integer> columnRefs,
            CLPrimaryKey primaryKey, List<CLForeignKey> foreignKeys, boolean ifNotExists) throws ErrorException
    {
        return createProjectionView(id, baseTableId, columnRefs, Collections.emptyMap(), primaryKey, foreignKeys, ifNotExists);
    }

    public ICLTableMetadata createProjectionView(CLIdentifier id, CLIdentifier baseTableId, List<Integer> columnRefs, 
    		Map<Integer, String> newColumnNameMap, CLPrimaryKey primaryKey, List<CLForeignKey> foreignKeys, boolean ifNotExists)
            throws ErrorException
    {
        // The existence check runs only when ifNotExists is true; otherwise creation goes ahead
        // even if the identifier exists. VEB_NO_ACTION returns true, so creation continues.
        // VEB_WARNING with an existing table returns false, so the existing table is returned
        // instead of a new one.
        if (ifNotExists && !checkViewExistsBehavior(id)) {
            return m_viewManager.getContext().findTable(id);
        }

        ICLTableMetadata baseTable = m_viewManager.getContext().findTable(baseTableId);
        // The view wraps the base table resolved above; column references, renames and keys are
        // handed to CLProjectionViewMetadata as given.
        ICLTableMetadata projView = new CLProjectionViewMetadata(id, baseTable, columnRefs, newColumnNameMap,
        														 primaryKey, foreignKeys);
        // CLViewManager keeps only the identifier, so the metadata object reaches callers only
        // through this return value.
        m_viewManager.addView(id, projView);
        return projView;
    }

    public ICLTableMetadata createCustomView(CLIdentifier customViewId, List<DataWrapper> dataWrapperList,
                                             CLDataEngine dataEngine) throws ErrorException
    {
        // Always throws NOT_SUPPORTED_ERR, whatever the arguments.
        throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.NOT_SUPPORTED_ERR,
                "Creating a custom view is not implemented");
    }

    /**
     * Checks the result of the object-already-exists error detection before creating an object.
     * 
     * Depending on the behavior that is set for the view manager, one of the following happens:
     * <ul>
     * <li>VEB_NO_ACTION: Return true to continue with view creation</li>
     * <li>VEB_WARNING: Post a message that we did not create a view, but return false so that the caller does not retry
     * the creation</li>
     * <li>VEB_EXCEPTION: Throws an exception</li>
     * </ul>
     * 
     * @param viewId table identifier that may already exist
     */
    protected boolean checkViewExistsBehavior(CLIdentifier viewId) throws ErrorException
    {
        // Existence is judged by the connection metadata's table list, not by the manager's view
        // set, so an ordinary table with this identifier also triggers the behavior.
        if (m_viewManager.getContext().getMetadata().getTables().contains(viewId)) {
            switch (m_viewManager.getViewExistsBehavior()) {
            case VEB_NO_ACTION:
                return true;
            case VEB_WARNING:
                m_viewManager.getContext()
                             .getWarningListener()
                             .postWarning(new Warning(WarningCode.GENERAL_WARNING, BrandingPreferences.getInstance()
                                                                                                      .getDriverConfig()
                                                                                                      .getComponentId(),
                                     CLMessageKey.VIEW_EXISTS_WARNING.name(), new String[]
                                     { viewId.toString() }));
                return false;
            case VEB_EXCEPTION:
                throw CLDriver.s_DriverMessages.createGeneralException(CLMessageKey.VIEW_EXISTS_ERR, viewId.toString());
            default:
                // Reached only by a behavior constant other than the three handled above.
                throw new RuntimeException("Cannot recognize the view exists behavior: "
                        + m_viewManager.getViewExistsBehavior());
            }
        }

        return true;
    }

    protected final ICLViewManager getViewManager()
    {
        return m_viewManager;
    }
}
