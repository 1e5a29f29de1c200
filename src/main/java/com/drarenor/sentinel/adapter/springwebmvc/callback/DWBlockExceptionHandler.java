package com.drarenor.sentinel.adapter.springwebmvc.callback;

import com.alibaba.csp.sentinel.adapter.spring.webmvc_v6x.callback.BlockExceptionHandler;
import com.alibaba.csp.sentinel.slots.block.BlockException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * Answers a blocked request with 429 and a text naming the resource and the kind of block.
 */
public class DWBlockExceptionHandler implements BlockExceptionHandler {

    @Override
    public void handle(HttpServletRequest request, HttpServletResponse response, String resourceName,
                       BlockException e) throws Exception {
        response.setStatus(429);
        response.setContentType("text/plain;charset=UTF-8");
        response.getWriter().print("Blocked by Sentinel: " + resourceName + " (" + e.getClass().getSimpleName() + ")");
    }
}
