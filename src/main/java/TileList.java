/**
 * Keeps a round's play history as a doubly linked list of TileNode, one node per turn, where null
 * cards mark a pass. cursor holds the player whose turn it is. advanceCursor moves it to the next
 * player, recording passes for empty-handed players on the way. lastNodeWithData finds the latest
 * real play, and getEnds returns the newest node and the one before it.
 */
public class TileList
{
  /**
   * A node with null cards marks a pass; Player.pass appends such nodes.
   */
  public TileNode head;
  public TileNode tail;
  public Player cursor;

  public TileList() {
    this.head = null;
    this.tail = null;
    this.cursor = null;
  }

  public void clear(){
    while(this.head!=null){
      TileNode node=this.head;
      this.head=this.head.next;
      node.next=null;
      node.prev=null;
      node.owner=null;
    }
    this.head=null;
    this.tail=null;
  }

  public void append(Player owner,byte[][] handCards){
    TileNode tileNode=new TileNode(owner,handCards);
    if(this.head==null){
      this.head=tileNode;
    }
    if(this.tail!=null){
      this.tail.next=tileNode;
    }
    tileNode.prev=this.tail;
    this.tail=tileNode;
  }

  public TileNode lastNodeWithData(){
    TileNode node=this.head;
    TileNode lastTileNode=null;
    while(node!=null){
      if(node.cards!=null)lastTileNode=node;
      node=node.next;
    }
    return lastTileNode;
  }

  public void advanceCursor(){
    Player player=this.cursor.next;
    TileNode tileNode=lastNodeWithData();
    // Empty-handed players get an automatic pass, except the owner of the last real play; cursor
    // must not be null.
    while(player.isEmpty()&&tileNode!=null&&tileNode.owner!=player){
      this.append(player,null);
      player=player.next;
    }
    this.cursor=player;
  }

  public TileNode[] getEnds(){
    TileNode[] ends=new TileNode[2];
    ends[0]=this.tail;
    if(ends[0]!=null){
      ends[1]=ends[0].prev;
    }
    return ends;
  }
}
