import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's screen and its loop. Screen 4 is the menu, 5 an ad and 6 play. The board is 9 rows
 * of 8 bubbles on Bubble's grid, with even rows shifted; colour 8 is an empty slot.
 */
class GameCanvas extends Canvas implements GameDimensions, Runnable {
	static Image adBanner, adImage;
	int screenMode;
	boolean gameStarted, adShown, repaintRequested, resumeRequested, popAnimating;
	Bubble nextBubble, loadedBubble;
	Bubble[][] board = new Bubble[9][8];
	// The aim's origin, then where the loaded bubble is drawn; a flying shot moves [2] and [3].
	int[] shooterPosition = {180, 325, 0, 0};
	private int angle = 90;
	private boolean flying, playing, exited;
	private double shotX, shotY, dx, dy;
	private int menuItem;
	private final FruityBlast midlet;
	private final Random random = new Random();

	GameCanvas(FruityBlast midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		newBoard();
	}

	void init() {
		sizeChanged(getWidth(), getHeight());
		adBanner = AdNetwork.fetchAd(360, 40);
		showAd();
		new Thread(this).start();
	}

	private void newBoard() {
		for (int row = 0; row < 9; row++) {
			for (int column = 0; column < 8; column++) {
				board[row][column] = newBubble(row < 4 ? random.nextInt(8) : 8, row, column);
			}
		}
		loadedBubble = newBubble(random.nextInt(8), 0, 0);
		loadedBubble.attached = true;
		nextBubble = newBubble(random.nextInt(8), 0, 0);
		moveShot(shooterPosition[0], shooterPosition[1]);
	}

	private Bubble newBubble(int colour, int row, int column) {
		Bubble bubble = new Bubble(this, (short) colour, (short) row, (short) column, false, row % 2 == 0);
		bubble.state = 0;
		return bubble;
	}

	void setScreen(int mode) {
		screenMode = mode;
		redraw();
	}

	void redraw() {
		repaint();
		serviceRepaints();
	}

	protected void sizeChanged(int w, int h) {
		Scaler.setSize(w, h);
		redraw();
	}

	void showAd() {
		adImage = AdNetwork.fetchAd(getWidth(), getHeight());
		if (adImage == null) {
			Display.getDisplay(midlet).callSerially(new AdResetTask(this));
		} else {
			setScreen(5);
		}
	}

