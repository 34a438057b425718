/*
 * Holds an organisation's full detail page as parsed by Gson: contact data, counts, rating,
 * courses, pictures, comments, an adviser and competing organisations. The adviser is a Member and
 * the competitors are Org summaries.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudioDetailsBean implements Serializable{
		private static final long serialVersionUID = 8182076205173183080L;
		@SerializedName("id") public int id;
		@SerializedName("litpic") public String litpic;//图片
		@SerializedName("address") public String address;//地址
		@SerializedName("title") public String title;//机构名称
		@SerializedName("url") public String url;//链接地址
		@SerializedName("tel") public String tel;//电话
		@SerializedName("focus") public int focus;//数量
		@SerializedName("consultcount") public int consultcount;//数量
		/**
		 * A boolean here, unlike the three-state int isFocus used by other records.
		 */
		@SerializedName("isFocus") public boolean isFocus;//是否已经关注该机构,true关注,false未关注
		@SerializedName("classId") public String classId;//授权id
		@SerializedName("thumbpic") public String thumbPic;//缩略图
		@SerializedName("commentcount") public int commentcount;//留言数量
		@SerializedName("click") public int click;//点击量
		/**
		 * Read from the "classesList" key.
		 */
		@SerializedName("classesList") public ArrayList<Course> courseList;//课程列表
		@SerializedName("pic") public Image pic;//school生活图片
		/**
		 * The "classtype" key fills the field named category.
		 */
		@SerializedName("classtype") public String category;//所属分类
		@SerializedName("commentList") public List<CommentList> commentLists;//留言列表
		@SerializedName("isReg") public boolean isReg;//是否授权注册,false未注册，true已注册
		@SerializedName("star") public float star;//授权机构的等级3 - 15的分数,每5分为一个等级
		/**
		 * An int id here, while Org keeps province as a String.
		 */
		@SerializedName("province") public int province;//包含机构的省份的ID
		/**
		 * The adviser is parsed with the full Member shape.
		 */
		@SerializedName("member") public Member member;//顾问对象
		@SerializedName("imgcount") public String imageCount;//图片数量
		@SerializedName("orgList") public List<Org> orgLists;//竞争对手列表
		@SerializedName("auth") public boolean auth;//是否标志授权
}
