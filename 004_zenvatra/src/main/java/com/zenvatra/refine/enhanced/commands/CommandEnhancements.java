package com.zenvatra.refine.enhanced.commands;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The enhancements of each command, loaded once, on first use, through the loader.
 */
public class CommandEnhancements {

    /**
     * Gives all instances of a type, e.g. the beans of that type.
     */
    @FunctionalInterface
    public interface EnhancementsLoader<T> {
        Collection<T> load(Class<T> type);
    }

    private final EnhancementsLoader<CommandEnhancement> loader;
    /**
     * Null until the first matching after() call. After that it is only read.
     */
    private Map<EnhancedCommand, List<CommandEnhancement>> byCommand;

    public CommandEnhancements(EnhancementsLoader<CommandEnhancement> loader) {
        this.loader = loader;
    }

    /**
     * Runs the enhancements of the command with the given name, if it is an enhanced one.
     */
    public void after(String commandName, HttpServletRequest request, HttpServletResponse response) {
        // An unknown command name matches no constant, so nothing runs and the loader is never
        // called.
        for (EnhancedCommand command : EnhancedCommand.values()) {
            if (command.getCommand().equals(commandName)) {
                get().getOrDefault(command, List.of()).forEach(e -> e.after(request, response));
            }
        }
    }

    /**
     * Synchronized so that concurrent first requests load the enhancements once. Enhancements for
     * the same command keep the loader's order.
     */
    private synchronized Map<EnhancedCommand, List<CommandEnhancement>> get() {
        if (byCommand == null) {
            byCommand = new EnumMap<>(EnhancedCommand.class);
            for (CommandEnhancement enhancement : loader.load(CommandEnhancement.class)) {
                byCommand.computeIfAbsent(enhancement.applyTo(), c -> new ArrayList<>()).add(enhancement);
            }
        }
        return byCommand;
    }
}
