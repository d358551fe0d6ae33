/*
 * Drives a peg-solitaire style game on a full-screen MIDP Canvas. It loads images made for the
 * current resolution, keeps the 7×7 board in the static plocha grid, and switches screens through
 * the integer mode field. A thread started in the constructor ticks no more often than every 35
 * ms: it advances timers, the jump animation and instruction scrolling for the current mode, then
 * calls repaint(). paint() then dispatches on mode to one paint method per screen. Most key and
 * touch input ends in keyPressed_Game, which moves the selector, menus and mode. check() and the
 * landing step in run() share the board and jump fields under the canvas lock, and each finished
 * game updates arcadeScore or classicRecord before state.saveGame is called.
 */
package com.minotra.marblebikini;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Runnable so the same object is both the drawing surface and the body of its own tick thread. All
 * screens live in this one class and are chosen by mode.
 */
class MainCanvas extends Canvas implements Runnable {
	public static boolean showNotify = false;
	public static boolean hideNotify = false;
	public static String source = "";
	/**
	 * Font used by cFont2 for the instruction text, and the line height used when working out
	 * cFontH for scrolling.
	 */
	public static Font fontSN = Font.getFont(0, 0, 18);

	/**
	 * Width given to cFont2 for line wrapping and the height used as the scroll limit of the
	 * instructions screen; both are set when the help item is entered.
	 */
	public int cFontW;
	public int cFontH;
	public int instructionH;
	public int instrY;
	public String keyText;
	public Image p;

	public CFont cFont = new CFont();
	public CFont2 cFont2 = new CFont2();
	public Texts texts = new Texts();
	/**
	 * Current screen. The paint() switch maps 0 board, 1 main menu, 2 game type, 3 options, 4
	 * splash, 5 logo, 7 splash with sound choice, 8 instructions, 9 game over, 11 level select, 12
	 * reset prompt, 13 quit prompt, 14 gallery and 15 picture reveal. Starting at 5 makes the run
	 * loop walk 5, then 4, then 7.
	 */
	public int mode = 5;
	/**
	 * Starts off and vibration starts on; the labels built for optionItems in the constructor
	 * match these starting values.
	 */
	public boolean music = false;
	public boolean vibration = true;
	/**
	 * Index into arcadeLevel (0..MAX_LEVELS-1) in arcade mode, and level/5 picks the gallery
	 * picture and its girlsProgress slot.
	 */
	public int level = 1;
	/**
	 * Fewest balls left at the end of a classic game; 0 means no result yet, so the first finished
	 * game always sets it.
	 */
	public int classicRecord;
	public boolean arcade = false;
	public int ITEM_OFFSET = 10;
	public int FN_LEFT = 0;
	public int FN_RIGHT = 1;
	/**
	 * Equals the number of boards in arcadeLevel and the 5×7 cells of the level-select grid
	 * (MAX_R-2 rows of MAX_R).
	 */
	public int MAX_LEVELS = 35;
	public static int MAX_R = 7;
	/**
	 * Live board shared by every method here: 0 is outside the cross, 1 holds a ball (what
	 * getBallCount counts), and 2 is an empty hole a ball may jump into. It is always filled by
	 * copying from a template with setPlocha.
	 */
	public static int[][] plocha = new int[MAX_R][MAX_R];
	public int FN_RESTART = 0;
	public int FN_YES = 1;
	public int FN_NO = 2;
	public int FN_SND_ON = 3;
	public int FN_SND_OFF = 4;
	public int FN_MENU = 5;
	public int FN_BACK = 6;
	public int FN_LOCK = 7;
	/**
	 * Cursor cell on the board, or on the level-select grid in mode 11; X is the column and Y the
	 * row.
	 */
	public int SELECTOR_X = 3;
	public int SELECTOR_Y = 0;
	/**
	 * Cell of the ball picked for a jump, or INT_NULL in both when nothing is picked.
	 */
	public int POM_X = INT_NULL;
	public int POM_Y = INT_NULL;
	public static boolean wrongSize = false;
	public int screenCounter = 0;
	/**
	 * Tick count each of the logo and splash screens stays up. At the 35 ms frame spacing, 50
	 * ticks is at least 1.75 s.
	 */
	public int screenDelay = 50;
	public int LEFT_OFFSET = 0;
	public int TOP_OFFSET = 0;
	/**
	 * showCounter and hideCounter drop by one only every ballAnimation+1 ticks (every 2 ticks
	 * here), so their 5-step animations last 10 ticks.
	 */
	public int ballAnimation = 1;
	public int animationCounter = 0;
	/**
	 * showX/showY and hideX/hideY are cells whose sprSelect marker is animating in or out. The
	 * counters run 5 down to 0, and 0 means no animation.
	 */
	public int showX = INT_NULL;
	public int showY = INT_NULL;
	public int showCounter = 0;
	public int hideX = INT_NULL;
	public int hideY = INT_NULL;
	public int hideCounter = 0;

	public static boolean firstPaint = true;

	public int girlSelected = 0;
	/**
	 * One picture for each group of five arcade levels: level/5 runs 0..6 for the 35 levels,
	 * matching these seven entries.
	 */
	public String[] girls = new String[] {
			"Wallpapers_Jensltd1241.png", 
			"Wallpapers_Jensltd2625.png",
			"Wallpapers_Jensltd3422.png",
			"Wallpapers_Jensltd3768.png",
			"Wallpapers_Jensltd3866.png",
			"Wallpapers_Jensltd4297.png",
			"Wallpapers_Jensltd4415.png"};

	/**
	 * How many of the five levels of each picture are done, 0..5. Each unit shows one more fifth
	 * of the picture's height, and 0 keeps it locked in the gallery.
	 */
	public int[] girlsProgress = new int[girls.length];
	/**
	 * Computed again in the constructor, because these initializers run before Defines.WIDTH and
	 * HEIGHT are read from the canvas.
	 */
	public int POLICKO_X = Defines.WIDTH / MAX_R;
	public int POLICKO_Y = Defines.HEIGHT / MAX_R;
	/**
	 * Amount moveTableAcc moves toward 0 on each tick after release, which gives the instruction
	 * text its coasting stop.
	 */
	public static int tableAccDec = 2;
	/**
	 * False while a finger drags the instructions, so runInstruction adds nothing while
	 * pointerDragged moves the text directly.
	 */
	public static boolean instructionReleased = true;


	public Image splash;
	public Image logo;
	public Image img_font;
	public Image img_font2;
	public Image bck;
	public Image policko;
	public int polickoW;
	public int polickoH;
	public Image fnButton;
	public Image fnIcon;
	public Sprite sprIcon;
	public Image button;
	public Sprite sprButton;
	public int buttonW;
	public int buttonH;
	public Image table;
	public Sprite sprTable;
	public Image select;
	public Sprite sprSelect;
	public Image imgJump;
	public Sprite sprJump;
	public Image imgGirl;

	/**
	 * Per arcade level: INT_NULL means locked (a lock icon is drawn), 0 means unlocked with no
	 * result yet, and anything else is the fewest balls left.
	 */
	public int[] arcadeScore;

	public State state;

	public static int[][] classicLevel;
	public static int[][][] arcadeLevel;
	/**
	 * One cell per squareW × squareW block of screen. A 1 paints black over the revealed picture
	 * strip and a 0 lets it show.
	 */
	public static int[][] blackMap;

	public int squareW ;
	public int squaresX ;
	public int squaresY ;
	
	public int[] explodeColor;

	public String[] menuItems;
	public String [] optionItems;
	public String [] gameTypeItems;
	public String[] strOver;
	public String[] reset; 
	public String[] quit; 
	public String[] loading;

	public BmpFont bmpFont;
	public BmpFont bmpFont2;

	public int buttonX;
	/**
	 * Frame sequence of sprJump over the seven jump steps, rising to frame 3 and back to 0.
	 */
	public int[] animationSprite;
	public int animationSteps = 7;
	public int actualStep = 0;
	/**
	 * Pixel distance the jumping ball has covered at each step, up to almost two cells.
	 */
	public int [] animationStep;
	/**
	 * Pixel centres of the jump's start and target cells. moveX != INT_NULL means a jump is
	 * running, and board input is refused until the landing step resets it.
	 */
	public int moveX = INT_NULL;
	public int moveY = INT_NULL;
	public int moveToX = INT_NULL;
	public int moveToY = INT_NULL;
	public int menuSelected = 0;
	public int gameTypeSelected = 0;
	public int optionSelected = 0;

	/**
	 * Vertical offset of the instruction text, kept between 0 (top) and -(cFontH - instructionH)
	 * (end of text). For example, cFontH 900 and instructionH 250 give a lowest value of -650.
	 */
	public int tableMove = 0;
	/**
	 * Last pointer y used by pointerDragged to get the per-move delta. moveTableAcc holds the
	 * scroll speed in pixels per tick; the sign gives the direction.
	 */
	public static int moveTableY = 0;
	public static int moveTableAcc = 0;
	public static String strInstructions;
	public static Vector vecInstructions;
	/**
	 * Gallery paints left to show the number row: it is set to 30 when a picture starts loading
	 * and counts down once per paint. labelY slides the row in from above while it runs and back
	 * out after it hits 0.
	 */
	public int labelCounter = 0;
	public int labelY = 0 ;
	
	Thread mainThread;

