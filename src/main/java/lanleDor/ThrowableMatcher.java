package lanleDor;

import java.io.PrintWriter;
import java.io.StringWriter;

import v6.g_2;
import v6.j_2;
import v6.n_2;
import v6.t_2;

/**
 * Matching and describeTo go straight to the wrapped matcher; only the mismatch text is extended.
 */
public class ThrowableMatcher<T extends Throwable> extends t_2<T> {

    public final n_2<T> matcher;

    public ThrowableMatcher(n_2<T> matcher) {
        this.matcher = matcher;
    }

    @j_2
    public static <T extends Exception> n_2<T> wrapException(n_2<T> matcher) {
        return new ThrowableMatcher<>(matcher);
    }

    @j_2
    public static <T extends Throwable> n_2<T> wrapThrowable(n_2<T> matcher) {
        return new ThrowableMatcher<>(matcher);
    }

    @Override
    public void describeMismatchSafely(T item, g_2 mismatchDescription) {
        matcher.describeMismatch(item, mismatchDescription);
        // The stack trace follows the wrapped matcher's own mismatch text, so the reason reads
        // first.
        mismatchDescription.d("\nStacktrace was: ");
        mismatchDescription.d(stackTraceToString(item));
    }

    @Override
    public boolean matchesSafely(T item) {
        return matcher.matches(item);
    }

    @Override
    public void describeTo(g_2 description) {
        matcher.describeTo(description);
    }

    /**
     * Collects the full printStackTrace output, causes included, into one string.
     */
    public final String stackTraceToString(Throwable item) {
        StringWriter stringWriter = new StringWriter();
        item.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }
}
