/*
 * Book record that Gson fills from JSON, holding page images and teachers. It can also be
 * assembled locally from a teacher's image list through convert.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Book implements Serializable{
	
	@SerializedName("title")
	public String bookName;
	@SerializedName("id")
	public int id;
	@SerializedName("imagecount")
	public int numPage;
	@SerializedName("imageslist")
	public ArrayList<Image> imageList;
	@SerializedName("teacherlist")
	public ArrayList<Teacher> teacherList;
	@SerializedName("member")
	public Teacher teacher;
	/**
	 * The field is private and set only by convert, so a deserialized book stays false unless the
	 * JSON carries the key.
	 */
	@SerializedName("isteacherlist")//客户端自己加入的字段，用来区分是中文中心还是老师的书
	private boolean isTeacherList;
	@SerializedName("pubdate")
	public String date;
	@SerializedName("username")
	public String author;
	@SerializedName("litpic")
	public String converUrl;
	@SerializedName("press")
	public String company;
	@SerializedName("price")
	public String price;
	@SerializedName("isFouce")
	public int isFocus;
	@SerializedName("collect")
	public String countCollection;
	@SerializedName("url")
	public String bookAddress;

	
	
	/**
	 * Builds parallel lists, so teacherList[i] is the teacher of imageList[i], and two images
	 * yield two entries in each. A null images list throws NullPointerException.
	 */
	public static Book convert(List<Image> images) {//把老师自带的图片列表转换成 Book
		Book book = new Book();
		book.imageList = new ArrayList<Image>();
		book.teacherList = new ArrayList<Teacher>();
		book.isTeacherList = true;
		for(int i=0; i<images.size(); i++) {
			book.teacherList.add(images.get(i).teacher);
			book.imageList.add(images.get(i));
		}
		return book;
	}
}
