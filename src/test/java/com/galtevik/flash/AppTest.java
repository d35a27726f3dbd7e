/*
 * Shared helpers for the Robolectric tests: they start MainActivity, switch its bottom-bar pages,
 * click views, read texts and records, and follow started activities. After each action idle runs
 * the main looper one second ahead, so posted work and short delays finish before the next
 * assertion.
 */
package com.galtevik.flash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.widget.TextView;
import com.galtevik.flash.beans.*;
import com.galtevik.flash.ui.activity.MainActivity;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Helpers of the job tests, which run the app as Android starts it, under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper until done holds, for work that the app does on threads of its own. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about ten seconds, idling the looper between checks,
        // then returns quietly so the caller's own assertion reports a timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static void select(MainActivity main, int item) {
        main.<BottomNavigationView>findViewById(R.id.bnv_am_menu).setSelectedItemId(item);
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Returns and consumes the class name of the next activity this one started.
     */
    static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Starts the activity that from asked for, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        // The same intent is passed on, so the new activity sees the extras the app put in.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static List<QRCodeDateBean> records(String list) {
        // Reads the database directly, newest first, rather than through the screens.
        return QRCodeDateBeanUtil.getInstance(RuntimeEnvironment.getApplication()).queryQRCodeDateBeanByQueryBuilder(list);
    }
}
