/*
 * Puts a BitmapHolder into a Bundle as a binder and copies the Bundle. The copy must hand back the
 * very same Bitmap object. Robolectric supplies the Android classes.
 */
package app.integration;

import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.os.Bundle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapHolderTest {
    @Test
    public void passesTheSameBitmapThroughABundle() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Bundle bundle = new Bundle();
        bundle.putBinder("bitmap", new BitmapHolder(bitmap));
        assertSame(bitmap, ((BitmapHolder) new Bundle(bundle).getBinder("bitmap")).getBitmap());
    }
}
