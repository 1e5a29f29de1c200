/*
 * Drives the example app over HTTP with the rules of the mock Apollo namespace and checks each
 * rule kind the interceptor enforces: flow on the method-prefixed resource name, param-flow on
 * userId, authority on the origin header, and degrade fed by exceptions the app answers itself.
 * Blocked calls are recognised by the 429 status and the exception name the block handler writes.
 */
package com.drarenor.sentinel.adapter.springwebmvc;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.csp.sentinel.slots.block.flow.FlowRule;
import com.alibaba.csp.sentinel.slots.block.flow.FlowRuleManager;
import com.drarenor.sentinel.MockApollo;
import com.drarenor.sentinel.example.ExampleApplication;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * The example application with the rules of its Apollo namespace (see the example's cache file).
 */
@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DWSentinelWebTest {

    @RegisterExtension
    static MockApollo apollo = new MockApollo();

    @Autowired
    private TestRestTemplate rest;

    @Test
    void flowRuleBlocksTheMethodAndPattern() {
        assertThat(get("/hello").getStatusCode().value()).isEqualTo(200);
        // A count of 0 lets no request through, so the next call is blocked; the GET: prefix comes
        // from httpMethodSpecify.
        FlowRuleManager.loadRules(List.of(new FlowRule("GET:/hello").setCount(0)));
        try {
            assertBlocked(get("/hello"), "GET:/hello (FlowException)");
        } finally {
            // Rule managers are static, so the test rule is replaced with an empty list to keep it
            // from blocking later calls in the same JVM.
            FlowRuleManager.loadRules(List.of());
        }
    }

    @Test
    void paramFlowRuleSeesTheParamKeyValue() {
        // bob is a hot value of the namespace's param-flow rule; alice and a missing userId pass.
        assertBlocked(get("/hello?userId=bob"), "ParamFlowException");
        assertThat(get("/hello?userId=alice").getBody()).isEqualTo("hello alice");
        assertThat(get("/hello").getStatusCode().value()).isEqualTo(200);
    }

    @Test
    void authorityRuleChecksTheOriginHeader() {
        assertThat(get("/hello", "X-Caller", "trusted").getStatusCode().value()).isEqualTo(200);
        // The origin is parsed from the X-Caller header and the rule allows only trusted.
        assertBlocked(get("/hello", "X-Caller", "other"), "AuthorityException");
    }

    @Test
    void exceptionsAnsweredByTheApplicationTripDegradeRules() {
        // The app's handler answers both calls, but the Sentinel resolver has already traced each
        // exception on the entry, so the degrade rule on GET:/fail opens and the third call is
        // blocked.
        for (int i = 0; i < 2; i++) {
            assertThat(get("/fail").getBody()).isEqualTo("handled: failed on purpose");
        }
        assertBlocked(get("/fail"), "GET:/fail (DegradeException)");
    }

    private ResponseEntity<String> get(String path, String... header) {
        HttpHeaders headers = new HttpHeaders();
        // Adds a header only when both a name and a value are given.
        if (header.length == 2) {
            headers.add(header[0], header[1]);
        }
        return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers), String.class);
    }

    private static void assertBlocked(ResponseEntity<String> response, String block) {
        assertThat(response.getStatusCode().value()).isEqualTo(429);
        assertThat(response.getBody()).contains(block);
    }
}
