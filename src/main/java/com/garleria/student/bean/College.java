package com.garleria.student.bean;

import java.io.Serializable;

/**
 * 院校列表项（KaoMajor 的 "data" 列表）。
 */
public class College implements Serializable {

	private static final long serialVersionUID = 1L;

}
