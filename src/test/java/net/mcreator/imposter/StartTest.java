/*
 * Starts the host in a temporary folder and checks start-up. Both config files named in
 * ImposterMod must exist, the AI status after one player joins must have a line ending in ": 1",
 * and voice storage must report empty. The host is stopped even when a check fails.
 */
package net.mcreator.imposter;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class StartTest {
	@Test
	void modLoadsAndRegistersItsCommandsAndConfigs(@TempDir Path run) {
		Host host = Host.start(run);
		try {
			assertTrue(Files.isRegularFile(run.resolve("config/imposter-common.toml")));
			assertTrue(Files.isRegularFile(run.resolve("config/imposter-config.toml")));
			host.command("/join tester 0 65 0");
			List<String> status = host.command("/imposterai status");
			assertTrue(status.stream().anyMatch(line -> line.endsWith(": 1")), status::toString);
			List<String> voice = host.command("/impostervoice list");
			assertTrue(voice.stream().anyMatch(line -> line.contains("Global storage is empty")), voice::toString);
		} finally {
			host.stop();
		}
	}
}
