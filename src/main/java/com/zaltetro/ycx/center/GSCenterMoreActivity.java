/*
 * Runs the personal-center "more" screen: about, cache clearing, common problems, version checking
 * and logout. onCreate calls init, which hides logout for guests and fills the cache-size and
 * version labels, then calls setListener, which wires the rows. The static isUpdate and downUrl
 * fields are shared by every instance for the life of the process. Once a check finds a newer
 * version, later screens skip the network and go straight to the store. Cache clearing and logout
 * each go through a confirmation dialog that is built on first use. In each dialog the negative
 * button gets the ok text and performs the action.
 */
package com.zaltetro.ycx.center;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jaltatia.mobile.leviathan.activity.BaseFragmentActivity;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.utils.PackageUtil;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.AwsCommonRemDialog;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.common.PSLoadMessageUtils;
import com.zaltetro.ycx.db.GSSqliteOperator;
import com.zaltetro.ycx.entity.respond.CheckVersionResult;
import com.zaltetro.ycx.model.ECacheUtils;
import com.zaltetro.ycx.model.LocationService;
import com.zaltetro.ycx.network2.NetworkError;
import com.zaltetro.ycx.network2.OnResultListener;
import com.zaltetro.ycx.network2.task.imp.JudgeUpdateImp;
import com.zaltetro.ycx.ui.dialog.UpgradeDialog;
import com.zaltetro.ycx.util.EUtils;

import java.io.File;

/**
 * 个人中心 更多Activity
 */
@InjectLayout(id = R.layout.activity_center_more)
public class GSCenterMoreActivity extends BaseFragmentActivity {

    /**
     * 退出
     */
    private static final int RESULT_CODE_FOR_LOGOUT = 10012;

    @InjectView(id = R.id.center_more_titleBar)
    private EaseTitleBar moreTitleBar;

    @InjectView(id = R.id.more_about)
    private RelativeLayout about;

    @InjectView(id = R.id.more_clear_cache)
    private RelativeLayout clearCache;

    /**
     * 缓存文件的大小
     */
    @InjectView(id = R.id.cache_size)
    private TextView cacheSize;
    @InjectView(id = R.id.more_common_problems)
    private RelativeLayout commonProblems;

