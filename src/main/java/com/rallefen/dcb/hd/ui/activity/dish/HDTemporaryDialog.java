/*
 * Edits a temporary dish. The caller passes an OrderDishDataModel in the intent extra
 * "JUMP_TEMPORARY_DISH_MODEL_DATA", and the screen fills the name, price and quantity fields from
 * it. On confirm the edited values are written back into that same model, which is returned under
 * the same extra with RESULT_OK. Text watchers show each field's clear button only while the field
 * has text, cut price and quantity to two decimals, trim quantity above 999 and keep the price's
 * integer part to eight digits. Clicks go through doActionAgain, and validation checks name, then
 * price, then quantity, focusing the first field that fails.
 */
package com.rallefen.dcb.hd.ui.activity.dish;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.hd.ui.activity.HDBaseActivity;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.ImeUtil;
import com.rallefen.framework.util.StringUtil;

import java.text.DecimalFormat;

/**
 * 类描述:临时菜对话框
 */
public class HDTemporaryDialog extends HDBaseActivity implements View.OnClickListener {

    private static final String TAG = "HDTemporaryDialog";
    // 菜名输入框
    private EditText mEdtDishName;
    // 数量输入框
    private EditText mEdtDishNum;
    // 价格输入框
    private EditText mEdtDishPrice;
    // 菜名清楚按钮
    private View mViewDishNameClear;
    // 价格清除按钮
    private View mViewDishPriceClear;
    // 数量清楚按钮
    private View mViewDishNumClear;
    // 临时菜实体对象，对菜品信息的添加修改存在这里
    private OrderDishDataModel mOrderDishDataModel;

    /**
     * Set only when the intent carried a model. It is used in the confirm branch to validate the
     * three inputs.
     */
    private OrderDishMgr mOrderMgr;

