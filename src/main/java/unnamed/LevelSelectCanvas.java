/*
 * Shows the player's next league match. paint draws the white background, the header and five
 * background tiles under it, then the round's name picked by game.level, then game.teamNames[0]
 * and [1] one above the other, and boxed soft-key labels at the bottom corners. Key 5, FIRE or the
 * right soft key clicks and hands on to game.showFormationSelect(); the left soft key returns to
 * the main menu.
 */
package unnamed;

import ObnoVio.ObnoVio_2;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Opens the player's match of the league round game.level: the round's name and both teams.
 */
public class LevelSelectCanvas extends FullCanvas {

    /**
     * Indexed by game.level, so the level must be 0..3; any other value throws
     * ArrayIndexOutOfBoundsException in paint.
     */
    private static final String[] roundNames = {"Achtelfinale", "Viertelfinale", "Halbfinale", "Finale"};

    private ObnoVio_2 game;

    public LevelSelectCanvas(ObnoVio_2 game) {
        this.game = game;
    }

    public void showNotify() {
        game.applyLights();
    }

    public void keyPressed(int keyCode) {

        // On a Nokia FullCanvas -7 is the right soft key, under the Weiter label, and -6 the left
        // one, under Zurück.
        if(keyCode == KEY_NUM5 || keyCode == -7 || keyCode == getKeyCode(FIRE)) {
            game.playClick();
            game.showFormationSelect();
        }
        else if(keyCode == -6) {
            game.showMainMenu();
        }
    }

    public void paint(Graphics g) {

        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.drawImage(game.sprites.headerImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        for(int i=0; i<5; i++)
            g.drawImage(game.sprites.backgroundTile, 0, game.sprites.headerImage.getHeight() + game.sprites.backgroundTile.getHeight() * i, Graphics.TOP | Graphics.LEFT);

        g.setColor(0xFFFF00);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.drawString(roundNames[game.level], getWidth()/2, game.sprites.headerImage.getHeight() + 16, Graphics.HCENTER | Graphics.TOP);

        g.setColor(0xFFFFFF);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        g.drawString(game.teamNames[0], getWidth()/2, 90, Graphics.HCENTER | Graphics.TOP);
        g.drawString("-", getWidth()/2, 110, Graphics.HCENTER | Graphics.TOP);
        g.drawString(game.teamNames[1], getWidth()/2, 130, Graphics.HCENTER | Graphics.TOP);

        String txt = "Weiter";
        g.drawString(txt, getWidth()-4, getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
        int w = g.getFont().substringWidth(txt, 0, txt.length());
        // The box spans from w+10 left of the right edge to the last pixel column and is one pixel
        // larger than the label; with w 40 on a 176-wide screen it runs from x 126 to 175.
        g.drawRect(getWidth()-w-10, getHeight()-g.getFont().getHeight()-2, w+9, g.getFont().getHeight()+1);
        txt = "Zurück";
        g.drawString(txt, 4, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
        w = g.getFont().substringWidth(txt, 0, txt.length());
        g.drawRect(0, getHeight()-g.getFont().getHeight()-2, w+9, g.getFont().getHeight()+1);
    }
}
