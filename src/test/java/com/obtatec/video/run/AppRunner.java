package com.obtatec.video.run;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import partner.PartnerPlayerProvider;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: plays the host's part for the app under Robolectric. It starts the stand-in
 * server, sets server.url, launches the manifest's launcher (or the activity, service or broadcast
 * named first in run.args), follows the activities each screen starts, applies the user's steps
 * and after each prints the screen and writes target/screens/NN-Activity.png. Run with
 * <pre>mvn -o test -Dtest=AppRunner -Drun.args="START ; STEP ; STEP ..."</pre>
 * START: empty (the launcher) | activity CLASS | service CLASS | broadcast ACTION, each followed by
 * --a ACTION, extras --es KEY TEXT, --ei KEY INT, --ez KEY BOOL, -d URI.
 * STEP: the same three, tap ID|ID#N|TEXT|DRAWABLE|CLASS, longpress ID|ID#N|TEXT|DRAWABLE|CLASS,
 * drag ID|TEXT|DRAWABLE|CLASS [up|down|left|right], type ID TEXT, back, rotate, menu TITLE|ID,
 * dialog BUTTON-TEXT, permissions grant|deny, notification N, relaunch, wait MS. Taps hit shown
 * views on screen only, and only the dialog's while one is in front (and those of the windows
 * services add); longpress on a list row does the list's long press (item long-click, else the
 * row's context menu, whose items dialog ITEM picks). A disabled menu item is not done, nor is the
 * menu reached while a dialog is in front. The windows draw their frames within a step.
 * -Drun.media=FILE[@FOLDER],... puts video files on the device (in FOLDER under external storage,
 * Movies by default, and in its media store). -Drun.packages=PKG,... installs other programs
 * (the partner player com.qiyi.video.oemplayer with its content provider, stubs/partner).
 * Media files given (and those of stubs/server/data/media, and any MP4 file on the device) are
 * told to the host's media player with their real duration, as a device would know it. The
 * device's storage has free space.
 */
