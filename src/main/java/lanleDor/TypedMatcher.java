/*
 * Base matcher that checks a value's runtime type before handing it to a typed matchesSafely. The
 * type is either passed in or found by reflection when the instance is built, so matches never
 * calls matchesSafely with null or with a value of another class.
 */
package lanleDor;

import java.lang.reflect.Method;

import org.hamcrest.BaseMatcher;

@Deprecated
public abstract class TypedMatcher<T> extends BaseMatcher<T> {
    public Class<?> matchedType;

    public TypedMatcher() {
        this.matchedType = findMatchedType(getClass());
    }

    // Walks up the class hierarchy to find the parameter type of matchesSafely()
    public static Class<?> findMatchedType(Class<?> startOfSearchClass) {
        Class<?> currentClass = startOfSearchClass;
        while (currentClass != Object.class) {
            for (Method method : currentClass.getDeclaredMethods()) {

                // Skipping synthetic methods ignores the generic bridge matchesSafely(Object), so
                // a subclass declaring matchesSafely(String) yields String rather than Object.
                if (isMatchesSafelyMethod(method)) {
                    return method.getParameterTypes()[0];
                }
            }

            currentClass = currentClass.getSuperclass();
        }

        throw new Error("Cannot determine correct type for matchesSafely() method.");
    }

    public static boolean isMatchesSafelyMethod(Method method) {
        return method.getName().equals("matchesSafely")
                && method.getParameterTypes().length == 1
                && !method.isSynthetic();
    }

    @Override
    public final boolean matches(Object arg) {
        // The cast is unchecked, so the isInstance test is what keeps a wrong-typed argument out
        // of matchesSafely; such an argument gets false instead.
        return (arg != null) && matchedType.isInstance(arg) && matchesSafely((T) arg);
    }

    public abstract boolean matchesSafely(T item);

    public TypedMatcher(Class<T> matchedType) {
        this.matchedType = matchedType;
    }
}
