import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A plain stand-in for the ad network that the game's ads come from, which cannot be had here.
 * Each ad is a blank image with a frame and the word "Ad"; with -Dads=none there is no ad.
 */
final class AdNetwork {
	static Image fetchAd(int width, int height) {
		if ("none".equals(System.getProperty("ads"))) {
			return null;
		}
		Image ad = Image.createImage(width, height);
		Graphics g = ad.getGraphics();
		g.drawRect(0, 0, width - 1, height - 1);
		g.drawString("Ad", width / 2, height / 2, Graphics.HCENTER | Graphics.BASELINE);
		return ad;
	}
}
