/*
 * Builds a horizontal tab bar with one equally weighted tab per entry of the tabLabels attribute.
 * Each tab is inflated from a layout, and its top icon comes from a fixed drawable array by
 * position. The first tab starts checked. A click first runs setTabsDisplay, which checks the
 * clicked tab in blue and grays the rest, and then notifies the optional listener with that tab's
 * position.
 */
package com.sydalor.method;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.xuea.categoryId_11.R;

import java.util.ArrayList;
import java.util.List;

public class CustomTabWidget extends LinearLayout {
	private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();
	private List<View> mViewList = new ArrayList<View>();
	private CharSequence[] mLabels;
	/**
	 * Indexed by tab position, so the label array must have at most four entries, or
	 * mDrawableIds[i] throws ArrayIndexOutOfBoundsException.
	 */
	private int mDrawableIds[] = { R.drawable.firstscreen_button_questionbank_bg, R.drawable.firstscreen_button_video_bg,
			R.drawable.firstscreen_button_livetelecast_bg, R.drawable.firstscreen_button_information_bg };
	private OnTabSelectedListener mTabListener;

	public CustomTabWidget(Context context) {
		super(context);
		initTabWidget(context);
	}

	public CustomTabWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomTabWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, com.sydalor.categoryId_1.R.styleable.TabWidget,
				defStyle, 0);
		// If the attribute is absent this is null, as with the one-argument constructor, and the
		// bar is built without tabs.
		mLabels = typedArray.getTextArray(com.sydalor.categoryId_1.R.styleable.TabWidget_tabLabels);
		typedArray.recycle();
		initTabWidget(context);
	}

	private void initTabWidget(final Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		// WRAP_CONTENT width with weight 1 makes the tabs share the bar's spare width equally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		params.gravity = Gravity.CENTER;
		int labelCount = mLabels == null ? 0 : mLabels.length;
		for (int i = 0; i < labelCount; i++) {
			// A final copy of i is needed for the click listener to capture.
			final int index = i;
			View view = inflater.inflate(R.layout.firstscreen_tab_item, null);
			final CheckedTextView itemName = (CheckedTextView) view.findViewById(R.id.item_name);
			Drawable drawableTop = context.getResources().getDrawable(mDrawableIds[i]);
			itemName.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
			itemName.setText(mLabels[i]);
			addView(view, params);
			// The tag stores the position, which setTabsDisplay compares against the requested
			// position.
			itemName.setTag(i);
			mCheckedList.add(itemName);
			mViewList.add(view);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The visual state is updated before the listener runs, so the listener
					// already sees the new selection.
					setTabsDisplay(context, index);
					if (mTabListener != null) {
						mTabListener.onTabSelected(index);
					}
				}
			});
			if (i == 0) {
				itemName.setChecked(true);
				itemName.setTextColor(getResources().getColor(R.color.blue));
			} else {
				itemName.setChecked(false);
				itemName.setTextColor(getResources().getColor(R.color.gray));
			}
		}
	}

	/**
	 * Every tab gets a white background. Only the tab whose tag equals position is checked, so an
	 * out-of-range position leaves all tabs unchecked. The context argument is not used.
	 */
	public void setTabsDisplay(Context context, int position) {
		int size = mCheckedList.size();
		for (int i = 0; i < size; i++) {
			CheckedTextView checkedTextView = mCheckedList.get(i);
			// Both lists are filled in the same loop, so index i refers to the same tab in each.
			View view = mViewList.get(i);
			view.setBackgroundColor(getResources().getColor(R.color.white));

			int index = (Integer) checkedTextView.getTag();
			if (index == position) {
				checkedTextView.setChecked(true);
				checkedTextView.setTextColor(getResources().getColor(R.color.blue));
			} else {
				checkedTextView.setChecked(false);
				checkedTextView.setTextColor(getResources().getColor(R.color.gray));
			}
		}
	}

	public interface OnTabSelectedListener {
		public void onTabSelected(int tabIndex);
	}

	/**
	 * Passing null stops click notifications and leaves tab switching unchanged.
	 */
	public void setOnTabSelectedListener(OnTabSelectedListener tabListener) {
		this.mTabListener = tabListener;
	}
}
