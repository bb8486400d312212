package com.ralrerix.marketo.cloud.core.view;

import com.ralrerix.marketo.cloud.core.ICLConnectionContext;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.marketo.cloud.core.dataengine.metadata.ICLTableMetadata;

public interface ICLViewManager
{
    /**
     * This tells what happens when a view is created over an id that already exists: do nothing
     * and go on, post a warning and keep the existing one, or throw an error.
     */
    public enum ViewExistsBehavior {
        VEB_NO_ACTION, VEB_WARNING, VEB_EXCEPTION;
    };

    /**
     * Registers a view with the specified identifier and its table metadata.
     *
     * @param viewId specifies the identifier of the view
     * @param viewTable The table metadata associated to this view.
     */
    void addView(CLIdentifier viewId, ICLTableMetadata viewTable);

    /**
     * Checks whether a view with the specified identifier exists in this connection
     */
    boolean hasView(CLIdentifier viewId);

    /**
     * Removes the view with the specified identifier from this connection.
     * At the same time, it also removes the associated table metadata from the connection context.
     */
    void dropView(CLIdentifier viewId);

    /**
     * Implementations are expected never to return null, since the factory switches on this value.
     */
    ViewExistsBehavior getViewExistsBehavior();

    ICLConnectionContext getContext();
}
