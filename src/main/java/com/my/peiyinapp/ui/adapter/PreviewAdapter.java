/*
 * Fills a list with one picture row per image file path. The caller passes the path list through
 * setImagePaths, and getCount reports zero until then. getView reuses rows by keeping a ViewHolder
 * in each row's tag. It then asks ImageLoaderBuilder to load the file at that position into the
 * row's picture.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.common.ImageLoaderBuilder;

import java.io.File;
import java.util.ArrayList;

public class PreviewAdapter extends BaseAdapter {
	Context context;
	ArrayList<String> imagePaths;

	public PreviewAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list can be attached before any paths are set.
		return imagePaths == null ? 0 : imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_preview, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		// The context is cast to Activity, so the adapter must be built with an Activity, or this
		// throws ClassCastException.
		ImageLoaderBuilder imageLoaderBuilder = ImageLoaderBuilder.of((Activity) context);
		imageLoaderBuilder.loadDefault();
		// Each path is read as a local file; getView reads the list without a null check, so
		// setImagePaths must come before any row is shown.
		imageLoaderBuilder.setModel(new File(imagePaths.get(position)));
		imageLoaderBuilder.intoView(viewHolder.mPicIv);
		return convertView;
	}

	public void setImagePaths(ArrayList<String> imagePaths) {
		this.imagePaths = imagePaths;
	}

	static class ViewHolder {
		@BindView(R.id.m_pic_iv)
		ImageView mPicIv;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

}
