/*
 * Chooses the computer's move in a chess_2 game by playing candidate moves on the shared board,
 * testing the resulting position and undoing them. thinkMove tries three stages in turn: the most
 * valuable capture that passes its safety test, then the next applicable row of a fixed opening
 * list, then a scan of all moves. In that scan a mating move wins at once, and otherwise the move
 * with the lowest calculateThreat score is kept. The helpers read the game's whitelist and
 * blacklist, where each of 16 slots holds a square index row*8+column and 64 marks a captured
 * piece. Trial moves are reversed with a second movePiece and restoreCapture, except in
 * makeKingSafe, which leaves its chosen move played.
 */
package chess;

/**
 * Each instance both runs the search and carries a result: thinkMove returns a fresh chessAI whose
 * toPiece and toSquare hold the choice, while AI_index on the searching instance remembers
 * progress through the opening list between calls.
 */
public class chessAI {
	chess_2 myChess;
	int toPiece;
	int toSquare;
	/**
	 * Each row is {fromx, fromy, tox, toy, piece type} with y as the board row; {3,6,3,4,3} moves
	 * the type-3 piece from column 3 row 6 to column 3 row 4. thinkMove uses these rows when the
	 * computer plays WHITE.
	 */
	final int[][] AI_listB ={{3,6,3,4,3},{4,6,4,5,4},{6,7,5,5,11},
					   {1,7,2,5,10},{6,6,6,5,6},{5,7,6,6,13},
					   {0,6,0,5,0},{1,6,1,4,1},{2,7,1,6,12},
					   {3,7,3,6,14}};
	/**
	 * Same row layout, starting from rows 0 and 1; thinkMove uses it when the computer's colour is
	 * not WHITE.
	 */
	final int[][] AI_listW ={{3,1,3,3,3},
							{4,1,4,2,4},
							{6,0,5,2,11},
							{1,0,2,2,10},
							{6,1,6,2,6},
							{5,0,6,1,13},
							{0,1,0,2,0},
							{1,1,1,3,1},
							{2,0,1,1,12},
							{3,0,3,1,14}};
	final int[][] AI_list ={{3,1,3,3,3},
	               		    {4,1,4,2,4},
	               		    {6,0,5,2,11},
	               		    {1,0,2,2,10},
	               		    {6,1,6,2,6},
	               		    {5,0,6,1,13},
	               		    {0,1,0,2,0},
	               		    {1,1,1,3,1},
	               		    {2,0,1,1,12},
	               		    {3,0,3,1,14}};
	/**
	 * Starts at -1 so the first pre-increment in thinkMove reads row 0.
	 */
	int AI_index;
		                                            
