/*
 * Moves a sprite around the screen by working through a queue of text-encoded commands, and paints
 * it while putting back the background it covered. Callers queue commands with the add methods,
 * arm the queue with restart or restartPath, then call playNext every frame. playNext decodes the
 * current string and hands it to advance (a straight-line step), tickPath (a frame animation),
 * tickArc (a rise-and-fall arc) or tickDelay (a pause), and moves to the next command when that
 * method returns true. All four share the one elapsed counter and the position fields, which paint
 * reads to erase the old frame and draw the new one.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteMover {
	 
	/**
	 * lastX and lastY hold where paint last drew, with -1 meaning nothing has been drawn yet and
	 * so nothing needs erasing; frameX and frameY are the sheet position of the frame drawn when no
	 * path is used.
	 */
	public int width = 0, height = 0, posX = -1, posY = -1, lastX = -1, lastY = -1, frameX, frameY, counter = 0, lastState = -1, frameDelay;
	public long elapsed = 0;
	public boolean needsRedraw = false, running = false,  saveBackground, usePath;
	private OffscreenBuffer background = null;	
	private String[] commands = new String[100];
	/**
	 * commandIndex of -1 marks the queue idle so that playNext does nothing; restart and
	 * restartPath set it to 0 and stop sets it back to -1. rise is the tickArc height in
	 * thousandths of a pixel.
	 */
	private int commandCount = 0, commandIndex = -1, rise = 0;
	public FrameAnimation path = null;	
	/**
	 * 999999 means no arc is under way; tickArc replaces it with its launchSpeed on the first call,
	 * and resetArc, also called when an arc completes, restores it.
	 */
	public int riseSpeed = 999999;
	
public SpriteMover(int frameDelay, boolean saveBackground) {
	this.frameDelay = frameDelay;
	this.saveBackground = saveBackground;
	width = 0;
	height = 0;
}

public SpriteMover(int frameDelay, int width, int height, boolean saveBackground) {
	this(frameDelay, saveBackground);
	this.width = width;
	this.height = height;

	// With saveBackground set, the buffer exists only after this constructor or setSize has run,
	// and paint needs it once lastX has been set.
	if (saveBackground) background = new OffscreenBuffer(width, height);
}

public void setSize(int width, int height) {
	this.width = width;
	this.height = height;

	if (saveBackground) background = new OffscreenBuffer(width, height);
}

public void startStep(int startX, int startY, int frameX, int frameY) {
	posX = startX;
	posY = startY;

	lastX = -1;
	lastY = -1;

	this.frameX = frameX;
	this.frameY = frameY;

	running = true;
	needsRedraw = true;
	usePath = false;
}

/**
 * Reuses an existing FrameAnimation by resetting it, adds every coordinate row as a frame, then
 * starts it at the given point and applies frameDelay again.
 */
private void buildPath(int startX, int startY, int[][] coords, boolean loop) {
	if (path == null)
		path = new FrameAnimation(20, width, height, 2, frameDelay);
	else
		path.reset();

	for (int i = 0; i < coords.length; i++) {
		path.addFrame(coords[i][0], coords[i][1]);
	}

	path.start(startX, startY, loop);
	path.setDelay(frameDelay);	
}

/*Start the sprite, using a frame animation when more than one frame is given*/
public void startPath(int startX, int startY, int[][] coords, boolean loop) {
	// The first coordinate row gives frameX and frameY; a single row falls back to plain
	// stepping from that frame, and an empty array throws on coords[0].
	if (coords.length > 1) {		
		posX = startX;
		posY = startY;

		lastX = -1;
		lastY = -1;

		running = true;
		needsRedraw = true;
		usePath = true;
		frameX = coords[0][0];
		frameY = coords[0][1];

		buildPath(startX, startY, coords, loop);
	} else {
		startStep(startX, startY, coords[0][0], coords[0][1]);
	}
}

public void restart(int startX, int startY, int frameX, int frameY) {
	// Blanking the strings and zeroing commandCount throws away any queued commands, so commands
	// must be added after this call; commandIndex 0 arms playNext.
	for (int i = 0; i < commands.length; i++)
		commands[i] = "";

	commandCount = 0;
	commandIndex = 0;

	startStep(startX, startY, frameX, frameY);
}

