/*
 * When dap.sentinel.enable is true, creates the cluster-client data source during context startup
 * and initializes it. The factory receives the bound project name and datasource exactly as they
 * are, including null.
 */
package com.drarenor.sentinel.cluster.config;

import com.drarenor.sentinel.DWSentinelProperties;
import com.drarenor.sentinel.datasource.DWSentinelClusterClientDataSource;
import com.drarenor.sentinel.factory.DWSentinelClusterClientDataSourceFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "dap.sentinel.enable", havingValue = "true")
@EnableConfigurationProperties(value = {DWSentinelProperties.class})
public class DWSentinelClusterClientInitConfig {

    @Autowired
    private DWSentinelProperties properties;

    // The returned "success" string only serves as a bean whose creation triggers initialization.
    // Any exception from the factory or from initClusterClient fails the bean, and therefore
    // context startup.
    @Bean
    public String initClusterConfig() throws Exception {
        DWSentinelClusterClientDataSource dataSource = DWSentinelClusterClientDataSourceFactory
                .createSentinelClusterClientDataSource(properties.getProjectName(), properties.getDatasource());
        dataSource.initClusterClient();
        return "success";
    }
}