    /**
     * Hidden in init for users who are not logged in, and again after a confirmed logout.
     * setListener attaches its click handler only while it is visible.
     */
    @InjectView(id = R.id.more_logout)
    private Button logout;//退出登录
    /**
     * Shows one of four things: the installed version, a red new-version notice, the up-to-date
     * notice, or a red retry prompt after a failed check.
     */
    @InjectView(id = R.id.tv_update_text)
    private TextView mTvUpdateText;
    //关于页面请求码
    private static final int REQUEST_CODE_FOR_ABOUT = 10001;
    /**
     * Both dialogs are created on first use and then reused, so their listeners are attached once
     * per activity.
     */
    private AwsCommonRemDialog exitAppDialog;
    private AwsCommonRemDialog clearCacheDialog;
    //更新提示框
    private UpgradeDialog upgradeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before setListener. It hides the logout button for guests, and setListener
        // uses that visibility to decide whether to attach the logout handler.
        init();
        setListener();
    }

    private void init() {
        if (!EchoUserInfoManager.getInstance().isLoginForUser(getContext())) {
            logout.setVisibility(View.GONE);
        }

        //获取缓存大小
        File file = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.zaltetro.ycx/cache/");
        // The label is filled only when the app's external cache directory exists; otherwise it
        // keeps its layout default. The size text comes from ECacheUtils, not from measuring this
        // directory.
        if (file.exists()
                && file.isDirectory()
                ) {
            String s = ECacheUtils.getCacheSizeDescription(getContext());
            cacheSize.setText(s);
        }

        // isUpdate is static, so it can reflect a newer version found by an earlier check in this
        // process. In that case the screen shows the notice and opens the store right away through
        // navigationToMarket.
        if (!isUpdate) {//是否有新版本。
            String appVersionName = PackageUtil.getAppVersionName(this);
            mTvUpdateText.setText("当前版本 " + appVersionName);
            mTvUpdateText.setTextColor(getResources().getColor(R.color.blue_default));
        } else {
            mTvUpdateText.setText("发现新版本");
            mTvUpdateText.setTextColor(Color.RED);
            navigationToMarket(downUrl);
        }
    }

    /**
     * 有新版本则去市场跟新
     */
    private void navigationToMarket(String downUrl) {
        // This targets the store page for this app's own package. downUrl is used only if nothing
        // resolves the store intent.
        Uri uri = Uri.parse("market://details?id=" + PSApplication.getContext().getPackageName());
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        //有弹出框可以选择
        Intent chooser = Intent.createChooser(intent, null);
        //判断市场是否存在
        if (intent.resolveActivity(PSApplication.getContext().getPackageManager()) != null) {
            startActivity(chooser);
        } else {
            //如果没有市场程序，跳转到匹配的跳转到浏览器页面
            intent.setAction("android.intent.action.VIEW");
            Uri uri1 = Uri.parse(downUrl);// url为你要链接的地址
            intent.setData(uri1);
            startActivity(Intent.createChooser(intent, null));
        }

    }

    private void setListener() {
        // The title-bar back button just finishes, without setting a result.
        moreTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //更多-关于
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PSAboutUsActivity.class);
                startActivityForResult(intent, REQUEST_CODE_FOR_ABOUT);
            }
        });
        //更多-清理缓存
        clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache();
            }
        });
        //更多-退出登录
        if (logout.getVisibility() == View.VISIBLE) {
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logout();
                }
            });
        }
        //常见问题
        commonProblems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is a static field on PSWebUrlActivity, so it is assigned before the web
                // page is started with a fixed title and URL.
                PSWebUrlActivity.type = "CommonProblems";
                PSWebUrlActivity.actionStartWebUrl(getContext(),"易擦鞋常见问题",
                        "http://mp.weixin.qq.com/s?__biz=MzA3ODA1Mzk0OA==&mid=400333592&idx=3&sn=e7ccb6aa0c88b45b1011ce1dfbc35db3&chksm=0d60ac4b3a17255d0cc28e49ab931a147c5436c7dd8649f1c4474b9ac79f7a7f10810d8600e4&scene=0#wechat_redirect");
            }
        });

    }

    /**
     * 更新
     */
    @InjectListener(ids = R.id.more_update, isClick = true)
    private void updateClick(View view) {
        // Bound to the more_update view through the InjectListener annotation rather than in
        // setListener.
        upgrade();

    }

    //是否有新版本
    public static boolean isUpdate = false;
    //下载的地址
    public static String downUrl;

    /**
     * 更新
     */
    private void upgrade() {
        // If a newer version is already known to the process, the network is skipped and the user
        // goes straight to the store.
        if (isUpdate) {
            navigationToMarket(downUrl);
            return;
        }
        // The screen stays locked until onSuccess or onFailure calls releaseScreen.
        lockScreen(null);
        // The request sends the city code of the last known location, so LocationService must
        // already hold one.
        new JudgeUpdateImp().judge(LocationService.getLastLocation().getCityCode(), new OnResultListener<CheckVersionResult, NetworkError>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(CheckVersionResult result) {
                releaseScreen();
                // A comparison result of zero or less is treated as "no newer version". A larger
                // result stores the download URL in the static fields, and later taps and later
                // screens reuse it.
                if (EUtils.VersionComparison(result.getAndroidAppVersion(), PackageUtil.getAppVersionName(GSCenterMoreActivity.this)) <= 0) {
                    mTvUpdateText.setText("已经是最新版本");
                    mTvUpdateText.setTextColor(getResources().getColor(R.color.blue_default));
                } else {
                    isUpdate = true;
                    downUrl = result.getDownUrl();
                    mTvUpdateText.setText("发现新版本");
                    mTvUpdateText.setTextColor(Color.RED);
                    // The upgrade dialog is built once, with the first download URL, and then
                    // reused. The isVisible check keeps it from being shown twice.
                    if (upgradeDialog == null) {
                        upgradeDialog = UpgradeDialog.newInstance(result.getDownUrl());
                    }
                    if (!upgradeDialog.isVisible()) {
                        upgradeDialog.showDialog2(getSupportFragmentManager(), null);
                    }
                }

            }

            @Override
            public void onFailure(NetworkError error) {

                // After logging, the label becomes a red retry prompt. isUpdate is still false at
                // this point, so tapping the row again runs a fresh check.
                Log.e("lmk", error.getMessage());
                mTvUpdateText.setText("更新失败，点击重试");
                mTvUpdateText.setTextColor(Color.RED);
                releaseScreen();
            }

        });

    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        readyToShowClearCacheDialog();
    }

    /**
     * 退出登录
     */
    private void logout() {
        readyToShowExitAppRemDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 显示清除缓存dialog
     */
    private void readyToShowClearCacheDialog() {
        //清除缓存dialog
        if (clearCacheDialog == null) {
            // The positive button gets the cancel text and the negative button the ok text, so the
            // negative listener is the one that clears the cache.
            clearCacheDialog = new AwsCommonRemDialog(getContext());
            clearCacheDialog.setDialogTitle(getString(R.string.clear_cache_dialog_title));
            clearCacheDialog.setDialogContent(getString(R.string.clear_cache_dialog_message));
            clearCacheDialog.setPosBtnText(getString(R.string.clear_cache_btn_cancel_text));
            clearCacheDialog.setNegBtnText(getString(R.string.clear_cache_btn_ok_text));
            //确定清除
            clearCacheDialog.setOnNegBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled for the duration of the clear so a second tap cannot
                    // re-enter it. The finally block enables it again even if clearing throws.
                    if (!v.isEnabled()) {
                        return;
                    }
                    //设置按钮不可用
                    v.setEnabled(false);
                    try {
                        readyToStartClearCache();
                    } catch (Exception e) {
                        Log.e(getTAG(), "readyToShowExitAppRemDialog", e);
                    } finally {
                        //恢复按钮可用
                        v.setEnabled(true);
                    }
                }
            });
        }
        // The dialog is shown only while the activity is not finishing and the dialog is not
        // already up, so repeated taps cannot stack it.
        if (clearCacheDialog != null
                && getContext() != null
                && !getContext().isFinishing()
                && !clearCacheDialog.isShowing()) {
            clearCacheDialog.show();
        }
    }

    //开始清除缓存
    private void readyToStartClearCache() {
        // Deletes the image folder recursively and the message timestamp file. Then clears the
        // image loader's disk cache and the ECacheUtils cache, and blanks the size label.
        lockScreen(null);
        //缓存图片
        File file = new File(Environment.getExternalStorageDirectory(), "/yicaxie/image/");
        if (file.exists()
                && file.isDirectory()
                ) {
            deleteFile(file);
        }
        // Only a regular file at this path is removed; a directory with the same name is left
        // alone.
        File file1 = new File(Environment.getExternalStorageDirectory(), "/yicaxie/MESSAGE_TIMESTAMP.txt");
        if (file1.exists()
                && !file1.isDirectory()
                ) {
            file1.delete();
        }

        PSLoadMessageUtils.getImageLoader(getContext()).clearDiscCache();
        // The success toast is shown before ECacheUtils.clearCache runs.
        Util.showShortToast(getContext(), "缓存清理成功");
        ECacheUtils.clearCache(getContext());
        releaseScreen();
        // The label is blanked rather than recomputed.
        cacheSize.setText("");
    }

    /**
     * 删除文件夹所有内容
     */
    private void deleteFile(File file) {
        // Recursive and depth-first: a file is deleted directly, and a directory has its children
        // removed before itself.
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles returns null on an I/O error, and that case is handled like an empty
            // folder. The results of File.delete are ignored, so if a child cannot be removed, its
            // parent directory also stays, because delete fails on a non-empty directory.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (File childFile : childFiles) {
                deleteFile(childFile);
            }
            file.delete();
        }
    }

    /**
     * 显示退出登录dialog
     */
    private void readyToShowExitAppRemDialog() {
        //退出dialog
        if (exitAppDialog == null) {
            exitAppDialog = new AwsCommonRemDialog(getContext());
            exitAppDialog.setDialogTitle(getString(R.string.exit_app_dialog_title));
            exitAppDialog.setDialogContent(getString(R.string.exit_app_dialog_message));
            exitAppDialog.setPosBtnText(getString(R.string.exit_app_btn_cancel_text));
            exitAppDialog.setNegBtnText(getString(R.string.exit_app_btn_ok_text));
            //确定退出
            exitAppDialog.setOnNegBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //停止极光推送
                    JPushInterface.stopPush(PSApplication.getContext().getApplicationContext());
                    new GSSqliteOperator(getContext()).deleteMessageList();//删除缓存的消息
                    EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                    logout.setVisibility(View.GONE);//隐藏退出登录按钮
                    setResult(RESULT_CODE_FOR_LOGOUT);
                    finish();
                }
            });
        }
        if (exitAppDialog != null
                && getContext() != null
                && !getContext().isFinishing()
                && !exitAppDialog.isShowing()) {
            exitAppDialog.show();
        }
    }

}