	public void run() {
		while (!exited) {
			if (screenMode != 6) {
				playing = false;
			} else if (resumeRequested) {
				resumeRequested = false;
				playing = true;
			}
			if (playing) {
				step();
			}
			if (playing && (flying || popAnimating) || repaintRequested) {
				repaintRequested = false;
				redraw();
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Moves a flying shot, bouncing off the side walls, until it reaches the top row or touches a
	 * bubble. A board with no bubble left is dealt anew.
	 */
	private void step() {
		boolean stop = false, empty = true;
		if (flying) {
			moveShot(shotX + dx * 12, shotY + dy * 12);
			// The walls stand at x 94 and 349, so the shot's centre keeps 15 pixels from them.
			if (shotX < 109 || shotX > 334) {
				moveShot(shotX < 109 ? 218 - shotX : 668 - shotX, shotY);
				dx = -dx;
			}
			stop = shotY <= 31;
		}
		for (int row = 0; row < 9; row++) {
			for (int column = 0; column < 8; column++) {
				Bubble bubble = board[row][column];
				if (bubble.colour != 8) {
					empty = false;
					stop |= flying && distance(bubble, shotX, shotY) < 28 * 28;
				}
			}
		}
		if (stop) {
			land();
		} else if (empty && !flying && !popAnimating) {
			newBoard();
			redraw();
		}
	}

	/**
	 * The shot takes the nearest empty slot, and its group pops when it counts three or more. A
	 * shot below the last row ends the game.
	 */
	private void land() {
		flying = false;
		if (shotY >= 16 + 9 * 30) {
			gameStarted = false;
			setScreen(4);
			newBoard();
			return;
		}
		Bubble slot = null;
		for (int row = 0; row < 9; row++) {
			for (int column = 0; column < 8; column++) {
				Bubble bubble = board[row][column];
				if (bubble.colour == 8 && (slot == null || distance(bubble, shotX, shotY) < distance(slot, shotX, shotY))) {
					slot = bubble;
				}
			}
		}
		slot = board[slot.row][slot.column] = newBubble(loadedBubble.colour, slot.row, slot.column);
		Vector group = new Vector();
		group.addElement(slot);
		for (int i = 0; i < group.size(); i++) {
			Bubble member = (Bubble) group.elementAt(i);
			for (int row = 0; row < 9; row++) {
				for (int column = 0; column < 8; column++) {
					Bubble bubble = board[row][column];
					if (bubble.colour == slot.colour && bubble.state == 0 && !group.contains(bubble)
							&& distance(bubble, member.x + 15, member.y + 15) < 34 * 34) {
						group.addElement(bubble);
					}
				}
			}
		}
		for (int i = 0; group.size() >= 3 && i < group.size(); i++) {
			((Bubble) group.elementAt(i)).state = 1;
		}
		loadedBubble = nextBubble;
		loadedBubble.attached = true;
		nextBubble = newBubble(random.nextInt(8), 0, 0);
		moveShot(shooterPosition[0], shooterPosition[1]);
		redraw();
	}

	/** Bubble draws the loaded bubble at [2]-2, [3]-1, so its centre stands at x, y. */
	private void moveShot(double x, double y) {
		shotX = x;
		shotY = y;
		shooterPosition[2] = (int) x - 13;
		shooterPosition[3] = (int) y - 14;
	}

	/** The square of the distance from the bubble's centre to x, y. */
	private static double distance(Bubble bubble, double x, double y) {
		return (bubble.x + 15 - x) * (bubble.x + 15 - x) + (bubble.y + 15 - y) * (bubble.y + 15 - y);
	}

	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		if (screenMode == 5) {
			Display.getDisplay(midlet).callSerially(new AdShowTask(this));
		} else if (screenMode == 6) {
			if (keyCode == KEY_STAR) {
				showAd();
			} else if (action == LEFT && angle < 165) {
				angle += 5;
			} else if (action == RIGHT && angle > 15) {
				angle -= 5;
			} else if (action == FIRE && !flying && !popAnimating) {
				dx = Math.cos(Math.toRadians(angle));
				dy = -Math.sin(Math.toRadians(angle));
				flying = true;
			}
			redraw();
		} else if (action == UP || action == DOWN) {
			menuItem = 1 - menuItem;
			redraw();
		} else if (action == FIRE && menuItem == 1) {
			exited = true;
			midlet.exitGame();
		} else if (action == FIRE) {
			gameStarted = true;
			setScreen(6);
			resumeRequested = true;
		}
	}

	protected void paint(Graphics g) {
		g.setColor(0x102040);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (screenMode == 5) {
			g.drawImage(adImage, 0, 0, 0);
			return;
		}
		if (adBanner != null) {
			g.drawImage(adBanner, 0, 360, 0);
		}
		g.setColor(0xFFFFFF);
		if (screenMode == 6) {
			g.drawLine(shooterPosition[0], shooterPosition[1], shooterPosition[0] + (int) (40 * Math.cos(Math.toRadians(angle))),
					shooterPosition[1] - (int) (40 * Math.sin(Math.toRadians(angle))));
			loadedBubble.paint(g);
			nextBubble.paint(g);
			// Popping bubbles paint last, so popAnimating tells whether any bubble still pops.
			for (int pass = 0; pass < 2; pass++) {
				for (int row = 0; row < 9; row++) {
					for (int column = 0; column < 8; column++) {
						if ((board[row][column].state == 1) == (pass == 1)) {
							board[row][column].paint(g);
						}
					}
				}
			}
			return;
		}
		int x = (getWidth() - titleWidth) / 2;
		g.drawRect(x, centerOffset - 2 * buttonHeight, titleWidth, buttonHeight / 2);
		g.drawString("FruityBlast", getWidth() / 2, centerOffset - 7 * buttonHeight / 4 + 5, Graphics.HCENTER | Graphics.BASELINE);
		for (int i = 0; i < 2; i++) {
			int y = centerOffset - buttonHeight + i * (buttonHeight + 10);
			if (i == menuItem) {
				g.fillRect(x, y, titleWidth, buttonHeight);
				g.setColor(0x102040);
			}
			g.drawString(i == 1 ? "Exit" : gameStarted ? "Resume" : "Play", getWidth() / 2, y + buttonHeight / 2 + 5,
					Graphics.HCENTER | Graphics.BASELINE);
			g.setColor(0xFFFFFF);
			g.drawRect(x, y, titleWidth, buttonHeight);
		}
	}
}
