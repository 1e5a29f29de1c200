package com.drarenor.sentinel.adapter.springwebmvc.callback.param;

import jakarta.servlet.http.HttpServletRequest;

/**
 * One argument per key, in the keys' order: the request parameter of that name, or null.
 */
public class DefaultDWFlowControlParamProvider extends AbstractDWFlowControlParamProvider {

    @Override
    public Object[] getParams(HttpServletRequest request) {
        return keys.stream().map(request::getParameter).toArray();
    }
}
