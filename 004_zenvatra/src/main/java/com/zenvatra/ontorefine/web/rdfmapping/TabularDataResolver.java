package com.zenvatra.ontorefine.web.rdfmapping;

import com.google.common.annotations.VisibleForTesting;
import com.google.refine.ProjectManager;
import com.google.refine.model.Project;
import com.google.refine.util.Pool;
import com.zenvatra.ontorefine.project.aliases.ProjectAliasesService;
import com.zenvatra.ontorefine.project.aliases.ProjectIdentity;
import com.zenvatra.rdfmapping.tabulardata.TabularDataProvider;
import com.zenvatra.rdfmapping.tabulardata.openrefine.TabularDataOpenRefine;
import com.zenvatra.rdfmapping.tabulardata.streaming.csv.TabularDataCsvStreaming;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.enums.CSVReaderNullFieldIndicator;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Responsible for resolving a tabular data provider from string identifier, an input stream or a file, depending on
 * the provider implementation.
 * <ul>
 * <li>For <strong>ontorefine</strong> provider - will resolve a project to provide tabular data for. Alias is
 * supported.
 * <pre>
 * ontorefine:[project id or alias]
 * </pre>
 * <li>For <strong>streaming</strong> providers - will find the provider, supply it with the input stream so it can
 * stream the data.
 * <pre>
 * stream:[provider id]
 * </pre></li>
 * <li>For <strong>file</strong> providers - will find the provider and will read the data from the file given by the
 * filename option.
 * <pre>
 * file:[provider id]
 * </pre></li>
 * </ul>
 * <p><strong>Provider Identifier Format</strong></p>
 * <p><strong>CSV Provider Identifiers</strong></p>
 * <p>Use <strong>csv:</strong> for <strong>csv</strong> providers (only stream or file, not ontorefine)
 * It may be optional followed by a number of reading options, separated by a <strong>semicolon</strong>
 * <p>Options are key,value pairs in the form (key)=(value) (with no spaces).</p>
 * <p>Example: <strong>csv:separator=;;skip=3</strong> will use <strong>semicolon</strong> as a separator and skip the
 * first three lines.</p>
 * <pre>
 * file:csv
 * file:csv:
 * file:csv:skip=3
 * stream:csv
 * stream:csv:
 * stream:csv:separator=;;skip=3
 * </pre>
 * <p>Possible options:
 * <ul>
 *     <li><strong>encoding</strong> default - UTF-8 - use <strong>encoding=xxx</strong> to specify encoding for the
 *     file</li>
 *     <li><strong>separator</strong> - default - , - use <strong>separator=x</strong> to specify separator
 *     character</li>
 *     <li><strong>skip</strong> - default 0 - use <strong>skip=n</strong> to specify number of lines to skip
 *     (starting from the first)</li>
 *     <li><strong>columns</strong> default true - use <strong>columns=false</strong> if the first line is not
 *     column headers.</li>
 *     <li><strong>quotechar</strong> default " - use <strong>quotechar=x</strong> to specify quote character.</li>
 *     <li><strong>escapechar</strong> default \ - use <strong>escapechar=x</strong> to specify escape character.</li>
 *     <li><strong>filename</strong> (file provider only) - use <strong>filename=xxx</strong> to specify filename.
 *     </li>
 * </ul>
 * </p>
 */
@Service
public class TabularDataResolver {

	private static final String REFINE_PREFIX = "ontorefine:";

	private static final String STREAM_PREFIX = "stream:";
	private static final String FILE_PREFIX = "file:";

	/**
	 * Both forms are checked, so "csv" and "csv:options" are accepted but a name such as "csvx" is
	 * not.
	 */
	private static final String CSV_TYPE_PREFIX = "csv";
	private static final String CSV_TYPE_PREFIX_WITH_OPTIONS = "csv:";

	@Autowired
	private ProjectAliasesService aliasesService;

	/**
	 * Create / Retrieve tabular data provider from identifier
	 *
	 * @param tabularDataProviderId Tabular data provider identifier
	 * @return Tabular data provider
	 * @throws TabularDataResolverException In case of errors
	 */
	public TabularDataProvider resolve(String tabularDataProviderId) throws TabularDataResolverException {
		return resolve(tabularDataProviderId, null);
	}