	public MainCanvas() {
		// enable full screen mode
    	super.setFullScreenMode(true);

    	// run() starts polling at once, but it does a frame only when this canvas is the current
    	// displayable of the Display and 35 ms have passed since lastRun.
    	canvas = this;
    	mainThread = new Thread ( this );
    	mainThread.start();
    	System.gc();

		// Read after full-screen mode is set, so the sizes include the area a title or soft-key
		// bar would take.
		Defines.WIDTH = getWidth();
		Defines.HEIGHT = getHeight();
		// Folder of assets for this exact resolution; a 240×320 screen loads "/240x320/s.png" and
		// so on.
		source = "/"+Defines.WIDTH + "x" + Defines.HEIGHT;

    	// 10-pixel blocks, plus one extra row and column so integer division leaves no uncovered
    	// strip. For example, 240 wide gives 25 columns, covering 250 pixels.
    	squareW = 10; 
    	squaresX = Defines.WIDTH / squareW +1;
    	squaresY = Defines.HEIGHT / squareW +1;

    	blackMap = new int[squaresY][squaresX];

    	POLICKO_X = Defines.WIDTH / MAX_R;    	
		POLICKO_Y = Defines.HEIGHT / MAX_R;    	
		try {
        	// Everything in this block is loaded in order, and the first failure skips the rest,
        	// leaving those fields null.
        	splash = Image.createImage( source+"/s.png");
        	logo = Image.createImage( source+"/l.png");
	        img_font = Image.createImage(source+"/font.png");
	        img_font2 = Image.createImage(source+"/font2.png");
	        bck = Image.createImage(source+"/bg.png");
			policko = Image.createImage(source+"/game_cube.png");
			polickoW = policko.getWidth();
			polickoH = policko.getHeight();
			fnButton = Image.createImage(source+"/buton_cube.png");
			fnIcon = Image.createImage(source+"/icons.png");
			// Eight icons in a row. Their frame numbers are the FN_* values passed to paintFnKey
			// and setFrame(FN_LOCK).
			sprIcon = new Sprite(fnIcon, fnIcon.getWidth()/8, fnIcon.getHeight());
			fnIcon = null;

			button = Image.createImage(source+"/buton.png");
			// Three segments (left cap, middle, right cap); paintMenuButton draws four pieces from
			// them, which is why buttonW is four frame widths.
			sprButton = new Sprite(button, button.getWidth()/3, button.getHeight());
			button = null;
			buttonW = sprButton.getWidth()*4;
			buttonH = sprButton.getHeight();

			table = Image.createImage(source+"/dcSkin.png");
			// A 3×3 skin cut into frames 0..8 in row order. paintTable uses 4 as the fill, 1/3/5/7
			// as edges and 0/2/6/8 as corners.
			sprTable = new Sprite(table, table.getWidth()/3, table.getHeight()/3);
			table = null;
			
			select = Image.createImage(source+"/selectSprite.png");
			// Seven frames: 0 is the plain ball marker, 6 the picked ball, and 1..5 the steps
			// between them that showCounter and hideCounter play.
			sprSelect = new Sprite(select, select.getWidth()/7, select.getHeight());
			select = null;
			
			imgJump = Image.createImage(source+"/red_jump.png");
			sprJump = new Sprite(imgJump, imgJump.getWidth()/4, imgJump.getHeight());
			imgJump = null;
			
			System.gc();
			strInstructions = texts.getHashedString("ABOUT_TXT") + texts.getHashedString("INST_TXT");
	    }catch (Exception e) {
	    	trace("Error load imgs :"+e);
		}

	    // Classic start: 32 balls on the cross with only the centre hole empty, using the plocha
	    // encoding.
	    classicLevel = new int[][] {
	    						{ 0, 0, 1, 1, 1, 0, 0  },
	    						{ 0, 0, 1, 1, 1, 0, 0  },
	    						{ 1, 1, 1, 1, 1, 1, 1  },
	    						{ 1, 1, 1, 2, 1, 1, 1  },
	    						{ 1, 1, 1, 1, 1, 1, 1  },
	    						{ 0, 0, 1, 1, 1, 0, 0  },
	    						{ 0, 0, 1, 1, 1, 0, 0  },
	                        	              };
		
	    // 35 arcade boards indexed by level, in the same 0/1/2 encoding. Each one is copied into
	    // plocha by setPlocha, so play never changes the templates.
	    arcadeLevel = new int[][][] {
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 2, 2, 2, 1, 2, 2, 2  },
					{ 2, 1, 1, 2, 2, 2, 2  },
					{ 2, 2, 2, 2, 2, 2, 2  },
					{ 0, 0, 2, 1, 2, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 2, 2, 2, 2, 2, 1, 2  },
					{ 2, 2, 2, 2, 2, 1, 2  },
					{ 2, 2, 2, 2, 2, 1, 1  },
					{ 0, 0, 2, 1, 2, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 2, 1, 2, 0, 0  },
					{ 2, 2, 1, 1, 1, 2, 2  },
					{ 2, 2, 2, 1, 2, 2, 2  },
					{ 2, 2, 2, 1, 2, 2, 2  },
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 2, 1, 1, 0, 0  },
					{ 2, 2, 2, 1, 1, 2, 2  },
					{ 2, 2, 2, 2, 2, 2, 1  },
					{ 2, 2, 2, 1, 1, 2, 2  },
					{ 0, 0, 2, 1, 1, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 1, 1, 2, 0, 0  },
					{ 2, 2, 2, 1, 1, 2, 2  },
					{ 2, 2, 1, 2, 1, 2, 2  },
					{ 2, 2, 1, 1, 2, 2, 2  },
					{ 0, 0, 2, 1, 1, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 2, 2, 2, 2, 2, 2, 2  },
					{ 2, 2, 1, 1, 1, 2, 2  },
					{ 2, 2, 1, 2, 1, 2, 2  },
					{ 0, 0, 1, 2, 1, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 2, 2, 1, 2, 1, 2, 2  },
					{ 2, 1, 2, 2, 2, 1, 2  },
					{ 2, 1, 2, 1, 2, 1, 2  },
					{ 0, 0, 2, 1, 2, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 2, 2, 1, 1, 1, 2, 2  },
					{ 2, 1, 1, 1, 1, 1, 2  },
					{ 2, 2, 2, 2, 2, 2, 2  },
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 2, 1, 2, 0, 0  },
					{ 2, 1, 1, 2, 1, 1, 2  },
					{ 2, 2, 2, 2, 2, 2, 2  },
					{ 2, 1, 1, 2, 1, 1, 2  },
					{ 0, 0, 2, 1, 2, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 2, 2, 1, 1, 1, 2, 2  },
					{ 2, 2, 1, 1, 1, 2, 2  },
					{ 2, 2, 1, 2, 1, 2, 2  },
					{ 0, 0, 1, 2, 1, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 2, 2, 2, 1, 2, 2, 2  },
					{ 2, 1, 1, 1, 1, 1, 2  },
					{ 2, 2, 1, 1, 1, 2, 2  },
					{ 0, 0, 2, 1, 2, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 2, 2, 1, 1, 1, 2, 2  },
					{ 2, 2, 2, 1, 2, 2, 2  },
					{ 2, 2, 1, 1, 1, 2, 2  },
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 2, 2, 2, 2, 2, 2, 2  },
					{ 2, 1, 1, 1, 1, 1, 2  },
					{ 2, 2, 1, 1, 1, 2, 2  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 1, 2, 2, 0, 0  },
					{ 2, 2, 1, 1, 1, 1, 2  },
					{ 2, 2, 1, 1, 1, 2, 2  },
					{ 2, 1, 1, 1, 1, 2, 2  },
					{ 0, 0, 2, 2, 1, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 2, 2, 2, 1, 2, 2, 2  },
					{ 1, 1, 2, 1, 2, 1, 1  },
					{ 1, 1, 2, 1, 2, 1, 1  },
					{ 0, 0, 2, 1, 2, 0, 0  },
					{ 0, 0, 2, 1, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 2, 2, 2, 1, 2, 2, 2  },
					{ 2, 1, 1, 2, 1, 1, 2  },
					{ 2, 1, 1, 2, 1, 1, 2  },
					{ 0, 0, 1, 2, 1, 0, 0  },
					{ 0, 0, 1, 2, 1, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 2, 1, 2, 0, 0  },
					{ 2, 1, 1, 1, 1, 1, 2  },
					{ 1, 1, 1, 2, 1, 1, 1  },
					{ 1, 2, 2, 2, 2, 2, 1  },
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 2, 1, 1, 2, 1, 1, 2  },
					{ 2, 1, 1, 1, 1, 1, 2  },
					{ 2, 1, 1, 2, 1, 1, 2  },
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 2, 1, 2, 0, 0  },
					{ 2, 2, 1, 1, 1, 2, 2  },
					{ 2, 1, 1, 1, 1, 1, 2  },
					{ 1, 1, 1, 1, 1, 1, 1  },
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 1, 2, 0, 0  },
					{ 0, 0, 2, 1, 2, 0, 0  },
					{ 1, 1, 2, 2, 2, 1, 1  },
					{ 2, 2, 1, 1, 1, 2, 2  },
					{ 2, 2, 1, 1, 1, 2, 2  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 0, 0, 2, 1, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 1, 2, 0, 0  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 2, 2, 1, 1, 1, 2, 2  },
					{ 2, 2, 1, 1, 1, 2, 2  },
					{ 2, 2, 1, 1, 1, 2, 2  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 2, 1, 2, 0, 0  },
					{ 1, 1, 2, 1, 2, 1, 1  },
					{ 1, 1, 1, 2, 1, 1, 1  },
					{ 1, 1, 2, 1, 2, 1, 1  },
					{ 0, 0, 2, 1, 2, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 1, 2, 0, 0  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 2, 2, 1, 1, 1, 2, 2  },
					{ 1, 1, 1, 1, 1, 1, 1  },
					{ 2, 2, 1, 1, 1, 2, 2  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 0, 0, 2, 1, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 2, 1, 1, 1, 1, 1, 2  },
					{ 1, 1, 2, 1, 2, 1, 1  },
					{ 2, 1, 1, 1, 1, 1, 2  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 1, 1, 2, 1, 1, 1, 2  },
					{ 1, 1, 2, 2, 1, 1, 2  },
					{ 1, 1, 2, 1, 1, 1, 2  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
				},
				{
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 2, 1, 1, 2, 2, 2, 2  },
					{ 2, 1, 1, 2, 1, 1, 2  },
					{ 2, 2, 2, 2, 1, 1, 2  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 0, 0, 1, 1, 1, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 2, 1, 1, 1, 1, 1, 2  },
					{ 2, 1, 1, 2, 1, 1, 2  },
					{ 2, 1, 1, 1, 1, 1, 2  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 0, 0, 2, 2, 2, 0, 0  },
				},
				{
					{ 0, 0, 1, 2, 1, 0, 0  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 1, 1, 2, 1, 2, 1, 1  },
					{ 1, 1, 1, 1, 1, 1, 1  },
					{ 1, 1, 2, 1, 2, 1, 1  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 0, 0, 1, 2, 1, 0, 0  },
				},
				{
					{ 0, 0, 2, 1, 2, 0, 0  },
					{ 0, 0, 2, 1, 2, 0, 0  },
					{ 1, 1, 2, 1, 2, 1, 1  },
					{ 1, 1, 1, 1, 1, 1, 1  },
					{ 2, 1, 2, 1, 2, 1, 2  },
					{ 0, 0, 1, 2, 1, 0, 0  },
					{ 0, 0, 1, 1, 1, 0, 0  },
				},
				{
					{ 0, 0, 2, 1, 2, 0, 0  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 2, 1, 1, 1, 1, 1, 2  },
					{ 2, 2, 2, 1, 2, 2, 2  },
					{ 2, 2, 2, 1, 2, 2, 2  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 0, 0, 1, 1, 1, 0, 0  },
				},
				{
					{ 0, 0, 2, 2, 2, 0, 0  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 2, 1, 1, 2, 1, 1, 2  },
					{ 2, 1, 1, 1, 1, 1, 2  },
					{ 2, 1, 1, 2, 1, 1, 2  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 0, 0, 1, 1, 1, 0, 0  },
				},
				{
					{ 0, 0, 1, 1, 2, 0, 0  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 1, 1, 1, 1, 1, 1, 2  },
					{ 1, 1, 1, 1, 1, 1, 1  },
					{ 1, 1, 1, 1, 1, 1, 2  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 0, 0, 1, 1, 2, 0, 0  },
				},
				{
					{ 0, 0, 2, 1, 1, 0, 0  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 1, 1, 1, 1, 1, 1, 1  },
					{ 1, 1, 2, 1, 2, 1, 1  },
					{ 1, 1, 1, 1, 1, 1, 1  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 0, 0, 2, 1, 1, 0, 0  },
				},
				{
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 1, 1, 1, 2, 1, 1, 1  },
					{ 1, 1, 1, 1, 1, 1, 1  },
					{ 1, 1, 1, 2, 1, 1, 1  },
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 0, 0, 1, 1, 1, 0, 0  },
				},
				{
					{ 0, 0, 1, 1, 1, 0, 0  },
					{ 0, 1, 1, 1, 1, 1, 0  },
					{ 1, 1, 1, 1, 1, 1, 1  },
					{ 1, 1, 1, 2, 1, 1, 1  },
					{ 1, 1, 1, 1, 1, 1, 1  },
					{ 0, 1, 1, 1, 1, 1, 0  },
					{ 0, 0, 1, 1, 1, 0, 0  },
				},
	    };
	    // Every level starts locked, and saved progress from State may replace these values below.
	    arcadeScore = new int[MAX_LEVELS];
	    
	    for (int i = 0; i < MAX_LEVELS; i++) {
			arcadeScore[i] = INT_NULL;
		}
	    // the first level is always unlocked
	    arcadeScore[0] = 0;
	    
	    // State reads and writes progress through X.game, which must be this canvas already.
	    X.game = this;
	    state = new State();
		// With a saved record it is loaded; otherwise the fresh defaults are written out at once,
		// so a later canLoadGame check finds data.
		if (State.canLoadGame(State.RS_LOADSAVE)){
			trace("loading game");
			state.loadGame(State.RS_LOADSAVE);
		}else {
			state.saveGame(State.RS_LOADSAVE);
		}
		
		
	    
	    // Ten colours, the range of getRandomUInt(10) in generateParticles.
	    explodeColor = new int[] {
				0x020C5F,
				0x092E8A,
				0x427BC3,
				0x249EE2,
				0xC9E8F6,
				0x092E8A,
				0x0D74DB,
				0xF4FAFD,
				0x020C5F,
				0x0445CF,
		};
	    // Order must match the cases of enterMainMenuItem: 0 new game, 1 options, 2 help, 3
	    // gallery, 4 quit.
	    menuItems = new String[] {
			    				texts.getHashedString("NEW_GAME"),
								texts.getHashedString("OPTIONS"),
								texts.getHashedString("HELP"), 
								texts.getHashedString("GALLERY"), 
								texts.getHashedString("QUIT"), 
		    					};
	    optionItems = new String[] {
								texts.getHashedString("VIBRATION") + " " + texts.getHashedString("ON"),
								texts.getHashedString("MUSIC") + " " + texts.getHashedString("OFF"), 
		    					};

	    gameTypeItems = new String[] {
								texts.getHashedString("CLASSIC"),
								texts.getHashedString("ARCADE"), 
		    					};
	    // Two score lines, rewritten by paintPlochaGameOver on each frame of the game-over screen.
	    strOver = new String[] {"",""};
	    
	    reset = new String[] {texts.getHashedString("RESET") + "?",};
	    quit = new String[] {texts.getHashedString("QUIT") + "?", };

	    loading = new String[] {texts.getHashedString("LOADING"), };
		// Centres the 7-cell board. For example, width 240 with 30-pixel cells gives (240 - 210) /
		// 2 = 15.
		LEFT_OFFSET = (Defines.WIDTH - (MAX_R * polickoW)) >> 1 ;
		TOP_OFFSET = (Defines.HEIGHT - (MAX_R * polickoH)) >> 1;

		// Letter spacing passed to both BmpFonts. Sizes not matched below keep -1 and whatever
		// tables Fnt holds by default; the 480 case swaps only the width table.
		int space = -1;
		trace("font init 1");
		if ( Defines.WIDTH == 480 && Defines.HEIGHT > 360) {
			space = -1;
			Fnt.KFontCharWidth = Fnt.KFontCharWidth480;
		} else if (Defines.WIDTH == 176 || Defines.WIDTH == 208 || (Defines.WIDTH == 320 && Defines.HEIGHT < 480) )  {
			space = 1;
			Fnt.KFontCharWidth = Fnt.KFontCharWidth176;
			Fnt.KFontChar = Fnt.KFontChar176;
		} else if (Defines.WIDTH == 128) {
			space = 1;
			Fnt.KFontCharWidth = Fnt.KFontCharWidth128;
			Fnt.KFontChar = Fnt.KFontChar128;
		}

		// Builds each glyph's x position in the font strip from the running sum of widths. For
		// example, widths {5, 6, 4} give positions {0, 5, 11}, outlined widths {7, 8, 4} and
		// outlined positions {0, 7, 15}; the sums start from the static defaults of 0.
		KFontCharXPos = new short[Fnt.KFontCharWidth.length];
		KFontCharWidthOutlined = new byte[Fnt.KFontCharWidth.length];
		KFontCharXPosOutlined = new short[Fnt.KFontCharWidth.length];
		for(int i = 0; i < Fnt.KFontCharWidth.length; i++) {
			// KFontCharWidth is an array holding the actual widths of every font char
			// outlined chars are 2 pixels wider, except the last one
			if (i != (Fnt.KFontCharWidth.length - 1)) {
				KFontCharWidthOutlined[i] = (byte) ((Fnt.KFontCharWidth[i]) + 2);
			} else {
				KFontCharWidthOutlined[i] = Fnt.KFontCharWidth[i];
			}
			KFontCharXPos[i] = (short) controlLength;
			KFontCharXPosOutlined[i] = (short) controlLengthOutlined;

			controlLength += Fnt.KFontCharWidth[i];
			controlLengthOutlined += KFontCharWidthOutlined[i];
		}
	
		// Both fonts share the same glyph tables and differ only in their strip image.
		bmpFont = new BmpFont(img_font, Fnt.KFontChar, KFontCharXPos, Fnt.KFontCharWidth, space, false);
		bmpFont2 = new BmpFont(img_font2, Fnt.KFontChar, KFontCharXPos, Fnt.KFontCharWidth, space, false);

		
		// Left edge of the 4-segment menu button. paintMenuLayout draws the selection frame there,
		// and menuTouch hit-tests against it.
		buttonX = (Defines.WIDTH - buttonW) >> 1;
		animationSprite = new int[]{0, 1, 2, 3, 2, 1, 0};
		animationStep = new int[animationSteps];
		for (int i = 0; i < animationSteps; i++) {
			// Splits a two-cell move into seven growing steps with integer maths. With polickoW
			// 30: 6000 / 7 = 857, so step 0 is 857 / 100 = 8 and step 6 is 5999 / 100 = 59, just
			// under the 60 pixels of two cells.
			animationStep[i] = ((((polickoW << 1) * 100) / animationSteps * (i+1)) / 100 );
		}
}

    // running x positions of the font chars
    static public int controlLength;
    /**
     * Running totals built by the constructor's font loop; after it they hold the full strip
     * width, plain and outlined.
     */
    static public int controlLengthOutlined;

    static public  short[] KFontChar;
    static public  byte[] KFontCharWidth;
    static public  byte[] KFontCharWidthOutlined;
    /**
     * Start x of each glyph in img_font, matching Fnt.KFontCharWidth index by index.
     */
    static public short[] KFontCharXPos;
    static public short[] KFontCharXPosOutlined;
    
    /**
     * Covers the whole picture area in black again before a reveal; updateMap then clears one
     * block per column each tick.
     */
    public void resetMap() {
    	for (int i = 0; i < squaresY; i++) {
			for (int j = 0; j < squaresX; j++) {
				blackMap[i][j] = 1;
			}
    	}
    }
    
    /**
     * Draws only the blocks still set to 1. paintGirl limits the clip first, so only the newly
     * revealed strip is covered.
     */
    public void paintMap(Graphics g) {
		g.setColor(0);
    	for (int i = 0; i < squaresY; i++) {
			for (int j = 0; j < squaresX; j++) {
				if (blackMap[i][j] == 1) {
					g.fillRect(j * squareW, i * squareW, squareW, squareW);
				}
			}
    	}
    }
    

 /**
  * Restarts the menu sound only on menu-like screens (1, 2, 3, 8) with music on. The static flags
  * make a second showNotify without a hideNotify in between do nothing.
  */
 protected void showNotify(){
	 if ((showNotify == false) && (mode == 1 || mode == 2 || mode == 8 || mode == 3 )&& music == true){
		    X.soundManager.Play(X.SND_MENU, -1);
	 }
	 showNotify = true;
	 hideNotify = false;	                       
}

