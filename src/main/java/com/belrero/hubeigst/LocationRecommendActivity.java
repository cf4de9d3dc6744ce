/*
 * Lists the address strings passed in the "Recommends" extra and returns the tapped one to the
 * caller. It is returned as "Select_Recommend" with result code ReportActivity.RECOMMEND_RESULT,
 * and the screen then finishes. The launching intent must carry extras that hold this array,
 * because both the adapter and the click handler index it directly.
 */
package com.belrero.hubeigst;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.hubeigst.common.BaseActivity;

public class LocationRecommendActivity extends BaseActivity
{
  private Context context;
  private ListView lv_location_recommend;
  private RecommendAdapter recommendAdapter;
  private String[] recommendses;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setBaseContentLayout(R.layout.activity_location_recommend);
    setTitle("选择地址");
    this.lv_location_recommend = ((ListView)findViewById(R.id.lv_location_recommend));
    this.context = this;
    
    this.recommendses = getIntent().getExtras().getStringArray("Recommends");
    
    this.recommendAdapter = new RecommendAdapter(this.context, this.recommendses);
    this.lv_location_recommend.setAdapter(this.recommendAdapter);
    
    this.lv_location_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the same array the adapter shows, so this picks exactly the string
            // that row displays.
            String recommend = LocationRecommendActivity.this.recommendses[position];

            Intent intent = new Intent();
            intent.putExtra("Select_Recommend", recommend);
            LocationRecommendActivity.this.setResult(ReportActivity.RECOMMEND_RESULT, intent);
            LocationRecommendActivity.this.finish();
          }
        });
  }

  /**
   * Read-only adapter over the string array; each row's id is simply its position.
   */
  private class RecommendAdapter extends BaseAdapter
  {
    private Context context;
    private String[] recommends;

    public RecommendAdapter(Context context, String[] names)
    {
      this.context = context;
      this.recommends = names;
    }
    public int getCount() { return this.recommends.length; } 
    public Object getItem(int position) { return this.recommends[position];
    }

    public long getItemId(int position)
    {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
      // A new TextView is built on every call and convertView is never reused. Padding and text
      // size come from dimension resources, and the size is applied in pixels.
      TextView textView = new TextView(this.context);
      int padding = this.context.getResources().getDimensionPixelSize(R.dimen.space_10);
      textView.setPadding(padding, padding, padding, padding);
      textView.setTextColor(this.context.getResources().getColor(R.color.darkgray));
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.font_8));
      textView.setText(this.recommends[position]);
      return textView;
    }
  }
}
