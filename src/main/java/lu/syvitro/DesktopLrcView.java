/*
 * Floating two-line lyric panel that the user can drag. The constructor stacks two single-line
 * LrcTextViews in a vertical container, and the set, start and stop methods each pass straight
 * through to one of the lines. Touch events move the window by rewriting the service's layout
 * params and calling its window manager, so this view must be the one added to the window with
 * those params.
 */
package lu.syvitro;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

final class DesktopLrcView extends LinearLayout
{
    private LrcTextView firstLine;

    private LrcTextView secondLine;
   
   /**
    * offsetX and offsetY hold where the finger went down inside the view; rawX and rawY hold the
    * latest screen position.
    */
   private float offsetX;
   private float offsetY;
   private float rawX;
   private float rawY;
   private Context context;
   private LinearLayout container;

    public DesktopLrcView(DesktopLrcService desktoplrcservice, Context context1)
    {
        super(context1);
        offsetX = 0.0F;
        offsetY = 0.0F;
        rawX = 0.0F;
        rawY = 0.0F;
        service = desktoplrcservice;
        context = context1;
        container = new LinearLayout(context1);
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.setOrientation(VERTICAL);
        container.setLayoutParams(layoutparams);
        // The third argument is the line's left inset in pixels, so the second line sits further
        // right (100 against 10).
        firstLine = new LrcTextView(desktoplrcservice, context1,10);
        firstLine.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        firstLine.setSingleLine(true);
        secondLine = new LrcTextView(desktoplrcservice, context1,100);
        secondLine.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        secondLine.setSingleLine(true);
        container.addView(firstLine);
        container.addView(secondLine);
        addView(container);
        
    }

    final DesktopLrcService service;

    /**
     * Places the window so the grab point stays under the finger: with the touch at raw x 300 and
     * a down offset of 40, the window's x becomes 260.
     */
    private void updateWindowPosition()
    {
        service.layoutParams.x = (int)(rawX - offsetX);
        service.layoutParams.y = (int)(rawY - offsetY);
        service.windowManager.updateViewLayout(this, service.layoutParams);
    }

    public final void stopFirstLine()
    {
        firstLine.stopScroll();
    }

    public final void startFirstLine(long time)
    {
        firstLine.startScroll(time);
    }

    public final void setFirstText(String text)
    {
        firstLine.setLyric(text);
    }

    public final void stopSecondLine()
    {
        secondLine.stopScroll();
    }

    public final void startSecondLine(long time)
    {
        secondLine.startScroll(time);
    }

    public final void setSecondText(String text)
    {
        secondLine.setLyric(text);
    }

    /**
     * The raw position is read before the switch so that move and up use the latest point, and
     * returning true for every event keeps the move and up events coming after the down.
     */
    public final boolean onTouchEvent(MotionEvent motionevent)
    {
        rawX = motionevent.getRawX();
        rawY = motionevent.getRawY();
        switch(motionevent.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            offsetX = motionevent.getX();
            offsetY = motionevent.getY();
            break;

        case MotionEvent.ACTION_MOVE:
            updateWindowPosition();
            break;

        case MotionEvent.ACTION_UP:
            updateWindowPosition();
            // The offsets reset after release, so a move without a fresh down would put the
            // window's corner at the finger.
            offsetX = 0.0F;
            offsetY = 0.0F;
            break;
        }
        return true;
    }

}