	/**
	 * Create / Retrieve tabular data provider from identifier
	 *
	 * @param tabularDataProviderId Tabular data provider identifier
	 * @param inputStream           Input stream, needed for the streaming provider
	 * @return Tabular data provider
	 * @throws TabularDataResolverException In case of errors
	 */
	public TabularDataProvider resolve(String tabularDataProviderId, InputStream inputStream)
			throws TabularDataResolverException {

		String projectIdentifier = tabularDataProviderId;

		// This fixed id is checked before the general prefix so it never goes through alias
		// resolution. Any failure loading the bundled project is reported as no such provider.
		if ("ontorefine:test".equals(projectIdentifier)) {
			try {
				return new TabularDataOpenRefine(getStaticProject(), "ontorefine:test");
			} catch (Exception exc) {
				throw new NoSuchTabularDataProvider(projectIdentifier);
			}
		} else if (projectIdentifier.startsWith(REFINE_PREFIX)) {
			// An unknown alias becomes -1. When no project is found, the method falls through to
			// the final NoSuchTabularDataProvider.
			Long identifier = aliasesService.resolve(projectIdentifier)
					.map(ProjectIdentity::getIdentifier)
					.orElse(-1L);
			Project project = ProjectManager.singleton.getProject(identifier);
			if (project != null) {
				return new TabularDataOpenRefine(project);
			}
		} else if (projectIdentifier.startsWith(STREAM_PREFIX)) {
			// This is checked before the identifier is parsed, so a missing stream is reported
			// even for unknown stream ids.
			if (inputStream == null) {
				throw new TabularDataResolverException("Streaming requested but data not provided in request");
			}

			String subId = tryResolveOrRemovePrefix(projectIdentifier, STREAM_PREFIX);
			if (subId.startsWith(CSV_TYPE_PREFIX_WITH_OPTIONS) || subId.equals(CSV_TYPE_PREFIX)) {
				return processStream(inputStream, projectIdentifier, subId);
			}

		} else if (projectIdentifier.startsWith(FILE_PREFIX)) {
			String subId = tryResolveOrRemovePrefix(projectIdentifier, FILE_PREFIX);
			if (subId.startsWith(CSV_TYPE_PREFIX_WITH_OPTIONS) || subId.equals(CSV_TYPE_PREFIX)) {
				return processFile(projectIdentifier, subId);
			}
		}

		// Every identifier that matched no branch ends here, including unknown prefixes and
		// non-CSV sub-ids.
		throw new NoSuchTabularDataProvider(projectIdentifier);
	}

	/**
	 * An alias match wins and yields the numeric project id. That id never starts with "csv", so
	 * it ends as no such provider. Otherwise only the prefix is cut: "file:csv:skip=3" gives
	 * "csv:skip=3".
	 */
	private String tryResolveOrRemovePrefix(final String projectIdentifier, final String prefix) {
		return aliasesService.resolve(projectIdentifier)
				.map(ProjectIdentity::getIdentifier)
				.map(String::valueOf)
				.orElse(projectIdentifier.substring(prefix.length()));
	}

	/**
	 * Try to process the input stream data into a Tabular dataset provider
	 *
	 * @param inputStream       Input stream
	 * @param projectIdentifier Identifier for the project, which the input stream is providing data to
	 * @param subId             the remaining part of projectIdentifier without the 'stream:' prefix,
	 *                          e.g. for projectIdentifier=stream:csv:skip=3
	 *                          subId would be 'csv:skip=3'
	 * @return Tabular data provider
	 * @throws TabularDataResolverException In case of processing errors
	 */
	private TabularDataProvider processStream(InputStream inputStream, String projectIdentifier, String subId)
			throws TabularDataResolverException {
		try {

			// Stream ids may not carry filename=; it is rejected as an invalid option.
			CsvOptions csvOptions = getOptions(subId, false);

			return new TabularDataCsvStreaming(projectIdentifier,
					createCsvReader(inputStream, csvOptions),
					csvOptions.withColumns,
					csvOptions.skip);

		} catch (Exception exc) {
			// Option errors, out-of-range numbers and I/O errors all surface as
			// TabularDataResolverException carrying the original message.
			throw new TabularDataResolverException(exc.getMessage());
		}
	}

	private CsvOptions getOptions(final String subId, final boolean withFilename) throws TabularDataResolverException {
		// Plain "csv" leaves the options empty, so every default applies.
		String optionsString = "";
		if (subId.startsWith(CSV_TYPE_PREFIX_WITH_OPTIONS)) {
			optionsString = subId.substring(CSV_TYPE_PREFIX_WITH_OPTIONS.length());
		}

		return new CsvOptions(optionsString, withFilename);
	}

	/**
	 * Try to process a filesystem file to a tabular dataset provider.
	 *
	 * @param projectIdentifier Identifier for the project, which the file is providing data to
	 * @param subId             the remaining part of projectIdentifier without the 'file:' prefix,
	 *                          e.g. for projectIdentifier=file:csv:skip=3
	 *                          subId would be 'csv:skip=3'
	 * @return Tabular data provider
	 * @throws TabularDataResolverException In case of problems
	 */
	private TabularDataProvider processFile(String projectIdentifier, String subId)
			throws TabularDataResolverException {
		try {
			CsvOptions csvOptions = getOptions(subId, true);
			if (csvOptions.filename == null) {
				throw new TabularDataResolverException("Filename must be specified with filename=xxx");
			}

			// The file stream is handed to the reader and is not closed in this method.
			return new TabularDataCsvStreaming(projectIdentifier,
					createCsvReader(new FileInputStream(csvOptions.filename), csvOptions),
					csvOptions.withColumns,
					csvOptions.skip);

		} catch (Exception exc) {
			throw new TabularDataResolverException(exc.getMessage());
		}
	}

