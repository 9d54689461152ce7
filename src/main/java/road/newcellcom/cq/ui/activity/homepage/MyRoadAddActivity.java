/*
 * Asks for a new route name and checks that it is non-empty and not already saved locally for this
 * device's IMSI. It then passes the name as extra route_name to AddRoadToRouteActivity. When that
 * screen returns RESULT_OK, this activity returns RESULT_OK itself and finishes, which makes
 * MyRoadActivity reload its list.
 */
package road.newcellcom.cq.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import norrira.com.cn.clientapp.db.DbHelp;

import net.tsz.afinal.FinalDb;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.bean.MyRouteRecordInfo;
import road.newcellcom.cq.ui.util.ContextUtil;

/**
 * 我的路线添加
 * */
public class MyRoadAddActivity extends ActivityFrame {

	private EditText xlmcet;
	private ImageView iv_ok;
	private LinearLayout ll_ok;
	private static final int MYROUTE_ADD_ROAD = 0;
	FinalDb db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppendTitleBody3();
		AppendMainBody(R.layout.roadview_homepage_myroadadd);
		SetTopBarTitle(getResources().getString(R.string.roadview_wdlx_lxtj));
		initView();
		initData();
		initListener();
	}

	private void initListener() {
		ll_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The duplicate lookup doubles single quotes and compares names without regard to
				// case, so "Bob's" is matched as 'Bob''s' and "Home" clashes with a stored "home".
				if (TextUtils.isEmpty(xlmcet.getText().toString())) {
					ShowMsg("请输入路线名称");
				} else if (db.findAllByWhere(MyRouteRecordInfo.class,
						"routeName = '"
								+ xlmcet.getText().toString().replace("'", "''")
								+ "' collate nocase and imsi like "
								+ ContextUtil.getImsi(MyRoadAddActivity.this))
						.size() > 0) {
					ShowMsg("该路线已存在");
				} else {
					Intent intent = new Intent(MyRoadAddActivity.this,
							AddRoadToRouteActivity.class);
					intent.putExtra("route_name", xlmcet.getText().toString());
					startActivityForResult(intent,MYROUTE_ADD_ROAD);
				}
			}
		});
	}

	private void initData() {

	}

	private void initView() {
		db = DbHelp.getInstance(this);
		xlmcet= (EditText) findViewById(R.id.et_myroute);
		iv_ok = (ImageView) findViewById(R.id.iv_ok);
		ll_ok = (LinearLayout) findViewById(R.id.ll_ok);
	}
	
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for this request code is passed on. A cancelled child leaves
		// this screen open for another name.
		if (resultCode == RESULT_OK) {
			if (requestCode == MYROUTE_ADD_ROAD) {
				MyRoadAddActivity.this.setResult(RESULT_OK);
				MyRoadAddActivity.this.finish();
			}
		}
	}

}
