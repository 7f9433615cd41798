/*
 * Single lyric line that draws its text twice: first with a vertical gradient from
 * service.gradientColors, then with an overlay whose horizontal gradient stops advance by 0.05 on
 * each draw while scrolling. startScroll stores the line's duration as progress and posts the
 * refresh runnable, which redraws every progress/30 ms. stopScroll pauses the advance and cancels
 * the runnable, and setLyric resets the fill and the offset.
 */
package lu.syvitro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.widget.TextView;

final class LrcTextView extends TextView
{

    final DesktopLrcService service;

    private float textWidth;
    private float scrollOffset;
    /**
     * Gradient stops given as fractions of the estimated text width; both start at 0 and grow by
     * the same step.
     */
    private float fillStart;
    private float fillEnd;
    private float maxWidth;
    private String text;
    float progress;
    private boolean paused;
    private Context context;
    Runnable scrollRunnable;
    private int padding;
    Handler handler;

    public LrcTextView(DesktopLrcService desktoplrcservice, Context context,int padding)
    {
        super(context);
        text = "";
        paused = true;
        handler = new Handler();
        scrollRunnable = new LrcRefreshTask(this);
        service = desktoplrcservice;
        this.context = context;
        this.padding = padding;
    }

    public final void stopScroll()
    {
        paused = true;
        handler.removeCallbacks(scrollRunnable);
    }

    public final void startScroll(long time)
    {
        progress = time;
        paused = false;
        handler.post(scrollRunnable);
    }

    public final void setLyric(String lyric)
    {
        scrollOffset = 0.0F;
        fillEnd = 0.0F;
        fillStart = 0.0F;
        text = lyric;
        setText(text);
    }

    protected final void onDraw(Canvas canvas)
    {
        setTextSize(service.lrcSize);
        // The width is estimated as one text size per character, not measured: 12 characters at
        // size 30 give 360.
        textWidth = getTextSize() * (float)text.length();
        if(!paused)
        {
            fillStart = (float)((double)fillStart + 0.05D);
            fillEnd = (float)((double)fillEnd + 0.05D);
        }
        // maxWidth is the screen width minus the padding and a further 5 pixels.
        maxWidth = (float)DesktopLrcService.screenWidth-padding-5;
        // Once the fill passes 90% of the available width on a line wider than that width, the
        // text shifts left by a quarter of the overflow per draw until the overflow is used up:
        // with textWidth 800 and maxWidth 600 it moves 50 at a time up to 200.
        if(textWidth > maxWidth && (double)(fillStart * textWidth) > 0.9D * (double)maxWidth && (double)scrollOffset < (double)textWidth - (double)maxWidth)
            scrollOffset = (float)((double)scrollOffset + 0.25D * ((double)textWidth - (double)maxWidth));
        Shader gradient1 = new LinearGradient(0.0F, 0.0F, 0.0F, service.lrcSize, service.gradientColors, null, android.graphics.Shader.TileMode.CLAMP);
        Paint paint1 = new Paint();
        paint1.setShader(gradient1);
        paint1.setTextSize(service.lrcSize);
        paint1.setTypeface(Typeface.DEFAULT_BOLD);
        paint1.setAntiAlias(true);
        canvas.drawText(text, padding - scrollOffset, service.lrcSize, paint1);
        Shader gradient = new LinearGradient(padding, 0.0F, (float)padding + textWidth, 0.0F, service.shadowColors, new float[] {
            fillStart, fillEnd
        }, android.graphics.Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(gradient);
        paint.setTextSize(service.lrcSize);
        // The paint's alpha scales the overlay shader, so the base text beneath stays partly
        // visible.
        paint.setAlpha(200);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setAntiAlias(true);
        canvas.drawText(text, padding-scrollOffset, service.lrcSize, paint);
    }
}
