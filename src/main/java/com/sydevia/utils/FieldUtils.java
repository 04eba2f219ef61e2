/*
 * Reflection helpers that map between static int constants named with a "JSON_" prefix and their
 * values, flatten an object graph into a map of path-like keys, and look up declared methods.
 * getFields and dealWithListFeilds call each other. An object of a com.* type makes getFields
 * descend with a "$" separator, a list adds an index segment, and any other value ends the path.
 * Reflection failures are printed rather than thrown, so callers see 0, null or false.
 */
package com.sydevia.utils;

import com.alibaba.fastjson.annotation.JSONField;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FieldUtils {
    /**
     * 通过类名和键反射获得其JSON所对应的值
     */
    public static int getValue(Class<?> _class, String _name) {
        // Stays 0 when the class is null, the field is missing, or the field cannot be read as an
        // int.
        int value = 0;
        if (_class != null) {
            String name = "JSON_" + _name;
            Field field = null;
            try {
                field = _class.getDeclaredField(name);
                if (field != null) {
                    try {
                        // The argument is ignored for a static field, so getValue(C, "ID") reads
                        // the static int C.JSON_ID; for an instance field the String is not an
                        // instance of the class, so IllegalArgumentException is caught and 0 is
                        // returned.
                        value = field.getInt(name);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 通过类名和值反射获得其JSON所对应的键
     */
    public static String getName(Class<?> _class, int _value) {
        String result = null;
        if (_class != null) {
            Field fields[] = _class.getDeclaredFields();
            for (Field field : fields) {
                try {
                    // Fields that are not static ints throw IllegalArgumentException here and are
                    // skipped, and the scan moves on to the next field.
                    int fieldValue = field.getInt(field.getName());
                    if (fieldValue == _value) {
                        // The first match in getDeclaredFields order wins, and that order is not
                        // specified, so constants with equal values may return either name;
                        // replace strips every "JSON_" occurrence in the name.
                        result = field.getName().replace("JSON_", "");
                        return result;
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 获取属性
     *
     * @param map    存放结果
     * @param _class 获取类
     * @param _obj   获取对象
     * @param key    键前缀
     * @return 出现访问异常时返回 false
     */
    public static boolean getFields(HashMap<String, Object> map, Class<?> _class, Object _obj, String key) {
        // A list passed as the object goes straight to dealWithListFeilds, and _class is not used.
        if (_obj instanceof List || _obj instanceof ArrayList) {
            List list = (List) _obj;
            dealWithListFeilds(map, key, list);
        } else {
            Field[] fields = _class.getDeclaredFields();
            for (Field field : fields) {
                try {
                    // getModifiers() must equal PUBLIC exactly, so a public static or public final
                    // field is read only when it carries @JSONField.
                    if (field.getModifiers() == Modifier.PUBLIC || field.getAnnotation(JSONField.class) != null) {
                        // setAccessible lets get read private fields annotated with @JSONField.
                        field.setAccessible(true);
                        Object obj = field.get(_obj);
                        if (obj != null) {
                            String type = field.getGenericType().toString();
                            System.out.println("type:" + type);
                            // The choice rests on the type's string form: a field of a com.* class
                            // or interface recurses with the key extended by this class's simple
                            // name and "$", e.g. key "" in Order gives "Order$".
                            if (type.startsWith("class com.") || type.startsWith("interface com.")) {
                                String tempClassKey = key + _class.getSimpleName() + "$";
                                getFields(map, obj.getClass(), obj, tempClassKey);
                            } else if (type.startsWith("java.util.List<com.")) {
                                String tempClassKey = key + _class.getSimpleName();
                                dealWithListFeilds(map, tempClassKey, (List) obj);
                            } else {
                                // Any other non-null field ends the path; the owning object _obj
                                // is stored under key plus simple class name, e.g. "Order$Item".
                                String tempClassKey = key + _class.getSimpleName();
                                if (!map.containsKey(_obj)) {
                                    map.put(tempClassKey, _obj);
                                }
                            }
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    // Stops at the first access failure and returns false, while entries already
                    // put in the map stay.
                    return false;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 处理列表类型的属性
     */
    private static void dealWithListFeilds(HashMap<String, Object> map, String key, List<?> list) {
        // A null or empty list adds nothing.
        if (list != null && !list.isEmpty()) {
            String tempItemKey = null;
            String tempClassKey = key;
            int i = 0;
            for (Object itemObj : list) {
                tempItemKey = tempClassKey;
                tempItemKey = tempItemKey + "$";
                // i starts at 0 on each call, so indexes restart in every nested list.
                tempItemKey = tempItemKey + i++;
                tempItemKey = tempItemKey + "$";
                // Each element is flattened by its own runtime class, so a list may mix types.
                Class<?> itemClass = itemObj.getClass();
                getFields(map, itemClass, itemObj, tempItemKey);
            }
        }
    }

    /**
     * 得到类中声明的指定方法
     */
    public static Method getDeclaredMethod(Class<?> _class, String methodName, Class<?>... paramType) {
        // Returns null when the class is null or declares no method with that name and exact
        // parameter types; inherited methods are not searched.
        if (_class != null) {
            try {
                return _class.getDeclaredMethod(methodName, paramType);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
