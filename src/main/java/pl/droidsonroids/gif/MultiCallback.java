/*
 * Lets one Drawable notify several views or other callbacks at once: set as the drawable's
 * callback, this object forwards invalidate, schedule and unschedule calls to every still-live
 * callback it holds. Callbacks are kept through weak references so a registered view can be
 * collected, and cleared references are dropped lazily during add, remove and each forwarding
 * pass. The copy-on-write list lets those passes remove entries while iterating.
 */
package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiCallback implements Drawable.Callback {
    public final CopyOnWriteArrayList<CallbackWeakReference> callbacks;
    /**
     * When true, View callbacks get a plain invalidate() instead of invalidateDrawable, which
     * repaints the view even if it does not recognize the drawable.
     */
    public final boolean useViewInvalidate;

    // Compares by the referenced callback so the list holds each callback at most once.
    public static final class CallbackWeakReference extends WeakReference<Drawable.Callback> {
        public CallbackWeakReference(Drawable.Callback callback) {
            super(callback);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // References are equal when they point to the same callback object, so two cleared
            // references also compare equal.
            return obj != null && CallbackWeakReference.class == obj.getClass() && get() == ((CallbackWeakReference) obj).get();
        }

        @Override
        public int hashCode() {
            Drawable.Callback callback = get();
            if (callback != null) {
                return callback.hashCode();
            }
            // A cleared reference hashes to 0, consistent with cleared references being equal to
            // each other.
            return 0;
        }
    }

    public MultiCallback(boolean useViewInvalidate) {
        this.callbacks = new CopyOnWriteArrayList<>();
        this.useViewInvalidate = useViewInvalidate;
    }

    public MultiCallback() {
        this(false);
    }

    public void addView(Drawable.Callback callback) {
        // The loop walks a snapshot of the list, so removing inside it skips no entry.
        for (CallbackWeakReference weakCallback : this.callbacks) {
            if (weakCallback.get() == null) {
                this.callbacks.remove(weakCallback);
            }
        }
        // addIfAbsent relies on the equals above, so adding a callback already present leaves the
        // list unchanged.
        this.callbacks.addIfAbsent(new CallbackWeakReference(callback));
    }

    public void removeView(Drawable.Callback callback) {
        for (CallbackWeakReference weakCallback : this.callbacks) {
            Drawable.Callback registered = weakCallback.get();
            // Removes every entry for the given callback and sweeps out cleared references in the
            // same pass.
            if (registered == null || registered == callback) {
                this.callbacks.remove(weakCallback);
            }
        }
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        for (CallbackWeakReference weakCallback : this.callbacks) {
            Drawable.Callback callback = weakCallback.get();
            if (callback != null) {
                if (this.useViewInvalidate && (callback instanceof View)) {
                    ((View) callback).invalidate();
                } else {
                    callback.invalidateDrawable(drawable);
                }
            } else {
                // A null referent means the callback was collected, so its entry is pruned here.
                this.callbacks.remove(weakCallback);
            }
        }
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable, long when) {
        for (CallbackWeakReference weakCallback : this.callbacks) {
            Drawable.Callback callback = weakCallback.get();
            if (callback != null) {
                // Every live callback receives the schedule request, so the runnable may be posted
                // once per callback.
                callback.scheduleDrawable(drawable, runnable, when);
            } else {
                this.callbacks.remove(weakCallback);
            }
        }
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable) {
        for (CallbackWeakReference weakCallback : this.callbacks) {
            Drawable.Callback callback = weakCallback.get();
            if (callback != null) {
                callback.unscheduleDrawable(drawable, runnable);
            } else {
                this.callbacks.remove(weakCallback);
            }
        }
    }
}
