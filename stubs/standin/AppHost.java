package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evreto.SPAppSettings;
import com.evreto.Utils.ScreenTimeoutTask;
import com.evreto.activity.DeviceRadarActivity;
import com.evreto.irrigation.logic.IrrigationUnitManager;
import com.evreto.irrigation.logic.IrrigationUnitService;
import com.evreto.model.Managers.AlarmEventManager;
import com.evreto.model.Managers.CalendarBuilderManager;
import com.evreto.operations.UnitOperationsManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the Android system's part in running the app under Robolectric: it grants the
 * permissions a user would, creates the app's bound service when the app binds it, starts each
 * activity the app asks for, and lets time pass.
 */
public class AppHost {

    public static final String[] PERMISSIONS = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CAMERA"};

    private static final long STEP = 50;

    private static Object getStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the app as in a new process: Robolectric keeps the app's static state from one run to
     * the next in the same JVM, so the singletons and shared lists of an earlier run are dropped
     * and its pollers stopped. Then grants the permissions and makes the app's service ready to be
     * bound.
     */
    public static void prepare() {
        IrrigationUnitManager previous = (IrrigationUnitManager) getStatic(IrrigationUnitManager.class, "sharedInstance");
        if (previous != null) {
            previous.stopUnitStatusTask();
            previous.stopUpdateRSSITask();
            previous.stopUnitEventLoggerTask();
            previous.stopUpdateObjectLeftTask();
        }
        setStatic(IrrigationUnitManager.class, "sharedInstance", null);
        setStatic(UnitOperationsManager.class, "mCBMangerInstance", null);
        setStatic(AlarmEventManager.class, "sharedInstance", null);
        setStatic(CalendarBuilderManager.class, "sharedInstance", null);
        setStatic(ScreenTimeoutTask.class, "sharedInstance", null);
        setStatic(SPAppSettings.class, "sharedInstance", null);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        IrrigationUnitManager.irrigationUnits = new ArrayList<>();
        DeviceRadarActivity.irrigationUnits = new ArrayList<>();
        shadowOf(app()).grantPermissions(PERMISSIONS);
        Intent intent = new Intent(app(), IrrigationUnitService.class);
        IrrigationUnitService service = Robolectric.buildService(IrrigationUnitService.class, intent).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), IrrigationUnitService.class), service.onBind(intent));
    }

    /**
     * Lets the main thread's time pass in steps, giving the app's background threads real time to
     * finish and post their results in between.
     */
    public static void idle(long millis) {
        for (long passed = 0; passed < millis; passed += STEP) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(STEP, millis - passed)));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the app asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startRequested() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle(0);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts the screen shows, in screen order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Draws the screen into a PNG file. */
    public static void savePicture(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
