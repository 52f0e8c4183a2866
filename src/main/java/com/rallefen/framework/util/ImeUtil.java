/*
 * Shows and hides an activity's soft keyboard through the system input method manager. Hiding uses
 * the window token of the focused view, or of the decor view when nothing has focus. The delayed
 * show posts to the decor view, so it runs on the main thread after the screen has had time to lay
 * out its input field.
 */
package com.rallefen.framework.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的显示和隐藏
 */
public class ImeUtil {

    /** 界面刚打开时等待输入框就绪再弹出键盘 */
    private static final int SHOW_DELAY = 300;

    private static InputMethodManager getImm(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * getCurrentFocus returns null when no view has focus; the decor view still supplies a window
     * token.
     */
    private static View getFocusView(Activity activity) {
        View view = activity.getCurrentFocus();
        return view != null ? view : activity.getWindow().getDecorView();
    }

    public static void hideSoftInput(Activity activity) {
        getImm(activity).hideSoftInputFromWindow(getFocusView(activity).getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity, EditText editText) {
        // Takes the token from the given field, so the keyboard can be hidden whether or not that
        // field has focus.
        getImm(activity).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showSoftInput(Activity activity) {
        getImm(activity).showSoftInput(getFocusView(activity), InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 稍后弹出键盘（界面打开时调用）
     */
    public static void showInputKeyboard(final Activity activity) {
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may close within the 300 ms wait; the call is skipped then.
                if (!activity.isFinishing()) {
                    showSoftInput(activity);
                }
            }
        }, SHOW_DELAY);
    }

    public static void hideInputKeyboard(Activity activity) {
        hideSoftInput(activity);
    }
}