public void restartPath(int startX, int startY, int[][] coords, boolean loop) {
	for (int i = 0; i < commands.length; i++)
		commands[i] = "";

	commandCount = 0;
	commandIndex = 0;

	if (coords.length > 1)
		startPath(startX, startY, coords, loop);
	else
		startStep(startX, startY, coords[0][0], coords[0][1]);

	// Unlike restart, this also clears the arc's rise and speed.
	resetArc();
}

public void resetArc() {
	riseSpeed = 999999;
	rise = 0;
}

public void stop() {
	running = false;
	needsRedraw = false;
	commandIndex = -1;

	//empty the command buffer
	for (int i = 0; i < commands.length; i++)
		commands[i] = "";
	
	resetArc();
}

/*Step the sprite each frame; once the y target is reached, returns whether the x target was reached too*/
public boolean advance(long time, int targetX, int targetY, int xChange, int yChange) {
	boolean xReached = false;

	if (running) {
		if (usePath) {
			path.setPosition(posX, posY);
			
			//advance the frame animation
			path.update(time);	
		} 

		// elapsed resets only when a step fires, so steps come at most once per frameDelay ms
		// whatever the frame rate, and any time beyond frameDelay is dropped.
		elapsed += time;

		// advance the animation frame
		if (elapsed >= frameDelay) {
			elapsed = 0;						

			needsRedraw = true;

			posX += xChange; 
			posY += yChange;

			if (xChange < 0) {
				if (posX <= targetX) {
					xReached = true;
					posX = targetX;
				}
			} else {
				if (posX >= targetX) {
					xReached = true;
					posX = targetX;
				}
			}

			if (yChange < 0) {
				// y is tested one step ahead: after the move posY is 15, and with yChange 5 and
				// targetY 20, 15+5 reaches 20, so posY snaps to 20. A false return keeps playNext
				// on the same command, and reaching y without x also returns false.
				if ((posY + yChange) <= targetY) {
					posY = targetY;
					return xReached;
				}
			} else if ((posY + yChange) >= targetY) {
				posY = targetY;
				return xReached;
			}
		}
	} //running

	return false;
}

public static String padInt(int number) {
	String numberString = number + "";

	// Five-character fields let playNext and AnimatedPanel.drawCommand slice the values back out;
	// a value longer than five characters, such as -10000, is not cut and shifts every later
	// field.
	while (numberString.length() < 5) {
		numberString = " " + numberString;
	}

	return numberString;
}

	public void addMoveCommand(int targetX, int targetY, int xChange, int yChange) {
		// playNext reads this 20-character entry as targetX, targetY, xChange, yChange. The array
		// holds 100 entries and commandCount resets only in restart and restartPath, so a 101st
		// add throws ArrayIndexOutOfBoundsException.
		commands[commandCount++] = padInt(targetX) + padInt(targetY) + padInt(xChange) + padInt(yChange);
	}

	public void addArcCommand(int gravity, int launchSpeed, int anchorY) {
		// Read back as gravity, launchSpeed and anchorY for tickArc.
		commands[commandCount++] = "#" + padInt(gravity) + padInt(launchSpeed) + padInt(anchorY);
	}
	
	public void addDelayCommand(int duration) {
		// A bare number is a pause in ms, run by tickDelay.
		commands[commandCount++] = duration + "";
	}

	public void addPathCommand(int duration) {
		// "_" followed by ms is run by tickPath.
		commands[commandCount++] = "_" + duration;
	}

	public boolean playNext(long time) {
		boolean complete = false;				

		if (commandIndex < 0)
			return false;

		if (commandIndex < commandCount) {      	
			String command = commands[commandIndex];

			if (command.length() == 0) return false;
			if (command == null) return false;

			// Move entries are 20 characters, "#" entries 16, and the others shorter, so length
			// alone separates moves from the rest.
			if (command.length() >= 20) {		    	
				boolean xReached = false;
				int[] xy = new int[4];

				for (int chunk = 0; chunk < 20; chunk += 5) {
					String xyString = command.substring(chunk, chunk + 5).trim();

					// The minus sign is removed and applied by hand before parsing.
					if (xyString.charAt(0) == '-')
						xy[chunk / 5] = -1 * Integer.parseInt(xyString.substring(1));
					else
						xy[chunk / 5] = Integer.parseInt(xyString);								
				}

				// move the sprite on by the specified amounts until the target is reached
				xReached = advance(time, xy[0], xy[1], xy[2], xy[3]);

				if (xReached) {
					commandIndex++;
				}							
			} else if (command.charAt(0) == '_') { //animation frames					
				// play an animation for the number of ms
				if (tickPath(time, Integer.parseInt(command.substring(1)))) {          	
					commandIndex++;
				}            	
			} else if (command.charAt(0) == '#') {
				if (tickArc(time, Integer.parseInt(command.substring(1, 6).trim()),
						Integer.parseInt(command.substring(6, 11).trim()),
						Integer.parseInt(command.substring(11).trim()))) {
					commandIndex++;
				} 
			} else {

				if (tickDelay(time, Integer.parseInt(command))) {
					commandIndex++;
				}
			} 
		} else {
			// The end of the queue returns true once and parks the index at -1, so later calls
			// return false until the queue is armed again.
			commandIndex = -1;
			complete = true;
		}
		
		return complete;
	}

	public boolean tickDelay(long time, int duration) {
		boolean done = false;

		// A zero duration never completes, so a "0" pause holds the queue.
		if (duration == 0) return done;
	
		elapsed += time;

		// wait the specified duration before advancing to the next command
		if (elapsed >= duration) {
			elapsed = 0;
			done = true;
		}
		
		return done;
	}
	  
	public boolean tickPath(long time, int duration) {
		boolean done = false;

		if (running) {

			// Here duration only paces redraws; completion comes from path.update, so without a
			// path the command never finishes.
			elapsed += time;

			// advance the animation frame
			if (elapsed >= duration) {
				elapsed = 0;						
				needsRedraw = true;					
			}

			//animate
			if (usePath) {
				done = path.update(time);							
			}
		}
		
		return done;
	}
	  
