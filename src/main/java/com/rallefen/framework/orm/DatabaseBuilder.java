package com.rallefen.framework.orm;

import com.rallefen.framework.orm.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库建表信息。
 * Each added class is one table named after the class. Its columns are the fields of the class
 * and its superclasses down to BaseModel, named in snake_case (DiningOrderId -> dining_order_id,
 * isHeader -> is_header). Static, transient and @Transient fields, and fields of other types than
 * text, numbers and booleans, are not stored. _id is the INTEGER PRIMARY KEY AUTOINCREMENT.
 */
public class DatabaseBuilder {

    static final String COLUMN_ID = "_id";

    private static final List<Class<?>> INTEGER_TYPES = Arrays.<Class<?>> asList(int.class,
            Integer.class, long.class, Long.class, short.class, Short.class, byte.class,
            Byte.class, boolean.class, Boolean.class);

    private static final List<Class<?>> REAL_TYPES = Arrays.<Class<?>> asList(double.class,
            Double.class, float.class, Float.class);

    private final String mDatabaseName;

    /**
     * 表类 -> (列名 -> 字段)，按加入顺序
     */
    private final Map<Class<?>, Map<String, Field>> mTables = new LinkedHashMap<Class<?>, Map<String, Field>>();

    public DatabaseBuilder(String dbName) {
        mDatabaseName = dbName;
    }

    /**
     * 注册一个要保存的实体类
     */
    public void addClass(Class<? extends BaseModel> c) {
        // The field list is read once here, so later reads and writes only look it up.
        mTables.put(c, Collections.unmodifiableMap(readColumns(c)));
    }

    /**
     * The registered class that c is or extends; a subclass instance is stored in its parent's
     * table with the parent's columns only.
     */
    Class<?> getTableClass(Class<?> c) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            if (mTables.containsKey(k)) {
                return k;
            }
        }
        throw new IllegalArgumentException(c.getName() + " is not a table of " + mDatabaseName);
    }

    Map<String, Field> getColumns(Class<?> tableClass) {
        return mTables.get(tableClass);
    }

    static String getTableName(Class<?> tableClass) {
        return tableClass.getSimpleName();
    }

    List<String> getCreateStatements() {
        List<String> sqls = new ArrayList<String>();
        for (Map.Entry<Class<?>, Map<String, Field>> table : mTables.entrySet()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
            sql.append(getTableName(table.getKey())).append(" (");
            boolean first = true;
            for (Map.Entry<String, Field> column : table.getValue().entrySet()) {
                if (!first) {
                    sql.append(", ");
                }
                first = false;
                sql.append(column.getKey()).append(' ');
                if (COLUMN_ID.equals(column.getKey())) {
                    sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
                } else {
                    sql.append(getColumnType(column.getValue().getType()));
                }
            }
            sql.append(')');
            sqls.add(sql.toString());
        }
        return sqls;
    }

    List<String> getDropStatements() {
        List<String> sqls = new ArrayList<String>();
        for (Class<?> c : mTables.keySet()) {
            sqls.add("DROP TABLE IF EXISTS " + getTableName(c));
        }
        return sqls;
    }

    /**
     * 字段名转列名：在每个内部的大写字母前加下划线，再全部转小写
     */
    static String toColumnName(String fieldName) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fieldName.length(); i++) {
            char ch = fieldName.charAt(i);
            if (i > 0 && Character.isUpperCase(ch) && fieldName.charAt(i - 1) != '_') {
                sb.append('_');
            }
            sb.append(Character.toLowerCase(ch));
        }
        return sb.toString();
    }

    private static Map<String, Field> readColumns(Class<?> c) {
        // BaseModel first, so _id is the first column and superclass fields come before those of
        // subclasses.
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> k = c; k != null && BaseModel.class.isAssignableFrom(k); k = k.getSuperclass()) {
            chain.add(0, k);
        }
        Map<String, Field> columns = new LinkedHashMap<String, Field>();
        for (Class<?> k : chain) {
            for (Field field : k.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.isSynthetic() || field.isAnnotationPresent(Transient.class)
                        || getColumnType(field.getType()) == null) {
                    continue;
                }
                String name = toColumnName(field.getName());
                if (!columns.containsKey(name)) {
                    field.setAccessible(true);
                    columns.put(name, field);
                }
            }
        }
        return columns;
    }

    private static String getColumnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (INTEGER_TYPES.contains(type)) {
            return "INTEGER";
        } else if (REAL_TYPES.contains(type)) {
            return "REAL";
        }
        return null;
    }
}
