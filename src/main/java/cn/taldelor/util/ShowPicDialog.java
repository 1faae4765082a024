/*
 * Shows a picture in a borderless, transparent 300x280 dip dialog. A thumbnail can be shown first;
 * the full image is then built from download chunks. Each progress callback appends its chunk to a
 * shared byte buffer. When the download callback fires, refreshRunnable is posted to the image
 * view, which decodes the whole buffer and replaces the image. Dismissing the dialog by tapping
 * the image, tapping outside or cancelling stops the download future and drops any refresh still
 * queued.
 */
package cn.taldelor.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorProgressListener;
import com.taldelor.api.net.TaldelorRequestFuture;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ShowPicDialog extends Dialog implements TaldelorProgressListener{
	private ImageView imageView;
	private TaldelorRequestFuture downloadFuture;
	/**
	 * Collects every downloaded chunk in arrival order; refreshRunnable decodes its full contents
	 * at once.
	 */
	private ByteArrayOutputStream bout = new ByteArrayOutputStream();
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			setImageData(bout.toByteArray());
		}
	};
	public ShowPicDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		// The same fixed size is used for the window content and the image view, so the picture is
		// fitted into 300x280 dip.
		setContentView(content, new LinearLayout.LayoutParams(GraphicsUtil.dipToPixel(300), GraphicsUtil.dipToPixel(280)));
		
		LinearLayout.LayoutParams p =new LinearLayout.LayoutParams(GraphicsUtil.dipToPixel(300), GraphicsUtil.dipToPixel(280));
		imageView = new ImageView(context);
		content.addView(imageView,p);
		content.setGravity(Gravity.CENTER);
		
		imageView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		imageView.setScaleType(ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// ARGB value 0 is fully transparent, so only the image itself is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Null when setDownloadUrl was never called or downloadRes threw.
				if (downloadFuture != null) {
					downloadFuture.cancel(true);
				}
				// Removing a refresh still queued keeps the view from decoding the buffer after
				// the dialog is gone.
				imageView.removeCallbacks(refreshRunnable);
			}
		});
	}
	
	public void setThumbData(byte[] data) {
		if (data != null) {
			// decodeByteArray returns null for bytes it cannot decode, and in that case the
			// current image is kept.
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bmp != null) {
				imageView.setImageBitmap(bmp);
			}
		}
	}

	public void setDownloadUrl(TaldelorAPI api, String url) {
		try {
			// The dialog passes itself as the progress listener, so the chunks and the completion
			// callback come back to this object.
			downloadFuture = api.downloadRes(url, null, this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void setImageData(byte[] data) {
		if (data != null) {
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bmp != null) {
				imageView.setImageBitmap(bmp);
			}
		}
	}
	
	@Override
	public void onDownloadRes(String appKey, String username, String vurl, String downloadFilePath, int errorCode) {
		//downloaded
		imageView.post(refreshRunnable);
	}

	@Override
	public void onProgressUpdate(String appKey, String username, String rid, String vurl, long totalRawSize, long downloadedRawSize, byte[] data, int offset, int length) {
		// Only the slice data[offset, offset+length) belongs to this chunk.
		bout.write(data, offset, length);
	}
}
