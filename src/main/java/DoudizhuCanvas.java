/*
 * Runs a three-player card game with bidding, in which the winning bidder takes the three leftover
 * cards and plays alone against the other two, together with its menus, story scenes, partner
 * picker and score screens. The int field state decides three things: what drawState renders into
 * backBuffer on each paint, what the run thread does on each 10 ms tick (startup, dealing,
 * computer bids and plays, marquee scrolling, exit), and which handler keyPressed calls. Each
 * screen owns a set of image fields. A transition nulls the set it leaves with an unload method
 * and fills the next with a load method, and draw methods expect their set to be present. Blocking
 * animations draw straight into backBuffer, using frameBuffer as a saved table, and hold state at
 * 10 meanwhile so that paint only copies the buffer. Scores go to the MIDlet through addToCounters
 * and come back through getCounters, and startThreads must be called before anything moves.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Key codes as the handlers use them: -1, -2, -3 and -4 move up, down, left and right, often
 * paired with KEY_NUM2/8/4/6. -5 and KEY_NUM5 select. -6 is the left soft key (confirm) and -7 the
 * right soft key (cancel), as keyHelp lists.
 */
public class DoudizhuCanvas extends FullCanvas implements CommandListener,Runnable{
	public Image talkImage;
	/**
	 * Position in the current stage's dialogue array for state 123; handleStoryKey advances it and
	 * sets it back to 0 when the array is used up.
	 */
	public int textIndex;
	/**
	 * Kind of game in progress: 0 after the partner picker (drawState case 13 sets it), 1 for the
	 * map's table game (case 112) and 2 for story-stage games (case 113). handleResultKey,
	 * handleGameMenuKey and drawState case 5 branch on it.
	 */
	public int menuMode;
	/**
	 * Mode-2 games finished; handleResultKey maps it onto levelIndex.
	 */
	public int levelGameCount;
	/**
	 * Chooses the opponent pair in assignPlayerNames and, through computeLevelCap, how far the
	 * hero picker may move.
	 */
	public int levelIndex;
	/**
	 * Picks the dialogue for state 123: 0, 1 and 2 use storyLines, stage1Lines and stage2Lines,
	 * and 3 or more shows a single closing line. The map's second option increments it before
	 * opening the dialogue.
	 */
	public int storyStage;
	/**
	 * Counts mode-2 results; at 4 and at 7 handleResultKey opens state 125, whose drawState case
	 * draws text only for those two values.
	 */
	public int endTalkIndex;
	/**
	 * Mode-1 games played; the fourth result opens state 126 and sets it back to 0.
	 */
	public int gamblerGameCount;
	/**
	 * x position of the scrolling line in states 110, 13 and 123; the run loop sweeps it from
	 * screenWidth down to -597.
	 */
	public int scrollX;
	/**
	 * Drawn by drawCredits, one line every 20 pixels from y 12, centred.
	 */
	private static final String[] contactInfo = { "示例公司-中国地区发行商","000-00000000-000","www.publisher.example","support@publisher.example" };
	/**
	 * Result of computeLevelCap. A levelIndex outside 0..5 leaves the previous value in place.
	 */
	public int levelCap;
	public Midlet midlet;
	/**
	 * Seats: players[0] is drawn at the left edge, players[1] is the local hand along the bottom
	 * and players[2] sits at the right edge. The next links run 0 to 1 to 2 and back to 0.
	 */
	public Player[] players;
	/**
	 * Bid winner, set by startRound; finishTrick and drawPlayerScores give this seat double
	 * stakes.
	 */
	public Player dealer;
	/**
	 * Highest bidder so far; null until someone bids, and reset by resetGame.
	 */
	public Player bidPlayer;
	/**
	 * Highest bid so far, 0 to 3; a bid of 3 ends the auction at once in startRound.
	 */
	public int bidLevel;
	/**
	 * Seat whose turn it is to bid in state 4.
	 */
	public Player activePlayer;
	/**
	 * Stake unit for the deal: the winning bid, which finishTrick may double. The dealer's gain or
	 * loss is twice this value.
	 */
	public int multiplier;
	/**
	 * The three card ids (0..53) left undealt by the shuffle in state 7. Computer bidders count
	 * them, and startRound hands them to the dealer.
	 */
	public int[] bottomCards;
	/**
	 * hands[i] is players[i].hand, kept as a second reference for dealing and for resetting focus.
	 */
	public CardRules[] hands;
	public int state;
	/**
	 * Plays of the current trick; turn.cursor is the seat that must act next.
	 */
	public TileList turn;
	/**
	 * Set by stop; the run loop checks it once per iteration.
	 */
	public boolean stopped;
	/**
	 * Fixed at 176×208 by the constructor rather than read from the canvas, so all layout numbers
	 * assume that size.
	 */
	public int screenHeight;
	public int screenWidth;
	/**
	 * Scoreboard rows sorted by loadScoreboard: scores[r] is a counter and rowCharacters[r] the
	 * frameIndex it belongs to. Both are nulled when the scoreboard is left.
	 */
	public int[] scores;
	public byte[] rowCharacters;
	public boolean soundOn;
	public boolean animationOn;
	/**
	 * Frame counter for drawSettingsMenu; it drives the blinking of the sound label.
	 */
	public int animFrame;
	public byte optionIndex;
	public int[][] snowflakes = new int[][] { { 0, 3 }, { 0, 3 }, { 0, 3 }, { 0, 3 }, };
	public Command okCommand;
	
	/**
	 * backBuffer is the composed screen that paint copies. frameBuffer holds a snapshot of the
	 * table, which animations copy into backBuffer before drawing a moving card on top.
	 */
	public Graphics bufferGraphics;
	public Graphics frameGraphics;
	public Image backBuffer;
	public Image frameBuffer;
	/**
	 * Screen-sized tile built by loadCardImages or loadCardImagesExtended from lineImage;
	 * drawTableFrame and drawPlayerScores draw it as the table background.
	 */
	public Image lineTile;
	/**
	 * Screen-sized background built from backImage by several load methods and used by the menu,
	 * mode, hero and help screens.
	 */
	public Image blankBg;
	public Image lineImage;
	public Image backImage;
	public Image menuBg;
	public Image gameTitle;
	public Image leftArrow;
	public Image rightArrow;
	public Image confirmKey;
	public Image backKey;
	public Image modeMenuImage; 
	public Image mapBack;
	public Image fontImage;
	public Image outImage;
	public Image homeImage;
	public Image huangImage;
	public Image menuBar;
	/**
	 * Hero portraits for the picker, indexed like heroNames.
	 */
	public Image[] renImages;
	/**
	 * Partner portraits for state 13, indexed by selectedWife.
	 */
	public Image[] wifeImages;  
	/**
	 * Three exit-screen frames; the run loop steps shakeFrame through them.
	 */
	public Image[] titleImages;
	public Image logoImage;			
	public Image titleImage;		
	public Image pukeImage;			
	public Image chipImage;			
	public Image valueImage;		
	public Image flowerImage;		
	public Image hot0Image;		
	/**
	 * Three portrait frames for the local seat; drawGameFrame selects one with centerFrame.
	 */
	public Image[] char0Images;		
	/**
	 * Portrait strips three frames wide, indexed by frameIndex - 1. loadCardImages fills entries
	 * 0..6 and loadCardImagesExtended fills 7..12.
	 */
	public Image[] hotImages;		
	/**
	 * 36×36 frames cut from hotImages: hotSlices[n][f] is frame f of strip n.
	 */
	public Image[][] hotSlices;		
	public Image[] bombImages;		
	
	/**
	 * Screen positions for map options 0..2, where drawMap draws the highlighted 36×36 label.
	 */
	private int[][] cursorPositions = { { 37, 17 }, { 123, 53 }, { 59, 104 }, };
	
	/**
	 * Exit-screen frame, 0..2, written by the run loop in state 106.
	 */
	public int shakeFrame;
	public int resetFlag;
	public int initY;
	/**
	 * Hero picker selection, kept within 0..computeLevelCap().
	 */
	public int heroIndex = 0;      
	/**
	 * Vertical offset of the colour bands in drawAnimatedBackground; startup sets it to 196.
	 */
	public int bgOffset;           
	public int bgOffsetStart;
	/**
	 * First scoreboard row shown, 0..4.
	 */
	public byte topRow;           
	/**
	 * Partner picker cursor, 0..2.
	 */
	public int selectedWife;       
	/**
	 * Bit n set means partner n is chosen. handleWifeKey allows at most two of bits 0..2, and
	 * startDeal seats the two lowest set bits.
	 */
	public int wifeMask;           
	public int waitCount;          
	public int roundCounter;
	public boolean helpFromGame;     
	/**
	 * First keyHelp line shown, from 0 to keyHelp.length - 8.
	 */
	public byte menuOffset;        
	public int pulseY;             
	public int pulseBase;          
	public int pulseDir = -1;      
	public int titleY;             
	public int animStep;
	/**
	 * Frames already waited by advanceAfterDelay; resetGame sets it back to 0.
	 */
	public int waitFrames;         
	/**
	 * Starts at 50; drawLogoFadeIn adds 5 per frame and moves on once it passes 120.
	 */
	public int logoTimer = 50;		
	public boolean needsRedraw;    
	public boolean gameRunning = true; 

	/**
	 * Cursor shared by the main menu (0..6), mode menu (0..1), map (0..3), game menu (0..3) and
	 * pause menu (0..2). Transitions between menus often set it to the value the next menu should
	 * start on.
	 */
	private int menuCursor = 0;		
	private int menuTop = 50;		
	private int menuSpacing = 16;	
	
	/**
	 * Entry 0 is a heading and is drawn centred; drawKeyHelp draws the others left-aligned.
	 */
	public static String[] keyHelp = {
			"按键说明", 
			"上／数字键２　向上",
		    "下／数字键８　向下",
			"左／数字键４　向左",
			"右／数字键６　向右",
			"左软键　　　　确定",
			"右软键　　　　取消",
			"数字键１　　　过牌",		 
			"数字键２　　　出牌",		
			"数字键５　　　选牌"			
	};	
	
	/**
	 * handleMainMenuKey's select cases 0..6 follow this order, so items cannot be reordered alone.
	 */
	public String[] mainMenuItems = { 
			  	  "新游戏", "旧回忆", "帮助", "关于", "设置", "排行榜", "退出" 		  
			}; 
	
	/**
	 * Indexed like renImages by heroIndex.
	 */
	public static String[] heroNames = {
		"双儿",         
		"建宁公主",     
		"沐剑屏",       
		"方怡",         
		"曾柔",         
		"苏荃",         
		"阿珂"          
	};
	/**
	 * Indexed by selectedWife and scrolled across the top of state 13.
	 */
	private String[] wifeLines = {
		"双儿:相公让我来服侍您吧",
		"建宁公主:输了不许欺负小小桂子",
		"沐剑屏:输了不许在我脸上刻字",
		"方怡:我们还是比赛跑步吧",
		"曾柔:我不会玩牌我去烧饭",
		"苏荃:我可不会输哦",
		"阿珂:我可不可以输了不算"
	};
	
	/**
	 * Indexed by frameIndex: 0 is the local player, 1..7 the partners, 8 and 9 the map game's pair
	 * (assignStoryPlayers) and 10..13 the two story opponent pairs (assignPlayerNames).
	 */
	public static String[] playerNames = {
		"韦小宝", "双儿",
		"建宁公主", "沐剑屏",
		"方怡", "曾柔", "苏荃", "阿珂",
		"赌棍１", "赌棍２",
		"鳌拜", "多隆", "吴三桂", "吴应熊"
	};
	/**
	 * One row per frameIndex. Column 0 is used by showRandomTalk and column 1 after a pass in
	 * showPassNotice; showDialogLine may be given any column 0..5.
	 */
	public static String[][] dialogLines = {
		{	"小宝:你们就这么弱吗", "小宝:人品爆发的还不够吗",
			"小宝:人品继续爆发吧，哈哈", "小宝:这就是我人品的真正力量",
			"小宝:难道我的人品真的不够么", "小宝:人品爆发的我是无敌的"
		},
		{	"双儿:相公，让我来服侍你吧", "双儿:让让我吧", "双儿:相公，你让我的吧",
			"双儿:相公，你是故意输给我的吧", "双儿:我错了，不许大功告成",
			"双儿:相公，你是故意输给我的吧"
		},
		{	"建宁:输了不许欺负我和小小桂子", "建宁:混蛋，让我",
			"建宁:我要打你屁股了哦", "建宁:晚上给我罚站哦",
			"建宁:小小桂子，爸爸要欺负我们了", "小桂子，晚上给我罚站哦"
		},
		{	"沐剑屏:输了不许在我脸上刻字",
			"沐剑屏:不是吧", "沐剑屏:胜利了",
			"沐剑屏:买糖给我吃", "沐剑屏:你欺负我",
			"沐剑屏:买糖给我吃"
		},
		{	"方怡:我们还是比赛跑步吧",
			"方怡:讨厌", "方怡:我赢了哦",
			"方怡:罚你跑北京30圈", "方怡:我闪",
			"方怡:罚你跑北京30圈"
		},
		{	
			"曾柔:我不会玩牌，我去烧饭",
			"曾柔:讨厌...", "曾柔:开心",
			"曾柔:谢谢你了", "曾柔:失望",
			"曾柔:谢谢你了"
		},
		{	
			"苏荃:别想了，投降算你输一半",
			"苏荃:讨厌...", "苏荃:开心，呵呵",
			"苏荃:谢谢你了", "苏荃:失望...",
			"苏荃:谢谢你了"
		},
		{	
			"阿珂:老公，我可不可以输了不算", "阿珂:你作弊的", "阿珂:哈哈，你输了",
			"阿珂:老公你最好", "阿珂:老公你最坏", "阿珂:老公你最好"
		},
		{	"赌棍１:我可不会输哦。", "赌棍1:不是吧", "赌棍1:哈哈，你输了",
			"赌棍1:以后不能再输了", "赌棍1:我闪！", "赌棍１:你真菜"
		},
		{	
			"赌棍２:输了在脸上刻字", "赌棍2:你作弊的", "赌棍2:胜利了",
			"赌棍2:以后不能再输了", "赌棍2:我闪！", "赌棍２:你个小菜"
		},
		{	"鳌拜:你来搞什么？", "鳌拜:你作弊的吧？靠！", "鳌拜:哇哈哈，你个小菜",
			"鳌拜:哇哈哈，你个小菜。", "鳌拜:靠！", "鳌拜:你真菜。"
		},
		{	"多隆:你来搞什么", "多隆:你作弊的吧", "多隆:你个小菜",
			"多隆:你个小菜", "多隆:靠！", "多隆:你真菜"
		},
		{	
			"吴三桂:看到这么多兵怕了吧？", "吴三桂:继续，继续。",
			"吴三桂:怕了吧？", "吴三桂:看到这么多兵怕了吧？", "吴三桂:继续",
			"吴三桂:看到这么多兵怕了吧？"
		},
		{	"吴应熊:最不怕的就是你！", "吴应熊:继续", "吴应熊:怕了吧？",
			"吴应熊:看到这么多兵怕了吧？", "吴应熊:继续",
			"吴应熊:看到这么多兵怕了吧？"
		}
	};

