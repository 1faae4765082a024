/*
 * Checks ShowPicDialog: shown with thumbnail bytes first and then given a download URL, it swaps
 * in the downloaded picture once the main looper runs, and a tap on the picture closes it. The
 * pictures are blank PNGs of different widths, so the width of the displayed bitmap tells which
 * one is on screen. A second dialog, dismissed before the download finishes, keeps showing its
 * thumbnail.
 */
package cn.taldelor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taldelor.api.Taldelor;
import com.taldelor.api.TaldelorAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A picture message: the thumbnail at once, the full picture once downloaded by its URL. */
@RunWith(RobolectricTestRunner.class)
public class ShowPicDialogTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Encodes a blank ARGB_8888 bitmap of the given size as PNG bytes at quality 100.
	 */
	private static byte[] png(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Reads the width of the dialog's picture: the content view's first child is a ViewGroup, and
	 * that group's first child is the ImageView.
	 */
	private static int shownWidth(ShowPicDialog dialog) {
		ViewGroup content = dialog.findViewById(android.R.id.content);
		ImageView image = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void showsTheThumbnailThenTheDownloadAndClosesOnTap() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TaldelorAPI api = Taldelor.getInstance().makeTaldelorAPIForUser("pic");
		// The full picture is a 40 x 30 file in a temporary folder, reached through a file: URI.
		File full = folder.newFile("full.png");
		Files.write(full.toPath(), png(40, 30));

		ShowPicDialog dialog = new ShowPicDialog(activity);
		dialog.setThumbData(png(4, 3));
		dialog.show();
		assertEquals(4, shownWidth(dialog));
		// The download is seen only after the main looper idles; then the 40-wide picture replaces
		// the 4-wide thumbnail.
		dialog.setDownloadUrl(api, full.toURI().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(40, shownWidth(dialog));

		ViewGroup content = dialog.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
		assertFalse(dialog.isShowing());

		ShowPicDialog cancelled = new ShowPicDialog(activity);
		cancelled.setThumbData(png(4, 3));
		cancelled.show();
		cancelled.setDownloadUrl(api, full.toURI().toString());
		// Dismissed before the looper runs, this dialog still shows the thumbnail, width 4, after
		// the queued work has run.
		cancelled.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!cancelled.isShowing());
		assertEquals(4, shownWidth(cancelled));
	}
}
