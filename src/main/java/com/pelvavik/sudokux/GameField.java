package com.pelvavik.sudokux;

import android.graphics.Color;

import com.pelvavik.engine.AppResources;
import com.pelvavik.engine.Canvas;
import com.pelvavik.engine.Dictionary;
import com.pelvavik.engine.Font;
import com.pelvavik.engine.Fonts;
import com.pelvavik.engine.KeyValuePair;
import com.pelvavik.engine.Panel;
import com.pelvavik.engine.TextAlignment;
import com.pelvavik.engine.TextVerticalAlignment;

/**
 * Panel that draws the Sudoku field in a fixed 1000-unit square, scales it to fit the panel, and
 * maps touches back to cells.
 */
public class GameField extends Panel {
	
	int BLOCK_SPACE = 55;		// space between block side and block field side
	int SIGN_MARGIN = 10;
	float GAME_FIELD_WIDTH = 1000f;
	int circleRadius = 20;
	
	private Game game;
	int FIELDSIZE;
	int FIELDSECTION;
	float BLOCK_WIDTH;

    Font fontInitial;
    Font numbersFont;
    Font redNumbersFont;
    Font drawsFont;



    public GameField(Game _game){
		game = _game;
		FIELDSIZE = game.FIELDSIZE;
		FIELDSECTION = game.FIELDSECTION;
		// These values replace the field initializers above, so the initializers never take effect
		// once the constructor runs.
		BLOCK_SPACE = 18;
		SIGN_MARGIN = 2;
		circleRadius = 12;
		GAME_FIELD_WIDTH = 1000f;

		// The cell width fills the field minus a margin on each side. With FIELDSIZE 9: (1000 -
		// 18*2)/9 ≈ 107.1 units.
		BLOCK_WIDTH = (GAME_FIELD_WIDTH - BLOCK_SPACE*2)/FIELDSIZE;

        fontInitial = AppResources.getFont(Fonts.arial);
        fontInitial.setColor(Color.GRAY);
        fontInitial.setSize(90);

        numbersFont = AppResources.getFont(Fonts.arial);
        numbersFont.setColor(App.theme.GAME_USER_DIGIT_COLOR);
        numbersFont.setSize(90);

        redNumbersFont = AppResources.getFont(Fonts.arial);
        redNumbersFont.setColor(Color.RED);
        redNumbersFont.setSize(90);

        drawsFont = AppResources.getFont(Fonts.arial);
        drawsFont.setColor(Color.GRAY);
        drawsFont.setSize(32);
	}
	
	@Override
	public void onTouchStart(boolean isPortrait,float screenX,float screenY) {
		// Once the game is won, the field ignores touches, so the selection can no longer change.
		if (game.isWonMode)
			return;
	    // Getting and computing necessary context size
		float contextWidth = getComputedWidth(isPortrait);
		float contextHeight = getComputedHeight(isPortrait);
        float basicDim = GAME_FIELD_WIDTH;

        // Computing factor for screen coordinates to game field coordinates
		float factor = contextHeight/basicDim;
		// Uses the smaller of the height and width ratios so the whole square fits. For an 800x600
		// panel, factor = 600/1000 = 0.6, and 0.6*1000 = 600 fits within 800.
		if (factor*basicDim > contextWidth) factor = contextWidth/basicDim;
        // Including the case when field is not squared

        // Computing shift in order to center
		float centerShiftX = (contextWidth/factor - basicDim)/2;
		// The shift is in field units, not pixels. For 800x600 with factor 0.6, the X shift is
		// (800/0.6 - 1000)/2 ≈ 166.7 and the Y shift is 0.
		float centerShiftY = (contextHeight/factor - basicDim)/2;
		
		// The cast truncates the touch to whole field units before the bounds check and the
		// distance search.
		float xCoord = (int) (screenX/factor - centerShiftX);
		float yCoord = (int) (screenY/factor - centerShiftY);

        // If we are out of field
		if (xCoord < 0) return;
		if (yCoord < 0) return;
		if (xCoord > basicDim) return;
		if (yCoord > basicDim) return;

		// Acts as a sentinel larger than any in-field distance. Because the touch is already
		// inside the square, the loop always picks a cell and selX/selY leave -1.
		double minDistance = 9999999;
		int selX = -1, selY = -1;
		
		// Now we search for block that is nearest to touch point
		for (int i=0;i<FIELDSIZE;i++)
			for (int j=0;j<FIELDSIZE;j++) {
                // Block position in the game field
				float blockX = BLOCK_SPACE + BLOCK_WIDTH*i;
				float blockY = BLOCK_SPACE + BLOCK_WIDTH*j;
				float centerX = blockX + BLOCK_WIDTH/2;
				float centerY = blockY + BLOCK_WIDTH/2;

                // Euclidean distance from touch point to the block
				double dist = com.pelvavik.engine.Math.Sqrt(
						(double)(xCoord - centerX)*(xCoord - centerX) + 
						(double)(yCoord - centerY)*(yCoord - centerY));
				if (dist < minDistance) {
					minDistance = dist;
					selX = i;
					selY = j;
				}
			}

        // If we are on blocked point we just exit
        if ((game.posibilities[selX*FIELDSIZE + selY] & (1 << 9)) != 0) return;

        // Selecting block
		game.selectedX = selX;
		game.selectedY = selY;

        // Updating buttons states
		game.UpdateButtonsStatus();
	}
	
