/*
 * Binds collection entries to rows. Each row shows a cover image fetched by the entry's id, plus
 * the entry's title and description.
 */
package app.adapter.collection;

import android.widget.ImageView;

import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.internet.bean.collection.CollectionBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CollectionListAdapter extends BaseQuickAdapter<CollectionBean.DataBean, BaseViewHolder> {
    public CollectionListAdapter(List<CollectionBean.DataBean> data) {

        super(R.layout.collectionlist_rv_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, CollectionBean.DataBean item) {
        // The image URL is built from item.getId(), so every entry with the same id shows the same
        // picture.
        Glide.with(mContext)
                .load("http://static.example/pic/sketch/collection?kind=" + item.getId())
                .into((ImageView) helper.getView(R.id.collection_img));

        helper.setText(R.id.collection_title, item.getTitle());
        helper.setText(R.id.collection_descript, item.getDescription());
    }
}
