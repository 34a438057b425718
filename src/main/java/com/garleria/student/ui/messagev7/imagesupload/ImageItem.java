/*
 * Serializable image record: Gson maps the JSON keys pic, thumbpic and id onto its fields, and
 * isSelected holds the grid selection state.
 */
package com.garleria.student.ui.messagev7.imagesupload;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 集成网络相册时图片对象
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 2665425482176116486L;
	@SerializedName("pic")
	public String imagePath;
	@SerializedName("thumbpic")
	public String thumbnailPath;
	@SerializedName("id")
	public String imageId;
	public boolean isSelected = false;
}
