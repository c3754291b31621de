/*
 * Walks the main menu with real key presses, checking help's scrolling and its reset on leaving,
 * the about screen and wrapping both ways round the items. Choosing exit must run state 106 and
 * then destroy the MIDlet, leaving the canvas stopped.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
    @Test
    public void theMainMenuOpensEachScreenAndEndsTheMIDletOnExit() throws Exception {
        DoudizhuCanvas canvas = Emulator.start();
        // 帮助 scrolls its eight-line window within the list; F2 goes back.
        Emulator.press(Emulator.RIGHT, Emulator.RIGHT, Emulator.SELECT);
        Emulator.awaitState(17);
        Emulator.press(Emulator.UP);
        assertEquals(0, canvas.menuOffset);
        // As many presses down as there are help lines overshoot the end, so the offset must stop
        // at the last eight-line window.
        for (int i = 0; i < DoudizhuCanvas.keyHelp.length; i++)
            Emulator.press(Emulator.DOWN);
        assertEquals(DoudizhuCanvas.keyHelp.length - 8, canvas.menuOffset);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.awaitState(12);
        // Leaving help resets the offset for the next visit.
        assertEquals(0, canvas.menuOffset);

        // 关于, three right of 新游戏.
        Emulator.press(Emulator.RIGHT, Emulator.RIGHT, Emulator.RIGHT, Emulator.SELECT);
        Emulator.awaitState(14);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.awaitState(12);

        // Seven steps right wrap round all the items to 新游戏 and its mode menu.
        for (int i = 0; i < 7; i++)
            Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.SELECT);
        Emulator.awaitState(99);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.awaitState(12);

        // One step left wraps to 退出: the title frames, then the MIDlet is destroyed.
        Emulator.press(Emulator.LEFT, Emulator.SELECT);
        Emulator.awaitState(106);
        Emulator.awaitDestroyed();
        assertEquals(2, canvas.shakeFrame);
        assertTrue(canvas.isStopped());
    }
}
