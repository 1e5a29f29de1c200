/*
 * Holds one token-server group as parsed from JSON: the server's address and the client machine
 * ids that extractClientAssignment compares with this process's ip@port.
 */
package com.drarenor.sentinel.cluster.entity;

import java.util.Set;

/**
 * One token server and the machine ids (ip@port) of its clients.
 */
public class ClusterGroupEntity {

    private String ip;

    private Integer port;

    /**
     * May be null; extractClientAssignment then skips the group.
     */
    private Set<String> clientSet;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Set<String> getClientSet() {
        return clientSet;
    }

    public void setClientSet(Set<String> clientSet) {
        this.clientSet = clientSet;
    }
}
