/*
 * Preloader that sets the platform application name before the main application starts.
 */
package com.zenvatra.ontorefine.desktop;

import com.sun.glass.ui.Application;

import javafx.application.Preloader;
import javafx.stage.Stage;

public class OntoRefineDesktopPreloader extends Preloader {

    @Override
    public void start(Stage stage) throws Exception {
        Application.GetApplication().setName("Zenvatra Refine");
    }
}
