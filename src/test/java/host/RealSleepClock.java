/*
 * Robolectric shadow replacing only SystemClock.sleep with a real Thread.sleep, so polling loops
 * give background threads real time; it applies only where Robolectric is set to use this shadow.
 */
package host;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Test host: makes SystemClock.sleep really sleep, as on a device, while the rest of the clock
 * stays Robolectric's paused one.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class RealSleepClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The sleep ends early and the interrupt flag is restored for the caller.
            Thread.currentThread().interrupt();
        }
    }
}
