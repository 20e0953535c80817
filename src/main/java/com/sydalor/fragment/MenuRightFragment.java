/*
 * Builds the right pane of the sliding menu: four rows share one click listener that branches on
 * the row id. Each branch checks the network through NetworkInfoUtils and then starts its activity
 * with the shared intent field, or shows a no-connection dialog if the check fails. Unlike the
 * left pane it takes no constructor arguments and takes its context from getActivity.
 */
package com.sydalor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sydalor.activity.ErrorRecognitionActivity;
import com.sydalor.activity.ExerciseActivity;
import com.sydalor.activity.FlagRecognitionActivity;
import com.sydalor.activity.LearnAnalyzeActivity;
import com.sydalor.method.NetworkInfoUtils;
import com.sydalor.method.NoContentDialog;
import com.xuea.categoryId_11.R;

/**
 * @Title: MenuRightFragment.java
 * @Description: 侧拉Fragment右Fragment实现
 */

public class MenuRightFragment extends Fragment {
	public static boolean isCountdownAndScore = false;

	private View view;

	private RelativeLayout menu_myexercise;
	private RelativeLayout menu_mymistakes;
	private RelativeLayout menu_mysign;
	private RelativeLayout menu_myanalyze;
	/**
	 * Reassigned on every row click; it only holds the intent most recently started.
	 */
	private Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_rightmenu, container, false);
		// initViews has to come first, since initOnClick sets listeners on the fields it fills.
		initViews();
		initOnClick();
		return view;
	}

	private void initViews() {
		menu_myexercise = (RelativeLayout) view
				.findViewById(R.id.layout_menu_myexercise);
		menu_mymistakes = (RelativeLayout) view
				.findViewById(R.id.layout_menu_mymistake);
		menu_mysign = (RelativeLayout) view.findViewById(R.id.layout_menu_mysign);
		menu_myanalyze = (RelativeLayout) view
				.findViewById(R.id.layout_menu_myanalyze);

	}

	private void initOnClick() {

		// A single listener instance is shared by the four rows.
		ClickListener listener = new ClickListener();
		menu_myexercise.setOnClickListener(listener);
		menu_mymistakes.setOnClickListener(listener);
		menu_myanalyze.setOnClickListener(listener);
		menu_mysign.setOnClickListener(listener);

	}

	/**
	 * The four branches differ only in the activity they open; any other id falls to default and
	 * does nothing.
	 */
	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.layout_menu_myexercise:
				// The network check comes before the intent is built, so nothing is started while
				// offline.
				if (NetworkInfoUtils.checkNetState(getActivity())) {
					intent = new Intent(getActivity(), ExerciseActivity.class);
					startActivity(intent);
				} else {
					new NoContentDialog(getActivity())
							.showDialog("操作失败暂无网络连接");
				}
				break;
			case R.id.layout_menu_mysign:
				if (NetworkInfoUtils.checkNetState(getActivity())) {
					intent = new Intent(getActivity(), FlagRecognitionActivity.class);
					startActivity(intent);
				} else {
					new NoContentDialog(getActivity())
							.showDialog("操作失败暂无网络连接");
				}
				break;
			case R.id.layout_menu_mymistake:
				if (NetworkInfoUtils.checkNetState(getActivity())) {
					intent = new Intent(getActivity(),
							ErrorRecognitionActivity.class);
					startActivity(intent);
				} else {
					new NoContentDialog(getActivity())
							.showDialog("操作失败暂无网络连接");
				}
				break;
			case R.id.layout_menu_myanalyze:
				if (NetworkInfoUtils.checkNetState(getActivity())) {
					intent = new Intent(getActivity(),
							LearnAnalyzeActivity.class);
					startActivity(intent);
				} else {
					new NoContentDialog(getActivity())
							.showDialog("操作失败暂无网络连接");
				}
				break;

			default:
				break;
			}

		}
	}

	@Override
	public void onStop() {
		super.onStop();
		view.showContextMenu();

	}
}
