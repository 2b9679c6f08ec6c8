package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet's start: its LoadingCanvas shows "Laden..." while the subclass constructor loads,
 * then each splash image for the delay or until a key, and then hands on to
 * restartMusicAndMenu().
 */
public abstract class SplashScreen extends MIDlet {

	public boolean loaded = false;
	private LoadingCanvas splash;

	public SplashScreen(int delay, String[] resources) {
		splash = new LoadingCanvas(delay, resources, this);
	}

	/**
	 * The constructor has run by now, so loading is done. Called again after a pause, it leaves
	 * the current screen as it is.
	 */
	public void startApp() {
		if (!loaded) {
			loaded = true;
			splash.show();
		}
	}

	public void splashFinished() {
		splash.release();
		splash = null;
		restartMusicAndMenu();
	}

	public abstract void restartMusicAndMenu();
}
