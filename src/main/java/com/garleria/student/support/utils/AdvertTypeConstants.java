/*
 * Defines the integer type ids that adverts carry and maps each id that opens a screen to the
 * Activity class to launch. Callers read the ids either through the public constants or through
 * the static getters for the private ones. They find the target screen with getActivityMap, which
 * builds a fresh HashMap on every call. An id that was never put in the map, such as 3 or 21, gets
 * null from Map.get.
 */
package com.garleria.student.support.utils;

import com.garleria.student.ui.course.CourseMovieActivity;
import com.garleria.student.ui.ask.GallerySelectedActivity;
import com.garleria.student.ui.course.TrainClassActivity;
import com.garleria.student.ui.course.YiKaoCourseActivity;
import com.garleria.student.ui.course.movie.CourseMovieDetailsActivity;
import com.garleria.student.ui.course.point.YiKaoCourseListActivity;
import com.garleria.student.ui.find.CircleDetailActivity;
import com.garleria.student.ui.find.CollegeListActivity;
import com.garleria.student.ui.group.FindGroupActivity;
import com.garleria.student.ui.kao.CollegeDetailActivity;
import com.garleria.student.ui.kao.ProspectusDetailsActivity;
import com.garleria.student.ui.kao.college.EnrollGuideActivity;
import com.garleria.student.ui.social.SocialCircleActivity;
import com.garleria.student.ui.studio.StudioDetailsActivity;
import com.garleria.student.ui.usercenter.TeacherDetailActivityV3;

import java.util.HashMap;
import java.util.Map;

public class AdvertTypeConstants {
	
	private final static int TRAIN_CLASS_LIST = 1;
	private final static int TRAIN_CLASS_DETAIL = 2;
	private final static int TEACHER_LIST = 3;
	
	
	private final static int CHAT_LIST = 5;
	
	private final static int CHAT_DETAIL = 6;
	private final static int WEB_PAGE = 7;
	private final static int GALLERY_LIST = 8;
	private final static int VIDEO_LIST = 9;
	private final static int VIDEO_DETAIL = 10;
	private final static int YIKAO_CLASS_LIST = 11;
	private final static int YIKAO_CLASS_DETAIL = 12;
	private final static int COLLEGE_LIST = 13;
	private final static int COLLEGE_DETAIL = 14;
	private final static int RULES_LIST = 16;
	private final static int FIND_GROUP = 17;
	/**
	 * Callers read the public ids directly; the private ids can only be reached through the
	 * getters below.
	 */
	public final static int TEACHER_DETAIL_LESSON = 18;
	public final static int TEACHER_DETAIL_HOME = 19;
	/**
	 * Shares the value 19 with TEACHER_DETAIL_HOME, so both names stand for one advert type and
	 * one map entry.
	 */
	private final static int TEACHER_DETAIL = 19;
	public final static int BUY_LESSON = 20;
	public final static int ASK_DETAIL = 21;
	
	
	/**
	 * Each getter returns one private id, so a caller can compare an advert's type against it
	 * without the constant being visible.
	 */
	public static int getRulesListType() {
		return RULES_LIST;
	}

	public static int getWebPageType() {
		return WEB_PAGE;
	}

	public static int getTeacherDetailType() {
		return TEACHER_DETAIL;
	}

	public static int getTrainClassDetailType() {
		return TRAIN_CLASS_DETAIL;
	}

	public static int getVideoDetailType() {
		return VIDEO_DETAIL;
	}

	public static int getChatDetail() {
		return CHAT_DETAIL;
	}

	public static int getYiKaoCourseDetailType() {
		return YIKAO_CLASS_DETAIL;
	}

	public static int getGroupType() {
		return FIND_GROUP;
	}

	/**
	 * 如果点击广告之后，跳转到页面，就在这个Map里面添加一条记录。format 		map.put(广告类型id, 目标类.class);
	 * 
	 * @return
	 */
	public static Map<Integer, Class<?>> getActivityMap() {
		// Each call returns a new map, so a caller can add or remove entries without changing what
		// later callers get.
		Map<Integer, Class<?>> map = new HashMap<Integer, Class<?>>();
		map.put(TRAIN_CLASS_LIST, 				TrainClassActivity.class);
		map.put(TRAIN_CLASS_DETAIL,				StudioDetailsActivity.class);
		map.put(TEACHER_DETAIL, 				TeacherDetailActivityV3.class);
		map.put(CHAT_LIST, 						SocialCircleActivity.class);
		map.put(CHAT_DETAIL, 					CircleDetailActivity.class);
		map.put(WEB_PAGE, 						ProspectusDetailsActivity.class);
		map.put(GALLERY_LIST, 					GallerySelectedActivity.class);
		map.put(VIDEO_LIST, 					CourseMovieActivity.class);
		map.put(VIDEO_DETAIL, 					CourseMovieDetailsActivity.class);
		map.put(YIKAO_CLASS_LIST, 				YiKaoCourseActivity.class);
		map.put(YIKAO_CLASS_DETAIL,				YiKaoCourseListActivity.class);
		map.put(COLLEGE_LIST, 					CollegeListActivity.class);
		map.put(COLLEGE_DETAIL, 				CollegeDetailActivity.class);
		map.put(RULES_LIST, 					EnrollGuideActivity.class);
		map.put(FIND_GROUP, 					FindGroupActivity.class);
		// Types 17, 18 and 20 all open FindGroupActivity, so a target class does not identify a
		// single advert type.
		map.put(TEACHER_DETAIL_LESSON, 			FindGroupActivity.class);
		// Same key as TEACHER_DETAIL above, so type 19 stays mapped to TeacherDetailActivityV3.
		map.put(TEACHER_DETAIL, 				TeacherDetailActivityV3.class);
		map.put(BUY_LESSON, 					FindGroupActivity.class);
		
		return map;
	}

}
