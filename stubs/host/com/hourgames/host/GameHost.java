/*
 * The start: stands in for the native game and the device around the app (hosts that are not
 * rebuilt here). Robolectric runs it; it launches AppActivity as Android does, then reads typed
 * lines from standard input, each one call that the native game makes, run on the game's GL
 * thread, or one thing that the person or the device does:
 *
 *   SoundEngine.playBackgroundMusic /sdcard/theme.ogg true   a static bridge call, by short class name
 *   TextInput.new name pixName inputType text x y w h onShow fontColor size bgColor bytes
 *   TextInput.show name                                      a method of the TextInput made as name
 *   loaded PATH        the device finishes loading a sound effect
 *   movie-end          the playing movie reaches its end
 *   tap NAME           the person taps a view, by id name or by class name (VideoView, ImageButton)
 *   type TEXT          the person types into the shown box
 *   done               the person presses the keyboard's Done key
 *   keyboard PIXELS    the device shows a soft keyboard that high (the window's visible frame ends
 *                      that far above the screen's bottom) and lays the window out; 0 closes it
 *   allow / deny       the person answers the app's permission request (the camera's)
 *   picture PATH       the camera or gallery answers the app's pending request with that picture
 *   ok / cancel        the person confirms or cancels the other app's screen that the app opened
 *                      last for a result (camera, gallery, sign-in, share)
 *   support-server [FOLDER]  starts the support server's stand-in on a data folder
 *                      (stubs/support-server when none is named) and points the SDK at it
 *   store-product SKU PRICE MICROS CURRENCY   Google Play's catalogue gets that product
 *   played PATH        how often the device has played the sound effect at PATH
 *   screen             what the screen shows: the game layout's views, or the shown app screen's
 *   back               the person leaves the shown app screen
 *   wait MS            the person waits that many milliseconds while the app runs
 *   quit
 * Arguments are split at spaces; "double quotes" keep spaces, and "" is an empty string.
 * Between lines the UI thread keeps running, and the screens the app starts are shown as Android
 * shows them; an intent for another app is printed.
 */
package com.hourgames.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.PopupWindow;
import android.widget.VideoView;

