/*
 * Holds the settings bound under the dap.csp.sentinel prefix and is used by three configuration
 * classes. Most values stay as raw strings, and DWSentinelPropAutoConfiguration copies them
 * unparsed into Sentinel's JVM system properties. DWSentinelInterceptorConfig reads paramKeys,
 * originKey and mode to build the web interceptor. DWSentinelClusterClientInitConfig passes
 * projectName and datasource to the cluster-client data source factory. The nested Log and
 * Transport groups have no default instance, so readers must null-check them before use.
 */
package com.drarenor.sentinel;

import com.drarenor.sentinel.adapter.springwebmvc.SentinelMode;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = DWSentinelConstant.PROPERTY_PREFIX)
public class DWSentinelProperties {

    /**
     * 数据源
     */
    private String datasource;

    /**
     * 项目名
     */
    private String projectName;

    /**
     * Copied to csp.sentinel.app.type only when that system property is blank.
     */
    private String appType;

    /**
     * metric.file.single.size
     */
    private String metricFileSingleSize;

    /**
     * Copied to csp.sentinel.metric.file.total.count without being parsed, so a non-numeric value
     * passes through here unchecked.
     */
    private String metricFileTotalCount;

    /**
     * Copied verbatim to csp.sentinel.statistic.max.rt.
     */
    private String statisticMaxRt;

    /**
     * Copied verbatim to csp.sentinel.spi.classloader.
     */
    private String spiClassloader;

    /**
     * 参数流控
     */
    private String paramKeys;

    /**
     * 授权规则
     */
    private String originKey;

    /**
     * Defaults to SPRING_BOOT and is handed directly to the interceptor config. Nothing here
     * rejects a null set through setMode.
     */
    private SentinelMode mode = SentinelMode.SPRING_BOOT;

    /**
     * No default instance, so it can be null. DWSentinelPropAutoConfiguration checks for null
     * before reading dir, usePid or outputType.
     */
    private Log log;

    /**
     * No default instance. The apiPort default below only takes effect once a Transport object
     * exists.
     */
    private Transport transport;


    public String getDatasource() {
        return datasource;
    }

    public void setDatasource(String datasource) {
        this.datasource = datasource;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getMetricFileSingleSize() {
        return metricFileSingleSize;
    }

    public void setMetricFileSingleSize(String metricFileSingleSize) {
        this.metricFileSingleSize = metricFileSingleSize;
    }

    public String getMetricFileTotalCount() {
        return metricFileTotalCount;
    }

    public void setMetricFileTotalCount(String metricFileTotalCount) {
        this.metricFileTotalCount = metricFileTotalCount;
    }

    public String getStatisticMaxRt() {
        return statisticMaxRt;
    }

    public void setStatisticMaxRt(String statisticMaxRt) {
        this.statisticMaxRt = statisticMaxRt;
    }

    public String getSpiClassloader() {
        return spiClassloader;
    }

    public void setSpiClassloader(String spiClassloader) {
        this.spiClassloader = spiClassloader;
    }

    public String getParamKeys() {
        return paramKeys;
    }

    public void setParamKeys(String paramKeys) {
        this.paramKeys = paramKeys;
    }

    public String getOriginKey() {
        return originKey;
    }

    public void setOriginKey(String originKey) {
        this.originKey = originKey;
    }

    public SentinelMode getMode() {
        return mode;
    }

    public void setMode(SentinelMode mode) {
        this.mode = mode;
    }

    public Log getLog() {
        return log;
    }

    public void setLog(Log log) {
        this.log = log;
    }

    public Transport getTransport() {
        return transport;
    }

    public void setTransport(Transport transport) {
        this.transport = transport;
    }

    /**
     * Log settings that map to the csp.sentinel.log.dir, csp.sentinel.log.use.pid and
     * csp.sentinel.log.output.type system properties.
     */
    public static class Log {
        private String dir;

        /**
         * Only a true value is ever copied to a system property. When it is false,
         * csp.sentinel.log.use.pid is left unset instead of being set to "false".
         */
        private boolean usePid;

        private String outputType;

        public String getDir() {
            return dir;
        }

        public void setDir(String dir) {
            this.dir = dir;
        }

        public boolean isUsePid() {
            return usePid;
        }

        public void setUsePid(boolean usePid) {
            this.usePid = usePid;
        }

        public String getOutputType() {
            return outputType;
        }

        public void setOutputType(String outputType) {
            this.outputType = outputType;
        }
    }

    /**
     * Dashboard and transport settings, each copied to its csp.sentinel system property.
     */
    public static class Transport {

        /**
         * Because of this default, any bound Transport yields a port. If only dashboardServer is
         * configured, csp.sentinel.api.port is still set to 8719 unless it was already given.
         */
        private String apiPort = "8719";

        private String dashboardServer;

        /**
         * Kept as a string and passed through without checking that it is a number.
         */
        private String heartbeatIntervalMs;

        private String heartbeatClientIp;


        public String getApiPort() {
            return apiPort;
        }

        public void setApiPort(String apiPort) {
            this.apiPort = apiPort;
        }

        public String getDashboardServer() {
            return dashboardServer;
        }

        public void setDashboardServer(String dashboardServer) {
            this.dashboardServer = dashboardServer;
        }

        public String getHeartbeatIntervalMs() {
            return heartbeatIntervalMs;
        }

        public void setHeartbeatIntervalMs(String heartbeatIntervalMs) {
            this.heartbeatIntervalMs = heartbeatIntervalMs;
        }

        public String getHeartbeatClientIp() {
            return heartbeatClientIp;
        }

        public void setHeartbeatClientIp(String heartbeatClientIp) {
            this.heartbeatClientIp = heartbeatClientIp;
        }
    }
}
