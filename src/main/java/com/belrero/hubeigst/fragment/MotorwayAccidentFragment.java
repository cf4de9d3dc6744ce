/*
 * Shows traffic-accident and construction reports for one road in a two-page ViewPager that stays
 * in step with a radio group, and adds a slide-out menu for switching roads. The starting road ID
 * is read from the hosting activity, so the host must be a MotorwayDetailActivity or the cast
 * fails. Both child fragments receive that ID as the "NewRoadID" argument. Choosing a road calls
 * reload on both children with the new ID and name, writes the ID back to the activity, and
 * rebuilds the menu adapter with the new selection.
 */
package com.belrero.hubeigst.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belrero.gstbaselib.adapter.FragmentAdapter;
import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.hubeigst.MotorwayDetailActivity;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.adapter.RoadChooseAdapter;
import com.belrero.hubeigst.model.RoadOldMDL;
import com.belrero.hubeigst.sql.RoadOldDAL;

import java.util.ArrayList;
import java.util.List;

public class MotorwayAccidentFragment extends BaseFragment{

    /**
     * Set once in initPlugin from the activity and not changed when a road is picked. The menu
     * click handler uses its own newroadLinesID and stores that in the activity instead.
     */
    private String roadLinesID;

    private View rootView;

    private RadioGroup radioGroup;

    private RadioButton rb_go_out_remind;
    private RadioButton rb_traffic_accident;
    private RadioButton rb_construction_accident;
    private RadioButton rb_friend_report;

    private List<Fragment> vp_item_list;
    private ViewPager vp_road_content;
    private FragmentAdapter vpAdapter;

    private TrafficAccidentReviewFragment trafficAccidentFragment;
    private ConstructionAccidentReviewFragment constructionAccidentFragment;

    private ListView lv_road_menu;
    private RoadChooseAdapter roadChooseAdapter;
    private List<RoadOldMDL> roadOldMDLs;
    public ImageView iv_slideMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setBaseContentLayout builds the view, so the inflater and container arguments are not
        // used.
        rootView = this.setBaseContentLayout(R.layout.fragment_motorway_condition);
        initPlugin();
        return rootView;
    }

    private void initPlugin() {
        getArguments();
        roadLinesID =  ((MotorwayDetailActivity)getActivity()).getRoadoldIDString();
        radioGroup = (RadioGroup) rootView.findViewById(R.id.rbGroup);
        rb_go_out_remind = (RadioButton) rootView.findViewById(R.id.rb_go_out_remind);
        rb_traffic_accident = (RadioButton) rootView.findViewById(R.id.rb_traffic_accident);
        rb_construction_accident = (RadioButton) rootView.findViewById(R.id.rb_construction_accident);
        rb_friend_report = (RadioButton) rootView.findViewById(R.id.rb_friend_report);

        // Only two tabs are shown. Traffic is checked to match page 0, the page the ViewPager
        // starts on.
        rb_go_out_remind.setVisibility(View.GONE);
        rb_friend_report.setVisibility(View.GONE);
        rb_traffic_accident.setChecked(true);

        vp_road_content = (ViewPager) rootView.findViewById(R.id.vp_road_content);
        // The ViewPager must already be found here, and the radio buttons assigned, because the
        // page listener set up inside checks them.
        initViewPager(roadLinesID);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button is tested instead of checkedId. The two hidden buttons map to
                // no page, so they leave the pager alone.
                if (rb_traffic_accident.isChecked()) {
                    vp_road_content.setCurrentItem(0);
                } else if (rb_construction_accident.isChecked()) {
                    vp_road_content.setCurrentItem(1);
                }
            }
        });

        iv_slideMenu = (ImageView) rootView.findViewById(R.id.iv_slide_menu_btn);
        lv_road_menu = (ListView) rootView.findViewById(R.id.lv_road_menu);

        // The menu lists every road from the local database, and a tapped position indexes this
        // same list.
        roadOldMDLs = new RoadOldDAL(getActivity()).selectAll();
        roadChooseAdapter =new RoadChooseAdapter(roadOldMDLs, roadLinesID);
        lv_road_menu.setAdapter(roadChooseAdapter);

        iv_slideMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initRoadSlideMenu(roadLinesID);
            }
        });

        lv_road_menu.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                RoadOldMDL roadMenuChoose = roadOldMDLs.get(position);
                String newroadLinesID = roadMenuChoose.getRoadoldid();
                String roadName = roadMenuChoose.getShortname();
                // Both existing pages are reused and told to reload for the new road, rather than
                // being replaced. The pager adapter is then notified.
                trafficAccidentFragment.reload(newroadLinesID, roadName);
                constructionAccidentFragment.reload(newroadLinesID, roadName);
                ((MotorwayDetailActivity)getActivity()).setRoadoldIDString(newroadLinesID);
                vpAdapter.notifyDataSetChanged();

                // The adapter is rebuilt with the new ID, which is how the selected road is passed
                // to RoadChooseAdapter here.
                roadChooseAdapter = new RoadChooseAdapter(roadOldMDLs, newroadLinesID);
                lv_road_menu.setAdapter(roadChooseAdapter);

                // The argument is not read; the call only toggles. Since the menu is visible when
                // an item is tapped, this closes it.
                initRoadSlideMenu(null);
            }
        });
    }

    /**
     * The menu is toggled by its current isShown state, and the button icon is swapped to match.
     * roadLinesNum is ignored.
     */
    private void initRoadSlideMenu(String roadLinesNum) {
        if (lv_road_menu.isShown()) {
            lv_road_menu.setVisibility(View.GONE);
            iv_slideMenu.setImageResource(R.drawable.slide_menu_btn_close);
        } else {
            lv_road_menu.setVisibility(View.VISIBLE);
            iv_slideMenu.setImageResource(R.drawable.slide_menu_btn_open);
        }
    }

    //初始化ViewPager
    private void initViewPager(String roadId) {
        vp_item_list = new ArrayList<>();

        // One Bundle instance is set as the arguments of both child fragments.
        Bundle bundle = new Bundle();
        bundle.putString("NewRoadID", roadId);

        trafficAccidentFragment = new TrafficAccidentReviewFragment();
        trafficAccidentFragment.setArguments(bundle);

        constructionAccidentFragment = new ConstructionAccidentReviewFragment();
        constructionAccidentFragment.setArguments(bundle);

        vp_item_list.clear();
        vp_item_list.add(trafficAccidentFragment);
        vp_item_list.add(constructionAccidentFragment);

        vp_road_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe checks the matching button, which also fires the radio group listener
                // and sets the pager to the page it is already on.
                if (position == 0) {
                    rb_traffic_accident.setChecked(true);
                } else if (position == 1){
                    rb_construction_accident.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The child fragment manager is used because the two pages are fragments nested inside
        // this one.
        vpAdapter = new FragmentAdapter( getChildFragmentManager(), vp_item_list);
        vp_road_content.setAdapter(vpAdapter);
        vp_road_content.getAdapter().notifyDataSetChanged();
    }

    /**
     * This fragment starts no HTTP requests, so there is nothing to handle here.
     */
    @Override
    public void OnHttpTaskComplete(String result, String type) {

    }
}
