package com.ralrerix.impala.hivecommon.core;

import com.ralrerix.impala.dsi.core.impl.DSILogger;
import com.ralrerix.impala.dsi.core.utilities.Variant;
import com.ralrerix.impala.hivecommon.HiveJDBCSettings;
import com.ralrerix.impala.hivecommon.api.HiveServer2BaseBuffer;
import com.ralrerix.impala.hivecommon.api.IHiveClientFactory;
import com.ralrerix.impala.hivecommon.exceptions.HiveJDBCMessageKey;
import com.ralrerix.impala.hivecommon.model.TypeCoercionMap;
import com.ralrerix.impala.hivecommon.querytranslation.IQueryGenerator;
import com.ralrerix.impala.hivecommon.querytranslation.IQueryTranslator;
import com.ralrerix.impala.jdbc.core.DSDriver;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TColumnDesc;
import com.ralrerix.impala.sqlengine.SQLEngineGenericContext;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.exceptions.ErrorException;
import com.ralrerix.impala.support.exceptions.ExceptionBuilder;
import com.ralrerix.impala.support.exceptions.ExceptionUtilities;

import java.text.MessageFormat;
import java.util.List;

/**
 * HiveJDBCCommonDriver Abstract class contains generic/common methods and properties to be used
 * across Hive drivers.
 */
public abstract class HiveJDBCCommonDriver extends DSDriver {

    /**
     * Identifies the driver and is written as the name property during construction.
     */
    public static final String DRIVER_NAME = "ImpalaJDBC";
    public static final int DRIVER_MAJOR_VERSION = 2;
    public static final int DRIVER_MINOR_VERSION = 6;
    /**
     * The four version parts are zero-padded by setDefaultProperties; with 2, 6, 18 and 1021 the
     * version string is "02.06.18.1021".
     */
    public static final int DRIVER_HOT_FIX_VERSION = 18;
    public static final int DRIVER_BUILD_NUMBER = 1021;
    public static final String RESOURCE_NAME = "messages";
    // Exception builder object for the driver's messages.
    public static ExceptionBuilder s_HiveMessages = new ExceptionBuilder(101);
    /**
     * Static, so every driver instance in the JVM shares one mapping, and each constructor resets
     * it through setCustomTypeCoercion.
     */
    public static TypeCoercionMap[] s_typeCoercionMapping;
    private DSILogger m_log;
    private String m_componentName;
    private String m_catalogName;

    /**
     * Order matters: the base class must exist before properties are set, and messages are
     * registered before the engine context takes the message source.
     */
    protected HiveJDBCCommonDriver(String componentName, String catalogName, String logName) throws ErrorException {
        super(componentName);
        this.m_componentName = componentName;
        this.m_catalogName = catalogName;
        m_log = new DSILogger(logName);
        // Any failure while setting defaults surfaces as a general exception, so construction
        // fails instead of leaving a half-configured driver.
        setDefaultProperties();
        StringBuilder out = new StringBuilder(ExceptionUtilities.getPackageName(getHiveCommonDriverClass()));
        out.append(".");
        out.append(RESOURCE_NAME);
        // The resource bundle is resolved as "<package of getHiveCommonDriverClass()>.messages",
        // under component id 101, the same id s_HiveMessages uses.
        m_msgSrc.registerMessages(out.toString(), 101, this.m_componentName);
        m_msgSrc.setVendorName("RalreRix");
        SQLEngineGenericContext.setDefaultMsgSource(m_msgSrc);
        // Called from the constructor, so an override runs before the subclass's own fields are
        // initialised and must not rely on them.
        setCustomTypeCoercion();
    }

    /**
     * Create buffer object for arrow serialization.
     *
     * @return HiveServer2BaseBuffer.
     */
    public HiveServer2BaseBuffer createArrowBuffer(ILogger log, List<TColumnDesc> colDescriptions, HiveJDBCSettings
            jdbcSettings) throws ErrorException {
        // The base driver never supports Arrow; subclasses returning true from
        // supportsArrowSerialization must override this too.
        throw s_HiveMessages.createGeneralException(HiveJDBCMessageKey.ARROW_NOT_SUPPORTED.name());
    }

    public String getCatalogName() {
        return m_catalogName;
    }

    /**
     * Get the client factory associated with the driver.
     *
     * @return IHiveClientFactory
     */
    public abstract IHiveClientFactory getClientFactory();

    /**
     * Get back the component name
     *
     * @return String component name
     */
    public String getComponentName() {
        return m_componentName;
    }

    /**
     * Get the DSILogger for this Driver
     *
     * @return DSILogger
     */
    @Override
    public DSILogger getDriverLog() {
        return m_log;
    }

    /**
     * Get the query generator associated with the driver.
     *
     * @return IQueryGenerator
     */
    public abstract IQueryGenerator getQueryGenerator();

    /**
     * Get the query translator for the driver
     * @return IQueryTranslator
     */
    public abstract IQueryTranslator getQueryTranslator();

    /**
     * Generic method for setting the custom type coercion map.
     */
    public void setCustomTypeCoercion() {
        // Null means no custom coercion; subclasses override this to install their own table.
        s_typeCoercionMapping = null;
    }

    /**
     * Default implementation for supportsArrowSerialization.
     *
     * @return boolean indicating whether driver supports arrow serialization.
     */
    public boolean supportsArrowSerialization() {
        return false;
    }

    /**
     * Unload and clean up the driver
     */
    public void unload() {
        // Getting the log after unload returns null, so callers must not log through this driver
        // afterwards.
        this.m_log = null;
    }

    /**
     * Get the underlying HiveCommonDriver class.
     */
    protected Class<?> getHiveCommonDriverClass() {
        // The message resources are looked up in the package of the concrete driver's superclass
        return this.getClass().getSuperclass();
    }

    /**
     * Helper function for setting default properties.
     */
    private void setDefaultProperties() throws ErrorException {
        try {
            this.setProperty(3, new Variant(0, DRIVER_NAME));
            // Numeric patterns pad to fixed widths: two digits for the first three parts and four
            // for the build number.
            String version = MessageFormat.format("{0,number,00}.{1,number,00}.{2,number,00}.{3,number,0000}",
                    DRIVER_MAJOR_VERSION,
                    DRIVER_MINOR_VERSION,
                    DRIVER_HOT_FIX_VERSION,
                    DRIVER_BUILD_NUMBER);
            this.setProperty(5, new Variant(0, version));
            // These property ids and Variant type codes belong to the DSI base layer; keep each
            // value's Java type matching its type code.
            this.setProperty(10, new Variant(6, Integer.valueOf(1)));
            this.setProperty(1000, new Variant(5, Short.valueOf((short) 1)));
        } catch (Throwable e) {
            ErrorException err = s_HiveMessages.createGeneralException(HiveJDBCMessageKey.DRIVER_DEFAULT_PROP_ERR.name());
            throw err;
        }
    }
}
