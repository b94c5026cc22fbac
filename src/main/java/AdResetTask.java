/**
 * Runnable that drops both static ad images, switches the canvas to screen mode 4 and redraws,
 * requesting a repaint only when a game has started.
 */
final class AdResetTask implements Runnable {
    private final GameCanvas canvas;
    AdResetTask(final GameCanvas gmCanvas) {
        this.canvas = gmCanvas;
    }

    public void run() {
        try {
            this.canvas.screenMode = 4;
            GameCanvas.adBanner = null;
            GameCanvas.adImage = null;
            System.gc();

            this.canvas.redraw();
            
            if (this.canvas.gameStarted) {
            	this.canvas.repaintRequested = true;
            }
        
        } catch (Throwable e1) {
            // Any Throwable, including an Error, is only logged.
            System.out.println("Error Displaying Ads : " + e1.toString());
        }
    }
}
