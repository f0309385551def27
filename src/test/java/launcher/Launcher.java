/*
 * Runs the whole program once outside the test run: GameHost.start(true) brings up the game
 * screen, then the current puzzle is printed, the decor view's visible texts are gathered by
 * collect, and the decor view is drawn into a bitmap saved as a PNG. The phone-size qualifiers and
 * native graphics mode set the size and real pixels of that image.
 */
package launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.game.MathPuzzleGenerator;

import host.GameHost;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import theteacher.learn_add.InterfazJuego;

/**
 * Starts the program under Robolectric (not part of the test run): places the game content,
 * builds InterfazJuego, waits for the game screen, prints what it shows and writes
 * target/screen.png, on a phone-size screen. Run with: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Launcher {
    @Test
    public void start() throws Exception {
        InterfazJuego a = GameHost.start(true).get();
        MathPuzzleGenerator g = a.gameEngine.gameLogic;
        // The operator is inferred from the numbers, sum checked first: with a second value of 0,
        // 3 - 0 = 3 also matches the sum and prints "+".
        String op = g.result == g.firstValue + g.secondValue ? "+"
                : g.result == g.firstValue - g.secondValue ? "-" : "x";
        System.out.println("Calculation: " + g.firstValue + " " + op + " " + g.secondValue + " = " + g.result);
        StringBuilder texts = new StringBuilder();
        collect(a.getWindow().getDecorView(), texts);
        System.out.println("Visible texts:" + texts);
        View root = a.getWindow().getDecorView();
        // Sized from the laid-out decor view; native graphics mode makes draw produce real pixels.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screen.png");
        try (FileOutputStream o = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Screen: " + out.getAbsolutePath());
    }

    private static void collect(View v, StringBuilder out) {
        // Hidden views are skipped along with all their children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
