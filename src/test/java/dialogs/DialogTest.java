/*
 * Shared base for the dialog tests. It holds the activity controller and activity from the last
 * start, taps toolbar images of the game engine, and reads or clicks views of the dialog held in
 * dialogMain, idling the main looper after each tap.
 */
package dialogs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import host.GameHost;

import org.robolectric.android.controller.ActivityController;

import theteacher.learn_add.InterfazJuego;

/** What the dialog tests share: the running activity, its toolbar and the open dialog's views. */
abstract class DialogTest {
    ActivityController<InterfazJuego> c;
    InterfazJuego a;

    /**
     * The flag is passed to GameHost.start; tests that need the toolbar pass true.
     */
    void up(boolean content) throws Exception {
        c = GameHost.start(content);
        a = c.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a toolbar image of the engine. */
    void tool(String name) {
        // imageViewIds maps a toolbar name to its index in the engine's image array; this needs a
        // running engine.
        a.gameEngine.gameView.images[a.gameEngine.imageViewIds.get(name)].performClick();
        idle();
    }

    <T extends View> T v(int id) {
        // Only dialogMain is searched. The result is cast to whatever the caller expects and is
        // null when the dialog lacks that id.
        return a.dialogMain.findViewById(id);
    }

    void click(int id) {
        v(id).performClick();
        idle();
    }
}
