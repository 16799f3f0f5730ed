/*
 * Springy interpolator: 1 plus a 2^(-12t)-damped sine with period 0.8, so input 0 gives 0 and
 * output settles near 1.
 */
package app.image;

import android.view.animation.Interpolator;

/**
 * 弹性插值器
 */
public class ElasticInterpolator implements Interpolator {

    public float period = 0.8F;

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(2.0D, -12.0F * input) * Math.sin(2 * Math.PI * (input - this.period / 4.0F) / this.period) + 1.0D);
    }
}
