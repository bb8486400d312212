package com.ralrerix.impala.hivecommon.api;

import com.ralrerix.impala.hivecommon.exceptions.TEHttpRetryException;
import com.ralrerix.impala.jdbc.common.HttpErrorCode;
import com.ralrerix.impala.jdbc.common.HttpRetrySettings;
import com.ralrerix.impala.jdbc42.internal.apache.hive.service.rpc.thrift.TCLIService;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.TBase;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.TException;
import com.ralrerix.impala.jdbc42.internal.apache.thrift.protocol.TProtocol;
import com.ralrerix.impala.support.ILogger;
import com.ralrerix.impala.support.LogUtilities;

import java.util.Map;

/**
 * The HiveServer2 Thrift client the Hive clients call through. A request that an HTTP server
 * answers with a status it asks to be retried (503, 429) is sent again, after the Retry-After time
 * the server gave (one second when it gave none), for as long as the retry settings of that status
 * allow; a status without retry settings fails at once.
 */
public class HS2ClientWrapper extends TCLIService.Client
{
    private static final int DEFAULT_RETRY_AFTER_SECONDS = 1;

    private final ILogger m_logger;

    private final Map<HttpErrorCode, HttpRetrySettings> m_retrySettings;

    public HS2ClientWrapper(TProtocol prot, ILogger logger, Map<HttpErrorCode, HttpRetrySettings> retrySettings)
    {
        super(prot);
        m_logger = logger;
        m_retrySettings = retrySettings;
    }

    @Override
    protected void sendBase(String methodName, TBase<?, ?> args) throws TException
    {
        long start = System.currentTimeMillis();
        while (true)
        {
            try
            {
                super.sendBase(methodName, args);
                return;
            }
            catch (TEHttpRetryException e)
            {
                HttpRetrySettings settings = retrySettingsOf(e.errorCode);
                long wait = 1000L * ((0 < e.retryAfterTime) ? e.retryAfterTime : DEFAULT_RETRY_AFTER_SECONDS);
                if ((null == settings)
                    || (System.currentTimeMillis() + wait - start > 1000L * settings.getRetryTimeout()))
                {
                    throw e;
                }
                LogUtilities.logInfo("HTTP " + e.errorCode + " on " + methodName + ", retrying in " + wait + " ms", m_logger);
                try
                {
                    Thread.sleep(wait);
                }
                catch (InterruptedException ie)
                {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    private HttpRetrySettings retrySettingsOf(int statusCode)
    {
        if (null == m_retrySettings)
        {
            return null;
        }
        for (Map.Entry<HttpErrorCode, HttpRetrySettings> entry : m_retrySettings.entrySet())
        {
            if (entry.getKey().name().equals("Http" + statusCode))
            {
                return entry.getValue();
            }
        }
        return null;
    }
}
