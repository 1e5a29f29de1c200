/*
 * Runs the property auto-configuration in bare application contexts to check how
 * dap.csp.sentinel.* settings become Sentinel system properties, and that the enable switch keeps
 * every configuration off.
 */
package com.drarenor.sentinel.config;

import static org.assertj.core.api.Assertions.assertThat;

import com.drarenor.sentinel.adapter.springwebmvc.config.DWSentinelInterceptorConfig;
import com.drarenor.sentinel.cluster.config.DWSentinelClusterClientInitConfig;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class DWSentinelAutoConfigurationTest {

    /**
     * Maps each setting under the dap.csp.sentinel. prefix to the system property it must fill.
     */
    private static final Map<String, String> KEYS = Map.ofEntries(
            Map.entry("project-name", "project.name"),
            Map.entry("app-type", "csp.sentinel.app.type"),
            Map.entry("metric-file-single-size", "csp.sentinel.metric.file.single.size"),
            Map.entry("metric-file-total-count", "csp.sentinel.metric.file.total.count"),
            Map.entry("statistic-max-rt", "csp.sentinel.statistic.max.rt"),
            Map.entry("spi-classloader", "csp.sentinel.spi.classloader"),
            Map.entry("log.dir", "csp.sentinel.log.dir"),
            Map.entry("log.use-pid", "csp.sentinel.log.use.pid"),
            Map.entry("log.output-type", "csp.sentinel.log.output.type"),
            Map.entry("transport.dashboard-server", "csp.sentinel.dashboard.server"),
            Map.entry("transport.heartbeat-interval-ms", "csp.sentinel.heartbeat.interval.ms"),
            Map.entry("transport.api-port", "csp.sentinel.api.port"),
            Map.entry("transport.heartbeat-client-ip", "csp.sentinel.heartbeat.client.ip"));

    @AfterEach
    void clearSystemProperties() {
        // System properties outlive a context run, so they are cleared to keep one test from
        // seeing another's values.
        KEYS.values().forEach(System::clearProperty);
    }

    @Test
    void copiesEachKeyIntoItsSystemPropertyUnlessAlreadySetOrBlank() {
        // Set before the run; the test expects it kept at 7, not overwritten by true.
        System.setProperty("csp.sentinel.app.type", "7");
        // Every key is set to true, then spi-classloader is given a blank value, which is expected
        // to leave its property unset.
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(DWSentinelPropAutoConfiguration.class))
                .withPropertyValues(KEYS.keySet().stream().map(key -> "dap.csp.sentinel." + key + "=true").toArray(String[]::new))
                .withPropertyValues("dap.sentinel.enable=true", "dap.csp.sentinel.spi-classloader= ")
                .run(context -> KEYS.forEach((key, property) -> assertThat(System.getProperty(property)).as(key)
                        .isEqualTo(key.equals("app-type") ? "7" : key.equals("spi-classloader") ? null : "true")));
    }

    @Test
    void appliesNothingUnlessEnabled() {
        // dap.sentinel.enable is absent while other settings are given, so all three
        // configurations must stay out of the context and project.name must remain unset.
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(DWSentinelPropAutoConfiguration.class,
                        DWSentinelClusterClientInitConfig.class, DWSentinelInterceptorConfig.class))
                .withPropertyValues("dap.csp.sentinel.project-name=demo", "dap.csp.sentinel.datasource=apollo")
                .run(context -> {
                    assertThat(context).doesNotHaveBean(DWSentinelPropAutoConfiguration.class)
                            .doesNotHaveBean(DWSentinelClusterClientInitConfig.class)
                            .doesNotHaveBean(DWSentinelInterceptorConfig.class);
                    assertThat(System.getProperty("project.name")).isNull();
                });
    }
}