/**
 * Stops sound once per hide. It clears showNotify, so the next showNotify may start the sound
 * again.
 */
protected void hideNotify() {
	if ((hideNotify == false ) && music == true){
		X.soundManager.Stop();
	}
	hideNotify = true; 
	showNotify = false; 
}


/**
 * Does nothing when vibration is off, and any Throwable from Display.vibrate is ignored, so a tick
 * can call this without a guard.
 */
public void vibrate (int value){
	if (vibration == true){
		try {
			Display.getDisplay(X.singleton).vibrate(value);
		}catch (Throwable t) {
		}
	}
}

/**
 * vX and vY each get -1, 0 or 1 from getRandomInt(2), and aX and aY stay 0. getRandomUInt(4)+1
 * gives 1..4, and the colour is one of the ten explodeColor entries.
 */
public void generateParticles (int count, int startX, int startY){
	for (int i = 0; i < count; i++) {
		int vX = getRandomInt(2);
		int vY = getRandomInt(2);
		
		int aX = 0;
		int aY = 0;
		
		Particles.createParticle(startX, startY, Defines.HEIGHT, vX, vY, aX, aY, getRandomUInt(4)+1, explodeColor[getRandomUInt(10)], getRandomUInt(10), 0);
	}
}

/**
 * Copies cell by cell so that moves on plocha never change classicLevel or arcadeLevel, which
 * resetBoard reuses. Every row is read to ploch[0].length, so ploch must be rectangular and no
 * larger than MAX_R × MAX_R.
 */
public void setPlocha (int[][] ploch){
	for (int i = 0; i < ploch.length; i++) {
		for (int j = 0; j < ploch[0].length; j++) {
			plocha[i][j] = ploch[i][j];
		}
	}
}

/**
 * Prints the board as a Java array literal, one row per line (e.g. {{0,0,1,1,1,0,0},), ready to
 * paste back as a level table.
 */
public void printPlocha (){
	System.out.print("{");
	for (int i = 0; i < MAX_R; i++) {
		System.out.print("{");
		for (int j = 0; j < MAX_R; j++) {
			System.out.print(plocha[i][j]);
			if (j < MAX_R -1){
				System.out.print(",");
			} else {
				System.out.print("}");
			}
		}
		if (i < MAX_R -1){
			System.out.print(",");
		} else {
			System.out.print("}");
		}
		System.out.println();
	}
}

/**
 * Restarts the current game: the board is copied again from the template that arcade and level
 * select, and the game returns to mode 0. Selection, show/hide animations, the jump, particles and
 * the cursor are all cleared so nothing carries over from the last game.
 */
public void resetBoard () {
	if (arcade) {
		setPlocha(arcadeLevel[level]);
	} else {
		setPlocha(classicLevel);
		trace("CLASSIC RESET");
	}
	mode = 0;
	showCounter = 0;
	hideCounter = 0;
	moveX = INT_NULL;
	moveY = INT_NULL;
	moveToX = INT_NULL;
	moveToY = INT_NULL;
	Particles.resetParticles();
	POM_X = INT_NULL;
	POM_Y = INT_NULL; 
	resetSelector();
}


/**
 * Clears one black block per column per call. It counts the column's black blocks (len), picks del
 * in 1..len, and clears the del-th one from the top. For example, with 3 black blocks and del 2,
 * the middle one goes. Each column starts with squaresY blocks, so the reveal is done after
 * squaresY ticks (33 on a 320-high screen).
 */
public void updateMap () {
	for (int i = 0; i < squaresX; i++) {
		int len = 0;
		for (int j = 0; j < squaresY; j++) {
			if (blackMap[j][i] == 1) {
				len++;
			}
		}
		if (len > 0) {
			int counter = 0;
			int del = getRandomUInt(len)+1;
			for (int j = 0; j < squaresY; j++) {
				if (blackMap[j][i] == 1) {
					counter ++;
				}
				if (counter == del){
					blackMap[j][i] = 0; 
				}
			}
		}
	}
}

/**
 * Held up/down keys reset the speed to ±4 each tick. While the text is not being dragged, the
 * speed is added to tableMove and decays by tableAccDec toward 0. Holding up moves 4 px per tick,
 * and release adds one last 2 px step. The clamps stop at the top (0) and at the end of the text.
 */
public void runInstruction () {
	if (playerUp == true){
		moveTableAcc = 4;
	} else if (playerDown == true) {
		moveTableAcc = -4;
	}
	if (instructionReleased == true) {
		if (moveTableAcc > 0) {
			tableMove += moveTableAcc;
			moveTableAcc -= tableAccDec;
			if (moveTableAcc < 0) moveTableAcc = 0;
			if (tableMove > 0) {
				tableMove = 0;
				moveTableAcc = 0;
			}
		} else if (moveTableAcc < 0) {
			tableMove += moveTableAcc;
			moveTableAcc += tableAccDec;
			if (moveTableAcc >0) moveTableAcc = 0;
			// Lower limit: the text may scroll up by as much as it is taller than the visible
			// area, so cFontH >= instructionH keeps this at or below 0.
			if (tableMove < -(cFontH - instructionH )) {
				tableMove = -(cFontH - instructionH );
				moveTableAcc = 0;
			}
		}
	}
}

/**
 * Draws a 9-slice panel: the centre frame is tiled over width/tileW × height/tileH cells, then
 * edges and corners are drawn over the border. Sizes that are not a multiple of the tile leave a
 * gap inside. For example, width 100 with 16-pixel tiles fills 96 pixels and puts the right edge
 * at x+84.
 */
public void paintTable(int x, int y, int width, int height, Graphics g )
{
	for (int i = 0; i < (width / sprTable.getWidth()); i++) {
		for (int j = 0; j < (height / sprTable.getHeight()); j++) {
			sprTable.setFrame(4);
			sprTable.setPosition(sprTable.getWidth()*i + x , sprTable.getHeight()*j+y);
			sprTable.paint(g);
		}
	}
	
		for (int i = 0; i < (width / sprTable.getWidth()); i++) {
			sprTable.setFrame(1);
			sprTable.setPosition(sprTable.getWidth()*i + x, y);
			sprTable.paint(g);
			sprTable.setFrame(7);
			sprTable.setPosition(sprTable.getWidth()*i + x, y + height -sprTable.getHeight());
			sprTable.paint(g);
		}
		
		for (int i = 0; i < (height / sprTable.getHeight()); i++) {
			sprTable.setFrame(3);
			sprTable.setPosition(x, sprTable.getHeight()*i + y);
			sprTable.paint(g);
			sprTable.setFrame(5);
			sprTable.setPosition(x + width - sprTable.getWidth(), sprTable.getHeight()*i + y);
			sprTable.paint(g);
		}

		sprTable.setFrame(0);
		sprTable.setPosition(x, y);
		sprTable.paint(g);
		sprTable.setFrame(2);
		sprTable.setPosition(x + width - sprTable.getWidth(), y);
		sprTable.paint(g);
		sprTable.setFrame(6);
		sprTable.setPosition(x, y + height - sprTable.getHeight());
		sprTable.paint(g);
		sprTable.setFrame(8);
		sprTable.setPosition(x + width - sprTable.getWidth(), y + height - sprTable.getHeight());
		sprTable.paint(g);
}


