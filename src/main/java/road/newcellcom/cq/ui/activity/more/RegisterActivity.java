/*
 * Offers two registration entries that each open RegisterDetailActivity with a different tag
 * extra, plus two entries that just close the screen. It also overrides the base class's
 * progress-dialog and message helpers with its own ProgressDialog and a short toast.
 */
package road.newcellcom.cq.ui.activity.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import road.newcellcom.cq.ui.R;
import road.newcellcom.cq.ui.activity.base.ActivityFrame;
import road.newcellcom.cq.ui.activity.bus.SysLoad;

public class RegisterActivity extends ActivityFrame {
    private LinearLayout ll_ydxyhzc;
    private LinearLayout ll_qtyhzc;
    private LinearLayout ll_yhzs;
    private LinearLayout ll_back;

    private SysLoad sysLoad;
    private ProgressDialog m_ProgressDialog = null;//进度框

    private boolean isdealreg = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roadview_more_register);
        initView();
        // initView must run before initListener, since the listeners are attached to the fields it
        // fills.
        initData();
        initListener();
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });

        ll_ydxyhzc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, RegisterDetailActivity.class);
                // The "tag" extra is the only thing that distinguishes the two entries: "ydxyh"
                // here and "qtyh" below.
                intent.putExtra("tag", "ydxyh");
                startActivity(intent);
            }
        });

        ll_qtyhzc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, RegisterDetailActivity.class);
                intent.putExtra("tag", "qtyh");
                startActivity(intent);
            }
        });

        // Like the back entry, ll_yhzs only closes this screen.
        ll_yhzs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });
    }

    private void initData() {
        sysLoad = new SysLoad();
    }

    private void initView() {
        ll_ydxyhzc = (LinearLayout) findViewById(R.id.ll_ydxyhzc);
        ll_qtyhzc = (LinearLayout) findViewById(R.id.ll_qtyhzc);
        ll_yhzs = (LinearLayout) findViewById(R.id.ll_yhzs);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
    }

    /**
     * 显示等待进度框
     *
     * @param p_Message 提示内容
     */
    @Override
    public void ShowProgressDialog(String p_Message) {
        // Every call builds a new dialog and overwrites the field, so only the most recent one can
        // be dismissed through DismissProgressDialog. Touches outside the dialog don't close it.
        m_ProgressDialog = new ProgressDialog(this);
        m_ProgressDialog.setMessage(p_Message);
        m_ProgressDialog.setCanceledOnTouchOutside(false);
        m_ProgressDialog.show();
    }

    /**
     * 取消进度框显示
     */
    @Override
    public void DismissProgressDialog() {
        // The null check means this can be called before any dialog has been shown.
        if (m_ProgressDialog != null) {
            m_ProgressDialog.dismiss();
        }
    }

    /**
     * 普通提示信息框
     */
    @Override
    public void ShowMsg(String pMsg) {
        // Shows a short toast with this activity as the context.
        Toast.makeText(this, pMsg, Toast.LENGTH_SHORT).show();
    }
}
