/*
 * doInBackground streams the file over the shared client into a ".part" file, and only a
 * successful rename to the final name counts as success. Progress values go from the worker thread
 * to onProgressUpdate, and onPostExecute then broadcasts the outcome. The book is stored by
 * doInBackground for the broadcast helper to read.
 */
package com.renvavel.fzsw.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.config.AppConfig;
import com.renvavel.fzsw.http.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a publication's file into the download folder, broadcasting "action_progress":
 * type 100001 with "currentRate" (0..1) while loading, 100002 on success, 100003 on failure.
 */
public class BookDownLoadTask extends AsyncTask<GoodsBean, Double, Boolean> {

    private final Context context;
    private GoodsBean book;

    public BookDownLoadTask(Context context) {
        // Only the application context is kept, so a running download holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The name is the id plus the extension of the URL's last path segment, so ".../a/b.epub"
     * gives "<id>.epub". A segment with no dot, or only a leading dot, gives no extension, and a
     * null URL reads as "null".
     */
    public static File getBookFile(GoodsBean bean) {
        String url = String.valueOf(bean.getFileUrl());
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return new File(AppConfig.getInstance().PATH_DOWNLOAD, bean.getId() + (dot > 0 ? name.substring(dot) : ""));
    }

    @Override
    protected Boolean doInBackground(GoodsBean... beans) {
        book = beans[0];
        File file = getBookFile(book);
        file.getParentFile().mkdirs();
        // Bytes go to a side file first, so the final name exists only after a complete download.
        File part = new File(file.getPath() + ".part");
        Request request = new Request.Builder().url(book.getFileUrl()).build();
        try (Response response = OkHttpUtils.getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            // A failed status or a missing body ends here and leads to the 100003 broadcast.
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            // contentLength is -1 when the size is unknown, in which case no progress is
            // published.
            long total = body.contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // For example, 4096 of 8192 bytes publishes 0.5.
                        publishProgress((double) done / total);
                    }
                }
            }
            // A failed rename returns false and is broadcast as a failure.
            return part.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
            // The partial file is removed on any exception.
            part.delete();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Double... values) {
        Intent intent = intent(100001);
        intent.putExtra("currentRate", values[0]);
        context.sendBroadcast(intent);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        context.sendBroadcast(intent(success ? 100002 : 100003));
    }

    private Intent intent(int type) {
        Intent intent = new Intent("action_progress");
        // book is set in doInBackground, which runs before both onProgressUpdate and
        // onPostExecute, so it is not null here.
        intent.putExtra("bookID", book.getId());
        intent.putExtra("bookType", book.getBookType());
        intent.putExtra("type", type);
        return intent;
    }
}
