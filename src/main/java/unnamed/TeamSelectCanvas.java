/*
 * Lets the player pick one of 16 teams with left and right keys, showing the team's icon and name
 * over a tiled background. Confirming starts a thread that blinks the icon and then starts the
 * league with the chosen team number. blinkThread both marks a blink in progress and names the one
 * thread allowed to finish it, so clearing or replacing it cancels the league start.
 */
package unnamed;

import ObnoVio.ObnoVio_2;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TeamSelectCanvas extends FullCanvas implements Runnable {
	/**
	 * Left x positions of the two arrow columns.
	 */
	private static final int[]   columnX        = {13, 147};
	private ObnoVio_2      midlet;
	private int                selectedIndex;
	public Image               labelImage;
	private Thread             blinkThread;
	private int                blinkFrame;
	
	public TeamSelectCanvas(ObnoVio_2 midlet) {
		this.midlet = midlet;
		selectedIndex = 0;
		blinkFrame = 0;
		System.gc();
		try{
			labelImage = Image.createImage("/images/select_team_label.png");
		}catch(Exception e){System.out.println("Images reading error");}
	}
	
	public void showNotify() {
		if( midlet.applyLights() ) {
		}
	}
	
	public void hideNotify() {
		
	}
	
	public void keyPressed(int aKeyCode) {
		// While the chosen team blinks, only the back key acts.
		if( blinkThread != null && aKeyCode != -6 ) {
			return;
		}
		// The selection wraps over 16 teams, so teamColors and GameTexts.teamNames need at
		// least 16 entries.
		if( aKeyCode == Canvas.KEY_NUM4 || aKeyCode == -3 ) {
			if( selectedIndex > 0 ) {
				selectedIndex--;
			} else {
				selectedIndex = 15;
			}
			repaint();
		} else if( aKeyCode == Canvas.KEY_NUM6 || aKeyCode == -4 ) {
			if( selectedIndex < 15 ) {
				selectedIndex++;
			} else {
				selectedIndex = 0;
			}
			repaint();
		} else if( aKeyCode == Canvas.KEY_NUM5 || aKeyCode == -7 || aKeyCode == getKeyCode(Canvas.FIRE) ) {
			midlet.playClick();
			startBlink();
		} else if( aKeyCode == -6 ) {
			// The blink is stopped and the label image dropped before leaving.
			blinkThread = null;
			labelImage = null;
			System.gc();
			midlet.showMainMenu();
		}
	}
	
	public void paint(Graphics g) {
		g.setColor( 0xffffff );
		g.fillRect( 0, 0, getWidth(), getHeight() );
		g.setColor( 0 );
		g.setFont( Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM) );
		g.drawImage( midlet.sprites.headerImage, 0, 0, Graphics.TOP | Graphics.LEFT );
		int i;
		for(i = 0; i < 5; i++){
			g.drawImage( midlet.sprites.backgroundTile, 0, midlet.sprites.headerImage.getHeight() + midlet.sprites.backgroundTile.getHeight() * i, Graphics.TOP | Graphics.LEFT );
		}
		// each column shows one half of the arrows image
		for(i = 0; i < columnX.length; i++){
			g.setClip( columnX[i], 79 + midlet.sprites.headerImage.getHeight(), midlet.sprites.arrowsImage.getWidth() / 2, midlet.sprites.arrowsImage.getHeight() );
			// Column 1 draws the image half its width further left, so its clip shows the right
			// half; e.g. width 40 draws at 127 and clips from 147.
			g.drawImage( midlet.sprites.arrowsImage, columnX[i] - midlet.sprites.arrowsImage.getWidth() / 2 * i, 79 + midlet.sprites.headerImage.getHeight(), Graphics.TOP | Graphics.LEFT );
		}
		// Icons lie side by side, 29 pixels wide, so the team's colour value picks the column;
		// e.g. team 3 has colour 7 and the strip shifts 203 pixels left.
		g.setClip( (getWidth() - 29)/2, 107, 29, 59 );
		// blinkFrame is 0 when idle, so the icon shows; during a blink it hides on odd frames.
		if( blinkFrame % 2 == 0 ){
			g.drawImage( midlet.sprites.teamIconsImage, (getWidth() - 29)/2 - 29 * SoccerTables.teamColors[selectedIndex], 107, Graphics.TOP | Graphics.LEFT );
		}
		
		g.setClip( 0, 0, getWidth(), getHeight() );
		g.drawImage( labelImage, getWidth()/2, midlet.sprites.headerImage.getHeight() + 26, Graphics.TOP | Graphics.HCENTER );
		g.setColor( 0xffffff );
		g.drawString( GameTexts.teamNames[ selectedIndex ], getWidth() / 2, getHeight() - 8, Graphics.BOTTOM | Graphics.HCENTER );
	}
	
	public void startBlink(){
	    if( blinkThread != null) {
			blinkThread = null;
	    }
	    // Assigning a new thread makes any older blink thread's loop and check below fail.
	    blinkThread = new Thread(this);
	    blinkThread.start();
	}
	
	public void run(){
		// Frames 1 to 6 at 200 ms each hide the icon three times over about 1.2 seconds; a cleared
		// or replaced blinkThread ends the loop early.
		for( blinkFrame = 1; blinkFrame < 7 && blinkThread == Thread.currentThread(); ){
			repaint( (getWidth() - 29)/2, 107, 29, 59 );
			try {
				Thread.currentThread().sleep(200L);
			}catch(Exception e){}
			blinkFrame++;
		}
		// Returns without starting the league when back was pressed or a newer blink took over.
		if( blinkThread != Thread.currentThread() ) {
			return;
		}
		labelImage = null;
		System.gc();
		// Adding 1 turns the 0..15 index into team number 1..16.
		midlet.startLeague( selectedIndex + 1 );
	}
}
