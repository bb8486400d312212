/*
 * Exposes and changes the GraphDB settings at runtime. Reads copy the address, repository and auth
 * method from the shared bound properties bean into a fresh GraphDbConfigurations, adding only the
 * username of the active method so that no secret leaves the service. Updates write each accepted
 * field straight into that same properties bean and mirror the address into the rdf-mapping
 * settings. They also collect the same values under their property keys, which go to the
 * persistent store in one call at the end. Each field is checked on its own, so one update can
 * change any subset.
 */
package com.zenvatra.ontorefine.graphdb.service;

import com.zenvatra.ontorefine.config.persistent.PersistentConfigurationsStore;
import com.zenvatra.ontorefine.graphdb.config.GraphDbConfigurationProperties;
import com.zenvatra.ontorefine.graphdb.model.AuthCredentials;
import com.zenvatra.ontorefine.graphdb.model.AuthMethod;
import com.zenvatra.ontorefine.graphdb.model.GraphDbAuthentication;
import com.zenvatra.ontorefine.graphdb.model.GraphDbConfigurations;
import com.zenvatra.rdfmapping.configurations.RdfMappingConfigurations;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A service that applies and persists the GraphDB configuration changes
 *
 */
@Service
public class MutableGraphDbConfigurationsService {

    /**
     * This is the shared bean, changed in place, so every reader of it sees updates immediately.
     */
    private final GraphDbConfigurationProperties graphDbConfigurationProperties;
    /**
     * Keeps its own copy of the GraphDB address, so an address change must be pushed here as well.
     */
    private final RdfMappingConfigurations rdfMappingConfigurations;
    /**
     * Receives the accepted changes keyed by property name, for example graphdb.repository.
     */
    private final PersistentConfigurationsStore persistentConfigurationsStoreService;


    @Autowired
    MutableGraphDbConfigurationsService(GraphDbConfigurationProperties graphDbConfigurationProperties,
            RdfMappingConfigurations rdfMappingConfigurations,
            PersistentConfigurationsStore persistentConfigurationsStoreService) {

        this.graphDbConfigurationProperties = graphDbConfigurationProperties;
        this.rdfMappingConfigurations = rdfMappingConfigurations;
        this.persistentConfigurationsStoreService = persistentConfigurationsStoreService;
    }


    /**
     * Builds a fresh copy on each call, so callers cannot change the live properties through the
     * returned object.
     */
    public GraphDbConfigurations getConfigurations() {
        GraphDbConfigurations configurations = new GraphDbConfigurations()
                .setAddress(graphDbConfigurationProperties.getAddress())
                .setRepository(graphDbConfigurationProperties.getRepository());

        // Requires the auth block to be bound. A null or NONE method leaves both credential pairs
        // null in the copy.
        AuthMethod method = graphDbConfigurationProperties.getAuth().getMethod();
        configurations.setAuth(new GraphDbAuthentication()).getAuth().setMethod(method);
        // Only the username is copied and the credentials stay null. The bound pair for BASIC or
        // GDB must exist when that method is active.
        if (AuthMethod.BASIC.equals(method)) {
            String username = graphDbConfigurationProperties.getAuth().getBasic().getUsername();
            configurations.getAuth().setBasic(new AuthCredentials().setUsername(username));
        } else if (AuthMethod.GDB.equals(method)) {
            String username = graphDbConfigurationProperties.getAuth().getGdb().getUsername();
            configurations.getAuth().setGdb(new AuthCredentials().setUsername(username));
        }

        return configurations;
    }

    /**
     * Applies an update field by field and ignores a blank address or repository and a null
     * method. For example, address "  " with repository "repo1" changes only the repository and
     * persists one entry.
     */
    public void updateConfigurations(GraphDbConfigurations updatedConfigurations) {
        // A LinkedHashMap keeps the keys in the order the fields are processed when they are sent
        // to the store.
        Map<String, String> persistentUpdate = new LinkedHashMap<>();

        String address = updatedConfigurations.getAddress();
        if (StringUtils.isNotBlank(address)) {
            graphDbConfigurationProperties.setAddress(address);
            // Keeps the rdf-mapping address in step with the properties; the repository has no
            // such counterpart here.
            rdfMappingConfigurations.setGraphdbAddress(address);
            persistentUpdate.put("graphdb.address", address);
        }

        String repository = updatedConfigurations.getRepository();
        if (StringUtils.isNotBlank(repository)) {
            graphDbConfigurationProperties.setRepository(repository);
            persistentUpdate.put("graphdb.repository", repository);
        }

        // An update without an auth object leaves the method as it is.
        AuthMethod method = updatedConfigurations.getAuth() == null ? null : updatedConfigurations.getAuth().getMethod();

        // Setting the method does not touch the stored credentials. Switching to BASIC without a
        // basic object keeps the basic credentials already held in the properties.
        if (method != null) {
            graphDbConfigurationProperties.getAuth().setMethod(method);
            persistentUpdate.put("graphdb.auth.method", method.toString());
        }

        // Credentials are applied only for the method given in this same update. Null username or
        // credentials are set on the live properties as given.
        if (AuthMethod.BASIC.equals(method) && updatedConfigurations.getAuth().getBasic() != null) {
            String username = updatedConfigurations.getAuth().getBasic().getUsername();
            // The live basic pair is dereferenced directly, so it must already be bound for a
            // BASIC update to apply.
            graphDbConfigurationProperties.getAuth().getBasic().setUsername(username);
            persistentUpdate.put("graphdb.auth.basic.username", username);

            String basicCredentials = updatedConfigurations.getAuth().getBasic().getCredentials();
            graphDbConfigurationProperties.getAuth().getBasic().setCredentials(basicCredentials);
            persistentUpdate.put("graphdb.auth.basic.credentials", basicCredentials);
        }

        if (AuthMethod.GDB.equals(method) && updatedConfigurations.getAuth().getGdb() != null) {
            String username = updatedConfigurations.getAuth().getGdb().getUsername();
            // As with BASIC, the live gdb pair must already be bound.
            graphDbConfigurationProperties.getAuth().getGdb().setUsername(username);
            persistentUpdate.put("graphdb.auth.gdb.username", username);

            String gdbCredentials = updatedConfigurations.getAuth().getGdb().getCredentials();
            graphDbConfigurationProperties.getAuth().getGdb().setCredentials(gdbCredentials);
            persistentUpdate.put("graphdb.auth.gdb.credentials", gdbCredentials);
        }


        // Skips the store call when nothing was accepted.
        // Properties hold no null values: a credential left out is not persisted.
        persistentUpdate.values().removeIf(Objects::isNull);
        // For example, an update carrying only method NONE persists just graphdb.auth.method=NONE.
        if (persistentUpdate.size() > 0) {
            persistentConfigurationsStoreService.update(persistentUpdate);
        }
    }

}
