/*
 * Drives the TV app end to end under Robolectric against a local backend server that is started
 * fresh for every test and records the requests it gets. Each test logs in through host.login, or
 * starts InitActivity and scripts the login dialog with host.play, and then checks the request
 * log, the "preferences" shared preferences, the app's SQLite tables and the activity on top.
 * setUp must run before any activity is started, and tearDown stops the server after every test.
 * The helpers received, sessionKey and loginDialogShown read that request log, the application's
 * session data and the top activity's fragment manager.
 */
package es.elralor.android.tiviworld.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import es.elralor.android.tiviworld.ClicBlueApp;
import es.elralor.android.tiviworld.R;
import es.elralor.android.tiviworld.database.DbManager;
import es.elralor.android.tiviworld.database.dbjo.ChannelDbjo;
import es.elralor.android.tiviworld.gui.dialog.ChangePasswordDialog;
import es.elralor.android.tiviworld.gui.dialog.LoginDialog;
import es.elralor.android.tiviworld.gui.util.DefaultSessionTimeoutManager;
import es.elralor.android.tiviworld.net.SimpleHttpPostAsyncTask;
import es.elralor.android.tiviworld.net.api.ServerApi;

import host.Host;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.BackendServer;

/**
 * The TV app's start, login, TV tab, settings, about and session handling, from InitActivity against
 * the backend stand-in, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TvAppTest {

    /**
     * Starts activities, runs the app for a given span (run), plays scripted input (play) and
     * looks views up; a new one per test keeps UI state from one test out of the next.
     */
    private Host host;
    /**
     * Its received() lines look like "POST /user/login login=demo&password=demo1234": the method
     * and path, then the form body when there is one, which the prefix checks below rely on.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        // Created per test, so received() holds only the traffic of the current test.
        backend = host.startBackend();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed or not, so no server is left running into the next test.
        backend.stop();
    }

    /**
     * Matches by prefix, so a caller can check a path and its leading parameters and ignore
     * whatever follows; for example, "GET /tv/channels?userID=101&" matches any request that
     * continues after the ampersand.
     */
    private boolean received(String start) {
        for (String r : backend.received()) {
            if (r.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The tests treat a null key as the sign that no session is open, after a logout or a session
     * reset.
     */
    private String sessionKey() {
        return ClicBlueApp.fromContext(host.app).getSessionData().getSessionKey();
    }

    /**
     * The activity on top must be a SplashActivity and must hold a LoginDialog fragment under its
     * tag. isShowing() then separates a live dialog from a fragment whose dialog is no longer on
     * screen. Short-circuiting skips getDialog() when no fragment is found.
     */
    private boolean loginDialogShown() {
        DialogFragment d = (DialogFragment) host.top().getFragmentManager().findFragmentByTag(LoginDialog.TAG);
        return host.top() instanceof SplashActivity && d != null && d.getDialog().isShowing();
    }

    @Test
    public void loginReachesTvTabListingTheChannelsAndATapOpensThePlayer() throws Exception {
        // Runs the full flow from app start through the login and returns the activity it ends on.
        Activity main = host.login("demo", "demo1234");

        assertTrue(main instanceof MainActivity);
        // The form body follows the request line, so this one prefix checks both the user name and
        // the password that were sent.
        assertTrue(received("POST /user/login login=demo&password=demo1234"));
        assertTrue(received("GET /catalog/genres"));
        assertTrue(received("GET /tv/channels?userID=101&"));
        // After a successful login the password is kept under LoginDialog.PASSWORD; the
        // password-change test later expects this value to be overwritten.
        assertEquals("demo1234", host.app.getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .getString("LoginDialog.PASSWORD", null));
        // Live channels 1-4 each with the programme airing now, logos shown from the downloaded files
        ListView list = (ListView) host.find("tvChannelsListView");
        // Four rows, although the download stores six channels (see
        // dataDownloadFillsTheTablesForTheEventWindow).
        assertEquals(4, list.getCount());
        assertTrue(host.texts().contains("itemLiveEventTitleTxtVw: "));
        // A non-null drawable on the first row shows that the logo was loaded from the downloaded
        // file.
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.itemLiveLogoImg)).getDrawable());
        // Genre buttons: all, News, Sports, then Movies, Kids and Music in the "more" spinner
        assertEquals("News", ((TextView) host.find("topBarTopButton1")).getText().toString());
        // Three spinner entries, one for each genre beyond the buttons.
        assertEquals(3, ((Spinner) host.find("topBarMoreSpinner")).getCount());
        // The premium filter narrows the list from four rows to one.
        host.play("click middleBarPremiumBtn");
        assertEquals(1, list.getCount());

        // Row 0 of the filtered list is the only row left, so its channel is the one the player
        // must receive.
        host.play("item tvChannelsListView 0;wait 1");

        assertTrue(host.top() instanceof PlayerActivity);
        // The default of -1 makes a missing extra fail the check instead of matching by chance.
        assertEquals(5L, host.top().getIntent().getLongExtra("es.elralor.android.tiviworld.gui.channelId", -1));
    }

    @Test
    public void loginMistakesAreToldAndTheDialogStays() throws Exception {
        // Starting InitActivity directly and running briefly leaves the login dialog up without
        // logging in.
        host.start(new android.content.Intent(host.app, InitActivity.class));
        host.run(1);
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the network can be restored after the offline attempt.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the sign-in ends in the no-network toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        host.play("type loginEdtTxt demo;type loginPasswEdtTxt nope;click loginSignInButton");
        assertEquals(host.app.getString(R.string.err_nonetwork), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(network);
        // The credentials typed earlier are still in the fields, so this click resends them, and
        // the wrong password is answered with its message.
        host.play("click loginSignInButton;wait 2");

        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertTrue(loginDialogShown());
        assertNull(sessionKey());
    }

    @Test
    public void dataDownloadFillsTheTablesForTheEventWindow() throws Exception {
        host.start(new android.content.Intent(host.app, InitActivity.class));
        host.run(1);
        // Taken before the download, so the "airing now" checks below use an instant that falls
        // inside the events the download stored.
        long now = System.currentTimeMillis();
        host.play("type loginEdtTxt demo;type loginPasswEdtTxt demo1234;click loginSignInButton;wait 5");

        // Window: today 00:00 (later than now - 24 catch-up hours) to tomorrow 00:00, local time,
        // sent as GMT dates
        Calendar day = Calendar.getInstance();
        // For example, with now at 15:30 local time, from is 00:00 of that day and to is
        // 86,400,000 ms later, the next 00:00.
        day.setTimeInMillis(now);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long from = day.getTimeInMillis();
        long to = from + 24 * 3600000L;
        // The app's own API date format, which is in GMT, so the expected text matches what the
        // app sends.
        SimpleDateFormat gmt = ServerApi.newApiDateFormat();
        // Encodes spaces as "+" and colons as "%3A", as in a form-encoded query; a formatted "D
        // HH:MM" becomes "D+HH%3AMM".
        String window = "&from=" + gmt.format(from).replace(" ", "+").replace(":", "%3A")
                + "&to=" + gmt.format(to).replace(" ", "+").replace(":", "%3A");
        boolean asked = false;
        for (String r : backend.received()) {
            // The window must end the events query, so endsWith is used; one matching request is
            // enough.
            asked |= r.startsWith("GET /tv/events?") && r.endsWith(window);
        }
        assertTrue(window, asked);

        // Opens the app's database file read-only to inspect what the download wrote.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(host.app.getDatabasePath("ClicBlue.sqlite").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            // These counts follow the data the local backend serves.
            assertEquals(5, count(db, "SELECT * FROM Genre"));
            assertEquals(4, count(db, "SELECT * FROM TimeSlot"));
            assertEquals(6, count(db, "SELECT * FROM Channel"));
            assertTrue(count(db, "SELECT * FROM Vod") >= 8);
            assertTrue(count(db, "SELECT * FROM VodSeries") > 0);
            // Logos downloaded into files
            Cursor c = db.rawQuery("SELECT logoFilePath FROM Channel WHERE id=1", null);
            c.moveToFirst();
            // A non-empty file at the stored path shows that the logo bytes were saved, not only
            // the path.
            assertTrue(new File(c.getString(0)).length() > 0);
            c.close();
            // One event airing now per channel, the others start inside the window
            assertEquals(6, count(db, "SELECT * FROM Event WHERE init<=" + now + " AND end>" + now));
            // Selects events that are not airing now and start outside [from, to); none may exist.
            assertEquals(0, count(db, "SELECT * FROM Event WHERE NOT (init<=" + now + " AND end>" + now
                    + ") AND (init<" + from + " OR init>=" + to + ")"));
            // Premium events scrambled, the others free, as 0/1
            assertEquals(0, count(db, "SELECT * FROM Event WHERE scrambled NOT IN (0,1) OR freeAccess NOT IN (0,1)"
                    + " OR (eventType=2) <> (scrambled=1) OR scrambled+freeAccess<>1"));
            // Times of the grid (GMT) kept: each event starts at its grid time of day
            List<String> grid = new ArrayList<>();
            // Each line of the grid file that is not a comment is split on "|". Fields 0, 1 and 3
            // form "channel|HH:mm|title", the same shape as each row built from the table below.
            for (String l : Files.readAllLines(Paths.get("stubs/data/backend/tv/schedule.csv"))) {
                if (!l.startsWith("#")) {
                    String[] f = l.split("\\|");
                    grid.add(f[0] + "|" + f[1] + "|" + f[3]);
                }
            }
            SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.US);
            // Formatting the stored millis in GMT recovers the grid's time of day whatever the
            // device's time zone.
            hm.setTimeZone(ServerApi.GMT_TIMEZONE);
            c = db.rawQuery("SELECT idChannel, init, title FROM Event", null);
            // More than six rows, so the check also covers events that are not airing now.
            assertTrue(c.getCount() > 6);
            while (c.moveToNext()) {
                String row = c.getLong(0) + "|" + hm.format(c.getLong(1)) + "|" + c.getString(2);
                // The row is also the failure message, naming the event whose start drifted.
                assertTrue(row, grid.contains(row));
            }
            c.close();
        } finally {
            // Closed in finally, so a failed assertion does not leave the file open.
            db.close();
        }
    }

    /**
     * Counts rows by reading the size of the query's cursor; the callers pass SELECT * with their
     * filter.
     */
    private static int count(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void settingsShowTheUserChangeThePasswordAndCloseTheSession() throws Exception {
        host.login("demo", "demo1234");
        host.play("click topBarSettingsBtn");

        assertTrue(host.top() instanceof SettingsActivity);
        // texts() yields "id: text" lines joined by newlines, so this checks the user line and the
        // device-model line as one adjacent pair.
        assertTrue(host.texts().contains("settingsUserNameTxt: User: demo\nsettingsDeviceModelTxt: Device: robolectric"));

        host.play("click settingsChangePasswordBtn;type dialog_password_current_field demo1234;"
                + "type dialog_password_new_field secret9;type dialog_password_new_repeat_field secret9;"
                + "click dialog_password_button_save;wait 2");
        // Only the path and the user ID are matched; the rest of the query is ignored.
        assertTrue(received("POST /user/changePassword?userID=101&"));
        assertEquals(host.app.getString(R.string.dialog_change_password_message_ok), ShadowToast.getTextOfLatestToast());
        // A confirmed change overwrites the stored login password with the new one.
        assertEquals("secret9", host.app.getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .getString("LoginDialog.PASSWORD", null));

        // Closing the session sends the logout, clears the key and brings back the login dialog.
        host.play("click settingsCloseSessionBtn;wait 2");

        assertTrue(received("POST /user/logout?userID=101&"));
        assertTrue(ShadowToast.showedToast(host.app.getString(R.string.logout_success)));
        assertNull(sessionKey());
        assertTrue(loginDialogShown());
    }

    @Test
    public void changePasswordRefusesBadInputWithItsMessages() throws Exception {
        host.start(new android.content.Intent(host.app, InitActivity.class));
        host.run(1);
        // The dialog checks the current password against "lastPassword", so "old1" is the correct
        // value here.
        host.app.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putString("lastPassword", "old1").commit();
        // Shown on the activity on top without logging in, since the dialog is refused before any
        // request is sent.
        ChangePasswordDialog.newInstance().show(host.top().getFragmentManager(), ChangePasswordDialog.TAG);
        host.run(0.2);
        // Each row holds the current password, the new one, the repeat and the name of the
        // expected error string: empty current password, wrong current password, new password
        // equal to the current one, and a repeat that differs.
        String[][] cases = {
                {"", "new1", "new1", "dialog_change_password_error_empty"},
                {"bad", "new1", "new1", "dialog_change_password_error_current"},
                {"old1", "old1", "old1", "dialog_change_password_error_new_current"},
                {"old1", "new1", "new2", "dialog_change_password_error_new"}};
        for (String[] k : cases) {
            host.play("type dialog_password_current_field " + k[0] + ";type dialog_password_new_field " + k[1]
                    + ";type dialog_password_new_repeat_field " + k[2] + ";click dialog_password_button_save");
            // Resolves the string resource by its name at run time, so the cases can be kept as
            // plain text.
            int msg = host.app.getResources().getIdentifier(k[3], "string", host.app.getPackageName());
            assertEquals(host.app.getString(msg), ((TextView) host.find("dialog_password_error_message")).getText().toString());
        }
        // None of the refused inputs reaches the server.
        assertFalse(received("POST /user/changePassword"));
    }

    @Test
    public void aboutFromTheOptionsMenuAndTheOverflowButton() throws Exception {
        // Set before the login, so the about text is built with this device ID.
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        host.login("demo", "demo1234");
        // about_text is filled with the app name, the site, the version name and the device ID,
        // which gives the exact text expected on both paths.
        String about = host.app.getString(R.string.about_text, host.app.getString(R.string.app_name),
                "http://www.company.example", ClicBlueApp.fromContext(host.app).getVersionName(), "a1b2c3d4");

        host.play("menu optmenu_action_about");
        assertTrue(host.texts().contains(about));
        host.play("back");

        // The overflow item's label is itself a formatted string that contains the app name, so it
        // is built the same way before it is tapped.
        host.play("tap topBarOverFlowBtn;tap " + host.app.getString(R.string.menu_about_text, host.app.getString(R.string.app_name)));

        assertTrue(host.texts().contains(about));
        assertTrue(about.contains("a1b2c3d4"));
    }

    @Test
    public void leavingMainAndTheHomeKeyLogOut() throws Exception {
        // Back from MainActivity must log out; the user ID in the logout request identifies which
        // user was logged out.
        host.login("guest", "guest");
        host.play("back;wait 1.5");
        assertTrue(received("POST /user/logout?userID=102&"));
        assertNull(sessionKey());

        // Started again from the launcher
        assertTrue(host.login("demo", "demo1234") instanceof MainActivity);
        // The home key logs out too, as leaving by back does.
        host.home();
        host.run(1.5);
        assertTrue(received("POST /user/logout?userID=101&"));
        assertNull(sessionKey());
    }

    @Test
    public void sessionRefusedWithHttp412ResetsTheSessionAndShowsTheLogin() throws Exception {
        host.start(new android.content.Intent(host.app, InitActivity.class));
        host.run(1);
        host.play("type loginEdtTxt demo;type loginPasswEdtTxt demo1234;click loginSignInButton;wait 1");
        ClicBlueApp app = ClicBlueApp.fromContext(host.app);
        // The backend drops the session
        HttpURLConnection conn = (HttpURLConnection) new URL(ServerApi.buildLogoutUrl(host.app)).openConnection();
        conn.setRequestMethod("POST");
        assertEquals(200, conn.getResponseCode());

        // The next request with the dropped session goes through DefaultSessionTimeoutManager. The
        // checks below show that it clears the key and brings back SplashActivity with a dialog.
        SimpleHttpPostAsyncTask task = new SimpleHttpPostAsyncTask(ServerApi.buildSetUserRemainderUrl(host.app), "eventId=1");
        task.setSessionTimeoutManager(new DefaultSessionTimeoutManager(host.app));
        task.execute();
        host.run(1);

        assertNull(app.getSessionData().getSessionKey());
        assertTrue(host.top() instanceof SplashActivity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void premiumChoiceOnlyWithUnrecommendedPremiumChannels() {
        Context ctx = host.app;
        // arePremiumChannels needs a type-2 channel that is not recommended. Channel 2 is type 2
        // but recommended, so the result is false; channel 3 adds the missing case and the result
        // turns true.
        DbManager.getChannelTable(ctx).insert(new ChannelDbjo().setId(1L).setChannelType(1).setRecommended(false));
        DbManager.getChannelTable(ctx).insert(new ChannelDbjo().setId(2L).setChannelType(2).setRecommended(true));
        assertFalse(DbManager.getChannelTable(ctx).arePremiumChannels());
        DbManager.getChannelTable(ctx).insert(new ChannelDbjo().setId(3L).setChannelType(2).setRecommended(false));
        assertTrue(DbManager.getChannelTable(ctx).arePremiumChannels());
    }
}
