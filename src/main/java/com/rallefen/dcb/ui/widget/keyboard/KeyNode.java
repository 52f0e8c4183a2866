package com.rallefen.dcb.ui.widget.keyboard;

/**
 * 用于描述键盘上一个键的映射信息
 *
 */
public class KeyNode {
	/**
	 * 映射码
	 */
	public String codes = "";
	/**
	 * 键显示的文本
	 */
	public String keyLabel = "";
}
