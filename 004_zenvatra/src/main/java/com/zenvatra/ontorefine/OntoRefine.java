/*
 * Boots a Spring Boot web application, but first refuses to run on a Java feature release above
 * 17. The static context holds the running application so that stop(), called on any instance, can
 * shut down what main() started; start() only delegates to main(). Listeners collected in
 * OntoRefineAppListenerRegistry are attached to the builder before run, so they must be registered
 * before main is called. Controllers are exposed by bean name. After startup, a command-line
 * runner logs the resolved directories and address.
 */
package com.zenvatra.ontorefine;

import com.zenvatra.ontorefine.config.OntoRefineAddressProvider;
import com.zenvatra.ontorefine.config.OntoRefineConfigurations;
import com.zenvatra.ontorefine.exceptions.OntoRefineRuntimeException;
import com.zenvatra.ontorefine.refine.RefineRepositoryController;

import java.nio.file.Paths;

import org.eclipse.rdf4j.http.server.protocol.ProtocolController;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.handler.BeanNameUrlHandlerMapping;

@EnableWebMvc
@SpringBootApplication
public class OntoRefine {

	public static final String NAME = OntoRefine.class.getSimpleName();
	private static final Logger LOGGER = LoggerFactory.getLogger(OntoRefine.class);
	private static final int COMPATIBLE_JAVA = 17;
	/**
	 * Set only by main; stays null until the application has started, which makes stop a no-op
	 * before that.
	 */
	private static ApplicationContext context;

	public static void main(String[] args) {
		verifyJavaCompatibility();
		context = new SpringApplicationBuilder(OntoRefine.class)
				.listeners(OntoRefineAppListenerRegistry.getListeners()).run(args);
	}

	private static void verifyJavaCompatibility() {
		// Only the feature number is compared: running on 21 gives 21 > 17 and throws, while 11 or
		// 17 pass.
		if (Runtime.version().feature() > COMPATIBLE_JAVA) {
			throw new OntoRefineRuntimeException("The application was started with incompatible Java version: [" +
					Runtime.version() + "]. Please use version less or equal to [" + COMPATIBLE_JAVA + "].");
		}
	}

	public void start(String[] args) {
		OntoRefine.main(args);
	}

	public void stop() {
		if (context != null) {
			SpringApplication.exit(context);
		}
	}

	@Bean
	public BeanNameUrlHandlerMapping beanNameUrlHandlerMapping() {
		return new BeanNameUrlHandlerMapping();
	}

	/**
	 * The bean name is the URL pattern, so any path one segment below /repositories reaches this
	 * controller.
	 */
	@Bean("/repositories/*")
	public RefineRepositoryController repositoryController() {
		return new RefineRepositoryController();
	}

	@Bean("/protocol")
	public ProtocolController protocolController() {
		return new ProtocolController();
	}

	@Bean
	public CommandLineRunner commandLineRunner(OntoRefineAddressProvider addressProvider,
			OntoRefineConfigurations configurations) {
		return args -> {
			LOGGER.info("Refine dist directory: {}", Paths.get(configurations.getDist()).toAbsolutePath());
			LOGGER.info("Refine data directory: {}", Paths.get(configurations.getData()).toAbsolutePath());
			LOGGER.info("Refine configuration: {}", configurations.getConfig().getPath().toAbsolutePath());
			LOGGER.info("Refine is running at {}", addressProvider.getOwnUrl());
		};
	}
}
