/*
 * Opens a book from a GoodsBean. Video and audio types go to VideoActivity; other books resolve a
 * url and show it in WebViewActivity. The url comes either from the first chapter stored in
 * BookRepository or from the file that BookDownLoadTask names. It is saved as the book's reading
 * record before the page opens.
 */
package com.renvavel.fzsw.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renvavel.fzsw.activity.WebViewActivity;
import com.renvavel.fzsw.activity.video.VideoActivity;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.reader.model.bean.BookChapterBean;
import com.renvavel.reader.model.local.BookRepository;

import java.io.File;
import java.util.List;

public class ReadBookUtil {

    /**
     * Opens a downloaded book file, or for bookType "13" (read online) its first chapter, and
     * keeps the reading record. Video (14) and audio (15, 17) open in VideoActivity.
     */
    public static void read(Context context, GoodsBean bean) {
        if (bean == null) {
            return;
        }
        String type = bean.getBookType();
        if ("14".equals(type) || "15".equals(type) || "17".equals(type)) {
            VideoActivity.start(context, bean.getId(), type);
            return;
        }
        String url = null;
        // Type 13 needs its chapters to be stored already; with none stored, url stays null and
        // the toast below is shown.
        if ("13".equals(bean.getBookType())) {
            List<BookChapterBean> chapters = BookRepository.getInstance().getBookChapters(bean.getId());
            if (!chapters.isEmpty()) {
                url = chapters.get(0).getLink();
            }
        } else {
            File file = BookDownLoadTask.getBookFile(bean);
            // A book whose file has not been downloaded also leaves url null.
            if (file.exists()) {
                url = Uri.fromFile(file).toString();
            }
        }
        // isEmpty also treats a blank url as missing.
        if (StringUtils.isEmpty(url)) {
            AppUtils.showToast(context, "书籍尚未加载");
            return;
        }
        // The record is written only after a url is found, and it stores that url with the book
        // id.
        BookRepository.getInstance().saveBookRecord(bean.getId(), url);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("newsUrl", url);
        intent.putExtra("title", bean.getName());
        context.startActivity(intent);
    }
}
