/*
 * Builds the home screen: a tab strip over a ViewPager of category pages, plus a server-driven
 * image banner whose entries can open a web page, a QQ group, a collection, a sketch template, the
 * membership charge screen or the app market. onCreateView binds the view fields, and
 * onActivityCreated then runs initView, which wires the banner, starts the banner request and
 * builds one page per title. fmType tracks the selected tab so a repeat tap can refresh that page.
 * Opening a template goes through getSketchData, an optional video ad, then goPaint, which fetches
 * missing files on a worker thread before launching the painting screen.
 */
package com.cydalia.huahuasketch.fragment.home;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.adapter.PageFragmentAdapter;
import app.net.api.ApiClient;
import app.net.api.ResultCallback;
import app.sketch.VideoAdHelper;
import app.dialog.ConfirmDialog;
import app.sketch.ui.BaseSketchActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.activity.CollectionActivity;
import com.cydalia.huahuasketch.activity.SketchPaintActivity;
import com.cydalia.huahuasketch.activity.VipCharge;
import com.cydalia.huahuasketch.activity.Webview;
import com.cydalia.huahuasketch.fragment.collection.CollectionFragment;
import com.cydalia.huahuasketch.fragment.sketch.SketchFragment;
import com.cydalia.huahuasketch.internet.bean.banner.BannerBean;
import com.cydalia.huahuasketch.internet.bean.sketchdata.SketchDataBean;
import com.cydalia.huahuasketch.tool.TencentQqHelper;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Must be hosted by a BaseSketchActivity, since onCreateView casts the host to it and later code
 * reads its screen width and loading dialog.
 */
public class HomeFragment extends Fragment {

    @BindView(R.id.sketch_tab)
    public TabLayout sketchTab;
    @BindView(R.id.sketch_vp)
    public ViewPager sketchVp;

    @BindView(R.id.home_banner)
    public Banner homeBanner;
    @BindView(R.id.home_game)
    public ImageButton homeGame;

    public Unbinder unbinder;

    public Context context;

    /**
     * Tab titles, parallel to mykinds: index i labels the page built from mykinds[i], and a tab's
     * 1-based position is what fmType stores.
     */
    public String[] mytitles = {"热门","随机", "动物", "美食", "人物", "植物", "趣味", "其他","简单","图集"};


    /**
     * Category codes passed to SketchFragment.newInstance, one per title; the value 102 instead
     * yields a CollectionFragment, which here is the tenth page.
     */
    public int[] mykinds = { 1,9,4, 5, 6, 7,3,8,101,102};
    /**
     * Pages in tab order, so fragments.get(fmType - 1) is the page of the selected tab.
     */
    public ArrayList<Fragment> fragments;

    /**
     * Banner entries in display order; onBannerClick indexes it with the banner position, so it
     * has to hold exactly the list passed to setImages.
     */
    public ArrayList<BannerBean.DataBean> bannerList;

    /**
     * Highest template version this build opens; goPaint rejects any SketchDataBean whose version
     * is greater.
     */
    public int versionNow = 1;
    public TencentQqHelper qqHelper;
    /**
     * Set from the clicked banner entry before qqQun runs, which uses it as a URI only when it is
     * longer than 10 characters.
     */
    public String qqToken;

    public BaseSketchActivity activity;

