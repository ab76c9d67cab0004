/*
 * Lets the user rate an order with two star ratings, a comment of 4 to 140 characters and up to
 * five photos, then posts them through PSNetworkUtil.apiOrderRate. Photos come from the camera,
 * which writes into a new file in an image folder on external storage, or from an album picker
 * whose files are copied into that same folder. imgUrls holds the picture names or paths and
 * drives the grid adapter, while canAddPictureCount decides whether the grid shows an extra add
 * tile. On a successful reply a success dialog opens, the pictures are handed to
 * PSUploadFileService and resultCode becomes RESULT_OK. Two broadcast receivers, registered in
 * onCreate and unregistered in onDestroy, close the page with that code. onCreate must build the
 * adapter in initImageLoader before the saved imgUrls and fileName are restored, because the
 * restore calls notifyDataSetChanged.
 */
package com.zaltetro.ycx.center;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.BaseResponse;
import com.jaltatia.mobile.leviathan.entity.OrderShareObject;
import com.jaltatia.mobile.leviathan.entity.PSOrderInfo;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectLayout;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectListener;
import com.jaltatia.mobile.leviathan.inject.annotation.InjectView;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.Restore;
import com.jaltatia.mobile.leviathan.restoreinstance.annotation.RestoreInstanceState;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.EaseTitleBar;
import com.jaltatia.mobile.leviathan.widget.PSShareDialog;
import com.jaltatia.mobile.leviathan.widget.UnScrollGridView;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.account.PSLoginActivity;
import com.zaltetro.ycx.common.PSShareUtils;
import com.zaltetro.ycx.image.PicturePreviewActivity;
import com.zaltetro.ycx.network.PSNetworkUtil;
import com.zaltetro.ycx.service.PSUploadFileService;
import com.zaltetro.ycx.ui.coupons.CouponsActivity;
import com.zaltetro.ycx.util.DensityUtil;
import com.zaltetro.ycx.util.ImageUtils;
import com.zaltetro.ycx.view.DialogRateSuccess;
import com.zaltetro.ycx.view.PopupWindowView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 *    订单评价
 */
@InjectLayout(id = R.layout.activity_order_rate_content_view_new)
@RestoreInstanceState
public class PSOrderRateActivity extends BaseActivity {
    /**
     * 传入参数
     */
    private static final String KEY_ORDER_ID = "key_order_id";
    /**
     * 默认返回的resultCode为 0
     */
    private int resultCode=0;

    /**
     * Filled from the intent in init; the annotation also lets it be carried across activity
     * recreation.
     */
    @Restore
    private String currOrderId;

    @InjectView(id = R.id.quality_rating_bar)
    RatingBar qualityBar;

    @InjectView(id = R.id.service_rating_bar)
    RatingBar serviceBar;

    @InjectView(id = R.id.et_comment_content)
    EditText etComment;
    /**
     * A new popup is built every time readyToShowTakePhotoDialog runs, so this holds only the
     * latest one.
     */
    PopupWindowView windowView;


    private static final int REQUEST_FOR_PREVIEW_PICTURE = 11001;

    private static final int REQUEST_FOR_ALL_PICTURE = 10000;
    /**
     * This is a result code, not a request code: onActivityResult treats album results as picked
     * pictures only when they come back with it.
     */
    private static final int RESULT_FOR_PICTURE_SELECT = 100000;
    /**
     * Used as the request code for the login screen, and also compared as a result code for the
     * preview and album requests in onActivityResult.
     */
    private static final int REQUEST_CODE_FOR_LOGIN = 10001;
    private static final int RESULT_FOR_RATE = 11000;

    @InjectView(id = R.id.rate_title_bar)
    EaseTitleBar rateTitleBar;
    /**
     * The button is disabled while checkAndSubmitRate runs, and the finally block turns it back on
     * even when an exception is thrown, so a failure cannot leave the button dead.
     */
    @InjectListener(ids = {R.id.rate_title_bar_right_btn}, isClick = true)
    private void onOrderRateClick(View view) {
        if (!view.isEnabled()) {
            return;
        }
        view.setEnabled(false);
        try {
            checkAndSubmitRate();
        } catch (Exception e) {
            Log.e(getTAG(), "rateTitleBar Exception.", e);
        } finally {
            view.setEnabled(true);
        }
    }

