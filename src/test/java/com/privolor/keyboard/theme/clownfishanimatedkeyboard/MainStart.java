/*
 * Starts Main the same way the tests do, prints each main button's text with whether it shows, and
 * draws the window into a PNG. It asserts nothing and is run by hand to look at the start screen.
 */
package com.privolor.keyboard.theme.clownfishanimatedkeyboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts Main against the server replacement, prints which buttons show once the loading screen
 * ends, and saves the window as target/main.png. Run: mvn test -Dtest=MainStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Main main = startMain();

        for (int id : new int[] {R.id.set_keyboard, R.id.set_wallpaper, R.id.get_livewallpaper, R.id.more_themes, R.id.best_theme, R.id.rate_theme}) {
            Button button = main.findViewById(id);
            System.out.println(button.getText() + ": " + (button.getVisibility() == View.VISIBLE ? "shows" : "hidden"));
        }

        View window = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which startMain has ensured by waiting
        // for the loading screen to end.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // Writes into the build's target directory, which must already exist when the test runs.
        try (OutputStream out = new FileOutputStream("target/main.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main.png");
    }
}
