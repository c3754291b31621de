/**
 * Records one turn: its owner, the cards played (null for a pass) and links to the neighbouring
 * turns.
 */
public class TileNode
{
    public byte[][] cards;

    public Player owner;

    public TileNode next;

    public TileNode prev;


    public TileNode(Player owner,byte[][] handCards) {
        this.cards = handCards;
        this.owner = owner;
        this.next = null;
        this.prev = null;
    }
}
