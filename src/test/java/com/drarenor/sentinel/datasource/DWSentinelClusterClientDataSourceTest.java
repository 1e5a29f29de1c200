/*
 * Starts the example app without a web server against the mock Apollo namespace. It checks that
 * each rule kind and the client settings load from the namespace and that later changes are
 * followed. It also checks that a group list without this machine assigns nothing and that an
 * unknown datasource name stops the context.
 */
package com.drarenor.sentinel.datasource;

import static org.assertj.core.api.Assertions.assertThat;
import static org.awaitility.Awaitility.await;

import com.alibaba.csp.sentinel.cluster.ClusterStateManager;
import com.alibaba.csp.sentinel.cluster.client.config.ClusterClientConfigManager;
import com.alibaba.csp.sentinel.slots.block.authority.AuthorityRuleManager;
import com.alibaba.csp.sentinel.slots.block.degrade.DegradeRuleManager;
import com.alibaba.csp.sentinel.slots.block.flow.FlowRuleManager;
import com.alibaba.csp.sentinel.slots.block.flow.param.ParamFlowRuleManager;
import com.alibaba.fastjson.JSON;
import com.drarenor.sentinel.MockApollo;
import com.drarenor.sentinel.cluster.config.DWSentinelClusterClientInitConfig;
import com.drarenor.sentinel.cluster.entity.ClusterGroupEntity;
import com.drarenor.sentinel.datasource.apollo.DWSentinelClusterClientApollo;
import com.drarenor.sentinel.example.ExampleApplication;

import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

/**
 * The example's namespace, served by the mock server from the example's Apollo cache file.
 */
@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
class DWSentinelClusterClientDataSourceTest {

    @RegisterExtension
    static MockApollo apollo = new MockApollo();

    @Test
    void rulesAndClusterClientSettingsComeFromTheNamespace() {
        // One rule of each kind is expected, with values from the namespace's cache file, such as
        // the flow count of 20 and the degrade rule on GET:/fail.
        assertThat(FlowRuleManager.getRules()).singleElement().satisfies(rule -> assertThat(rule.getCount()).isEqualTo(20));
        assertThat(DegradeRuleManager.getRules()).singleElement().satisfies(rule -> assertThat(rule.getResource()).isEqualTo("GET:/fail"));
        assertThat(ParamFlowRuleManager.getRules()).singleElement().satisfies(rule -> assertThat(rule.getParamFlowItemList()).hasSize(1));
        assertThat(AuthorityRuleManager.getRules()).singleElement().satisfies(rule -> assertThat(rule.getLimitApp()).isEqualTo("trusted"));
        // Host, port and timeout come from the namespace's client keys; isClient holds because
        // initClusterClient applies the client state after its hooks.
        assertThat(ClusterClientConfigManager.getServerHost()).isEqualTo("127.0.0.1");
        assertThat(ClusterClientConfigManager.getServerPort()).isEqualTo(18730);
        assertThat(ClusterClientConfigManager.getRequestTimeout()).isEqualTo(400);
        assertThat(ClusterStateManager.isClient()).isTrue();

        // The change is pushed from the mock server asynchronously, so the check waits up to 20
        // seconds for the new rule to replace the old one.
        apollo.addOrModifyProperty(MockApollo.NAMESPACE, "flowRules", "[{\"resource\":\"GET:/other\",\"count\":3}]");
        await().atMost(Duration.ofSeconds(20)).untilAsserted(() -> assertThat(FlowRuleManager.getRules())
                .singleElement().satisfies(rule -> assertThat(rule.getResource()).isEqualTo("GET:/other")));
    }

    @Test
    void clusterMapWithoutThisMachineAssignsNothing() {
        String groups = "[{\"ip\":\"127.0.0.1\",\"port\":18731,\"clientSet\":[\"127.0.0.1@1\"]}]";
        assertThat(new DWSentinelClusterClientApollo("x")
                .extractClientAssignment(JSON.parseArray(groups, ClusterGroupEntity.class))).isEmpty();
    }

    @Test
    void unknownDatasourceFailsTheStart() {
        // With enable on and datasource zookeeper, the factory's IllegalArgumentException fails
        // the context start, and its message names the value.
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(DWSentinelClusterClientInitConfig.class))
                .withPropertyValues("dap.sentinel.enable=true", "dap.csp.sentinel.datasource=zookeeper")
                .run(context -> assertThat(context).getFailure().rootCause().hasMessageContaining("zookeeper"));
    }
}
