/*
 * Exposes Sybase-specific connection settings as bean properties of a JCA managed connection
 * factory, storing each one on the SybaseDataSource handed to the superclass at construction and
 * reached afterwards through nativeDataSource. Every setter follows one order: trace entry and the
 * new value when the logger has a log writer, store the value, then trace exit after checking the
 * writer again. Boolean and Integer getters box the data source's values. implCompareProperties
 * and implGetHashString read the same properties back, one to decide whether two data sources
 * match and the other to build one string from their values.
 */
package com.ralrerix.resource.jdbc.spi;

import com.ralrerix.jdbcx.sybase.SybaseDataSource;
import com.ralrerix.jdbcx.sybasebase.BaseDataSource;
import com.ralrerix.resource.jdbcsybase.spi.JCAManagedConnectionFactoryCommon;
import com.ralrerix.resource.jdbcsybase.spi.JCAUtil;

///////////////////////////////////////////////////////////////////////////////
//  Class:         SybaseManagedConnectionFactory
//  Purpose:       A ManagedConnectionFactory instance is a Java Bean containing
//                 the connection property setting that is used to create
//                 a physical connection to the underlying resource manager.
///////////////////////////////////////////////////////////////////////////////
public class SybaseManagedConnectionFactory extends JCAManagedConnectionFactoryCommon
{
    private static String	footprint =	"$Revision: #1 $";

    public SybaseManagedConnectionFactory() {
        // The SybaseDataSource created here becomes nativeDataSource; every accessor below casts
        // it back, so those casts depend on the superclass keeping this instance.
        super("Sybase", new SybaseDataSource());
    }

    //--------------
    // Sybase specific properties
    //--------------
    public Boolean getUseAlternateProductInfo ()  {
        // Builds a new Boolean on every call, so two results are separate objects; compare them
        // with equals, not ==.
        return new Boolean(((SybaseDataSource)nativeDataSource).getUseAlternateProductInfo());
    }
    /**
     * When a log writer is present, booleanValue() is called for the trace line, so in that case
     * the argument must be non-null.
     */
    public void setUseAlternateProductInfo (Boolean useAlternateProductInfo)
    {
        // The log writer is checked both before and after the store, so entry and exit lines are
        // written only when a writer exists at each moment.
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.setUseAlternateProductInfo(Boolean useAlternateProductInfo)");
            logger.println   ("flag = " + useAlternateProductInfo.booleanValue());
        }

        ((SybaseDataSource)nativeDataSource).setUseAlternateProductInfo (useAlternateProductInfo);

