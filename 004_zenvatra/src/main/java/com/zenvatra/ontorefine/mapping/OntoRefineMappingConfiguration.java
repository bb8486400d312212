/*
 * Builds the rdf-mapping settings bean from this application's own URL and the GraphDB address in
 * the bound properties. The address is copied once, when the bean is created. Later runtime
 * changes reach this bean only because the GraphDB configuration service sets the address again on
 * each address update.
 */
package com.zenvatra.ontorefine.mapping;

import com.zenvatra.ontorefine.config.OntoRefineAddressProvider;
import com.zenvatra.ontorefine.graphdb.config.GraphDbConfigurationProperties;
import com.zenvatra.rdfmapping.configurations.RdfMappingConfigurations;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration for the rdf-mapping module
 *
 */
@Configuration
public class OntoRefineMappingConfiguration {

    @Bean
    public RdfMappingConfigurations rdfMappingConfigurations(OntoRefineAddressProvider addressProvider,
            GraphDbConfigurationProperties graphdbConfigurations) {
        RdfMappingConfigurations mappingConfigurations = new RdfMappingConfigurations();
        mappingConfigurations.setRefineAddress(addressProvider.getOwnUrl());
        mappingConfigurations.setGraphdbAddress(graphdbConfigurations.getAddress());

        return mappingConfigurations;
    }

}
