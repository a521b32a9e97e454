/*
 * run starts the servers, puts MainActivity at the bottom of stack, then reads commands until end
 * of input or quit and hands each line to command. After each command, settle runs the main looper
 * in rounds and stops after six rounds in a row with nothing new. In each round it pushes
 * activities the app started and pops finished ones, passing their result down. It also prints new
 * Unity messages, toasts and calls on callback proxies. stack and requestCodes grow and shrink
 * together, index for index. An outside activity started for a result waits in outside and
 * outsideCaller until the result command answers it. call matches a static method to a JSON array,
 * and screen, tap and type walk the topmost window's views, numbering fields the same way in print
 * and fields.
 */
package com.brimemex.projectt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The host's part for ./start: starts the server stand-ins, launches the launcher activity under
 * Robolectric, then reads one command a line from standard input (see README) and prints what
 * comes back. It plays Unity (jniCall, UnitySendMessage) and the player's finger, and launches
 * the app's own activities as Android would; an outside activity (album, settings) is printed and
 * answered by `result`. The device is a phone held in landscape, as the game is.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land-hdpi")
public class Start {
    /** Beans as JSON, without the callbacks and pictures they hold. */
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        public boolean shouldSkipField(FieldAttributes field) {
            return false;
        }

        public boolean shouldSkipClass(Class<?> type) {
            // A field whose declared type is a callback interface or a Bitmap is left out of the
            // JSON.
            return callback(type) || type == Bitmap.class;
        }
    }).create();

    /**
     * Output goes to the standard output captured when the object is built.
     */
    private final PrintStream out = System.out;
    /**
     * Each open activity's controller, from the launcher up; the entry at the same index in
     * requestCodes is its request code, or -1 when it was not started for a result.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * Only one outside request waits at a time; a newer one replaces it.
     */
    private ShadowActivity.IntentForResult outside;
    private Activity outsideCaller;
    /**
     * How many Unity messages and toasts are already printed, so each is printed once.
     */
    private int seen;
    private int toasts;
    /**
     * Bumped by proxy calls, which can come from SDK threads, and compared with called by settle
     * on the test thread.
     */
    private volatile int callbacks;
    private int called;

    @Test
    public void run() throws Exception {
        // The device has free storage, which Robolectric's StatFs reports only once told.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 100_000, 100_000, 100_000);
        // Prints the class of each server that was started.
        for (Object server : StartServers.start()) {
            out.println("server: " + server.getClass().getSimpleName());
        }
        // The launcher gets -1 and is never popped, because finishDone needs at least two entries.
        stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        requestCodes.add(-1);
        settle();
        out.println("started: " + top().getClass().getName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        out.print("> ");
        out.flush();
        // Ends at end of input as well as on quit or exit; a failing command is printed and the
        // loop goes on, and settle runs after every command that was not empty.
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.equals("quit") || line.equals("exit")) {
                break;
            }
            if (!line.isEmpty()) {
                try {
                    command(line);
                } catch (Throwable e) {
                    out.println("error: " + e);
                }
                settle();
            }
            out.print("> ");
            out.flush();
        }
        // Stops the servers started at the beginning of run.
        StartServers.stop();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void command(String line) throws Exception {
        // For sdk ShareLine a b, parts is sdk and ShareLine a b, and nameAndParam is ShareLine and
        // a b, so a param may contain spaces.
        String[] parts = line.split(" ", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        String[] nameAndParam = arg.split(" ", 2);
        switch (parts[0]) {
            case "sdk":
                // Audio is registered with the media shadows before the call, so playing or
                // measuring it finds a duration.
                if (nameAndParam[0].endsWith("PlayAudio") || nameAndParam[0].endsWith("GetAudioUrlDuration")) {
                    playableMedia(nameAndParam.length > 1 ? nameAndParam[1] : "");
                }
                SDKService.jniCall(nameAndParam[0], nameAndParam.length > 1 ? nameAndParam[1] : "");
                break;
            case "call":
                // Without an array the method is called with no items, "[]".
                call(nameAndParam[0], nameAndParam.length > 1 ? nameAndParam[1] : "[]");
                break;
            case "platform":
                out.println("-> " + PlatformHelper.jniCall(nameAndParam[0], nameAndParam.length > 1 ? nameAndParam[1] : ""));
                break;
            case "screen":
                // Fields are listed first, so the numbers that print shows match those type uses.
                print(topWindow(), 0, fields(topWindow(), new ArrayList<>()));
                break;
            case "tap": {
                // Matches text or content description, never a hint.
                View view = find(topWindow(), arg, false);
                if (view == null) {
                    out.println("no view shows: " + arg);
                    return;
                }
                // Climbs to the first clickable ancestor; a row in an AdapterView is clicked
                // through the list, so its item click listener fires.
                while (!view.isClickable() && view.getParent() instanceof View) {
                    if (view.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) view.getParent();
                        int position = list.getPositionForView(view);
                        list.performItemClick(view, position, list.getItemIdAtPosition(position));
                        return;
                    }
                    view = (View) view.getParent();
                }
                view.performClick();
                break;
            }
            case "type": {
                // The value is the text after the last space, so it cannot contain a space; for
                // type Email me@x the label is Email and the value me@x.
                int sep = arg.lastIndexOf(' ');
                View view = sep < 0 ? null : find(topWindow(), arg.substring(0, sep), true);
                // As a fallback, field 2 abc takes the second field in screen order; a number out
                // of range finds no field.
                if (view == null && arg.matches("field \\d+ .*")) {
                    List<EditText> all = fields(topWindow(), new ArrayList<>());
                    int number = Integer.parseInt(arg.split(" ")[1]);
                    view = number >= 1 && number <= all.size() ? all.get(number - 1) : null;
                }
                if (!(view instanceof EditText)) {
                    out.println("no field shows: " + arg);
                    return;
                }
                ((EditText) view).setText(arg.substring(sep + 1));
                // The value comes from after the last space in both cases.
                break;
            }
            case "back":
                View root = topWindow();
                // A press and a release, as a real back key sends.
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait": {
                // The main looper's clock follows the real one, which the SDKs' own timers run on.
                long wait = Long.parseLong(arg.trim());
                // Sleeps in steps of at most 50 ms and moves the looper's clock by the real time
                // that passed, capped at the wait; for a wait of 120 the steps come near 50, 50
                // and 20.
                long start = System.currentTimeMillis();
                for (long passed = 0; passed < wait; ) {
                    Thread.sleep(Math.min(50, wait - passed));
                    long now = Math.min(wait, System.currentTimeMillis() - start);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - passed));
                    passed = now;
                }
                break;
            }
            case "result":
                answerOutside(arg);
                break;
            case "shot": {
                View window = topWindow();
                // A window not yet measured has zero size, and createBitmap refuses zero, so each
                // side is at least 1.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
                window.draw(new Canvas(bitmap));
                try (FileOutputStream file = new FileOutputStream(arg.trim())) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
                }
                out.println("saved " + arg.trim() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
                break;
            }
            default:
                // Any unknown command prints the list of commands.
                out.println("commands: sdk FUNC [PARAM] | call CLASS.METHOD [JSON-ARRAY] | platform FUNC [ARG] | screen | tap TEXT | type TEXT-OR-HINT VALUE"
                        + " or field N VALUE | back | wait MS | result FILE|cancel|grant|deny | shot FILE.png | quit");
        }
    }

    /**
     * Unity's CallStatic: calls the public static method whose count of items that the array
     * fills matches the array's length. An Activity or Context gets the top activity, a callback
     * (interface) a proxy that prints each call, a Bitmap the picture at the item's path, a
     * Throwable an exception with the item as message, anything else the item converted by Gson.
     */
    private void call(String name, String json) throws Exception {
        // The name before the last dot is the class, and the rest is the method; with no dot, the
        // class name is empty and forName throws, which run prints.
        int dot = name.lastIndexOf('.');
        Class<?> cls = Class.forName(name.substring(0, Math.max(dot, 0)));
        JsonArray items = JsonParser.parseString(json).getAsJsonArray();
        List<Method> candidates = new ArrayList<>();
        for (Method method : cls.getMethods()) {
            // Context and callback parameters are filled by arguments, not from the array, so only
            // the other parameters count against its length.
            long filled = Arrays.stream(method.getParameterTypes())
                    .filter(type -> !Context.class.isAssignableFrom(type) && !callback(type)).count();
            if (method.getName().equals(name.substring(dot + 1)) && Modifier.isStatic(method.getModifiers()) && filled == items.size()) {
                candidates.add(method);
            }
        }
        // A string item fits a String parameter and an enum's name alike: try the other types first.
        candidates.sort(Comparator.comparingLong(m -> Arrays.stream(m.getParameterTypes()).filter(String.class::equals).count()));
        String why = "";
        for (Method method : candidates) {
            Object[] args;
            // A conversion failure moves on to the next candidate, and its message is kept for the
            // no-match line.
            try {
                args = arguments(method, items);
            } catch (RuntimeException e) {
                why = ": " + e.getMessage();
                continue;
            }
            Object value;
            try {
                // An exception thrown by the method itself is printed, and no other candidate is
                // tried.
                value = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                out.println("error: " + e.getCause());
                return;
            }
            // A void method prints nothing.
            if (method.getReturnType() != void.class) {
                out.println("-> " + show(value));
            }
            return;
        }
        out.println("no public static " + name + " takes " + json + why);
    }

    private Object[] arguments(Method method, JsonArray items) {
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            // Any Context parameter, including Activity, gets the top activity.
            if (Context.class.isAssignableFrom(types[i])) {
                args[i] = top();
            } else if (callback(types[i])) {
                // Each call on the proxy goes to called.
                args[i] = Proxy.newProxyInstance(types[i].getClassLoader(), new Class<?>[]{types[i]}, this::called);
            } else {
                // A JSON null gives null. Bitmap and Throwable are built from the item's text, and
                // anything else goes through Gson with the generic type, so a List of beans
                // converts.
                JsonElement item = items.get(next++);
                args[i] = item.isJsonNull() ? null : types[i] == Bitmap.class ? picture(item.getAsString())
                        : types[i] == Throwable.class ? new RuntimeException(item.getAsString())
                        : GSON.fromJson(item, method.getGenericParameterTypes()[i]);
                // A null result from an item that was not null means the conversion failed, for
                // example a missing picture, so this candidate is dropped.
                if (args[i] == null && !item.isJsonNull()) {
                    throw new IllegalArgumentException(item + " is no " + types[i].getSimpleName());
                }
            }
        }
        return args;
    }

    /** The picture at path; Robolectric's decodeFile would leave an empty file where none was. */
    private static Bitmap picture(String path) {
        // Returns null for a path that is not a file, and arguments turns that into a failed
        // conversion.
        return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }

    private static boolean callback(Class<?> type) {
        // Interfaces from java packages, such as Runnable or List, are not callbacks; they are
        // converted from the array.
        return type.isInterface() && !type.getName().startsWith("java.");
    }

    /** A callback the game handed in: prints each call the SDK makes on it. */
    private Object called(Object proxy, Method method, Object[] args) {
        // Object methods are answered on the proxy itself: equals by identity, hashCode by
        // identity hash, and toString by the interface's simple name.
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? proxy == args[0]
                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : proxy.getClass().getInterfaces()[0].getSimpleName();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; args != null && i < args.length; i++) {
            sb.append(i > 0 ? ", " : "").append(show(args[i]));
        }
        out.println("<- " + method.getDeclaringClass().getSimpleName() + "." + method.getName() + "(" + sb + ")");
        // settle sees the count rise, counts the round as busy and keeps going.
        callbacks++;
        Class<?> type = method.getReturnType();
        // A primitive return gets its zero value, read from a new one-element array, because a
        // proxy that returns null for a primitive throws.
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    /** A value as the game sees it: JSON for a bean or an array, its text for the rest. */
    private static String show(Object value) {
        // Collections are shown item by item; null, enums and java types show as their text, and
        // anything else as JSON, falling back to its text if Gson fails.
        if (value instanceof Collection) {
            return ((Collection<?>) value).stream().map(Start::show).collect(Collectors.joining(", ", "[", "]"));
        }
        try {
            return value == null || value instanceof Enum || value.getClass().getName().startsWith("java.") ? String.valueOf(value) : GSON.toJson(value);
        } catch (RuntimeException e) {
            return String.valueOf(value);
        }
    }

    /**
     * The device decodes media, which Robolectric does not: each audio the game names plays as
     * 30 s of sound.
     */
    private void playableMedia(String param) {
        // A param that does not start with a brace is taken as the URL itself; a brace param that
        // fails to parse also stays as the URL.
        String url = param;
        String file = "";
        if (param.startsWith("{")) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(param);
                url = json.optString("url");
                file = json.optString("file");
            } catch (org.json.JSONException ignored) {
            }
        }
        for (String source : new String[]{url, file}) {
            if (!source.isEmpty()) {
                // A duration of 30,000 ms with no preparation delay, registered for the player and
                // for the metadata retriever.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(30000, 0));
                ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(source, new HashMap<String, String>()),
                        MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
            }
        }
    }

    /**
     * Answers the outside activity last started for a result: a file's uri, or cancel; a
     * permission request with grant or deny.
     */
    private void answerOutside(String arg) {
        // Cleared before answering, so a request cannot be answered twice.
        if (outside == null) {
            out.println("no outside activity waits for a result");
            return;
        }
        ShadowActivity.IntentForResult pending = outside;
        outside = null;
        // Unity.answerPermissions tells whether it answered the request as a permission request;
        // only otherwise is it treated as a file pick.
        if (Unity.answerPermissions(outsideCaller, pending, arg.trim().equals("grant"))) {
            return;
        }
        if (arg.trim().equals("cancel")) {
            shadowOf(outsideCaller).receiveResult(pending.intent, Activity.RESULT_CANCELED, null);
        } else {
            // Any other argument is a file path, sent back as a file URI with RESULT_OK.
            Intent data = new Intent().setData(Uri.fromFile(new File(arg.trim())));
            shadowOf(outsideCaller).receiveResult(pending.intent, Activity.RESULT_OK, data);
        }
    }

    /** Runs the main looper and background work until nothing new happens for a while. */
    private void settle() throws Exception {
        // Six quiet rounds of 50 ms, about 300 ms with nothing new, count as settled.
        int quiet = 0;
        while (quiet < 6) {
            shadowOf(Looper.getMainLooper()).idle();
            // The single bar makes every check run in every round, so nothing waits for a later
            // round to be printed or launched.
            boolean changed = launchStarted() | finishDone() | printMessages() | printToasts() | callbacks > called;
            called = callbacks;
            quiet = changed ? 0 : quiet + 1;
            Thread.sleep(50);
        }
    }

    private boolean printMessages() {
        boolean any = false;
        // Locked on the list itself, because messages may be added from other threads.
        synchronized (UnityPlayer.sentMessages) {
            for (; seen < UnityPlayer.sentMessages.size(); seen++) {
                String[] m = UnityPlayer.sentMessages.get(seen);
                out.println("<- " + m[0] + "." + m[1] + "(" + m[2] + ")");
                any = true;
            }
        }
        return any;
    }

    private boolean printToasts() throws Exception {
        // Returns early when the count is unchanged, before any reflection.
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        if (toasts == shown.size()) {
            return false;
        }
        // The toast's text is read from ShadowToast's private field.
        Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        for (; toasts < shown.size(); toasts++) {
            out.println("toast: " + text.get(shadowOf(shown.get(toasts))));
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private boolean launchStarted() throws Exception {
        Activity caller = top();
        // An activity may be started through the application rather than the top activity, so both
        // are checked.
        Intent started = shadowOf(caller).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(caller.getApplication()).getNextStartedActivity();
        }
        if (started == null) {
            return false;
        }
        // The request code counts only if the next for-result intent is the same object as the one
        // started; otherwise it is -1.
        ShadowActivity.IntentForResult forResult = shadowOf(caller).getNextStartedActivityForResult();
        int requestCode = forResult != null && forResult.intent == started ? forResult.requestCode : -1;
        // An activity of the app's own package is built from its intent and pushed.
        if (started.getComponent() != null && started.getComponent().getPackageName().equals(caller.getPackageName())) {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            stack.add(Robolectric.buildActivity(cls, started).setup());
            requestCodes.add(requestCode);
            out.println("shows: " + cls.getSimpleName());
        } else {
            // Anything else is printed; if it was started for a result, it is kept for the result
            // command.
            out.println("outside: " + started.getAction() + (started.getData() != null ? " " + started.getData() : "")
                    + (started.getPackage() != null ? " " + started.getPackage() : "")
                    + (requestCode >= 0 ? " (answer with: result FILE|cancel|grant|deny)" : ""));
            if (requestCode >= 0) {
                outside = forResult;
                outsideCaller = caller;
            }
        }
        return true;
    }

    private boolean finishDone() {
        // The launcher is never popped.
        if (stack.size() < 2 || !top().isFinishing()) {
            return false;
        }
        // Pops both lists together and takes the activity through pause, stop and destroy.
        ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
        int requestCode = requestCodes.remove(requestCodes.size() - 1);
        ShadowActivity shadow = shadowOf(done.get());
        done.pause().stop().destroy();
        // As on a device, the windows the activity left open (a dialog never dismissed) close with it, each logged as leaked.
        WindowManagerGlobal.getInstance().closeAll(done.get().getActivityToken(), done.get().getClass().getName(), "Activity");
        // Only an activity started for a result hands its result code and data to the activity
        // below, matched by its intent.
        if (requestCode >= 0) {
            shadowOf(top()).receiveResult(done.get().getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        }
        out.println("back to: " + top().getClass().getSimpleName());
        return true;
    }

    /** The root view of the window on top (a dialog's over its activity's). */
    @SuppressWarnings("unchecked")
    static View topWindow() throws Exception {
        // Reads WindowManagerGlobal's private list of root views; the last visible and attached
        // one is on top, so a dialog wins over its activity.
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(WindowManagerGlobal.getInstance());
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).getVisibility() == View.VISIBLE && roots.get(i).isAttachedToWindow()) {
                return roots.get(i);
            }
        }
        throw new IllegalStateException("no window");
    }

    private void print(View view, int depth, List<EditText> fields) {
        // Hidden views are skipped along with everything inside them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof EditText) {
            // Fields are numbered from 1 in the order fields lists them.
            sb.append("field ").append(fields.indexOf(view) + 1).append(' ');
        }
        if (view.getId() != View.NO_ID) {
            try {
                // Ids without a resource entry make getResourceEntryName throw, and such views are
                // printed without a name.
                sb.append('#').append(view.getResources().getResourceEntryName(view.getId())).append(' ');
            } catch (RuntimeException ignored) {
            }
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.getText().length() > 0) {
                sb.append('"').append(tv.getText()).append("\" ");
            }
            // The hint is shown only when the field is empty.
            if (tv.getHint() != null && tv.getText().length() == 0) {
                sb.append("hint \"").append(tv.getHint()).append("\" ");
            }
        } else if (view.getContentDescription() != null) {
            sb.append("[").append(view.getContentDescription()).append("] ");
        }
        // Tap is marked only on clickable views that have something printed to find them by.
        if (view.isClickable() && sb.length() > 0) {
            sb.append("(tap)");
        }
        if (sb.length() > 0) {
            // Indent is capped at 12 levels.
            out.println("  ".repeat(Math.min(depth, 12)) + sb.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1, fields);
            }
        }
    }

    /** The visible fields of the window, in the order `screen` shows them. */
    private static List<EditText> fields(View view, List<EditText> found) {
        // Depth first, in child order, skipping hidden views and everything inside them; print
        // numbers fields in this same order.
        if (view.getVisibility() == View.VISIBLE && view instanceof EditText) {
            found.add((EditText) view);
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                fields(group.getChildAt(i), found);
            }
        }
        return found;
    }

    /** The visible view whose text (or hint, for fields) or content description is text. */
    private static View find(View view, String text, boolean hint) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Exact match of the whole text; hints count only for type.
            if (text.contentEquals(tv.getText()) || (hint && tv.getHint() != null && text.contentEquals(tv.getHint()))) {
                return view;
            }
        } else if (view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Later children are searched first, so among views with the same text the one drawn
            // on top is found.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text, hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
