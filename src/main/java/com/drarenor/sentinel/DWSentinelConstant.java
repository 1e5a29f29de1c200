/*
 * String constants shared across the Sentinel integration; only PROPERTY_PREFIX is read by the
 * configuration classes in this document.
 */
package com.drarenor.sentinel;

public interface DWSentinelConstant {

    String FLOW_RULES_KEY = "flowRules";

    String DEGRADE_RULES_KEY = "degradeRules";

    String PARAM_FLOW_RULES_KEY = "paramFlowRules";

    String AUTHORITY_RULES_KEY = "authorityRules";

    String CLUSTER_CLIENT_CONFIG_KEY = "clusterClientConfig";

    String CLUSTER_MAP_KEY = "clusterMap";

    /**
     * Binding prefix for DWSentinelProperties. It differs from the dap.sentinel.enable switch that
     * the configuration classes check.
     */
    String PROPERTY_PREFIX = "dap.csp.sentinel";

}
