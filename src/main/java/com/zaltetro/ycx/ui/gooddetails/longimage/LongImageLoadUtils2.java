/*
 * Downloads an image URL into a folder in the app cache and reports the result to a listener,
 * through a single lazily created shared instance. A caller chains load, then setListener, then
 * into. into tags the target view, makes sure the cache folder exists, cancels the previous task
 * and runs an AsyncTask that either reuses the cached file or downloads it. The URL, listener and
 * task are stored on the shared instance, so a new request replaces the one before it. Static
 * helpers report and clear the cache size.
 */
package com.zaltetro.ycx.ui.gooddetails.longimage;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.TwoTuple;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LongImageLoadUtils2 {

    private Context mContext;
    private OnLoadResultListener mListener;
    /**
     * Name of the cache subfolder.
     */
    private String FIFLE_NAME = "longImage";

    private ImageLoadTask mTask;
    private static LongImageLoadUtils2 sLongImageUtils;
    private String mLongImagePath;
    private String mImageUrl;

    /**
     * Cache folder shared by the static helpers and the download task; it is set when the instance
     * is created.
     */
    public static File sFile;

    private LongImageLoadUtils2(Context context) {
        mContext = context;
        // The folder sits under the context's cache directory and is created on first use.
        sFile = new File(context.getCacheDir(), FIFLE_NAME);
        if (!sFile.exists()) {
            sFile.mkdir();
        }
        mLongImagePath = sFile.getPath();
    }

    public static LongImageLoadUtils2 with() {
        if (sLongImageUtils == null) {
            // Built from the application context, not from a caller's context.
            sLongImageUtils = new LongImageLoadUtils2(PSApplication.getContext());
        }
        return sLongImageUtils;
    }

    public static long getCacheSize() {
        // Creating the instance first makes sure sFile is set before it is read.
        if (sLongImageUtils == null) {
            sLongImageUtils = new LongImageLoadUtils2(PSApplication.getContext());
        }
        // The size is the sum of the lengths of the files directly in the folder.
        long result = 0;
        if (sFile != null && sFile.exists()) {
            File[] files = sFile.listFiles();
            for (File file : files) {
                result += file.length();
            }
        }
        return result;
    }

    public static void clearCache() {
        if (sLongImageUtils == null) {
            sLongImageUtils = new LongImageLoadUtils2(PSApplication.getContext());
        }
        if (sFile == null || !sFile.exists()) {
            return;
        }
        // On the main thread, deletion runs on a new thread so the UI is not blocked; on any other
        // thread it runs inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    deleteCacheFiles();
                }
            }).start();
        } else {
            deleteCacheFiles();
        }
    }

    private static void deleteCacheFiles() {
        File[] files = sFile.listFiles();
        for (File file : files) {
            file.delete();
        }
    }

    public LongImageLoadUtils2 load(String url) {
        mImageUrl = url;
        return this;
    }

    public LongImageLoadUtils2 setListener(OnLoadResultListener listener) {
        mListener = listener;
        return this;
    }

    public void into(final View longImageView) {
        if (mListener != null) {
            mListener.onStart();
        }
        // The URL is tagged onto the view so that a success whose URL no longer matches the tag is
        // dropped. For example, if A and then B are loaded into the same view, a late result for A
        // is ignored. Failures are not filtered this way.
        longImageView.setTag(mImageUrl);
        // Recreates the folder if it was deleted. If it still does not exist, the listener gets a
        // failure message and no task starts.
        if (!sFile.exists()) {
            sFile.mkdir();
            if (!sFile.exists()) {
                if (mListener != null) {
                    mListener.onFailure("文件读写权限可能被关闭");
                }
                return;
            }
        }
        if (mTask != null) {
            // cancel(false) does not interrupt a running download, but a cancelled AsyncTask skips
            // onPostExecute, so it reports nothing.
            mTask.cancel(false);
        }
        // The callbacks read mListener when they fire, so they reach whichever listener was set
        // most recently.
        mTask = new ImageLoadTask(mContext, mImageUrl, new ImageDownLoadCallBack() {
            @Override
            public void onDownLoadSuccess(File file, String url) {
                if (longImageView != null && TextUtils.equals((String) longImageView.getTag(), url)) {
                    if (mListener != null) {
                        mListener.onSuccess(file);
                    }
                }
            }

            @Override
            public void onDownLoadFailed() {
                if (mListener != null) {
                    mListener.onFailure(null);
                }
            }
        });
        mTask.execute(mImageUrl);
    }

    public void cancle() {
        if (mTask != null) {
            mTask.cancel(false);
        }
    }

    private static class ImageLoadTask extends AsyncTask<String, Void, TwoTuple<File, String>> {

        private ImageDownLoadCallBack callBack;
        private Context mContext;
        private String url = null;

        public ImageLoadTask(Context context, String url, ImageDownLoadCallBack callBack) {
            mContext = context;
            this.url = url;
            this.callBack = callBack;
        }

        /**
         * 根据图片网络地址下载图片，返回inputStream，响应码不是200时返回null
         */
        private InputStream getImageStream(String path) throws Exception {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            // Only an HTTP 200 response returns a stream. Any other code returns null, the write
            // that follows then throws, and doInBackground catches the exception and reports a
            // failure.
            if (conn.getResponseCode() == 200) {
                return conn.getInputStream();
            }

            return null;
        }

        /**
         * 将输入流中的数据写入指定文件
         */
        @Deprecated
        public void inputStreamToFile(InputStream is, File file) throws IOException {
            OutputStream os = new FileOutputStream(file);
            int len = 0;
            byte[] buffer = new byte[1024 * 8];
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, len);

            }
            os.close();
            is.close();
        }

        /**
         * 将输入流中的数据先写入临时文件，写完后重命名为缓存目录下的fileName
         */
        public void inputStreamToFile(InputStream is, String fileName) throws IOException {
            // Writes to a temp name and renames it at the end, so the final name appears only for
            // a complete file. The cache check in doInBackground relies on this.
            File tempFile = new File(sFile, fileName + ".temp");
            tempFile.createNewFile();
            OutputStream os = new FileOutputStream(tempFile);
            int len = 0;
            byte[] buffer = new byte[1024 * 8];
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, len);
            }
            os.close();
            is.close();
            tempFile.renameTo(new File(sFile, fileName));
        }

        @Override
        protected TwoTuple<File, String> doInBackground(String... params) {
            String url = params[0];
            // The file name is the URL's hashCode as decimal text and may be negative, for example
            // "-12345". A non-empty file with that name counts as a cache hit.
            String fileName = "" + url.hashCode();
            File file = new File(sFile, fileName);
            if (file.exists() && file.length() > 0) {
                return new TwoTuple<>(file, url);
            } else {
                try {
                    inputStreamToFile(getImageStream(url), fileName);
                } catch (Exception e) {
                    // On any exception the final file is removed, so onPostExecute reports a
                    // failure.
                    file.delete();
                }
                return new TwoTuple<>(file, url);
            }
        }

        @Override
        protected void onPostExecute(TwoTuple<File, String> param) {
            File file = param.getValue1();
            String url = param.getValue2();
            // Success requires a file that exists and is not empty; every other outcome goes to
            // onDownLoadFailed.
            if (file != null && file.exists() && file.length() > 0) {
                callBack.onDownLoadSuccess(file, url);
            } else {
                callBack.onDownLoadFailed();
            }
        }

    }

    /**
     * Load events passed on to callers: onStart before work begins, then either onSuccess with the
     * cached file or onFailure with a message that may be null.
     */
    public interface OnLoadResultListener {
        void onStart();

        void onSuccess(File file);

        void onFailure(String msg);
    }

    /**
     * Internal result of the download task; the success call carries the URL so the tag check in
     * into can match it.
     */
    public interface ImageDownLoadCallBack {
        void onDownLoadSuccess(File file, String url);

        void onDownLoadFailed();
    }

    private Context getContext() {
        return mContext;
    }

}
