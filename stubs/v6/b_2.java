// Stands in for the matcher library's BaseMatcher; hands on to Hamcrest's BaseMatcher.
package v6;

import org.hamcrest.BaseMatcher;

public abstract class b_2<T> extends BaseMatcher<T> implements n_2<T> {
}
