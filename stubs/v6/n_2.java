// Stands in for the matcher library's Matcher; hands on to Hamcrest's Matcher.
package v6;

import org.hamcrest.Matcher;
import org.hamcrest.StringDescription;

public interface n_2<T> extends Matcher<T> {
    default void describeTo(g_2 description) {
        description.d(StringDescription.toString(this));
    }

    default void describeMismatch(Object item, g_2 description) {
        StringDescription text = new StringDescription();
        describeMismatch(item, text);
        description.d(text.toString());
    }
}
