package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

/**
 * Asks what to do with a sketch that already has a saved drawing in sketchDir: go on with it or
 * start again. The saved thumbnail, when there is one, is shown above the buttons.
 */
public class ConfirmDialog {

    public interface ConfirmDialogListener {
        void onClickGoOn();

        void onClickRestart();
    }

    public static AlertDialog show(Context context, String sketchDir, ConfirmDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("这幅画上次还没画完，要继续画吗？")
                .setPositiveButton("继续上次", (dialog, which) -> listener.onClickGoOn())
                .setNegativeButton("重新开始", (dialog, which) -> listener.onClickRestart());
        File thumb = new File(sketchDir, "thumb");
        if (thumb.exists()) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setImageBitmap(BitmapFactory.decodeFile(thumb.getPath()));
            builder.setView(image);
        }
        return builder.show();
    }
}
