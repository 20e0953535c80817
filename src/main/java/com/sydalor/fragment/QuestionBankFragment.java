/*
 * Hosts a ViewPager with four question-bank pages (section, topic, scroll and pay), four title
 * TextViews and four cursor ImageViews that mark the current tab. onCreateView inflates the
 * layout, then initViews finds the controls, initViewPagers builds the pages, the adapter and the
 * page listener, and initClick binds the titles to setCurrentItem. Loading a page means raising a
 * static flag in that page's class, calling its initDatas and lowering the flag again.
 * setCurrentItem also publishes the chosen tab through static setters on CompositeActivity.
 * listImages, imgisCursor and listViewPagers are indexed by the same page position, so they must
 * keep the same length and order.
 */
package com.sydalor.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalor.activity.CompositeActivity;
import com.sydalor.method.BaseFragment;
import com.xuea.categoryId_11.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: QuestionBankFragment.java
 * @Description: QuestionBankFragment fragment 实现
 */
public class QuestionBankFragment extends BaseFragment{
	private View view;

	private TextView tv_section;
	private TextView tv_topic;
	private TextView tv_scroll;
	private TextView tv_pay;
	private ViewPager viewPager;
	private ViewPagerAdapter pagerAdapter;
	private ImageView cursor1;
	private ImageView cursor2;
	private ImageView cursor3;
	private ImageView cursor4;
	private List<ImageView> listImages = new ArrayList<ImageView>();
	private List<Boolean> imgisCursor = new ArrayList<Boolean>();
	private List<Fragment> listViewPagers = new ArrayList<Fragment>();
	/**
	 * Starting tab given to the two-argument constructor; the no-argument constructor leaves it 0
	 * and context null.
	 */
	private int position;
	private Context context;

	public QuestionBankFragment() {
		super();
	}

	public QuestionBankFragment(Context context, int position) {
		this.context = context;
		this.position = position;
	}

