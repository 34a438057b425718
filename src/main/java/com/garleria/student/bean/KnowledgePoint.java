/*
 * Serializable knowledge point with id, title, click count and image; the two convert methods
 * build one from a Knowledge or a KnowledgeDetailPoint.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KnowledgePoint implements Serializable {

	private static final long serialVersionUID = 7011438495269041372L;

	public static final String POINT = "point";


	@SerializedName("id")
	public int id;

	@SerializedName("title")
	public String title;

	@SerializedName("click")
	public int click;

	@SerializedName("litpic")
	public String litpic;

	public static KnowledgePoint convert(Knowledge knowledge) {
		KnowledgePoint point = new KnowledgePoint();
		point.id = knowledge.id;
		// ename becomes the title; click and litpic stay at their defaults.
		point.title = knowledge.ename;
		return point;
	}

	/**
	 * Copies id, title and litpic into a fresh plain KnowledgePoint, dropping shortTitle and
	 * click.
	 */
	public static KnowledgePoint convert(KnowledgeDetailPoint point) {
		KnowledgePoint point2 = new KnowledgePoint();
		point2.id = point.id;
		point2.title = point.title;
		point2.litpic = point.litpic;
		return point2;
	}

}