	@Override
	public void Draw(Canvas canvas,boolean isPortrait) {
		// We save canvas state to restore it after we made our job
		canvas.save();
		
		// Computing necessary context size
		float contextWidth = getComputedWidth(isPortrait);
		float contextHeight = getComputedHeight(isPortrait);
        float basicDim = GAME_FIELD_WIDTH;

        // Computing factor for screen coordinates to game field coordinates
		float factor = contextHeight/basicDim;
		if (factor*basicDim > contextWidth) factor = contextWidth/basicDim;
        // In case field is not squared

        // Computing shift in order to center
		float centerShiftX = (contextWidth/factor - basicDim)/2;
		float centerShiftY = (contextHeight/factor - basicDim)/2;
		// Scale comes before translate, so the shift is applied in field units, matching how the
		// centre shift is computed.
		canvas.scale(factor, factor);
		canvas.translate(centerShiftX, centerShiftY);

        // Drawing background of the game field
		canvas.drawFilledRect(BLOCK_SPACE,BLOCK_SPACE, BLOCK_WIDTH*FIELDSIZE, BLOCK_WIDTH*FIELDSIZE, App.theme.FIELD_BACKGROUND);

        // Drawing the grid
        float sizeFactor = 0.09f;
        int borders_w = 2;
		float diag_roundRect_size = sizeFactor*BLOCK_WIDTH;
		for (int i=0;i<FIELDSIZE;i++)
			for (int j=0;j<FIELDSIZE;j++) {
				float left = BLOCK_SPACE + BLOCK_WIDTH*i;
				float top = BLOCK_SPACE + BLOCK_WIDTH*j;
				if ((game.selectedX == i) && (game.selectedY == j)) {
					canvas.drawFilledRect(left, top, BLOCK_WIDTH, BLOCK_WIDTH, App.theme.SELECTED_CELL_BKG);
					canvas.drawRect(left,top,BLOCK_WIDTH,BLOCK_WIDTH, Color.GRAY,borders_w);
		            // Cells where i == j or i == 8 - j lie on the two diagonals. The value 8 is
		            // the last index of a 9-wide grid.
		            if (i==j || i==8-j) {
			            float left2 = left + diag_roundRect_size;
			            float top2 = top + diag_roundRect_size;
			            canvas.drawRect(left2, top2, BLOCK_WIDTH-2*diag_roundRect_size, BLOCK_WIDTH-2*diag_roundRect_size, App.theme.GAME_DIAGCELL_COLOR, 1);
		            }
	            } else {
	            	canvas.drawRect(left,top,BLOCK_WIDTH,BLOCK_WIDTH,Color.GRAY,borders_w);
		            if (i==j || i==8-j) {
			            float left2 = left + diag_roundRect_size;
			            float top2 = top + diag_roundRect_size;
			            canvas.drawRect(left2, top2, BLOCK_WIDTH-2*diag_roundRect_size, BLOCK_WIDTH-2*diag_roundRect_size, App.theme.GAME_DIAGCELL_COLOR, 1);
		            }            
	            }
			} 
		
		// Drawing every block content
		for (int i=0;i<FIELDSIZE;i++)
			for (int j=0;j<FIELDSIZE;j++) {
				int posibility = game.posibilities[i*FIELDSIZE + j];
				int value = game.ConvertToRealNumber(posibility);
				float left = BLOCK_SPACE + BLOCK_WIDTH*i;
				float top = BLOCK_SPACE + BLOCK_WIDTH*j;

				// Three options are drawn:
				// 1. Numbers drafted by user: several little gray digits
				// 2. Initial block, set from the beginning and not changeable: gray digit
				// 3. Number set by user: digit in the user digit color
				if (posibility >= (1 << 10)) {
					DrawDrafts(canvas, left, top, posibility);
				} else if (posibility >= (1 << 9)) {
                    canvas.drawText("" + value, left + BLOCK_WIDTH / 2, top + BLOCK_WIDTH / 2, fontInitial, TextAlignment.CENTER, TextVerticalAlignment.CENTER);
                }
				else if (value > 0) {
                    canvas.drawText("" + value, left + BLOCK_WIDTH / 2, top + BLOCK_WIDTH / 2, numbersFont, TextAlignment.CENTER, TextVerticalAlignment.CENTER);
                }
			}

		// Before making color lines, it is necessary to lay grid ones
		canvas.drawRect(BLOCK_SPACE, BLOCK_SPACE, FIELDSIZE*BLOCK_WIDTH, FIELDSIZE*BLOCK_WIDTH, App.theme.BOLD_BORDER_COLOR, 10);
        // Section lines fall every FIELDSECTION cells. Starting at 1 skips the outer edge, which
        // the rectangle above already draws.
        for (int i=1;i<FIELDSECTION;i++) {
			canvas.drawLine(BLOCK_SPACE + FIELDSECTION*BLOCK_WIDTH*i, BLOCK_SPACE, 
					   		  BLOCK_SPACE + FIELDSECTION*BLOCK_WIDTH*i, BLOCK_SPACE + FIELDSIZE*BLOCK_WIDTH,
					   		  App.theme.BOLD_BORDER_COLOR, 10);
			canvas.drawLine(BLOCK_SPACE, BLOCK_SPACE + FIELDSECTION*BLOCK_WIDTH*i, 
					   		  BLOCK_SPACE + FIELDSIZE*BLOCK_WIDTH, BLOCK_SPACE + FIELDSECTION*BLOCK_WIDTH*i,
					   		  App.theme.BOLD_BORDER_COLOR, 10);
        }

		// Checking for incorrect areas in game area (duplicated numbers in rows and columns and sections)
		int rect_x1 = -1, rect_y1 = -1, rect_x2 = -1, rect_y2 = -1;
        // is set to true if some duplicate is found; once set,
		// the remaining searches are skipped
        boolean found = false;
        // co-ordinates of first instance of duplicate
		int x1 = -1, y1 = -1;
        // co-ordinates of second instance of duplicate
		int x2 = -1, y2 = -1;

        // 1. Searching for two identical cells in row

		for (int i=0;i<FIELDSIZE;i++) {

			// Every pair of cells in the row is compared
			for (int j=0;j<FIELDSIZE;j++)
				for (int j2=j+1;j2<FIELDSIZE;j2++)
					if (!found) {
						// Checking cells for identity
						int posibility = game.posibilities[i*FIELDSIZE + j];
						int value = game.ConvertToRealNumber(posibility);
						int posibility2 = game.posibilities[i*FIELDSIZE + j2];
						int value2 = game.ConvertToRealNumber(posibility2);
						// Empty cells convert to 0 and are excluded, so two blanks never count as
						// a conflict.
						if (value > 0 && value2 > 0 && value == value2) {
							rect_x1 = i;
							rect_y1 = 0;
							rect_x2 = 1;
							rect_y2 = FIELDSIZE;
							found = true;
							x1 = i;
							y1 = j2;
							x2 = i;
							y2 = j;
						}
					}
		}

        // 2. Searching for two identical cells in column

		for (int i=0;i<FIELDSIZE;i++)
			for (int j=0;j<FIELDSIZE;j++)
				for (int j2=j+1;j2<FIELDSIZE;j2++)
					if (!found) {
						// Checking cells for identity
						int posibility = game.posibilities[j*FIELDSIZE + i];
						int value = game.ConvertToRealNumber(posibility);
						int posibility2 = game.posibilities[j2*FIELDSIZE + i];
						int value2 = game.ConvertToRealNumber(posibility2);
						if (value > 0 && value2 > 0 && value == value2) {
							rect_x1 = 0;
							rect_y1 = i;
							rect_x2 = FIELDSIZE;
							rect_y2 = 1;
							found = true;
							x1 = j2;
							y1 = i;
							x2 = j;
							y2 = i;
						}
					}

        // 3. Searching for two identical cells in section

		if (!found) for (int section_y=0;section_y<FIELDSECTION;section_y++)
			if (!found) for (int section_x=0;section_x<FIELDSECTION;section_x++)
				if (!found) {
					// Values already met in the section, mapped to the cell where they were met
					Dictionary d = new Dictionary();

					// Iterating through section matrix
					for (int in_i=0;in_i<FIELDSECTION;in_i++)
						for (int in_j=0;in_j<FIELDSECTION;in_j++)
							if (!found) {
								// Computing exact coordinates on game field
			   					int x  = section_y*FIELDSECTION + in_i;
				   				int y = section_x*FIELDSECTION + in_j;
								
								// Calculating value that should be in cell
								int posibility = game.posibilities[x*FIELDSIZE + y];
					   			int value = game.ConvertToRealNumber(posibility);

                                // Neglecting empty cells
                                if (value > 0) {
                                    // If there is similar value, we raise flag
                                    if (d.ContainsKey(value)) {
                                        // We have equal items here
                                        found = true;
                                        // The map holds the first cell where this value appeared,
                                        // so both copies can be marked red.
                                        KeyValuePair<Integer, Integer> oldCoords = (KeyValuePair<Integer, Integer>) d.get(value);
                                        rect_x1 = section_y * FIELDSECTION;
                                        rect_y1 = section_x * FIELDSECTION;
                                        rect_x2 = FIELDSECTION;
                                        rect_y2 = FIELDSECTION;
                                        x2 = oldCoords.Key;
                                        y2 = oldCoords.Value;
                                        x1 =  x;
                                        y1 =  y;
                                    } else {
                                        // Storing this value and the cell where it is met
                                        d.Add(value, new KeyValuePair<Integer, Integer>(x, y));
                                    }
                                }
				   			}
				   	}
		
		// 4. Searching for two identical cells in first diagonal
	    boolean diag1 = false;
	    // The diagonal checks record only the two cells and a flag, leaving rect_x1 at -1.
	    // Diagonals are therefore outlined with arcs and lines, not the round rectangle.
	    if (!found) {
			for (int i=0;i<FIELDSIZE;i++) {
				int posibility = game.posibilities[i*FIELDSIZE + i];
			    int value = game.ConvertToRealNumber(posibility);
			    for (int j=i+1;j<FIELDSIZE;j++) {
			    	if (!found) {
			    		int posibility2 = game.posibilities[j*FIELDSIZE + j];
					    int value2 = game.ConvertToRealNumber(posibility2);
					    if (value > 0 && value2 > 0 && value == value2) {
					    	found = true;
					    	diag1 = true;
					    	y1 = x1 = i;
					    	x2 = j;
					    	y2 = j;
					    }
			    	}
			    }
		    }
	    }
		
		// 5. Searching for two identical cells in second diagonal
	    boolean diag2 = false;
	    if (!found) {
			for (int i=0;i<FIELDSIZE;i++) {
				// The anti-diagonal is cell (8 - i, i), which again relies on a 9-wide grid.
				int posibility = game.posibilities[(8 - i)*FIELDSIZE + i];
			    int value = game.ConvertToRealNumber(posibility);
			    for (int j=i+1;j<FIELDSIZE;j++) {
			    	if (!found) {
			    		int posibility2 = game.posibilities[(8 - j)*FIELDSIZE + j];
					    int value2 = game.ConvertToRealNumber(posibility2);
				        if (value > 0 && value2 > 0 && value == value2) {
					        found = true;
                            diag2 = true;
					        y1 = i;
					        x1 = (8-i);
                            x2 = (8-j);
                            y2 = j;
					    }
			    	}
			    }
		    }
	    }

        /*
         * Drawing rectangles or arcs or lines
         */
		if (rect_x1 >= 0) canvas.drawRoundRect(BLOCK_SPACE + rect_x1*BLOCK_WIDTH, BLOCK_SPACE + rect_y1*BLOCK_WIDTH,
									               BLOCK_WIDTH*rect_x2, rect_y2*BLOCK_WIDTH, 15f, 15f, Color.RED, 15);

	    if (diag1) {
            // The two half arcs cap the diagonal at its corner cells. Their start angles are
            // rotated by 90 from the diagonal direction so the open sides face each other.
            canvas.drawArc(BLOCK_SPACE, BLOCK_SPACE, BLOCK_WIDTH, BLOCK_WIDTH, 135+90, 180, Color.RED, 15);
            canvas.drawArc(BLOCK_SPACE + 8*BLOCK_WIDTH, BLOCK_SPACE + 8*BLOCK_WIDTH, BLOCK_WIDTH, BLOCK_WIDTH, 315+90, 180, Color.RED, 15);
			// len is half a cell times sin(3π/4) ≈ 0.707, which places the lines on the caps'
			// edges. With a cell width of 107.1, len ≈ 37.9 units.
			float len = (float)(com.pelvavik.engine.Math.Sin(Math.PI*3/4)*(BLOCK_WIDTH/2));
			canvas.drawLine(BLOCK_SPACE + BLOCK_WIDTH/2 + len,
            			 		BLOCK_SPACE + BLOCK_WIDTH/2 - len,
								BLOCK_SPACE + 8*BLOCK_WIDTH + BLOCK_WIDTH/2 + len,
								BLOCK_SPACE + 8*BLOCK_WIDTH + BLOCK_WIDTH/2 - len,
            			 		Color.RED, 15);
            canvas.drawLine(BLOCK_SPACE + BLOCK_WIDTH/2 - len,
		 		BLOCK_SPACE + BLOCK_WIDTH/2 + len,
	            		BLOCK_SPACE + 8*BLOCK_WIDTH + BLOCK_WIDTH/2 - len,
	            		BLOCK_SPACE + 8*BLOCK_WIDTH + BLOCK_WIDTH/2 + len,
		 		Color.RED, 15);
	    }
	    if (diag2) {
            canvas.drawArc(BLOCK_SPACE, BLOCK_SPACE + BLOCK_WIDTH*8, BLOCK_WIDTH, BLOCK_WIDTH, 45+90, 180, Color.RED, 15);
            canvas.drawArc(BLOCK_SPACE + BLOCK_WIDTH*8, BLOCK_SPACE, BLOCK_WIDTH, BLOCK_WIDTH, 225+90, 180, Color.RED, 15);
            // sin(7π/4) is negative, so len is negative here. Adding it moves toward the other
            // side, which is why the signs differ from the first diagonal.
            float len = (float)(com.pelvavik.engine.Math.Sin(Math.PI*7/4)*(BLOCK_WIDTH/2));
            canvas.drawLine(BLOCK_SPACE + BLOCK_WIDTH/2 + len,
    				BLOCK_SPACE + BLOCK_WIDTH*8 + BLOCK_WIDTH/2 + len,
    				BLOCK_SPACE + BLOCK_WIDTH*8 + BLOCK_WIDTH/2 + len,
    				BLOCK_SPACE + BLOCK_WIDTH/2 + len,
            		Color.RED, 15);
            canvas.drawLine(BLOCK_SPACE + BLOCK_WIDTH/2 - len,
            		BLOCK_SPACE + BLOCK_WIDTH*8 + BLOCK_WIDTH/2 - len,
            		BLOCK_SPACE + 8*BLOCK_WIDTH + BLOCK_WIDTH/2 - len,
            		BLOCK_SPACE + BLOCK_WIDTH/2 - len,
            		Color.RED, 15);
	    }

        // If we have found identical cells
        if ((x1 != -1) && (y1 != -1)) {
            int posibility = game.posibilities[x1*FIELDSIZE + y1];
            int value = game.ConvertToRealNumber(posibility);
			String s = value + "";
            // The Y coordinate is cast to int while X is not, so the red digit may sit up to a
            // fraction of a unit off the one below it.
            canvas.drawText(s, BLOCK_SPACE + x1 * BLOCK_WIDTH + BLOCK_WIDTH / 2, (int) (BLOCK_SPACE + y1 * BLOCK_WIDTH + BLOCK_WIDTH / 2), redNumbersFont, TextAlignment.CENTER, TextVerticalAlignment.CENTER);
        }
        if ((x2 != -1) && (y2 != -1)) {
            int posibility = game.posibilities[x2*FIELDSIZE + y2];
            int value = game.ConvertToRealNumber(posibility);
            String s = value + "";
            canvas.drawText(s, BLOCK_SPACE + x2 * BLOCK_WIDTH + BLOCK_WIDTH / 2, (int) (BLOCK_SPACE + y2 * BLOCK_WIDTH + BLOCK_WIDTH / 2), redNumbersFont, TextAlignment.CENTER, TextVerticalAlignment.CENTER);
        }
		
		// Finishing drawing effects started above
		canvas.restore();
	}

