/*
 * Holds static settings that are shared across classes. For example, shakeValue is written by the
 * shake listeners and by the reset listener.
 */
package lu.syvitro;

public final class Settings {

	public static int desktopLrcFont = 1;
	public static int desktopLrcSkin = 0;
	public static int skin = 0;
	public static int lrcCodec = 0;
	public static int shakeValue = 5000;
	public static String defaultCharset = "gbk";

}
