/*
 * Checks the local shelf store. The state stored for a book is what getPublicationIsExist reports,
 * and 0 means the book is absent. Category and key queries pick books by bookType and by name and
 * list them newest first.
 */
package com.renvavel.fzsw.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.renvavel.fzsw.RoboTest;
import com.renvavel.fzsw.bean.GoodsBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShenJiDataManagerTest extends RoboTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Stores a book with state 2 and returns it so a test can delete it later.
     */
    private GoodsBean add(String id, String name, String bookType) {
        GoodsBean bean = new GoodsBean();
        bean.setId(id);
        bean.setName(name);
        bean.setBookType(bookType);
        bean.state = 2;
        ShenJiDataManager.createNewPublication(app, bean);
        return bean;
    }

    private static List<String> ids(List<GoodsBean> list) {
        List<String> ids = new ArrayList<>();
        for (GoodsBean bean : list) {
            ids.add(bean.getId());
        }
        return ids;
    }

    @Test
    public void states() {
        assertEquals(0, ShenJiDataManager.getPublicationIsExist(app, "1"));
        GoodsBean bean = add("1", "江南", "11");
        assertEquals(2, ShenJiDataManager.getPublicationIsExist(app, "1"));
        // Updating the state to 1 changes both the existence check and the record returned by
        // getBookByID.
        ShenJiDataManager.updatePublicationState(app, "1", 1);
        assertEquals(1, ShenJiDataManager.getPublicationIsExist(app, "1"));
        assertEquals(1, ShenJiDataManager.getBookByID("1").state);
        ShenJiDataManager.deletePublication(app, bean);
        assertEquals(0, ShenJiDataManager.getPublicationIsExist(app, "1"));
    }

    @Test
    public void typeMappingAndKey() {
        // The books are inserted with ids 1 to 5 in order, so the reversed id lists below show
        // newest first.
        add("1", "江南", "11");
        add("2", "北海", null);
        add("3", "江声", "15");
        add("4", "夜雨", "17");
        add("5", "江影", "14");
        // Category "500" covers type 11 and also the book with a null type.
        assertEquals(Arrays.asList("2", "1"), ids(ShenJiDataManager.initCataBookListByCate(app, "500")));
        assertEquals(Arrays.asList("5"), ids(ShenJiDataManager.initCataBookListByCate(app, "502")));
        // An empty key filters nothing: "503" returns the type 17 and type 15 books.
        assertEquals(Arrays.asList("4", "3"), ids(ShenJiDataManager.getSearchLocalContent(app, "503", "")));
        // The key filters by name: 江 keeps 江声 and drops 夜雨, and in "500" it keeps 江南 and drops 北海.
        assertEquals(Arrays.asList("3"), ids(ShenJiDataManager.getSearchLocalContent(app, "503", "江")));
        assertEquals(Arrays.asList("1"), ids(ShenJiDataManager.getSearchLocalContent(app, "500", "江")));
    }
}