    // 最大
    private static final int MAX_CHECKED_NUM = 999;
    /**
     * Passed to doActionAgain with every click, alongside the clicked view's id as the key.
     */
    private static final int DELAY_TIME = 300;

   

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hd_temporary_dialog);
        // When no model arrives, initView is skipped, so no click listeners or watchers are
        // attached and the layout shows without any bindings.
        boolean result = initVariables();
        if (result) {
            initView();
        }
    }

    /**
     * Returns false when the intent or its model extra is missing. The model is read under the
     * same key that the confirm branch later uses to send it back.
     */
    private boolean initVariables() {
        Intent intent = getIntent();
        if (intent != null) {
            mOrderDishDataModel = (OrderDishDataModel) intent.getSerializableExtra("JUMP_TEMPORARY_DISH_MODEL_DATA");
        }
        boolean isSuccess = true;
        
        if (intent != null && mOrderDishDataModel != null) {
            mOrderMgr = OrderDishMgr.getInstance();
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    private void initView() {
        findViewById(R.id.btn_title_left).setOnClickListener(this);

        // Although held in btnLogin, this is the confirm button that onClick handles as
        // btn_temporary_ok_hd. Its label is set at runtime from dish_btn_yes.
        Button btnLogin = (Button) findViewById(R.id.btn_temporary_ok_hd);
        btnLogin.setText(getString(R.string.dish_btn_yes));
        btnLogin.setOnClickListener(this);

        // 设置文本的监听
        initTemporaryView();
        setEdtListener();
    }

    private void initTemporaryView() {
        mEdtDishName = (EditText) findViewById(R.id.edt_temporary_dishname_hd);
        mEdtDishPrice = (EditText) findViewById(R.id.edt_temporary_dishprice_hd);
        mEdtDishNum = (EditText) findViewById(R.id.edt_temporary_dishnum_hd);
        
        // Watchers are attached before the prefill below, so those setText calls already run them.
        // The clear views are still null at that point, which is why each watcher checks for null
        // before toggling visibility.
        setEdtListener();
        
        if(mOrderDishDataModel != null) {
            // The pattern "0.##" keeps up to two decimals and drops trailing zeros, e.g. 12.50
            // shows as "12.5" and 3.0 as "3". This matches the two-decimal limit the watchers
            // enforce.
            DecimalFormat decimalFormat = new DecimalFormat("0.##");
            mEdtDishName.setText(mOrderDishDataModel.DishName);
            mEdtDishPrice.setText(decimalFormat.format(mOrderDishDataModel.LastPrice));
            mEdtDishNum.setText(decimalFormat.format(mOrderDishDataModel.DishNum));
            // Places the cursor at the end of the prefilled name.
            mEdtDishName.setSelection(mOrderDishDataModel.DishName.length());
        }
        
        mViewDishNameClear = findViewById(R.id.ll_temporary_dishname_qingchu_hd);
        mViewDishNameClear.setOnClickListener(this);

        mViewDishPriceClear = findViewById(R.id.ll_temporary_dishprice_qingchu_hd);
        mViewDishPriceClear.setOnClickListener(this);
        
        mViewDishNumClear = findViewById(R.id.ll_temporary_dishnum_qingchu_hd);
        mViewDishNumClear.setOnClickListener(this);

        findViewById(R.id.btn_temporary_ok_hd).setOnClickListener(this);
    }
    
    private void setEdtListener() {
        // 菜名输入框
        mEdtDishName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                // The clear button is made INVISIBLE rather than GONE, so the field's layout does
                // not shift as text appears and disappears.
                if (StringUtil.isNullOrEmpty(temp)) {
                    if(mViewDishNameClear != null) {
                        mViewDishNameClear.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if(mViewDishNameClear != null) {
                        mViewDishNameClear.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // 数量输入框
        mEdtDishNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                EvtLog.d(TAG, "" + s + "   +++");
            }

            @Override
            public void afterTextChanged(Editable s) {
                EvtLog.d(TAG, "" + s + "   ...");
                String temp = s.toString();
                if (StringUtil.isNullOrEmpty(temp)) {
                    if(mViewDishNumClear != null) {
                        mViewDishNumClear.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if(mViewDishNumClear != null) {
                        mViewDishNumClear.setVisibility(View.VISIBLE);
                    }
                }

                // A dot at the start replaces the whole text with "0." and puts the cursor after
                // it. With a dot elsewhere, a third decimal is cut, e.g. "1.234" loses index
                // posDot+3 and becomes "1.23". A second dot is handled by deleting the character
                // just before it, e.g. "1.." becomes "1.". Edits to s re-enter this watcher, so
                // the checks repeat until the text settles.
                int posDot = temp.indexOf(".");
                if (posDot == 0) {
                    mEdtDishNum.setText("0.");
                    mEdtDishNum.setSelection(2);
                } else if (posDot >= 0) {
                    if (temp.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    } else {
                        int indexEdn = temp.indexOf(".", posDot + 1);
                        if (indexEdn > 0) {
                            s.delete(indexEdn - 1, indexEdn);
                        }
                    }
                    // Re-reads the text after the deletions so that the range check below sees the
                    // trimmed value.
                    temp = s.toString();
                    posDot = temp.indexOf(".");
                } 
                
                // A value above MAX_CHECKED_NUM loses the character just before the cursor, e.g.
                // typing a 0 after "999" gives "9990" and deletes it again. Text that
                // Double.valueOf cannot parse is left as it is.
                if (!StringUtil.isNullOrEmpty(temp)) {
                    try {
                        if (Double.valueOf(temp) > MAX_CHECKED_NUM) {
                            s.delete(mEdtDishNum.getSelectionStart() - 1, mEdtDishNum.getSelectionStart());
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        // 价格输入框
        mEdtDishPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                EvtLog.d(TAG, "" + s + "   +++");
            }

            @Override
            public void afterTextChanged(Editable s) {
                EvtLog.d(TAG, "" + s + "   ...");
                String temp = s.toString();
                if (StringUtil.isNullOrEmpty(temp)) {
                    if(mViewDishPriceClear != null) {
                        mViewDishPriceClear.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if(mViewDishPriceClear != null) {
                        mViewDishPriceClear.setVisibility(View.VISIBLE);
                    }
                }

                // Applies the same decimal normalization as the quantity field: a leading dot
                // becomes "0.", a third decimal is cut, and a second dot is resolved by deleting
                // the character before it.
                int posDot = temp.indexOf(".");
                if (posDot == 0) {
                    mEdtDishPrice.setText("0.");
                    mEdtDishPrice.setSelection(2);
                } else if (posDot >= 0) {
                    if (temp.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    } else {
                        int indexEdn = temp.indexOf(".", posDot + 1);
                        if (indexEdn > 0) {
                            s.delete(indexEdn - 1, indexEdn);
                        }
                    }
                    temp = s.toString();
                    posDot = temp.indexOf(".");
                } 
                
                // Limits the integer part to eight digits. With a dot beyond index 8, the digits
                // from index 8 up to the dot are cut, e.g. "1234567890.5" becomes "12345678.5".
                // Without a dot, everything past eight characters is cut.
                if (posDot > 8) {
                    s.delete(8, posDot);
                } else if (posDot < 0 && temp.length() > 8) {
                    s.delete(8, temp.length());
                }
                
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        // The id is final so the anonymous listener can use it. Its string form is the key passed
        // to doActionAgain together with DELAY_TIME.
        final int id = v.getId();
        doActionAgain("" + id, DELAY_TIME, new PdwActivityBase.ActionListener() {

            @Override
            public void doAction() {
                if (id == R.id.btn_login) {

                } else if (id == R.id.btn_title_left) {
                    finish();
                } else if (id == R.id.ll_temporary_dishname_qingchu_hd) {
                    if(mEdtDishName != null) {
                        // Clearing through setText runs the field's watcher, which hides the clear
                        // button again.
                        mEdtDishName.setText("");
                        mEdtDishName.requestFocus();
                    }
                } else if (id == R.id.ll_temporary_dishprice_qingchu_hd) {
                    if(mEdtDishPrice != null) {
                        mEdtDishPrice.setText("");
                        mEdtDishPrice.requestFocus();
                    }
                } else if (id == R.id.ll_temporary_dishnum_qingchu_hd) {
                    if(mEdtDishNum != null) {
                        mEdtDishNum.setText("");
                        mEdtDishNum.requestFocus();
                    }
                } else if (id == R.id.btn_temporary_ok_hd) {
                    boolean hasContinu = true;
                    String dishName = "";
                    String dishPrice = "";
                    String dishNum = "";
                    if(mEdtDishName != null) {
                        dishName = mEdtDishName.getText().toString();
                    }
                    if(mEdtDishNum != null) {
                        dishNum = mEdtDishNum.getText().toString();
                    }
                    if(mEdtDishPrice != null) {
                        dishPrice = mEdtDishPrice.getText().toString();
                    }

                    // Checks run in order name, price, quantity, and stop at the first failure,
                    // whose field then gets focus. Because of the &=, hasContinu stays false once
                    // any check fails.
                    hasContinu = mOrderMgr.checkInputDishName(HDTemporaryDialog.this, dishName);
                    if (hasContinu) {
                        hasContinu &= mOrderMgr.checkInputDishPrice(HDTemporaryDialog.this, dishPrice);
                        if (hasContinu) {
                            hasContinu &= mOrderMgr.checkInputDishNum(HDTemporaryDialog.this, dishNum);
                            if(!hasContinu) {
                                if(mEdtDishNum != null) {
                                    mEdtDishNum.requestFocus();
                                }
                            }
                        } else {
                            if(mEdtDishPrice != null) {
                                mEdtDishPrice.requestFocus();
                            }
                        }
                    } else {
                        if(mEdtDishName != null) {
                            mEdtDishName.requestFocus();
                        }
                    }

                    // On success, the model read in initVariables is updated in place, marked
                    // temporary, and returned under the key it arrived with. The caller reads the
                    // edits from the result intent.
                    if (hasContinu) {
                        mOrderDishDataModel.setDishName(dishName);
                        mOrderDishDataModel.setLastPrice(Double.valueOf(dishPrice));
                        mOrderDishDataModel.setDishNum(Double.valueOf(dishNum));
                        // 临时菜传1
                        mOrderDishDataModel.setIsTemporary(1);
                        Intent intent = new Intent();
                        intent.putExtra("JUMP_TEMPORARY_DISH_MODEL_DATA", mOrderDishDataModel);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }

            }
        });

    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard whenever the screen is paused, including when it finishes after
        // confirm or close.
        ImeUtil.hideSoftInput(HDTemporaryDialog.this);
        super.onPause();
    }

    
}
