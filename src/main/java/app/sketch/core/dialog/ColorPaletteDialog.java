package app.sketch.core.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.pallette.ColorShaderViewBar;
import com.cydalia.huahuasketch.pallette.ColorShaderViewPlane;
import com.cydalia.huahuasketch.pallette.PaletteDatabase;
import com.cydalia.huahuasketch.pallette.PaletteItemView;

import app.color.palette.core.ColorShaderBase;
import app.entity.PaletteColor;

/**
 * The colour dialog of the drawing and colouring screens: a saturation/value plane, a hue bar and
 * the remembered colours. OK hands the colour to the listener and remembers it; 取色 (shown when
 * its listener is set) closes the dialog so the caller can pick a colour from its canvas.
 */
public class ColorPaletteDialog extends DialogFragment {

    public interface OnColorSelected {
        void onSelect(int color);
    }

    public OnColorSelected listener;
    public View.OnClickListener quseListener;

    //hsv of the colour being chosen, shared by the plane and the bar.
    public float[] hsv = new float[]{0f, 1f, 1f};

    public ColorShaderViewPlane plane;
    public ColorShaderViewBar bar;
    public View preview;

    public ColorPaletteDialog() {
    }

    public ColorPaletteDialog(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setOnColorSelected(OnColorSelected listener) {
        this.listener = listener;
    }

    //The 取色 button: pick the colour from the caller's canvas.
    public void setOnQuseClickListener(View.OnClickListener listener) {
        quseListener = listener;
    }

    public void showDialog(FragmentManager manager, String tag, int color) {
        Color.colorToHSV(color, hsv);
        show(manager, tag);
    }

    public PaletteDatabase palette() {
        return PaletteDatabase.getJiyiseInstance(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_color_palette, container, false);
        plane = root.findViewById(R.id.colour_plane);
        bar = root.findViewById(R.id.colour_bar);
        preview = root.findViewById(R.id.colour_preview);
        plane.setOnTouchPositionListener(this::onTouchPosition);
        bar.setOnTouchPositionListener(this::onTouchPosition);

        LinearLayout remembered = root.findViewById(R.id.colour_remembered);
        int size = getResources().getDimensionPixelSize(R.dimen.colour_dialog_swatch);
        for (PaletteColor saved : palette().getPaletteDao().getAll()) {
            PaletteItemView item = new PaletteItemView(requireContext());
            item.setColor(saved.color);
            item.setOnClickListener(v -> setColor(((PaletteItemView) v).getColor()));
            remembered.addView(item, new LinearLayout.LayoutParams(size, size));
        }

        View pick = root.findViewById(R.id.colour_pick);
        pick.setVisibility(quseListener != null ? View.VISIBLE : View.GONE);
        pick.setOnClickListener(v -> {
            dismiss();
            quseListener.onClick(v);
        });
        root.findViewById(R.id.colour_cancel).setOnClickListener(v -> dismiss());
        root.findViewById(R.id.colour_ok).setOnClickListener(v -> {
            int color = Color.HSVToColor(hsv);
            palette().getPaletteDao().insert(new PaletteColor(null, color));
            if (listener != null) {
                listener.onSelect(color);
            }
            dismiss();
        });
        refresh();
        return root;
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        refresh();
    }

    //The bar sets the hue, the plane saturation (x) and value (y).
    public void onTouchPosition(ColorShaderBase view, float x, float y) {
        if (view == bar) {
            hsv[0] = x * 360f;
        } else {
            hsv[1] = x;
            hsv[2] = y;
        }
        refresh();
    }

    public void refresh() {
        plane.setHsv(hsv);
        bar.setHsv(hsv);
        preview.setBackgroundColor(Color.HSVToColor(hsv));
    }
}
