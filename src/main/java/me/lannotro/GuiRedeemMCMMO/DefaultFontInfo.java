package me.lannotro.GuiRedeemMCMMO;

/**
 * The widths in pixels of the characters of Minecraft's default chat font, used to center messages.
 * A bold character is one pixel wider, except the space.
 */
public enum DefaultFontInfo {
	NARROWEST("!',.:;i|", 1),
	NARROW("`l", 2),
	THIN("\"I[]t", 3),
	SPACE(" ", 3),
	SMALL("()*<>fk{}", 4),
	WIDE("@~", 6),
	DEFAULT("", 5);

	private final String characters;
	private final int length;

	DefaultFontInfo(String characters, int length) {
		this.characters = characters;
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	public int getBoldLength() {
		if (this == SPACE) return length;
		return length + 1;
	}

	public static DefaultFontInfo getDefaultFontInfo(char c) {
		for (DefaultFontInfo dFI : values()) {
			if (dFI.characters.indexOf(c) >= 0) return dFI;
		}
		return DEFAULT;
	}
}
