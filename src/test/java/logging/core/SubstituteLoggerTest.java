package logging.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import logging.queue.LogEvent;
import org.junit.Test;

public class SubstituteLoggerTest {

    /** Records the calls that reach it. */
    static class RecordingLogger extends NopLoggerBase {
        final List<String> calls = new ArrayList<>();

        public String getName() { return "recording"; }
        public void a(String m, Throwable t) { calls.add("a:" + m); }
        public void b(String m) { calls.add("b:" + m); }
        public void c(String m, Throwable t) { calls.add("c:" + m); }
        public void d(String m, Throwable t) { calls.add("d:" + m); }
        public void e(String m) { calls.add("e:" + m); }
        public void f(String m) { calls.add("f:" + m); }
        public void g(String m) { calls.add("g:" + m); }
        public void h(String format, Object arg) { calls.add("h:" + format + "=" + arg); }
    }

    @Test
    public void callsQueueUntilADelegateIsSetThenReachIt() {
        SubstituteLoggerFactory factory = new SubstituteLoggerFactory();
        SubstituteLogger logger = (SubstituteLogger) factory.a("player");
        assertSame(logger, factory.a("player"));

        logger.b("first");
        logger.h("x={}", 5);
        assertEquals(2, factory.eventQueue.size());
        LogEvent first = factory.eventQueue.poll();
        LogEvent second = factory.eventQueue.poll();
        assertSame(logger, first.logger);
        assertEquals(null, first.arguments);
        assertEquals(5, second.arguments[0]);

        RecordingLogger delegate = new RecordingLogger();
        logger.delegate = delegate;
        logger.e("later");
        logger.c("failed", new RuntimeException());
        assertEquals(List.of("e:later", "c:failed"), delegate.calls);
        assertTrue(factory.eventQueue.isEmpty());
    }

    @Test
    public void nopOnlyLoggersGoToTheNopLoggerAndQueueNothing() {
        SubstituteLoggerFactory factory = new SubstituteLoggerFactory();
        factory.nopOnly = true;
        SubstituteLogger logger = (SubstituteLogger) factory.a("quiet");
        logger.b("dropped");
        logger.h("x={}", 1);
        assertSame(NopLogger.INSTANCE, logger.resolveDelegate());
        assertTrue(factory.eventQueue.isEmpty());
        // The library's own loggers come from such a factory.
        assertSame(NopLogger.INSTANCE, ((SubstituteLogger) k.d.c.e(SubstituteLoggerTest.class)).resolveDelegate());
    }
}
