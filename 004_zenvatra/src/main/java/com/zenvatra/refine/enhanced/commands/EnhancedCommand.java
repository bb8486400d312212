package com.zenvatra.refine.enhanced.commands;

/**
 * The refine commands that can be enhanced, by their command name.
 */
public enum EnhancedCommand {

    /**
     * The name must equal the part of the command key after "core/".
     */
    DELETE_PROJECT("delete-project");

    private final String command;

    EnhancedCommand(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
