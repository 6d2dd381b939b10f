/*
 * Lets the user tick episodes of one album and download them. initView reads the album id from the
 * "radioId" extra, sets up a multiple-choice list and calls loadAlbum. loadAlbum fetches the
 * album's details, then has VideoDetailFragment.loadCourses fill courseList and the adapter. When
 * the download button is tapped, onClick matches courseList against the list's checked positions
 * and calls download for each ticked episode. download queues a BookDownLoadTask and, on success,
 * records the episode with CourseDownDataManager under the album.
 */
package com.renvavel.fzsw.activity.radio;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.BaseActivity;
import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.fragment.VideoDetailFragment;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.StringCallback;
import com.renvavel.fzsw.util.AppUtils;
import com.renvavel.fzsw.util.BookDownLoadTask;
import com.renvavel.fzsw.util.CourseDownDataManager;
import com.renvavel.fzsw.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选集下载：勾选专辑的单集下载到下载目录
 */
public class SelectVideoToDownloadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Episodes of the album, filled by VideoDetailFragment.loadCourses; entry i is taken as the
     * episode shown in list row i.
     */
    private final List<CataLogBean> courseList = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView lvCourse;
    /**
     * Album details from the server; download reads its bookType and saves finished episodes under
     * it, so loadAlbum must have set it before any download starts.
     */
    private GoodsBean album;
    private String radioId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_list);
        initView();
    }

    @Override
    protected void initView() {
        radioId = getIntent().getStringExtra("radioId");
        ((TextView) findViewById(R.id.tv_title)).setText("选集下载");
        findViewById(R.id.img_titleBack).setOnClickListener(this);
        TextView tvDownload = (TextView) findViewById(R.id.tv_checkAction);
        tvDownload.setText("下载");
        tvDownload.setOnClickListener(this);
        lvCourse = (ListView) findViewById(R.id.lv_checkList);
        // Multiple choice mode makes the list track the ticks that onClick reads back through
        // getCheckedItemPositions.
        lvCourse.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        lvCourse.setAdapter(adapter);
        loadAlbum();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_titleBack) {
            finish();
            return;
        }
        // Only two views have this listener, so anything other than the back arrow is the download
        // button.
        SparseBooleanArray checked = lvCourse.getCheckedItemPositions();
        int count = 0;
        // The loop runs over courseList rather than the sparse array, so a row never ticked reads
        // as false. Ticking rows 0 and 2 of three calls download twice and the toast reports 2.
        for (int i = 0; i < courseList.size(); i++) {
            if (checked.get(i)) {
                download(courseList.get(i));
                count++;
            }
        }
        AppUtils.showToast(this, count == 0 ? "请选择要下载的单集" : "开始下载" + count + "集");
    }

    private void download(final CataLogBean course) {
        // A minimal GoodsBean carrying only id, type and url, used as the task's input.
        final GoodsBean file = new GoodsBean();
        file.setId(course.getResourceId());
        file.setBookType(album.getBookType());
        file.setFileUrl(course.getResourceUrl());
        // onPostExecute runs after the task ends; nothing is saved when it reports failure.
        new BookDownLoadTask(this) {
            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (success) {
                    CataLogBean done = new CataLogBean();
                    done.setResourceId(course.getResourceId());
                    done.setResourceName(course.getResourceName());
                    // The saved record points at the local file the task wrote, found through
                    // getBookFile, instead of the remote url.
                    done.setResourceUrl(getBookFile(file).getPath());
                    CourseDownDataManager.saveCourse(mContext, album, done);
                }
            }
        }.executeOnExecutor(BookDownLoadTask.SERIAL_EXECUTOR, file); // one by one, so picks are stored in album order
    }

    private void loadAlbum() {
        // The request carries the album id and the device IMEI as query parameters.
        String url = String.format("http://books.example/shucheng/api/listFont/bookDetail?bookId=%s&macId=%s", radioId, SystemUtils.getIMEI(this));
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a code of 200 sets album and loads the episodes; any other code, or a
                    // call that fails, leaves the list empty.
                    if (jsonObject.optInt("code") == 200) {
                        // The data object is turned back into a string and mapped onto GoodsBean
                        // by fastjson, which matches its keys to the bean's properties.
                        album = JSON.parseObject(jsonObject.optJSONObject("data").toString(), GoodsBean.class);
                        // Episodes are loaded only after album is set, so no row can be ticked
                        // before download is able to read album.
                        VideoDetailFragment.loadCourses(radioId, courseList, adapter, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
