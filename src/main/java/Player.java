/*
 * Models one seat at the table: its screen bounds and play area, its CardRules hand, and prev/next
 * links to the neighbouring seats. takeTurn asks CardRules for a play against the TileList history
 * and then either plays it or appends a pass. Computer hands get suits assigned and animate the
 * play, while a human discards the selected cards. The layout helpers place the card fan from the
 * card count and CardRules.cardSpacing, and drawing is passed on to the hand.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player {
    public String label;
    public int kind;
    public int width;
    public int height;
    /**
     * prev and next link the seats in turn order; TileList.advanceCursor follows next.
     */
    public Player prev=null;
    public Player next=null;
    public CardRules hand;
    /**
     * -1 and 1 force left or right alignment in getAlign; any other value lets getAlign work it
     * out.
     */
    public byte align;
    public int animTick;
    public int x;
    public int y;
    public int priority;
    public int playX;
    public int playY;
    public int playW;
    public int playH;
    public int idleTicks;
    public int depth;
    public DoudizhuCanvas game;
    public Image image;
    public int frameIndex;
    /**
     * The image is shared by all players and loaded by the first constructor that finds it null.
     */
    public static Image backImage;

    public Player(String playername,int kind,DoudizhuCanvas game ,int priority){
        this.label=playername;
        this.kind=kind;
        this.hand=new CardRules(game,this);
        this.game=game;
        this.priority=priority;
        if(backImage==null){
            backImage=this.game.loadImage("/gmaeBackImage/sandbox.png");
        }
    }

    public void setBounds(int x,int y,int width,int
            height){
        this.x=x;
        this.y=y;
        this.width=width;
        this.height=height;
    }

    public void setPlayArea(int playX,int playY,int playW,int playH){
        this.playX=playX;
        this.playY=playY;
        this.playW=playW;
        this.playH=playH;
    }

    public void takeTurn(TileList list){
        byte [][] handCards;
        // A null from findPlay means there is no candidate, so the player passes.
        if((handCards=CardRules.findPlay(list,this))==null){
            this.pass(list);
            return;
        }
        // A candidate is played only if canPlay accepts it against the history; otherwise the turn
        // is a pass.
        if(CardRules.canPlay(list,handCards)){
            this.play(list,handCards);
        }else{
            this.pass(list);
        }
    }

    public void pass(TileList list){
        list.append(this,null);
        game.showPassNotice(this);
    }

    public boolean isComputer() {
        return this.kind==1;
    }

    public boolean isEmpty(){
        return this.hand.cardCount()==0;
    }

    /**
     * Redistributes the played cards over suits, rank by rank from 17 down to 3. For each rank it
     * sums the four suit rows at column rankIndex[i], clears them, and then gives one card to each
     * suit 0 to 3 that the hand holds at that rank, until the sum runs out. For example, a sum of
     * 2 with suits 1 and 3 in hand puts one card in row 1 and one in row 3.
     */
    public void assignSuits(byte[][] handCards){
        int k,m;
        for(int i=17;i>=3;i--){
            k=CardRules.rankIndex[i];
            int s=handCards[0][k]+handCards[1][k]+handCards[2][k]+handCards[3][k];
            handCards[1][k]=handCards[2][k]=handCards[3][k]=handCards[0][k]=0;
            for(m=0;m<4;m++){
                if((s>0)&&(this.hand.countCards(m,i)>0)){
                    s--;
                    handCards[m][k]++;
                }
            }
        }
    }

    public void play(TileList list,byte[][] handcards){
        if(isComputer()){
            assignSuits(handcards);
            game.animateCardPlay(this, handcards);
        }else{
            // A human animates its selected cards, with the card total taken from cardTotal.
            game.animateCardDiscard(this, hand.selectedCards, CardRules.cardTotal(handcards));
        }
        if(CardRules.isBomb(handcards)){
            game.doubleMultiplier();
            game.showBombAnimation(this);
        }
        this.hand.refreshHand();
        this.hand.clearSelection();
        list.append(this,handcards);
        // nextInt()%10 can be negative, but it is 0 about one time in ten.
        if(new Random().nextInt()%10==0){
            game.showDialogLine(this, 2);
        }
    }

    /**
     * Returns 1 to right-align the fan, 0 to centre it and -1 to left-align it.
     */
    public int getAlign(){
        if (this.align == -1)
            return -1;
        if (this.align == 1){
            return 1;
        }
        // The fan is (cards-1) spacings plus 20 pixels. 0 means it fits in width.
        if ((this.hand.cardCount() - 1) * CardRules.cardSpacing + 20 <= this.width)
            return 0;
        // When the fan overflows, a focus of at least 8 centres it unless the focus is within 8 of
        // the end. With 20 cards, a focus of 10 gives 0, a focus of 14 gives 1, and a focus below
        // 8 gives -1.
        if (this.hand.focusIndex >= 8){
            return this.hand.focusIndex <= this.hand.cardCount() - 8?0:1;
        }
        return -1;
    }

    /**
     * With width 100 and a 140-pixel fan, align 1 gives x-40, align 0 gives x-20, others x.
     */
    public int getDrawX(int align){
        int i = (this.hand.cardCount() - 1) * CardRules.cardSpacing + 20;
        int j;
        switch (align) {
            case 1:
                // Places the fan's right edge at x+width. When centring an overflowing fan,
                // width-i is negative, so the fan shifts left.
                j = this.x - (i - this.width);
                break;
            case 0:
                j = this.x + (this.width - i) / 2;
                break;
            case -1:
            default:
                j = this.x;
        }
        return j;
    }

    /**
     * Packs a step of 2 or 3 into the high 16 bits and, into the low 16 bits, the y just below the
     * hot image; getCenter reads the low half back with &0xFFFF. frameIndex must be at least 1.
     * The step is 2 in state 7, or when (cards-1)*3+20 exceeds the height left under the image.
     */
    public int getPackedBounds(){
        int n;
        if (game.state ==7){
            n=2;
        }
        else if((this.hand.cardCount()-1)*3+20>
                this.height-this.game.hotImages[this.frameIndex-1].getHeight()){
            n=2;
        }else n=3;
        return n<<16|((short)(this.y+this.game.hotImages[this.frameIndex-1].getHeight()));
    }

    public void paintHand(Graphics graphics){
        // The three flags are true for a human and false for a computer player.
        this.hand.paintHand(graphics,!isComputer(),!isComputer(),!isComputer(),
                this.x,this.y,this.width,this.height);
    }

    public void paintPlay(Graphics graphics,byte[][] handCards){
        // The last argument is true only for players[0].
        this.hand.paintCards(graphics,handCards,this.playX,this.playY,this.playW,
                this.playH,this.game.players[0]==this);
    }

    public void paint(Graphics graphics){
        paintLabel(graphics, null);
        graphics.setClip(0,0,this.game.screenWidth,this.game.screenHeight);
        // animTick cycles through 0 to 2999.
        this.animTick+=1;
        if(this.animTick==3000)this.animTick=0;
    }

    public void paintLabel(Graphics graphics,String text){
        int i,j;
        // Each seat draws its label at its own fixed position: players[0], players[1], then any
        // other seat.
        if(this==game.players[0]){
            i=32;
            j=62;
        }else if(this==game.players[1]){
            i=86;
            j=128;
        }else{
            i=95;
            j=32;
        }
        graphics.setColor(0,0,0);
        if(text!=null){
            graphics.drawString(text,i+10,j+3, Graphics.LEFT |
                    Graphics.TOP);
        }else {
            // With null text, a fixed line is drawn at (10,188); anchor 0 is treated as top-left.
            graphics.drawString("等等我啊！...", 10, 188, 0);
        }
    }

    /**
     * out needs at least two slots. For a computer, y is the packed y plus 2 pixels per card; for
     * a human, the point is centred in the bounds, with 25 pixels taken off the height.
     */
    public void getCenter(int[] out){
        int i=this.hand.cardCount();
        if(isComputer()){
            out[0]=this.x+(this.width-20)/2;
            out[1]=(getPackedBounds()&0xFFFF)+(i<<1);
        }else {
            out[0]=this.x+this.width/2;
            out[1]=this.y+(this.height-25)/2;
        }
    }
}
