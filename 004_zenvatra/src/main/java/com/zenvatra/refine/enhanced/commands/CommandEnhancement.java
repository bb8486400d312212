package com.zenvatra.refine.enhanced.commands;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Work done after a refine command of the core module has been served.
 */
public interface CommandEnhancement {

    /**
     * Runs only after the command has been served.
     */
    void after(HttpServletRequest request, HttpServletResponse response);

    /**
     * The single command this enhancement is registered under.
     */
    EnhancedCommand applyTo();
}
