/*
 * Hosts the remote-control screen: a five-page pager whose pages are chosen only from bottom-bar
 * buttons, plus handlers that vibrate and send key codes through the bound connection service. The
 * pager adapter is attached only once the service is bound, and the service is kept in a static
 * field that getService exposes. A receiver for the "stopMain" broadcast finishes the activity
 * when the connection screen reports a disconnect. The page index is the shared key between
 * getItem, the onClick page handlers and the order of the bottom bar's children.
 */
package es.quametor.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import es.quametor.remotecontrol.fragments.FragmentAppDrawer;
import es.quametor.remotecontrol.fragments.FragmentKeyboard;
import es.quametor.remotecontrol.fragments.FragmentPVOD;
import es.quametor.remotecontrol.fragments.FragmentRemote;
import es.quametor.remotecontrol.fragments.FragmentTrackpad;
import es.quametor.remotecontrol.service.ConnectionService;
import es.quametor.remotecontrol.utils.Toolbox;
import es.elralor.android.tiviworld.R;

public class ActivityFragments extends AppCompatActivity {

    /**
     * Must match the cases 0 to 4 in getItem and the indices used by the page-selection click
     * handlers.
     */
    private static final int NUM_PAGES = 5;

    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;

    /**
     * Static and reassigned in each onCreate, so it points at the toolbar of the most recently
     * created instance.
     */
    public static Toolbar toolbar;
    private LinearLayout navB;

    /**
     * Static, so getService can return it without an instance. It stays null until the first
     * binding completes.
     */
    private static ConnectionService mService;

    private Context mContext;
    private boolean mBound = false;
    /**
     * Static like the toolbar and set in onCreate. vibrate uses it.
     */
    public static Vibrator vibrator;