public void paintInlLogo(Graphics g) {
	g.setColor(0);
	g.fillRect (0, 0, Defines.WIDTH, Defines.HEIGHT);
	g.drawImage(logo, Defines.WIDTH>>1, Defines.HEIGHT>>1, Graphics.HCENTER | Graphics.VCENTER);
}

public void paintSplash(Graphics g) {
	paintBck(g);
	g.drawImage(splash, Defines.WIDTH>>1, Defines.HEIGHT>>1, Graphics.HCENTER | Graphics.VCENTER);
}

public void paintBck(Graphics g) {
	g.drawImage(bck, Defines.WIDTH>>1, Defines.HEIGHT>>1, Graphics.HCENTER | Graphics.VCENTER);
}

/**
 * MAX_R / 2 is 3, the centre cell of the 7×7 board.
 */
public void resetSelector() {
		SELECTOR_X = MAX_R / 2;
		SELECTOR_Y = MAX_R / 2;
}

/**
 * Handles the main-menu choice by index, in menuItems order.
 */
public void enterMainMenuItem(int menuSelected) {
	switch (menuSelected) {
	case 0:
		// Board offsets are worked out again from the current Defines size. The level-select grid
		// uses them too, and mode 2 leads there.
		LEFT_OFFSET = (Defines.WIDTH - (MAX_R * polickoW)) >> 1 ;
		TOP_OFFSET = (Defines.HEIGHT - (MAX_R * polickoH)) >> 1;
		if (State.canLoadGame(State.RS_LOADSAVE)){
			trace("loading game");
			state.loadGame(State.RS_LOADSAVE);
		}
		mode = 2;
		gameTypeSelected = 0;
		break;
	case 1:
		mode = 3;
		optionSelected = 0;
		break;
		case 4:
			mode = 13;
		break;
	case 2:
		cFont2.bCentering = false;
		cFont2.reset();
		cFont2.setFont(fontSN);
		// Text width is the screen minus the outer margins and the two border tiles of the panel
		// drawn by paintInstructions.
		cFontW = Defines.WIDTH - (ITEM_OFFSET<< 1) - (sprTable.getWidth() << 1);
		vecInstructions = cFont2.preprocessText(strInstructions, cFontW);
		instrY = ITEM_OFFSET + (sprTable.getHeight() >> 1);
		// Visible text height: screen minus the soft-key row and five ITEM_OFFSET margins;
		// runInstruction and pointerReleased clamp scrolling with it.
		instructionH = Defines.HEIGHT - fnButton.getHeight() - (ITEM_OFFSET  << 2) - ITEM_OFFSET ;
		// Text height used for the scroll limit: the lines that cFont2 draws, fontSN's height plus
		// cFont2's line spacing apart, and at least instructionH, so a text that fits stays still.
		cFontH = Math.max(instructionH, vecInstructions.size() * (fontSN.getHeight() + cFont2.iLineSpacing));
		mode = 8;
		break;
	case 3:
		if (State.canLoadGame(State.RS_LOADSAVE)){
			trace("loading game");
			state.loadGame(State.RS_LOADSAVE);
		}
		// Clearing imgGirl makes paintGallery load the picture for girlSelected on its first
		// frame.
		imgGirl = null;
		System.gc();
		girlSelected = 0;
		mode = 14;
	default:
		break;
	}
}

/**
 * Only called for unlocked levels (arcadeScore not INT_NULL), from the level-select fire key.
 */
public void loadArcadeLevel(int selectedLevel) {
	arcade = true;
	level = selectedLevel;
	setPlocha(arcadeLevel[selectedLevel]);
	// A jump left running when the last game was left must not land on the new board.
	moveX = INT_NULL;
	mode = 0;
	resetSelector();
	X.soundManager.Stop();
}

/**
 * Each call flips one setting and rewrites its label, so the text shown always matches the flag.
 */
public void enterOptionItem(int optionSelected) {
	switch (optionSelected) {
	case 0:
		if (vibration == true) {
			optionItems[0] = texts.getHashedString("VIBRATION") + " " + texts.getHashedString("OFF");
			vibration = false;
		}else {
			optionItems[0] = texts.getHashedString("VIBRATION") + " " + texts.getHashedString("ON");
			vibration = true;
			// Short buzz as feedback when vibration is turned back on; vibrate() sees the flag
			// already set to true.
			vibrate(50);
		}
		break;
	case 1:
		if (music == true) {
			optionItems[1] = texts.getHashedString("MUSIC") + " " + texts.getHashedString("OFF");
			music = false;
			X.soundManager.Stop();
		}else {
			optionItems[1] = texts.getHashedString("MUSIC") + " " + texts.getHashedString("ON");
			music = true;
			// Volume is set before Play each time music is turned on.
			X.soundManager.SetVolume(0, 100);
			X.soundManager.Play(X.SND_MENU, -1);
		}
		break;

	default:
		break;
	}
}

/**
 * Classic starts a board right away; arcade first opens level select with the cursor on level 1 at
 * (0, 0).
 */
public void enterGameTypeItem(int gameSelected) {
	switch (gameSelected) {
	case 0:
			setPlocha(classicLevel);
			arcade = false;
			moveX = INT_NULL;
			mode = 0;
			resetSelector();
			X.soundManager.Stop();
		break;
	case 1:
			mode = 11;
			SELECTOR_X = 0;
			SELECTOR_Y = 0;
			X.soundManager.Stop();
		break;
	default:
		break;
	}
}

/**
 * True when no ball has a legal jump, so one lone ball ends the game too. Any single jumpable ball
 * returns false at once.
 */
public boolean gameOver() {
	for (int i = 0; i < MAX_R; i++) {
		for (int j = 0; j < MAX_R; j++) {
			if (plocha[i][j] == 1) {
				if (checkTurn(j, i)) {
					return false;
				}
			}
		}
	}
	return true;
}

/**
 * Number of cells holding 1; used as the score, where lower is better.
 */
public int getBallCount() {
	int count = 0;
	for (int i = 0; i < MAX_R; i++) {
		for (int j = 0; j < MAX_R; j++) {
			if (plocha[i][j] == 1) {
				count++;
			}
		}
	}
	return count;
}

/**
 * Tells whether the ball at column x, row y can jump in any of four directions: the neighbour must
 * be a ball and the cell beyond it an empty hole. The x > 1, x < MAX_R-2 and matching y guards
 * keep x±2 and y±2 inside 0..6, so no bounds check is needed.
 */
public boolean checkTurn (int x, int y)
 {  	
  	 //check left
		if (x > 1) {
      	if (plocha[y][x-1] == 1)  {
    	  	    	     if (plocha[y][x-2] == 2) {
      	      	    	     		return true;
      	      	    	     }
      	 }
		}
		if (x < MAX_R-2) {
      	 if (plocha[y][x+1] == 1)  {
    	    	     if (plocha[y][x+2] == 2) {
    	      	    	     		return true;
    	      	    	     }
    	  }
		}
		if (y > 1) {
      	if (plocha[y-1][x] == 1)  {
    	      	    	     
  	     if (plocha[y-2][x] == 2) {
  	      	    	     		return true;
  	      	    	     }
      }			
  	 }
		if (y < MAX_R-2) {
      	if (plocha[y+1][x] == 1)  {
    	      	    	     
  	     if (plocha[y+2][x] == 2) {
  	      	    	     		return true;
  	      	    	     }
      }			
  	 }
	return false;
 }

/**
 * Handles a tap or fire on the cursor cell in four cases, tested in order: pick a ball when none
 * is picked, switch to a different ball, drop the picked ball when it is tapped again, or jump.
 * The jump case needs an empty hole exactly two cells away in a straight line with a ball between.
 * Synchronized with the landing step in run().
 */
public synchronized void check() {
	trace ("check");
	if (plocha[SELECTOR_Y][SELECTOR_X] == 1 && POM_X == INT_NULL){
		trace ("check 1");
		POM_X = SELECTOR_X;
		POM_Y = SELECTOR_Y;
		showCounter = 5;
		showX = POM_X;
		showY = POM_Y;
	} else if (POM_X != INT_NULL && POM_Y != INT_NULL && plocha[SELECTOR_Y][SELECTOR_X] == 1 && (POM_X != SELECTOR_X || POM_Y != SELECTOR_Y)){
		trace ("check 2");
		hideCounter = 5;
		hideX = POM_X;
		hideY = POM_Y;
		POM_X = SELECTOR_X;
		POM_Y = SELECTOR_Y;
		showCounter = 5;
		showX = POM_X;
		showY = POM_Y;
	} else if (POM_X == SELECTOR_X && POM_Y == SELECTOR_Y){
		trace ("check 3");
		hideCounter = 5;
		hideX = POM_X;
		hideY = POM_Y;
		POM_X = INT_NULL;
		POM_Y = INT_NULL;
	} else if ((((POM_X == SELECTOR_X && Math.abs(POM_Y - SELECTOR_Y) == 2) || (POM_Y == SELECTOR_Y && Math.abs(POM_X - SELECTOR_X) == 2)) && plocha[SELECTOR_Y][SELECTOR_X] == 2) && (POM_X != INT_NULL)){
		trace ("check 4");
		// Each is -1, 0 or 1 because the target is exactly two cells away. For example, picked
		// (1,3) and target (3,3) give dx 1, dy 0, so the ball jumped over is at (2,3).
		int dx = (SELECTOR_X - POM_X)/2;
		int dy = (SELECTOR_Y - POM_Y)/2;
		if (plocha[POM_Y + dy][POM_X + dx] == 1){
			// Pixel centres of start and target cells; paintPlocha animates between them, and
			// run() works the target cell back out of moveToX/moveToY.
			moveX = LEFT_OFFSET+POM_X*polickoW + (polickoW>>1);
			moveY = TOP_OFFSET +POM_Y*polickoH + (polickoH>>1);
			moveToX = LEFT_OFFSET+SELECTOR_X*polickoW + (polickoW>>1);
			moveToY = TOP_OFFSET +SELECTOR_Y*polickoH + (polickoH>>1);
			// Start and jumped cells empty at once, but the target only gets its ball when the
			// animation lands, so the board has one ball fewer while the jump is drawn.
			plocha[POM_Y][POM_X] = 2;
			plocha[POM_Y + dy][POM_X + dx] = 2;
   			generateParticles(30, LEFT_OFFSET+(POM_X + dx)*polickoW + (polickoW>>1), TOP_OFFSET +(POM_Y + dy)*polickoH + (polickoH>>1));
   			X.soundManager.Play(X.SND_BOARD, 1);
		}
	}
}

// side LEFT, RIGHT
public void paintFnKey(int icon, int side, Graphics g) {
	// Centres the icon frame on the square button image in the bottom-left or bottom-right corner;
	// any other side value draws nothing.
	int xOff = (fnButton.getWidth()- sprIcon.getWidth()) >>1 ;
	int yOff = (fnButton.getHeight()- sprIcon.getHeight()) >>1 ;
	if (side == FN_LEFT) {
		g.drawImage(fnButton, 0, Defines.HEIGHT - fnButton.getHeight() , 0);
		sprIcon.setFrame(icon);
		sprIcon.setPosition( xOff, Defines.HEIGHT - fnButton.getHeight() + yOff);
		sprIcon.paint(g);
	} else if (side == FN_RIGHT) {
		g.drawImage(fnButton, Defines.WIDTH - fnButton.getWidth() , Defines.HEIGHT - fnButton.getHeight() , 0);
		sprIcon.setFrame(icon);
		sprIcon.setPosition( Defines.WIDTH - fnButton.getWidth() + xOff, Defines.HEIGHT - fnButton.getHeight() + yOff);
		sprIcon.paint(g);
	}
}

/**
 * Board as left at game over. While showCounter runs, every ball plays the marker animation; once
 * it reaches 0, the score panel and soft key appear.
 */
