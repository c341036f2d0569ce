package com.dalmelia.utils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reflection helpers.
 */
public class ReflectUtils {

    /**
     * The actual type argument at index of the nearest parameterized superclass of obj's class,
     * e.g. Product for a subclass of BaseListRequest&lt;Product&gt;; Object when it is not a
     * class.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getGenericType(Object obj, int index) {
        Class<?> clazz = obj.getClass();
        // Walks up to the first parameterized superclass and stops at Object.
        while (clazz != null && clazz != Object.class) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                // An index past the type's arguments throws ArrayIndexOutOfBoundsException.
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[index];
                if (arg instanceof Class) {
                    return (Class<T>) arg;
                }
                if (arg instanceof ParameterizedType) {
                    // A parameterized argument gives its raw class, e.g. List for List<String>.
                    return (Class<T>) ((ParameterizedType) arg).getRawType();
                }
                // A type variable or wildcard, as in Foo<T> extends Base<T>, gives Object.
                return (Class<T>) Object.class;
            }
            clazz = clazz.getSuperclass();
        }
        return (Class<T>) Object.class;
    }

    /**
     * Reads a field, private or not, declared on obj's class or one of its superclasses.
     */
    public static Object getFieldValue(Object obj, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Class<?> clazz = obj.getClass();
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                // Allows private fields. The lowest class wins when a subclass shadows the name.
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchFieldException(fieldName);
    }
}
