/*
 * Each test sets the "ads" system property, which decides whether fetching an ad yields an image,
 * then boots the MIDlet headless and keeps its canvas. Keys go straight to keyPressed while the
 * canvas's own thread moves shots, so checks after a key poll the state instead of sleeping a
 * fixed time. Some tests rewrite board colours directly to set up a position before shooting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host and plays it through its canvas.
 */
public class FruityBlastTest {
	private FruityBlast midlet;
	private GameCanvas canvas;

	private void start(String ads) throws Exception {
		System.setProperty("java.awt.headless", "true");
		System.setProperty("ads", ads);
		// A 360 by 400 device has 360 as its shorter side, so Scaler leaves design lengths
		// unchanged.
		Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "360", "400", "FruityBlast"});
		midlet = (FruityBlast) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.canvas;
		waitFor(() -> canvas.screenMode != 0);
	}

	private void press(int action) {
		canvas.keyPressed(canvas.getKeyCode(action));
	}

	/**
	 * Polls up to 100 times at 50 ms, about five seconds, then asserts once more so a timeout
	 * fails the test.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Empties the board but for one bubble away from the path of a straight shot. */
	private void clearBoard() {
		// Rows from 4 down start empty, so after clearing rows 0 to 5 only this bubble remains; it
		// keeps step from finding the board empty and dealing a new one.
		canvas.board[6][7].colour = 5;
		for (int row = 0; row < 6; row++) {
			for (int column = 0; column < 8; column++) {
				canvas.board[row][column].colour = 8;
			}
		}
	}

	/**
	 * The angle stays 90 unless turned, so the shot flies straight up; land swaps nextBubble in,
	 * so a new loadedBubble reference marks the landing.
	 */
	private void shoot(int colour) throws InterruptedException {
		Bubble shot = canvas.loadedBubble;
		shot.colour = (short) colour;
		press(Canvas.FIRE);
		waitFor(() -> canvas.loadedBubble != shot);
	}

	private void play() throws InterruptedException {
		press(Canvas.FIRE);
		// resumeRequested clears only once the run loop sees screen 6, so this waits until play
		// has resumed.
		waitFor(() -> canvas.screenMode == 6 && !canvas.resumeRequested);
		assertTrue(canvas.gameStarted);
	}

	@Test
	public void adEndedAtTheStartAndDuringPlay() throws Exception {
		start("");
		assertEquals(5, canvas.screenMode);
		press(Canvas.UP);
		waitFor(() -> canvas.adShown);
		assertTrue(canvas.screenMode == 4 && GameCanvas.adBanner != null);
		play();
		Bubble[][] board = canvas.board;
		canvas.keyPressed(Canvas.KEY_STAR);
		assertEquals(5, canvas.screenMode);
		press(Canvas.UP);
		waitFor(() -> canvas.screenMode == 6 && !canvas.resumeRequested);
		assertSame(board, canvas.board);
		shoot(0);
	}

	@Test
	public void noAdAtTheStartAndDuringPlay() throws Exception {
		start("none");
		assertEquals(4, canvas.screenMode);
		assertNull(GameCanvas.adBanner);
		play();
		Bubble loaded = canvas.loadedBubble;
		canvas.keyPressed(Canvas.KEY_STAR);
		waitFor(() -> canvas.screenMode == 4);
		assertTrue(canvas.gameStarted);
		play();
		assertSame(loaded, canvas.loadedBubble);
		midlet.pauseApp();
		midlet.startApp();
		assertSame(canvas, midlet.canvas);
	}

	@Test
	public void shotsLandOnTheGridAndAGroupOfThreePops() throws Exception {
		start("none");
		play();
		clearBoard();
		shoot(0);
		shoot(0);
		// A straight shot lands on the shifted top row, then on the unshifted row below it.
		assertEquals(0, canvas.board[0][2].colour);
		assertEquals(0, canvas.board[1][2].colour);
		// A group of two is under three, so neither bubble is marked popping.
		assertEquals(0, canvas.board[0][2].state + canvas.board[1][2].state);
		Bubble next = canvas.nextBubble;
		shoot(0);
		assertSame(next, canvas.loadedBubble);
		assertEquals(1, canvas.board[2][2].state);
		assertEquals(1, canvas.board[0][2].state);
		waitFor(() -> canvas.board[0][2].colour == 8 && canvas.board[1][2].colour == 8 && canvas.board[2][2].colour == 8);
		assertEquals(5, canvas.board[6][7].colour);
		Graphics g = Image.createImage(360, 400).getGraphics();
		canvas.paint(g);
		assertEquals(400, g.getClipHeight());
		// A board with no bubble left is dealt anew.
		canvas.board[6][7].colour = 8;
		waitFor(() -> canvas.board[0][0].colour != 8);
	}

	@Test
	public void gameOverReturnsToTheMenuAndExitDestroysTheMidlet() throws Exception {
		start("none");
		play();
		clearBoard();
		// The shot meets this bubble past the last row, so land returns to the menu and redeals,
		// which leaves row 8 empty again.
		canvas.board[8][2].colour = 1;
		shoot(0);
		assertEquals(4, canvas.screenMode);
		assertFalse(canvas.gameStarted);
		assertEquals(8, canvas.board[8][2].colour);
		press(Canvas.DOWN);
		// DOWN selects Exit, so FIRE sets exited and calls exitGame.
		press(Canvas.FIRE);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void scalerMapsTheDesignOntoTheShorterSideAndReadsVersionDigits() {
		Scaler.setSize(800, 720);
		// The shorter side is 720, so 233 * 720 / 360 gives 466.
		assertEquals(466, Scaler.scale(233));
		// Restores the device size so later scaling is unchanged.
		Scaler.setSize(360, 400);
		assertEquals(10, Scaler.parse("1.0"));
	}
}
