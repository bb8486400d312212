// Stand-in for Google BigQuery's REST API v2 and its OAuth token endpoint, which can't be had here.
// It answers the calls the BigQuery driver's client makes: query jobs (jobs.query, jobs.insert with
// dry runs, jobs.get), query results with paging (jobs.getQueryResults), jobs.cancel, and the
// projects, datasets and tables listings. Each query is handed to an in-memory H2 database, where a
// schema is a dataset of the one project the stand-in serves; the rows and the schema it returns are
// H2's answer, in BigQuery's JSON shapes.
//
// Start: java stubs.bigquery.BigQueryStandIn PORT [PROJECT] [DATA_SQL]
// (default project "standin-project"; default data: the bundled stubs/bigquery/data.sql)
package stubs.bigquery;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class BigQueryStandIn
{
    private static final ObjectMapper JSON = new ObjectMapper();

    private final String m_project;
    private final Connection m_db;
    private final Map<String, Job> m_jobs = new ConcurrentHashMap<>();
    private final AtomicLong m_nextJob = new AtomicLong(1);
    private HttpServer m_server;

    /** A query job and the rows H2 computed for it. */
    private static class Job
    {
        String id;
        String query;
        boolean legacy;
        boolean dryRun;
        boolean cancelled;
        ObjectNode schema;
        ArrayNode undeclaredParameters;
        List<ArrayNode> rows = new ArrayList<>();
        long affected = -1;
    }

    /** An answer with an HTTP status other than 200. */
    private static class Failure extends Exception
    {
        final int code;
        final String reason;

        Failure(int code, String reason, String message)
        {
            super(message);
            this.code = code;
            this.reason = reason;
        }
    }

    public BigQueryStandIn(String project, String dataSql) throws SQLException, IOException
    {
        m_project = project;
        m_db = DriverManager.getConnection("jdbc:h2:mem:bigquery-" + project + ";DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE");
        String script = null == dataSql ? "classpath:/stubs/bigquery/data.sql" : dataSql;
        try (java.sql.Statement st = m_db.createStatement())
        {
            st.execute("RUNSCRIPT FROM '" + script.replace("'", "''") + "'");
        }
    }

    public int start(int port) throws IOException
    {
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        m_server.createContext("/", this::handle);
        m_server.start();
        return m_server.getAddress().getPort();
    }

    public void stop()
    {
        m_server.stop(0);
    }

    public static void main(String[] args) throws Exception
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9050;
        BigQueryStandIn standIn = new BigQueryStandIn(args.length > 1 ? args[1] : "standin-project",
            args.length > 2 ? args[2] : null);
        System.out.println("BigQuery stand-in on http://127.0.0.1:" + standIn.start(port) + "/ project " + standIn.m_project);
    }

    private void handle(HttpExchange ex) throws IOException
    {
        int code = 200;
        JsonNode answer;
        try
        {
            answer = route(ex);
        }
        catch (Failure f)
        {
            code = f.code;
            answer = error(f.code, f.reason, f.getMessage());
        }
        catch (SQLException e)
        {
            code = 400;
            answer = error(400, "invalidQuery", e.getMessage());
        }
        catch (RuntimeException e)
        {
            code = 500;
            answer = error(500, "internalError", String.valueOf(e));
        }
        byte[] body = JSON.writeValueAsBytes(answer);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(body);
        }
    }

    private static ObjectNode error(int code, String reason, String message)
    {
        ObjectNode err = JSON.createObjectNode();
        ObjectNode e = err.putObject("error");
        e.put("code", code);
        e.put("message", message);
        ObjectNode item = e.putArray("errors").addObject();
        item.put("reason", reason);
        item.put("message", message);
        return err;
    }

    private JsonNode route(HttpExchange ex) throws IOException, SQLException, Failure
    {
        String path = ex.getRequestURI().getRawPath().replaceFirst("^/bigquery/v2", "");
        Map<String, String> query = queryParameters(ex.getRequestURI().getRawQuery());
        String method = ex.getRequestMethod();
        JsonNode body = "POST".equals(method) ? readBody(ex) : null;
        // Any call here gets a new token without a credential check. A real OAuth token endpoint
        // validates the grant first.
        if (path.equals("/token") || path.equals("/oauth2/v4/token"))
        {
            ObjectNode token = JSON.createObjectNode();
            token.put("access_token", "standin-access-" + m_nextJob.getAndIncrement());
            token.put("token_type", "Bearer");
            token.put("expires_in", 3600);
            return token;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Only the prefix is checked, so any token passes. BigQuery answers 401 to a token it did
        // not issue or that has expired.
        if (null == auth || !auth.startsWith("Bearer "))
        {
            throw new Failure(401, "required", "Request is missing required authentication credential.");
        }
        String[] p = path.replaceFirst("^/", "").split("/");
        for (int i = 0; i < p.length; i++)
        {
            p[i] = URLDecoder.decode(p[i], StandardCharsets.UTF_8);
        }
        if (p.length == 1 && p[0].equals("projects"))
        {
            return projects();
        }
        if (p.length < 3 || !p[0].equals("projects"))
        {
            throw new Failure(404, "notFound", "Not found: " + path);
        }
        // The project id is not checked. Jobs and listings answer for any project, where BigQuery
        // refuses an unknown one.
        String project = p[1];
        switch (p[2] + "/" + p.length + "/" + method)
        {
            case "queries/3/POST":
                return queryResponse(project, runQuery(body.path("query").asText(), body.path("useLegacySql").asBoolean(true),
                    body.path("defaultDataset"), body.path("queryParameters"), false), body.path("maxResults").asInt(-1), 0);
            case "queries/4/GET":
                return queryResponse(project, job(p[3]), Integer.parseInt(query.getOrDefault("maxResults", "-1")),
                    Integer.parseInt(query.getOrDefault("pageToken", query.getOrDefault("startIndex", "0"))));
            case "jobs/3/POST":
            {
                JsonNode q = body.path("configuration").path("query");
                Job job = runQuery(q.path("query").asText(), q.path("useLegacySql").asBoolean(true), q.path("defaultDataset"),
                    q.path("queryParameters"), body.path("configuration").path("dryRun").asBoolean(false));
                return jobResource(project, job);
            }
            case "jobs/4/GET":
                return jobResource(project, job(p[3]));
            case "jobs/5/POST":
            {
                Job job = job(p[3]);
                job.cancelled = true;
                ObjectNode cancel = JSON.createObjectNode();
                cancel.put("kind", "bigquery#jobCancelResponse");
                cancel.set("job", jobResource(project, job));
                return cancel;
            }
            case "datasets/3/GET":
                return datasets(project);
            case "datasets/5/GET":
                return tables(project, p[3]);
            case "datasets/6/GET":
                return table(project, p[3], p[5]);
            default:
                throw new Failure(404, "notFound", "Not found: " + method + " " + path);
        }
    }

    private static JsonNode readBody(HttpExchange ex) throws IOException
    {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
        {
            in = new GZIPInputStream(in);
        }
        JsonNode node = JSON.readTree(new InputStreamReader(in, StandardCharsets.UTF_8));
        return null == node ? JSON.createObjectNode() : node;
    }

    private static Map<String, String> queryParameters(String raw)
    {
        Map<String, String> map = new HashMap<>();
        if (null != raw)
        {
            for (String pair : raw.split("&"))
            {
                int eq = pair.indexOf('=');
                if (eq > 0)
                {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private Job job(String id) throws Failure
    {
        Job job = m_jobs.get(id);
        if (null == job)
        {
            throw new Failure(404, "notFound", "Not found: Job " + m_project + ":" + id);
        }
        return job;
    }

    // Queries ---------------------------------------------------------------------------------

    private static final Pattern LEGACY_TABLE = Pattern.compile("\\[(?:[^\\]:.]+:)?([^\\].]+)\\.([^\\]]+)\\]");
    private static final Pattern STANDARD_NAME = Pattern.compile("`([^`]+)`");
    private static final Pattern LITERAL_OR_PARAM = Pattern.compile("'(?:[^'\\\\]|\\\\.)*'|\"(?:[^\"\\\\]|\\\\.)*\"|@(\\w+)");

    /** BigQuery's table names in H2's form: datasets are schemas, the project part goes. */
    static String toH2(String sql, boolean legacy)
    {
        if (legacy)
        {
            return LEGACY_TABLE.matcher(sql).replaceAll("$1.$2");
        }
        Matcher m = STANDARD_NAME.matcher(sql);
        StringBuilder out = new StringBuilder();
        while (m.find())
        {
            String[] parts = m.group(1).split("\\.");
            int from = Math.max(0, parts.length - 2);
            m.appendReplacement(out, Matcher.quoteReplacement(String.join(".", java.util.Arrays.copyOfRange(parts, from, parts.length))));
        }
        m.appendTail(out);
        return out.toString();
    }

    private synchronized Job runQuery(String sql, boolean legacy, JsonNode defaultDataset, JsonNode parameters, boolean dryRun)
        throws SQLException
    {
        Job job = new Job();
        job.id = "standin_job_" + m_nextJob.getAndIncrement();
        job.query = sql;
        job.legacy = legacy;
        job.dryRun = dryRun;
        // named parameters (@name) become positional ones in the order they stand
        List<String> names = new ArrayList<>();
        Matcher m = LITERAL_OR_PARAM.matcher(toH2(sql, legacy));
        StringBuilder h2 = new StringBuilder();
        while (m.find())
        {
            if (null != m.group(1))
            {
                names.add(m.group(1));
                m.appendReplacement(h2, "?");
            }
        }
        m.appendTail(h2);
        m_db.setSchema(defaultDataset.hasNonNull("datasetId") ? defaultDataset.get("datasetId").asText().toLowerCase() : "public");
        try (PreparedStatement ps = m_db.prepareStatement(h2.toString()))
        {
            List<JsonNode> values = new ArrayList<>();
            if (names.isEmpty())
            {
                parameters.forEach(values::add);
            }
            else
            {
                for (String name : names)
                {
                    for (JsonNode qp : parameters)
                    {
                        if (name.equals(qp.path("name").asText()))
                        {
                            values.add(qp);
                        }
                    }
                }
            }
            for (int i = 0; i < values.size(); i++)
            {
                bind(ps, i + 1, values.get(i));
            }
            if (dryRun)
            {
                ResultSetMetaData md = ps.getMetaData();
                job.schema = null == md ? null : schema(md);
                // the positional parameters the query leaves undeclared, with the types H2 infers
                job.undeclaredParameters = JSON.createArrayNode();
                java.sql.ParameterMetaData pmd = ps.getParameterMetaData();
                for (int i = 1; i <= pmd.getParameterCount() && values.isEmpty(); i++)
                {
                    job.undeclaredParameters.addObject().putObject("parameterType").put("type", bigQueryType(pmd.getParameterType(i)));
                }
            }
            else if (ps.execute())
            {
                try (ResultSet rs = ps.getResultSet())
                {
                    job.schema = schema(rs.getMetaData());
                    while (rs.next())
                    {
                        job.rows.add(row(rs));
                    }
                }
            }
            else
            {
                job.affected = ps.getUpdateCount();
            }
        }
        m_jobs.put(job.id, job);
        return job;
    }

    private static void bind(PreparedStatement ps, int index, JsonNode parameter) throws SQLException
    {
        JsonNode value = parameter.path("parameterValue").path("value");
        if (value.isMissingNode() || value.isNull())
        {
            ps.setObject(index, null);
            return;
        }
        switch (parameter.path("parameterType").path("type").asText("STRING"))
        {
            case "INT64":
            case "INTEGER":
                ps.setLong(index, Long.parseLong(value.asText()));
                break;
            case "FLOAT64":
            case "FLOAT":
                ps.setDouble(index, Double.parseDouble(value.asText()));
                break;
            case "BOOL":
            case "BOOLEAN":
                ps.setBoolean(index, Boolean.parseBoolean(value.asText()));
                break;
            case "NUMERIC":
            case "BIGNUMERIC":
                ps.setBigDecimal(index, new BigDecimal(value.asText()));
                break;
            default:
                ps.setString(index, value.asText());
        }
    }

    private static String bigQueryType(int sqlType)
    {
        switch (sqlType)
        {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
                return "INTEGER";
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                return "FLOAT";
            case Types.NUMERIC:
            case Types.DECIMAL:
                return "NUMERIC";
            case Types.BOOLEAN:
            case Types.BIT:
                return "BOOLEAN";
            case Types.DATE:
                return "DATE";
            case Types.TIME:
                return "TIME";
            case Types.TIMESTAMP:
                return "DATETIME";
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return "TIMESTAMP";
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return "BYTES";
            default:
                return "STRING";
        }
    }

    private static ObjectNode field(String name, int sqlType, boolean nullable)
    {
        ObjectNode f = JSON.createObjectNode();
        f.put("name", name);
        f.put("type", bigQueryType(sqlType));
        f.put("mode", nullable ? "NULLABLE" : "REQUIRED");
        return f;
    }

    private static ObjectNode schema(ResultSetMetaData md) throws SQLException
    {
        ObjectNode schema = JSON.createObjectNode();
        ArrayNode fields = schema.putArray("fields");
        for (int i = 1; i <= md.getColumnCount(); i++)
        {
            fields.add(field(md.getColumnLabel(i), md.getColumnType(i), md.isNullable(i) != ResultSetMetaData.columnNoNulls));
        }
        return schema;
    }

    /** A row in BigQuery's form: {"f": [{"v": value}, ...]}, values as BigQuery writes them. */
    private static ArrayNode row(ResultSet rs) throws SQLException
    {
        ResultSetMetaData md = rs.getMetaData();
        ArrayNode cells = JSON.createArrayNode();
        for (int i = 1; i <= md.getColumnCount(); i++)
        {
            ObjectNode cell = cells.addObject();
            Object value = rs.getObject(i);
            if (null == value)
            {
                cell.putNull("v");
                continue;
            }
            switch (bigQueryType(md.getColumnType(i)))
            {
                case "TIMESTAMP":
                {
                    OffsetDateTime t = rs.getObject(i, OffsetDateTime.class);
                    double seconds = t.toEpochSecond() + t.getNano() / 1e9;
                    cell.put("v", Double.toString(seconds));
                    break;
                }
                case "DATETIME":
                    cell.put("v", rs.getTimestamp(i).toLocalDateTime().toString());
                    break;
                case "BYTES":
                    cell.put("v", Base64.getEncoder().encodeToString(rs.getBytes(i)));
                    break;
                case "NUMERIC":
                    cell.put("v", rs.getBigDecimal(i).toPlainString());
                    break;
                default:
                    cell.put("v", value.toString());
            }
        }
        return cells;
    }

    private ObjectNode reference(String project, Job job)
    {
        ObjectNode ref = JSON.createObjectNode();
        ref.put("projectId", project);
        ref.put("jobId", job.id);
        ref.put("location", "US");
        return ref;
    }

    private JsonNode queryResponse(String project, Job job, int maxResults, int start)
    {
        ObjectNode r = JSON.createObjectNode();
        r.put("kind", "bigquery#queryResponse");
        r.set("jobReference", reference(project, job));
        // Always true, as H2 has already run the query. BigQuery may answer false and leave the
        // rows to a later getQueryResults call.
        r.put("jobComplete", true);
        r.put("cacheHit", false);
        // Fixed at 0, here and in the job statistics, unlike BigQuery, which reports the bytes the
        // query read.
        r.put("totalBytesProcessed", "0");
        if (job.affected >= 0)
        {
            r.put("numDmlAffectedRows", Long.toString(job.affected));
            return r;
        }
        r.set("schema", job.schema);
        r.put("totalRows", Integer.toString(job.rows.size()));
        int end = maxResults >= 0 ? Math.min(job.rows.size(), start + maxResults) : job.rows.size();
        ArrayNode rows = r.putArray("rows");
        for (int i = start; i < end; i++)
        {
            rows.addObject().set("f", job.rows.get(i));
        }
        if (end < job.rows.size() && maxResults != 0)
        {
            r.put("pageToken", Integer.toString(end));
        }
        return r;
    }

    private JsonNode jobResource(String project, Job job)
    {
        ObjectNode j = JSON.createObjectNode();
        j.put("kind", "bigquery#job");
        j.put("id", project + ":US." + job.id);
        j.set("jobReference", reference(project, job));
        ObjectNode q = j.putObject("configuration").putObject("query");
        q.put("query", job.query);
        q.put("useLegacySql", job.legacy);
        j.with("configuration").put("dryRun", job.dryRun);
        j.putObject("status").put("state", "DONE");
        ObjectNode stats = j.putObject("statistics").putObject("query");
        stats.put("statementType", job.affected >= 0 ? "DML" : "SELECT");
        stats.put("totalBytesProcessed", "0");
        if (null != job.schema)
        {
            stats.set("schema", job.schema);
        }
        if (null != job.undeclaredParameters && !job.undeclaredParameters.isEmpty())
        {
            stats.set("undeclaredQueryParameters", job.undeclaredParameters);
        }
        if (job.affected >= 0)
        {
            stats.put("numDmlAffectedRows", Long.toString(job.affected));
        }
        return j;
    }

    // Listings --------------------------------------------------------------------------------

    private JsonNode projects()
    {
        ObjectNode r = JSON.createObjectNode();
        r.put("kind", "bigquery#projectList");
        r.put("totalItems", 1);
        ObjectNode p = r.putArray("projects").addObject();
        p.put("kind", "bigquery#project");
        p.put("id", m_project);
        p.put("friendlyName", m_project);
        p.putObject("projectReference").put("projectId", m_project);
        return r;
    }

    private synchronized JsonNode datasets(String project) throws SQLException
    {
        ObjectNode r = JSON.createObjectNode();
        r.put("kind", "bigquery#datasetList");
        ArrayNode list = r.putArray("datasets");
        try (ResultSet rs = m_db.getMetaData().getSchemas())
        {
            while (rs.next())
            {
                String name = rs.getString("TABLE_SCHEM");
                if (name.equals("information_schema") || name.equals("public"))
                {
                    continue;
                }
                ObjectNode d = list.addObject();
                d.put("kind", "bigquery#dataset");
                d.put("id", project + ":" + name);
                d.put("location", "US");
                ObjectNode ref = d.putObject("datasetReference");
                ref.put("projectId", project);
                ref.put("datasetId", name);
            }
        }
        return r;
    }

    private synchronized JsonNode tables(String project, String dataset) throws SQLException
    {
        ObjectNode r = JSON.createObjectNode();
        r.put("kind", "bigquery#tableList");
        ArrayNode list = r.putArray("tables");
        try (ResultSet rs = m_db.getMetaData().getTables(null, dataset.toLowerCase(), "%", null))
        {
            while (rs.next())
            {
                ObjectNode t = list.addObject();
                t.put("kind", "bigquery#table");
                t.put("id", project + ":" + dataset + "." + rs.getString("TABLE_NAME"));
                t.put("type", "VIEW".equals(rs.getString("TABLE_TYPE")) ? "VIEW" : "TABLE");
                t.set("tableReference", tableReference(project, dataset, rs.getString("TABLE_NAME")));
            }
        }
        r.put("totalItems", list.size());
        return r;
    }

    private static ObjectNode tableReference(String project, String dataset, String table)
    {
        ObjectNode ref = JSON.createObjectNode();
        ref.put("projectId", project);
        ref.put("datasetId", dataset);
        ref.put("tableId", table);
        return ref;
    }

    private synchronized JsonNode table(String project, String dataset, String table) throws SQLException, Failure
    {
        ObjectNode t = JSON.createObjectNode();
        t.put("kind", "bigquery#table");
        t.put("id", project + ":" + dataset + "." + table);
        // Always TABLE, even for a view, unlike BigQuery, which gives VIEW. The listing in
        // tables() does tell views apart.
        t.put("type", "TABLE");
        t.set("tableReference", tableReference(project, dataset, table));
        ArrayNode fields = t.putObject("schema").putArray("fields");
        try (ResultSet rs = m_db.getMetaData().getColumns(null, dataset.toLowerCase(), table.toLowerCase(), "%"))
        {
            while (rs.next())
            {
                fields.add(field(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"), rs.getInt("NULLABLE") != 0));
            }
        }
        if (fields.isEmpty())
        {
            throw new Failure(404, "notFound", "Not found: Table " + project + ":" + dataset + "." + table);
        }
        try (java.sql.Statement st = m_db.createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM \"" + dataset.toLowerCase().replace("\"", "\"\"") + "\".\""
                 + table.toLowerCase().replace("\"", "\"\"") + "\""))
        {
            rs.next();
            t.put("numRows", Long.toString(rs.getLong(1)));
        }
        return t;
    }
}
