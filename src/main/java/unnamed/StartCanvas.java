/*
 * Runs the kickoff toss screen. start() spawns a thread whose run() swaps highlight between the
 * two buttons every 140 ms until keyPressed calls finish. The key-event thread and the worker
 * share finished, confirmed, starting and blinkCount. A confirming key makes run() blink the
 * highlighted side's team strip, store highlight in game.kickoffSide and call game.startMatch().
 * Key -6 instead goes back to the main menu and stores nothing.
 */
package unnamed;

import ObnoVio.ObnoVio_2;

import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Alternates the highlight between two buttons until a key is pressed. The button it stops on
 * is the side that kicks off.
 */
public class StartCanvas extends FullCanvas implements Runnable {

    /**
     * Left edges of the two buttons; the highlighted button is drawn one pixel left of and above
     * these.
     */
    private static final int[] buttonXs = new int[] {22, 106};                 // x der auswahlknoepfe
    /**
     * Left edges of the 29-pixel-wide windows that show each side's cell of the team strip.
     */
    private static final int[] stripXs = new int[] {32, 116};                        // x der streifen

    private ObnoVio_2 game;
    /**
     * Each side's cell index in game.sprites.teamStripImage; the constructor replaces it with the
     * caller's array.
     */
    private int[] choices = new int[2];
    /**
     * Index 0 or 1 of the lit button; run() toggles it, and its value when the loop stops becomes
     * the kickoff side.
     */
    private int highlight;

    private Thread thread;
    private boolean finished;

    private Random random;


    public Image startLabel;

    /**
     * Set by finish: true only for a key other than -6. run() reads it after its loop to decide
     * whether to start the match.
     */
    private boolean confirmed;

    /**
     * Drives the strip blink after confirmation: paint hides the highlighted strip while this is
     * odd, so counting 1 to 6 alternates hidden and shown, ending shown on 6.
     */
    private int blinkCount;
    private boolean starting;

    public StartCanvas(ObnoVio_2 game, int highlight, int[] choices) {

        this.game = game;
        this.highlight = highlight;
        this.choices = choices;

        random = new Random();

        // starting stays true until the thread has slept 100 ms, so earlier key presses are ignored.
        starting = true;

        blinkCount = 0;
       
        System.gc();

        try {
            startLabel = Image.createImage("/images/start_label.png");
        }
        catch(Exception ex) { System.out.println("Images reading error"); };

        System.gc();

    }

    public void showNotify() {
        game.applyLights();
    }

    public void hideNotify() {

    }

    /**
     * Key -6 cancels and any other key confirms. Keys are ignored until run() clears starting, and
     * again once a choice is made.
     */
    public void keyPressed(int keyCode) {

        if(finished) return;
        if(starting) return;

        if(keyCode == -6) {

            finish(false);
            
            startLabel = null;
            System.gc();

            game.showMainMenu();
        }
        else {
            game.playClick();
            finish(true);
        }
    }

    public void paint(Graphics g) {

        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

        g.drawImage(game.sprites.headerImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        for(int i=0; i<5; i++)
            g.drawImage(game.sprites.backgroundTile, 0, game.sprites.headerImage.getHeight() + game.sprites.backgroundTile.getHeight() * i, Graphics.TOP | Graphics.LEFT);


        // start label
        g.drawImage(startLabel, getWidth()/2, game.sprites.headerImage.getHeight()+22, Graphics.TOP | Graphics.HCENTER);

        for(int i=0; i<buttonXs.length; i++) {
            if(i == highlight) {
                // Each button sprite holds two frames stacked vertically. The clip is half the
                // sprite height and the image is raised by that half, so only the lower frame
                // appears.
                g.setClip(buttonXs[i]-1, 88, game.sprites.buttonOnImage.getWidth(), game.sprites.buttonOnImage.getHeight()/2);
                g.drawImage(game.sprites.buttonOnImage, buttonXs[i]-1, 89 - game.sprites.buttonOnImage.getHeight()/2 - 1, Graphics.TOP | Graphics.LEFT);
            }
            else {
                g.setClip(buttonXs[i], 89, game.sprites.buttonOffImage.getWidth(), game.sprites.buttonOffImage.getHeight()/2);
                g.drawImage(game.sprites.buttonOffImage, buttonXs[i], 89 - game.sprites.buttonOffImage.getHeight()/2, Graphics.TOP | Graphics.LEFT);
            }
        }

        for(int i=0; i<choices.length; i++) {
            // The strip is shifted left by 29*choices[i] so that cell lands in the clip;
            // choices[i]=3 at x 32 draws the strip at x -55.
            g.setClip(stripXs[i], 107, 29, 59);

            // Only the highlighted strip is hidden on odd counts; blinkCount is 0 during the
            // toggle loop, so both strips show then.
            if(blinkCount % 2 == 0 || i != highlight) g.drawImage(game.sprites.teamStripImage, stripXs[i] - 29*choices[i], 107, Graphics.TOP | Graphics.LEFT);
        }

        g.setClip(0, 0, getWidth(), getHeight());

        // The prompt disappears once a key has ended the selection.
        if(!finished) {
            g.setColor(0xFFFFFF);
            g.drawString("Taste drücken", getWidth()/2, getHeight()-8, Graphics.HCENTER | Graphics.BOTTOM);
        }

    }

    public void finish(boolean confirmed) {

        this.confirmed = confirmed;
        finished = true;
    }

    /**
     * An earlier thread is told to stop before a new one replaces it.
     */
    public void start() {
        if(thread != null) {
            finish(false);
            thread = null;
        }

        thread = new Thread(this);
        thread.start();
    }

    public void run() {

        // Reset on the worker thread, so start() can run the screen again after an earlier run
        // ended.
        finished = false;
        blinkCount = 0;

        try { Thread.currentThread().sleep(100); } catch(Exception ex) {};

        starting = false;
        
        while(!finished) {
            highlight = (highlight==0)?1:0;
            // Repaints only the 16-pixel band at y 89 that holds the buttons, leaving the strips
            // as they are.
            repaint(0, 89, getWidth(), 16);
            
            try { Thread.currentThread().sleep(140); } catch(Exception ex) {};
        }

        // A full repaint removes the prompt now that finished is true.
        repaint();

        if(confirmed) {

            for(blinkCount=1; blinkCount<7; blinkCount++) {

                // Repaints only the highlighted strip's 29 by 59 window, 200 ms apart.
                repaint(stripXs[highlight], 107, 29, 59);
                try { Thread.currentThread().sleep(200); } catch(Exception ex) {};

            }

            // The label is dropped before the match starts, as on the -6 path.
            startLabel = null;
            System.gc();

            // kickoffSide is the index (0 or 1) that was highlighted when the key was pressed.
            game.kickoffSide = highlight;            
            game.startMatch();

            return;
        }
    }


}
