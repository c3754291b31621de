import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FreeGameTest {
    @Test
    public void aFreeGameIsPlayedToItsEndAndScored() throws Exception {
        DoudizhuCanvas canvas = Emulator.start();
        Emulator.press(Emulator.SELECT);
        Emulator.awaitState(99);
        Emulator.press(Emulator.DOWN, Emulator.SELECT);
        Emulator.awaitState(13);
        // F1 with one wife chosen does nothing.
        Emulator.press(Emulator.SELECT, Emulator.LEFT_SOFT);
        assertEquals(13, canvas.state);
        Emulator.press(Emulator.RIGHT, Emulator.SELECT, Emulator.LEFT_SOFT);
        Emulator.awaitState(4);
        for (int i = 0; i < 3; i++)
            assertEquals(17, canvas.players[i].grid.cardCount());
        assertEquals(3, canvas.selectedCards.length);

        Player human = canvas.players[1];
        Emulator.press(Emulator.KEY3);
        Emulator.awaitState(2);
        assertEquals(human, canvas.dealer);
        int[] before = Emulator.counters();
        long end = System.currentTimeMillis() + 180000;
        // Play goes between state 2 and the animations' state 10 until a hand empties.
        while (canvas.state == 2 || canvas.state == 10) {
            assertTrue("the game did not end", System.currentTimeMillis() < end);
            if (canvas.state != 2 || canvas.turn.cursor != human) {
                Thread.sleep(20);
            } else if (canvas.turn.lastNodeWithData() != null) {
                Emulator.press(Emulator.KEY1);
            } else {
                // Leads the card under the cursor; 2 with nothing selected plays nothing.
                int held = human.grid.cardCount();
                Emulator.press(Emulator.KEY2);
                assertEquals(held, human.grid.cardCount());
                if (!human.grid.selectedCards[human.grid.focusIndex])
                    Emulator.press(Emulator.KEY5);
                Emulator.press(Emulator.KEY2);
            }
        }
        // The landlord bid 3: it wins or loses 6, doubled by each bomb and a spring; each other
        // seat the opposite half of that.
        int[] after = Emulator.counters();
        int landlord = after[0] - before[0];
        assertTrue(String.valueOf(landlord), landlord != 0 && landlord % 6 == 0);
        assertEquals(-landlord / 2, after[canvas.players[0].frameIndex] - before[canvas.players[0].frameIndex]);
        assertEquals(-landlord / 2, after[canvas.players[2].frameIndex] - before[canvas.players[2].frameIndex]);
        // The next deal starts by itself.
        Emulator.awaitState(4);
    }
}
