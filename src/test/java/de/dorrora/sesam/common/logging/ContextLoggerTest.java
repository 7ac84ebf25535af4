/*
 * Checks how ContextLogger output is routed by the logback-test.xml configuration. The shared
 * logback context is reconfigured before all tests, and the run fails if loading reported any
 * warning; afterwards the context is reset and loaded again. Before each test the CONSOLE, TRACE
 * and REQUEST appenders write into in-memory streams, and LogContext receives session, user and
 * address values that the layouts print. Random UUID tokens mark messages, so a test can check
 * which channels a message reached without depending on other output.
 */
package de.dorrora.sesam.common.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.OutputStreamAppender;
import ch.qos.logback.core.joran.spi.JoranException;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.status.Status;
import ch.qos.logback.core.util.StatusPrinter2;

import de.dorrora.sesam.common.logging.messages.SimpleMessage;
import de.dorrora.sesam.rest.json.JsonHttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.CancellationException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs through {@link ContextLogger} into the logback-test.xml configuration and checks what its filters let through.
 */
class ContextLoggerTest {

	/**
	 * The cast holds only when SLF4J is bound to logback; every configure call and appender lookup
	 * goes through this one context.
	 */
	private static final LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
	/**
	 * These are instance fields, and JUnit creates a new instance per test, so each test sees only
	 * its own output.
	 */
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private final ByteArrayOutputStream trace = new ByteArrayOutputStream();
	private final ByteArrayOutputStream request = new ByteArrayOutputStream();
	private final ContextLogger logger = new ContextLogger(ContextLoggerTest.class);

	@BeforeAll
	static void loadTestConfiguration() throws JoranException {
		configure();
		// All statuses below WARN means the configuration loaded without warnings; on failure the
		// message supplier first prints every status.
		assertTrue(context.getStatusManager().getCopyOfStatusList().stream().allMatch(s -> s.getLevel() < Status.WARN),
				() -> { new StatusPrinter2().print(context); return "logback-test.xml has warnings or errors"; });
	}

	@AfterAll
	static void restoreConfiguration() throws JoranException {
		// destroy drops the context values set before each test; reloading makes the appenders
		// write to their configured targets again instead of the test's streams.
		LogContext.destroy();
		configure();
	}

	private static void configure() throws JoranException {
		// reset removes the existing appenders and loggers first, so configuring twice does not
		// duplicate them.
		context.reset();
		JoranConfigurator configurator = new JoranConfigurator();
		configurator.setContext(context);
		configurator.doConfigure(ContextLoggerTest.class.getResource("/logback-test.xml"));
	}

	@BeforeEach
	void captureConsoleAppenders() {
		((OutputStreamAppender<ILoggingEvent>) appender("CONSOLE")).setOutputStream(console);
		((OutputStreamAppender<ILoggingEvent>) appender("TRACE")).setOutputStream(trace);
		((OutputStreamAppender<ILoggingEvent>) appender("REQUEST")).setOutputStream(request);
		// The casts above need the appenders to be OutputStreamAppenders; the values set here
		// appear in the bracketed user and address part of each line.
		LogContext.updateContext("sid-1", "alice", "10.0.0.1");
	}

	private static Appender<ILoggingEvent> appender(String name) {
		return context.getLogger(Logger.ROOT_LOGGER_NAME).getAppender(name);
	}

	private static String text(ByteArrayOutputStream out) {
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void consoleLineCarriesContextAndFormattedMessage() {
		// The arguments fill the {0} and {1} placeholders in the message text.
		logger.info("save", "Saving {0} of {1} disks", "vm1", 3);
		// start writes the [start] marker and replaces the password value in its text with five
		// asterisks.
		logger.start("login", SepLogLevel.INFO, LogGroup.START, "user=alice password=secret");

		String[] lines = text(console).split("\n");
		assertEquals("INFO  3980 [User: alice, IP: 10.0.0.1] ContextLoggerTest#save [info] Saving vm1 of 3 disks", lines[0]);
		assertEquals("INFO  3980 [User: alice, IP: 10.0.0.1] ContextLoggerTest#login [start] Start [user=alice password=*****]", lines[1]);
	}

	@Test
	void filtersChooseTheChannels() {
		String traced = token();
		String cached = token();
		String skipped = token();
		String after = token();
		String keepAlive = token();
		// TRACE and CACHE group messages stay off the console, and only the trace-group message
		// reaches the TRACE stream.
		logger.info("run", LogGroup.TRACE, new SimpleMessage(traced));
		logger.info("run", LogGroup.CACHE, new SimpleMessage(cached));
		// RecurringLogFilter drops messages logged between skip and done; the message after done
		// gets through again.
		RecurringLogFilter.skip();
		logger.info("run", skipped);
		RecurringLogFilter.done();
		logger.info("run", after);
		// Messages from the keepAlive method are kept off the console.
		logger.info("keepAlive", keepAlive);
		// A CancellationException is not shown, while other exceptions are printed with their
		// message and stack trace.
		logger.error("run", new CancellationException("cancelled"));
		logger.error("run", new IllegalStateException("broken"));

		String out = text(console);
		assertFalse(out.contains(traced) || out.contains(cached) || out.contains(skipped) || out.contains(keepAlive) || out.contains("cancelled"));
		assertTrue(out.contains(after));
		assertTrue(out.contains("Exception: broken\njava.lang.IllegalStateException: broken"));
		// TRACE holds exactly one line: the group, the caller and the traced message.
		assertEquals("TRACE-GROUP ContextLoggerTest#run " + traced + "\n", text(trace));
	}

	@Test
	void requestChannelTakesDebugRequestLogsOnly() {
		// Only the logger named after JsonHttpRequest feeds the REQUEST channel, and only at debug
		// level. A message from method GET or one carrying REQUEST_POST_LOG is kept, while plain
		// text from method call and the info call are dropped.
		ContextLogger rest = new ContextLogger(JsonHttpRequest.class);
		rest.debug("GET", "/sep/api/clients");
		rest.debug("call", GeneralRequestLogFilter.REQUEST_POST_LOG, "/sep/api/tasks", "{}");
		rest.debug("call", "not a request");
		rest.info("GET", "info level");

		assertEquals("REQUEST GET /sep/api/clients\nREQUEST call POST /sep/api/tasks\n{}\n==== END REQUEST ====\n", text(request));
	}

	@Test
	void securityEventsGoToTheSecurityLogFile() throws IOException {
		String security = token();
		String other = token();
		logger.info("login", LogGroup.SECURITY, new SimpleMessage(security));
		logger.info("login", other);

		// The file path is read from the SECURITY appender, which writes to the temp directory;
		// only the security-group message, with its context prefix, lands there.
		File file = new File(((RollingFileAppender<?>) appender("SECURITY")).getFile());
		assertEquals(new File(System.getProperty("java.io.tmpdir")).getAbsoluteFile(), file.getParentFile().getAbsoluteFile());
		String log = Files.readString(file.toPath());
		assertTrue(log.contains("[User: alice, IP: 10.0.0.1] ContextLoggerTest#login " + security + "\n"));
		assertFalse(log.contains(other));
	}

	@Test
	void vmwareLoggersLoseTheirStackTraces() {
		// Errors from the vim25 web service client keep their message but lose the exception
		// detail.
		LoggerFactory.getLogger("com.vmware.vim25.ws.Client").error("soap fault", new IllegalStateException("fault detail"));

		String out = text(console);
		assertTrue(out.contains("soap fault"));
		assertFalse(out.contains("fault detail"));
	}

	private static String token() {
		return UUID.randomUUID().toString();
	}
}
