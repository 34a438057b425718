/*
 * Callback carrying the three selected ask-list filter ids.
 */
package com.garleria.student.ui.interfaces;

/**
 * 问答列表筛选条件改变的回调
 */
public interface AskListCategoryFilter {

	void askListChangeListener(int firstCategoryId, int secondCategoryId, int askStatusId);
}
