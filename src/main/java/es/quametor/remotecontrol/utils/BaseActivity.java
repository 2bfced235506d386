package es.quametor.remotecontrol.utils;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import es.elralor.android.tiviworld.R;

/**
 * Base of the remote control screens: sets the layout given by the subclass and, when asked, the
 * top_toolbar as the action bar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        if (toolbar()) {
            setSupportActionBar((Toolbar) findViewById(R.id.top_toolbar));
        }
    }

    protected abstract int getLayoutResource();

    protected abstract boolean toolbar();
}
