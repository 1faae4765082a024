package com.elritia.qt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elritia.qt.sdk.kdsg;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as the host does and reads what the engine stand-in reports. Each test gets its
 * own resource folder, which the engine's kdsg.resources setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	@Rule
	public TemporaryFolder resources = new TemporaryFolder();

	@Before
	public void pointEngineAtResources() {
		// Set before each test, so the engine reads this test's folder. The property stays set
		// until the next test overwrites it.
		System.setProperty("kdsg.resources", resources.getRoot().getPath());
	}

	/** Creates, starts, resumes and shows kdsg, as Android does at launch. */
	protected kdsg startGame() {
		return Robolectric.buildActivity(kdsg.class).setup().get();
	}

	/** The engine stand-in's reports of native calls, oldest first. */
	protected static List<String> engineReports() {
		List<String> reports = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine")) {
			reports.add(item.msg);
		}
		return reports;
	}

	/** How many of the engine stand-in's reports start with the given text. */
	protected static int countReports(String prefix) {
		int n = 0;
		for (String report : engineReports()) {
			// A prefix match, so "OnPaySuccess" counts every pay report, while "onStopTalkTo(1)"
			// and "onStopTalkTo(0)" are told apart.
			if (report.startsWith(prefix)) {
				n++;
			}
		}
		return n;
	}

	protected static void idle() {
		// Runs only what is due now; the clock does not move.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper's work, moving the clock on by the given time. */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Writes a file into the resource folder, making its folders. */
	protected File resource(String path, String text) throws IOException {
		File file = new File(resources.getRoot(), path);
		// The mkdirs result is not checked; if the folders cannot be made, the write below throws.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}
}
