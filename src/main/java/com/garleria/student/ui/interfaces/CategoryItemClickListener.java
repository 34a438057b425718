package com.garleria.student.ui.interfaces;

/**
 * 分类弹窗的点击回调：一级分类列表项点击、确认（一级+二级分类）点击
 */
public interface CategoryItemClickListener {

	/**
	 * 一级分类列表项点击
	 */
	void onFirstCategoryItemClick(String firstCategoryName, int firstCategoryId);

	/**
	 * 确认按钮点击
	 */
	void onSubmitClick(String firstCategoryName, String secondCategoryName, int firstId, int secondId);
}
