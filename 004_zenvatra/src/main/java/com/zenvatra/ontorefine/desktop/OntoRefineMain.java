package com.zenvatra.ontorefine.desktop;

/**
 * The main class within the jar. It delegates to {@link OntoRefineDesktop}.
 *
 */
public class OntoRefineMain {

    /**
     * Entry point of the jar; all startup happens in OntoRefineDesktop.
     */
    public static void main(String[] args) {
        OntoRefineDesktop.main(args);

    }

}
