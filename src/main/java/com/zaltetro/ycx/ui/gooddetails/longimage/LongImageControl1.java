/*
 * Shows a product's detail section as a list header: an optional video thumbnail and a long
 * scrollable image for each item name, with tab indicators when there are several items.
 * fillLongImage takes the item names from the strategy, wires a tab bar inside the header and a
 * second one passed in by the caller, keeps the two in step, and shows the first item. detailsShow
 * resolves the video and long-image URLs for an item, and showLongImage loads the image while
 * toggling spinner, error text and image view. mCurrentImageUrl keeps the last URL so onStart can
 * load it again.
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
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.shizhefei.view.largeimage.LongImageView;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.model.goodsdetail.GoodsDetailsStrategy;
import com.zaltetro.ycx.ui.LongImageBrowseActivity;
import com.zaltetro.ycx.ui.VideoPlay2Activity;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.widget.PagerIndicator;
import com.zaltetro.ycx.widget.longimage.view.LongImageUtils;

import java.io.InputStream;
import java.util.List;

@Deprecated
public class LongImageControl1 extends LongImageControl {

    /**
     * Header root inflated in the constructor and set to null in onDestroy.
     */
    private View mLongImageView;
    private Fragment mFragment;
    private LongImageControl.OnLongImageListener mListener;
    @Bind(R.id.tabs)
    PagerIndicator tabs;
    @Bind(R.id.iv_video)
    ImageView ivVideo;
    @Bind(R.id.progress_loadimage)
    ProgressBar progressLoadimage;
    @Bind(R.id.tv_load_image_error)
    TextView tvLoadImageError;
    @Bind(R.id.display_long_image)
    LongImageView displayLongImage;

    /**
     * Name of the item on screen, used by detailsShow to skip repeated requests for the same item.
     */
    private String currentItem;
    @Bind(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Indicator supplied by the caller, kept on the same index as tabs.
     */
    private PagerIndicator tabsHead;
    private boolean isShowPager = false;
    private GoodsDetailsStrategy mStrategy;

    /**
     * Stays true until the first image loads successfully. After that, each new load hides the
     * previous image while the spinner shows.
     */
    private boolean mIsFirstLoad = true;
    private ListView mListView;

    public LongImageControl1(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        super(fragment, inflater, container);
       mFragment = fragment;
        // attachToRoot is false because addToHeadView adds this view to the list later.
        mLongImageView = inflater.inflate(R.layout.layout_product_detail_long_image, container, false);
        ButterKnife.bind(this, mLongImageView);
    }

    @Override
    public boolean isShowPager() {
        return isShowPager;
    }

    @Override
    public int getTop() {
        return mLongImageView.getTop();
    }

    @Override
    public void addToHeadView(ListView listView) {
        // Kept so onDestroy can remove the header, which means onDestroy relies on this method
        // having run.
        mListView = listView;
        listView.addHeaderView(mLongImageView);

        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // detailsShow sets this tag whenever it makes the thumbnail visible, so a visible
                // thumbnail always carries a URL.
                String videoUrl = (String) view.getTag(R.id.tag_first);

                Uri uri = Uri.parse(videoUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
                if (intent.resolveActivity(mFragment.getActivity().getPackageManager()) != null){
                    mFragment.startActivity(intent);
                }else {
                    Intent intent2 = new Intent();
                    intent2.setClass(mFragment.getActivity(), VideoPlay2Activity.class);
                    intent2.putExtra("video_url", videoUrl);
                    intent2.putExtra("title", "视频");
                    mFragment.startActivity(intent2);
                }
            }
        });
    }
    
    private String mCurrentImageUrl;

    @Override
    public void onStart() {
        // Does nothing until detailsShow has stored a URL. Otherwise it re-runs showLongImage and
        // then starts a second load, whose success reports position 0 to the listener instead of
        // -1.
        if(!TextUtils.isEmpty(mCurrentImageUrl)) {
            showLongImage(mCurrentImageUrl);
            LongImageUtils.with(mFragment.getActivity()).load(mCurrentImageUrl)
                    .setListener(new LongImageUtils.OnLoadResultListener() {
                        @Override
                        public void onStart() {
                            if (viewIsVisible()) {
                            }
                        }

                        @Override
                        public void onSuccess(InputStream inputStream) {
                            if (viewIsVisible()) {
                                mIsFirstLoad = false;
                                mListener.finish(0);
                                displayLongImage.setVisibility(View.VISIBLE);
                                displayLongImage.setImage(inputStream);
                                progressLoadimage.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (viewIsVisible()) {
                                progressLoadimage.setVisibility(View.GONE);
                                tvLoadImageError.setVisibility(View.VISIBLE);

                                tvLoadImageError.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showLongImage(mCurrentImageUrl);
                                    }
                                });
                            }
                        }
                    })
                    .into(displayLongImage);
        }
    }

    @Override
    public void onStop() {
        displayLongImage.onStop();
    }


    @Override
    public void onDestroy() {
        // The image view's detach hook is called directly before the header leaves the list.
        // Afterwards the header, image view and fragment are null, so no other method may run
        // after this one.
        displayLongImage.onDetachedFromWindow();
        mListView.removeHeaderView(mLongImageView);
        mLongImageView = null;
        displayLongImage = null;
        mFragment = null;
    }

    @Override
    public void fillLongImage(final PagerIndicator head,
                              GoodsDetailsStrategy strategy,
                              final OnLongImageListener listener) {

        mListener = listener;
        tabsHead = head;
        mStrategy = strategy;

        // The thumbnail spans the full width and takes half the screen width as its height. For
        // example, a 1080 px wide screen gives a 540 px tall thumbnail.
        int width = EUtils.getScreenWidth(mFragment.getContext());
        ivVideo.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, width / 2));

        final List<String> itemNames = strategy.getItemNames();
        // With no item names, the image and error views become INVISIBLE and so keep their space,
        // while the video thumbnail is GONE. The tab bar is left as it was.
        if (itemNames == null || itemNames.isEmpty()) {// 没有数据就显示这个
            progressLoadimage.setVisibility(View.GONE);
            tvLoadImageError.setVisibility(View.INVISIBLE);
            displayLongImage.setVisibility(View.INVISIBLE);
            ivVideo.setVisibility(View.GONE);
        } else {

            // A single item needs no tabs, and isShowPager stays false, so callers asking
            // isShowPager get no reason to show the head indicator.
            if (itemNames.size() == 1) {
                tabs.setVisibility(View.GONE);
                final String selectedName = itemNames.get(0);
                detailsShow(selectedName);
                isShowPager = false;
            } else {
                tabs.setVisibility(View.VISIBLE);
                tabs.setTitleNamse(itemNames);
                // Both indicators get the same names. A tap on either moves the other to the same
                // index, shows that item and calls the listener's onClick.
                tabs.setOnClickListener(new PagerIndicator.OnItemClickListener() {
                    @Override
                    public void click(int index) {
                        tabsHead.notifyDataSetChanged(index);
                        final String selectedName = itemNames.get(index);
                        detailsShow(selectedName);
                        listener.onClick();
                    }
                });

                final String selectedName = itemNames.get(0);
                // The first item is shown at once, without calling listener.onClick.
                detailsShow(selectedName);

                isShowPager = true;
                tabsHead.setTitleNamse(itemNames);
                tabsHead.setOnClickListener(new PagerIndicator.OnItemClickListener() {
                    @Override
                    public void click(int index) {
                        tabs.notifyDataSetChanged(index);
                        final String selectedName = itemNames.get(index);
                        detailsShow(selectedName);

                        listener.onClick();
                    }
                });
            }
        }
    }

    private void detailsShow(String selectedName) {

        // TextUtils.equals also treats two nulls as equal. Asking again for the current item
        // returns early, so reselecting the same tab does not reload anything.
        if (TextUtils.equals(selectedName, currentItem)){
            return;
        }else {
            currentItem = selectedName;
        }

        String video = mStrategy.getVideo(selectedName);
        // A null or empty video hides the thumbnail. Otherwise the URL goes on the view tag for
        // the click handler, and the cover is loaded with Glide, which shows the fallback drawable
        // when the URL it is given is null.
        if (TextUtils.isEmpty(video)) {
            ivVideo.setVisibility(View.GONE);
        } else {
            ivVideo.setVisibility(View.VISIBLE);
            ivVideo.setTag(R.id.tag_first, video);
            String videoImage = mStrategy.getVideoImage(selectedName);
            String imageUrl = EUtils.getImageUrl(videoImage);

            Glide.with(mFragment)
                    .load(imageUrl)
                    .fallback(R.drawable.image_background_fallback)
                    .into(ivVideo);
        }

        String image = mStrategy.getLongImage(selectedName);
        // 显示长图
        String longImageUrl = EUtils.getImageUrl(image);
        // Kept so onStart can reload the same image.
        mCurrentImageUrl = longImageUrl;
        showLongImage(longImageUrl);
    }

    private void showLongImage(final String longImageUrl) {
        // Each load replaces the click handler, so a tap opens the full-screen browser for the URL
        // of the latest load.
        displayLongImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("long_image_url", longImageUrl);
                intent.setClass(mFragment.getActivity(), LongImageBrowseActivity.class);
                mFragment.startActivity(intent);
            }
        });
        LongImageUtils.with(mFragment.getActivity()).load(longImageUrl)
                .setListener(new LongImageUtils.OnLoadResultListener() {
            @Override
            public void onStart() {
                // Every callback checks viewIsVisible, so a load that finishes after the fragment
                // is detached or hidden leaves the views untouched.
                if (viewIsVisible())
                {
                    tvLoadImageError.setVisibility(View.GONE);

                    // After a first success, the old image is hidden while the new one loads. On
                    // the first load the image view keeps its current visibility.
                    if (!mIsFirstLoad)
                    {
                        displayLongImage.setVisibility(View.GONE);
                    }

                    progressLoadimage.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onSuccess(InputStream inputStream) {
                if (viewIsVisible())
                {
                    mIsFirstLoad = false;
                    // Reports -1 to the listener here, whereas the second load started in onStart
                    // reports 0.
                    mListener.finish(-1);
                    displayLongImage.setVisibility(View.VISIBLE);
                    displayLongImage.setImage(inputStream);
                    progressLoadimage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure() {
                if (viewIsVisible())
                {
                    progressLoadimage.setVisibility(View.GONE);
                    tvLoadImageError.setVisibility(View.VISIBLE);

                    // Tapping the error text retries the same URL through showLongImage, which
                    // sets the image click and load listeners again.
                    tvLoadImageError.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLongImage(longImageUrl);
                        }
                    });
                }
            }
        }).into(displayLongImage);
    }
}
