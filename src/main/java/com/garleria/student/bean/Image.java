/*
 * Concrete ImageBase that reports the width and height read from JSON as they are.
 */
package com.garleria.student.bean;

public class Image extends ImageBase {

	private static final long serialVersionUID = 7480801758788006303L;

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}


}
