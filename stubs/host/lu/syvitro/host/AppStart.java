/*
 * The start: runs the app under Robolectric, the Android host here, with the host parts and
 * stand-ins of stubs/ in place, from SplashActivity to the main screen; prints the texts of the
 * main screen's visible views and draws the screen to target/main-screen.png.
 * Run with: mvn -q test -Dtest=AppStart
 */
package lu.syvitro.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        DeviceHost.install();
        byte[] sound = "ID3 demo song".getBytes("UTF-8");
        DeviceHost.putSong("Music/Morning/sunrise.mp3", sound, "Sunrise", "Ann Lee", "Morning", 185000, null);
        DeviceHost.putSong("Music/Morning/coffee.mp3", sound, "Coffee", "Ann Lee", "Morning", 201000, null);
        DeviceHost.putSong("Music/Night/moonlight.ogg", sound, "Moonlight", "Bo Chen", "Night", 243000, null);
        Activity screen = Launcher.launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("Drawn to target/main-screen.png");
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            System.out.println("The screen could not be drawn here: " + e);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
