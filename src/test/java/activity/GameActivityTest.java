package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.NumberGameController;

import host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import theteacher.learn_add.InterfazJuego;

/** The activity starts, loads the game content and plays rounds through its own engine. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void gameScreenComesUpWithACalculation() throws Exception {
        InterfazJuego a = GameHost.start(true).get();
        NumberGameController e = a.gameEngine;
        assertTrue(e.paused && a.gameLoading);
        assertTrue(e.gameLogic.operand1Digits != null);
        assertEquals(null, a.dialogMain);
    }
}
