// Replacement for the afinal library's Property (not served by a registry), written from this app's calls: one bean
// field with its column name, type, default value and its getter and setter.
package net.tsz.afinal.db.table;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Property {
	private String column;
	private String fieldName;
	private Class<?> dataType;
	private String defaultValue;
	private Method set;
	private Method get;
	private Field field;

	/**
	 * These values are only stored; afinal's Property also gets and sets bean values through them.
	 */
	public void setColumn(String column) {
		this.column = column;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setDataType(Class<?> dataType) {
		this.dataType = dataType;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Method getGet() {
		return get;
	}

	public void setGet(Method get) {
		this.get = get;
	}

	public void setSet(Method set) {
		this.set = set;
	}

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
	}
}
