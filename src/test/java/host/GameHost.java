/*
 * Runs the full InterfazJuego for tests. placeContent copies the content tree into the app's files
 * directory; start then clears the static appState, builds the activity, lets the caller adjust it
 * before onCreate, runs setup and, with content, polls through waitFor until loading is done and
 * the engine has started. waitFor is usable on its own for any condition that needs the main
 * looper to run.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import theteacher.learn_add.InterfazJuego;

/**
 * Test host: places the stand-in server's game content where a finished download leaves it,
 * starts InterfazJuego and runs its start-up threads until the game screen is up.
 */
public final class GameHost {
    /**
     * Relative to the working directory, so callers must run from the project root.
     */
    public static final File CONTENT = new File("stubs/server/MyApps/ExampleStudio/GameTeacher_SRM");

    private GameHost() {
    }

    /** Copies the game content to the app's data directory. */
    public static void placeContent() throws IOException {
        Path to = RuntimeEnvironment.getApplication().getFilesDir().toPath().resolve("GameTeacher_SRM");
        try (Stream<Path> files = Files.walk(CONTENT.toPath())) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path t = to.resolve(CONTENT.toPath().relativize(p).toString());
                // Directories are created and files replaced, so placing content again over an
                // earlier copy succeeds.
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Builds a fresh activity up to the game screen (when the content is placed). */
    public static ActivityController<InterfazJuego> start(boolean withContent) throws IOException {
        return start(withContent, null);
    }

    /**
     * As start(withContent); beforeSetup runs on the built, attached activity before onCreate
     * (e.g. to give it an app state pointed at the stand-in server).
     */
    public static ActivityController<InterfazJuego> start(boolean withContent,
            Consumer<InterfazJuego> beforeSetup) throws IOException {
        if (withContent) placeContent();
        // A static field outlives each activity in the same JVM; clearing it keeps an earlier
        // start's state out of this one.
        InterfazJuego.appState = null;
        ActivityController<InterfazJuego> c = Robolectric.buildActivity(InterfazJuego.class);
        // c.get() before setup returns the built activity with no lifecycle method run yet.
        if (beforeSetup != null) beforeSetup.accept(c.get());
        c.setup();
        InterfazJuego a = c.get();
        if (withContent) {
            // Up to 20 s; the boolean is ignored, so on timeout the controller is still returned
            // and the caller's asserts decide.
            waitFor(() -> a.loadFinished && a.gameEngine != null && a.gameEngine.started, 20000);
        }
        return c;
    }

    /** Idles the main looper between short real sleeps until the condition holds or time runs out. */
    public static boolean waitFor(BooleanSupplier cond, long ms) {
        // Wall-clock deadline, since the looper's clock does not advance on its own.
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after each idle, so work posted from background threads has run before the
            // test.
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
    }
}