    //当前选中的模块
    public int fmType = 1;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here, after onCreateView has bound the views and stored context and
        // activity, which initView relies on.
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        context = getContext();
        // ButterKnife fills the @BindView fields from this inflated view; the returned Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        // Throws ClassCastException if the host is not a BaseSketchActivity.
        activity = (BaseSketchActivity) getActivity();
        return view;
    }


    private void initView(){
        qqHelper = new TencentQqHelper(context);
        bannerList = new ArrayList<>();

        // The banner gets its rounded outline and click listener before the request starts, so the
        // asynchronous callback only has to supply images and size.
        initBanner();
        getBannerData();

        fragments = new ArrayList<>();

        // One page per title; e.g. index 2 has kind 4 and becomes SketchFragment.newInstance(4),
        // while index 9 has kind 102 and becomes a CollectionFragment.
        for (int i = 0; i < mytitles.length; i++) {
            if (mykinds[i] == 102)fragments.add(new CollectionFragment()); else fragments.add( SketchFragment.newInstance(mykinds[i]));
        }
        PageFragmentAdapter<Fragment> adapter=new PageFragmentAdapter(getChildFragmentManager(),fragments);


        sketchVp.setAdapter(adapter);

        // setupWithViewPager rebuilds the tabs from the adapter, so custom tab views can only be
        // set after this call, as the loop below does.
        sketchTab.setupWithViewPager(sketchVp);

        //隐藏下划线指示器
        sketchTab.setSelectedTabIndicatorHeight(0);



        for (int x=0;x<fragments.size();x++){
            // Replaces each tab's default view with the layout from createTabView; the listeners
            // below look up tab_tv inside it.
            sketchTab.getTabAt(x).setCustomView(createTabView(x));
        }

        sketchTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Custom view comes from createTabView; a tab without one would throw here.
                TextView tab_tv = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                tab_tv.setTextSize(16);
                tab_tv.setTextColor(ContextCompat.getColor(context, R.color.pink));

                // Maps the tab's label back to its 1-based position; e.g. the label mytitles[2]
                // gives fmType 3, which points at fragments.get(2).
                if (tab_tv.getText().toString().equals(mytitles[0])){
                    fmType = 1;
                }else if(tab_tv.getText().toString().equals(mytitles[1])){
                    fmType = 2;
                }else if(tab_tv.getText().toString().equals(mytitles[2])){
                    fmType = 3;
                }else if(tab_tv.getText().toString().equals(mytitles[3])){
                    fmType = 4;
                }else if(tab_tv.getText().toString().equals(mytitles[4])){
                    fmType = 5;
                }else if(tab_tv.getText().toString().equals(mytitles[5])){
                    fmType = 6;
                }else if(tab_tv.getText().toString().equals(mytitles[6])){
                    fmType = 7;
                }else if(tab_tv.getText().toString().equals(mytitles[7])){
                    fmType = 8;
                }else if(tab_tv.getText().toString().equals(mytitles[8])){
                    fmType = 9;
                }else if(tab_tv.getText().toString().equals(mytitles[9])){
                    fmType = 10;
                }else if(tab_tv.getText().toString().equals(mytitles[10])){
                    fmType = 11;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                // Size stays 16 as when selected, so only the colour marks which tab is active.
                TextView tab_tv = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);
                tab_tv.setTextSize(16);
                tab_tv.setTextColor(ContextCompat.getColor(context, R.color.darkblue));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                TextView tab_tv = (TextView) tab.getCustomView().findViewById(R.id.tab_tv);

                // Keeps the previous type before recomputing it; on a reselect the label is that
                // of the active tab, so equal values mean the active tab was tapped again.
                int currentType = fmType;

                if (tab_tv.getText().toString().equals(mytitles[0])){
                    fmType = 1;
                }else if(tab_tv.getText().toString().equals(mytitles[1])){
                    fmType = 2;
                }else if(tab_tv.getText().toString().equals(mytitles[2])){
                    fmType = 3;
                }else if(tab_tv.getText().toString().equals(mytitles[3])){
                    fmType = 4;
                }else if(tab_tv.getText().toString().equals(mytitles[4])){
                    fmType = 5;
                }else if(tab_tv.getText().toString().equals(mytitles[5])){
                    fmType = 6;
                }else if(tab_tv.getText().toString().equals(mytitles[6])){
                    fmType = 7;
                }else if(tab_tv.getText().toString().equals(mytitles[7])){
                    fmType = 8;
                }else if(tab_tv.getText().toString().equals(mytitles[8])){
                    fmType = 9;
                }else if(tab_tv.getText().toString().equals(mytitles[9])){
                    fmType = 10;
                }else if(tab_tv.getText().toString().equals(mytitles[10])){
                    fmType = 11;
                }
                // Type 10 is the tenth page, the CollectionFragment, which cannot be cast to
                // SketchFragment, so only the other pages are refreshed; e.g. reselecting the
                // second tab gives fmType 2 and calls dataChange on fragments.get(1).
                if (fmType != 10){

                    SketchFragment fragment = (SketchFragment) fragments.get(fmType-1);

                    if (fmType==currentType && fragment!=null){
                        fragment.dataChange();
                    }
                }



            }
        });
        // On first launch the first tab stays selected and false is stored; every later launch
        // selects the second tab, and because the listener is already attached, that selection
        // restyles the tabs and sets fmType to 2.
        if ( (boolean)App.getInstance().preferences.getValue(getContext(),"firstOpenSketch",true)){
            App.getInstance().preferences.putValue(getContext(),"firstOpenSketch",false);
        }else{
            TabLayout.Tab tabAt = sketchTab.getTabAt(1);
            tabAt.select();
        }

        homeGame.setVisibility(View.GONE);
    }


    /**
     * Banner hands each element of the list given to setImages in as path; that list is
     * bannerList, so each element is a BannerBean.DataBean whose image path Glide loads into the
     * slide.
     */
    public class MyLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            BannerBean.DataBean dataBean = (BannerBean.DataBean) path;


            String imagePath =dataBean.getImagePath();
            Glide.with(context).load(imagePath).into(imageView);
        }
    }

    private void initBanner(){
        // Clips the banner to a rounded rectangle; the radius of 30 is in raw pixels, not dp, and
        // width and height are read whenever the outline is computed.
        homeBanner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int width = view.getWidth();
                int height = view.getHeight();
                float radius = 30.0f;
                outline.setRoundRect(0, 0, width, height, radius);
            }
        });


        // Without clipping, the outline would only shape the shadow and the corners would still be
        // drawn square.
        homeBanner.setClipToOutline(true);


        // 点击banner 回调
        homeBanner.setOnBannerListener(position -> {
            // position 参数是banner中图片的位置
            onBannerClick(position);
        });
    }

    /**
     * Inflates the tab layout with no parent and labels it from mytitles[position]. Only position
     * 0 gets the pink selected style here, because the first tab is already selected before the
     * selection listener is attached, so the listener never styles it.
     */
    public View createTabView(int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.tablayout, null);
        TextView textView = v.findViewById(R.id.tab_tv);
        textView.setText(mytitles[position]);
        if (position==0) {
            textView.setTextSize(16);
            textView.setTextColor(ContextCompat.getColor(context, R.color.pink));
        }
        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound fields; after this sketchTab, sketchVp, homeBanner and homeGame are
        // null.
        unbinder.unbind();
    }

    /**
     * Converts dp to pixels with the screen density, rounding to nearest by adding 0.5 before
     * truncating; e.g. 5 dp at density 1.5 gives 7.5 + 0.5 = 8. If getResources throws, as it does
     * when the fragment is not attached, density 2 is used.
     */
    public int dp2px(float dpValue) {
        float scale = 2;
        try {
            scale = getResources().getDisplayMetrics().density;
        }catch (Throwable t){};
        return (int) (dpValue * scale + 0.5f);
    }

    private void getBannerData(){
        ApiClient.getBanners(new ResultCallback() {
            @Override
            public <T> void callback(T result) {
                try {
                    BannerBean bean = ((BannerBean)result);
                    if (bean==null)return;
                    if (!bean.getData().isEmpty()){
                        homeBanner.setVisibility(View.VISIBLE);
                        // Entries are appended, not replaced, and this same list becomes the
                        // banner's images.
                        bannerList.addAll(bean.getData());

                        ViewGroup.LayoutParams layoutParams = homeBanner.getLayoutParams();
                        // Width is the screen width minus 8 dp; the ratio is width-to-height times
                        // 100, so e.g. width 1000 and ratio 250 give height 1000 * 100 / 250 = 400
                        // with integer division.
                        layoutParams.width = activity.screenWidth - dp2px(8);
                        int rateHeight = (layoutParams.width * 100) / bean.getBannerRatio();
                        layoutParams.height = rateHeight;
                        homeBanner.setLayoutParams(layoutParams);
                        // The server's interval becomes the delay between slides, and start begins
                        // playback with the new images.
                        homeBanner
                                .setImages(bannerList)
                                //设置加载图片的Loader
                                .setImageLoader(new MyLoader())
                                //设置时间间隔
                                .setDelayTime(bean.getTime_interval())
                                //设置指示器位置
                                .setIndicatorGravity(6)
                                .start();

                    }else{
                        // An empty list hides the banner, while a null bean returns above without
                        // changing visibility.
                        homeBanner.setVisibility(View.GONE);
                    }
                }catch (Throwable ignored){}
            }
        });
    }

    public void goVip(){
        // Started through the host activity with request code 56, so the result goes to the
        // activity's onActivityResult rather than this fragment's.
        getActivity().startActivityForResult( new Intent(context,VipCharge.class),56);
    }

    /**
     * Dispatches on the clicked entry's kind: 1 opens a web page, 2 joins a QQ group, 3 opens a
     * collection, 4 opens a sketch template, 5 goes to membership and 6 opens the market; any
     * other kind does nothing. The banner position indexes bannerList directly.
     */
    private void onBannerClick(int index){
        if (bannerList.isEmpty())return;

        BannerBean.DataBean dataBean = bannerList.get(index);
        int kind = dataBean.getKind();
        if (kind ==1){
            // 打开 url
            if (dataBean.getUrl().contains("http")){
                Intent intent = new Intent(activity, Webview.class);
                intent.putExtra("url", dataBean.getUrl());
                intent.putExtra("title", "");
                // Started from the fragment with request code 42 and an empty title; URLs without
                // http are ignored above.
                startActivityForResult(intent,42);
                activity.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
            }
        }else if (kind == 2){
            // qq 群聊
            qqToken = dataBean.getQqToken();
            // A non-empty notice has to be confirmed before joining, and cancelling does nothing.
            if (!dataBean.getQqNotice().isEmpty()){

                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage(dataBean.getQqNotice())
                        .setIcon(R.drawable.logosmall)
                        .setPositiveButton("确定", (dialog, which) -> qqQun())
                        .setNegativeButton("取消", (dialog, which) -> {
                        })
                        .show();
            }else qqQun();
        }else if (kind == 3){
            // 打开收藏
            Intent collectionIntent = new Intent(activity, CollectionActivity.class);
            // The entry's number is passed to the collection screen under the key myKind.
            collectionIntent.putExtra("myKind",dataBean.getNumber());
            context.startActivity(collectionIntent);
        }else if (kind == 4){
            // 打开草图
            getSketchData(dataBean.getNumber());
        }else if (kind ==5){
            // 打开充值会员
            vip();
        }else if (kind ==6){
            // 跳转应用市场
            goAppStore(dataBean.getKeywords());
        }
    }

    /**
     * Joins only when qqToken is longer than 10 characters; a shorter token or any throwable while
     * joining shows the same failure toast, and the analytics event is recorded only after joining
     * returns normally.
     */
    private void qqQun() {
        if (qqToken.length()>10){
            try{
                qqHelper.joinQqGroup(Uri.parse(qqToken));
                MobclickAgent.onEvent(activity, "gotoqq_partner2");
            }catch (Throwable t){
                App.getInstance().showToast(activity,"跳转失败");
            }
        }else{
            App.getInstance().showToast(activity,"跳转失败");
        }
    }

    /**
     * Refuses templates newer than versionNow, shows a loading dialog, then fetches the template's
     * missing files under the app's sketch/<number> directory on a worker thread before switching
     * to the UI thread to launch SketchPaintActivity with request code 16.
     */
    private void goPaint(final SketchDataBean bean,final int number){
        if (bean.getVersion()>versionNow){
            App.getInstance().showToast(context,"您的当前app版本过低，该模板需要升级到最新版才能打开哦");
            return;
        }
        // Any dialog still showing is dismissed before the new one replaces it in the shared
        // activity.loadingDialog.
        if (activity.loadingDialog !=null) activity.loadingDialog.dismiss();
        activity.loadingDialog = App.getInstance().showLoadingDialog(context,activity.loadingDialog,"正在加载~~<（￣▽￣）>");
        final Thread thread = new Thread(() -> {

            File playbackFile = new File(App.getCssDirPath()+"/sketch/"+number+"/ori.txt");
            // The playback file is fetched again when missing or shorter than 100 bytes; the other
            // files only when missing.
            if (!playbackFile.exists() || playbackFile.length()<100){
                App.getInstance().downloadToFile("http://sketch-app.example/data/sketch/playback?number="+number,App.getCssDirPath()+"/sketch/"+number+"/ori.txt");
            }
            File sketchFile = new File(App.getCssDirPath()+"/sketch/"+number+"/reference");
            if (!sketchFile.exists())App.getInstance().downloadToFile("http://cdn.sketch-app.example/pic/sketch/sketch?number="+number, App.getCssDirPath()+"/sketch/"+number+"/reference");

            // Example and section files are fetched only for templates whose tuse is above 0.
            if (bean.getTuse()>0) {
                File exampleFile = new File(App.getCssDirPath()+"/sketch/"+number+"/example");
                if (!exampleFile.exists()) App.getInstance().downloadToFile("http://cdn.sketch-app.example/pic/sketch/example?number="+number, App.getCssDirPath()+"/sketch/"+number+"/example");
                File sectionFile = new File(App.getCssDirPath()+"/sketch/"+number+"/section");
                if (!sectionFile.exists()) App.getInstance().downloadToFile("http://sketch-app.example/pic/sketch/section?number="+number, App.getCssDirPath()+"/sketch/"+number+"/section");
            }
            // Recorded after the downloads, before the UI-thread launch.
            App.lastSavedIndex = number;
            // Nothing is launched if the activity is finishing once the files are ready.
            if (activity!=null && !activity.isFinishing())activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bean!=null&& !activity.isFinishing()){
                        File savedSketchFile = new File(App.getCssDirPath() + "/sketch/" + number + "/sketch");
                        // No saved sketch file means a fresh start, so leftover actionCount and
                        // c.txt files for this number are deleted before launching.
                        if (!savedSketchFile.exists()){
                            App.getInstance().deleteRecursive(new File(App.getCssDirPath()+"/sketch/"+number+"/actionCount"));
                            App.getInstance().deleteRecursive(new File(App.getCssDirPath()+"/sketch/"+number+"/c.txt"));
                            Intent sketchPaintIntent = new Intent(activity, SketchPaintActivity.class);
                            sketchPaintIntent.putExtra("bmWidth", bean.getWidth());
                            sketchPaintIntent.putExtra("bmHeight", bean.getHeight());
                            sketchPaintIntent.putExtra("tuse", bean.getTuse());
                            sketchPaintIntent.putExtra("colorArray", bean.getColorArray());
                            startActivityForResult( sketchPaintIntent,16);
                            activity.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
                        }else{
                            // A saved sketch exists, so the loading dialog is closed and
                            // ConfirmDialog asks whether to continue or restart.
                            if (activity.loadingDialog !=null) activity.loadingDialog.dismiss();
                            ConfirmDialog.show(activity, App.getCssDirPath() + "/sketch/" + number, new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onClickGoOn() {
                                // Continue launches with the saved files untouched and shows the
                                // loading dialog again.
                                Intent sketchPaintIntent = new Intent(activity, SketchPaintActivity.class);
                                sketchPaintIntent.putExtra("bmWidth", bean.getWidth());
                                sketchPaintIntent.putExtra("bmHeight", bean.getHeight());
                                sketchPaintIntent.putExtra("tuse", bean.getTuse());
                                sketchPaintIntent.putExtra("colorArray", bean.getColorArray());
                                startActivityForResult( sketchPaintIntent,16);
                                activity.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
                                activity.loadingDialog = App.getInstance().showLoadingDialog(context, activity.loadingDialog,"正在加载~~<（￣▽￣）>");

                            }

                            @Override
                            public void onClickRestart() {
                                // Restart deletes the saved sketch and all progress, result, limit
                                // and thumbnail files for this number, then launches as a fresh
                                // start.
                                App.getInstance().deleteRecursive(savedSketchFile);
                                App.getInstance().deleteRecursive(new File(App.getCssDirPath()+"/sketch/"+number+"/c.txt"));
                                App.getInstance().deleteRecursive(new File(App.getCssDirPath()+"/sketch/"+number+"/actionCount"));
                                App.getInstance().deleteRecursive(new File(App.getCssDirPath()+"/sketch/"+number+"/finished"));
                                App.getInstance().deleteRecursive(new File(App.getCssDirPath()+"/sketch/"+number+"/baseBitmap"));
                                App.getInstance().deleteRecursive(new File(App.getCssDirPath()+"/sketch/"+number+"/result"));

                                App.getInstance().deleteRecursive(new File(App.getCssDirPath()+"/sketch/"+number+"/limitMode"));
                                App.getInstance().deleteRecursive(new File(App.getCssDirPath()+"/sketch/"+number+"/thumb"));
                                App.getInstance().deleteRecursive(new File(App.getCssDirPath()+"/sketch/"+number+"/thumbTuse"));
                                App.getInstance().deleteRecursive(new File(App.getCssDirPath()+"/sketch/"+number+"/tusePic"));

                                Intent sketchPaintIntent = new Intent(activity, SketchPaintActivity.class);
                                sketchPaintIntent.putExtra("bmWidth", bean.getWidth());
                                sketchPaintIntent.putExtra("bmHeight", bean.getHeight());
                                sketchPaintIntent.putExtra("tuse", bean.getTuse());
                                sketchPaintIntent.putExtra("colorArray", bean.getColorArray());
                                startActivityForResult( sketchPaintIntent,16);
                                activity.overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
                                activity.loadingDialog = App.getInstance().showLoadingDialog(context, activity.loadingDialog,"正在加载~~<（￣▽￣）>");
                            }
                        });}
                    }
                }
            });
        });
        thread.start();
    }
    private void goAppStore(String s) {
        App.getInstance().openMarket(s);
    }
    private void vip(){
        // Only when App.initCount is 2 does it open the charge screen; any other value sets
        // App.loginReason to 2, starts the login flow and shows a toast asking to log in first.
        if (App.initCount==2){
            goVip();
        }else {
            App.loginReason = 2;
            App.getInstance().startLoginForResult(getActivity(),getActivity());
            Toast.makeText(context,"请先登录",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Fetches the template's data by number; when video ads apply (ads on, vipLevel 0, privacy
     * agreed, permissions granted, not drawing) it prefetches the files on a worker thread while
     * the ad shows and calls goPaint only from the ad's skip listener, otherwise it calls goPaint
     * at once. Exceptions in the callback are swallowed.
     */
    private void getSketchData(final int number){
        ApiClient.getSketchData(number, new ResultCallback() {
            @Override
            public <T> void callback(T result) {
                try{
                    SketchDataBean bean = (SketchDataBean) result;
                    if (bean==null)return;
                    if (App.getInstance().videoAd && App.getInstance().vipLevel == 0 && App.getInstance().privacyAgreed && App.getInstance().permissionsGranted && !App.getInstance().drawing){
                        // goPaint repeats the same existence checks, so files this prefetch has
                        // already written are not downloaded again there.
                        new Thread(()->{

                            File playbackFile = new File(App.getCssDirPath()+"/sketch/"+number+"/ori.txt");
                            if (!playbackFile.exists() || playbackFile.length()<100){
                                App.getInstance().downloadToFile("http://sketch-app.example/data/sketch/playback?number="+number,App.getCssDirPath()+"/sketch/"+number+"/ori.txt");
                            }
                            File sketchFile = new File(App.getCssDirPath()+"/sketch/"+number+"/reference");
                            if (!sketchFile.exists())App.getInstance().downloadToFile("http://cdn.sketch-app.example/pic/sketch/sketch?number="+number, App.getCssDirPath()+"/sketch/"+number+"/reference");

                            if (bean.getTuse()>0) {
                                File exampleFile = new File(App.getCssDirPath()+"/sketch/"+number+"/example");
                                if (!exampleFile.exists()) App.getInstance().downloadToFile("http://cdn.sketch-app.example/pic/sketch/example?number="+number, App.getCssDirPath()+"/sketch/"+number+"/example");
                                File sectionFile = new File(App.getCssDirPath()+"/sketch/"+number+"/section");
                                if (!sectionFile.exists()) App.getInstance().downloadToFile("http://sketch-app.example/pic/sketch/section?number="+number, App.getCssDirPath()+"/sketch/"+number+"/section");
                            }
                        }).start();

                        VideoAdHelper videoAdHelper = new VideoAdHelper(activity,context,"YOUR_AD_CODE_ID",1);
                        videoAdHelper.setAdSkipListener(new VideoAdHelper.AdSkipListener(){

                            @Override
                            public void adSkip() {
                                goPaint(bean,number);
                            }
                        });
                    }else goPaint(bean, number);
                }catch (Throwable ignored){}
            }
        });
    }
}
