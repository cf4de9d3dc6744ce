/*
 * Shows news in three swipeable tabs, each a NewsFragment with its own shown list, page counter
 * and cached list read from NewsDAL. On create it builds the pager and tab buttons and attaches
 * load-more and refresh listeners; 500 ms later it fills every tab from the cache and fetches the
 * first page of the first tab. Each tab has an AsyncTask that posts pagesize and that tab's page
 * number, then appends the reply to the list on the main thread. saveNews replaces a type's cache
 * when page 1 arrives and adds to it on later pages. Offline, load-more reads further items from
 * the cache instead.
 */
package com.belrero.hubeigst;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.client.HttpRequest;
import com.belrero.gstbaselib.adapter.FragmentAdapter;
import com.belrero.gstbaselib.inter.LoadMoreInterface;
import com.belrero.gstbaselib.inter.LoadRefreshInterface;
import com.belrero.hubeigst.common.BaseActivity;
import com.belrero.hubeigst.common.NewsTypeEnum;
import com.belrero.hubeigst.fragment.NewsFragment;
import com.belrero.hubeigst.model.NewsMDL;
import com.belrero.hubeigst.sql.NewsDAL;
import com.belrero.hubeigst.webservice.NewsWS;
import com.belrero.lib.data.Constant;
import com.belrero.lib.net.JsonTransfer;
import com.belrero.lib.net.JsonUtil;
import com.belrero.lib.net.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsActivity extends BaseActivity {
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_news);
		setTitle("高速新闻");
		
		// Order matters: init creates the fragments that initPager attaches listeners to, and
		// initPager creates the lists that initData and the tasks fill.
		init();
		initPager();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
				loadRecommand();
			}
		}, 500);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	ViewPager pager;
	RadioButton rb0, rb1, rb2;
	RadioGroup rbGroup;
	List<Fragment> views;
	FragmentAdapter adapter;
	NewsFragment recomFragment, traffFragment, etcFragment;
	NewsDAL newsDAL;

	private void init() {
		pager = (ViewPager) findViewById(R.id.pager);
		rb0 = (RadioButton) findViewById(R.id.rb0);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rbGroup = (RadioGroup) findViewById(R.id.rbGroup);
		views = new ArrayList<Fragment>();
		recomFragment = new NewsFragment();
		traffFragment = new NewsFragment();
		etcFragment = new NewsFragment();
		views.add(recomFragment);
		views.add(traffFragment);
		views.add(etcFragment);
		adapter = new FragmentAdapter(getSupportFragmentManager(), views);
		pager.setAdapter(adapter);
		// There are three pages, so a limit of 3 keeps every fragment alive and a tab keeps its
		// list when the user swipes away.
		pager.setOffscreenPageLimit(3);
		newsDAL = new NewsDAL(this);
		// The pager and the radio group keep each other in step. A swipe checks the matching
		// button, and a checked button moves the pager. When a swipe checks a button, the pager is
		// moved to the page it is already on, so the two do not keep calling each other.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectItem(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		rbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				if (id == R.id.rb0) {
					pager.setCurrentItem(0);
				} else if (id == R.id.rb1) {
					pager.setCurrentItem(1);
				} else if (id == R.id.rb2) {
					pager.setCurrentItem(2);
				}
			}
		});
	}

	/**
	 * Page counters start at 1. Page 1 means a refresh: the tasks then replace the list, and
	 * saveNews then clears the cache for that type.
	 */
	int recomIndex = 1;
	int traffIndex = 1;
	int etcIndex = 1;
	/**
	 * The number of items per server page and per cache page. A reply with fewer items than this
	 * marks the end of the list.
	 */
	int pagesize = 10;
	List<NewsMDL> recommands, traffics, etcs;
	private void initPager() {
		recommands = new ArrayList<NewsMDL>();
		traffics = new ArrayList<NewsMDL>();
		etcs = new ArrayList<NewsMDL>();
		recomFragment.setLoadmoreListener(new LoadMoreInterface() {
			@Override
			public void loadmore() {
				if (NetWorkUtil.checkNet(NewsActivity.this)) {
					recomIndex++;
					loadRecommand();
				} else {
					// offline: page through the cached news
					int index = -1;
					// Finds the last shown item in the cache. An empty list throws and leaves
					// index -1 so copying starts at item 0, and an item missing from the cache
					// gives -1, treated as 0.
					try {
						// This lookup uses equals on NewsMDL. If hisRecommands is still null, the
						// exception is caught here, and the null check below then skips copying.
						index = hisRecommands.indexOf(recommands.get(recommands
								.size() - 1));
					} catch (Exception e) {
					}
					if (index == -1 && recommands.size() > 0)
						index = 0;
					if (hisRecommands != null
							&& hisRecommands.size() > index + 1) {
						// This copies at most 10 cached items, starting just after index. Example:
						// index 9 with 15 cached items adds items 10 to 14.
						for (int i = index + 1; i < hisRecommands.size()
								&& i < index + 11; i++) {
							recommands.add(hisRecommands.get(i));
						}
						recomFragment.loadData(recommands);
						recomFragment.setEndLoadMore();
						// In that example the list grows to 15, which is below 9 + 11 = 20, so the
						// load-more footer is hidden because the cache has run out.
						if (recommands.size() < index + 11) {
							recomFragment.setHideListFoot(true);
						}
					}
				}
			}
		});
		recomFragment.setRefreshListener(new LoadRefreshInterface() {
			@Override
			public void loadrefresh() {
				// A refresh restarts at page 1 and empties the list. Offline, loadRecommand sends
				// nothing, so the list stays empty.
				recomIndex = 1;
				recommands.clear();
				loadRecommand();
			}
		});
		traffFragment.setLoadmoreListener(new LoadMoreInterface() {
			@Override
			public void loadmore() {
				if (NetWorkUtil.checkNet(NewsActivity.this)) {
					traffIndex++;
					loadTraffic();
				} else {
					// offline: page through the cached news
					int index = -1;
					try {
						index = hisTraffics.indexOf(traffics.get(traffics
								.size() - 1));
					} catch (Exception e) {
					}
					if (index == -1 && traffics.size() > 0)
						index = 0;
					if (hisTraffics != null && hisTraffics.size() > index + 1) {
						for (int i = index + 1; i < hisTraffics.size()
								&& i < index + 11; i++) {
							traffics.add(hisTraffics.get(i));
						}
						traffFragment.loadData(traffics);
						traffFragment.setEndLoadMore();
						if (traffics.size() < index + 11) {
							traffFragment.setHideListFoot(true);
						}
					}
				}
			}
		});
		traffFragment.setRefreshListener(new LoadRefreshInterface() {
			@Override
			public void loadrefresh() {
				traffIndex = 1;
				traffics.clear();
				loadTraffic();
			}
		});

		etcFragment.setLoadmoreListener(new LoadMoreInterface() {
			@Override
			public void loadmore() {
				if (NetWorkUtil.checkNet(NewsActivity.this)) {
					etcIndex++;
					loadETC();
				} else {
					// offline: page through the cached news
					int index = -1;
					try {
						index = hisETCs.indexOf(etcs.get(etcs.size() - 1));
					} catch (Exception e) {
					}
					if (index == -1 && etcs.size() > 0)
						index = 0;
					if (hisETCs != null && hisETCs.size() > index + 1) {
						for (int i = index + 1; i < hisETCs.size()
								&& i < index + 11; i++) {
							etcs.add(hisETCs.get(i));
						}
						etcFragment.loadData(etcs);
						etcFragment.setEndLoadMore();
						if (etcs.size() < index + 11) {
							etcFragment.setHideListFoot(true);
						}
					}
				}
			}
		});
		etcFragment.setRefreshListener(new LoadRefreshInterface() {
			@Override
			public void loadrefresh() {
				etcIndex = 1;
				etcs.clear();
				loadETC();
			}
		});

	}

	List<NewsMDL> hisRecommands, hisTraffics, hisETCs;

	private void initData() {
		// The cached lists are kept in fields so the offline load-more handlers can page through
		// them later.
		hisRecommands = newsDAL.selectAllByType(NewsTypeEnum.新闻推荐.getCode());
		hisTraffics = newsDAL.selectAllByType(NewsTypeEnum.高速出行.getCode());
		hisETCs = newsDAL.selectAllByType(NewsTypeEnum.ETC新闻.getCode());
		recommands.clear();
		traffics.clear();
		etcs.clear();
		int i;
		if (hisRecommands != null && hisRecommands.size() > 0) {
			// Only the first pagesize (10) cached items are shown at first. The rest are reached
			// through offline load-more.
			for (i = 0; i < hisRecommands.size() && i < pagesize; i++) {
				recommands.add(hisRecommands.get(i));
			}
			recomFragment.loadData(recommands);
			if (recommands.size() < pagesize) {
				recomFragment.setHideListFoot(true);
			}
		}
		if (hisTraffics != null && hisTraffics.size() > 0) {
			for (i = 0; i < hisTraffics.size() && i < pagesize; i++) {
				traffics.add(hisTraffics.get(i));
			}
			traffFragment.loadData(traffics);
		}
		if (hisETCs != null && hisETCs.size() > 0) {
			for (i = 0; i < hisETCs.size() && i < pagesize; i++) {
				etcs.add(hisETCs.get(i));
			}
			etcFragment.loadData(etcs);
		}
	}

	private void loadRecommand() {
		// Offline this does nothing. The task reads the page size as params[0] and the page number
		// as params[1].
		if (NetWorkUtil.checkNet(this)) {
			new loadRecommend()
					.execute(String.valueOf(pagesize),
							String.valueOf(recomIndex));
		}
	}

	private void loadTraffic() {
		if (NetWorkUtil.checkNet(this)) {
			new loadTraffic()
					.execute(String.valueOf(pagesize),
							String.valueOf(traffIndex));
		}
	}

	private void loadETC() {
		if (NetWorkUtil.checkNet(this)) {
			new loadETC().execute(String.valueOf(pagesize),
					String.valueOf(etcIndex));
		}
	}

	/**
	 * Besides checking the matching button, this fetches page 1 of the tab only when its list is
	 * empty, for example when the tab had no cached items.
	 */
	private void selectItem(int index) {
		if (index == 0) {
			rb0.setChecked(true);
			if (recommands.size() == 0) {
				loadRecommand();
			}
		} else if (index == 1) {
			rb1.setChecked(true);
			if (traffics.size() == 0) {
				loadTraffic();
			}
		} else if (index == 2) {
			rb2.setChecked(true);
			if (etcs.size() == 0) {
				loadETC();
			}
		}
	}

	/**
	 * doInBackground runs off the main thread. onPostExecute runs on the main thread, so it can
	 * change the list and the fragment.
	 */
	private class loadRecommend extends AsyncTask<String, Integer, List<NewsMDL>> {
		@Override
		protected void onPostExecute(List<NewsMDL> result) {
			super.onPostExecute(result);
			// Page 1 is a refresh: it ends the refresh spinner and, when a reply arrived, drops the
			// current list, cached items included, before adding the reply.
			if (recomIndex == 1) {
				recomFragment.setEndRefresh();
				if (result != null)
					recommands.clear();
			} else {
				recomFragment.setEndLoadMore();
			}
			// A null result comes only from a failed page 1. If nothing is shown yet, the no-data
			// page appears. Otherwise the current items, cached ones included, stay on screen.
			if (result == null && recommands.size() == 0) {
				recomFragment.setPageEndNodata();
			} else if (result != null) {
				// A reply shorter than pagesize (10) means there are no more pages, so the
				// load-more footer is hidden.
				if (result.size() < pagesize) {
					recomFragment.setHideListFoot(true);
				}
				recommands.addAll(result);
				// saveNews is called while recomIndex still holds this reply's page number,
				// because it checks for page 1 to decide whether to clear the cache.
				saveNews(result, NewsTypeEnum.新闻推荐.getCode());
				recomFragment.loadData(recommands);
				if (recommands == null || recommands.size() == 0) {
					recomFragment.setPageEndNodata();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<NewsMDL> doInBackground(String... params) {
			String size = params[0];
			String index = params[1];
			// Any network, parse or status failure leaves this list empty. A network or parse
			// failure on page 1 returns null instead.
			List<NewsMDL> result = new ArrayList<NewsMDL>();
			try {
				String responseText = mHttpUtils.sendSync(
								HttpRequest.HttpMethod.POST,
								Constant.IP_FORMAL + NewsWS.getRecommendNews,
								NewsWS.getETCNewsParams(size, index))
						.readString();
				JSONObject json = new JSONObject(responseText);
				if (JsonUtil.GetJsonStatu(json)) {
					List<NewsMDL> news = JsonTransfer.fromJson(
							json,
							new TypeToken<List<NewsMDL>>() {
							}.getType());
					if (news != null) {
						result.addAll(news);
					}
				}
			} catch (Exception e) {
				// Only a failed page 1 returns null, so onPostExecute keeps whatever is already
				// shown. A failure on a later page returns an empty list.
				if ("1".equals(index))
					return null;
			}
			return result;
		}
	}

	/**
	 * This task works the same way as loadRecommend, but uses the traffic list, counter and
	 * fragment.
	 */
	private class loadTraffic extends AsyncTask<String, Integer, List<NewsMDL>> {
		@Override
		protected void onPostExecute(List<NewsMDL> result) {
			super.onPostExecute(result);
			if (traffIndex == 1) {
				traffFragment.setEndRefresh();
				if (result != null)
					traffics.clear();
			} else {
				traffFragment.setEndLoadMore();
			}
			if (result == null && traffics.size() == 0) {
				traffFragment.setPageEndNodata();
			} else if (result != null) {
				if (result.size() < pagesize) {
					traffFragment.setHideListFoot(true);
				}
				saveNews(result, NewsTypeEnum.高速出行.getCode());
				traffics.addAll(result);
				traffFragment.loadData(traffics);
				if (traffics == null || traffics.size() == 0) {
					traffFragment.setPageEndNodata();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<NewsMDL> doInBackground(String... params) {
			String size = params[0];
			String index = params[1];
			List<NewsMDL> result = new ArrayList<NewsMDL>();
			try {
				String responseText = mHttpUtils.sendSync(
								HttpRequest.HttpMethod.POST,
								Constant.IP_FORMAL + NewsWS.getTrafficNews,
								NewsWS.getTrafficNewsParams(size, index))
						.readString();
				JSONObject json = new JSONObject(responseText);
				if (JsonUtil.GetJsonStatu(json)) {
					List<NewsMDL> news = JsonTransfer.fromJson(
							json,
							new TypeToken<List<NewsMDL>>() {
							}.getType());
					if (news != null) {
						result.addAll(news);
					}
				}
			} catch (Exception e) {
				if ("1".equals(index))
					return null;
			}
			return result;
		}
	}

	/**
	 * This task works the same way as loadRecommend, but uses the ETC list, counter and fragment.
	 */
	private class loadETC extends AsyncTask<String, Integer, List<NewsMDL>> {
		@Override
		protected void onPostExecute(List<NewsMDL> result) {
			super.onPostExecute(result);
			if (etcIndex == 1) {
				etcFragment.setEndRefresh();
				if (result != null)
					etcs.clear();
			} else {
				etcFragment.setEndLoadMore();
			}
			if (result == null && etcs.size() == 0) {
				etcFragment.setPageEndNodata();
			} else if (result != null) {
				if (result.size() < pagesize) {
					etcFragment.setHideListFoot(true);
				}
				etcs.addAll(result);
				saveNews(result, NewsTypeEnum.ETC新闻.getCode());
				etcFragment.loadData(etcs);
				if (etcs == null || etcs.size() == 0) {
					etcFragment.setPageEndNodata();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<NewsMDL> doInBackground(String... params) {
			String size = params[0];
			String index = params[1];
			List<NewsMDL> result = new ArrayList<NewsMDL>();
			try {
				String responseText = mHttpUtils.sendSync(
								HttpRequest.HttpMethod.POST,
								Constant.IP_FORMAL + NewsWS.getETCNews,
								NewsWS.getETCNewsParams(size, index))
						.readString();
				JSONObject json = new JSONObject(responseText);
				if (JsonUtil.GetJsonStatu(json)) {
					List<NewsMDL> news = JsonTransfer.fromJson(
							json,
							new TypeToken<List<NewsMDL>>() {
							}.getType());
					if (news != null) {
						result.addAll(news);
					}
				}
			} catch (Exception e) {
				if ("1".equals(index))
					return null;
			}
			return result;
		}
	}

	/**
	 * Each item is tagged with the type code and given an id of title plus type. Example: title
	 * "A" with code "X" gives id "AX". So items with the same title in the same type share an id.
	 */
	private void saveNews(List<NewsMDL> news, String type) {
		for (NewsMDL item : news) {
			item.setType(type);
			item.setId(item.getTitle() + type);
		}
		if (type.equalsIgnoreCase(NewsTypeEnum.新闻推荐.getCode())) {
			// On page 1 the old cache for the type is deleted, even when the reply is empty, so
			// after a refresh the cache holds only the newest pages.
			if (recomIndex == 1) {
				newsDAL.deletByType(NewsTypeEnum.新闻推荐.getCode());
			}
		}
		if (type.equalsIgnoreCase(NewsTypeEnum.高速出行.getCode())) {
			if (traffIndex == 1) {
				newsDAL.deletByType(NewsTypeEnum.高速出行.getCode());
			}
		}
		if (type.equalsIgnoreCase(NewsTypeEnum.ETC新闻.getCode())) {
			if (etcIndex == 1) {
				newsDAL.deletByType(NewsTypeEnum.ETC新闻.getCode());
			}
		}
		if (news.size() > 0)
			newsDAL.insertAll(news);
	}
}
