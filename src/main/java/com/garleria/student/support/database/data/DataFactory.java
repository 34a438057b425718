/*
 * Builds lists of Conditions for filter menus, and most of them start with an entry of id -1
 * labelled "全部". The category and province lists come from queries on a shared
 * CourseCategoryDBTask, and the class list comes from the classes string-array resource. The
 * answer-status list is returned exactly as queried, with no leading entry.
 */
package com.garleria.student.support.database.data;

import android.content.Context;

import com.garleria.student.R;
import com.garleria.student.bean.Conditions;
import com.garleria.student.support.database.CourseCategoryDBTask;

import java.util.ArrayList;
import java.util.List;

public class DataFactory {

	/**
	 * One CourseCategoryDBTask is fetched when the class loads, and every method here reads from
	 * it.
	 */
	private static CourseCategoryDBTask courseCategoryDBTask  = CourseCategoryDBTask.getInstance();
	
	public static List<Conditions> getCategoryData(){
		Conditions conditions	= new Conditions(-1, "全部");
		List<Conditions>  tempList 	=  courseCategoryDBTask.query(668, 0);
	    // The query result is changed in place, and inserting at index 0 puts the "全部" entry
	    // first.
	    tempList.add(0,conditions);
	    
		return tempList;
	}
	
	public static List<Conditions> getCategorySubData(){
		Conditions conditions	= new Conditions(-1, "全部");
		
		List<Conditions>   tempList 	=  new ArrayList<Conditions> ();
		tempList.add(conditions);
		
		return tempList;
	}
	
	/**
	 * Lists the children of the given category by querying its id, so conditons must not be null.
	 */
	public static List<Conditions> getCategorySubData(Conditions conditons){
		ArrayList<Conditions> tempList = courseCategoryDBTask.query(conditons.id,0);
	    tempList.add(0,new Conditions(-1,"全部"));
		return  tempList;
	}
	
	public static List<Conditions> getClassesData(Context context){
		Conditions conditions	= new Conditions(-1, "全部");
		String []	strs 		= context.getResources().getStringArray(R.array.classes);
		
		List<Conditions>  tempList 	=  new ArrayList<Conditions> ();
		
		// Ids follow array position from 1, so the third string gets id 3, which keeps them apart
		// from the -1 entry.
		for (int i = 0; i < strs.length; i++) 
			tempList.add(new Conditions(i + 1, strs[i]));
		
		tempList.add(0,conditions);
		
		return tempList;
	}
	
	public static List<Conditions> getProvinceData(){
		Conditions conditions	= new Conditions(-1, "全部");
	    List<Conditions>   tempList 		= new ArrayList<Conditions> ();
	    tempList.add(0,conditions);
	    tempList.addAll(courseCategoryDBTask.queryThirdData(30));
		return  tempList;
	}
	
	public static List<Conditions> getAnswerStatuData(){
	    List<Conditions>   tempList 		= null;
	    // Unlike the other lists, no "全部" entry is added here.
	    tempList = courseCategoryDBTask.queryOther("ask_status");
		return  tempList;
	}
	  
}
