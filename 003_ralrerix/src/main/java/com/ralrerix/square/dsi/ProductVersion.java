package com.ralrerix.square.dsi;

/**
 * This is a helper class that defines the version of the DSI.
 */
public class ProductVersion
{
    public static final String VER_PRODUCTVERSION  = "10.1.11.1086";

    /**
     * This takes the first dot-separated field, so "10.1.11.1086" gives 10, and VER_MINOR gives 1.
     */
    public static final int VER_MAJOR = Integer.parseInt(VER_PRODUCTVERSION.split("\\.")[0]);
    public static final int VER_MINOR = Integer.parseInt(VER_PRODUCTVERSION.split("\\.")[1]);
}
