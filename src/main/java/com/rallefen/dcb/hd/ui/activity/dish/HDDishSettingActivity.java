/*
 * Dish settings screen that adds nothing to the base activity's behavior.
 */
package com.rallefen.dcb.hd.ui.activity.dish;

import com.rallefen.dcb.hd.ui.activity.HDBaseActivity;

public class HDDishSettingActivity extends HDBaseActivity {
}
