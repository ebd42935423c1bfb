package com.garlalix.patoopapp;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.nio.file.Paths;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import stubs.StubServer;

/** Base of tests whose app code goes on the network: everything is answered by stubs/StubServer. */
public abstract class StubbedTest {
    protected static StubServer stub;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = StubServer.start(0, Paths.get(System.getProperty("basedir", "."), "stubs/data"));
        stub.useAsProxy(); // before the JVM's first HTTPS connection: trust material is cached after it
    }

    @Before
    public void freshImages() {
        // images are fetched again in each test, not taken from an earlier test's caches
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    @AfterClass
    public static void stopStub() throws Exception {
        stub.close();
        stub.clientProperties().keySet().forEach(System::clearProperty); // later tests reach 127.0.0.1 directly again
    }
}
