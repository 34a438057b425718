// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: ViewUtils.inject sets every
// @ViewInject(id) field of an Activity, or of any object over a root View, to the view with that id.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		injectFields(activity, activity.getWindow().getDecorView(), activity);
	}

	public static void inject(Object handler, View root) {
		injectFields(handler, root, null);
	}

	private static void injectFields(Object handler, View root, Activity activity) {
		// Walks the handler's own classes, stopping at the framework's.
		for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
			String name = c.getName();
			if (name.startsWith("android.") || name.startsWith("java.")) {
				break;
			}
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = activity != null ? activity.findViewById(inject.value()) : root.findViewById(inject.value());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
