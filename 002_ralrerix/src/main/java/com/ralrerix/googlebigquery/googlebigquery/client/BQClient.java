package com.ralrerix.googlebigquery.googlebigquery.client;

import com.ralrerix.googlebigquery.googlebigquery.core.BQConnectionOptions;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnectionOptions.ProxySettings;
import com.ralrerix.googlebigquery.googlebigquery.core.BQConnectionOptions.QueryDialect;
import com.ralrerix.googlebigquery.googlebigquery.core.BQDriver;
import com.ralrerix.googlebigquery.googlebigquery.dataengine.BQBufferManager;
import com.ralrerix.googlebigquery.googlebigquery.exceptions.BQMessageKey;
import com.ralrerix.googlebigquery.shaded.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.ralrerix.googlebigquery.shaded.google.api.client.http.HttpRequestInitializer;
import com.ralrerix.googlebigquery.shaded.google.api.client.http.HttpTransport;
import com.ralrerix.googlebigquery.shaded.google.api.client.http.javanet.NetHttpTransport;
import com.ralrerix.googlebigquery.shaded.google.api.client.json.JsonFactory;
import com.ralrerix.googlebigquery.shaded.google.api.client.json.gson.GsonFactory;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.Bigquery;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.DatasetList;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.DatasetReference;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.EncryptionConfiguration;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.GetQueryResultsResponse;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.Job;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.JobConfiguration;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.JobConfigurationQuery;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.ProjectList;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.QueryParameter;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.Table;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.TableFieldSchema;
import com.ralrerix.googlebigquery.shaded.google.api.services.bigquery.model.TableList;
import com.ralrerix.googlebigquery.shaded.google.cloud.bigquery.storage.v1beta1.BigQueryStorageClient;
import com.ralrerix.googlebigquery.support.ILogger;
import com.ralrerix.googlebigquery.support.LogUtilities;
import com.ralrerix.googlebigquery.support.exceptions.ErrorException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The driver's client of the BigQuery REST API v2: it authenticates with one of the four OAuth
 * mechanisms, runs query jobs, pages through their results, cancels them and lists projects,
 * datasets, tables and columns. The API is reached at the connection's Host and Port settings.
 * The Storage read API is not used: no storage client is created.
 */
public class BQClient
{
    private static final String BIGQUERY_SCOPE = "https://www.googleapis.com/auth/bigquery";

    /**
     * Requested only when m_requestGoogleDriveScope is set, for tables backed by Drive files.
     */
    private static final String DRIVE_SCOPE = "https://www.googleapis.com/auth/drive";

    /** Pause between two polls of a query job that is not complete yet, in milliseconds. */
    private static final long POLL_INTERVAL = 200;

    private final ILogger m_logger;

    /** The connection's settings; the connection fills them in after creating the client. */
    private final BQConnectionOptions m_settings;

    private final JsonFactory m_jsonFactory = GsonFactory.getDefaultInstance();

    private Bigquery m_bigquery;

    /**
     * Never assigned in this class, so it stays null.
     */
    private BigQueryStorageClient m_storageClient;

    /** The location of each query job this client has run, by job id. */
    private final Map<String, String> m_jobLocations = new ConcurrentHashMap<>();

    public BQClient(ILogger logger, BQConnectionOptions settings)
    {
        LogUtilities.logFunctionEntrance(logger, settings);
        m_logger = logger;
        m_settings = settings;
    }

    /**
     * The API's root URL from the Host and Port settings: a host without a scheme is reached over
     * https on port 443 and over http on any other port.
     */
    String getRootUrl()
    {
        String host = m_settings.m_host;
        String port = m_settings.m_port;
        boolean defaultPort = null == port || port.isEmpty() || "443".equals(port);
        if (!host.contains("://"))
        {
            host = (defaultPort ? "https://" : "http://") + host;
        }
        // One trailing slash is dropped so that the slash added below is not doubled.
        if (host.endsWith("/"))
        {
            host = host.substring(0, host.length() - 1);
        }
        return (defaultPort ? host : host + ":" + port) + "/";
    }

