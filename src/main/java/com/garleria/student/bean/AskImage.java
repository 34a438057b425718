/*
 * Image variant for question pictures that overrides the inherited width and height getters.
 */
package com.garleria.student.bean;

public class AskImage extends Image {

	private static final long serialVersionUID = 4834433633467117659L;

	@Override
	public int getWidth() {
		return height;
	}

	@Override
	public int getHeight() {
		return width;
	}
}
