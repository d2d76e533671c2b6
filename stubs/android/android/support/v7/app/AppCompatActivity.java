/* Stand-in for the Android support library's AppCompatActivity (not served by any registry here): a framework Activity. */
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
    /** Puts the toolbar in the action bar's place; the theme has no action bar of its own. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