public void paintPlochaGameOver (Graphics g) {
	paintTable(LEFT_OFFSET+(polickoW>>1), TOP_OFFSET+(polickoH>>1), polickoW*(MAX_R-1), polickoH*(MAX_R-1), g);

	int off  = (polickoW - sprSelect.getWidth()) >> 1;
	for (int i = 0; i < MAX_R; i++) {
		for (int j = 0; j < MAX_R; j++) {
			if (plocha[i][j] == 2) {
				g.drawImage( policko, LEFT_OFFSET+polickoW*j, TOP_OFFSET+polickoH*i, 0 ); 
			} else if (plocha[i][j] == 1) {
				g.drawImage( policko, LEFT_OFFSET+polickoW*j, TOP_OFFSET+polickoH*i, 0 ); 
				if (showCounter > 0) {
					sprSelect.setFrame(0 + (5 - showCounter) + 1);
					sprSelect.setPosition( LEFT_OFFSET+polickoW*j+off, TOP_OFFSET+polickoH*i+off);
					sprSelect.paint(g);
				} else {
					sprSelect.setFrame(6);
					sprSelect.setPosition( LEFT_OFFSET+polickoW*j+off, TOP_OFFSET+polickoH*i+off);
					sprSelect.paint(g);
				}
			}
		}
	}
	if (showCounter == 0)  {
		// The right key shows YES only for an arcade finish with exactly one ball, the case where
		// the iRightKey handler moves to the next picture instead of restarting.
		if (!arcade || getBallCount() > 1) {
			paintFnKey(FN_RESTART, FN_RIGHT, g);
		} else {
			paintFnKey(FN_YES, FN_RIGHT, g);
		}
		strOver[0] = texts.getHashedString("SCORE") + " : " + getBallCount();
		if (arcade) {
			strOver[1] = texts.getHashedString("RECORD") + " : " + arcadeScore[level];
		} else {
			strOver[1] = texts.getHashedString("RECORD") + " : " + classicRecord;
		}
		paintMenuLayout(strOver, 2, g);
	}
	
	trace("LEVEL : "+level);
}

/**
 * The old image is dropped first so both pictures are not held at once. level/5 picks the picture,
 * the black cover is reset over it, and mode 15 starts the reveal.
 */
public void showGirl (int level) {
	trace ("show girl number :" + level);
	imgGirl = null;
	System.gc();
	try {
		imgGirl = Image.createImage(source+"/"+girls[level/5] );
	}catch (Exception e) {
		trace ("Error loading girl : " + e) ;
	}
	resetMap();
	mode = 15;
}

/**
 * Draws the 35 level cells in 5 rows of 7; cell (i, j) is level index MAX_R*i+j. The local level
 * counter only gives the 1-based label, and locked levels get the lock icon instead.
 */
public void paintLevelSelect (Graphics g) {
	paintBck(g);
	int level = 1; 
	for (int i = 0; i < MAX_R-2; i++) {
		for (int j = 0; j < MAX_R; j++) {
			g.drawImage(fnButton, LEFT_OFFSET+polickoW*j, TOP_OFFSET+polickoH*i, 0 ); 
			if (arcadeScore[MAX_R*i+j] != INT_NULL) {
				// The text y is (polickoH - fontHeight) >> 1 by operator precedence, which centres
				// the label in the cell.
				bmpFont.DrawText( g, LEFT_OFFSET+polickoW*j + ((polickoW - bmpFont.GetTextWidth(""+level))>>1), TOP_OFFSET+polickoH*i + (polickoH - bmpFont.getHeight()>>1), ""+level);
			} else {
				sprIcon.setFrame(FN_LOCK);
				sprIcon.setPosition( LEFT_OFFSET+polickoW*j + ((polickoW - sprIcon.getWidth() )>>1) , TOP_OFFSET+polickoH*i + ((polickoH - sprIcon.getHeight())>>1));
				sprIcon.paint(g);
			}
			level++;
		}
	}
	g.setColor(0xED2024);
	// Three nested rectangles (red, yellow, red) are the cursor frame used on the board, level
	// select and gallery.
	g.drawRect(LEFT_OFFSET+SELECTOR_X*polickoW-1, TOP_OFFSET+SELECTOR_Y*polickoH-1, polickoW+2, polickoH+2);
	g.setColor(0xEDBD1C);
	g.drawRect(LEFT_OFFSET+SELECTOR_X*polickoW, TOP_OFFSET+SELECTOR_Y*polickoH, polickoW, polickoH);
	g.setColor(0xED2024);
	g.drawRect(LEFT_OFFSET+SELECTOR_X*polickoW+1, TOP_OFFSET+SELECTOR_Y*polickoH+1, polickoW-2, polickoH-2);
	paintFnKey(FN_BACK, FN_LEFT, g);
	paintFnKey(FN_YES, FN_RIGHT, g);
}

/**
 * Draws the board: holes get only the cell image, balls also get sprSelect frame 0, or 6 when
 * picked. The show and hide animations of one cell are then drawn on top, followed by particles,
 * the jumping ball and the cursor.
 */
public void paintPlocha(Graphics g) {
	paintTable(LEFT_OFFSET+(polickoW>>1), TOP_OFFSET+(polickoH>>1), polickoW*(MAX_R-1), polickoH*(MAX_R-1), g);
	int off  = (polickoW - sprSelect.getWidth()) >> 1;
	for (int i = 0; i < MAX_R; i++) {
		for (int j = 0; j < MAX_R; j++) {
			if (plocha[i][j] == 2) {
				g.drawImage( policko, LEFT_OFFSET+polickoW*j, TOP_OFFSET+polickoH*i, 0 ); 
			} else if (plocha[i][j] == 1) {
				g.drawImage( policko, LEFT_OFFSET+polickoW*j, TOP_OFFSET+polickoH*i, 0 ); 
				if (POM_X == j && POM_Y == i) {
					sprSelect.setFrame(6);
					sprSelect.setPosition( LEFT_OFFSET+polickoW*j+off, TOP_OFFSET+polickoH*i+off);
					sprSelect.paint(g);
				} else {
					sprSelect.setFrame(0);
					sprSelect.setPosition( LEFT_OFFSET+polickoW*j+off, TOP_OFFSET+polickoH*i+off);
					sprSelect.paint(g);
				}
			}
		}
	} 
	if (showCounter > 0) {
		// showCounter 5..1 gives frames 1..5, moving toward the picked look; hideCounter below
		// plays frames 5..1 back.
		sprSelect.setFrame(0 + (5 - showCounter) + 1);
		sprSelect.setPosition( LEFT_OFFSET+showX*polickoW+off, TOP_OFFSET+showY*polickoH+off);
		sprSelect.paint(g);
	}
	if (hideCounter > 0) {
		sprSelect.setFrame((hideCounter - 1) + 1);
		sprSelect.setPosition( LEFT_OFFSET+hideX*polickoW+off, TOP_OFFSET+hideY*polickoH+off);
		sprSelect.paint(g);
	}
	Particles.paintParticles(g);
	
	if (moveX != INT_NULL){
		sprJump.setFrame(animationSprite[actualStep]);
		int ballx = moveX - (sprJump.getWidth() >>1 );
		int bally = moveY - (sprJump.getHeight() >>1 );
		// Same x means a vertical jump, so only y moves. The step is added or taken away depending
		// on which side the target lies.
		if (moveX == moveToX) {
			if (moveY > moveToY) {
				bally -= animationStep[actualStep];
			} else {
				bally += animationStep[actualStep];
			}
		} else {
			if (moveX > moveToX) {
				ballx -= animationStep[actualStep];
			} else {
				ballx += animationStep[actualStep];
			}
		}
		sprJump.setPosition(ballx, bally);
		sprJump.paint(g);
	}
	
	g.setColor(0xED2024);
	g.drawRect(LEFT_OFFSET+SELECTOR_X*polickoW-1, TOP_OFFSET+SELECTOR_Y*polickoH-1, polickoW+2, polickoH+2);
	g.setColor(0xEDBD1C);
	g.drawRect(LEFT_OFFSET+SELECTOR_X*polickoW, TOP_OFFSET+SELECTOR_Y*polickoH, polickoW, polickoH);
	g.setColor(0xED2024);
	g.drawRect(LEFT_OFFSET+SELECTOR_X*polickoW+1, TOP_OFFSET+SELECTOR_Y*polickoH+1, polickoW-2, polickoH-2);
	
	
	paintFnKey(FN_MENU, FN_LEFT, g);
	paintFnKey(FN_RESTART, FN_RIGHT, g);
}

/**
 * Debug output to standard out only.
 */
public void trace(String trace) {
	System.out.println( trace );
}

/**
 * Four pieces from WIDTH/2 - 2w to WIDTH/2 + 2w: left cap, two middles and right cap, so the
 * button is centred and buttonW wide.
 */
public void paintMenuButton(int y, Graphics g) {
	sprButton.setFrame(0);
	sprButton.setPosition( ( (Defines.WIDTH)>>1) - (sprButton.getWidth()<<1) , y);
	sprButton.paint(g);

	sprButton.setFrame(1);
	sprButton.setPosition( ( (Defines.WIDTH)>>1) -sprButton.getWidth(), y );
	sprButton.paint(g);
	
	sprButton.setFrame(1);
	sprButton.setPosition( ( (Defines.WIDTH)>>1), y );
	sprButton.paint(g);
	
	sprButton.setFrame(2);
	sprButton.setPosition( ( (Defines.WIDTH)>>1) + sprButton.getWidth() , y);
	sprButton.paint(g);		
}

/**
 * Stacks the items as buttons spaced one button height plus a quarter, centres the stack on
 * screen, and puts it in a panel half a tile bigger. For example, 5 items 40 high: 200 + 4*10 =
 * 240, so on a 320-high screen menuY is 40 and item i sits at 40 + 50*i. A selected index outside
 * the list draws no highlight.
 */
public void paintMenuLayout(String[] items, int selected,  Graphics g) {
	int tableW = (sprButton.getWidth()<<2) + (sprTable.getWidth()<<1);
	int tableH = (items.length * sprButton.getHeight()) + (items.length-1) * (sprButton.getHeight()>>2) + sprTable.getHeight();
	int menuY = (Defines.HEIGHT - (items.length * sprButton.getHeight()+(items.length-1)*(sprButton.getHeight()>>2)))>>1;
	paintTable((Defines.WIDTH - (sprTable.getWidth()<<1) - (sprButton.getWidth()<<2))>>1, menuY - (sprTable.getHeight()>>1), tableW, tableH, g);
	int fontOff = (sprButton.getHeight() - bmpFont.getHeight() )>>1;
	
	for (int i = 0; i < items.length; i++) {
		paintMenuButton((sprButton.getHeight()+(sprButton.getHeight()>>2))*i+menuY, g);
		bmpFont.DrawText( g,(Defines.WIDTH - bmpFont.GetTextWidth(items[i])) >> 1 , (sprButton.getHeight()+(sprButton.getHeight()>>2))*i+menuY+fontOff, items[i] );
		
		if (i == selected) 
		{
			int buttonY = menuY + (sprButton.getHeight()+(sprButton.getHeight()>>2))*i ;
			g.setColor(0xED2024);
			g.drawRect(buttonX-1, buttonY-1, buttonW+1, buttonH+1);
			g.setColor(0xEDBD1C);
			g.drawRect(buttonX-2, buttonY-2, buttonW+3, buttonH+3);
			g.setColor(0xED2024);
			g.drawRect(buttonX-3, buttonY-3, buttonW+5, buttonH+5);
		}
	}

}

public void paintMainMenu(Graphics g) {
	paintBck(g);
	paintMenuLayout(menuItems, menuSelected, g);
	paintFnKey(FN_YES, FN_RIGHT, g);
}

public void paintOptions(Graphics g) {
	paintBck(g);
	paintMenuLayout(optionItems, optionSelected, g);
	paintFnKey(FN_YES, FN_RIGHT, g);
	paintFnKey(FN_BACK, FN_LEFT, g);
}

public void paintGameType(Graphics g) {
	paintBck(g);
	paintMenuLayout(gameTypeItems, gameTypeSelected, g);
	paintFnKey(FN_YES, FN_RIGHT, g);
	paintFnKey(FN_BACK, FN_LEFT, g);
}

