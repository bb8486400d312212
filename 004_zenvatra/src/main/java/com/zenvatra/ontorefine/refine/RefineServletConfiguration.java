/*
 * Wires OpenRefine into the Spring Boot application. It registers the enhanced Refine servlet at
 * the configured mapping, puts a CORS filter in front of that servlet, and supplies the multipart
 * resolver bean. The filter bean takes the servlet registration as a parameter, so the servlet
 * bean is created first.
 */
package com.zenvatra.ontorefine.refine;

import com.google.refine.model.Project;
import com.zenvatra.ontorefine.config.OntoRefineConfigurations;
import com.zenvatra.ontorefine.mapping.MappingOverlayModel;
import com.zenvatra.refine.enhanced.commands.CommandEnhancement;
import com.zenvatra.refine.enhanced.commands.CommandEnhancements;
import com.zenvatra.refine.enhanced.commands.EnhancedOntoRefineServlet;

import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.cors.CorsConfiguration;
import org.springframework.web.cors.UrlBasedCorsConfigurationSource;
import org.springframework.web.filter.CorsFilter;

@Configuration
public class RefineServletConfiguration {

    /**
     * Taken from the openrefine.servlet.mapping property. It has no default, so startup fails if
     * the property is missing.
     */
    @Value("${openrefine.servlet.mapping}")
    private String openRefineServletMapping;

    @Bean
    public ServletRegistrationBean<EnhancedOntoRefineServlet> registerRefineServlet(ApplicationContext context,
            OntoRefineConfigurations ontoRefineConfigurations) {
        // the mapping kept with a project is loaded, saved and imported with it
        Project.registerOverlayModel("mappingDefinition", MappingOverlayModel.class);
        ServletRegistrationBean<EnhancedOntoRefineServlet> servlet = new ServletRegistrationBean<>(
                getServletInstance(context, ontoRefineConfigurations), openRefineServletMapping);
        servlet.setLoadOnStartup(1);
        servlet.setInitParameters(Map.of(
                "refine.version", "",
                "refine.revision", "1",
                "refine.autosave", "5"));
        return servlet;
    }

    private EnhancedOntoRefineServlet getServletInstance(ApplicationContext context, OntoRefineConfigurations configs) {
        // The loader defers to the application context, so every Spring bean of the requested
        // enhancement type is handed to the servlet.
        CommandEnhancements.EnhancementsLoader<CommandEnhancement> loader =
                clazz -> context.getBeansOfType(clazz).values();
        return new EnhancedOntoRefineServlet(loader, configs.getData(), configs.getDist());
    }

    @Bean
    public FilterRegistrationBean<CorsFilter> registerCorsFilter(
            ServletRegistrationBean<EnhancedOntoRefineServlet> refineServletRegistration) {
        UrlBasedCorsConfigurationSource source = new UrlBasedCorsConfigurationSource();
        CorsConfiguration config = new CorsConfiguration();
        config.addAllowedOrigin("*");
        config.addAllowedHeader("*");
        config.addAllowedMethod("*");
        source.registerCorsConfiguration("/**", config);

        // Binding the filter to the servlet registration limits CORS handling to that servlet's
        // URL mappings. Order 0 places it early among the filters.
        FilterRegistrationBean<CorsFilter> bean =
                new FilterRegistrationBean<>(new CorsFilter(source), refineServletRegistration);
        bean.setOrder(0);
        return bean;
    }

    /**
     * The bean is named multipartResolver because DispatcherServlet looks up the resolver by that
     * name. Sizes are in bytes: 500 MB is 524,288,000 for a whole upload, and 250 MB is
     * 262,144,000, the size kept in memory before data goes to disk.
     */
    @Bean("multipartResolver")
    public RefineMultipartResolver refineMultipartResolver() {
        RefineMultipartResolver refineMultipartResolver = new RefineMultipartResolver();
        refineMultipartResolver.setMaxUploadSize(500 * 1024 * 1024L); //500 MB in bytes
        refineMultipartResolver.setMaxInMemorySize(250 * 1024 * 1024); //250 MB in bytes
        return refineMultipartResolver;
    }
}
