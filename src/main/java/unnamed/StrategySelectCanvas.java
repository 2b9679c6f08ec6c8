/*
 * Lets the player pick one of six formations, 0 to 5, with up and down keys that wrap around. The
 * chosen formation's player positions from SoccerTables.playerPositions are previewed on a field
 * image. Confirming stores the index in game.formation and opens kickoff selection, while key -6
 * returns to the main menu. Both exits drop the four screen images before switching screens.
 */
package unnamed;

import ObnoVio.ObnoVio_2;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StrategySelectCanvas extends FullCanvas {

    private ObnoVio_2 game;
    /**
     * Formation index, kept in 0..5 by wrapping in keyPressed; also the first index into
     * SoccerTables.playerPositions.
     */
    private int strategy;

    public Image digImage;
    public Image digOffImage;
    public Image fieldImage;
    public Image playerImage;

    public StrategySelectCanvas(ObnoVio_2 game, int strategy) {

        this.game = game;
        this.strategy = strategy;

        System.gc();

        try {
            digImage = Image.createImage("/images/strategy_dig.png");
            digOffImage = Image.createImage("/images/strategy_dig_off.png");
            fieldImage = Image.createImage("/images/strategy_field.png");
            playerImage = Image.createImage("/images/strategy_player.png");
        }
        catch(Exception ex) { System.out.println("Images reading error"); };
    }


    public void showNotify() {
        game.applyLights();
    }

    public void hideNotify() {
       
    }

    public void keyPressed(int keyCode) {

        // Key codes -1 and -2 act like 2 and 8; -7 and FIRE act like 5.
        if(keyCode == KEY_NUM2 || keyCode == -1) {
            strategy--;
            // Moving up from 0 wraps to 5.
            if(strategy<0) strategy = 5;
            repaint();
        }
        else if(keyCode == KEY_NUM8 || keyCode == -2) {
            strategy++;
            // Moving down from 5 wraps to 0.
            if(strategy>5) strategy = 0;
            repaint();
        }
        else if(keyCode == KEY_NUM5 || keyCode == -7 || keyCode == getKeyCode(FIRE)) {
            game.playClick();

            digImage = null;
            digOffImage = null;
            fieldImage = null;
            playerImage = null;
            System.gc();

            // The chosen formation is stored in game.formation.
            game.formation = strategy;
            game.showKickoffSelect();
        }
        else if(keyCode == -6) {

            digImage = null;
            digOffImage = null;
            fieldImage = null;
            playerImage = null;
            System.gc();

            game.showMainMenu();
        }
    }

    public void paint(Graphics g) {

        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));

        // top + frontbar
        g.drawImage(game.sprites.headerImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        for(int i=0; i<5; i++)
            g.drawImage(game.sprites.backgroundTile, 0, game.sprites.headerImage.getHeight() + game.sprites.backgroundTile.getHeight() * i, Graphics.TOP | Graphics.LEFT);


        g.drawImage(digOffImage, 13, 36 + game.sprites.headerImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawImage(fieldImage, 77, 11 + game.sprites.headerImage.getHeight(), Graphics.TOP | Graphics.LEFT);

        // The clip is an 18-pixel row that moves 18 pixels per formation, while digImage moves
        // only 1. The visible part of digImage therefore advances 17 pixels per step: for strategy
        // 2 the clip starts at y 107 and the image at y 73, showing its rows 34 to 51.
        g.setClip(11, 76+strategy*18 - 5, 50, 18);
        g.drawImage(digImage, 11, 76+strategy*18 - strategy*17 - 5, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, getWidth(), getHeight());


        // players per strategy
        for(int i=0; i<SoccerTables.playerPositions[strategy][0].length; i++) {
            // Row [0] holds x and row [1] y for each player, mapped linearly onto the field. An x
            // of -3000 lands at 78 and 3000 at 164; a y of 5000 lands at 50 and -5000 at 194, so
            // larger y is drawn higher. Multiplying before dividing keeps integer precision.
            g.drawImage(playerImage, 78 + 86*(3000+SoccerTables.playerPositions[strategy][0][i]) / 6000,
                                     55 + 144*(5000-SoccerTables.playerPositions[strategy][1][i]) / 10000 - 5,
                                     Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
