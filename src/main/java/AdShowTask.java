/**
 * Runnable that clears the cached ad image, marks the ad as shown and redraws the canvas. For a
 * started game it also moves to screen 6 and requests a resume and a repaint.
 */
final class AdShowTask implements Runnable {
    private final GameCanvas canvas;
    AdShowTask(final GameCanvas gmCanvas) {
        this.canvas = gmCanvas;
    }

    public void run() {
        try {
            this.canvas.screenMode = 4;
            GameCanvas.adImage = null;
            System.gc();

            this.canvas.adShown = true;
            this.canvas.redraw();
 
			if (this.canvas.gameStarted)  { 
			    this.canvas.setScreen(6);
			    this.canvas.resumeRequested = true;
				this.canvas.repaintRequested = true;
			}

            // Feeding the current width and height back into sizeChanged makes the canvas rerun
            // its size handling after the screen change.
            this.canvas.sizeChanged(this.canvas.getWidth(), this.canvas.getHeight());


        } catch (Exception e1) {
            System.out.println("Error Displaying Ads : " + e1.toString());
        }
    }
}
