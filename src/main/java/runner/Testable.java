/*
 * Implemented by types that can return their tests as a TestDescription tree.
 */
package runner;

public interface Testable {
    TestDescription getDescription();
}
