/*
 * Stand-in for androidx.fragment's FragmentActivity (androidx.fragment:fragment). The registry serves that
 * library only as an AAR, which Maven puts on no class path. BaseGSWebActivity uses nothing of it beyond
 * the android.app.Activity API it inherits, so this stand-in adds no members.
 */
package androidx.fragment.app;

import android.app.Activity;

/**
 * androidx's class extends ComponentActivity and provides getSupportFragmentManager; this one
 * extends Activity alone.
 */
public class FragmentActivity extends Activity {
}
