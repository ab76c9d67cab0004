/*
 * Reads a list of URLs from the intent and closes at once when it is missing or empty. Otherwise
 * each URL becomes a ViewPager page loaded by Glide, with a label showing the current position out
 * of the total. The page-change listener keeps that label in step as the user swipes, and each
 * page view is inflated when needed and removed when the pager destroys it.
 */
package com.zaltetro.ycx.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltetro.ycx.R;

import java.util.List;

/**
 * Full-screen pager over the image URLs of "image_urls", opened on "image_index"; a tap on an
 * image closes it. The URLs are complete, so nothing is put in front of them.
 */
public class ImageBrowseActivity extends FragmentActivity {
    /**
     * The extra keys a caller must use: image_urls for the list and image_index for the starting
     * page, which defaults to 0.
     */
    private static final String IMAGE_URLS = "image_urls";
    private static final String IMAGE_INDEX = "image_index";

    private List<String> imageUrls;
    private TextView indexTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);

        // Unchecked cast: the extra must hold a Serializable List of String, such as an ArrayList.
        imageUrls = (List<String>) getIntent().getSerializableExtra(IMAGE_URLS);
        if (imageUrls == null || imageUrls.isEmpty()) {
            finish();
            // Returning right after finish stops the rest of onCreate from running without a list,
            // since both the adapter and the label read imageUrls.
            return;
        }
        int index = getIntent().getIntExtra(IMAGE_INDEX, 0);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        indexTV = (TextView) findViewById(R.id.text_index);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // The label is set for page 0 first. When index is not 0, setCurrentItem fires
        // onPageSelected, which rewrites it: index 2 with 5 URLs passes 3 and 5 to the indicator
        // string.
        showIndex(0);
        viewPager.setCurrentItem(index);
    }

    private void showIndex(int position) {
        // The position is zero-based, so 1 is added: position 0 of 4 URLs gives the arguments 1
        // and 4.
        indexTV.setText(getString(R.string.viewpager_indicator, position + 1, imageUrls.size()));
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.photo_pager_simple_item_2, container, false);
            // The item layout's progress bar is hidden at once, and a failed load shows the gray
            // error color instead.
            view.findViewById(R.id.pb_loading).setVisibility(View.GONE);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_photo);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Glide's loading is bound to this activity, so requests still pending are dropped
            // when the activity is destroyed.
            Glide.with(ImageBrowseActivity.this).load(imageUrls.get(position)).error(R.color.gray).into(imageView);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view that instantiateItem returned, and isViewFromObject depends
            // on that when it compares identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
