/*
 * Loads thirteen PNG images from the JAR's /images folder in one pass and keeps them in public
 * fields. The screens read those fields directly, as LevelSelectCanvas does with headerImage and
 * backgroundTile.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The images that the menu and selection screens share, loaded once.
 */
public class Sprites {
	public Image background;
	public Image cursor;
	public Image arrow;
	public Image headerImage;
	public Image backgroundTile;
	public Image buttonOnImage;
	public Image buttonOffImage;
	public Image teamStripImage;
	public Image arrowsImage;
	public Image teamIconsImage;
	public Image panelImage;
	public Image topImage;
	public Image bottomImage;

	public Sprites() {
		// One try covers every load. A failure is only printed, and the image that failed and
		// every image after it stay null.
		try {
			background = Image.createImage("/images/menu.png");
			cursor = Image.createImage("/images/cursor.png");
			arrow = Image.createImage("/images/arrow.png");
			headerImage = Image.createImage("/images/header.png");
			backgroundTile = Image.createImage("/images/background.png");
			buttonOnImage = Image.createImage("/images/button_on.png");
			buttonOffImage = Image.createImage("/images/button_off.png");
			teamStripImage = Image.createImage("/images/team_strips.png");
			arrowsImage = Image.createImage("/images/arrows.png");
			teamIconsImage = Image.createImage("/images/team_icons.png");
			panelImage = Image.createImage("/images/bracket.png");
			topImage = Image.createImage("/images/top.png");
			bottomImage = Image.createImage("/images/bottom.png");
		} catch (Exception e) {
			System.out.println("Images reading error");
		}
	}
}
