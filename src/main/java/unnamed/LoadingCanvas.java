/*
 * Shows a full-screen loading view while owner.loaded is false, then a timed sequence of splash
 * images once it is true. The constructor loads the menu image, the ball strip and every splash
 * frame, checks whether a Siemens sound class exists, starts the spinner thread and makes the
 * canvas current. The spinner thread (run) steps spinnerFrame through 0..3 and repaints until
 * stopSpinner sets stopped. show starts a second thread that advances frameIndex after each timed
 * wait on lock, which keyPressed can end early, and calls owner.splashFinished after the last
 * frame.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingCanvas extends FullCanvas implements Runnable{
	public int   delay = 0;
	public final int  frameCount;
	public Image[]    images;
	public int   frameIndex = 0;
	public Object     lock;
	public SplashScreen       owner;
	public boolean    hasSound = false;
	
	public Image menuImage;
	public Image ballImage;
	public int                spinnerFrame;
	public int                ballY;
	private Thread            spinnerThread;
	private boolean           stopped;

	public LoadingCanvas(int aDelay, String aResources[], SplashScreen aOwner){
		owner = aOwner;
		lock = this;
		delay = aDelay;
		frameCount = aResources.length;
		images = new Image[frameCount];
		try{
			menuImage = Image.createImage("/images/menu.png");
			ballImage = Image.createImage("/images/ball.png");
		}catch(Exception ex){
			menuImage = null;
			ballImage = null;
			System.out.println( ex );
		}
		spinnerFrame  = 0;
		// The ball strip holds four frames stacked vertically, so one frame is a quarter of its
		// height; this centres one frame in the area below the menu image, e.g. height 208, menu
		// 40, strip 48 gives 124 - 6 - 1 = 117.
		ballY = (getHeight() + menuImage.getHeight()) / 2 - ballImage.getHeight() / 4 / 2 - 1;
		for(int i = 0; i < frameCount; i++){
			try{
				images[i] = Image.createImage( aResources[i] );
			}catch(Exception ex){
				images[i] = null;
				System.out.println( ex );
			}
		}
		try{
			Class.forName("com.siemens.mp.game.Sound");
			hasSound = true;
		}catch(ClassNotFoundException e){
			hasSound = false;
		}
		
		// The spinner runs before the canvas is shown, so the first paint already sees a moving
		// frame.
		startSpinner();
		
		Display.getDisplay(aOwner).setCurrent( this );
	}

	public void keyPressed(int keyCode) {
		switch (keyCode) {
			default:
				synchronized (lock) {
				    // lock is this canvas, so this notify wakes the splash thread's wait and any
				    // key ends the current frame's delay at once.
				    notify();
				}
		}
	}

	public void show(){
		repaint();
		frameIndex = 0;
		new Thread(){
			private final LoadingCanvas canvas = LoadingCanvas.this;
			
			public void run(){
				while(canvas.frameIndex < canvas.frameCount){
					synchronized(canvas.lock){
						try{
							// With delay 0, wait(0) blocks until notified, so each frame then
							// advances only on a key press.
							canvas.lock.wait(canvas.delay);
						}catch(InterruptedException e){}
						canvas.frameIndex++;
					}
					canvas.repaint();
				}
				// Reached once frameIndex equals frameCount, e.g. after the third increment for
				// three frames.
				canvas.owner.splashFinished();
			}
		}.start();
		
		Display.getDisplay(owner).setCurrent( this );
	}
	
	public void paint(Graphics g) {
		g.setColor( 255, 255, 255 );
		g.fillRect( 0, 0, getWidth(), getHeight() );
		g.setColor( 0, 0, 0 );
		if( !owner.loaded ) {
			g.setColor( 0x6634 );
			g.setFont( Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE) );
			g.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawString("Laden...", getWidth() / 2, (getHeight() + menuImage.getHeight() - g.getFont().getHeight()) / 2, Graphics.TOP | Graphics.HCENTER );
			int textWidth = g.getFont().substringWidth("Laden...", 0, "Laden...".length());
			
			// spinning balls on both sides of the text, one frame of the strip each
			g.setClip(getWidth() / 2 - textWidth / 2 - 8 - ballImage.getWidth() / 2, ballY, ballImage.getWidth(), ballImage.getHeight() / 4 );
			// Shifting the strip up by spinnerFrame frames puts only that frame inside the clip,
			// e.g. frame 2 of a 48-pixel strip is drawn 24 pixels above ballY.
			g.drawImage(ballImage, getWidth() / 2 - textWidth / 2 - 8, ballY - spinnerFrame * ballImage.getHeight() / 4,   Graphics.HCENTER | Graphics.TOP);
			g.setClip(getWidth() / 2 + textWidth / 2 + 8 - ballImage.getWidth() / 2, ballY, ballImage.getWidth(), ballImage.getHeight() / 4 );
			g.drawImage(ballImage, getWidth() / 2 + textWidth / 2 + 8, ballY - spinnerFrame * ballImage.getHeight() / 4,   Graphics.HCENTER | Graphics.TOP);
			g.setClip( 0, 0, getWidth(), getHeight() );
		} else {
			// After the final increment frameIndex equals frameCount, so the last image stays on
			// screen until the owner switches away.
			if( (frameIndex < frameCount) && (images[ frameIndex ] != null) ){
				g.drawImage( images[ frameIndex ] , getWidth() / 2, getHeight() / 2, Graphics.VCENTER|Graphics.HCENTER);
			} else if( images[frameCount - 1] != null ){
				g.drawImage( images[ frameCount - 1 ] , getWidth() / 2, getHeight() / 2, Graphics.VCENTER|Graphics.HCENTER);
			}
			// Draws a small downward triangle, rows 5, 3 and 1 pixels wide, in the bottom-right
			// 8x4 corner.
			if( hasSound ){
				g.setColor( 0xffffff );
				g.fillRect( getWidth() - 8, getHeight() - 4, 8, 4 );
				g.setColor( 0 );
				g.drawLine( getWidth() - 6, getHeight() - 3, getWidth() - 2, getHeight() - 3 );
				g.drawLine( getWidth() - 5, getHeight() - 2, getWidth() - 3, getHeight() - 2 );
				g.drawLine( getWidth() - 4, getHeight() - 1, getWidth() - 4, getHeight() - 1 );
			}
		}
	}
	
	public void release() {
		menuImage = null;
		ballImage = null;
		stopSpinner();
		for (int i = 0; i < frameCount; i++)
			images[i] = null;
	}
	
	public void startSpinner(){
	    if( spinnerThread != null ) {
	    	stopSpinner();
	    	spinnerThread = null;
	    }
	    spinnerThread = new Thread(this);
	    spinnerThread.setPriority( Thread.MAX_PRIORITY );
	    spinnerThread.start();
	}

	public void stopSpinner(){
	    stopped = true;
	}

	public void run() {
		// Cleared at the start so a thread started after stopSpinner still loops.
		stopped = false;
		while( !stopped ) {
			spinnerFrame++;
			// Wraps at 4 to match the four frames in the ball strip.
			if( spinnerFrame == 4 ) {
				spinnerFrame = 0;
			}
			repaint();
			try {
				Thread.currentThread().sleep(25L);
			}catch(Exception e){}
		}
	}
}
