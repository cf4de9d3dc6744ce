/*
 * Generic list page that shows either bill rows or other-bill rows, choosing between them from the
 * class passed to setClazz, inside a layout that supports pull-to-refresh and pull-up loading. The
 * owner supplies rows through loadData or loadData_1 and answers gestures through the refresh and
 * load-more listeners it registers. The end and footer methods let it stop the indicators and
 * switch loading more on or off. When a data call gets an empty list, a placeholder view takes the
 * list's place.
 */
package com.belrero.hubeigst.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belrero.gstbaselib.fragment.BaseFragment;
import com.belrero.gstbaselib.inter.LoadMoreInterface;
import com.belrero.gstbaselib.inter.LoadRefreshInterface;
import com.belrero.gstbaselib.widget.swiperefreshlayout.RefreshLayout;
import com.belrero.hubeigst.R;
import com.belrero.hubeigst.adapter.BillsAdapter;
import com.belrero.hubeigst.adapter.BillsOtherAdapter;
import com.belrero.hubeigst.model.BillsMDL;
import com.belrero.hubeigst.model.BillsOtherMDL;

import java.util.ArrayList;
import java.util.List;

public  class BillsFragment<T> extends BaseFragment{

    View view=null;
    RefreshLayout rfLayout;
    ListView listView;
    List<T> tlist=null;
    List<BillsMDL> mylist;
    List<BillsOtherMDL> list;
    LoadRefreshInterface refreshListener;
    LoadMoreInterface loadmoreListener;
    BillsAdapter adapter;
    BillsOtherAdapter adapter2;
    private LinearLayout ll_load_data_state;
    /**
     * Must be set before onCreate runs, because init creates an instance of it to choose the
     * adapter.
     */
    private Class<T> clazz;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view=setBaseContentLayout(R.layout.view_swiperefreshlayout_nodivider_withdata);
        init();
    }

    public Class<T> getClazz() {
        return clazz;
    }

    public void setClazz(Class<T> clazz) {
        this.clazz = clazz;
    }

    private void init(){
        listView=(ListView) view.findViewById(R.id.listView);
        rfLayout=(RefreshLayout) view.findViewById(R.id.rfLayout);
        ll_load_data_state = (LinearLayout) view.findViewById(R.id.ll_load_data_state);
        mylist=new ArrayList<BillsMDL>();
        list=new ArrayList<BillsOtherMDL>();
        T t = null;
        try {
            // Needs an accessible no-argument constructor; a reflection failure is only printed,
            // and both adapters stay unset.
            t = clazz.newInstance();
            // Only the adapter matching the element type is created, so only the matching load
            // method may be called; a type that is neither leaves the list without an adapter.
            if(t instanceof BillsMDL){

                adapter=new BillsAdapter(getActivity(),mylist);
                listView.setAdapter(adapter);
            }else if(t instanceof BillsOtherMDL){
                // The other-bill variant shows the list at once, while the bill variant keeps the
                // layout's initial visibility until loadData runs.
                ll_load_data_state.setVisibility(View.GONE);
                rfLayout.setVisibility(View.VISIBLE);
                adapter2=new BillsOtherAdapter(getActivity(),list);
                listView.setAdapter(adapter2);
            }

        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        rfLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Turns the load-more footer back on before asking the owner to refresh, so a page
                // limit reached earlier does not block loading after a refresh.
                setHideListFoot(false);
                // Both listeners must be registered before the user can swipe down or reach the
                // end of the list.
                refreshListener.loadrefresh();
            }
        });
        rfLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadmoreListener.loadmore();
            }
        });
    }
    /**
     * Replaces the shown bills with datas; an empty list shows the placeholder and hides the
     * refresh layout, otherwise the bill adapter is notified.
     */
    public void loadData( List<BillsMDL> datas) {
        mylist.clear();
        mylist.addAll(datas);
        if(mylist==null || mylist.size()==0){
            ll_load_data_state.setVisibility(View.VISIBLE);
            rfLayout.setVisibility(View.GONE);
        }else{
            ll_load_data_state.setVisibility(View.GONE);
            rfLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same as loadData, for the other-bill list and its adapter.
     */
    public void loadData_1( List<BillsOtherMDL> datas) {
        list.clear();
        list.addAll(datas);
        if(list==null || list.size()==0){
            ll_load_data_state.setVisibility(View.VISIBLE);
            rfLayout.setVisibility(View.GONE);
        }else{
            ll_load_data_state.setVisibility(View.GONE);
            rfLayout.setVisibility(View.VISIBLE);
            adapter2.notifyDataSetChanged();
        }

    }

    public void setRefreshListener(LoadRefreshInterface refreshListener) {
        this.refreshListener = refreshListener;
    }
    public void setLoadmoreListener(LoadMoreInterface loadmoreListener) {
        this.loadmoreListener = loadmoreListener;
    }

    @Override
    public void OnHttpTaskComplete(String result, String type) {
    }

    /**
     * Passing true stops the layout from loading more; false allows it again.
     */
    public void setHideListFoot(boolean isHide){
        rfLayout.canLoad(!isHide);
    }
    public void setEndLoadMore(){
        rfLayout.setLoading(false);
    }
    public void setEndRefresh(){
        rfLayout.setRefreshing(false);
    }

}
