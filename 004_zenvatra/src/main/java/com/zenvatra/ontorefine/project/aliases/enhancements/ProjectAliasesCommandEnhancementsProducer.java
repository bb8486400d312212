/*
 * Registers the alias-cleanup command enhancement as a Spring bean and hands it the
 * ProjectAliasesService. Being a bean lets a lookup of beans by type pick it up.
 */
package com.zenvatra.ontorefine.project.aliases.enhancements;

import com.zenvatra.ontorefine.project.aliases.ProjectAliasesService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * A producer for {@link com.zenvatra.refine.enhanced.commands.CommandEnhancement} which uses
 * {@link ProjectAliasesService} service.
 */
@Configuration
class ProjectAliasesCommandEnhancementsProducer {

    @Bean
    DeleteProjectWithAliasesCommandEnhancement deleteProjectWithAliasesCommandEnhancement(
            ProjectAliasesService service) {
        return new DeleteProjectWithAliasesCommandEnhancement(service);
    }

}
