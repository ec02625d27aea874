package net.mcreator.imposter;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.function.Consumer;

import standin.Host;

/** What the host-driven tests share: a host around a body, a command's output, and text checks. */
public final class HostTests {
	private HostTests() {
	}

	public static void withHost(Path run, Consumer<Host> body) {
		Host h = Host.start(run);
		try {
			body.accept(h);
		} finally {
			h.stop();
		}
	}

	public static String out(Host h, String command) {
		return String.join("\n", h.command(command));
	}

	public static void assertHas(String text, String... parts) {
		for (String part : parts)
			assertTrue(text.contains(part), () -> "missing " + part + " in " + text);
	}
}
