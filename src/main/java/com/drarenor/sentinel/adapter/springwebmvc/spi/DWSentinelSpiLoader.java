package com.drarenor.sentinel.adapter.springwebmvc.spi;

import java.util.ServiceLoader;

import org.springframework.context.ApplicationContext;

/**
 * Finds an implementation: the application's bean first, then java.util.ServiceLoader, then the
 * given default.
 */
public class DWSentinelSpiLoader {

    private final ApplicationContext context;

    public DWSentinelSpiLoader(ApplicationContext context) {
        this.context = context;
    }

    public <T> T loadOrDefault(Class<T> type, T defaultInstance) {
        return context.getBeanProvider(type).orderedStream().findFirst()
                .or(() -> ServiceLoader.load(type).findFirst())
                .orElse(defaultInstance);
    }
}
