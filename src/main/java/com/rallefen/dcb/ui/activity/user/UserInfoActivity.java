/*
 * Shows the user detail layout; it does nothing beyond inflating that layout.
 */
package com.rallefen.dcb.ui.activity.user;

import android.app.Activity;
import android.os.Bundle;

import com.rallefen.dcb.R;

public class UserInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_deatil);

	}
}
