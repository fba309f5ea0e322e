/*
 * Starts a fresh JVM with the running JVM's own java binary and class path, runs a main class in
 * it, and returns its exit code and captured output. Standard output and error are drained on two
 * threads while the input is written and then closed, so the child neither stalls on a full pipe
 * nor waits for more input. run waits up to sixty seconds and kills the child if it is still
 * running. It joins both pump threads before reading the buffers, so the captured text is
 * complete.
 */
package com.welbenex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Runs a main class in a child JVM on the test class path, for mains that call System.exit. */
public final class ChildJvm {
	public final int exitCode;
	public final String out;
	public final String err;

	private ChildJvm(int exitCode, String out, String err) {
		this.exitCode = exitCode;
		this.out = out;
		this.err = err;
	}

	/**
	 * Runs mainClass with the given -D settings (or other JVM options) and arguments, writes stdin
	 * to its standard input and closes it, and waits at most a minute.
	 */
	public static ChildJvm run(List<String> jvmOptions, String stdin, Class<?> mainClass, String... args)
			throws IOException, InterruptedException {
		return run(Map.of(), jvmOptions, stdin, mainClass, args);
	}

	/** The same, with env added to the child's environment. */
	public static ChildJvm run(Map<String, String> env, List<String> jvmOptions, String stdin, Class<?> mainClass,
			String... args) throws IOException, InterruptedException {
		List<String> cmd = new ArrayList<>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		// JVM options must come before the main class name; the arguments after it go to the main
		// method.
		cmd.addAll(jvmOptions);
		cmd.add(mainClass.getName());
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd);
		// env is added on top of the inherited environment and replaces variables of the same
		// name.
		pb.environment().putAll(env);
		Process p = pb.start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		Thread o = pump(p.getInputStream(), out);
		Thread e = pump(p.getErrorStream(), err);
		try (OutputStream in = p.getOutputStream()) {
			if (stdin != null) in.write(stdin.getBytes(StandardCharsets.UTF_8));
		} catch (IOException ignored) {
			// the child may end before it reads its input
		}
		if (!p.waitFor(60, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new IllegalStateException("child JVM did not end: " + cmd);
		}
		o.join();
		e.join();
		// Both outputs are decoded as UTF-8.
		return new ChildJvm(p.exitValue(), out.toString(StandardCharsets.UTF_8), err.toString(StandardCharsets.UTF_8));
	}

	private static Thread pump(InputStream from, ByteArrayOutputStream to) {
		Thread t = new Thread(() -> {
			try {
				from.transferTo(to);
			} catch (IOException ignored) {
				// the stream ends with the process
			}
		});
		t.start();
		return t;
	}
}
