/*
 * Uploads local images through a Qiniu UploadManager, with the token fetched from /Upload/token.
 * Each file is rotation-corrected and given a key made of a random UUID plus its pixel size, then
 * put with its own completion handler. Every handler reports to one shared CountManager. The
 * manager turns the per-file results into progress calls, a single failure call, or a success call
 * carrying the generated keys.
 */
package com.dalmelia.mzg.core.utils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.http.JSONHandler;
import com.dalmelia.mzg.core.old.base.http.protocol.ResponseProtocol;
import com.dalmelia.mzg.core.upload.UploadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class UpLoadCenter {

    public static void getUploadToken(JSONHandler<ResponseProtocol> response) {
        HttpHelper.getInstance().execute(HttpHelper.Method.get, "/Upload/token", null, response);
    }

    /**
     * Wraps a single path in a list so both entry points share the batch logic.
     */
    public static void startUploadMission(String token, String filePath, final UpLoadCallBack callBack) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(filePath);
        startUploadMission(token, arrayList, callBack);
    }

    //七牛上传图片的类
    public static void startUploadMission(String token, final List<String> filePaths, final UpLoadCallBack callBack) {
        // One counter per batch, with its total set to the number of paths. An empty list
        // therefore starts no upload and triggers no callback at all.
        final CountManager countManager = new CountManager(callBack, filePaths.size());
        UploadManager uploadManager = UploadHelper.createUploadManager();
        final ArrayList<String> keyList = new ArrayList<>();
        for (String filePath : filePaths) {
            filePath = BitmapUtils.disposeRotationPicture(filePath);
            // The two size values become the key suffix, so {800, 600} gives a key ending in
            // "_800X600".
            int[] keySize = BitmapUtils.getBitmapSize(filePath);
            //处理过后的名字
            String base = "_" + keySize[0] + "X" + keySize[1];
            //去掉多余的标志
            filePath = filePath.replace("file://", "");
            //拼接成key值
            final String key = UUID.randomUUID() + base;
            keyList.add(key);
            uploadManager.put(filePath, key, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info.isOK()) {
                        // Every successful handler passes the same keyList, which holds the keys
                        // of the whole batch.
                        countManager.count(keyList);
                    } else {
                        countManager.failed();
                    }
                }
            }, null);
        }
    }

    //让图片的数量和上传结果互相配合
    public static class CountManager {
        private UpLoadCallBack callBack;
        private int count;
        private int max_count;
        private boolean isSuccess = true;
        private boolean failed = false;

        public CountManager(UpLoadCallBack callBack, int max_count) {
            this.callBack = callBack;
            this.count = 0;
            this.max_count = max_count;
        }

        //最大上传图片数量则返回成功
        public void count(ArrayList<String> keyList) {
            if (failed) {
                return;
            }
            count++;
            callBack.onProgress(max_count, count);
            if (!isSuccess) {
                failed = true;
                callBack.onFailed();
            }
            // Reached only when every upload so far has succeeded, because any failure sets failed
            // and makes count return early.
            if (max_count == count) {
                callBack.onSuccess(keyList);
            }
        }

        //监视到有上传失败则返回失败
        public void failed() {
            // onFailed fires only on the first failure; later failures are silent.
            isSuccess = false;
            if (!failed) {
                failed = true;
                callBack.onFailed();
            }
        }
    }

    //上传图片的回调函数
    public interface UpLoadCallBack {

        //当图片全部上传成功时回调
        void onSuccess(ArrayList<String> pictureUrls);

        //上传失败时回调
        void onFailed();

        //每上传一张图片回调一次
        void onProgress(int max_count, int count);
    }
}
