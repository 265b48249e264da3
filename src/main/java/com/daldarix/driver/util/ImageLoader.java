/*
 * Shows an image in one ImageView from a local file or a remote URL, caching remote images in the
 * app's cache directory under the URL's last path segment. Short-lived background threads post
 * message codes to a Handler: 2 means the cache path is known, 0 means a download finished, 1
 * means a bitmap is decoded. The Handler chooses between the cache and a download and sets the
 * bitmap on the view. The fields urlPath, filePath and bitmap carry state across these threads and
 * steps.
 */
package com.daldarix.driver.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;

public class ImageLoader {

    private String urlPath, filePath;
    private Bitmap bitmap;
    private Context context;
    private ImageView imageView;
    private File dir;

    public ImageLoader(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
    }

    public void loadRemoteFile(final String urlPath) {
        Log.i("loadRemoteFile", urlPath);
        this.urlPath = urlPath;
        new Thread() {
            @Override
            public void run() {
                dir = FileUtil.getCacheDir(context);
                dir.mkdirs(); // create folders where write files
                String filename = urlPath.substring(urlPath.lastIndexOf("/")+1);
                filePath = dir.toString()+"/"+filename;
                handler.sendEmptyMessage(2);
            }
        }.start();
    }

    public void loadLocalFile(final String filePath) {
        this.filePath = filePath;
        new Thread() {
            @Override
            public void run() {
                try {
                    FileInputStream fis = new FileInputStream(filePath);
                    bitmap = BitmapFactory.decodeStream(fis);
                    fis.close();
                    // Sent even when decodeStream returns null, a case that message 1 then
                    // ignores.
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void download(final String urlPath, final String filePath) {
        Log.i("download", urlPath);
        new Thread() {
            @Override
            public void run() {
                try {
                    new Download(urlPath, filePath) {
                        @Override
                        public void onProgress(long downloadedSize, long totalSize) {

                        }

                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                            // Fires when the byte count reaches the content length, which starts
                            // decoding the saved file.
                            handler.sendEmptyMessage(0);
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * A no-argument Handler uses the current thread's Looper, so the loader must be created on a
     * thread that has one, normally the UI thread, for setImageBitmap to run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadLocalFile(filePath);
                    break;
                case 1:
                    if(bitmap!=null) {
                        imageView.setImageBitmap(bitmap);
                    }
                    break;
                case 2:
                    File file = new File(filePath);
                    if(file.exists()) {
                        Log.i("loadRemoteFile cache", urlPath);
                        loadLocalFile(filePath);
                    }else{
                        download(urlPath, filePath);
                    }
            }
        }

    };

}
