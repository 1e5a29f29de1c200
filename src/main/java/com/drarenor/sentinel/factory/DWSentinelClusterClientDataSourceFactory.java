/*
 * Maps the configured datasource name to a cluster client data source: "apollo" gives
 * DWSentinelClusterClientApollo built with the project name, and any other value, null included,
 * throws IllegalArgumentException.
 */
package com.drarenor.sentinel.factory;

import com.drarenor.sentinel.datasource.DWSentinelClusterClientDataSource;
import com.drarenor.sentinel.datasource.apollo.DWSentinelClusterClientApollo;

public final class DWSentinelClusterClientDataSourceFactory {

    private DWSentinelClusterClientDataSourceFactory() {
    }

    public static DWSentinelClusterClientDataSource createSentinelClusterClientDataSource(String projectName,
                                                                                       String datasource) {
        if ("apollo".equals(datasource)) {
            return new DWSentinelClusterClientApollo(projectName);
        }
        throw new IllegalArgumentException("Unsupported sentinel datasource: " + datasource);
    }
}
