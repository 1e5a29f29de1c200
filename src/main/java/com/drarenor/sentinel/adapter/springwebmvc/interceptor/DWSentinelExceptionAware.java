package com.drarenor.sentinel.adapter.springwebmvc.interceptor;

import com.alibaba.csp.sentinel.Entry;
import com.alibaba.csp.sentinel.Tracer;
import com.alibaba.csp.sentinel.adapter.spring.webmvc_v6x.config.SentinelWebMvcConfig;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.core.Ordered;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

/**
 * Records a handler's exception on the request's Sentinel entry before the application's own
 * handlers answer it, so exception-based degrade rules still count it. Resolves nothing itself.
 */
public class DWSentinelExceptionAware implements HandlerExceptionResolver, Ordered {

    @Override
    public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler,
                                         Exception ex) {
        Object entry = request.getAttribute(SentinelWebMvcConfig.DEFAULT_REQUEST_ATTRIBUTE_NAME);
        if (entry instanceof Entry) {
            Tracer.traceEntry(ex, (Entry) entry);
        }
        return null;
    }

    @Override
    public int getOrder() {
        return Ordered.HIGHEST_PRECEDENCE;
    }
}
