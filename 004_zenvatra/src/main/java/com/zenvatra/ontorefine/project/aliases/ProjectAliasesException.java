package com.zenvatra.ontorefine.project.aliases;

/**
 * An exception that is thrown by the {@link ProjectAliasesService} in case something went wrong.
 *
 */
public class ProjectAliasesException extends Exception {

    /**
     * Fixed serialization identifier.
     */
    private static final long serialVersionUID = -1719989163482226256L;


    /**
     * @see Exception#Exception(String)
     *
     * @param details of the exception
     */
    ProjectAliasesException(String details) {
        super(details);
    }

    /**
     * @see Exception#Exception(String, Throwable)
     *
     * @param details of the exception
     * @param cause of the exception
     */
    ProjectAliasesException(String details, Throwable cause) {
        super(details, cause);
    }

}
