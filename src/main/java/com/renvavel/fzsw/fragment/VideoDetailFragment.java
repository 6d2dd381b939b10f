/*
 * Lists a publication's episodes by name in a plain ListView. The static loadCourses is shared: it
 * fills a caller's bean list and string adapter from the bookDirectories request, and the fragment
 * itself uses it with no follow-up action.
 */
package com.renvavel.fzsw.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvavel.fzsw.bean.CataLogBean;
import com.renvavel.fzsw.http.OkHttpUtils;
import com.renvavel.fzsw.http.callback.ListCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录：单集列表
 */
public class VideoDetailFragment extends Fragment {

    /**
     * The beans and the adapter's names stay aligned by position, since loadCourses adds one name
     * per bean in list order.
     */
    private final List<CataLogBean> list = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final String bookId = getArguments().getString("bookId");
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // Passing null means no follow-up runs after loading.
        loadCourses(bookId, list, adapter, null);
        return listView;
    }

    /**
     * Loads the item's episodes (bookDirectories) into the list and their names into the adapter,
     * then runs onLoaded, if given, when there are some.
     */
    public static void loadCourses(String bookId, final List<CataLogBean> list, final ArrayAdapter<String> adapter, final Runnable onLoaded) {
        // Fetches type "0" and only the first 20 episodes.
        String url = String.format("http://books.example/shucheng/api/listFont/bookDirectories?bookId=%s&type=%s&start=0&pageSize=20", bookId, "0");
        OkHttpUtils.get().url(url).build().execute(new ListCallback<CataLogBean>(CataLogBean.class, list) {
            @Override
            protected void onLoaded() {
                // The adapter is cleared first, so a reload replaces the names rather than adding
                // them again.
                adapter.clear();
                for (CataLogBean bean : list) {
                    adapter.add(bean.getResourceName());
                }
                // The follow-up runs only when at least one episode arrived.
                if (onLoaded != null && !list.isEmpty()) {
                    onLoaded.run();
                }
            }
        });
    }
}
