/*
 * Reflection helpers that walk from a class up through its superclasses to find a declared field
 * by name, make it accessible, and return the first match.
 */
package com.taltevel.reflect;

import java.lang.reflect.Field;

public final class FieldUtils {

	/**
	 * Finds the named field in the class of the instance or its superclasses
	 * and makes it accessible.
	 */
	public static Field getField(Object instance, String name) throws NoSuchFieldException {
		// A subclass field hides a superclass field of the same name, because the nearest
		// declaration is found first.
		for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			try {
				Field field = clazz.getDeclaredField(name);
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				return field;
			} catch (NoSuchFieldException e) {
				// ignore
			}
		}
		// Reached once getSuperclass returns null past the top of the hierarchy.
		throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
	}

	public static Field getFieldFromClassName(String className, String name)
			throws NoSuchFieldException, ClassNotFoundException {

		// Class.forName throws ClassNotFoundException before any field lookup when the name does
		// not resolve.
		for (Class<?> clazz = Class.forName(className); clazz != null; clazz = clazz.getSuperclass()) {
			try {
				Field field = clazz.getDeclaredField(name);
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				return field;
			} catch (NoSuchFieldException e) {
				// ignore
			}
		}
		throw new NoSuchFieldException("Field " + name + " not found in " + className);
	}
}
