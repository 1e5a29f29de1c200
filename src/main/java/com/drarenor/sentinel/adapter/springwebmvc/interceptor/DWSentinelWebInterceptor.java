package com.drarenor.sentinel.adapter.springwebmvc.interceptor;

import com.alibaba.csp.sentinel.EntryType;
import com.alibaba.csp.sentinel.ResourceTypeConstants;
import com.alibaba.csp.sentinel.SphU;
import com.alibaba.csp.sentinel.adapter.spring.webmvc_v6x.SentinelWebInterceptor;
import com.alibaba.csp.sentinel.context.ContextUtil;
import com.alibaba.csp.sentinel.slots.block.BlockException;
import com.alibaba.csp.sentinel.util.StringUtil;
import com.drarenor.sentinel.adapter.springwebmvc.config.DWSentinelWebMvcConfig;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * Enters the request's resource with the param provider's values, so param-flow rules see them.
 * The entry and its reference count are kept in the request as the base class keeps them, and
 * the base afterCompletion traces and exits the entry. The adapter ignores httpMethodSpecify, so
 * the method prefix of the resource name is added here.
 */
public class DWSentinelWebInterceptor extends SentinelWebInterceptor {

    private final DWSentinelWebMvcConfig config;

    public DWSentinelWebInterceptor(DWSentinelWebMvcConfig config) {
        super(config);
        this.config = config;
    }

    @Override
    protected String getResourceName(HttpServletRequest request) {
        String resourceName = super.getResourceName(request);
        if (resourceName != null && config.isHttpMethodSpecify()) {
            return request.getMethod().toUpperCase() + ":" + resourceName;
        }
        return resourceName;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        String resourceName = getResourceName(request);
        if (StringUtil.isEmpty(resourceName)) {
            return true;
        }
        Integer ref = (Integer) request.getAttribute(config.getRequestRefName());
        int count = (ref == null ? 0 : ref) + 1;
        request.setAttribute(config.getRequestRefName(), count);
        if (count != 1) {
            return true;
        }
        try {
            ContextUtil.enter(getContextName(request), parseOrigin(request));
            Object[] args = config.getParamProvider().getParams(request);
            request.setAttribute(config.getRequestAttributeName(),
                    SphU.entry(resourceName, ResourceTypeConstants.COMMON_WEB, EntryType.IN, args));
            return true;
        } catch (BlockException e) {
            try {
                handleBlockException(request, response, resourceName, e);
            } finally {
                ContextUtil.exit();
            }
            return false;
        }
    }
}
