/*
 * Builds a product-detail list header with an optional video thumbnail and a tall, zoomable image
 * for each item. When there is more than one item, two tab indicators switch between items. The
 * constructor inflates and binds the header. addToHeadView attaches it to a ListView and wires the
 * video click, and fillLongImage reads item names from the strategy and shows the first item.
 * detailsShow sets up the video for the chosen item and passes its image URL to showLongImage,
 * which loads it through the LongImageLoadUtils2 singleton. The lifecycle methods free the decoded
 * image on stop, reload the remembered URL on the next start, and detach the header on destroy.
 */
package com.zaltetro.ycx.ui.gooddetails.longimage;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.model.goodsdetail.GoodsDetailsStrategy;
import com.zaltetro.ycx.ui.LongImageBrowseActivity;
import com.zaltetro.ycx.ui.VideoPlay2Activity;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.widget.PagerIndicator;

import java.io.File;
import java.util.List;

public class LongImageControl2 extends LongImageControl {

    /**
     * Owner callback; it is notified after a tab click and after a successful image load.
     */
    private LongImageControl.OnLongImageListener mListener;
    private View mLongImageView;

    @Bind(R.id.tabs)
    PagerIndicator tabs;

    @Bind(R.id.iv_video)
    ImageView ivVideo;

    @Bind(R.id.progress_loadimage)
    ProgressBar progressLoadimage;

    @Bind(R.id.display_long_image)
    SubsamplingScaleImageView displayLongImage;

    @Bind(R.id.tv_load_image_error)
    TextView tvLoadImageError;

    @Bind(R.id.scrollView)
    LinearLayout scrollView;

    private GoodsDetailsStrategy mStrategy;

    private ListView mListView;

    private PagerIndicator tabsHead;

    /**
     * URL of the image last requested by detailsShow; onStart reloads it after a stop.
     */
    private String mCurrentImageUrl;
    /**
     * Set by onStop and cleared at the end of onStart, so onStart reloads only on a restart and
     * not on the first start.
     */
    private boolean isStop = false;
    /**
     * Name of the item on screen, used by detailsShow to skip reselecting the same item.
     */
    private String currentItem;

    /**
     * True only when there are two or more items, that is, when the in-header tabs are visible.
     */
    private boolean isShowPager;

    public boolean isShowPager() {
        return isShowPager;
    }

    /**
     * Inflates without attaching to container; the header is added to a list later by
     * addToHeadView.
     */
    public LongImageControl2(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        super(fragment, inflater, container);
        mLongImageView = inflater.inflate(R.layout.layout_product_detail_long_image2, container, false);
        ButterKnife.bind(this, mLongImageView);
    }

