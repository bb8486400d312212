/*
 * Serves as the driver root. Construction takes the default cloud data source from the registry
 * and uses its logger, applies default properties from the branding configuration, and registers
 * the driver's message bundle and vendor name, making that message source the SQL engine's
 * default. It then reads the metadata definition from the driver.mdef resource and hands it to the
 * data source. Environments created here are CLEnvironment objects, through which connections
 * reach the data source and the metadata. The static s_DriverMessages builder and wrapException
 * give the other classes a shared way to raise driver errors.
 */
package com.ralrerix.paypal.cloud.core;

import com.ralrerix.paypal.cloud.core.commons.BrandingPreferences;
import com.ralrerix.paypal.cloud.core.config.mdef.MetadataDefinition;
import com.ralrerix.paypal.cloud.core.exceptions.CLMessageKey;
import com.ralrerix.paypal.cloud.core.rest.datasource.CLDataSourceRegistry;
import com.ralrerix.paypal.cloud.core.rest.datasource.ICLDatasource;
import com.ralrerix.paypal.dsi.core.impl.DSIDriver;
import com.ralrerix.paypal.dsi.core.interfaces.IEnvironment;
import com.ralrerix.paypal.dsi.core.utilities.Variant;
import com.ralrerix.paypal.sqlengine.SQLEngineGenericContext;
import com.ralrerix.paypal.support.ILogger;
import com.ralrerix.paypal.support.exceptions.ErrorException;
import com.ralrerix.paypal.support.exceptions.ExceptionBuilder;
import com.ralrerix.paypal.support.exceptions.ExceptionUtilities;

import java.util.Map;
import java.util.Set;

public final class CLDriver
        extends DSIDriver {
    /**
     * Static and built when the class loads, from the branding component id, so it exists before
     * any driver instance does.
     */
    public static final ExceptionBuilder s_DriverMessages = new ExceptionBuilder(BrandingPreferences.getInstance().getDriverConfig().getComponentId());
    private static final String s_mdefLocation = "driver.mdef";
    private final ICLDatasource m_dataSource;
    private final ILogger m_log;
    private final MetadataDefinition m_metadata;
    private final BrandingPreferences brandingPreference;

    public CLDriver()
            throws ErrorException {
        this.m_dataSource = CLDataSourceRegistry.getDefault();
        this.brandingPreference = BrandingPreferences.getInstance();
        this.m_log = this.m_dataSource.getLogger();

        setDefaultProperties();
        // The bundle name is the package of the runtime class plus ".messages", so package a.b
        // gives a.b.messages.
        StringBuilder builder = new StringBuilder(ExceptionUtilities.getPackageName(getClass()));
        builder.append(".");
        builder.append("messages");
        this.m_msgSrc.registerMessages(builder.toString(), this.brandingPreference.getDriverConfig().getComponentId(), this.brandingPreference.getDriverConfig().getComponentName());

        // Makes SQL engine errors draw on this driver's registered messages.
        SQLEngineGenericContext.setDefaultMsgSource(this.m_msgSrc);

        this.m_msgSrc.setVendorName(this.brandingPreference.getVendorName());
        // The resource is looked up relative to this class's package; the definition read here is
        // shared with the data source and later with every connection context.
        this.m_metadata = MetadataDefinition.read(
                this.m_log, getClass().getResourceAsStream("driver.mdef"));
        this.m_dataSource.setMetadata(this.m_metadata);
    }

    public IEnvironment createEnvironment()
            throws ErrorException {
        return new CLEnvironment(this);
    }

    public ILogger getDriverLog() {
        return this.m_log;
    }

    private void setDefaultProperties()
            throws ErrorException {
        try {
            Map defaults = this.brandingPreference.getDriverConfig().getDefault();
            if (defaults != null)
                for (Map.Entry entry : (Set<Map.Entry>) defaults.entrySet()) {
                    setProperty(((Variant)entry.getKey()).getInt(), (Variant)entry.getValue());
                }
            // Driver name and version are set after the branding defaults, so they take precedence
            // over any default with key 3 or 5.
            super.setProperty(3, new Variant(this.brandingPreference.getDriverName()));

            super.setProperty(5, new Variant(this.brandingPreference.getDriverVersion().getVersionString()));
        } catch (Throwable t) {
            ErrorException error = s_DriverMessages.createGeneralException(CLMessageKey.DRIVER_DEFAULT_PROP_ERR.name(), "Driver property set error");

            error.initCause(t);
            throw error;
        }
    }

    public ICLDatasource getCloudDataSource() {
        assert (null != this.m_dataSource);
        return this.m_dataSource;
    }

    public MetadataDefinition getMetadata() {
        return this.m_metadata;
    }

    /**
     * An ErrorException passes through unchanged so its message key is kept; any other exception
     * is wrapped under the given key with the given parameters, or else with its message.
     */
    public static ErrorException wrapException(Exception e, CLMessageKey key, String... params) {
        if ((e instanceof ErrorException)) {
            return (ErrorException)e;
        }
        // For example, an IOException with params ("x") is wrapped with the key name and those
        // params; with no params, the exception's own message becomes the parameter.
        if (0 < params.length) {
            return s_DriverMessages.createGeneralException(key.name(), params, e);
        }
        return s_DriverMessages.createGeneralException(key, e.getMessage(), e);
    }
}
