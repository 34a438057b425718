/*
 * A KnowledgePoint that also carries the shorttitle key as shortTitle.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

public class KnowledgeDetailPoint extends KnowledgePoint {

	private static final long serialVersionUID = -7696758004973646428L;

	@SerializedName("shorttitle")
	public String shortTitle;

}
