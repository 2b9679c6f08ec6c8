/*
 * Holds the state of one match and draws it: a scrolling field with two teams of ten plus a keeper
 * each, the ball, a sliding time and score panel, short message banners, and full-screen score,
 * statistics, golden-goal and end screens. MatchTimer simulates on its own thread and calls
 * updateCamera once per played tick, which moves the camera, caches every sprite's screen
 * position, switches the selected player and animates the panel; paint takes its sprite positions
 * from those caches. keyPressed runs on the UI thread and steps through the screens after each
 * half: score, statistics, then the second half or the end image and the menu or league.
 * startMatch must run before the canvas is shown, because showNotify starts the MatchTimer it
 * creates.
 */
package unnamed;

import ObnoVio.ObnoVio_2;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SoccerCanvas extends FullCanvas {

    /**
     * The owning MIDlet: supplies the sound and vibration settings, the top and bottom screen
     * images, the pause and main menus and the league update at the end.
     */
    public ObnoVio_2 midlet;
    /**
     * Replaced by each startMatch and set to null by releaseGame; showMessage, showHalfTime and
     * showFullTime call it without a null check.
     */
    public MatchTimer gameLoop;
    private Image fieldImage;
    /**
     * Raised once per played tick through nextFrame and zeroed when the MatchTimer loop starts;
     * MatchTimer uses its parity.
     */
    private long frameCount;
    private long elapsedMillis;
    /**
     * Match clock in game seconds, 20 per real second while running; 2700 shows as 45:00 and 5400
     * as 90:00 on the panel.
     */
    private long matchTime;
    /**
     * The home player the keys steer; reset to homePlayers[9] by resetPositions and changed by
     * updateCamera.
     */
    public Player2 selectedPlayer;
    public Ball ball;
    /**
     * Camera offset in pixels, added to field coordinates to get screen coordinates; updateCamera
     * keeps it between -(428 - width) and 0 horizontally and between -(584 - height) and 0
     * vertically.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Two numerator and denominator rows, the first for the width and the second for the height;
     * the constructor scales the screen size by each pair to fill fieldBounds.
     */
    private static final byte[][][] fieldRatios = {
        {
            {
                1, 1, 1, 3, 1, 1, 1, 3, 3
            }, {
                2, 2, 2, 4, 4, 4, 4, 4, 4
            }
        }, {
            {
                1, 3, 1, 1, 1, 3, 1, 1, 3
            }, {
                2, 4, 4, 2, 2, 4, 4, 4, 4
            }
        }
    };
    /**
     * Screen point per zone index at which updateCamera places the followed player or ball; row 0
     * holds x and row 1 holds y, nine entries each.
     */
    private int fieldBounds[][];
    /**
     * Home outfield players. placeKickoff puts index 9 and 8 on the kickoff spots, and the kickoff
     * checks test index 9.
     */
    public Player2 homePlayers[] = new Player2[10];
    public Player2 homeKeeper;
    /**
     * Away outfield players; MatchTimer reassigns their defender flags on each played tick.
     */
    public Player2 awayPlayers[] = new Player2[10];
    public Player2 awayKeeper;
    /**
     * Index into the SoccerTables rows for the home side; the away side draws a random index in
     * resetPositions.
     */
    private int formation;
    /**
     * Side the home team plays on; the away players and keeper get 1 - side.
     */
    private int side;
    private int playerImageIds[];
    /**
     * Side that kicks off the current half; it is flipped at half time and compared with
     * homePlayers[0].side to pick the kicking team.
     */
    private int kickOffSide;
    /**
     * Set by scoreGoal and cleared by MatchTimer when it handles the restart.
     */
    private boolean goalScored;
    public Random random;
    /**
     * x positions of the four clock digits on the panel; digits are drawn at panelY + 4, each 10
     * by 14 px.
     */
    private static final int timeDigitX[] = {
        8, 18, 32, 42
    };
    /**
     * x positions of the score digits: the home ones digit sits at index 1 with its tens at 0, and
     * the away score starts at index 2 and moves its ones digit to 3 once it reaches 10.
     */
    private static final int scoreDigitX[] = {
        124, 134, 148, 158
    };
    /**
     * Top edge of the panel in pixels; getHeight() means fully below the screen, and getHeight()
     * minus the panel image height means fully shown.
     */
    private int panelY;
    /**
     * Clock digits for MM:SS, recomputed by updateCamera only while the panel is not hidden.
     */
    private byte timeDigits[] = new byte[4];
    private int score[] = new int[2];
    /**
     * Per team: shots, goals, fouls and possession percent, in the order in which paint labels
     * them.
     */
    private int stats[][] = new int[2][4];
    /**
     * Per-team counts used for possession; both start at 1 in startMatch, so the possession
     * division never divides by zero.
     */
    private int attacks[] = new int[2];
    /**
     * 1 or 2; set to 2 by the half-time key or by endPeriod, and scoreGoal uses it to pick the
     * score index a goal credits.
     */
    public int period;
    /**
     * Ticks left while the panel holds fully shown; set to 20 when it arrives.
     */
    private int panelTimer;
    /**
     * Panel animation state: 0 hidden, 1 sliding up, 3 holding, 2 sliding down; updateCamera steps
     * it.
     */
    private byte panelState;
    /**
     * Index into messages: callers pass 0 at a kickoff, 1 for a goal, 2 for a foul and 3 when a
     * half ends.
     */
    private int messageIndex;
    /**
     * Banner countdown in ticks: 30 from showMessage, lowered by MatchTimer, and 0 when no banner
     * runs.
     */
    private int messageTimer;
    private long messageStart;
    /**
     * Time of the last key press or restart point; the 7000 ms auto kickoff and auto pass in
     * MatchTimer measure from it.
     */
    private long lastInput;
    private static final String messages[] = {
        "LOS!", "TOR!", "FAUL!", "ZEIT!", "AUS!"
    };
    /**
     * Set when the score screen is dismissed; paint then shows the statistics screen, and the next
     * key starts period 2 or ends the match.
     */
    private boolean halfTimeDue;
    /**
     * Score screen flag, set by showHalfTime and showFullTime.
     */
    private boolean showingScore;
    /**
     * 1 when the last goal gives the away team the restart kickoff; MatchTimer clears it after
     * placing that kickoff.
     */
    private int awayKickoff;
    private Image endImage;
    /**
     * End screen flag; the next key releases the match and leaves the canvas.
     */
    private boolean gameOver;
    private int colors[] = {
        2865941, 457467, 16451078, 16513292, 2953434
    };
    /**
     * Set by the star key and consumed by the next updateCamera, which picks another player or
     * pass target.
     */
    private boolean switchRequested;
    public int level;
    /**
     * While true, keyPressed returns at once; it is set from startMatch until the MatchTimer start
     * delay ends, and during the 2 s golden-goal waits.
     */
    private boolean loading;
    /**
     * Set when the golden-goal info screen is dismissed; it keeps MatchTimer from raising
     * goalPending again for a level score.
     */
    private boolean goldenGoal;
    /**
     * Raised by MatchTimer when the score is level after minute 89; paint shows the score screen,
     * and the next key opens the info screen.
     */
    private boolean goalPending;
    /**
     * Golden-goal info screen flag; the next key sets goldenGoal and resumes play.
     */
    private boolean infoScreen;
    public static final int shortTones[][] = {
        {
            880, 75
        }, {
            659, 50
        }
    };
    public static final int foulTones[][] = {
        {
            740, 50
        }, {
            831, 75
        }
    };
    public static final int cheerTones[][] = {
        {
            880, 50
        }, {
            1109, 50
        }, {
            880, 100
        }
    };
    public static final int booTones[][] = {
        {
            831, 50
        }, {
            880, 50
        }, {
            988, 100
        }, {
            831, 100
        }
    };
    private Sound crowdSound;
    private Sound goalSound;
    private Sound foulSound;
    private Sound cheerSound;
    private Sound passSound;
    private Sound shotSound;
    /**
     * Reset to 0 by MatchTimer on even frames.
     */
    public int opponentIndex;

    /**
     * Loads the field, ball, goal and panel images and builds the ball and all 22 players in one
     * try, so the first failure leaves everything after it in that block unset.
     */
    public SoccerCanvas(ObnoVio_2 midlet) {
        this.midlet = midlet;
        try {
            goalUpImage = Image.createImage("/images/goals_up.png");
            goalDownImage = Image.createImage("/images/goals_down.png");
            ball = new Ball(this);
            ballImage = Image.createImage("/images/ball.png");
            markerImage = Image.createImage("/images/marker.png");
            passImage = Image.createImage("/images/pass.png");
            fieldImage = Image.createImage("/images/field.png");
            for (int i = 0; i < homePlayers.length; i++) {
                homePlayers[i] = new Player2(this, true);
            }

            homeKeeper = new Player2(this, true);
            for (int i = 0; i < awayPlayers.length; i++) {
                awayPlayers[i] = new Player2(this, false);
            }

            awayKeeper = new Player2(this, false);
            timeDigitImage = Image.createImage("/images/time.png");
            scoreDigitImage = Image.createImage("/images/score.png");
            panelImage = Image.createImage("/images/panel.png");
            messageImage = Image.createImage("/images/message.png");
            attackBarImage = Image.createImage("/images/attack_bar.png");
            attackMarkerImage = Image.createImage("/images/attack_marker.png");
        } catch (Exception e) {
            System.out.println("Images creating error");
        }
        // Each fieldBounds entry is numerator * size / denominator with integer division; for
        // example a pair 5 and 8 on a 176 px width gives 110. The screen size used is the one at
        // construction time.
        fieldBounds = new int[2][fieldRatios[0][0].length];
        for (int i = 0; i < fieldBounds[0].length; i++) {
            fieldBounds[0][i] = (fieldRatios[0][0][i] * getWidth()) / fieldRatios[0][1][i];
            fieldBounds[1][i] = (fieldRatios[1][0][i] * getHeight()) / fieldRatios[1][1][i];
        }

        // The six sounds are built in one try as well, so a failure leaves that sound and the ones
        // after it null; the play methods catch the exceptions that follow.
        try {
            passSound = new Sound(ObnoVio_2.hexToBytes("024A3A59CDBD8D8D95C804000B1CCAEB348000"), Sound.FORMAT_TONE);
            shotSound = new Sound(ObnoVio_2.hexToBytes("024A3A519DBD85B00400111CCAE660660660A24900"), Sound.FORMAT_TONE);
            crowdSound = new Sound(ObnoVio_2.hexToBytes("024A3A51C185CDCC04000B1CCAE6A05A8000"), Sound.FORMAT_TONE);
            goalSound = new Sound(ObnoVio_2.hexToBytes("024A3A55CDA1BDBDD004000B1CCAE5E8660000"), Sound.FORMAT_TONE);
            foulSound = new Sound(ObnoVio_2.hexToBytes("024A3A69CDA1BDBDD17D9DBD85B00400111CCAE6A8A23449A80000"), Sound.FORMAT_TONE);
            cheerSound = new Sound(ObnoVio_2.hexToBytes("024A3A59D1858DADB19404000F1CCAE6286A8720620000"), Sound.FORMAT_TONE);
        } catch (Exception e) {
            System.out.println("Sound Error");
        }
        random = new Random();
        System.gc();
    }

    /**
     * Sets the rising state from wherever the panel is, so a call while it holds or slides down
     * restarts the slide up from the current panelY.
     */
    public void showPanel() {
        panelState = 1;
    }

    /**
     * Runs on the UI thread. The checks form a chain of screens, and each consumes its key:
     * golden-goal pending, info screen, score screen, statistics screen and end screen. Only when
     * none of these is active do keys reach the menu, kickoff and player controls.
     */
    public void keyPressed(int keyCode) {
        if (loading) {
            return;
        }
        lastInput = System.currentTimeMillis();
        // While goalPending is set, the score screen shows; this key swaps to the info screen,
        // which is repainted before the 2 s sleep so it is visible during the wait, with loading
        // held true for that time.
        if (goalPending) {
            loading = true;
            infoScreen = true;
            goalPending = false;
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(2000L);
            } catch (Exception e) {
            }
            loading = false;
            return;
        }
        // The next key on the info screen resumes play. goldenGoal keeps MatchTimer from raising
        // goalPending again.
        if (infoScreen) {
            infoScreen = false;
            goldenGoal = true;
            gameLoop.runGame();
            return;
        }
        // Score screen dismissed: the statistics screen replaces it, and the next key acts on
        // halfTimeDue.
        if (showingScore) {
            halfTimeDue = true;
            showingScore = false;
            repaint();
            serviceRepaints();
            return;
        }
        if (halfTimeDue) {
            // Second half: players are set up anew, the other team kicks off, the camera snaps to
            // its start, and play restarts under the kickoff banner, whose end also resumes the
            // clock.
            if (period == 1) {
                System.out.println("Second Period");
                halfTimeDue = false;
                period = 2;
                resetPositions();
                kickOffSide = 1 - kickOffSide;
                if (homePlayers[0].side == kickOffSide) {
                    placeKickoff(homePlayers);
                } else {
                    placeKickoff(awayPlayers);
                }
                centerCamera();
                updateCamera();
                gameLoop.runGame();
                showPanel();
                showMessage(0);
            } else {
                gameOver = true;
                halfTimeDue = false;
                System.gc();
                try {
                    // The loss image is chosen when side 0 has score[0] below score[1] or side 1
                    // has score[1] below score[0]; level scores get the win image.
                    if ((homePlayers[0].side == 0 && score[0] < score[1])
                            || (homePlayers[0].side == 1 && score[1] < score[0])) {
                        endImage = Image.createImage("/images/loose.png");
                    } else {
                        endImage = Image.createImage("/images/win.png");
                    }
                    Thread.sleep(500L);
                } catch (Exception e) {
                }
                repaint();
                serviceRepaints();
            }
            return;
        }
        if (gameOver) {
            gameOver = false;
            releaseGame();
            endImage = null;
            System.gc();
            // After releaseGame, play outside a league returns to the main menu, and in a league
            // the score array goes to updateLeague.
            if (!midlet.inLeague) {
                midlet.showMainMenu();
            } else {
                midlet.updateLeague(score);
            }
            return;
        }
        // Key code -7 opens the pause menu without returning, so the same key is still checked
        // against the controls below.
        if (keyCode == -7) {
            openMenu();
        }
        // During a kickoff, with the ball fresh and homePlayers[9] at posY 0, only FIRE acts: it
        // starts play as the 7 s auto kickoff in MatchTimer does and also restarts the clock, and
        // every other key is swallowed.
        if (ball.fresh && homePlayers[9].posY == 0) {
            if (keyCode == getKeyCode(FIRE)) {
                ball.setTarget(homePlayers[9]);
                homePlayers[9].setAction((byte) 4);
                homePlayers[9].stopMoving();
                homePlayers[9].shoot();
                selectedPlayer = homePlayers[8];
                gameLoop.resumeTimer();
            }
            return;
        }
        // When the ball is finished and the selected player awaits a target, FIRE plays it on and
        // star requests a switch; every other key is swallowed.
        if (ball.finished && selectedPlayer.awaitingTarget) {
            if (keyCode == getKeyCode(FIRE)) {
                // posX goes to 2999 or -2999 with its sign kept, the same step MatchTimer takes on
                // its 7 s timeout.
                if (selectedPlayer.posX > 0) {
                    selectedPlayer.posX = 2999;
                } else {
                    selectedPlayer.posX = -2999;
                }
                ball.finished = false;
                selectedPlayer.awaitingTarget = false;
                ball.assignTarget(selectedPlayer);
                if (selectedPlayer.markTarget != null) {
                    selectedPlayer.passTo();
                } else {
                    selectedPlayer.shoot();
                }
            } else if (keyCode == KEY_STAR) {
                requestSwitch();
            }
            return;
        }
        // Key code -6 brings up a hidden panel; while the panel is showing, the key falls through
        // to the controls below.
        if (keyCode == -6) {
            if (panelState == 0) {
                showPanel();
                return;
            }
        }
        // Each group of keys maps to one action code for setAction; keyReleased stops the movement
        // again.
        if (keyCode == KEY_NUM0 || keyCode == KEY_NUM1 || keyCode == getKeyCode(UP)) {
            selectedPlayer.setAction((byte) 1);
        } else if (keyCode == KEY_NUM5 || keyCode == KEY_NUM6 || keyCode == getKeyCode(DOWN)) {
            selectedPlayer.setAction((byte) 2);
        } else if (keyCode == KEY_NUM3 || keyCode == getKeyCode(LEFT)) {
            selectedPlayer.setAction((byte) 3);
        } else if (keyCode == KEY_NUM8 || keyCode == getKeyCode(RIGHT)) {
            selectedPlayer.setAction((byte) 4);
        } else if (keyCode == KEY_NUM9) {
            selectedPlayer.setAction((byte) 5);
        } else if (keyCode == KEY_NUM7) {
            selectedPlayer.setAction((byte) 6);
        } else if (keyCode == KEY_NUM4) {
            selectedPlayer.setAction((byte) 7);
        } else if (keyCode == KEY_NUM2) {
            selectedPlayer.setAction((byte) 8);
        } else if (keyCode == getKeyCode(FIRE)) {
            // FIRE shoots when the selected player has the ball and chases it otherwise.
            if (ball.target == selectedPlayer) {
                selectedPlayer.shoot();
            } else {
                selectedPlayer.chase();
            }
        } else if (keyCode == KEY_POUND) {
            // Pound passes only when the selected player holds the ball; otherwise it does
            // nothing.
            if (ball.target == selectedPlayer) {
                selectedPlayer.passTo();
            }
        } else if (keyCode == KEY_STAR) {
            requestSwitch();
        }
    }

    /**
     * Any key release stops the selected player, whatever key was let go.
     */
    public void keyReleased(int keyCode) {
        selectedPlayer.stopMoving();
    }

    public void requestSwitch() {
        switchRequested = true;
    }

    /**
     * Resets everything for a new match. The old MatchTimer is only asked to stop, and the new one
     * is not started here: showNotify starts it, and its run clears loading, which is set first so
     * keys are ignored until then. imageIds is indexed by teamSide for playerImageA, the home
     * sprites, and by 1 - teamSide for playerImageB.
     */
    public void startMatch(
            int formation, int teamSide, int imageIds[], int kickoffSide) {
        loading = true;
        this.formation = formation;
        side = teamSide;
        playerImageIds = imageIds;
        kickOffSide = kickoffSide;
        level = midlet.level;
        try {
            playerImageA = Image.createImage("/images/player" + imageIds[teamSide] + ".png");
            playerImageB = Image.createImage("/images/player" + imageIds[1 - teamSide] + ".png");
        } catch (Exception e) {
        }
        if (gameLoop != null) {
            gameLoop.stopThread();
            gameLoop = null;
        }
        gameLoop = new MatchTimer(this);
        messageVisible = false;
        goalScored = false;
        halfTimeDue = false;
        showingScore = false;
        gameOver = false;
        goldenGoal = false;
        goalPending = false;
        infoScreen = false;
        matchTime = 0L;
        period = 1;
        score[0] = 0;
        score[1] = 0;
        stats[0][0] = 0;
        stats[1][0] = 0;
        stats[0][1] = 0;
        stats[1][1] = 0;
        stats[0][2] = 0;
        stats[1][2] = 0;
        // Possession starts at 50 to 50 until showHalfTime or showFullTime computes it from
        // attacks.
        stats[0][3] = 50;
        stats[1][3] = 50;
        awayKickoff = 0;
        attacks[0] = 1;
        attacks[1] = 1;
        showPanel();
        panelY = getHeight();
        messageTimer = 0;
        resetPositions();
        // The kicking team is the one whose side equals kickOffSide.
        if (homePlayers[0].side == kickOffSide) {
            placeKickoff(homePlayers);
        } else {
            placeKickoff(awayPlayers);
        }
        centerCamera();
        updateCamera();
        // With started false, showNotify may start the new thread.
        started = false;
        System.gc();
    }

    /**
     * Puts team[9] at (-400, 0) and team[8] at (700, 0) and stops both; MatchTimer and keyPressed
     * test homePlayers[9].posY == 0 to detect this kickoff state.
     */
    private void placeKickoff(Player2 team[]) {
        team[9].posX = -400;
        team[9].posY = 0;
        team[9].setAction((byte) 4);
        team[9].stopMoving();
        team[8].posX = 700;
        team[8].posY = 0;
        team[8].setAction((byte) 3);
        team[8].stopMoving();
    }

    /**
     * Besides placing players, clears a pending switch and resets the ball and the selection. The
     * away formation is drawn again on every call, so it can change after each goal and at half
     * time; the absolute value of the remainder keeps the index between 0 and
     * formationSizes.length - 1.
     */
    public void resetPositions() {
        switchRequested = false;
        ball.reset();
        for (int i = 0; i < homePlayers.length; i++) {
            homePlayers[i].setup(SoccerTables.playerPositions[formation][0][i], SoccerTables.playerPositions[formation][1][i], side, SoccerTables.slotRows[formation][i]);
        }

        // The selection starts on homePlayers[9], which the kickoff checks in keyPressed and
        // MatchTimer expect.
        selectedPlayer = homePlayers[9];
        homeKeeper.setup(side);
        int formationAway = Math.abs(random.nextInt() % SoccerTables.formationSizes.length);
        for (int i = 0; i < awayPlayers.length; i++) {
            awayPlayers[i].setup(SoccerTables.playerPositions[formationAway][0][i], SoccerTables.playerPositions[formationAway][1][i], 1 - side, SoccerTables.slotRows[formationAway][i]);
        }

        awayKeeper.setup(1 - side);
        System.gc();
    }

    /**
     * Stops the loop and drops the match images; called before the end screen is left.
     */
    public void releaseGame() {
        if (gameLoop != null) {
            gameLoop.stopThread();
            gameLoop = null;
        }
        System.gc();
        playerImageA = null;
        playerImageB = null;
        endImage = null;
        System.gc();
    }

    public void openMenu() {
        midlet.showPauseMenu();
    }

    /**
     * Ends the match early by simulating the rest. extra shrinks with the minute: at matchTime
     * 1800 (minute 30), extra = 6 * 60 / 90 = 4, so score[0] gains 0 to 3 and score[1], with opp =
     * 36 / 10 = 3, gains 0 to 2. From minute 75 on, extra is at most 1 and adds nothing. A level
     * result then gets one random goal, so this path does not end in a draw.
     */
    public void endPeriod() {
        // started makes showNotify return early from now on, so showing the canvas again neither
        // starts nor resumes the thread.
        started = true;
        period = 2;
        try {
            int extra = (6 * (90 - (int) (((matchTime * 2L) / 6L) / 20L))) / 90;
            if (extra > 0) {
                score[0] += Math.abs(random.nextInt()) % extra;
                int opp = (extra * 9) / 10;
                if (opp > 0) {
                    score[1] += Math.abs(random.nextInt()) % opp;
                }
            }
            if (score[0] == score[1]) {
                score[Math.abs(random.nextInt()) % 2]++;
            }
            stats[0][1] = score[0];
            stats[1][1] = score[1];
            // Shots become goals plus 0 to 3 random extra.
            stats[0][0] += stats[0][1] + Math.abs(random.nextInt()) % 4;
            stats[1][0] += stats[1][1] + Math.abs(random.nextInt()) % 4;
            stats[0][2] += Math.abs(random.nextInt()) % 2;
            stats[1][2] += Math.abs(random.nextInt()) % 2;
        } catch (Exception e) {
        }
        showFullTime();
    }

    /**
     * The field scene is drawn only when none of the five screen flags is set; otherwise the
     * blocks at the end draw the matching full screen.
     */
    public void paint(Graphics g) {
        if ((showingScore || goalPending || halfTimeDue || infoScreen || gameOver)) {
        } else {

            try {
                // The whole field scene sits in one try, so an exception skips the rest of the
                // scene for this frame.
                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                final int X_OFFSET = 12, Y_OFFSET = 24;
                final int width = fieldImage.getWidth(),
                        height = fieldImage.getHeight();
                // offsetX and offsetY are at most 0 after updateCamera, so each remainder lies
                // between minus the tile size and 0, and the 4 by 7 tiles start at or beyond the
                // top-left corner of the screen.
                int fieldX = offsetX % width,
                        fieldY = offsetY % height;
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 7; j++) {
                        g.drawImage(fieldImage, fieldX + i * width, fieldY + j * height, Graphics.LEFT | Graphics.TOP);
                    }
                }
                
                // Spielfeldlinien
                g.setColor(0xFFFFFF);
                // Außenlinie
                g.drawRect(offsetX + X_OFFSET, offsetY + Y_OFFSET, 404, 535);
                // obere Hälfte
                g.drawRect(offsetX + X_OFFSET + 1, offsetY + Y_OFFSET + 1, 402, 267);
                // untere Hälfte
                g.drawRect(offsetX + X_OFFSET + 1, offsetY + Y_OFFSET + 268, 402, 266);
                // ZR
                g.drawRect(offsetX + 164, offsetY + Y_OFFSET, 100, 38);
                // ZR Innen
                g.drawRect(offsetX + 166 - 1, offsetY + 26 - 1, 98, 36);
                 //ZR u
                g.drawRect(offsetX + 164, offsetY + Y_OFFSET + 536 - 40, 100, 38);
                 //ZR u Innen
                g.drawRect(offsetX + 166 - 1, offsetY + 26 + 536 - 40 - 1, 98, 36);
                // ZA
                g.drawRect(offsetX + 124, offsetY + Y_OFFSET, 180, 84);
                // ZA Innen
                g.drawRect(offsetX + 126 - 1, offsetY + 26 - 1, 178, 82);
                // ZA u
                g.drawRect(offsetX + 124, offsetY + Y_OFFSET + 536 - 86, 180, 84);
                // ZA u Innen
                g.drawRect(offsetX + 126 - 1, offsetY + 26 + 536 - 86 - 1, 178, 82);
                // Kreis
                g.drawArc(offsetX + 214 - 46, offsetY + 292 - 46, 92, 92, 0, 360);
                // 1/2 Kreis
                g.setClip(0, offsetY + Y_OFFSET + 84, getWidth(), 24);
                // Each arc is a full circle clipped to a 24 px band, so only the part crossing
                // that band shows.
                g.drawArc(offsetX + 214 - 46, offsetY + 38, 92, 92, 0, 360);
                // 1/2 Kreis u
                g.setClip(0, offsetY + 584 - 40 - 92, getWidth(), 24);
                g.drawArc(offsetX + 214 - 46, offsetY + 584 - 40 - 92, 92, 92, 0, 360);
                // Clip back to the full screen; the sprite draws after this set their own clips.
                g.setClip(0, 0, getWidth(), getHeight());

                // pass aktuell
                if (showPass) {
                    g.drawImage(passImage, passScreenPos[0], passScreenPos[1], Graphics.LEFT | Graphics.TOP);
                }

                // marker anzeigen
                if (showMarker) {
                    g.drawImage(markerImage, markerScreenPos[0], markerScreenPos[1], Graphics.LEFT | Graphics.TOP);
                }

                // ball
                g.setClip(ballScreenPos[0], ballScreenPos[1], 10, 10);
                // Ball frames are stacked 10 px apart; shifting the image up by getCycleValue * 10
                // under a 10 by 10 clip shows one frame.
                g.drawImage(ballImage, ballScreenPos[0], ballScreenPos[1] - (ball.getCycleValue()) * 10, Graphics.LEFT | Graphics.TOP);

                //Mobile Mannschaft:
                for (int i = 0; i < awayPlayers.length; i++) {
                    g.setClip(awayScreenPos[i][0], awayScreenPos[i][1], 20, 20);
                    // Sprite sheets hold 20 by 20 cells; anchorX and anchorY pick the cell column
                    // and row, which is shifted into the clip. Transform 0 draws plainly with
                    // Graphics, and other values go through DirectGraphics to flip or rotate the
                    // cell.
                    final int frameX = awayPlayers[i].frameX(),
                            frameY = awayPlayers[i].frameY();
                    if (awayPlayers[i].transform(frameX, frameY) == 0) {
                        g.drawImage(playerImageB, awayScreenPos[i][0] - 20 * awayPlayers[i].anchorX(frameX, frameY),
                                awayScreenPos[i][1] - 20 * awayPlayers[i].anchorY(frameX, frameY), Graphics.LEFT | Graphics.TOP);
                    } else {
                        dg.drawImage(playerImageB, awayScreenPos[i][0] - 20 * awayPlayers[i].anchorX(frameX, frameY),
                                awayScreenPos[i][1] - 20 * awayPlayers[i].anchorY(frameX, frameY), Graphics.LEFT | Graphics.TOP,
                                awayPlayers[i].transform(frameX, frameY));
                    }
                }

                //Mobile Keeper:
                g.setClip(awayScreenPos[10][0], awayScreenPos[10][1], 20, 20);
                final int keeperFrameX = awayKeeper.keeperFrameX(),
                        keeperFrameY = awayKeeper.keeperFrameY();
                if (awayKeeper.transform(keeperFrameX, keeperFrameY) == 0) {
                    g.drawImage(playerImageB, awayScreenPos[10][0] - 20 * awayKeeper.anchorX(keeperFrameX, keeperFrameY),
                            awayScreenPos[10][1] - 20 * awayKeeper.anchorY(keeperFrameX, keeperFrameY), Graphics.LEFT | Graphics.TOP);
                } else {
                    dg.drawImage(playerImageB, awayScreenPos[10][0] - 20 * awayKeeper.anchorX(keeperFrameX, keeperFrameY),
                            awayScreenPos[10][1] - 20 * awayKeeper.anchorY(keeperFrameX, keeperFrameY), Graphics.LEFT | Graphics.TOP,
                            awayKeeper.transform(keeperFrameX, keeperFrameY));
                }
                g.setClip(0, 0, getWidth(), getHeight());

                // Eigene Mannschaft:
                for (int i = 0; i < homePlayers.length; i++) {
                    g.setClip(homeScreenPos[i][0], homeScreenPos[i][1], 20, 20);
                    final int frameX = homePlayers[i].frameX(),
                            frameY = homePlayers[i].frameY();
                    if (homePlayers[i].transform(frameX, frameY) == 0) {
                        g.drawImage(playerImageA, homeScreenPos[i][0] - 20 * homePlayers[i].anchorX(frameX, frameY),
                                homeScreenPos[i][1] - 20 * homePlayers[i].anchorY(frameX, frameY), Graphics.LEFT | Graphics.TOP);
                    } else {
                        dg.drawImage(playerImageA, homeScreenPos[i][0] - 20 * homePlayers[i].anchorX(frameX, frameY),
                                homeScreenPos[i][1] - 20 * homePlayers[i].anchorY(frameX, frameY), Graphics.LEFT | Graphics.TOP,
                                homePlayers[i].transform(frameX, frameY));
                    }
                }

                // Eigener Keeper:
                g.setClip(homeScreenPos[10][0], homeScreenPos[10][1], 20, 20);
                final int homekeeperFrameX = homeKeeper.keeperFrameX(),
                        homekeeperFrameY = homeKeeper.keeperFrameY();
                if (homeKeeper.transform(homekeeperFrameX, homekeeperFrameY) == 0) {
                    g.drawImage(playerImageA, homeScreenPos[10][0] - 20 * homeKeeper.anchorX(homekeeperFrameX, homekeeperFrameY),
                            homeScreenPos[10][1] - 20 * homeKeeper.anchorY(homekeeperFrameX, homekeeperFrameY), Graphics.LEFT | Graphics.TOP);
                } else {
                    dg.drawImage(playerImageA, homeScreenPos[10][0] - 20 * homeKeeper.anchorX(homekeeperFrameX, homekeeperFrameY),
                            homeScreenPos[10][1] - 20 * homeKeeper.anchorY(homekeeperFrameX, homekeeperFrameY), Graphics.LEFT | Graphics.TOP,
                            homeKeeper.transform(homekeeperFrameX, homekeeperFrameY));
                }
                // Goals are drawn after the players, so they cover them; both are centred on field
                // x 214, and the lower one ends at field y 584.
                g.setClip(0, 0, getWidth(), getHeight());
                g.drawImage(goalUpImage, 214 - goalUpImage.getWidth() / 2 + offsetX, offsetY, Graphics.LEFT | Graphics.TOP);
                g.drawImage(goalDownImage, 214 - goalDownImage.getWidth() / 2 + offsetX, 584 - goalDownImage.getHeight() + offsetY, Graphics.LEFT | Graphics.TOP);
                if (ball.canShoot) {
                    // Marker height scales with ball.accuracy: on a 208 px screen with an 8 px
                    // marker, accuracy 75 gives (200 * 25) / 100 = 50, and accuracy 100 puts it at
                    // the top. The bar sits at the left edge when ball.posX is positive and at the
                    // right edge otherwise.
                    int position = ((getHeight() - attackMarkerImage.getHeight()) * (100 - ball.accuracy)) / 100;
                    if (ball.posX > 0) {
                        g.drawImage(attackBarImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(attackMarkerImage, 0, position, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(attackBarImage, getWidth(), 0, Graphics.TOP | Graphics.RIGHT);
                        g.drawImage(attackMarkerImage, getWidth(), position, Graphics.TOP | Graphics.RIGHT);
                    }
                }

                //On-Screen Panel:
                if (panelState != 0) {
                    g.drawImage(panelImage, 0, panelY, Graphics.LEFT | Graphics.TOP);
                    for (int i = 0; i < timeDigits.length; i++) {
                        // Digits outside 0 to 9 are skipped; each digit strip holds one 14 px step
                        // per value, shifted up under a 10 by 14 clip.
                        if (timeDigits[i] >= 0 && timeDigits[i] <= 9) {
                            g.setClip(timeDigitX[i], panelY + 4, 10, 14);
                            g.drawImage(timeDigitImage, timeDigitX[i], (panelY + 4) - timeDigits[i] * 14, Graphics.LEFT | Graphics.TOP);
                        }
                    }

                    // For score[0], the ones digit goes at scoreDigitX[1], and a tens digit is
                    // added at [0] from 10 on, so 12 draws 1 and 2. score[1] uses [2] alone below
                    // 10, and [2] and [3] from 10.
                    g.setClip(scoreDigitX[1], panelY + 4, 10, 14);
                    g.drawImage(scoreDigitImage, scoreDigitX[1], (panelY + 4) - score[0] % 10 * 14, Graphics.LEFT | Graphics.TOP);
                    if (score[0] >= 10) {
                        g.setClip(scoreDigitX[0], panelY + 4, 10, 14);
                        g.drawImage(scoreDigitImage, scoreDigitX[0], (panelY + 4) - score[0] / 10 * 14, Graphics.LEFT | Graphics.TOP);
                    }
                    if (score[1] < 10) {
                        g.setClip(scoreDigitX[2], panelY + 4, 10, 14);
                        g.drawImage(scoreDigitImage, scoreDigitX[2], (panelY + 4) - score[1] % 10 * 14, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.setClip(scoreDigitX[2], panelY + 4, 10, 14);
                        g.drawImage(scoreDigitImage, scoreDigitX[2], (panelY + 4) - score[1] / 10 * 14, Graphics.LEFT | Graphics.TOP);
                        g.setClip(scoreDigitX[3], panelY + 4, 10, 14);
                        g.drawImage(scoreDigitImage, scoreDigitX[3], (panelY + 4) - score[1] % 10 * 14, Graphics.LEFT | Graphics.TOP);
                    }
                }
                // messageImage holds four bands of a quarter of its height each, and pos picks the
                // band under the clip. While messageTimer counts down, timer / 2 of 14 to 11 gives
                // pos 0 to 3, 10 to 4 holds 3, and 3 to 0 gives 3 to 0, so the banner winds in,
                // holds and winds out.
                if (messageVisible || messageTimer > 0) {

                    int pos = 0;
                    if (messageTimer / 2 > 10) {
                        pos = 14 - messageTimer / 2;
                    } else if (messageTimer / 2 < 4) {
                        pos = messageTimer / 2;
                    } else {
                        pos = 3;
                    }
                    g.setClip((getWidth() - messageImage.getWidth()) / 2, (getHeight() - messageImage.getHeight() / 4) / 2,
                            messageImage.getWidth(), messageImage.getHeight() / 4);
                    g.drawImage(messageImage, (getWidth() - messageImage.getWidth()) / 2,
                            (getHeight() - messageImage.getHeight() / 4) / 2 - pos * messageImage.getHeight() / 4,
                            Graphics.LEFT | Graphics.TOP);
                }
                g.setClip(0, 0, getWidth(), getHeight());
                // The text shows only while timer / 2 is between 4 and 10, the held band,
                // switching between yellow and white every two ticks.
                if (messageTimer > 0) {
                    int cycle = messageTimer / 2;
                    if (cycle >= 4 && cycle <= 10) {
                        if (cycle % 2 == 0) {
                            g.setColor(0xFFFF00);
                        } else {
                            g.setColor(0xFFFFFF);
                        }
                        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
                        g.drawString(messages[messageIndex], getWidth() / 2, (getHeight() - g.getFont().getHeight()) / 2 + 2, Graphics.HCENTER | Graphics.TOP);
                    }
                }
            } catch (Exception ex) {
            }
        }
        // Score screen, shown for both showingScore and goalPending; silence is called before the
        // full screens are drawn.
        if (showingScore || goalPending) {
            silence();
            g.drawImage(midlet.sprites.topImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            g.drawImage(midlet.sprites.bottomImage, 0, midlet.sprites.topImage.getHeight(), Graphics.LEFT | Graphics.TOP);
            g.setColor(0xFFFF00);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
            // Outside a league, fixed home and guest labels are shown; in a league, the two team
            // codes.
            if (!midlet.inLeague) {
                g.drawString("Heim", getWidth() / 4 + 3, 70, Graphics.HCENTER | Graphics.TOP);
                g.drawString("Gast", (getWidth() * 3) / 4 - 4 - 1, 70, Graphics.HCENTER | Graphics.TOP);
            } else {
                g.drawString(midlet.teamCodes[0], getWidth() / 4 + 3, 70, Graphics.HCENTER | Graphics.TOP);
                g.drawString(midlet.teamCodes[1], (getWidth() * 3) / 4 - 4 - 1, 70, Graphics.HCENTER | Graphics.TOP);
            }
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
            g.drawString("" + score[0], getWidth() / 4 + 3, 105, Graphics.HCENTER | Graphics.TOP);
            g.drawString(":", getWidth() / 2 - 1, 105, Graphics.HCENTER | Graphics.TOP);
            g.drawString("" + score[1], (getWidth() * 3) / 4 - 4 - 1, 105, Graphics.HCENTER | Graphics.TOP);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.setColor(0xFFFFFF);
            g.drawString("Taste drücken", getWidth() / 2, 170, Graphics.HCENTER | Graphics.TOP);
        }
        // Statistics screen: labels in the middle, home values at the left and away values at the
        // right, 20 px apart per row.
        if (halfTimeDue) {
            silence();
            g.drawImage(midlet.sprites.topImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            g.drawImage(midlet.sprites.bottomImage, 0, midlet.sprites.topImage.getHeight(), Graphics.LEFT | Graphics.TOP);

            g.setColor(0xFFFFFF);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            g.drawString("Schüsse", getWidth() / 2, 70, Graphics.HCENTER | Graphics.TOP);
            g.drawString("Treffer", getWidth() / 2, 90, Graphics.HCENTER | Graphics.TOP);
            g.drawString("Fauls", getWidth() / 2, 110, Graphics.HCENTER | Graphics.TOP);
            g.drawString("Ballbesitz", getWidth() / 2, 130, Graphics.HCENTER | Graphics.TOP);

            g.setColor(0xFFFF00);
            for (int i = 0; i < stats[0].length; i++) {
                // The last row is possession and gets a percent sign.
                if (i < stats[0].length - 1) {
                    g.drawString("" + stats[0][i],
                            20, 70 + i * 20, Graphics.LEFT | Graphics.TOP);
                    g.drawString("" + stats[1][i],
                            getWidth() - 20, 70 + i * 20, Graphics.RIGHT | Graphics.TOP);
                } else {
                    g.drawString(stats[0][i] + "%",
                            20, 70 + i * 20, Graphics.LEFT | Graphics.TOP);
                    g.drawString(stats[1][i] + "%",
                            getWidth() - 20, 70 + i * 20, Graphics.RIGHT | Graphics.TOP);
                }
            }
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.setColor(0xFFFFFF);
            g.drawString("Taste drücken", getWidth() / 2, 170, Graphics.HCENTER | Graphics.TOP);
        }
        // Golden-goal info: the first text line as a title, the rest in medium font 18 px apart.
        if (infoScreen) {
            g.drawImage(midlet.sprites.topImage, 0, 0, Graphics.LEFT | Graphics.TOP);
            g.drawImage(midlet.sprites.bottomImage, 0, midlet.sprites.topImage.getHeight(), Graphics.LEFT | Graphics.TOP);
            g.setColor(0xFFFF00);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
            g.drawString(GameTexts.goldenGoalTexts[0], getWidth() / 2, 75, Graphics.HCENTER | Graphics.TOP);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            for (int i = 1; i < GameTexts.goldenGoalTexts.length; i++) {
                g.drawString(GameTexts.goldenGoalTexts[i], getWidth() / 2, 95 + i * 18, Graphics.HCENTER | Graphics.TOP);
            }
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.setColor(0xFFFFFF);
            g.drawString("Taste drücken", getWidth() / 2, 170, Graphics.HCENTER | Graphics.TOP);
        }
        // endImage stays null until the key that ends the match loads it, so nothing is drawn in
        // between.
        if (gameOver && endImage != null) {
            g.drawImage(endImage, 0, 0,
                    Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * True when both axis distances are strictly below their limits; for (0, 0) and (5, 3) with
     * limits 5 and 4 it is false, because 5 is not below 5.
     */
    public boolean isNear(
            int x1, int y1, int x2, int y2, int maxX, int maxY) {
        return Math.abs(x1 - x2) < maxX && Math.abs(y1 - y2) < maxY;
    }

    /**
     * side picks the team row and index picks the stats column: 0 shots, 1 goals, 2 fouls, 3
     * possession.
     */
    public void addStat(int side, int index) {
        stats[side][index]++;
    }

    /**
     * Raises the count that showHalfTime and showFullTime turn into possession percent.
     */
    public void addAttack(int side) {
        attacks[side]++;
    }

    /**
     * The score index follows the period because the teams swap ends at half time: the same goal
     * end credits score[0] in period 1 and score[1] in period 2. awayKickoff = 1 makes MatchTimer
     * give the restart kickoff to awayPlayers. lastInput is reset so the 7-second auto kickoff
     * counts from the goal.
     */
    public void scoreGoal(boolean upperGoal) {
        lastInput = System.currentTimeMillis();
        awayKickoff = 0;
        if (period == 1) {
            if (upperGoal) {
                score[0]++;
                if (awayKeeper.side == 1) {
                    awayKickoff = 1;
                }
            } else {
                score[1]++;
                if (awayKeeper.side == 0) {
                    awayKickoff = 1;
                }
            }
        } else if (upperGoal) {
            score[1]++;
            if (awayKeeper.side == 0) {
                awayKickoff = 1;
            }
        } else {
            score[0]++;
            if (awayKeeper.side == 1) {
                awayKickoff = 1;
            }
        }
        goalScored = true;
        stats[0][1] = score[0];
        stats[1][1] = score[1];
        showMessage(1);
    }

    /**
     * Counts a foul for side and shows the foul banner, after which MatchTimer adds a second of
     * stillness.
     */
    public void addFoul(int side) {
        addStat(side, 2);
        showMessage(2);
    }

    // Showing messages
    public void showMessage(int type) {
        // Stops play and the clock and starts the 30-tick banner; MatchTimer restarts both when it
        // runs out, except where its end-of-message rules keep play stopped. A goal plays the shot
        // sound, and other banners play the pass sound. gameLoop must already exist.
        messageIndex = type;
        gameLoop.stopGame();
        gameLoop.pauseTimer();
        messageStart = System.currentTimeMillis();
        messageVisible = true;
        messageTimer = 30;
        if (type != 1) {
            playPass();
        } else {
            playShot();
        }
        vibrate();
    }

    /**
     * Puts field point (214, 292), the middle of the 428 by 584 field, at the screen centre,
     * without the clamp or the 16 px step limit of updateCamera.
     */
    private void centerCamera() {
        offsetX = getWidth() / 2 - 214;
        offsetY = getHeight() / 2 - 292;
    }

    /**
     * Synchronized; called by MatchTimer each played tick and by startMatch and the second-half
     * key. Order matters: camera first, then screen positions, then the switch and auto-selection
     * that read them, then the marker and pass icons, then the panel and clock digits.
     */
    private synchronized  void updateCamera() {
        int oldCamPos[] = {
            offsetX, offsetY
        };
        // The camera follows the selected player while it has the ball and follows the ball
        // otherwise; zone and phase index fieldBounds, so they must lie between 0 and 8.
        if (ball.target == selectedPlayer) {
            offsetX = fieldBounds[0][selectedPlayer.zone] - selectedPlayer.screenX();
            offsetY = fieldBounds[1][selectedPlayer.zone] - selectedPlayer.screenY();
        } else {
            offsetX = fieldBounds[0][ball.phase] - ball.getScreenX();
            offsetY = fieldBounds[1][ball.phase] - ball.getScreenY();
        }
        // Clamp to the field: on a 176 px wide screen, offsetX stays between -(428 - 176) = -252
        // and 0, which keeps the view inside the 428 by 584 field.
        if (offsetX > 0) {
            offsetX = 0;
        }
        if (offsetY > 0) {
            offsetY = 0;
        }
        if (offsetX < -(428 - getWidth())) {
            offsetX = -(428 - getWidth());
        }
        if (offsetY < -(584 - getHeight())) {
            offsetY = -(584 - getHeight());
        }
        // Then limit the move to 16 px per axis per call: from -100 towards -140, the offset
        // becomes -116, and it reaches -140 after three calls.
        if (Math.abs(oldCamPos[0] - offsetX) > 16) {
            if (oldCamPos[0] < offsetX) {
                offsetX = oldCamPos[0] + 16;
            } else {
                offsetX = oldCamPos[0] - 16;
            }
        }
        if (Math.abs(oldCamPos[1] - offsetY) > 16) {
            if (oldCamPos[1] < offsetY) {
                offsetY = oldCamPos[1] + 16;
            } else {
                offsetY = oldCamPos[1] - 16;
            }
        }

        // Update screen coordinates
        for (int i = 0; i < homePlayers.length; i++) {
            // Sprites are 20 px, so screen positions are shifted by 10 to centre them; index 10 of
            // each array is the keeper, and the ball is shifted by 5 for its 10 px frame.
            homeScreenPos[i][0] = homePlayers[i].screenX() + offsetX - 10;
            homeScreenPos[i][1] = homePlayers[i].screenY() + offsetY - 10;
        }

        homeScreenPos[10][0] = homeKeeper.screenX() + offsetX - 10;
        homeScreenPos[10][1] = homeKeeper.screenY() + offsetY - 10;
        for (int i = 0; i < homePlayers.length; i++) {
            awayScreenPos[i][0] = awayPlayers[i].screenX() + offsetX - 10;
            awayScreenPos[i][1] = awayPlayers[i].screenY() + offsetY - 10;
        }

        awayScreenPos[10][0] = awayKeeper.screenX() + offsetX - 10;
        awayScreenPos[10][1] = awayKeeper.screenY() + offsetY - 10;
        ballScreenPos[0] = ball.getScreenX() + offsetX - 5;
        ballScreenPos[1] = ball.getScreenY() + offsetY - 5;

        // Switch player
        if (switchRequested) {
            // Without possession, the switch moves the selection; with possession, it moves the
            // pass target instead.
            switchRequested = false;
            if (ball.target != selectedPlayer) {
                int currIndex = -1;
                for (int i = 0; i < homePlayers.length; i++) {
                    if (homePlayers[i] == selectedPlayer) {
                        currIndex = i;
                    }
                }

                // Looks for the first free home player after the current index who is at least
                // partly on screen, within a 16 px allowance, then wraps to the start; the
                // bestIndex == currIndex test makes the first match win. With 3 selected and free
                // players 1 and 6 visible, 6 is chosen; with only 1, 1; with none, the selection
                // stays.
                if (currIndex >= 0) {
                    int bestIndex = currIndex;
                    for (int i = bestIndex + 1; i < homePlayers.length; i++) {
                        if (homeScreenPos[i][0] + 16 > 0 && homeScreenPos[i][0] < getWidth() && homeScreenPos[i][1] + 16 > 0 && homeScreenPos[i][1] < getHeight() && bestIndex == currIndex && homePlayers[i].isFree()) {
                            bestIndex = i;
                        }
                    }

                    if (bestIndex == currIndex) {
                        for (int i = 0; i < bestIndex; i++) {
                            if (homeScreenPos[i][0] + 16 > 0 && homeScreenPos[i][0] < getWidth() && homeScreenPos[i][1] + 16 > 0 && homeScreenPos[i][1] < getHeight() && bestIndex == currIndex && homePlayers[i].isFree()) {
                                bestIndex = i;
                            }
                        }

                    }
                    selectedPlayer = homePlayers[bestIndex];
                }
            } else {
                // The cycle starts from the current pass target, or from the selected player when
                // there is none, and it skips the selected player itself.
                int currIndex = -1;
                if (selectedPlayer.markTarget != null) {
                    for (int i = 0; i < homePlayers.length; i++) {
                        if (homePlayers[i] == selectedPlayer.markTarget) {
                            currIndex = i;
                        }
                    }

                } else {
                    for (int i = 0; i < homePlayers.length; i++) {
                        if (homePlayers[i] == selectedPlayer) {
                            currIndex = i;
                        }
                    }

                }
                if (currIndex >= 0) {
                    int bestIndex = currIndex;
                    for (int i = bestIndex + 1; i < homePlayers.length; i++) {
                        if (homeScreenPos[i][0] + 16 > 0 && homeScreenPos[i][0] < getWidth() && homeScreenPos[i][1] + 16 > 0 && homeScreenPos[i][1] < getHeight() && homePlayers[i] != selectedPlayer && bestIndex == currIndex && homePlayers[i].isFree()) {
                            bestIndex = i;
                        }
                    }

                    if (bestIndex == currIndex) {
                        for (int i = 0; i < bestIndex; i++) {
                            if (homeScreenPos[i][0] + 16 > 0 && homeScreenPos[i][0] < getWidth() && homeScreenPos[i][1] + 16 > 0 && homeScreenPos[i][1] < getHeight() && homePlayers[i] != selectedPlayer && bestIndex == currIndex && homePlayers[i].isFree()) {
                                bestIndex = i;
                            }
                        }

                    }
                    selectedPlayer.markTarget = homePlayers[bestIndex];
                }
            }
        }
        // Arranging dots
        int currIndex = -1;
        // When a sprite sits within 8 px of the selected player on both axes, each is pushed 2 px
        // apart per axis: selected at (50, 60) and a team-mate at (47, 62) become (52, 58) and
        // (45, 64). Only the cached screen positions change, not the field positions.
        for (int i = 0; i < homePlayers.length; i++) {
            if (homePlayers[i] == selectedPlayer) {
                currIndex = i;
            }
        }

        if (currIndex >= 0) {
            for (int i = 0; i < homePlayers.length; i++) {
                if (i != currIndex && Math.abs(homeScreenPos[i][0] - homeScreenPos[currIndex][0]) < 8 && Math.abs(homeScreenPos[i][1] - homeScreenPos[currIndex][1]) < 8) {
                    if (homeScreenPos[i][0] < homeScreenPos[currIndex][0]) {
                        homeScreenPos[i][0] -= 2;
                        homeScreenPos[currIndex][0] += 2;
                    } else {
                        homeScreenPos[i][0] += 2;
                        homeScreenPos[currIndex][0] -= 2;
                    }
                    if (homeScreenPos[i][1] < homeScreenPos[currIndex][1]) {
                        homeScreenPos[i][1] -= 2;
                        homeScreenPos[currIndex][1] += 2;
                    } else {
                        homeScreenPos[i][1] += 2;
                        homeScreenPos[currIndex][1] -= 2;
                    }
                }
            }

            // The same spreading is applied against each away sprite.
            for (int i = 0; i < awayPlayers.length; i++) {
                if (Math.abs(awayScreenPos[i][0] - homeScreenPos[currIndex][0]) < 8 && Math.abs(awayScreenPos[i][1] - homeScreenPos[currIndex][1]) < 8) {
                    if (awayScreenPos[i][0] < homeScreenPos[currIndex][0]) {
                        awayScreenPos[i][0] -= 2;
                        homeScreenPos[currIndex][0] += 2;
                    } else {
                        awayScreenPos[i][0] += 2;
                        homeScreenPos[currIndex][0] -= 2;
                    }
                    if (awayScreenPos[i][1] < homeScreenPos[currIndex][1]) {
                        awayScreenPos[i][1] -= 2;
                        homeScreenPos[currIndex][1] += 2;
                    } else {
                        awayScreenPos[i][1] += 2;
                        homeScreenPos[currIndex][1] -= 2;
                    }
                }
            }

        }
        // Auto-selection runs when the pass icon was off screen and the away keeper does not have
        // the ball, or whenever the selected player is locked. passScreenPos here still holds the
        // value from the previous call, since it is refreshed further down.
        if ((passScreenPos[0] + 16 < 0 || passScreenPos[0] > getWidth() || passScreenPos[1] + 16 < 0 || passScreenPos[1] > getHeight()) && ball.target != awayKeeper || selectedPlayer.isLocked()) {
            // Picks the unlocked, visible home player nearest the ball by screen Manhattan
            // distance, starting from width plus height as the bound.
            int closestIndex = -1;
            int closestDistance = getWidth() + getHeight();
            for (int i = 0; i < homePlayers.length; i++) {
                if (homeScreenPos[i][0] + 16 > 0 && homeScreenPos[i][0] < getWidth() && homeScreenPos[i][1] + 16 > 0 && homeScreenPos[i][1] < getHeight() && !homePlayers[i].isLocked()) {
                    int distance = Math.abs(homeScreenPos[i][0] - ballScreenPos[0])
                            + Math.abs(homeScreenPos[i][1] - ballScreenPos[1]);
                    if (distance < closestDistance) {
                        closestDistance = distance;
                        closestIndex = i;
                    }
                }
            }

            // Switches to that player unless it already is the selected one or the selected player
            // holds the ball; in those cases selectNext runs instead.
            if (closestIndex >= 0) {
                if (homePlayers[closestIndex] != selectedPlayer && ball.target != selectedPlayer) {
                    selectedPlayer.stopMoving();
                    homePlayers[closestIndex].stopMoving();
                    selectedPlayer = homePlayers[closestIndex];
                } else {
                    selectedPlayer.selectNext();
                }
            }
        }

        // At a kickoff, the marker sits on the selected player's unspread position. In play, the
        // pass icon follows the selected player, and when it has the ball the marker moves onto it
        // and the pass icon onto its markTarget, both from the spread positions minus 2.
        if (ball.fresh && homePlayers[9].posY == 0) {
            showPass = false;
            showMarker = true;
            markerScreenPos[0] = selectedPlayer.screenX() + offsetX - 10;
            markerScreenPos[1] = selectedPlayer.screenY() + offsetY - 10;
        } else {
            showPass = true;
            showMarker = false;
            passScreenPos[0] = selectedPlayer.screenX() + offsetX - 10;
            passScreenPos[1] = selectedPlayer.screenY() + offsetY - 10;
            if (ball.target == selectedPlayer) {
                showMarker = true;
                for (int i = 0; i < homePlayers.length; i++) {
                    if (homePlayers[i] == selectedPlayer) {
                        markerScreenPos[0] = homeScreenPos[i][0] - 2;
                        markerScreenPos[1] = homeScreenPos[i][1] - 2;
                    }
                }

                if (selectedPlayer.markTarget != null) {
                    showPass = true;
                    for (int i = 0; i < homePlayers.length; i++) {
                        if (homePlayers[i] == selectedPlayer.markTarget) {
                            passScreenPos[0] = homeScreenPos[i][0] - 2;
                            passScreenPos[1] = homeScreenPos[i][1] - 2;
                        }
                    }

                }
            }
        }
        // Panel update
        switch (panelState) {
            // The panel rises 2 px per call until fully shown, holds for 20 calls, then sinks 2 px
            // per call until hidden below the screen.
            case 1:
                panelY -= 2;
                if (panelY <= getHeight() - panelImage.getHeight()) {
                    panelY = getHeight() - panelImage.getHeight();
                    panelState = 3;
                    panelTimer = 20;
                }
                break;

            case 2:
                panelY += 2;
                if (panelY >= getHeight()) {
                    panelY = getHeight();
                    panelState = 0;
                }
                break;

            case 3:
                panelTimer--;
                if (panelTimer <= 0) {
                    panelState = 2;
                }
                break;
        }
        // Splits matchTime, capped at 5400, into MM:SS digits: 2730 gives 4, 5, 3, 0, shown as
        // 45:30.
        if (panelState != 0) {
            long time = matchTime;
            if (time > 5400L) {
                time = 5400L;
            }
            timeDigits[0] = (byte) (time / 600L);
            time -= timeDigits[0] * 600;
            timeDigits[1] = (byte) (time / 60L);
            time -= timeDigits[1] * 60;
            timeDigits[2] = (byte) (time / 10L);
            time -= timeDigits[2] * 10;
            timeDigits[3] = (byte) time;
        }
    }

    /**
     * Possession from attacks: 3 and 1 give 300 / 4 = 75 and 25. Runs on the MatchTimer thread
     * when the half-time banner ends, and the 500 ms sleep holds that thread with the score screen
     * up.
     */
    private void showHalfTime() {
        stats[0][3] = (attacks[0] * 100) / (attacks[0] + attacks[1]);
        stats[1][3] = 100 - stats[0][3];
        showingScore = true;
        messageTimer = 0;
        gameLoop.stopGame();
        gameLoop.pauseTimer();
        repaint();
        serviceRepaints();

        try {
            Thread.sleep(500L);
        } catch (Exception e) {

        }
    }

    /**
     * Same score screen without the sleep; reached when a period-2 time banner or a deciding late
     * goal's banner ends, and from endPeriod.
     */
    private void showFullTime() {
        stats[0][3] = (attacks[0] * 100) / (attacks[0] + attacks[1]);
        stats[1][3] = 100 - stats[0][3];
        showingScore = true;
        gameLoop.stopGame();
        gameLoop.pauseTimer();
        repaint();
        serviceRepaints();
    }

    /**
     * Gated by the MIDlet's sound setting; a failed play is printed and otherwise ignored.
     */
    public void playPass() {
        if (midlet.isSoundOn()) {
            try {
                passSound.play(1);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    public void playShot() {
        if (midlet.isSoundOn()) {
            try {
                shotSound.play(1);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }


    public void silence() {
        if (midlet.isSoundOn()) {
        }
    }

    public void pauseSound() {
        if (midlet.isSoundOn()) {
        }
    }

    /**
     * Vibrates for 500 ms at level 100, gated by the MIDlet's isTouchEnabled setting.
     */
    public void vibrate() {
        if (midlet.isTouchEnabled()) {
            try {
                DeviceControl.startVibra(100, 500L);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Plays once and ignores any exception, including the one from a null sound left by a failed
     * load in the constructor.
     */
    public void playSound(Sound soundname) {
        try {
            soundname.play(1);
        } catch (Exception e) {
        }
    }


    public void playCrowd() {
        if (midlet.isSoundOn()) {
            playSound(crowdSound);
        }
    }

    public void playGoal() {
        if (midlet.isSoundOn()) {
            playSound(goalSound);
        }
    }

    public void playFoul() {
        if (midlet.isSoundOn()) {
            playSound(foulSound);
        }
    }

    public void playCheer() {
        if (midlet.isSoundOn()) {
            playSound(cheerSound);
        }
    }

    /**
     * Starts the MatchTimer the first time the canvas is shown and resumes it on later shows; once
     * endPeriod has set started, it does nothing.
     */
    public void showNotify() {
        if (started) return;
        if (gameLoop != null) {
            if (!gameLoop.running) {
                gameLoop.start();
            } else {
                gameLoop.resumeThread();
            }
        }
    }

    /**
     * Hiding the canvas pauses the whole loop, and the hidden span is later taken out of the match
     * clock.
     */
    public void hideNotify() {
        if (gameLoop != null) {
            silence();
            gameLoop.pauseThread();
        }
    }

    /**
     * MatchTimer reaches the private state only through these static accessors; every setter
     * returns the value it stored.
     */
    public static boolean setLoading(
            SoccerCanvas inst_, boolean value) {
        inst_.loading = value;
        return value;
    }

    public static long setLastInput(
            SoccerCanvas inst_, long value) {
        inst_.lastInput = value;
        return value;
    }

    public static long setFrameCount(
            SoccerCanvas inst_, long val) {
        return inst_.frameCount = val;
    }

    public static int getMessageTimer(
            SoccerCanvas inst_) {
        return inst_.messageTimer;
    }

    /**
     * Post-decrement: returns the value before lowering it, so MatchTimer reads the timer again to
     * see the new value.
     */
    public static int decMessageTimer(
            SoccerCanvas inst_) {
        return inst_.messageTimer--;
    }

    public static boolean setMessageVisible(
            SoccerCanvas inst_, boolean val) {
        return inst_.messageVisible = val;
    }

    public static int getMessageIndex(
            SoccerCanvas inst_) {
        return inst_.messageIndex;
    }

    public static void centerCameraNow(
            SoccerCanvas inst_) {
        inst_.centerCamera();
    }

    public static int getPeriod(
            SoccerCanvas inst_) {
        return inst_.period;
    }

    public static void startHalfTime(
            SoccerCanvas inst_) {
        inst_.showHalfTime();
    }

    public static void startFullTime(
            SoccerCanvas inst_) {
        inst_.showFullTime();
    }

    public static long getMatchTime(
            SoccerCanvas inst_) {
        return inst_.matchTime;
    }

    public static int[] getScore(
            SoccerCanvas inst_) {
        return inst_.score;
    }

    public static Ball getBall(
            SoccerCanvas inst_) {
        return inst_.ball;
    }

    public static boolean isStarted(
            SoccerCanvas inst_) {
        return inst_.started;
    }

    public static long getLastInput(
            SoccerCanvas inst_) {
        return inst_.lastInput;
    }

    public static long getFrameCount(
            SoccerCanvas inst_) {
        return inst_.frameCount;
    }

    public static long setElapsed(
            SoccerCanvas inst_, long val) {
        return inst_.elapsedMillis = val;
    }

    /**
     * Returns the count before the increment.
     */
    public static long nextFrame(
            SoccerCanvas inst_) {
        return inst_.frameCount++;
    }

    public static long setMatchTime(
            SoccerCanvas inst_, long val) {
        return inst_.matchTime = val;
    }

    public static boolean isGoldenGoal(
            SoccerCanvas inst_) {
        return inst_.goldenGoal;
    }

    public static boolean setGoalPending(
            SoccerCanvas inst_, boolean val) {
        return inst_.goalPending = val;
    }

    public static long setMessageStart(
            SoccerCanvas inst_, long val) {
        return inst_.messageStart = val;
    }

    public static void updateCameraNow(
            SoccerCanvas inst_) {
        inst_.updateCamera();
    }

    public static boolean isGoalScored(
            SoccerCanvas inst_) {
        return inst_.goalScored;
    }

    public static boolean setGoalScored(
            SoccerCanvas inst_, boolean val) {
        return inst_.goalScored = val;
    }

    public static int getAwayKickoff(
            SoccerCanvas inst_) {
        return inst_.awayKickoff;
    }

    public static int setAwayKickoff(
            SoccerCanvas inst_, int val) {
        return inst_.awayKickoff = val;
    }

    public static void placeKickoffOf(
            SoccerCanvas inst_, Player2 team[]) {
        inst_.placeKickoff(team);
    }

    public static Image setPlayerImageA(
            SoccerCanvas inst_, Image img) {
        return inst_.playerImageA = img;
    }

    public static Image setPlayerImageB(
            SoccerCanvas inst_, Image img) {
        return inst_.playerImageB = img;
    }

    public static Image setEndImage(
            SoccerCanvas inst_, Image endImage) {
        return inst_.endImage = endImage;
    }

    /**
     * Banner visibility; set by showMessage and cleared by MatchTimer when messageTimer reaches
     * zero. paint draws the banner while this is set or the timer is positive.
     */
    private boolean messageVisible;
    private Image markerImage;
    private Image passImage;
    private Image ballImage;
    private Image goalUpImage;
    private Image goalDownImage;
    private Image playerImageA;
    /**
     * Cached top-left screen position of each home sprite, indices 0 to 9 for the outfield players
     * and 10 for the keeper; filled and spread by updateCamera and read by paint.
     */
    private int homeScreenPos[][] = new int[11][2];
    private Image playerImageB;
    private int awayScreenPos[][] = new int[11][2];
    /**
     * Ball, pass icon and marker screen positions, all written in updateCamera.
     */
    private int ballScreenPos[] = new int[2];
    private int passScreenPos[] = new int[2];
    private int markerScreenPos[] = new int[2];
    /**
     * Whether paint draws the pass icon and the marker; both are set in updateCamera.
     */
    private boolean showPass;
    private boolean showMarker;
    private Image panelImage;
    private Image timeDigitImage;
    private Image scoreDigitImage;
    private Image messageImage;
    private Image attackBarImage;
    private Image attackMarkerImage;
    /**
     * Set by endPeriod and cleared by startMatch; showNotify returns early while it is true.
     */
    private boolean started;
}
