/*
 * Shows one page of collections as a vertical list, loaded through ApiClient as the recent list
 * for type 1 or the popular list for type 2. newInstance stores the type in the arguments,
 * onCreate reads it into mType, onCreateView binds the views, and onActivityCreated builds the
 * adapter over dataBeans and starts the first load. Each result goes through setData, which either
 * shows the empty image or refills dataBeans in place. Pull-to-refresh repeats the load, and
 * tapping a row opens CollectionActivity with that row's id.
 */
package com.cydalia.huahuasketch.fragment.collection;

import androidx.fragment.app.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.collection.CollectionListAdapter;
import app.net.api.ApiClient;
import app.net.api.FailableCallback;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.activity.CollectionActivity;
import com.cydalia.huahuasketch.internet.bean.collection.CollectionBean;

import java.util.ArrayList;

/**
 * 收藏图集
 */
public class CollectionChildFragment extends Fragment {
    /**
     * 图集RV
     */
    @BindView(R.id.collection_rv)
    public RecyclerView collectionRv;
    @BindView(R.id.swiperefreshlayout)
    public SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.nothing)
    public ImageView nothing;
    public Unbinder unbinder;
    public Context context;
    public CollectionListAdapter collectionAdapter;
    /**
     * Shared by the adapter and the click listener, which reads rows from it by position.
     */
    public ArrayList<CollectionBean.DataBean> dataBeans;
    public static final String ARG_TYPE = "type";
    /**
     * Stays 0 when no arguments are set; any value other than 1 or 2 makes initData request
     * nothing.
     */
    public int mType;

    public static CollectionChildFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        CollectionChildFragment fragment = new CollectionChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collectionchild, container, false);
        context = getContext();
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initview();
    }

    private void initview() {
        dataBeans = new ArrayList<>();
        collectionRv.setLayoutManager(new LinearLayoutManager(context));
        collectionAdapter = new CollectionListAdapter(dataBeans);
        collectionRv.setAdapter(collectionAdapter);
        initData();

        // position indexes dataBeans directly, which lines up with the adapter's rows because both
        // use this same list.
        collectionAdapter.setOnItemClickListener((adapter, v, position) -> {
            Intent intent = new Intent(getActivity(), CollectionActivity.class);
            // The collection's id is passed under the "myKind" extra.
            intent.putExtra("myKind", dataBeans.get(position).getId());
            startActivity(intent);
        });

        swiperefreshlayout.setOnRefreshListener(() -> {
            initData();
            // The spinner is turned off as soon as the request is issued, not when its callback
            // arrives.
            swiperefreshlayout.setRefreshing(false);
        });
    }

    /**
     * 加载图集数据
     */
    private void initData() {
        if (mType == 1) {
            //最新的图集
            ApiClient.getRecentCollections(new FailableCallback() {
                @Override
                public <T> void callback(T value) {
                    // The generic callback value is cast to CollectionBean before it is handed to
                    // setData.
                    setData((CollectionBean) value);
                }

                @Override
                public void failback() {
                }
            });
        } else if (mType == 2) {
            ApiClient.getPopularCollections(new FailableCallback() {
                @Override
                public <T> void callback(T value) {
                    setData((CollectionBean) value);
                }

                @Override
                public void failback() {

                }
            });
        }
    }

    private void setData(CollectionBean cb) {
        // A null result leaves the current list and the view visibility unchanged.
        if (cb == null) {
            return;
        }
        try {
            if (cb == null || cb.getData().isEmpty()) {
                // An empty data list shows the placeholder image and hides the list.
                nothing.setVisibility(View.VISIBLE);
                collectionRv.setVisibility(View.GONE);
                return;
            }
            nothing.setVisibility(View.GONE);
            collectionRv.setVisibility(View.VISIBLE);
            // Replaces the old rows in place so the adapter, which was built over dataBeans, sees
            // the new data on notify.
            if (!dataBeans.isEmpty()) {
                dataBeans.clear();
            }
            dataBeans.addAll(cb.getData());
            collectionAdapter.notifyDataSetChanged();
        } catch (Throwable t) {

        }

    }
}
