package com.rallefen.dcb.ui.activity.system;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.datamodel.SeverModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.ui.adapter.ServerListAdpater;
import com.rallefen.dcb.util.BroadcastServerUDP;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：配置连接界面
 */
public class SeverConnectActivity extends BaseActivity {

    private static final String TAG = "SeverConnectActivity";

    /**
     * 请求码，网络错误
     */
    public static final int RESULT_NET_WORK_ERROR = 99;

    /**
     * 请求码，服务连接地址错误
     */
    public static final int RESULT_SERVICE_ADDRESS_ERROR = 104;

    /**
     * tcp连接头
     */
    public static final String HTTP_HEADER = "tcp://";

    /**
     * The full-width COLON_ZH is rewritten to this half-width colon in chosen addresses.
     */
    public static final String COLON_EN = ":";

    public static final String COLON_ZH = "：";

    /**
     * A trailing slash is stripped from each chosen address and then appended again.
     */
    public static final String SLASH = "/";

    /**
     * Null when the inflated layout has no such view, which setListener checks before attaching a
     * listener.
     */
    private Button mBtnCancel;

    /**
     * 重新加载按钮
     */
    private Button mBtnReload;

    /**
     * 进度条
     */
    private ProgressBar mProgressBar;

    /**
     * Looked up and set only in DCB mode.
     */
    private TextView mTitle;

    /**
     * 服务器列表
     */
    private List<SeverModel> mServerList;

    /**
     * adpater
     */
    private ServerListAdpater mAdpater;

    /**
     * 服务器列表
     */
    private ListView mLvServer;

    /**
     * 选中后，对应的地址
     */
    private String mAddress;

    /**
     * 服务器信息
     */
    private BroadcastServerUDP mServerUDP;

    /**
     * 选中的Server
     */
    private SeverModel mSelectedServerModel;

    /**
     * 是否需要获取服务器信息
     */
    private boolean mNeedsBroadServer;

    /**
     * 是否是从DCB主页点击过来的
     */
    private boolean mIsFromDCB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EvtLog.d(TAG, "SeverConnectActivity onCreate... ");

        // 获取数据
        getData();

        // getData runs before super.onCreate because the flag it reads picks the theme, and
        // setTheme has to come before super.onCreate to take effect.
        if (mIsFromDCB) {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);

        if (mIsFromDCB) {
            setContentView(R.layout.server_selecte_list_for_dcb);
        } else {
            setContentView(R.layout.select_sever_list);
        }
        // 初始化找到View
        findViews();

        // 设置监听
        setListener();

        // A passed list is used as is; otherwise an empty one is created. The adapter gets this
        // same list object, which the discovery callback and reload change before calling
        // notifyDataSetChanged.
        if (mServerList == null) {
            mServerList = new ArrayList<SeverModel>();
        }

        mAdpater = new ServerListAdpater(this, mServerList);
        mLvServer.setAdapter(mAdpater);

        // Discovery runs only when no list came with the intent.
        if (mNeedsBroadServer) {
            // 获取服务器列表
            getServersInfo();
        }
    }

    /**
     * 获取数据
     */
    private void getServersInfo() {

        // 初次加載
        showProgressLoading();

        // 获取服务器的listener
        if (mServerUDP == null) {
            // 获取服务器的列表
            mServerUDP = new BroadcastServerUDP();

            // The receiver and its listener are created once and kept, so reload calls
            // getServerInfo again on the same instance.
            mServerUDP
                    .setMessageListener(new BroadcastServerUDP.OnReceiveBroadcastMessageListener() {
                        @Override
                        public void onReceiveMessage(List<SeverModel> listModels) {
                            // The whole-list callback only swaps the progress bar for the reload
                            // button; entries themselves arrive through the single-server
                            // callback.
                            showRetryButton();
                        }

                        @Override
                        public void onReceiveMessage(SeverModel serverModel) {
                            if (mServerList != null) {
                                mServerList.add(serverModel);
                                mAdpater.notifyDataSetChanged();
                            }
                        }
                    });
        }

        // 获取服务器
        mServerUDP.getServerInfo();

    }

    /**
     * 获取数据
     */
    private void getData() {
        // 获取数据
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Unchecked cast of the serialized extra; a missing key leaves mServerList null.
            mServerList = (List<SeverModel>) bundle.getSerializable("JUMP_FROM_SERVER_LIST");
            mIsFromDCB = bundle.getBoolean("KEY_JUMP_FROM_SERVER_FOR_DCB", false);
        }

        // Only a missing list turns discovery on; a list that is present but empty turns it off.
        mNeedsBroadServer = mServerList == null;
    }

    /**
     * Destroy 使用
     */
    @Override
    protected void onDestroy() {
        // The receiver exists, and is stopped, only if discovery was ever started.
        if (mServerUDP != null) {
            mServerUDP.stopReceive();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        setTheme(R.style.order_dialog_notitle);
        super.onResume();
    }

    private void setListener() {
        // 取消
        if (null != mBtnCancel) {
            mBtnCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // 选中Item服务器
        mLvServer.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mServerList directly, which relies on the adapter showing the
                // list in the same order.
                mSelectedServerModel = mServerList.get(position);
                // 将内容保存
                String siteAddress = mSelectedServerModel.getServerAddress();
                if (!StringUtil.isNullOrEmpty(siteAddress)) {
                    // 去掉尾部的"/"
                    if (siteAddress.endsWith(SLASH)) {
                        siteAddress = siteAddress.substring(0, siteAddress.length() - 1);
                    }
                    // 将中文的冒号转化为英文的
                    siteAddress = siteAddress.replaceAll(COLON_ZH, COLON_EN);

                    // 去掉头部的"tcp://"
                    if (siteAddress.startsWith(HTTP_HEADER)) {
                        siteAddress = siteAddress.replaceAll(HTTP_HEADER, "");
                    }
                }

                mAddress = HTTP_HEADER + siteAddress + SLASH;

                Intent intent = new Intent();
                intent.putExtra("KEY_JUMP_FROM_SERVER_ADDRESS", mAddress);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 初始化找到View
     */
    private void findViews() {
        // The title bar views are looked up and wired only in DCB mode.
        if (mIsFromDCB) {
            mTitle = (TextView) findViewById(R.id.tv_title_middle);
            View mBtnLeft = findViewById(R.id.rl_title_left);
            mBtnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mTitle.setText(R.string.tv_set_server_connect);
        }

        // 进度条
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // 重新加載
        mBtnReload = (Button) findViewById(R.id.btn_reload);
        mBtnReload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reload empties the shared list and refreshes the adapter before asking again, so
                // entries from the earlier run are dropped.
                if (mServerList != null) {
                    mServerList.clear();
                    mAdpater.notifyDataSetChanged();
                    getServersInfo();
                }
            }
        });

        // 取消
        mBtnCancel = (Button) findViewById(R.id.btn_title_left_server);

        mLvServer = (ListView) findViewById(R.id.lv_server);
        mLvServer.setDivider(null);
    }

    /**
     * 显示进度条
     */
    private void showProgressLoading() {
        // The progress bar and reload button are always set opposite to each other, here and in
        // showRetryButton. The checks only skip changes that are already in place.
        if (mProgressBar.getVisibility() != View.VISIBLE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        if (mBtnReload.getVisibility() == View.VISIBLE) {
            mBtnReload.setVisibility(View.GONE);
        }
    }

    /**
     * 显示可以重试的Button
     */
    private void showRetryButton() {
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
        }

        if (mBtnReload.getVisibility() != View.VISIBLE) {
            mBtnReload.setVisibility(View.VISIBLE);
        }
    }

}
