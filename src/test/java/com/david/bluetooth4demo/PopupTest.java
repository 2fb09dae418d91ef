package com.david.bluetooth4demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.david.dialog.MyPopupWindow;
import com.david.dialog.MyPopupWindow2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> clicked = new ArrayList<Integer>();
    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clicked.add(v.getId());
        }
    };

    private void showAndClick(PopupWindow popup, Integer... buttons) {
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isShowing());
        for (int button : buttons) {
            popup.getContentView().findViewById(button).performClick();
        }
        assertEquals(Arrays.asList(buttons), clicked);
    }

    @Test
    public void theMenusButtonsReachTheListenerAndItsSeekBarSetsThePeriodNeverBelowOne() {
        MyPopupWindow menu = new MyPopupWindow(activity, listener);
        showAndClick(menu, R.id.download, R.id.on_line, R.id.save, R.id.open, R.id.setting);

        menu.time_period.setProgress(5);
        assertEquals(5, DeviceControlActivity.period);
        assertEquals("Online interval: 5 s", menu.show_time.getText().toString());
        menu.time_period.setProgress(0);
        assertEquals(1, DeviceControlActivity.period);
        assertEquals(1, menu.time_period.getProgress());
    }

    @Test
    public void theSecondMenusButtonsReachTheListenerAndATouchAboveItsPanelClosesIt() {
        MyPopupWindow2 menu = new MyPopupWindow2(activity, listener);
        showAndClick(menu, R.id.btn_chinese, R.id.btn_english, R.id.course, R.id.about);

        View content = menu.getContentView();
        int top = content.findViewById(R.id.pop_layout2).getTop();
        assertTrue(top > 0);
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, top + 1, 0));
        assertTrue(menu.isShowing());
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, top - 1, 0));
        assertFalse(menu.isShowing());
    }
}
