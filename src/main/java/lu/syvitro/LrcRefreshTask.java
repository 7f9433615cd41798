/*
 * Redraws the line and reposts the view's scroll runnable, which is this task, after the line's
 * duration divided by 30: 3000 ms gives 100 ms.
 */
package lu.syvitro;

final class LrcRefreshTask
    implements Runnable
{

    final LrcTextView view;

    LrcRefreshTask(LrcTextView lrctextview)
    {
        view = lrctextview;
    }

    public final void run()
    {
        view.postInvalidate();
        view.handler.postDelayed(view.scrollRunnable, (long)view.progress / 30L);
    }
}
