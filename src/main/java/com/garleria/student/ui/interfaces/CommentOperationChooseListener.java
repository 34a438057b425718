package com.garleria.student.ui.interfaces;

/**
 * 评论操作选择框：提供选项，回调被点击的选项
 */
public interface CommentOperationChooseListener {

	/**
	 * 选择框中显示的选项
	 */
	String[] getItems();

	/**
	 * 选项点击回调
	 * @param which 被点击选项的下标
	 */
	void onItemClickCallback(int which);
}