	/**
	 * Dialogue for storyStage 0; stage1Lines and stage2Lines serve stages 1 and 2, and
	 * handleStoryKey compares textIndex with each array's length.
	 */
	private String[] storyLines = {
		"小皇帝：小宝，虽然现在天下太平，但是我感觉鳌拜这个老小子好象不太安稳哦，给我摆平他。",
		"小宝：喳，我这就去玩死他！" };

	private String[] stage1Lines = {
		"小皇帝：这是一万两银子，快去打鳌拜吧。",
		"小宝：喳！" };

	private String[] stage2Lines = {
		"小皇帝：搞的不丑，奖你做个男爵当吧，另外再送你两张美女图做奖励。",
		"小宝：嘿嘿，谢谢了！",
		"小皇帝：吴三桂他爷两个可能要造反，你假装送公主去成亲，帮我探探情况。",
		"小宝：没问题，一定不让他俩个得逞。" };

	/**
	 * Loads the logo first because state 0's paint draws it. Then it creates the two screen
	 * buffers and sets the font once on bufferGraphics. If creation fails the exception is dropped
	 * and the buffers stay null.
	 */
	public DoudizhuCanvas(Midlet m) {
		initY = 120;
		midlet = m;
		state = 0; 
		screenWidth = 176;
		screenHeight = 208;

		logoImage = loadImage("/logoImage/monlernet.png");

		try {
			backBuffer = Image.createImage(screenWidth, screenHeight);
			frameBuffer = Image.createImage(screenWidth, screenHeight);
			frameGraphics = frameBuffer.getGraphics();
			bufferGraphics = backBuffer.getGraphics();
			
			// Font constants 0, 1 and 8 are the system face, bold style and small size.
			bufferGraphics.setFont(Font.getFont(0, 1, 8));
		} catch (Exception e) { }
		
		// soundOn and animationOn mirror the MIDlet's sound and animation settings, and
		// handleSettingsKey writes them back.
		soundOn = midlet.isSoundEnabled();
		animationOn = midlet.isAnimationEnabled();
	}
	
	/**
	 * Starts this canvas's run loop and the MIDlet's own Runnable on two threads; no dealing,
	 * bidding or animation happens before this call.
	 */
	public void startThreads() {
		new Thread(this).start(); 	
		new Thread(midlet).start(); 
	}
	
	public void doubleMultiplier() {
		multiplier <<= 1;	
	}
	
	/**
	 * Both visibility callbacks call pauseGame, so losing or regaining the screen during play
	 * opens the game menu.
	 */
	public void hideNotify() {
		pauseGame();
	}

	public void showNotify() {
		pauseGame();
	}
	
	public boolean isStopped() {
		return stopped;
	}
	
	/**
	 * In play (state 2) it swaps the card images for the title image and opens the game menu
	 * (state 3). During dealing (state 7) it only clears gameRunning, and in other states it does
	 * nothing.
	 */
	public void pauseGame() {
		if (state == 2) {
			unloadCardImages();
			unloadCardImagesExtended();
			loadTitleImage();
			state = 3;
			return;
		}
		if (state == 7) {
			gameRunning = false;
		}
	}
	
	/**
	 * Returns null if the resource cannot be created, after printing its path; a later draw of
	 * that field then depends on the image being there.
	 */
	public Image loadImage(String path) {
		Image image = null;
		try {
			image = Image.createImage(path);
		} catch(Exception e) {
			System.out.println(path);
		}
		return image;
	}

	/**
	 * Left and right cycle heroIndex through 0..computeLevelCap(), wrapping at both ends. With
	 * levelIndex 1 the cap is 2, so right from 2 gives 0 and left from 0 gives 2. The back keys
	 * return to the map with option 2 highlighted and put heroIndex back to 0.
	 */
	private void handleHeroKey(int key) {  
		int limit = computeLevelCap();

		switch (key) {
		case -7:
		case -11:
			menuCursor = 2;
			unloadHeroImages();
			loadMapImages();
			state = 111;
			heroIndex = 0;
			break;
		
		case -3:
		case KEY_NUM4:
			heroIndex--;
			if (heroIndex < 0)
				heroIndex = limit;

			break;
		case -4:
		case KEY_NUM6:
			heroIndex++;
			if (heroIndex > limit)
				heroIndex = 0;

			break;
		}
	}
	
	/**
	 * Four map options wrap around in either direction. Select unloads the map images and goes to
	 * the table game set up in state 112 (option 0), the next story dialogue (1), the hero picker
	 * (2) or the mode menu (3), loading each screen's images first.
	 */
	private void handleMapKey(int key) {
		switch (key) {
		case -1: // 上
		case -3:
		case KEY_NUM2:
		case KEY_NUM4:
			menuCursor--;
			if (menuCursor < 0)
				menuCursor = 3;

			break;

		case -2: // 下
		case -4:
		case KEY_NUM8:
		case KEY_NUM6:
			menuCursor++;
			if (menuCursor > 3)
				menuCursor = 0;

			break;

		case -6:
		case -5:
		case KEY_NUM5:
			if (menuCursor == 0 ) {
				unloadMapImages();
				loadCardImagesExtended();
				state = 112;
			} else if (menuCursor == 1) {
				storyStage++;
				unloadMapImages();
				loadDialogImages();
				state = 123;
			} else if (menuCursor == 2) {
				unloadMapImages();
				loadHeroImages();
				state = 110;
			} else if (menuCursor == 3) {
				unloadMapImages();
				loadGameImages();
				state = 99;
				menuCursor = 0;
			}
			break;
		}
	}

	/**
	 * Maps levelIndex 0..5 to the highest selectable hero: 0, 2, 3, 4, 5 and 6.
	 */
	private int computeLevelCap() { 
		if (levelIndex == 0) {
			levelCap = 0;
		}
		if (levelIndex == 1) {
			levelCap = 2;
		}
		if (levelIndex == 2) {
			levelCap = 3;
		}
		if (levelIndex == 3) {
			levelCap = 4;
		}
		if (levelIndex == 4) {
			levelCap = 5;
		}
		if (levelIndex == 5) {
			levelCap = 6;
		}
		return levelCap;
	}
	
	/**
	 * States 10, 7, 9 and 18 skip drawState because another routine fills backBuffer itself in
	 * them, and redrawing here would overwrite that frame. Every paint then copies backBuffer to
	 * the screen.
	 */
	public void paint(Graphics g) {
 			
			if (state != 10 && state != 7
					&& state != 9 && state != 18) {
				drawState(state); // 缓冲
			}
			 // 画屏
			g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);

