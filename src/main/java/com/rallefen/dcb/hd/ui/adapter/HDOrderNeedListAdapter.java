/*
 * Shows a dish's cooking options as rows of groups, each row holding a grid with five options per
 * line, plus quantity controls for the order line held in dataModel. The constructor inserts an
 * extra group at index 0, and that row is where the quantity controls appear. Later rows show
 * their group's grid and pass taps to the OnCookingSelectedListener. Plus and minus taps change
 * dataModel.DishNum at once, but mDisplayHandler commits the change to OrderDishMgr 500 ms after
 * the last tap. The number keyboard and the delete dialog commit straight through updateDishNum,
 * and getView reads dataModel whenever isShowDownUP is set.
 */
package com.rallefen.dcb.hd.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.dcb.business.manager.DishMgr;
import com.rallefen.dcb.business.manager.OrderDishMgr;
import com.rallefen.dcb.hd.R;
import com.rallefen.dcb.hd.ui.activity.dish.HDDishListActivity;
import com.rallefen.dcb.hd.ui.widget.PADCustomDialog;
import com.rallefen.dcb.model.datamodel.DishCookingModel;
import com.rallefen.dcb.model.datamodel.OrderDishDataModel;
import com.rallefen.dcb.model.viewmodel.DishCookingGroupModel;
import com.rallefen.dcb.model.viewmodel.DishJsonViewModel;
import com.rallefen.dcb.model.viewmodel.DishModel;
import com.rallefen.dcb.model.viewmodel.OrderedDishModel;
import com.rallefen.dcb.ui.widget.MGridView;
import com.rallefen.dcb.ui.widget.keyboard.CustomKeyboard;
import com.rallefen.dcb.ui.widget.keyboard.KeyNode;
import com.rallefen.dcb.ui.widget.keyboard.KeyboardPopManager;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HDOrderNeedListAdapter extends BaseAdapter {
	
	private static final String TAG = "HDOrderNeedListAdapter";

	private Context mContext;
	private boolean isShowDownUP;
	private TextView mClickTextNum;
	private CustomKeyboard mKeyboard;
	/**
	 * The constructor inserts its extra group into the caller's own list, so that list must be
	 * non-null and modifiable, and the caller sees the new entry too.
	 */
	List<DishCookingGroupModel> mDataList;
	List<DishCookingModel> mSelectList;
	private OnCookingSelectedListener mSelectedListener;
	private KeyboardPopManager mManager;
	private DishJsonViewModel mDishJsonData;
	private OnOrderDeleteListener deleteListener;
	/**
	 * Single order line shared by every row; the buttons, the number text and the keyboard all
	 * edit it.
	 */
	private OrderDishDataModel dataModel;

	/**
	 * Each message's what is a row position. When a message fires, the change is saved from
	 * BeforDishNum to DishNum if DishNum is between 0 and 999. BeforDishNum is then reset to -1 so
	 * the next setNum records a fresh starting count. A count outside that range leaves
	 * BeforDishNum unchanged.
	 */
	private Handler mDisplayHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			OrderDishDataModel tempDIshModel = dataModel;
			EvtLog.d(TAG, "刷新数据dishModel.DishNum:" + tempDIshModel.DishNum
					+ "--" + tempDIshModel.BeforDishNum + "---hashCode : "
					+ tempDIshModel.hashCode());
			if (tempDIshModel.DishNum >= 0
					&& tempDIshModel.DishNum <= LIMIT_ADD_MAX_NUM_99) {
				updateDishNum(tempDIshModel, tempDIshModel.BeforDishNum,
						tempDIshModel.DishNum);
				tempDIshModel.BeforDishNum = -1.0;
			}
		};
	};

	public boolean isShowDownUP() {
		return isShowDownUP;
	}

	public void setShowDownUP(boolean isShowDownUP) {
		this.isShowDownUP = isShowDownUP;
	}

	public OrderDishDataModel getDataModel() {
		return dataModel;
	}

	public void setDataModel(OrderDishDataModel dataModel) {
		this.dataModel = dataModel;
	}

	public HDOrderNeedListAdapter(Context context,
			List<DishCookingGroupModel> dataList,
			List<DishCookingModel> selectedList) {
		this.mContext = context;
		this.mDataList = dataList;
		DishCookingGroupModel cookingGroupModel = new DishCookingGroupModel();
		cookingGroupModel.DishCookingGroupName = mContext
				.getString(R.string.dish_tv_list_col3);
		this.mDataList.add(0, cookingGroupModel);

		this.mSelectList = selectedList;
		// Read once at construction and used to find the DishModel for sold-out checks.
		mDishJsonData = HDDishListActivity.M_DISH_JSON_MODEL;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DishCookingGroupModel cookingGroup = mDataList.get(position);
		ViewHolde viewHold;
		// The item-click listener reads the adapter from the parent at click time, so it still
		// fits when this row is reused for another group.
		if (convertView == null) {
			viewHold = new ViewHolde();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.hd_dish_cooking_list_item, null);
			viewHold.mTvCookingGroupTitle = (TextView) convertView
					.findViewById(R.id.tv_dish_cooking_group_title);
			viewHold.mGvCooking = (MGridView) convertView
					.findViewById(R.id.mgridview_order_cooking_group_hd);
			viewHold.llNum = (LinearLayout) convertView
					.findViewById(R.id.dish_list_item_up_down);
			viewHold.mIvDown = (ImageView) convertView
					.findViewById(R.id.hd_down_btn_id);
			viewHold.mIvUp = (ImageView) convertView
					.findViewById(R.id.hd_up_btn_id);
			viewHold.mTvNum = (TextView) convertView
					.findViewById(R.id.up_down_text_item_id);
			viewHold.mAdapter = new HDOrderNeedGridAdapter(mContext,
					cookingGroup.DishCookingList, mSelectList);
			viewHold.mGvCooking.setAdapter(viewHold.mAdapter);
			convertView.setTag(viewHold);
			viewHold.mGvCooking
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							HDOrderNeedGridAdapter adapter = (HDOrderNeedGridAdapter) parent
									.getAdapter();
							DishCookingModel cooking = (DishCookingModel) adapter
									.getItem(position);
							mSelectedListener.onCookingSelected(parent,
									cooking, view);
						}
					});
		} else {
			// A reused row keeps its grid adapter and only swaps in this group's options.
			viewHold = (ViewHolde) convertView.getTag();
			viewHold.mAdapter.setDataList(cookingGroup.DishCookingList);
		}

		// An unnamed group shows only its grid, with no title, a 20-pixel left margin and no
		// quantity controls. The cast requires the grid's parent to be a LinearLayout.
		if (StringUtil.isNullOrEmpty(cookingGroup.DishCookingGroupName)) {
			viewHold.mTvCookingGroupTitle.setVisibility(View.GONE);
			viewHold.mGvCooking.setVisibility(View.VISIBLE);
			viewHold.llNum.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHold.mGvCooking
					.getLayoutParams();
			params.leftMargin = 20;
			viewHold.mGvCooking.setLayoutParams(params);
		} else {
			viewHold.mTvCookingGroupTitle.setVisibility(View.VISIBLE);
			// Row 0 never shows a grid. It shows its title and quantity controls only while
			// isShowDownUP is set; otherwise its title is hidden too.
			if (position == 0) {
				viewHold.mGvCooking.setVisibility(View.GONE);
				if (isShowDownUP) {
					viewHold.llNum.setVisibility(View.VISIBLE);
				} else {
					viewHold.mTvCookingGroupTitle.setVisibility(View.GONE);
				}
			} else {
				viewHold.mGvCooking.setVisibility(View.VISIBLE);
				viewHold.llNum.setVisibility(View.GONE);
			}
			viewHold.mTvCookingGroupTitle
					.setText(cookingGroup.DishCookingGroupName);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHold.mGvCooking
					.getLayoutParams();
			params.leftMargin = 50;
			viewHold.mGvCooking.setLayoutParams(params);
		}
		// The grid height uses five options per line, rounded up. For example, 7 options give 2
		// lines, so the height is 2 × 65dp + 20dp, and 10 options also give 2 lines.
		ViewGroup.LayoutParams lp = viewHold.mGvCooking.getLayoutParams();
		int i;
		if (cookingGroup.DishCookingList.size() % 5 == 0) {
			i = cookingGroup.DishCookingList.size() / 5;
		} else {
			i = cookingGroup.DishCookingList.size() / 5 + 1;
		}
		lp.height = Dp2Px(mContext, 65) * i + Dp2Px(mContext, 20);
		viewHold.mGvCooking.setLayoutParams(lp);

		viewHold.mAdapter.notifyDataSetChanged();
		// Every row binds the number and buttons from the same dataModel, though llNum is visible
		// only on row 0.
		if (isShowDownUP) {
			setNum(viewHold, dataModel, false, position);
			DishModel dish = DishMgr.getDishModelForDishId(dataModel.DishId,
					mDishJsonData);
			setDownUp(dataModel, dish, viewHold, isShowDownUP, position);
		}
		return convertView;
	}

	/**
	 * Scales dp by screen density and rounds half up; for example, 65dp at density 1.5 gives 97.5
	 * + 0.5, which truncates to 98.
	 */
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public void setOnCookingSelectedListener(OnCookingSelectedListener listener) {
		mSelectedListener = listener;
	}

	public void setOnOrderDeleteListener(OnOrderDeleteListener listener) {
		deleteListener = listener;
	}

	public interface OnCookingSelectedListener {
		void onCookingSelected(AdapterView<?> parent, DishCookingModel cooking,
				View view);
	}

	public interface OnOrderDeleteListener {
		void onOrderDelete();
	}

	/** 做法 */
	static class ViewHolde {
		TextView mTvCookingGroupTitle;
		HDOrderNeedGridAdapter mAdapter;
		MGridView mGvCooking;

		ImageView mIvDown;
		ImageView mIvUp;
		TextView mTvNum;
		LinearLayout llNum;
	}

	private static final int DIALOG_MESSAGE_TEXT_SIZE = 20;
	private static final int LIMIT_ADD_MAX_NUM_99 = 999;
	private static final int ALPHA_NUM_100 = 100;

	private static final int LIMIT_CLICK_NUM_2000 = 2000;
	private static final int LIMIT_CLICK_NUM_500 = 500;

	/**
	 * Both listeners capture dishModel and viewHold, so each tap changes the shared order line
	 * directly.
	 */
	private void setDownUp(final OrderDishDataModel dishModel,
			final DishModel dish, final ViewHolde viewHold,
			boolean isVisible, final int position) {
		if (isVisible) {
			viewHold.mIvDown.setVisibility(View.VISIBLE);
			viewHold.mIvDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// At a count of 1 or below, or for a tea line, minus asks to delete the line
					// instead of lowering it.
					if (dishModel.DishNum <= 1 || dishModel.isTea()) {
						delete(dishModel);
					} else {
						dishModel.DishNum--;
						viewHold.mIvUp.setEnabled(true);
						sendUpDownMsg(viewHold, position);
					}
				}
			});

			viewHold.mIvUp.setVisibility(View.VISIBLE);
			if (dishModel.isTea()) {
				viewHold.mIvUp.setEnabled(false);
			} else {
				viewHold.mIvUp.setEnabled(true);
			}

			// This one-entry list stands for the line's current count with ordered set to 0, and
			// the plus listener keeps updating the same entry. It hides the field of the same
			// name.
			final List<OrderedDishModel> mDataList = new ArrayList<OrderedDishModel>();
			OrderedDishModel orderedDishModel = new OrderedDishModel();// 此参数是为了传入当前菜的已点的总数 让目前的显示沽清数量-已点数量
			orderedDishModel.setOrdered(0);
			orderedDishModel.setDishId(dishModel.getDishId());
			orderedDishModel.setDishNum(dishModel.getDishNum());
			mDataList.add(orderedDishModel);
			// When a dish shows as sold out and nothing remains after this line's count, plus is
			// disabled. If no DishModel was found, no limit is checked.
			if (dish != null && dish.isSaleOutDisPlay()
					&& DishMgr.getCurrentSalesOutNumForPad(
							dish.getSalesOutNum(), mDataList,
							dishModel.getDishId()) <= 0) {
				viewHold.mIvUp.setEnabled(false);
			}
			viewHold.mIvUp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dishModel.DishNum++;
					// The count is clamped at 999, and the list entry is refreshed before the
					// sold-out check so the check sees the new count.
					if (dishModel.DishNum > LIMIT_ADD_MAX_NUM_99) {
						dishModel.DishNum = (double) LIMIT_ADD_MAX_NUM_99;
					}
					mDataList.get(0).setDishNum(dishModel.getDishNum());
					if (dish != null
							&& dish.isSaleOutDisPlay()
							&& DishMgr.getCurrentSalesOutNumForPad(
									dish.getSalesOutNum(), mDataList,
									dishModel.getDishId()) <= 0) {
						viewHold.mIvUp.setEnabled(false);
					}
					sendUpDownMsg(viewHold, position);
				}
			});
		} else {
			viewHold.mIvDown.setVisibility(View.INVISIBLE);
			viewHold.mIvUp.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the new count at once and replaces any pending commit for this row. For example, three
	 * quick taps taking DishNum from 2 to 5 produce one updateDishNum(model, 2, 5) 500 ms after
	 * the last tap, with the 2 coming from BeforDishNum. If another row already has a commit
	 * pending, the method returns and leaves the text unchanged.
	 */
	private void sendUpDownMsg(ViewHolde viewHold, int position) {
		int count = getCount();
		if (position <= count) {
			for (int i = 0; i < count; i++) {
				if (mDisplayHandler.hasMessages(i) && position != i) {
					return;
				}
			}
			String dishNumber = "";
			if (!StringUtil.isNullOrEmpty(Double.toString(dataModel.DishNum))) {
				DecimalFormat decimalFormat = new DecimalFormat("0.##");
				dishNumber = decimalFormat.format(dataModel.DishNum);
			}
			viewHold.mTvNum.setText(dishNumber);
			mDisplayHandler.removeMessages(position);
			mDisplayHandler
					.sendEmptyMessageDelayed(position, LIMIT_CLICK_NUM_500);
		} else {
			return;
		}
	}

	/**
	 * Only the positive button acts: it sets the count to 0, so updateDishNum deletes the line and
	 * notifies deleteListener. Touching outside does not close the dialog.
	 */
	protected void delete(final OrderDishDataModel dishModel) {
		Dialog mDialog;
		PADCustomDialog.Builder mBuilder = new PADCustomDialog.Builder(
				mContext);
		mDialog = mBuilder
				.setMessage(
						mContext.getResources().getString(
								R.string.dish_tv_delete_msg))
				.setMessageTextColor(
						mContext.getResources().getColor(R.color.black))
				.setMessageTextSize(DIALOG_MESSAGE_TEXT_SIZE)
				.setNegativeButtonTextColor(-1).setPositiveButtonTextColor(-1)
				.setPositiveButton(
						mContext.getResources().getString(
								R.string.dialog_positive_title),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								updateDishNum(dishModel, dishModel.DishNum, 0);
							}
						})
				.setNegativeButton(
						mContext.getResources().getString(
								R.string.dialog_negative_title),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	/**
	 * Formats the count with at most two decimals, so 2.5 stays 2.5 and 3.0 shows as 3, and
	 * replaces an infinite count with 1. A BeforDishNum of -1 means no change is pending, so the
	 * current count is stored as the value the delayed commit will save from.
	 */
	private void setNum(final ViewHolde viewHold, OrderDishDataModel dishModel,
			boolean isSubDish, final int position) {

		if (dishModel != null) {
			String dishNumber = "";
			if (!StringUtil.isNullOrEmpty(Double.toString(dishModel.DishNum))) {
				DecimalFormat decimalFormat = new DecimalFormat("0.##");
				if ((Double.NEGATIVE_INFINITY == dishModel.DishNum)
						|| (Double.POSITIVE_INFINITY == dishModel.DishNum)) {
					dishModel.DishNum = 1.0;
				}
				dishNumber = decimalFormat.format(dishModel.DishNum);
			}

			if (isSubDish) {
				viewHold.mTvNum.setBackgroundResource(0);
			} else {
				viewHold.mTvNum.setBackgroundResource(R.drawable.up_down_bg);
			}
			viewHold.mTvNum.setAlpha(ALPHA_NUM_100);
			viewHold.mTvNum.setText(dishNumber);
			viewHold.mTvNum.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onDishNumClick(position, viewHold.mTvNum);
				}
			});
			if (dishModel.BeforDishNum == -1) {
				EvtLog.d(TAG, "修改之前的数量: " + dishModel.DishNum);
				dishModel.BeforDishNum = dishModel.DishNum;
			}

		}
	}

	/**
	 * An afterNum of exactly 0 deletes the line and then calls deleteListener, which must be set.
	 * Any other value updates the line from beforNum to afterNum.
	 */
	private void updateDishNum(OrderDishDataModel model, double beforNum,
			double afterNum) {
		if (0 == afterNum) {
			OrderDishMgr.getInstance().deleteOrderDishModel(model);
			deleteListener.onOrderDelete();
		} else {
			OrderDishMgr.getInstance().updateOrderDishNum(model, beforNum,
					afterNum);
		}
	}

	public void onDishNumClick(int position, TextView view) {
		mClickTextNum = view;
		showKeyboard(position);
	}

	/**
	 * Any open popup is dismissed first so only one keyboard shows, and a fresh keyboard is built
	 * on each call.
	 */
	private void showKeyboard(int position) {
		if (mManager != null) {
			mManager.dismiss();
			mManager = null;
		}
		initKeyboard(position);
		mManager = new KeyboardPopManager(mKeyboard, mClickTextNum, 400, 350);
		mManager.showView();
	}

	private void initKeyboard(int position) {
		mKeyboard = (CustomKeyboard) LayoutInflater.from(mContext).inflate(
				R.layout.number_input, null);

		mKeyboard.setKeyboardHeight(350);
		mKeyboard.setMode(2);
		mKeyboard.setMaxLength(3);
		mKeyboard
				.saveCurrentMode(com.rallefen.dcb.hd.ui.adapter.HDOrderNeedListAdapter.TAG);

		mKeyboard.setReserveKeyName(".");
		mKeyboard.setReserveKeyAvailable(true);
		// -1000 means no sold-out limit applies
		double salesOutNum = -1000.0;
		// For a dish shown as sold out, the cap is the remaining count plus what this line already
		// holds; for example, 3 left with 2 on the line allows up to 5.
		if (dataModel != null && dataModel.isSaleOutDisPlay()) {
			double currentSalesOutNum = DishMgr.getCurrentSalesOutNum(
					dataModel.getSalesOutNum(), null, dataModel.getDishId());

			salesOutNum = currentSalesOutNum + dataModel.getDishNum();
		}
		final double outNum = salesOutNum;
		mKeyboard
				.setOnKeyDoneListener(new CustomKeyboard.OnKeyDoneListener() {
					@Override
					public void onClick(KeyNode node, Editable editable) {
						String str = editable.toString();
						if (!StringUtil.isNullOrEmpty(str)
								&& null != mClickTextNum && null != dataModel) {
							double afterNum;
							try {
								afterNum = Double.valueOf(str);
							} catch (NumberFormatException e) {
								mManager.dismiss();
								return;
							}
							if (afterNum <= 0) {
								delete(dataModel);
							} else {
								DecimalFormat decimalFormat = new DecimalFormat(
										"0.##");
								// The value is clamped to 999 and then to the sold-out cap, so
								// typing 8 with a cap of 5 saves and shows 5. Zero or a negative
								// value goes to the delete dialog instead.
								if (afterNum >= LIMIT_ADD_MAX_NUM_99) {
									afterNum = LIMIT_ADD_MAX_NUM_99;
								}
								if (-1000.0 != outNum) {
									if (afterNum >= outNum) {
										afterNum = outNum;
									}
								}
								str = decimalFormat.format(afterNum);
								updateDishNum(dataModel, dataModel.DishNum,
										afterNum);
								mClickTextNum.setText(str);
							}
						}
						// The popup closes after every done press, whether or not a value was
						// applied; an unparsable entry closes it early.
						mManager.dismiss();
					}
				});

	}
}
