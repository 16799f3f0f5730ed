package runner;

import java.util.ArrayList;
import java.util.List;

/**
 * A test (no children) or a suite of descriptions.
 */
public class TestDescription {
    public final List<TestDescription> children = new ArrayList<>();

    public int testCount() {
        if (children.isEmpty()) {
            return 1;
        }
        int count = 0;
        for (TestDescription child : children) {
            count += child.testCount();
        }
        return count;
    }
}
