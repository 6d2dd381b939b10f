/*
 * Builds a tabbed pager whose tab titles come from cateList, with a DownAlbumFragment as each
 * page. Each fragment rebuilds its list in onResume from CourseDownDataManager.getDownAlbums. Each
 * row shows an album with its count of downloaded episodes. A tap opens
 * DownLoadAlbumDetailsActivity with that album as a serialized extra.
 */
package com.renvavel.fzsw.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvavel.fzsw.activity.DownLoadAlbumDetailsActivity;
import com.renvavel.fzsw.bean.GoodsBean;
import com.renvavel.fzsw.util.CourseDownDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per download category, each listing the albums that have downloaded episodes.
 */
public class DownLoadPagerAdapter extends FragmentPagerAdapter {

    /**
     * Only its size and entries are used: the size sets the page count and each entry is a tab
     * title.
     */
    private final List<String> cateList;

    public DownLoadPagerAdapter(FragmentManager fm, List<String> cateList) {
        super(fm);
        this.cateList = cateList;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made here, but FragmentPagerAdapter calls getItem only when no
        // fragment for that position exists yet.
        return new DownAlbumFragment();
    }

    @Override
    public int getCount() {
        return cateList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return cateList.get(position);
    }

    public static class DownAlbumFragment extends Fragment {

        /**
         * Mirrors the adapter's rows one to one, so a clicked position indexes the album to open.
         */
        private final List<GoodsBean> albumList = new ArrayList<>();
        private ArrayAdapter<String> adapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ListView listView = new ListView(getActivity());
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), DownLoadAlbumDetailsActivity.class);
                    // GoodsBean is Serializable, which is what lets it travel as an intent extra.
                    intent.putExtra("goodsBean", albumList.get(position));
                    startActivity(intent);
                }
            });
            return listView;
        }

        /**
         * Reloading in onResume refreshes the counts whenever the page comes back into view, for
         * example after the detail screen. The adapter it fills is created in onCreateView, which
         * runs before onResume.
         */
        @Override
        public void onResume() {
            super.onResume();
            albumList.clear();
            albumList.addAll(CourseDownDataManager.getDownAlbums(getActivity()));
            adapter.clear();
            for (GoodsBean album : albumList) {
                // Each row is the album name followed by its count, for example the name plus
                // （已下载3集） when three episodes are stored; the count is a fresh query for each
                // album.
                adapter.add(album.getName() + "（已下载" + CourseDownDataManager.initCourseListByDone(getActivity(), album.getId()).size() + "集）");
            }
        }
    }
}
