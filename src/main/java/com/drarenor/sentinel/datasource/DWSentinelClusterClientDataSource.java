package com.drarenor.sentinel.datasource;

public interface DWSentinelClusterClientDataSource {

    /**
     * Registers the rule and cluster client sources and makes this process a cluster client.
     */
    void initClusterClient();
}