import com.google.billing.v3.PlayStore;
import com.hourgames.wastelandconquests.AppActivity;
import com.utils.input.TextInput;
import com.utils.video.AudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class GameHost {
    /** The packages whose classes the native game calls by short name. */
    private static final String[] BRIDGE_PACKAGES = {
            "com.utils.video", "com.utils.input", "com.utils.network", "com.utils.tools", "com.utils.uploadpic",
            "com.utils.sdk", "com.utils.sdk.aihelp", "com.utils.sdk.facebook", "com.utils.sdk.Adjust",
            "com.utils.sdk.GameAnalytics", "com.utils.sdk.google", "com.utils.sdk.googleplus", "com.utils.sdk.appsflyer",
            "com.utils.sdk.helpshift", "com.utils.store"};
    /** The device plays each existing media file for this long. */
    private static final int MEDIA_MILLIS = 60_000;

    /** The TextInput boxes the game made, by name. */
    private final Map<String, TextInput> boxes = new HashMap<>();
    /** The app's screens shown over the game, the top one first. */
    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        start();
        System.out.println("AppActivity started. Type a call (Class.method args), loaded, movie-end, tap, type, done or quit.");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                System.out.println("error: " + e);
            }
            lines.add("quit");
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll(10, TimeUnit.MILLISECONDS);
            if (line == null) {
                idle();
                showStarted();
                continue;
            }
            if (line.trim().equals("quit")) {
                break;
            }
            if (line.trim().isEmpty()) {
                continue;
            }
            try {
                execute(split(line.trim()));
            } catch (Exception e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                System.out.println("error: " + cause);
            }
            settle();
            showStarted();
        }
    }

    // ================================================
    //  Shared with the tests
    // ================================================

    /** Puts the device's part in place and launches AppActivity as Android launches it. */
    public static AppActivity start() {
        NativeGame.calls.clear();
        screens.clear();
        ShadowMediaPlayer.setMediaInfoProvider(GameHost::mediaInfo);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.hourgames.wastelandconquests", AppActivity.class.getName());
        return Robolectric.buildActivity(AppActivity.class, launch).setup().get();
    }

    /** Runs a call on the game's GL thread, as the native game makes it, while the UI thread runs. */
    public static <T> T onGLThread(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        AppActivity.instance.glView.runOnGLThread(task);
        while (!task.isDone()) {
            idle();
        }
        try {
            return task.get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    public static void onGLThread(Runnable call) throws Exception {
        onGLThread(() -> {
            call.run();
            return null;
        });
    }

    /** Lets the GL thread's queue and the UI thread's due work run. */
    public static void settle() throws Exception {
        onGLThread(() -> null);
        for (int i = 0; i < 5; i++) {
            idle();
        }
    }

    /** Lets the app run, showing the screens it starts, until the condition holds (15 s at most). */
    public static void waitFor(BooleanSupplier condition) throws ClassNotFoundException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the app did not get there in 15 s");
            }
            idle();
            showStarted();
        }
    }

    /** Sets a value of the app's configuration (its application meta-data), as a build of the app would. */
    public static void configure(String name, String value) throws Exception {
        shadowOf(AppActivity.instance.getPackageManager()).getInternalMutablePackageInfo(AppActivity.instance
                .getPackageName()).applicationInfo.metaData.putString(name, value);
    }

    /** The shown screen: the top app screen over the game, or the game's activity. */
    public static Activity top() {
        return screens.isEmpty() ? AppActivity.instance : screens.peek().get();
    }

    /** Shows the screens the app has started since the last call, as Android shows them; prints other intents. */
    public static void showStarted() throws ClassNotFoundException {
        ShadowApplication app = shadowOf(AppActivity.instance.getApplication());
        for (Intent intent = app.getNextStartedActivity(); intent != null; intent = app.getNextStartedActivity()) {
            ComponentName screen = intent.getComponent();
            if (screen != null && screen.getPackageName().equals(AppActivity.instance.getPackageName())) {
                Class<? extends Activity> type = Class.forName(screen.getClassName()).asSubclass(Activity.class);
                screens.push(Robolectric.buildActivity(type, intent).setup());
                System.out.println("=> shows " + type.getSimpleName() + " \"" + top().getTitle() + "\"");
            } else {
                System.out.println("[device] starts " + intent.getAction() + " " + intent.getDataString()
                        + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
            }
        }
    }

    /** The person leaves the top app screen. */
    public static void back() {
        screens.pop().pause().stop().destroy();
    }

    /** The device finishes loading the sound effect at path. */
    public static void loaded(String path) throws Exception {
        Field pool = AudioPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        shadowOf((SoundPool) pool.get(null)).notifyPathLoaded(path, true);
    }

    /** The playing movie reaches its end. */
    public static void endMovie() {
        VideoView video = find(AppActivity.instance.getRootLayout(), "VideoView");
        shadowOf(video).getOnCompletionListener().onCompletion(null);
    }

    /** The person taps the view with that id name, or the first shown view of that class. */
    public static void tap(String name) {
        PopupWindow popup = shadowOf(AppActivity.instance.getApplication()).getLatestPopupWindow();
        View view = popup != null && popup.isShowing() ? find(popup.getContentView(), name) : null;
        if (view == null) {
            view = find(top().getWindow().getDecorView(), name);
        }
        ViewGroup.LayoutParams size = view == null ? null : view.getLayoutParams();
        if (view == null || !view.isEnabled() || size.width == 0 || size.height == 0) {
            throw new IllegalArgumentException("no view " + name + " to tap");
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        }
    }

    /** The person grants or refuses the permissions that the activity asked for last. */
    public static void answerPermission(boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(AppActivity.instance).getLastRequestedPermission();
        if (request == null) {
            throw new IllegalStateException("no permission request is pending");
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            shadowOf(AppActivity.instance.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(AppActivity.instance, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
    }

    /** The latest screen of another app that the game's activity opened for a result (permission requests aside). */
    private static ShadowActivity.IntentForResult pendingRequest() {
        ShadowActivity.IntentForResult request = shadowOf(AppActivity.instance).getNextStartedActivityForResult();
        while (request != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(request.intent.getAction())) {
            request = shadowOf(AppActivity.instance).getNextStartedActivityForResult();
        }
        if (request == null) {
            throw new IllegalStateException("no request for a result is pending");
        }
        return request;
    }

    /** That screen answers the game's activity with a result code and data. */
    public static void answerRequest(int resultCode, Intent data) {
        shadowOf(AppActivity.instance).receiveResult(pendingRequest().intent, resultCode, data);
    }

    /**
     * The camera or gallery answers the pending request: the camera writes the picture at path
     * where it was asked to, the gallery hands its address.
     */
    public static void answerPicture(String path) throws IOException {
        Intent request = pendingRequest().intent;
        Intent data = null;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = AppActivity.instance.getContentResolver().openOutputStream(output)) {
                Files.copy(new File(path).toPath(), out);
            }
        } else {
            data = new Intent().setData(Uri.fromFile(new File(path)));
        }
        shadowOf(AppActivity.instance).receiveResult(request, Activity.RESULT_OK, data);
    }

    /** The person types text into the shown box at its cursor. */
    public static void type(String text) {
        EditText box = top() == AppActivity.instance ? TextInput.editText
                : find(top().getWindow().getDecorView(), "EditText");
        box.getText().replace(box.getSelectionStart(), box.getSelectionEnd(), text);
    }

    /** The person presses the keyboard's Done key. */
    public static void done() {
        TextInput.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** The device shows a soft keyboard that many pixels high (0 closes it) and lays the window out again. */
    public static void keyboard(int pixels) {
        int screen = AppActivity.instance.getResources().getDisplayMetrics().heightPixels;
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(screen - pixels);
        AppActivity.instance.getWindow().getDecorView().requestLayout();
    }

    /** How often the device has played the sound effect at path. */
    public static int played(String path) throws Exception {
        Field pool = AudioPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        SoundPool sounds = (SoundPool) pool.get(null);
        return sounds == null ? 0 : shadowOf(sounds).getPathPlaybacks(path).size();
    }

    /** The game layout's views as the person sees them, one a line. */
    public static String screen() {
        if (top() != AppActivity.instance) {
            StringBuilder shown = new StringBuilder(top().getClass().getSimpleName() + " \"" + top().getTitle() + "\"\n");
            describe(top().getWindow().getDecorView(), shown);
            return shown.toString();
        }
        StringBuilder shown = new StringBuilder();
        ViewGroup root = AppActivity.instance.getRootLayout();
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            shown.append(view.getClass().getSimpleName())
                    .append(view.getVisibility() == View.VISIBLE ? " shown" : " hidden")
                    .append(" size ").append(params.width).append('x').append(params.height);
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                shown.append(" at ").append(margins.leftMargin).append(',').append(margins.topMargin);
            }
            if (view instanceof VideoView) {
                shown.append(" playing ").append(shadowOf((VideoView) view).getVideoPath());
            } else if (view instanceof EditText) {
                shown.append(view.isEnabled() ? " editing" : "").append(" text \"")
                        .append(((EditText) view).getText()).append('"');
            }
            shown.append('\n');
        }
        return shown.toString();
    }

    /** The texts an app screen shows: its text views, buttons, inputs and list items. */
    private static void describe(View view, StringBuilder shown) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof AdapterView) {
            Adapter items = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; items != null && i < items.getCount(); i++) {
                shown.append("  - ").append(String.valueOf(items.getItem(i)).replace("\n", " / ")).append('\n');
            }
        } else if (view instanceof EditText) {
            shown.append("  [input \"").append(((EditText) view).getText()).append("\"]\n");
        } else if (view instanceof Button) {
            shown.append("  [").append(((Button) view).getText()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V find(View view, String name) {
        String idName = view.getId() > 0 ? idName(view) : null;
        if (view.isShown() && (name.equals(idName) || name.equals(view.getClass().getSimpleName()))) {
            return (V) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The device can play a media file that exists. */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            String path = ((String) field.get(source)).replaceFirst("^file://", "");
            return new File(path).isFile() ? new ShadowMediaPlayer.MediaInfo(MEDIA_MILLIS, 0) : null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ================================================
    //  Typed lines
    // ================================================

    private void execute(List<String> words) throws Exception {
        String command = words.get(0);
        List<String> args = words.subList(1, words.size());
        switch (command) {
            case "loaded":
                loaded(args.get(0));
                return;
            case "movie-end":
                endMovie();
                return;
            case "tap":
                tap(args.get(0));
                return;
            case "type":
                type(String.join(" ", args));
                return;
            case "done":
                done();
                return;
            case "keyboard":
                keyboard(Integer.parseInt(args.get(0)));
                return;
            case "allow":
            case "deny":
                answerPermission(command.equals("allow"));
                return;
            case "picture":
                answerPicture(String.join(" ", args));
                return;
            case "ok":
            case "cancel":
                answerRequest(command.equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                return;
            case "support-server":
                SupportServer server = new SupportServer(args.isEmpty() ? SupportServer.DEFAULT_DATA
                        : new File(String.join(" ", args))).use();
                System.out.println("=> support server at " + server.host());
                return;
            case "wait":
                for (long end = System.currentTimeMillis() + Long.parseLong(args.get(0)); System.currentTimeMillis() < end; ) {
                    idle();
                    showStarted();
                }
                return;
            case "back":
                back();
                return;
            case "store-product":
                PlayStore.addProduct(args.get(0), args.get(1), Long.parseLong(args.get(2)), args.get(3));
                return;
            case "played":
                System.out.println("=> played " + played(args.get(0)) + " times");
                return;
            case "screen":
                System.out.print(screen());
                return;
            default:
                break;
        }
        int dot = command.indexOf('.');
        if (dot < 0) {
            throw new IllegalArgumentException("unknown command " + command);
        }
        Class<?> type = bridge(command.substring(0, dot));
        String name = command.substring(dot + 1);
        if (name.equals("new")) {
            Object made = onGLThread(() -> construct(type, args));
            boxes.put(args.get(0), (TextInput) made);
            System.out.println("=> made " + args.get(0));
            return;
        }
        Object target = null;
        List<String> callArgs = args;
        Method method = find(type, name, args, true);
        if (method == null && !args.isEmpty() && boxes.containsKey(args.get(0))) {
            target = boxes.get(args.get(0));
            callArgs = args.subList(1, args.size());
            method = find(type, name, callArgs, false);
        }
        if (method == null) {
            throw new IllegalArgumentException("no method " + command + " for " + args.size() + " arguments");
        }
        final Object receiver = target;
        final Method chosen = method;
        final Object[] values = convert(chosen.getParameterTypes(), callArgs);
        Object result = onGLThread(() -> chosen.invoke(receiver, values));
        System.out.println("=> " + (chosen.getReturnType() == void.class ? "done" : show(result)));
    }

    private static Class<?> bridge(String shortName) throws ClassNotFoundException {
        for (String pkg : BRIDGE_PACKAGES) {
            try {
                return Class.forName(pkg + "." + shortName);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(shortName);
    }

    private static Object construct(Class<?> type, List<String> args) throws Exception {
        for (Constructor<?> constructor : type.getConstructors()) {
            if (constructor.getParameterCount() == args.size()) {
                return constructor.newInstance(convert(constructor.getParameterTypes(), args));
            }
        }
        throw new IllegalArgumentException("no constructor for " + args.size() + " arguments");
    }

    /** The public method of that name whose parameter types take the arguments, String ones last. */
    private static Method find(Class<?> type, String name, List<String> args, boolean isStatic) {
        List<Method> candidates = new ArrayList<>();
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.size()
                    && java.lang.reflect.Modifier.isStatic(method.getModifiers()) == isStatic) {
                candidates.add(method);
            }
        }
        candidates.sort(Comparator.comparingLong(
                m -> Arrays.stream(m.getParameterTypes()).filter(p -> p == String.class).count()));
        for (Method method : candidates) {
            try {
                convert(method.getParameterTypes(), args);
                return method;
            } catch (IllegalArgumentException e) {
                // try the next form
            }
        }
        return null;
    }

    private static Object[] convert(Class<?>[] types, List<String> args) {
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String arg = args.get(i);
            Class<?> type = types[i];
            if (type == String.class) {
                values[i] = arg;
            } else if (type == int.class) {
                values[i] = (int) (long) Long.decode(arg);
            } else if (type == long.class) {
                values[i] = Long.decode(arg);
            } else if (type == float.class) {
                values[i] = Float.parseFloat(arg);
            } else if (type == double.class) {
                values[i] = Double.parseDouble(arg);
            } else if (type == boolean.class) {
                if (!arg.equals("true") && !arg.equals("false")) {
                    throw new IllegalArgumentException("not a boolean: " + arg);
                }
                values[i] = Boolean.parseBoolean(arg);
            } else if (type == byte[].class) {
                values[i] = arg.getBytes(StandardCharsets.UTF_8);
            } else {
                throw new IllegalArgumentException("no conversion to " + type);
            }
        }
        return values;
    }

    private static String show(Object value) {
        if (value instanceof byte[]) {
            return "bytes \"" + new String((byte[]) value, StandardCharsets.UTF_8) + "\"";
        }
        if (value instanceof String) {
            return "\"" + value + "\"";
        }
        return value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value);
    }

    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        Matcher matcher = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (matcher.find()) {
            words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
        }
        return words;
    }
}
