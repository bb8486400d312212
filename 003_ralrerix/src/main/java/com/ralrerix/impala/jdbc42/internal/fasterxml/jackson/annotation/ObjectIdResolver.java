package com.ralrerix.impala.jdbc42.internal.fasterxml.jackson.annotation;

/**
 * Resolves Object Ids, given as {@link ObjectIdGenerator.IdKey}s,
 * to the objects bound to them.
 */
public interface ObjectIdResolver
{
    /**
     * Method called to bind specified 'id' to given POJO.
     * 
     * @param id External identifier assigned to the POJO
     * @param pojo Object that has specified id.
     */
    public void bindItem(ObjectIdGenerator.IdKey id, Object pojo);
    
    /**
     * 
     * @param id (of a POJO) to resolve
     * 
     * @return Object bound to the id
     */
    public Object resolveId(ObjectIdGenerator.IdKey id);

    /**
     * Method called to get a resolver for deserialization within the given context;
     * may return this instance or a newly constructed resolver.
     */
    ObjectIdResolver newForDeserialization(Object context);

    /**
     * Method called to check whether this instance may be shared
     * in place of the given resolver.
     */
    boolean canUseFor(ObjectIdResolver resolverType);
}
