/*
 * Shows the about page: its title, the app version from PackageUtil, and a license line read from
 * the default shared preferences. The license line appears only when ShopModel does not count the
 * stored version type as a release version and the stored text is not empty. Taps on the phone
 * text open the dialer with the text after its first colon, and taps on the web text go to UIUtil.
 */
package com.rallefen.dcb.ui.activity.system;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rallefen.dcb.R;
import com.rallefen.dcb.model.viewmodel.ShopModel;
import com.rallefen.dcb.ui.activity.BaseActivity;
import com.rallefen.dcb.util.ConstantSet;
import com.rallefen.framework.app.PdwActivityBase;
import com.rallefen.framework.util.EvtLog;
import com.rallefen.framework.util.PackageUtil;
import com.rallefen.framework.util.StringUtil;
import com.rallefen.framework.util.UIUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "AboutActivity";

	/**
	 * Delay passed with TAG to doActionAgain on each click.
	 */
	private static final int NUM_500 = 500;

	private TextView mTvVersionName;

	/** 牌照信息 */
	private TextView mTvLicenseInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_view);

		init();
	}

	private void init() {

		TextView mTvTitle = (TextView) findViewById(R.id.tv_title_middle);
		mTvTitle.setText(R.string.tv_about_us);

		// 返回按钮添加事件
		View mBtnLeft = findViewById(R.id.rl_title_left);
		mBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});

		mTvVersionName = (TextView) findViewById(R.id.tv_version);
		mTvLicenseInfo = (TextView) findViewById(R.id.tv_license_info);

		// 正式接口时，隐藏牌照
		SharedPreferences sharedPreferences = getSharedPreferences(
				ConstantSet.DEFAULT_SHARED_FILE_NAME, Context.MODE_PRIVATE);
		// Missing keys give 0 and an empty string; an empty license string alone is enough to hide
		// the line.
		int versionType = sharedPreferences.getInt(
				"KEY_SHOP_VERSION_TYPE", 0);
		String licenseInfo = sharedPreferences.getString(
				"KEY_SHOP_LICENSE_INFO", "");
		if (ShopModel.isReleaseVersion(versionType)
				|| StringUtil.isNullOrEmpty(licenseInfo)) {
			// INVISIBLE keeps the line's space in the layout, unlike GONE.
			mTvLicenseInfo.setVisibility(View.INVISIBLE);
		} else {
			mTvLicenseInfo.setVisibility(View.VISIBLE);
			mTvLicenseInfo.setText(licenseInfo);
		}

		try {
			// The version name gets a leading space and is formatted into loading_product_name; if
			// the package lookup fails the error is only logged and the view keeps its layout
			// text.
			mTvVersionName.setText(getString(R.string.loading_product_name, " "
					+ PackageUtil.getVersionName()));
		} catch (PackageManager.NameNotFoundException e) {
			EvtLog.w(TAG, e);
		}

	}

	@Override
	public void onClick(final View v) {
		doActionAgain(TAG, NUM_500, new PdwActivityBase.ActionListener() {
			@Override
			public void doAction() {
				int id = v.getId();

				if (id == R.id.tv_our_phone) {
					String telString = ((TextView) v).getText().toString();
					// Keeps what follows the first colon. Example: "Tel:12345" gives indexOf 3 and
					// "12345"; with no colon indexOf is -1, so the whole text is kept.
					telString = telString.substring(telString.indexOf(":") + 1);
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + telString));
					// Exceptions here, such as no app to handle ACTION_DIAL, are only logged.
					try {
						startActivity(intent);
					} catch (Exception e) {
						EvtLog.w(TAG, e);
					}
				} else if (id == R.id.tv_our_web) {
					UIUtil.openWebIfDeviceHasBorwser(AboutActivity.this,
							(TextView) v);
				}
			}
		});
	}
}