	/*
	 * This is function which draws draft numbers inside the current block
	 */
	private void DrawDrafts(Canvas canvas, float left, float top, int posibility) {
		// If first bit is set
		if (((1 << 0) & posibility) != 0) canvas.drawText("1",left + BLOCK_WIDTH*0.21f,top + BLOCK_WIDTH*0.24f, drawsFont,TextAlignment.CENTER,TextVerticalAlignment.CENTER);
		if (((1 << 1) & posibility) != 0) canvas.drawText("2",left + BLOCK_WIDTH*0.5f ,top + BLOCK_WIDTH*0.24f, drawsFont,TextAlignment.CENTER,TextVerticalAlignment.CENTER);
		if (((1 << 2) & posibility) != 0) canvas.drawText("3",left + BLOCK_WIDTH*0.79f,top + BLOCK_WIDTH*0.24f, drawsFont,TextAlignment.CENTER,TextVerticalAlignment.CENTER);
		if (((1 << 3) & posibility) != 0) canvas.drawText("4",left + BLOCK_WIDTH*0.21f,top + BLOCK_WIDTH*0.51f, drawsFont,TextAlignment.CENTER,TextVerticalAlignment.CENTER);
		if (((1 << 4) & posibility) != 0) canvas.drawText("5",left + BLOCK_WIDTH*0.5f ,top + BLOCK_WIDTH*0.51f, drawsFont,TextAlignment.CENTER,TextVerticalAlignment.CENTER);
		if (((1 << 5) & posibility) != 0) canvas.drawText("6",left + BLOCK_WIDTH*0.79f,top + BLOCK_WIDTH*0.51f, drawsFont,TextAlignment.CENTER,TextVerticalAlignment.CENTER);
		if (((1 << 6) & posibility) != 0) canvas.drawText("7",left + BLOCK_WIDTH*0.21f,top + BLOCK_WIDTH*0.77f, drawsFont,TextAlignment.CENTER,TextVerticalAlignment.CENTER);
		if (((1 << 7) & posibility) != 0) canvas.drawText("8",left + BLOCK_WIDTH*0.5f ,top + BLOCK_WIDTH*0.77f, drawsFont,TextAlignment.CENTER,TextVerticalAlignment.CENTER);
		if (((1 << 8) & posibility) != 0) canvas.drawText("9",left + BLOCK_WIDTH*0.79f,top + BLOCK_WIDTH*0.77f, drawsFont,TextAlignment.CENTER,TextVerticalAlignment.CENTER);
	}
}
