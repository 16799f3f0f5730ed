package runner;

import org.junit.runner.notification.RunNotifier;

public abstract class TestRunner implements Testable { 
	/**
	 * Equivalent to {@code getDescription().testCount()}.
	 *
	 * @return the test count of this runner's description
	 */
	public int testCount() { 
		return  getDescription().testCount(); 
	}
	/**
	 * {@inheritDoc}
	 *
	 * @return a description of this runner (to be used for reporting)
	 */
	@Override 
	public abstract TestDescription getDescription();
	
	/**
	 * Run the tests for this runner.
	 *
	 * @param notifier will be notified of events while tests are being run--tests being started, finishing, and failing
	 */
	public abstract void run(RunNotifier notifier);
}
