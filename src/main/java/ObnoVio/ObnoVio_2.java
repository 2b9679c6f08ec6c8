/*
 * Runs the game's MIDlet. After the splash images it keeps one main menu and one match canvas
 * alive, and builds every other screen fresh on each show call: game mode, options, help, about,
 * league confirmation, champion and the setup canvases. Each show call hands the screen to the
 * Display, drops the local reference and asks for garbage collection. The three on/off options
 * live in a boolean array that is persisted as a three-byte record in the "setup" record store;
 * index 0 gates the click sound and the MIDI music, and index 1 drives the backlight. Screens
 * reach this object through the static getInstance, and the team, formation and kickoff values
 * held here flow into startMatch. The three menu canvases animate a four-frame cursor from their
 * own thread, which repaints every 100 ms and re-applies the lights on each tick.
 */
package ObnoVio;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.GameTexts;
import unnamed.LevelSelectCanvas;
import unnamed.SoccerCanvas;
import unnamed.SplashScreen;
import unnamed.Sprites;
import unnamed.StartCanvas;
import unnamed.StrategySelectCanvas;
import unnamed.TeamSelectCanvas;
import unnamed.TeamSelectCanvas2;
import unnamed.Tournament;

public class ObnoVio_2 extends SplashScreen implements CommandListener {

	/**
	 * Set in the constructor and cleared by exitGame, so getInstance returns null before
	 * construction and after exit.
	 */
	private static ObnoVio_2  me;
	/**
	 * Persisted flags: index 0 is read by isSoundOn and index 1 by applyLights. loadOptions fills
	 * all three from the record store and defaults each to true.
	 */
	public boolean[] options = new boolean[3];

	public Sprites sprites;
	private MainMenu mainMenu;
	private SoccerCanvas matchScreen;

	/**
	 * Two color indices passed to the color, kickoff and match screens. setMatchConfig replaces
	 * this array with the caller's own, so later writes made through that array are seen here.
	 */
	private int teamColors[] = new int[2];
	public int formation;
	private int playerSide;
	public int kickoffSide;
	private Tournament tournament;
	public boolean inLeague;
	
	public String[] teamNames = new String[2];
	public String[] teamCodes = new String[2];
	private Sound sound;
	private Player midiPlayer;

	public ObnoVio_2 () {
		super(3000, new String[] { "/publisher.png", "/splash.png"});
		// me is set before the sub-objects are built, because SoccerCanvas and Tournament are
		// handed it and the screens call getInstance.
		me = this;
		// Options are read first so that isSoundOn and applyLights return the stored values from
		// the start.
		loadOptions();
		teamColors[0] = 0;
		teamColors[1] = 1;
		playerSide = 0;
		formation = 0;

		// Every menu paint draws sprites.background, so sprites must exist before any menu is
		// shown.
		sprites = new Sprites();
		mainMenu = new MainMenu();
		matchScreen = new SoccerCanvas(me);
		tournament = new Tournament(me);
		
		try
		{
			// If the tone sound cannot be built, the error is only printed and the sound field
			// stays null.
			sound = new Sound(hexToBytes("024A3A59CD95B1958DD00400091CCAE59000"), Sound.FORMAT_TONE);
		}
		catch (Exception e)
		{
			System.out.println("Sound Error");
		}
		
		System.gc();
	}
	
	/**
	 * Parses two hex digits per byte. For example, "0AFF" gives {10, -1}, because 255 cast to a
	 * byte is -1.
	 */
	public static final byte[] hexToBytes(String s)
	{
		// An odd trailing digit is dropped: a 5-character string yields 2 bytes.
		byte[] r = new byte[s.length()/2];
		
		for (int i=0; i < r.length; i++)
		{
			String b = s.substring(i*2,(i*2)+2);
			int data = 0;
			
			try
			{
				// A pair that is not valid hex leaves data at 0 and so yields a zero byte.
				data = Integer.parseInt(b, 16);
			}
			catch (Exception e){}
			
			// The cast keeps the low 8 bits, which maps 128..255 onto -128..-1.
			r[i] = (byte)data;
		}
		
		return r;
	}
	
	public void playClick()
	{
		if (isSoundOn())
		{
			try
			{
				// play(1) plays the tone once. With sound off nothing plays, and failures are
				// printed rather than thrown.
				sound.play(1);
			}
			catch (Exception e)
			{
				System.out.println(e);
			}
		}
	}
	
	/**
	 * Each call closes the player before and creates a fresh one from the bundled MIDI file. With
	 * sound off nothing starts, and load or playback failures are ignored silently.
	 */
	public void startMusic()
	{
		if (isSoundOn())
		{
			try
			{
				if (midiPlayer != null)
					midiPlayer.close();
				midiPlayer = Manager.createPlayer(getClass().getResourceAsStream("/midi/soccer.mid"), "audio/midi");
				midiPlayer.start();
			}
			catch (IOException ioe)
			{
			}
			catch (MediaException me)
			{
			}
		}
	}
	
	/**
	 * With sound off the call does nothing, so a player started earlier is left as it is.
	 */
	public void stopMusic()
	{
		if (isSoundOn())
		{
			try
			{
				midiPlayer.stop();
			}
			catch (Exception e)
			{	
				System.out.println(e);
			}
		}
	}
	
	/**
	 * Starts the music before showing the menu. Any key on MainMenu calls stopMusic, so the music
	 * lasts until the first key press there.
	 */
	public void restartMusicAndMenu()
	{
		startMusic();
		showMainMenu();
	}
			
