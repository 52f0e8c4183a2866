/*
 * Implements an on-screen keypad inside a LinearLayout that types into its own EditText and
 * switches between a digit layout and a letter layout read from an XML resource. After inflation,
 * onFinishInflate looks up the child views, wires the listeners, parses the key layouts and sizes
 * the view. Each layout pass then places the children on a four-column, five-row grid and redraws
 * the key labels from the current layout. onClick turns a key's codes into a character or an
 * action, and the back key deletes through mHandler on touch and repeatedly from a background loop
 * on long press. In fast mode the pressed keys are collected in mKeyNodeList, and afterTextChanged
 * reports the letter combinations they allow to an OnTextChangedListener.
 */
package com.rallefen.dcb.ui.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.rallefen.dcb.R;
import com.rallefen.dcb.util.ConstantSet;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class CustomKeyboard extends LinearLayout implements View.OnClickListener, TextWatcher, View.OnTouchListener,
		View.OnLongClickListener {
	public static String TAG = CustomKeyboard.class.getSimpleName();

	private ImageButton mTvBackKey;
	private KeyBoardItem mTvItem_2_1;
	private KeyBoardItem mTvItem_2_2;
	private KeyBoardItem mTvItem_2_3;
	private KeyBoardItem mTvItem_2_4;
	private KeyBoardItem mTvItem_3_1;
	private KeyBoardItem mTvItem_3_2;
	private KeyBoardItem mTvItem_3_3;
	private KeyBoardItem mTvItem_3_4;
	private KeyBoardItem mTvItem_4_1;
	private KeyBoardItem mTvItem_4_2;
	private KeyBoardItem mTvItem_4_3;
	private KeyBoardItem mTvItem_5_1;
	private KeyBoardItem mTvItem_5_2;
	private KeyBoardItem mTvItem_5_3;
	private KeyBoardItem mTvItemOKkey;
	private KeyBoardItem mTvItemReservekey;

	/**
	 * Layouts in the order they appear in the XML. Index 0 is used as the digit layout and index 1
	 * as the letter layout, whatever their layoutId.
	 */
	private ArrayList<KeyLayout> mLayoutList;
	private Context mContext;
	private OnKeyDoneListener mKeyDoneListener;
	private OnKeyDoneListener mKeyReserveListener;
	private OnTextChangedListener mTextChangedListener;

	/**
	 * Code chosen by the latest onClick. It is reset to DEFAULE_PRIMARY_CODE at each click, so a
	 * key that yields no code makes onClick return early.
	 */
	private int mPrimaryCode = DEFAULE_PRIMARY_CODE;
	/**
	 * setMaxLength ignores values of 0 or less, so by default there is no length limit.
	 */
	private int mMaxLength = Integer.MAX_VALUE;

	/**
	 * Only consulted in MODE_BOTH, where true shows the digit layout. The mode-change key toggles
	 * it, and getCurrentMode loads it from preferences.
	 */
	private boolean mIsDigitalMode = true;
	/**
	 * In fast mode a multi-code key types only its first code, and the pressed nodes are kept for
	 * combination output.
	 */
	private boolean mIsFastMode = false;
	private boolean mIsReserveKeyAvailable = true;
	/**
	 * afterTextChanged sets this back to true after each change it sees while a listener is set,
	 * so setting it to false skips only the next recompute.
	 */
	private boolean mIsNeedRefreash = true;

	private String mReserveKeyName = "";
	private String mTag = "";

	public static final int DEFAULT_KEYBOARD_HEIGHT_PX = 300;
	/**
	 * Static, so it is shared by every instance. onMeasure forces this height, and each inflated
	 * instance resets it to half the screen height.
	 */
	public static int KEYBOARD_HEIGHT;

	private int mScreenHeight;

	private int mMeasuredWidth;
	private int mMeasuredHeight;

	public static final int DEFAULE_PRIMARY_CODE = -1000;
	public static final int KEYCODE_CLEAR = -1;
	public static final int KEYCODE_RESERVE = -3;
	public static final int INVALID_FLAG = -1;

	public static final int MODE_PINYIN = 1;
	public static final int MODE_DIGITAL = 2;
	public static final int MODE_BOTH = 3;

	/**
	 * In fast mode, afterTextChanged recomputes combinations only while this is INVALID_FLAG or
	 * the text is shorter than it. Callers set it through setLastHasValueIndex.
	 */
	private int mLastNotValueIndex = INVALID_FLAG;// 记录第几次输入

	public CustomKeyboard(Context context) {
		super(context);
		mContext = context;
	}

	public CustomKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 236 scaled by the display density, for example 472 at density 2.0. The private
		// setKeyboardHeight call at the end of this method then overwrites it with half the screen
		// height.
		KEYBOARD_HEIGHT = px2dip(mContext, 236);
		// 自定义键盘
		findView();
		setListener();
		getKeyBoardRes();
		getDisplayConfig();
		setKeyboardHeight();
	}

	/**
	 * 设置键盘高度（屏幕高度的一半）
	 */
	private void setKeyboardHeight() {
		// For example, a 1920-pixel-tall screen gives a 960-pixel keyboard.
		int mHeight = mScreenHeight / 2;
		KEYBOARD_HEIGHT = mHeight;
	}

	public void setKeyboardHeight(int mHeight) {
		// KEYBOARD_HEIGHT is static, so this affects the next measure of every instance.
		KEYBOARD_HEIGHT = mHeight;
	}

	/**
	 * 是否需要重新刷新数据(默认为true)
	 */
	public boolean isNeedRefreash() {
		return mIsNeedRefreash;
	}

	/**
	 * 是否需要重新刷新数据
	 * 
	 * @param isNeedRefreash
	 */
	public void setIsNeedRefreash(boolean isNeedRefreash) {
		this.mIsNeedRefreash = isNeedRefreash;
	}

	/**
	 * displayMetrics 获取屏幕分辨率
	 */
	private void getDisplayConfig() {
		// Requires the context to be an Activity; any other context makes the cast throw a
		// ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		mScreenHeight = dm.heightPixels;
	}

	public void setMode(int mode) {
		// Only MODE_PINYIN touches mIsDigitalMode; the other modes keep the earlier flag. The
		// change shows at the next displayKeys call, which comes from a layout pass or the mode
		// key.
		this.mMode = mode;
		if (mMode == MODE_PINYIN) {
			mIsDigitalMode = false;
		}
	}

	/**
	 * @param enable
	 *            快速模式
	 */
	public void enableFastMode(boolean enable) {
		mIsFastMode = enable;
	}

	/**
	 * @param tag
	 *            保存当前键盘模式
	 */
	public void saveCurrentMode(String tag) {
		// Stores the preference key and then loads the choice saved under it through
		// getCurrentMode. Writing happens in the private saveCurrentMode when the mode key is
		// pressed.
		this.mTag = tag;
		getCurrentMode();
	}

	/**
	 * 保留键是否可用（00键）
	 * 
	 * @param isAvailable
	 *            默认为可用
	 */
	public void setReserveKeyAvailable(boolean isAvailable) {
		this.mIsReserveKeyAvailable = isAvailable;
	}

	/**
	 * 设置保留键名字
	 * 
	 * @param name
	 *            00/.
	 */
	public void setReserveKeyName(String name) {
		this.mReserveKeyName = name;
	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		// Every key uses this class as its click listener. The back key also gets touch and
		// long-click handling, and the EditText's edits feed afterTextChanged.
		mTvItem_5_1.setOnClickListener(this);
		mTvBackKey.setOnClickListener(this);
		mTvItem_2_1.setOnClickListener(this);
		mTvItem_2_2.setOnClickListener(this);
		mTvItem_2_3.setOnClickListener(this);
		mTvItem_2_4.setOnClickListener(this);
		mTvItem_3_1.setOnClickListener(this);
		mTvItem_3_2.setOnClickListener(this);
		mTvItem_3_3.setOnClickListener(this);
		mTvItem_3_4.setOnClickListener(this);
		mTvItem_4_1.setOnClickListener(this);
		mTvItem_4_2.setOnClickListener(this);
		mTvItem_4_3.setOnClickListener(this);
		mTvItem_5_1.setOnClickListener(this);
		mTvItem_5_2.setOnClickListener(this);
		mTvItem_5_3.setOnClickListener(this);
		mTvItemOKkey.setOnClickListener(this);
		mTvBackKey.setOnTouchListener(this);
		mEditText.addTextChangedListener(this);
		mTvBackKey.setOnLongClickListener(this);
		mTvItemReservekey.setOnClickListener(this);
	}

	public void setOnKeyDoneListener(OnKeyDoneListener keyDoneListener) {
		this.mKeyDoneListener = keyDoneListener;
	}

	public void setOnKeyReserveListener(OnKeyDoneListener keyDoneListener) {
		this.mKeyReserveListener = keyDoneListener;
	}

	public void setOnTextChangedListener(
			OnTextChangedListener textChangedListener) {
		this.mTextChangedListener = textChangedListener;
	}

	private int mMode = MODE_BOTH;
	public EditText mEditText;

	/**
	 * 初始化组件
	 */
	private void findView() {
		mEditText = (EditText) findViewById(R.id.key_item_1_1);
		// Input type 0 keeps the system soft keyboard from opening for this field, so text arrives
		// only from these keys.
		mEditText.setInputType(0);

		mTvBackKey = (ImageButton) findViewById(R.id.key_item_1_2);
		mTvItem_2_1 = (KeyBoardItem) findViewById(R.id.key_item_2_1);
		mTvItem_2_2 = (KeyBoardItem) findViewById(R.id.key_item_2_2);
		mTvItem_2_3 = (KeyBoardItem) findViewById(R.id.key_item_2_3);
		mTvItem_2_4 = (KeyBoardItem) findViewById(R.id.key_item_2_4);
		mTvItem_3_1 = (KeyBoardItem) findViewById(R.id.key_item_3_1);
		mTvItem_3_2 = (KeyBoardItem) findViewById(R.id.key_item_3_2);
		mTvItem_3_3 = (KeyBoardItem) findViewById(R.id.key_item_3_3);
		mTvItem_3_4 = (KeyBoardItem) findViewById(R.id.key_item_3_4);
		mTvItem_4_1 = (KeyBoardItem) findViewById(R.id.key_item_4_1);
		mTvItem_4_2 = (KeyBoardItem) findViewById(R.id.key_item_4_2);
		mTvItem_4_3 = (KeyBoardItem) findViewById(R.id.key_item_4_3);
		mTvItem_5_1 = (KeyBoardItem) findViewById(R.id.key_item_5_1);
		mTvItem_5_2 = (KeyBoardItem) findViewById(R.id.key_item_5_2);
		mTvItem_5_3 = (KeyBoardItem) findViewById(R.id.key_item_5_3);
		mTvItemOKkey = (KeyBoardItem) findViewById(R.id.key_item_ok);
		mTvItemReservekey = (KeyBoardItem) findViewById(R.id.key_item_reserve);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width passes through unchanged, while the height is replaced with KEYBOARD_HEIGHT
		// and the parent's measure modes are kept.
		int vwidth = MeasureSpec.getSize(widthMeasureSpec);
		int vheight = KEYBOARD_HEIGHT;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		super.onMeasure(
				MeasureSpec.makeMeasureSpec(vwidth, widthMode),
				MeasureSpec.makeMeasureSpec(vheight, heightMode));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// reLayout runs after the LinearLayout placement and moves every child to its grid cell.
		reLayout();
	}

	private void reLayout() {
		mMeasuredHeight = getMeasuredHeight();
		mMeasuredWidth = getMeasuredWidth();

		// The grid has 4 equal columns and 5 equal rows, and the +1 and -1 leave one-pixel seams.
		// With width 400 and height 500, mTvItem_2_2 spans x 101..200 and y 101..200. The OK key
		// covers rows 4-5 of column 4, and the reserve key covers rows 2-3 of that column, the
		// same cells as mTvItem_2_4 and mTvItem_3_4.
		mEditText.layout(mMeasuredWidth * 0 / 4 + 1, mMeasuredHeight * 0 / 5,
				mMeasuredWidth * 3 / 4, mMeasuredHeight / 5);
		mTvBackKey.layout(mMeasuredWidth * 3 / 4 + 1, mMeasuredHeight * 0 / 5,
				mMeasuredWidth * 4 / 4 - 1, mMeasuredHeight / 5);
		mTvItem_2_1.layout(mMeasuredWidth * 0 / 4 + 1, mMeasuredHeight * 1 / 5
				+ 1, mMeasuredWidth * 1 / 4, mMeasuredHeight * 2 / 5);
		mTvItem_2_2.layout(mMeasuredWidth * 1 / 4 + 1, mMeasuredHeight * 1 / 5
				+ 1, mMeasuredWidth * 2 / 4, mMeasuredHeight * 2 / 5);
		mTvItem_2_3.layout(mMeasuredWidth * 2 / 4 + 1, mMeasuredHeight * 1 / 5
				+ 1, mMeasuredWidth * 3 / 4, mMeasuredHeight * 2 / 5);
		mTvItem_2_4.layout(mMeasuredWidth * 3 / 4 + 1, mMeasuredHeight * 1 / 5
				+ 1, mMeasuredWidth * 4 / 4 - 1, mMeasuredHeight * 2 / 5);
		mTvItem_3_1.layout(mMeasuredWidth * 0 / 4 + 1, mMeasuredHeight * 2 / 5
				+ 1, mMeasuredWidth * 1 / 4, mMeasuredHeight * 3 / 5);
		mTvItem_3_2.layout(mMeasuredWidth * 1 / 4 + 1, mMeasuredHeight * 2 / 5
				+ 1, mMeasuredWidth * 2 / 4, mMeasuredHeight * 3 / 5);
		mTvItem_3_3.layout(mMeasuredWidth * 2 / 4 + 1, mMeasuredHeight * 2 / 5
				+ 1, mMeasuredWidth * 3 / 4, mMeasuredHeight * 3 / 5);
		mTvItem_3_4.layout(mMeasuredWidth * 3 / 4 + 1, mMeasuredHeight * 2 / 5
				+ 1, mMeasuredWidth * 4 / 4 - 1, mMeasuredHeight * 3 / 5);
		mTvItem_4_1.layout(mMeasuredWidth * 0 / 4 + 1, mMeasuredHeight * 3 / 5
				+ 1, mMeasuredWidth * 1 / 4, mMeasuredHeight * 4 / 5);
		mTvItem_4_2.layout(mMeasuredWidth * 1 / 4 + 1, mMeasuredHeight * 3 / 5
				+ 1, mMeasuredWidth * 2 / 4, mMeasuredHeight * 4 / 5);
		mTvItem_4_3.layout(mMeasuredWidth * 2 / 4 + 1, mMeasuredHeight * 3 / 5
				+ 1, mMeasuredWidth * 3 / 4, mMeasuredHeight * 4 / 5);
		mTvItem_5_1.layout(mMeasuredWidth * 0 / 4 + 1, mMeasuredHeight * 4 / 5
				+ 1, mMeasuredWidth * 1 / 4, mMeasuredHeight * 5 / 5);
		mTvItem_5_2.layout(mMeasuredWidth * 1 / 4 + 1, mMeasuredHeight * 4 / 5
				+ 1, mMeasuredWidth * 2 / 4, mMeasuredHeight * 5 / 5);
		mTvItem_5_3.layout(mMeasuredWidth * 2 / 4 + 1, mMeasuredHeight * 4 / 5
				+ 1, mMeasuredWidth * 3 / 4, mMeasuredHeight * 5 / 5);

		mTvItemOKkey.layout(mMeasuredWidth * 3 / 4 + 1,
				mMeasuredHeight * 3 / 5 + 1, mMeasuredWidth * 4 / 4 - 1,
				mMeasuredHeight * 5 / 5);
		mTvItemReservekey.layout(mMeasuredWidth * 3 / 4 + 1,
				mMeasuredHeight * 1 / 5 + 1, mMeasuredWidth * 4 / 4 - 1,
				mMeasuredHeight * 3 / 5);

		// Labels are drawn from the measured size, so they are redrawn on every layout pass.
		displayKeys();
	}

	/**
	 * Set by the doActionAgain callback. It is true when the same multi-code key is tapped again
	 * quickly, so the new character overwrites the one before the cursor.
	 */
	boolean mIsReplaceChar; // 是否替换上一个字符

	@Override
	public void onClick(View v) {
		if (mEditText == null) {
			return;
		}
		mEditText.setCursorVisible(true);
		Editable editable = mEditText.getText();
		int start = mEditText.getSelectionStart();
		mPrimaryCode = DEFAULE_PRIMARY_CODE;
		mIsReplaceChar = false;
		// The tag is the KeyNode that displayKeys assigned to this view.
		KeyNode keyNode = (KeyNode) v.getTag();
		final String codes = keyNode.codes;
		if (codes == null || "".equals(codes)) {
			return;
		}
		final KeyNode node = keyNode;

		// A codes string without "*" is one decimal character code. A string such as "97*98*99"
		// lists the characters that a key cycles through.
		if (codes != null && !codes.contains("*")) {
			mPrimaryCode = Integer.parseInt(codes);
		} else {
			// In fast mode the key types its first code, and the node is recorded for combination
			// output.
			if (mIsFastMode) {
				mKeyNodeList.add(node);
				String[] codeArray = codes.split("\\*");
				mPrimaryCode = Integer.parseInt(codeArray[0]);
			} else {
				// doActionAgain runs the callback synchronously, so mPrimaryCode is set before the
				// check below. With codes "97*98*99", taps on the same key within 500 ms get
				// indices 0, 1, 2, 3. They give 97, 98, 99 and then 97 again by the modulo, and
				// each tap after the first replaces the previous character.
				doActionAgain(v.getId() + "", new ActionListener() {
					@Override
					public void doAction(int index, boolean isCanRep) {
						mIsReplaceChar = isCanRep;
						String[] codeArray = codes.split("\\*");
						if (index >= 0) {
							mPrimaryCode = Integer.parseInt(codeArray[index
									% codeArray.length]);
						}
					}
				});
			}
		}

		if (mPrimaryCode == DEFAULE_PRIMARY_CODE) {
			return;
		}

		switch (mPrimaryCode) {
		// A delete code does nothing here; deletion happens through onTouch and mHandler.
		case Keyboard.KEYCODE_DELETE:
			break;
		case Keyboard.KEYCODE_DONE:
			if (mKeyDoneListener != null) {
				mKeyDoneListener.onClick(node, editable);
			}
			break;
		case Keyboard.KEYCODE_MODE_CHANGE: // 点击模式切换键
			// Only in MODE_BOTH does this key flip layouts and persist the choice. In the other
			// modes displayKeys just redraws the fixed layout.
			if (mMode == MODE_BOTH) {
				mIsDigitalMode = mIsDigitalMode ? false : true;
				saveCurrentMode();
			}
			displayKeys();
			break;
		case KEYCODE_CLEAR:
			if (editable != null) {
				// On an empty field the clear key empties the combination list and reports it to
				// the listener. With text present it wipes the text and the recorded nodes, but
				// only if the cursor is past position 0.
				if (editable.length() <= 0) {
					mOutPutData.clear();
					if (mTextChangedListener != null) {
						mTextChangedListener.onClick(editable, mOutPutData);
					}
				} else if (start > 0) {
					if (mIsFastMode) {
						mKeyNodeList.clear();
					}
					editable.delete(0, editable.length());
				}
			}
			break;
		case KEYCODE_RESERVE:
			// With the reserve name "." the key inserts a decimal point at the cursor, and refuses
			// when the field is empty or already holds a point. Any other name hands the click to
			// mKeyReserveListener. The early return also skips requestFocus.
			if (!StringUtil.isNullOrEmpty(mReserveKeyName)
					&& ".".equals(mReserveKeyName)) { // .
				if (editable != null) {
					String result = editable.toString();
					if (StringUtil.isNullOrEmpty(result)
							|| result.contains(".")) {
						return;
					}
					editable.insert(start, ".");
				}
			} else {
				if (mKeyReserveListener != null) { // 保留键逻辑在外部调用者处理
					mKeyReserveListener.onClick(node, editable);
				}
			}
			break;
		default:
			if (editable != null) {
				String result = editable.toString();
				// These checks run before typing. When a point is present, text such as "12.34"
				// matches the pattern and blocks more input, while "12.3" does not. Without a
				// point, a lone "0" refuses a second "0" while the reserve key is available, and
				// text already at mMaxLength refuses more. The length limit is not checked once a
				// point is present.
				if (!StringUtil.isNullOrEmpty(result)) {
					if (result.contains(".")) {
						if (result.matches("[0-9]{1,3}.[0-9]{2}")) {
							return;
						}
					} else {
						if (mIsReserveKeyAvailable && "0".equals(result)
								&& "0".equals(Character.toString((char) mPrimaryCode))) {
							return;
						}
						if (result.length() >= mMaxLength) {
							return;
						}
					}
				}
				if (codes != null && !codes.contains("*")) {
					if (mIsFastMode) {
						mKeyNodeList.add(node);
					}
					// The code is cast to a char, so a key's codes are character values; for
					// example, 49 types "1". The return skips requestFocus.
					editable.insert(start, Character.toString((char) mPrimaryCode));
					return;
				} else {
					if (mIsReplaceChar) {
						if (editable.length() > 0) { // 只有存在字符时才需要替换
							// This overwrites the character just before the cursor, which is the
							// one typed by the previous tap of this key.
							editable.replace(start - 1, start,
									Character.toString((char) mPrimaryCode));
						}
					} else {
						editable.insert(start, Character.toString((char) mPrimaryCode));
					}
				}
			}
			break;
		}

		mEditText.requestFocus();
	}

	/**
	 * 显示键盘
	 */
	private void displayKeys() {
		// MODE_DIGITAL and MODE_PINYIN each fix the layout, and MODE_BOTH picks one by
		// mIsDigitalMode.
		if (mMode == MODE_DIGITAL) {
			setDigitaiMode();
		} else if (mMode == MODE_PINYIN) {
			setPinYinMode();
		} else {
			if (mIsDigitalMode) {
				setDigitaiMode();
			} else {
				setPinYinMode();
			}
		}
	}

	/**
	 * 显示数字键盘
	 */
	private void setDigitaiMode() {
		// Needs at least 15 nodes in the first layout. Nodes 1-9 fill the three digit rows, 0 the
		// bottom middle, 10 the back key, 11 the reserve key, 12 OK, 13 the bottom-left mode key
		// and 14 the bottom right.
		ArrayList<KeyNode> nodeItemList = mLayoutList.get(0).nodeList;
		mTvItem_2_1.drawTextAt(
				mMeasuredWidth * 0 / 4 + 1, mMeasuredHeight * 1 / 5 + 1,
				mMeasuredWidth * 1 / 4, mMeasuredHeight * 2 / 5,
				nodeItemList.get(1).keyLabel);
		mTvItem_2_1.setTag(nodeItemList.get(1));
		mTvItem_2_2.drawTextAt(
				mMeasuredWidth * 1 / 4 + 1, mMeasuredHeight * 1 / 5 + 1,
				mMeasuredWidth * 2 / 4, mMeasuredHeight * 2 / 5,
				nodeItemList.get(2).keyLabel);
		mTvItem_2_2.setTag(nodeItemList.get(2));
		mTvItem_2_3.drawTextAt(
				mMeasuredWidth * 2 / 4 + 1, mMeasuredHeight * 1 / 5 + 1,
				mMeasuredWidth * 3 / 4, mMeasuredHeight * 2 / 5,
				nodeItemList.get(3).keyLabel);
		mTvItem_2_3.setTag(nodeItemList.get(3));
		mTvItem_3_1.drawTextAt(
				mMeasuredWidth * 0 / 4 + 1, mMeasuredHeight * 2 / 5 + 1,
				mMeasuredWidth * 1 / 4, mMeasuredHeight * 3 / 5,
				nodeItemList.get(4).keyLabel);
		mTvItem_3_1.setTag(nodeItemList.get(4));
		mTvItem_3_2.drawTextAt(
				mMeasuredWidth * 1 / 4 + 1, mMeasuredHeight * 2 / 5 + 1,
				mMeasuredWidth * 2 / 4, mMeasuredHeight * 3 / 5,
				nodeItemList.get(5).keyLabel);
		mTvItem_3_2.setTag(nodeItemList.get(5));
		mTvItem_3_3.drawTextAt(
				mMeasuredWidth * 2 / 4 + 1, mMeasuredHeight * 2 / 5 + 1,
				mMeasuredWidth * 3 / 4, mMeasuredHeight * 3 / 5,
				nodeItemList.get(6).keyLabel);
		mTvItem_3_3.setTag(nodeItemList.get(6));
		mTvItem_4_1.drawTextAt(
				mMeasuredWidth * 0 / 4 + 1, mMeasuredHeight * 3 / 5 + 1,
				mMeasuredWidth * 1 / 4, mMeasuredHeight * 4 / 5,
				nodeItemList.get(7).keyLabel);
		mTvItem_4_1.setTag(nodeItemList.get(7));
		mTvItem_4_2.drawTextAt(
				mMeasuredWidth * 1 / 4 + 1, mMeasuredHeight * 3 / 5 + 1,
				mMeasuredWidth * 2 / 4, mMeasuredHeight * 4 / 5,
				nodeItemList.get(8).keyLabel);
		mTvItem_4_2.setTag(nodeItemList.get(8));
		mTvItem_4_3.drawTextAt(
				mMeasuredWidth * 2 / 4 + 1, mMeasuredHeight * 3 / 5 + 1,
				mMeasuredWidth * 3 / 4, mMeasuredHeight * 4 / 5,
				nodeItemList.get(9).keyLabel);
		mTvItem_4_3.setTag(nodeItemList.get(9));
		// Outside MODE_BOTH the bottom-left key is made unclickable and shown with the
		// keyboard_forbid drawable instead of a label and tag.
		if (mMode != MODE_BOTH) {
			mTvItem_5_1.setClickable(false);
			mTvItem_5_1.setBackgroundResource(R.drawable.keyboard_forbid);
		} else {
			mTvItem_5_1.drawTextAt(
					mMeasuredWidth * 0 / 4 + 1, mMeasuredHeight * 4 / 5 + 1,
					mMeasuredWidth * 1 / 4, mMeasuredHeight * 5 / 5,
					nodeItemList.get(13).keyLabel);
			mTvItem_5_1.setTag(nodeItemList.get(13));
		}
		mTvItem_5_2.drawTextAt(
				mMeasuredWidth * 1 / 4 + 1, mMeasuredHeight * 4 / 5 + 1,
				mMeasuredWidth * 2 / 4, mMeasuredHeight * 5 / 5,
				nodeItemList.get(0).keyLabel);
		mTvItem_5_2.setTag(nodeItemList.get(0));

		// An empty reserve name takes the label of node 11, and later calls keep that label unless
		// setReserveKeyName changes it.
		if (mReserveKeyName == null || "".equals(mReserveKeyName)) {
			mReserveKeyName = nodeItemList.get(11).keyLabel;
		}
		if (mIsReserveKeyAvailable) {
			mTvItemReservekey.drawTextAt(mMeasuredWidth * 3 / 4, // 00（.）
					mMeasuredHeight * 1 / 5 + 1, mMeasuredWidth * 4 / 4 - 1,
					mMeasuredHeight * 3 / 5, mReserveKeyName);
			mTvItemReservekey.setTag(nodeItemList.get(11));
		} else {
			mTvItemReservekey.setBackgroundResource(R.drawable.keyboard_forbid);
		}
		mTvItemReservekey.setClickable(mIsReserveKeyAvailable);

		// In this layout, rows 2-3 of column 4 belong to the reserve key, so the letter cells
		// there are hidden.
		mTvItem_2_4.setVisibility(View.INVISIBLE);
		mTvItem_3_4.setVisibility(View.INVISIBLE);
		mTvItemReservekey.setVisibility(View.VISIBLE);
		mTvBackKey.setTag(nodeItemList.get(10));

		mTvItemOKkey.drawTextAt( // 确定
				mMeasuredWidth * 3 / 4 + 1, mMeasuredHeight * 3 / 5 + 1,
				mMeasuredWidth * 4 / 4 - 1, mMeasuredHeight * 5 / 5,
				nodeItemList.get(12).keyLabel);
		mTvItemOKkey.setTag(nodeItemList.get(12));
		mTvItem_5_3.drawTextAt(
				mMeasuredWidth * 2 / 4 + 1, mMeasuredHeight * 4 / 5 + 1,
				mMeasuredWidth * 3 / 4, mMeasuredHeight * 5 / 5,
				nodeItemList.get(14).keyLabel);
		mTvItem_5_3.setTag(nodeItemList.get(14));
	}

	/**
	 * 显示拼音键盘
	 */
	private void setPinYinMode() {
		// Needs at least 16 nodes in the second layout. Nodes 0-10 fill rows 2-4 including column
		// 4, 11 the bottom middle, 12 the back key, 13 OK, 14 the mode key and 15 the bottom
		// right.
		ArrayList<KeyNode> nodeItemList = mLayoutList.get(1).nodeList;
		mTvItem_2_1.drawTextAt(
				mMeasuredWidth * 0 / 4 + 1, mMeasuredHeight * 1 / 5 + 1,
				mMeasuredWidth * 1 / 4, mMeasuredHeight * 2 / 5,
				nodeItemList.get(0).keyLabel);
		mTvItem_2_1.setTag(nodeItemList.get(0));
		mTvItem_2_2.drawTextAt(
				mMeasuredWidth * 1 / 4 + 1, mMeasuredHeight * 1 / 5 + 1,
				mMeasuredWidth * 2 / 4, mMeasuredHeight * 2 / 5,
				nodeItemList.get(1).keyLabel);
		mTvItem_2_2.setTag(nodeItemList.get(1));
		mTvItem_2_3.drawTextAt(
				mMeasuredWidth * 2 / 4 + 1, mMeasuredHeight * 1 / 5 + 1,
				mMeasuredWidth * 3 / 4, mMeasuredHeight * 2 / 5,
				nodeItemList.get(2).keyLabel);
		mTvItem_2_3.setTag(nodeItemList.get(2));
		mTvItem_2_4.drawTextAt(
				mMeasuredWidth * 3 / 4 + 1, mMeasuredHeight * 1 / 5 + 1,
				mMeasuredWidth * 4 / 4 - 1, mMeasuredHeight * 2 / 5,
				nodeItemList.get(3).keyLabel);
		mTvItem_2_4.setTag(nodeItemList.get(3));
		mTvItem_3_1.drawTextAt(
				mMeasuredWidth * 0 / 4 + 1, mMeasuredHeight * 2 / 5 + 1,
				mMeasuredWidth * 1 / 4, mMeasuredHeight * 3 / 5,
				nodeItemList.get(4).keyLabel);
		mTvItem_3_1.setTag(nodeItemList.get(4));
		mTvItem_3_2.drawTextAt(
				mMeasuredWidth * 1 / 4 + 1, mMeasuredHeight * 2 / 5 + 1,
				mMeasuredWidth * 2 / 4, mMeasuredHeight * 3 / 5,
				nodeItemList.get(5).keyLabel);
		mTvItem_3_2.setTag(nodeItemList.get(5));
		mTvItem_3_3.drawTextAt(
				mMeasuredWidth * 2 / 4 + 1, mMeasuredHeight * 2 / 5 + 1,
				mMeasuredWidth * 3 / 4, mMeasuredHeight * 3 / 5,
				nodeItemList.get(6).keyLabel);
		mTvItem_3_3.setTag(nodeItemList.get(6));
		mTvItem_3_4.drawTextAt(
				mMeasuredWidth * 3 / 4 + 1, mMeasuredHeight * 2 / 5 + 1,
				mMeasuredWidth * 4 / 4 - 1, mMeasuredHeight * 3 / 5,
				nodeItemList.get(7).keyLabel);
		mTvItem_3_4.setTag(nodeItemList.get(7));
		mTvItem_4_1.drawTextAt(
				mMeasuredWidth * 0 / 4 + 1, mMeasuredHeight * 3 / 5 + 1,
				mMeasuredWidth * 1 / 4, mMeasuredHeight * 4 / 5,
				nodeItemList.get(8).keyLabel);
		mTvItem_4_1.setTag(nodeItemList.get(8));
		mTvItem_4_2.drawTextAt(
				mMeasuredWidth * 1 / 4 + 1, mMeasuredHeight * 3 / 5 + 1,
				mMeasuredWidth * 2 / 4, mMeasuredHeight * 4 / 5,
				nodeItemList.get(9).keyLabel);
		mTvItem_4_2.setTag(nodeItemList.get(9));
		mTvItem_4_3.drawTextAt(
				mMeasuredWidth * 2 / 4 + 1, mMeasuredHeight * 3 / 5 + 1,
				mMeasuredWidth * 3 / 4, mMeasuredHeight * 4 / 5,
				nodeItemList.get(10).keyLabel);
		mTvItem_4_3.setTag(nodeItemList.get(10));
		if (mMode != MODE_BOTH) {
			mTvItem_5_1.setClickable(false);
			mTvItem_5_1.setBackgroundResource(R.drawable.keyboard_forbid);
		} else {
			mTvItem_5_1.drawTextAt(
					mMeasuredWidth * 0 / 4 + 1, mMeasuredHeight * 4 / 5 + 1,
					mMeasuredWidth * 1 / 4, mMeasuredHeight * 5 / 5,
					nodeItemList.get(14).keyLabel);
			mTvItem_5_1.setTag(nodeItemList.get(14));
		}

		mTvItem_5_2.drawTextAt(
				mMeasuredWidth * 1 / 4 + 1, mMeasuredHeight * 4 / 5 + 1,
				mMeasuredWidth * 2 / 4, mMeasuredHeight * 5 / 5,
				nodeItemList.get(11).keyLabel);
		mTvItem_5_2.setTag(nodeItemList.get(11));

		// This shows the column-4 letter cells and hides the reserve key that shares their space.
		mTvItem_2_4.setVisibility(View.VISIBLE);
		mTvItem_3_4.setVisibility(View.VISIBLE);
		mTvItemReservekey.setVisibility(View.INVISIBLE);
		mTvBackKey.setTag(nodeItemList.get(12));
		mTvItemOKkey.drawTextAt( // 确定
				mMeasuredWidth * 3 / 4 + 1, mMeasuredHeight * 3 / 5 + 1,
				mMeasuredWidth * 4 / 4 - 1, mMeasuredHeight * 5 / 5,
				nodeItemList.get(13).keyLabel);
		mTvItemOKkey.setTag(nodeItemList.get(13));
		mTvItem_5_3.drawTextAt(
				mMeasuredWidth * 2 / 4 + 1, mMeasuredHeight * 4 / 5 + 1,
				mMeasuredWidth * 3 / 4, mMeasuredHeight * 5 / 5,
				nodeItemList.get(15).keyLabel);
		mTvItem_5_3.setTag(nodeItemList.get(15));
	}

	// 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Multiplies by the display density and rounds to the nearest integer; for example, 236 at
		// density 1.5 gives 354.
		return (int) (pxValue * scale + 0.5f);
	}

	/**
	 * 解析键盘布局资源
	 */
	private void getKeyBoardRes() {
		// Walks the XML one event at a time. Each Layout element starts a KeyLayout whose layoutId
		// is its first attribute parsed as an int. Each Key inside it becomes a KeyNode carrying
		// its codes and keyLabel attributes, and the matching end tags append the node and the
		// layout.
		KeyLayout s = null;
		KeyNode node = null;
		try {
			XmlResourceParser xrp = getResources().getXml(
					R.xml.keyboard_item);
			int ev = xrp.getEventType();
			while (XmlPullParser.END_DOCUMENT != ev) {
				switch (ev) {
				case XmlPullParser.START_DOCUMENT:
					mLayoutList = new ArrayList<KeyLayout>();
					break;

				case XmlPullParser.START_TAG:
					if ("Layout".equals(xrp.getName())) {
						s = new KeyLayout();
						s.layoutId = Integer.parseInt(xrp.getAttributeValue(0));
					}
					if (s != null) {
						if ("Key".equals(xrp.getName())) {
							node = new KeyNode();
							node.codes = xrp.getAttributeValue(null, "codes");
							node.keyLabel = xrp.getAttributeValue(null,
									"keyLabel");
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("Layout".equals(xrp.getName())) {
						mLayoutList.add(s);
						s = null;
					}
					if ("Key".equals(xrp.getName())) {
						s.nodeList.add(node);
						node = null;
					}
					break;
				}
				ev = xrp.next();
			}
		} catch (Exception e) {
			// A parse failure stops the walk and is only logged, so mLayoutList keeps the layouts
			// finished so far.
			EvtLog.d(TAG, e.toString());
		}
	}

	public interface ActionListener {
		/**
		 * 点击时会多次触发此方法
		 * 
		 * @param index
		 *            触发次数（从0开始）
		 * @param isCanRep
		 *            是否可以替换
		 */
		void doAction(int index, boolean isCanRep);
	}

	private static final Object MSYNC = new Object();
	/**
	 * Static and guarded by MSYNC, so tracking of repeated taps is shared by every keyboard in the
	 * process. It holds the id of the key in the current run of quick taps, once per tap.
	 */
	private static final List<String> ACTION_LIST = new ArrayList<String>();

	/**
	 * A tap on the key already in the list appends it and reports an index one less than the
	 * number of taps, with replace set to true. A different key resets the list and reports index
	 * 0 with replace set to false. Each call cancels and reposts the 500 ms clear, so a run ends
	 * 500 ms after the last tap.
	 */
	protected void doActionAgain(final String id, final ActionListener listener) {
		synchronized (MSYNC) {
			handler.removeCallbacks(update_thread);
			if (ACTION_LIST.contains(id)) {
				ACTION_LIST.add(id);
				listener.doAction(ACTION_LIST.size() - 1, true); // 不是第一次触发
			} else {
				ACTION_LIST.clear();
				ACTION_LIST.add(id);
				listener.doAction(ACTION_LIST.size() - 1, false); // 第一次触发
			}

			handler.postDelayed(update_thread, 500);
		}

	}

	/**
	 * A Handler built with no arguments posts to the looper of the thread that constructs this
	 * view.
	 */
	Handler handler = new Handler();
	Runnable update_thread = new Runnable() {
		@Override
		public void run() {
			ACTION_LIST.clear();
		}
	};

	/**
	 * In fast mode, the key nodes in typing order. onClick adds them, mHandler trims them, the
	 * clear key empties them, and getStringArray builds combinations from their labels.
	 */
	List<KeyNode> mKeyNodeList = new ArrayList<KeyNode>();

	@Override
	public void afterTextChanged(Editable s) {
		if (mTextChangedListener != null) {
			if (mIsNeedRefreash) {
				if (mIsFastMode) {

					// For example, with mLastNotValueIndex at 3, typing a fourth character (length
					// 4) does not recompute, while deleting back to length 2 does.
					int index = s.toString().length();
					if (mLastNotValueIndex == INVALID_FLAG
							|| index < mLastNotValueIndex) {
						mOutPutData.clear();
						long start = System.currentTimeMillis();
						getStringArray();
						long end = System.currentTimeMillis();
						EvtLog.d(TAG, "------排列--------耗时："
								+ (end - start));
						mTextChangedListener.onClick(s, mOutPutData);
					}
					EvtLog.d(TAG, "------index：" + index
							+ " mLastNotValueIndex:" + mLastNotValueIndex);
				}
			}
			mIsNeedRefreash = true;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Each message deletes the character before the cursor, and in fast mode it drops the last
	 * recorded node. Deleting through messages lets the long-press thread remove text on this
	 * handler's thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int start = mEditText.getSelectionStart();
			Editable editable = mEditText.getText();
			if (editable != null) {
				if (editable.length() > 0) {
					if (start > 0) {
						if (mIsFastMode) {
							mKeyNodeList.remove(mKeyNodeList.size() - 1);
						}
						editable.delete(start - 1, start);
					}
				}
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touch-down deletes one character at once, and up or cancel ends the long-press loop.
		// Returning false leaves the event for the click and long-click handlers.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mHandler.sendEmptyMessage(1);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mIsRun = false;
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * listView 数据
	 */
	List<String> mOutPutData = new ArrayList<String>();
	private boolean mIsRun;

	/**
	 * Splits each recorded label into its characters and expands them into every string that takes
	 * one character per key, in key order.
	 */
	private void getStringArray() {
		List<String[]> mInputString = new ArrayList<String[]>();
		for (int i = 0; i < mKeyNodeList.size(); i++) {
			String itemString = mKeyNodeList.get(i).keyLabel;
			String[] array = changeToArray(itemString);
			mInputString.add(array);
		}
		createData(mInputString, 0, "");
	}

	private String[] changeToArray(String lableName) {
		String[] array = null;
		if (lableName != null) {
			array = new String[lableName.length()];
			for (int i = 0; i < lableName.length(); i++) {
				array[i] = lableName.substring(i, i + 1);
			}
		}
		return array;
	}

	/**
	 * The loop acts only when i equals index, so each call handles one position. It prefixes str
	 * to each character there and recurses into the next position, adding finished strings at the
	 * last one. Labels "abc" and "de" give ad, ae, bd, be, cd and ce, which is 3 × 2 results. With
	 * no recorded keys nothing is added.
	 */
	private void createData(List<String[]> mInputString, int index, String str) {
		for (int i = 0; i < mInputString.size(); i++) {
			String str1 = str;
			if (i == index) {
				for (String st : mInputString.get(i)) {
					st = str1 + st;
					if (i < mInputString.size() - 1) {
						createData(mInputString, i + 1, st);
					} else if (i == mInputString.size() - 1) {
						mOutPutData.add(st);
					}
				}
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Posts a delete every 100 ms until the text is empty or onTouch sees the finger lift.
		// Returning false leaves the long click unconsumed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mIsRun = true;
				while (mIsRun) {
					String inputString = mEditText.getText().toString();
					if (inputString == null || "".equals(inputString)) {
						mIsRun = false;
						break;
					}
					try {
						Thread.sleep(100);
					} catch (Exception e) {
					}
					mHandler.sendEmptyMessage(1);
				}
			}
		}).start();
		return false;
	}

	public interface OnTextChangedListener {
		void onClick(Editable s, List<String> outputData);
	}

	/**
	 * EditText完成按钮监听器
	 */
	public interface OnKeyDoneListener {
		void onClick(KeyNode keyNode, Editable editable);
	}

	/**
	 * 获取当前键盘模式
	 */
	private void getCurrentMode() {
		// Without a tag nothing is read. A tag with no saved value defaults to the digit layout
		// (true).
		if (!StringUtil.isNullOrEmpty(mTag)) {
			SharedPreferences sharedPreferences = mContext
					.getSharedPreferences(
							ConstantSet.DEFAULT_SHARED_FILE_NAME,
							Activity.MODE_PRIVATE);
			mIsDigitalMode = sharedPreferences.getBoolean(mTag, true);
			String modeMsg = mIsDigitalMode ? "数字" : "拼音";
			EvtLog.d(TAG, "当前是" + modeMsg + "模式");

		}
	}

	/**
	 * 保存键盘模式
	 */
	private void saveCurrentMode() {
		// Writes the flag under mTag, and commit writes it synchronously. Without a tag the choice
		// is not kept.
		if (!StringUtil.isNullOrEmpty(mTag)) {
			SharedPreferences sharedPreferences = mContext
					.getSharedPreferences(
							ConstantSet.DEFAULT_SHARED_FILE_NAME,
							Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean(mTag, mIsDigitalMode);
			String modeMsg = mIsDigitalMode ? "数字" : "拼音";
			EvtLog.d(TAG, "当前是" + modeMsg + "模式");
			editor.commit();
		}
	}

	/**
	 * 设置最大长度
	 * 
	 * @param length
	 *            >0
	 */
	public void setMaxLength(int length) {
		if (length > 0) {
			this.mMaxLength = length;
		}
	}

	/**
	 * 获取字符串首次没有值的位置
	 * 
	 * @return 未设置时为 {@link #INVALID_FLAG}
	 */
	public int getLastNotValueIndex() {
		return mLastNotValueIndex;
	}

	/**
	 * 设置当前最早字符中没有值的位置(必须根据是否继续输入重新设置）<br>
	 * 如mLastNotValueIndex=3 表示第三个字符必须有值
	 */
	public void setLastHasValueIndex(int resetIndex) {
		// afterTextChanged compares the text length against this value, so callers must set it
		// again as input continues.
		this.mLastNotValueIndex = resetIndex;
	}

	/**
	 * 重置字符中没有值的次数(默认值为-1)
	 */
	public void resetLastHasValueIndex() {
		mLastNotValueIndex = INVALID_FLAG;
	}
}
