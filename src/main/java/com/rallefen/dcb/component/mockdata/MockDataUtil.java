/*
 * Loads mock HTTP responses from the XML files under the app's "mockdata" assets folder and serves
 * them by URL. init builds the shared DATA_MAP once; initData then feeds each asset to a SAX parse
 * whose MockModel results are keyed by their URL. Lookups trim the request URL so it starts at its
 * last "DCB/" and, in getMockDataByUrl, may also compare the request parameters with the model's
 * ParamsStr. init must run before any lookup, because DATA_MAP is only created there.
 */
package com.rallefen.dcb.component.mockdata;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.rallefen.framework.test.mock.MockDataHander;
import com.rallefen.framework.test.mock.MockModel;
import com.rallefen.framework.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Mock Utility
 */
public class MockDataUtil {

	/** TAG */
	public static final String TAG = "MockDataUtil";

	/** mock data keyed by URL */
	private static HashMap<String, MockModel> DATA_MAP;

	/** List<MockModel> */
	private static List<MockModel> MOCK_DATA_LIST;

	/** mock data dir */
	private static final String MOCK_DATA_DIR = "mockdata";

	/** PARAMS_STR_SPLIT_FLAG */
	private static final String PARAMSSTR_SPLIT_FLAG = "&";

	/** PARAMS_NAME_VALUE_CONNECTION_FLAG */
	private static final String PARAMS_NAME_VALUE_CONNECTION_FLAG = "=";

	/** APPSIGN */
	private static final String APPSIGN = "DCB/";

	/**
	 * load the mock data once
	 * 
	 * @param mContext
	 */
	public static void init(Context mContext) {
		// The null check makes later calls do nothing, so the assets are read only once per
		// process.
		if (DATA_MAP == null) {
			DATA_MAP = new HashMap<String, MockModel>();
			initData(mContext);
		}
	}

	/**
	 * initData
	 * 
	 * @param mContext
	 * @return void
	 */
	private static void initData(final Context mContext) {
		String mMockDataFileName = "";
		try {
			AssetManager mAssetManager = mContext.getAssets();
			// Asset names come back without the folder, so the folder is put back in front before
			// opening. An exception from listing or opening ends the whole loop; parse errors are
			// caught per file inside getMockDataProperties.
			String[] mMockDataFiles = mAssetManager.list(MOCK_DATA_DIR);
			if (mMockDataFiles != null) {
				for (int i = 0; i < mMockDataFiles.length; i++) {
					mMockDataFileName = mMockDataFiles[i];
					mMockDataFileName = MOCK_DATA_DIR + "/" + mMockDataFileName;
					if (mMockDataFileName.endsWith(".xml")) {
						Log.d(TAG, "the  initData---------------  "
								+ mMockDataFileName);
						getMockDataProperties(mAssetManager
								.open(mMockDataFileName));
					}
				}
			}
		} catch (final Exception ex) {
			Log.e(TAG, "the " + mMockDataFileName + " initData  error" + ex);
		}
	}

