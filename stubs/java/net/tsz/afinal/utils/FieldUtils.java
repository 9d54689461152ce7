// Replacement for the afinal library's FieldUtils (not served by a registry), written from this app's calls: a bean
// field's column name (the field name), its default value (none: the beans declare none) and its bean getter/setter.
package net.tsz.afinal.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FieldUtils {

	/**
	 * Always the field name; afinal first takes a column named by an annotation on the field.
	 */
	public static String getColumnByField(Field field) {
		return field.getName();
	}

	public static String getPropertyDefaultValue(Field field) {
		return null;
	}

	/** setXxx(type), or null when the class has none */
	public static Method getFieldSetMethod(Class<?> clazz, Field field) {
		return method(clazz, "set" + capital(field), field.getType());
	}

	/** getXxx() (isXxx() for boolean), or null when the class has none */
	public static Method getFieldGetMethod(Class<?> clazz, Field field) {
		Method get = method(clazz, "get" + capital(field));
		if (get == null && field.getType() == boolean.class) {
			get = method(clazz, "is" + capital(field));
		}
		return get;
	}

	private static String capital(Field field) {
		String name = field.getName();
		return Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	private static Method method(Class<?> clazz, String name, Class<?>... types) {
		try {
			return clazz.getMethod(name, types);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
}
