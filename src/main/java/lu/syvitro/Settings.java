package lu.syvitro;

/**
 * Process-wide static settings. shakeValue starts at 5000, the same value the reset restores.
 */
public final class Settings {

	public static int initialMode = 1;
	public static int selected = 0;
	public static int selectedOption = 0;
	public static int selectedIndex = 0;
	public static int shakeValue = 5000;
	public static String defaultCharset = "gbk";

}
