package com.ralrerix.square.dsi.core.impl;

import com.ralrerix.square.dsi.core.interfaces.IDriver;

/**
 * This class implements a singleton holder for the driver instance
 */
public class DSIDriverSingleton
{
    /**
     * This stays null until setInstance is called, and getInstance returns null before then.
     */
    private static IDriver s_driver = null;

    public static IDriver getInstance()
    {
        return s_driver;
    }

    /**
     * A later call replaces the held driver, and passing null clears it.
     */
    public static void setInstance(IDriver driver)
    {
        s_driver = driver;
    }
}
