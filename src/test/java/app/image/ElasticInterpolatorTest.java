/*
 * Checks that the elastic interpolator maps 0 to 0 and 1 to within 0.001 of 1. It also checks that
 * sampling 0.01 to 0.99 finds a peak above 1.05, which shows it overshoots.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ElasticInterpolatorTest {
    @Test
    public void startsAtZeroOvershootsAndSettlesAtOne() {
        ElasticInterpolator elastic = new ElasticInterpolator();
        assertEquals(0f, elastic.getInterpolation(0f), 1e-6f);
        assertEquals(1f, elastic.getInterpolation(1f), 1e-3f);
        float max = 0;
        for (int i = 1; i < 100; i++) max = Math.max(max, elastic.getInterpolation(i / 100f));
        assertTrue(max > 1.05f);
    }
}
