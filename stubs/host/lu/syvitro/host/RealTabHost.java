/*
 * Host part: Robolectric's own TabHost shadow is a fake that never starts a tab's Intent
 * content. This shadow has no methods, so the real TabHost runs.
 */
package lu.syvitro.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