    private HttpTransport createTransport(ProxySettings proxySettings)
    {
        NetHttpTransport.Builder builder = new NetHttpTransport.Builder();
        if (null != proxySettings && null != proxySettings.m_host && !proxySettings.m_host.isEmpty())
        {
            // Used only when a proxy host is given; no proxy credentials are set.
            builder.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxySettings.m_host, proxySettings.m_port)));
        }
        return builder.build();
    }

    private List<String> getScopes()
    {
        return m_settings.m_requestGoogleDriveScope
            ? Arrays.asList(BIGQUERY_SCOPE, DRIVE_SCOPE)
            : Arrays.asList(BIGQUERY_SCOPE);
    }

    private void build(HttpTransport transport, HttpRequestInitializer credential)
    {
        // Each OAuth method calls this, so the last one called replaces any earlier client.
        m_bigquery = new Bigquery.Builder(transport, m_jsonFactory, credential)
            .setRootUrl(getRootUrl())
            .setApplicationName(BQDriver.DRIVER_NAME)
            .build();
    }

    public void serviceAccountOAuth(String serviceAccountEmail, String privateKeyFilePath, ProxySettings proxySettings)
        throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, serviceAccountEmail, privateKeyFilePath);
        HttpTransport transport = createTransport(proxySettings);
        GoogleCredential credential;
        try
        {
            // The key format is chosen by extension, ignoring case. A .json key names its own
            // account, so serviceAccountEmail is used only for P12 files.
            if (privateKeyFilePath.toLowerCase().endsWith(".json"))
            {
                try (InputStream in = new FileInputStream(privateKeyFilePath))
                {
                    credential = GoogleCredential.fromStream(in, transport, m_jsonFactory).createScoped(getScopes());
                }
            }
            else
            {
                credential = new GoogleCredential.Builder()
                    .setTransport(transport)
                    .setJsonFactory(m_jsonFactory)
                    .setServiceAccountId(serviceAccountEmail)
                    .setServiceAccountScopes(getScopes())
                    .setServiceAccountPrivateKeyFromP12File(new java.io.File(privateKeyFilePath))
                    .setTokenServerEncodedUrl(getRootUrl() + "oauth2/v4/token")
                    .build();
            }
        }
        catch (IOException | java.security.GeneralSecurityException e)
        {
            // Both read errors and key parsing errors are reported as an invalid key file.
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.CONN_INVALID_PVT_KEY_FILE.name(), e);
        }
        build(transport, credential);
    }

    /**
     * A user account signs in once in a browser; the connection then holds that sign-in as a
     * refresh token with its client id and secret, which this method uses.
     */
    public void userAccountOAuth() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // No access token is passed, so a missing refresh token fails with CONN_MISSING_TOKEN.
        tokenMethodOAuth(null, m_settings.m_OAuthRefreshToken, m_settings.m_OAuthClientId,
            m_settings.m_OAuthClientSecret, m_settings.m_proxySettings);
    }

    public void tokenMethodOAuth(String accessToken, String refreshToken, String clientId, String clientSecret,
        ProxySettings proxySettings) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        // An empty token counts as absent.
        boolean hasAccessToken = null != accessToken && !accessToken.isEmpty();
        boolean hasRefreshToken = null != refreshToken && !refreshToken.isEmpty();
        if (!hasAccessToken && !hasRefreshToken)
        {
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.CONN_MISSING_TOKEN.name());
        }
        HttpTransport transport = createTransport(proxySettings);
        GoogleCredential.Builder builder = new GoogleCredential.Builder()
            .setTransport(transport)
            .setJsonFactory(m_jsonFactory)
            .setTokenServerEncodedUrl(getRootUrl() + "oauth2/v4/token");
        if (hasRefreshToken)
        {
            // a refresh token needs the client it was issued to
            if (null == clientId || clientId.isEmpty())
            {
                throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.CONN_MISSING_CLIENT_ID.name());
            }
            if (null == clientSecret || clientSecret.isEmpty())
            {
                throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.CONN_MISSING_CLIENT_SECRET.name());
            }
            builder.setClientSecrets(clientId, clientSecret);
        }
        GoogleCredential credential = builder.build();
        // With only an access token nothing can renew it, so requests fail once it expires.
        credential.setAccessToken(hasAccessToken ? accessToken : null);
        credential.setRefreshToken(hasRefreshToken ? refreshToken : null);
        build(transport, credential);
    }

    public void applicationDefaultOAuth(ProxySettings proxySettings) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        HttpTransport transport = createTransport(proxySettings);
        try
        {
            // Application default credentials may carry no scopes, so the BigQuery scopes are
            // added.
            build(transport, GoogleCredential.getApplicationDefault(transport, m_jsonFactory).createScoped(getScopes()));
        }
        catch (IOException e)
        {
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.CONN_APPLICATION_DEFAULT_ERR.name(), e);
        }
    }

    private Bigquery getBigquery() throws ErrorException
    {
        // Any call made before one of the OAuth methods has run fails here.
        if (null == m_bigquery)
        {
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.CONN_BIGQUERY_OBJ_ERR.name());
        }
        return m_bigquery;
    }

    private JobConfigurationQuery queryConfiguration(String query, String projectId, String defaultDataSet, boolean legacy)
    {
        JobConfigurationQuery config = new JobConfigurationQuery()
            .setQuery(query)
            .setUseLegacySql(legacy)
            .setUseQueryCache(m_settings.m_useQueryCache);
        if (null != defaultDataSet && !defaultDataSet.isEmpty())
        {
            // The default dataset is looked up in the job's own project.
            config.setDefaultDataset(new DatasetReference().setProjectId(projectId).setDatasetId(defaultDataSet));
        }
        return config;
    }

    /**
     * Runs a query job and waits for it, polling until it is complete or the cancel flag is set.
     *
     * @return the job and its completed results' schema and row count, with no rows: the result
     *         set reads every page, the first one included, through its buffer manager.
     */
    public BQQueryInfo executeQuery(String query, List<QueryParameter> parameters, String projectId,
        String defaultDataSet, boolean allowLargeResults, QueryDialect queryDialect, String kmsKeyName,
        Object cancelLock, AtomicBoolean isCancelled) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, query, projectId, defaultDataSet, queryDialect);
        // Only the BIG_QUERY dialect means legacy SQL; every other dialect runs as standard SQL.
        boolean legacy = QueryDialect.BIG_QUERY == queryDialect;
        JobConfigurationQuery config = queryConfiguration(query, projectId, defaultDataSet, legacy);
        if (null != parameters && !parameters.isEmpty())
        {
            // Positional mode binds the values in list order to the ? marks. The list is copied
            // before it is handed to the request.
            config.setParameterMode("POSITIONAL").setQueryParameters(new ArrayList<>(parameters));
        }
        if (legacy && allowLargeResults)
        {
            // Applied only to legacy SQL; for standard SQL the flag is ignored.
            config.setAllowLargeResults(true);
        }
        if (null != kmsKeyName && !kmsKeyName.isEmpty())
        {
            config.setDestinationEncryptionConfiguration(new EncryptionConfiguration().setKmsKeyName(kmsKeyName));
        }
        Job job;
        try
        {
            // Returns once the job is created, not when it completes.
            job = getBigquery().jobs().insert(projectId, new Job().setConfiguration(new JobConfiguration().setQuery(config))).execute();
        }
        catch (IOException e)
        {
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.EXEC_JOB_EXECUTION_ERR.name(), e);
        }
        String jobId = job.getJobReference().getJobId();
        String location = job.getJobReference().getLocation();
        // ConcurrentHashMap rejects null values. A job with no location gets no entry, and later
        // calls pass a null location.
        if (null != location)
        {
            m_jobLocations.put(jobId, location);
        }
        GetQueryResultsResponse response;
        while (true)
        {
            // Checked once per poll, so a cancel takes effect within about m_timeout seconds plus
            // 200 ms.
            synchronized (cancelLock)
            {
                if (isCancelled.get())
                {
                    cancelQuery(projectId, jobId);
                    throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.EXEC_QUERY_CANCELLED_ERR.name());
                }
            }
            try
            {
                // Max results 0 asks for status and schema only. The server may hold the call up
                // to m_timeout seconds (10 gives 10000 ms) while the job runs.
                response = getBigquery().jobs().getQueryResults(projectId, jobId)
                    .setLocation(location)
                    .setMaxResults(0L)
                    .setTimeoutMs(m_settings.m_timeout * 1000)
                    .execute();
            }
            catch (IOException e)
            {
                throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.EXEC_GET_RESPONSE_ERR.name(), e);
            }
            if (Boolean.TRUE.equals(response.getJobComplete()))
            {
                if (null == response.getRows())
                {
                    // An empty list stands in for no rows, so callers never see null rows.
                    response.setRows(new ArrayList<>());
                }
                break;
            }
            try
            {
                Thread.sleep(POLL_INTERVAL);
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag; the interrupt is reported as a job timeout.
                Thread.currentThread().interrupt();
                throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.EXEC_JOB_TIMEOUT_ERR.name(), e);
            }
        }
        return new BQQueryInfo(job, response);
    }

    /**
     * Dry-runs a standard SQL query: the job that comes back holds the result schema and the
     * parameters the query leaves undeclared, and nothing is run.
     */
    public Job prepare(String query, String projectId, String defaultDataSet) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, query, projectId, defaultDataSet);
        // Always standard SQL, since legacy is false here.
        JobConfiguration config = new JobConfiguration()
            .setDryRun(true)
            .setQuery(queryConfiguration(query, projectId, defaultDataSet, false));
        try
        {
            return getBigquery().jobs().insert(projectId, new Job().setConfiguration(config)).execute();
        }
        catch (IOException e)
        {
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.EXEC_JOB_EXECUTION_ERR.name(), e);
        }
    }

    /**
     * Fetches one page of a query job's results. When the page has a successor, the buffer
     * manager is asked to fetch it, so pages are requested while this one is read.
     */
    public GetQueryResultsResponse getQueryResults(String jobId, String projectId, String pageToken, long timeout,
        long maxResults, BQBufferManager bufferManager) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, jobId, projectId, pageToken);
        GetQueryResultsResponse response;
        try
        {
            Bigquery.Jobs.GetQueryResults request = getBigquery().jobs().getQueryResults(projectId, jobId)
                .setLocation(m_jobLocations.get(jobId))
                .setPageToken(pageToken)
                .setTimeoutMs(timeout * 1000);
            // 0 or less leaves the page size to the server. The timeout is given in seconds.
            if (maxResults > 0)
            {
                request.setMaxResults(maxResults);
            }
            response = request.execute();
        }
        catch (IOException e)
        {
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.EXEC_GET_RESPONSE_ERR.name(), e);
        }
        // The last page has no token, so nothing more is fetched.
        if (null != bufferManager && null != response.getPageToken())
        {
            bufferManager.startFetchingAPageWithToken(response.getPageToken());
        }
        return response;
    }

    public void cancelQuery(String projectId, String jobId) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, projectId, jobId);
        try
        {
            getBigquery().jobs().cancel(projectId, jobId).setLocation(m_jobLocations.get(jobId)).execute();
        }
        catch (IOException e)
        {
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.EXEC_CANCEL_FAIL_ERR.name(), e);
        }
    }

    /** The ids of the projects the credentials reach. */
    public List<String> getProjects() throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger);
        List<String> projects = new ArrayList<>();
        try
        {
            // A null token asks for the first page; the loop ends when no next token comes back.
            String pageToken = null;
            do
            {
                ProjectList list = getBigquery().projects().list().setPageToken(pageToken).execute();
                // A page may come back with no projects at all.
                if (null != list.getProjects())
                {
                    for (ProjectList.Projects project : list.getProjects())
                    {
                        projects.add(project.getProjectReference().getProjectId());
                    }
                }
                pageToken = list.getNextPageToken();
            }
            while (null != pageToken);
        }
        catch (IOException e)
        {
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.BIGQUERY_PROJECTLIST_OBJ_ERR.name(), e);
        }
        return projects;
    }

    /** The pages of a project's dataset listing. */
    public List<DatasetList> getDatasetLists(String projectId) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, projectId);
        List<DatasetList> pages = new ArrayList<>();
        try
        {
            String pageToken = null;
            do
            {
                DatasetList page = getBigquery().datasets().list(projectId).setPageToken(pageToken).execute();
                // Pages are kept as returned and may hold no datasets.
                pages.add(page);
                pageToken = page.getNextPageToken();
            }
            while (null != pageToken);
        }
        catch (IOException e)
        {
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.BIGQUERY_DATASET_ERR.name(), e);
        }
        return pages;
    }

    /** The pages of a dataset's table listing. */
    public List<TableList> getTableList(String projectId, String datasetId) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, projectId, datasetId);
        List<TableList> pages = new ArrayList<>();
        try
        {
            String pageToken = null;
            do
            {
                TableList page = getBigquery().tables().list(projectId, datasetId).setPageToken(pageToken).execute();
                pages.add(page);
                pageToken = page.getNextPageToken();
            }
            while (null != pageToken);
        }
        catch (IOException e)
        {
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.BIGQUERY_TABLE_ERR.name(), e);
        }
        return pages;
    }

    public Table getTable(String projectId, String datasetId, String tableId) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, projectId, datasetId, tableId);
        try
        {
            return getBigquery().tables().get(projectId, datasetId, tableId).execute();
        }
        catch (IOException e)
        {
            throw BQDriver.s_BQMessages.createGeneralException(BQMessageKey.BIGQUERY_TABLE_ERR.name(), e);
        }
    }

    /** A table's columns, or null where the table has no schema. */
    public List<TableFieldSchema> getColumns(String projectId, String datasetId, String tableId) throws ErrorException
    {
        LogUtilities.logFunctionEntrance(m_logger, projectId, datasetId, tableId);
        Table table = getTable(projectId, datasetId, tableId);
        // An empty schema gives its field list.
        return null == table.getSchema() ? null : table.getSchema().getFields();
    }

    /** The Storage read API client; it stays off, so this is null. */
    public BigQueryStorageClient getBigQueryStorageClient()
    {
        return m_storageClient;
    }
}
