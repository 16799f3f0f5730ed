/*
 * Exercises the shared DelayTimer singleton. A second scheduleOnce replaces the pending one, and
 * cancelTask stops repeating work, even before its first run.
 */
package app.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class DelayTimerTest {
    @Test
    public void scheduleOnceRunsAndANewScheduleReplacesTheOld() throws Exception {
        DelayTimer timer = DelayTimer.getInstance();
        AtomicInteger replaced = new AtomicInteger();
        CountDownLatch ran = new CountDownLatch(1);
        // This 300 ms task is meant to be replaced by the next call.
        timer.scheduleOnce(300, replaced::incrementAndGet);
        timer.scheduleOnce(50, ran::countDown);
        assertTrue(ran.await(2, TimeUnit.SECONDS));
        // Waiting another 400 ms goes past the old 300 ms deadline, so a count of 0 shows the
        // replaced task never ran.
        Thread.sleep(400);
        assertEquals(0, replaced.get());
    }

    @Test
    public void repeatingRunsUntilCancelled() throws Exception {
        DelayTimer timer = DelayTimer.getInstance();
        CountDownLatch three = new CountDownLatch(3);
        timer.scheduleRepeating(10, 10, three::countDown);
        assertTrue(three.await(2, TimeUnit.SECONDS));
        timer.cancelTask();
        AtomicInteger after = new AtomicInteger();
        // The 200 ms first delay is cancelled straight away. The 300 ms sleep then goes past that
        // delay, so any run would be counted.
        timer.scheduleRepeating(200, 10, after::incrementAndGet);
        timer.cancelTask();
        Thread.sleep(300);
        assertEquals(0, after.get());
    }
}