        if (logger.getLogWriter() != null)
            logger.printExit("ManagedConnectionFactory.setUseAlternateProductInfo");
    }

    public String getSelectMethod ()
    {
        // Returns whatever the data source holds; this class applies no default or normalisation.
        return ((SybaseDataSource)nativeDataSource).getSelectMethod();
    }

    /**
     * The value is traced and stored as given; this class does not check it against any set of
     * allowed values.
     */
    public void setSelectMethod (String selectMethod)
    {
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.setSelectMethod(String selectMethod)");
            logger.println("selectMethod = " + selectMethod);
        }

        ((SybaseDataSource)nativeDataSource).setSelectMethod(selectMethod);

        if (logger.getLogWriter() != null)
            logger.printExit("ManagedConnectionFactory.setSelectMethod");
    }

    /**
     * A null or any other string is forwarded as is and takes part in implCompareProperties.
     */
    public String getCodePageOverride ()
    {
        return ((SybaseDataSource)nativeDataSource).getCodePageOverride();
    }

    public void setCodePageOverride (String codePageOverride)
    {
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.setCodePageOverride(String codePageOverride)");
            logger.println("codePageOverride = " + codePageOverride);
        }

        ((SybaseDataSource)nativeDataSource).setCodePageOverride (codePageOverride);

        if (logger.getLogWriter() != null)
            logger.printExit("ManagedConnectionFactory.setCodePageOverride");
    }

    public String getAuthenticationMethod ()
    {
        return ((SybaseDataSource)nativeDataSource).getAuthenticationMethod();
    }

    public void setAuthenticationMethod (String authenticationMethod)
    {
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.setAuthenticationMethod(String authenticationMethod)");
            logger.println("authenticationMethod = " + authenticationMethod);
        }

        ((SybaseDataSource)nativeDataSource).setAuthenticationMethod (authenticationMethod);

        if (logger.getLogWriter() != null)
            logger.printExit("ManagedConnectionFactory.setAuthenticationMethod");
    }

    public String getServicePrincipalName ()
    {
        return ((SybaseDataSource)nativeDataSource).getServicePrincipalName();
    }

    /**
     * Stored unchanged next to authenticationMethod; both are compared in implCompareProperties,
     * so a change to either makes otherwise matching data sources differ.
     */
    public void setServicePrincipalName (String servicePrincipalName)
    {
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.setServicePrincipalName(String servicePrincipalName)");
            logger.println("servicePrincipalName = " + servicePrincipalName);
        }

        ((SybaseDataSource)nativeDataSource).setServicePrincipalName (servicePrincipalName);

        if (logger.getLogWriter() != null)
            logger.printExit("ManagedConnectionFactory.setServicePrincipalName");
    }

    public String getErrorBehavior ()
    {
        return ((SybaseDataSource)nativeDataSource).getErrorBehavior();
    }

    public void setErrorBehavior (String errorBehavior)
    {
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.errorBehavior(String errorBehavior)");
            logger.println("errorBehavior = " + errorBehavior);
        }

        ((SybaseDataSource)nativeDataSource).setErrorBehavior (errorBehavior);

        if (logger.getLogWriter() != null)
            logger.printExit("ManagedConnectionFactory.setErrorBehavior");
    }

    public String getFetchTWFSasTime ()
    {
        return ((SybaseDataSource)nativeDataSource).getFetchTWFSasTime();
    }

    /**
     * Held as a String, compared with JCAUtil.isEqual and appended as text to the hash string.
     */
    public void setFetchTWFSasTime (String fetchTWFSasTime)
    {
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.setFetchTWFSasTime(String fetchTWFSasTime)");
            logger.println("fetchTWFSasTime = " + fetchTWFSasTime);
        }

        ((SybaseDataSource)nativeDataSource).setFetchTWFSasTime (fetchTWFSasTime);

        if (logger.getLogWriter() != null)
            logger.printExit("ManagedConnectionFactory.setFetchTWFSasTime");
    }

    public String getPrepareMethod ()
    {
        return ((SybaseDataSource)nativeDataSource).getPrepareMethod();
    }

    /**
     * Forwarded unchanged; prepareMethod is one of the properties checked in implCompareProperties
     * and appended in implGetHashString.
     */
    public void setPrepareMethod (String prepareMethod)
    {
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.prepareMethod(String prepareMethod)");
            logger.println("prepareMethod = " + prepareMethod);
        }

        ((SybaseDataSource)nativeDataSource).setPrepareMethod (prepareMethod);

        if (logger.getLogWriter() != null)
            logger.printExit("ManagedConnectionFactory.setPrepareMethod");
    }

    public String getEncryptionMethod ()
    {
        return ((SybaseDataSource)nativeDataSource).getEncryptionMethod();
    }

    /**
     * Stored as given, with no check against the trust store or certificate settings in this
     * class.
     */
    public void setEncryptionMethod (String encryptionMethod)
    {
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.setEncryptionMethod(String encryptionMethod)");
            logger.println("encryptionMethod = " + encryptionMethod);
        }

        ((SybaseDataSource)nativeDataSource).setEncryptionMethod (encryptionMethod);

        if (logger.getLogWriter() != null)
            logger.printExit("ManagedConnectionFactory.setEncryptionMethod");
    }

    public String getTrustStore()
    {
        return ((SybaseDataSource)nativeDataSource).getTrustStore();
    }

    /**
     * Only the path string is stored here; nothing in this method opens or reads the trust store.
     */
    public void setTrustStore(String trustStore)
    {
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.setTrustStore(String trustStore)");
            logger.println("trustStore = " + trustStore);
        }

        ((SybaseDataSource)nativeDataSource).setTrustStore(trustStore);

        if (logger.getLogWriter() != null)
            logger.printExit("ManagedConnectionFactory.setTrustStore");
    }

    public String getTrustStorePassword()
    {
        return ((SybaseDataSource)nativeDataSource).getTrustStorePassword();
    }

    /**
     * Only the trace line is masked; the real password goes to the data source, comes back
     * unmasked from getTrustStorePassword and is appended as text by implGetHashString.
     */
    public void setTrustStorePassword(String trustStorePassword)
    {
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.setTrustStorePassword(String trustStorePassword)");
            // the password itself is never written to the log
            logger.println("trustStorePassword = " + (trustStorePassword == null ? null : "********"));
        }

        ((SybaseDataSource)nativeDataSource).setTrustStorePassword(trustStorePassword);

        if (logger.getLogWriter() != null)
            logger.printExit("ManagedConnectionFactory.setTrustStorePassword");
    }

    public String getTransactionMode()
    {
        return ((SybaseDataSource)nativeDataSource).getTransactionMode();
    }

    /**
     * Forwarded unchanged; transactionMode is compared and appended like the other string
     * properties.
     */
    public void setTransactionMode(String transactionMode)
    {
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.setTransactionMode(String transactionMode)");
            logger.println("transactionMode = " + transactionMode);
        }

        ((SybaseDataSource)nativeDataSource).setTransactionMode(transactionMode);

        if (logger.getLogWriter() != null)
           logger.printExit("ManagedConnectionFactory.setTransactionMode");
    }

    /**
     * Boxes the data source's flag in a new Boolean, as getUseAlternateProductInfo does.
     */
    public Boolean getValidateServerCertificate()
    {
        return new Boolean(((SybaseDataSource)nativeDataSource).getValidateServerCertificate());
    }

    public void setValidateServerCertificate(Boolean b)
    {
        // A null argument is ignored: nothing is traced and the stored setting keeps its previous
        // value, while the other setters here forward their argument without a null check.
        if (b == null)
            return;

        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.setValidateServerCertificate(Boolean b)");
            logger.println("b = " + b);
        }

        ((SybaseDataSource)nativeDataSource).setValidateServerCertificate(b);

        if (logger.getLogWriter() != null)
            logger.printExit("ManagedConnectionFactory.setValidateServerCertificate");
    }

    /**
     * Returns the stored host name.
     */
    public String getHostNameInCertificate()
    {
        return ((SybaseDataSource)nativeDataSource).getHostNameInCertificate();
    }

    public void setHostNameInCertificate(String hostNameInCertificate)
    {
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.setHostNameInCertificate(String hostNameInCertificate)");
            logger.println("hostNameInCertificate = " + hostNameInCertificate);
        }

        ((SybaseDataSource)nativeDataSource).setHostNameInCertificate(hostNameInCertificate);

        if (logger.getLogWriter() != null)
            logger.printExit("ManagedConnectionFactory.setHostNameInCertificate");
    }

    public Integer getPacketSize()
    {
        // Builds a new Integer from the data source's size on every call.
        return new Integer(((SybaseDataSource)nativeDataSource).getPacketSize());
    }

    /**
     * The Integer is forwarded as received; this method does no range check, so zero or negative
     * sizes reach the data source unchanged.
     */
    public void setPacketSize(Integer packetSize)
    {
        if (logger.getLogWriter() != null)
        {
           logger.printEnter("ManagedConnectionFactory.setPacketSize(Integer packetSize)");
           logger.println("packetSize = " + packetSize);
        }

        ((SybaseDataSource)nativeDataSource).setPacketSize(packetSize);

        if (logger.getLogWriter() != null)
           logger.printExit("ManagedConnectionFactory.setPacketSize");
    }

    /**
     * Like getPacketSize, boxes a new Integer per call.
     */
    public Integer getLongDataCacheSize()
    {
        return new Integer(((SybaseDataSource)nativeDataSource).getLongDataCacheSize());
    }

    public void setLongDataCacheSize(Integer longDataCacheSize)
    {
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.setLongDataCacheSize(Integer longDataCacheSize)");
            logger.println("longDataCacheSize = " + longDataCacheSize);
        }

        ((SybaseDataSource)nativeDataSource).setLongDataCacheSize(longDataCacheSize);

        if (logger.getLogWriter() != null)
           logger.printExit("ManagedConnectionFactory.setLongDataCacheSize");
    }

    //-----------
    // Subclass helper methods
    //-----------
    protected boolean implCompareProperties(BaseDataSource d1, BaseDataSource d2)
    {
		// Data sources of any other type, or null on either side, count as different, since
		// instanceof is false for null.
		if(!(d1 instanceof SybaseDataSource && d2 instanceof SybaseDataSource))
			return false;
        SybaseDataSource sd1 = (SybaseDataSource)d1;
        SybaseDataSource sd2 = (SybaseDataSource)d2;

        // String properties go through JCAUtil.isEqual; the first mismatch returns false at once,
        // so later properties are not read.
        if (!JCAUtil.isEqual(sd1.getSelectMethod(), sd2.getSelectMethod()))
            return false;
        // Boolean and numeric getters are compared with != rather than through JCAUtil.isEqual.
        if (sd1.getUseAlternateProductInfo() != sd2.getUseAlternateProductInfo())
        	return false;
        if (!JCAUtil.isEqual(sd1.getErrorBehavior(), sd2.getErrorBehavior()))
        	return false;
        if (!JCAUtil.isEqual(sd1.getPrepareMethod(), sd2.getPrepareMethod()))
        	return false;
        if (!JCAUtil.isEqual(sd1.getAuthenticationMethod(), sd2.getAuthenticationMethod()))
    		return false;
        if (!JCAUtil.isEqual(sd1.getServicePrincipalName(), sd2.getServicePrincipalName()))
        	return false;
        if (!JCAUtil.isEqual(sd1.getCodePageOverride(), sd2.getCodePageOverride()))
        	return false;
        if (!JCAUtil.isEqual(sd1.getEncryptionMethod(), sd2.getEncryptionMethod()))
        	return false;
        if (sd1.getValidateServerCertificate() != sd2.getValidateServerCertificate())
        	return false;
        if (!JCAUtil.isEqual(sd1.getHostNameInCertificate(), sd2.getHostNameInCertificate()))
        	return false;
        if (!JCAUtil.isEqual(sd1.getTrustStore(), sd2.getTrustStore()))
        	return false;
        if (!JCAUtil.isEqual(sd1.getTrustStorePassword(), sd2.getTrustStorePassword()))
        	return false;
        if (!JCAUtil.isEqual(sd1.getTransactionMode(), sd2.getTransactionMode()))
        	return false;
        // For example, packet sizes of 512 and 1024 make this return false even when every earlier
        // property matched.
        if (sd1.getPacketSize() != sd2.getPacketSize())
        	return false;
        if (sd1.getLongDataCacheSize() != sd2.getLongDataCacheSize())
       	    return false;
        if (!JCAUtil.isEqual(sd1.getFetchTWFSasTime(), sd2.getFetchTWFSasTime()))
    	    return false;
        // Reached only when all sixteen checked properties match; workStationID is not among them.
        return true;
    }

    protected  String  implGetHashString ()
    {
        // Values are joined with no separator, and StringBuilder.append writes null as the text
        // "null", so an unset selectMethod followed by a false useAlternateProductInfo starts the
        // string with "nullfalse".
        StringBuilder sb = new StringBuilder ();

        // Any other native data source type yields an empty string.
        if (this.nativeDataSource instanceof  SybaseDataSource)
        {
            SybaseDataSource sd = (SybaseDataSource)this.nativeDataSource;

            // The order of the appends fixes the layout of the string; reordering them changes
            // every value produced.
            sb.append(sd.getSelectMethod());
            sb.append(sd.getUseAlternateProductInfo());
            sb.append(sd.getErrorBehavior());
            sb.append(sd.getPrepareMethod());
            sb.append(sd.getAuthenticationMethod());
            sb.append(sd.getServicePrincipalName());
            sb.append(sd.getCodePageOverride());
            sb.append(sd.getEncryptionMethod());
            sb.append(sd.getTrustStore());
            sb.append(sd.getTrustStorePassword());
            sb.append(sd.getTransactionMode());
            sb.append(sd.getPacketSize());
            sb.append(sd.getLongDataCacheSize());
            // workStationID is included here although implCompareProperties does not check it,
            // while validateServerCertificate and hostNameInCertificate are compared there but are
            // not part of this string.
            sb.append(sd.getWorkStationID());
            sb.append(sd.getFetchTWFSasTime());
            return sb.toString();
        }
        else
            return "";
    }

}
