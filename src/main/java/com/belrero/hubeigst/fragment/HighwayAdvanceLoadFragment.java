/*
 * Shows road records in a pull-to-refresh list that is filled at once from the local RoadOldDAL
 * store, and opens MotorwayDetailActivity for a tapped row. The refresh and load-more gestures are
 * passed on to listeners that the host sets. The host then pushes new rows back through loadData
 * and stops the spinners with setEndRefresh and setEndLoadMore. mylist is the list handed to the
 * adapter, and loadData edits it in place rather than reassigning the field.
 */
package com.belrero.hubeigst.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.inter.LoadMoreInterface;
import com.belrero.gstbaselib.inter.LoadRefreshInterface;
import com.belrero.gstbaselib.widget.swiperefreshlayout.RefreshLayout;
import com.belrero.hubeigst.MotorwayDetailActivity;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.adapter.HighwayAdapter_1;
import com.belrero.hubeigst.common.CurrApplication;
import com.belrero.hubeigst.model.RoadOldMDL;
import com.belrero.hubeigst.sql.RoadOldDAL;

import java.util.ArrayList;
import java.util.List;

public class HighwayAdvanceLoadFragment extends BaseFragment
{
    ListView listView;
    RefreshLayout rfLayout;
    List<RoadOldMDL> mylist;
    HighwayAdapter_1 adapter;
    View view = null;
    LoadRefreshInterface refreshListener;
    LoadMoreInterface loadmoreListener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout is built in onCreate, and init looks up its child views right after, so init
        // depends on this view being set first.
        view = this.setBaseContentLayout(R.layout.view_swiperefreshlayout_nodivider);

        init();
    }

    private void init()
    {
        listView = (ListView)view.findViewById(R.id.listView);
        rfLayout = (RefreshLayout)view.findViewById(R.id.rfLayout);

        mylist = new ArrayList<RoadOldMDL>();
        // Rows come from the local database, so cached roads are listed before any refresh.
        mylist = new RoadOldDAL(CurrApplication.getInstance()).selectAll();
        adapter = new HighwayAdapter_1(getActivity(), mylist);
        listView.setAdapter(adapter);

        rfLayout.setColorScheme(android.R.color.holo_green_light,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        rfLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A refresh turns the load-more footer back on, because setHideListFoot(true) may
                // have disabled it after an earlier last page.
                setHideListFoot(false);
                // There is no null check here, so setRefreshListener must be called before the
                // user can pull to refresh, or this throws a NullPointerException.
                refreshListener.loadrefresh();
            }
        });


        rfLayout.setOnLoadListener(new RefreshLayout.OnLoadListener(){
            @Override
            public void onLoad(){
                // Unlike refresh, load-more does nothing when no listener has been set.
                if (loadmoreListener != null)
                {
                    loadmoreListener.loadmore();
                }
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                Intent intent = new Intent(getActivity(),MotorwayDetailActivity.class);
                // The tapped position indexes mylist directly. The road ID and short name become
                // the extras for the detail screen.
                intent.putExtra("roadoldid", mylist.get(position).getRoadoldid());
                intent.putExtra("roadoldName",mylist.get(position).getShortname());
                startActivity(intent);
            }
        });
    }

    public void loadData(List<RoadOldMDL> datas)
    {
        // The old rows are dropped, so an empty datas list leaves the list empty. The adapter is
        // then told to redraw.
        mylist.clear();
        mylist.addAll(datas);
        adapter.notifyDataSetChanged();

    }

    public void setRefreshListener(LoadRefreshInterface refreshListener)
    {
        this.refreshListener = refreshListener;
    }

    public void setLoadmoreListener(LoadMoreInterface loadmoreListener)
    {
        this.loadmoreListener = loadmoreListener;
    }

    @Override
    public void OnHttpTaskComplete(String result, String type)
    {

    }

    /**
     * The flag is inverted: hiding the footer means calling canLoad(false), which stops load-more.
     */
    public void setHideListFoot(boolean isHide)
    {
        rfLayout.canLoad(!isHide);
    }

    /**
     * The host calls this once its load-more fetch finishes, to clear the loading state.
     */
    public void setEndLoadMore()
    {
        rfLayout.setLoading(false);
    }
    /**
     * The host calls this once its refresh fetch finishes, to stop the refresh spinner.
     */
    public void setEndRefresh()
    {
        rfLayout.setRefreshing(false);
    }
}
