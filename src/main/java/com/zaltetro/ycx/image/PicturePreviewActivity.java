/*
 * Shows a swipeable full-screen preview of a list of images passed in through the intent extras
 * "imgUrls", "from" and "position". Each URL gets its own SimpleDraweeView in images, and the
 * ViewPager adapter loads that view's picture only when its page is created. When "from" is
 * anything other than "network", a delete button removes the current picture and rebuilds every
 * view. In network mode, a row of dots tracks the current page when there is more than one image.
 * Every way out (tapping an image, the back area, the back key, or deleting the last image)
 * returns the current, possibly shortened, list under "imgUrls".
 */
package com.zaltetro.ycx.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.common.PSLoadMessageUtils;
import com.zaltetro.ycx.util.DensityUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 展示图片预览界面
 */

public class PicturePreviewActivity extends Activity implements ViewPager.OnPageChangeListener {
    private static final int REQUEST_FOR_DELETE_PICTURE = 11000;
    /**
     * The result code set on every exit path, always with the current imgUrls list attached.
     */
    private static final int RESULT_FOR_DELETE_PICTURE = 10001;

    /**
     * 位置下标
     */
    private int pos;
    /**
     * 展示的图片
     */
    private List<SimpleDraweeView> images = new ArrayList<SimpleDraweeView>();

    private ViewPager viewPager;
    private RelativeLayout backView;
    private ImageView deleteView;
    private TextView indexTextView;
    /**
     * Kept in a field so readyToDeletePicture can call notifyDataSetChanged after the list
     * shrinks.
     */
    private ImageViewAdapter imageViewAdapter;
    private DisplayImageOptions options;
    private ImageLoader loader;
    /**
     * One slot per URL. Slots are filled only in network mode with more than one image, so in
     * every other case the entries stay null.
     */
    private ImageView[] dots;
    /**
     * 图片列表
     */
    private List<String> imgUrls = new ArrayList<String>();

    /**
     * The container that the page dots are added to in initValues.
     */
    private LinearLayout dotRootView;
    /**
     * 来源
     */
    private String from;
    /**
     * 当前索引
     */
    private int currentIndex = 0;

