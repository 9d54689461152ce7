/*
 * Reorders the intersections of one saved route by dragging and then saves the new order. The
 * route comes in as the "myroute_info" intent extra and supplies the title, the route id and the
 * list shown in a DraggableListView. Drop and remove callbacks edit the list through the adapter.
 * The confirm button sends the route id, name and comma-joined intersection vids in a signed
 * request. On success it records the route in the local database if it is not already there, then
 * returns RESULT_OK.
 */
package road.newcellcom.cq.ui.activity.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import norrira.com.cn.clientapp.bus.SceLoad;
import norrira.com.cn.clientapp.bus.SceLoadCallBack;
import norrira.com.cn.clientapp.data.AppParams;
import norrira.com.cn.clientapp.data.AppRequest;
import norrira.com.cn.clientapp.db.DbHelp;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.adapter.MyRouteRoadSortAdapter;
import road.newcellcom.cq.ui.bean.MyRouteInfo;
import road.newcellcom.cq.ui.bean.MyRouteRecordInfo;
import road.newcellcom.cq.ui.bean.MyRouteRoadInfo;
import road.newcellcom.cq.ui.net.FlowConsts;
import road.newcellcom.cq.ui.util.ContextUtil;
import road.newcellcom.cq.ui.widget.DraggableListView;

/**
 * @ClassName: MyRoadDragSortActivity
 * @Description: 我的路况拖拽排序页面
 */
public class MyRoadDragSortActivity extends ActivityFrame {

    private LinearLayout ll_back;
    private LinearLayout ll_ok;

    private MyRouteInfo myRouteInfo;

    /**
     * Empty defaults stay in place when no route extra arrives, so the title and request fields
     * are never null from this path.
     */
    private String routeName = "";
    private String routeId = "";

    /**
     * Replaced by the route's own list in receiverIntentData and handed to the adapter, so
     * appendVid sees drag and remove edits only if the adapter changes this same list instance.
     */
    List<MyRouteRoadInfo> roadlist = new ArrayList<MyRouteRoadInfo>();

    private DraggableListView tlv = null;

    /**
     * Moves the row at index from to index to by removing it and then inserting it. The target
     * index is counted after the removal: with [A,B,C], from 0 to 2 gives [B,C] and then [B,C,A].
     */
    private DraggableListView.DropListener onDrop = new DraggableListView.DropListener() {
        public void drop(int from, int to) {
            MyRouteRoadInfo item = adapter.getItem(from);
            adapter.remove(item);
            adapter.insert(item, to);
            for (int i = 0; i < roadlist.size(); i++) {
                System.out.println("路口名称-----》" + roadlist.get(i).getRname());
            }
        }
    };

    /**
     * Deletes the row at the given index, so that intersection is left out of the vid string that
     * is saved.
     */
    private DraggableListView.RemoveListener onRemove = new DraggableListView.RemoveListener() {
        public void remove(int which) {
            adapter.remove(adapter.getItem(which));
        }
    };

    /**
     * 适配器
     */
    MyRouteRoadSortAdapter adapter;

    FinalDb db;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppendTitleBody3();
        SetTopBarTitle("");
        AppendMainBody(R.layout.roadview_myroute_drag_sort);

