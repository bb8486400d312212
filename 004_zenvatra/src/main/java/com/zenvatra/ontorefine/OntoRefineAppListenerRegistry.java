package com.zenvatra.ontorefine;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

/**
 * Collects application listeners which are later applied on the
 * {@link org.springframework.boot.builder.SpringApplicationBuilder} used to start refine,
 * so that all registered refine listeners get executed.
 */
public class OntoRefineAppListenerRegistry {

    /**
     * A concurrent set, so registration from several threads is allowed and a listener added twice
     * is kept only once.
     */
    private static final Set<ApplicationListener<? extends ApplicationEvent>> LISTENERS = ConcurrentHashMap.newKeySet();

    /**
     * Only affects applications started after this call.
     */
    public static <E extends ApplicationEvent> void registerListener(ApplicationListener<E> listener) {
        LISTENERS.add(listener);
    }

    /**
     * The cast is unchecked because the set holds listeners for mixed event types.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static ApplicationListener<ApplicationEvent>[] getListeners() {
        return LISTENERS.toArray(new ApplicationListener[LISTENERS.size()]);
    }
}
