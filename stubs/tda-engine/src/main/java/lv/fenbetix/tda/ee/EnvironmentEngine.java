package lv.fenbetix.tda.ee;

import java.io.File;

/**
 * Plain stand-in for the environment engine (a host program that is not here): only the common
 * bin directory, taken from the system property tda.commonBinDirectory, else the working
 * directory.
 */
public class EnvironmentEngine
{
    public static String COMMON_BIN_DIRECTORY = new File(System.getProperty("tda.commonBinDirectory", ".")).getAbsolutePath();
}
