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
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import es.quametor.remotecontrol.service.ConnectionService;
import stubs.BackendServer;

/**
 * The device's side under Robolectric: Play services installed, the Wi-Fi gateway at this machine,
 * one running task; it starts each activity that the app starts, moves the activity stack as the
 * system would, runs the loopers in step with real time, and plays a user's steps.
 */
public final class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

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
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    continue; // an implicit intent: no other app is installed to take it
                }
                start(next);
                shadowOf(Looper.getMainLooper()).idle();
            }
            boolean topGone = false;
            for (int k = stack.size() - 1; k >= 0; k--) {
                ActivityController<? extends Activity> c = stack.get(k);
                if (c.get().isFinishing()) {
                    topGone |= k == stack.size() - 1;
                    stack.remove(k);
                    c.pause().stop().destroy();
                }
            }
            if (topGone && !stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().resume();
            }
        } while (System.currentTimeMillis() < end);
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
        return sb.toString();
    }

    public void click(View v) {
        v.performClick();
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
     * longclick ID, item ID N, longitem ID N, swipe ID left|right, back, home, menu ID, texts,
     * shot FILE.png.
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
                case "clicktext": click(findText(rest)); break;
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
