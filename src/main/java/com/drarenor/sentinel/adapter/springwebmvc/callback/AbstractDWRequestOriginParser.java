/*
 * Gives origin parsers a settable key; the default subclass reads the request header of that name.
 */
package com.drarenor.sentinel.adapter.springwebmvc.callback;

import com.alibaba.csp.sentinel.adapter.spring.webmvc_v6x.callback.RequestOriginParser;

public abstract class AbstractDWRequestOriginParser implements RequestOriginParser {

    protected String key;

    public void setKey(String key) {
        this.key = key;
    }
}
