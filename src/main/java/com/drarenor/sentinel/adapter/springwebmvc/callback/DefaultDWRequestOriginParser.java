package com.drarenor.sentinel.adapter.springwebmvc.callback;

import jakarta.servlet.http.HttpServletRequest;

/**
 * The origin is the request header named by the key.
 */
public class DefaultDWRequestOriginParser extends AbstractDWRequestOriginParser {

    @Override
    public String parseOrigin(HttpServletRequest request) {
        return request.getHeader(key);
    }
}