    public int getTop() {
        return mLongImageView.getTop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads only when a URL was set and onStop ran before. This is needed because onStop
        // recycled the image. The loader's callbacks check viewIsVisible() before they touch any
        // view.
        if (!TextUtils.isEmpty(mCurrentImageUrl) && isStop) {
            LongImageLoadUtils2.with().load(mCurrentImageUrl).setListener(new LongImageLoadUtils2.OnLoadResultListener() {
                @Override
                public void onStart() {
                    if (viewIsVisible()) {
                        tvLoadImageError.setVisibility(View.GONE);
                        progressLoadimage.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onSuccess(File file) {
                    if (viewIsVisible()) {
                        displayLongImage.setVisibility(View.VISIBLE);
                        displayLongImage.setImage(ImageSource.uri(file.getAbsolutePath()));
                        progressLoadimage.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (viewIsVisible()) {
                        progressLoadimage.setVisibility(View.GONE);
                        tvLoadImageError.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(msg)) {
                            tvLoadImageError.setText(msg);
                        } else {
                            tvLoadImageError.setText("长图加载失败，点击重试");
                        }
                        tvLoadImageError.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The retry goes through showLongImage, which recycles the view,
                                // sets a new click target and starts a fresh load of the same URL.
                                showLongImage(mCurrentImageUrl);
                            }
                        });
                    }
                }
            }).into(displayLongImage);
        }
        isStop = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Frees the decoded image while stopped; the next onStart decodes it again from the cached
        // file.
        displayLongImage.recycle();
        isStop = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        displayLongImage.recycle();
        // Uses the list saved by addToHeadView, so addToHeadView must have been called before
        // destroy.
        mListView.removeHeaderView(mLongImageView);
        mLongImageView = null;
        displayLongImage = null;
        System.gc();
    }

    /**
     * Keeps the list for later removal in onDestroy. The video click reads the URL that
     * detailsShow stored as a tag on the thumbnail.
     */
    public void addToHeadView(ListView listView) {
        mListView = listView;
        listView.addHeaderView(mLongImageView);
        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String videoPath = (String) view.getTag(R.id.tag_first);
                Uri uri = Uri.parse(videoPath);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
                if (intent.resolveActivity(mFragment.getActivity().getPackageManager()) != null) {
                    mFragment.startActivity(intent);
                } else {
                    Intent intent2 = new Intent();
                    intent2.setClass(mFragment.getActivity(), VideoPlay2Activity.class);
                    intent2.putExtra("video_url", videoPath);
                    intent2.putExtra("title", "视频");
                    mFragment.startActivity(intent2);
                }
            }
        });
    }

    public void fillLongImage(PagerIndicator tabsHead, GoodsDetailsStrategy strategy, LongImageControl.OnLongImageListener listener) {
        this.mListener = listener;
        this.tabsHead = tabsHead;
        this.mStrategy = strategy;
        int screenW = EUtils.getScreenWidth(mFragment.getContext());
        // The video thumbnail height is half the screen width; for example, a 1080-pixel-wide
        // screen gives a 540-pixel-tall thumbnail.
        ivVideo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenW / 2));
        final List<String> itemNames = strategy.getItemNames();
        // With no items, the progress bar, error text, image and video are all hidden, and
        // isShowPager keeps its previous value.
        if (itemNames == null || itemNames.isEmpty()) {
            progressLoadimage.setVisibility(View.GONE);
            tvLoadImageError.setVisibility(View.INVISIBLE);
            displayLongImage.setVisibility(View.INVISIBLE);
            ivVideo.setVisibility(View.GONE);
        } else if (itemNames.size() == 1) {
            tabs.setVisibility(View.GONE);
            detailsShow(itemNames.get(0));
            isShowPager = false;
        } else {
            tabs.setVisibility(View.VISIBLE);
            tabs.setTitleNamse(itemNames);
            tabs.setOnClickListener(new PagerIndicator.OnItemClickListener() {
                @Override
                public void click(int position) {
                    // A click on the in-header tabs updates the selection of the outer indicator.
                    // The click on the outer indicator, further down, updates the in-header tabs.
                    // Both indicators therefore always show the same position.
                    LongImageControl2.this.tabsHead.notifyDataSetChanged(position);
                    String name = itemNames.get(position);
                    detailsShow(name);
                    listener.onClick();
                }
            });
            // Shows the first item at once; later clicks on that same item are ignored by
            // detailsShow.
            detailsShow(itemNames.get(0));
            isShowPager = true;
            this.tabsHead.setTitleNamse(itemNames);
            this.tabsHead.setOnClickListener(new PagerIndicator.OnItemClickListener() {
                @Override
                public void click(int position) {
                    tabs.notifyDataSetChanged(position);
                    String name = itemNames.get(position);
                    detailsShow(name);
                    listener.onClick();
                }
            });
        }
    }

    private void detailsShow(String item) {
        // Returns early when the item is already shown, which avoids reloading the video and image
        // for a repeated tab click.
        if (TextUtils.equals(item, currentItem)) {
            return;
        }
        currentItem = item;
        String video = mStrategy.getVideo(item);
        // Items without a video hide the thumbnail. Otherwise the video URL is stored as a tag for
        // the click handler set in addToHeadView, and the cover image is loaded with a fallback
        // drawable.
        if (TextUtils.isEmpty(video)) {
            ivVideo.setVisibility(View.GONE);
        } else {
            ivVideo.setVisibility(View.VISIBLE);
            ivVideo.setTag(R.id.tag_first, video);
            Glide.with(mFragment).
                    load(EUtils.getImageUrl(mStrategy.getVideoImage(item))).
                    fallback(R.drawable.image_background_fallback).
                    into(ivVideo);
        }
        String imageUrl = EUtils.getImageUrl(mStrategy.getLongImage(item));
        // Remembered so that onStart can reload this URL after a stop.
        mCurrentImageUrl = imageUrl;
        showLongImage(imageUrl);
    }

    private void showLongImage(final String imageUrl) {
        // Frees the previous image before the new load starts. The click handler set next opens
        // the browse activity with this exact URL.
        displayLongImage.recycle();
        displayLongImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("long_image_url", imageUrl);
                intent.setClass(LongImageControl2.this.mFragment.getActivity(), LongImageBrowseActivity.class);
                mFragment.startActivity(intent);
            }
        });
        // The loader is a shared singleton, so this call replaces its listener and cancels its
        // previous task. Each callback acts only while viewIsVisible() is true.
        LongImageLoadUtils2.with().load(imageUrl).setListener(new LongImageLoadUtils2.OnLoadResultListener() {
            @Override
            public void onStart() {
                if (viewIsVisible()) {
                    tvLoadImageError.setVisibility(View.GONE);
                    displayLongImage.setVisibility(View.GONE);
                    displayLongImage.setImage(ImageSource.asset(""));
                    progressLoadimage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(File file) {
                if (viewIsVisible()) {
                    // Notifies the owner before the image file is set on the view.
                    mListener.finish(-1);
                    displayLongImage.setVisibility(View.VISIBLE);
                    displayLongImage.setImage(ImageSource.uri(file.getAbsolutePath()));
                    progressLoadimage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (viewIsVisible()) {
                    progressLoadimage.setVisibility(View.GONE);
                    tvLoadImageError.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(msg)) {
                        tvLoadImageError.setText(msg);
                    } else {
                        tvLoadImageError.setText("长图加载失败，点击重试");
                    }
                    tvLoadImageError.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The retry captures this call's imageUrl rather than reading the
                            // mCurrentImageUrl field.
                            showLongImage(imageUrl);
                        }
                    });
                }
            }
        }).into(displayLongImage);
    }

}
