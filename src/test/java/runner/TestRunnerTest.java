/*
 * Checks that TestRunner.testCount counts only the leaves of the description tree that
 * getDescription returns.
 */
package runner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.notification.RunNotifier;

public class TestRunnerTest {
    @Test
    public void testCountCountsTheLeavesOfTheDescription() {
        TestDescription suite = new TestDescription();
        TestDescription inner = new TestDescription();
        inner.children.add(new TestDescription());
        inner.children.add(new TestDescription());
        suite.children.add(inner);
        suite.children.add(new TestDescription());
        TestRunner runner = new TestRunner() {
            @Override public TestDescription getDescription() { return suite; }
            @Override public void run(RunNotifier notifier) { }
        };
        // The suite holds inner, which has two leaves, and one more leaf, so 3; inner and the
        // suite themselves are not counted.
        assertEquals(3, runner.testCount());
    }
}
