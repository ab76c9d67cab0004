/*
 * Lets the user pick images from the device's media store in a grid and returns them to the
 * calling screen, each paired with a generated file name built from the current order id. The
 * image paths come from ImageUtils.getMediaImage. Grid positions index both that list and
 * selectRecord, which holds each position's checked state; grid item clicks and the checkbox
 * listeners in PictureAdapter both write to it. The confirm button turns the checked positions
 * into one-entry maps of file name to File, checks the count against the allowed limit, and
 * returns the list as a Serializable extra.
 */
package com.zaltetro.ycx.center;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.util.ImageUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择图片
 */
@InjectLayout(id = R.layout.activity_all_picture_select)
public class GSAllPictureSelectActivity extends BaseActivity {
    /**
     * Result code passed to setResult, so the caller must compare against this value rather than
     * RESULT_OK.
     */
    private static final int RESULT_FOR_PICTURE_SELECT = 100000;

    @InjectView(id = R.id.picture_select_title_bar)
    private EaseTitleBar titleBar;  //标题栏
    @InjectView(id = R.id.picture_select_gridView)
    private GridView gridView;

    /**
     * Overwritten in initValues; getIntExtra yields 0 when the extra is absent, and then any
     * selection fails the limit check in onEnsureClick.
     */
    private int canAddPictureCount = Integer.MAX_VALUE;   //可添加的图片数量
    /**
     * Becomes null if the intent lacks the extra, in which case onEnsureClick returns without a
     * result.
     */
    private String currOrderId = ""; //当前订单id

    private List<String> localImageUrls = new ArrayList<>();  //本地图片集合
    private PictureAdapter adapter;

    //用于记录位置与选中位置的集合
    private HashMap<Integer, Boolean> selectRecord = new HashMap<>();
    /**
     * Rebuilt on every confirm tap; each element is a single-entry map from generated file name to
     * the source File.
     */
    private List<Map<String, File>> selectedPictures = new ArrayList<>();

    private ImageLoader imageLoader;   //作用于item位置
    private DisplayImageOptions options;

    @Override
    public String getPageUmengFlag() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: init prepares imageLoader and options before initViews creates the
        // adapter whose getView uses them.
        initValues();
        init();
        initViews();
    }

    private void initValues() {
        if (getIntent() != null) {
            canAddPictureCount = getIntent().getIntExtra("canAddPictureCount", 0);
            currOrderId = getIntent().getStringExtra("currOrderId");
        }
    }

    private void initViews() {
        //初始化标题栏
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GSAllPictureSelectActivity.this.finish();
            }
        });
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GSAllPictureSelectActivity.this.finish();
            }
        });

        // Replaces the initial empty list; the adapter gets this same list, so grid positions and
        // list indices match.
        localImageUrls = ImageUtils.getMediaImage(getContext());

        // Seeds every position with false so later lookups by position always find an entry; a
        // null or empty list leaves the grid empty.
        if (localImageUrls != null && localImageUrls.size() > 0) {
            for (int i = 0; i < localImageUrls.size(); i++) {
                selectRecord.put(i, false);
            }
        }

        adapter = new PictureAdapter(getContext(), localImageUrls);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the stored state, then redraws so getView pushes the new state into the
                // row's checkbox.
                if (selectRecord.get(position)) {
                    selectRecord.put(position, false);
                } else {
                    selectRecord.put(position, true);
                }
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 初始化imageLoader
     */
    private void init() {
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
        // RGB_565 uses 2 bytes per pixel instead of 4; missing or unloadable images show the app
        // logo.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.mipmap.app_logo_icon)
                .showImageOnFail(R.mipmap.app_logo_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    @InjectListener(ids = {R.id.picture_select_ensure_button}, isClick = true)
    private void onEnsureClick(View view) {
        // Clears results from an earlier tap, for example one rejected by the limit check, so
        // entries are not added twice.
        if (selectedPictures != null && selectedPictures.size() > 0) {
            selectedPictures.clear();
        }
        if (localImageUrls != null && localImageUrls.size() > 0) {
            if (currOrderId == null || TextUtils.isEmpty(currOrderId)) {
                return;
            }
            for (int i = 0; i < localImageUrls.size(); i++) {
                if (selectRecord.get(i)) {
                    // Index digits are appended to the timestamp as text, not added: order "A1",
                    // time T, index 3 gives "A1_rate_" + T + "3.jpg".
                    String fileKey = currOrderId + "_rate_" + System.currentTimeMillis() + i + ".jpg"; //以订单id为key,加时间戳,多张的索引作为key
                    File file = new File(localImageUrls.get(i));
                    Map<String, File> map = new HashMap<>();
                    map.put(fileKey, file);
                    selectedPictures.add(map);
                }
            }
            // Limit checked after building: with a limit of 2 and 3 checked, a toast is shown and
            // the screen stays open.
            if (selectedPictures != null && selectedPictures.size() > canAddPictureCount) {
                Util.showShortToast(getContext(), "您最多还能添加" + canAddPictureCount + "张图片");
                return;
            }
            Intent intent = new Intent();
            // The cast holds because ArrayList, HashMap and File all implement Serializable.
            intent.putExtra("selectedPictures", (Serializable) selectedPictures);
//            设置返回数据
            setResult(RESULT_FOR_PICTURE_SELECT, intent);
//            关闭Activity
            finish();
        }

    }

    /**
     * Shares the activity's list and reads selectRecord directly, so selection state lives outside
     * the recycled row views.
     */
    private class PictureAdapter extends BaseAdapter {
        private List<String> mList = new ArrayList<>();
        private Context mContext;
        private LayoutInflater mLayoutInflater;


        public PictureAdapter(Context mContext, List<String> mList) {
            this.mContext = mContext;
            this.mLayoutInflater = LayoutInflater.from(mContext);

            this.mList = mList;  //初始化集合数据
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList == null ? null : mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int index, View view, ViewGroup parent) {
            HoldView holdView;
            if (view == null) {
                holdView = new HoldView();
                view = mLayoutInflater.inflate(R.layout.activity_all_picture_select_item, null);
                holdView.simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.all_picture_select_item_imageView);
                holdView.checkBox = (CheckBox) view.findViewById(R.id.all_picture_select_item_checkBox);
                view.setTag(holdView);
            } else {
                holdView = (HoldView) view.getTag();
            }
            // Adds a file scheme prefix to the stored path so ImageLoader reads it from local
            // storage.
            String url = "file:/" + mList.get(index);

            // A new listener bound to this index is set before setChecked below, so the state
            // change from setChecked writes to the current position and not to the one the
            // recycled view last showed.
            holdView.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectRecord.put(index, true);
                    } else {
                        selectRecord.put(index, false);
                    }
                }
            });


            imageLoader.displayImage(url, holdView.simpleDraweeView, options);

            if (selectRecord.get(index)) {
                holdView.checkBox.setChecked(true);
            } else {
                holdView.checkBox.setChecked(false);
            }

            return view;
        }

        /**
         * Cached in the row's tag so recycled views skip the findViewById lookups.
         */
        class HoldView {
            SimpleDraweeView simpleDraweeView;
            CheckBox checkBox;
        }
    }

}
