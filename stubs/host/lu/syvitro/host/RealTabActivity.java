/*
 * Host part: lets the real TabActivity run in place of Robolectric's fake (see RealTabHost).
 */
package lu.syvitro.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivity {
}
