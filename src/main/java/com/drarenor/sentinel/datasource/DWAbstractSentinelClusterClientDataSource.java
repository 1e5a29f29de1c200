/*
 * Template for cluster client data sources: initClusterClient runs the three subclass hooks in a
 * fixed order (rule properties, client config, then server assignment) and only then switches
 * Sentinel into cluster client mode. A helper picks this machine's token server from a list of
 * groups.
 */
package com.drarenor.sentinel.datasource;

import com.alibaba.csp.sentinel.cluster.ClusterStateManager;
import com.alibaba.csp.sentinel.cluster.client.config.ClusterClientAssignConfig;
import com.alibaba.csp.sentinel.transport.config.TransportConfig;
import com.drarenor.sentinel.cluster.entity.ClusterGroupEntity;

import java.util.List;
import java.util.Optional;

public abstract class DWAbstractSentinelClusterClientDataSource implements DWSentinelClusterClientDataSource {

    public abstract void initDynamicRuleProperty();

    public abstract void initClientConfigProperty();

    public abstract void initClientServerAssignProperty();

    @Override
    public void initClusterClient() {
        initDynamicRuleProperty();
        initClientConfigProperty();
        initClientServerAssignProperty();
        // Applied after the hooks, so the client starts with the rules, config and assignment they
        // registered.
        ClusterStateManager.applyState(ClusterStateManager.CLUSTER_CLIENT);
    }

    /**
     * The token server of the group whose client set holds this machine's id, ip@port of the
     * Sentinel command port.
     */
    protected Optional<ClusterClientAssignConfig> extractClientAssignment(List<ClusterGroupEntity> groups) {
        String machineId = TransportConfig.getHeartbeatClientIp() + "@" + TransportConfig.getPort();
        return groups.stream()
                .filter(group -> group.getClientSet() != null && group.getClientSet().contains(machineId))
                .findFirst()
                .map(group -> new ClusterClientAssignConfig(group.getIp(), group.getPort()));
    }
}
