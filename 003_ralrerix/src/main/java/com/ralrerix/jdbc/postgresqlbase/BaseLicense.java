package com.ralrerix.jdbc.postgresqlbase;

/**
 * Base values: both versions are 0 and the CPU check is always requested; subclasses can override
 * them.
 */
public class BaseLicense {

 
    private static String footprint = "$Revision: #1 $";
    
    /**
     * Empty Ctor
     */
    public BaseLicense()
    {
        super();
    }

    /**
     * Return the major driver version number
     * @return 0
     */
    public int getMajorVer() 
    {
        return 0;
    }

    /**
     * Return the minor driver version number
     * @return 0
     */
    public int getMinorVer() 
    {
        return 0;
    }
    
    /**
     * Notify if CPU validation required.
     *
     * @return true
     */
    public boolean doCPUCheck() 
    {
        return true;
    }
}
