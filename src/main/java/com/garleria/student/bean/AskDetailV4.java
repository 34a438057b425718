/*
 * Question-detail record that Gson fills from JSON, including an ad banner, with a static
 * converter that builds one from an Ask.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;
import com.garleria.student.ui.view.AdShowView;

import java.io.Serializable;
import java.util.List;

public class AskDetailV4 implements Serializable{

	private static final long serialVersionUID = 2419641689377598818L;
	@SerializedName("id")
	public int id;
	@SerializedName("pic")
	public AskImage askImage;
	@SerializedName("picture")
	public List<AskImage> askImages;
	@SerializedName("content")
	public String content;
	@SerializedName("pubdate")
	public String pubDate;
	@SerializedName("member")
	public Member member;
	@SerializedName("teacherlist")
	public List<Teacher> teacherList;
	@SerializedName("isnoice")
	public boolean isnoice;
	@SerializedName("voice")
	public String voice;
	@SerializedName("duration")
	public String duration;
	@SerializedName("ad")
	public AdShowView.Banner ad;
	
	/**
	 * Copies content, date, id, images, teacher list, member and isnoice from an Ask; ask must be
	 * non-null.
	 */
	public static AskDetailV4 convertAskDetailV4(Ask ask) {
		AskDetailV4 adv4 = new AskDetailV4();
		adv4.content = ask.content;
		adv4.pubDate = ask.date;
		adv4.id = ask.id;
		adv4.askImage = ask.image;
		adv4.askImages = ask.images;
		// A non-empty picture list overrides the single pic, so images [a, b] set askImage to a
		// even when ask.image was c.
		if (ask.images!=null&&ask.images.size()>0) {
			adv4.askImage = ask.images.get(0);
		}
		adv4.teacherList = ask.teacherList;
		adv4.member = ask.userInfo;
		adv4.isnoice = ask.isnoice;
		return adv4;
	}
	
}