	public chessAI(chess_2 c,int p,int s){ //c = game, p = piece, s = toSquare
		myChess = c;
		toPiece = p; 
			toSquare=s;
			AI_index =-1;
	}
	chessAI thinkMove(){
		// 33 and 64 lie outside the 16 list slots and the 64 squares, so they mark "nothing
		// chosen"; if no stage replaces them they are returned unchanged.
		chessAI best= new chessAI(myChess,33,64);
		int [] otherlist;
		int [] ownlist;
		int [][] list;
		int largest;
		int x,y,y2,x2;
		int gain;
		if (myChess.compcolor == myChess.WHITE){
			otherlist = myChess.blacklist;
			ownlist = myChess.whitelist;
			list = AI_listB;
		} else{
			otherlist = myChess.whitelist;
			ownlist = myChess.blacklist;
			list = AI_listW;
		}
		gain =0;
		largest = -1;
		for (y=0; y< 16; y++){
			x = otherlist[y]%8;
			y2 = otherlist[y]/8;
			for (x2 =0; x2< 16; x2++){
				gain=0;
				int fromx, fromy;
				fromx = ownlist[x2]%8;
				fromy = ownlist[x2]/8;
				// Called with mycolor, so when mycolor is not compcolor isThreatened's w index
				// reads otherlist and its b index reads ownlist, asking whether own piece x2 can
				// move onto enemy piece y.
				if (isThreatened(myChess.mycolor,y,x2)){
					gain =myChess.board[y2][x].getValue();
					// The capture is played on the real board so inCheck and isDefended judge the
					// position after it; it is undone below whether or not it is kept.
					myChess.movePiece(myChess.compcolor,
								 myChess.board[fromy][fromx].type,
								 fromx, fromy,x,y2,false);
					// Kept only if it beats the best gain so far, leaves the computer out of
					// check, and either no mycolor piece can reach the square or the capturer is
					// worth less than its prey; taking a piece worth 5 with one worth 3 qualifies
					// even if recapture is possible.
					if (largest < gain 
							&& myChess.inCheck(myChess.compcolor) ==-1 
	  						&&( isDefended(myChess.mycolor,(y2*8)+x)==false 
	  							|| myChess.board[y2][x].getValue() < gain) 
						){
						largest = gain;
						best.toPiece = x2;
						best.toSquare =(y2*8)+x;
					}
					myChess.movePiece(myChess.compcolor,
							 myChess.board[y2][x].type,
							 x, y2,fromx,fromy,false);
					myChess.restoreCapture(x,y2,-1);
				}
			
			}
		}
		if (best.toPiece == 33 || best.toSquare == 64){
			int found=0;
			System.out.println("Could not find good value");
			// The list is skipped once exhausted or when underAttack finds an exposed own piece,
			// leaving found at 0 so the scan below runs.
			if (AI_index == list.length || underAttack(myChess.compcolor)){
				//list used up or a piece is under attack: fall through to the heuristic below
			}else{ //follow list
				System.out.println("do list move");
				int [] move = new int[5];
				// Rows whose piece type no longer matches, that fail isMoveValid, or that land on
				// an own piece are passed over for good, because AI_index is a field and is never
				// rewound.
				while (found ==0 && AI_index < list.length -1){
					AI_index++;
					move[0] = list[AI_index][0];
					move[1] = list[AI_index][1];
					move[2] = list[AI_index][2];
					move[3]= list[AI_index][3];
					move[4]= list[AI_index][4];
					if (move[4] == myChess.board[move[1]][move[0]].type 
						&& myChess.isMoveValid(myChess.board[move[1]][move[0]].type,
											   myChess.board[move[3]][move[2]].type,
											   move[0], move[1], move[2], move[3])	 
							&&( myChess.board[move[3]][move[2]].color != myChess.compcolor)){
				
						myChess.movePiece(myChess.compcolor,
									 myChess.board[move[1]][move[0]].type, 
									 move[0],
									 move[1],
									 move[2],
									 move[3],false);	
						// Accepted only if the computer is not left in check; here toPiece holds
						// the row's type code, not a list slot.
						if (myChess.inCheck(myChess.compcolor) ==-1){	
								found=1;
								best.toPiece = move[4];
								best.toSquare = (move[3]*8)+move[2];
								
						}
					// Undone whether or not it was accepted, so the chosen row is returned rather
					// than left played.
					myChess.movePiece(myChess.compcolor,
							 myChess.board[move[3]][move[2]].type,
							 move[2], move[3],move[0],move[1],false);
					myChess.restoreCapture(move[2], move[3],-1);
					}
				}
		
			}
			//use hueristic if all else fails
			if (found ==0){ //still could not find good  move
				// Fallback: every legal move of every uncaptured piece, squares scanned from 63
				// down. lowest starts at 1000 so the first scored move is normally recorded.
				int lowest =1000;
				for (y=0; y< 16; y++){
					if (ownlist[y] != 64){
						for (x2 =63;  x2>= 0; x2--){
							try{
								int tox, toy,xt;
								xt = ownlist[y]%8;
								y2 = ownlist[y]/8;
								tox = x2%8;
								toy = x2/8;
								boolean valid= myChess.isMoveValid(myChess.board[y2][xt].type,myChess.board[toy][tox].type,xt, y2,tox,toy);
								if (valid && myChess.board[toy][tox].color != myChess.compcolor){
									myChess.movePiece(myChess.compcolor,myChess.board[y2][xt].type, xt, y2,tox,toy,false);
									int threat =calculateThreat();
								
									// A move that checks mycolor while isKingSafe finds no escape
									// for mycolor is undone and returned at once.
									if (myChess.inCheck(myChess.mycolor)!= -1 && isKingSafe(myChess.mycolor)==false){
											System.out.println("FOUND CHECK MATE!!!!!!");
											best.toPiece =y;
											best.toSquare=x2;
											myChess.movePiece(myChess.compcolor,myChess.board[toy][tox].type, tox, toy,xt,y2,false);
											myChess.restoreCapture(tox, toy,-1);
											return best;
									} else if ( myChess.inCheck(myChess.compcolor)==-1){
										// A move leaving zero threat is returned immediately;
										// otherwise the strict comparison keeps the earliest of
										// equally scored moves.
										if (threat == 0){
											best.toPiece =y;
											best.toSquare=x2;
											myChess.movePiece(myChess.compcolor,myChess.board[toy][tox].type, tox, toy,xt,y2,false);
											myChess.restoreCapture(tox, toy,-1);
											return best;
										}else if (threat < lowest){
										
											lowest = threat;
											best.toPiece =y;
											best.toSquare=x2;
										}
									}
									myChess.movePiece(myChess.compcolor,myChess.board[toy][tox].type, tox, toy,xt,y2,false);
									myChess.restoreCapture(tox, toy,-1);
								}
							
							} catch (ArrayIndexOutOfBoundsException e1){
								// An out-of-range board index is printed and sets the game's
								// checkmate flag, and the scan carries on.
								System.out.println(ownlist[y]+"ARRAY EXCEPTION!!!"+x2);
								myChess.checkmate =true;
							}
						}
					}
				}
			}	
			
		}
		return best;
	}
	/**
	 * True as soon as some uncaptured piece of cc can be taken by an enemy piece and either
	 * isDefended reports false or it is worth more than its attacker; a defended piece worth 5
	 * attacked by one worth 3 counts, a defended piece worth 3 attacked by one worth 5 does not.
	 */
	boolean underAttack(int cc){
		int [] otherlist;
		int [] ownlist;
		if (cc == myChess.WHITE){ 
			otherlist = myChess.blacklist;
			ownlist = myChess.whitelist;
		} else{
			ownlist = myChess.blacklist;
			otherlist = myChess.whitelist;
		}
		System.out.println(" underAttack()");		
		for (int w=0; w< 16; w++){
			int w1 = ownlist[w] % 8;
			int w2 = ownlist[w] / 8;
			for (int b=0; b< 16; b++){
				int b1 = otherlist[b] % 8;
				int b2 =otherlist[b] / 8;
					boolean defended = isDefended(cc,ownlist[w]); //own piece is defended
					if (isThreatened(cc,w,b)){ // own piece is under threat
						if (defended && myChess.board[w2][w1].getValue()> myChess.board[b2][b1].getValue()){
							System.out.println("HELLO");
							return true;
						}
						if (!defended ){ //piece is not defended
							return true;
						}
					}
			}
		}
		return false;
		
	}
	/**
	 * Scores the exposure of the computer's pieces in the current position, adding once per
	 * attacker–target pair, so a piece attacked twice counts twice. A non-type-14 piece worth 5
	 * attacked by one worth 3 adds 5+5=10; attacked by one worth 5 it adds 5, or 10 when
	 * isDefended reports false. A type-14 target adds a further 100.
	 */
	int calculateThreat(){
		int threat =0;
		int x1,y1,x2,y2;
		int [] otherlist;
		int [] ownlist;
		if (myChess.compcolor==myChess.WHITE){
			otherlist = myChess.blacklist;
			ownlist = myChess.whitelist;
		}else{
			ownlist = myChess.blacklist;
			otherlist = myChess.whitelist;
		}
		for (int w=0; w< 16; w++){
			x1 = ownlist[w] % 8;
			y1 = ownlist[w] / 8;
			for (int b=0; b< 16; b++){
				x2 = otherlist[b] % 8;
				y2 =otherlist[b] / 8;
				//set of rules for capturing
				if (isThreatened(myChess.compcolor,w,b)){
					//general rule, lose less get more
					threat += myChess.board[y1][x1].getValue();
					if (myChess.board[y1][x1].type == 14){
						threat += 100;
					}
					if (myChess.board[y2][x2].getValue()< myChess.board[y1][x1].getValue()){
						threat += myChess.board[y1][x1].getValue();
					}
					//undefended piece threatened by a piece of equal value
					if (isDefended(myChess.compcolor,w)==false && myChess.board[y2][x2].getValue()== myChess.board[y1][x1].getValue()){
						threat += myChess.board[y1][x1].getValue();
						
					}
					//undefended type 14 piece threatened by a cheaper piece
					if (isDefended(myChess.compcolor,w)==false && myChess.board[y1][x1].type ==14 && 
												myChess.board[y2][x2].getValue()< myChess.board[y1][x1].getValue()){
						threat += myChess.board[y1][x1].getValue();
					}
				}
			}
		}
		return threat;
	}
	/**
	 * True if any uncaptured cc piece passes isMoveValid from its square to m, given the type
	 * standing on m; m=45 gives column 5, row 5. Any m of 64 or more, the captured marker, is
	 * never defended.
	 */
	boolean isDefended(int cc,int m){//m = square index, for example 45
		int tox,toy,x1,y1;
		int [] otherlist;
		int [] ownlist;
		if (cc ==myChess.WHITE){ 
			otherlist = myChess.blacklist;
			ownlist = myChess.whitelist;	
		}else {
			ownlist = myChess.blacklist;
			otherlist = myChess.whitelist;
		}
		if (m >= 64)
				return false;
		tox = m %8;
		toy=m/8;
			for (int w=0; w< 16; w++){
				x1 = ownlist[w] % 8;
				y1 = ownlist[w] / 8;
				boolean defends=  ownlist[w] != 64 && myChess.isMoveValid(myChess.board[y1][x1].type,myChess.board[toy][tox].type, x1, y1, tox ,toy);
					if (defends){
						
						return true;
					}
			}
			return false;
	}
	/**
	 * True when enemy piece b, from the list opposite cc, can legally move onto own piece w's
	 * square. A captured piece (64) yields false, and because its coordinates would be row 8 the
	 * board is indexed only after that check.
	 */
	boolean isThreatened(int cc,int w,int b){ //w, b = piece indices
			int x1,y1,x2,y2;
			int [] otherlist;
			int [] ownlist;
			if (cc ==myChess.WHITE){
				otherlist = myChess.blacklist;
				ownlist = myChess.whitelist;
			}else{
				ownlist = myChess.blacklist;
				otherlist = myChess.whitelist;
			}
			x1 = ownlist[w] % 8;
			y1 = ownlist[w] / 8;
			x2 = otherlist[b] % 8;
			y2 =otherlist[b] / 8;
		if (ownlist[w] != 64 && otherlist[b] != 64){ //if neither piece is captured
			return myChess.isMoveValid(myChess.board[y2][x2].type,myChess.board[y1][x1].type,x2, y2,x1,y1);
		}
		return false;
	}
	/**
	 * Sets to 14 the type of every cc-coloured piece of type 0 to 7 standing on row 0 for WHITE or
	 * row 7 otherwise; only the board square changes, not the piece list.
	 */
	void promotePawns(int cc){
		int [] ownlist;
		int goal;
		int x1,y1;
		if (cc == myChess.WHITE){
			ownlist = myChess.whitelist;
			goal = 0;
		}else{
			ownlist = myChess.blacklist;
			goal = 7;
		}
		for (int i=0; i< 16; i++){
			if (ownlist[i] != 64){
				x1 = ownlist[i] % 8;
				y1 = ownlist[i] / 8;
				if (myChess.board[y1][x1].color ==cc){
					if (myChess.board[y1][x1].type <=7 && myChess.board[y1][x1].type >=0 && y1 == goal){
						myChess.board[y1][x1].type = 14;
							}
				}
			}
		}
		
	}
	/**
	 * Counts slots not holding the captured marker 64, giving 0 to 16.
	 */
	int countPiecesLeft(int cc){
		int y=0;
		int[] ownlist;
		if (cc ==myChess.WHITE){
			ownlist = myChess.whitelist;
		}else{
			ownlist = myChess.blacklist;
		}
		for (int x=0; x< 16; x++ ){
			if (ownlist[x] != 64){
				y++;
			}
		}
		return y;
	}
	/**
	 * Tries every move of cc's uncaptured pieces onto squares not holding compcolor pieces. The
	 * first that leaves cc out of check stays played, is recorded in aiFrom and aiTo with
	 * lastcaptured cleared, and gives true. Failed trials are undone, so false leaves the board
	 * unchanged.
	 */
	boolean makeKingSafe(int cc){ //for breaking check, keeps the first move that does
		System.out.println("Make King Safe");
		int[] ownlist;
		if (cc == myChess.WHITE){
			ownlist = myChess.whitelist;
		}else{
			ownlist = myChess.blacklist;
		}
		for (int w=0; w< 16; w++){
			if (ownlist[w] != 64){
				for (int b=0 ; b<64 ; b++){		
							int from =ownlist[w];
							int fromx = ownlist[w] % 8;
							int fromy = ownlist[w]/ 8;
							int tox = b % 8;
							int toy = b / 8;
							boolean valid = myChess.isMoveValid(myChess.board[fromy][fromx].type,myChess.board[toy][tox].type,fromx,fromy, tox, toy);
							if (valid && myChess.board[toy][tox].color != myChess.compcolor){
								myChess.movePiece(cc,myChess.board[fromy][fromx].type, fromx,fromy, tox, toy,false);
								if (myChess.inCheck(cc) ==-1){
									System.out.println("Found safe spot, no more check"+b);
									myChess.aiFrom = from;
									myChess.aiTo = b;
									myChess.lastcaptured = null;
									return true;
							}
							myChess.movePiece(cc,myChess.board[toy][tox].type, tox, toy,fromx,fromy,false);
							myChess.restoreCapture(tox,toy,-1);
						}
					}
				}
			}
		return false;
	}
	/**
	 * thinkMove calls this with mycolor after a checking move to detect mate; unlike the other
	 * helpers it passes true as movePiece's last argument.
	 */
	boolean isKingSafe(int cc){ //true if side cc has any move that leaves it out of check
		System.out.println("IS King Safe");
		int[] ownlist;
		if (cc == myChess.WHITE){
			ownlist = myChess.whitelist;
		}else{
			ownlist = myChess.blacklist;
		}
		for (int w=0; w< 16; w++){
			if (ownlist[w] != 64){
				for (int b=0 ; b<64; b++){		
							int slot=-1;
							int fromx = ownlist[w] % 8;
							int fromy = ownlist[w]/ 8;
							int tox = b % 8;
							int toy = b / 8;
							boolean valid = myChess.isMoveValid(myChess.board[fromy][fromx].type,myChess.board[toy][tox].type,fromx,fromy, tox, toy);
							if (valid && myChess.board[toy][tox].color != cc	){
								// movePiece returns the captured piece's list slot, which restoreCapture
								// refills from lastcapturedB; a move that captured nothing has nothing
								// to put back. Every tried move is undone before returning.
								slot= myChess.movePiece(cc,myChess.board[fromy][fromx].type, fromx,fromy, tox, toy,true);
								if (myChess.inCheck(cc) ==-1){
									myChess.movePiece(cc,myChess.board[toy][tox].type, tox, toy,fromx,fromy,true);
									if (slot!=-1) myChess.restoreCapture(tox,toy,slot);
									System.out.println("king has a safe spot");
									return true;
							}
								myChess.movePiece(cc,myChess.board[toy][tox].type, tox, toy,fromx,fromy,true);
								if (slot!=-1) myChess.restoreCapture(tox,toy,slot);
						}

					}
				}
			}
		return false;
	}
}
