package com.drarenor.sentinel.adapter.springwebmvc.callback.param;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Collections;
import java.util.List;

/**
 * Turns a request into the arguments that param-flow rules check, by index.
 */
public abstract class AbstractDWFlowControlParamProvider {

    protected List<String> keys = Collections.emptyList();

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public abstract Object[] getParams(HttpServletRequest request);
}
