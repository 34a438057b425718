/*
 * Holds a student's full profile as parsed by Gson. Some fields are private with no accessors, so
 * only Gson's reflection and toString read them.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>
 * Title:学生个人信息_BEAN
 * </p>
 */
public class StudentMember implements Serializable{
	private static final long serialVersionUID = -5947437657826522431L;
	@SerializedName("id") public String id;// 用户id
	@SerializedName("username") public String username;// 用户昵称
	@SerializedName("sex") public int sex;// 性别,0保密,1男,2女
	/**
	 * Private and without a getter, like direction, isTeacher, isself, province and city, so code
	 * outside this class can't read them.
	 */
	@SerializedName("category") private String category;// 考试科目id
	@SerializedName("ename") public String ename;// 考试科目名称
	@SerializedName("direction") private String direction;// 考试方向编号
	@SerializedName("dname") public String dname;// 考试方向名称
	@SerializedName("isTeacher") private boolean isTeacher;// 用户是否是老师
	@SerializedName("isself") private boolean isself;// 是否自己
	@SerializedName("grade") public int grade;// 年级
	@SerializedName("province") private String province;// 省份地址
	@SerializedName("provincename") public String provincename;// 省份名称
	@SerializedName("city") private String city;// 城市地址
	@SerializedName("cityname") public String cityname;// 城市名称
	@SerializedName("face") public String face;// 用户头像的地址
	/**
	 * The group count is an int, but fans and follow just below arrive as strings.
	 */
	@SerializedName("groups") public int groups;// 所在的兴趣圈个数
	@SerializedName("fans") public String fans;// 粉丝数量
	@SerializedName("follow") public String follow;// 关注的人
	@SerializedName("backgroundimgage") public String backgroundimgage;// 个人空间的背景图片
	@SerializedName("content") public String content;// 个人签名
	@SerializedName("school") public String school;// 学校编号
	@SerializedName("schoolname") public String schoolname;// 学校名称
	@SerializedName("username1") public String username1;
	/**
	 * Two values are documented: 0 and 1. The key keeps its own spelling, so it must match the
	 * server exactly.
	 */
	@SerializedName("isFoucs") public int isFoucs;// 是否关注过(0点击关注,1已经关注)
	@SerializedName("regtime") public String regtime;// 注册时间
	@SerializedName("phone") public String phone;	
	@SerializedName("rname") public String rname;// 真实姓名
	@SerializedName("birthday") public String birthday;// 生日
	/**
	 * Prints the core profile, private fields included. It leaves out school, schoolname,
	 * username1, isFoucs, regtime, phone, rname and birthday.
	 */
	@Override
	public String toString() {
		return "StudentMember [id=" + id + ", username=" + username + ", sex="
				+ sex + ", category=" + category + ", ename=" + ename
				+ ", direction=" + direction + ", dname=" + dname
				+ ", isTeacher=" + isTeacher + ", isself=" + isself
				+ ", grade=" + grade + ", province=" + province
				+ ", provincename=" + provincename + ", city=" + city
				+ ", cityname=" + cityname + ", face=" + face + ", fans="
				+ fans + ", follow=" + follow + ", backgroundimgage="
				+ backgroundimgage + ", content=" + content + ", groups="
				+ groups + "]";
	}
	
}