    /**
     * The order matters: initValues fills images before the adapter counts them, and setListener
     * runs last because it loops over those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_preview);

        initImageLoader();
        initViews();
        initValues();
        initViewPager();
        setListener();
    }

    private void initImageLoader() {
        // ImageLoader is a process-wide singleton, and its init keeps an existing configuration.
        // Destroying it first makes the default configuration below take effect.
        ImageLoader.getInstance().destroy();

        loader = ImageLoader.getInstance();
        loader.init(ImageLoaderConfiguration.createDefault(this));
        // RGB_565 uses two bytes per pixel. The app logo is shown for an empty or failed URI, and
        // results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.mipmap.app_logo_icon)
                .showImageOnFail(R.mipmap.app_logo_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.preview_viewpager);
        backView = (RelativeLayout) findViewById(R.id.preview_back_relativeLayout);
        deleteView = (ImageView) findViewById(R.id.preview_delete);
        indexTextView = (TextView) findViewById(R.id.preview_index);
        dotRootView = (LinearLayout) findViewById(R.id.viewGroup);
    }

    @SuppressWarnings("unchecked")
    private void initValues() {
        // This list is the one later shortened by readyToDeletePicture and handed back in the
        // result.
        imgUrls = (List<String>) getIntent().getSerializableExtra("imgUrls");
        from = getIntent().getStringExtra("from");
        pos = getIntent().getIntExtra("position", 0);
        // This seeds the index that the delete button uses. The page listener is added only in
        // setListener, so the setCurrentItem call in initViewPager does not update it.
        currentIndex = pos;
        dots = new ImageView[imgUrls.size()];
        // The view at index i always shows imgUrls entry i.
        for (int i = 0; i < imgUrls.size(); i++) {
            images.add(new SimpleDraweeView(this));
        }
        // This placeholder is replaced in initViewPager by the real position.
        indexTextView.setText("1/" + imgUrls.size());

        // The delete button is visible when from is null or is anything except "network", in any
        // letter case.
        if (from == null || !from.equalsIgnoreCase("network")) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
            // With a single image no dots are built, so dotRootView stays empty.
            if (imgUrls != null && imgUrls.size() > 1) {
                for (int i = 0; i < imgUrls.size(); i++) {
                    ImageView imageView = new ImageView(this);
                    if (i == pos) {
                        imageView.setBackgroundResource(R.drawable.dot_select);
                    } else {
                        imageView.setBackgroundResource(R.drawable.dot_unselect);
                    }

                    dots[i] = imageView;

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Adds an 8 dp right margin, converted to pixels for this screen.
                    params.setMargins(0, 0, DensityUtil.dip2px(this, 8), 0);
                    imageView.setLayoutParams(params);
                    dotRootView.addView(imageView);
                }
            }
        }


    }

    private void initViewPager() {
        imageViewAdapter = new ImageViewAdapter();
        viewPager.setAdapter(imageViewAdapter);
        viewPager.setCurrentItem(pos);
        // For example, position 2 in a list of 5 shows "3/5".
        indexTextView.setText(pos + 1 + "/" + imgUrls.size());
    }

    private class ImageViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows images, not imgUrls. Both have the same size after every
            // rebuild.
            return images != null ? images.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page's view is attached and its picture requested each time the pager creates
            // that page. Repeat loads are served by the caching in options.
            container.addView(images.get(position));
            showImageItem(position, images.get(position));
            return images.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
            // so the fresh views built after a deletion get attached and loaded.
            return POSITION_NONE;
        }
    }

    @Override
    public void onPageScrolled(int positionOffsetPixelsIndex, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        // Records the page the delete button acts on.
        currentIndex = i;
        indexTextView.setText(i + 1 + "/" + imgUrls.size());
        // The dots exist only in network mode. For a list of three with page 1 selected, the
        // middle dot gets dot_select and the others dot_unselect.
        if ("network".equalsIgnoreCase(from)) {
            //设置底部小圆圈
            for (int j = 0; j < imgUrls.size(); j++) {
                if (i == j) {
                    dots[j].setBackgroundResource(R.drawable.dot_select);
                } else {
                    dots[j].setBackgroundResource(R.drawable.dot_unselect);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void showImageItem(int position, ImageView imageview) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Any given source other than "pictures" is loaded as remote, and a name not starting with
        // "http" gets the image host prefixed. Local names not already under one of the two
        // storage roots are resolved under "yicaxie/image" in external storage.
        if (from != null && !from.equalsIgnoreCase("pictures")) {
            String imgUrlOnline = imgUrls.get(position).startsWith("http") ? imgUrls.get(position) : "http://images.example/" + imgUrls.get(position);
            // Remote pictures go through the loader from PSLoadMessageUtils. Local ones use the
            // loader set up in initImageLoader. Both use the same options.
            PSLoadMessageUtils.getImageLoader(this).displayImage(imgUrlOnline, imageview, options);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            String imgPath = !imgUrls.get(position).contains("/storage/emulated/0/") &&
                    !imgUrls.get(position).contains("/storage/extSdCard/DCIM/Camera") ?
                    "file:/" + new File(Environment.getExternalStorageDirectory(), "/yicaxie/image/" + imgUrls.get(position)).getAbsolutePath() :
                    "file:/" + imgUrls.get(position);
            loader.displayImage(imgPath, imageview, options);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * The image views, the back area and the back key (see onKeyDown) all finish with the same
     * result code and the current list.
     */
    private void setListener() {
        viewPager.addOnPageChangeListener(this);
        // Listeners are attached to the views that exist when this runs.
        for (int i = 0; i < imgUrls.size(); i++) {
            images.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("imgUrls", (Serializable) imgUrls);
                    setResult(RESULT_FOR_DELETE_PICTURE, intent);
                    finish();
                }
            });
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("imgUrls", (Serializable) imgUrls);
                setResult(RESULT_FOR_DELETE_PICTURE, intent);
                finish();
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the page last reported by onPageSelected, or the starting position if no
                // swipe has happened.
                readyToDeletePicture(currentIndex);
            }
        });
    }

    /**
     * Removes the URL at index only when it is in range, then replaces every view so images again
     * matches imgUrls one-to-one. For example, deleting index 0 of three images leaves two views
     * and the label "1/2".
     */
    private void readyToDeletePicture(int index) {
        if (imgUrls != null && imgUrls.size() > index)
            imgUrls.remove(index);
        // images is never set to null in this class, so this branch only guards against that case.
        if (images == null) {
            images = new ArrayList<SimpleDraweeView>();
        }
        if (images != null && images.size() > 0) {
            images.clear();
        }

        for (int i = 0; i < imgUrls.size(); i++) {
            images.add(new SimpleDraweeView(this));
        }
        indexTextView.setText(currentIndex + 1 + "/" + imgUrls.size());
        // Together with POSITION_NONE in the adapter, this rebuilds every visible page from the
        // new views.
        imageViewAdapter.notifyDataSetChanged();
        // With nothing left to show, the activity closes and returns the empty list.
        if (imgUrls.size() == 0) {//当前一张图片都没有的时候
            Intent intent = new Intent();
            intent.putExtra("imgUrls", (Serializable) imgUrls);
            setResult(RESULT_FOR_DELETE_PICTURE, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back always returns the current list before finishing. Other keys go straight to the
            // default handling.
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                intent.putExtra("imgUrls", (Serializable) imgUrls);
                setResult(RESULT_FOR_DELETE_PICTURE, intent);
                finish();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is handled here, so results fall through to the default behaviour.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
