/*
 * Extends the Sentinel Spring MVC config with the settings this starter adds: the parameter keys,
 * the provider that turns a request into param-flow arguments, and the run mode.
 */
package com.drarenor.sentinel.adapter.springwebmvc.config;

import com.alibaba.csp.sentinel.adapter.spring.webmvc_v6x.config.SentinelWebMvcConfig;
import com.drarenor.sentinel.adapter.springwebmvc.SentinelMode;
import com.drarenor.sentinel.adapter.springwebmvc.callback.param.AbstractDWFlowControlParamProvider;

import java.util.List;

public class DWSentinelWebMvcConfig extends SentinelWebMvcConfig {

    private List<String> paramKeys;

    /**
     * The interceptor calls this on each request's first entry, so it must be set before traffic
     * arrives.
     */
    private AbstractDWFlowControlParamProvider paramProvider;

    private SentinelMode mode;

    public void setParamKeys(List<String> paramKeys) {
        this.paramKeys = paramKeys;
    }

    public AbstractDWFlowControlParamProvider getParamProvider() {
        return paramProvider;
    }

    public void setParamProvider(AbstractDWFlowControlParamProvider paramProvider) {
        this.paramProvider = paramProvider;
    }

    public void setMode(SentinelMode mode) {
        this.mode = mode;
    }
}
