package com.garlalix.patoopapp;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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

    /** Steps of a test that may throw. */
    protected interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps and gives back what no thread caught meanwhile: on a device each would end the app. */
    protected static List<Throwable> crashesDuring(Steps steps) throws Exception {
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            steps.run();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        return crashes;
    }

    @AfterClass
    public static void stopStub() throws Exception {
        stub.close();
        stub.clientProperties().keySet().forEach(System::clearProperty); // later tests reach 127.0.0.1 directly again
    }
}