			// On the result screen a next-game label is drawn directly on the screen, over the
			// copied buffer.
			if (state == 5) {
				
				 g.drawString("下一局",0,screenHeight,Graphics.BOTTOM|Graphics.LEFT);
				 
			}
	}
	
	/**
	 * Renders one frame of state s into backBuffer. Some cases also advance the machine: 0 moves
	 * to 18 when the logo timer runs out, 6 moves to 7 after its delay, 5 with menuMode 0 starts
	 * the next deal, and 112 and 113 seat players and move to 6.
	 */
	public void drawState(int s) {
		switch (s) {
		case 0:
			drawLogoFadeIn(bufferGraphics); // 开机画面
			break;

		case 2:
			drawGameScreen(bufferGraphics); // 显示桌子
			drawCurrentPlayer(bufferGraphics); // 显示当前玩家的牌
			break;

		case 3:
			drawGameMenu(bufferGraphics); //游戏菜单
			break;

		case 4:
			drawTable(bufferGraphics, false); // 显示桌子
			drawGameScreen(bufferGraphics); // 显示界面
			drawBidStatus(bufferGraphics); // 调取当前阶段状态
			break;

		case 5:
			if (menuMode == 1) {
				drawPlayerScores(bufferGraphics); // 显示玩家得分
				s = 112;  // 剧情模式
			}
			if (menuMode == 2) {
				drawPlayerScores(bufferGraphics); // 显示玩家得分
				s = 113; // 自由模式
			}
			if (menuMode == 0) {
				startDeal();
			}
			break;

		case 6:
			drawGameScreen(bufferGraphics); // 绘制游戏界面
			bufferGraphics.drawString("加载资源，请等待......", 3, 188, Graphics.LEFT | Graphics.TOP);
			advanceAfterDelay(bufferGraphics); //  延时后进入游戏
			break;

		case 8:
			drawGameScreen(bufferGraphics); // 绘制游戏界面
			drawTable(bufferGraphics, true);
			break;

		case 9:
			drawGameScreen(bufferGraphics); // 绘制游戏界面
			drawBottomCards(bufferGraphics);
			break;

		case 11:
			drawPressAnyKey(bufferGraphics);
			break;

		case 12:
			drawMainMenu(bufferGraphics); // 游戏主菜单
			break;

		case 13:
			// Drawing the partner picker marks the coming game as mode 0, which the result and
			// game-menu handlers read later.
			menuMode = 0;
			drawWifeSelect(bufferGraphics);
			break;

		case 14:
			drawCredits(bufferGraphics);
			break;

		case 15:
			drawScoreboard(bufferGraphics);
			break;

		case 16:
			drawSettingsMenu(bufferGraphics);
			break;

		case 17:
			drawKeyHelp(bufferGraphics);
			break;

		case 99:
			drawModeMenu(bufferGraphics);
			break;

		case 106:
			drawExitScreen(bufferGraphics);
			break;

		case 110:
			drawHeroSelect(bufferGraphics); // 过关角色选择界面
			break;

		case 111:
			drawMap(bufferGraphics);
			break;

		case 112: 
			menuMode = 1;
			assignStoryPlayers(bufferGraphics); // 玩游戏前的准备工作   剧情
			break;

		case 113:
			menuMode = 2;
			assignPlayerNames(bufferGraphics); // 玩游戏前的准备工作     自由
			break;

		case 119: 
			drawPauseMenu(bufferGraphics);
			break;

		case 123: 
			// Stages 0 to 2 draw the speaker image and one scrolling line from their own array at
			// scrollX; stage 3 and above draw one fixed line.
			if (storyStage == 0) {
				bufferGraphics.setColor(0x00000000);
				bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
				bufferGraphics.drawImage(huangImage, 0, 35, Graphics.TOP
						| Graphics.LEFT);
				bufferGraphics.drawImage(talkImage, 0, 0, Graphics.TOP
						| Graphics.LEFT);
				bufferGraphics.setColor(0xffffffff);
				bufferGraphics.drawString(storyLines[textIndex], scrollX, 14, Graphics.TOP
						| Graphics.LEFT);

			} else if (storyStage == 1) {
				bufferGraphics.setColor(0x00000000);
				bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
				bufferGraphics.drawImage(huangImage, 0, 35, Graphics.TOP
						| Graphics.LEFT);
				bufferGraphics.drawImage(talkImage, 0, 0, Graphics.TOP
						| Graphics.LEFT);
				bufferGraphics.setColor(0xffffffff);
				bufferGraphics.drawString(stage1Lines[textIndex], scrollX, 14, Graphics.TOP
						| Graphics.LEFT);

			} else if (storyStage == 2) {
				bufferGraphics.setColor(0x00000000);
				bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
				bufferGraphics.drawImage(huangImage, 0, 35, Graphics.TOP
						| Graphics.LEFT);
				bufferGraphics.drawImage(talkImage, 0, 0, Graphics.TOP
						| Graphics.LEFT);
				bufferGraphics.setColor(0xffffffff);
				bufferGraphics.drawString(stage2Lines[textIndex], scrollX, 14, Graphics.TOP
						| Graphics.LEFT);

			}else if (storyStage >= 3) {
					bufferGraphics.setColor(0x00000000);
					bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
					bufferGraphics.setColor(0xffffff00);
					bufferGraphics.drawString( "我还有事,不玩了!" , 20,20, Graphics.TOP
							| Graphics.LEFT);
				}
		
			break;
			
		case 125:
			// Only endTalkIndex 4 and 7 have scenes; any other value leaves the buffer as it was.
			if (endTalkIndex == 4) {
				bufferGraphics.setColor(0x00000000);
				bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
				bufferGraphics.setColor(0xffffff00);
				
				bufferGraphics.drawString("小宝：鳌拜听旨，皇帝说你", 10, 20, Graphics.TOP
						| Graphics.LEFT);
				bufferGraphics.drawString("昨天晚上是不是偷了他的内", 10, 40, Graphics.TOP
						| Graphics.LEFT);
				bufferGraphics.drawString("裤？", 10,60, Graphics.TOP
						| Graphics.LEFT );
				bufferGraphics.drawString("鳌拜：我没有呀，冤枉啊！", 10, 80, Graphics.TOP
						| Graphics.LEFT);
				bufferGraphics.drawString("小宝：还不拖出去斩了！", 10, 100, Graphics.TOP
						| Graphics.LEFT );
				bufferGraphics.drawString( "鳌拜：啊！", 10,120, Graphics.TOP
						| Graphics.LEFT );
			} 
			else if (endTalkIndex == 7) {
				bufferGraphics.setColor(0x00000000);
				bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
				bufferGraphics.setColor(0xffffff00);
					
				bufferGraphics.drawString("小宝：皇帝说云南的美女多，", 10, 20, Graphics.TOP
						| Graphics.LEFT);
				bufferGraphics.drawString("你两个给他抓50000个去。", 10, 40, Graphics.TOP
						| Graphics.LEFT);
				bufferGraphics.drawString("吴三桂：哪有那么多呀，", 10, 60, Graphics.TOP
						| Graphics.LEFT );
				bufferGraphics.drawString("小宝：来人！把他儿子阉了！", 10, 80, Graphics.TOP
						| Graphics.LEFT);
				bufferGraphics.drawString("吴三桂：叫我一个人怎么活啊！", 10, 100, Graphics.TOP
						| Graphics.LEFT );
				bufferGraphics.drawString( "自杀算了！啊！", 10,120, Graphics.TOP
						| Graphics.LEFT );
			}
				break;

		case 126:
			bufferGraphics.setColor(0x00000000);
			bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
			bufferGraphics.setColor(0xffffff00);
			bufferGraphics.drawString( "赌棍 1: 我还有事,恕不奉陪!", 20,20,Graphics.TOP
					| Graphics.LEFT );
			bufferGraphics.drawString( "赌棍 2: 不玩了!", 20,40,Graphics.TOP
					| Graphics.LEFT );
			break;

	    default:
	    	break;
		}
	}
	
	/*
	 * 自由模式的PLAYER名字
	 */
	
	private void assignPlayerNames(Graphics g) {
		resetGame();
		reloadState();
		if (levelIndex == 0) { 
			players[1].label = playerNames[0];
			players[1].frameIndex = 0;
		
			players[0].label =  playerNames[10];
			players[0].frameIndex = 10;
			 
			players[2].label = playerNames[11];
			players[2].frameIndex = 11;
			state = 6;
		}

		// Level 2 comes after the last story level's results and seats its pair again.
		else if (levelIndex >= 1) { 
			players[1].label = playerNames[0];
			players[1].frameIndex = 0;
			
			players[0].label = playerNames[12];
			players[0].frameIndex = 12;
			players[2].label = playerNames[13];
			players[2].frameIndex = 13;
			state = 6;
		}

	}
		
	private void drawPauseMenu(Graphics g) {
		g.setColor(0x8296c8);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		g.drawImage(titleImages[2], 0, 14, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xffffff);
		g.drawString("继续游戏", getWidth() / 2, menuTop - 20, Graphics.TOP | Graphics.HCENTER);
		g.drawString("返回菜单", getWidth() / 2, menuTop - 20 + menuSpacing, Graphics.TOP | Graphics.HCENTER);
		g.drawString("退出游戏", getWidth() / 2, menuTop - 20 + menuSpacing * 2, Graphics.TOP | Graphics.HCENTER);
		if (menuCursor == 0) {
			g.setColor(0xffff00);
			g.drawString("继续游戏", getWidth() / 2, menuTop - 20, Graphics.TOP | Graphics.HCENTER);
		} else if (menuCursor == 1) {
			g.setColor(0xffff00);
			g.drawString("返回菜单", getWidth() / 2, menuTop - 20 + menuSpacing, Graphics.TOP | Graphics.HCENTER);
		}else if (menuCursor == 2) {
			g.setColor(0xffff00);
			g.drawString("退出游戏", getWidth() / 2, menuTop - 20 + menuSpacing * 2, Graphics.TOP | Graphics.HCENTER);
		}
	}
	
	/*
	 * 剧情模式的player 
	 */
	
	private void assignStoryPlayers(Graphics g) {
		resetGame();
		reloadState();
	    players[1].label = playerNames[0];
		players[1].frameIndex = 0;
	
		players[0].label = playerNames[8];
		players[0].frameIndex = 8;
		
		players[2].label = playerNames[9];
		players[2].frameIndex = 9;
		state = 6;
	}
	
	/**
	 * Shows the hero at heroIndex with its name; the line at the top scrolls with scrollX.
	 */
	private void drawHeroSelect(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(blankBg, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setColor(0x00000000);
		g.fillRect(0, 0, screenWidth, 20);
		
		g.setColor(0xffff00);
		g.drawString("完成任务才能获得更多夫人", scrollX, 2, Graphics.TOP | Graphics.LEFT);
		g.drawImage(renImages[heroIndex], 25, 25, Graphics.TOP | Graphics.LEFT);
		
		g.setColor(0xffff00);
		g.drawString(heroNames[heroIndex], 88, 190, Graphics.TOP | Graphics.HCENTER);
		
		g.drawImage(leftArrow, 25, 188, Graphics.TOP | Graphics.LEFT);
		g.drawImage(rightArrow, 140, 188, Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * Draws exit frame shakeFrame, which the run loop advances in state 106.
	 */
	public void drawExitScreen(Graphics g) {
		bufferGraphics.setColor(0x8296c8);
		bufferGraphics.fillRect(0, 0, getWidth(), getHeight());
		bufferGraphics.drawImage(titleImages[shakeFrame], 0, 0, Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * Options 0..2 show a 36-pixel cell of fontImage whose source x is menuCursor*37, so option 2
	 * copies x 74..109 to (59, 104). Option 3 shows outImage instead.
	 */
	public void drawMap(Graphics g) {
		g.setColor(0xffff00);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(mapBack, 0, 0, Graphics.TOP | Graphics.LEFT);
		if (menuCursor < 3) {
			drawClippedImage(g, fontImage, cursorPositions[menuCursor][0], cursorPositions[menuCursor][1], 36, 36, 
					menuCursor*36+menuCursor, 0);
		}else if (menuCursor == 3) {
			g.drawImage(outImage, 29, 173, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	/**
	 * Shows the w×h region at (srcX, srcY) of image at (x, y): it clips to the target and offsets
	 * the whole image so that region lands there, then restores the full-screen clip.
	 */
	public void drawClippedImage(Graphics g, Image image, int x, int y, int w, int h, int srcX, int srcY) {
		g.setClip(x, y, w, h);
		g.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, screenWidth, screenHeight);
	}
		
	public void loadTableImages() {
		menuBg = loadImage("/menuImage/weixiaobao.png");
		gameTitle = loadImage("/menuImage/doudizhu.png");
		menuBar = loadImage("/menuImage/menubar.png");
		backImage = loadImage("/menuImage/back.png");
		blankBg = Image.createImage(screenWidth, screenHeight);
		
		// Drawing the strip at every x from 0 to 175 leaves each column showing the strip's first
		// pixel column wherever the strip is opaque. A narrow strip therefore fills the whole
		// width.
		for (int i = 0; i < screenWidth; i++) {
			blankBg
					.getGraphics().drawImage(
							backImage, i, 0, Graphics.TOP
									| Graphics.LEFT);
		}
	} 
	
	/**
	 * Nulling lets the images be collected; the main menu needs loadTableImages to run again
	 * before it is drawn.
	 */
	public void unloadTableImages() {
		menuBg = null;gameTitle = null;menuBar = null;backImage = null;blankBg = null;
	} 
	
	public void loadGameImages() {
		confirmKey = loadImage("/gmaeBackImage/confirmkey.png");
		backKey = loadImage("/gmaeBackImage/backkey.png");
		modeMenuImage = loadImage("/gmaeBackImage/modemenu.png");
		backImage = loadImage("/menuImage/back.png");
		blankBg = Image.createImage(screenWidth, screenHeight);
		
		for (int i = 0; i < screenWidth; i++) {
			blankBg
					.getGraphics().drawImage(
							backImage, i, 0, Graphics.TOP
									| Graphics.LEFT);
		}
	} 
	
	public void unloadGameImages() {
		confirmKey = null;backKey = null;modeMenuImage = null;backImage = null;blankBg = null;
	} 
	
	public void loadTalkImages() {
		confirmKey = loadImage("/gmaeBackImage/confirmkey.png");
		backKey = loadImage("/gmaeBackImage/backkey.png");
		backImage = loadImage("/menuImage/back.png");
		blankBg = Image.createImage(screenWidth, screenHeight);
		
		for (int i = 0; i < screenWidth; i++) {
			blankBg
					.getGraphics().drawImage(
							backImage, i, 0, Graphics.TOP
									| Graphics.LEFT);
		}
	} 
	public void unloadTalkImages() {
		confirmKey = null;backKey = null;backImage = null;blankBg = null;
		
	} 
	
	/**
	 * Image set for the partner picker; pukeImage marks a chosen partner, and the seven portraits
	 * are indexed by selectedWife.
	 */
	public void loadWifeImages() {
		confirmKey = loadImage("/gmaeBackImage/confirmkey.png");
		backKey = loadImage("/gmaeBackImage/backkey.png");
		pukeImage = loadImage("/pukeImage/014.png");
		talkImage = loadImage("/gmaeBackImage/talk.png");
		homeImage = loadImage("/gmaeBackImage/home.png");
		wifeImages = new Image[7];
		for (int i = 0; i < 7; i++) { 
			wifeImages[i] = loadImage("/wifeImage/wife"+ i +".png");
		}
	} 
	public void unloadWifeImages() {
		confirmKey = null;backKey = null;talkImage = null;pukeImage = null;homeImage = null;
		wifeImages = null;
	} 
	
	public void loadMapImages() {
		mapBack = loadImage("/gmaeBackImage/mapback.png");
		fontImage = loadImage("/gmaeBackImage/font.png");
		outImage = loadImage("/gmaeBackImage/out.png");
	} 
	public void unloadMapImages() {
		mapBack = null;fontImage = null;outImage = null;
	} 
	
	public void loadDialogImages() {
		talkImage = loadImage("/gmaeBackImage/talk.png");
		huangImage = loadImage("/gmaeBackImage/huang.png");
	}
	
	public void unloadDialogImages() {
		talkImage = null;huangImage = null;
	}
	
	public void loadTitleImage() {
		titleImage = loadImage("/titleImage/title2.png");
	} 
	public void unloadTitleImage() {
		titleImage = null;
	} 
	
	/**
	 * Three exit frames, title0 to title2, for drawExitScreen.
	 */
	public void loadTitleFrames() {
		titleImages = new Image[3];
		for (int i = 0; i < 3; i++){
			titleImages[i] = loadImage("/titleImage/title" + i + ".png");
		}
	} 
	
	/**
	 * Image set for mode-0 games: table tile, five bomb frames, chip, arrows, the local portrait
	 * frames and portrait strips 1..7 (hotImages 0..6).
	 */
	public void loadCardImages() {
		lineImage = loadImage("/gmaeBackImage/backline.png");
		lineTile = Image.createImage(screenWidth, screenHeight);
		for (int i = 0; i < screenWidth; i++) {
			lineTile.getGraphics().drawImage(lineImage, i, 0, Graphics.TOP | Graphics.LEFT);
		}
		bombImages = new Image[5];
		for (int i = 0; i < 5; i++) {
			bombImages[i] = loadImage("/bombImage/bomb"+ i + ".png");
		}
		chipImage = loadImage("/gmaeBackImage/yb.png");leftArrow = loadImage("/gmaeBackImage/left.png");rightArrow = loadImage("/gmaeBackImage/right.png");
 		hot0Image = loadImage("/hot0Image/hot0.png");char0Images = new Image[3];
		for (int i = 0; i < 3; i++) {
			char0Images[i] = loadImage("/hot0Image/char0" + i + ".png");
		}hotImages = new Image[7];
		for (int i = 0; i < 7; i++) {
			hotImages[i] = loadImage("/hotImage/hot" + (i + 1) + ".png");
		}
		hotSlices = new Image[7][3];
		// Each strip is cut into three 36×36 frames at x 0, 36 and 72.
		for (int i = 0; i < 7; i++)
			for (int j = 0; j < 3; j++)
				hotSlices[i][j] = Image.createImage(hotImages[i], j * 36, 0, 36, 36, 0);
	} 
	
	public void unloadCardImages() {
		lineImage = null;lineTile = null;bombImages = null;
		chipImage = null;
		leftArrow = null;rightArrow = null;hot0Image = null;char0Images = null;hotImages = null;
		hotSlices = null;
	}
	
	public void loadHeroImages() {
		leftArrow = loadImage("/gmaeBackImage/left.png");
		rightArrow = loadImage("/gmaeBackImage/right.png");
		renImages = new Image[7];
		for (int i = 0; i < 7; i++){ 
			renImages[i] = loadImage("/renImage/ren" + i + ".png");
		}
		backImage = loadImage("/menuImage/back.png");
		blankBg = Image.createImage(screenWidth, screenHeight); 
		for (int i = 0; i < screenWidth; i++) {
			blankBg.getGraphics().drawImage(backImage, i, 0, Graphics.TOP | Graphics.LEFT);
		}
	} 
	public void unloadHeroImages() {
		leftArrow = null;rightArrow = null;backImage = null;blankBg = null;renImages = null;
	}
	
	/**
	 * Same as loadCardImages but fills portrait strips 8..13 (hotImages 7..12) for the opponents
	 * of modes 1 and 2. Entries 0..6 stay null, so a seat with frameIndex 1..7 has no portrait in
	 * this set.
	 */
	public void loadCardImagesExtended() {
		lineImage = loadImage("/gmaeBackImage/backline.png");lineTile = Image.createImage(screenWidth, screenHeight);
		for (int i = 0; i < screenWidth; i++) {
			lineTile.getGraphics().drawImage(lineImage, i, 0, Graphics.TOP | Graphics.LEFT);
		}
		bombImages = new Image[5];
		for (int i = 0; i < 5; i++) {
			bombImages[i] = loadImage("/bombImage/bomb"+ i + ".png");
		}
		chipImage = loadImage("/gmaeBackImage/yb.png");leftArrow = loadImage("/gmaeBackImage/left.png");
		rightArrow = loadImage("/gmaeBackImage/right.png");hot0Image = loadImage("/hot0Image/hot0.png");
		char0Images = new Image[3];
		for (int i = 0; i < 3; i++) {
			char0Images[i] = loadImage("/hot0Image/char0" + i + ".png");
		}
		hotImages = new Image[13];
		for (int i = 7; i < 13; i++) {
			hotImages[i] = loadImage("/hotImage/hot" + (i + 1) + ".png");
		}
		hotSlices = new Image[13][3];
		for (int i = 7; i < 13; i++)
			for (int j = 0; j < 3; j++)
				hotSlices[i][j] = Image.createImage(hotImages[i], j * 36, 0, 36, 36, 0);
	} 
	
	public void unloadCardImagesExtended() {
		lineImage = null; lineTile = null; bombImages = null;
		chipImage = null;leftArrow = null;rightArrow = null;hot0Image = null;
		char0Images = null;hotImages = null;hotSlices = null;
	} 
	
	/**
	 * Resets the progress counters for story and level games; starting a new game from the main
	 * menu calls it.
	 */
	public void resetCounters() {
		levelGameCount = 0;
		levelIndex = 0;
		storyStage = 0;
		endTalkIndex = 0;
		gamblerGameCount = 0;
	} 
	
	/**
	 * Thread body: until stop is called, it does the work of the current state and then sleeps 10
	 * ms. Input arrives on another thread and may change state between iterations.
	 */
	public void run() {
		while (!isStopped()) {
			
			// Shows the three exit frames 140 ms apart, holds 1.2 s, then ends the application.
			if (state == 106) {
				for (int i = 0; i < 3; i++) {
					try {
						Thread.sleep(140);
						shakeFrame = i;
						repaint();
					} catch (Exception e) {
					}
				}
				try {
					Thread.sleep(1200);
					repaint();
				} catch (Exception e) {
		 
				}
				midlet.destroyApp(false);
				midlet.notifyDestroyed();
			
			}else if (state == 110 || state == 13 || state == 123) {
				// Scrolls the text from the right edge to -597 in 3-pixel steps every 20 ms, 259
				// steps or about 5.2 s. The sweep runs to the end even if a key changes state
				// meanwhile.
				for (int i = screenWidth; i > -600; i -= 3) {
					try {
						Thread.sleep(20);
						scrollX = i;
						repaint();
					} catch (Exception e) {}
					
				} 
			}else if (state == 2) {
				// A finished trick is cleared before the player at turn.cursor acts.
				advanceTurn();
				Player cur;
				// Players for which isComputer() holds act from this loop. For the others only the
				// idle counter idleTicks advances.
				if ((cur = turn.cursor).isComputer()) {
					cur.takeTurn(turn);
					finishTrick();
					cur.idleTicks = 0;
					turn.advanceCursor();
				} else if (++cur.idleTicks%500 == 0 && cur == players[1]) {
					showRandomTalk();
				}
			} else if (state == 4) {
				if(activePlayer.isComputer()) {
					// startRound ends the auction first if it is already settled; continue then
					// skips the bid below.
					if (startRound())
						continue;
					byte[][] hand = activePlayer.hand.getCardMatrix();
					byte[][] cards2 = activePlayer.next.hand.getCardMatrix();
					byte[][] cards3 = activePlayer.next.next.hand.getCardMatrix();
					// The bottom cards are added to the bidder's card matrix before it is judged.
					// The bid then depends on how many cards of ranks 15, 16 and 17 the matrix
					// holds.
					for (int i = 0; i<bottomCards.length; i++)
						CardRules.addToMatrix(hand, CardRules.suitOf(bottomCards[i]), CardRules.rankOf(bottomCards[i]));
					if (CardRules.countRank(hand, 16) + CardRules.countRank(hand, 17) + CardRules.countRank(hand, 15) >= 4) {
						bidLevel = 3;
						bidPlayer = activePlayer;
						activePlayer = activePlayer.next;
					} else if (CardRules.countRank(hand, 16) + CardRules.countRank(hand, 17) + CardRules.countRank(hand, 15) >= 3 && bidLevel < 2) {
						bidLevel = 2;
						bidPlayer = activePlayer;
						activePlayer = activePlayer.next;
					} else {
						// With fewer than three such cards, a hand whose countPlays result is
						// under 9 raises the bid by one while it is below 2. Otherwise the seat
						// passes.
						if (CardRules.countPlays(hand, new byte[15][4][16], 0) < 9 && bidLevel < 2) {
							bidLevel++;
							bidPlayer = activePlayer;
						}
						activePlayer = activePlayer.next; 
					}
					// Checked again after each computer bid, so a bid of 3 or a round back to the
					// top bidder settles the auction in the same tick.
					startRound();
				}
			}else if(state == 18){
				// One-time startup after the logo: it builds the seats, links and card faces, then
				// opens the main menu.
				bgOffset = 196; 
				reloadState();
				resetGame();
				logoImage = null;  
				
				// Players, hands and turn are created only on the first pass; later passes
				// through state 18 reuse them.
				if (players == null) {
					players = new Player[3];
					hands = new CardRules[3];
					turn = new TileList();
					
					players[0] = new Player("", 1, this, -1); 
					hands[0] = players[0].hand;				   
					players[0].image = loadImage("/talkImage/p0.png");
					
					players[1] = new Player("", 0, this, 0); 
					hands[1] = players[1].hand;
					players[1].image = loadImage("/talkImage/p1.png");
					
					players[2] = new Player("", 1, this, 1); 
					hands[2] = players[2].hand;						   
					players[2].image = players[1].image;	
				}
				
				// Rebuilt on every pass so that the next links always form the ring 0, 1, 2.
				for (int i = 0; i < players.length; i++)
					players[i].next = players[(i+1)%players.length];
				
				int edge = 20;
				int rowH = 25; 
				// top = 208 - 4*25 - 35 = 73. players[1]'s bounds are (26, 154, 124, 29). The
				// play areas are 120 x 33 at x 28, with y 83 for players[0], 117 for players[1]
				// and 49 for players[2].
				int top = screenHeight - 4*rowH - 35;
				
				players[0].setBounds(1, 40, edge+4, 80);
				players[0].setPlayArea(edge+6+2, top+2+(rowH+8)*1-25, (screenWidth-2*(edge+6))-4, rowH + 8);
				players[1].setBounds(edge+6, screenHeight-rowH-4-25, screenWidth - 2*(edge+6), rowH + 4);
				players[1].setPlayArea(edge+6+2, top+3+(rowH+8)*2-25, (screenWidth-2*(edge+6))-4, rowH + 8);
				players[2].setBounds(screenWidth-edge-5, 20, edge+4, 80);
				players[2].setPlayArea(edge+6+2, top+1-25, (screenWidth-2*(edge+6))-4, rowH + 8);
				
				CardRules.cardImages[0][13] = loadImage("/pukeImage/013.png");
				CardRules.cardImages[0][14] = loadImage("/pukeImage/014.png");
				CardRules.cardImages[3][14] = loadImage("/pukeImage/314.png");
				valueImage = loadImage("/pukeImage/value.png");
				flowerImage = loadImage("/pukeImage/flower.png");
				// 为尚无图片的牌绘制牌面
				for (int i = 0; i <= 3; i++)
					for (int j = 0; j <= 12; j++) {
						if (CardRules.cardImages[i][j] == null) {
							// Each generated face is 20×25: a border and the rank glyph from
							// valueImage (7 pixels per rank, one 8-pixel row for suits 0 and 3 and
							// the next row for suits 1 and 2). Below that comes either a suit
							// symbol from a 2×2 grid of 12-pixel cells in flowerImage or, for rank
							// indices 10..12, a second glyph and a 10×20 region of flowerImage.
							CardRules.cardImages[i][j] = Image.createImage(20, 25);
							Graphics cardGraphics = CardRules.cardImages[i][j].getGraphics();
							cardGraphics.drawRect(0, 0, 19, 24);
							cardGraphics.setClip(2, 2, 7, 8);
							if (i==0 || i==3)
								cardGraphics.drawImage(valueImage, 2-j*7, 2, Graphics.TOP | Graphics.LEFT);
							else
								cardGraphics.drawImage(valueImage, 2-j*7, -6, Graphics.TOP | Graphics.LEFT);
							if (j>= 10) {
								int sx=2, sy=12;
								cardGraphics.setClip(sx, sy, 7, 8);
								switch (i) {
								case 0:
									cardGraphics.drawImage(valueImage, sx-13*7, sy, Graphics.TOP | Graphics.LEFT);
									cardGraphics.setClip(9, 2, 10, 20);
									cardGraphics.drawImage(flowerImage, -16, 2, Graphics.TOP | Graphics.LEFT);
									break;
								case 1:
									cardGraphics.drawImage(valueImage,sx-13*7, sy-8, Graphics.TOP | Graphics.LEFT);
									cardGraphics.setClip(9, 2, 10, 20);
									cardGraphics.drawImage(flowerImage, -26, 2, Graphics.TOP | Graphics.LEFT);
									break;
								case 2:
									cardGraphics.drawImage(valueImage, sx-7-13*7, sy-8, Graphics.TOP | Graphics.LEFT);
									cardGraphics.setClip(9, 2, 10, 20);
									cardGraphics.drawImage(flowerImage, -26, 2, Graphics.TOP | Graphics.LEFT);
									break;
								case 3:
									cardGraphics.drawImage(valueImage, sx-7-13*7, sy, Graphics.TOP | Graphics.LEFT);
									cardGraphics.setClip(9, 2, 10, 20);
									cardGraphics.drawImage(flowerImage, -16, 2, Graphics.TOP | Graphics.LEFT);
									break;
								}
							} else {
								int sx=4, sy=10;
								cardGraphics.setClip(sx, sy, 12, 12);
								switch (i) {
								case 0:
									cardGraphics.drawImage(flowerImage, sx, sy, Graphics.TOP | Graphics.LEFT);
									break;
								case 1:
									cardGraphics.drawImage(flowerImage, sx, sy-12, Graphics.TOP | Graphics.LEFT);
									break;
								case 2:
									cardGraphics.drawImage(flowerImage, sx-12, sy-12, Graphics.TOP | Graphics.LEFT);
									break;
								case 3:
									cardGraphics.drawImage(flowerImage, sx-12, sy, Graphics.TOP | Graphics.LEFT);
									break;
								}
							}
						}
					}
					// Startup ends on the main menu with its images loaded.
					titleY = screenHeight - 208;loadTableImages();state = 12;needsRedraw = true;

			} else if (state == 7) {
					// Deals 51 cards round-robin starting with hands[0], 17 each, without
					// replacement. A random slot j in 0..left-1 is dealt and refilled with the
					// last undealt card: with left 54 and j 10, card 53 moves to slot 10 and left
					// becomes 53. The three cards left in slots 0..2 become bottomCards.
					gameRunning = true;int[] allCards = new int[54];
					for (int i = 0; i < allCards.length; i++)
						allCards[i] = i;
					CardRules.cardSpacing = 2;
					Random r = new Random();
					int left = allCards.length;
					int i = 0;

					int[] center = new int[2];
					while (left > 3) {
					    CardRules.startX = CardRules.deckX;
						CardRules.startY = CardRules.deckY;

						// The per-card flight animation runs only while animationOn is set; otherwise
						// cards go straight into the hands.
						if (animationOn) {
							hands[i].owner.getCenter(center);
							CardRules.targetX  = center[0];
							CardRules.targetY  = center[1];
							CardRules.currentX  = CardRules.deckX;
							CardRules.currentY  = CardRules.deckY;
							drawGameScreen(frameGraphics);
							drawTable(frameGraphics, false);
							// The flight steps along whichever axis has the larger distance, so
							// the loop always moves a card at least one pixel.
							if (Math.abs(CardRules.targetX - CardRules.startX) > Math.abs(CardRules.targetY - CardRules.startY)) {
	 							for(;CardRules.targetX != CardRules.currentX;) { 
								   CardRules.currentY = CardRules.stepAlongX();
									bufferGraphics.drawImage(frameBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
									drawPlayerCards(bufferGraphics); 
									repaint();
									serviceRepaints();	
							    }
							} else {
								for(;CardRules.targetY != CardRules.currentY;) {
								CardRules.currentX = CardRules.stepAlongY();
									bufferGraphics.drawImage(frameBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
									drawPlayerCards(bufferGraphics); 
									repaint();
									serviceRepaints();	
							    }
							}
						}
						int j;
						// nextInt can be negative and Java's % keeps that sign, so negative
						// results are shifted up into 0..left-1.
						if ((j = r.nextInt()%left) < 0)
							j += left;
						
						hands[i].addCard(CardRules.suitOf(allCards[j]), CardRules.rankOf(allCards[j]));
						allCards[j] = allCards[--left];
						i++; i %= hands.length;
					}
					drawGameScreen(bufferGraphics);
					CardRules.dealProgress = 0;
					drawGameScreen(frameGraphics);
					// The deal-progress animation runs 35 frames; then cardSpacing widens from 2
					// to 9, one pixel per frame, to spread the local hand.
					for(;CardRules.dealProgress < 35;) {
						CardRules.dealProgress++;
						bufferGraphics.drawImage(frameBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
						drawTable(bufferGraphics, false);
						repaint();
						serviceRepaints();
					}
					for(; CardRules.cardSpacing < 9;) {
						CardRules.cardSpacing++;
						drawGameScreen(bufferGraphics);
						drawTable(bufferGraphics, false);
						repaint();
						serviceRepaints();
					}
					bottomCards = new int[3];
					bottomCards[0] = allCards[0];
					bottomCards[1] = allCards[1];
					bottomCards[2] = allCards[2];
					// Bidding starts with the local seat.
					activePlayer = players[1];
					state = 4;
			}
			try {
				Thread.sleep(10);
			} catch (Exception e) {}
		}
	}
	
	public void stop() {
		stopped = true;
	}

	public void reloadState() {
		int savedState = state;
		state = 10;
		state = savedState;
	}

	/**
	 * Clears everything tied to one deal but keeps the seats, the next ring and the image sets.
	 * priority becomes -1, 0 and 1 for seats 0 to 2, and prev, the teammate link set by
	 * startRound, goes back to null.
	 */
	public void resetGame() {
			if (turn != null) {
				turn.cursor= null;turn.clear();
			}
			resetFlag = 0;
			bidLevel = 0;
			multiplier = 0;
			waitFrames = 0;
			roundCounter = 0;
			activePlayer = null;
			bidPlayer = null;
			if(players != null){
				for(int i = 0; i< players.length; i++) {
					players[i].prev = null; 
					players[i].hand.clearCards();  
					hands[i].focusIndex = 0;
					players[i].label = "";
					players[i].depth = 0;
					players[i].priority = i - 1;
				}
			}
			bottomCards = null;
			CardRules.dealProgress = 0;
			CardRules.playCounter = 0;
			CardRules.turnCounter = 0;
	}
	
	/**
	 * Seats the two partners whose bits in wifeMask are lowest. wifeMask 0b101 gives players[0]
	 * frameIndex 1 and players[2] frameIndex 3; frameIndex is the bit position plus one because 0
	 * is the local player. Then it moves to state 6.
	 */
	public void startDeal() {
		resetGame();
		reloadState();
		players[1].label = playerNames[0];
		players[1].frameIndex = 0;
		int playerFrameOffset = 0;
		while(playerFrameOffset < 8) {
			if((wifeMask & (1 << playerFrameOffset)) != 0)
				break;
			playerFrameOffset++;
		}
		players[0].label = playerNames[playerFrameOffset + 1];
		players[0].frameIndex = playerFrameOffset + 1;
		for (int i = 0; i < 3; i++){
			hands[i].focusIndex = 0;
		}
		playerFrameOffset ++;
		while(playerFrameOffset < 8) {
			if((wifeMask & (1 << playerFrameOffset)) != 0)
				break;
			playerFrameOffset++;
		}
		players[2].label = playerNames[playerFrameOffset + 1];
		players[2].frameIndex = playerFrameOffset + 1;
		state = 6;
	}
	
	/**
	 * Draws the overlay of the seat to act, but only while no hand is empty.
	 */
	public void drawCurrentPlayer(Graphics g) {  
			if(!CardRules.isGameOver(players)){
				turn.cursor.paint(g);
			}
	}
	
	/**
	 * Fills the screen with colour bands that move with bgOffset.
	 */
	public void drawAnimatedBackground(Graphics g){
		int[] bandColors = new int[]{
				1819082, 2934467, 4115388, 5427636, 6805676, 8183460, 9561244, 10873492,
				12120205, 13235590, 14285439, 15203962, 15203962, 15203962
			};
		
		int dy = 15;
		
		// Bands are 15 pixels high, and the colour index cycles over 28 bands: 0..13 forward,
		// 14..27 mirrored back. Example: bgOffset 196 and h 0 give band 13, so bandColors[13]. h 15
		// gives band 14, so bandColors[27 - 14], again bandColors[13].
		for (int h = 0; h < screenHeight; h += dy - h % dy) {
			if (((bgOffset + h) / dy)%28 > 13) // 经过14次方块，颜色值需要下降即变深
				g.setColor(bandColors[27 - (bgOffset  + h) / dy%28]);
			else
				g.setColor(bandColors[(bgOffset + h) / dy%28]);
			g.fillRect(0, h, screenWidth, dy - h % dy);
		} 
		Random r = new Random();
		
		for (int i = 0; i < snowflakes.length; i++) {
			if (snowflakes[i][1] >= 3) {
				int i2 = (byte)(r.nextInt()%10000);
				if (i2 < 0)
					i2 += 10000;
				snowflakes[i][1] = i2;
			} else {
				snowflakes[i][0]++;
			}
		} 
		
		for (int i = 0; i < snowflakes.length; i++) {
			if (snowflakes[i][0] > screenWidth)
				snowflakes[i][1] = 3;
		}	
	}
	
	/**
	 * The prompt is centred horizontally at y 40. pulseY bounces between 0 and 30, stepping by
	 * pulseDir only when animStep is 0 or 10.
	 */
	public void drawPressAnyKey(Graphics g) {
		
		drawAnimatedBackground(g);
		g.drawImage(titleImage, 0, titleY, Graphics.TOP | Graphics.LEFT);
		// 显示"press any key"
		String msg = "按任意键继续";
		int x = (screenWidth - g.getFont().stringWidth(msg)) / 2, y = 40;
		g.setColor(0xffff80);
		g.drawString(msg, x, y, Graphics.TOP | Graphics.LEFT);
		
		if (pulseY == 0)
			pulseDir = 1;
		else if (pulseY == 30)
			pulseDir = -1;
		if (pulseY < 3)
			pulseBase = pulseY;

		g.setClip(0, 0, getWidth(), getHeight());

		
		if (animStep == 0 || animStep == 10)
			pulseY += pulseDir;
		if(animStep==10)
			animStep = 0;
	}
	
	/**
	 * Only the selected item is drawn, centred in the menu bar.
	 */
	public void drawMainMenu(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(blankBg, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(menuBg, 20, 20, Graphics.TOP | Graphics.LEFT);
		g.drawImage(gameTitle, 13, 70, Graphics.TOP | Graphics.LEFT);
		g.drawImage(menuBar, getWidth() / 2, 180,
				Graphics.HCENTER | Graphics.VCENTER);
		g.drawString(mainMenuItems[menuCursor], getWidth() / 2, 171,
				Graphics.TOP | Graphics.HCENTER);
	}
	
	/**
	 * withBottom draws the local hand together with bottomCards instead of the hand alone.
	 */
	public void drawTable(Graphics g, boolean withBottom) {
		if (withBottom) {
			players[1].hand.paintHandWithBottom(g, bottomCards);
			return;
		}
		players[1].hand.paintHand(g);
	}
	
	public void drawPlayerCards(Graphics g) {
		players[1].hand.paintDealing(g);
	}
	
	public void drawGameScreen(Graphics g) {
		drawGameFrame(g, 0, 0, 0);
	}

	/**
	 * leftFrame, centerFrame and rightFrame pick frame 0..2 of the portraits of players[0],
	 * players[1] and players[2]; drawGameScreen uses 0 for all three. Seats 0 and 2 read
	 * hotSlices[frameIndex - 1], so they need frameIndex 1 or more and the matching image set
	 * loaded.
	 */
	public void drawGameFrame(Graphics g, int leftFrame, int centerFrame, int rightFrame) {
		drawTableFrame(g);
		g.drawImage(leftArrow, (26 - leftArrow.getWidth())/2, players[1].y + (players[1].height - leftArrow.getHeight())/2, Graphics.TOP | Graphics.LEFT);
		g.drawImage(rightArrow, screenWidth - (26 - rightArrow.getWidth())/2 - rightArrow.getWidth(), players[1].y + (players[1].height - rightArrow.getHeight())/2, Graphics.TOP | Graphics.LEFT);
		int i = 0;
		while (i<players.length){
			players[i++].paintHand(g);
		}
		// The game menu (state 3) is drawn without the played cards.
		if (state != 3)
			drawSpeechBubbles(g);
		g.drawImage(hotSlices[players[0].frameIndex-1][leftFrame], players[0].x, players[0].y - 3, Graphics.TOP | Graphics.LEFT);
		g.drawImage(char0Images[centerFrame], 133, 115, Graphics.TOP | Graphics.LEFT);
		// The right portrait is right-aligned by one frame width, a third of its strip.
		g.drawImage(hotSlices[players[2].frameIndex-1][rightFrame], screenWidth - hotImages[players[2].frameIndex-1].getWidth()/3, players[2].y - 3, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Outlines the screen, the central play area and the status strips at the top and bottom. With
	 * top 73 the play area spans x 25 to 150 and y 48 to 150.
	 */
	public void drawTableFrame(Graphics g) {
		g.drawImage(lineTile, 0, 0, Graphics.TOP | Graphics.LEFT);
		int rowH = 25;
		int top = screenHeight - 4*rowH - 35;
		

		g.setColor(0x000000);
		g.drawRect(0, 0, screenWidth-1, screenHeight-1);
		g.setColor(0x000000);
		g.drawRect(25, top-25, screenWidth - 52 + 1, 102);

		g.setColor(0x000000);
		g.drawRect(0, 0, screenWidth, screenHeight);
		g.setColor(0x000000);
		g.drawRect(1, 1, 173, 20);

		g.setColor(0x000000);
		g.drawRect(1, 186, 173, 20);	
	}
	
	/**
	 * Lets the owner of each end node of turn that holds cards draw that play.
	 */
	public void drawSpeechBubbles(Graphics g) {  
		TileNode[] ends = turn.getEnds();
		for (int i = 0; i < ends.length; i++) {
			if (ends[i] != null && ends[i].cards != null)
				ends[i].owner.paintPlay(g, ends[i].cards);
		}
	}
	
	/**
	 * logoTimer starts at 50 and gains 5 per frame, so the logo appears from the 11th frame (value
	 * 100) and state 18 begins after the 16th (value 125).
	 */
	public void drawLogoFadeIn(Graphics g) {		
		g.setColor(0xffffff);

		int x = (this.getWidth() - logoImage.getWidth()) / 2;
		int y = (this.getHeight() - logoImage.getHeight()) / 2 - 10;

		if (logoTimer >= 100) {      
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawImage(logoImage, x, y, Graphics.TOP | Graphics.LEFT);	
		}
		if (logoTimer > 120) {
			state = 18;
		}
		logoTimer += 5;
	}
	
	/**
	 * Draws all four items in white, then the selected one again in yellow.
	 */
	public void drawGameMenu(Graphics g) {
		g.setColor(0x8296c8);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		g.drawImage(titleImage, 0, 14, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xffffff);
		
		g.drawString("继续游戏", getWidth() / 2, menuTop - 20, Graphics.TOP | Graphics.HCENTER);
		g.drawString("游戏说明", getWidth() / 2, menuTop - 20 + menuSpacing, Graphics.TOP | Graphics.HCENTER);
		g.drawString("返回菜单", getWidth() / 2, menuTop - 20 + menuSpacing * 2, Graphics.TOP | Graphics.HCENTER);
		g.drawString("退出游戏", getWidth() / 2, menuTop - 20 + menuSpacing * 3, Graphics.TOP | Graphics.HCENTER);
		if (menuCursor == 0) {
			g.setColor(0xffff00);
			g.drawString("继续游戏", getWidth() / 2, menuTop - 20, Graphics.TOP | Graphics.HCENTER);
		} else if (menuCursor == 1) {
			g.setColor(0xffff00);
			g.drawString("游戏说明", getWidth() / 2, menuTop - 20 + menuSpacing, Graphics.TOP | Graphics.HCENTER);
		} else if (menuCursor == 2) {
			g.setColor(0xffff00);
			g.drawString("返回菜单", getWidth() / 2, menuTop - 20 + menuSpacing * 2, Graphics.TOP | Graphics.HCENTER);
		} else if (menuCursor == 3) {
			g.setColor(0xffff00);// Color: yellow
			g.drawString("退出游戏", getWidth() / 2, menuTop - 20 + menuSpacing * 3, Graphics.TOP | Graphics.HCENTER);
		}
	}
	
	/*
	 * 当前模式状况
	 */
	
	public void drawBidStatus(Graphics g){
		// Each chip stands for one bid point. The row of bidLevel chips is centred over the
		// bidder's image: a 40-pixel image, a 12-pixel chip and bidLevel 2 give startX = offsetX +
		// 8.
		if (chipImage == null) {
			chipImage = loadImage("/yb.png");
		}
		int startX, startY;
		g.setColor(0,0,0);
		if (bidPlayer != null){
			int offsetX, offsetY; 
			if (bidPlayer == players[0]) {
				offsetX = 32;
				offsetY = 62;
			} else if (bidPlayer == players[1]) {
				offsetX = 86;
				offsetY = 128;
			} else {
				offsetX = 95;
				offsetY = 32;
			}
			startX = offsetX + (bidPlayer.image.getWidth() - (chipImage.getWidth() * bidLevel)) / 2;
			startY = offsetY + (bidPlayer.image.getHeight() - chipImage.getHeight()) / 2;
			int i = 0;
			while (i < bidLevel) {
				g.drawImage(chipImage, startX + i * chipImage.getWidth(), startY, Graphics.TOP | Graphics.LEFT);
				i++;
			}
		} 		
		
		g.setColor(0xffff00);
		// A bid of 3, or the turn coming back to the top bidder, means the auction is over. In
		// both cases bidPlayer is set, so its label can be shown.
		if (bidLevel == 3 || bidPlayer == activePlayer) {
			g.drawString(bidPlayer.label + "  做地主", screenWidth/2 - 60, 3, Graphics.TOP | Graphics.LEFT);
		} else if (activePlayer == players[1]) {
			g.drawString("1/2/3键叫分,右软键放弃", screenWidth/2 - 83, 3, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawString(activePlayer.label + "  叫分", screenWidth/2 - 60, 3, Graphics.TOP | Graphics.LEFT);
		}
	} 

	/**
	 * The marker is drawn when the partner under the cursor is already chosen.
	 */
	public void drawWifeSelect(Graphics g) {
		g.drawImage(homeImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(talkImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(confirmKey, 0, 187, Graphics.TOP | Graphics.LEFT);
		g.drawImage(backKey, 144, 187, Graphics.TOP | Graphics.LEFT);
		g.drawImage(wifeImages[selectedWife], 86, 55, Graphics.TOP | Graphics.HCENTER);
		g.setColor(0xffffff);
		g.drawString(wifeLines[selectedWife], scrollX, 15, Graphics.TOP | Graphics.LEFT);
		
		g.setColor(0x000000);
		g.fillRect(2, 166, 172, 20);
		g.setColor(0xffff00);
		g.drawString("选择两位老婆服侍您", 5, 168, Graphics.TOP | Graphics.LEFT);
		
		if ((wifeMask & (1 << selectedWife)) != 0) 
			bufferGraphics.drawImage(pukeImage, 40, 140, Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * Two fixed items with the selected one redrawn in yellow; handleModeKey keeps menuCursor
	 * within 0..1.
	 */
	public void drawModeMenu(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(blankBg, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(confirmKey, 0, 185, Graphics.TOP | Graphics.LEFT);
		g.drawImage(backKey, 144, 185, Graphics.TOP | Graphics.LEFT);
		g.drawImage(modeMenuImage, getWidth() / 2, menuTop,
				Graphics.TOP | Graphics.HCENTER);
		g.drawString("剧情模式", getWidth() / 2, menuTop + 5, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(modeMenuImage, getWidth() / 2, menuTop + menuSpacing * 2,
				Graphics.TOP | Graphics.HCENTER);
		g.drawString("自由模式", getWidth() / 2, menuTop + 5 + menuSpacing * 2,
				Graphics.TOP | Graphics.HCENTER);
		if (menuCursor == 0) {
			g.setColor(0xffff00);
			g.drawString("剧情模式", getWidth() / 2, menuTop + 5,
					Graphics.TOP | Graphics.HCENTER);
		} else if (menuCursor == 1) {
			g.setColor(0xffff00);
			g.drawString("自由模式", getWidth() / 2, menuTop + 5 + menuSpacing * 2,
					Graphics.TOP | Graphics.HCENTER);
		}
	}
	
	public void drawKeyHelp(Graphics g) {
		g.drawImage(blankBg, 0, 0, Graphics.TOP | Graphics.LEFT);

		g.setColor(0xffff00);
		// Spacing spreads eight lines over the screen. With a 12-pixel font, padding is 96, y is
		// 112/9 - 3 = 9 and the lines fall at 9 + 21k.
		int padding = g.getFont().getHeight() << 3;
		int y = (screenHeight - padding)/9 - 3;
		for (int i = menuOffset; i < menuOffset + 8; i++) {
			if (i >= 1 && i <= 11)
				g.drawString(keyHelp[i], 17, y + (y + g.getFont().getHeight()) * (i - menuOffset), Graphics.TOP | Graphics.LEFT);
			else
				g.drawString(keyHelp[i], screenWidth/2, y + (y + g.getFont().getHeight()) * (i - menuOffset), Graphics.TOP | Graphics.HCENTER);
		}
	}
	
	/**
	 * A red box marks the edited row: row 0 at y 60 for animation, row 1 at y 90 for sound.
	 */
	public void drawSettingsMenu(Graphics g) {
		drawAnimatedBackground(g);
		bufferGraphics.drawImage(titleImage, 0, titleY, Graphics.TOP | Graphics.LEFT);
 		bufferGraphics.setColor(0xff0000);
		if (optionIndex == 0)
			bufferGraphics.drawRect(0, 60, screenWidth-1, 29);
		else
			bufferGraphics.drawRect(0, 90, screenWidth-1, 29);
		
		if (animationOn) {
			g.drawString("开", screenWidth - 15, 60 + (28 - bufferGraphics.getFont().getHeight()) / 2, Graphics.RIGHT | Graphics.TOP);
		}
		
		g.drawString("动画", 15, 60 + (28 - bufferGraphics.getFont().getHeight()) / 2, Graphics.LEFT | Graphics.TOP);

		// When sound is off, its label blinks: it shows while animFrame/10 is even, 10 frames on
		// and 10 off.
		if (soundOn || (animFrame / 10) % 2 == 0) {
			g.drawString(soundOn ? "开" : "关", screenWidth - 15, 90 + (28 - bufferGraphics.getFont().getHeight()) / 2, Graphics.RIGHT | Graphics.TOP);
		}
		g.drawString("声音", 15, 90 + (28 - bufferGraphics.getFont().getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
				
		animFrame++;
	} 
	
	/**
	 * Draws the header chip and rows topRow to topRow+2 of the sorted counters. hot0Image and
	 * hotImages must be loaded, which the main menu's scoreboard entry does through
	 * loadCardImages.
	 */
	public void drawScoreboard(Graphics g) {
		
		drawAnimatedBackground(g);
		if (chipImage == null)
			chipImage = loadImage("/yb.png");
		
		bufferGraphics.drawImage(titleImage, 0, titleY, Graphics.TOP | Graphics.LEFT);
		bufferGraphics.setColor(0xffffff);
		
		bufferGraphics.drawLine(0, 20, screenWidth, 20);
		bufferGraphics.drawLine(0, 60, screenWidth, 60);
		bufferGraphics.drawLine(0, 100, screenWidth, 100);
		bufferGraphics.drawLine(0, 140, screenWidth, 140);

		g.drawImage(chipImage, 65, 3, Graphics.TOP | Graphics.LEFT);
		g.drawString("=", 85, 2, Graphics.TOP | Graphics.LEFT);
		g.drawString(" ", 109, 2, Graphics.TOP | Graphics.LEFT);
		g.drawString("10000", 119, 3, Graphics.TOP | Graphics.LEFT);
		
		g.setColor(0xff0000);
		
		// Shows three rows from topRow. topRow is 0..4, so scores and rowCharacters need at least 7
		// entries. Slot 0 uses hot0Image and slot n uses hotImages[n - 1].
		for (int r = topRow; r < topRow + 3; r++) {
			if (rowCharacters[r] == 0) { 
				// Each portrait is clipped to one frame, a third of its strip, and centred in a
				// 40-pixel column of a 40-pixel row.
				g.setClip((40-hot0Image.getWidth()/3)/2, 21 + (r - topRow) * 40 + (39 - hot0Image.getHeight())/2, hot0Image.getWidth()/3, hot0Image.getHeight());
				g.drawImage(hot0Image, (40-hot0Image.getWidth()/3)/2, 21 + (r - topRow) * 40 + (39 - hot0Image.getHeight())/2, Graphics.TOP | Graphics.LEFT);
			} else {
				g.setClip((40-hotImages[rowCharacters[r]-1].getWidth()/3)/2, 21 + (r - topRow) * 40 + (39 - hotImages[rowCharacters[r]-1].getHeight())/2, hotImages[rowCharacters[r]-1].getWidth()/3, hotImages[rowCharacters[r]-1].getHeight());
				g.drawImage(hotImages[rowCharacters[r]-1], (40-hotImages[rowCharacters[r]-1].getWidth()/3)/2, 21 + (r - topRow) * 40 + (39 - hotImages[rowCharacters[r]-1].getHeight())/2, Graphics.TOP | Graphics.LEFT);
			}
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawImage(chipImage, 60, 20 + (r - topRow) * 40 + (39 - chipImage.getHeight())/2, Graphics.TOP | Graphics.LEFT);
			// Scores are split at 10000 to match the header: 123456 prints as 12 beside the chip
			// and 3456 to its right.
			g.drawString(String.valueOf(scores[r]/10000), 77, 20 + (r - topRow) * 40 + (39 - g.getFont().getHeight())/2, Graphics.TOP | Graphics.LEFT);
			g.drawString(String.valueOf(scores[r]%10000), 117, 20 + (r - topRow) * 40 + (39 - g.getFont().getHeight())/2, Graphics.TOP | Graphics.LEFT);
		}
	} 
	
	private void drawCredits(Graphics g) {
		g.setColor(0x2d8f34);
		g.fillRect(0, 0, screenWidth, screenHeight);
		
		g.setColor(0xff0000);
		for (int i = 0; i < contactInfo.length; i++) {
			g.drawString(contactInfo[i], screenWidth >>> 1, 12 + i * 20, Graphics.TOP | Graphics.HCENTER);
		}
	}
	// 等待发牌
	public void advanceAfterDelay(Graphics g){
		if (waitFrames < 10) {
			waitFrames++;
			return;
		}
		CardRules.deckX  = (screenWidth - 20) / 2;
		CardRules.deckY  = (screenHeight - 25) / 2;
		state = 7;
	}
	
	/**
	 * Needs dealer and bottomCards to be set.
	 */
	public void drawBottomCards(Graphics g) {
			dealer.hand.paintBottomCards(g, bottomCards);
	}
	
	/**
	 * Called after each play. Once some hand is empty, the first empty seat in players order wins.
	 * Score deltas for it and the two seats after it go to the MIDlet's counters by frameIndex,
	 * and the game moves to the result screen (state 5).
	 */
	public void finishTrick() {  
		if (CardRules.isGameOver(players)) {
			Player curPlayer = null;
			for (int i = 0; i<players.length; i++) {
				if (players[i].isEmpty()) {
					curPlayer = players[i];
					break;
				}
			}
			// If both other hands still hold all 17 dealt cards, multiplier doubles before any
			// delta is taken. Example: multiplier 3 becomes 6, so a winning dealer gets +12.
			if (curPlayer.next.hand.cardCount() == 17 && curPlayer.next.next.hand.cardCount() == 17)
				doubleMultiplier();
			// The dealer's change is twice the stake. Example, multiplier 2: a winning dealer gets
			// +4 and each other player -2. A winning non-dealer gets +2, the teammate +2 and the
			// dealer -4.
			int delta = (curPlayer != dealer) ? multiplier : (multiplier << 1);
			int deltaNext, deltaNext2;            // 玩家得分增量
			// prev is the teammate link, so next == prev means the next seat is on the winner's
			// side and gains the same stake.
			if (curPlayer.next == curPlayer.prev)
				deltaNext = multiplier;
			else
				deltaNext = curPlayer.next != dealer ? -multiplier : -(multiplier << 1);
			if (curPlayer.next.next == curPlayer.prev)
				deltaNext2 = multiplier;
			else
				deltaNext2 = curPlayer.next.next != dealer ? -multiplier : -(multiplier << 1);
			midlet.addToCounters(curPlayer.frameIndex, curPlayer.next.frameIndex, curPlayer.next.next.frameIndex, delta, deltaNext, deltaNext2);	
			state = 5;
		}
	}
	
	/**
	 * When the trick is over it is cleared. If the seat to lead has already emptied its hand, the
	 * lead goes to its teammate (prev).
	 */
	public void advanceTurn() {
		if (CardRules.isRoundOver(turn)) {
			turn.clear();
			Player cursor;
			if ((cursor = turn.cursor).isEmpty()) 
				turn.cursor = cursor.prev;
		}
	}
	
	/**
	 * A seat is shown as losing when its hand still has cards and its teammate's does too, or it
	 * has no teammate, as the dealer has none. The amount is multiplier, or twice that for the
	 * dealer.
	 */
	public void drawPlayerScores(Graphics g) {
		bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
		bufferGraphics.drawImage(lineTile, 0, 0, Graphics.TOP | Graphics.LEFT);
		titleY = 90;
		try{
			Image card = Image.createImage("/gmaeBackImage/kuang.png");
			g.drawImage(card, 50, 20, Graphics.TOP | Graphics.LEFT);
			g.drawImage(card, 50, 80, Graphics.TOP | Graphics.LEFT);
			g.drawImage(card, 50, 140, Graphics.TOP | Graphics.LEFT);
		}catch(Exception e){}
		for (int i = 0; i < players.length; i++) {
			int score = (dealer != players[i] ? multiplier :  multiplier  << 1);
			Player prev = players[i].prev;
			String s = (!players[i].isEmpty() && (prev == null || !prev.isEmpty()))
			? "减分:" + score
			: "得分:" + score;
			if (players[i].frameIndex == 0) {
				if (hot0Image == null)
					hot0Image = loadImage("/hot0.png");
				g.setClip((80-hot0Image.getWidth()/3)/2 + 34, 20 + i*40 + (39-hot0Image.getHeight())/2 + 24, hot0Image.getWidth()/3, hot0Image.getHeight());
				// Losing seats show portrait frame 2 and winning seats frame 1: the strip is
				// shifted left by that many frame widths under a one-frame clip.
				g.drawImage(hot0Image, (80-hot0Image.getWidth()/3)/2 - (!players[i].isEmpty() && (prev == null || !prev.isEmpty()) ? 2 : 1)*hot0Image.getWidth()/3 + 34, 20 + i*40 + (39-hot0Image.getHeight())/2 + 24, Graphics.TOP | Graphics.LEFT);
			} else {
				if (hotImages[players[i].frameIndex-1] == null)
					hotImages[players[i].frameIndex-1] = loadImage("/char" + players[i].frameIndex + ".png");
				g.setClip((80-hotImages[players[i].frameIndex-1].getWidth()/3)/2 + 34, 20 + i*60 + (39-hotImages[players[i].frameIndex-1].getHeight())/2 + 3, hotImages[players[i].frameIndex-1].getWidth()/3, hotImages[players[i].frameIndex-1].getHeight());
				g.drawImage(hotImages[players[i].frameIndex-1], (80-hotImages[players[i].frameIndex-1].getWidth()/3)/2 - (!players[i].isEmpty() && (prev == null || !prev.isEmpty()) ? 2 : 1)*hotImages[players[i].frameIndex-1].getWidth()/3 + 34, 20 + i*60 + (39-hotImages[players[i].frameIndex-1].getHeight())/2 + 3, Graphics.TOP | Graphics.LEFT);
			}
			g.setClip(0, 0, screenWidth, screenHeight);
			bufferGraphics.setColor(0xffff00);
			g.drawString(s, 93, 20 + i*60 + (39-g.getFont().getHeight())/2, Graphics.TOP | Graphics.LEFT);
			}
	}
	
	/**
	 * Each serviceRepaints waits for the pending paint, so the calling thread waits for the given
	 * number of painted frames.
	 */
	public void pauseFrames(int frames) {
		for (int i = 0; i < frames; i++){
			repaint();
			serviceRepaints();
		}
	}
	
	/**
	 * Returns true when the auction is settled, after moving through states 8 and 9 to play (state
	 * 2). Otherwise it returns false with nothing changed except the 10-frame pause.
	 */
	public boolean startRound() {
		pauseFrames(10);
		// The auction ends when the turn is back at the highest bidder or someone bid 3. multiplier
		// takes the winning bid as the stake multiplier.
		if (bidPlayer == activePlayer || bidLevel == 3) {
			dealer = bidPlayer;
			multiplier = bidLevel;
			// The dealer leads. The other two become each other's prev, and a null prev marks the
			// dealer as having no teammate; finishTrick, advanceTurn and drawPlayerScores rely on
			// this.
			turn.cursor = dealer;
			dealer.next.prev = dealer.next.next;
			dealer.next.next.prev = dealer.next;
			dealer.prev = null;
			animateDealerReveal();
			state = 8;
			pauseFrames(10);
			state = 9;
			// The bottom cards join the dealer's hand only after the reveal, just before play
			// starts.
			dealer.hand.addBottomCards(bottomCards);
			state = 2;
			return true;
		}
		return false;
	}
		
		/**
		 * Select advances through the stage's lines. At the end, stage 0 goes to the map, stages 1
		 * and 2 start a level game in state 113, and stage 3 or above goes back to the main menu
		 * with the counters reset.
		 */
		public void handleStoryKey(int key) {
			if (key == -6 || key == - 5 || key == KEY_NUM5) {
				if (storyStage == 0) {
					textIndex++;
					if (textIndex == storyLines.length) {
						menuCursor = 2;
						unloadDialogImages();
						loadMapImages();
						state = 111;
						textIndex = 0;
						}
					
				} else if (storyStage == 1) {
					textIndex++;
					if (textIndex == stage1Lines.length) {
						unloadDialogImages();
						loadCardImagesExtended();
						state = 113;
						textIndex = 0;
					}
				} else if (storyStage == 2) {
					textIndex++;
					if (textIndex == stage2Lines.length) {
						unloadDialogImages();
						loadCardImagesExtended();
						state = 113;
						textIndex = 0;
					}
				} else if (storyStage >= 3) { 
						loadTableImages();
						resetCounters ();
						state = 12;
						menuCursor = 0;
				}
			}
		}
		
		 /**
		  * Dispatches by state. States without a case, such as waiting and dealing (6, 7), the
		  * busy state 10 or the exit screen, ignore keys. Any key on the press-any-key screen (11)
		  * opens the main menu.
		  */
		 public void keyPressed(int keyCode) {
				switch (state) {
				
				case 123:
					 handleStoryKey(keyCode);
					return;

				case 3:
					handleGameMenuKey(keyCode, null);
					return;

				case 2:
					handlePlayKey(keyCode, null);
					return;
					
				case 4:
					handleBidKey(keyCode, null);
					return;
					
				case 12: // 主菜单
					handleMainMenuKey(keyCode, null);
					return;

				case 5: // 输赢
					handleResultKey(keyCode, null);
					return;

				case 13: // 老婆选择
					handleWifeKey(keyCode, null);
					return;

				case 14: // 制作人员
					handleCreditsKey(keyCode, null);
					return;

				case 15:
					handleScoreboardKey(keyCode, null);
					return;

				case 16:
					handleSettingsKey(keyCode, null);
					return;

				case 17:
					handleHelpKey(keyCode, null);
					return;

				case 99:
					handleModeKey(keyCode, null);
					return;
					
					case 110: // 过关角色选择
					handleHeroKey(keyCode);
					return;
					
					case 111:
						handleMapKey(keyCode);
						return;
					
				case 11:
					loadTableImages();
					state = 12;
					return;
					
				// Both ending scenes wait for the left soft key and return to the map with option
				// 2 highlighted.
				case 125:
					if (keyCode == -6) {
						menuCursor = 2;
						loadMapImages();
						state = 111;
					}
					return;
					
			case 126:
				if (keyCode == -6) {
					menuCursor  = 2;
					loadMapImages();
					state = 111;
				}
				return;
				}

			}

		  /**
		   * Turns okCommand into the left soft key and any other command into the right soft key.
		   */
		  public void commandAction(Command command, Displayable displayable) {   
			  if (command == okCommand) {
				  keyPressed(-6);
				  return;
			  }
			  keyPressed(-7);
		  }
		  
	/**
	 * Shows the dealer's portrait in the centre for 20 frames through a one-frame clip: frame 1
	 * for the first 15 frames, frame 2 for the last 5 (1 + dy/15). It leaves state at 10, and
	 * startRound sets the next state.
	 */
	public void animateDealerReveal() { 
			state = 10;
			Image dealerImage;
			if (dealer.frameIndex == 0) {
				if (hot0Image == null)
					hot0Image = loadImage("/hot0.png");
				dealerImage = hot0Image;
			} else {
				if (hotImages[dealer.frameIndex-1] == null)
					hotImages[dealer.frameIndex-1] = loadImage("/hot" + dealer.frameIndex + ".png");
				dealerImage  = hotImages[dealer.frameIndex-1];
			}
			for (int dy = 0; dy < 20; dy++) {
				drawTableFrame(bufferGraphics);
				drawGameScreen(bufferGraphics);
				bufferGraphics.setClip((screenWidth-dealerImage.getWidth()/3)/2, screenHeight/2 - 10, dealerImage.getWidth()/3, dealerImage.getHeight());
				bufferGraphics.drawImage(dealerImage, (screenWidth-dealerImage.getWidth()/3)/2 - dealerImage.getWidth()/3*(1 + dy/15), screenHeight/2 - 9, Graphics.TOP | Graphics.LEFT);
				repaint();
				serviceRepaints();
			}
	}
	
	/**
	 * Flies each card in cards from below the player's portrait to its play area, one at a time.
	 * Cards go highest rank first and by suit 0..3 within a rank, and each is removed from the
	 * hand as it starts. Cards that have landed are redrawn into frameBuffer before each flight,
	 * so the snapshot fills up card by card.
	 */
	public void animateCardPlay(Player player, byte[][] cards) {
		int savedState = state;
		state = 10;
		byte[] drawnRanks = new byte[player.hand.cards.length];
		byte[] drawnSuits = new byte[player.hand.cards.length];
		byte count = 0;
		// Reads hotImages[frameIndex - 1], so the player needs frameIndex 1 or more and that strip
		// must be loaded.
		int srcY = player.y + hotImages[player.frameIndex-1].getHeight();
		int srcX = player.x + 3;
		int dstY = player.playY + (player.playH - 25) / 2;
		int dstX;
		if (player == players[0]) {
			dstX = player.playX;
		} else {
			// Players other than players[0] right-align the played cards in their play area; 20 is
			// the card width. Example: playX 28, playW 120, 5 cards, spacing 9 gives 92, so the
			// last card spans 128..148.
			dstX = player.playX + player.playW
					- (CardRules.cardTotal(cards) - 1) * CardRules.cardSpacing - 20;
		}

		int dstX0 = dstX;

		for (int i = 17; i >= 3; i--)
			for (int j = 0; j < 4; j++) {
				int ii = CardRules.rankIndex[i];
				if (cards[j][ii] <= 0)
					continue;

				player.hand.removeCard(j, i);
				ii--;
				int tmp = srcX;
				int tmp2 = srcY;
				drawGameScreen(frameGraphics);
				for (int k = 0; k < count; k++)
					player.hand.paintCard(frameGraphics, dstX0 + k * CardRules.cardSpacing, dstY,
							drawnSuits[k], drawnRanks[k]);
				// The moving card follows the straight line from source to target: the main
				// coordinate steps by 5 and the other is interpolated, giving srcY at tmp = srcX
				// and dstY at tmp = dstX.
				if (Math.abs(srcX - dstX) > Math.abs(srcY - dstY)) {
					
					for (; tmp != dstX;) {
						int delta = (srcX - dstX >= 0 ? -5 : 5);
						bufferGraphics.drawImage(frameBuffer, 0, 0,
								Graphics.TOP | Graphics.LEFT);
						player.hand.paintCard(bufferGraphics, tmp, (srcY * tmp - srcY
								* dstX - tmp * dstY + srcX * dstY)
								/ (srcX - dstX), j, ii);
						repaint();
						serviceRepaints();
						tmp += delta;
						// A step that passes the target is pulled back onto it: from 30 toward 92
						// the positions are 30, 35 … 90, then 95 becomes 92 and the loop ends.
						if ((tmp - dstX) * delta >= 0)
							tmp = dstX;
					}
					bufferGraphics.drawImage(frameBuffer, 0, 0, Graphics.TOP
							| Graphics.LEFT);
					player.hand.paintCard(bufferGraphics, tmp, (srcY * tmp - srcY
							* dstX - tmp * dstY + srcX * dstY)
							/ (srcX - dstX), j, ii);
					repaint();
					serviceRepaints();
				} else {
					
					for (; tmp2 != dstY;) {
						int delta = (srcY - dstY >= 0 ? -5 : 5);
						bufferGraphics.drawImage(frameBuffer, 0, 0,
								Graphics.TOP | Graphics.LEFT);
						player.hand.paintCard(bufferGraphics, (srcX * tmp2 - srcX
								* dstY - tmp2 * dstX + srcY * dstX)
								/ (srcY - dstY), tmp2, j, ii);
						repaint();
						serviceRepaints();
						tmp2 += delta;
						if ((tmp2 - dstY) * delta >= 0)
							tmp2 = dstY;
					}
					bufferGraphics.drawImage(frameBuffer, 0, 0, Graphics.TOP
							| Graphics.LEFT);
					player.hand.paintCard(bufferGraphics, (srcX * tmp2 - srcX
							* dstY - tmp2 * dstX + srcY * dstX)
							/ (srcY - dstY), tmp2, j, ii);
					repaint();
					serviceRepaints();
				}
				drawnSuits[count] = (byte) j;
				drawnRanks[count] = (byte) ii;
				count++;
				dstX += CardRules.cardSpacing;
			}
		state = savedState;
	}
	
	/**
	 * Draws 10 frames with the speaker's portrait on an alternate frame and
	 * dialogLines[frameIndex][lineIndex] in the bottom strip at (3, 188).
	 */
	public void showDialogLine(Player player, int lineIndex) {
		int savedState = state;
		state = 10;
		int frameX, textY, mouthX, mouthY;
		if (player == players[0]) {
			frameX = 0;
			textY = 22;
			mouthX = 16;
			mouthY = 63;
		} else if (player == players[1]) {
			frameX = 1;
			textY = 32;
			mouthX = 6;
			mouthY = 109;
		} else {
			frameX = 2;
			textY = 40;
			mouthX = 6;
			mouthY = 39;
		}
		for (int i = 0; i < 10; i++) {
			// lineIndex 1 shows frame 2 of the speaker's strip and other lines frame 1. dialogLines is
			// indexed by frameIndex, so frame indices must stay within 0..13.
			if (lineIndex == 1) {
				drawGameFrame(bufferGraphics, (players[0] != player ? 0 : 2), 
						(players[1] != player ? 0 : 2),
						(players[2] != player ? 0 : 2));
			}
			else {
				drawGameFrame(bufferGraphics, (players[0] != player ? 0 : 1), 
						(players[1] != player ? 0 : 1),
						(players[2] != player ? 0 : 1));
			}
			bufferGraphics.drawString(dialogLines[player.frameIndex][lineIndex], 3, 188, Graphics.TOP | Graphics.LEFT);
			repaint();
			serviceRepaints();
		}
		state = savedState;
	}
	
	// 随机
	public void showRandomTalk(){
		int savedState = state;
		state = 10;
		Player cur = turn.cursor;
		Random r = new Random();
		if (r.nextInt() % 10 == 0) { 
			for (int i = 0; i < 20; i++) {
				drawGameScreen(bufferGraphics);
				drawCurrentPlayer(bufferGraphics);
				if (cur.next == players[0]) bufferGraphics.drawString(dialogLines[cur.next.frameIndex][0], 3, 188, Graphics.TOP | Graphics.LEFT);
				repaint();
				serviceRepaints();
			}
		} else if (r.nextInt() % 10 == 0) {
			for (int i = 0; i < 20; i++) {
				drawGameScreen(bufferGraphics);
				drawCurrentPlayer(bufferGraphics);
				if (cur.next.next == players[0]) 
					bufferGraphics.drawString(dialogLines[cur.next.next.frameIndex][0], 3, 188, Graphics.TOP | Graphics.LEFT);
				else {
					bufferGraphics.drawString(dialogLines[cur.next.next.frameIndex][0], 3, 188, Graphics.TOP | Graphics.LEFT);
				}
				repaint();
				serviceRepaints();
			}
		}
		state = savedState;
	}
	
	/**
	 * Flies the cards marked in selected from player's hand to its play area. The flags follow the
	 * hand's display order: rank 17 down to 3, suit 0..3, each copy.
	 */
	public void animateCardDiscard(Player player, boolean[] selected, int k) {
		int savedState = state;
		state = 10;
		byte[] drawnRanks = new byte[selected.length];
		byte[] drawnSuits = new byte[selected.length];
		byte count = 0;
		int index = -1;
		int srcY = player.y;
		int dstX, dstY = player.playY + (player.playH - 25)/2;
		// k is the number of cards leaving. They are right-aligned in the play area as in
		// animateCardPlay.
		dstX = player.playX + player.playW - (k - 1)*CardRules.cardSpacing - 20;
		int dstX0 = dstX;
		for (int i = 17; i >= 3; i--)
			for (int j = 0; j < 4; j++)
				for (int k0 = 0; k0 < player.hand.countCards(j, i); k0++) {
					index++;
					if (!selected[index]) continue;
					selected[index] = false;
					// The card starts at its current position in the hand, index card widths from
					// the hand's left edge.
					int srcX = player.getDrawX(player.getAlign()) + index * CardRules.cardSpacing;
					int ii = CardRules.rankIndex[i];
					ii--;
					player.hand.removeCard(j, i);
					// After a card is removed, the flags shift left one place and index steps
					// back, so index keeps naming the same position in the smaller hand. With
					// flags at 1 and 3 in a hand of 5, card 1 leaves and the card that was at 3 is
					// then found at index 2.
					for (int kk = index; kk < selected.length - 1; kk++)
						selected[kk] = selected[kk + 1];
					index--;
					drawGameScreen(frameGraphics);
					for (int k1 = 0; k1 < count; k1++)
						player.hand.paintCard(frameGraphics, dstX0 + k1 * CardRules.cardSpacing, dstY,
								drawnSuits[k1], drawnRanks[k1]);
					int tmp = srcX;
					int tmp2 = srcY;
					if (Math.abs(srcX - dstX) > Math.abs(srcY - dstY)) {
						for (; tmp != dstX;) {
							int delta = (srcX - dstX >= 0 ? -5 : 5);
							bufferGraphics.drawImage(frameBuffer, 0, 0,
									Graphics.TOP | Graphics.LEFT);
							player.hand.paintCard(bufferGraphics, tmp, (srcY * tmp - srcY
									* dstX - tmp * dstY + srcX * dstY)
									/ (srcX - dstX), j, ii);
							repaint();
							serviceRepaints();
							tmp += delta;
							if ((tmp - dstX) * delta >= 0)
								tmp = dstX;
						}
						bufferGraphics.drawImage(frameBuffer, 0, 0, Graphics.TOP
								| Graphics.LEFT);
						player.hand.paintCard(bufferGraphics, tmp, (srcY * tmp - srcY
								* dstX - tmp * dstY + srcX * dstY)
								/ (srcX - dstX), j, ii);
						repaint();
						serviceRepaints();
					} else {
						for (; tmp2 != dstY;) {
							int delta = (srcY - dstY >= 0 ? -5 : 5);
							bufferGraphics.drawImage(frameBuffer, 0, 0,
									Graphics.TOP | Graphics.LEFT);
							player.hand.paintCard(bufferGraphics, (srcX * tmp2 - srcX
									* dstY - tmp2 * dstX + srcY * dstX)
									/ (srcY - dstY), tmp2, j, ii);
							repaint();
							serviceRepaints();
							tmp2 += delta;
							if ((tmp2 - dstY) * delta >= 0)
								tmp2 = dstY;
						}
						bufferGraphics.drawImage(frameBuffer, 0, 0, Graphics.TOP
								| Graphics.LEFT);
						player.hand.paintCard(bufferGraphics, (srcX * tmp2 - srcX
								* dstY - tmp2 * dstX + srcY * dstX)
								/ (srcY - dstY), tmp2, j, ii);
						repaint();
						serviceRepaints();
					}
					dstX += CardRules.cardSpacing;
					drawnRanks[count] = (byte) ii;
					drawnSuits[count] = (byte) j;
					count++;
				}
		state = savedState;
	}
	
	// 过牌
	public void showPassNotice(Player player) {
		int savedState = state;
		state = 10;
		for (int i = 0; i < 5; i++) {
			drawTableFrame(bufferGraphics);
			drawGameScreen(bufferGraphics);
			player.paintLabel(bufferGraphics, "过牌");
			repaint();
			serviceRepaints();
		}
		state = savedState;
		if (new Random().nextInt() % 10 == 0) {
			showDialogLine(player, 1);
		}
	}
	
	/**
	 * Plays five bomb frames 100 ms apart, centred horizontally and raised by a third of their
	 * height from the centre.
	 */
	public void showBombAnimation(Player player) {
		int savedState = state;
		state = 10;
		for (int i = 0; i < 5; i++) {
			drawTableFrame(bufferGraphics);
			drawGameScreen(bufferGraphics);
			bufferGraphics.drawImage(bombImages[i], screenWidth/2 - bombImages[i].getWidth()/2, screenHeight/2 - bombImages[i].getHeight()/3, Graphics.TOP | Graphics.LEFT);
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
	
		state = savedState;
	}
	
	/**
	 * Back keys return to the main menu with its images reloaded.
	 */
	public void handleCreditsKey(int key, Command command) {
		if (key == -7 || key == -11) {
			menuCursor = 0;
			unloadTalkImages();
			loadTableImages();
			state = 12;
		}
	}
	
	/**
	 * Only bits 0..2 count. Select adds the current partner only while fewer than two are chosen,
	 * and removes a chosen one at any time. The left soft key starts the game only with exactly
	 * two chosen.
	 */
	public void handleWifeKey(int key, Command command) {
			switch (key) {
			case -7:
			case -11:
				unloadWifeImages();
				loadGameImages();
				state = 99;
				bgOffset = bgOffsetStart;
				return;

			case -6: {
				int k = 0;
				for (int i = 0; i < 3; i++)
					if ((wifeMask & (1 << i)) != 0)
						k++;
				if (k == 2) {
					unloadWifeImages();
					loadCardImages();
					startDeal();
				}
				return;
			}

			case -5:
			case KEY_NUM5:
				if ((wifeMask & (1 << selectedWife)) == 0) {
					int k = 0;
					for (int i = 0; i < 3; i++)
						if ((wifeMask & (1 << i)) != 0)
							k++;
					if (k < 2) {
						wifeMask ^= (1 << selectedWife);
					}
				} else
					wifeMask ^= (1 << selectedWife);
				return;

			case KEY_NUM4:
			case -3:
				selectedWife--;
				if (selectedWife == -1) {
					selectedWife = 2;

				}
				return;

			case KEY_NUM6:
			case -4:
				selectedWife++;
				if (selectedWife == 3) {
					selectedWife = 0;
				}
				return;
			}
		}

public void handleSettingsKey(int key, Command command) {
		switch (key) {
		// The left soft key stores the edited flags in the MIDlet; -7 and -11 discard edits by
		// reloading them. optionIndex 0 edits animationOn, labelled 动画, and 1 edits soundOn. Left
		// turns a flag on, right turns it off.
		case -6:
			midlet.setSoundEnabled(soundOn);
			midlet.setAnimationEnabled(animationOn);
			loadTableImages();
			state = 12;
			return;

		case -7:
		case -11:
			soundOn = midlet.isSoundEnabled();
			animationOn = midlet.isAnimationEnabled();
			loadTableImages();
			state = 12;
			return;

		case -3:
		case KEY_NUM4:
			if (optionIndex == 0)
				animationOn = true;
			else
				soundOn = true;
			return;

		case -4:
		case KEY_NUM6:
			if (optionIndex == 0)
				animationOn = false;
			else
				soundOn = false;
			return;

		case -2:
		case -1:
		case KEY_NUM2:
		case KEY_NUM8:
			// Up and down both switch between the two rows.
			optionIndex++;
			optionIndex %= 2;
			return;
		}
	}

public void handleHelpKey(int key, Command command) {
		switch (key) {
		case -7:
		case -11:
			// helpFromGame says where help was opened from. true means the pause menu, so it returns
			// to state 3; false means the main menu, so it returns to state 12.
			if (!helpFromGame) { 
				menuCursor = 0;
				menuOffset = 0;
				unloadTalkImages();
				loadTableImages();
				state = 12;
			} else {
				menuOffset = 0;
				unloadTalkImages();
				unloadCardImagesExtended();
				loadTitleImage();
				state = 3;
			}
			return;

		case -1:
		case KEY_NUM2:
		    if (menuOffset > 0)
		    	menuOffset--;
		    return;
		    
		case -2:
		case KEY_NUM8:
		    // keyHelp has 10 lines and 8 are shown at once, so menuOffset goes from 0 to 2.
		    if (menuOffset < keyHelp.length - 8)
		    	menuOffset++;
		    return;
		
		}
	}

/**
 * Down and up wrap the cursor over the two modes. Story mode opens the stage-0 dialogue. The other
 * mode clears the partner selection and opens the picker.
 */
public void handleModeKey(int key, Command command) {
		switch (key) {
		case -2:
		case KEY_NUM8:
			menuCursor++;
			if (menuCursor > 1) {
				menuCursor = 0;
		    }
			break;

		case -1:
		case KEY_NUM2:
			menuCursor--;
			if (menuCursor < 0) {
				menuCursor = 1;
			}
			return;

		case -5:
		case -6:
		case KEY_NUM5:
			if (menuCursor == 0) {
				storyStage = 0;
				unloadGameImages();
				loadDialogImages();
				state = 123;
				menuCursor = 0;
			}
			else if (menuCursor == 1) {
				waitCount = 0;
				selectedWife = 0;
				wifeMask = 0;
				unloadGameImages();
				
				loadWifeImages();
				state = 13;
				menuCursor = 0;
			}
			return;

		case -7:
		case -11:
			unloadGameImages();
			loadTableImages();
			state = 12;
			menuCursor = 0;
		}
	}

public void handleScoreboardKey(int key, Command command) {
		switch (key) {
		case -7:
		case -11:
			loadTableImages();
			state = 12;
			// Leaving the scoreboard drops scores and rowCharacters, so they must be set again before
			// state 15 is drawn.
			scores = null;
			rowCharacters = null;
			return;

		case -1:
		case KEY_NUM2:
			if (topRow > 0) {
				topRow--;
			}
			return;
			
		case -2:
		case KEY_NUM8:
			// topRow stops at 4, where rows 4 to 6 are shown.
			if (topRow < 4) {
				topRow++;
			}
			return;
			
		}
	}

	/**
	 * Counter n belongs to the character whose frameIndex is n; rows run from the highest score
	 * down, ties in frameIndex order.
	 */
	public void loadScoreboard() {
		// Insertion sort from high to low that keeps ties in frameIndex order. Counters {5, 9, 5}
		// give scores {9, 5, 5} and rowCharacters {1, 0, 2}.
		scores = midlet.getCounters();
		rowCharacters = new byte[scores.length];
		for (int i = 0; i < scores.length; i++) {
			int score = scores[i], r = i;
			for (; r > 0 && scores[r - 1] < score; r--) {
				scores[r] = scores[r - 1];
				rowCharacters[r] = rowCharacters[r - 1];
			}
			scores[r] = score;
			rowCharacters[r] = (byte) i;
		}
	}

	public void handleMainMenuKey(int key, Command command) {
			switch (key) {
			case -3:
			case KEY_NUM4:
				menuCursor--;
				// Java's % keeps the sign, so -1 % 7 is -1 and adding 7 brings it to the last item.
				menuCursor %= mainMenuItems.length;
				if (menuCursor < 0) {
					menuCursor += mainMenuItems.length;
				}
				break;
			case -4:
			case KEY_NUM6:
				menuCursor++;
				menuCursor %= mainMenuItems.length;
				break;
			case -5:
			case -6:
			case KEY_NUM5:
				switch (menuCursor) {
				case 0:
					waitCount = 0;
					unloadTableImages();
					loadGameImages();
					resetCounters();
					state = 99; 
					break;

				case 1:
					loadMapImages();
					state = 111;
					break;

				case 2:
					helpFromGame = false;
					unloadTableImages();
					
					loadTalkImages();
					state = 17;
					break;

				case 3:
					unloadTableImages();
					loadTalkImages();
					state = 14;
					break;

				case 4:
					unloadTableImages();
					loadTitleImage();
					state = 16;
					break;

				case 5:
					unloadTableImages();
					loadTitleImage();
					// loadCardImages supplies the portrait strips that drawScoreboard draws.
					loadCardImages();
					loadScoreboard();
					state = 15;
					break;

				case 6:
					unloadTableImages();
					loadTitleFrames();
					state = 106;
					break;
				}
				return;
			}
	}
	
	/**
	 * Input for the local seat during play. The right soft key pauses into the game menu; select,
	 * left and right edit the selection in the hand; 1 passes and 2 plays.
	 */
	public void handlePlayKey(int key, Command command) {
			Player localPlayer = players[1]; // 本地玩家
			switch (key) {
			
			case -7: // 右软键
				unloadCardImages();
				unloadCardImagesExtended();
				loadTitleImage();
				state = 3;
				return;

			case -5:
			case KEY_NUM5:
				localPlayer.hand.toggleSelected();
				return;

			case -4:
			case KEY_NUM6:
				localPlayer.align = 0;
				localPlayer.hand.moveCursorRight();
				return;

			case -3:
			case KEY_NUM4:
				localPlayer.align = 0;
				localPlayer.hand.moveCursorLeft();
				return;

			case KEY_NUM1:
				// Passing counts only on the local seat's turn, and is ignored while the trick
				// holds no play yet.
				if (localPlayer != turn.cursor)
					return;
				if (turn.lastNodeWithData() != null) {
					localPlayer.pass(turn);
					turn.advanceCursor();
				}
				return;
				
			case KEY_NUM2:
				byte[][] cards = localPlayer.hand.getSelectedCards();
				// A play needs the local seat's turn, at least one selected card and a combination
				// that canPlay accepts for the current trick.
				if (localPlayer != turn.cursor || CardRules.cardTotal(cards) == 0
						|| !CardRules.canPlay(turn, cards))
					return;
				localPlayer.play(turn, cards);
				finishTrick(); // 结束本轮
				localPlayer.idleTicks = 0;
				turn.advanceCursor();
				return;
			}
	}
	
/**
 * Resuming reloads the set the mode needs: mode 0 uses loadCardImages (portraits 1..7), modes 1
 * and 2 use loadCardImagesExtended (portraits 8..13). The right soft key resumes the same way.
 */
public void handleGameMenuKey(int key, Command command) {
		switch (key) {
		case -1:
		case KEY_NUM2:
			menuCursor--;
			if (menuCursor < 0) {
				menuCursor += 4;
			}
			break;

		case -2:
		case KEY_NUM8:
			menuCursor++;
			menuCursor %= 4;
			break;
			

		case -6:
		case -5:
		case KEY_NUM5:
			if (menuCursor == 0) {
				if (menuMode == 1) {
					unloadTitleImage();
					loadCardImagesExtended();	
					state = 2;
				}
				if (menuMode == 2) {
					unloadTitleImage();
					loadCardImagesExtended();		
					state = 2;
				}
				if (menuMode == 0){
					unloadTitleImage();
					loadCardImages();	
					state = 2;
				}

			} else if (menuCursor == 1) {
				helpFromGame = true;
				unloadTitleImage();
				loadTalkImages();
				state = 17;
			} else if (menuCursor == 2) {
				reloadState();
				// Returning to the menu clears the partner selection and restores the background
				// offset.
				wifeMask = 0;
				bgOffset = bgOffsetStart;
				menuCursor = 0;
				unloadTitleImage();
				loadTableImages();
				state = 12;
			} else if (menuCursor == 3) {
				unloadTitleImage();
				loadTitleFrames();
				state = 106;
			}
			break;

		case -7:
		case -11:
			if (menuMode == 1) {
				unloadTitleImage();
				loadCardImagesExtended();		
				state = 2;
		}
			if (menuMode == 2) {
				unloadTitleImage();
				loadCardImagesExtended();		
				state = 2;
		}
			if (menuMode == 0) {
				unloadTitleImage();
				loadCardImages();		
				state = 2;
			}
			return;
			
		}
	}

/**
 * Only the left soft key continues. Mode 1 plays up to four table games before the quitting scene;
 * mode 2 updates the level counters and starts the next level game or, at the fourth and seventh
 * result, an ending scene.
 */
public void handleResultKey(int key, Command command) {
		if (key == -6) {
			if (menuMode == 1) {
				gamblerGameCount++;
				if (gamblerGameCount == 4) { 
					state = 126;
					gamblerGameCount = 0;
				} else {
					loadCardImagesExtended();
					state = 112;
				}

			}else if (menuMode == 2) {
				levelGameCount++;
				// levelGameCount 1–2 sets levelIndex 0, 4–5 sets 1 and 7–8 sets 2. Values 3, 6 and 9 or
				// more leave it unchanged.
				if (levelGameCount > 0 && levelGameCount < 3) {
					levelIndex = 0;
					
				} else if (levelGameCount > 3 && levelGameCount < 6) { 
					levelIndex = 1;
					
				} else if (levelGameCount > 6 && levelGameCount < 9) {
					levelIndex = 2;
					
				}  

				
				loadCardImagesExtended();
				state = 113;
				endTalkIndex++;
				if (endTalkIndex == 4) {
					state = 125;
					
				}else if (endTalkIndex == 7) {
					state = 125;
				}
				
				System.out.println("PsssIndex = " + levelGameCount);
				System.out.println("LevelIndex = " + levelIndex ); 
				System.out.println("GuShiEndTalkIndex = " + endTalkIndex ); 
			}
		}
	}

/**
 * Keys count only on the local seat's turn. The right soft key passes. 1, 2 and 3 bid only above
 * the current bid: with bidLevel 2, pressing 1 does nothing and pressing 3 takes the bid, after
 * which the next startRound ends the auction.
 */
public void handleBidKey(int key, Command command) {
	Player localPlayer = players[1]; 
	if(activePlayer == localPlayer){
		int newLevel = 0;
		switch (key) {
		case -7:
			activePlayer = activePlayer.next;
			break;

		case KEY_NUM6:
		case -4:
			localPlayer.align = 0;
			localPlayer.hand.moveCursorRight();
			break;

		case KEY_NUM4:
		case -3:
			localPlayer.align = 0;
			localPlayer.hand.moveCursorLeft();
			break;

		case KEY_NUM1:
			newLevel = 1;
			break;

		case KEY_NUM2:
			newLevel = 2;
			break;

		case KEY_NUM3:
			newLevel = 3;
			break;
		}
		if (newLevel > bidLevel) {
			bidLevel = newLevel;
			bidPlayer = localPlayer;
			activePlayer = activePlayer.next;
		}
	}
}

}
