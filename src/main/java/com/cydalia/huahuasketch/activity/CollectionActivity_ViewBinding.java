/*
 * ButterKnife binding for CollectionActivity: the constructor finds the four required views (cover
 * image, list, refresh layout and empty-state image) by id in the source view and assigns them to
 * the activity's fields, and unbind nulls all four and releases the target.
 */
package com.cydalia.huahuasketch.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalia.huahuasketch.R;

public class CollectionActivity_ViewBinding implements Unbinder {
	public CollectionActivity target;

	public CollectionActivity_ViewBinding(CollectionActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType throws when a view is missing or has the wrong type, and the
		// quoted field name appears in that error message.
		target.collectionImage = Utils.findRequiredViewAsType(source, R.id.collection_image, "field 'collectionImage'", ImageView.class);
		target.collectionRv = Utils.findRequiredViewAsType(source, R.id.collection_rv, "field 'collectionRv'", RecyclerView.class);
		target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
		target.nothing = Utils.findRequiredViewAsType(source, R.id.nothing, "field 'nothing'", ImageView.class);
	}

	@Override
	public void unbind() {
		CollectionActivity target = this.target;
		// Unbind works once; the first call nulls target, so a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.collectionImage = null;
		target.collectionRv = null;
		target.swiperefreshlayout = null;
		target.nothing = null;
	}
}
