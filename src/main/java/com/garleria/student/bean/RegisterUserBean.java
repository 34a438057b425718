package com.garleria.student.bean;

import java.io.Serializable;

/**
 * Registration fields without Gson annotations, so the keys are the field names. Most start as ""
 * rather than null. Only isteacher, mobilemodel, softwareversion, device and sex start null.
 */
public class RegisterUserBean implements Serializable{

	private static final long serialVersionUID = -8928257660669476502L;

	public String credit = ""; //分享的id，没有就不用写
	public String isteacher;//0表示学生，1表示老师，默认0
	public String phone ="";//联系电话
	public String mobilemodel;//设备型号（iOS/android）
	public String softwareversion;// app版本
	public String orgid = ""; // 机构编号
	public String orgName ="";// 机构名称
	public String pwd = "";// 密码
	public String ecode = "";// 短信验证码
	public String registrationid = "";// 激光id(如果为空，注册时自己推送给调试者)
	public String eid = "";//考试编号
	public String direction = ""; // 院系
	public String systemversion = "";//系统版本
	public String username = "";// 用户名
	public String device;// 设备厂商(huawei,xiaomi,apple..etc.)
	public String realName = "";// 真实姓名
	public String faceId =""; //头像id 非必选
	public String face = "";//头像地址
	public String sex;//性别,1表示男，2表示女，0保密
	public String grade = ""; //年级
	public String province = "";// 所在省编号
	public String city = "";// 所在城市编号
	public String age = "";// 年龄
	public String school = "";// 学校
	public String other = "";// 其他
	
}