/**
 * The index 1 given for a one-item list matches no item, so no highlight is drawn; paintQuit and
 * the loading panel do the same.
 */
public void paintReset (Graphics g) {
	paintBck(g);
	paintMenuLayout(reset, 1, g);
	paintFnKey(FN_YES, FN_RIGHT, g);
	paintFnKey(FN_NO, FN_LEFT, g);
}

/**
 * Shows girlsProgress fifths of the current picture, from the top down. Black blocks cover only
 * the newest fifth (the strip ending at clip), and updateMap erodes them each tick. For example,
 * with HEIGHT 320 and progress 2, rows 0..127 show and blocks cover rows 64..127.
 */
public void paintGirl(Graphics g) {
	g.setColor(0);
	g.fillRect(0, 0, Defines.WIDTH, Defines.HEIGHT);
	int clip = 0;
	if (girlsProgress[level/5] == 5) {
		clip = Defines.HEIGHT;
	} else {
		clip = girlsProgress[level/5] * (Defines.HEIGHT / 5);
	}
	g.setClip(0, 0, Defines.WIDTH, clip);
	
	if (imgGirl != null) {
		g.drawImage(imgGirl, Defines.WIDTH>>1, Defines.HEIGHT>>1, Graphics.HCENTER | Graphics.VCENTER);
	}
	g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
	if (clip != Defines.HEIGHT) {
		g.setClip(0, clip - Defines.HEIGHT / 5, Defines.WIDTH, Defines.HEIGHT);
	} else {
		g.setClip(0, Defines.HEIGHT - Defines.HEIGHT / 5, Defines.WIDTH, Defines.HEIGHT);
	}
	paintMap(g);
	g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
	paintFnKey(FN_YES, FN_RIGHT, g);
}

/**
 * A null imgGirl means load now: the loading panel is drawn for this frame, and the picture
 * appears from the next one. A locked picture (progress 0) uses fnButton as a placeholder under
 * the lock icon, so it is never read from the jar. Progress 0 and 5 both use the full height as
 * the clip.
 */
public void paintGallery (Graphics g){
	g.setColor(0);
	g.fillRect(0, 0, Defines.WIDTH, Defines.HEIGHT);
	int clip = 0;
	if (girlsProgress[girlSelected] == 5) {
		clip = Defines.HEIGHT;
	} else if (girlsProgress[girlSelected] == 0) {
		clip = Defines.HEIGHT;
	}else {
		clip = girlsProgress[girlSelected] * (Defines.HEIGHT / 5);
	}
	trace("girl progress : "+ girlsProgress[girlSelected]);
	if (imgGirl != null) {
		g.setClip(0, 0, Defines.WIDTH, clip);
		g.drawImage(imgGirl, Defines.WIDTH>>1, Defines.HEIGHT>>1, Graphics.HCENTER | Graphics.VCENTER);
		g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
	} else {
		paintMenuLayout(loading, 1, g);
		try {
			if (girlsProgress[girlSelected]==0) {
				imgGirl = fnButton;
			} else {
				imgGirl = Image.createImage(source+"/"+girls[girlSelected]);
			}
		} catch (Exception e) {
			trace("Error loading gallery img "+girls[girlSelected]+" -> "+e);
		}
		labelCounter = 30;
	}
	if (girlsProgress[girlSelected] == 0) {
		sprIcon.setFrame(FN_LOCK);
		sprIcon.setPosition((Defines.WIDTH-sprIcon.getWidth())>>1, (Defines.HEIGHT-sprIcon.getHeight())>>1);
		sprIcon.paint(g);
	}
	
	paintFnKey(FN_BACK, FN_LEFT, g);
	for (int i = 0; i < girls.length; i++) {
		// Number row of seven buttons, one per picture, at labelY, which goes negative to slide
		// the row off the top edge.
		g.drawImage(fnButton, LEFT_OFFSET+fnButton.getWidth()*i, labelY, 0 );
		String btnLabel = "" + (i+1);
		bmpFont.DrawText(g, LEFT_OFFSET+fnButton.getWidth()*i+((fnButton.getWidth() - bmpFont.GetTextWidth(btnLabel))>>1), labelY+((fnButton.getHeight()-bmpFont.getHeight())>>1), btnLabel);
	}
	g.setColor(0xED2024);
	g.drawRect(LEFT_OFFSET+girlSelected*fnButton.getWidth()-1, labelY-1, polickoW+2, polickoH+2);
	g.setColor(0xEDBD1C);
	g.drawRect(LEFT_OFFSET+girlSelected*fnButton.getWidth(), labelY, polickoW, polickoH);
	g.setColor(0xED2024);
	g.drawRect(LEFT_OFFSET+girlSelected*fnButton.getWidth()+1, labelY+1, polickoW-2, polickoH-2);
	
	// Slides one fifth of a button per paint: down into view while labelCounter runs, then back up
	// until it sits just above the screen.
	if (labelCounter > 0 && labelY < 0) {
		labelY += fnButton.getWidth()/5;
		if (labelY > 0) labelY = 0;
	} else if (labelCounter == 0 && labelY > -fnButton.getHeight() -2) {
		labelY -= fnButton.getWidth()/5;
		if (labelY < -fnButton.getWidth()-2) labelY = -fnButton.getWidth()-2;
	}
	if (labelCounter > 0) labelCounter--;
}

public void paintQuit (Graphics g) {
	paintBck(g);
	paintMenuLayout(quit, 1, g);
	paintFnKey(FN_YES, FN_RIGHT, g);
	paintFnKey(FN_NO, FN_LEFT, g);
}

/**
 * Panel with a clip inside its border, so text scrolled by tableMove is cut at the panel edges;
 * the clip is reset before the soft key is drawn.
 */
public void paintInstructions(Graphics g) {
	paintBck(g);
	paintTable(ITEM_OFFSET, ITEM_OFFSET, Defines.WIDTH - (ITEM_OFFSET<<1), Defines.HEIGHT - (ITEM_OFFSET<<1) -fnButton.getHeight(), g);
	g.setClip(ITEM_OFFSET + sprTable.getWidth(), ITEM_OFFSET + (sprTable.getHeight() >>1), Defines.WIDTH - (ITEM_OFFSET<<1) - (sprTable.getWidth() << 1), Defines.HEIGHT - fnButton.getHeight() - ( ITEM_OFFSET<<1) - sprTable.getHeight()); 
	cFont2.drawLineSeparatedText(vecInstructions, 0, ITEM_OFFSET + sprTable.getWidth(), (ITEM_OFFSET + (sprTable.getHeight() >>1)) + tableMove, cFontW , 1000, g);
	g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
	paintFnKey(FN_BACK, FN_LEFT, g);
}    


    /**
     * Reads the size again each frame so the landscape check follows rotation. Modes with no case
     * here (such as 6 or 10) draw nothing.
     */
    public void paint(Graphics g)
    {    
		Defines.WIDTH = getWidth();
		Defines.HEIGHT = getHeight();
		// A frame wider than it is tall shows the warning screen instead of the game.
		wrongSize = Defines.WIDTH > Defines.HEIGHT;
		
		if (wrongSize == false)  {
	        switch(mode)
			{
				case 0:
					paintBck(g);
					paintPlocha(g);
					break;
				case 1:
					paintMainMenu(g);
					break;
				case 2:
					paintGameType(g);
					break;
				case 3:
					paintOptions(g);
					break;
				case 4:
					paintSplash(g);
					break;
				case 5:
					paintInlLogo(g);
					break;
				case 7:
					paintSplash(g);
					paintFnKey(FN_SND_ON, FN_RIGHT, g);
					paintFnKey(FN_SND_OFF, FN_LEFT, g);
					break;
				case 8:
					paintInstructions(g);
					break;	
				case 9:
					paintBck(g);
					paintPlochaGameOver(g);
					break;
				case 11:
					paintLevelSelect(g);
					break;
				case 12:
					paintReset(g);
					break;
				case 13:
					paintQuit(g);
					break;
				case 14:
					paintGallery(g);
					break;
				case 15:
					paintGirl(g);
					break;
					
				}
		} else {
			paintWarningLandscape(g);
		}
    }


/**
 * Loaded on the first landscape frame, then kept.
 */
public Image landscape;

