/*
 * Drives a KeyboardView built from the number_input_keyboard XML as an on-screen numeric keypad
 * for one EditText, whose own input type is cleared so that key presses arrive only through the
 * listener set in init. On each key press the listener reads the text and the cursor position,
 * then runs the completion action, deletes the character before the cursor, moves the cursor, or
 * inserts the key's character once it passes the decimal-place limit, the single-point rule and
 * the maximum value. setEditText must run before init, as both constructors do, so the cursor can
 * be placed at the end of existing text. The limit setters take effect on the next key press.
 */
package com.rallefen.dcb.ui.widget;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.rallefen.dcb.R;
import com.rallefen.framework.util.StringUtil;

import java.util.List;

//辅助输入法,用于输入数字,避免弹出系统的输入法
public class NumberInput{

	private static final String TAG = "NumberInput";
	private KeyboardView mKeyboardView;
	private Keyboard mKeyboard;
	private Activity mActivity;
	private android.widget.EditText mEditText;

	/**
	 * When true the keyboard is shown at construction and the completion key does not hide it.
	 */
	private boolean mAlwaysShow;
	private int mKeyboardViewId;
	private static final int KEYBOARD_COMPLETE = -3; 
	private static final int KEYBOARD_LEFT = 57419;
	private static final int KEYBOARD_RIGHT = 57421;
	private static final int KEYBOARD_POINT = 46;
	
	/**
	 * Upper bound for the parsed value after an inserted character; a key that would push the
	 * value above it is ignored.
	 */
	private static final double DEFAULT_MAX_VALUE = 2.1E10; 
	/**
	 * Maximum count of characters after the point; the default of 1000 leaves the count
	 * effectively unlimited.
	 */
	private static final int DEFAULT_DECIMAL_POINT_NUMBER = 1000; 
	
	private int mDecimalPointNumber = DEFAULT_DECIMAL_POINT_NUMBER;
	private double mMaxValue = DEFAULT_MAX_VALUE;
	
	private View.OnClickListener mCompleteClickListener;
	/**
	 * When false the point key is never inserted, because cantInputPoint then returns false.
	 */
	private boolean mSupportPoint = true;

	public NumberInput(Activity activity, EditText editText,boolean alwaysShow,int keyboardViewId) {
		this.mActivity = activity;
		this.mAlwaysShow = alwaysShow;
		this.mKeyboardViewId = keyboardViewId;
		
		// Looks the keyboard up in the activity's current layout, so the id must belong to a
		// KeyboardView there.
		this.mKeyboardView = (KeyboardView) mActivity.findViewById(mKeyboardViewId);
		setEditText(editText);
		init();
		
		if(alwaysShow){
			showKeyboard();
		}
	}
	
	public NumberInput(Activity activity, EditText editText,boolean alwaysShow,KeyboardView keyboardView) {
		this.mActivity = activity;
		this.mAlwaysShow = alwaysShow;
		this.mKeyboardView = keyboardView;
		
		setEditText(editText);
		init();
		
		if(alwaysShow){
			showKeyboard();
		}
	}	
	
	public NumberInput(Activity activity, EditText editText,int keyboardViewId) {
		this(activity,editText,false,keyboardViewId);
	}
	public NumberInput(Activity activity, EditText editText,KeyboardView keyboardView) {
		this(activity,editText,false,keyboardView);
	}

