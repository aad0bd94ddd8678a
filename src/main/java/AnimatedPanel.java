/*
 * Animates a rectangular panel that grows out from a middle point, plays queued drawing commands
 * inside it, pauses, and shrinks back. step is called each frame and runs the stages in stageDone
 * order: grow, playNext until the queue is done, a draw stage that waits for visible, a 1500 ms
 * pause, then shrink. Commands are strings with a one-digit type prefix and fixed-width fields
 * built with SpriteMover.padInt. playNext copies each drawing command into playedCommands, one
 * per call, and sets dirty; paint then either draws that newest command clipped to the panel's current
 * bounds or, when not playing, repaints the saved background and the bordered fill. All timed
 * stages share the one elapsed counter.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedPanel {
	 
	//position and size spec
	/*The x position of the middle point*/
	public int baseX, curX, maxWidth, baseY, curY, maxHeight, mode, stepDelay, 
	elapsed = 0, curWidth = 0, curHeight = 0, fillColor, borderWidth = 0, borderColor;

	/**
	 * Allocated only in mode 0, where it holds the screen area under the fully grown panel so that
	 * paint can restore it.
	 */
	public OffscreenBuffer background;
	
	//A flag showing if the image needs to be repainted
	public boolean dirty = false, needsBackground = false;					
	
	//stage flags: 0 = grow, 1 = play commands, 2 = draw box, 3 = wait, 4 = shrink
	public boolean[] stageDone = new boolean[5];		
	private String[] commands = new String[50];
	private String[] playedCommands = new String[50];
	/**
	 * playedCount counts the entries copied into playedCommands, and paint reads the entry at
	 * playedCount - 1.
	 */
	private int commandCount = 0, commandIndex = 0, playedCount = 0;
	/*The flag showing whether to draw the panel now*/
	public boolean visible = true, redraw = true, playing = false;	

	/*Populate the settings but don't do anything. Don't maintain a handle to the offscreen
	 *canvas, but rather paint this object onto another canvas*/
	public AnimatedPanel(int animationDelay, int baseX, int baseY, int maxWidth, int maxHeight, int fillColor, int mode) {
		this.stepDelay = animationDelay;
		this.baseX = baseX;
		this.baseY = baseY;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.fillColor = fillColor;		
		this.mode = mode;
		curX = baseX;
		curY = baseY;

		// Other modes leave background null, and paint skips the restore for them.
		if (mode == 0)
			background = new OffscreenBuffer(maxWidth, maxHeight);				
	}

	public void reset() {
		curWidth = 0;
		curHeight = 0;
		curX = baseX;
		curY = baseY;

		// commands and playedCommands are both 50 long, so one loop clears both; a 51st add throws.
		for (int i = 0; i < commands.length; i++) {
			commands[i] = "";
			playedCommands[i] = "";
		}					

		for (int i = 0; i < stageDone.length; i++) 
			stageDone[i] = false;

		commandCount = 0;
		commandIndex = 0;
		playedCount = 0;
		// Makes the next non-playing paint in mode 0 take a fresh copy of the area under the
		// panel.
		needsBackground = true;
		visible = true;
	}

	public void setBorder(int size, int color) {
		this.borderWidth = size;
		this.borderColor = color;
	}

	public void addRectCommand(int x, int y, int sourceX, int sourceY, int width, int height) {		
		// A type 1 entry is 31 characters: six five-character fields that drawCommand reads as
		// destination x and y, source offset x and y, width and height.
		commands[commandCount++] = "1" + SpriteMover.padInt(x) + 
			SpriteMover.padInt(y) + SpriteMover.padInt(sourceX) + 
			SpriteMover.padInt(sourceY) + SpriteMover.padInt(width) + 
			SpriteMover.padInt(height);		
	}
	
	public void addTextCommand(int x, int y, String text, int color) {
		// The colour is a decimal number padded to 8 characters, so the text always begins 18
		// characters after the type digit.
		String colorStr = color + "";

		while(colorStr.length() < 8) {
			colorStr = " " + colorStr;
		}		

		commands[commandCount++] = "2" + SpriteMover.padInt(x) + 
			SpriteMover.padInt(y) + colorStr + text;
	}
	
	public void addWaitCommand(int duration) {
		commands[commandCount++] = "3" + duration;
	}

	public void hide() {
		visible = false;
		redraw = true;
	}
	
	public void show() {
		visible = true;
		redraw = true;
	}
	
	public boolean playNext(long time) {
		boolean complete = false;

		if (commandIndex < commandCount) {
			//mostly a drawing command handler		
			playing = true;

			// A type digit other than 1 to 3 leaves commandIndex unchanged, so playNext returns
			// false on every later call.
			int commandType = Integer.parseInt(commands[commandIndex].substring(0, 1)); //length 1
			String commandData = commands[commandIndex].substring(1);

			switch (commandType) {
			case 1: //draw a rectangle //length 30
			case 2: //display something on the label panel
				// Rectangle and text commands finish in one call each; storing them lets paint
				// draw only the newest one while playing.
				playedCommands[playedCount++] = commands[commandIndex];
				dirty = true;
				commandIndex++;
				break;
			case 3:
				if (waitTicks(time, Integer.parseInt(commandData))) {		        
					commandIndex++;
				}

				break;
			}
		} else {
			// With playing false, paint switches to the full background and fill redraw.
			playing = false;
			complete = true;
		}
		
		return complete;
	}
	
	/**
	 * The two ints are change amounts per tick, passed straight to grow and shrink, not positions.
	 */
	public boolean step(long time, int xChange, int yChange) {
		boolean done = false;

		if (!stageDone[0]) {
			stageDone[0] = grow(time, xChange, yChange);
		} else if (!stageDone[1]) {
			stageDone[1] = playNext(time);
		} else if (!stageDone[2]) { //draw the finished product if visible
			// While the panel is hidden, stage 2 stays unfinished and the sequence waits here
			// until show is called.
			redraw = visible;
			stageDone[2] = visible;
		} else if (!stageDone[3]) { //wait a bit
			stageDone[3] = waitTicks(time, 1500);
		} else if (!stageDone[4]) {
			stageDone[4] = shrink(time, xChange, yChange);		
		} else
			done = true;

		return done;
	}

	public boolean waitTicks(long time, int duration) {
		boolean done = false;

		// elapsed is zeroed only when the wait ends, so time left over from the earlier stage
		// counts toward this wait.
		elapsed += time;

		// wait the specified duration before advancing to the next command
		if (elapsed >= duration) {
			elapsed = 0;
			done = true;
		}
		
		return done;
	}

	
	public boolean shrink(long time, int xChange, int yChange) {
		boolean complete = false;

		elapsed += time;

		// advance the animation frame
		if (elapsed >= stepDelay) {
			elapsed = 0;						

			dirty = true;		

			//move the slate back toward the middle point
			curX += xChange; 
			curY += yChange;

			//narrow the slate 
			curWidth -= (xChange * 2);
			// Each tick moves the edge in by the change and narrows by twice that, keeping the
			// middle at baseX: from curX 70, width 60 and change 10 the ticks give 80/40, 90/20,
			// 100/0, which completes.
			curHeight -= (yChange * 2);

			//cap the panel dimensions at zero
			if (curWidth < 0) {
				curWidth = 0;
			}
			if (curHeight < 0) {
				curHeight = 0;
			}

			//set a cap on the position of the slate
			if (curX > baseX) 				
				curX = baseX;							

			if (curY > baseY)				 
				curY = baseY;						

			// Exact equality holds once the panel collapses, because the clamps pin every value.
			if (
					curX == baseX && curY == baseY &&
					curWidth == 0 && curHeight == 0
			)
				complete = true;

		}
		
		return complete;
	}
	  
	public boolean grow(long time, int xChange, int yChange) {
		boolean complete = false;

		elapsed += time;

		// advance the animation frame
		if (elapsed >= stepDelay) {
			elapsed = 0;						

			dirty = true;		

			int targetX = baseX - maxWidth / 2;//edge of the slate 
			int targetY = baseY - maxHeight / 2;

			//move the slate out from the middle point
			curX -= xChange; 
			curY -= yChange;

			//widen the slate 
			curWidth += (xChange * 2);
			// Moving the edge out by the change and widening by twice that keeps the panel
			// centred: with baseX 100, maxWidth 60 and change 10, curX and width go 90/20, 80/40,
			// 70/60.
			curHeight += yChange * 2;

			//cap the growth of the panel dimensions
			if (curWidth > maxWidth)
				curWidth = maxWidth;

			if (curHeight >= maxHeight)
				curHeight = maxHeight;

			//set a limit on the position of the slate
			if (curX < targetX) 				
				curX = targetX;							

			if (curY < targetY)				 
				curY = targetY;						

			// The clamps make the finish exact even when the change does not divide the half-size
			// evenly.
			if (
					curX == targetX && curY == targetY &&
					curWidth == maxWidth && curHeight == maxHeight
			)
				complete = true;

		}
		
		return complete;
	}

	private int parseSigned(String intString) {	
		// The minus sign is removed and negated by hand before parsing.
		if (intString.charAt(0) == '-')	
			return -1 * Integer.parseInt(intString.substring(1));
		else
			return Integer.parseInt(intString);	
	}
	
	//draw a single command
	public void drawCommand(Graphics g, Image currentImage, String command, int curX, int curY, int curWidth, int curHeight) {
		int commandType = Integer.parseInt(command.substring(0, 1)); //length 1
		String commandData = command.substring(1);
		int[] xy = new int[6];

		switch (commandType) {
		case 1: //draw a background rectangle, buffer it

			// Covers all 30 data characters, filling xy[0] to xy[5] five characters at a time.
			for (int chunk = 0; chunk < commandData.length(); chunk += 5) {
				xy[chunk / 5] = parseSigned(commandData.substring(chunk, chunk + 5).trim());
			}

			drawClippedImage(g, currentImage, xy[0], xy[1], xy[2], xy[3], xy[4], xy[5], curX, curY, curWidth, curHeight);
			break;
		case 2: //display something on the label panel
			int textX = parseSigned(commandData.substring(0, 5).trim());
			int textY = parseSigned(commandData.substring(5, 10).trim());
			int color = Integer.parseInt(commandData.substring(10, 18).trim());
			// Set before drawClippedText because that method measures the string with g's current
			// font.
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			drawClippedText(g, commandData.substring(18), color,
					textX, 
					textY, curX, curY, curWidth, curHeight);
			break;
		}	  
	}

	public static void drawClippedText(Graphics g, String text, int color, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight) {
		int textWidth = g.getFont().stringWidth(text);
		int textHeight = g.getFont().getHeight();

		// The clip is where the text box and the panel overlap: text at x 50 and 100 wide in a
		// panel at 80 and 40 wide clips to 80..120. The clip stays set on g afterwards.
		int xStart = x, yStart = y, xEnd = x + textWidth, yEnd = y + textHeight;

		//cap the clipping boundary to the image
		if (clipX > xStart) 							
			xStart = clipX;						

		if (clipY > yStart) 						
			yStart = clipY;							

		if ( (clipX + clipWidth) < xEnd)
			xEnd = (clipX + clipWidth);

		if ( (clipY + clipHeight) < yEnd)
			yEnd = (clipY + clipHeight);

		g.setClip(xStart, yStart, xEnd - xStart, yEnd - yStart);			
		g.setColor(color);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);			
	}
	
	public static void drawClippedImage(Graphics g, Image img, int x, int y, int originX, int originY,
			int width, int height, int curX, int curY, int curWidth, int curHeight) {

		//specify the boundaries of the drawing square
		int xStart = x;
		int yStart = y;			
		int xEnd = x + width;
		int yEnd = y + height;	

		//cap the clipping boundary to the image
		if (curX > x) 							
			xStart = curX;						

		if (curY > y) 						
			yStart = curY;							

		if ( (curX + curWidth) < xEnd)
			xEnd = (curX + curWidth);

		if ( (curY + curHeight) < yEnd)
			yEnd = (curY + curHeight);

		g.setClip(xStart, yStart, xEnd - xStart, yEnd - yStart);			
		// Offsetting by originX and originY puts that source point at x,y, so only the clipped
		// window of the larger image shows.
		g.drawImage(img, x - originX, y - originY, Graphics.TOP | Graphics.LEFT);
	}
	  
	public void paint(Graphics g, Image currentImage, Image activeImage) {	
		if(dirty) {
			dirty = false;

			//show the latest image, otherwise apply all the text commands at once		
			if (playing) {				
				// Only the newest stored command is drawn, onto activeImage when one is given, so
				// earlier commands have to stay on screen from earlier paints.
				if (activeImage == null)
					drawCommand(g, currentImage, playedCommands[playedCount - 1], curX, curY, curWidth, curHeight);
				else
					drawCommand(g, activeImage, playedCommands[playedCount - 1], curX, curY, curWidth, curHeight);
			} else {
				//cache all the images once so the slate can be cleared after the step
				if (mode == 0) {
					int targetX = baseX - maxWidth / 2;//edge of the slate 
					int targetY = baseY - maxHeight / 2;

					//copy the background from the main image
					if (needsBackground) {
						// The background is copied once per reset and then drawn back on every
						// paint, erasing the larger panel from the previous tick before the panel
						// is redrawn at its current size.
						background.drawImageAt(currentImage, targetX, targetY);	
						needsBackground = false;
					}					

					//redraw the background
					background.drawBufferTo(g, targetX, targetY);
				}				

				//cap the clipping boundary to the image
				g.setClip(curX, curY, curWidth, curHeight);

				//draw the border and the background of the label panel
				if (borderWidth > 0) {
					g.setColor(borderColor);
					// Filling the whole rectangle with the border colour and then the inset
					// rectangle with fillColor leaves a ring borderWidth pixels wide.
					g.fillRect(curX, curY, curWidth, curHeight);
				}				

				g.setColor(fillColor);
				g.fillRect(curX + borderWidth, curY + borderWidth, curWidth - (borderWidth * 2), curHeight - (borderWidth * 2));				
			}
		}
	}	
}
