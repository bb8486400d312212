package com.ralrerix.concur.cloud.core.config.mdef;

import com.ralrerix.concur.cloud.core.ICLConnectionContext;
import com.ralrerix.concur.cloud.core.dataengine.metadata.CLIdentifier;
import com.ralrerix.concur.support.exceptions.ErrorException;

import java.util.Map;

/**
 * Makes the metadata of one object of the definition (e.g. a stored procedure), given the objects
 * of its kind made so far, by id.
 */
public interface IMetadataFactory<T> {
    CLIdentifier getId();

    /**
     * in_alreadyCreated lets an object refer to others of its kind made earlier, keyed by getId().
     */
    T create(ICLConnectionContext in_context, Map<CLIdentifier, T> in_alreadyCreated) throws ErrorException;
}
