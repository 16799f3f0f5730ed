package cn.jalderia.logopro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import callback.HostCallback;
import com.skydoves.colorpickerview.ColorPickerView;
import cn.jalderia.baselibrary.bean.ConfigBean;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.view.SeekBarView;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    public static class Host extends FragmentActivity implements HostCallback {
        final List<String> calls = new ArrayList<>();

        public void createElement(ConfigBean.ViewsBean bean) { calls.add("create " + bean.getType()); }
        public int getAttrColor(int attrType) { return 0xFF123456; }
        public void onAttrChanged(int attrType, int value, boolean end) { calls.add("attr " + attrType + " " + value + " " + end); }
        public void onColorChanged(int color, int attrType, boolean end) { calls.add(String.format("color %08X %d %b", color, attrType, end)); }
        public void onTextAlignChanged(int align) { calls.add("align " + align); }
        public int getTextAlign() { return 0; }
        public void onBackgroundChanged(int type, String data, boolean end) { calls.add("bg " + type + " " + data + " " + end); }
        public boolean onTextFontChanged(String fontName) { calls.add("font " + fontName); return true; }
        public boolean onTextureChanged(String fileName) { calls.add("texture " + fileName); return true; }
        public void addFragment(Fragment fragment) { calls.add("show " + fragment.getClass().getSimpleName()); }
        public void goBack() { calls.add("back"); }
        public void requestCrop() { }
        public void onCropResult(Bitmap bitmap) { calls.add("crop " + bitmap.getWidth()); }
    }

    static Host show(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    static void drag(View bar, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 5, 0));
    }

    static void clickRow(View root, int position) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void slidersReportWhileDraggingAndOnRelease() {
        RangeOneFt one = RangeOneFt.newInstance(1);
        Host host = show(one);
        SeekBarView bar = one.rootView.findViewById(R.id.seekBar);
        assertEquals(99, bar.getValue().intValue());
        assertEquals("饱和度", ((TextView) one.rootView.findViewById(R.id.title)).getText().toString());
        bar.layout(0, 0, 232, 32);
        drag(bar, 0, 116);
        assertEquals(List.of("attr 1 0 false", "attr 1 50 true"), host.calls);
        assertEquals("50%", ((TextView) one.rootView.findViewById(R.id.vTextView)).getText().toString());

        RangeTwoFt two = RangeTwoFt.newInstance();
        host = show(two);
        SeekBarView second = two.rootView.findViewById(R.id.seekBar2);
        second.layout(0, 0, 232, 32);
        drag(second, 300, 300);
        assertEquals(List.of("attr 4 100 false", "attr 4 100 true"), host.calls);
        two.rootView.findViewById(R.id.vClose).performClick();
        assertEquals("back", host.calls.get(2));
    }

    @Test
    public void swatchesAndStrokeWidthGoToTheirSlots() {
        ColorFt color = ColorFt.newInstance(1);
        Host host = show(color);
        clickRow(color.rootView, 2);
        assertEquals("color FF3C423B 1 true", host.calls.get(0));
        clickRow(color.rootView, 0);
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = host.getSupportFragmentManager().getFragments();
        ColorPickerView picker = shown.get(shown.size() - 1).getView().findViewById(R.id.colorPickerView);
        assertEquals(1, host.calls.size());
        picker.layout(0, 0, 220, 220);
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 110, 110, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 110, 110, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("color FF3C423B 1 true", String.format("color %08X 1 true", picker.getColor())), host.calls);

        StrokeFt stroke = StrokeFt.newInstance();
        host = show(stroke);
        clickRow(stroke.rootView, 1);
        SeekBarView width = stroke.rootView.findViewById(R.id.seekBar1);
        width.layout(0, 0, 232, 32);
        drag(width, 0, 0);
        assertEquals(List.of("color FF21323A 2 true", "attr 5 0 false", "attr 5 0 true"), host.calls);
    }
}
