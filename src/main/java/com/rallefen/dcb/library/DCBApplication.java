/*
 * Android application object for the ordering client. It publishes itself as a static singleton,
 * then starts a worker thread that runs the database first-open step, configures analytics and
 * deletes timed-out orders. It also initialises exception reporting and uploads crash reports
 * through an AsyncTask. Most fields are lazily cached shop settings: -1 (or a null or empty
 * string) means "not loaded yet", so the first getter call reads the value from a fresh
 * ShopConfigInfoModel, and the matching setter can overwrite it. getUrlIp derives a bare host from
 * the inherited API scheme, which setApiScheme supplies.
 */
package com.rallefen.dcb.library;

import android.os.AsyncTask;
import android.util.Log;

import com.rallefen.dcb.dao.OrderDao;
import com.rallefen.dcb.model.datamodel.OemInfo;
import com.rallefen.dcb.model.datamodel.ShopConfigInfoModel;
import com.rallefen.dcb.util.DBUtil;
import com.rallefen.dcb.util.api.DCBApiScheme;
import com.rallefen.framework.analytics.AnalyticsExternalCall;
import com.rallefen.framework.app.PDWApplicationBase;
import com.rallefen.framework.log.ExceptionReportsService;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.StringUtil;

/**
 * 应用主要的上下文类，负责初始化的统配以及一些系统级别的全局的变量的管理
 * 
 */
public class DCBApplication extends PDWApplicationBase {

	/**
	 * Log tag shared by the android Log call and EvtLog.
	 */
	public static final String TAG = "DCBApplication";

	/**
	 * Stays null until onCreate assigns it, so it must not be read before the application has been
	 * created.
	 */
	public static String SERVICE;

	/**
	 * Mode constants 100 and 101 are distinct values. Nothing in this class reads them.
	 */
	public static final int DCB_MODE = 100; //正常模式
	public static final int PAD_MODE = 101;	//pad模式	

	/**
	 * Assigned in onCreate. getInstance returns null before that.
	 */
	private static DCBApplication instance;

	/**
	 * Null or empty means the URL prefix has not been loaded yet, so getImageUrlFix will query the
	 * shop config again.
	 */
	private String mImageUrlFix = null;

	private String mImageUrl = null;

	/**
	 * For every int cache below, -1 is the "not loaded" sentinel that its getter checks before
	 * reading ShopConfigInfoModel.
	 */
	private int mInputWaiterType = -1; // 点单时是直接输服务员号还是选择服务员列表

	private int mAllowDelPackageDish = -1; //是否允许单退套餐

	private int mEnableTimerCharge = -1; // 是否启用计时收费

	private int mKitTablePrintType = -1; // 厨打打印方式

	private int mRandomPriceDishConfirm = -1; // 时价菜是否需要录入价格

	private int mReturnDish = -1; // 是否允许退菜
	private int mPresent = -1; // 是否允许赠菜
	private int mDiscount = -1; // 是否允许点菜折扣
	
	private int mBookCancel = -1;	//是否允许取消预订菜
	private int mAntiPayment = -1;//是否允许反结帐
	private int mChangePrice = -1;//是否允许改价
	private int mAntiDaySettlement = -1;//是否允许反日结

	/**
	 * The getter maps only the stored value 1 to true. Every other loaded value gives false.
	 */
	private int mOrderDishAddUp = -1; //即起类型，false为自动，true为手动
	private int mEnabledDishSmallAmount = -1; //是否启用小额免检
	private int mDishSmallAmountType = -1; //小额免检类型，可以选择是按订单，还是按菜品
	
	private int mPadOrderDishType = -1; //pad下点单界面是否只显示小份
	
	/*====云食堂配置参数start====*/
	private int mSelfHelpTableId = -1;	//自助点餐桌号
	private int mSelfHelpAutoOpenTable = -1; 	//自助点餐桌号是否使用服务器最新区域和台号的自助点餐桌号，-1为没有初始化，0为不使用，1为使用
	/*====云食堂配置参数end== ==*/
	
	private int mVerifyOrderDish = -1; //是否允许验菜
	
	/**
	 * Never read from shop config. It changes only through setIsEnableOem and starts as false.
	 */
	private boolean mIsEnableOem = false;
	
	private OemInfo mOemInfo = null;

