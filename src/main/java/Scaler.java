/**
 * Maps lengths of the 360-pixel design onto the screen the game got. GameCanvas records its size
 * before GameDimensions is first read.
 */
final class Scaler {
	static int shorterSide = 360;

	static void setSize(int width, int height) {
		shorterSide = Math.min(width, height);
	}

	static int scale(int length) {
		return length * shorterSide / 360;
	}

	/**
	 * A dotted version read as the number of its digits: "1.0" gives 10.
	 */
	static int parse(String version) {
		int number = 0;
		for (int i = 0; i < version.length(); i++) {
			char c = version.charAt(i);
			if (c >= '0' && c <= '9') {
				number = number * 10 + c - '0';
			}
		}
		return number;
	}
}