	/**
	 * Routes by command type only: EXIT quits, BACK returns to the main menu, OK opens the team
	 * choice.
	 */
	public void commandAction(Command c, Displayable s) {
		if (c.getCommandType() == Command.EXIT) {
			exitGame();
		}
		else if (c.getCommandType() == Command.BACK) {
			// The exact class-name test matches only a plain List, not a subclass such as
			// HelpScreen, which uses its own listener.
			if (s.getClass().getName().equals("javax.microedition.lcdui.List")) {
				try {
					((List)s).getSelectedFlags(options);
					saveOptions();
				} catch (Exception e) {
					System.out.println(e);
				}
			}
			showMainMenu();
		}
		else if (c.getCommandType() == Command.OK) {
			showTeamSelect();
		}
	}

	public void loadOptions() {
		try {

			// Open Recordstore
			RecordStore rs = RecordStore.openRecordStore("setup", true);

			try {
				// try to load existing options
				byte tmp[] = rs.getRecord(1);

				for (int i=0; i < 3; i++) {
					options[i] = (tmp[i] == 1);
				}
			} catch (InvalidRecordIDException e) {
				//	no record before so take default options
				options[0] = true;
				options[1] = true;
				options[2] = true;
			} finally {
				// Runs in finally so the store opened above is closed even when reading fails.
				rs.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			System.out.println("RS exception: "+e);
		}
	}

	public void saveOptions() {
		try {

			// Open Recordstore
			RecordStore rs = RecordStore.openRecordStore("setup", true);

			// save options in recordstore
			byte tmp[] = new byte[3];

			// Each flag becomes 1 or 0, the format loadOptions reads back.
			for (int i=0; i < 3; i++) {
				if (options[i] == true)
					tmp[i] = 1;
				else
					tmp[i] = 0;
			}

			try {
				// setRecord overwrites record 1. On a store without it, addRecord creates the
				// record, and in a store that has never held a record the first ID handed out is
				// 1, the ID loadOptions reads.
				rs.setRecord(1, tmp, 0, 3);
			} catch (InvalidRecordIDException e) {
				rs.addRecord(tmp, 0, 3);
			} finally {
				rs.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			System.out.println("RS exception: "+e);
		}
	}

	public boolean isSoundOn() {
		//---------------------------------
		// Check if Sound was enabled by user Preferences?
		//---------------------------------
		return options[0];
	}

	public boolean isTouchEnabled() {
		//---------------------------------
		// is TouchScreen available?
		//---------------------------------
		return false;
	}

	/**
	 * Called from every showNotify and from each 100 ms tick of the menu threads, so the backlight
	 * is switched on again and again while option 1 is set. With the option off, nothing is
	 * changed here and the result is false.
	 */
	public boolean applyLights() {
		//---------------------------------
		// turn on lights?
		//---------------------------------
		if (options[1]) DeviceControl.setLights(0, 100);

		return options[1];
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	public static void exitGame(){
		try {
			// Errors from destroyApp are swallowed so that notifyDestroyed still runs. After this,
			// getInstance returns null.
			me.destroyApp(true);
		} catch(Exception ex){
		}
		
		me.notifyDestroyed();
		me=null;
	}

	public void showPauseMenu() {
		//---------------------------------
		// display PauseMenu
		//---------------------------------
		PauseMenu pauseMenu = new PauseMenu();
		pauseMenu.startAnimation();
		Display.getDisplay(this).setCurrent(pauseMenu);
		pauseMenu = null;
		System.gc();
	}

	public void showMainMenu() {
		//---------------------------------
		// display MainMenu
		//---------------------------------
		inMatch = false;
		// The single MainMenu instance is reused. startAnimation ends its previous loop and starts
		// a new thread, and that thread's run resets the idle timer and the cursor.
		mainMenu.startAnimation();
		Display.getDisplay(this).setCurrent(mainMenu);
	}

	public void showGameModeMenu() {
		//---------------------------------
		// display the Game Mode Menu
		//---------------------------------
		GameModeMenu gameModeMenu = new GameModeMenu();
		gameModeMenu.startAnimation();
		Display.getDisplay(this).setCurrent(gameModeMenu);
		gameModeMenu = null;
		System.gc();
	}

	public int level; 
	
	/**
	 * The league round is stored as level before the level screen is created. GameModeMenu
	 * resets it to 0 for a single match.
	 */
	public void showLevelSelect(int round){
		this.level=round;
		LevelSelectCanvas level = new LevelSelectCanvas(this);
		Display.getDisplay(this).setCurrent(level);
		level = null;
		System.gc();
	}

	public void showFormationSelect() {
		//---------------------------------
		// display the Menu to select your teamstrategy
		//---------------------------------
		StrategySelectCanvas chooseFormation = new StrategySelectCanvas(this, formation);
		Display.getDisplay(this).setCurrent(chooseFormation);
		chooseFormation = null;
		System.gc();
	}

	public void showColorSelect() {
		//---------------------------------
		// display the colour picker
		//---------------------------------
		TeamSelectCanvas2 teamSelect2 = new TeamSelectCanvas2(this, playerSide, teamColors);
		Display.getDisplay(this).setCurrent(teamSelect2);
		teamSelect2 = null;
		System.gc();
	}

	public void showTeamSelect() {
		//---------------------------------
		// display the 'TeamSelect Canvas'
		//---------------------------------
		TeamSelectCanvas chooseTeam = new TeamSelectCanvas(this);
		Display.getDisplay(this).setCurrent(chooseTeam);
		chooseTeam = null;
		System.gc();
	}

	public void showKickoffSelect() {
		//---------------------------------
		// display the kickoff Canvas
		//---------------------------------
		StartCanvas kickoffCanvas = new StartCanvas(this, kickoffSide, teamColors);
		kickoffCanvas.start();
		Display.getDisplay(this).setCurrent(kickoffCanvas);
		kickoffCanvas = null;
		System.gc();
	}
			
	// champion screen
	public void showChampionScreen(final int j)
	{
		// The instance initializer copies j into i. A value of 1 shows the cup image at the top
		// left; any other value shows the background with three text lines, the last of which ends
		// with the number itself.
		FullCanvas champ = new FullCanvas(){
			public int i ;
			public Image im;
			
				{
					i=j;
					if (i==1)
					{
						try
						{
							
							
								im = Image.createImage("/images/cupwin.png");
							
						}
						catch (Exception e){}
					}
					
				}
			
			
			public void showNotify() {
				if (ObnoVio_2.getInstance().applyLights()) {
				}
			}

			public void hideNotify() {

			}

			public void keyPressed(int keyCode) {
				// if any key is pressed return to main menu
				ObnoVio_2.getInstance().showMainMenu();
			}
			
			public void paint(Graphics g)
			{
				// clear screen
				g.setColor(0xffffff);
				g.fillRect(0, 0, getWidth(), getHeight());

				// draw plain text
				g.setColor(0x006634);
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
				if (i==1)
				{
					g.drawImage(im,0,0,Graphics.TOP|Graphics.LEFT);		
				}
				else
				{
				g.drawImage(me.sprites.background,0,0,Graphics.TOP|Graphics.LEFT);
				// The lines are placed around the middle of the space below the background, at
				// (height + background height) / 2. With 208 and 80 that is 144: the first line
				// ends one font height above 144, the second ends at 144 and the third starts at
				// 144.
				g.drawString("Glückwunsch!", getWidth()/2, (getHeight()+me.sprites.background.getHeight()) /2-g.getFont().getHeight(), Graphics.BOTTOM|Graphics.HCENTER);
				g.drawString("Bestenliga", getWidth()/2, (getHeight()+me.sprites.background.getHeight()) /2, Graphics.BOTTOM|Graphics.HCENTER);
				g.drawString("gewonnen! "+i, getWidth()/2, (getHeight()+me.sprites.background.getHeight()) /2, Graphics.TOP|Graphics.HCENTER);
				
				}

			}
 	
		};
		
		Display.getDisplay(this).setCurrent(champ);
		champ = null;
		System.gc(); 
				
	}

	
	public void showHelpScreen() {
		//---------------------------------
		// display helpScreen
		//---------------------------------
		HelpScreen helpScreen = new HelpScreen();
		Display.getDisplay(this).setCurrent(helpScreen);
		helpScreen = null;
		System.gc();
	}

	public void showAboutScreen() {
		//---------------------------------
		// display AboutScreen
		//---------------------------------
		Form aboutForm = new Form("Spielinfos");

		aboutForm.append("Game (c) Example\nMedia 2003.\n\n"+
		"Copyright 2003 by\nSample Publisher\n\n"+
		"Marketed by\nExample Brands\n\n"+
		"Developed by\nSample Studio\nwww.studio.example\n\n"+
		"v.1.16\n");
		aboutForm.addCommand(new Command("Zurück", Command.BACK, 1));
		aboutForm.setCommandListener(this);

		Display.getDisplay(this).setCurrent(aboutForm);
		aboutForm = null;
		System.gc();
	}

	public void showOptionsScreen() {
		//---------------------------------
		// display OptionsScreen
		//---------------------------------
		FullCanvas choose = new FullCanvas(){
			public int selection = 0;
			public Image ball;
			public boolean vibra_ok = true;
			public boolean light_ok = true;

			{
				// The constructor probes the device: if startVibra(0,0) fails, vibra_ok is
				// cleared, and if setLights(0,0) fails, light_ok is cleared, which hides the Licht
				// label.
				try {
					ball = Image.createImage("/images/options_ball.png");
				} catch (Exception e){}
				
				try {
					DeviceControl.startVibra(0,0);
				} catch (Exception e) {
					vibra_ok = false;
				}
				try {
					// setLights(0, 0) also switches the backlight off. showNotify then turns it
					// back on through applyLights when option 1 is set.
					DeviceControl.setLights(0, 0);
				} catch (Exception e) {
					light_ok = false;
				}
			}

			public void showNotify() {
				if (ObnoVio_2.getInstance().applyLights()) {
				}
			}

			public void hideNotify() {

			}

			// -1 and -2 move up and down. -7 and FIRE select, matching the right label "Wählen", and
			// -6 matches the left label "Zurück". The selection wraps within 0..1.
			public void keyPressed(int keyCode){
				if ((keyCode == Canvas.KEY_NUM2) || (keyCode == -1))	{
					selection--;
					if (selection < 0) selection = 1;
					repaint();
					serviceRepaints();
				}
				else if ((keyCode == Canvas.KEY_NUM8) || (keyCode == -2)) {
					selection++;
					if (selection > 1) selection = 0;
					repaint();
					serviceRepaints();
				}
				else if ((keyCode == Canvas.KEY_NUM5) || (keyCode == -7) || (keyCode == getKeyCode(Canvas.FIRE))) {
					// The click plays before the toggle, so it checks the old state: turning sound
					// off plays a click, while turning it on is silent.
					playClick();
					// Index 2 of options is outside the range of selection, so this screen does
					// not change it.
					ObnoVio_2.getInstance().options[selection] = ! ObnoVio_2.getInstance().options[selection];
					repaint();
					serviceRepaints();
				}
				else if (keyCode == -6) {
					// Toggles take effect in options at once but are written to the record store
					// only here.
					ObnoVio_2.getInstance().saveOptions();
					ObnoVio_2.getInstance().showMainMenu();
				}
			}

			public void paint(Graphics g){
				// clear screen
				g.setColor(0xffffff);
				g.fillRect(0, 0, getWidth(), getHeight());

				// draw plain text
				g.setColor(0x000000);
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
				
				g.drawImage(ObnoVio_2.this.sprites.background,0,0,Graphics.TOP|Graphics.LEFT);
				
				if (selection == 0) {
					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
				}
				else {
					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE));
				}
				
				// Sound
				g.drawString("Sound", getWidth()/3+8, ObnoVio_2.this.sprites.background.getHeight()+g.getFont().getHeight()*0+24, Graphics.TOP|Graphics.LEFT);

				if (selection == 1) {
					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
				}
				else {
					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE));
				}

				// Lights
				if (light_ok)
				g.drawString("Licht", getWidth()/3+8, ObnoVio_2.this.sprites.background.getHeight()+(g.getFont().getHeight()+4)*1+24, Graphics.TOP|Graphics.LEFT);

				
				// on/off state of each option
				for (int i=0;i<ObnoVio_2.getInstance().options.length-1;i++) {

					// calculate Y pos
					int y = ObnoVio_2.this.sprites.background.getHeight()+(g.getFont().getHeight()+4)*(i+1)+14-ball.getHeight()/2;

					// cut sprite
					g.setClip(getWidth()/4, y, ball.getWidth(), ball.getHeight()/2);

					// show sprite
					int m=0;
					// The ball image holds two halves: the top half (m 0) for on and the bottom
					// half (m 1) for off. The clip above shows one half.
					if (ObnoVio_2.getInstance().options[i]) m=0;
					else m=1;
					// Shifting the image up by half its height moves the off half into the clipped
					// window at y. Rows use the same pitch as the labels, and the loop bound
					// options.length-1 draws balls for indices 0 and 1.
					g.drawImage(ball, getWidth()/4, y - m * ball.getHeight()/2, Graphics.LEFT | Graphics.TOP);
				}

				
				// The clip is reset so that the soft-key labels below are not cut by the last ball
				// clip.
				g.setClip(0, 0, getWidth(), getHeight());
				
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				String txt = "Wählen";
				g.drawString(txt, getWidth()-4, getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
				int w = g.getFont().substringWidth(txt, 0, txt.length());
				// The box frames the right label. With w 40 on a 176-wide screen it starts at x
				// 126 and spans 49 pixels, ending at column 175, the last one.
				g.drawRect(getWidth()-w-10, getHeight()-g.getFont().getHeight()-2, w+9, g.getFont().getHeight()+1);
				txt = "Zurück";
				g.drawString(txt, 4, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
				w = g.getFont().substringWidth(txt, 0, txt.length());
				g.drawRect(0, getHeight()-g.getFont().getHeight()-2, w+9, g.getFont().getHeight()+1);


			}
		};
		
		
		Display.getDisplay(this).setCurrent(choose);
		choose = null;
		System.gc();
	}

	public void setMatchConfig(int playerSide, int[] teamColors) {
		//---------------------------------
		// Prepare selected Gamemodes
		//---------------------------------
		this.playerSide = playerSide;
		this.teamColors = teamColors;
	}

	private boolean inMatch;

	public void startMatch() {
		//---------------------------------
		// Start the Match
		//---------------------------------
		inMatch = true;
		// showMainMenu clears inMatch again. The match starts from formation, playerSide,
		// teamColors and kickoffSide as set by the earlier screens.
		matchScreen.startMatch(formation, playerSide, teamColors, kickoffSide);
		Display.getDisplay(this).setCurrent(matchScreen);
	}

	public void resumeMatch() {
		//---------------------------------
		// show the running Match again
		//---------------------------------
		Display.getDisplay(this).setCurrent(matchScreen);
	}

	public void resetMatch() {
		matchScreen.releaseGame();
		showMainMenu();
	}

	public void continueMatch() {
		//---------------------------------
		// continue a interrupted Match
		//---------------------------------
		matchScreen.endPeriod();
		Display.getDisplay(this).setCurrent(matchScreen);
	}

	public void startLeague(int leagueType) {
		tournament.startTournament(leagueType);
		tournament.playUserMatches();
	}

	/**
	 * inLeague is set before the user answers, so it stays true after backing out with -6. Without
	 * a saved league there is nothing to confirm and the team choice opens directly.
	 */
	public void confirmLeagueReset() {
		inLeague = true;
		
		if(tournament.hasSave){
			FullCanvas choose = new FullCanvas(){
				private final ObnoVio_2 owner=ObnoVio_2.this;
				
				
				public void showNotify() {
					if (ObnoVio_2.getInstance().applyLights()) {
					}
				}
	
	
				public void hideNotify() {
	
				}
	
	
				public void keyPressed(int keyCode){
					// Keys 5 or -7 confirm and open the team choice, and -6 goes back. Nothing in
					// this handler discards the saved league itself.
					if ((keyCode == Canvas.KEY_NUM5) || (keyCode == -7))	{
						owner.showTeamSelect();
						
					}
					
				
		 			if (keyCode == -6) {
						ObnoVio_2.getInstance().showMainMenu();
				
		 			}
				}
	
				public void paint(Graphics g){
					// clean screen
					g.setColor(0xffffff);
					g.fillRect(0, 0, getWidth(), getHeight());
	
	
	
					// draw texts
					g.setColor(0x000000);
					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
					g.drawImage(ObnoVio_2.this.sprites.background,0,0,Graphics.TOP|Graphics.LEFT);
	
					// The three warning lines use the menu row pitch below the background,
					// followed by the OK and Zurück soft-key labels.
					g.drawString("Die aktuelle", getWidth()/2, ObnoVio_2.this.sprites.background.getHeight()+(g.getFont().getHeight()+4)*0+24, Graphics.TOP|Graphics.HCENTER);
					g.drawString("Liga geht verloren!", getWidth()/2, ObnoVio_2.this.sprites.background.getHeight()+(g.getFont().getHeight()+4)*1+24, Graphics.TOP|Graphics.HCENTER);
					g.drawString("Sicher?", getWidth()/2, ObnoVio_2.this.sprites.background.getHeight()+(g.getFont().getHeight()+4)*2+24, Graphics.TOP|Graphics.HCENTER);
	
				
	
					g.setClip(0, 0, getWidth(), getHeight());
					g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
					String txt = "OK";
					g.drawString(txt, getWidth()-4, getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
					int w = g.getFont().substringWidth(txt, 0, txt.length());
					g.drawRect(getWidth()-w-10, getHeight()-g.getFont().getHeight()-2, w+9, g.getFont().getHeight()+1);
					txt = "Zurück";
					g.drawString(txt, 4, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
					w = g.getFont().substringWidth(txt, 0, txt.length());
					g.drawRect(0, getHeight()-g.getFont().getHeight()-2, w+9, g.getFont().getHeight()+1);
	
				}
			};
			Display.getDisplay(me).setCurrent(choose);
			choose = null;
		}
		else{
			showTeamSelect();
		}
	}

	public void updateLeague(int[] scores) {
		tournament.simulateRound(scores);
	}

	public static ObnoVio_2 getInstance(){
		return me;
	}

	/**
	 * Static accessor that GameModeMenu uses to read hasSave and to continue the league.
	 */
	public static Tournament getLeague(ObnoVio_2 uefaMania) {
		return uefaMania.tournament;
	}

	//----------------------------------------------------------------------
	//
	// MainMenu
	//
	//----------------------------------------------------------------------
	public class MainMenu extends FullCanvas implements Runnable{
		private final ObnoVio_2 owner=ObnoVio_2.this;
		private String[] items = {"Start","Optionen","Hilfe","Spielinfos","Beenden"};
		/**
		 * cursorX and scrollX are the pixel x positions of the cursor and the idle arrow.
		 * scrollDir is the arrow's step per tick: 0 when still, +2 moving in and -2 moving out.
		 */
		private int selected=0,animFrame=0,cursorX,cursorY,scrollX,scrollDir;
		// threading
		private boolean stopped;
		private Thread thread;
		/**
		 * lastInputTime, idle, idleStartTime and scrolled drive the idle animation in run. Seven
		 * seconds without a key start it, and scrolled marks that the arrow has left the screen
		 * again.
		 */
		private long lastInputTime;
		private boolean idle;
		private long idleStartTime;
		private boolean scrolled;

		public void showNotify() {
			if (ObnoVio_2.getInstance().applyLights()) {
			}
		}

		public void hideNotify() {
		}

		public void keyPressed(int keyCode){
			//---------------------------------
			// Key pressed logic
			//---------------------------------

			owner.stopMusic();

			// reset idle timer
			lastInputTime = System.currentTimeMillis();
			// The key has already refreshed lastInputTime, so the next tick of run sees less than
			// 7 seconds, ends the idle animation and puts the cursor back; the key itself is
			// dropped.
			if (idle == true) {
				// user is idle, ignore keys
				return;
			}

			// key pressed
			if ((keyCode == Canvas.KEY_NUM2) || (keyCode == -1))	{
				// Up and down wrap around, so pressing up on Start moves to Beenden.
				selected--;
				if (selected < 0) selected = items.length-1;
				repaint();
				serviceRepaints();
			}
			else if ((keyCode == Canvas.KEY_NUM8) || (keyCode == -2)) {
				selected++;
				if (selected > items.length-1) selected = 0;
				repaint();
				serviceRepaints();
			}
			else if ((keyCode == Canvas.KEY_NUM5) || (keyCode == -7) || (keyCode == getKeyCode(Canvas.FIRE))) {
				// The loop is stopped before leaving the menu; showMainMenu restarts it on return.
				stopAnimation();
				owner.playClick();
				switch (selected) {
				case 0: // Start
					ObnoVio_2.getInstance().showGameModeMenu();
					break;
				case 1: // Options
					ObnoVio_2.getInstance().showOptionsScreen();
					break;
				case 2: // Help
					ObnoVio_2.getInstance().showHelpScreen();
					break;
				case 3: // About
					ObnoVio_2.getInstance().showAboutScreen();
					break;
				case 4: // Exit
					ObnoVio_2.exitGame();
					break;

				}
			}
			
		
		}

		public void paint(Graphics g){
			//---------------------------------
			// rendering Logic here
			//---------------------------------
			g.setColor(0xffffff);
			g.fillRect(0, 0, getWidth(), getHeight());

			// MENU TEXTS
			g.setColor(0x000000);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
			g.drawImage(ObnoVio_2.this.sprites.background,0,0,Graphics.TOP|Graphics.LEFT);
			
			
			for (int i=0;i<items.length;i++) {
				// Rows are fontH+4 apart, starting 24 pixels below the background. The cursor top
				// sits at (fontH+4)*(selected+1)+14 minus a quarter of the cursor height. With
				// fontH 20, row i starts at 24i+24 and the cursor frame ends at 24i+38, 14 pixels
				// into that row.
				g.drawString(items[i], getWidth()/3, ObnoVio_2.this.sprites.background.getHeight()+(g.getFont().getHeight()+4)*i+24, Graphics.TOP|Graphics.LEFT);
			}

			// calculate Y pos
			//Начало оттсчета выбаанного меню.(левая часть)
			cursorY = ObnoVio_2.this.sprites.background.getHeight()+(g.getFont().getHeight()+4)*(selected+1)+14-ObnoVio_2.this.sprites.cursor.getHeight()/4;

			// cut sprite
			g.setClip(cursorX, cursorY, ObnoVio_2.this.sprites.cursor.getWidth(), ObnoVio_2.this.sprites.cursor.getHeight()/4);

			// show sprite
			g.drawImage(ObnoVio_2.this.sprites.cursor, cursorX, cursorY - animFrame * ObnoVio_2.this.sprites.cursor.getHeight()/4, Graphics.LEFT | Graphics.TOP);

			// Draw scroller
										
						if (scrollX >= 0) {
				// The arrow sheet is four frames wide and two rows high. While scrollX is
				// negative, the clip starts at 0 and its width shrinks by the part that is
				// off-screen.
				g.setClip(scrollX, cursorY-3, ObnoVio_2.this.sprites.arrow.getWidth()/4, ObnoVio_2.this.sprites.arrow.getHeight()/2);
			}
			else {
				g.setClip(0, cursorY-3, ObnoVio_2.this.sprites.arrow.getWidth()/4+scrollX, ObnoVio_2.this.sprites.arrow.getHeight()/2);
			}
			// Moving in uses the top row of the sheet and moving out uses the bottom row; with
			// scrollDir 0 nothing is drawn.
			if (scrollDir > 0) {
				g.drawImage(ObnoVio_2.this.sprites.arrow, scrollX - ObnoVio_2.this.sprites.arrow.getWidth()/4 * animFrame, cursorY-3, Graphics.LEFT | Graphics.TOP);
			}
			else if (scrollDir < 0) {
				g.drawImage(ObnoVio_2.this.sprites.arrow, scrollX - ObnoVio_2.this.sprites.arrow.getWidth()/4 * animFrame, cursorY-3 - ObnoVio_2.this.sprites.arrow.getHeight()/2, Graphics.LEFT | Graphics.TOP);
			}

						// Resets the clip so the soft-key label is drawn in full.
						g.setClip(0, 0, getWidth(), getHeight());
		
		

			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			String txt = "Wählen";
			g.drawString(txt, getWidth()-4, getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
			int w = g.getFont().substringWidth(txt, 0, txt.length());
			g.drawRect(getWidth()-w-10, getHeight()-g.getFont().getHeight()-2, w+9, g.getFont().getHeight()+1);

		}

		/**
		 * Signals any earlier loop to stop, then starts a fresh thread; run clears the flag on
		 * entry, so a loop also ends once thread is no longer its own.
		 */
		public void startAnimation() {
			if (thread != null) {
				stopAnimation();
				thread = null;
			}
			thread = new Thread(this);
			thread.start();
		}

		public void stopAnimation() {
			this.stopped = true;
		}

		public void run() {
			//---------------------------------
			// thread here
			//---------------------------------
			this.stopped = false;

			// run resets the idle state on each start, so a menu shown again begins with the
			// cursor at width/5+6 and a fresh 7-second wait.
			lastInputTime = System.currentTimeMillis();
			idle = false;
			scrollDir = 0;
			// Starting a quarter of the arrow width left of 0 keeps one frame of the arrow fully
			// off-screen.
			scrollX = - ObnoVio_2.this.sprites.arrow.getWidth()/4;
			cursorX = getWidth()/5+6;
			idleStartTime = 0;
			scrolled = false;

			while (!stopped && thread == Thread.currentThread()) {
				if (owner.applyLights()) {
				}

				// animFrame cycles through 0..3 and selects the frame of both the cursor and the
				// arrow.
				animFrame++;
				if (animFrame == 4) animFrame = 0;

				// After 7 seconds the arrow enters at 2 pixels per tick and turns once scrollX
				// passes width/7, which is 25 on a 176-wide screen. It then leaves at -2, dragging
				// the cursor, which starts half a cursor width to the left of the arrow.
				if ((System.currentTimeMillis() - lastInputTime) > (1000*7)) {
					// no input from user for 7 sec.
					if (!idle) {
						// start scrolling in
						scrollX = -ObnoVio_2.this.sprites.arrow.getWidth()/4;
						scrollDir = 2;
						scrolled = false;
					}
					idle = true;
					scrollX += scrollDir;
					if (scrollDir < 0) {
						cursorX += scrollDir;
					}
					if ((scrollDir > 0) && (scrollX > getWidth()/7)) {
						scrollDir = -2;
						cursorX = scrollX - ObnoVio_2.this.sprites.cursor.getWidth()/2;
					}
					// Once the arrow is off-screen again, scrolled is set and the 5-second wait
					// below begins.
					if ((scrollDir < 0) && (scrollX < -ObnoVio_2.this.sprites.arrow.getWidth()/4)) {
						scrollDir = 0;
						scrolled = true;
						idleStartTime = System.currentTimeMillis();
					}
				}
				else {
					// Within 7 seconds of a key press, the arrow is parked off-screen and the
					// cursor rests at width/5.
					idle = false;
					scrollDir = 0;
					scrollX = -ObnoVio_2.this.sprites.arrow.getWidth()/4;
					cursorX = getWidth()/5;
				}

				if (idle && scrolled) {
					if (System.currentTimeMillis() - idleStartTime > (1000*5)) {
						// After 5 more seconds the cursor slides right 4 pixels per tick until
						// width/6+6, which is 35 on a 176-wide screen. There idle ends and
						// lastInputTime is renewed, so the whole cycle repeats 7 seconds later
						// unless a key arrives first.
						cursorX += 4;
						if (cursorX >= getWidth()/6+6) {
							cursorX = getWidth()/6+6;
							idle = false;
							lastInputTime = System.currentTimeMillis();
						}
					}
				}

				repaint();
				serviceRepaints();
				
				// wait for another turn
				try {
					// The 100 ms sleep sets both the frame rate and the scroll speed: 2 pixels per
					// tick is 20 pixels per second.
					Thread.currentThread().sleep(100);
				} catch (Exception e) {
				}
			}
		}
	}
	//----------------------------------------------------------------------
	//
	// PauseMenu
	//
	//----------------------------------------------------------------------
	public class PauseMenu extends FullCanvas implements Runnable{
		private final ObnoVio_2 owner=ObnoVio_2.this;
		private String[] items = {"Weiter","Spiel beenden","CPU Spiel","Beenden"};
		private int selected=0,animFrame=0,cursorY;

		// threading
		private boolean stopped;
		private Thread thread;

		public void showNotify() {
			if (ObnoVio_2.getInstance().applyLights()) {
			}
		}

		public void hideNotify() {
		}

		public void keyPressed(int keyCode){
			//---------------------------------
			// Key pressed logic
			//---------------------------------
			// key pressed
			if ((keyCode == Canvas.KEY_NUM2) || (keyCode == -1))	{
				selected--;
				if (selected < 0) selected = items.length-1;
				repaint();
				serviceRepaints();
			}
			else if ((keyCode == Canvas.KEY_NUM8) || (keyCode == -2)) {
				selected++;
				if (selected > items.length-1) selected = 0;
				repaint();
				serviceRepaints();
			}
			else if ((keyCode == Canvas.KEY_NUM5) || (keyCode == -7) || (keyCode == getKeyCode(Canvas.FIRE))) {
				stopAnimation();
				owner.playClick();
				switch (selected){
				case 0: // Weiter
					ObnoVio_2.getInstance().resumeMatch();
					break;
				case 1: // Spiel beenden
					ObnoVio_2.getInstance().resetMatch();
					break;
				case 2: // CPU Spiel
					ObnoVio_2.getInstance().continueMatch();
					break;
				case 3: // Beenden
					ObnoVio_2.exitGame();
					break;

				}
			}
			// -6 resumes the match like Weiter, but without the click.
			if (keyCode == -6) {
				stopAnimation();
				ObnoVio_2.getInstance().resumeMatch();
			}
			
			
			
		}

		public void paint(Graphics g) {
			
			g.setColor(0xffffff);
			g.fillRect(0, 0, getWidth(), getHeight());

			g.setColor(0x000000);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
			g.drawImage(ObnoVio_2.this.sprites.background,0,0,Graphics.TOP|Graphics.LEFT);
						for (int i=0;i<items.length;i++) {
				g.drawString(items[i], getWidth()/3-3, ObnoVio_2.this.sprites.background.getHeight()+(g.getFont().getHeight()+4)*i+24, Graphics.TOP|Graphics.LEFT);
			}


			// calculate Y pos
			cursorY = ObnoVio_2.this.sprites.background.getHeight()+(g.getFont().getHeight()+4)*(selected+1)+14-ObnoVio_2.this.sprites.cursor.getHeight()/4;

			// cut sprite
			g.setClip(getWidth()/5-3, cursorY, ObnoVio_2.this.sprites.cursor.getWidth(), ObnoVio_2.this.sprites.cursor.getHeight()/4);

			// show sprite
			g.drawImage(ObnoVio_2.this.sprites.cursor, getWidth()/5-3, cursorY - animFrame * ObnoVio_2.this.sprites.cursor.getHeight()/4, Graphics.LEFT | Graphics.TOP);

			g.setClip(0, 0, getWidth(), getHeight());
	
			g.setColor(0x000000);

			g.setClip(0, 0, getWidth(), getHeight());
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			String txt = "Wählen";
			g.drawString(txt, getWidth()-4, getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
			int w = g.getFont().substringWidth(txt, 0, txt.length());
			g.drawRect(getWidth()-w-10, getHeight()-g.getFont().getHeight()-2, w+9, g.getFont().getHeight()+1);
			txt = "Zurück";
			g.drawString(txt, 4, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
			w = g.getFont().substringWidth(txt, 0, txt.length());
			g.drawRect(0, getHeight()-g.getFont().getHeight()-2, w+9, g.getFont().getHeight()+1);

		}

		public void startAnimation() {
			if (thread != null) {
				stopAnimation();
				thread = null;
			}
			thread = new Thread(this);
			thread.start();
		}

		public void stopAnimation() {
			stopped = true;
		}

		public void run(){
			//---------------------------------
			// thread here
			//---------------------------------
			stopped = false;
			// Unlike MainMenu.run, this loop checks only the stopped flag, not whether thread is
			// still the current thread.
			while (!stopped) {
				if (owner.applyLights()) {
				}

				animFrame++;
				if (animFrame == 4) animFrame = 0;

				repaint();
				serviceRepaints();
				try {
					Thread.currentThread().sleep(100);
				} catch (Exception e) {
				}
			}
		}
	}
	//----------------------------------------------------------------------
	//
	// GameMode Menu
	//
	//----------------------------------------------------------------------
	public class GameModeMenu extends FullCanvas implements Runnable{
		private final ObnoVio_2 owner=ObnoVio_2.this;
		private String[] items;
		private int selected=0,animFrame,cursorY;

		// threading
		private boolean stopped;
		private Thread thread;

		{
			// The menu length is fixed when the menu is built. The third entry appears only while
			// the tournament has a save, so case 2 below can be chosen only then.
			if(getLeague(ObnoVio_2.this).hasSave){
				items = new String[3];
				
				items[0] = "Einzelspiel";
				items[1] = "Weltliga";
				items[2] = "Liga fortsetzen";
				
			}
			else{
				items = new String[2];
				
				items[0] = "Einzelspiel";
				items[1] = "Weltliga";
			}
		}
		public void showNotify() {
			if (ObnoVio_2.getInstance().applyLights()) {
			}
		}

		public void hideNotify() {
		}

		public void keyPressed(int keyCode){
			//---------------------------------
			// Key pressed logic
			//---------------------------------
			// key pressed
			if ((keyCode == Canvas.KEY_NUM2) || (keyCode == -1))	{
				selected--;
				if (selected < 0) selected = items.length-1;
				repaint();
				serviceRepaints();
			}
			else if ((keyCode == Canvas.KEY_NUM8) || (keyCode == -2)) {
				selected++;
				if (selected > items.length-1) selected = 0;
				repaint();
				serviceRepaints();
			}
			else if ((keyCode == Canvas.KEY_NUM5) || (keyCode == -7) || (keyCode == getKeyCode(Canvas.FIRE))) {
				owner.playClick();
				switch (selected) {
				case 0: // Einzelspiel

					// A single match leaves league mode and resets level to 0 before
					// TeamSelectCanvas2 is shown.
					stopAnimation();
					owner.inLeague=false;
					owner.level=0;
					ObnoVio_2.getInstance().showColorSelect();
					break;
				case 1: // reset

					// Weltliga goes through confirmLeagueReset, which asks the user only when a
					// save exists.
					stopAnimation();
					ObnoVio_2.getInstance().confirmLeagueReset();
					
					break;
				case 2: // continue

					stopAnimation();
					// Continuing sets inLeague and plays the saved league's user matches without
					// showing the confirmation screen.
					owner.inLeague=true;
					getLeague(owner).playUserMatches();
					break;
				}
			}
			if (keyCode == -6) {
				stopAnimation();
				ObnoVio_2.getInstance().showMainMenu();
			}	
		}

		public void paint(Graphics g){
			// draw texts
			g.setColor(0xffffff);
			g.fillRect(0, 0, getWidth(), getHeight());

			g.setColor(0x000000);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
			g.drawImage(ObnoVio_2.this.sprites.background,0,0,Graphics.TOP|Graphics.LEFT);
			for (int i=0;i<items.length;i++) {

				// plain text
				g.setColor(0x000000);
				g.drawString(items[i], getWidth()/6, ObnoVio_2.this.sprites.background.getHeight()+(g.getFont().getHeight()+4)*i+24, Graphics.TOP|Graphics.LEFT);

			}

			// calculate Y pos
			g.setColor(0x000000);
			// Same row pitch as the labels. The cursor sits at x width/20 because these labels
			// start further left, at width/6.
			cursorY = ObnoVio_2.this.sprites.background.getHeight()+(g.getFont().getHeight()+4)*(selected+1)+14-ObnoVio_2.this.sprites.cursor.getHeight()/4;

			// cut sprite
			g.setClip(getWidth()/20, cursorY, ObnoVio_2.this.sprites.cursor.getWidth(), ObnoVio_2.this.sprites.cursor.getHeight()/4);

			// show sprite
			g.drawImage(ObnoVio_2.this.sprites.cursor, getWidth()/20, cursorY - animFrame * ObnoVio_2.this.sprites.cursor.getHeight()/4, Graphics.LEFT | Graphics.TOP);

			g.setClip(0, 0, getWidth(), getHeight());
								g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
			String txt = "Wählen";
			g.drawString(txt, getWidth()-4, getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
			int w = g.getFont().substringWidth(txt, 0, txt.length());
			g.drawRect(getWidth()-w-10, getHeight()-g.getFont().getHeight()-2, w+9, g.getFont().getHeight()+1);
			txt = "Zurück";
			g.drawString(txt, 4, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
			w = g.getFont().substringWidth(txt, 0, txt.length());
			g.drawRect(0, getHeight()-g.getFont().getHeight()-2, w+9, g.getFont().getHeight()+1);

		}

		public void startAnimation() {
			if (thread != null) {
				stopAnimation();
				thread = null;
			}
			thread = new Thread(this);
			thread.start();
		}

		public void stopAnimation() {
			stopped = true;
		}

		public void run(){
			//---------------------------------
			// thread here
			//---------------------------------
			stopped = false;
			while (!stopped) {
				if (owner.applyLights()) {
				}

				animFrame++;
				if (animFrame == 4) animFrame = 0;

				repaint();
				serviceRepaints();
				try {
					Thread.currentThread().sleep(100);
				} catch (Exception e) {
				}
			}
		}
	}

	public class HelpScreen extends List implements CommandListener {
		private final ObnoVio_2 owner;
		
		public HelpScreen() {
			// This is an IMPLICIT list, so choosing an entry fires its select command, which
			// reaches the else branch of commandAction.
			super("Hilfe:", List.IMPLICIT);
			owner=ObnoVio_2.this;
			addCommand(new Command("Zurück", Command.BACK, 1));
			setCommandListener(this);
			for (int i=0;i<GameTexts.menuLabels.length;i++) {
				append(GameTexts.menuLabels[i], null);
			}
		}

		public void commandAction(Command c, Displayable s) {
			if (c.getCommandType() == Command.BACK) {
				// The same listener serves the list and every help Form: BACK on the list goes to
				// the main menu, and BACK on a Form returns to this list.
				if (s == this)
				owner.showMainMenu();
				else
					Display.getDisplay(getInstance()).setCurrent(this);
			}else {
				Form helpForm = new Form("");
				helpForm.addCommand(new Command("Zurück", Command.BACK, 1));
				helpForm.setCommandListener(this);
				helpForm.setTitle(GameTexts.menuLabels[this.getSelectedIndex()]);
				// Entry 0 shows a built-in key summary; every other entry shows the helpTexts item
				// at the same index as its label.
				if (this.getSelectedIndex() != 0)
				helpForm.append(GameTexts.helpTexts[this.getSelectedIndex()]);
				else
				helpForm.append(
				"Navigationstaste - Navigieren/Schuss\n"+
				"* - Spieler wechseln\n"+
				"# - Passen\n"+
				"0-9 - Navigieren\n"+
				"Linker Softkey - Zeit zeigen\n"+
				"Rechter Softkey - Menu");
				
				Display.getDisplay(getInstance()).setCurrent(helpForm);
				helpForm = null;
			}
		}
	}

}
