package lanleDor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import v6.g_2;
import v6.n_2;
import v6.t_2;

public class MatchersTest {
    static class MessageIs extends t_2<Throwable> {
        @Override public boolean matchesSafely(Throwable item) { return "ok".equals(item.getMessage()); }
        @Override public void describeTo(g_2 d) { d.d("message ok"); }
        @Override public void describeMismatchSafely(Throwable item, g_2 d) { d.d("message was " + item.getMessage()); }
    }

    static class Even extends TypedMatcher<Integer> {
        @Override public boolean matchesSafely(Integer item) { return item % 2 == 0; }
        @Override public void describeTo(org.hamcrest.Description d) { d.appendText("even"); }
    }

    @Test
    public void throwableMismatchHoldsTheWrappedTextThenTheStackTrace() {
        n_2<Throwable> m = ThrowableMatcher.wrapThrowable(new MessageIs());
        StringBuilder text = new StringBuilder();
        Exception bad = new IllegalStateException("bad");
        assertTrue(m.matches(new Exception("ok")));
        assertFalse(m.matches(bad));
        m.describeMismatch(bad, text::append);
        String s = text.toString();
        assertTrue(s, s.startsWith("message was bad\nStacktrace was: java.lang.IllegalStateException: bad"));
        assertTrue(s, s.contains("at lanleDor.MatchersTest"));
        text.setLength(0);
        m.describeTo(text::append);
        assertEquals("message ok", text.toString());
    }

    @Test
    public void typedMatcherFindsItsTypeAndRefusesNullAndOtherTypes() {
        Even even = new Even();
        assertEquals(Integer.class, even.matchedType);
        assertTrue(even.matches(4));
        assertFalse(even.matches(3));
        assertFalse(even.matches(null));
        assertFalse(even.matches("4"));
    }
}
