/*
 * Uploads a local image file as the driver's avatar through OssUtil, then saves the resulting URL
 * with the server and shows the image. onPreExecute shows a horizontal progress dialog and sets up
 * the OSS client from App.ossInfo. doInBackground waits for the file to have content, uploads it
 * while posting progress to a Handler, and calls saveAvatar if a URL came back. onPostExecute sets
 * App.userInfo.headimgurl and loads the local file into the ImageView only when that save
 * succeeds.
 */
package com.daldarix.driver.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.daldarix.driver.App;
import com.daldarix.driver.R;
import com.daldarix.driver.api.AccountApi;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.util.ImageLoader;
import com.daldarix.driver.util.OssUtil;

import java.io.FileInputStream;

public class UploadAvatarTask extends AsyncTask<Integer, Integer, JsonResult> {

    private Activity activity;
    private ProgressDialog progressDialog;
    private String filePath;
    private ImageView imageView;
    private String avatarUrl;
    /**
     * A Handler built with no arguments binds to the thread that creates the task. Creating the
     * task on the main thread therefore lets these messages update the dialog. Message 1 carries
     * byte counts for a percentage, and message 0 switches the dialog to indeterminate once the
     * upload reports success.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    progressDialog.setIndeterminate(true);
                    break;
                case 1:
                    Bundle bundle = msg.getData();
                    long currentSize = bundle.getLong("currentSize");
                    long totalSize = bundle.getLong("totalSize");
                    if (totalSize > 0) {
                        // Multiplying before dividing keeps integer precision, so 250000 of
                        // 1000000 bytes gives 25. The totalSize check avoids a division by zero.
                        int percent = (int) ((currentSize * 100) / totalSize);
                        progressDialog.setProgress(percent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * filePath must be set before execute, because doInBackground opens it directly.
     */
    public void start(String filePath) {
        this.filePath = filePath;
        this.execute();
    }

    public UploadAvatarTask(Activity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
        this.progressDialog = new ProgressDialog(this.activity);
        // Cancelling the dialog cancels the task, so onPostExecute is skipped and the avatar is
        // not changed locally.
        progressDialog.setCancelable(true);
        progressDialog.setProgress(1);
        progressDialog.setTitle(activity.getString(R.string.progress_bar_title_uploading));
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                cancel(true);
            }
        });

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressDialog.show();
        // The client is set up on the main thread before doInBackground starts the upload that
        // uses it.
        OssUtil.initOSSClient(activity, App.ossInfo);
    }

    @Override
    protected JsonResult doInBackground(Integer... params) {
        PutObjectResult res = null;

        // 检测图片生成是否完毕
        try {
            // Waits until the image file has content. If the file is still empty, it checks again
            // once a second, and after ten seconds the task gives up without an upload.
            FileInputStream in = new FileInputStream(filePath);
            // An available() count of 0 is treated as a file not yet written. If opening the file
            // throws, the catch below logs it and the upload is still attempted.
            int availableBytes = in.available();
            in.close();

            for (int waited = 0; availableBytes == 0; waited++) {
                if (waited == 10) return null;
                in = new FileInputStream(filePath);
                availableBytes = in.available();
                in.close();
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // The callbacks only pass data to the handler and never touch the dialog, which
            // belongs to the main thread.
            res = OssUtil.uploadLocalFile(filePath, new OssUtil.uploadProgress() {
                @Override
                public void onProgress(long currentSize, long totalSize) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("currentSize", currentSize);
                    bundle.putLong("totalSize", totalSize);
                    // This percent is only logged; the handler computes its own value from the
                    // bundle.
                    int percent = (int) ((currentSize * 100) / totalSize);

                    Log.i("percent", percent + "");

                    Message msg = new Message();
                    msg.setData(bundle);
                    msg.what = 1;
                    handler.sendMessage(msg);
                }

                @Override
                public void onSuccess(String url) {
                    handler.sendEmptyMessage(0);

                    // The rest of doInBackground checks only avatarUrl to decide success; res is
                    // only logged.
                    avatarUrl = url;

                    Log.i("avatarUrl", avatarUrl);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("upload", "error: " + e.getMessage());
        } finally {
            Log.i("upload", "finally");
        }

        if (res != null) {
            res.getStatusCode();
        }

        // Gson turns the upload result into JSON for the log; a null res becomes the string
        // "null".
        String resJson = new Gson().toJson(res);

        Log.i("putObjectResult", resJson);

        // With no URL there is nothing to save, and the null result makes onPostExecute only
        // dismiss the dialog.
        if (avatarUrl != null) {
            // 上传头像
            return AccountApi.saveAvatar(avatarUrl);
        } else {
            return null;
        }

    }

    @Override
    protected void onPostExecute(JsonResult result) {
        progressDialog.dismiss();

        if (result != null && result.code == JsonResult.ERROR_NONE) {

            // 保存图片到OSS后的地址
            App.userInfo.headimgurl = avatarUrl;

            // 显示图片
            ImageLoader imageLoader = new ImageLoader(activity, imageView);

            // The view shows the local file, so no download is needed, while headimgurl holds the
            // remote URL.
            imageLoader.loadLocalFile(filePath);
        }

    }

}
