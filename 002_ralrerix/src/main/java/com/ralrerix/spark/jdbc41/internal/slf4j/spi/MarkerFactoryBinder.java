package com.ralrerix.spark.jdbc41.internal.slf4j.spi;

import com.ralrerix.spark.jdbc41.internal.slf4j.IMarkerFactory;

/**
 * The binding of {@link MarkerFactory} class with an actual instance of
 * {@link IMarkerFactory} is performed using information returned by this interface.
 */
public interface MarkerFactoryBinder {

    /**
     * Return the instance of {@link IMarkerFactory} that
     * {@link MarkerFactory} class should bind to.
     *  
     * @return the instance of {@link IMarkerFactory} that
     * {@link MarkerFactory} class should bind to.
     */
	IMarkerFactory getMarkerFactory();
	
	/**
	 * The String form of {@link IMarkerFactory} object that this binder is 
	 * intended to return.
	 * 
	 * <p>This method allows the developer to interrogate this binder's intention
	 * which may be different from the {@link IMarkerFactory} instance it is able to 
	 * yield in practice. The binder may even yield a <code>null</code> {@link IMarkerFactory} instance.
	 * 
	 * @return the class name of the intended {@link IMarkerFactory} instance
	 */
	String getMarkerFactoryClassStr();
}
