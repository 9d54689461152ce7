/*
 * Lists every area stored in the local FinalDb database, lets the user narrow the list by typing
 * part of an area name, and opens AllRoadActivity for the tapped area. initView binds an adapter
 * to the still-empty areainfolist. initData then shows the loading overlay and posts a message,
 * and the handler for that message loads the rows. The text watcher filters areainfolist and
 * pushes the result into the same adapter.
 */
package road.newcellcom.cq.ui.activity.allroad;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import norrira.com.cn.clientapp.db.DbHelp;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.adapter.AllRoadAreaAdapter;
import road.newcellcom.cq.ui.bean.AreaInfo;
import road.newcellcom.cq.ui.bean.MyRouteRecordInfo;
import road.newcellcom.cq.ui.util.ContextUtil;

public class AllRoadAreaActivity extends ActivityFrame {
	private LinearLayout ll_back;
	private TextView tv_title;
	private EditText et_roadname;
	FinalDb db;
	ListView listview;
	AllRoadAreaAdapter adapter;
	String areatime = "";
	/**
	 * Full area list. It starts empty and the handler replaces it as a whole, so a search filters
	 * whatever list was last loaded.
	 */
	private List<AreaInfo> areainfolist = new ArrayList<AreaInfo>();
	/**
	 * Rows shown after the last keystroke. When the query is empty this is the same list object as
	 * areainfolist, not a copy.
	 */
	private List<AreaInfo> searchareainfolist = new ArrayList<AreaInfo>();
	String aid = "";
	List<MyRouteRecordInfo> myroutelist = new ArrayList<MyRouteRecordInfo>();
	String currentVid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendTitleBody1();
		SetTopBarTitle("全部路口");

		AppendMainBody(R.layout.app_allroadarea);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		db = DbHelp.getInstance(this);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("全部路口");
		et_roadname = (EditText) findViewById(R.id.et_roadname);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new AllRoadAreaAdapter(this, areainfolist);
		listview.setAdapter(adapter);
	}

	private void initListener() {
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AllRoadAreaActivity.this.finish();
			}
		});
		// Empty callback, so tapping the load-failed image does nothing on this screen.
		setFailedCallBack(new ClickCallBack() {
			@Override
			public void setOnClick() {
			}
		});
		et_roadname.addTextChangedListener(mTextWatcher);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				Intent intent = new Intent(AllRoadAreaActivity.this, AllRoadActivity.class);
				// getItemAtPosition asks the adapter, which holds whichever list was last set, so
				// after a search the position refers to the filtered rows.
				intent.putExtra("value", (AreaInfo) arg0.getItemAtPosition(position));
				startActivity(intent);
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dismissLoading();
				// Runs on the main thread once the posted message is handled. Rows come back
				// sorted by orderIndex, highest first.
				areainfolist = db.findAll(AreaInfo.class, " orderIndex desc");
				refreshListView();
				break;
			}
		}
	};

	private void initData() {
		showLoading();
		dismissLoadingFailed();
		ContextUtil.getWidth(this);
		// Posting the message instead of querying inline defers the database read until after
		// onCreate has returned.
		Message message = new Message();
		message.what = 0;
		handler.sendMessage(message);
	}

	private void refreshListView() {
		adapter.setInfo(areainfolist);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 为输入框添加addTextChangedListener
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Empty text restores the full list instead of running the filter.
			if ("".equals(s.toString())) {
				searchareainfolist = areainfolist;
			} else {
				searchareainfolist = getSearchList(s);
			}
			DealWithAutoComplete(searchareainfolist);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		private void DealWithAutoComplete(List<AreaInfo> list) {
			// adapter is already set in initView, so normally only the else branch runs.
			if (adapter == null) {
				adapter = new AllRoadAreaAdapter(AllRoadAreaActivity.this, list);
				listview.setAdapter(adapter);
			} else {
				adapter.setInfo(list);
				adapter.notifyDataSetChanged();
			}
		}

		private List<AreaInfo> getSearchList(CharSequence s) {
			List<AreaInfo> matches = new ArrayList<>();
			// The match is a case-insensitive substring test on the area name. For example, the
			// query "Ab" becomes "ab" and matches the name "Cab Road" through "cab road". Areas
			// with a null name are skipped.
			String query = s.toString().toLowerCase();
			for (int i = 0; i < areainfolist.size(); i++) {
				if ((areainfolist.get(i).getAname() != null) && (areainfolist.get(i).getAname() != null) && (areainfolist.get(i).getAname().toLowerCase().contains(query))) {
					matches.add(areainfolist.get(i));
				}
			}
			return matches;
		}
	};

}
