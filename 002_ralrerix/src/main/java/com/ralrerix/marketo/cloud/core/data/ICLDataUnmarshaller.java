package com.ralrerix.marketo.cloud.core.data;

/**
 * Turns raw response text into T; the signature declares no checked exception, so failures must
 * surface as unchecked exceptions.
 */
public interface ICLDataUnmarshaller<T> {

    /**
     * Unmarshals data from response string
     */
    T unmarshall( String response );
}
