/*
 * Checks that an application's own AbstractDWFlowControlParamProvider bean replaces the default
 * one. The provider class is added to the Spring Boot context next to the example app, so the
 * example's param-flow rule sees the X-User header instead of the userId query parameter.
 */
package com.drarenor.sentinel.adapter.springwebmvc;

import static org.assertj.core.api.Assertions.assertThat;

import com.drarenor.sentinel.MockApollo;
import com.drarenor.sentinel.adapter.springwebmvc.callback.param.AbstractDWFlowControlParamProvider;
import com.drarenor.sentinel.example.ExampleApplication;

import jakarta.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

@SpringBootTest(classes = {ExampleApplication.class, DWSentinelParamProviderTest.HeaderParamProvider.class},
        webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DWSentinelParamProviderTest {

    /** An application's own provider: the hot parameter is the X-User header. */
    static class HeaderParamProvider extends AbstractDWFlowControlParamProvider {
        @Override
        public Object[] getParams(HttpServletRequest request) {
            // One argument, at index 0, which is where the param-flow rule looks.
            return new Object[] {request.getHeader("X-User")};
        }
    }

    @RegisterExtension
    static MockApollo apollo = new MockApollo();

    @Autowired
    private TestRestTemplate rest;

    @Test
    void applicationBeanReplacesTheDefaultProvider() {
        // The header is absent, so the argument is null and the rule's hot value bob in the query
        // string is not seen; the call passes.
        assertThat(rest.getForEntity("/hello?userId=bob", String.class).getStatusCode().value()).isEqualTo(200);
        HttpHeaders headers = new HttpHeaders();
        // The same value in the header now reaches the rule, which blocks it with 429.
        headers.add("X-User", "bob");
        assertThat(rest.exchange("/hello", HttpMethod.GET, new HttpEntity<>(headers), String.class)
                .getStatusCode().value()).isEqualTo(429);
    }
}
