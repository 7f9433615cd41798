/*
 * Host part: lets the real TabHost.TabSpec run in place of Robolectric's fake (see RealTabHost).
 */
package lu.syvitro.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
