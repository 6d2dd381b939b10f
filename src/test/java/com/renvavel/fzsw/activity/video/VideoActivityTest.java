/*
 * Covers the book detail screen through a helper that serves a detail record, stores a user id and
 * opens the screen. The helper passes id and type extras and waits for the name to show. The tests
 * check the audio flow (shelf add, playback in the radio player, a single reading record) and a
 * detail reply that arrives after the screen is destroyed or carries no data. They also check the
 * video flow into the course player.
 */
package com.renvavel.fzsw.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.RoboTest;
import com.renvavel.fzsw.activity.PlayCourseActivity;
import com.renvavel.fzsw.activity.radio.RadioPlayActivity;
import com.renvavel.fzsw.db.ShenJiDataManager;
import com.renvavel.fzsw.util.VipUserCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

public class VideoActivityTest extends RoboTest {

    /**
     * The id and type go both into the served record and into the intent extras, so the screen
     * gets matching values from either source.
     */
    private VideoActivity start(String id, String type) {
        answer("bookDetail", ok("{\"id\":\"" + id + "\",\"name\":\"听风\",\"author\":\"陈默\",\"coverImg\":\"http://img.example/" + id
                + ".png\",\"bookType\":\"" + type + "\"}"));
        // A stored user id counts as signed in, as HomeCateListAdapterTest shows by the login
        // screen giving way to other screens.
        new VipUserCache(RuntimeEnvironment.getApplication()).setUserId("13800138000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("videoId", id).putExtra("type", type);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // The name view fills only once the detail reply is handled, so its text marks the end of
        // loading.
        waitFor(() -> "听风".equals(text(activity, R.id.tv_goods_detail_book_name)));
        return activity;
    }

    @Test
    public void audioAddsToShelfAndPlaysInRadio() {
        VideoActivity activity = start("3", "15");
        TabLayout tabs = activity.findViewById(R.id.stl_goods_detail_book);
        // Type 15 gets two tabs, the second labelled 目录.
        assertEquals(2, tabs.getTabCount());
        assertEquals("目录", tabs.getTabAt(1).getText().toString());

        activity.findViewById(R.id.btn_goods_detail_book_action_add_shelf).performClick();
        assertEquals(2, ShenJiDataManager.getPublicationIsExist(activity, "3"));

        // The button is tapped twice, yet the check at the end finds one reading record, so a
        // repeat play adds no duplicate. getNextStartedActivity returns the earliest launch still
        // queued.
        activity.findViewById(R.id.btn_goods_detail_book_action_left).performClick();
        activity.findViewById(R.id.btn_goods_detail_book_action_left).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(RadioPlayActivity.class.getName(), play.getComponent().getClassName());
        // The radio player gets the book id as parentId, plus the title and cover URL taken from
        // the detail reply.
        assertEquals("3", play.getStringExtra("parentId"));
        assertEquals("听风", play.getStringExtra("title"));
        assertEquals("http://img.example/3.png", play.getStringExtra("coverUrl"));
        assertEquals(1, ShenJiDataManager.getAllYuedu(activity).size());
    }

    @Test
    public void lateOrEmptyDetailsDoNotCrash() throws Exception {
        // The detail reply is tied to this latch, which is only counted down after the activity
        // has gone through pause, stop and destroy.
        CountDownLatch left = new CountDownLatch(1);
        answers.put("bookDetail", url -> whenOpened(left, ok("{\"id\":\"4\",\"name\":\"听风\",\"coverImg\":\"http://img.example/4.png\"}")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("videoId", "4");
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        controller.pause().stop().destroy();
        left.countDown();
        // The late reply still reaches the destroyed activity's views without crashing.
        waitFor(() -> "听风".equals(text(controller.get(), R.id.tv_goods_detail_book_name)));

        // A code 200 reply that has no data field at all.
        answer("bookDetail", "{\"code\":200,\"msg\":\"ok\"}");
        VideoActivity empty = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // Two recorded detail requests to api.example means both screens, the destroyed one and
        // this one, have asked.
        waitFor(() -> sent("bookDetail").stream().filter(url -> url.host().equals("api.example")).count() == 2);
        // Twenty rounds of 25 ms, about 500 ms, alternate main-looper idling with real sleeping.
        // This lets the background reply post its result and lets the main thread handle it before
        // the click.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        // With no book data loaded, the play button only reports 数据错误.
        empty.findViewById(R.id.btn_goods_detail_book_action_left).performClick();
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoPlaysInCoursePlayer() {
        VideoActivity activity = start("4", "14");
        // For type 14 the cover tap opens the course player with the id as parentId and stores a
        // reading record for the book.
        activity.findViewById(R.id.niv_goods_detail_book_cover).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayCourseActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("4", play.getStringExtra("parentId"));
        assertTrue(ShenJiDataManager.getYuedu(activity, "4"));
    }
}
