/*
 * Builds the list's banner carousel header from a list of PSBannerInfo and sends a tap on a banner
 * to video playback, login, recharge or a web page, chosen by the banner's type. The carousel is
 * created on the first getView call and reused afterwards; later calls only swap in the new list
 * and restart the loop. The click handler reads the list field at tap time, so positions map onto
 * the most recently supplied list.
 */
package com.zaltetro.ycx.widget.headview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.panxw.imageindicator.LoopImageIndicatorView;
import com.jaltatia.mobile.leviathan.entity.PSBannerInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.NetworkImageIndicatorView;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.center.PSWebUrlActivity;
import com.zaltetro.ycx.ui.RechargeActivity;
import com.zaltetro.ycx.ui.VideoPlay2Activity;

import java.util.List;

public class HeadViewRollImageView extends HeaderViewInterface<List<PSBannerInfo>> {

    /**
     * Created lazily in getView and then kept; getTop delegates to it, so getTop needs a prior
     * getView call.
     */
    private NetworkImageIndicatorView mNetworkImageIndicatorView;
    private List<PSBannerInfo> mPsBannerInfoList;
    private Fragment mFragment;
    /**
     * Fixed at first creation as half the display width; zero until then.
     */
    private int height;
    private String cityCode;
    private String province;
    private String area;


    public HeadViewRollImageView(Context context) {
        super(context);
    }

    public HeadViewRollImageView(Fragment fragemnt) {
        super(fragemnt.getActivity());
        this.mFragment = fragemnt;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getTop() {
        return mNetworkImageIndicatorView.getTop();
    }

    public int getHeight() {
        return height;
    }

    @Override
    protected View getView(List<PSBannerInfo> entity, ListView listView) {
        mPsBannerInfoList = entity;
        // Build and configure the view only on the first call; later calls reuse it with the new
        // data.
        if (mNetworkImageIndicatorView == null) {
            Log.e("HomepageFragment", "轮播图的创建");
            mNetworkImageIndicatorView = new NetworkImageIndicatorView(mContext);

            WindowManager wm = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);

            Point outSize = new Point();
            wm.getDefaultDisplay().getSize(outSize);
            // Takes the display width (outSize.x); a 1080-pixel-wide screen gives a 540-pixel-high
            // banner below.
            int height = outSize.x;

            this.height = height / 2;
            // ListView children take AbsListView.LayoutParams; the banner fills the row width at
            // the fixed half-width height.
            mNetworkImageIndicatorView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, this.height));

            /**
             * 点击图片跳转
             */
            mNetworkImageIndicatorView
                    .setOnItemClickListener(new LoopImageIndicatorView.OnItemClickListener() {

                        @Override
                        public void OnItemClick(View view, int position) {
                            PSBannerInfo info = mPsBannerInfoList.get(position);

                            String target = info.getJumpPath();

                            // A tap does nothing unless the banner has a non-empty jump path and a
                            // positive type; types 1 to 4 each pick an action, and other positive
                            // types do nothing.
                            if (!TextUtils.isEmpty(target) && info.getType() > 0) {
                                String desc = Util.checkNullStr(info.getImgDesc());

                                if (info.getType() == 4) {
                                    Uri uri = Uri.parse(target);
                                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                                    Log.v("URI:::::::::", uri.toString());
                                    intent1.setDataAndType(uri, "video/*");
                                    // resolveActivity returns null when no app handles the intent,
                                    // so startActivity is only called when it has a target.
                                    if (intent1.resolveActivity(getActivity().getPackageManager()) != null) {
                                        HeadViewRollImageView.this.startActivity(intent1);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setClass(getActivity(), VideoPlay2Activity.class);
                                        intent.putExtra("video_url", target);
                                        intent.putExtra("title", desc);
                                        HeadViewRollImageView.this.startActivity(intent);
                                    }

                                }
                                if (info.getType() == 1) {
                                    Intent intent = new Intent(getActivity(), PSLoginActivity.class);
                                    HeadViewRollImageView.this.startActivity(intent);
                                }
                                if (info.getType() == 2) {

                                    // Type 2 needs a signed-in user: without one, login starts
                                    // through the fragment with request code 101, so the fragment
                                    // receives that result; with one, recharge starts on the
                                    // hosting activity with code 10003, so the activity receives
                                    // it.
                                    if (!EchoUserInfoManager.getInstance().isLoginForUser(getActivity())) {
                                        Intent intent = new Intent(getActivity(), PSLoginActivity.class);
                                        mFragment.startActivityForResult(intent, 101);
                                    } else {
                                        Intent intent = new Intent(getActivity(), RechargeActivity.class);
                                        getActivity().startActivityForResult(intent, 10003);
                                    }
                                }
                                if (info.getType() == 3) {
                                    // The static type on PSWebUrlActivity is set before the launch
                                    // so the opened page sees it.
                                    PSWebUrlActivity.type = "banner";
                                    PSWebUrlActivity.actionStartWebUrl(getActivity(), desc, target);
                                }
                            }
                        }
                    });

        }

        // Load the new images, show the carousel, then stop and begin the loop so it restarts on
        // every call.
        mNetworkImageIndicatorView.setupLayoutByImageUrl(entity);
        mNetworkImageIndicatorView.show();
        mNetworkImageIndicatorView.stopLoop();
        mNetworkImageIndicatorView.beginLoop();
        return mNetworkImageIndicatorView;
    }

    /**
     * These helpers go through mFragment, which only the Fragment constructor sets.
     */
    private Activity getActivity() {
        return mFragment.getActivity();
    }

    private void startActivity(Intent intent) {
        mFragment.startActivity(intent);
    }
}
