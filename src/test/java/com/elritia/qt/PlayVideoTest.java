/*
 * Drives the opening video end to end. scpay.ScPlayVideo is asked to start PlayVideo, and the test
 * builds that activity from the started intent. It raises the surface callbacks by hand and moves
 * the main looper's clock so Robolectric's shadow MediaPlayer prepares and completes. Each
 * MediaPlayer created is collected through a create listener, and the ini is read back to see
 * whether later launches still play.
 */
package com.elritia.qt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.elritia.qt.hg.uc.R;
import com.elritia.qt.sdk.kdsg;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The opening video: scpay.ScPlayVideo opens PlayVideo, which plays it once. */
public class PlayVideoTest extends GameTest {

	/**
	 * Filled by the create listener set in play, in creation order; index 0 is the first player
	 * PlayVideo made.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	private PlayVideo play(kdsg game) {
		scpay.ScPlayVideo();
		Intent intent = shadowOf(game).getNextStartedActivity();
		// No started activity means scpay chose not to play, as when the video is missing or
		// playback is off; callers assert on this null.
		if (intent == null) {
			return null;
		}
		assertEquals(PlayVideo.class.getName(), intent.getComponent().getClassName());
		// A new player starts at full volume, as on a device.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			player.setVolume(1f, 1f);
			players.add(player);
		});
		PlayVideo video = Robolectric.buildActivity(PlayVideo.class, intent).setup().get();
		// Robolectric's fake surface holder does not call its callbacks itself, so the test raises
		// surfaceCreated.
		surface(video, true);
		return video;
	}

	/** The host creates or destroys the video's surface. */
	private static SurfaceView surface(PlayVideo video, boolean created) {
		SurfaceView surface = video.findViewById(R.id.mSurfaceView);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			if (created) {
				callback.surfaceCreated(surface.getHolder());
			} else {
				callback.surfaceDestroyed(surface.getHolder());
			}
		}
		return surface;
	}

	@Test
	public void playsOnceMutedByTheGameSettingThenRewritesTheIni() throws Exception {
		kdsg game = startGame();
		File video = resource("common/video/opening.mp4", "video");
		File ini = resource("common/video/isPlayVideo.ini", "isPlayVideo=\"1\"");
		// With this setting line the test expects the volume to drop from the 1 the create
		// listener set to 0.
		resource("common/gameSetting.ini", "1|1|1|0|1");
		// MediaInfo(3000, 10) describes a 3000 ms video whose preparation takes 10 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()),
				new ShadowMediaPlayer.MediaInfo(3000, 10));

		PlayVideo activity = play(game);
		assertEquals(1, players.size());
		assertEquals(0f, shadowOf(players.get(0)).getLeftVolume(), 0f);
		// The player learns the video's size while it prepares.
		ReflectionHelpers.setField(shadowOf(players.get(0)), "videoWidth", 640);
		ReflectionHelpers.setField(shadowOf(players.get(0)), "videoHeight", 360);
		// 100 ms passes the 10 ms preparation delay, so playback should have begun.
		idleFor(100);
		assertTrue(players.get(0).isPlaying());
		ViewGroup.LayoutParams fit = surface(activity, false).getLayoutParams();
		// The width keeps the 640:360 ratio at the height the activity chose; at a height of 720
		// it would be 640*720/360 = 1280.
		assertEquals(640 * fit.height / 360, fit.width);
		assertTrue(fit.width > 0);

		// The surface goes away and comes back: the old player is released, a new one plays.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		surface(activity, true);
		assertEquals(2, players.size());
		// 4000 ms outruns the 3000 ms duration, so the second player completes.
		idleFor(4000);
		assertTrue(activity.isFinishing());
		assertEquals("isPlayVideo=\"0\"", new String(Files.readAllBytes(ini.toPath()), "UTF-8"));
		assertNull(play(game));
	}

	@Test
	public void everyLaunchModeKeepsTheIniAndAFailureFinishes() throws Exception {
		kdsg game = startGame();
		// Nothing is in the resource folder yet, so no video starts.
		assertNull(play(game));

		resource("common/video/opening.mp4", "video");
		File ini = resource("common/video/isPlayVideo.ini", "isPlayVideo=\"2\"");
		// No MediaInfo is registered for this video, so the shadow player has no media to play;
		// the test expects PlayVideo to finish and release the player.
		PlayVideo activity = play(game);
		assertTrue(activity.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		// No gameSetting.ini was written, so the volume stays at the 1 the create listener set.
		assertEquals(1f, shadowOf(players.get(0)).getLeftVolume(), 0f);
		// Unlike "1", which the first test sees rewritten to "0", launch mode "2" leaves the file
		// as it was.
		assertEquals("isPlayVideo=\"2\"", new String(Files.readAllBytes(ini.toPath()), "UTF-8"));
	}
}
