public interface GameDimensions {
	public static final int versionCode = Scaler.parse("1.0");
	public static final int gameWidth = Scaler.scale(72);
	public static final int gameHeight = Scaler.scale(380);
	public static final int screenHeight = Scaler.scale(316);
	/**
	 * Half of the taller of the scaled screen height and game height.
	 */
	public static final int centerOffset = Math.max(screenHeight, gameHeight)/2;
	public static final int titleWidth = Scaler.scale(233);
	public static final int buttonHeight = Scaler.scale(80);
}
