/*
 * Lets the player choose a team entry for each of two sides. Left and right switch the edited
 * side; up and down step that side's index through SoccerTables.primaryColors, wrapping at both
 * ends and stepping past the other side's entry. The selection array passed in is edited in place,
 * and on confirmation it goes with the edited side to game.setMatchConfig before the formation
 * screen opens. Key -6 goes to the main menu instead. paint marks the edited side by lighting its
 * label segment and its column of buttons, and shows each side's pick as a cell of the shared team
 * strip.
 */
package unnamed;

import ObnoVio.ObnoVio_2;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TeamSelectCanvas2 extends FullCanvas {

    /**
     * With labelWidths, the lit label covers x 15 to 73 for side 0 and x 84 to 169 for side 1.
     */
    private static final int[] labelXs = new int[] {15, 84};                 // x-labels
    private static final int[] labelWidths = new int[] {59, 86};

    private static final int[] rowXs = new int[] {21, 105};
    private static final int[] teamXs = new int[] {22, 106};                 // teams
    /**
     * Each column has two button rows: row 0 shows the upper frame of the button sprite and row 1
     * the lower frame.
     */
    private static final int[] teamYs = new int[] {50, 134};                // y

    private static final int[] stripXs = new int[] {32, 116};


    private ObnoVio_2 game;
    /**
     * Per-side index into SoccerTables.primaryColors and into the strip cells. The constructor
     * stores the caller's array here, so every edit changes that array.
     */
    private int[] selection = new int[2];
    /**
     * Side being edited, 0 or 1; it is passed to setMatchConfig on confirmation.
     */
    private int side;

    public Image teamLabel;
    public Image teamLabelOff;

    public TeamSelectCanvas2(ObnoVio_2 game, int side, int[] selection) {

        this.game = game;
        this.side = side;
        this.selection = selection;

        System.gc();

        try {
            teamLabel = Image.createImage("/images/team_label.png");
            teamLabelOff = Image.createImage("/images/team_label_off.png");
        }
        catch(Exception ex) { System.out.println("Images reading error"); };
    }


    public void showNotify() {
        game.applyLights();
    }

    public void hideNotify() {
       
    }

    public void keyPressed(int keyCode) {

        if(keyCode == KEY_NUM2 || keyCode == -1) {
            selection[side]--;
            if(selection[side]<0) selection[side] = SoccerTables.primaryColors.length-1;
            // A second step moves past the other side's entry: with selection {3, 2} on side 0,
            // pressing up goes from 3 to 2, finds it taken, and lands on 1.
            if(selection[side]==selection[1-side]) {
                selection[side]--;
                if(selection[side]<0) selection[side] = SoccerTables.primaryColors.length-1;
            }
            repaint();
        }
        else if(keyCode == KEY_NUM8 || keyCode == -2) {
            selection[side]++;
            if(selection[side]>SoccerTables.primaryColors.length-1) selection[side] = 0;
            // Same skip going down. Past the last index the value wraps to 0 before the check, so
            // it can also skip past index 0.
            if(selection[side]==selection[1-side]) {
                selection[side]++;
                if(selection[side]>SoccerTables.primaryColors.length-1) selection[side] = 0;
            }
            repaint();
        }
        else if(keyCode == KEY_NUM4 || keyCode == -3 || keyCode == KEY_NUM6 || keyCode == -4) {
            // Left and right both simply toggle between the two sides.
            side = (side==0)?1:0;
            repaint();
        }
        else if(keyCode == KEY_NUM5 || keyCode == -7 || keyCode == getKeyCode(FIRE)) {
            game.playClick();

            teamLabel = null;
            teamLabelOff = null;
            System.gc();

            // Passes the caller's own array, plus the side being edited at the moment of
            // confirmation.
            game.setMatchConfig(side, selection);
            game.showFormationSelect();
        }
        else if(keyCode == -6) {

            teamLabel = null;
            teamLabelOff = null;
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


        // team label
        g.drawImage(teamLabelOff, 16, 22 + game.sprites.headerImage.getHeight(), Graphics.TOP | Graphics.LEFT);

        // label cursor
        g.setClip(labelXs[side], 57, labelWidths[side], teamLabel.getHeight());
        // teamLabel is always drawn at the side-0 origin; only the clip decides which segment
        // lights up.
        g.drawImage(teamLabel, labelXs[0], 57, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, getWidth(), getHeight());

        // selectable teams
        for(int i=0; i<teamXs.length; i++) {
            for(int j=0; j<teamYs.length; j++) {

                // The column of the edited side uses the lit sprite, placed one pixel up and left.
                if(i != side) {
                    g.setClip(teamXs[i], teamYs[j] + game.sprites.headerImage.getHeight(), game.sprites.buttonOffImage.getWidth(), game.sprites.buttonOffImage.getHeight()/2);
                    // Raising the sprite by half its height times j shows its upper half in row 0
                    // and its lower half in row 1.
                    g.drawImage(game.sprites.buttonOffImage, teamXs[i], teamYs[j] + game.sprites.headerImage.getHeight() - (game.sprites.buttonOffImage.getHeight()/2 * j), Graphics.TOP | Graphics.LEFT);
                }
                else {
                    g.setClip(teamXs[i]-1, teamYs[j]-1 + game.sprites.headerImage.getHeight(), game.sprites.buttonOnImage.getWidth(), game.sprites.buttonOnImage.getHeight()/2);
                    g.drawImage(game.sprites.buttonOnImage, teamXs[i]-1, teamYs[j]-1 + game.sprites.headerImage.getHeight() - (game.sprites.buttonOnImage.getHeight()/2 * j), Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        // gewaehlter streifen je seite (29 px pro eintrag)
        for(int i=0; i<selection.length; i++) {

            
            g.setClip(stripXs[i], 107, 29, 59);
            // selection[i]=2 on side 1 draws the strip at 116 - 58 = 58, so its third cell fills
            // the window.
            g.drawImage(game.sprites.teamStripImage, stripXs[i] - 29*selection[i], 107, Graphics.TOP | Graphics.LEFT);
        }

        g.setClip(0, 0, getWidth(), getHeight());
    }
}
