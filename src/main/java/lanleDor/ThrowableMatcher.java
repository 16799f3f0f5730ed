/*
 * Wraps another Hamcrest matcher for throwables so that matching and descriptions go to it, while
 * a mismatch report also gets the item's full stack trace added. Both static factories return the
 * same wrapper; they differ only in the bound on the type.
 */
package lanleDor;

import java.io.PrintWriter;
import java.io.StringWriter;

import matcher.Factory;

import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.TypeSafeMatcher;

public class ThrowableMatcher<T extends Throwable> extends TypeSafeMatcher<T> {

    public final Matcher<T> matcher;

    public ThrowableMatcher(Matcher<T> matcher) {
        this.matcher = matcher;
    }

    @Factory
    public static <T extends Exception> Matcher<T> wrapException(Matcher<T> matcher) {
        return new ThrowableMatcher<>(matcher);
    }

    @Factory
    public static <T extends Throwable> Matcher<T> wrapThrowable(Matcher<T> matcher) {
        return new ThrowableMatcher<>(matcher);
    }

    @Override
    public void describeMismatchSafely(T item, Description mismatchDescription) {
        // The inner matcher's own mismatch text comes first, then a newline and the printed trace.
        matcher.describeMismatch(item, mismatchDescription);
        mismatchDescription.appendText("\nStacktrace was: ");
        mismatchDescription.appendText(stackTraceToString(item));
    }

    @Override
    public boolean matchesSafely(T item) {
        return matcher.matches(item);
    }

    @Override
    public void describeTo(Description description) {
        matcher.describeTo(description);
    }

    public final String stackTraceToString(Throwable item) {
        // Prints into an in-memory writer so the trace becomes a string instead of going to
        // standard error.
        StringWriter stringWriter = new StringWriter();
        item.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }
}
