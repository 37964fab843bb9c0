/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: a small working replacement with only the members this app calls. */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** 按注解注入 View（@ViewInject）和点击处理（@OnClick），包括应用自己的父类里的注解 */
public final class ViewUtils {

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** 在 view 里按 id 找控件；找不到的字段保持原值 */
	public static void inject(final Object holder, View view) {
		for (Class<?> c = holder.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				View found = inject == null ? null : view.findViewById(inject.value());
				if (found != null) {
					field.setAccessible(true);
					try {
						field.set(holder, found);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(field.toString(), e);
					}
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick click = method.getAnnotation(OnClick.class);
				if (click == null) {
					continue;
				}
				method.setAccessible(true);
				for (int id : click.value()) {
					View found = view.findViewById(id);
					if (found != null) {
						found.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								invoke(method, holder, v);
							}
						});
					}
				}
			}
		}
	}

	private static void invoke(Method method, Object holder, View v) {
		try {
			method.invoke(holder, v);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new IllegalStateException(method.toString(), cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(method.toString(), e);
		}
	}

	private static boolean isFramework(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.");
	}
}
