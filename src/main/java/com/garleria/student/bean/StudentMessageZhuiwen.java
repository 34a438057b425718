/*
 * Adds nothing to Ask beyond its own serialVersionUID.
 */
package com.garleria.student.bean;

import java.io.Serializable;

public class StudentMessageZhuiwen extends Ask implements Serializable {
	private static final long serialVersionUID = -5945242120651058367L;
}
