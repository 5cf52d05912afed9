/*
 * Binds each coloring item to a row and loads its picture into the row's image view. Only the item
 * numbered 19145 first tries a bitmap decoded from a bundled raw resource. Every other case loads
 * from a primary URL with a three-second timeout. That case includes a null decode or any
 * exception. When that load fails, a backup URL is tried once through the adapter's Handler.
 * Clicks on the image go to the adapter's child-click listener rather than being handled here.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.internet.bean.TuseBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.InputStream;
import java.util.List;

@SuppressLint("ResourceType")
public class TuseListAdapter extends BaseQuickAdapter<TuseBean.DataBean, BaseViewHolder> {

    /**
     * Used only to open the bundled raw resource for the special item.
     */
    public Activity activity;

    /**
     * A no-argument Handler is bound to the Looper of the thread that builds the adapter, so every
     * backup load posted through it runs on that thread.
     */
    public final Handler handler = new Handler();


    public TuseListAdapter(List<TuseBean.DataBean> data, Activity activity) {
        super(R.layout.tuselist_rv_item, data);
        this.activity = activity;
    }

    @Override
    public void convert(BaseViewHolder holder, TuseBean.DataBean dataBean) {

        // Registers the image view as a clickable child, so taps reach the adapter's
        // OnItemChildClickListener instead of being handled per row.
        holder.addOnClickListener(R.id.imageView);

        // Only the item numbered 19145 tries the bundled raw resource; every other number goes
        // straight to the network load in the else branch.
        if (dataBean.getNumber() == 19145) {
            try {
                InputStream in = activity.getResources().openRawResource(R.drawable.shilidata);
                // decodeStream returns null for data it cannot decode, which sends control to the
                // network branch below rather than to the catch block.
                final Bitmap bm = BitmapFactory.decodeStream(in);

                if (bm != null) {
                    // SIZE_ORIGINAL keeps the bitmap's full dimensions instead of letting Glide
                    // scale it to the view's size.
                    Glide.with(mContext)
                            .load(bm)
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .into((ImageView) holder.getView(R.id.imageView));
                } else {
                    // The request is built first so the failure listener can be attached before
                    // into() starts it; the timeout is 3000 ms.
                    RequestBuilder<Drawable> builder = Glide.with(mContext)
                            .load("http://cdn.example/pic/tusegao/shilidata?picnum=" + dataBean.getNumber())
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .timeout(3000);
                    builder.listener(new RequestListener<Drawable>() {
                                   @Override
                                   public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                                       // Posting defers the backup load until the failed request's
                                       // callback has returned. The backup request has no
                                       // override, timeout or listener, so it uses Glide's
                                       // defaults and a second failure is not retried.
                                       handler.post(new Runnable() {
                                           public void run() {
                                               Glide.with(mContext)
                                                       .load("http://backup.example:51701/pic/tusegao/shilidata?picnum=" + dataBean.getNumber())
                                                       .into((ImageView) holder.getView(R.id.imageView));
                                           }
                                       });

                                       // Returning true marks the failure as handled, so Glide
                                       // does not pass it on to the target; the posted backup load
                                       // fills the view instead.
                                       return true;
                                   }

                                   @Override
                                   public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                       // Returning false lets Glide deliver the drawable to the
                                       // image view as usual.
                                       return false;
                                   }
                               }
                    );
                    builder.into((ImageView) holder.getView(R.id.imageView));
                }
                // Reached only when nothing above threw, so the stream stays open if an exception
                // jumps to the catch block.
                in.close();
            } catch (Throwable t) {
                // Any Throwable from opening or decoding the resource lands here and falls back to
                // the same primary-then-backup network load.
                RequestBuilder<Drawable> builder = Glide.with(mContext)
                        .load("http://cdn.example/pic/tusegao/shilidata?picnum=" + dataBean.getNumber())
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .timeout(3000);
                builder.listener(new RequestListener<Drawable>() {
                               @Override
                               public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                                   handler.post(new Runnable() {
                                       public void run() {
                                           Glide.with(mContext)
                                                   .load("http://backup.example:51701/pic/tusegao/shilidata?picnum=" + dataBean.getNumber())
                                                   .into((ImageView) holder.getView(R.id.imageView));
                                       }
                                   });

                                   return true;
                               }

                               @Override
                               public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                   return false;
                               }
                           }
                );
                builder.into((ImageView) holder.getView(R.id.imageView));
            }


        } else {
            // All other numbers use the network path directly: the primary URL with a 3000 ms
            // timeout, then one backup attempt on failure.
            RequestBuilder<Drawable> builder = Glide.with(mContext)
                    .load("http://cdn.example/pic/tusegao/shilidata?picnum=" + dataBean.getNumber())
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .timeout(3000);
            builder.listener(new RequestListener<Drawable>() {
                           @Override
                           public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                               handler.post(new Runnable() {
                                   public void run() {
                                       Glide.with(mContext)
                                               .load("http://backup.example:51701/pic/tusegao/shilidata?picnum=" + dataBean.getNumber())
                                               .into((ImageView) holder.getView(R.id.imageView));
                                   }
                               });

                               return true;
                           }

                           @Override
                           public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                               return false;
                           }
                       }
            );
            builder.into((ImageView) holder.getView(R.id.imageView));

        }

    }


}
