/*
 * Shows one picture full screen. The picpath extra goes as the urlpath to the show_pic flow
 * together with the ImageView, with no callback, and tapping the image closes the screen.
 */
package road.newcellcom.cq.ui.activity.homepage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.data.AppParams;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;

public class CyhdImageActivity extends ActivityFrame {
	private ImageView img;
	private String picPath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.AppendTitleBody1();
		this.AppendMainBody(R.layout.roadview_cyhd_image);
		this.SetTopBarTitle(getResources().getString(R.string.roadview_cyhd));
		initView();
		initData();
		initListener();
	}

	private void initView() {
		img = (ImageView) findViewById(R.id.large_image);
	}

	private void initListener() {
		
	}

	private void initData() {
		// A short toast at the bottom tells the user that tapping the picture goes back.
		Toast toast=Toast.makeText(this, "点击图片即可返回", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
				
			}
		});
		             picPath=getIntent().getStringExtra("picpath");
		AppParams appParams = new AppParams();
		appParams.put("flowid", "show_pic");
		// The target ImageView travels in the params under "view", next to the picture path given
		// as urlpath.
		appParams.put("view", img);
		appParams.put("urlpath",picPath);
		SceLoad.getInstances().doWork(this, appParams, null);
	}

}
