/*
 * A chess game for Siemens phones in which the player moves the white pieces against a chessAI
 * opponent. The position is kept twice: board is an 8x8 grid of PieceSprite, indexed [row][column]
 * with black on row 0, and blacklist and whitelist map each piece index to its square
 * (row*8+column), with 64 meaning captured. movePiece keeps grid and lists in step, so every move
 * or undo has to go through it or restoreCapture. A thread started by start wakes every 50 ms,
 * feeds the stored action to processAction, repaints, and calls doAI once myturn is false. inCheck
 * tests each opposing piece with isMoveValid, which relies on isLegalMove for the path.
 */
package chess;

import com.siemens.mp.game.GraphicObjectManager;
import com.siemens.mp.game.Sprite;
import com.siemens.mp.ui.Image;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class chess_2 extends MIDlet implements Runnable
{
    public Screen screen;
    public Display display;
    private boolean paused;
    /**
     * run passes this action code to processAction on every tick.
     */
    int lastaction;
    boolean stopped = false;
	
	//game variables
	boolean canCastleK;
	boolean canCastleR1;
	boolean canCastleR2;
    long last;
    
    
    //display data
    PieceSprite [][]board;
	/**
	 * Cursor in pixels; selectornum is the same square as row*8+column. The start at (30,30) is
	 * column 3, row 3, so square 27, which matches SQUARESTART.
	 */
	Rectangle selector;
	int selectornum;
	/**
	 * Square of the piece the player has picked up, or -1 when nothing is held.
	 */
	int heldnum;
	boolean redraw;
	PieceSprite heldpiece;
	/**
	 * Copies of the last captured piece, kept so restoreCapture can put it back when a move is
	 * undone.
	 */
	PieceSprite lastcaptured,lastcapturedB;
	int mycolor;
	int compcolor;
	
	//game logic data
	boolean myturn;
	/**
	 * Slot i holds the square of the piece that started as type i: 0-7 pawns, 8 and 9 rooks, 10
	 * and 11 knights, 12 and 13 bishops, 14 queen, 15 king. A value of 64 marks a captured piece.
	 */
	static int blacklist[];
	static int whitelist[];		//black on top
	static final int SQUARESIZE 	= 10;	
	
	boolean checkmate;
	boolean stalemate;
	
    //image data
    Sprite piecesS;
    public GraphicObjectManager gfxManager;
	int gamestate;
	/**
	 * Values for gamestate; FIRE moves SPLASH to LEVELSELECT and then to PLAY.
	 */
	int SPLASH=0, LEVELSELECT=1, PLAY=2;
	final int SCREENOFFSETX	= 0;	
	final int SQUARESTART	= 27;
	final int WHITE=0;
	final int BLACK=1;
	chessAI AI;
	/**
	 * Set by isMoveValid once a castle has already moved the rook, so a rejected king move can be
	 * undone with undoCastle.
	 */
	boolean wasCastle;
	/**
	 * Source and target squares of the computer's last move; 64 until it has moved.
	 */
	int aiTo,aiFrom;

	/**
	 * board is created before init because setupBoard fills it.
	 */
	public chess_2()
    {
        display = Display.getDisplay (this);
        screen = new Screen (this);
		board = new PieceSprite[8][8];
		init();
    }
	/**
	 * Puts every game field back to its starting value and builds a fresh chessAI, which also
	 * makes it the reset path.
	 */
	void init()
	{
		aiTo=64;
		aiFrom=64;
		gamestate=SPLASH;
		last=0;
		stopped = false;
		AI = new chessAI(this,33,64);
		selector		= new Rectangle(SQUARESIZE*3,SQUARESIZE*3,SQUARESIZE,SQUARESIZE);
		wasCastle = false;
		canCastleK = true;
		canCastleR1 = true;
		canCastleR2 = true;
		
		heldnum=-1;
		selectornum=SQUARESTART;
		
		redraw=true;
		heldpiece=null;
		lastcaptured=null;
		lastcapturedB=null;
		
		mycolor=WHITE;
		compcolor=BLACK;

		myturn=true;
		AI.AI_index=-1;

		checkmate=false;
		stalemate=false;		
		setupBoard();
	}
	/**
	 * Creates a new sprite for every square at pixel (column*SQUARESIZE, row*SQUARESIZE). Back
	 * ranks get types 8,10,12,14,15,13,11,9 from left to right and pawns get their column as type,
	 * so each list index equals the piece's starting type.
	 */
	void setupBoard()
	{
		//back rank
		board[0][0]		= new PieceSprite (null,0,0,BLACK,8);
        board[0][1]		= new PieceSprite (null,SQUARESIZE,0,BLACK,10);
        board[0][2]		= new PieceSprite (null,SQUARESIZE*2,0,BLACK,12);
        board[0][3]		= new PieceSprite (null,SQUARESIZE*3,0,BLACK,14);
        board[0][4]		= new PieceSprite (null,SQUARESIZE*4,0,BLACK,15);
        board[0][5]		= new PieceSprite (null,SQUARESIZE*5,0,BLACK,13);
        board[0][6]		= new PieceSprite (null,SQUARESIZE*6,0,BLACK,11);
        board[0][7]		= new PieceSprite (null,SQUARESIZE*7,0,BLACK,9);
        //pawns
		board[1][0]		= new PieceSprite (null,0,SQUARESIZE,BLACK,0);
        board[1][1]		= new PieceSprite (null,SQUARESIZE,SQUARESIZE,BLACK,1);
        board[1][2]		= new PieceSprite (null,SQUARESIZE*2,SQUARESIZE,BLACK,2);
        board[1][3]		= new PieceSprite (null,SQUARESIZE*3,SQUARESIZE,BLACK,3);
        board[1][4]		= new PieceSprite (null,SQUARESIZE*4,SQUARESIZE,BLACK,4);
        board[1][5]		= new PieceSprite (null,SQUARESIZE*5,SQUARESIZE,BLACK,5);
        board[1][6]		= new PieceSprite (null,SQUARESIZE*6,SQUARESIZE,BLACK,6);
        board[1][7]		= new PieceSprite (null,SQUARESIZE*7,SQUARESIZE,BLACK,7);
        
        //spaces
        for (int z=2;z<6;z++)
        {
        	for (int y=0;y<8;y++)
        	{
		        board[z][y]		= new PieceSprite (null,y*SQUARESIZE,z*SQUARESIZE,-1,-1);
        	}
        }
		//back rank
		board[7][0]		= new PieceSprite (null,0,SQUARESIZE*7,WHITE,8);
        board[7][1]		= new PieceSprite (null,SQUARESIZE,SQUARESIZE*7,WHITE,10);
        board[7][2]		= new PieceSprite (null,SQUARESIZE*2,SQUARESIZE*7,WHITE,12);
        board[7][3]		= new PieceSprite (null,SQUARESIZE*3,SQUARESIZE*7,WHITE,14);
        board[7][4]		= new PieceSprite (null,SQUARESIZE*4,SQUARESIZE*7,WHITE,15);
        board[7][5]		= new PieceSprite (null,SQUARESIZE*5,SQUARESIZE*7,WHITE,13);
        board[7][6]		= new PieceSprite (null,SQUARESIZE*6,SQUARESIZE*7,WHITE,11);
        board[7][7]		= new PieceSprite (null,SQUARESIZE*7,SQUARESIZE*7,WHITE,9);
        //pawns
		board[6][0]		= new PieceSprite (null,0,SQUARESIZE*6,WHITE,0);
        board[6][1]		= new PieceSprite (null,SQUARESIZE,SQUARESIZE*6,WHITE,1);
        board[6][2]		= new PieceSprite (null,SQUARESIZE*2,SQUARESIZE*6,WHITE,2);
        board[6][3]		= new PieceSprite (null,SQUARESIZE*3,SQUARESIZE*6,WHITE,3);
        board[6][4]		= new PieceSprite (null,SQUARESIZE*4,SQUARESIZE*6,WHITE,4);
        board[6][5]		= new PieceSprite (null,SQUARESIZE*5,SQUARESIZE*6,WHITE,5);
        board[6][6]		= new PieceSprite (null,SQUARESIZE*6,SQUARESIZE*6,WHITE,6);
        board[6][7]		= new PieceSprite (null,SQUARESIZE*7,SQUARESIZE*6,WHITE,7);
        

        // Pawn slot s starts at s+8 for black (row 1) and s+48 for white (row 6); for example
        // whitelist[3] is 51, row 6, column 3.
        blacklist = new int[16];
        whitelist = new int[16];
        for (int s=0;s<8;s++)
        {
	        blacklist[s]=s+8;
	        whitelist[s]=s+48;
        }
        
        //back rank squares, index 15 is the king
        blacklist[8]=0;
        blacklist[10]=1;
        blacklist[12]=2;
        blacklist[14]=3;
        blacklist[15]=4;
        blacklist[13]=5;
        blacklist[11]=6;
        blacklist[9]=7;
        
        // For example whitelist[15] = 60 is row 7, column 4, the white king.
        whitelist[8]=56;
        whitelist[10]=57;
        whitelist[12]=58;
        whitelist[14]=59;
        whitelist[15]=60;
        whitelist[13]=61;
        whitelist[11]=62;
        whitelist[9]=63;
        
	}
	void reset()
	{
		init();		
	}
    /**
     * Shows the canvas first and then loads images and starts the loop thread; each call starts a
     * new thread.
     */
    public void startApp() 
    {
        display.setCurrent (screen);
        start();
    }
	/**
	 * Reads a resource from the chess folder into a new size-byte array with one read call.
	 * Returns null if the stream cannot be opened.
	 */
	public byte[] ReadByteArray(String Filename, int size, int offset) 
	{
	     byte[] Ressource = null;
	     InputStream input = null;
	     try {
	         input = Connector.openInputStream("resource:chess\\"+Filename);
	         Ressource = new byte[size];
	         input.read(Ressource); 
	         input.close();
	     } catch (Exception pException) {
	         System.out.println("Exception: please copy the sprite-files from \\res to your class-files directory (CLASSPATH)!\n" + pException);
	     }
	     return Ressource;
	  }

    /**
     * The images go into fields of Screen. If loading fails, the failure is printed and the game
     * loop still starts.
     */
    void start()
    {
    	try 
	    {
	        gfxManager = new GraphicObjectManager();
	        //intro
	        screen.titleB = ReadByteArray("title.bin",13*10*8,0);
	        screen.levelselectB = ReadByteArray("levelselect.bin",13*10*8,0);
	        //images
	        byte[] tmp = ReadByteArray("pieces.bin",480,0);
	        screen.piecesImg = Image.createImageFromBitmap(tmp, 240, SQUARESIZE);
	        
            tmp = ReadByteArray("cursor.bin",72,0);
	        screen.cursorImg=Image.createImageFromBitmap(tmp,48,12);
	
			
	    } 
	    catch (Exception e) 
	    {
	        System.out.println("Failed image in start ");
	        
	    }	    
	      // run the game loop on its own thread
	        stopped = false;
	        new Thread(this).start();

	}
	/**
	 * Setting stopped ends the run loop; init and start clear it again.
	 */
	public void pauseApp() {
        stopped = true;
    }

    public void destroyApp(boolean unconditional) {
        terminate();
    }
    public void terminate() {
	 	stopped = true;
    }

    /**
     * The first block sleeps while holding this object's lock. The second, under the same lock,
     * applies the action, paints, and then lets the computer move, so the two players' moves never
     * interleave.
     */
    public void run() 
    {
       
        while (!stopped) {
           	synchronized(this) {
                    try {
                       Thread.sleep(50);               
                    } 
                    catch (Exception ex) {
                    }
            }
            synchronized(this) {
	            if (processAction(lastaction))
	            {
	            	redraw=true;
	            }    
	            screen.repaint();
	            // serviceRepaints paints the player's move before doAI, which may take time,
	            // begins.
	            screen.serviceRepaints();
	            synchronized(this) {
		           // Locking again on this object is allowed because Java monitors are reentrant.
		           if (!myturn && !checkmate && !stalemate)
		            {
		            	doAI();      
			            redraw=true;	   			            	
		            }
	            }
	            
           	}   

        } // end while (!stopped)
    } // end run()
    /**
     * Makes one computer move and then judges the player's position. If the computer is in check,
     * the AI has to make its king safe or the game ends as checkmate. If the AI reports its king
     * unsafe with one piece left, the game is a stalemate. Otherwise thinkMove picks a move. Any
     * path ends by handing the turn back with myturn = true.
     */
    void doAI()
    {
    	System.out.println("do AI");
    	chessAI AImove;
    	int complist[];
        if (compcolor == WHITE)
        {
        	complist=whitelist;
        }
        else
        {
        	complist=blacklist;
        }
        	
        if (inCheck(compcolor)!=-1)
        {
        	System.out.println("comp. in check!");
        	if (!AI.makeKingSafe(compcolor))
        	{
				checkmate=true;
        	}
        }
        else if (!AI.isKingSafe(compcolor) && (AI.countPiecesLeft(compcolor)==1))
        {
        	System.out.println("Stalemate!!");
			stalemate=true;
        }
        else		//not in check, play
        {
        	System.out.println("comp. think move!");
            // The returned object's toPiece is a slot in complist and toSquare a square 0-63. For
            // example, piece slot 4 at square 12 gives fromx 4 and fromy 1.
            AImove =AI.thinkMove();
            //move Piece
			int fromx = complist[AImove.toPiece]%8;		//current square
			int fromy = complist[AImove.toPiece]/8;
			int tox = AImove.toSquare%8;
			int toy = AImove.toSquare/8;
			System.out.println("AI "+AImove.toPiece+" - "+AImove.toSquare);
            try
            {
            aiFrom=complist[AImove.toPiece];
            aiTo=AImove.toSquare;	
				// An out-of-range slot or square throws here and is turned into checkmate, which
				// stops further AI turns.
				movePiece(compcolor,board[fromy][fromx].type,fromx,fromy,tox,toy,false);
				// Clearing the copy keeps a later undo of the player's move from restoring the
				// computer's capture.
				lastcaptured=null;
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
           		System.out.println("ARRAY EXCEPTION!!!");
            	checkmate=true;
            }
            
        }
        //promote pawns
        try
        {
        	AI.promotePawns(compcolor);
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
       		System.out.println("ARRAY EXCEPTION!!!");
        	checkmate=true;
        }
		//compute special move stuff here
		boolean kingsafe=false;
		
		// The player is called checkmated only when in check and the AI also reports the king
		// unsafe.
		kingsafe=AI.isKingSafe(mycolor);
        if (!kingsafe && (AI.countPiecesLeft(mycolor)==1))
        {
        	System.out.println("Stalemate!!");
			stalemate=true;
        }
        
		if (inCheck(mycolor)!=-1)
			if (!kingsafe)
			{
				checkmate=true;
			}

		myturn=true;
    }
    /**
     * Path test for moves from (fromx,fromy) to (tox,toy). Only squares strictly between the two
     * ends are checked, so the target itself may hold a piece. A move that is neither straight nor
     * diagonal returns false. The same square counts as diagonal with an empty path and returns
     * true.
     */
    boolean isLegalMove(int fromx, int fromy, int tox,int toy)
    {
    	boolean blocked=false;
    	boolean straight=false,diag=false;
    	// The diagonal test comes first, so a zero-length move counts as diagonal.
    	if (Math.abs(fromx-tox)==Math.abs(fromy-toy))
    	   	diag=true;						//diagonal
    	else if (fromx==tox && fromy!=toy)
    	    straight=true;							//straight
    	else if (fromx!=tox && fromy==toy)
    	    straight=true;
    	    
    	if (!diag && !straight)
    		return false;
    	    
    	//check for overlap
    	
    	if (straight)
    	{
    		// Only one of the two scans below visits any square, because a straight move has
    		// either fromx == tox or fromy == toy.
    		if (fromx<tox)
      		{
	    		// The scan starts at the source, skips it, and stops before the target. For fromx
	    		// 2 and tox 5 it tests columns 3 and 4 only.
	    		for (int z = fromx; z<tox;z++)
	    			if (z!=fromx)
	    			{
	    				if (board[fromy][z].type!=-1)
	    				{
	    					blocked=true;
	    					break;
	    				}
	    			}
    		}
    		else 
    		{
    			for (int z = fromx; z>tox;z--)
    				if (z!=fromx)
	    			{
	    				if (board[fromy][z].type!=-1)
	    				{
		    				blocked=true;
	    					break;
	    				}
	    			}
    		}
    		if (fromy<toy)
    		{
	    		for (int z = fromy; z<toy;z++)
	    			if (z!=fromy)
	    			{
	    				if (board[z][fromx].type!=-1)
	    				{
		    				blocked=true;
	    					break;
	    				}
	    			}
    		
    		} else 
    		{
	    		for (int z = fromy; z>toy;z--)
	    			if (z!=fromy)
	    			{
	    				if (board[z][fromx].type!=-1)
	    				{
		    				blocked=true;
	    					break;
	    				}
	    			}
    		}
    		if (blocked) return false;
    		
 
    	}
    	//diag
    	if (diag)
    	{
    	// x and y step together one square at a time until x reaches tox. Because the two
    	// distances are equal, y reaches toy at the same time.
    	int y = fromy; 
    	int x = fromx;
    	if (fromx<tox && fromy<toy)
    	{
	    	while (x<tox)
	    	{
	    		if (x!=fromx)
	    		{
		    		if (board[y][x].type!=-1)
		    		{
	    				return false;
		    		}			
	    		}
	    		x++;
	    		y++;
	    	}
	    	return true;
    	}
    	if (fromx<tox && fromy>toy)
    	{
	    	while (x<tox)
	    	{
	    		if (x!=fromx)
	    		{
		    		if (board[y][x].type!=-1)
		    		{
	    				return false;
		    		}			
	    		}
	    		x++;
	    		y--;
	    	}
	    	return true;
    	}
    	if (fromx>tox && fromy>toy)
    	{
	    	while (x>tox)
	    	{
	    		if (x!=fromx)
	    		{
		    		if (board[y][x].type!=-1)
		    		{
	    				return false;
		    		}			
	    		}
	    		x--;
	    		y--;
	    	}
	    	return true;
    	}
    	if (fromx>tox && fromy<toy)
    	{
	    	while (x>tox)
	    	{
	    		if (x!=fromx)
	    		{
		    		if (board[y][x].type!=-1)
		    		{
	    				return false;
		    		}			
	    		}
	    		x--;
	    		y++;
	    	}
	    	return true;
    	}
      }

    // Reached by an unblocked straight move, and by the zero-length move, which matches none of
    // the four diagonal directions.
    return true;		    	
    }

    /**
     * Replaces the first entry in the colour's list that holds square from with square to and
     * returns its index. If the square is not in the list, the game loop stops and -1 is returned.
     * With from = 64 it takes the first captured slot.
     */
    int updatelistmove(int color,int from, int to)
    {
        int list[];
        if (color==WHITE)
        {
        	list=whitelist;
        }        
        else
        {
        	list=blacklist;
        }
        
		// Only the first matching slot changes, so searching for 64 always picks the lowest
		// captured slot.
		for (int y=0;y<16;y++)
		{
			if (list[y]==from)
			{
				list[y]=to;
				System.out.println("updated "+y+" to "+to);
				return y;
			}
		}
		System.out.println("Error in UPDATELISTMOVE()");
		// Setting stopped ends the run loop after the current tick.
		stopped=true;
		return -1;
    }  
    /**
     * Writes the slot without searching, which puts a piece back into the exact slot it had.
     */
    void updatelistmoveIndex(int color,int index, int square)
    {
        int list[];
        if (color==WHITE)
        {
        	list=whitelist;
        }        
        else
        {
        	list=blacklist;
        }
        
        list[index]=square;
    }  
    
    
    /**
     * Puts the last captured piece back on (x,y). With index -1 it uses lastcaptured and
     * refills the first 64 slot of that colour's list. Any other index uses lastcapturedB and
     * writes that list slot directly. The snapshot used is cleared afterwards, even when it was
     * null.
     */
    void restoreCapture(int x, int y, int index)
    {
    	try
    	{
	    	System.out.println("restoreCapture()");
	     	PieceSprite capture=lastcaptured;
	       	if (index==-1)
	        {
	    		capture=lastcaptured;
	        }
	        else
	        {
	        	capture = lastcapturedB;
	        }
	    	
	    	if (capture!=null)		//retrieve captured piece
	    	{
	    		// A new sprite copied from the snapshot replaces the empty one that the undone
	    		// move left on that square.
	    		board[y][x] =	new PieceSprite(capture);
				if (index==-1)
		        {
	        		// Searching for 64 gives the restored piece the lowest captured slot of its
	        		// colour.
	        		updatelistmove(capture.color,64,y*8+x);
		        }
		        else
		        {
		        	updatelistmoveIndex(capture.color,index,y*8+x);
		        }
	    	}	
	    	if (index==-1)
	       	{
	    		lastcaptured=null;
	       	}
	        else
	        {
	    		lastcapturedB=null;
	        }
    	}
    	catch (ArrayIndexOutOfBoundsException e)
    	{
       		System.out.println("ARRAY EXCEPTION!!!");
        	checkmate=true;
    	}
    }
    /**
     * Moves whatever stands on (fromx,fromy) to (tox,toy) and returns the captured piece's slot
     * in its colour's list, or -1.
     * Sprite objects stay on their squares; only type, colour and frame are copied, and frame 0
     * clears the held highlight. A capture is copied into lastcaptured, or into lastcapturedB when
     * predetermined is true, so restoreCapture can put it back. picpiece is not read.
     */
    int movePiece (int color, int picpiece, int fromx,int fromy, int tox, int toy, boolean predetermined)
    {
    	int retval=-1;
		int opponent;
	  	if (color==WHITE)
	   	{
	   		opponent=BLACK;
	   	}
	    else
	    {
	   		opponent=WHITE;
	    }
	    // Any piece on the target counts as a capture, whatever its colour; processAction excludes
	    // the player's own pieces before calling.
	    if (board[toy][tox].type!=-1)		//capture
	    {
	   		// The copy has to be taken before the target's type and colour are overwritten below.
	   		if (!predetermined)
	   			lastcaptured=new PieceSprite(board[toy][tox]);
	   		else
	   		   	lastcapturedB=new PieceSprite(board[toy][tox]);
	    	
	    	// The captured piece belongs to the other colour. Its list entry becomes 64.
	    	retval=updatelistmove(opponent,toy*8+tox,64);		//captured piece
	    	System.out.println(toy+" "+tox+" captured the "+board[toy][tox].type);
	    }
		//move
	    board[toy][tox].type=board[fromy][fromx].type;			//move piece
	    board[toy][tox].color=board[fromy][fromx].color;
	    board[toy][tox].frame=0;
	    board[fromy][fromx].image=null;		//old square empty
	    board[fromy][fromx].type=-1;
	    board[fromy][fromx].color=-1;
	    board[fromy][fromx].frame=0;
	    // The mover's slot is found by its old square, so this has to run before any other piece
	    // is put on that square.
	    updatelistmove(color,fromx+fromy*8,toy*8+tox);			//update index list 


 		return retval;
    }
    
    /**
     * Checks a move of type piece from (fromx,fromy) to (tox,toy), column first, then row.
     * targettype is the type on the target square and only matters as -1 or occupied. For a king
     * move to (6,7) or (2,7) on the player's turn, this also moves the rook at once and sets
     * wasCastle, so a caller that later rejects the move must call undoCastle.
     */
    boolean isMoveValid(int piece, int targettype, int fromx,int fromy, int tox, int toy)
    {
    	boolean valid=false;   
		//white always attacks up
		if (fromx>7 || fromy>7 || tox>7 || toy>7)
			System.out.println("ILLEGAL IN MOVE VALID()");
		
        // An empty source square is never a valid move.
        if (piece==-1)
        {
         	return false;
        } 
        else 
        {
            switch (piece)
            {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                {
                	// White moves toward row 0, so forward is fromy-1; black sets step to -1 and
                	// moves toward row 7. For example, a white pawn on row 6 may go to row 4 if
                	// rows 5 and 4 in its column are empty.
                	int step=1;			//point to first square
                	int startsquare=6;	//home square
                	boolean nooverlap=false;
                	boolean orig=false;
                	if (board[fromy][fromx].color==BLACK)
                	{
                		step=-1;				//opposite step-same offset
                		startsquare=1;
                	} 
                	if (fromx==tox && toy==fromy-step)		//one square forward
                    {
                 		if (targettype==-1)				//nothing in front
                 		{
                       		valid=true;
                 		}
                 	}
                	else if (fromx==tox && fromy==startsquare && toy==fromy-2*step)		//2 square forward
                	{
                	    //first square in front of piece
                		PieceSprite tmp = board[fromy-step][tox];
                		if (targettype==-1 && tmp.type==-1)
                		{
	                		valid=true;
                		}
					}
					// The three column branches apply the same test: one column sideways, one row
					// forward, and an occupied target.
					if (!valid)
					{
		                if (fromx==0 && Math.abs(fromx-tox)==1 && toy==fromy-step)
		                {
		                	if (targettype!=-1)
		                     	valid=true;
		            	}              
		                else if (fromx==7 && Math.abs(fromx-tox)==1 && toy==fromy-step)
		                {
		                	if (targettype!=-1)
		                     	valid=true;
		                }              
		                else if (fromx!=0 && fromx!=7 && Math.abs(fromx-tox)==1 && toy==fromy-step)
		                {
		                	if (targettype!=-1)
		                     	valid=true;
		            	}              
		          }
                 	
                   break;
                }
                case 8:
                case 9:
                {
                	if (fromx==tox || fromy==toy)
                	{
                	    if (isLegalMove(fromx,fromy,tox,toy))
                	    	valid=true;
                	}
                    break;
                }
                // Knights jump, so there is no path check.
                case 10:
                case 11:
                {
                    {
                    if ((Math.abs(fromx-tox)==2 && Math.abs(fromy-toy)==1) || (Math.abs(fromy-toy)==2 && Math.abs(fromx-tox)==1))
                    	valid=true;
					}
                    break;
                }
                case 13:
                case 12:
                {
                	if (Math.abs(fromx-tox)==Math.abs(fromy-toy))
                	{
                	    if (isLegalMove(fromx,fromy,tox,toy))
                	    	valid=true;
                	}
                    
                    break;
                }
                case 14:
                {
                    if ((fromx==tox || fromy==toy) || (Math.abs(fromx-tox)==Math.abs(fromy-toy)))
                   	{
                	    if (isLegalMove(fromx,fromy,tox,toy))
                	    	valid=true;
                	}
                    break;
                }

                // The first test limits the king to one square in any direction. The zero-length
                // move also passes, because isLegalMove accepts it.
                case 15:
                {
                	if ((tox-fromx<=1 && fromx-tox<=1) && (toy-fromy<=1 && fromy-toy<=1))
                	{
                	    if (isLegalMove(fromx,fromy,tox,toy))
                	    	valid=true;
                	}
					//castle stuff
					else if (myturn && board[fromy][fromx].color==mycolor && canCastleR2 && canCastleK && tox==6 && toy==7)		//castle right
					{
						System.out.println("Castle Right");
        				// Columns 5 and 6 must be empty and the player's rook of type 9 must stand
        				// in the corner. The rook moves to column 5 at once.
        				if (board[7][5].type==-1 && board[7][6].type==-1 && board[7][7].type==9 && board[7][7].color==mycolor)
        				{
        					movePiece(board[fromy][fromx].color,9,7,7,5,7,false);
	        				wasCastle=true;
	        				valid=true;
        				}
					}
					else if (myturn && board[fromy][fromx].color==mycolor && canCastleR1 && canCastleK && tox==2 && toy==7)
					{
						System.out.println("Castle Left");
        				// Columns 1 to 3 must be empty and the player's type-8 rook must stand at
        				// column 0; it moves to column 3.
        				if (board[7][1].type==-1 && board[7][2].type==-1 && board[7][3].type==-1 && board[7][0].type==8 && board[7][0].color==mycolor)
        				{
        					movePiece(board[fromy][fromx].color,8,0,7,3,7,false);
	        				valid=true;
	        				wasCastle=true;
        				}
					}
                   break;
                }
                default:
                     System.out.println("UNKNOWN PIECE!");
                break;
                
            }
                
                
		}
		return valid;
    }
    /**
     * Works out the castle side from where the king stands on row 7 and sends the king back to
     * column 4 and the rook to its corner. These squares are empty, so neither movePiece call
     * records a capture.
     */
    void undoCastle()
    {
		if (board[7][2].type==15)
		{
			movePiece(board[7][2].color, 15, 2,7,4,7,false);				
			movePiece(board[7][3].color, 8, 3,7,0,7,false);				
		}
		else if (board[7][6].type==15)
		{
			movePiece(board[7][6].color, 15, 6,7,4,7,false);				
			movePiece(board[7][5].color, 9, 5,7,7,7,false);								
		}
		else
		{
			System.out.println("Error in undoCastle()");
		}
    
    }
    /**
     * Returns redraw, which is true after any FIRE press.
     */
    public boolean processAction(int action)
    {
	     
	     // Only FIRE changes gamestate; the cursor and FIRE handling below run whatever the state.
	     if (gamestate==SPLASH)
	     {
	     	if (action==Canvas.FIRE)
	     	{
	     		gamestate=LEVELSELECT;
	     	}
	     }
	     else if (gamestate==LEVELSELECT)
	     {
	     	if (action==Canvas.FIRE)
	     	{
	     		gamestate=PLAY;
	     	}	   	  
	     } 
	    
	     // selectornum moves with the pixel cursor: right and left change it by 1, down and up by
	     // 8, within 0 to 70 pixels. From 27, DOWN gives 35 and moves y from 30 to 40.
	     if (action == Canvas.RIGHT)
	     {
	     	if (selector.x<SQUARESIZE*7)
	     	{
		    	 selectornum++;
		     	 selector.x+=SQUARESIZE;
	     	}
	     }
	     if (action == Canvas.LEFT)
	     {
	     	if (selector.x > 0)
	     	{
	     		selectornum--;
     			selector.x-=SQUARESIZE;
    	 	} 	 
	     }
	     if (action == Canvas.DOWN)
	     {
	     	if (selector.y<SQUARESIZE*7)
	     	{
	     		selectornum+=8;
     			selector.y+=SQUARESIZE;	     			
	     	}
	     }
	     if (action == Canvas.UP)
	     {
	     	if (selector.y > 0)
	     	{
    	     	 selectornum-=8;
    		     selector.y-=SQUARESIZE;
    	 	} 	 
	     }
	     if (action == Canvas.FIRE)
	     {
			// reset sets the cursor back to 27, so this same press then reads square 27, which is
			// empty at the start, and grabs nothing.
			if (checkmate || stalemate)
				reset();		
			
			int tmpx = selectornum%8;
			int tmpy = selectornum/8;
			PieceSprite square = board[tmpy][tmpx];
			
	 		if (heldnum!=-1)
	 		{
				int prevx = heldnum%8;
				int prevy = heldnum/8;
	     		System.out.println("hold");
	     		//drop piece here
	     		if (square==heldpiece)	//same square
	     		{
	     			heldpiece=null;
	     			heldnum=-1;
	     			square.frame=0;
	     		}
	     		else if ( isMoveValid(heldpiece.type,square.type,prevx,prevy,tmpx,tmpy) && square.color!=mycolor)		//attempt to otherwise move a pce
	     		{
	     			movePiece(mycolor,heldpiece.type,prevx,prevy,tmpx,tmpy,false);
	     			
	     			//compute special move stuff here
	     			AI.promotePawns(mycolor);
	     			
					// A move that leaves the player's king in check is taken back. heldnum and
					// heldpiece stay set, so the piece remains selected for another try.
					if (inCheck(mycolor)!=-1)
					{
						if (wasCastle)		//undo castle				
						{
     					    undoCastle();
     					    wasCastle=false;
						}
						else
						{
							movePiece(mycolor,heldpiece.type,tmpx,tmpy,prevx,prevy,false);
							// Index -1 restores from lastcaptured, which movePiece filled for this
							// move.
							restoreCapture(tmpx,tmpy,-1);
						}
						    
					}
					else
					{
						if (wasCastle)
							wasCastle=false;
					
		     			// square is the target sprite, so its type is now the moved piece's type.
		     			if (square.type==8)
		     			{
		     				canCastleR1=false;
		     			}
		     			if (square.type==9)
		     			{
		     				canCastleR2=false;
		     			}
		     			if (square.type==15)
		     			{
		     				canCastleK=false;
		     			}
		     			lastcaptured=null;
	     				heldpiece=null;
	     				heldnum=-1;
		     			redraw=true;	     				     			
	     				// With myturn false, the next run tick calls doAI.
	     				myturn=false;	     				
					}		     				
	     		}
	     		else
	     		{
		     		System.out.println("Not Legal Move");
	     		}
	     	}
		    else
		    {
	     		System.out.println(""+tmpy+" "+tmpx+" : "+selectornum+" piece - "+square.type);
	     		if (square.type!=-1 && square.color==mycolor)
	     		{
			     	System.out.println("grab");
	     			// The next frame highlights the held piece; movePiece sets frame back to 0
	     			// when it moves.
	     			square.frame+=1;
	     			heldpiece=square;
	     			heldnum=selectornum;
	     		}
		    }
		    redraw=true;	     				     
	     }
    return redraw;
    }
	/**
	 * Returns the type of the first opposing piece that can reach this colour's king, or -1.
	 * Passing 15 as the target type makes every attacker see an occupied square, so pawns are
	 * tested on their diagonal captures.
	 */
	int inCheck(int color)
	{
		System.out.println("checking...");
        int list[];
        int list2[];
    	int piece,x,y,x2,y2;
    	
    	if (color==WHITE)
    	{
       		list2=blacklist;
       		list=whitelist;        		
    	}       
    	else
    	{
    		list2=whitelist;
    		list=blacklist;
    	}
    	
		// Slot 15 of the list always holds the king's square.
		piece=15;		//king
		x = list[piece]%8;		//current square
		y = list[piece]/8;
		{         
			for (int z=0;z<16;z++)
			{
			    // Captured pieces are skipped. The attacker's type is read from the board at its
			    // listed square, which gives a promoted piece its new type.
			    if (list2[z]!=64)
			    {
					x2 = list2[z]%8;
					y2 = list2[z]/8;
					if (isMoveValid(board[y2][x2].type, 15,x2,y2,x,y))
					{
		                	System.out.println("king :  at "+x+" : "+y);
    		            	System.out.println("check by : "+board[y2][x2].type+" at "+x2+" : "+y2);
							return board[y2][x2].type;
				    }
			  	 }
			 }
		}		        
      			
		return -1;		
	}
}
