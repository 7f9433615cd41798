/*
 * Callback that receives a drawable once it has loaded, together with the URL it was loaded from.
 */
package lu.syvitro;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {

	public abstract void onDrawableLoaded(Drawable drawable, String url);
}
