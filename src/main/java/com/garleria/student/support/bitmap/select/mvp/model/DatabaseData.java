/*
 * Empty model class that declares no fields or methods.
 */
package com.garleria.student.support.bitmap.select.mvp.model;

public class DatabaseData {
}
