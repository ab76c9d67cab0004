/*
 * Shows one image, from the URL in the LONG_IMAGE_URL extra, in a zoomable tiled view on a black,
 * edge-to-edge window. LongImageLoadUtils2 fetches it to a file and reports start, success or
 * failure, which swap the progress bar and the view. Tapping the image closes the activity, and
 * onDestroy recycles the view.
 */
package com.zaltetro.ycx.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.ui.gooddetails.longimage.LongImageLoadUtils2;

import java.io.File;

public class LongImageBrowseActivity extends Activity {
	private ProgressBar mProgressBar;
	private SubsamplingScaleImageView imageView;
	public static final String LONG_IMAGE_URL = "long_image_url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStatusBarColor and setNavigationBarColor exist only from API 21, so older devices
		// keep the default window.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			// clear FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION flags:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// finally change the color
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
		setContentView(R.layout.activity_long_image_browse);
		findViewById(R.id.imageview_container).setBackgroundColor(getResources().getColor(R.color.black));
		imageView = (SubsamplingScaleImageView) findViewById(R.id.long_image);
		// Hidden until the loader reports success or failure; zoom is limited to between 1.5 and 3
		// times.
		imageView.setVisibility(View.GONE);
		imageView.setMinScale(1.5f);
		imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
		imageView.setMaxScale(3f);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_loadimage);
		mProgressBar.setVisibility(View.INVISIBLE);
		final Intent intent = this.getIntent();
		String url = intent.getStringExtra(LONG_IMAGE_URL);
		if (TextUtils.isEmpty(url)) {
			finish();
		}
		LongImageLoadUtils2.with().load(url).setListener(new LongImageLoadUtils2.OnLoadResultListener() {

			@Override
			public void onSuccess(File file) {
				mProgressBar.setVisibility(View.INVISIBLE);
				imageView.setVisibility(View.VISIBLE);
				// Starts from a state of scale 1.0 centred on point (0, 0) with orientation 0.
				imageView.setImage(ImageSource.uri(file.getAbsolutePath()), new ImageViewState(1.0F, new PointF(0, 0), 0));
			}

			@Override
			public void onStart() {
				mProgressBar.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);

			}

			@Override
			public void onFailure(String err) {
				mProgressBar.setVisibility(View.INVISIBLE);
				// Failure reveals the still-empty view and shows a toast; the activity stays open
				// until the image is tapped or the user leaves.
				imageView.setVisibility(View.VISIBLE);
				Toast.makeText(LongImageBrowseActivity.this, "图片加载失败", Toast.LENGTH_LONG).show();

			}
		}).into(imageView);

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LongImageBrowseActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the view's decoded bitmap tiles when the activity ends.
		imageView.recycle();
	}

}
