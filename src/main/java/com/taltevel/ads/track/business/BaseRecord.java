package com.taltevel.ads.track.business;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * A record sent through EventTracker under its table name.
 */
public abstract class BaseRecord {

    /**
     * Creation time in epoch milliseconds as a decimal string, unless a builder sets another.
     */
    public String eventTime = String.valueOf(System.currentTimeMillis());
    public String category;
    public boolean effective;

    public abstract String getTableName();

    /**
     * Every instance field of the record and of this class under its own name, as text; fields
     * that are null are left out.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        for (Class<?> clazz = getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value != null && !map.containsKey(field.getName())) {
                        map.put(field.getName(), String.valueOf(value));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }
}
