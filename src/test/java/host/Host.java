package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import es.quametor.remotecontrol.service.ConnectionService;
import stubs.BackendServer;

/**
 * The device's side under Robolectric: Play services installed, the Wi-Fi gateway at this machine,
 * one running task, a device id; it starts each activity that the app starts, moves the activity
 * stack as the system would and hands a finished activity's result to the one that asked for it,
 * draws each changed window's next frame, plays the media of each VideoView, runs the loopers in
 * step with real time, and plays a user's steps.
 */
public final class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Each activity started for a result, and the one that asked for it. */
    private final Map<Activity, Activity> callers = new HashMap<>();
    /** The device's media player behind each VideoView that was given a URI. */
    private final Map<VideoView, Playback> players = new WeakHashMap<>();
    private long lastTick;

    private static final class Playback {
        final String uri;
        final MediaPlayer mp = new MediaPlayer();

        Playback(String uri) {
            this.uri = uri;
        }
    }

    public Host() throws Exception {
        GmsHost.installPlayServices(app);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F; // 127.0.0.1, little-endian
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, Host.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // No location service answers on this device: the Play services client fails to connect.
        shadowOf(app).declareActionUnbindable("com.google.android.location.internal.GoogleLocationManagerService.START");
        // A started service outlives its binder's unbind, so every bind gets the one instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectionService.class),
                Robolectric.setupService(ConnectionService.class).onBind(null));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5b1e0c9a7d3f2468");
    }

    /** Starts the backend stand-in on a free port and points the app at it. */
    public BackendServer startBackend() throws Exception {
        BackendServer backend = BackendServer.start(0);
        System.setProperty("tiviworld.server.url", backend.baseUrl());
        return backend;
    }

    /** Starts the TV app from its launcher entry and logs in; returns the screen after the splash. */
    public Activity login(String user, String password) throws Exception {
        start(new Intent(app, es.elralor.android.tiviworld.gui.InitActivity.class));
        run(1);
        play("type loginEdtTxt " + user + ";type loginPasswEdtTxt " + password + ";click loginSignInButton;wait 11");
        return top();
    }

    /** The activity on top. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws ClassNotFoundException {
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        return top();
    }

    /** Runs the app for that many real seconds, the fake clock in step. */
    public void run(double seconds) throws Exception {
        long last = System.currentTimeMillis();
        long end = last + (long) (seconds * 1000);
        do {
            Thread.sleep(50);
            long real = System.currentTimeMillis();
            step(real - last); // the fake clock keeps pace with the real one, however long a tick took
            last = real;
            long now = SystemClock.uptimeMillis(); // the media moves on with the app's clock
            int ms = lastTick == 0 ? 0 : (int) (now - lastTick);
            lastTick = now;
            for (View root : roots()) {
                if (root.isDirty() && root.getWidth() > 0 && root.getHeight() > 0) {
                    // The device's next frame: what moves on while drawing (a ViewPager's scroll) does
                    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                }
                playVideos(root, ms);
            }
            ShadowActivity.IntentForResult next;
            while (top() != null && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                shadowOf(app).getNextStartedActivity(); // the same start, in Robolectric's other list
                if (next.intent.getComponent() == null) {
                    continue; // an implicit intent: no other app is installed to take it
                }
                Activity caller = top();
                start(next.intent);
                if (next.requestCode >= 0) {
                    callers.put(top(), caller);
                }
                step(0);
            }
            boolean topGone = false;
            for (int k = stack.size() - 1; k >= 0; k--) {
                ActivityController<? extends Activity> c = stack.get(k);
                if (c.get().isFinishing()) {
                    topGone |= k == stack.size() - 1;
                    stack.remove(k);
                    c.pause().stop().destroy();
                    Activity caller = callers.remove(c.get());
                    if (caller != null) {
                        shadowOf(caller).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                    }
                }
            }
            if (topGone && !stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().resume();
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Runs the main looper's tasks for that many ms of the fake clock, one at a time. On a device each
     * task takes time, so one that posts itself again at once (a Gallery's scroll) moves on with the
     * clock instead of running forever at one instant.
     */
    private static void step(long ms) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long t = 0; ; t++) {
            for (int n = 1; !main.isIdle(); n++) {
                main.runOneTask();
                if (n % 100 == 0) {
                    ShadowSystemClock.advanceBy(Duration.ofMillis(1));
                }
            }
            if (t == ms) {
                return;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
    }

    /**
     * The device's media player behind each VideoView: prepared with the duration that the media's
     * own header gives, it moves on with the device's clock while playing, loops or completes at the
     * end, and a start after the end plays again from the beginning.
     */
    private void playVideos(View v, int ms) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                playVideos(((ViewGroup) v).getChildAt(i), ms);
            }
        }
        ShadowVideoView sv = v instanceof VideoView ? shadowOf((VideoView) v) : null;
        if (sv != null && sv.getVideoURIString() != null) {
            VideoView video = (VideoView) v;
            Playback p = players.get(video);
            if (p == null || !p.uri.equals(sv.getVideoURIString())) {
                if (p != null) {
                    video.seekTo(0); // new media on the same view starts at its beginning
                }
                p = new Playback(sv.getVideoURIString());
                players.put(video, p);
                int duration = headerDuration(p.uri);
                if (duration < 0) {
                    if (sv.getOnErrorListener() != null) {
                        sv.getOnErrorListener().onError(p.mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                } else {
                    sv.setDuration(duration);
                    if (sv.getOnPreparedListener() != null) {
                        sv.getOnPreparedListener().onPrepared(p.mp);
                    }
                }
            } else if (video.isPlaying() && video.getDuration() > 0) {
                int pos = video.getCurrentPosition() >= video.getDuration() ? 0 : video.getCurrentPosition() + ms;
                if (pos < video.getDuration()) {
                    video.seekTo(pos);
                } else if (p.mp.isLooping()) {
                    video.seekTo(pos - video.getDuration());
                } else {
                    video.seekTo(video.getDuration());
                    video.pause(); // the player stops at the end
                    if (sv.getOnCompletionListener() != null) {
                        sv.getOnCompletionListener().onCompletion(p.mp);
                    }
                }
            }
        }
    }

    /** The duration in ms that an MP4 file's movie header (mvhd box) gives, or -1 where it can't be read. */
    static int headerDuration(String uri) {
        try (InputStream in = new URL(uri).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            ByteBuffer b = ByteBuffer.wrap(out.toByteArray());
            for (int i = 0; i + 32 <= b.limit(); i++) {
                if (b.getInt(i) == 0x6d766864) { // "mvhd": version, flags, times, timescale, duration
                    boolean v1 = b.get(i + 4) == 1;
                    long scale = b.getInt(i + (v1 ? 24 : 16)) & 0xffffffffL;
                    long duration = v1 ? b.getLong(i + 28) : b.getInt(i + 20) & 0xffffffffL;
                    return (int) (duration * 1000 / scale);
                }
            }
        } catch (IOException e) {
            System.out.println("media " + uri + ": " + e);
        }
        return -1;
    }

    /** The windows on the screen, the top one last. */
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        // Popup windows (a spinner's list) over them
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            int type = ((WindowManager.LayoutParams) v.getLayoutParams()).type;
            if (type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW && v.isShown()) {
                roots.add(v);
            }
        }
        return roots;
    }

    /** The view of that id name, in the top window that holds it. */
    public View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> roots = roots();
        for (int k = roots.size() - 1; k >= 0; k--) {
            View v = roots.get(k).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " on the screen");
    }

    /** The view that a step names: an id, an id and the position of an item in that AdapterView, or a shown text. */
    public View target(String name) {
        String[] w = name.split(" ");
        if (app.getResources().getIdentifier(w[0], "id", app.getPackageName()) != 0) {
            if (w.length == 1) {
                return find(w[0]);
            }
            if (w.length == 2 && w[1].matches("\\d+")) {
                AdapterView<?> list = (AdapterView<?>) find(w[0]);
                return list.getChildAt(Integer.parseInt(w[1]) - list.getFirstVisiblePosition());
            }
        }
        return findText(name);
    }

    /** The shown view whose text is that text. */
    public View findText(String text) {
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            collect(root, found);
        }
        for (int k = found.size() - 1; k >= 0; k--) {
            if (((TextView) found.get(k)).getText().toString().equalsIgnoreCase(text)) {
                return found.get(k);
            }
        }
        throw new IllegalArgumentException("no text " + text + " on the screen");
    }

    private static void collect(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The shown texts of the screen, one line each, with the view's id name where it has one. */
    public String texts() {
        StringBuilder sb = new StringBuilder();
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            collect(root, found);
        }
        for (View v : found) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() > 0) {
                String name = v.getId() != View.NO_ID && (v.getId() >>> 24) != 0 ? app.getResources().getResourceEntryName(v.getId()) + ": " : "";
                sb.append(name).append(t).append('\n');
            }
        }
        for (MenuItem item : menuItems()) {
            sb.append("menu: ").append(item.getTitle()).append('\n');
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return sb.toString();
    }

    /** The visible items of the popup menu on the screen, if one is shown. */
    private static List<MenuItem> menuItems() {
        List<MenuItem> items = new ArrayList<>();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && shadowOf(popup).isShowing()) {
            Menu menu = popup.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    items.add(menu.getItem(i));
                }
            }
        }
        return items;
    }

    /** Chooses the shown popup menu's item of that title, as a finger on it does; false if there is none. */
    public boolean choose(String title) {
        for (MenuItem item : menuItems()) {
            if (item.getTitle().toString().equalsIgnoreCase(title)) {
                PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
                popup.dismiss();
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return true;
            }
        }
        return false;
    }

    public void click(View v) {
        v.performClick();
    }

    /**
     * A finger put on the window at the centre of the view's shown part (scrolled into sight first),
     * and lifted at once or after the long-press timeout: the touch reaches whatever handles it there.
     */
    public void tap(View v, boolean hold) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        step(50);
        Rect r = new Rect();
        List<View> roots = roots();
        if (!v.getGlobalVisibleRect(r) || v.getRootView() != roots.get(roots.size() - 1)) {
            throw new IllegalArgumentException("not on the screen or under another window: " + v);
        }
        float x = r.exactCenterX(), y = r.exactCenterY();
        if (v.getParent() instanceof AbsSpinner) {
            // A Gallery's covers overlap: the middle of the part of this one where the Gallery finds it
            AbsSpinner list = (AbsSpinner) v.getParent();
            int[] at = new int[2];
            list.getLocationInWindow(at);
            int from = r.right, to = r.left;
            for (int px = r.left; px < r.right; px++) {
                if (list.pointToPosition(px - at[0], (int) y - at[1]) == list.getPositionForView(v)) {
                    from = Math.min(from, px);
                    to = px;
                }
            }
            x = (from + to) / 2f;
        }
        View window = v.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        step(hold ? ViewConfiguration.getLongPressTimeout() + 100 : 50);
        window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps item n of an AdapterView, long or not. */
    public void item(String idName, int n, boolean longPress) throws Exception {
        AdapterView<?> list = (AdapterView<?>) find(idName);
        View child = list.getChildAt(n - list.getFirstVisiblePosition());
        if (longPress) {
            list.getOnItemLongClickListener().onItemLongClick(list, child, n, list.getItemIdAtPosition(n));
        } else {
            list.performItemClick(child, n, list.getItemIdAtPosition(n));
        }
    }

    /** A finger moved across the view, to the left or to the right. */
    public void swipe(View v, boolean left) {
        float y = v.getHeight() / 2f, from = v.getWidth() * (left ? 0.8f : 0.2f), to = v.getWidth() * (left ? 0.2f : 0.8f);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
    }

    /** The Home key, as the system tells the app of it. */
    public void home() {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
    }

    public void back() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int k = dialogs.size() - 1; k >= 0; k--) {
            if (dialogs.get(k).isShowing()) {
                dialogs.get(k).onBackPressed();
                return;
            }
        }
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** A PNG of the screen: the activity with its dialogs drawn over it. */
    public void screenshot(String file) throws Exception {
        View screen = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots()) {
            canvas.save();
            canvas.translate((screen.getWidth() - root.getWidth()) / 2f, (screen.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Plays a user's steps, separated by ';': wait SECONDS, type ID TEXT, click ID, clicktext TEXT,
     * tap ID|ID N|TEXT, longtap ID|ID N|TEXT, longclick ID, item ID N, longitem ID N,
     * swipe ID left|right, back, home, menu ID, texts, shot FILE.png. clicktext and tap with a shown
     * popup menu item's title choose that item.
     */
    public void play(String steps) throws Exception {
        for (String step : steps.split(";")) {
            String[] w = step.trim().split(" ", 3);
            String rest = step.trim().indexOf(' ') < 0 ? "" : step.trim().substring(step.trim().indexOf(' ') + 1);
            System.out.println("> " + step.trim());
            switch (w[0]) {
                case "wait": run(Double.parseDouble(w[1])); continue;
                case "type": ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
                case "click": click(find(w[1])); break;
                case "clicktext": if (!choose(rest)) click(findText(rest)); break;
                case "tap": if (!choose(rest)) tap(target(rest), false); break;
                case "longtap": tap(target(rest), true); break;
                case "longclick": find(w[1]).performLongClick(); break;
                case "item": item(w[1], Integer.parseInt(w[2]), false); break;
                case "longitem": item(w[1], Integer.parseInt(w[2]), true); break;
                case "swipe": swipe(find(w[1]), "left".equals(w[2])); break;
                case "back": back(); break;
                case "home": home(); break;
                case "menu": shadowOf(top()).clickMenuItem(app.getResources().getIdentifier(w[1], "id", app.getPackageName())); break;
                case "texts": System.out.print(texts()); break;
                case "shot": screenshot(w[1]); break;
                case "": continue;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            run(0.5);
        }
    }
}
