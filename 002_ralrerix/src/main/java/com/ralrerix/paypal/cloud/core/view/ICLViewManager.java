package com.ralrerix.paypal.cloud.core.view;

import com.ralrerix.paypal.cloud.core.ICLConnectionContext;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.paypal.cloud.core.dataengine.metadata.ICLTableMetadata;

/**
 * Keeps track of created views and decides what happens when a view is created over an existing
 * identifier.
 */
public interface ICLViewManager {

	/**
	 * Read by CLViewFactory.checkViewExistsBehavior: go ahead, warn and keep the existing table,
	 * or throw.
	 */
	public static enum ViewExistsBehavior {
		VEB_NO_ACTION, VEB_WARNING, VEB_EXCEPTION;
	}

	/**
	 * Implementations may keep only the identifier and ignore the metadata.
	 */
	public abstract void addView(CLIdentifier viewId, ICLTableMetadata projView);

	/**
	 * Checks if this view manager has a view with a given {@code CLIdentifier}
	 * 
	 * @param viewId
	 *            the identifier
	 * @return {@code true} if a view with such name exists
	 */
	public abstract boolean hasView(CLIdentifier viewId);

	/**
	 * Attempts to drop a view with a given name
	 * 
	 * @param viewId
	 *            the view identifier
	 */
	public abstract void dropView(CLIdentifier viewId);

	/**
	 * Returns the desired behavior in case of object-exists error detection.
	 * 
	 * @return ViewExistsBehavior
	 */
	public abstract ViewExistsBehavior getViewExistsBehavior();

	public abstract ICLConnectionContext getContext();
}
