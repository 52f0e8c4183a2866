package com.rallefen.dcb.ui.widget.keyboard;

import java.util.ArrayList;

/**
 * 对应一个键盘布局的数据基类
 */
class KeyLayout {
	/**
	 * 对应布局文件的id
	 */
	public int layoutId;
	/**
	 * 所有自定义键盘上的键的描述信息
	 */
	public ArrayList<KeyNode> nodeList = new ArrayList<KeyNode>();
}
