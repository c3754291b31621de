/*
 * Checks that edits on the settings screen are discarded by F2 and kept by F1, and that F1 also
 * stores them so that a fresh Midlet reads them back.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SettingsTest {
    @Test
    public void settingsAreSavedOnF1AndReadBackByANewMidletButF2DiscardsAnEdit() throws Exception {
        DoudizhuCanvas canvas = Emulator.start();
        // Both flags are read first so that the test passes whatever values an earlier run left
        // stored.
        boolean animated = canvas.animationOn, sound = canvas.soundOn;
        // 设置, four right of 新游戏: left turns a row's flag on, right off; down moves to 声音.
        Emulator.press(Emulator.RIGHT, Emulator.RIGHT, Emulator.RIGHT, Emulator.RIGHT, Emulator.SELECT);
        Emulator.awaitState(16);
        // Each key is chosen by the flag's current value, so every row ends up flipped from where
        // it started.
        Emulator.press(animated ? Emulator.RIGHT : Emulator.LEFT, Emulator.DOWN, sound ? Emulator.RIGHT : Emulator.LEFT);
        assertEquals(!animated, canvas.animationOn);
        assertEquals(!sound, canvas.soundOn);
        // The right soft key leaves for state 12 and puts both flags back as they were on entry.
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.awaitState(12);
        assertEquals(animated, canvas.animationOn);
        assertEquals(sound, canvas.soundOn);

        // The cursor stays on 设置 and the row on 声音.
        Emulator.press(Emulator.SELECT);
        Emulator.awaitState(16);
        // Sound is set first because the row stayed on 声音. UP then reaches the animation row, and
        // the left soft key keeps the flipped pair.
        Emulator.press(sound ? Emulator.RIGHT : Emulator.LEFT, Emulator.UP, animated ? Emulator.RIGHT : Emulator.LEFT, Emulator.LEFT_SOFT);
        Emulator.awaitState(12);
        // A new Midlet, as at the next start, reads the saved flags from the record store.
        Midlet next = new Midlet();
        assertEquals(!animated, next.isAnimationEnabled());
        assertEquals(!sound, next.isSoundEnabled());
    }
}
