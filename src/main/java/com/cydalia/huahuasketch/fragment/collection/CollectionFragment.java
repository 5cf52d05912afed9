/*
 * Hosts a tabbed ViewPager of CollectionChildFragment pages, one for each entry in mytitles, each
 * created with the matching type code from mykinds. initView builds the pages and links the
 * TabLayout to the pager. It then gives each tab a custom title view and restyles titles as the
 * selection changes. The tabs exist only after setupWithViewPager, so the custom views must be set
 * after that call.
 */
package com.cydalia.huahuasketch.fragment.collection;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.PageFragmentAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cydalia.huahuasketch.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * 图集
 */
public class CollectionFragment extends Fragment {

    @BindView(R.id.collection_tab)
    public TabLayout collectionTab;
    @BindView(R.id.collection_vp)
    public ViewPager collectionVp;

    public Unbinder unbinder;
    public Context context;
    /**
     * Parallel to mykinds: index i gives tab i's title and the type passed to its page. The loop
     * walks mytitles and reads mykinds, so the arrays must be the same length.
     */
    public String[] mytitles = {"最新图集"};
    public int[] mykinds = {1};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        context = getContext();
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        ArrayList<Fragment> list = new ArrayList<>();
        for (int i = 0; i < mytitles.length; i++) {
            list.add(CollectionChildFragment.newInstance(mykinds[i]));
        }
        // Uses the child fragment manager because the pages are nested inside this fragment.
        PageFragmentAdapter adapter = new PageFragmentAdapter(getChildFragmentManager(), list);
        collectionVp.setAdapter(adapter);
        // Creates one tab per pager page, so getTabAt below returns a tab for each page.
        collectionTab.setupWithViewPager(collectionVp);
        collectionTab.setSelectedTabIndicatorHeight(0);//去掉底部线条
        for (int i = 0; i < list.size(); i++) {
            TabLayout.Tab tab = collectionTab.getTabAt(i);
            // Tab 0 starts pink because createTabView styles it as selected, matching the pager's
            // first page.
            tab.setCustomView(createTabView(i));
        }

        // Selected titles turn pink and unselected ones dark blue, both at size 16, to match the
        // styling createTabView gives tab 0.
        collectionTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView()
                        .findViewById(R.id.tab_tv);
                tv.setTextSize(16);
                tv.setTextColor(ContextCompat.getColor(context, R.color.pink));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView()
                        .findViewById(R.id.tab_tv);
                tv.setTextSize(16);
                tv.setTextColor(ContextCompat.getColor(context, R.color.darkblue));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 自定义tabTtile
     */
    public View createTabView(int i) {
        // Inflated with a null parent because the view is handed to the tab as its custom view.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.tablayout, null);
        TextView text = (TextView) v.findViewById(R.id.tab_tv);
        text.setText(mytitles[i]);
        if (i == 0) {
            text.setTextSize(16);
            text.setTextColor(ContextCompat.getColor(context, R.color.pink));
        }
        return v;
    }
}
