package b.b.k;

import android.app.Activity;

/**
 * STAND-IN for the activity's base class from a support library that is not served here: a plain
 * android.app.Activity.
 */
public class h extends Activity {
}