	/**
	 * Creates a CSV reader configured with the given parsing options.
	 *
	 * @param inputStream input stream any character set
	 * @param csvOptions  parsing options
	 * @return CSV Reader
	 */
	private CSVReader createCsvReader(InputStream inputStream, CsvOptions csvOptions) {
		// BOTH turns empty fields, quoted or not, into null.
		return new CSVReaderBuilder(new BufferedReader(new InputStreamReader(inputStream, csvOptions.encoding)))
				.withCSVParser(new CSVParserBuilder()
						.withSeparator(csvOptions.separator)
						.withQuoteChar(csvOptions.quoteChar)
						.withEscapeChar(csvOptions.escapeChar)
						.withFieldAsNull(CSVReaderNullFieldIndicator.BOTH)
						.build()
				)
				.build();
	}

	/**
	 * Provide a static project to use for testing
	 *
	 * @return Project instance
	 * @throws Exception if project loading fails
	 */
	@VisibleForTesting
	public static Project getStaticProject() throws Exception {
		// ZipFile needs a real file, so the bundled resource is first copied to a temp file. The
		// temp file is deleted in finally even when loading fails.
		Path tmpPath = Files.createTempFile("graphdb-refine-static-test-project", ".zip");
		try (OutputStream outputStream = new FileOutputStream(tmpPath.toFile());
				InputStream inputStream = TabularDataResolver.class.getResourceAsStream("/static-test-project"
						+ ".zip")) {
			IOUtils.copy(inputStream, outputStream);
		}

		// the zip is a refine project's data.zip, its rows in data.txt
		try (ZipFile zip = new ZipFile(tmpPath.toFile())) {
			// The project is loaded with the fixed id 1.
			return Project.loadFromInputStream(zip.getInputStream(zip.getEntry("data.txt")), 1L, new Pool());
		} finally {
			Files.delete(tmpPath);
		}
	}

	/**
	 * The field defaults apply to any option that is not given.
	 */
	static class CsvOptions {

		static String SEPARATOR = "separator=";
		static String QUOTECHAR = "quotechar=";
		static String ESCAPECHAR = "escapechar=";
		static String ENCODING = "encoding=";
		static String COLUMNS = "columns=";
		static String SKIP = "skip=";
		static String FILENAME = "filename=";
		/**
		 * Each option runs to the next ';' or to the end of input. Separator, quote and escape
		 * values are exactly one character, so "separator=;;skip=3" splits into "separator=;" and
		 * "skip=3". The lazy catch-all is tried last and captures unknown options so the
		 * constructor can reject them. No alternative matches empty input.
		 */
		static Pattern OPTIONS_PATTERN =
				Pattern.compile("(?:(" + SEPARATOR + ".|" + QUOTECHAR + ".|" + ESCAPECHAR + ".|" + ENCODING
						+ "[^;]+|" + SKIP + "\\d+|" + COLUMNS + "(?:true|false|0|1)|" + FILENAME + "[^;]+|.+?)(?:"
						+ ";|$))", Pattern.CASE_INSENSITIVE);

		char separator = ',';
		char quoteChar = '"';
		char escapeChar = '\\';
		Charset encoding = StandardCharsets.UTF_8;
		int skip = 0;
		boolean withColumns = true;
		String filename;

		CsvOptions(String optionsString, boolean withFilename) throws TabularDataResolverException {
			// process parsing options
			Matcher matcher = OPTIONS_PATTERN.matcher(optionsString);
			// Options are applied in order, so a repeated key keeps its last value.
			while (matcher.find()) {
				String group = matcher.group(1);
				// Keys match case-insensitively, so the group is lowered before comparing with the
				// lowercase constants.
				if (group.toLowerCase().startsWith(SEPARATOR)) {
					// The pattern allows exactly one character after the key, so the last
					// character is the value.
					separator = group.charAt(group.length() - 1);
				} else if (group.toLowerCase().startsWith(QUOTECHAR)) {
					quoteChar = group.charAt(group.length() - 1);
				} else if (group.toLowerCase().startsWith(ESCAPECHAR)) {
					escapeChar = group.charAt(group.length() - 1);
				} else if (group.toLowerCase().startsWith(ENCODING)) {
					String encodingStr = group.substring(ENCODING.length());
					try {
						// Unsupported names are reported here. Syntactically illegal names throw
						// IllegalCharsetNameException, which the caller's catch handles.
						encoding = Charset.forName(encodingStr);
					} catch (UnsupportedCharsetException e) {
						throw new TabularDataResolverException("Unknown encoding: " + encodingStr);
					}
				} else if (group.toLowerCase().startsWith(SKIP)) {
					// The pattern guarantees digits only, but a value beyond int range, such as
					// skip=99999999999, throws NumberFormatException, which the caller catches.
					skip = Integer.parseInt(group.substring(SKIP.length()));
				} else if (group.toLowerCase().startsWith(COLUMNS)) {
					withColumns = Boolean.parseBoolean(group.substring(COLUMNS.length()));
				} else if (withFilename && group.toLowerCase().startsWith(FILENAME)) {
					filename = group.substring(FILENAME.length());
				} else {
					// This branch is reached by unknown options and also by filename= when
					// filenames are not allowed.
					throw new TabularDataResolverException("Invalid parsing options string: " + optionsString);
				}
			}
		}
	}
}
