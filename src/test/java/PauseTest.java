/*
 * Checks the in-game pause menu: continuing, pausing when another screen takes over and staying
 * paused on return, opening help and coming back to the menu, and exiting the MIDlet from it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {
    @Test
    public void thePauseMenuContinuesShowsHelpAndExitsAndHidingPausesTheGame() throws Exception {
        DoudizhuCanvas canvas = Emulator.start();
        Emulator.startFreeGame();
        Emulator.press(Emulator.KEY3);
        // F2 in play opens the pause menu; its first item continues.
        Emulator.awaitHumanTurn();
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.awaitState(3);
        Emulator.press(Emulator.SELECT);
        Emulator.awaitState(2);

        // Another screen hiding the game pauses it, and showing the game again keeps the pause.
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        Emulator.awaitHumanTurn();
        // An empty Form hides the canvas, and the game must reach the pause menu, state 3, by
        // itself.
        display.setCurrent(new Form(""));
        Emulator.awaitState(3);
        display.setCurrent(canvas);
        // The 100 ms wait lets the canvas be shown again before the check that it stayed paused.
        Thread.sleep(100);
        assertEquals(3, canvas.state);

        // 游戏说明 opened from here goes back to the pause menu.
        Emulator.press(Emulator.DOWN, Emulator.SELECT);
        Emulator.awaitState(17);
        assertTrue(canvas.helpFromGame);
        // A step down scrolls help, so the return can be seen resetting menuOffset.
        Emulator.press(Emulator.DOWN, Emulator.RIGHT_SOFT);
        Emulator.awaitState(3);
        assertEquals(0, canvas.menuOffset);

        // 退出游戏, two below it, ends the MIDlet.
        Emulator.press(Emulator.DOWN, Emulator.DOWN, Emulator.SELECT);
        Emulator.awaitState(106);
        Emulator.awaitDestroyed();
    }
}
