/*
 * Shared Gson fields for an image item: ids, collection state and count, focus state, uploader,
 * size, full and thumbnail addresses, and a tag from body. Subclasses decide how width and height
 * are reported.
 */
package com.garleria.student.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class ImageBase implements Serializable {

    private static final long serialVersionUID = 5639148467187540816L;

    @SerializedName("id")
    public int id;

    @SerializedName("isCollect")
    public boolean isCollection;

    @SerializedName("collectcount")
    public int collectCount;

    /**
     * The JSON key is spelled isFouce and is read as an int.
     */
    @SerializedName("isFouce")
    public int isFocus;

    @SerializedName("member")
    public Teacher teacher;

    @SerializedName("width")
    protected int width;

    @SerializedName("height")
    protected int height;

    @SerializedName("pic")
    public String pic;

    @SerializedName("thumbpic")
    public String thumbPic;

    @SerializedName("body")
    public String tag;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Returns the pic address, or null when none was set.
     */
    @Override
    public String toString() {
        return pic;
    }

    public abstract int getWidth();

    public abstract int getHeight();


}
