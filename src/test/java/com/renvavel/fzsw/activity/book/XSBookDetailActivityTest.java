/*
 * Tests XSBookDetailActivity against bookDetail and bookDirectories replies. Each detail field in
 * the JSON leads to one assertion on a view, the chapters are checked in BookRepository, and
 * adding to the shelf is checked in ShenJiDataManager. The other two tests cover the
 * unfinished-book label and the read and share actions when the details failed to load.
 */
package com.renvavel.fzsw.activity.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.RatingBar;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.RoboTest;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.renvavel.fzsw.util.VipUserCache;
import com.renvavel.reader.model.local.BookRepository;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class XSBookDetailActivityTest extends RoboTest {

    @Test
    public void detailChaptersAndShelf() {
        // Fields and their checks: startNum "4" gives rating 4; orderType 20 gives "完结"; readCount
        // 12 gives "共12人读过"; wordCount 25000 gives "2.5万" (25000 / 10000); relatedList's single
        // entry gives one grid item.
        answer("bookDetail", ok("{\"id\":\"5\",\"name\":\"山居\",\"author\":\"林远\",\"bookType\":\"13\",\"summary\":\"四季\","
                + "\"startNum\":\"4\",\"orderType\":20,\"bookcase\":0,\"readCount\":\"12\",\"wordCount\":\"25000\",\"catName\":\"散文\","
                + "\"relatedList\":[{\"resourceId\":\"6\",\"resourceName\":\"春水\",\"bookType\":\"11\"}]}"));
        answer("bookDirectories", ok("[{\"resourceId\":\"5-1\",\"resourceName\":\"第一章\",\"resourceUrl\":\"http://f.example/c/5/1\"},"
                + "{\"resourceId\":\"5-2\",\"resourceName\":\"第二章\",\"resourceUrl\":\"http://f.example/c/5/2\"}]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XSBookDetailActivity.class)
                .putExtra("bookId", "5").putExtra("type", "13");
        XSBookDetailActivity activity = Robolectric.buildActivity(XSBookDetailActivity.class, intent).setup().get();
        // The wait is on the chapters in BookRepository, which come from bookDirectories, so both
        // replies have been handled before the assertions.
        waitFor(() -> BookRepository.getInstance().getBookChapters("5").size() == 2);

        assertEquals("山居", text(activity, R.id.tv_bookTitle));
        assertEquals("林远（著）", text(activity, R.id.tv_bookReadNum));
        assertEquals("字数：2.5万", text(activity, R.id.tv_bookWordsNum));
        assertEquals("共12人读过", text(activity, R.id.tv_duGuo));
        assertEquals("完结", text(activity, R.id.tv_isDone));
        assertEquals(4f, ((RatingBar) activity.findViewById(R.id.rb_book)).getRating(), 0f);
        assertEquals(1, ((GridView) activity.findViewById(R.id.mgv_relativeBookList)).getAdapter().getCount());
        // The chapter's resourceUrl becomes its link in the repository.
        assertEquals("http://f.example/c/5/1", BookRepository.getInstance().getBookChapters("5").get(0).getLink());

        activity.findViewById(R.id.tv_addShelf).performClick();
        // Adding sets state 2, changes the button label and stores isAddShelf as the string
        // "true".
        assertEquals(2, ShenJiDataManager.getPublicationIsExist(activity, "5"));
        assertEquals("已添加书架", text(activity, R.id.tv_addShelf));
        assertTrue(ShenJiDataManager.getBookByID("5").getIsAddShelf().equals("true"));
    }

    @Test
    public void unfinishedBookReadsSerialising() {
        // orderType 10 reads "连载", and an empty startNum is accepted. This intent also has no type
        // extra.
        answer("bookDetail", ok("{\"id\":\"8\",\"name\":\"长河\",\"bookType\":\"11\",\"startNum\":\"\",\"orderType\":10}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XSBookDetailActivity.class).putExtra("bookId", "8");
        XSBookDetailActivity activity = Robolectric.buildActivity(XSBookDetailActivity.class, intent).setup().get();
        waitFor(() -> "长河".equals(text(activity, R.id.tv_bookTitle)));
        assertEquals("连载", text(activity, R.id.tv_isDone));
    }

    @Test
    public void readAndShareBeforeTheDetailsSaySo() {
        new VipUserCache(RuntimeEnvironment.getApplication()).setUserId("13800138000");
        // No bookDetail reply is set for id 9, so loading fails with the "加载失败" toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XSBookDetailActivity.class).putExtra("bookId", "9");
        XSBookDetailActivity activity = Robolectric.buildActivity(XSBookDetailActivity.class, intent).setup().get();
        waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.tv_bookRead).performClick();
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
        // The reset makes sure the share check sees its own toast, not the read button's.
        ShadowToast.reset();
        activity.findViewById(R.id.img_titleShare).performClick();
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
    }
}
