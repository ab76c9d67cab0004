/*
 * Activity pinned full-width to the top of the screen that shows an "index/total" title and lets
 * the user delete one entry from a list of image URLs passed in the starting intent. onCreate
 * finds the views, reads the extras, sets the title, sizes the window and plays the enter
 * animation, then wires the buttons. Back just finishes. Delete removes the entry at index and
 * hands the remaining list back to the caller with RESULT_OK.
 */
package com.zaltetro.ycx.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltetro.ycx.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeletePictureView extends Activity {
	private TextView title;
	private RelativeLayout rootView;
	private RelativeLayout backView;
	private ImageView deleteView;
	private int index , total;
	private List<String> imgUrls = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_preview_title);
		
		title = (TextView) findViewById(R.id.preview_index);
		rootView = (RelativeLayout) findViewById(R.id.preview_root);
		backView = (RelativeLayout) findViewById(R.id.preview_back_relativeLayout);
		deleteView = (ImageView) findViewById(R.id.preview_delete);
		
		initValues();
		initViews();
		init();
		setListener();
	}

	/**
	 * Missing index or total extras default to 0. A missing imgUrls extra replaces the initial
	 * empty list with null.
	 */
	private void initValues() {
		index = getIntent().getIntExtra("index", 0);
		total = getIntent().getIntExtra("total", 0);
		imgUrls = (List<String>) getIntent().getSerializableExtra("imgUrls");
	}

	private void initViews() {
		// For example, index 2 and total 5 show "2/5".
		title.setText(index + "/" + total);
	}

	/**
	 * Widening the window to MATCH_PARENT with TOP gravity makes the activity appear as a bar
	 * along the top edge, which the enter animation then brings in.
	 */
	private void init() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.TOP;
		getWindow().setAttributes(lp);
		
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.delete_view_enter);
		rootView.startAnimation(animation);
	}

	private void setListener() {
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		deleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				readyToDeleteCurrentPicture(index);
			}
		});
	}
	
	/**
	 * The same index shown in the title is used here as the list position. Removal happens only
	 * when the list is non-null and i is below its size. Otherwise the unchanged list, possibly
	 * null, is still returned with RESULT_OK.
	 */
	private void readyToDeleteCurrentPicture(int i) {
		if (imgUrls != null && imgUrls.size() > i) {
			imgUrls.remove(i);
		}
		
		Intent intent = new Intent();
		intent.putExtra("imgUrls", (Serializable) imgUrls);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
}
