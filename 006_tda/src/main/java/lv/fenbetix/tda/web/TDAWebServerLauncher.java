/*
 * Starts the engine's web server from the "web" folder under the common bin directory. It first
 * sets default values for two system properties, so values passed with -D take precedence.
 */
package lv.fenbetix.tda.web;

import java.io.File;

import lv.fenbetix.tda.adapters.engine.web.EngineAdapter;
import lv.fenbetix.tda.ee.EnvironmentEngine;

public class TDAWebServerLauncher
{
    public static void main(String[] args)
    {       
        if (System.getProperty("adapterForEnvironmentEngine") == null)
            System.setProperty("adapterForEnvironmentEngine", "web");
        
        if (System.getProperty("repositoryAdapterForNewProjects") == null)
            System.setProperty("repositoryAdapterForNewProjects", "ecore");
        
        EngineAdapter.launchServer(EnvironmentEngine.COMMON_BIN_DIRECTORY+File.separator+"web");
    }
}
