/*
 * Tests BookDetailActivity with the RoboTest helpers: the tests supply the bookDetail and
 * book-file replies, set a user and a Wi-Fi network, and then check views, toasts and shelf state
 * through ShenJiDataManager. The tests cover adding to the shelf and a later download, both
 * actions before the details have loaded, and reading without a user. Values such as the book name
 * and author come back from the BOOK reply, so the expected texts match that JSON.
 */
package com.renvavel.fzsw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.RoboTest;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.renvavel.fzsw.util.BookDownLoadTask;
import com.renvavel.fzsw.util.VipUserCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class BookDetailActivityTest extends RoboTest {

    /**
     * Its id 7 is the bookId that start() opens, and its fileUrl ends in 7.txt, the name that
     * detailShelfAndDownload answers with the chapter text.
     */
    private static final String BOOK = "{\"id\":\"7\",\"name\":\"江南\",\"author\":\"苏晚\",\"bookType\":\"11\",\"fileUrl\":\"http://files.example/shucheng/files/7.txt\"}";

    /**
     * Both extras are Strings; setup() resumes the activity but does not wait for the details.
     */
    private static BookDetailActivity open(String bookId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra("bookId", bookId).putExtra("type", "11");
        return Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
    }

    /**
     * The book name from BOOK appears only after the detail reply is handled, so views asserted
     * after start() hold loaded data.
     */
    private BookDetailActivity start() {
        BookDetailActivity activity = open("7");
        waitFor(() -> "江南".equals(text(activity, R.id.tv_goods_detail_book_name)));
        return activity;
    }

    /**
     * Gives the screen a user id and an active, connected Wi-Fi network.
     */
    private static void signedInOnWifi() {
        new VipUserCache(RuntimeEnvironment.getApplication()).setUserId("13800138000");
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void detailShelfAndDownload() {
        answer("bookDetail", ok(BOOK));
        answer("7.txt", "第一章 正文");
        signedInOnWifi();
        BookDetailActivity shelf = start();
        assertEquals("苏晚", text(shelf, R.id.tv_goods_detail_book_author));

        shelf.findViewById(R.id.btn_goods_detail_book_action_add_shelf).performClick();
        // State 2 is the value stored once a book is only on the shelf; the download below moves
        // it to 1.
        assertEquals(2, ShenJiDataManager.getPublicationIsExist(shelf, "7"));

        // opened again, the book on the shelf loads
        BookDetailActivity activity = start();
        // The second screen is opened after the book is stored, so the left action starts a
        // download; the wait polls until the stored state becomes 1.
        activity.findViewById(R.id.btn_goods_detail_book_action_left).performClick();
        waitFor(() -> ShenJiDataManager.getPublicationIsExist(activity, "7") == 1);
        assertEquals("阅读", text(activity, R.id.btn_goods_detail_book_action_left));
        assertTrue(BookDownLoadTask.getBookFile(ShenJiDataManager.getBookByID("7")).exists());
    }

    @Test
    public void loadBeforeTheDetailsSaysSo() {
        signedInOnWifi();
        BookDetailActivity fresh = open("7");
        waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        fresh.findViewById(R.id.btn_goods_detail_book_action_left).performClick();
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());

        GoodsBean stored = new GoodsBean();
        stored.setId("8");
        stored.state = 1;
        ShenJiDataManager.createNewPublication(fresh, stored);
        // The reset makes sure the wait below sees the second screen's toast, not the first
        // screen's.
        ShadowToast.reset();
        BookDetailActivity downloaded = open("8");
        waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        downloaded.findViewById(R.id.btn_goods_detail_book_action_left).performClick();
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readWithoutUserOpensLogin() {
        answer("bookDetail", ok(BOOK));
        BookDetailActivity activity = start();
        activity.findViewById(R.id.btn_goods_detail_book_action_left).performClick();
        assertEquals(LoginSecondActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
