/*
 * Serializable holder for title, first, second and body texts, with a nullable isTitle flag.
 */
package com.garleria.student.bean;

import java.io.Serializable;

public class Entity implements Serializable{
	public String title;
	public String first;
	public String second;
	public String body;
	public Boolean isTitle;
}
