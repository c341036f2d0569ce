/*
 * Fetches an upload token from the server and uploads local images to Qiniu. Each image is stored
 * under a random UUID key with its pixel size as a suffix. A shared CountManager counts the
 * completions and reports progress. It then reports success with all keys once every file has
 * finished, or reports one failure.
 */
package com.dalmelia.mzg.core.upload;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.http.JSONHandler;
import com.dalmelia.mzg.core.old.base.http.protocol.ResponseProtocol;
import com.dalmelia.mzg.core.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class UpLoadCenter {

    public static void getUploadToken(JSONHandler<ResponseProtocol> response) {
        HttpHelper.getInstance().execute(HttpHelper.Method.get, "/Upload/token", null, response);
    }

    public static void startUploadMission(String token, String localUrl, final UpLoadCallBack callBack) {
        ArrayList<String> path = new ArrayList<String>();
        path.add(localUrl);
        startUploadMission(token, path, callBack);
    }

    public static void startUploadMission(String token, List<String> localUrl, final UpLoadCallBack callBack) {
        final CountManager countManager = new CountManager(callBack, localUrl.size());
        UploadManager manager = UploadHelper.createUploadManager();
        final ArrayList<String> keyList = new ArrayList<>();
        for (String path : localUrl) {
            //处理picture纠正
            path = BitmapUtils.disposeRotationPicture(path);
            //得到图片宽高
            int[] picSize = BitmapUtils.getBitmapSize(path);
            // Example: a 640 by 480 image gets the suffix _640X480.
            String picSizeStr = "_" + picSize[0] + "X" + picSize[1];
            path = path.replace("file://", "");
            String key = UUID.randomUUID() + picSizeStr;
            keyList.add(key);
            // keyList receives each key before that key's upload starts, and the success callback
            // receives this same list.
            manager.put(path, key, token, new UpCompletionHandler() {

                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info.isOK()) countManager.count(keyList);
                    else countManager.failed();
                }

            }, null);
        }
    }

    public static class CountManager {
        private boolean isSuccess = true;
        private int count;
        private boolean failed = false;
        private int max_count;
        private UpLoadCallBack callBack;

        public CountManager(UpLoadCallBack callBack, int max_count) {
            this.callBack = callBack;
            this.count = 0;
            this.max_count = max_count;
        }

        /**
         * The first failure is reported through onFailed (at most once), and no later completion
         * reports success.
         */
        public void count(ArrayList<String> keyList) {
            // Example: with three files, a failure on the second completion makes that count call
            // report onFailed and set failed, so the third completion is ignored. Three OK
            // completions report onSuccess at count 3.
            if (!failed) {
                count++;
                // Progress is reported for every completion, including a failing one, before any
                // final outcome.
                callBack.onProgress(max_count, count);
                if (!isSuccess) {
                    failed = true;
                    callBack.onFailed();
                } else if (max_count == count) {
                    callBack.onSuccess(keyList);
                }
            }
        }

        /**
         * Marks the batch failed and counts the completion, which reports the failure.
         */
        public void failed() {
            isSuccess = false;
            // Null is passed for the keys because they are used only on the success branch, which
            // isSuccess being false rules out.
            count(null);
        }

    }

    public interface UpLoadCallBack {
        void onProgress(int total, int completeCount);

        void onFailed();

        void onSuccess(ArrayList<String> keyList);
    }
}