	private void init(){
		mKeyboard = new Keyboard(mActivity, R.xml.number_input_keyboard);
		mKeyboardView.setKeyboard(mKeyboard);
		mKeyboardView.setEnabled(true);
		mKeyboardView.setPreviewEnabled(false);
		

		if (mEditText != null){
			
			Spannable contentStr = mEditText.getText();
			mEditText.setCursorVisible(true);
			if (contentStr != null && contentStr.length() > 0){
				// Puts the cursor at the end of any existing text so that typed digits append.
				Selection.setSelection(contentStr, contentStr.length());
			}
		}
		
		mKeyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
			@Override
			public void swipeUp() {
			}

			@Override
			public void swipeRight() {
			}

			@Override
			public void swipeLeft() {
			}

			@Override
			public void swipeDown() {
			}

			@Override
			public void onText(CharSequence text) {
			}

			@Override
			public void onRelease(int primaryCode) {
			}

			@Override
			public void onPress(int primaryCode) {
			}
				
			@Override
			public void onKey(int primaryCode, int[] keyCodes) {
				if(mEditText==null) return;
				
				mEditText.setCursorVisible(true);
				Editable editable = mEditText.getText();
				String text = editable.toString();
				Log.d(TAG, String.format("mEditText.getId()=%s, text=%s, maxValue=%s", mEditText.getId(), text, mMaxValue));
				
				// 直接得到键盘响应时焦点所在位置
				int start = mEditText.getSelectionStart();
				// Branches are tried in order: completion, delete, cursor moves, decimal-place
				// limit, then insertion. Delete and cursor moves are checked before the limit, so
				// they still work when the fraction is full.
				if (primaryCode == KEYBOARD_COMPLETE){
					// 完成监听器和确定是否关弹出框与该项无关，完成时应该都需要执行，即使键入任意数字都不能向下键入也需要执行关弹出框操作
					if(mCompleteClickListener!=null){
						mCompleteClickListener.onClick(mKeyboardView);
					};
					
					if(!mAlwaysShow){
						hideKeyboard();
					}
				}
				// 删除键事件
				else if (primaryCode == Keyboard.KEYCODE_DELETE) {
					if (editable != null && editable.length() > 0 && start > 0) {
						// Removes the single character just before the cursor; nothing happens
						// when the cursor is at position 0.
						editable.delete(start - 1, start);
					}
				}
				// 左移动光标
				else if (primaryCode == KEYBOARD_LEFT) {
					if (start > 0) {
						mEditText.setSelection(start - 1);
					}
				}
				// 右移动光标
				else if (primaryCode == KEYBOARD_RIGHT) {
					if (start < mEditText.length()) {
						mEditText.setSelection(start + 1);
					}
				} else if(isMatchPointNumber(text,start)){
					return;//若匹配点后小数
				}
				
				else if (cantInputNumber(text,start, primaryCode) && (primaryCode!=KEYBOARD_POINT || cantInputPoint(text))) {
					// 字符输入
					editable.insert(start, Character.toString((char) primaryCode));
				}

			}
		});
	}
	
	public void setCompleteText(String text){
		List<Keyboard.Key> allKeys = mKeyboard.getKeys();
		
		for(Keyboard.Key key: allKeys){
			if(key.codes.length>0 && key.codes[0] == KEYBOARD_COMPLETE){
				// Only the first key whose primary code is the completion code is relabelled.
				key.label=text;
				break;
			}
		}
	}
	
	public void setCompleteListner(View.OnClickListener completeClickListener){
		this.mCompleteClickListener = completeClickListener;
	}
	
	public void setEditText(EditText mEditText){
		this.mEditText = mEditText;
		// TYPE_NULL keeps the system soft keyboard from editing the field, and disabling long
		// click keeps the long-press text menu from opening.
		mEditText.setInputType(InputType.TYPE_NULL); 
		mEditText.setLongClickable(false);
	}
	
	public void setSupportPoint(boolean supportPoint) {
		this.mSupportPoint = supportPoint;
	}

	public void setDecimalPointNumber(int decimalPointNumber) {
		this.mDecimalPointNumber = decimalPointNumber;
	}

	public void setMaxValue(double maxValue) {
		this.mMaxValue = maxValue;
	}
	
	public void showKeyboard(){
		int visibility = mKeyboardView.getVisibility();
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			mKeyboardView.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideKeyboard(){
		int visibility = mKeyboardView.getVisibility();
		// GONE, not INVISIBLE, so the hidden keyboard frees its layout space.
		if (visibility == View.VISIBLE){
			mKeyboardView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 是否可以输入点
	 * 支持小数点且text中还没有点时才可以输入点
	 * @return
	 */
	private boolean cantInputPoint(String text) {
		// Returns true when a point may be typed: points must be supported and the text must not
		// already hold one. Once the first check passes, the second condition reduces to
		// !hasPoint(text).
		if (!mSupportPoint) return false;
		
		if (mSupportPoint && (!mSupportPoint || !hasPoint(text)))
			return true;
		else
			return false;
	}
	
	/**
	 * 输入的数字是否在允许范围之内（当前值）
	 * 原理：在当前text基础上插入key值，使用double类型获取值，不大于最大值时允许输入
	 * @param text
	 * @param start
	 * @param key
	 * @return
	 */
	private boolean cantInputNumber(String text,int start, int key) {
		// Returns true, despite its name, when the key may be inserted: the text with the key's
		// character placed at the cursor must parse as a double not above mMaxValue. With text 12,
		// cursor 1 and key 5, the candidate 152 passes when mMaxValue is 200 and fails at 100. Any
		// parse failure leaves the result false.
		boolean cantInputNumber = false;
		try {
			StringBuffer sb=new StringBuffer(text);
			sb.insert(start,(char) key);
			double value=Double.valueOf(sb.toString());
			cantInputNumber = !(value>mMaxValue);
		} catch (Exception e) {
		}
		return cantInputNumber;
	}
	
	/**
	 * 是否包含点
	 * @param text
	 * @return
	 */
	private boolean hasPoint(String text){
		// Only a point after the first character counts; a point at index 0 gives false.
		return !StringUtil.isNullOrEmpty(text) && text.indexOf('.')>0;
	}
	
	/**
	 * 输入的值是否匹配已存在的点后小数位数，true: 不允许输入
	 * 注：要先判断是点之后的插入
	 * @param text
	 * @param start
	 * @return
	 */
	private boolean isMatchPointNumber(String text,int start){
		int indexOfPoint = text.indexOf(".");
		// Blocks input when the text has a point, at least mDecimalPointNumber characters follow
		// it, and the cursor sits after it. With a limit of 2 and text 3.14, the point is at 1 and
		// 4 - 1 >= 3, so a key with the cursor at 4 is refused, while the cursor at 0 still allows
		// digits before the point.
		if(hasPoint(text) && 
				text.length() - indexOfPoint >= mDecimalPointNumber + 1 && 
				indexOfPoint-start < 0)//若匹配点后小数，第一个true表示是否有小数点，第二个true表示是否大于等于小数位数（1表示首位点占一位）
			return true; 
		return false;
	}
}
