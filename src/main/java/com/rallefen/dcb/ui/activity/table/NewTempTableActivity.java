/*
 * Creates a temporary table entry from a typed flag and hands off to ordering. The flag is
 * trimmed, prefixed with "temp_" and checked against the stored temp tables. If it is new, it is
 * saved with the current HH:mm as its open time, made the current temp table, and the current
 * table record is cleared. The screen then finishes and broadcasts "KEY_TO_PAD_ORDER". The same
 * broadcast also finishes this activity whenever it receives it.
 */
package com.rallefen.dcb.ui.activity.table;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.dao.DishTableDao;
import com.rallefen.dcb.model.datamodel.TempTableModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.framework.util.DateUtil;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;

import java.util.List;

public class NewTempTableActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 记录日志的标识
     */
    private static final String TAG = "NewTempTableActivity";


    /**
     * 标题 文字
     */
    private TextView mTvTitle;

    private Button mBtnOrder;

    private EditText mEtTempTableFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_temp_table);
        initVariables();

        initViews();
        setListener();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        findView();
        initTitle();
        setListener();
        getFreeTableData();
    }

    /**
     * 监听
     */
    private void setListener() {
        mBtnOrder.setOnClickListener(this);
    }

    /**
     * 标题
     */
    private void initTitle() {
        mTvTitle.setText(getString(R.string.new_temp_table_title));
    }

    /**
     * 初始化控件
     */
    private void findView() {
        // 标题的文字
        mTvTitle = (TextView) findViewById(R.id.tv_title_middle);
        //返回按钮
        View mBtnLeft = findViewById(R.id.rl_title_left);
        mBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title bar's right button is reused as the order button, and its clicks go to onClick
        // under btn_title_right.
        mBtnOrder = (Button) findViewById(R.id.btn_title_right);
        mBtnOrder.setVisibility(View.VISIBLE);
        mBtnOrder.setText(R.string.take_table_order);
        mEtTempTableFlag = (EditText) findViewById(R.id.et_temp_table_flag);
    }

    /**
     * 初始化变量
     */
    private void initVariables() {

    }

    /**
     * 获取空闲餐台数据
     */
    private void getFreeTableData() {

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_right:
                //新增标记
                if(saveTempTableInfo()){
                    finish();
                    sendBroadCastV("KEY_TO_PAD_ORDER", null);
                }
                break;
        }
    }

    /**
     * Returns false on an empty flag, a duplicate, a failed lookup or a failed save. Input " 8 "
     * is trimmed to "8", checked and stored as "temp_8".
     */
    private boolean saveTempTableInfo(){
        boolean isSuccess = false;
        final String flag = mEtTempTableFlag.getText().toString().trim();
        if(StringUtil.isNullOrEmpty(flag)){
            //没有输入临时餐台标记
            toast(getString(R.string.temp_table_flag));
            return isSuccess;
        }
        try {
            // The check uses the prefixed form because stored flags carry the "temp_" prefix.
            final boolean isDuplicate = checkDuplicate("temp_"+flag);
            if(isDuplicate){
                //标记重复
                toast(getString(R.string.temp_table_duplicate_flag));
                // The field is cleared on a duplicate so a new flag can be typed.
                mEtTempTableFlag.setText("");
                return isSuccess;
            }
        } catch (Exception e) {
            EvtLog.d(TAG,e.toString());
            toast(getString(R.string.new_temp_table_fail));
            return isSuccess;
        }
        //开始保存 临时餐台数据
        TempTableModel model = new TempTableModel();
        model.TempTableFlag = "temp_" + flag;
        model.TempTableOpenTime = DateUtil.getCurrentTime("HH:mm");
        EvtLog.d(TAG,"临时台的标识："+ model.TempTableFlag);
        EvtLog.d(TAG,"临时台的开台时间："+ model.TempTableOpenTime);
        isSuccess = DishTableDao.getInstance().saveTempTableInfo(model);
        if (!isSuccess) {
            //保存失败 表示数据库操作失败
            toast(getString(R.string.new_temp_table_fail));
        }else {
            // These two calls run only after the save reports success, making the new flag current
            // and dropping the previously current table.
            DishTableDao.getInstance().updateCurrentTempTableNo(model.TempTableFlag);

            //清空当前的餐台信息
            DishTableDao.getInstance().removeCurrentTableModel();
        }
        return isSuccess;
    }

    /**
     * 检测当前输入的临时标识 是否存重复
     * @param flag 当前输入的标识
     * @return true 表示 标识 重复
     * @throws Exception 数据库操作异常
     */
    private boolean checkDuplicate(String flag) throws Exception{
        // Compares case-sensitively against each stored TempTableFlag and stops at the first
        // match; an empty list means no duplicate.
        boolean isDuplicate = false;
        final List<TempTableModel> mTempList = DishTableDao.getInstance().getOrderInfo();
        // A null list is treated as a database failure and thrown, so saveTempTableInfo shows the
        // failure toast instead of saving.
        if(mTempList == null){
            //数据库操作异常
            throw new Exception();
        }
        final int size = mTempList.size();
        for (int i = 0; i < size; i++) {
            final String tempFlag = mTempList.get(i).TempTableFlag;
            if(flag.equals(tempFlag)){
                //标识重复
                isDuplicate = true;
                break;
            }
        }
        return isDuplicate;
    }

    @Override
    protected void processBroadReceiver(String action, Object data) {
        super.processBroadReceiver(action, data);
        // This matches the action that onClick broadcasts after a save, so receiving it closes
        // this screen too.
        if(action.equals("KEY_TO_PAD_ORDER")){
            finish();
        }
    }
}
