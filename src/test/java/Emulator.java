/*
 * Boots the game MIDlet in MicroEmulator's windowless runner, finds its canvas, and gives the
 * tests key presses and waits on the canvas's public state. Every wait polls with a time limit and
 * throws an AssertionError naming what it saw, so a stuck game fails the test instead of hanging
 * it. start must run first, since the other helpers read the canvas it stores. playGame and
 * startFreeGame chain presses and waits to reach known screens, and playOut plays the human's seat
 * to the end of a deal.
 */
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The real Midlet in MicroEmulator's windowless runner, driven by the default device's key codes. */
public class Emulator {
    /**
     * The negative codes are the soft and navigation keys; the digit keys use their character
     * codes.
     */
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5;
    public static final int KEY1 = 49, KEY2 = 50, KEY3 = 51, KEY5 = 53;
    public static DoudizhuCanvas canvas;

    /** Starts the MIDlet by class name, as the runner's command line does, and waits for the main menu. */
    public static DoudizhuCanvas start() throws Exception {
        Headless.main(new String[] { "--appclassloader", "system", "Midlet" });
        // Polls for up to 30 seconds until the MIDlet has set a current screen; the cast requires
        // that screen to be the game canvas.
        for (long end = System.currentTimeMillis() + 30000; canvas == null; Thread.sleep(10)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the MIDlet showed no screen");
            canvas = (DoudizhuCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        }
        awaitState(12);
        return canvas;
    }

    public static void press(int... keys) throws InterruptedException {
        for (int i = 0; i < keys.length; i++) {
            // Each key goes in through MIDletBridge's display access and is followed by a 60 ms
            // pause, so a call takes about 60 ms per key.
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keys[i]);
            Thread.sleep(60);
        }
    }

    public static void awaitState(int state) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; canvas.state != state; Thread.sleep(10))
            if (System.currentTimeMillis() > end)
                throw new AssertionError("state " + canvas.state + ", awaited " + state);
    }

    /** Waits until the MIDlet has ended and the runner has taken the screen back. */
    public static void awaitDestroyed() throws InterruptedException {
        // The wait ends once the runner's current MIDlet is no longer a Midlet.
        for (long end = System.currentTimeMillis() + 30000; MIDletBridge.getCurrentMIDlet() instanceof Midlet; Thread.sleep(10))
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the MIDlet was not destroyed");
    }

    /** Waits for the human's turn in play, when no animation is running. */
    public static void awaitHumanTurn() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; canvas.state != 2 || canvas.turn.cursor != canvas.players[1]; Thread.sleep(10))
            if (System.currentTimeMillis() > end)
                throw new AssertionError("state " + canvas.state + ", awaited the human's turn");
    }

    /** Plays the human's seat until a hand empties: it passes when it may, else leads the card under the cursor. */
    public static void playOut() throws InterruptedException {
        Player human = canvas.players[1];
        long end = System.currentTimeMillis() + 180000;
        // Play goes between state 2 and the animations' state 10 until a hand empties.
        while (canvas.state == 2 || canvas.state == 10) {
            // The 180-second limit covers a whole deal, not one wait.
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the game did not end");
            if (canvas.state != 2 || canvas.turn.cursor != human) {
                Thread.sleep(20);
            } else if (canvas.turn.lastNodeWithData() != null) {
                // With a play on the table the human passes with 1.
                press(KEY1);
            } else {
                // 5 toggles the focused card, so it is pressed only when that card isn't already
                // selected; 2 then plays that single card, which any trick may be led with.
                if (!human.hand.selectedCards[human.hand.focusIndex])
                    press(KEY5);
                press(KEY2);
            }
        }
    }

    /** From a deal on its way: the human, who bids first, bids 3 and plays the game out. */
    public static void playGame() throws InterruptedException {
        awaitState(4);
        press(KEY3);
        awaitState(2);
        playOut();
    }

    /** From the main menu: 新游戏, 自由模式, two wives, F1; returns at the auction. */
    public static void startFreeGame() throws InterruptedException {
        press(SELECT);
        awaitState(99);
        press(DOWN, SELECT);
        awaitState(13);
        press(SELECT, RIGHT, SELECT, LEFT_SOFT);
        awaitState(4);
    }

    /** The seven counters of the record store, through the Midlet's own reader. */
    public static int[] counters() {
        return ((Midlet) MIDletBridge.getCurrentMIDlet()).getCounters();
    }
}
