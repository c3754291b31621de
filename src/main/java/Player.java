import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player {
    public String label;
    public int kind;
    public int extent;
    public int limit;
    public Player prev=null;
    public Player next=null;
    public CardRules grid;
    public byte state;
    public int animTick;
    public int x;
    public int y;
    public int priority;
    public int pivotX;
    public int pivotY;
    public int pivotW;
    public int pivotH;
    public int slot;
    public int depth;
    public DoudizhuCanvas game;
    public Image image;
    public int frameIndex;
    public static Image backImage;

    public Player(String playername,int kind,DoudizhuCanvas game ,int priority){
        this.label=playername;
        this.kind=kind;
        this.grid=new CardRules(game,this);
        this.game=game;
        this.priority=priority;
        if(backImage==null){
            // The back image is static, so only the first Player loads it.
            backImage=this.game.loadImage("/gmaeBackImage/sandbox.png");
        }
    }

    public void setBounds(int x,int y,int extent,int
            limit){
        this.x=x;
        this.y=y;
        this.extent=extent;
        this.limit=limit;
    }

    public void setPivot(int pivotX,int pivotY,int pivotW,int pivotH){
        this.pivotX=pivotX;
        this.pivotY=pivotY;
        this.pivotW=pivotW;
        this.pivotH=pivotH;
    }

    /**
     * Passes when no play is found or the found play is not allowed.
     */
    public void advance(TileList list){
        byte [][] handCards;
        if((handCards=CardRules.findPlay(list,this))==null){
            this.removeFrom(list);
            return;
        }
        if(CardRules.canPlay(list,handCards)){
            this.settle(list,handCards);
        }else{
            this.removeFrom(list);
        }
    }

    public void removeFrom(TileList list){
        list.append(this,null);
        game.showPassNotice(this);
    }

    public boolean isKindOne() {
        return this.kind==1;
    }

    public boolean isEmpty(){
        return this.grid.cardCount()==0;
    }

    /**
     * For each rank column, the total across the four rows is moved into rows where this hand
     * holds that rank, one per row. A total of 2 with rows 1 and 3 held gives one card in each.
     * Any rest is dropped.
     */
    public void reduceCounts(byte[][] handCards){
        int k,m;
        for(int i=17;i>=3;i--){
            int j=0,s=0;
            k=CardRules.rankIndex[i];
            j=handCards[0][k]+handCards[1][k]+handCards[2][k]+handCards[3][k];
            s=j;
            handCards[1][k]=handCards[2][k]=handCards[3][k]=handCards[0][k]=0;
            for(m=0;m<4;m++){
                if((s>0)&&(this.grid.countCards(m,i)>0)){
                    s--;
                    handCards[m][k]++;
                }
            }
        }
    }

    public void settle(TileList cards,byte[][] handcards){
        // The hand is refreshed and the selection cleared before the play is appended.
        if(isKindOne()){
            reduceCounts(handcards);
            game.animateCardPlay(this, handcards);
        }else{
            game.animateCardDiscard(this, grid.selectedCards, CardRules.cardTotal(handcards));
        }
        if(CardRules.isBomb(handcards)){
            game.doubleMultiplier();
            game.showBombAnimation(this);
        }
        this.grid.refreshHand();
        this.grid.clearSelection();
        cards.append(this,handcards);
        Random r=new Random();
        int m=r.nextInt();
        // nextInt may be negative, but only multiples of ten match, so the line shows about one
        // time in ten.
        if(m%10==0){
            game.showDialogLine(this, 2);
        }
    }

    public int getState(){
        if (this.state == -1)
            return -1;
        if (this.state == 1){
            return 1;
        }
        // The fan is (cards-1) spacings plus 20 pixels. 0 means it fits in extent.
        if ((this.grid.cardCount() - 1) * CardRules.cardSpacing + 20 <= this.extent)
            return 0;
        if (this.grid.focusIndex >= 8){
            return this.grid.focusIndex <= this.grid.cardCount() - 8?0:1;
        }
        return -1;
    }

    /**
     * With extent 100 and a 140-pixel fan, align 1 gives x-40, align 0 gives x-20, others x.
     */
    public int getDrawX(int align){
        int i = (this.grid.cardCount() - 1) * CardRules.cardSpacing + 20;
        int j;
        switch (align) {
            case 1:
                j = this.x - (i - this.extent);
                break;
            case 0:
                j = this.x + (this.extent - i) / 2;
                break;
            case -1:
            default:
                j = this.x;
        }
        return j;
    }

    /**
     * The high half holds 2 or 3, the low half y plus the image height. frameIndex must be at
     * least 1.
     */
    public int getPackedBounds(){
        int n;
        if (game.state ==7){
            n=2;
        }
        else if((this.grid.cardCount()-1)*3+20>
                this.limit-this.game.hotImages[this.frameIndex-1].getHeight()){
            n=2;
        }else n=3;
        return n<<16|((short)(this.y+this.game.hotImages[this.frameIndex-1].getHeight()));
    }

    public void paintFrame(Graphics graphics){
        this.grid.paintHand(graphics,!isKindOne(),!isKindOne(),!isKindOne(),
                this.x,this.y,this.extent,this.limit);
    }

    public void paintWith(Graphics graphics,byte[][] handCards){
        this.grid.paintCards(graphics,handCards,this.pivotX,this.pivotY,this.pivotW,
                this.pivotH,this.game.players[0]==this);
    }

    public void paint(Graphics graphics){
        paintLabel(graphics, null);
        graphics.setClip(0,0,this.game.screenWidth,this.game.screenHeight);
        // animTick wraps at 3000.
        this.animTick+=1;
        if(this.animTick==3000)this.animTick=0;
    }

    public void paintLabel(Graphics graphics,String text){
        int i,j;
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
            int m=11, n=16;
            if (this.animTick / 10 % 5 == 4) {
                m = 16;
            }
            graphics.drawString("等等我啊！...", 10, 188, 0);
        }
    }

    /**
     * out needs two slots. For kind 1, y adds 2 pixels per card, so 5 cards add 10.
     */
    public void getCenter(int[] out){
        int i=this.grid.cardCount();
        if(isKindOne()){
            out[0]=this.x+(this.extent-20)/2;
            out[1]=(getPackedBounds()&0xFFFF)+(i<<1);
        }else {
            out[0]=this.x+this.extent/2;
            out[1]=this.y+(this.limit-25)/2;
        }
    }
}
