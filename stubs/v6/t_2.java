// Stands in for the matcher library's TypeSafeMatcher; hands on to Hamcrest's TypeSafeMatcher.
package v6;

import org.hamcrest.Description;
import org.hamcrest.TypeSafeMatcher;

public abstract class t_2<T> extends TypeSafeMatcher<T> implements n_2<T> {
    @Override
    public abstract void describeTo(g_2 description);

    public abstract void describeMismatchSafely(T item, g_2 mismatchDescription);

    @Override
    public final void describeTo(Description description) {
        describeTo((g_2) description::appendText);
    }

    @Override
    protected final void describeMismatchSafely(T item, Description mismatchDescription) {
        describeMismatchSafely(item, (g_2) mismatchDescription::appendText);
    }
}
