/*
 * Builds and runs a batch upload of local files through the Qiniu UploadManager; the batch is
 * configured by chained setters and begun with start. start strips each path, runs it through the
 * image processor and derives a key from the file's MD5 and pixel size. Cache hits are reported as
 * successes at once, and the other keys are put to the manager. One CallbackProxy handles
 * progress, cancellation and completion for every upload, records keys in the success and error
 * lists, and calls the Callback. onAllComplete fires when successes plus failures reach
 * expectedCount, or on the first failure when breaking is on.
 */
package com.dalmelia.mzg.core.upload;

import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.dalmelia.mzg.core.cache.ICache;
import com.dalmelia.mzg.core.image.CommonUploadProcessor;
import com.dalmelia.mzg.core.image.IImageProcessor;
import com.dalmelia.mzg.core.utils.BitmapUtils;
import com.dalmelia.mzg.core.utils.FileUtils;
import com.dalmelia.mzg.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class QiNiuUpLoader {

    private static final String TAG = "QiNiuUpLoader";
    private static final boolean DEBUG = true;
    private ICache cache = new QiniuKeyCache();
    private IImageProcessor imageProcessor = new CommonUploadProcessor();

    private List<String> rowPaths = new ArrayList<String>();
    /**
     * Maps each key to its processed path, so two inputs with the same contents and size collapse
     * into one upload.
     */
    private HashMap<String, String> uploadPaths = new HashMap<String, String>();
    private List<String> completeUploadKeys = new ArrayList<String>();
    private List<String> errorKeys = new ArrayList<String>();
    private boolean cancel = false;
    private int expectedCount = 0;

    private Callback callback;
    private CallbackProxy callbackProxy = new CallbackProxy();
    /**
     * The same proxy is passed as progress handler and cancellation signal, so the manager can
     * poll its isCancelled.
     */
    private UploadOptions defaultQiNiuOptions = new UploadOptions(null, null, true, callbackProxy, callbackProxy);

    /**
     * Defaults to true, so by default the first failure cancels and ends the whole batch.
     */
    private boolean isBreak = true;
    private boolean cached = true;

    private String token;

    private UploadManager manager = UploadHelper.createUploadManager();

    public QiNiuUpLoader upload(String path) {
        rowPaths.add(path);
        return this;
    }

    public QiNiuUpLoader upload(List<String> paths) {
        rowPaths.addAll(paths);
        return this;
    }

    public QiNiuUpLoader listen(Callback callback) {
        this.callback = callback;
        return this;
    }

    public QiNiuUpLoader keyCache(boolean cached) {
        this.cached = cached;
        return this;
    }

    public QiNiuUpLoader imageProcessor(IImageProcessor imageProcessor) {
        this.imageProcessor = imageProcessor;
        return this;
    }

    public QiNiuUpLoader whenFailedBreak(boolean isBreak) {
        this.isBreak = isBreak;
        return this;
    }

    public QiNiuUpLoader token(String token) {
        this.token = token;
        return this;
    }

    public void start() {
        if (DEBUG) Log.i(TAG, "start "+System.currentTimeMillis());
        processPaths();
        Set<Map.Entry<String, String>> entries = uploadPaths.entrySet();
        // When nothing needs uploading, including an empty path list, onAllComplete is called at
        // once with the current lists.
        if (entries.size() == 0 && callback != null) {
            callback.onAllComplete(rowPaths, completeUploadKeys, errorKeys);
            return;
        }

        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            String path = entry.getValue();
            // Each put passes the proxy as completion handler, and its complete method decides per
            // key between success and failure.
            manager.put(path, key, token, callbackProxy, defaultQiNiuOptions);
        }
    }

    public void cancel() {
        performCancel();
        // The flag is set before onCancel is reported, so later progress, success and failure
        // events skip the callback.
        callbackProxy.cancel();
    }

    private void performCancel() {
        this.cancel = true;
    }

    public boolean isCanceled() {
        return cancel;
    }

    private void processPaths() {
        //整理照片 并剔除缓存
        List<String> cacheKeys = new ArrayList<String>();
        for (int i = 0; i < rowPaths.size(); i++) {
            String path = rowPaths.get(i).replace("file://", "");
            if (DEBUG) Log.i(TAG, "rotate start " + System.currentTimeMillis());
            if (DEBUG) Log.i(TAG, "rotate end "+ System.currentTimeMillis());
            path = imageProcessor.loadToSave(path);
            if (DEBUG) Log.i(TAG, "compress end "+ System.currentTimeMillis());
            String key = getPathKey(path);
            if (hasCache(key)) cacheKeys.add(key);
            else uploadPaths.put(key, path);
        }
        //缓存命中的直接按成功处理
        expectedCount = uploadPaths.size() + cacheKeys.size();
        // Cache hits are completed only after expectedCount is set, because each success compares
        // the counts against it.
        for (String key : cacheKeys) complete(key);
    }

    private String getPathKey(String path) {
        int[] picSize = BitmapUtils.getBitmapSize(path);
        // The key joins the file's MD5 with a size part built from width, X and height, so it
        // changes when either the contents or the size differ.
        String picSizeStr = StringUtils.join("_", picSize[0], "X", picSize[1]);
        String md5 = FileUtils.getFileMD5(path);
        String imageTag = StringUtils.join(new Object[]{md5, picSizeStr});
        return imageTag;
    }

    private boolean hasCache(String key) {
        return false;
    }

    private void cache(String key, JSONObject response) {
    }

    /**
     * 处理成功 不需要上传原因 时候处理
     */
    private void complete(String key) {
        // A response with status 200 is built so that a cached key goes through the same
        // completion path as a real upload.
        ResponseInfo info = new ResponseInfo(200, key, null, null, null, null, null, 0, 0d, null);
        JSONObject response = new JSONObject();
        callbackProxy.complete(key, info, response);
    }


    private class CallbackProxy implements UpProgressHandler, UpCancellationSignal, UpCompletionHandler {

        public void success(String key, ResponseInfo info, JSONObject response) {
            completeUploadKeys.add(key);
            cache(key, response);
            // After a cancel the key is still recorded, but the callback is skipped.
            if (isCancelled()) return;
            if (callback != null) callback.onComplete(key);
            // All done once every distinct key has either succeeded or failed; duplicate paths
            // collapse to one key.
            if (expectedCount == completeUploadKeys.size() + errorKeys.size()) if (callback != null) callback.onAllComplete(rowPaths, completeUploadKeys, errorKeys);
        }

        public void fail(String key, ResponseInfo info, JSONObject response) {
            errorKeys.add(key);
            // With breaking on, the first failure cancels the batch, so later completions stay
            // silent, and onAllComplete is reported at once with the lists gathered so far.
            if (isBreak) {
                if (callback != null) {
                    if (isCancelled()) return;
                    performCancel();
                    callback.onFailed(key, response);
                    callback.onAllComplete(rowPaths, completeUploadKeys, errorKeys);
                }
            }
            else {
                if (isCancelled()) return;
                if (callback != null) callback.onFailed(key, response);
                // When failures are not breaking, this fires once successes and failures together
                // cover every distinct key.
                if (expectedCount == completeUploadKeys.size() + errorKeys.size()) if (callback != null) callback.onAllComplete(rowPaths, completeUploadKeys, errorKeys);
            }
        }


        @Override
        public boolean isCancelled() {
            return QiNiuUpLoader.this.isCanceled();
        }

        /**
         * Every real upload and every cache hit passes through here, which sends the key down
         * either the success path or the failure path.
         */
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            // 状态码 614 也按成功处理
            if (info.isOK() || info.statusCode == 614) success(key, info, response);
            else fail(key, info, response);
        }

        @Override
        public void progress(String key, double percent) {
            if (callback != null) {
                if (isCancelled()) return;
                callback.onProgress(key, percent);
            }
        }

        public void cancel() {
            // onCancel is reported even when no upload has started.
            if (callback != null) callback.onCancel();
        }
    }


    public static interface Callback {
        void onComplete(String key);

        void onFailed(String key, JSONObject response);

        void onAllComplete(List<String> rowPath, List<String> upLoadSuccess, List<String> upLoadFailed);

        void onProgress(String key, double rate);

        void onCancel();

    }


}
