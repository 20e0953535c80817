/*
 * List adapter over YongHu entries. Each row shows the phone number, the "doing" text in a random
 * color, and an image chosen by the sex value. Rows are disabled both on the view and through
 * isEnabled, so the list delivers no item clicks for them.
 */
package com.sydalor.method;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalor.tree.bean.YongHu;
import com.xuea.categoryId_11.R;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class MyAdapter extends BaseAdapter {
	private List<YongHu> list;
	private Context context;
	private LayoutInflater inflater;

	public MyAdapter(List<YongHu> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);

	}

	@Override
	public long getItemId(int arg0) {
		// The item id is simply the position.
		return arg0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {

		// A new row is inflated on every call, and the recycled view in arg1 is ignored.
		View view = inflater.inflate(R.layout.item_marrayadapter, null);
		view.setEnabled(false);
		TextView doing = (TextView) view.findViewById(R.id.doing);
		TextView phone = (TextView) view.findViewById(R.id.phone);
		ImageView image = (ImageView) view.findViewById(R.id.sex);
		// A sex value of 0 selects the nv drawable, and any other value selects nan.
		if (list.get(position).getSex() == 0) {
			image.setBackgroundResource(R.drawable.nv);

		} else {
			image.setBackgroundResource(R.drawable.nan);
		}
		// Math.random() is in [0,1), so colorIndex is 1 to 4 and each row gets one of four colors at
		// random. The colors change whenever a row is rebuilt.
		int colorIndex = (int) (1 + Math.random() * 4);
		if (colorIndex == 1) {
			doing.setTextColor(0xffff6644);
		} else if (colorIndex == 2) {
			doing.setTextColor(0xff1198ee);
		} else if (colorIndex == 3) {
			doing.setTextColor(0xff22cc77);

		} else if (colorIndex == 4) {
			doing.setTextColor(0xffff9900);
		}

		// toString() throws NullPointerException if the phone number or doing value is null.
		phone.setText(list.get(position).getPhoneNumber().toString());
		doing.setText(list.get(position).getDoing().toString());

		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position keeps all rows unselectable and unclickable in the
		// list.
		return false;
	}
}
