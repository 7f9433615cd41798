/*
 * A TextView that answers true whenever asked if it is focused, so a marquee set on it keeps
 * scrolling even while another view really holds focus.
 */
package lu.beldelix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {
    public AlwaysMarqueeTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

}
