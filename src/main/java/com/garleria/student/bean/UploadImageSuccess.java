/*
 * Maps an image upload reply, an int file id and the stored picture URL, from JSON through Gson.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

// 上传图片并返回图片信息
public class UploadImageSuccess implements Serializable {
	@SerializedName("fileid")
	public int fileid;

	@SerializedName("pic")
	public String pic;
}
