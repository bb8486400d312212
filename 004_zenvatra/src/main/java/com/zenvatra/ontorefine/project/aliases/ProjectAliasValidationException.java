package com.zenvatra.ontorefine.project.aliases;

/**
 * A {@link ProjectAliasesException} that indicates that the change model is invalid
 *
 */
public class ProjectAliasValidationException extends ProjectAliasesException {

    /**
     * Fixed serialization identifier.
     */
    private static final long serialVersionUID = -5729741678944311806L;

    /**
     * @see ProjectAliasesException#ProjectAliasesException(String)
     *
     * @param details of the exception
     */
    ProjectAliasValidationException(String details) {
        super(details);
    }

}
