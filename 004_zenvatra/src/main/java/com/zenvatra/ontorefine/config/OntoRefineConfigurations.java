package com.zenvatra.ontorefine.config;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.env.EnvironmentPostProcessor;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.PropertiesPropertySource;

/**
 * Stores refine locating settings and also sets the dynamic environment
 * properties pointing to the data directory if not set by the user.
 */
@org.springframework.context.annotation.Configuration
@ConfigurationProperties(prefix = "ontorefine")
public class OntoRefineConfigurations implements EnvironmentPostProcessor {

	/**
	 * When the data value equals this marker, ignoring case, it is treated as unset and replaced
	 * with the OS default.
	 */
	private static final String OS_PLACEHOLDER = "$os-specific-directory$";
	private String dist;
	private String data;
	private Configuration config;
	@Value("${server.host}")
	private String hostname;
	@Value("${server.port}")
	private Integer port;

	/**
	 * This runs as an EnvironmentPostProcessor before the environment is fully built, so the data
	 * field is usually still null here.
	 */
	@Override
	public void postProcessEnvironment(ConfigurableEnvironment environment, SpringApplication application) {
		setOsBasedDataDir(environment);
		loadPersistentConfigurations(environment);
	}

	/**
	 * Puts the settings persisted at runtime (PersistentConfigurationsStore) before all others, so
	 * they are in force again after a restart.
	 */
	private static void loadPersistentConfigurations(ConfigurableEnvironment environment) {
		String path = environment.getProperty("ontorefine.config.path");
		if (path == null || !Files.isRegularFile(Paths.get(path))) {
			return;
		}
		Properties persistent = new Properties();
		try (Reader reader = Files.newBufferedReader(Paths.get(path))) {
			persistent.load(reader);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		environment.getPropertySources().addFirst(new PropertiesPropertySource(path, persistent));
	}

	/**
	 * Set data directory based on the OS:
	 * <ul>
	 *   <li>Linux: <code>$HOME/.ontorefine</code></li>
	 *   <li>MacOS: <code>$HOME/Library/Application Support/OntoRefine</code></li>
	 *   <li>Windows: <code>%APPDATA%/OntoRefine</code></li>
	 * </ul>
	 *
	 * @param environment Environment instance that allows adding additional
	 * properties on the fly
	 */
	private void setOsBasedDataDir(ConfigurableEnvironment environment) {
		if (data == null) {
			// Read from the environment because property binding has not happened yet at this
			// stage.
			data = environment.getProperty("ontorefine.data");
		}
		if ((data != null) && !OS_PLACEHOLDER.equalsIgnoreCase(data)) {
			return; // do nothing if data directory is configured
		}

		final String path = OntoRefineUserDir.getOsBasedPath();
		// Also sets the ontorefine.data system property as a side effect.
		setData(path);

		// Put the computed value in the environment so that the
		// ${ontorefine.data} placeholder has a value
		String psName = OntoRefineConfigurations.class.getName() + "-osBasedDataDirectory";
		// addLast gives this source the lowest precedence, so any ontorefine.data the user defines
		// anywhere else still wins.
		environment.getPropertySources().addLast(new MapPropertySource(psName, Map.of("ontorefine.data", path)));
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public String getData() {
		return data;
	}

	/**
	 * Inserts the <code>ontorefine.data</code> property into the
	 * system properties and stores it.
	 *
	 * @param data The absolute path to the data directory
	 */
	public void setData(String data) {
		// Sets the value for the whole JVM, so code that reads the system property sees it too.
		System.setProperty("ontorefine.data", data);
		this.data = data;
	}

	public Configuration getConfig() {
		return config;
	}

	/**
	 * Returns this, so calls can be chained.
	 */
	public OntoRefineConfigurations setConfig(Configuration config) {
		this.config = config;
		return this;
	}

	public String getHostname() {
		return hostname;
	}

	public Integer getPort() {
		return port;
	}

	public static class Configuration {
		private Path path;

		public Path getPath() {
			return path;
		}

		public Configuration setPath(Path path) {
			this.path = path;
			return this;
		}
	}
}
