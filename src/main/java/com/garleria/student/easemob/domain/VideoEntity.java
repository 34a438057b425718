/*
 * Plain holder for one system video's title, path, duration, size and ID.
 */
package com.garleria.student.easemob.domain;

/**
 * 
 *系统视频
 *
 */
public class VideoEntity {
	public String title;
	public String filePath;
	public int duration;
	public int size;
	public int ID;
}
