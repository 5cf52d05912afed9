package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.cydalia.huahuasketch.R;

/**
 * Asks whether a sketch that already has a drawing in sketchDir goes on from it or starts again;
 * the drawing's thumbnail is shown when there is one.
 */
public class ConfirmDialog {

    public interface ConfirmDialogListener {
        void onClickGoOn();

        void onClickRestart();
    }

    public static AlertDialog show(Context context, String sketchDir, final ConfirmDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.confirm_title)
                .setPositiveButton(R.string.confirm_go_on, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClickGoOn();
                    }
                })
                .setNegativeButton(R.string.confirm_restart, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClickRestart();
                    }
                });
        Bitmap thumb = BitmapFactory.decodeFile(sketchDir + "/thumb");
        if (thumb != null) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setImageBitmap(thumb);
            builder.setView(image);
        }
        return builder.show();
    }
}