	/**
	 * Passed to the analytics session setting. 18000L milliseconds is 18 seconds.
	 */
	private long mSessionContinueMillis = 18000L;

	@Override
	public void onCreate() {
		super.onCreate();
		SERVICE = "PadApiService";
		// Published on the main thread before the worker thread starts, so code running on that
		// thread can already use getInstance.
		instance = this;
		// Runs in this order on one thread: database first-open, analytics setup, then timed-out
		// order deletion. The deletion therefore runs after the database's first open.
		new Thread(new Runnable() {

			@Override
			public void run() {

				DBUtil.getDataManager().firstOpen();
				// 初始化统计
				AnalyticsExternalCall mAnalytics = new AnalyticsExternalCall();
				mAnalytics.setSessionContinueMillis(mSessionContinueMillis);
				mAnalytics.setDefaultReportPolicy(DCBApplication.this, 0);
				mAnalytics.setDefaultLogPolicy(DCBApplication.this, 4);
				mAnalytics.updateOnlineConfig(DCBApplication.this);
				Log.d(TAG, "Application onCreate end");
				
				OrderDao.getInstance().deleteOutTimeOrder();

			}
		}).start();
		// 错误记录服务初始化
		ExceptionReportsService.instance().init("1.1", "DCB");
		// Started only after the init call on the line above, so the upload runs against an
		// initialised reporting service.
		new SendCrashReportsTask().execute();
	}

	@Override
	protected void setClientType() {
		CLIENT_TYPE = 4;
	}

	public static DCBApplication getInstance() {
		return instance;
	}
	
	@Override
	protected void setAppSign()
	{
		APP_SIGN = "DCB";
	}
	
	
	/**
	 * The send result is only logged. There is no onPostExecute, so callers never see success or
	 * failure.
	 */
	private class SendCrashReportsTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {

