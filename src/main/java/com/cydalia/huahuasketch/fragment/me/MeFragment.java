/*
 * Shows the local sketch drafts as a two-column grid, along with the account, VIP and settings
 * controls of the "me" screen. After ButterKnife binds the views in onCreateView,
 * onActivityCreated runs initview, which registers with EventBus, builds the adapter over
 * localList and calls initData. initData lists the files in dir newest first, rebuilds localList
 * from them and switches between the grid and the empty layout. A sticky "haveDraw" String event
 * reruns initData, and the edit button flips the static isEdit flag before asking the adapter to
 * redraw.
 */
package com.cydalia.huahuasketch.fragment.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.local.LocalDraftListAdapter;
import app.sketch.core.decoration.GridSpacingItemDecoration;
import app.sketch.SketchUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.activity.Set;
import com.cydalia.huahuasketch.activity.VipCharge;
import com.cydalia.huahuasketch.internet.bean.me.LocalBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class MeFragment extends Fragment {


    /**
     * Static, so a single flag is shared by every instance of this fragment; initview resets it to
     * false and the edit button toggles it together with the "编辑"/"完成" label.
     */
    public static boolean isEdit;
    public Context context;
    public LocalDraftListAdapter meRvAdapter;
    /**
     * Computed once when the fragment is constructed; each LocalBean address is this path plus a
     * file name, so it has to end with a separator.
     */
    public String dir = App.getCssDirPath() + "sketch/";  //草稿文件目录
    /**
     * Holds the draft files from the last initData run, sorted newest first; initData leaves it
     * non-null.
     */
    public File[] list; // 图片数据集合
    /**
     * The adapter receives this list object, so initData changes it in place and then calls
     * notifyDataSetChanged.
     */
    public ArrayList<LocalBean> localList;

    public Unbinder unbinder;
    @BindView(R.id.me_set)
    public ImageButton meSet; //设置按钮
    @BindView(R.id.nopicture_ll)
    public LinearLayout nopictureLl; //空布局
    @BindView(R.id.me_rv)
    public RecyclerView meRv; //本地草稿列表
    @BindView(R.id.me_edit)
    public TextView meEdit; //编辑
    @BindView(R.id.me_login)
    public TextView meLogin;
    @BindView(R.id.me_vip)
    public ImageView meVip; //会员
    @BindView(R.id.me_vipll)
    public LinearLayout meVipLL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        // Captured before the views are bound and reused later for the layout manager, the intents
        // and the toast.
        context = getContext();
        // Fills every @BindView field and wires the clicks to onViewClicked; the returned Unbinder
        // is kept in unbinder.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the bound views that initview touches are already set.
        initview();
    }


    private void initview() {
        setLoginText();
        // Registered here and unregistered in onDestroy; a second call to initview on the same
        // instance keeps the existing registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        isEdit = false; //默认为非编辑状态
        localList = new ArrayList<LocalBean>();
        meRvAdapter = new LocalDraftListAdapter(localList, getActivity()); //网格列表适配器
        meRv.setLayoutManager(new GridLayoutManager(context, 2));  //布局管理
        meRv.setAdapter(meRvAdapter);
        // Must equal the span count given to the GridLayoutManager above, or the decoration
        // computes offsets for the wrong number of columns.
        int spanCount = 2; //列数
        int spacing = 20; //间隔
        boolean includeEdge = true; //是否包含边缘
        meRv.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));   //item边距，仅对其中item生效

        // Called only after localList and meRvAdapter exist, since initData fills the one and
        // notifies the other.
        initData();
    }

    private void initData() {
        // Runs before the directory is read, so the listing reflects whatever
        // SketchUtils.cleanOrphanSketches leaves behind.
        SketchUtils.cleanOrphanSketches();
        File file = new File(dir);
        if (file.exists()) {
            // listFiles returns null when dir is not a readable directory; that case falls through
            // to the null check below.
            list = file.listFiles();
            // Sorting is skipped for zero or one file, since there is nothing to order.
            if (list !=null&&list.length>1)
                // 按修改时间从新到旧排序
                Arrays.sort(list, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        try {
                            long lhsTime = lhs.lastModified();
                            long rhsTime = rhs.lastModified();
                            // Example: lhs modified at 2000 and rhs at 1000 gives -1, so lhs sorts
                            // first; equal times give 0.
                            if (rhsTime > lhsTime) {
                                return 1;
                            }
                            if (rhsTime < lhsTime) {
                                return -1;
                            }
                        } catch (Throwable e) {

                        }
                        return 0;
                    }
                });
        } else {
            list = new File[0];
        }
        // Covers a failed listFiles, so the loops below can safely read list.length.
        if (list == null) {
            list = new File[0];
        }
        // A non-empty list is cleared first so a reload does not duplicate entries; the else
        // branch appends to an empty list, or creates one if it is null. Either way the result is
        // one LocalBean per file, in sorted order.
        if (localList != null && !localList.isEmpty()) {
            localList.clear();
            for (int i = 0; i < list.length; i++) {
                // lastModified drives both the sort order and the relative time shown for each
                // draft.
                String date = SketchUtils.formatRelativeTime(list[i].lastModified() );
                String title = list[i].getName();
                String address = dir + title;
                localList.add(new LocalBean(date, address, title));
            }
        } else {
            for (int i = 0; i < list.length; i++) {
                String date = SketchUtils.formatRelativeTime(list[i].lastModified() );
                String title = list[i].getName();
                String address = dir + title;
                if (localList != null)
                    localList.add(new LocalBean(date, address, title));
                else {
                    localList = new ArrayList<LocalBean>();
                    localList.add(new LocalBean(date, address, title));
                }
            }
        }
        if (localList != null) {
            // With no drafts, the edit button is reset from "完成" to "编辑" and hidden, and the empty
            // layout replaces the grid.
            if (localList.isEmpty()) {
                if (meEdit.getText().toString().equals("完成"))
                    meEdit.setText("编辑");
                meEdit.setVisibility(View.GONE);
                nopictureLl.setVisibility(View.VISIBLE);
                meRv.setVisibility(View.GONE);
            } else {
                meEdit.setVisibility(View.VISIBLE);
                nopictureLl.setVisibility(View.GONE);
                meRv.setVisibility(View.VISIBLE);
            }
        }
        // localList was changed in place, so a full refresh is all the adapter needs.
        meRvAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initview.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //收到 haveDraw 事件时刷新草稿列表
    @Subscribe(sticky = true)
    public void onEvent(String f) {
        // The subscription is sticky, so a sticky "haveDraw" posted before registration is
        // delivered once initview registers; any other String is ignored.
        if (f.equals("haveDraw")) {
            String s = "onEvent: " + f;
            initData();
        }
    }

    /**
     * Five ids share this handler; me_vip and me_viptxt fall through to the same branch.
     */
    @OnClick({R.id.me_set, R.id.me_edit, R.id.me_login,R.id.me_vip,R.id.me_viptxt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.me_set:
                set();
                break;
            case R.id.me_edit:
                // The label doubles as the state: "编辑" means not editing, so a tap switches it to
                // "完成" and sets isEdit, and the next tap reverses both.
                if (meEdit.getText().toString().equals("编辑")) {
                    meEdit.setText("完成");
                    isEdit = true;
                } else {
                    meEdit.setText("编辑");
                    isEdit = false;
                }
                // All items are redrawn after the flag changes.
                if (meRvAdapter != null)
                    meRvAdapter.notifyDataSetChanged();
                break;
            case R.id.me_login:
                // The login flow starts only when App.initCount is not 2, the same test
                // setLoginText uses to hide this button.
                if (App.initCount != 2)
                    App.getInstance().startLoginForResult(getActivity(), getActivity());
                break;
            case R.id.me_vip:
            case R.id.me_viptxt:
                // Started through the activity, so the result for request code 56 reaches the
                // activity's onActivityResult rather than this fragment's.
                if (App.initCount == 2) {
                    Intent intent = new Intent(context, VipCharge.class);
                    getActivity().startActivityForResult(intent, 56);
                } else {
                    Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * When App.initCount equals 2, the VIP row is shown and the login button hidden; any other
     * value takes the else branch.
     */
    public void setLoginText() {
        if (App.initCount == 2) {
            meLogin.setVisibility(View.GONE);
            meVipLL.setVisibility(View.VISIBLE);
        } else {
            meVipLL.setVisibility(View.GONE);
            // Not logged in hides the VIP row and shows the login button.
            meLogin.setVisibility(View.VISIBLE);
            meLogin.setText(R.string.click_login);
        }
    }

    /**
     * 设置界面
     */
    private void set() {

        // When bootFlag is set, a three-button dialog offers two image-processing steps plus the
        // settings page; otherwise the settings page opens directly.
        if (App.getInstance().bootFlag) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setTitle("选项").setIcon(R.drawable.logosmall).setMessage("");

            builder.setPositiveButton("线条分区处理", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Reads testEdge.png from the storage path, passes it through
                        // fillTransparent and writes the result as testNormal.png.
                        Bitmap src1 = BitmapFactory.decodeFile(App.getStoragePath() + "/testEdge.png");
                        Bitmap bt = App.getInstance().fillTransparent(src1);
                        App.getInstance().saveBitmapToPath(bt, App.getStoragePath(), "testNormal.png");  //测试
                    } catch (Throwable e) {
                    }
                }
            });

            builder.setNegativeButton("分区颜色标准化处理", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Reads testNormal.png, the file the positive button writes, so that step
                        // has to run first; the quantized result goes to testNormal2.png.
                        Bitmap src1 = BitmapFactory.decodeFile(App.getStoragePath() + "/testNormal.png");
                        Bitmap bt = App.getInstance().quantizeColors(src1);
                        App.getInstance().saveBitmapToPath(bt, App.getStoragePath(), "testNormal2.png");  //测试
                    } catch (Throwable e) {
                    }
                }
            });
            // Same navigation as the else branch below, with request code 55 delivered to the
            // activity.
            builder.setNeutralButton("设置页", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, Set.class);
                    getActivity().startActivityForResult(intent, 55);
                }
            });

            builder.show();
        } else {
            Intent intent = new Intent(context, Set.class);
            getActivity().startActivityForResult(intent, 55);
        }

    }

}