	public static QuestionBankFragment newInstance() {
		return new QuestionBankFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.questionbank_layout, container, false);
		initViews();
		initViewPagers();
		initClick();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// 初始化ViewPager
	private void initViewPagers() {
		// The cursors are read after initViews assigned them, so onCreateView must call initViews
		// first. The lists are cleared, so a new view starts again with four entries.
		listImages.clear();
		imgisCursor.clear();
		listViewPagers.clear();
		listImages.add(cursor1);
		listImages.add(cursor2);
		listImages.add(cursor3);
		listImages.add(cursor4);
		imgisCursor.add(true);
		imgisCursor.add(false);
		imgisCursor.add(false);
		imgisCursor.add(false);
		// The section page receives the context field, which is still null when the no-argument
		// constructor was used.
		final QuestionBankSection sectionFragment = new QuestionBankSection(context);
		final QuestionBankTopic topicFragment = new QuestionBankTopic();
		final QuestionBankScroll scrollFragment = new QuestionBankScroll();
		final QuestionBankPay payFragment = new QuestionBankPay();
		listViewPagers.add(sectionFragment);
		listViewPagers.add(topicFragment);
		listViewPagers.add(scrollFragment);
		listViewPagers.add(payFragment);
		pagerAdapter = new ViewPagerAdapter(this.getFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// initDatas calls setCurrentItem, which does nothing when position is 0 because the pager
		// already shows page 0; for position 2 it moves to page 2 and turns cursor3 blue. The page
		// listener is attached only below, so this initial move does not load any page.
		initDatas(position);
		// Each static load flag is raised only around its own initDatas call. Section, topic and
		// pay are loaded here; the scroll page loads only when the listener selects page 2.
		QuestionBankSection.setLoadSection(true);
		sectionFragment.initDatas();
		QuestionBankSection.setLoadSection(false);
		QuestionBankTopic.setLoadTopic(true);
		topicFragment.initDatas();
		QuestionBankTopic.setLoadTopic(false);
		QuestionBankPay.setLoadPay(true);
		payFragment.initDatas();
		QuestionBankPay.setLoadPay(false);

		// 切换页面时加载该页数据并移动指示条
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					QuestionBankSection.setLoadSection(true);
					sectionFragment.initDatas();
					QuestionBankSection.setLoadSection(false);
					break;
				case 1:
					QuestionBankTopic.setLoadTopic(true);
					topicFragment.initDatas();
					QuestionBankTopic.setLoadTopic(false);
					break;
				case 2:
					QuestionBankScroll.setLoadScroll(true);
					scrollFragment.initDatas();
					QuestionBankScroll.setLoadScroll(false);
					break;
				case 3:
					QuestionBankPay.setLoadPay(true);
					payFragment.initDatas();
					QuestionBankPay.setLoadPay(false);
					break;
				}
				// All cursors are painted white and unmarked before the selected one is painted
				// blue, so exactly one entry in imgisCursor is true.
				for (int i = 0; i < listImages.size(); i++) {
					listImages.get(i).setBackgroundColor(
							getResources().getColor(R.color.white));
					imgisCursor.set(i, false);
				}
				// position is 0 to 3 here because the adapter reports four pages, matching the
				// four cursors.
				listImages.get(position)
						.setBackgroundColor(Color.BLUE);
				imgisCursor.set(position, true);
			}
		});
		// A limit of 4 is more than the largest distance between four pages, which is 3, so no
		// page is destroyed while another is shown. The pager therefore keeps showing the
		// instances held in listViewPagers.
		viewPager.setOffscreenPageLimit(4);
	}

	// 初始化所有控件对象
	private void initViews() {
		viewPager = (ViewPager) view.findViewById(R.id.vPager);
		tv_section = (TextView) view.findViewById(R.id.textView_section);
		tv_topic = (TextView) view.findViewById(R.id.textView_topic);
		tv_scroll = (TextView) view.findViewById(R.id.textView_scroll);
		tv_pay = (TextView) view.findViewById(R.id.textView_pay);
		cursor1 = (ImageView) view.findViewById(R.id.iv_main_chose1);
		cursor2 = (ImageView) view.findViewById(R.id.iv_main_chose2);
		cursor3 = (ImageView) view.findViewById(R.id.iv_main_chose3);
		cursor4 = (ImageView) view.findViewById(R.id.iv_main_chose4);

	}

	public void initDatas(int position) {
		setCurrentItem(position);
	}

	public void initClick() {
		ClickListener clickListener = new ClickListener();
		tv_section.setOnClickListener(clickListener);
		tv_topic.setOnClickListener(clickListener);
		tv_scroll.setOnClickListener(clickListener);
		tv_pay.setOnClickListener(clickListener);
	}

	public void setCurrentItem(int position) {

		// Only a real change does anything: tapping the current tab's title is a no-op. When the
		// page changes, ViewPager also calls the page listener, which loads that page. A position
		// outside 0 to 3 would fail at listImages.get.
		if (viewPager.getCurrentItem() != position) {
			viewPager.setCurrentItem(position);
			for (int i = 0; i < listImages.size(); i++) {
				listImages.get(i).setBackgroundColor(Color.WHITE);
				imgisCursor.set(i, false);
			}
			// Exactly one of the four CompositeActivity flags ends up true, matching the new
			// position; e.g. position 2 sets scroll true and the other three false.
			if (position == 0) {
				CompositeActivity.setSection(true);
				CompositeActivity.setTopic(false);
				CompositeActivity.setScroll(false);
				CompositeActivity.setPay(false);

			} else if (position == 1) {
				CompositeActivity.setSection(false);
				CompositeActivity.setTopic(true);
				CompositeActivity.setScroll(false);
				CompositeActivity.setPay(false);

			} else if (position == 2) {
				CompositeActivity.setScroll(true);
				CompositeActivity.setSection(false);
				CompositeActivity.setTopic(false);
				CompositeActivity.setPay(false);

			} else if (position == 3) {
				CompositeActivity.setPay(true);
				CompositeActivity.setScroll(false);
				CompositeActivity.setSection(false);
				CompositeActivity.setTopic(false);
			}
			listImages.get(position).setBackgroundColor(Color.BLUE);
			imgisCursor.set(position, true);
		}
	}

	// viewpageradapter适配器
	private class ViewPagerAdapter extends FragmentStatePagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// Returns the instances built in initViewPagers instead of new ones, so the page the
			// adapter shows is the same object that the listener loads.
			return listViewPagers.get(index);
		}

		@Override
		public int getCount() {
			return listViewPagers.size();
		}
	}

	// 单击事件
	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Title ids map to tabs 0 to 3 in the same order as the pages in listViewPagers; other
			// ids are ignored.
			switch (v.getId()) {
			case R.id.textView_section:
				setCurrentItem(0);
				break;
			case R.id.textView_topic:
				setCurrentItem(1);
				break;
			case R.id.textView_scroll:
				setCurrentItem(2);
				break;
			case R.id.textView_pay:
				setCurrentItem(3);
				break;
			}
		}
	}
}
