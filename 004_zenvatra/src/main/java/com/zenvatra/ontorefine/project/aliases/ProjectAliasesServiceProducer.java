package com.zenvatra.ontorefine.project.aliases;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Spring configuration class that provides a single instance of the shared across the whole application ProjectAliasesService
 *
 */
@Configuration
class ProjectAliasesServiceProducer {

    /**
     * Single shared instance, since the alias cache lives inside it.
     */
    @Bean
    ProjectAliasesService projectAliasesService() {
        return new ProjectAliasesService();
    }

}
