/*
 * Adapter that gives the gallery one item per entry of Init.ALL_MAP. Each position is turned into
 * a map id through Util.galleryID2MapID, and the picture is found by its name.
 */
package com.belletra.jsbc.view2d.selectmap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.util.Util;

/**
 * One picture for each track of the gallery, drawable map_pic_ID.
 */
@SuppressWarnings("deprecation")
public class ImageAdapter extends BaseAdapter {

	private final Context mContext;

	public ImageAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return Init.ALL_MAP.size();
	}

	@Override
	public Object getItem(int position) {
		// The item is the boxed map id, not the position.
		return Util.galleryID2MapID(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled view only when it is an ImageView.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		// The drawable is looked up by name at run time, so map id 2 gives map_pic_2;
		// getIdentifier returns 0 when no such drawable exists.
		view.setImageResource(mContext.getResources().getIdentifier("map_pic_" + Util.galleryID2MapID(position),
				"drawable", mContext.getPackageName()));
		view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
		return view;
	}
}
