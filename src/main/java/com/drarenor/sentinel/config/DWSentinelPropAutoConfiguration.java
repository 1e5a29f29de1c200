/*
 * When dap.sentinel.enable is true, copies bound settings into Sentinel's JVM-wide system
 * properties once, after injection. Each property is written only if its current value is null or
 * whitespace and the configured value is non-blank, so values already given with -D take
 * precedence. The class is declared to run before DWSentinelClusterClientInitConfig so that these
 * properties exist before the cluster client is initialized.
 */
package com.drarenor.sentinel.config;

import com.drarenor.sentinel.DWSentinelProperties;
import com.drarenor.sentinel.cluster.config.DWSentinelClusterClientInitConfig;

import jakarta.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = "dap.sentinel.enable", havingValue = "true")
@AutoConfigureBefore(value = DWSentinelClusterClientInitConfig.class)
@EnableConfigurationProperties(value = {DWSentinelProperties.class})
public class DWSentinelPropAutoConfiguration {

    @Autowired
    private DWSentinelProperties properties;

    // Runs after field injection, so the properties object is available. System properties are
    // global, so the values persist for the rest of the JVM's life.
    @PostConstruct
    public void config() {
        // copy configured values into system properties unless they are already set
        if (isEmpty(System.getProperty("project.name")) && isNotEmpty(properties.getProjectName())) {
            // The same projectName is also passed to the cluster-client factory.
            System.setProperty("project.name", properties.getProjectName());
        }

        // A system property holding only spaces counts as empty and is overwritten.
        if (isEmpty(System.getProperty("csp.sentinel.app.type")) && isNotEmpty(properties.getAppType())) {
            System.setProperty("csp.sentinel.app.type", properties.getAppType());
        }
        if (isEmpty(System.getProperty("csp.sentinel.metric.file.single.size")) && isNotEmpty(properties.getMetricFileSingleSize())) {
            System.setProperty("csp.sentinel.metric.file.single.size", properties.getMetricFileSingleSize());
        }

        if (isEmpty(System.getProperty("csp.sentinel.metric.file.total.count")) && isNotEmpty(properties.getMetricFileTotalCount())) {
            System.setProperty("csp.sentinel.metric.file.total.count", properties.getMetricFileTotalCount());
        }

        if (isEmpty(System.getProperty("csp.sentinel.statistic.max.rt")) && isNotEmpty(properties.getStatisticMaxRt())) {
            System.setProperty("csp.sentinel.statistic.max.rt", properties.getStatisticMaxRt());
        }

        if (isEmpty(System.getProperty("csp.sentinel.spi.classloader")) && isNotEmpty(properties.getSpiClassloader())) {
            System.setProperty("csp.sentinel.spi.classloader", properties.getSpiClassloader());
        }

        // Log can be null, so it is checked before its fields are read.
        if (isEmpty(System.getProperty("csp.sentinel.log.dir")) && properties.getLog() != null && isNotEmpty(properties.getLog().getDir())) {
            System.setProperty("csp.sentinel.log.dir", properties.getLog().getDir());
        }

        // Because only true passes the check, usePid=false never writes "false", and an existing
        // value stays as it is.
        if (isEmpty(System.getProperty("csp.sentinel.log.use.pid")) && properties.getLog() != null && properties.getLog().isUsePid()) {
            System.setProperty("csp.sentinel.log.use.pid", String.valueOf(properties.getLog().isUsePid()));
        }

        if (isEmpty(System.getProperty("csp.sentinel.log.output.type")) && properties.getLog() != null && isNotEmpty(properties.getLog().getOutputType())) {
            System.setProperty("csp.sentinel.log.output.type", properties.getLog().getOutputType());
        }

        if (isEmpty(System.getProperty("csp.sentinel.dashboard.server")) && properties.getTransport() != null && isNotEmpty(properties.getTransport().getDashboardServer())) {
            System.setProperty("csp.sentinel.dashboard.server", properties.getTransport().getDashboardServer());
        }

        if (isEmpty(System.getProperty("csp.sentinel.heartbeat.interval.ms")) && properties.getTransport() != null && isNotEmpty(properties.getTransport().getHeartbeatIntervalMs())) {
            System.setProperty("csp.sentinel.heartbeat.interval.ms", properties.getTransport().getHeartbeatIntervalMs());
        }

        // If Transport is bound but apiPort was never set, the default "8719" is still written
        // here.
        if (isEmpty(System.getProperty("csp.sentinel.api.port")) && properties.getTransport() != null && isNotEmpty(properties.getTransport().getApiPort())) {
            System.setProperty("csp.sentinel.api.port", properties.getTransport().getApiPort());
        }

        if (isEmpty(System.getProperty("csp.sentinel.heartbeat.client.ip")) && properties.getTransport() != null && isNotEmpty(properties.getTransport().getHeartbeatClientIp())) {
            System.setProperty("csp.sentinel.heartbeat.client.ip", properties.getTransport().getHeartbeatClientIp());
        }

    }


    // The blank check trims, but the value that gets copied is not trimmed: " 8720" passes and is
    // stored with its space.
    private boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    // Null, empty and whitespace-only strings all count as empty.
    private boolean isEmpty(String str) {
        return str == null || "".equals(str.trim());
    }
}
