/*
 * Checks two hamcrest helpers: ThrowableMatcher.wrapThrowable, which wraps a Throwable matcher and
 * adds the stack trace to its mismatch text, and TypedMatcher, which finds the type it matches
 * from its type argument. MessageIs and Even are the small matchers under test.
 */
package lanleDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.StringDescription;
import org.hamcrest.TypeSafeMatcher;
import org.junit.Test;

public class MatchersTest {
    /**
     * Matches a throwable whose message is exactly "ok" and describes a mismatch by the actual
     * message.
     */
    static class MessageIs extends TypeSafeMatcher<Throwable> {
        @Override public boolean matchesSafely(Throwable item) { return "ok".equals(item.getMessage()); }
        @Override public void describeTo(Description d) { d.appendText("message ok"); }
        @Override public void describeMismatchSafely(Throwable item, Description d) { d.appendText("message was " + item.getMessage()); }
    }

    /**
     * Subclass with a concrete type argument, from which TypedMatcher has to find Integer as
     * matchedType.
     */
    static class Even extends TypedMatcher<Integer> {
        @Override public boolean matchesSafely(Integer item) { return item % 2 == 0; }
        @Override public void describeTo(org.hamcrest.Description d) { d.appendText("even"); }
    }

    @Test
    public void throwableMismatchHoldsTheWrappedTextThenTheStackTrace() {
        Matcher<Throwable> m = ThrowableMatcher.wrapThrowable(new MessageIs());
        StringDescription text = new StringDescription();
        Exception bad = new IllegalStateException("bad");
        assertTrue(m.matches(new Exception("ok")));
        assertFalse(m.matches(bad));
        m.describeMismatch(bad, text);
        String s = text.toString();
        // The mismatch text is the wrapped matcher's own text, a newline, "Stacktrace was: ", and
        // then the printed trace of the throwable, whose first line is its toString.
        assertTrue(s, s.startsWith("message was bad\nStacktrace was: java.lang.IllegalStateException: bad"));
        // The frames of the trace follow, among them this test method, where bad was created.
        assertTrue(s, s.contains("at lanleDor.MatchersTest"));
        text = new StringDescription();
        m.describeTo(text);
        // describeTo is passed through unchanged, with nothing added.
        assertEquals("message ok", text.toString());
    }

    @Test
    public void typedMatcherFindsItsTypeAndRefusesNullAndOtherTypes() {
        Even even = new Even();
        assertEquals(Integer.class, even.matchedType);
        assertTrue(even.matches(4));
        assertFalse(even.matches(3));
        // Unboxing null in matchesSafely would throw, so false here shows null is refused before
        // matchesSafely runs; "4" is likewise refused as a String, not passed on as an Integer.
        assertFalse(even.matches(null));
        assertFalse(even.matches("4"));
    }
}
