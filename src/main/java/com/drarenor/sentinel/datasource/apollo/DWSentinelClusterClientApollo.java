/*
 * Binds Sentinel's flow, degrade, param-flow and authority rules, plus the cluster-client config
 * and server assignment, to keys read through Apollo. Each of the three hook methods builds an
 * ApolloDataSource from a key, a default JSON text and a fastjson parser. It then registers that
 * source's property with the matching Sentinel manager, so later Apollo changes to a key are
 * parsed and pushed to that manager. The three hooks are overrides of the abstract base, which
 * decides when they run.
 */
package com.drarenor.sentinel.datasource.apollo;

import com.alibaba.csp.sentinel.cluster.client.config.ClusterClientAssignConfig;
import com.alibaba.csp.sentinel.cluster.client.config.ClusterClientConfig;
import com.alibaba.csp.sentinel.cluster.client.config.ClusterClientConfigManager;
import com.alibaba.csp.sentinel.datasource.ReadableDataSource;
import com.alibaba.csp.sentinel.datasource.apollo.ApolloDataSource;
import com.alibaba.csp.sentinel.slots.block.authority.AuthorityRule;
import com.alibaba.csp.sentinel.slots.block.authority.AuthorityRuleManager;
import com.alibaba.csp.sentinel.slots.block.degrade.DegradeRule;
import com.alibaba.csp.sentinel.slots.block.degrade.DegradeRuleManager;
import com.alibaba.csp.sentinel.slots.block.flow.FlowRule;
import com.alibaba.csp.sentinel.slots.block.flow.FlowRuleManager;
import com.alibaba.csp.sentinel.slots.block.flow.param.ParamFlowRule;
import com.alibaba.csp.sentinel.slots.block.flow.param.ParamFlowRuleManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.drarenor.sentinel.DWSentinelConstant;
import com.drarenor.sentinel.cluster.entity.ClusterGroupEntity;
import com.drarenor.sentinel.datasource.DWAbstractSentinelClusterClientDataSource;

import java.util.List;
import java.util.Optional;

public class DWSentinelClusterClientApollo extends DWAbstractSentinelClusterClientDataSource {
    private final String appId;

    /**
     * The stored value is passed as the first ApolloDataSource argument, the Apollo namespace, for
     * all six sources.
     */
    public DWSentinelClusterClientApollo(String apolloAppId) {
        this.appId = apolloAppId;
    }

    @Override
    public void initDynamicRuleProperty() {
        // The "[]" default means that if the key is absent, the parser yields an empty list, so no
        // flow rules are loaded.
        ReadableDataSource<String, List<FlowRule>> ruleSource = new ApolloDataSource<>(this.appId,
                DWSentinelConstant.FLOW_RULES_KEY,
                "[]",
                source -> JSON.parseObject(source, new TypeReference<List<FlowRule>>() {}));
        // Registering the property rather than loading once keeps the manager listening, so each
        // Apollo update reloads the flow rules.
        FlowRuleManager.register2Property(ruleSource.getProperty());
        // degrade
        ReadableDataSource<String, List<DegradeRule>> dRuleSource = new ApolloDataSource<>(this.appId,
                DWSentinelConstant.DEGRADE_RULES_KEY,
                "[]",
                source -> JSON.parseObject(source, new TypeReference<List<DegradeRule>>() {}));
        // Degrade rules use the same "[]" default and reload pattern as flow rules.
        DegradeRuleManager.register2Property(dRuleSource.getProperty());
        // param_flow
        ReadableDataSource<String, List<ParamFlowRule>> pfRuleSource = new ApolloDataSource<>(this.appId,
                DWSentinelConstant.PARAM_FLOW_RULES_KEY,
                "[]",
                source ->JSON.parseObject(source, new TypeReference<List<ParamFlowRule>>() {}));
        ParamFlowRuleManager.register2Property(pfRuleSource.getProperty());
        // Authority Rule
        ReadableDataSource<String, List<AuthorityRule>> auRuleSource = new ApolloDataSource<>(this.appId,
                DWSentinelConstant.AUTHORITY_RULES_KEY,
                "[]",
                source ->JSON.parseObject(source, new TypeReference<List<AuthorityRule>>() {}));
        AuthorityRuleManager.register2Property(auRuleSource.getProperty());
    }

    @Override
    public void initClientConfigProperty(){
        // The "{}" default parses to a ClusterClientConfig whose fields are all left unset.
        ReadableDataSource<String, ClusterClientConfig> ds = new ApolloDataSource<>(this.appId,
                DWSentinelConstant.CLUSTER_CLIENT_CONFIG_KEY,
                "{}",
                source  -> JSON.parseObject(source, new TypeReference<ClusterClientConfig>() {}));
        ClusterClientConfigManager.registerClientConfigProperty(ds.getProperty());
    }

    @Override
    public void initClientServerAssignProperty(){
        // Unlike the other sources, this key holds a list of cluster groups, not the value
        // Sentinel needs.
        ReadableDataSource<String, ClusterClientAssignConfig> ds = new ApolloDataSource<>(this.appId,
                DWSentinelConstant.CLUSTER_MAP_KEY,
                "[]",
                source -> {
                    // pick this client's server assignment out of the cluster group list
                    List<ClusterGroupEntity> clusterGroupMap = JSON.parseObject(source, new TypeReference<List<ClusterGroupEntity>>() {});
                    // If the JSON text is "null", the list is null and extraction is skipped. If
                    // extraction finds no assignment for this client, the property is also set to
                    // null.
                    return Optional.ofNullable(clusterGroupMap)
                            .flatMap(this::extractClientAssignment)
                            .orElse(null);
                });
        ClusterClientConfigManager.registerServerAssignProperty(ds.getProperty());
    }
}