    /**
     * 启动订单评价页面
     */
    public static void actionOrderRate(Activity context, String orderId,PSOrderInfo info,int requestCode) {
        Intent intent =new Intent(context,PSOrderRateActivity.class);
        intent.putExtra(KEY_ORDER_ID, orderId);
        intent.putExtra("CURR_ORDER",info);
        context.startActivityForResult(intent,requestCode);
    }

    public static void actionOrderRate(Fragment context, String orderId,PSOrderInfo info,int requestCode) {
        Intent intent =new Intent(context.getActivity(),PSOrderRateActivity.class);
        intent.putExtra(KEY_ORDER_ID, orderId);
        intent.putExtra("CURR_ORDER",info);
        context.startActivityForResult(intent,requestCode);
    }

    private PSShareDialog shareDialog;

    /**
     * Returns true only for the first Back press (repeat count 0), which consumes it so Back does
     * not close the success dialog; other keys and repeated events pass through.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initImageLoader creates the adapter, and the restore step below calls
        // adapter.notifyDataSetChanged.
        initViews();

        initImageLoader();

        init();

        // Another screen can send this broadcast to close the page with the current resultCode.
        IntentFilter intentFilter = new IntentFilter("FINISH_ACTIVITY_ACTION");
        registerReceiver(receiver, intentFilter);

        // Closes the success dialog and the page, but only while the dialog is showing.
        IntentFilter dismissFilter = new IntentFilter("DISMISS_RATE_SUCCESS_DIALOG");
        registerReceiver(finishReceiver, dismissFilter);


        // After the process is recreated, the saved fileName and imgUrls are read back here so the
        // camera picture taken before recreation is not lost.
        if(savedInstanceState!=null){
            //App销毁後重新生成，拍照已经获取的图片将会丢失，重新加载
            Log.i("TAG","excute");
            onRestoreInstanceState(savedInstanceState);
            // TextUtils.isEmpty already covers null, so this check skips the rotation when no
            // camera file name was saved.
            if(fileName!=null&&!TextUtils.isEmpty(fileName)){
                // Rebuilds the same folder and name that createTempFile used for the camera
                // output.
                File file = new File(Environment.getExternalStorageDirectory(), "/yicaxie/image/" + fileName);
                String selectImagePath = file.getAbsolutePath();
                ImageUtils.rotateBitmap(selectImagePath);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the two registerReceiver calls in onCreate.
        unregisterReceiver(receiver);
        unregisterReceiver(finishReceiver);
    }

    private void initViews() {
        rateTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads the order id and order info from the intent. A missing or empty id finishes the page,
     * but finish does not stop onCreate, so the receivers are still registered.
     */
    private void init() {
        Intent intent = getIntent();
        if (null != intent && intent.hasExtra(KEY_ORDER_ID)) {
            currOrderId = intent.getStringExtra(KEY_ORDER_ID);
        }
        if (null != intent && intent.hasExtra("CURR_ORDER")) {
            currOrderInfo = (PSOrderInfo) intent.getSerializableExtra("CURR_ORDER");
        }
        if (TextUtils.isEmpty(currOrderId)) {
            Log.e(getTAG(), "Please take param order id .");
            finish();
        }
    }

