package jaldalix.common.host;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ReflectUtils {
    /**
     * Locates the method, including superclasses of the receiver if necessary.
     *
     * @param instance       The instance to locate the method on.
     * @param methodName     The method name to lookup.
     * @param parameterTypes A variable number of parameter types.
     * @return The found method.
     * @throws NoSuchMethodException If the method cannot be found
     */
    public static Method findMethod(Object instance, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        // Starts at the runtime class and walks up, so private methods declared in superclasses
        // are found and the nearest declaration wins. Interfaces are not searched.
        Class<?> sourceClass = instance.getClass();
        while (sourceClass != null) {
            try {
                // Parameter types must match the declared ones exactly; passing a subtype does not
                // match.
                Method method = sourceClass.getDeclaredMethod(methodName, parameterTypes);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method;
            } catch (NoSuchMethodException e) {
                // ignore and search next
            }
            sourceClass = sourceClass.getSuperclass();
        }

        throw new NoSuchMethodException("Method " + methodName + " with parameters "
                + Arrays.asList(parameterTypes) + " not found in " + instance.getClass());
    }

    /**
     * Same upward search as findMethod; a subclass field hides a superclass field with the same
     * name.
     */
    public static Field findField(Object instance, String fieldName) throws NoSuchFieldException {
        Class<?> sourceClass = instance.getClass();
        while (sourceClass != null) {
            try {
                Field field = sourceClass.getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                // ignore and search next
            }
            sourceClass = sourceClass.getSuperclass();
        }

        throw new NoSuchFieldException("Field " + fieldName + " not found in " + instance.getClass());
    }

    private static void writeField(Field field, Object instance, Object value) throws IllegalAccessException {
        if (!field.isAccessible()) {
            field.setAccessible(true);
        }
        field.set(instance, value);
    }

    /**
     * Passes a null instance, so the field must be static.
     */
    public static void writeStaticField(Field field, Object value) throws IllegalAccessException {
        writeField(field, null, value);
    }
}
