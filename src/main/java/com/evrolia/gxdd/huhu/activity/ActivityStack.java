/*
 * Keeps a process-wide list of open activities so any screen can close another by instance or
 * class, close all of them and exit the process, or read the most recently added one. The list is
 * a static field shared by every caller of getInstance, and it stays null until the first
 * addActivity, so each method checks for null first.
 */
package com.evrolia.gxdd.huhu.activity;

import android.app.Activity;

import java.util.LinkedList;

public class ActivityStack {
	private static ActivityStack interator;
	public static LinkedList<Activity> activities;

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		if (interator == null) {
			interator = new ActivityStack();
		}
		return interator;
	}

	public void addActivity(Activity activity) {
		if (activities == null) {
			activities = new LinkedList<Activity>();
			if(!activities.contains(activity)) {
				activities.add(activity);
			}
		}else{
			if(!activities.contains(activity)) {
				activities.add(activity);
			}
		}
	}

	public void finishActivity(Activity activity) {
		if(activities!=null && activity!=null) {
			if(activities.contains(activity)) {
				activities.remove(activity);
			}
			activity.finish();
		}
	}

	public void  finishActivityOfClass(Class<?> clssz) {
		if(activities!=null){
			Activity toCloseActivity= null;
			for(Activity activity:activities){
				// When several instances match, the last one in the list wins because the loop
				// keeps overwriting; with no match null is passed on, and finishActivity ignores
				// it.
				if(activity.getClass().equals(clssz)){
					toCloseActivity=activity;
				}
			}
			finishActivity(toCloseActivity);
		}
	}

	public void finishAllActivities() {
		if (activities != null) {
			for (Activity activity : activities) {
				activity.finish();
			}
			System.exit(0);
		}

	}

	public Activity getTopActivity() {
		if (activities != null) {
			// LinkedList.getLast throws NoSuchElementException once every activity has been
			// removed and the list is empty.
			return activities.getLast();
		}
		return null;
	}
}
