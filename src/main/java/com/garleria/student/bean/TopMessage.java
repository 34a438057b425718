/*
 * Holds a pinned message parsed by Gson, with an equals that matches it against another TopMessage
 * or a HistoryNotifi by id and userid.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TopMessage implements Serializable {

	private static final long serialVersionUID = -1564992421589855650L;
	@SerializedName("title")
	public String title;
	@SerializedName("id")
	public int id;
	@SerializedName("topicpic")
	public String pic;
	@SerializedName("arctype")
	public int arcType;
	@SerializedName("arcvalue")
	public int arcValue;
	@SerializedName("shorttitle")
	public String shortTitle;
	@SerializedName("arcfunction")
	public String arcFunction;
	@SerializedName("arcaction")
	public String arcAction;
	@SerializedName("userid")
	public String userid;

	/**
	 * Two objects match when the int ids are equal after Integer.valueOf converts the
	 * HistoryNotifi id and the userid strings are equal. For example, id 5 with userid "u1" equals
	 * a HistoryNotifi whose id converts to 5 and whose userid is "u1". Any other type falls back
	 * to identity, and a null userid on this object throws NullPointerException.
	 */
	@Override
	public boolean equals(Object o) {

		if (o instanceof TopMessage)
			return (this.id == ((TopMessage) o).id && this.userid
					.equals(((TopMessage) o).userid));
		else if (o instanceof HistoryNotifi)
			return (this.id == Integer.valueOf(((HistoryNotifi) o).id) && this.userid
					.equals(((HistoryNotifi) o).userid));
		else
			return super.equals(o);
	}
}
