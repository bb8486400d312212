/*
 * Fills an OracleDataSource from a JNDI Reference by looking up a fixed set of address names, one
 * name per setting. Each name that is present overwrites its field, and an absent name leaves the
 * field at the value it already had. Most contents are stored unchanged as strings. Flag settings
 * go through Boolean.valueOf, and two numeric settings go through Integer.parseInt. A bad number
 * or non-string content raises an exception that stops the method, so the settings after it are
 * not applied.
 */
package com.ralrerix.jdbcx.oracle;

import com.ralrerix.jdbcx.oraclebase.BaseDataSource;
import com.ralrerix.jdbcx.oraclebase.BaseDataSourceFactory;

import javax.naming.RefAddr;
import javax.naming.Reference;

public class OracleDataSourceFactory extends BaseDataSourceFactory
{
    private static String footprint = "$Revision: #3 $";

    @Override
    protected void implLoadProperties (Reference ref, BaseDataSource bds)
    {
        // The caller must pass an OracleDataSource; any other BaseDataSource subclass fails here
        // with a ClassCastException before any property is read.
        OracleDataSource ds = (OracleDataSource) bds;
        // Reused for every lookup: each condition both fetches the address and tests it for null,
        // so a field is only written when its name exists in the reference.
        RefAddr addr;
        try 
        {
        	if ((addr = ref.get("SID")) != null)
            {
                ds.SID = (String) addr.getContent();
            }
     	
        	if ((addr = ref.get("serviceName")) != null)
            {
                ds.serviceName = (String) addr.getContent();
            }
        	
        	if ((addr = ref.get("serverType")) != null)
        	{
        	    ds.serverType = (String) addr.getContent();
        	}
        	
        	// Kept as the raw text in the field ending in String; nothing here turns it into a
        	// flag.
        	if ((addr = ref.get("FetchTSWTZasTimestamp")) != null)
        	{
           	    ds.FetchTSWTZasTimestampString = (String) addr.getContent();
        	}
            
            if ((addr = ref.get("TNSNamesFile")) != null)
            {
                ds.tnsNamesFile = (String) addr.getContent();
            }
            if ((addr = ref.get("TNSServerName")) != null)
            {
                ds.tnsServerName = (String) addr.getContent();
            }
            if ((addr = ref.get("codePageOverride")) != null)
            {
                ds.codePageOverride = (String) addr.getContent();
            }
            // Boolean.valueOf gives true only for "true" in any letter case. "TRUE" yields true,
            // while "yes", "1" or null content all yield false rather than an error.
            if ((addr = ref.get("enableCancelTimeout")) != null)
            {
                ds.enableCancelTimeout = Boolean.valueOf((String)addr.getContent());
            }
            if ((addr = ref.get("enableServerResultCache")) != null)
            {
                ds.enableServerResultCache = Boolean.valueOf((String)addr.getContent());
            }
        	if ((addr = ref.get("sendFloatParametersAsString")) != null)
        	{
        	   ds.sendFloatParametersAsString = (String) addr.getContent();
        	}
        	if ((addr = ref.get("authenticationMethod")) != null)
        	{
        	   ds.authenticationMethod = (String) addr.getContent();
        	}
        	if ((addr = ref.get("sysLoginRole")) != null)
        	{
        	    ds.sysLoginRole = (String) addr.getContent();
        	}
        	if ((addr = ref.get("commitBehavior")) != null)
        	{
        	    ds.commitBehavior = (String) addr.getContent();
        	}
        	if ((addr = ref.get("supportLinks")) != null)
        	{
        	    ds.supportLinks = (String) addr.getContent();
        	}
        	if ((addr = ref.get("encryptionMethod")) != null)
        	{
        	    ds.encryptionMethod = (String) addr.getContent();
        	}
        	if ((addr = ref.get("keyStore")) != null)
        	{
        	    ds.keyStore = (String) addr.getContent();
        	}
        	// Password and key-store values are copied exactly as found in the reference, with no
        	// decoding or checks.
        	if ((addr = ref.get("keyStorePassword")) != null)
        	{
        	    ds.keyStorePassword = (String) addr.getContent();
        	}
        	if ((addr = ref.get("keyPassword")) != null)
        	{
        	    ds.keyPassword = (String) addr.getContent();
        	}
        	if ((addr = ref.get("trustStore")) != null)
        	{
        	    ds.trustStore = (String) addr.getContent();
        	}
        	if ((addr = ref.get("trustStorePassword")) != null)
        	{
        	    ds.trustStorePassword = (String) addr.getContent();
        	}
        	if ((addr = ref.get("validateServerCertificate")) != null)
        	{
        	    ds.validateServerCertificate = Boolean.valueOf((String)addr.getContent());
        	}
        	if ((addr = ref.get("hostNameInCertificate")) != null)
        	{
        	    ds.hostNameInCertificate = (String) addr.getContent();
        	}
        	// Integer.parseInt needs a plain decimal. "4096" gives 4096, but "4k" or null content
        	// throws NumberFormatException, which the catch below does not handle, so it reaches
        	// the caller.
        	if ((addr = ref.get("initialColumnBufferSize")) != null)
        	{
        	    ds.initialColumnBufferSize = Integer.parseInt((String)addr.getContent());
        	}
        	if ((addr = ref.get("stringParamsMustMatchCharColumns")) != null)
        	{
        	    ds.stringParamsMustMatchCharColumns = Boolean.valueOf((String)addr.getContent());
        	}
        	// SDUSize, like lobPreFetchSize further down, stays text even though it names a size;
        	// only initialColumnBufferSize and bulkLoadOptions are parsed as numbers.
        	if ((addr = ref.get("SDUSize")) != null)
        	{
        	    ds.SDUSize = (String) addr.getContent();
        	}
        	// The reference name differs from the field it fills: newPassword and editionName land
        	// in the fields prefixed with m_.
        	if ((addr = ref.get("newPassword")) != null)
            {
                ds.m_newPassword= (String) addr.getContent();
            }
        	if ((addr = ref.get("editionName")) != null)
            {
                ds.m_editionName = (String) addr.getContent();
            }
        	if ((addr = ref.get("bulkLoadOptions")) != null)
        	{
        	    ds.bulkLoadOptions = Integer.parseInt((String)addr.getContent());
        	}
        	if ((addr = ref.get("reportRecycleBin")) != null)
        	{
        	    ds.reportRecycleBin = Boolean.valueOf((String)addr.getContent());
        	}
        	// These three read the address again through ref.get instead of using addr, which
        	// returns the same entry. The names action and module fill clientAction and
        	// clientModule.
        	if ((addr = ref.get("clientID")) != null)
        	{
        	    ds.clientID = (String)(ref.get("clientID").getContent());
        	}
        	if ((addr = ref.get("action")) != null)
        	{
        	    ds.clientAction = (String)(ref.get("action").getContent());
        	}
        	if ((addr = ref.get("module")) != null)
        	{
        	    ds.clientModule = (String)(ref.get("module").getContent());
        	}
        	if ((addr = ref.get("encryptionLevel")) != null)
        	{
        	    ds.encryptionLevel = (String) addr.getContent();
        	}
        	if ((addr = ref.get("encryptionTypes")) != null)
        	{
        	    ds.encryptionTypes = (String) addr.getContent();
        	}
        	if ((addr = ref.get("dataIntegrityLevel")) != null)
        	{
        	    ds.dataIntegrityLevel = (String) addr.getContent();
        	}
        	if ((addr = ref.get("dataIntegrityTypes")) != null)
        	{
        	    ds.dataIntegrityTypes = (String) addr.getContent();
        	}
        	if ((addr = ref.get("batchMechanism")) != null)
        	{
        	    ds.batchMechanism = (String) addr.getContent();
        	}
        	if ((addr = ref.get("supportBinaryXML")) != null)
        	{
        	    ds.supportBinaryXML = Boolean.valueOf((String)addr.getContent());
        	}
        	if ((addr = ref.get("lobPreFetchSize")) != null)
        	{
        	    ds.lobPreFetchSize = (String) addr.getContent();
        	}
        }
        catch (NullPointerException e)
        {
            // an incomplete reference leaves the remaining properties unset
        }
    } 
}
