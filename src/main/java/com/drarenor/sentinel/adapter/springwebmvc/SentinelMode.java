/*
 * Lists the modes the web adapter can run in; it has one constant.
 */
package com.drarenor.sentinel.adapter.springwebmvc;

public enum SentinelMode {

    SPRING_BOOT
}