    private final BroadcastReceiver stopActivity = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            ConnectionService.ConnectionBinder binder = (ConnectionService.ConnectionBinder) service;
            Log.e("BService", "BINDED");
            mService = binder.getService();
            mBound = true;
            // The adapter is set only here, so no page fragment is created before getService can
            // return the service.
            mPager.setAdapter(mPagerAdapter);
        }

        public void onServiceDisconnected(ComponentName className) {
            mBound = false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, ConnectionService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        mContext = getApplicationContext();

        setContentView(R.layout.activity_fragments);

        // Unregistered in onDestroy.
        registerReceiver(stopActivity, new IntentFilter("stopMain"));

        navB = (LinearLayout) findViewById(R.id.navigation_bottom_bar);

        toolbar = (Toolbar) findViewById(R.id.top_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mPager = (ViewPager) findViewById(R.id.pager);
        // Keeps one page on each side of the current page alive.
        mPager.setOffscreenPageLimit(1);
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());

        //Prevent pager from accepting swipes
        mPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        //Change highlighted bottom bar highlighted button when pager changes visible fragment
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // First resets every bottom-bar child to its normal background, with a separate
                // drawable for child 0. Then it lights the child whose index equals the selected
                // page, so selecting page 3 highlights child 3.
                for(int i=0; i<navB.getChildCount(); i++){
                    if(i == 0){
                        Toolbox.setViewBackgroundWithoutResettingPadding(navB.getChildAt(i), R.drawable.navigation_button_first);
                    }else {
                        Toolbox.setViewBackgroundWithoutResettingPadding(navB.getChildAt(i), R.drawable.navigation_button);
                    }
                }
                switch (position){
                    case 0:
                        Toolbox.setViewBackgroundWithoutResettingPadding(navB.getChildAt(position), R.drawable.navigation_button_first_light);
                        break;
                    default:
                        Toolbox.setViewBackgroundWithoutResettingPadding(navB.getChildAt(position), R.drawable.navigation_button_light);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    @Override
    public void onBackPressed() {
        // Back moves one page left, for example from page 3 to page 2. Only on page 0 does it
        // leave the activity.
        if (mPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call and the receiver registration in onCreate.
        unbindService(mConnection);
        unregisterReceiver(stopActivity);
    }

    public static ConnectionService getService() {
        return mService;
    }

    /**
     * The duration is in milliseconds.
     */
    public void vibrate(int d) {
        vibrator.vibrate(d);
    }

    /**
     * A state adapter: pages that leave the offscreen window are destroyed and only their saved
     * state is kept. Each page's fragment is built with its position as its argument.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return FragmentAppDrawer.newInstance(position);
                case 1:
                    return FragmentRemote.newInstance(position);
                case 2:
                    return FragmentTrackpad.newInstance(position);
                case 3:
                    return FragmentKeyboard.newInstance(position);
                case 4:
                    return FragmentPVOD.newInstance(position);
                default:
                    // Not reached in practice, because getCount limits positions to 0 through 4.
                    return null;
            }
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

    /**
     * Each key handler gives a 50 ms vibration and then forwards an Android KeyEvent key code to
     * the service.
     */
    public void onClickBack(View v) {
        vibrate(50);
        mService.sendRemoteAction(KeyEvent.KEYCODE_BACK);
    }

    public void onClickMute(View v) {
        vibrate(50);
        mService.sendRemoteAction(KeyEvent.KEYCODE_VOLUME_MUTE);
    }

    public void onClickHome(View v) {
        vibrate(50);
        mService.sendRemoteAction(KeyEvent.KEYCODE_HOME);
    }

    public void onClickShutdown(View v) {
        vibrate(50);
        mService.sendRemoteAction(KeyEvent.KEYCODE_STB_POWER);
    }

    public void onClickTV(View v) {
        vibrate(50);
        mService.sendRemoteAction(KeyEvent.KEYCODE_MENU);
    }

    public void onClickGuide(View v) {
        vibrate(50);
        mService.sendRemoteAction(KeyEvent.KEYCODE_GUIDE);
    }

    public void onClickOK(View v) {
        vibrate(50);
        mService.sendRemoteAction(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /**
     * The directional pad handlers use a shorter 30 ms vibration.
     */
    public void onClickCenterPadUp(View v) {
        vibrate(30);
        mService.sendRemoteAction(KeyEvent.KEYCODE_DPAD_UP);
    }

    public void onClickCenterPadDown(View v) {
        vibrate(30);
        mService.sendRemoteAction(KeyEvent.KEYCODE_DPAD_DOWN);
    }

    public void onClickCenterPadLeft(View v) {
        vibrate(30);
        mService.sendRemoteAction(KeyEvent.KEYCODE_DPAD_LEFT);
    }

    public void onClickCenterPadRight(View v) {
        vibrate(30);
        mService.sendRemoteAction(KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    public void onClickVolumeUp(View v) {
        vibrate(50);
        mService.sendRemoteAction(KeyEvent.KEYCODE_VOLUME_UP);
    }

    public void onClickVolumeDown(View v) {
        vibrate(50);
        mService.sendRemoteAction(KeyEvent.KEYCODE_VOLUME_DOWN);
    }

    public void onClickChannelUp(View v) {
        vibrate(50);
        mService.sendRemoteAction(KeyEvent.KEYCODE_CHANNEL_UP);
    }

    public void onClickChannelDown(View v) {
        vibrate(50);
        mService.sendRemoteAction(KeyEvent.KEYCODE_CHANNEL_DOWN);
    }

    public void onClickStop(View v) {
        vibrate(50);
        mService.sendRemoteAction(KeyEvent.KEYCODE_MEDIA_STOP);
    }

    public void onClickPlay(View v) {
        vibrate(50);
        mService.sendRemoteAction(KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    public void onClickPause(View v) {
        vibrate(50);
        // Mapped to the play/pause toggle key code, not a plain pause.
        mService.sendRemoteAction(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    }

    public void onClickPrevious(View v) {
        vibrate(50);
        mService.sendRemoteAction(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    public void onClickNext(View v) {
        vibrate(50);
        mService.sendRemoteAction(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    public void onClickRW(View v) {
        vibrate(50);
        mService.sendRemoteAction(KeyEvent.KEYCODE_MEDIA_REWIND);
    }

    public void onClickFF(View v) {
        vibrate(50);
        mService.sendRemoteAction(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
    }

    /**
     * These indices follow the case order in getItem.
     */
    public void onClickAppDrawer(View v){
        mPager.setCurrentItem(0);
    }

    public void onClickRemote(View v){
        mPager.setCurrentItem(1);
    }
    public void onClickTrackpad(View v){
        mPager.setCurrentItem(2);
    }
    public void onClickKeyboard(View v){
        mPager.setCurrentItem(3);
    }
    public void onClickPVOD(View v){
        mPager.setCurrentItem(4);
    }
}