public void paintWarningLandscape (Graphics g) {

	if (landscape == null){
		try {
			landscape = Image.createImage(source+"/warning_landscape.png");
		}catch (IOException e) {
			trace("Exception :" + e);
		}
	}
	g.setColor(0);
	g.fillRect(0, 0, getWidth(), getHeight());
	g.drawImage(landscape, (getWidth() - landscape.getWidth())>> 1 , (getHeight()- landscape.getHeight())>>1, 0);
}
    
    // state flags
    static int keyStates;
    /**
     * Snapshot of keyStates taken at the start of each keyReleased.
     */
    static int lastKeyStates;
    
    /**
     * Soft-key codes; keyPressed and keyReleased never pass them to getGameAction.
     */
    public final static int iLeftKey = -6;
    public final static int iRightKey = -7;
    
    static MainCanvas canvas;
    
    // controls
    boolean playerUp;
    boolean playerDown;
    boolean playerLeft;
    boolean playerRight;

    
    static long startTimer;
    static long endTimer;
    
    /**
     * Sentinel for "none": no picked ball, no jump, a locked level and a touch that missed the
     * menu.
     */
    public static final int INT_NULL = -9999;

    static final Random randGenerator   =   new  Random();

    /**
     * Turns the direction bits of keyStates into the four flags used by runInstruction on each
     * tick: 0x0002 up, 0x0004 left, 0x0020 right, 0x0040 down.
     */
    public void updateKeysForRun() {
    	playerLeft = (keyStates & 0x0004) != 0;
    	playerRight = (keyStates & 0x0020) != 0;
    	playerUp = (keyStates & 0x0002) != 0;
    	playerDown = (keyStates & 0x0040) != 0;
    }
    
    /**
     * On the board, lifting a finger over an empty hole with no jump running calls check() there,
     * so touching a ball and lifting over a hole (or a second tap on a hole) makes the jump. Every
     * game key is then released so no keyStates bit or flag stays set after touch input.
     */
    protected void pointerReleased(int x, int y) {
    	trace( "POINTE RELEASED" );
    	switch(mode)
    	{
    		case 0:
    			for (int i = 0; i < MAX_R; i++) {
    				for (int j = 0; j < MAX_R; j++) {
    					if (x > LEFT_OFFSET + j*polickoW && x < LEFT_OFFSET + (j+1)*polickoW && y > TOP_OFFSET + i*polickoH && y < TOP_OFFSET + (i+1)*polickoH) {
    						if (plocha [i][j] == 2 && moveX == INT_NULL) {
    							SELECTOR_X = j;
    							SELECTOR_Y = i;
    							check();
    						}
    					}
    				}
    			}
    			break;
    		case 8:
    			instructionReleased = true;
    			// Same clamps as runInstruction, so a drag that overshot ends inside the text
    			// range.
    			if (tableMove > 0) {
    				tableMove = 0;
    				moveTableAcc = 0;
    			}
    			if (tableMove < -(cFontH - instructionH )) {
    				tableMove = -(cFontH - instructionH );
    				moveTableAcc = 0;
    			}
    			break;
    		default:
    			break;
    	}
    	keyReleased(8);
		keyReleased(9);
		keyReleased(10);
		keyReleased(11);
		keyReleased(12);
		keyReleased(13);
		keyReleased(14);
		keyReleased(15);
		keyReleased(16);
		keyReleased(7);
		keyReleased(iLeftKey);
		keyReleased(iRightKey);
		keyDown = false;
		invalidateKeys();
    }
    
    public void fnKeyTouch(int x, int y) {
		// Touches in the bottom row act as soft keys: the left corner as iLeftKey, the right corner
		// as iRightKey.
		if ( y >  Defines.HEIGHT - fnButton.getHeight() ){
			// The left and right corner areas are as wide as the button image is high.
			if (x < fnButton.getHeight()) {
				keyPressed_Game(iLeftKey);
			} else if (x > Defines.WIDTH - fnButton.getHeight()) {
				keyPressed_Game(iRightKey);
			}
		}
	}
	
    /**
     * Must use the same geometry as paintMenuLayout: the same menuY and button spacing. It returns
     * the index of the button hit, or INT_NULL.
     */
    public int menuTouch(int x, int y, String[] sel) {
    	int menuY;
    	int buttonY;
    	for (int i = 0; i < sel.length; i++) {
			menuY = (Defines.HEIGHT - (sel.length * sprButton.getHeight()+(sel.length-1)*(sprButton.getHeight()>>2)))>>1;
			buttonY = menuY + (sprButton.getHeight()+(sprButton.getHeight()>>2))*i;
			if (x > buttonX && x < buttonX + buttonW && y > buttonY && y < buttonY + buttonH ) {
				return i;
			}
    	}
    	return  INT_NULL;
    }
    
	/**
	 * Key state is cleared first, so a synthetic key code sent to keyPressed_Game is not matched
	 * with a leftover gameKey. On lists, a tap on an item selects it and a tap on the already
	 * selected item confirms it, as key 12 (fire).
	 */
	protected void pointerPressed(int x, int y) {
		invalidateKeys();
		switch(mode)
    	{
    		case 0:
    			fnKeyTouch(x, y);
	    		for (int i = 0; i < MAX_R; i++) {
					for (int j = 0; j < MAX_R; j++) {
						if (x > LEFT_OFFSET + j*polickoW && x < LEFT_OFFSET + (j+1)*polickoW && y > TOP_OFFSET + i*polickoH && y < TOP_OFFSET + (i+1)*polickoH) {
							// Touching a ball picks it through check(); touching a hole is left to
							// pointerReleased. No input is taken while a jump is running.
							if (plocha [i][j] == 1 && moveX == INT_NULL) {
								SELECTOR_X = j;
								SELECTOR_Y = i;
								check();
							}
						}
					}
				}
    			break;
    		case 1:
    			fnKeyTouch(x, y);
    			int sel = menuTouch(x, y, menuItems);
    			if (menuSelected == sel) {
    				keyPressed_Game(12);
    			} else if (sel != INT_NULL) {
    				menuSelected = sel;
    			}
    			
    			break;
    		case 2:
    			fnKeyTouch(x, y);
    			sel = menuTouch(x, y, gameTypeItems);
    			if (gameTypeSelected == sel) {
    				keyPressed_Game(12);
    			} else if (sel != INT_NULL) {
    				gameTypeSelected = sel;
    			}
    			break;
    		case 3:
    			fnKeyTouch(x, y);
    			sel = menuTouch(x, y, optionItems);
    			if (optionSelected == sel) {
    				keyPressed_Game(12);
    			} else if (sel != INT_NULL) {
    				optionSelected = sel;
    			}
    			break;
    		case 7:
    			fnKeyTouch(x, y);
    			break;
    		case 9:
    			fnKeyTouch(x, y);
    			break;
    		case 8:
    			fnKeyTouch(x, y);
    			// Stores the start y for drag deltas. The upper half sends key 9 and the lower
    			// half key 15, which set the scroll speed to 4 and -4.
    			moveTableY = y;
    			if ( y < Defines.HEIGHT/2 ) {
    				keyPressed_Game( 9 );
    			} else {
    				keyPressed_Game( 15 );
    			}
    			break;
    		case 14:
    			fnKeyTouch(x, y);
    			if ( y <  Defines.HEIGHT - fnButton.getHeight() ){
        			// Left and right halves above the soft-key row step to the previous or next
        			// picture, as keys 11 and 13.
        			if (x < Defines.WIDTH/2) {
        				keyPressed_Game(11);
        			} else {
        				keyPressed_Game(13);
        			}
    			}
    			break;
    		case 11:
    			for (int i = 0; i < MAX_R-2; i++) {
    				for (int j = 0; j < MAX_R; j++) {
    					if (x > LEFT_OFFSET + j*polickoW && x < LEFT_OFFSET + (j+1)*polickoW && y > TOP_OFFSET + i*polickoH && y < TOP_OFFSET + (i+1)*polickoH) {
    						// First tap moves the cursor to a level, a second tap on it opens it
    						// as fire.
    						if (SELECTOR_X == j && SELECTOR_Y == i) {
    							keyPressed_Game(12);
    						} else {
    							SELECTOR_X = j;
    							SELECTOR_Y = i;
    						}
    					}
    				}
    			}
    			fnKeyTouch(x, y);
    			break;
    		case 12:
				fnKeyTouch(x, y);
				break;
    		case 13:
				fnKeyTouch(x, y);
				break;
    		case 15:
				fnKeyTouch(x, y);
				break;
			default:
				break;
    	}
	}	
	
	protected void pointerDragged(int x, int y) {
		switch(mode)
    	{
    		case 0:
    			for (int i = 0; i < MAX_R; i++) {
					for (int j = 0; j < MAX_R; j++) {
						if (x > LEFT_OFFSET + j*polickoW && x < LEFT_OFFSET + (j+1)*polickoW && y > TOP_OFFSET + i*polickoH && y < TOP_OFFSET + (i+1)*polickoH) {
							// The test reads plocha[j][i] while the cursor is set to column j, row
							// i.
							if ( plocha [j][i] != 0) {
								SELECTOR_X = j;
								SELECTOR_Y = i;
							}
						}
					}
				}
    			break;
    		case 8:
            	if (x > ITEM_OFFSET + sprTable.getWidth() && x < Defines.WIDTH - ITEM_OFFSET - sprTable.getWidth()) {
            		if ( y > ITEM_OFFSET + (sprTable.getHeight() >>1)  && y <  Defines.HEIGHT - fnButton.getHeight() - ITEM_OFFSET - (sprTable.getHeight() >>1) ){
    	    			// The speed is the finger's movement since the last event and is applied
    	    			// at once. After release, runInstruction keeps applying it with decay. For
    	    			// example, a last delta of -10 moves a further -8, -6, -4, -2.
    	    			if (y < moveTableY) {
    	    				moveTableAcc = -(moveTableY - y);
    	    			} else {
    	    				moveTableAcc = y - moveTableY;
    	    			}
    	    			tableMove += moveTableAcc;
    	    			moveTableY = y;
            		
        				instructionReleased = false;
    	    		}
    	    	}
    			break;
    		default:
    			break;
    	}
	}
	
	//=========================================================================
    // input polling
    //=========================================================================
    
    static boolean  keyDown = false;
    static boolean  key_fn1 = false;
    static boolean  key_fn2= false;
    static boolean  key_fire = false;
    static boolean  key_left = false;
    static boolean  key_right = false;
    static boolean  key_up = false;
    static boolean  key_down = false;
    static boolean  key_num0 = false;
    static boolean  key_num1 = false;
    static boolean  key_num2 = false;
    static boolean  key_num3 = false;
    static boolean  key_num4 = false;
    static boolean  key_num5 = false;
    static boolean  key_num6 = false;
    static boolean  key_num7 = false;
    static boolean  key_num8 = false;
    static boolean  key_num9 = false;
    /**
     * Raw code of the key now down and its getGameAction result; 9999 means none.
     */
    static int          actualKeyCode = 0;
    static int          gameKey = 9999;

    /**
     * Sets each flag only while keyDown is true and the code (or gameKey) matches. Codes 7..16 map
     * to key_num0..key_num9, and 11, 12, 13, 15 also count as left, fire, right and down. When a
     * release sets keyDown to false, every flag clears.
     */
    static final void updateKeys( int keyCode )
    {
        // update code states
        key_fn1 = keyDown && iLeftKey == keyCode;
        key_fn2 = keyDown && iRightKey == keyCode;
        key_fire =  keyDown && ( keyCode == 12 || gameKey == 23 );
        key_left = keyDown && ( keyCode == 11 || gameKey == 21 );
        key_right =  keyDown && ( keyCode == 13 || gameKey == 22 );
        key_down =  keyDown && ( keyCode == 15 || gameKey == 20 );
        key_num0 =  keyDown && ( keyCode == 7 ); 
        key_num1 =  keyDown && ( keyCode == 8 );
        key_num2 =  keyDown && ( keyCode == 9 );
        key_num3 =  keyDown && ( keyCode == 10 );
        key_num4 =  keyDown && ( keyCode == 11 );
        key_num5 =  keyDown && ( keyCode == 12 );
        key_num6 =  keyDown && ( keyCode == 13 );
        key_num7 =  keyDown && ( keyCode == 14 );
        key_num8 =  keyDown && ( keyCode == 15 );
        key_num9 =  keyDown && ( keyCode == 16 );
    }

     /**
      * Real key presses record the code and its game action, then share keyPressed_Game with the
      * synthetic codes sent by touch handlers.
      */
     protected void keyPressed(int keyCode){
		keyDown = true;
        actualKeyCode = keyCode;
        gameKey = 9999;
        if( iLeftKey == keyCode || iRightKey == keyCode )
        {
            // none, use keys directly
        }else
        {
            gameKey = getGameAction( actualKeyCode );
        }
        keyPressed_Game(keyCode);
	}

    /**
     * Applies one key to the current screen. Codes 8, 10, 14 and 16 only set two direction bits.
     * The others set a keyStates bit and act: move the cursor (clamped on boards, wrapping in
     * menus), set the scroll speed, confirm, or go back.
     */
    void keyPressed_Game(  int keyCode ) {

		// set the update flags
        updateKeys( keyCode );
		
		if(keyCode == 16) {
			keyStates |= 0x0040 | 0x0020;
			keyStates &= ~0x0002;
			keyStates &= ~0x0004;
		} else if(keyCode == 10) {
			keyStates |= 0x0002 | 0x0020;
			keyStates &= ~0x0040;
			keyStates &= ~0x0004;
		} else if(keyCode == 14) {
			keyStates |= 0x0040 | 0x0004;
			keyStates &= ~0x0002;
			keyStates &= ~0x0020;
		} else if(keyCode == 8) {
			keyStates |= 0x0002 | 0x0004;
			keyStates &= ~0x0040;
			keyStates &= ~0x0020;
		} else if(keyCode == 15 || gameKey == 20) {
			keyStates |= 0x0040;
			switch(mode) {
				case 0:
					if (SELECTOR_Y < MAX_R-1) SELECTOR_Y++;
					break;
				case 1:
					if (menuSelected < menuItems.length -1){
						menuSelected++;
					} else {
						menuSelected = 0;
					}
					break;
				case 2:
					if (gameTypeSelected < gameTypeItems.length -1){
						gameTypeSelected++;
					} else {
						gameTypeSelected = 0;
					}
					break;
				case 3:
					if (optionSelected < optionItems.length -1){
						optionSelected++;
					} else {
						optionSelected = 0;
					}
					break;
				case 8:
					moveTableAcc = -4;
					break;
				case 11:
					// Level select has five rows, so row stops at MAX_R-3 = 4.
					if (SELECTOR_Y < MAX_R-3) SELECTOR_Y++;
					break;
			}
		} else if(keyCode == 9 || gameKey == 19) {
			keyStates |= 0x0002;
			switch(mode) {
				case 0:
					if (SELECTOR_Y > 0) SELECTOR_Y--;
					break;
				case 1:
					if (menuSelected > 0){
						menuSelected--;
					} else {
						menuSelected = menuItems.length - 1;
					}
					break;
				case 2:
					if (gameTypeSelected > 0){
						gameTypeSelected--;
					} else {
						gameTypeSelected = gameTypeItems.length-1;
					}
					break;
				case 3:
					if (optionSelected > 0){
						optionSelected--;
					} else {
						optionSelected = optionItems.length-1;
					}
					break;
				case 8:
					moveTableAcc = 4;
					break;
				case 11:
					if (SELECTOR_Y > 0) SELECTOR_Y--;
					break;
			}
		} else if(keyCode == 11 || gameKey == 21) {
			keyStates |= 0x0004;
			keyStates &= ~0x0020;
			switch(mode) {
				case 0:
					if (SELECTOR_X > 0) SELECTOR_X--;
					break;
				case 11:
					if (SELECTOR_X > 0) SELECTOR_X--;
					break;
				case 14:
					// The picture can change only once the current one has loaded (imgGirl not
					// null), so presses during loading are ignored.
					if (imgGirl != null) {
						if (girlSelected > 0) {
							girlSelected --;
						} else {
							girlSelected = girls.length-1;
						}
						imgGirl = null;
						System.gc();
					}
					break;
			}
		} else if(keyCode == 13 || gameKey == 22) {
			keyStates |= 0x0020;
			keyStates &= ~0x0004;
			switch(mode) {
				case 0:
					if (SELECTOR_X < MAX_R-1) SELECTOR_X++;
					break;
				case 11:
					if (SELECTOR_X < MAX_R-1) SELECTOR_X++;
					break;
				case 14:
					if (imgGirl != null) {
						if (girlSelected < girls.length -1) {
							girlSelected ++;
						} else {
							girlSelected = 0;
						}
						imgGirl = null;
						System.gc();
					}
					break;
			}
		} else if(keyCode == 12 || gameKey == 23) {
			// Fire adds 0x0100 to keyStates, and keyReleased clears that bit.
			keyStates += 0x0100;
			switch(mode) {
				case 0:
					if (moveX == INT_NULL) {
						check();
					}
					break;
				case 1:
					enterMainMenuItem(menuSelected);
					break;
				case 2:
					enterGameTypeItem(gameTypeSelected);
					break;
				case 3:
					enterOptionItem(optionSelected);
					break;
				case 11:
					// Row-major level index. For example, cursor column 2 on row 3 gives 3*7 + 2 =
					// 23.
					int selectedLevel = SELECTOR_Y * MAX_R + SELECTOR_X;
					if (arcadeScore[selectedLevel] != INT_NULL) {
						loadArcadeLevel(selectedLevel);
					}
					break;
			}
		} else if(keyCode == iLeftKey) {
			// The left soft key acts as back or menu on each screen.
			keyStates |= 0x0200;
			switch(mode) {
				case 0:
					mode = 1;
					X.soundManager.Play(X.SND_MENU, -1);
					break;
				case 2:
					mode = 1;
					break;
				case 3:
					mode = 1;
					break;
				case 7:
					mode = 1;
					splash = null;
					System.gc();
					break;
				case 8:
					mode = 1;
					break;
				case 11:
					mode = 2;
					X.soundManager.Play(X.SND_MENU, -1);
					break;
				case 12:
					mode = 0;
					break;
				case 13:
					mode = 1;
					break;
				case 14:
					mode = 1;
					imgGirl = null;
					System.gc();
					break;
			}
		} else if(keyCode == iRightKey) {
			// The right soft key acts as confirm on each screen.
			keyStates |= 0x0400;
			switch(mode) {
				case 0:
					// The right soft key on the board opens the reset prompt instead of resetting
					// at once.
					mode = 12;
					break;
				case 1:
					keyPressed_Game( 12 );
					break;
				case 2:
					keyPressed_Game( 12 );
					break;
				case 3:
					keyPressed_Game( 12 );
					break;
				case 7:
					mode = 1;
					splash = null;
					System.gc();
					enterOptionItem( 1 );
					break;
				case 9:
					// Ignored until the game-over animation ends. In arcade, more than one ball
					// left replays the level, and a clear shows the picture, except on the last
					// level, which goes back to level select.
					if (showCounter == 0) {
						if (arcade) {
							if (getBallCount() > 1) {
								resetBoard();
							} else if (level < (MAX_LEVELS -1)) {
								showGirl(level);
							} else {
								mode = 11;
							}
						} else {
								resetBoard();
						}
					}
					break;
				case 11:
					keyPressed_Game(12);
					break;
				case 12:
					resetBoard();
					break;
				case 13:
					X.soundManager.Stop();
					// Progress is saved through State before the app quits.
					state.saveGame(State.RS_LOADSAVE);
					X.quitApp();
					break;
				case 15:
					// The picture was shown for the finished level, so level advances before
					// resetBoard() loads arcadeLevel[level].
					level++;
					resetBoard();
					imgGirl = null;
					System.gc();
					break;
			}
		}
	}

     /**
      * 9999 matches no branch of updateKeys, so every key flag goes false.
      */
     static final void invalidateKeys() {
        actualKeyCode = 9999; // not a valid code
        gameKey = 9999;
        updateKeys( 9999 );
    }

    /**
     * Clears all key codes and flags, then asks for a repaint.
     */
    void keyReleasedHandled() {
        // clear the current key codes
        invalidateKeys();
        repaint();
    }
        
		/**
		 * Clears the keyStates bits that the matching press set and always drops keyDown.
		 * updateKeys then runs with keyDown false, so every flag ends up false. Exceptions are
		 * logged and swallowed.
		 */
		protected void keyReleased(int keyCode) {
			try {
				gameKey = 9999;
				lastKeyStates = keyStates;
				
				
				if( iLeftKey == keyCode || iRightKey == keyCode ) {
					// none, use keys directly
				}else
					gameKey = getGameAction( keyCode );
				
				if(keyCode == 16) {
					// 9
					keyStates &= ~0x0040;
					keyStates &= ~0x0020;
					keyDown = false;
					
				} else if(keyCode == 10) {
					// 3
					keyStates &= ~0x0002;
					keyStates &= ~0x0020;
					keyDown = false;
					
				} else if(keyCode == 14) {
					// 7
					keyStates &= ~0x0040;
					keyStates &= ~0x0004;
					keyDown = false;
					
				} else if(keyCode == 8) {
					// 1
					keyStates &= ~0x0002;
					keyStates &= ~0x0004;
					keyDown = false;
					
				} else if(keyCode == 15 || gameKey == 20) {
					keyStates &= ~0x0040;
					keyDown = false;
				} else if(keyCode == 9 || gameKey == 19) {
					keyStates &= ~0x0002;
					keyDown = false;
				} else if(keyCode == 11 || gameKey == 21) {
					keyStates &= ~0x0004;
					keyDown = false;
					
				} else if(keyCode == 13 || gameKey == 22) {
					keyStates &= ~0x0020;
					keyDown = false;
					
				} else if(keyCode == 7) {
					keyDown = false;
					
				} else if(keyCode == 12 || gameKey == 23) {
					keyStates &= ~0x0100;
					keyDown = false;
					
				} else if(keyCode == 18) {
					keyDown = false;
				} else if(keyCode == 17) {
					keyDown = false;
				} else if(keyCode == iLeftKey) {
					keyDown = false;
				} else if(keyCode == iRightKey)	{
					keyDown = false;
				} else {
					keyDown = false;
				}
                // update the buttons that are held down
                updateKeys( keyCode );
                
			}catch(Exception e)	{
				trace("keys released error: " + e);
			}	
			
			
		}
	
 	/**
 	 * @return a random number in the range -(limit-1)..(limit-1)
 	 */
	final static int getRandomInt( int  limit  )
	{
		// Java's % keeps the sign of nextInt(), so a limit of 2 gives -1, 0 or 1.
		return  (randGenerator.nextInt() % limit );
	}

 	/**
 	 * @return a random number in the range 0..(limit-1)
 	 */
	final static int getRandomUInt( int  limit  )
	{
		// Taking the absolute value after the remainder keeps the result in 0..limit-1; limit must
		// be positive.
		return  Math.abs( randGenerator.nextInt() % limit );
	}
	
	/**
	 * The loop runs for as long as mainThread names this thread, and spins without sleeping. The
	 * time check lets a tick through only every 35 ms and only while this canvas is shown. Each
	 * tick updates the current mode, calls repaint(), and records lastRun and runLen.
	 */
	public void run() {
		while( mainThread == Thread.currentThread() ){
			// Minimum milliseconds between ticks, about 28 ticks per second at most.
			long FPS = 35;
			
			long start = System.currentTimeMillis();
			if ( Display.getDisplay(X.singleton).getCurrent() == this  && ( start - lastRun >= FPS ) ) {
				// lastRun starts at 0, so the first tick always takes this path too.
				if ( start - lastRun > 3000 ) {
					// after a long pause restart the sound state
					hideNotify();
					showNotify();
				}
				updateKeysForRun();
				
				switch ( mode ) {
		    		case 0:
		    			// Marker counters step once every ballAnimation+1 ticks.
		    			if (animationCounter < ballAnimation){
		    				animationCounter++;
		    			} else {
		    				if (showCounter > 0){
		    					showCounter--;
		    				}
		    				if (hideCounter > 0){
		    					hideCounter--;
		    				}
		    				animationCounter = 0;
		    			}
		    			if (moveX != INT_NULL){
		    				actualStep++;
		    				// check() takes the same lock, so a touch or key on the UI thread never
		    				// starts a jump while this one lands.
		    				if (actualStep >= animationSteps) synchronized (this) {
		    					actualStep = 0;
				    			// Works the target cell out of its pixel centre. For example,
				    			// TOP_OFFSET 10, cell height 30 and row 3 give moveToY = 10 + 90 +
				    			// 15 = 115, and (115 - 10) / 30 = 3.
				    			plocha[(moveToY- TOP_OFFSET) / polickoH][(moveToX-LEFT_OFFSET) / polickoW] = 1;
				    			hideCounter = 5;
				    			hideX = (moveToX-LEFT_OFFSET) / polickoW;
				    			hideY = (moveToY- TOP_OFFSET) / polickoH;
				    			
				    			POM_X = INT_NULL;
				    			POM_Y = INT_NULL;
				    			vibrate(50);
				    			
				    			moveX = INT_NULL;
				    			moveY = INT_NULL;
				    			
				    			moveToX = INT_NULL;
				    			moveToY = INT_NULL;
				    			// Checked only after a landing, when the board has just changed.
				    			if (gameOver()) {
				    				mode = 9;
				    				showCounter = 5;
				    				trace ("GAME OVER");
				    				// Arcade keeps the lowest remaining ball count per level; 0
				    				// means no result yet. Finishing with exactly one ball unlocks
				    				// the next level, and girlsProgress only rises when that level
				    				// was still locked, or for the last level while its picture is
				    				// short of 5, so replays never count twice.
				    				if (arcade == true) {
				    					if (arcadeScore[level] == 0) {
				    						arcadeScore[level] = getBallCount();
				    					} else if (arcadeScore[level] > getBallCount()) {
					    					arcadeScore[level] = getBallCount();
					    				}
				    					// Only an exact one-ball finish counts; the unlocked next
				    					// level gets 0 so level select shows its number.
				    					if (level < MAX_LEVELS-1 && arcadeScore[level] == 1 && arcadeScore[level+1] == INT_NULL){
				    						girlsProgress[level/5]++;
				    						arcadeScore[level+1] = 0;
				    					} else if (level == MAX_LEVELS-1 && arcadeScore[level] == 1 && girlsProgress[level/5] < 5) {
				    						girlsProgress[level/5]++;
				    					}
				    				} else {
				    					if (classicRecord == 0) {
				    						classicRecord = getBallCount();
				    					} else if (classicRecord > getBallCount()) {
				    						classicRecord = getBallCount();
				    					}
				    				}
				    				// Saved after every finished game, so a quit or crash keeps
				    				// the new record.
				    				state.saveGame(State.RS_LOADSAVE);
				    			}
		    				}
		    			}
		    			Particles.updateParticles();
		    			break;
		    		case 4:
		    			// Logo (5) goes to splash (4) after screenDelay ticks, and splash goes to
		    			// the sound prompt (7). The logo image is dropped once it is no longer
		    			// shown.
		    			if (screenCounter < screenDelay ) {
		    				screenCounter ++;
		    			} else {
		    				screenCounter = 0;
		    				mode = 7;
		    				System.gc();
		    			}
		    			break;
		    		case 5:
		    			if (screenCounter < screenDelay ) {
		    				screenCounter ++;
		    			} else {
		    				screenCounter = 0;
		    				mode = 4;
		    				logo = null;
		    				System.gc();
		    			}
		    			break;
		    		case 8:
		    			runInstruction();
		    			break;
		    		case 9:
		    			// Same pacing as the board. When the counter reaches 0,
		    			// X.soundManager.Play is called once with X.SND_END, and
		    			// paintPlochaGameOver then shows the score.
		    			if (animationCounter < ballAnimation){
		    				animationCounter++;
		    			} else {
		    				if (showCounter > 0){
		    					showCounter--;
		    					if (showCounter == 0) {
		    						X.soundManager.Play(X.SND_END, 1);
		    					}
		    				}
		    				animationCounter = 0;
		    			}
		    			break;
		    		case 15:
		    			// Erodes the black cover one block per column per tick while the picture
		    			// is revealed.
		    			updateMap();
		    			break;
				}

				// paint the canvas
				repaint();
				
				// measure the frame time
				lastRun = System.currentTimeMillis();
				// Frame time in ms; kept in runLen.
				runLen = lastRun - start;
			}  // end if
		}// end while
    }
    
    /**
     * Time the last tick ended. The run loop times its frames from it, and it starts at 0.
     */
    static public long lastRun;
    static public long runLen;
}
