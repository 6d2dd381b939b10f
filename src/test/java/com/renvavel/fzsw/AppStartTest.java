/*
 * Robolectric test of app start. The server's answer to the "android" request, with metaValue 1,
 * must switch AppConfig.isOpen off. The launcher activity must be MainActivity with four named
 * tabs. The test then checks that the "index" extra picks the starting page and that
 * MainActivity.setSelected switches pages.
 */
package com.renvavel.fzsw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.app.App;
import com.renvavel.fzsw.config.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class AppStartTest extends RoboTest {

    @Test
    public void appStartsClosedByServerAndShowsFourPages() {
        App app = (App) RuntimeEnvironment.getApplication();
        // The download folder must already exist before the app is started again below.
        assertTrue(new File(AppConfig.getInstance().PATH_DOWNLOAD).isDirectory());

        answer("android", ok("{\"metaValue\":\"1\"}"));
        // onCreate is called by hand so that its request goes out while the answer above is
        // registered.
        app.onCreate();
        waitFor(() -> !AppConfig.isOpen);
        // The start request must carry terrace=1 as a query parameter.
        assertEquals("1", sent("android").get(0).queryParameter("terrace"));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // The "index" extra of 2 should open the third page, which is checked below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch.putExtra("index", 2)).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_main);
        List<String> titles = Arrays.asList("首页", "书架", "分类", "本地");
        for (int i = 0; i < titles.size(); i++) {
            assertEquals(titles.get(i), tabs.getTabAt(i).getText().toString());
        }
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_main)).getCurrentItem());
        // Only the page change is asserted; the second argument's effect is not checked.
        MainActivity.setSelected(1, "江南");
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_main)).getCurrentItem());
    }
}
