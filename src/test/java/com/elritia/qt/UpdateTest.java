/*
 * Checks the update helpers against real files and a local server. scUpdateApk opens an install
 * screen for a downloaded apk, deletes it, and reads the channel id from a classpath
 * MANIFESTINFO.MF when one exists. HttpUpDateLoader fetches text and files over HTTP from a JDK
 * HttpServer bound to loopback.
 */
package com.elritia.qt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.elritia.qt.sdk.kdsg;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** Updating the game: the apk install, the channel id and downloads. */
public class UpdateTest extends GameTest {

	@Test
	public void installsAndDeletesTheDownloadedApk() throws Exception {
		kdsg game = startGame();
		// The installer is expected to look for kdsg_uc.apk at the root of the resource folder.
		File apk = resource("kdsg_uc.apk", "apk");
		scUpdateApk.upDateApk();
		// The install intent is read from the application's shadow, where it is expected to be
		// started.
		Intent install = shadowOf(game.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		scUpdateApk.delApk();
		assertFalse(apk.exists());
		// Only a non-negative size is expected, since free space differs from machine to machine.
		assertTrue(scUpdateApk.getAvailableSize() >= 0);
	}

	@Test
	public void channelIdComesFromTheManifestInfoElseTheAssetElseTheResource() throws Exception {
		startGame();
		// Without MANIFESTINFO.MF the channel comes from the asset or resource: the string "1001"
		// here, and 1000 from getFeoBaoID.
		assertEquals("1001", scUpdateApk.getFeoBao(0));
		assertEquals(1000, scUpdateApk.getFeoBaoID());

		// A packed build carries META-INF/MANIFESTINFO.MF: its first line names the channel's key.
		File classes = new File(getClass().getResource("/robolectric.properties").toURI()).getParentFile();
		File info = new File(classes, "META-INF/MANIFESTINFO.MF");
		info.getParentFile().mkdirs();
		// The first line ends in index=2, so the key is fenbao2 and the expected id is 1012;
		// fenbao1 and the blank line are passed over.
		Files.write(info.toPath(), "build index=2\nfenbao1=1011\n\nfenbao2=1012\n".getBytes(StandardCharsets.UTF_8));
		try {
			assertEquals("1012", scUpdateApk.getFeoBao(0));
		} finally {
			// Deleted in finally so other tests fall back to the asset or resource.
			info.delete();
		}
	}

	@Test
	public void downloadsTextAndFilesFromAServer() throws Exception {
		startGame();
		// Port 0 lets the system pick a free port. The server echoes the request path after two
		// fixed lines.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = ("line one\nline two " + exchange.getRequestURI().getPath())
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			HttpUpDateLoader loader = new HttpUpDateLoader();
			// download joins lines without their line breaks, so "line one", a newline and "line
			// two /version.txt" come back run together.
			assertEquals("line oneline two /version.txt", loader.download(base + "/version.txt"));

			String folder = resources.getRoot().getPath() + "/update/";
			// downFile creates the update folder, writes the body byte for byte (line break kept)
			// and returns 0.
			assertEquals(0, loader.downFile(base + "/list.xml", folder, "list.xml"));
			assertEquals("line one\nline two /list.xml",
					new String(Files.readAllBytes(new File(folder, "list.xml").toPath()), "UTF-8"));
			// Fetching the same name into the same folder again is expected to give 1.
			assertEquals(1, loader.downFile(base + "/list.xml", folder, "list.xml"));
			// A malformed URL gives -1 instead of throwing.
			assertEquals(-1, loader.downFile("not a url", folder, "other.xml"));
		} finally {
			// Stopped in finally with no delay, so the port is freed even when an assertion fails.
			server.stop(0);
		}
	}
}
