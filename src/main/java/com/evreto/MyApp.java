package com.evreto;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Random;

/**
 * The application: the shared instance every part reaches the app through, the screen in front,
 * the refresh flags the screens share, and the input rules for unit names and passwords.
 */
public class MyApp extends Application {

    private static final String TAG = "com.evreto";
    private static final int MAX_NAME_LENGTH = 12;
    private static final String LANG_LATIN = "0";
    private static final String LANG_HEBREW = "5";
    /**
     * Set in onCreate, so it is null until the application has been created.
     */
    private static MyApp sharedInstance;
    private static Gson fullCompatibilityGson;

    /**
     * Public and static so one screen can mark another for a redraw.
     */
    public static String PROCESS_MESSAGE = "";
    public static boolean needToRefreshSettingsView;
    public static boolean needToRefreshIrrigationView;
    public static boolean needToRefreshCalendarView;
    public static boolean needToRefreshAlarmsView;
    public static boolean CameraOrGalleryOrPermissionInvoke;
    public static Random random = new Random();

    /**
     * Weak, so a screen that has gone is not held in memory. It starts empty, so getActivity gives
     * null until a screen resumes.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    @Override
    public void onCreate() {
        super.onCreate();
        sharedInstance = this;
    }

    public static MyApp getSharedInstance() {
        return sharedInstance;
    }

    /**
     * Keeps the archive's dates as milliseconds, and Gson's default of leaving transient and static
     * fields out.
     */
    public static synchronized Gson getFullCompatibilityGson() {
        // Built once, on first use. Synchronized so that two threads cannot each build one.
        if (fullCompatibilityGson == null) {
            // Dates are written and read as epoch milliseconds. A Date of 1500 ms is written as
            // the number 1500.
            fullCompatibilityGson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, context) -> new JsonPrimitive(date.getTime()))
                    .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> new Date(json.getAsLong()))
                    .create();
        }
        return fullCompatibilityGson;
    }

    /**
     * Steps of the app's work were reported to an outside analytics service, which is not part of
     * this app; they go to the log.
     */
    public static void logAppStepAtFabric(String step) {
        Log.i(TAG, step);
    }

    public static void setOutAppInvokeMethod(boolean invoked) {
        CameraOrGalleryOrPermissionInvoke = invoked;
    }

    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /**
     * The paused screen stays the current one: its timers are stopped after this.
     */
    public void onActivityPaused(Activity activity) {
    }

    public Activity getActivity() {
        return currentActivity.get();
    }

    public PackageInfo getAppInfo() throws PackageManager.NameNotFoundException {
        return getPackageManager().getPackageInfo(getPackageName(), 0);
    }

    /**
     * The language code of a unit name (0 Latin, 5 Hebrew: letters, digits and spaces of one
     * script), or the id of the message that tells why the name cannot be used.
     */
    public int validateDeviceNameInput(String name) {
        // Counts UTF-16 chars, so the limit is 12 of them. An empty name passes and gives Latin.
        if (name.length() > MAX_NAME_LENGTH) {
            return R.string.Name_is_too_long;
        }
        String lang = null;
        for (char c : name.toCharArray()) {
            String charLang;
            // ASCII letters only. Accented Latin letters are refused.
            if (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z') {
                charLang = LANG_LATIN;
            } else if (c >= '\u05D0' && c <= '\u05EA') {
                charLang = LANG_HEBREW;
            } else if (Character.isDigit(c) && c < 128 || c == ' ') {
                continue;
            } else {
                return R.string.Name_has_invalid_characters;
            }
            // The first letter fixes the script, and any later letter of the other script fails.
            if (lang != null && !lang.equals(charLang)) {
                return R.string.Name_mixes_languages;
            }
            lang = charLang;
        }
        // A name of only digits and spaces, or an empty one, counts as Latin.
        return Integer.parseInt(lang == null ? LANG_LATIN : lang);
    }

    /**
     * -1 for a password of 4 to 8 digits, else the id of the message that tells why not.
     */
    public int validateDevicePasswordInput(String password) {
        // matches must cover the whole string: "0123" passes, while "123" and "123456789" fail.
        if (!password.matches("[0-9]{4,8}")) {
            return R.string.Password_must_be_4_to_8_digits;
        }
        return -1;
    }

    /**
     * The picture at uri, decoded at the smallest power-of-two reduction that fits the bounds;
     * null when it cannot be read.
     */
    public static Bitmap getScaledBitmap(Uri uri, int maxWidth, int maxHeight, ContentResolver contentResolver) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the picture's size; no pixels are decoded.
            options.inJustDecodeBounds = true;
            try (InputStream input = contentResolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(input, null, options);
            }
            int sampleSize = 1;
            // Doubles while halving once more still leaves the width or height at or above its
            // bound. For 4000×3000 with bounds 1000×1000, 2 and then 4 are taken and 8 is not (500
            // and 375), so the picture decodes at 1000×750.
            while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2;
            }
            // Fresh options, so inJustDecodeBounds is off and the pixels are decoded. The stream
            // is opened again because the first one was used up.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            try (InputStream input = contentResolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(input, null, options);
            }
        } catch (Exception e) {
            Log.w(TAG, "image not read: " + uri, e);
            return null;
        }
    }
}
