// Stand-in for androidx AppCompat's AppCompatActivity: the real AAR needs resources merged from a
// dozen AARs, more than this project can hold. The app uses nothing of it beyond Activity.
package androidx.appcompat.app;

/**
 * This class extends Activity directly with an empty body, whereas AndroidX's extends
 * FragmentActivity and adds the AppCompat delegate.
 */
public class AppCompatActivity extends android.app.Activity {
}
