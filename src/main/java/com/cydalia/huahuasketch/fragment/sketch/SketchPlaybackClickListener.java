/*
 * Dialog button handler for the playback choice. It loads the template's ori.txt, which goPaint
 * downloads, and opens PaintPlayBack with the loaded entries, the item's width and height, an
 * empty mask and the sketch flag. When the file is absent or yields no entries, the click does
 * nothing.
 */
package com.cydalia.huahuasketch.fragment.sketch;

import android.content.DialogInterface;
import android.content.Intent;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.activity.PaintPlayBack;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

public class SketchPlaybackClickListener implements DialogInterface.OnClickListener {
    public final  SketchFragment fragment;
    public final int number;
    public final int position;
    public SketchPlaybackClickListener(SketchFragment fragment,int number,int position) {
        this.fragment = fragment;
        this.number = number;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 读取回放数据并打开回放页面
        ArrayList EREListPlayBack = new ArrayList<>();
        // The file is read only when present; otherwise the list stays empty and nothing opens.
        String filePlayBack2 = App.getCssDirPath() + "/sketch/" + number + "/ori.txt";
        File fileTest = new File(filePlayBack2);
        if (fileTest.exists()) {
            EREListPlayBack = App.getInstance().loadPlayback(fragment.getContext(), filePlayBack2);
        }
        if (EREListPlayBack.size() > 0) {

            // The loaded entries go to EventBus as a sticky event before PaintPlayBack starts.
            EventBus.getDefault().postSticky(EREListPlayBack);
            Intent intent = new Intent(fragment.getActivity(), PaintPlayBack.class);
            // Reads fragment.dataBeans at the stored position without a range check, so the list
            // must still hold the item.
            intent.putExtra("bmWidth", fragment.dataBeans.get(position).getWidth());
            intent.putExtra("bmHeight", fragment.dataBeans.get(position).getHeight());
            intent.putExtra("maskString", "");
            intent.putExtra("sketch", true);
            fragment.startActivity(intent);
            fragment.getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }
}