@RunWith(AppRunner.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    /** Starts the stand-in server in the host, before the app's sandbox exists. */
    public static class Runner extends RobolectricTestRunner {
        static StubServer server;

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            try {
                if (server == null) {
                    server = StubServer.start();
                    System.setProperty("server.url", server.url());
                }
            } catch (IOException e) {
                throw new InitializationError(e);
            }
        }
    }

    /** The partner video app whose provider the app reads (utils/IqiyiUtil). */
    private static final String PARTNER_PLAYER = "com.qiyi.video.oemplayer";

    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private final List<String> events = new ArrayList<String>();
    private Application app;
    private int step;
    private int toastsSeen;
    private final List<Notification> notificationsSeen = new ArrayList<Notification>();
    private final Map<String, ServiceController<? extends Service>> services =
            new LinkedHashMap<String, ServiceController<? extends Service>>();
    private int startIds;
    private Intent permissionRequest;
    private Activity permissionAsker;

    @Test
    public void run() throws Exception {
        String args = System.getProperty("run.args", "");
        app = RuntimeEnvironment.getApplication();
        // frames come with the clock, as a display's vsync does (an endless animation then ends idling)
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // the device's storage has room, as a phone's has: 32 GB in 4 KB blocks, 12 GB of them free
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 8388608, 3145728, 3145728);
        System.out.println("stand-in server: " + System.getProperty("server.url"));
        String[] steps = args.split(";");
        registerMedia(steps);
        registerPackages();
        start(steps[0].trim());
        settle(300);
        print("start " + (steps[0].trim().isEmpty() ? "(the launcher)" : steps[0].trim()));
        for (int i = 1; i < steps.length; i++) {
            String s = steps[i].trim();
            if (s.isEmpty()) {
                continue;
            }
            try {
                apply(s);
            } catch (IllegalArgumentException e) {
                events.add("step not done: " + e.getMessage());
            } catch (ClassCastException e) {
                events.add("step not done: " + e.getMessage());
            }
            settle(300);
            print(s);
        }
    }

    // ---- media known to the host's player

    private void registerMedia(String[] steps) {
        // any other MP4 file on the device's storage plays too, such as one the app downloaded
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                String name = org.robolectric.util.ReflectionHelpers.getField(source, "dataSource");
                File f = new File(name.startsWith("file:") ? Uri.parse(name).getPath() : name);
                long[] info = f.isFile() ? mp4Info(f) : null;
                return info == null ? null : new ShadowMediaPlayer.MediaInfo((int) info[0], 50);
            }
        });
        List<File> files = new ArrayList<File>();
        File[] served = StubServer.data("media").listFiles();
        if (served != null) {
            for (File f : served) {
                files.add(f);
                tellMedia(f, System.getProperty("server.url") + "/media/" + f.getName());
            }
        }
        for (String s : steps) {
            for (String t : s.trim().split("\\s+")) {
                if (t.matches(".*\\.(mp4|3gp|mkv|flv|avi|mov|ts|m3u8)") && !t.startsWith("http")) {
                    File f = new File(t);
                    if (f.isFile()) {
                        tellMedia(f, f.getAbsolutePath());
                    } else {
                        ShadowMediaPlayer.addException(DataSource.toDataSource(f.getAbsolutePath()),
                                new IOException("No such file: " + t));
                    }
                }
            }
        }
        for (File f : files) {
            tellMedia(f, f.getAbsolutePath());
        }
        // the device's own videos (-Drun.media=FILE[@FOLDER],...): copied to that folder under
        // external storage (Movies by default) and scanned
        String media = System.getProperty("run.media", "");
        HostMediaStore store = Robolectric.setupContentProvider(HostMediaStore.class, "media");
        for (String name : media.isEmpty() ? new String[0] : media.split(",")) {
            String[] at = name.trim().split("@", 2);
            File f = new File(at[0]);
            File folder = new File(android.os.Environment.getExternalStorageDirectory(), at.length > 1 ? at[1] : "Movies");
            File copy = new File(folder, f.getName());
            try {
                folder.mkdirs();
                java.nio.file.Files.copy(f.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                events.add("run.media: cannot copy " + name + ": " + e);
                continue;
            }
            long[] info = tellMedia(copy, copy.getAbsolutePath());
            if (info != null) {
                store.scan(copy, info[0], info[1], info[2]);
            }
        }
    }

    /** The other programs installed on the device (-Drun.packages=PKG,...), with the partner player's provider. */
    private void registerPackages() {
        for (String pkg : System.getProperty("run.packages", "").split(",")) {
            if (pkg.trim().isEmpty()) {
                continue;
            }
            PackageInfo info = new PackageInfo();
            info.packageName = pkg.trim();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
            if (info.packageName.equals(PARTNER_PLAYER)) {
                Robolectric.setupContentProvider(PartnerPlayerProvider.class, PartnerPlayerProvider.AUTHORITY);
            }
        }
    }

    private static long[] tellMedia(File f, String source) {
        long[] info = mp4Info(f);
        if (info == null) {
            return null;
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo((int) info[0], 50));
        if (!source.startsWith("http")) {
            // a local file is opened by its path or by its file:// Uri
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(new File(source)).toString()),
                    new ShadowMediaPlayer.MediaInfo((int) info[0], 50));
        }
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(info[0]));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(info[1]));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(info[2]));
        return info;
    }

    /** Duration (ms), width and height of an MP4 file from its mvhd and tkhd boxes; null if none. */
    static long[] mp4Info(File f) {
        long[] out = new long[3];
        try {
            RandomAccessFile in = new RandomAccessFile(f, "r");
            try {
                walk(in, 0, in.length(), out);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        return out[0] > 0 ? out : null;
    }

    private static void walk(RandomAccessFile in, long from, long to, long[] out) throws IOException {
        long pos = from;
        while (pos + 8 <= to) {
            in.seek(pos);
            long size = in.readInt() & 0xffffffffL;
            String type = new String(new byte[] { in.readByte(), in.readByte(), in.readByte(), in.readByte() }, "ISO-8859-1");
            int header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = to - pos;
            }
            if (size < header) {
                return;
            }
            long body = pos + header;
            if (type.equals("moov") || type.equals("trak")) {
                walk(in, body, pos + size, out);
            } else if (type.equals("mvhd")) {
                in.seek(body);
                int version = in.readUnsignedByte();
                in.skipBytes(3 + (version == 1 ? 16 : 8));
                long scale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                out[0] = scale > 0 ? duration * 1000 / scale : 0;
            } else if (type.equals("tkhd") && out[1] == 0) {
                in.seek(pos + size - 8);
                out[1] = (in.readInt() & 0xffffffffL) >> 16;
                out[2] = (in.readInt() & 0xffffffffL) >> 16;
            }
            pos += size;
        }
    }

    // ---- starting

    private void start(String spec) throws Exception {
        String[] t = spec.isEmpty() ? new String[0] : spec.split("\\s+");
        if (t.length == 0) {
            launchLauncher();
            return;
        }
        Intent intent = new Intent();
        for (int i = 2; i < t.length; i++) {
            String opt = t[i];
            if (opt.equals("-d")) {
                File f = new File(t[++i]);
                intent.setData(f.exists() ? Uri.fromFile(f.getAbsoluteFile()) : Uri.parse(t[i]));
                continue;
            } else if (opt.equals("--a")) {
                intent.setAction(t[++i]);
                continue;
            }
            String key = t[++i];
            String value = t[++i];
            File asFile = new File(value);
            if (opt.equals("--es")) {
                intent.putExtra(key, asFile.exists() ? asFile.getAbsolutePath() : value);
            } else if (opt.equals("--ei")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (opt.equals("--ez")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                throw new IllegalArgumentException("unknown option " + opt);
            }
        }
        if (t[0].equals("activity")) {
            intent.setClassName(app, t[1]);
            if (intent.getData() != null && intent.getAction() == null) {
                // data goes with the action the manifest gives the activity, VIEW otherwise
                intent.setAction(Intent.ACTION_VIEW);
                for (IntentFilter f : shadowOf(app.getPackageManager()).getIntentFiltersForActivity(intent.getComponent())) {
                    intent.setAction(f.countActions() > 0 ? f.getAction(0) : intent.getAction());
                }
            }
            launch(intent);
        } else if (t[0].equals("service")) {
            intent.setClassName(app, t[1]);
            startService(intent);
        } else if (t[0].equals("broadcast")) {
            intent.setAction(t[1]);
            app.sendBroadcast(intent);
        } else {
            throw new IllegalArgumentException("start with activity, service or broadcast: " + spec);
        }
    }

    /** Creates the app's service that the intent names, once, and starts it, as the system does. */
    private void startService(Intent intent) {
        ComponentName c = intent.getComponent();
        if (c == null) {
            ResolveInfo r = app.getPackageManager().resolveService(intent, 0);
            c = r == null ? null : new ComponentName(r.serviceInfo.packageName, r.serviceInfo.name);
        }
        if (c == null || !c.getPackageName().equals(app.getPackageName())) {
            return;
        }
        ServiceController<? extends Service> s = services.get(c.getClassName());
        if (s == null) {
            try {
                s = Robolectric.buildService(Class.forName(c.getClassName()).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                events.add("cannot start " + c.getClassName() + ": not in the build");
                return;
            }
            services.put(c.getClassName(), s);
        }
        s.withIntent(intent).startCommand(0, ++startIds);
    }

    private void launchLauncher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        main.setClassName(app, found.get(0).activityInfo.name);
        launch(main);
    }

    private void launch(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            events.add("cannot start " + intent.getComponent().getClassName() + ": not in the build");
            return;
        }
        if (!stack.isEmpty()) {
            top().pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        if (!stack.isEmpty()) {
            top().stop();
        }
        stack.add(c);
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    private Activity activity() {
        return stack.isEmpty() ? null : top().get();
    }

    // ---- the user's steps

    private void apply(String s) throws Exception {
        String[] t = s.split("\\s+", 2);
        String cmd = t[0];
        String arg = t.length > 1 ? t[1] : "";
        Activity a = activity();
        if (cmd.equals("wait")) {
            settle(Long.parseLong(arg));
        } else if (cmd.equals("relaunch")) {
            // the user closes the app's screens and opens it again from the launcher; its data stays
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                c.get().finish();
                if (i == stack.size() - 1) {
                    c.pause().stop(); // the front one; those behind it are stopped already
                }
                destroy(c);
            }
            stack.clear();
            launchLauncher();
        } else if (cmd.equals("notification")) {
            // the user taps the N-th notification in the status bar
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            android.service.notification.StatusBarNotification[] ns = nm.getActiveNotifications();
            int n = Integer.parseInt(arg);
            if (n < 1 || n > ns.length || ns[n - 1].getNotification().contentIntent == null) {
                throw new IllegalArgumentException("no notification " + n + " to tap");
            }
            ns[n - 1].getNotification().contentIntent.send();
            if ((ns[n - 1].getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                // the status bar takes it away once tapped
                nm.cancel(ns[n - 1].getTag(), ns[n - 1].getId());
            }
        } else if (cmd.equals("activity") || cmd.equals("service") || cmd.equals("broadcast")) {
            start(s);
        } else if (a == null) {
            events.add("no activity on screen: step ignored");
        } else if (cmd.equals("back")) {
            // the back key, down and up, into the window in front, as the device sends it
            Dialog d = dialog();
            View window = d != null ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
            long now = SystemClock.uptimeMillis();
            window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            window.dispatchKeyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        } else if (cmd.equals("tap") || cmd.equals("longpress")) {
            View v = find(arg);
            View row = row(v);
            if (cmd.equals("longpress") && row != null && !v.isLongClickable()) {
                // a long press on a row: the list's item long-click, else the row's context menu
                ((AdapterView<?>) row.getParent()).showContextMenuForChild(row);
            } else if (cmd.equals("tap") && v.isClickable()) {
                v.performClick();
            } else if (cmd.equals("longpress") && v.isLongClickable()) {
                v.performLongClick();
            } else {
                touch(v, cmd.equals("longpress") ? ViewConfiguration.getLongPressTimeout() + 100 : 50, 0, 0);
            }
        } else if (cmd.equals("drag")) {
            // a finger drawn over the view by 2/5 of its size, up unless told otherwise
            String way = arg.replaceAll(".*\\s(up|down|left|right)$", "$1");
            View v = find(way.equals(arg) ? arg : arg.substring(0, arg.length() - way.length()).trim());
            float dx = way.equals("left") ? -0.4f : way.equals("right") ? 0.4f : 0;
            float dy = way.equals("down") ? 0.4f : way.equals("left") || way.equals("right") ? 0 : -0.4f;
            touch(v, 100, dx * v.getWidth(), dy * v.getHeight());
        } else if (cmd.equals("permissions")) {
            // the system's permission dialog answers the pending request with the user's choice
            if (permissionRequest == null) {
                throw new IllegalArgumentException("no permission request is pending");
            }
            String[] names = permissionRequest.getStringArrayExtra(PERMISSION_NAMES);
            int[] results = new int[names.length];
            java.util.Arrays.fill(results,
                    arg.equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (arg.equals("grant")) {
                shadowOf(app).grantPermissions(names);
            } else {
                shadowOf(app).denyPermissions(names);
            }
            shadowOf(permissionAsker).receiveResult(permissionRequest, Activity.RESULT_OK,
                    new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results));
            permissionRequest = null;
        } else if (cmd.equals("rotate")) {
            turn();
        } else if (cmd.equals("type")) {
            String[] p = arg.split("\\s+", 2);
            ((EditText) find(p[0])).setText(p.length > 1 ? p[1] : "");
        } else if (cmd.equals("menu")) {
            if (dialog() != null) {
                // the dialog in front takes the keys and touches; the activity's menu is out of reach
                throw new IllegalArgumentException("a dialog is in front");
            }
            Menu menu = shadowOf(a).getOptionsMenu();
            MenuItem item = null;
            for (int i = 0; menu != null && i < menu.size(); i++) {
                MenuItem m = menu.getItem(i);
                if (arg.equals(String.valueOf(m.getTitle())) || arg.equals(idName(a, m.getItemId()))) {
                    item = m;
                }
            }
            if (item == null) {
                throw new IllegalArgumentException("no menu item " + arg);
            }
            if (!item.isEnabled()) {
                throw new IllegalArgumentException("menu item " + arg + " is disabled");
            }
            a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        } else if (cmd.equals("dialog")) {
            Dialog d = dialog();
            if (d == null) {
                throw new IllegalArgumentException("no dialog is showing");
            }
            View v = findIn(d.getWindow().getDecorView(), arg);
            if (v == null) {
                throw new IllegalArgumentException("no button " + arg + " in the dialog");
            }
            View row = row(v);
            if (row != null && !v.isClickable()) {
                // an item of the dialog's list, such as a context menu's
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int at = list.getPositionForView(row);
                list.performItemClick(row, at, list.getItemIdAtPosition(at));
            } else {
                v.performClick();
            }
        } else {
            throw new IllegalArgumentException("unknown step " + s);
        }
    }

    /** The row of an AdapterView that holds the view, or null. */
    private static View row(View v) {
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.getParent() instanceof AdapterView) {
                return c;
            }
        }
        return null;
    }

    /** A real touch at the view's centre, through the window, as a finger gives it: held ms, moving by dx, dy. */
    private void touch(View v, long ms, float dx, float dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            settle(ms / 10);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * i / 10, y + dy * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private View find(String key) {
        // a dialog in front takes the touches; the screen behind it gets none
        Dialog d = dialog();
        View v = findIn((d != null ? d.getWindow() : activity().getWindow()).getDecorView(), key);
        for (View w : windows(d)) {
            // the windows the app's services add, such as the floating player, take touches too
            v = v != null ? v : findIn(w, key);
        }
        if (v == null) {
            throw new IllegalArgumentException("nothing on screen has the id or text " + key);
        }
        return v;
    }

    private View findIn(View root, String key) {
        if (key.matches(".+#\\d+")) {
            // ID#N: the N-th shown view with that id, for rows that repeat ids
            int id = app.getResources().getIdentifier(key.substring(0, key.lastIndexOf('#')), "id", app.getPackageName());
            return id == 0 ? null : nth(root, id, new int[] { Integer.parseInt(key.substring(key.lastIndexOf('#') + 1)) });
        }
        // the first view on screen with that id, else a text
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        View v = id == 0 ? null : nth(root, id, new int[] { 1 });
        return v != null ? v : findText(root, key);
    }

    private static View nth(View v, int id, int[] left) {
        if (!v.isShown() || !onScreen(v)) {
            return null;
        }
        if (v.getId() == id && --left[0] == 0) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = nth(((ViewGroup) v).getChildAt(i), id, left);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** A shown view with this text, an image view showing the drawable of this resource name, or one of this class. */
    private static View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if ((v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())
                || drawable(v).equals(" @" + text) || v.getClass().getSimpleName().equals(text)) && onScreen(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = findText(g.getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * Some of the view lies within its window, where the user can see and touch it (a window not laid out yet
     * shows all, and so does a WebView, which the host gives no size).
     */
    private static boolean onScreen(View v) {
        return !v.isLaidOut() || v.getGlobalVisibleRect(new Rect()) || v instanceof WebView;
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // one its closed activity left is no longer on the screen
        return d != null && d.isShowing() && d.getWindow().getDecorView().isShown() ? d : null;
    }

    /** Lets time pass: the main looper runs what is due while background threads work for real. */
    private void settle(long ms) {
        long left = ms;
        do {
            long slice = Math.min(left, 50);
            runMain(slice);
            try {
                Thread.sleep(Math.min(slice, 20));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            left -= slice;
            frame();
            follow();
        } while (left > 0);
        runMain(0);
        follow();
    }

    /**
     * The main thread runs what falls due within ms. Its clock goes on while it works, a millisecond for
     * ten tasks, as a device's does, so a task that keeps posting itself (a Gallery's fling) sees its time pass.
     */
    private static void runMain(long ms) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        for (int ran = 1; ; ran++) {
            long now = SystemClock.uptimeMillis();
            long next = main.getNextScheduledTaskTime().toMillis();
            boolean due = next > 0 && next <= now;
            if (due && ran % 10 != 0) {
                main.runOneTask();
            } else if (due || now < end) {
                SystemClock.setCurrentTimeMillis(due ? now + 1 : next > 0 ? Math.min(next, end) : end);
            } else {
                return;
            }
        }
    }

    /** Destroys the activity and, as a device does, the windows it left open, such as a dialog not dismissed. */
    private static void destroy(ActivityController<? extends Activity> c) {
        c.destroy();
        android.view.WindowManagerGlobal.getInstance().closeAll(c.get().getActivityToken(), null, null);
    }

    /** A display frame: the windows on screen draw, so scrolls, flings and view animations move as on a device. */
    private void frame() {
        Dialog d = dialog();
        List<View> shown = windows(d);
        if (d != null) {
            shown.add(d.getWindow().getDecorView());
        }
        if (activity() != null) {
            shown.add(activity().getWindow().getDecorView());
        }
        for (View w : shown) {
            if (w.getWidth() > 0) {
                android.graphics.Picture p = new android.graphics.Picture();
                draw(w, p.beginRecording(w.getWidth(), w.getHeight()));
                p.endRecording();
            }
        }
    }

    /** Starts the activities the app asked for and closes those that finished. */
    private void follow() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            events.add("started: " + whole(started));
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction()) && !stack.isEmpty()) {
                permissionRequest = started;
                permissionAsker = top().get();
                continue;
            }
            ComponentName c = started.getComponent();
            if (c == null) {
                ResolveInfo r = app.getPackageManager().resolveActivity(started, 0);
                c = r == null ? null : new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
            }
            if (c != null && c.getPackageName().equals(app.getPackageName())) {
                launch(new Intent(started).setComponent(c));
            }
        }
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            events.add("service started: " + whole(started));
            startService(started);
        }
        List<String> stopped = new ArrayList<String>();
        while ((started = shadowOf(app).getNextStoppedService()) != null) {
            stopped.add(started.getComponent() == null ? "" : started.getComponent().getClassName());
        }
        for (java.util.Iterator<ServiceController<? extends Service>> i = services.values().iterator(); i.hasNext();) {
            ServiceController<? extends Service> s = i.next();
            if (shadowOf(s.get()).isStoppedBySelf() || stopped.contains(s.get().getClass().getName())) {
                events.add("service stopped: " + s.get().getClass().getName());
                i.remove();
                s.destroy();
            }
        }
        for (int i = stack.size() - 2; i >= 0; i--) {
            // finished while stopped behind the top one
            if (stack.get(i).get().isFinishing()) {
                events.add("finished: " + stack.get(i).get().getClass().getName());
                destroy(stack.remove(i));
            }
        }
        while (!stack.isEmpty() && top().get().isFinishing()) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            events.add("finished: " + done.get().getClass().getName());
            destroy(done.pause().stop());
            if (!stack.isEmpty()) {
                try {
                    shadowOf(top().get()).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(),
                            shadowOf(done.get()).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // it was not started for a result
                }
                top().restart().resume();
            }
        }
        if (!stack.isEmpty()) {
            // the device turns to the side the front activity asks for, as a phone does
            int asked = top().get().getRequestedOrientation();
            boolean land = app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            boolean askedLand = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    || asked == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            boolean askedPort = asked == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    || asked == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            if (askedLand && !land || askedPort && land) {
                turn();
            }
        }
    }

    /** The intent as toString gives it, with its whole data address where toString shortens it. */
    private static String whole(Intent intent) {
        Uri data = intent.getData();
        return data == null ? intent.toString() : intent.toString().replace("dat=" + data.toSafeString(), "dat=" + data);
    }

    /** The device turns between portrait and landscape: the top activity handles it or is recreated, as its manifest says. */
    private void turn() {
        boolean land = app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
        top().configurationChange(app.getResources().getConfiguration());
    }

    // ---- printing the screen

    private void print(String what) throws IOException {
        step++;
        StringBuilder sb = new StringBuilder();
        sb.append("\n== ").append(step).append(". ").append(what).append('\n');
        Activity a = activity();
        sb.append("activity: ").append(a == null ? "(none: the app has closed)" : a.getClass().getName()).append('\n');
        if (a != null) {
            dump(a.getWindow().getDecorView(), sb, "  ");
        }
        Dialog d = a == null ? null : dialog(); // the windows of closed activities are gone
        if (d != null) {
            sb.append("dialog:\n");
            dump(d.getWindow().getDecorView(), sb, "  ");
        }
        for (View w : windows(d)) {
            sb.append("window:\n");
            dump(w, sb, "  ");
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            sb.append("toast: ").append(toastText(toasts.get(toastsSeen))).append('\n');
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> ns = shadowOf(nm).getAllNotifications();
        for (int i = 0; i < ns.size(); i++) {
            // a new one, or one that replaced another under the same id
            Notification n = ns.get(i);
            if (notificationsSeen.contains(n)) {
                continue;
            }
            notificationsSeen.add(n);
            sb.append("notification ").append(i + 1).append(": ");
            if (n.contentView != null) {
                // a custom content view, as the status bar shows it
                texts(n.contentView.apply(app, new FrameLayout(app)), sb);
            } else {
                sb.append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" / ")
                        .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append(" / ");
            }
            sb.append(n.tickerText != null ? n.tickerText : "").append('\n');
        }
        for (String e : events) {
            sb.append(e).append('\n');
        }
        events.clear();
        if (a != null) {
            sb.append("screen: ").append(png(a, d)).append('\n');
        }
        System.out.print(sb);
    }

    /** The other windows on the screen, such as those the app's services add. */
    private List<View> windows(Dialog d) {
        List<View> out = new ArrayList<View>();
        for (View w : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            boolean known = d != null && w == d.getWindow().getDecorView();
            for (ActivityController<? extends Activity> c : stack) {
                known |= w == c.get().getWindow().getDecorView();
            }
            if (!known && w.isShown()) {
                out.add(w);
            }
        }
        return out;
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" / ");
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private static String toastText(Toast t) {
        View v = t.getView();
        if (v != null) {
            StringBuilder sb = new StringBuilder();
            dump(v, sb, "");
            return sb.toString().trim();
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    private static void dump(View v, StringBuilder sb, String indent) {
        if (!v.isShown() || !onScreen(v)) {
            return;
        }
        String id = v.getId() != View.NO_ID ? "#" + idName(v.getContext(), v.getId()) + " " : "";
        String type = v.getClass().getSimpleName();
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text.length() == 0 && v instanceof EditText) {
                text = "(hint) " + ((EditText) v).getHint();
            }
            if (text.length() > 0) {
                sb.append(indent).append(id).append(type).append(": ").append(text).append('\n');
            }
        } else if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) {
            ProgressBar p = (ProgressBar) v;
            sb.append(indent).append(id).append(type).append(": ").append(p.getProgress()).append('/').append(p.getMax())
                    .append(v.getContentDescription() != null ? " (" + v.getContentDescription() + ")" : "").append('\n');
        } else if (v instanceof WebView) {
            // the address the in-app browser was asked to load
            sb.append(indent).append(id).append(type).append(": ").append(shadowOf((WebView) v).getLastLoadedUrl()).append('\n');
        } else if ((!id.isEmpty() || !drawable(v).isEmpty()) && (v.isClickable() || v.getContentDescription() != null)) {
            sb.append(indent).append(id).append(type).append(v.getContentDescription() != null ? ": " + v.getContentDescription() : "")
                    .append(v.isClickable() ? " [tap]" : "").append(drawable(v)).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), sb, indent);
            }
        }
    }

    /** The picture an ImageView shows, by resource name. */
    private static String drawable(View v) {
        Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
        int res = d == null ? 0 : shadowOf(d).getCreatedFromResId();
        return res > 0 ? " @" + idName(v.getContext(), res) : "";
    }

    private static String idName(Context c, int id) {
        try {
            return c.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "0x" + Integer.toHexString(id);
        }
    }

    private String png(Activity a, Dialog d) throws IOException {
        View decor = a.getWindow().getDecorView();
        int w = decor.getWidth();
        int h = decor.getHeight();
        if (w == 0 || h == 0) {
            w = app.getResources().getDisplayMetrics().widthPixels;
            h = app.getResources().getDisplayMetrics().heightPixels;
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        draw(decor, canvas);
        if (decor.getWindowToken() == null) {
            // drawn before the window's first pass: that pass must still measure everything, as
            // views such as ViewPager fill themselves only once attached
            forceLayout(decor);
        }
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            if (dv.getWidth() == 0) {
                dv.measure(View.MeasureSpec.makeMeasureSpec(w * 9 / 10, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(h * 9 / 10, View.MeasureSpec.AT_MOST));
                dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
            }
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.save();
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File f = new File(dir, String.format("%02d-%s.png", step, a.getClass().getSimpleName()));
        FileOutputStream out = new FileOutputStream(f);
        try {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return f.getPath();
    }

    private static void draw(View w, Canvas canvas) {
        // view animations run on the window's drawing clock, which only a device's frames move
        Object attachInfo = org.robolectric.util.ReflectionHelpers.getField(w, "mAttachInfo");
        if (attachInfo != null) {
            org.robolectric.util.ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        }
        w.draw(canvas);
    }

    private static void forceLayout(View v) {
        v.forceLayout();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                forceLayout(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
