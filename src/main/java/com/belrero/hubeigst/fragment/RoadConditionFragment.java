/*
 * A four-tab screen where a RadioGroup and a ViewPager of four child fragments stay in step both
 * ways. Checking a button moves the pager to page 0 to 3, and swiping the pager checks the
 * matching button. The page order built in initViewPager must match the button-to-index mapping in
 * both listeners.
 */
package com.belrero.hubeigst.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belrero.gstbaselib.adapter.FragmentAdapter;
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.hubeigst.R;

import java.util.ArrayList;
import java.util.List;

public class RoadConditionFragment extends BaseFragment {
	private View rootView;
	// 插件
	private FragmentAdapter vpAdapter;
	private RadioGroup radioGroup;
	private RadioButton rb_go_out_remind,rb_traffic_accident,rb_construction_accident,rb_friend_report;
	private ViewPager vp_road_content;
	private List<Fragment> vp_item_list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built here rather than in onCreate, so the buttons and pager are looked up
		// after each view creation.
		rootView = setBaseContentLayout(R.layout.fragment_road_condition);
		initPlugin();
		return rootView;
	}

	private void initPlugin() {
		radioGroup = (RadioGroup) rootView.findViewById(R.id.rbGroup);
		rb_go_out_remind = (RadioButton) rootView.findViewById(R.id.rb_go_out_remind);
		rb_traffic_accident = (RadioButton) rootView.findViewById(R.id.rb_traffic_accident);
		rb_construction_accident = (RadioButton) rootView.findViewById(R.id.rb_construction_accident);
		rb_friend_report=(RadioButton) rootView.findViewById(R.id.rb_friend_report);
		
		vp_road_content = (ViewPager) rootView.findViewById(R.id.vp_road_content);
		// The pager and its adapter are set up before the button listener is attached.
		initViewPager();
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The buttons' checked states are tested in order, not checkedId, and the first
				// checked one picks the page.
				if (rb_go_out_remind.isChecked()) {
					vp_road_content.setCurrentItem(0);
				} else if (rb_traffic_accident.isChecked()) {
					vp_road_content.setCurrentItem(1);
				} else if (rb_construction_accident.isChecked()) {
					vp_road_content.setCurrentItem(2);
				} else if(rb_friend_report.isChecked()){
					vp_road_content.setCurrentItem(3);
				}
			}
		});
	}

	private void initViewPager() {
		vp_item_list = new ArrayList<Fragment>();
		vp_item_list.add(new GoOutRemindReviewFragment());
		TrafficAccidentReviewFragment trafficAccidentFragment=new TrafficAccidentReviewFragment();
		ConstructionAccidentReviewFragment constructionAccidentFragment=new ConstructionAccidentReviewFragment();
		// One Bundle is shared by both fragments, so both get NewRoadID "0".
		Bundle bundle=new Bundle();
		bundle.putString("NewRoadID", "0");
		trafficAccidentFragment.setArguments(bundle);
		constructionAccidentFragment.setArguments(bundle);
		vp_item_list.add(trafficAccidentFragment);
		vp_item_list.add(constructionAccidentFragment);
		vp_item_list.add(new FriendReportReviewFragment());

		// The child fragment manager is used because the pages are nested inside this fragment.
		vpAdapter = new FragmentAdapter(getChildFragmentManager(), vp_item_list);
		vp_road_content.setAdapter(vpAdapter);
		vp_road_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				//随着viewPager页面变化，让变化关联到RadioGroup相应的按钮上的变化
				if (arg0 == 0) {
					// Checking a button calls onCheckedChanged, which asks for the page already
					// shown, so the round trip ends there.
					rb_go_out_remind.setChecked(true);
				} else if (arg0 == 1) {
					rb_traffic_accident.setChecked(true);
				} else if (arg0 == 2) {
					rb_construction_accident.setChecked(true);
				} else if(arg0==3){
					// Pages past index 3 check nothing; the adapter holds only four.
					rb_friend_report.setChecked(true);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}

	@Override
	public void OnHttpTaskComplete(String result, String type) {}
}
