package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alratia.filemanager.chooser_data.Folder;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run in Robolectric: starts the activity the manifest names as launcher,
 * then each activity the app asks to start, as Android would, and reads the screen.
 */
public class Host {
    /**
     * The activity stack, top last; an activity under the top one is stopped.
     */
    private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private static final List<Activity> stopped = new ArrayList<>();

    /**
     * A launch in a new process: see newProcess().
     */
    public static Activity launch() {
        newProcess();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        return start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName));
    }

    /**
     * Robolectric keeps static fields from one test to the next, where Android would start a new
     * process: the app's process-wide caches are emptied here. The shared storage is mounted, with
     * the Download folder of a device.
     */
    public static void newProcess() {
        for (String factory : new String[]{"Chooser", "Saver", "Service"}) {
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(Host.class.getClassLoader(),
                    "com.alratia.filemanager.FileManager$" + factory + "Factory"),
                    factory.toLowerCase() + "sMap", new HashMap<>());
        }
        ReflectionHelpers.setStaticField(Folder.class, "APP_ROOT", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        running.clear();
        stopped.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).mkdirs();
    }

    /**
     * Starts the intent's activity, and then the activities it asks for, until one asks for none;
     * returns that one.
     */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!running.isEmpty() && !stopped.contains(top().get())) {
                top().pause().stop();
                stopped.add(top().get());
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
            running.add(controller);
            return follow(controller.get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs what the main thread has due, then starts what the activity asked to start, if anything.
     */
    private static Activity follow(Activity activity) {
        idle(Duration.ZERO);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && next.getComponent() != null ? start(next) : activity;
    }

    /**
     * Waits for the activity to ask for another one, and starts it.
     */
    public static Activity next(Activity activity) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0] != null && next[0].getComponent() != null ? start(next[0]) : activity;
    }

    /**
     * The activity on top.
     */
    public static Activity current() {
        idle(Duration.ZERO);
        return top().get();
    }

    /**
     * Grants what the activity last asked for, as the user would, and hands the result back to it.
     */
    public static Activity grantPermissions(Activity activity) {
        Intent permissionScreen = shadowOf(activity).peekNextStartedActivity();
        if (permissionScreen != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(permissionScreen.getAction())) {
            shadowOf(activity).getNextStartedActivity(); // answered here
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return follow(activity);
    }

    /**
     * Lets the main thread run, while the app's background work finishes, until the condition
     * holds or ten seconds have passed.
     */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * The texts that the activity's window shows, one a line, action bar included.
     */
    public static String screen(Activity activity) {
        idle(Duration.ZERO);
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    /**
     * Runs what the main thread has due within the time given, then destroys the activities that
     * have finished, and brings back the one that is then on top, unless a finished one asked for
     * another activity to take its place.
     */
    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        boolean finished = false;
        boolean replaced = false;
        Iterator<ActivityController<? extends Activity>> iterator = running.iterator();
        while (iterator.hasNext()) {
            ActivityController<? extends Activity> controller = iterator.next();
            if (controller.get().isFinishing()) {
                iterator.remove();
                finished = true;
                replaced |= shadowOf(controller.get()).peekNextStartedActivity() != null;
                if (!stopped.remove(controller.get())) {
                    controller.pause().stop();
                }
                controller.destroy();
            }
        }
        if (finished && !replaced && !running.isEmpty() && stopped.remove(top().get())) {
            top().restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ActivityController<? extends Activity> top() {
        return running.get(running.size() - 1);
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
