package com.drarenor.sentinel.adapter.springwebmvc.config;

import com.alibaba.csp.sentinel.util.StringUtil;
import com.drarenor.sentinel.DWSentinelProperties;
import com.drarenor.sentinel.adapter.springwebmvc.callback.AbstractDWRequestOriginParser;
import com.drarenor.sentinel.adapter.springwebmvc.callback.DWBlockExceptionHandler;
import com.drarenor.sentinel.adapter.springwebmvc.callback.DefaultDWRequestOriginParser;
import com.drarenor.sentinel.adapter.springwebmvc.callback.param.AbstractDWFlowControlParamProvider;
import com.drarenor.sentinel.adapter.springwebmvc.callback.param.DefaultDWFlowControlParamProvider;
import com.drarenor.sentinel.adapter.springwebmvc.interceptor.DWSentinelExceptionAware;
import com.drarenor.sentinel.adapter.springwebmvc.interceptor.DWSentinelWebInterceptor;
import com.drarenor.sentinel.adapter.springwebmvc.spi.DWSentinelSpiLoader;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@ConditionalOnProperty(name = "dap.sentinel.enable", havingValue = "true")
@EnableConfigurationProperties(value = {DWSentinelProperties.class})
public class DWSentinelInterceptorConfig implements WebMvcConfigurer {

    private static final Logger log = LoggerFactory.getLogger(DWSentinelInterceptorConfig.class);

    // Built once in the constructor from the application context and reused for both SPI lookups.
    private final DWSentinelSpiLoader sentinelSpiLoader;

    @Autowired
    private DWSentinelProperties properties;


    public DWSentinelInterceptorConfig(ApplicationContext context) {
        this.sentinelSpiLoader = new DWSentinelSpiLoader(context);
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        addSpringMvcInterceptor(registry);
    }

    private void addSpringMvcInterceptor(InterceptorRegistry registry) {
        // append config
        DWSentinelWebMvcConfig config = new DWSentinelWebMvcConfig();
        // The provider is always set on the config, even when no keys are configured, in which
        // case its keys are never assigned here.
        AbstractDWFlowControlParamProvider paramProvider = sentinelSpiLoader
                .loadOrDefault(AbstractDWFlowControlParamProvider.class, new DefaultDWFlowControlParamProvider());
        String paramKeys = properties.getParamKeys();
        // A null or blank value skips key setup. Elements are not trimmed: "a, b" yields the keys
        // "a" and " b", with the leading space kept.
        if (paramKeys != null && !"".equals(paramKeys.trim())) {
            // A trailing comma adds no key because String.split drops trailing empty strings. A
            // leading comma does add an empty key.
            // The provider and the config receive the same fixed-size list.
            List<String> keys = Arrays.asList(paramKeys.split(","));
            paramProvider.setKeys(keys);
            config.setParamKeys(keys);
        }
        config.setParamProvider(paramProvider);
        String originKey = properties.getOriginKey();
        // Without a non-blank originKey, no parser is loaded and the config keeps no origin
        // parser.
        if (StringUtil.isNotBlank(originKey)) {
            AbstractDWRequestOriginParser originParser = sentinelSpiLoader
                    .loadOrDefault(AbstractDWRequestOriginParser.class, new DefaultDWRequestOriginParser());
            originParser.setKey(originKey);
            config.setOriginParser(originParser);
        }
        config.setMode(properties.getMode());
        // A new handler is created on every registration instead of being looked up from the
        // context.
        config.setBlockExceptionHandler(new DWBlockExceptionHandler());
        // Both flags are fixed to true whatever the properties say.
        config.setWebContextUnify(true);
        config.setHttpMethodSpecify(true);
        // set interceptor
        registry.addInterceptor(creatDWSentinelWebInterceptor(config)).addPathPatterns("/**");
    }

    // Thin factory that returns a fresh interceptor around the given config.
    private DWSentinelWebInterceptor creatDWSentinelWebInterceptor(DWSentinelWebMvcConfig config) {
        return new DWSentinelWebInterceptor(config);
    }

    // Registered even when no interceptor path is ever hit, because it shares only the class-level
    // condition.
    @Bean
    public DWSentinelExceptionAware sentinelExceptionAware(){
        return new DWSentinelExceptionAware();
    }
}