public void paint(Graphics g, Image target, Image frames) {	
	// The buffer at lastX,lastY puts back the background saved on the previous paint, then the
	// buffer takes in target at the new position before the frame covers it.
	if (needsRedraw) {
		//erase the last image and save the background
		if (lastX != -1 && saveBackground) background.drawBufferTo(g, lastX, lastY);			
		if (saveBackground) background.drawImageAt(target, posX, posY);			  

		//add the sprite back to the cleared canvas
		if (usePath) {
			path.draw(g, frames);
		} else {
			Painter.drawImageClipped(g, frames, posX, posY, frameX, frameY, width, height);
		}			

		lastX = posX;
		lastY = posY;

		needsRedraw = false;
	}
}

/*Raise the sprite above the anchor by the accumulated riseSpeed, which shrinks by gravity each frame*/
public boolean tickArc(long time, int gravity, int launchSpeed, int anchorY) {
	boolean complete = false;
	// Caps the rise at smallJumpHeight pixels (bigJumpHeight in gameMode 3), stored in thousandths
	// to match rise.
	int maxRise = GameConfig.smallJumpHeight * 1000;				
	int y = 0;

	if (running) {
		if (usePath) {
			path.setPosition(posX, posY);

			//advance the frame animation
			path.update(time);
		} 

		if (riseSpeed == 999999)
			riseSpeed = launchSpeed;

		elapsed += time;

		// advance the animation frame
		if (elapsed >= frameDelay) {
			elapsed = 0;						

			needsRedraw = true;		

			if (GameScreen.gameMode == 3) maxRise = GameConfig.bigJumpHeight * 1000;

			//accumulate the riseSpeed, capped at maxRise
			rise += riseSpeed;

			if (rise >= maxRise) {
				rise = maxRise;
			}

			// riseSpeed drops by gravity each step: with launchSpeed 3000 and gravity 1000, rise
			// goes 3000, 5000, 6000, 6000, 5000, so y goes 3, 5, 6, 6, 5 and the sprite rises and
			// then falls back.
			riseSpeed -= gravity;	

			// Half-up rounding applies only while riseSpeed is non-negative, on the way up; on the
			// way down the value is truncated.
			y = rise / 1000;	

			//round the number to integer up
			if ((rise % 1000) >= 500 && riseSpeed >= 0)
				y++;

			posY = anchorY - y;	

			//stop once the sprite is back down and the riseSpeed is spent
			if (posY >= (GameConfig.groundY - GameConfig.tileHeight) && riseSpeed < 0) {
				// Completion needs both the falling phase and posY at or below the ground row, and
				// posY is then pinned to one tile above groundY. The arc is reset so that a
				// later arc starts from its own launchSpeed.
				posY = GameConfig.groundY - GameConfig.tileHeight;
				resetArc();
				complete = true;
			}
		}
	}
	
	return complete;
}
}
