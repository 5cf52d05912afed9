/*
 * Binds SketchBean.DataBean items to sketch_item cards with new and VIP badges, an image loaded
 * with Glide, a title and a row of up to five stars. The image is first requested from the CDN
 * host with a 3000 ms timeout. If that load fails, the listener posts a second load of the same
 * path from the app-server host through the shared handler. setStarLevel turns the item's level
 * into visible star views.
 */
package app.sketch.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.internet.bean.sketch.SketchBean;
import com.cydalia.huahuasketch.view.ScaleImageView;

import java.util.List;

public class SketchAdapter extends BaseQuickAdapter<SketchBean.DataBean, BaseViewHolder> {

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that created
     * the adapter, and the retry runs there after Glide's failure callback has returned.
     */
    public final Handler handler;

    public SketchAdapter(List<SketchBean.DataBean> data) {
        super(R.layout.sketch_item, data);
        handler = new Handler();
    }

    @Override
    public void convert(BaseViewHolder holder, SketchBean.DataBean data) {
        ScaleImageView pictureView = holder.getView(R.id.picture);
        // Each flag sets visibility in both branches because a recycled card would otherwise keep
        // the previous item's badges; only the value 1 shows a badge.
        if(data.getNewFlag()==1){
            holder.getView(R.id.itemrv_new).setVisibility(View.VISIBLE);
        }
        else holder.getView(R.id.itemrv_new).setVisibility(View.GONE);

        if(data.getVip()==1){
            holder.getView(R.id.itemrv_vip).setVisibility(View.VISIBLE);
        }
        else holder.getView(R.id.itemrv_vip).setVisibility(View.GONE);
        pictureView.setAspectRatio(data.getWidth(), data.getHeight());
        String path = "";
        // A positive tuse selects the example image and anything else selects the exposure image,
        // so for number 42 and tuse 0 the path ends in exposure?number=42.
        if (data.getTuse()>0){
             path = "http://app-cdn.example/pic/sketch/example?number=" + data.getNumber();
        }else {
             path = "http://app-cdn.example/pic/sketch/exposure?number=" + data.getNumber();
        }

        RequestBuilder<Drawable> builder = Glide.with(mContext).load(path).timeout(3000);
        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Retry from the origin host when the CDN load fails
                handler.post(() -> {
                    // Repeats the CDN's choice of image on the other host; this load has no
                    // listener or custom timeout, so a second failure is not retried.
                    if (data.getTuse()>0) {
                        Glide.with(SketchAdapter.this.mContext).load("http://app-server.example/pic/sketch/example?number=" + data.getNumber()).into(pictureView);
                    }else Glide.with(SketchAdapter.this.mContext).load("http://app-server.example/pic/sketch/exposure?number=" + data.getNumber()).into(pictureView);
                });
                // Returning true marks the failure as handled, so Glide does not apply its own
                // error handling to the target while the retry is pending.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide set the drawable on the view as usual.
                return false;
            }
        });
        builder.into(pictureView);
        holder.setText(R.id.title, data.getTitle());
        // The whole star row is hidden for level 0 or below, and a level above 5 shows the row
        // with no stars in it.
        if (data.getLevel() > 0) {
            holder.getView(R.id.star_rl).setVisibility(View.VISIBLE);
            setStarLevel(holder, data.getLevel());
        } else {
            holder.getView(R.id.star_rl).setVisibility(View.GONE);
        }
    }

    /**
     * Hides all five stars, then shows the first level of them, so level 3 leaves star1 to star3
     * visible; any value outside 1 to 5 leaves every star hidden.
     */
    public final void setStarLevel(BaseViewHolder holder, int level) {
        holder.getView(R.id.star1).setVisibility(View.GONE);
        holder.getView(R.id.star2).setVisibility(View.GONE);
        holder.getView(R.id.star3).setVisibility(View.GONE);
        holder.getView(R.id.star4).setVisibility(View.GONE);
        holder.getView(R.id.star5).setVisibility(View.GONE);
        if (level == 1) {
            holder.getView(R.id.star1).setVisibility(View.VISIBLE);
        } else if (level == 2) {
            holder.getView(R.id.star1).setVisibility(View.VISIBLE);
            holder.getView(R.id.star2).setVisibility(View.VISIBLE);
        } else if (level == 3) {
            holder.getView(R.id.star1).setVisibility(View.VISIBLE);
            holder.getView(R.id.star2).setVisibility(View.VISIBLE);
            holder.getView(R.id.star3).setVisibility(View.VISIBLE);
        } else if (level == 4) {
            holder.getView(R.id.star1).setVisibility(View.VISIBLE);
            holder.getView(R.id.star2).setVisibility(View.VISIBLE);
            holder.getView(R.id.star3).setVisibility(View.VISIBLE);
            holder.getView(R.id.star4).setVisibility(View.VISIBLE);
        } else if (level == 5) {
            holder.getView(R.id.star1).setVisibility(View.VISIBLE);
            holder.getView(R.id.star2).setVisibility(View.VISIBLE);
            holder.getView(R.id.star3).setVisibility(View.VISIBLE);
            holder.getView(R.id.star4).setVisibility(View.VISIBLE);
            holder.getView(R.id.star5).setVisibility(View.VISIBLE);
        }
    }
}
