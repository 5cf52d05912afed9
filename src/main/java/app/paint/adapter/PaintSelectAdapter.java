/*
 * Binds each PaintSelectBean to a paintrv_item row, loading its drawable with Glide and showing
 * its name. At most one row is highlighted: the row whose layout position equals selectedPosition
 * gets the paint_border background and a pink label, and every other row gets the unselect border
 * and black text.
 */
package app.paint.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.internet.bean.paintselect.PaintSelectBean;

import java.util.List;

public class PaintSelectAdapter extends BaseQuickAdapter<PaintSelectBean, BaseViewHolder> {
    /**
     * -1 matches no layout position, so no row is highlighted until a position is set.
     */
    public int selectedPosition = -1;

    public PaintSelectAdapter(List<PaintSelectBean> datas) {
        super(R.layout.paintrv_item,datas);
    }

    @Override
    public void convert(BaseViewHolder holder, PaintSelectBean item) {

        Glide.with(mContext).load(item.getDrawable()).into(((ImageView) holder.getView(R.id.paintrv_image)));

        holder.setText(R.id.paintrv_tv,item.getName());
        holder.setTextColor(R.id.paintrv_tv,mContext.getResources().getColor(R.color.black));

        // The unselected look is applied first because rows are recycled, and a row that was
        // highlighted before would otherwise keep its selected border.
        holder.getView(R.id.paintrv_image_border).setBackground(mContext.getResources().getDrawable(R.drawable.paint_border_unselect));
        if (selectedPosition == holder.getLayoutPosition()) {
            holder.getView(R.id.paintrv_image_border).setBackground(mContext.getResources().getDrawable(R.drawable.paint_border));
            holder.setTextColor(R.id.paintrv_tv,mContext.getResources().getColor(R.color.pink));
        }
    }

    /**
     * Only stores the index; rows show the change when they are bound again, so the caller has to
     * refresh them.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
    }

}
