/*
 * Declares one no-argument callback, onComfirm, for implementers to handle.
 */
package com.garleria.student.support.bitmap.select.screen;

/**
 * 
 * 顶部筛选栏回调事件
 * 
 */
public interface IScreen {
	public void onComfirm();
}
