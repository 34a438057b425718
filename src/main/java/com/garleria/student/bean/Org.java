/*
 * Holds one organisation's summary, with rating, counts and location, as parsed by Gson.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

	public class Org implements Serializable{
	
		private static final long serialVersionUID = -3132690993001820872L;

		/***
		 * 机构资料
		 */
		@SerializedName("id") public int id;//机构ID
		/**
		 * The "classtype" key fills the field named category.
		 */
		@SerializedName("classtype")public String category;//所属分类
		@SerializedName("litpic")public String litpic;//图片地址
		/**
		 * The "comment" key fills the field named focus.
		 */
		@SerializedName("comment")public int focus;//数量
		@SerializedName("click")public int click;//点击量
		/**
		 * For example, a score of 10 covers two full 5-point steps.
		 */
		@SerializedName("star")public float star;//评论机构的等级3 - 15的分数,每5分为一个等级
		@SerializedName("commentcount")public int commentcount;//评论数量数量
		@SerializedName("province")public String province;//所在省份地址
		@SerializedName("title")public String title;//机构名称
		
}