	/**
	 * get Mock Data From File
	 * 
	 * @param fileInputStream
	 *            InputStream
	 */
	private static void getMockDataProperties(final InputStream fileInputStream) {
		try {
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			final SAXParser parser = factory.newSAXParser();
			final XMLReader xmlReader = parser.getXMLReader();
			final MockDataHander mHandler = new MockDataHander();
			xmlReader.setContentHandler(mHandler);
			final InputSource is = new InputSource(fileInputStream);
			xmlReader.parse(is);
			// MOCK_DATA_LIST is replaced by each parsed file, but DATA_MAP keeps adding to it. A
			// later model with the same URL replaces the earlier one.
			MOCK_DATA_LIST = mHandler.getEntity();
			if (MOCK_DATA_LIST != null) {
				final int len = MOCK_DATA_LIST.size();
				for (int i = 0; i < len; i++) {
					final MockModel mMockModel = MOCK_DATA_LIST.get(i);
					if (mMockModel != null) {
						DATA_MAP.put(mMockModel.URL, mMockModel);
					}
				}
			}
		} catch (final Exception ex) {
			Log.e(TAG, "getMockDataProperties  error ", ex);
		} finally {
			// The stream is closed here, whether or not parsing succeeded.
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException ex) {
					Log.e(TAG, "the inputStream close error", ex);
				}
			}
		}
	}

	/**
	 * get Mock Data By key
	 * 
	 * @param key
	 * @return MockModel
	 */
	public static MockModel getMockDataByKey(final String key) {
		MockModel mMockModel = null;
		if (StringUtil.isNullOrEmpty(key)) {
			return mMockModel;
		}

		int indexNumber = key.lastIndexOf(APPSIGN);
		if (indexNumber == -1) {
			indexNumber = 0;
		}
		Log.d("aaa", key.substring(indexNumber, key.length()));

		mMockModel = DATA_MAP.get(key.substring(indexNumber, key.length()));
		return mMockModel;
	}

	/**
	 * Judging whether accord with ParamsStr
	 * 
	 * @param mParamsStr
	 * @param nameValuePairList
	 * @return boolean
	 */
	private static boolean isEqualsParamsStr(final String mParamsStr,
			final List<NameValuePair> nameValuePairList) {
		boolean flag = false;
		if (StringUtil.isNullOrEmpty(mParamsStr)) {
			if ((nameValuePairList == null) || (nameValuePairList.size() == 0)) {
				flag = true;
			}
		} else {
			if (nameValuePairList != null) {
				if (nameValuePairList.size() == 1
						&& mParamsStr.equals(nameValuePairList.get(0))) {
					flag = true;
				} else {
					// The stored string and every request pair are upper-cased, so the match
					// ignores case and order. For example, "a=1&b=2" against pairs (A,1),(b,2)
					// gives ["A=1","B=2"], and both are found, so the result is true.
					final String[] mParamsStrArr = mParamsStr.toUpperCase()
							.split(PARAMSSTR_SPLIT_FLAG);
					if (mParamsStrArr != null) {
						// The counts must match. A null pair still counts toward the size but adds
						// no entry, so any stored part that needs it fails the check.
						if (mParamsStrArr.length == nameValuePairList.size()) {
							final List<String> tParamsList = new ArrayList<String>();
							final int size = nameValuePairList.size();
							for (int k = 0; k < size; k++) {
								final NameValuePair mNameValuePair = nameValuePairList
										.get(k);
								if (mNameValuePair != null) {
									final String paramsStr = mNameValuePair
											.getName()
											+ PARAMS_NAME_VALUE_CONNECTION_FLAG
											+ mNameValuePair.getValue();
									tParamsList.add(paramsStr.toUpperCase());
								} else {
									continue;
								}
							}
							final int length = mParamsStrArr.length;
							boolean isInTheList;
							for (int i = 0; i < length; i++) {
								isInTheList = false;
								final String localParamsStr = mParamsStrArr[i];
								if (tParamsList.contains(localParamsStr)) {
									isInTheList = true;
								}
								if (!isInTheList) {
									return false;
								}
							}
							flag = true;
						}
					}
				}
			}
		}
		return flag;
	}

	/**
	 * get Mock Data By url and request params
	 * 
	 * @param Url
	 * @param nameValuePairList
	 * @return MockModel
	 */
	public static MockModel getMockDataByUrl(final String Url,
			final List<NameValuePair> nameValuePairList) {
		MockModel mMockModel = getMockDataByKey(Url);
		if (mMockModel == null) {
			mMockModel = null;
		} else {
			// With no request parameters, the model found by URL is returned without checking
			// ParamsStr.
			if (nameValuePairList != null && nameValuePairList.size() != 0) {
				final String mParamsStr = mMockModel.ParamsStr;
				if (!isEqualsParamsStr(mParamsStr, nameValuePairList)) {
					mMockModel = null;
				}
			}
		}
		return mMockModel;
	}

	/**
	 * clearAll
	 */
	public static void clearAll() {
	}
}