			boolean sendOk = ExceptionReportsService.instance().sendCrashReportsToServer(CONTEXT);
			EvtLog.d(TAG, "发送成功" + sendOk );
			return sendOk;
		}
	}
	
	/**
	 * An empty string counts as "not loaded". If the config returns empty, every call builds a new
	 * ShopConfigInfoModel and reads it again.
	 */
	public String getImageUrlFix() {
		if (StringUtil.isNullOrEmpty(mImageUrlFix)) {
			mImageUrlFix = new ShopConfigInfoModel(CONTEXT).getImageUrlFix();
		}
		return mImageUrlFix;
	}

	public String getImageUrl() {
		if (StringUtil.isNullOrEmpty(mImageUrl)) {
			mImageUrl = new ShopConfigInfoModel(CONTEXT).getImageUrl();
		}
		return mImageUrl;
	}

	/**
	 * If the config itself returns -1, the cache never fills and each call re-reads the config.
	 */
	public int getInputWaiterType() {
		if (-1 == mInputWaiterType) {
			mInputWaiterType = new ShopConfigInfoModel(CONTEXT)
					.getInputWaiterType();
		}
		return mInputWaiterType;
	}
	
	public int getKitTablePrintType() {
		if (-1 == mKitTablePrintType) {
			mKitTablePrintType = new ShopConfigInfoModel(CONTEXT)
					.getKitTablePrintType();
		}
		return mKitTablePrintType;
	}
	
	public boolean getRandomPriceDishConfirm() {
		if (-1 == mRandomPriceDishConfirm) {
			mRandomPriceDishConfirm = new ShopConfigInfoModel(CONTEXT)
					.getRandomPriceDishConfirm();
		}
		// Only 1 means enabled. For example, a stored 0 or 2 both return false.
		return mRandomPriceDishConfirm == 1 ? true : false;
	}
	
	public int getEnableTimerCharge() {
		if (-1 == mEnableTimerCharge) {
			mEnableTimerCharge = new ShopConfigInfoModel(CONTEXT)
					.getEnableTimerCharge();
		}
		return mEnableTimerCharge;
	}

	public boolean getOrderDishAddUp() {
		if (-1 == mOrderDishAddUp) {
			mOrderDishAddUp = new ShopConfigInfoModel(CONTEXT).getOrderDishAddUp();
		}
		return mOrderDishAddUp == 1 ? true : false;
	}

	/**
	 * Overwrites the cached value without touching the shop config. Passing -1 makes the next
	 * getOrderDishAddUp reload from config.
	 */
	public void setOrderDishAddUp(int orderDishAddUp) {
		mOrderDishAddUp = orderDishAddUp;
	}

	public boolean getEnabledDishSmallAmount() {
		if (-1 == mEnabledDishSmallAmount) {
			mEnabledDishSmallAmount = new ShopConfigInfoModel(CONTEXT).getEnabledDishSmallAmount();
		}
		return mEnabledDishSmallAmount == 1 ? true : false;
	}

	public void setEnabledDishSmallAmount(int enabledDishSmallAmount) {
		mEnabledDishSmallAmount = enabledDishSmallAmount;
	}

	public int getDishSmallAmountType() {
		if (-1 == mDishSmallAmountType) {
			mDishSmallAmountType = new ShopConfigInfoModel(CONTEXT).getDishSmallAmountType();
		}
		return mDishSmallAmountType;
	}

	public void setDishSmallAmountType(int dishSmallAmountType) {
		mDishSmallAmountType = dishSmallAmountType;
	}

	public boolean getPadOrderDishType(){
		if(-1 == mPadOrderDishType)
		{
			mPadOrderDishType = new ShopConfigInfoModel(CONTEXT).getPadOrderDishType();
		}
		return mPadOrderDishType == 1 ? true : false;
	}

	public void setPadOrderDishType(int padOrderDishType) {
		this.mPadOrderDishType = padOrderDishType;
	}

	
	public void setSelfHelpTableId(int mSelfHelpTableId) {
		this.mSelfHelpTableId = mSelfHelpTableId;
	}

	/**
	 * Returns the raw id. The -1 sentinel doubles as "no table", so a config value of -1 is
	 * re-read on every call.
	 */
	public int getSelfHelpTableId() {
		if(-1 == mSelfHelpTableId)
		{
			mSelfHelpTableId = new ShopConfigInfoModel(CONTEXT).getSelfHelpTableId();
		}
		return mSelfHelpTableId;
	}
	
	public void setSelfHelpAutoOpenTable(int selfHelAutoOpenTable){
		mSelfHelpAutoOpenTable = selfHelAutoOpenTable;
	}
	
	/**
	 * Per the field's note, 1 means the latest server-side self-help table is used. Any other
	 * loaded value returns false.
	 */
	public boolean getSelfHelpAutoOpenTable(){
		if(-1 == mSelfHelpAutoOpenTable)
		{
			mSelfHelpAutoOpenTable = new ShopConfigInfoModel(CONTEXT).getSelfHelfAutoOpenTable();
		}
		return mSelfHelpAutoOpenTable == 1 ? true : false;
	}
	
	public void setVerifyOrderDish(int verifyOrderDish){
		this.mVerifyOrderDish = verifyOrderDish;
	}
	
	public boolean getVerifyOrderDish(){
		if(-1 == mVerifyOrderDish)
		{
			mVerifyOrderDish = new ShopConfigInfoModel(CONTEXT).getVerfyOrderDish();
		}
		return mVerifyOrderDish == 1 ? true : false;
	}
	
	/**
	 * Not cached: each call builds a ShopConfigInfoModel and reads the name fresh, so it reflects
	 * the latest stored value.
	 */
	public String getTerminalName(){
		String terminalName = new ShopConfigInfoModel(CONTEXT).getTerminalName();
		return terminalName;
	}
	
	/**
	 * Also uncached, read on every call.
	 */
	public String getBindTableIds(){
		String bindTableIds = new ShopConfigInfoModel(CONTEXT).getBindTableIds();
		return bindTableIds;
	}
	
	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}

	public void setImageUrlFix(String imageUrlFix) {
		this.mImageUrlFix = imageUrlFix;
	}

	public void setInputWaiterType(int inputWaiterType) {
		this.mInputWaiterType = inputWaiterType;
	}
	
	/**
	 * Only the cache is written. The shop config keeps its own value.
	 */
	public void setAllowDelPackageDish(int allowDelPackageDish) {
		this.mAllowDelPackageDish = allowDelPackageDish;
	}
	
	public void setRandomPriceDishConfirm(int randomPriceDishConfirm) {
		this.mRandomPriceDishConfirm = randomPriceDishConfirm;
	}
	
	public void setEnableTimerCharge(int enableTimerCharge) {
		this.mEnableTimerCharge = enableTimerCharge;
	}
	
	public void setKitTablePrintType(int kitTablePrintType) {
		this.mKitTablePrintType = kitTablePrintType;
	}
	
	public boolean getReturnDish() {
		if (-1 == mReturnDish) {
			mReturnDish = new ShopConfigInfoModel(CONTEXT)
					.getReturnDish();
		}
		return mReturnDish == 1 ? true : false;
	}
	
	public void setReturnDish(int returnDish) {
		mReturnDish = returnDish;
	}
	
	public boolean getPresent(){
		if(-1 == mPresent)
		{
			mPresent = new ShopConfigInfoModel(CONTEXT)
				.getPresent();
		}
		return mPresent == 1?true:false;
	}
	
	public void setPresent(int present){
		mPresent = present;
	}
	
	public boolean getDiscount(){
		if(-1 == mDiscount)
		{
			mDiscount = new ShopConfigInfoModel(CONTEXT)
				.getDiscount();
		}
		return mDiscount == 1?true:false;
	}
	
	public void setDiscount(int discount){
		mDiscount = discount;
	}
	
	/**
	 * Plain flag with no lazy loading, unlike the config-backed getters.
	 */
	public boolean getIsEnableOem() {
		return mIsEnableOem;
	}

	public void setIsEnableOem(boolean isEnableOem) {
		mIsEnableOem = isEnableOem;
	}
    
	public boolean getBookCancel() {
		if(-1 == mBookCancel)
		{
			mBookCancel = new ShopConfigInfoModel(CONTEXT)
				.getBookCancel();
		}
		return mBookCancel == 1?true:false;
	}
	
	public void setBookCancel(int bookCancel) {
		mBookCancel = bookCancel;
	}

	public boolean getAntiPayment() {
		if(-1 == mAntiPayment)
		{
			mAntiPayment = new ShopConfigInfoModel(CONTEXT)
				.getAntiPayment();
		}
		return mAntiPayment == 1?true:false;
	}
	
	public void setAntiPayment(int antiPayment) {
		mAntiPayment = antiPayment;
	}
	
	public boolean getChangePrice() {
		if(-1 == mChangePrice)
		{
			mChangePrice = new ShopConfigInfoModel(CONTEXT)
				.getChangePrice();
		}
		return mChangePrice == 1?true:false;
	}
	
	public void setChangePrice(int changePrice) {
		mChangePrice = changePrice;
	}
	
	public boolean getAntiDaySettlement() {
		if(-1 == mAntiDaySettlement)
		{
			mAntiDaySettlement = new ShopConfigInfoModel(CONTEXT)
				.getAntiDaySettlement();
		}
		return mAntiDaySettlement == 1?true:false;
	}
	
	public void setAntiDaySettlement(int antiDaySettlement) {
		mAntiDaySettlement = antiDaySettlement;
	}
	
	/**
	 * 
	 * @Desc:获取局域网IP
	 */
	public String getUrlIp(){
		// Returns an empty string when no API scheme has been set.
		String url = "";
		if(mApiScheme != null){
			url = mApiScheme.getApiUrl();
			String startStr = "tcp://";
			String startStrHttp = "http://";
			int startIndex = url.indexOf(startStr);
			if(startIndex >= 0)
				url = url.substring(url.indexOf(startStr)+startStr.length());
			int startHttpIndex = url.indexOf(startStrHttp);
			if(startHttpIndex >= 0)
				url = url.substring(url.indexOf(startStrHttp)+startStrHttp.length());
			String endStr = ":";
			// lastIndexOf takes the last colon, so "host:8080/api" becomes "host". The check
			// endIndex > 0 leaves a string that starts with ':' unchanged.
			int endIndex = url.lastIndexOf(endStr);
			if(endIndex > 0)
				url = url.substring(0,endIndex);
		}
		return url;
	}

	@Override
	public void setApiScheme() {
		// Supplies mApiScheme from the DCBApiScheme default. getUrlIp depends on it.
		mApiScheme = DCBApiScheme.getDefaultApiScheme();
	}

	/**
	 * Null unless setOemInfo has been called.
	 */
	public OemInfo getOemInfo() {
		return mOemInfo;
	}

	public void setOemInfo(OemInfo mOemInfo) {
		this.mOemInfo = mOemInfo;
	}
	
	
}
