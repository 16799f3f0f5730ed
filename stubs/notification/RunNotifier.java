// Stands in for the test library's run notifier; hands on to JUnit's RunNotifier.
package notification;

public class RunNotifier extends org.junit.runner.notification.RunNotifier {
}
