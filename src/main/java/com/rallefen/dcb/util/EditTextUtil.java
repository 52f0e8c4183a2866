/*
 * Strips the last character from an edit field whenever its text holds anything other than
 * Chinese, English letters or digits, and reports whether the field changed.
 */
package com.rallefen.dcb.util;

import android.text.Editable;

import com.rallefen.framework.util.StringUtil;

public class EditTextUtil {
	/**
	 * 过滤特殊符号：内容含有非中英文或数字的字符时删除最后一个字符
	 * @param editable 编辑框输入信息
	 * @return 改变编辑框返回true
	 */
	public static boolean filterSpecificSymbol(Editable editable) {
		if(editable == null){
			return false;
		}
		String temStr = editable.toString();
		if(StringUtil.isNullOrEmpty(temStr) || StringUtil.isValidEngOrChOrNum(temStr)){
			return false;
		}else{
			// Only the final character is removed, even when the disallowed character sits earlier
			// in the text.
			editable.delete(temStr.length() - 1, temStr.length());
			return true;

		}
	}
}
