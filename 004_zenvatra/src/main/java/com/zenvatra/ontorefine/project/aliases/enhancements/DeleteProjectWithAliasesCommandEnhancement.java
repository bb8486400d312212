package com.zenvatra.ontorefine.project.aliases.enhancements;

import com.zenvatra.ontorefine.project.aliases.ProjectAliasesService;
import com.zenvatra.refine.enhanced.commands.CommandEnhancement;
import com.zenvatra.refine.enhanced.commands.EnhancedCommand;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An enhancement which is added after processing the "delete-project" command in order to delete the project aliases
 * for the deleted project.
 */
public class DeleteProjectWithAliasesCommandEnhancement implements CommandEnhancement {

    private final ProjectAliasesService service;

    DeleteProjectWithAliasesCommandEnhancement(ProjectAliasesService service) {
        this.service = service;
    }

    @Override
    public void after(HttpServletRequest request, HttpServletResponse response) {
        // Runs after the delete-project command has handled the request, and reads the same
        // "project" parameter to name the deleted project. A missing or non-numeric value makes
        // parseLong throw.
        long project = Long.parseLong(request.getParameter("project"));
        service.releaseAliases(project);
    }

    @Override
    public EnhancedCommand applyTo() {
        return EnhancedCommand.DELETE_PROJECT;
    }
}
