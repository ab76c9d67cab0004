/*
 * Shows a full-screen, swipeable gallery of images passed in as a serialized ImageBrowse list,
 * opening on the page whose URL matches the one supplied. onCreate reads the extras, picks the
 * start index and hands off to initView, which builds MyPhotoPagerAdapter and keeps the page label
 * in step with the pager. The adapter inflates every page and starts every image load up front, so
 * each page's view, zoom attacher and Glide request last as long as the activity. A tap on any
 * photo closes the gallery.
 */
package com.zaltetro.ycx.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.widget.HackyViewPager;
import com.zaltetro.ycx.widget.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageBrowseActivity2 extends FragmentActivity {
    public static final String IMAGE_BROWSESES = "imagebrowsees";
    public static final String CURRENT_IMAGE_URL = "current_image_url";
    public static final String TYPE_IMAGE = "type_image";

    // Current image is matched against getImageUrls()
    public static final int TYPE_ONE = 0;
    // Current image is matched against getImageUrls2()
    public static final int TYPE_TWO = 1;

    /**
     * Chooses which ImageBrowse URL field onCreate compares with the current URL; when the extra
     * is absent it stays TYPE_ONE.
     */
    private int type = TYPE_ONE;

    private HackyViewPager viewPager;
    private String mCurrentImageUrl;
    private List<ImageBrowse> mImageBrowses;
    /**
     * Start page; stays 0 when no entry matches the current URL, so an unmatched or null URL opens
     * the first image.
     */
    private int index;
    private TextView indexTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Title removal and full-screen flags must come before setContentView, because window
        // features cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(com.zaltetro.ycx.R.layout.image_detail_pager);
        
        // Unchecked cast: the caller must put a Serializable List of ImageBrowse, such as an
        // ArrayList, under IMAGE_BROWSESES.
        mImageBrowses = (List<ImageBrowse>) getIntent().getSerializableExtra(IMAGE_BROWSESES);
        mCurrentImageUrl = getIntent().getStringExtra(CURRENT_IMAGE_URL);
        type = getIntent().getIntExtra(TYPE_IMAGE, TYPE_ONE);

        // With nothing to show, the activity closes at once and initView never runs.
        if (mImageBrowses == null || mImageBrowses.isEmpty()) {
            finish();
            return;
        }
        // The first match wins, so with duplicate URLs the earliest entry opens; TextUtils.equals
        // also treats two nulls as equal.
        if (type == TYPE_ONE) {
            for (int i = 0; i < mImageBrowses.size(); i++) {
                if (TextUtils.equals(mImageBrowses.get(i).getImageUrls(), mCurrentImageUrl)) {
                    index = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < mImageBrowses.size(); i++) {
                if (TextUtils.equals(mImageBrowses.get(i).getImageUrls2(), mCurrentImageUrl)) {
                    index = i;
                    break;
                }
            }
        }
        initView();
    }

    private void initView() {
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        MyPhotoPagerAdapter adapter = new MyPhotoPagerAdapter(this, mImageBrowses);
        indexTV = (TextView) findViewById(R.id.text_index);
        indexTV.setBackgroundColor(getResources().getColor(com.zaltetro.ycx.R.color.black));
        viewPager.setAdapter(adapter);

        // The label starts at page 1 even when index is larger; when index is not 0, the
        // setCurrentItem call at the end of initView makes onPageSelected rewrite it from position
        // + 1, so index 2 of 5 images gives 3 and 5.
        String text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
        indexTV.setText(text);

        // 更新下标
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                String text = getString(R.string.viewpager_indicator, position + 1, viewPager.getAdapter().getCount());
                indexTV.setText(text);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs after the listener is attached, so the jump to index also updates the label.
        viewPager.setCurrentItem(index);
    }

    /**
     * Holds one prebuilt view per image, in list order, so pages are never recycled or rebound;
     * instantiateItem and destroyItem only attach and detach the view at the same position.
     */
    private class MyPhotoPagerAdapter extends PagerAdapter {

        private int count;
        private List<View> views;

        public MyPhotoPagerAdapter(Context context, List<ImageBrowse> products) {

            count = products.size();
            views = new ArrayList<View>();
            for (int i = 0; i < count; i++) {
                // Inflated with a null parent because the pager attaches the view later, in
                // instantiateItem.
                View view = LayoutInflater.from(context).inflate(com.zaltetro.ycx.R.layout.photo_pager_simple_item_2, null);
                view.setBackgroundColor(getResources().getColor(com.zaltetro.ycx.R.color.black));
                final ImageView imageView = (ImageView) view.findViewById(R.id.img_photo);
                final PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
                final TextView descriptionTV = (TextView) view.findViewById(R.id.tv_pic_description);
                final TextView nameTV = (TextView) view.findViewById(R.id.tv_pic_name);
                attacher.setScaleType(ImageView.ScaleType.CENTER);
                // A tap on the photo itself closes the whole gallery; a tap outside the photo does
                // nothing.
                attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        finish();
                    }

                    @Override
                    public void onOutsidePhotoTap() {
                    }
                });
                final ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb_loading);
                ImageBrowse browse = products.get(i);
                // The page URL is the server base URL followed directly by getImageUrls, with no
                // separator added in between.
                String url = EchoUserInfoManager.getInstance().getServerImgBaseUrl(ImageBrowseActivity2.this) + browse.getImageUrls();
                descriptionTV.setText(browse.getDescription());
                nameTV.setText(browse.getName());
                // A null model uses the fallback and a failed load uses the error drawable; both
                // show the gray color.
                Glide.with(imageView.getContext()).load(url).fallback(R.color.gray).error(R.color.gray).listener(new RequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        pb.setVisibility(View.GONE);
                        // Returning false lets Glide apply the error drawable to the view itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Because this listener returns true, Glide leaves the view alone, so the
                        // drawable is set by hand and the attacher is updated to measure it before
                        // any scale is applied.
                        imageView.setImageDrawable(resource);
                        attacher.update();
                        pb.setVisibility(View.GONE);
                        // Opens each image zoomed halfway between its limits, e.g. a minimum of 1
                        // and a maximum of 3 gives 2.
                        float scale = (attacher.getMinimumScale() + attacher.getMaximumScale()) / 2;
                        attacher.setScale(scale);
                        return true;
                    }
                }).into(imageView);
                views.add(view);
            }
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in views and is reattached unchanged if the page
            // comes back.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }
    }

    /**
     * Serializable so a list of these can travel as an intent extra; imageUrls is the path loaded
     * for display, while imageUrls2 is only a second key for matching the start page under
     * TYPE_TWO.
     */
    public static class ImageBrowse implements Serializable {
        private String imageUrls;
        private String imageUrls2;
        private String description;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImageUrls() {
            return imageUrls;
        }

        public void setImageUrls(String imageUrls) {
            this.imageUrls = imageUrls;
        }

        public String getImageUrls2() {
            return imageUrls2;
        }

        public void setImageUrls2(String imageUrls2) {
            this.imageUrls2 = imageUrls2;
        }
    }

    private void scanPhoto(Context context, String imgFileName) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(imgFileName));
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }
}
