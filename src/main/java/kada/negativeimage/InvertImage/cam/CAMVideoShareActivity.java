/*
 * Shows the share screen for a recorded video whose file path comes in the "uri" extra. A frame
 * taken with MediaMetadataRetriever becomes the preview image, and onDestroy recycles it; the save
 * path is shown below it. Buttons open the video in a viewer, send it by ACTION_SEND to Instagram,
 * Facebook or any app, or return to MainActivity. Each share or view action first checks that the
 * file exists and builds its Uri through getShareUri. The second home button gets its click
 * handler 500 ms after creation.
 */
package kada.negativeimage.InvertImage.cam;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yanzhenjie.permission.AndPermission;

import java.io.File;

import kada.negativeimage.InvertImage.MainActivity;
import kada.negativeimage.InvertImage.R;

import org.galmerix.lib.activity.BMFragmentActivityTemplate;
import org.galmerix.lib.app.AppUtil;
import org.galmerix.lib.share.SharePackages;
import org.galmerix.lib.util.share.text.ShareTextUtil;

public class CAMVideoShareActivity extends BMFragmentActivityTemplate implements View.OnClickListener {
	/**
	 * A plain file path, not a Uri string; each action turns it into a File and checks that it
	 * exists.
	 */
	String videoPath;
	private boolean saved = false;
	private boolean shareDone = false;
	private boolean shareEnabled = false;
	private String shareTarget = "";
	TextView savePathText;
	private Bitmap previewBitmap;
	private ImageView previewImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_videoshare);
		videoPath = getIntent().getStringExtra("uri");
		// extractFrame returns null on failure, in which case the preview stays empty.
		previewBitmap = extractFrame(videoPath);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_back_home).setOnClickListener(this);
		findViewById(R.id.btn_back_home).setEnabled(false);
		findViewById(R.id.btn_share_instagram).setOnClickListener(this);
		findViewById(R.id.btn_share_facebook).setOnClickListener(this);
		findViewById(R.id.btn_share_more).setOnClickListener(this);
		ImageView iv_share_bmp_preview = (ImageView) findViewById(R.id.iv_share_bmp_preview);
		iv_share_bmp_preview.setImageBitmap(previewBitmap);
		findViewById(R.id.ly_preview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// If the file is missing, the tap does nothing.
				File videoFile = new File(videoPath);
				if (!videoFile.exists()) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// getShareUri also adds the grant flags to this intent when a content Uri is used.
				intent.setDataAndType(getShareUri(videoFile, intent), "video/mp4");
				startActivity(intent);
			}
		});
		// The Runnable is posted on the main thread's looper, so the second home button only
		// reacts to taps after the 500 ms delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ImageView img_back_home = (ImageView) findViewById(R.id.btn_back_home2);
				img_back_home.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// While saved is false, returns to MainActivity with CLEAR_TOP and the
						// "shared" extra.
						if (!saved) {
							Intent intent = new Intent(CAMVideoShareActivity.this, MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("shared", true);
							startActivity(intent);
						}
					}
				});
			}
		}, 500L);
		findViewById(R.id.img_zoom_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				File videoFile = new File(videoPath);
				if (!videoFile.exists()) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(getShareUri(videoFile, intent), "video/mp4");
				startActivity(intent);
			}
		});
		previewImage = (ImageView) findViewById(R.id.iv_share_bmp_preview);
		previewImage.setImageBitmap(previewBitmap);
		savePathText = (TextView) findViewById(R.id.txt_save_path);
		savePathText.setText(getResources().getString(R.string.save_path) + videoPath);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the bitmap from the ImageView before recycling it, so the view no longer draws
		// a recycled bitmap.
		if (previewImage != null) {
			previewImage.setImageBitmap(null);
		}
		if ((previewBitmap != null) && (!previewBitmap.isRecycled())) {
			previewBitmap.recycle();
			previewBitmap = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				// While saved is false, back returns result 1006 with isSaved set to true and
				// closes this screen.
				if (saved) {
				} else {
					Intent data = new Intent();
					data.putExtra("isSaved", true);
					CAMVideoShareActivity.this.setResult(1006, data);
					CAMVideoShareActivity.this.finish();
				}
				break;
			case R.id.btn_back_home:
				if (saved) {
				} else {
					Intent intent = new Intent(CAMVideoShareActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("shared", true);
					CAMVideoShareActivity.this.startActivity(intent);
				}
				break;
			case R.id.btn_share_instagram:
				shareToApp(SharePackages.INSTAGRAM_PACKAGE);
				break;
			case R.id.btn_share_facebook:
				shareToApp(SharePackages.FACEBOOK_PACKAGE);
				break;
			case R.id.btn_share_more:
				// No package is set here, so the system lets the user pick the app that receives
				// the video.
				if (videoPath == null)
					return;
				File videoFile = new File(videoPath);
				if (!videoFile.exists()) {
					return;
				}
				Intent share_intent = new Intent();
				share_intent.setAction(Intent.ACTION_SEND);
				share_intent.putExtra(Intent.EXTRA_STREAM, getShareUri(videoFile, share_intent));
				share_intent.setType("video/mp4");
				share_intent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
				share_intent.putExtra(Intent.EXTRA_TEXT, ShareTextUtil.getShareText(this));

				startActivity(share_intent);
		}
	}

	/**
	 * Builds a Uri for the video file; above API 23 a content Uri with read/write grants is used.
	 */
	final Uri getShareUri(File videoFile, Intent intent) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			return AndPermission.getFileUri(this, videoFile);
		}
		return Uri.fromFile(videoFile);
	}

	/**
	 * A null or empty package name, a null path or a missing file all return silently; an app that
	 * is not installed gets a toast instead of an intent.
	 */
	private void shareToApp(String packageName) {
		if ((packageName != null) && (packageName.length() > 0)) {
			if (videoPath == null)
				return;
			File videoFile = new File(videoPath);
			if (!videoFile.exists()) {
				return;
			}
			if (!AppUtil.isInstalled(this, packageName)) {
				Toast.makeText(this, getResources().getString(R.string.warning_no_installed), Toast.LENGTH_LONG).show();
				return;
			}
			Intent share_intent = new Intent();
			share_intent.setAction(Intent.ACTION_SEND);
			share_intent.putExtra(Intent.EXTRA_STREAM, getShareUri(videoFile, share_intent));
			share_intent.setPackage(packageName);
			share_intent.setType("video/mp4");
			share_intent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
			share_intent.putExtra(Intent.EXTRA_TEXT, ShareTextUtil.getShareText(this));
			// Started for a result with request code 10001 and limited to the given package.
			startActivityForResult(share_intent, 10001);
		}
	}

	/**
	 * Returns the retriever's frame from getFrameAtTime(), or null if setting the source or
	 * reading the frame throws; the retriever is released in every case.
	 */
	private static Bitmap extractFrame(String filePath) {
		Log.i("videolog", "v  filePath:" + filePath);
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			return retriever.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
