/*
 * Plays an opening video full-screen from the resource directory, then closes the activity and
 * calls scpay.processPlayVideoFinish() on completion and on each setup failure. onCreate only
 * registers this activity as the surface callback through startPlayVideo. surfaceCreated then
 * builds the MediaPlayer in playVideo, onPrepared fits the surface to the screen and starts
 * playback, and onCompletion or surfaceDestroyed releases the player. The mMediaPlayer field is
 * shared by these callbacks and is set to null after each release, so later callbacks skip it.
 * Sound is muted when readGameSetting returns false.
 */
package com.elritia.qt;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.elritia.qt.hg.uc.R;

import java.io.File;

public class PlayVideo extends Activity implements
		SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private MediaPlayer mMediaPlayer;
	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * Screen-to-video ratios filled in by setPlayVideoWH; both start at 1.0 and keep their
	 * previous values when the video reports a zero dimension.
	 */
	private float mScaleHeight = 1.0f;
	private float mScaleWidth = 1.0f;

	@Override
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.kdsg_play_video);

		mSurfaceView = (SurfaceView) findViewById(R.id.mSurfaceView);
		// Without the surface view there is nothing to draw on, so the activity ends at once and
		// the finish notification is still sent.
		if (null == mSurfaceView) {
			finish();
			scpay.processPlayVideoFinish();
		} else {
			startPlayVideo();
		}
	}

	/**
	 * Consumes D-pad key releases so they do nothing during playback; every other key, Back
	 * included, returns false and goes to default handling.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN
				|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				|| keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			return false;
		}
		return false;
	}

	/**
	 * Does not start playback; it registers the callback so that playVideo runs once
	 * surfaceCreated fires.
	 */
	public void startPlayVideo() {
		if (null == mSurfaceView) {
			finish();
			scpay.processPlayVideoFinish();
			return;
		}

		mSurfaceHolder = mSurfaceView.getHolder();
		if (null == mSurfaceHolder) {
			finish();
			scpay.processPlayVideoFinish();
		} else {
			mSurfaceHolder.addCallback(this);
			// Push-buffer type lets MediaPlayer render into this surface; newer platform versions
			// ignore this call and set the type themselves.
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	/**
	 * Returns true once asynchronous preparation has been requested, and false when the data
	 * source cannot be set, in which case the player is released and the activity finishes.
	 */
	private boolean playVideo() {
		boolean retval = false;
		mMediaPlayer = new MediaPlayer();
		if (mMediaPlayer == null) {
			finish();
			scpay.processPlayVideoFinish();
		} else {
			
			if (!readGameSetting()) {
				// readGameSetting returns false only when the fourth settings field is "0", which
				// mutes both channels.
				mMediaPlayer.setVolume(0.0f, 0.0f);
			}

			try {
				String path=scpay.scGetResourcesPath();
				// The relative path is appended directly, so scGetResourcesPath() must end with a
				// separator.
				mMediaPlayer.setDataSource(path
						+ "common/video/opening.mp4");
			} catch (Exception exception) {
				mMediaPlayer.release();
				mMediaPlayer = null;
				finish();
				scpay.processPlayVideoFinish();
				return retval;
			}
			mMediaPlayer.setDisplay(mSurfaceHolder);
			// Preparation completes later, and its callbacks are delivered through the looper of
			// the thread that created the player, so the listeners set just below are in place in
			// time.
			mMediaPlayer.prepareAsync();
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			retval = true;
		}
		return retval;
	}

	private void setPlayVideoWH() {
		if (mMediaPlayer != null) {
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			mVideoHeight = mMediaPlayer.getVideoHeight(); 
			mVideoWidth = mMediaPlayer.getVideoWidth();
			// A zero size means the stream has no video track or its size is not yet known; the
			// layout is then left untouched.
			if (mVideoHeight == 0 || mVideoWidth == 0) {
				return;
			}
			mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
			mScaleHeight = (float)screenHeight / mVideoHeight;
			mScaleWidth = (float)screenWidth / mVideoWidth;
			if (mSurfaceView == null) {
				mSurfaceView = (SurfaceView) findViewById(R.id.mSurfaceView);
				if (null == mSurfaceView) {
					return;
				}
			}
			// pick the scale factor that fits the whole video on screen
			float scale = 0.0f;
			// Tries height-fit first and falls back to width-fit. Example: screen 1280x720 and
			// video 640x480 give mScaleHeight 1.5 and mScaleWidth 2.0; 1280 >= 640*1.5 = 960, so
			// scale = 1.5, the view becomes 960x720 with leftMargin (1280-960)/2 = 160 and
			// topMargin 0.
			if (screenWidth >= mVideoWidth * mScaleHeight) {
				scale = mScaleHeight;
			} else if (screenHeight >= mVideoHeight * mScaleWidth) {
				scale = mScaleWidth;
			}
			
			// scale stays 0 only if neither fit test passes, and the layout then stays as defined
			// in the XML.
			if (scale != 0.0f) {
				// The cast requires the surface view's parent in kdsg_play_video to be a
				// LinearLayout; any other parent type throws ClassCastException.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSurfaceView
					.getLayoutParams();
				// The difference is cast to int before halving, so an odd leftover loses one
				// pixel.
				lp.leftMargin = (int) (screenWidth - mVideoWidth * scale) / 2;
				lp.topMargin = (int) (screenHeight - mVideoHeight * scale) / 2;
				lp.width = (int) (mVideoWidth * scale);
				lp.height = (int) (mVideoHeight * scale);
				mSurfaceView.setLayoutParams(lp);
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The player is built only here, because setDisplay needs a holder whose surface already
		// exists.
		playVideo();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing here stops playback when the surface goes away; this path neither finishes the
		// activity nor sends the finish notification.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	public void onPrepared(MediaPlayer player) {
		if (mMediaPlayer != null) {
			// The layout is fitted before start, so the first frame appears at the fitted size.
			setPlayVideoWH();
			mMediaPlayer.start();
		}
	}

	public void onCompletion(MediaPlayer player) {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		finish();
		scpay.processPlayVideoFinish();
	}

	public boolean fileIsExists(String strFile) {
		File file = new File(strFile);
		return file.exists();
	}

	public void printLog(String str) {
		System.out.println("playVedio--------------------------" + str);
	}

	/**
	 * Returns false only when common/gameSetting.ini exists and its fourth "|"-separated field is
	 * exactly "0"; a missing file or fewer than four fields keeps true. Example: "1|1|1|0" splits
	 * into four fields, field 3 is "0", so sound is off.
	 */
	public boolean readGameSetting() {
		boolean retval = true;
		String inipath = scpay.scGetResourcesPath() + "common/gameSetting.ini";
		if (FileManage.fileIsExists(inipath,false)) {
			// The pipe is escaped because split takes a regular expression, in which a bare |
			// would split between every character.
			String[] iniFile = FileManage.readSDFile(inipath).split("\\|");
			if (iniFile.length > 3 && iniFile[3].equals("0")) {
				retval = false;
			}
		}
		return retval;
	}
}
