/*
 * Shared setup for the integration tests. start, run once per JVM, creates a temporary work
 * directory, runs the stubs/sesam/setup script in it, and starts a VCenterStandIn server on a free
 * port with the inventory from vcenter-inventory.json. The script must print a PATH line, which
 * becomes PATH for every later child process. server, conn, work and datastores are valid only
 * after start. sbcVadp and main launch a new JVM from the same java home and return its exit code,
 * stdout and stderr as a Result.
 */
package de.dorrora.sesam.extensions.vmware.vsphere;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import de.dorrora.sesam.stubs.vcenter.VCenterStandIn;

/**
 * Test helper: sets up the stand-ins once per test JVM (the backup product's installation and tools from
 * stubs/sesam, the vCenter stand-in from stubs/vcenter) and runs sbc_vadp from its start, the packaged
 * target/sbc_vadp.jar, as the README's start command does.
 */
final class StandIns {

	static final String USER = "administrator@vsphere.local";
	static final String PASSWORD = "secret";
	/**
	 * Resolved against the working directory, so the tests expect to run with the module as that
	 * directory; ROOT, its parent, holds stubs/.
	 */
	static final Path MODULE = Path.of("").toAbsolutePath();
	static final Path ROOT = MODULE.getParent();

	/**
	 * Set by start; null (or 0 for port) before it has run.
	 */
	static Path work;
	static Path datastores;
	static int port;
	private static String path;
	private static VCenterStandIn vcenter;

	/**
	 * out and err hold the complete stream text, with '\n' after every line.
	 */
	record Result(int exit, String out, String err) {
	}

	private StandIns() {
	}

	/** installation files, tools on PATH and a running vCenter stand-in with the inventory of the tests */
	static synchronized void start() throws IOException, InterruptedException {
		// vcenter is assigned last, so a setup that throws leaves it null and the next call tries
		// again. synchronized keeps concurrent test classes from starting twice.
		if (vcenter != null) {
			return;
		}
		work = Files.createTempDirectory("sbc_vadp");
		datastores = work.resolve("datastores");
		// A null PATH argument lets the setup script inherit the test JVM's environment unchanged.
		Result setup = exec(List.of(ROOT.resolve("stubs/sesam/setup").toString(), work.toString(), datastores.toString()), null);
		if (setup.exit() != 0 || !setup.out().startsWith("PATH=")) {
			throw new IllegalStateException("setup failed: " + setup);
		}
		// The trimmed output after "PATH=" becomes the PATH of every child process started later.
		path = setup.out().trim().substring("PATH=".length());
		vcenter = new VCenterStandIn(datastores, USER, PASSWORD, "6.7.0", "VirtualCenter",
				MODULE.resolve("target/test-classes/vcenter-inventory.json"));
		// Port 0 lets the server pick a free port; the port it returns is what server() reports.
		port = vcenter.start(0);
	}

	static String server() {
		return "127.0.0.1:" + port;
	}

	/** the connection parameters of the -a option */
	static String conn() {
		return "server=" + server() + ",username=" + USER + ",password=" + PASSWORD;
	}

	/** runs sbc_vadp with the given arguments */
	static Result sbcVadp(String... args) throws IOException, InterruptedException {
		// --add-opens opens java.base/java.lang to reflection from the jar's unnamed-module code.
		List<String> command = new ArrayList<>(List.of(java(), "--add-opens", "java.base/java.lang=ALL-UNNAMED", "-jar",
				MODULE.resolve("target/sbc_vadp.jar").toString()));
		command.addAll(Arrays.asList(args));
		return exec(command, path);
	}

	/** runs a main class of the distribution jar */
	static Result main(String mainClass, String... args) throws IOException, InterruptedException {
		// Uses -cp instead of -jar, so any main class in the jar can be started.
		List<String> command = new ArrayList<>(List.of(java(), "-cp", MODULE.resolve("target/sbc_vadp.jar").toString(), mainClass));
		command.addAll(Arrays.asList(args));
		return exec(command, path);
	}

	private static String java() {
		return Path.of(System.getProperty("java.home"), "bin", "java").toString();
	}

	private static Result exec(List<String> command, String pathVariable) throws IOException, InterruptedException {
		ProcessBuilder builder = new ProcessBuilder(command);
		if (pathVariable != null) {
			builder.environment().put("PATH", pathVariable);
		}
		Process process = builder.start();
		// stdin is closed at once, so the child sees end of input instead of waiting for it.
		process.getOutputStream().close();
		// Both streams are drained on other threads while waiting, so a child that fills one pipe
		// buffer cannot stall.
		CompletableFuture<String> out = CompletableFuture.supplyAsync(() -> read(process.getInputStream()));
		CompletableFuture<String> err = CompletableFuture.supplyAsync(() -> read(process.getErrorStream()));
		// After five minutes the process is killed, and the test fails with the command in the
		// message.
		if (!process.waitFor(5, TimeUnit.MINUTES)) {
			process.destroyForcibly();
			throw new IllegalStateException("timed out: " + command);
		}
		return new Result(process.exitValue(), out.join(), err.join());
	}

	private static String read(java.io.InputStream in) {
		StringBuilder text = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				text.append(line).append('\n');
			}
		} catch (IOException e) {
			// A read error is appended to the text instead of thrown, so it shows up in the
			// assertion message.
			text.append(e);
		}
		return text.toString();
	}

}
