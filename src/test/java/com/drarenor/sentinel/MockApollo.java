package com.drarenor.sentinel;

import com.ctrip.framework.apollo.mockserver.EmbeddedApollo;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * Starts apollo-mockserver's EmbeddedApollo, a JUnit 4 rule, before a JUnit 5 test class, serving
 * the example's namespace with the keys of the example's Apollo cache file.
 */
public class MockApollo extends EmbeddedApollo implements BeforeAllCallback {

    public static final String NAMESPACE = "dw-sentinel-example";

    @Override
    public void beforeAll(ExtensionContext context) throws Exception {
        System.setProperty("apollo.cacheDir", "target/apollo-cache");
        try {
            before();
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
        Properties keys = new Properties();
        try (Reader reader = Files.newBufferedReader(Path.of("src/test/apollo-cache", NAMESPACE, "config-cache",
                NAMESPACE + "+default+" + NAMESPACE + ".properties"))) {
            keys.load(reader);
        }
        keys.forEach((key, value) -> addOrModifyProperty(NAMESPACE, (String) key, (String) value));
    }
}