        // Order matters: initView reads routeName and roadlist set here, and initListener needs
        // ll_back and ll_ok, which initView looks up.
        receiverIntentData();
        initView();
        initListener();

    }

    private void receiverIntentData() {
        if (getIntent().getSerializableExtra("myroute_info") != null) {
            myRouteInfo = (MyRouteInfo) getIntent().getSerializableExtra("myroute_info");
        }

        if (myRouteInfo != null) {
            routeName = myRouteInfo.getMname();
            routeId = myRouteInfo.getMid();
            roadlist = myRouteInfo.getSets();

        }
    }

    private void initView() {
        db = DbHelp.getInstance(this);

        SetTopBarTitle(routeName);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_ok = (LinearLayout) findViewById(R.id.ll_ok);

        adapter = new MyRouteRoadSortAdapter(this, roadlist);

        tlv = (DraggableListView) findViewById(R.id.listview);
        tlv.setAdapter(adapter);
        tlv.setDropListener(onDrop);
        tlv.setRemoveListener(onRemove);
        tlv.getAdapter();

    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With an empty list, for example when no route extra was passed, the click does
                // nothing and no request is sent.
                if (roadlist.size() > 0) {
                    addRoadToMyRoute();
                }
            }
        });
    }

    /**
     * @Title: addRoadToMyRoute
     * @Description: 保存路线到我的收藏
     */
    private void addRoadToMyRoute() {

        // Unix time in seconds. The same value is sent as timestamp and is part of the MD5
        // authstring, which ties the signature to that request.
        long dTime = System.currentTimeMillis() / 1000;

        String authstringstr = ContextUtil.encodeMD5("gtmobile" + dTime + FlowConsts.MD5_KEY);

        AppParams params = new AppParams();
        params.put("flowid", "save_myroute");
        params.put("urlpath", FlowConsts.roadview_get_routesave);
        params.put("mid", routeId);//收藏路线id
        params.put("routename", routeName);//收藏路线名称
        params.put("routestr", appendVid());//路口vid串
        params.put("icpname", "gtmobile");
        params.put("timestamp", dTime + "");
        params.put("authstring", authstringstr);
        SceLoad.getInstances().doWork(MyRoadDragSortActivity.this, params, new SceLoadCallBack() {
            public void onStart() {
                super.onStart();
                ShowProgressDialog("正在处理，请稍后...");
            }

            @Override
            public void onSuccess(AppRequest t) {
                super.onSuccess(t);

                DismissProgressDialog();

                //请求返回数据处理
                if (t.getAttr("errorcode").toString().equals("0")) {
                    //本地数据库中没有该路线时存入
                    // 转义单引号，避免路线名破坏查询语句
                    String safeRouteName = routeName == null ? null : routeName.replace("'", "''");
                    // Matches on route name ignoring case plus the device IMSI. An existing match
                    // means the route is already recorded, so no duplicate row is saved.
                    List<MyRouteRecordInfo> myroutelist = db.findAllByWhere(MyRouteRecordInfo.class, "routeName = '" + safeRouteName + "' collate nocase and imsi like " + ContextUtil.getImsi(MyRoadDragSortActivity.this));

                    if (myroutelist.size() == 0) {
                        MyRouteRecordInfo myroute = new MyRouteRecordInfo();
                        myroute.setImsi(ContextUtil.getImsi(MyRoadDragSortActivity.this));
                        myroute.setRouteName(routeName);
                        myroute.setMid(routeId);
                        db.save(myroute);
                    }

                    // Tells the caller the route was saved, then closes the page.
                    setResult(RESULT_OK);
                    finish();

                } else {
                    ShowMsg(ContextUtil.getDisplayStringFromStringKey(FlowConsts.ERRORCODE_Key_Value, t.getAttr("errorcode").toString()));
                }
            }

            @Override
            public void onFlowError(Throwable t, Integer errorcode, String strMsg) {
                super.onFlowError(t, errorcode, strMsg);
                DismissProgressDialog();

            }

            @Override
            public void onFilterFailure(Throwable t, Integer errorcode, String strMsg, AppRequest appRequest) {
                super.onFilterFailure(t, errorcode, strMsg, appRequest);
                DismissProgressDialog();
                ShowMsg(appRequest.getAttr("result").toString());
            }

            @Override
            public void onFlowFailure(Throwable t, Integer errorcode, String strMsg, AppRequest appRequest) {
                super.onFlowFailure(t, errorcode, strMsg, appRequest);
                DismissProgressDialog();
                ShowMsg(appRequest.getAttr("result").toString());
            }
        });
    }

    /**
     * @Title: appendVid
     * @Description: 拼接路口vid，以逗号分隔
     * @return String
     */
    private String appendVid() {
        // Each vid is followed by a comma, so the string always ends with one. For example, vids
        // 11 and 12 give "11,12,". An empty list gives "".
        String strVid = "";
        for (int i = 0; i < roadlist.size(); i++) {
            strVid += roadlist.get(i).getRvid() + ",";
        }

        System.out.println("strVid---------->" + strVid);
        return strVid;
    }
}
