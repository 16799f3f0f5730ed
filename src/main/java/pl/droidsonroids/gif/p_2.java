package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Forwards drawable callbacks to several weakly held callbacks. Entries whose callback was
 * collected are dropped as they are met.
 */
public class p_2 implements Drawable.Callback {
    public final CopyOnWriteArrayList<a_2> a;
    /**
     * When true, callbacks that are Views get a full View.invalidate() instead of
     * invalidateDrawable.
     */
    public final boolean b;

    // Compares by the referenced callback so the list holds each callback at most once.
    public static final class a_2 extends WeakReference<Drawable.Callback> {
        public a_2(Drawable.Callback callback) {
            super(callback);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Compares referents by identity, so two cleared references are equal to each other.
            return obj != null && a_2.class == obj.getClass() && get() == ((a_2) obj).get();
        }

        @Override
        public int hashCode() {
            // The hash follows the referent and becomes 0 once it is cleared.
            Drawable.Callback callback = get();
            if (callback != null) {
                return callback.hashCode();
            }
            return 0;
        }
    }

    public p_2(boolean z) {
        this.a = new CopyOnWriteArrayList<>();
        this.b = z;
    }

    public p_2() {
        this(false);
    }

    public void a(Drawable.Callback callback) {
        // The loop walks a snapshot of the list, so removing inside it skips no entry.
        for (a_2 weakCallback : this.a) {
            if (weakCallback.get() == null) {
                this.a.remove(weakCallback);
            }
        }
        // addIfAbsent uses equals, so registering the same callback twice keeps a single entry.
        this.a.addIfAbsent(new a_2(callback));
    }

    public void b(Drawable.Callback callback) {
        for (a_2 weakCallback : this.a) {
            Drawable.Callback callback2 = weakCallback.get();
            // Removes the given callback and any cleared entries. An unregistered callback leaves
            // the list unchanged.
            if (callback2 == null || callback2 == callback) {
                this.a.remove(weakCallback);
            }
        }
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        for (a_2 weakCallback : this.a) {
            Drawable.Callback callback = weakCallback.get();
            if (callback != null) {
                if (this.b && (callback instanceof View)) {
                    ((View) callback).invalidate();
                } else {
                    callback.invalidateDrawable(drawable);
                }
            } else {
                // A collected callback is removed instead of being notified.
                this.a.remove(weakCallback);
            }
        }
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable, long j) {
        for (a_2 weakCallback : this.a) {
            Drawable.Callback callback = weakCallback.get();
            if (callback != null) {
                callback.scheduleDrawable(drawable, runnable, j);
            } else {
                this.a.remove(weakCallback);
            }
        }
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable) {
        for (a_2 weakCallback : this.a) {
            Drawable.Callback callback = weakCallback.get();
            if (callback != null) {
                callback.unscheduleDrawable(drawable, runnable);
            } else {
                this.a.remove(weakCallback);
            }
        }
    }
}