    /**
     * Checks run in a fixed order: service rating, then quality rating, then comment, and each
     * failure shows a toast and stops. The float ratings are cast to int, so 0.5 becomes 0 and is
     * rejected. A 3-character comment is rejected, 4 to 140 characters pass, and 141 is rejected.
     */
    private void checkAndSubmitRate() {
        int serviceRate = (int) serviceBar.getRating();
        if (serviceRate <= 0) {
            Util.showShortToast(getContext(), R.string.service_tips_not_empty);
            return;
        }
        int qualityRate = (int) qualityBar.getRating();
        if (qualityRate <= 0) {
            Util.showShortToast(getContext(), R.string.quality_not_empty);
            return;
        }
        String content = etComment.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Util.showShortToast(getContext(), R.string.comment_content_not_empty);
            return;
        }else {
            if(content.length()>140||content.length()<4){
                Util.showShortToast(getContext(),"评价内容应在4至140字之间");
                return;
            }
        }
        readyToSubmitRate(serviceRate, qualityRate, content);
    }

    /**
     * Joins the entries that are bare file names with commas and stops at the first entry holding
     * one of the two device path prefixes. For ["a.jpg","b.jpg"] it returns "a.jpg,b.jpg"; for
     * ["a.jpg","/storage/emulated/0/x.jpg","c.jpg"] it returns "a.jpg". An empty list gives "".
     */
    private String getValidImgUrl(){
        String imgUrlString="";
        StringBuffer sb = new StringBuffer();
        if(imgUrls!=null&&imgUrls.size()>0){
            for (String str:imgUrls){
                if(str.contains("/storage/emulated/0/")||str.contains("/storage/extSdCard/DCIM/Camera/")){
                    break;
                }else {
                    sb.append(str).append(",");
                }
            }
            // Removes the trailing comma added after the last name.
            if(sb.length()>0){
                sb.deleteCharAt(sb.length()-1);
            }
            imgUrlString=sb.toString();
        }

        return imgUrlString;
    }

    /**
     * lockScreen is released both in onFailure and in onSuccessAfterJsonParse, so every reply path
     * frees the screen. The image string is rebuilt for the log line and again for the request.
     */
    private void readyToSubmitRate(int serviceRate,int qualityRate,String content) {
        Log.i("TAG","valid imgUrl is --> "+getValidImgUrl());
        lockScreen(null);
        PSNetworkUtil.getInstance()
                .apiOrderRate(getContext(), currOrderId, String.valueOf(qualityRate), String.valueOf(serviceRate), content,getValidImgUrl(),
                        new AjaxCallBack<String>() {
                            @Override
                            public Object onReceiveJsonMsg(String stringResult) {
                                Log.d(getTAG(), "readyToSubmitRate->onReceiveJsonMsg->Result:" + stringResult);
                                Gson gson = new Gson();
                                BaseResponse baseResponse = null;
                                try {
                                    baseResponse = gson.fromJson(stringResult, BaseResponse.class);
                                } catch (Exception e) {
                                    Log.e(getTAG(), "readyToSubmitRate->onReceiveJsonMsg-> parse error.", e);
                                }
                                return baseResponse;
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                Log.e(getTAG(), "readyToSubmitRate->onReceiveJsonMsg->errorMsg:" + strMsg, t);
                                releaseScreen();

                                Util.showShortToast(getContext(), R.string.failed_to_rate_rem);
                                super.onFailure(t, errorNo, strMsg);
                            }

                            @Override
                            public void onSuccessAfterJsonParse(Object data) {
                                // Runs before the null check, so in the null-data case
                                // releaseScreen is called here and again inside onFailure.
                                releaseScreen();
                                if (null == data) {
                                    onFailure(null, -1, "parse error.");
                                } else {
                                    if (data instanceof BaseResponse) {
                                        BaseResponse baseResponse = (BaseResponse) data;
                                        // resultCode is set first so the dialog buttons and the
                                        // receivers later report RESULT_OK. The whole imgUrls list
                                        // then goes to the upload service.
                                        if (baseResponse.isSucRsp()) {
                                            resultCode = Activity.RESULT_OK;
                                            readyToShowRateSuccessDialog();
                                            PSUploadFileService.actionUploadFile(getContext(),imgUrls);
                                        } else if (baseResponse.isNeedRelogin()) {
                                            // A session-expired reply stops push, clears the
                                            // stored user and opens login under
                                            // REQUEST_CODE_FOR_LOGIN.
                                            JPushInterface.stopPush(getContext().getApplicationContext());
                                            EchoUserInfoManager.getInstance().setLoginForUser(getContext(), null);
                                            Intent loginIntent = new Intent(getContext(), PSLoginActivity.class);
                                            getContext().startActivityForResult(loginIntent, REQUEST_CODE_FOR_LOGIN);
                                        } else {
                                            String errorMsg = baseResponse.getMsg();
                                            // Falls back to the generic failure text when the
                                            // server gives no message.
                                            if (TextUtils.isEmpty(errorMsg)) {
                                                errorMsg = getString(R.string.failed_to_rate_rem);
                                            }
                                            Util.showShortToast(getContext(), errorMsg);
                                        }
                                    }
                                }
                                super.onSuccessAfterJsonParse(data);
                            }
                        });
    }


    /**
     * ImageLoader初始化
     */
    private void initImageLoader() {
        // Besides setting up the shared ImageLoader, this ends by calling initViewsV2_1, which
        // creates the grid adapter that later steps rely on.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getContext());
        imageLoader.init(config);
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. The app icon is shown when an
        // image URI is empty or fails to load.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.mipmap.app_logo_icon)
                .showImageOnFail(R.mipmap.app_logo_icon)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        //初始化View
        initViewsV2_1();
    }
    /**
     * 图片网格
     */
    @InjectView(id = R.id.rate_picture_gridview)
    private UnScrollGridView pictureGridView;
    /**
     * 图片网格适配器
     */
    private PictureGridViewAdapter adapter;
    /**
     * 图片缓存器
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * 拍照
     */
    private static final int REQUEST_FOR_TAKE_PHOTO = 10002;
    @InjectView(id = R.id.rate_relative)
    RelativeLayout rateRelative;
    /**
     * The file handed to the camera as EXTRA_OUTPUT, so the camera writes the photo straight into
     * it.
     */
    private  File cameraFile;

    /**
     * Name of the latest camera file; it is saved across recreation and removed from imgUrls if
     * the camera is cancelled.
     */
    private String fileName = "";

    /**
     * View相关的初始化
     */
    private void initViewsV2_1() {
        adapter = new PictureGridViewAdapter();
        pictureGridView.setAdapter(adapter);

        // With fewer than five images, the last cell is the add tile and opens the photo source
        // popup, while any other cell opens a preview. With five or more images, every cell opens
        // a preview. For example, with 2 images there are 3 cells, and position 2 opens the popup.
        pictureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if( imgUrls.size()<5){
                    if (position == (adapter.getCount() - 1)) {
                        readyToShowTakePhotoDialog();
                }else if (position < adapter.getCount() && position >= 0) {

                    Intent intent = new Intent(getContext(), PicturePreviewActivity.class);
                    intent.putExtra("from","pictures");
                    intent.putExtra("indentify", -1);
                    intent.putExtra("imgUrls",imgUrls);
                    // The tapped position is stored and also sent as the "position" extra so the
                    // preview opens at that picture.
                    PREVIEW_PICTURE_POSITION = position;
                    intent.putExtra(PICTURE_POSITION,PREVIEW_PICTURE_POSITION);

                    // The preview's edited list comes back through REQUEST_FOR_PREVIEW_PICTURE and
                    // replaces imgUrls in onActivityResult.
                    startActivityForResult(intent, REQUEST_FOR_PREVIEW_PICTURE);
                }
                }
                else {
                    Intent intent = new Intent(getContext(), PicturePreviewActivity.class);
                    intent.putExtra("from","pictures");
                    intent.putExtra("indentify", -1);
                    intent.putExtra("imgUrls",imgUrls);
                    PREVIEW_PICTURE_POSITION = position;
                    intent.putExtra(PICTURE_POSITION,PREVIEW_PICTURE_POSITION);

                    startActivityForResult(intent, REQUEST_FOR_PREVIEW_PICTURE);
                }



            }
        });
    }

    private final static String PICTURE_POSITION="position";

    private int PREVIEW_PICTURE_POSITION ;

    /**
     * 获取图片网格适配器类
     */
    private class PictureGridViewAdapter extends BaseAdapter {

        /**
         * Keeps one inflated view per position for the adapter's lifetime instead of recycling
         * convertView, so a position always gets back its own view.
         */
        private Map<Integer, View> viewMap = new HashMap<Integer, View>();

        @Override
        public int getCount() {
            return (canAddPictureCount > 0 ? ((imgUrls == null ? 0 : imgUrls.size()) + 1) : (imgUrls == null ? 0 : imgUrls.size()));
        }

        @Override
        public Object getItem(int position) {
            if (canAddPictureCount > 0) {
                if (position == (getCount() - 1)) {
                    return "res://xxx/" + R.mipmap.order_rate_add_picture_bg;
                } else if (position < (getCount() - 1)) {
                    return "file:/" + imgUrls.get(position);
                }
            } else {
                return "file:/" + imgUrls.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            if(canAddPictureCount > 0){
                if (position == (getCount() - 1)) {
                    // The add tile reports id 0, which is the same id as position 0.
                    return 0;
                } else {
                    return position;
                }
            }
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retView = null;
            PictureHoldView holder = null;
            // A cached view is reused with the holder stored in its tag; otherwise a new cell is
            // inflated, tagged and cached under this position.
            if (viewMap.containsKey(position) && viewMap.get(position) != null) {
                retView = viewMap.get(position);
                holder = (PictureHoldView) retView.getTag();
            } else {
                holder = new PictureHoldView();
                retView = LayoutInflater.from(getContext()).inflate(R.layout.activity_order_rate_picture_item, null);
                holder.imageView = (SimpleDraweeView) retView.findViewById(R.id.order_rate_picture_item_imageView);
                retView.setTag(holder);
                viewMap.put(position, retView);
            }

            if (canAddPictureCount > 0) {
                if (position == (getCount() - 1)) {//添加按钮
                    holder.imageView.setImageURI(Uri.parse("res://xxx/" + R.mipmap.order_rate_add_picture_bg));
                } else if (position < (getCount() - 1) && position >= 0) {
                    // Entries with a device path prefix are absolute paths and are loaded as they
                    // are; any other entry is a bare name resolved inside the app's image folder
                    // on external storage.
                    if(imgUrls.get(position).contains("/storage/emulated/0/")||imgUrls.get(position).contains("/storage/extSdCard/DCIM/Camera")){
                        String imgurl = "file:/" + imgUrls.get(position);
                        imageLoader.displayImage(imgurl, holder.imageView, options);
                    }else {
                        String imgurl = "file:/" + new File(Environment.getExternalStorageDirectory(), "/yicaxie/image/" + imgUrls.get(position)).getAbsolutePath();
                        imageLoader.displayImage(imgurl, holder.imageView, options);
                    }

                } else {
                    holder.imageView.setVisibility(View.GONE);
                }
            } else {
                // Without an add tile, only the "/storage/emulated/0/" prefix counts as absolute,
                // and images load without the display options.
                if (position < getCount() && position >= 0) {
                    if(imgUrls.get(position).contains("/storage/emulated/0/")){
                        String imgurl = "file:/" + imgUrls.get(position);
                        imageLoader.displayImage(imgurl, holder.imageView);
                    }else {
                        String imgurl = "file:/" + new File(Environment.getExternalStorageDirectory(), "/yicaxie/image/" + imgUrls.get(position)).getAbsolutePath();
                        imageLoader.displayImage(imgurl, holder.imageView);
                    }
                } else {
                    holder.imageView.setVisibility(View.GONE);
                }
            }
            // Every cell is forced to a 60dp square, converted to pixels for the current screen
            // density.
            retView.setLayoutParams(new AbsListView.LayoutParams(DensityUtil.dip2px(getContext(),60), DensityUtil.dip2px(getContext(),60)));
            return retView;
        }


        /**
         * Replaces the whole picture list and refreshes the grid, creating the list first if it is
         * null.
         */
        public void setDataList(List<String> datas) {
            if(imgUrls == null) {
                imgUrls = new ArrayList<String>();
            }
            imgUrls.clear();
            imgUrls.addAll(datas);
            notifyDataSetChanged();
        }


        /**
         * Adds to the end of the existing list instead of replacing it.
         */
        public void appendDataList(List<String> datas) {
            if(imgUrls == null) {
                imgUrls = new ArrayList<String>();
            }
            imgUrls.addAll(datas);
            notifyDataSetChanged();
        }

        private class PictureHoldView {
            SimpleDraweeView imageView;
        }
    }


    /**
     * 最大可添加图片数量
     */
    private int maxPictureCount = 5;
    /**
     * 可添加图片数量
     */
    private int canAddPictureCount = 5;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialog != null) {
                dialog.isShowing();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 已添加的图片
     */
    private ArrayList<String> imgUrls=new ArrayList<String>();

    private void readyToShowTakePhotoDialog() {
        windowView = new PopupWindowView(getContext());
        windowView.show();
        windowView.setOnPhotoTakeListener(new PopupWindowView.OnPhotoTakeListener() {
            @Override
            public void onPhotoTakeFromCamera() {
                // Blocks a new photo when the grid holds six cells, meaning five images plus the
                // add tile.
                if(adapter.getCount()==(maxPictureCount+1)){
                    Util.showShortToast(getContext(),"最多添加5张照片");
                    return;
                }
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // createTempFile also stores the new name in fileName and appends it to
                    // imgUrls before the camera runs; the cancel branch in onActivityResult takes
                    // it back out.
                    createTempFile(currOrderId);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                    startActivityForResult(intent, REQUEST_FOR_TAKE_PHOTO);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPhotoTakeFromAlbum() {
                if (adapter.getCount() == (maxPictureCount + 1)) {
                    Util.showShortToast(getContext(),"最多添加5张照片");
                    return;
                }
                Intent intent = new Intent(getContext(), GSAllPictureSelectActivity.class);
                // The album picker is told how many pictures may still be added, and it answers
                // with RESULT_FOR_PICTURE_SELECT and a "selectedPictures" extra.
                intent.putExtra("canAddPictureCount", canAddPictureCount);
                intent.putExtra("currOrderId", currOrderId);
                startActivityForResult(intent, REQUEST_FOR_ALL_PICTURE);
            }
        });

    }

    /**
     * 创建临时文件
     */
    private Map<String, File> createTempFile(String currOrderId) throws IOException {

        // The name is the order id, "_rate_" and the current time in milliseconds, for example
        // "A1_rate_1000.jpg" for order "A1" at time 1000. The parent folder and its image
        // subfolder are created when missing, then an empty target file is created.
        Map<String, File> fileMap = new HashMap<String, File>();
        String cameraFilePath = currOrderId + "_rate_" + System.currentTimeMillis() + ".jpg";
        fileName = cameraFilePath;

        imgUrls.add(cameraFilePath);//现在list中各个imageurl中可能包含完成路径，有些不包含；
        File folder = new File(Environment.getExternalStorageDirectory(), "/yicaxie/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        folder = new File(folder, "/image/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        cameraFile = new File(folder, cameraFilePath);
        if (!cameraFile.exists()) {
            cameraFile.createNewFile();
        }
        fileMap.put(cameraFilePath, cameraFile);
        return fileMap;
    }

    /**
     * 选中的图片
     */
    private  List<Map<String, File>> selectedPictures = null;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album pictures: each entry is a single-entry map from target name to source file and is
        // copied into the image folder, then the remaining room is recomputed.
        if (requestCode == REQUEST_FOR_ALL_PICTURE && resultCode == RESULT_FOR_PICTURE_SELECT) {
            if (data != null) {
                selectedPictures = (List<Map<String, File>>) data.getSerializableExtra("selectedPictures");
                if (selectedPictures != null) {
                    for ( Map<String, File> stringFileMap : selectedPictures){
                        // Only the first key of each map is read; an empty map would throw
                        // NoSuchElementException from next().
                        String key = stringFileMap.keySet().iterator().next();
                        saveBitmap(key,stringFileMap.get(key));
                    }
                    adapter.notifyDataSetChanged();
                    canAddPictureCount = maxPictureCount - imgUrls.size();
                }
            }
        } else if (requestCode == REQUEST_FOR_TAKE_PHOTO && resultCode == RESULT_OK) {
            adapter.notifyDataSetChanged();
            canAddPictureCount = maxPictureCount - imgUrls.size();
            refreshUI();
        }else if(requestCode == REQUEST_FOR_TAKE_PHOTO && resultCode == RESULT_CANCELED){
            //当REQUEST_FOR_TAKE_PHOTO点击返回时触发，判断返回的filename是否存在，存在删除
            if(imgUrls!=null&&imgUrls.contains(fileName)){
                // Removes the placeholder name added before the camera started, so a cancelled
                // shot leaves no empty cell; the grid itself is not notified here.
                imgUrls.remove(fileName);
            }
            Log.i("TAG","cancel");
        }else if (requestCode == REQUEST_FOR_PREVIEW_PICTURE && resultCode == REQUEST_CODE_FOR_LOGIN) {
            if(data!=null){
                if(imgUrls==null){
                    imgUrls=new ArrayList<String>();
                }
                if(imgUrls.size()>0){
                    imgUrls.clear();
                }
                imgUrls = (ArrayList<String>)data.getSerializableExtra("imgUrls");
                if(imgUrls!=null){
                    adapter.notifyDataSetChanged();
                }
                 canAddPictureCount = maxPictureCount - imgUrls.size();
            }
        }else if (requestCode == REQUEST_FOR_ALL_PICTURE && resultCode == REQUEST_CODE_FOR_LOGIN) {
             // An album result carrying REQUEST_CODE_FOR_LOGIN opens the coupons screen instead of
             // adding pictures.
             startActivity(new Intent(getContext(),CouponsActivity.class));
        }
    }


    /**
     * 将bitmap保存到本地 拷贝文件
     *
     * @param fileName
     */
    private void saveBitmap(String fileName, File sFileName) {

        // Copies the picked file into the image folder under fileName and then appends that name.
        // An IOException skips the append; copyFile catches its own errors, so a failed copy still
        // adds the name.
        try {
            File folder = new File(Environment.getExternalStorageDirectory(), "/yicaxie/");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            folder = new File(folder, "/image/");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(folder, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            copyFile(sFileName.getAbsolutePath(), file.getAbsolutePath());
            imgUrls.add(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件拷贝
     *
     * @param oldPath
     * @param newPath
     */
    public void copyFile(String oldPath, String newPath) {
        // Streams the file in 1444-byte chunks and prints the running byte total after each chunk.
        // When the source does not exist nothing is copied, and the target keeps whatever
        // saveBitmap created.
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldFile = new File(oldPath);
            if (oldFile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }
    }

    /**
     * InputStream到byte[]
     */

    private byte[] getBytes(InputStream is) throws IOException {
        // Reads the whole stream into memory in 1024-byte chunks and returns it as one array; the
        // input stream is left open for the caller.
        int len;
        int size = 1024;
        byte[] buf;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        buf = new byte[size];
        while ((len = is.read(buf, 0, size)) != -1)
            bos.write(buf, 0, len);
        buf = bos.toByteArray();
        bos.close();

        return buf;
    }

    private PSOrderInfo currOrderInfo;

    private OrderShareObject orderShareObject;

    private void readyToLoadShareInfo(String orderid) {
        // Asks for the order's share data with flag "0". orderShareObject is set from rtnValues
        // unless rtnValues is empty or is the JSON empty string, in which case it is cleared and a
        // toast is shown.
        PSNetworkUtil.getInstance().apiGetShareOrderUrl(getContext(),orderid,"0",new AjaxCallBack(){
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                BaseResponse response = new Gson().fromJson(o.toString(), BaseResponse.class);
                Log.i("TAG",response.getRtnValues());
                if(response!=null){
                    if(!TextUtils.isEmpty(response.getRtnValues())){
                        if(!response.getRtnValues().equals("\"\"")){
                            OrderShareObject orderShareObject1 = new Gson().fromJson(response.getRtnValues(),OrderShareObject.class);
                            orderShareObject = orderShareObject1;
                        }else {
                            orderShareObject = null;
                            Util.showShortToast(getContext(),"暂无分享的内容");
                        }

                    }else {
                        orderShareObject = null;
                        Util.showShortToast(getContext(),"暂无分享的内容");
                    }
                }else {
                    orderShareObject = null;
                    Util.showShortToast(getContext(),"暂无分享的内容");
                }

            }
        });

    }
    private DialogRateSuccess dialog;

    /**
     * Sets the activity result to the current resultCode, either 0 or RESULT_OK after a successful
     * rating, and then closes the page.
     */
    BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase("FINISH_ACTIVITY_ACTION")){
                PSOrderRateActivity.this.setResult(resultCode);
                finish();

            }
        }
    };

    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("DISMISS_RATE_SUCCESS_DIALOG")) {
                // Does nothing unless the success dialog is on screen, so the broadcast only
                // closes the page after a successful rating.
                if(dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                    PSOrderRateActivity.this.setResult(resultCode);
                    finish();
                }
            }
        }
    };
    /**
     * The dialog and its listeners are built once and reused. Cancel closes the page with
     * resultCode, and Ensure starts sharing the order through PSShareUtils with flag "1". Showing
     * is skipped when the activity is already finishing or the dialog is already visible.
     */
    private void readyToShowRateSuccessDialog() {
        if (dialog == null) {
            dialog = new DialogRateSuccess(getContext(), R.style.dialog);
            dialog.setOnKeyListener(keylistener);
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(resultCode);
                    finish();
                }
            });
            dialog.setEnsureListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PSShareUtils util = new PSShareUtils(getContext());
                    util.readyToGetOrderShareUrl(currOrderId,currOrderInfo,"1");
                    util.readyToShowShareDialog(currOrderId,currOrderInfo,"1");
                }
            });
        }
        if (dialog != null && !isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the two fields that onCreate and onRestoreInstanceState read back after
        // recreation.
        outState.putString("fileName",fileName);
        outState.putSerializable("imgUrls",imgUrls);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        fileName=savedInstanceState.getString("fileName");
        // The adapter must already exist here, which holds because onCreate runs initImageLoader
        // before calling this method.
        imgUrls = (ArrayList<String>) savedInstanceState.getSerializable("imgUrls");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public String getPageUmengFlag() {
        return "A016";
    }
}
