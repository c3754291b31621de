/*
 * Runs a free game through the bidding on the real MIDlet and checks the result once play reaches
 * the human. The highest bidder must be dealer and the multiplier must equal the winning bid. The
 * dealer's hand, with its played cards added back, must hold 20 cards including all three bottom
 * cards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AuctionTest {
    @Test
    public void theAuctionSettlesTheLandlordWhoTakesTheBottomCards() throws Exception {
        DoudizhuCanvas canvas = Emulator.start();
        Emulator.startFreeGame();
        Player human = canvas.players[1];
        assertEquals(human, canvas.activePlayer);
        int[] bottom = canvas.bottomCards;
        // The human passes; the computer seats bid by their hands. Should the bidding come back
        // undecided, 3 ends it.
        Emulator.press(Emulator.RIGHT_SOFT);
        // The human bids 3 only on its own turn, and only while another seat or none holds the
        // bid.
        while (canvas.state == 4) {
            if (canvas.activePlayer == human && canvas.bidPlayer != human)
                Emulator.press(Emulator.KEY3);
            Thread.sleep(5);
        }
        // At the human's turn no seat is mid-play, and the first trick is still on the table.
        while (canvas.state != 2 || canvas.turn.cursor != human)
            Thread.sleep(5);
        // Each seat's hand with what it has played since.
        byte[][][] held = new byte[3][][];
        // getCardMatrix returns copies, so adding the played cards back leaves the real hands
        // alone.
        for (int i = 0; i < 3; i++)
            held[i] = canvas.players[i].hand.getCardMatrix();
        // Passes carry null cards and add nothing.
        for (TileNode node = canvas.turn.head; node != null; node = node.next)
            for (int i = 0; node.cards != null && i < 3; i++)
                if (node.owner == canvas.players[i])
                    for (int s = 0; s < 4; s++)
                        for (int c = 0; c < 16; c++)
                            held[i][s][c] += node.cards[s][c];

        Player dealer = canvas.dealer;
        assertEquals(canvas.bidPlayer, dealer);
        assertEquals(canvas.bidLevel, canvas.multiplier);
        assertTrue(canvas.multiplier >= 1);
        for (int i = 0; i < 3; i++)
            assertEquals(canvas.players[i] == dealer ? 20 : 17, CardRules.cardTotal(held[i]));
        // players[1] is the human, so this picks the dealer's row of held.
        byte[][] dealerHeld = held[dealer == canvas.players[0] ? 0 : dealer == human ? 1 : 2];
        for (int i = 0; i < 3; i++) {
            int c = bottom[i];
            // Decodes the deck number the way CardRules.rankOf and suitOf do.
            int rank = c == 53 ? 17 : c == 52 ? 16 : CardRules.rankValues[c / 4 + 1];
            assertTrue(dealerHeld[c >= 52 ? 0 : c % 4][CardRules.rankIndex[rank]] > 0);
        }
    }
}
