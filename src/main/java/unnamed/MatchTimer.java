/*
 * Runs the match loop on its own thread: roughly every 50 ms it counts down the on-screen message,
 * moves both teams and the ball, advances the match clock, checks for half time and full time, and
 * repaints the owning SoccerCanvas. Three flags gate the work: paused skips the whole tick,
 * gameStopped freezes play while messages still count down, and timerStopped holds only the clock.
 * The canvas sets these flags through showMessage, keyPressed and showNotify/hideNotify. The loop
 * reads and writes canvas state through the canvas's static accessors. stopThread lets the current
 * pass finish, and then run drops the canvas's player and end images.
 */
package unnamed;

public class MatchTimer extends Thread {

    /**
     * Set only by stopThread and read once per loop pass, so the thread finishes its current tick
     * and 50 ms sleep before it leaves the loop and runs the cleanup at the end of run.
     */
    private boolean stopRequested;
    /**
     * The clock's base time: matchTime = (now - clockBase)*20/1000. Every stopped or paused
     * span is added to it, so that span drops out of the clock.
     */
    private long clockBase;
    /**
     * Wall time at which pauseThread took effect; resumeThread adds the span since then to
     * clockBase, so time spent with the canvas hidden does not advance the match clock.
     */
    private long pauseStart;
    /**
     * Wall time at which pauseTimer stopped the clock. resumeThread moves it forward by any thread
     * pause that falls inside the stop, so that resumeTimer does not add that span to clockBase a
     * second time.
     */
    private long stoppedMillis;
    private boolean paused;
    /**
     * Freezes players, ball, camera and the matchTime update, but unlike paused it lets the
     * message countdown keep running, which is where runGame is called again when a message ends.
     */
    private boolean gameStopped;
    /**
     * True while the clock is held; matchTime keeps its last value while the rest of the tick
     * still runs.
     */
    private boolean timerStopped;
    /**
     * Set at the top of run; showNotify uses it to choose between starting the thread and calling
     * resumeThread.
     */
    public boolean running;
    private long lastTick;
    private final SoccerCanvas owner;

    public MatchTimer(SoccerCanvas owner) {
        this.owner = owner;
        stopRequested = false;
        paused = false;
        gameStopped = false;
        timerStopped = false;
        running = false;
    }

    /**
     * Only the first call of a pause stamps pauseStart; repeated calls keep the earlier time, so
     * the whole hidden span is later removed from the clock.
     */
    public void pauseThread() {
        System.out.println("Thread paused");
        if (!paused) {
            paused = true;
            pauseStart = System.currentTimeMillis();
        }
    }

    /**
     * Worked example: the clock is stopped at 10000 ms, and the thread is paused at 12000 and
     * resumed at 15000. clockBase gains 3000 and stoppedMillis becomes 13000; resumeTimer at 16000
     * then adds 16000 - 13000 = 3000 more, so the 6000 ms from 10000 to 16000 drop out of
     * matchTime exactly once.
     */
    public void resumeThread() {
        if (paused) {
            System.out.println("Thread run");
            paused = false;
            clockBase += System.currentTimeMillis() - pauseStart;
            if (timerStopped) {
                stoppedMillis += System.currentTimeMillis() - pauseStart;
            }
        }
    }

    public void stopThread() {
        stopRequested = true;
    }

    /**
     * Adds the stopped span to clockBase, so matchTime continues from the value it had when
     * pauseTimer ran instead of jumping ahead; a call without a prior pauseTimer does nothing.
     */
    public void resumeTimer() {
        if (timerStopped) {
            System.out.println("Timer run");
            clockBase += System.currentTimeMillis() - stoppedMillis;
            timerStopped = false;
        }
    }

    /**
     * A second call while the clock is already stopped is ignored, which keeps the first stamp and
     * so the full stopped span.
     */
    public void pauseTimer() {
        if (!timerStopped) {
            System.out.println("Timer stopped");
            stoppedMillis = System.currentTimeMillis();
            timerStopped = true;
        }
    }

    /**
     * Clears the stop set by stopGame; called when a message ends, when the golden-goal info
     * screen is dismissed and at the second-half kickoff.
     */
    public void runGame() {
        if (gameStopped) {
            System.out.println("RUN GAME");
            gameStopped = false;
        }
    }

    public void stopGame() {
        if (!gameStopped) {
            System.out.println("STOP GAME");
            gameStopped = true;
        }
    }

    /**
     * The 500 ms wait comes before loading is cleared, so keys stay blocked for a moment after
     * startMatch. clockBase is taken here so the match clock starts at zero when the loop really
     * begins. showMessage(0) then stops play and the clock until the kickoff banner has counted
     * down.
     */
    public void run() {
        running = true;
        try {
            sleep(500L);
        } catch (Exception ex) {
        }
        SoccerCanvas.setLoading(owner,false);
        clockBase = System.currentTimeMillis();
        SoccerCanvas.setLastInput(owner, System.currentTimeMillis());
        SoccerCanvas.setFrameCount(owner,0L);
        owner.showMessage(0);
        while (!stopRequested) {
            // Everything inside is skipped while the thread is paused, so neither the message
            // countdown nor the simulation moves while the canvas is hidden.
            if (!paused) {
                // Handle message timer
                if (SoccerCanvas.getMessageTimer(owner) > 0) {
                    // showMessage sets messageTimer to 30, so a banner lasts 30 unpaused ticks,
                    // about 1.5 s at the 50 ms sleep plus tick work. decMessageTimer returns the
                    // old value, so the timer is read again to catch the step to zero, and the
                    // end-of-message steps run once.
                    SoccerCanvas.decMessageTimer(owner);
                    if (SoccerCanvas.getMessageTimer(owner) <= 0) {
                        SoccerCanvas.setMessageVisible(owner,false);
                        SoccerCanvas.setLastInput(owner, System.currentTimeMillis());
                        owner.silence();
                        owner.pauseSound();
                        owner.repaint();
                        // After a foul the thread itself sleeps another second, so nothing moves
                        // before play restarts.
                        if (SoccerCanvas.getMessageIndex(owner) == 2) {
                            try {
                                sleep(1000L);
                            } catch (Exception e2) {
                            }
                        }
                        // After a goal banner the camera jumps straight back to the field centre
                        // instead of sliding 16 px per tick.
                        if (SoccerCanvas.getMessageIndex(owner) == 1) {
                            SoccerCanvas.centerCameraNow(owner);
                        }
                        // A time banner ends the half: period 1 opens the half-time score screen,
                        // any other period the full-time one.
                        if (SoccerCanvas.getMessageIndex(owner) == 3) {
                            if (SoccerCanvas.getPeriod(owner) == 1) {
                                SoccerCanvas.startHalfTime(owner);
                            } else {
                                SoccerCanvas.startFullTime(owner);
                            }
                        } else if (SoccerCanvas.getMessageIndex(owner) == 1 && SoccerCanvas.getMatchTime(owner) >= 5400L && SoccerCanvas.getScore(owner)[0] != SoccerCanvas.getScore(owner)[1]) {
                            SoccerCanvas.startFullTime(owner);
                        }
                        // Play stays stopped after a time message, whatever the score, and once
                        // the clock has reached 5400 with unequal scores. Every other case resumes.
                        if (SoccerCanvas.getMessageIndex(owner) == 3 || SoccerCanvas.getMatchTime(owner) >= 5400L && SoccerCanvas.getScore(owner)[0] != SoccerCanvas.getScore(owner)[1]) {
                            ;
                        } else {
                            System.out.println("run after message");
                            runGame();
                            resumeTimer();
                        }
                    }
                    // Repainting on each countdown step lets paint animate the banner, whose band
                    // and text colour are derived from messageTimer.
                    owner.repaint();
                    owner.serviceRepaints();
                }
                if (!gameStopped) {
                    // The clock runs only while the ball is loose or with an outfield player; it
                    // is held while either keeper has the ball and while ball.fresh is set.
                    if (SoccerCanvas.getBall(owner).target == owner.homeKeeper || SoccerCanvas.getBall(owner).target == owner.awayKeeper || SoccerCanvas.getBall(owner).fresh) {
                        pauseTimer();
                    } else {
                        resumeTimer();
                    }
                    // Auto kickoff: when homePlayers[9] is selected at posY 0, the match is not
                    // marked started, the canvas is shown and no key has come for 7000 ms, the
                    // kickoff steps that FIRE triggers in keyPressed run here, and lastInput is
                    // reset so they do not repeat at once.
                    if (SoccerCanvas.getBall(owner).fresh && owner.homePlayers[9] == owner.selectedPlayer && owner.homePlayers[9].posY == 0 && !SoccerCanvas.isStarted(owner) && owner.isShown()) {
                        if (System.currentTimeMillis() - SoccerCanvas.getLastInput(owner) > 7000L) {
                            SoccerCanvas.getBall(owner).setTarget(owner.homePlayers[9]);
                            owner.homePlayers[9].setAction((byte) 4);
                            owner.homePlayers[9].stopMoving();
                            owner.homePlayers[9].shoot();
                            owner.selectedPlayer = owner.homePlayers[8];
                            SoccerCanvas.setLastInput(owner, System.currentTimeMillis());
                        }
                    }
                    // One try covers the whole home side and the home keeper, so an exception in
                    // one player's update skips the remaining home players and keeperThink for
                    // that tick.
                    try {
                        for (int i = 0; i < owner.homePlayers.length; i++) {
                            owner.homePlayers[i].update();
                            if (owner.homePlayers[i].awaitingTarget) {
                                // When any home player awaits a target and no key has come for
                                // 7000 ms, the selected player acts as if FIRE had been pressed.
                                // Its posX is pushed to 2999 or -2999 with its sign kept. It then
                                // passes when a markTarget exists and shoots otherwise.
                                if (System.currentTimeMillis() - SoccerCanvas.getLastInput(owner) > 7000L) {
                                    if (owner.selectedPlayer.posX > 0) {
                                        owner.selectedPlayer.posX = 2999;
                                    } else {
                                        owner.selectedPlayer.posX = -2999;
                                    }
                                    SoccerCanvas.getBall(owner).finished = false;
                                    owner.selectedPlayer.awaitingTarget = false;
                                    SoccerCanvas.getBall(owner).setTarget(owner.homePlayers[i]);
                                    if (owner.selectedPlayer.markTarget != null) {
                                        owner.selectedPlayer.passTo();
                                    } else {
                                        owner.selectedPlayer.shoot();
                                    }
                                }
                            }
                        }
                        owner.homeKeeper.keeperThink();
                    } catch (Exception e2) {
                        System.out.println("Team Error");
                    }
                    // Clears opponentIndex on every second frame, counted by frameCount.
                    if (SoccerCanvas.getFrameCount(owner) % 2L == 0L) {
                        owner.opponentIndex = 0;
                    }
                    // Ranks the away players by Manhattan distance to the ball in field units. For
                    // example, players at (100, 0) and (0, 30) with the ball at (0, 0) get
                    // distances 100 and 30, so the second one ranks first.
                    int proxOrder[][] = new int[owner.awayPlayers.length][2];
                    for (int j = 0; j < proxOrder.length; j++) {
                        proxOrder[j][0] = j;
                        proxOrder[j][1] = Math.abs(owner.awayPlayers[j].posX - SoccerCanvas.getBall(owner).posX) + Math.abs(owner.awayPlayers[j].posY - SoccerCanvas.getBall(owner).posY);
                    }

                    // Exchange sort on the distance column, ascending; index and distance move as
                    // a pair, so proxOrder[k][0] stays the player index of the k-th nearest.
                    for (int j = 0; j < proxOrder.length - 1; j++) {
                        for (int l = j + 1; l < proxOrder.length; l++) {
                            if (proxOrder[j][1] > proxOrder[l][1]) {
                                int ti = proxOrder[j][0];
                                int tp = proxOrder[j][1];
                                proxOrder[j][0] = proxOrder[l][0];
                                proxOrder[j][1] = proxOrder[l][1];
                                proxOrder[l][0] = ti;
                                proxOrder[l][1] = tp;
                            }
                        }

                    }

                    // The two nearest away players become defenders and every other one is
                    // cleared, so exactly two are flagged after each tick; this needs at least two
                    // away players.
                    owner.awayPlayers[proxOrder[0][0]].defender = true;
                    owner.awayPlayers[proxOrder[1][0]].defender = true;
                    for (int j = 2; j < proxOrder.length; j++) {
                        owner.awayPlayers[proxOrder[j][0]].defender = false;
                    }

                    // Each away player has its own try, so one failing think call does not stop
                    // the others.
                    for (int i = 0; i < owner.awayPlayers.length; i++) {
                        try {
                            owner.awayPlayers[i].think();
                        } catch (Exception e2) {
                            System.out.println("Phone team " + i + " Error");
                        }
                    }
                    try {
                        owner.awayKeeper.keeperMove();
                    } catch (Exception e2) {
                        System.out.println("Phone keeper Error");
                    }
                    try {
                        SoccerCanvas.getBall(owner).update();
                    } catch (Exception e2) {
                        System.out.println("Ball Error");
                    }
                    // elapsedMillis is written on every played tick, also while the clock is held,
                    // since clockBase only catches up when the clock resumes.
                    SoccerCanvas.setElapsed(owner,System.currentTimeMillis() - clockBase);
                    SoccerCanvas.nextFrame(owner);
                    long nowTick = System.currentTimeMillis();
                    // 20 units per real second: after 135000 ms of running clock, (135000 * 20) /
                    // 1000 = 2700, which the panel shows as 45:00, so a 90-minute match (5400)
                    // takes 270 real seconds.
                    if (!timerStopped) {
                        SoccerCanvas.setMatchTime(owner,((nowTick - clockBase) * 20L) / 1000L);
                    }
                    lastTick = nowTick;
                    // (t * 2) / 6 / 20 equals t / 60 in whole minutes; for t = 2580 it gives 43,
                    // so the panel slides in from minute 43 of period 1.
                    if ((SoccerCanvas.getMatchTime(owner) * 2L) / 6L / 20L > 42L && SoccerCanvas.getPeriod(owner) == 1) {
                        owner.showPanel();
                    }
                    // Half time waits for the first tick at minute 45 or later in which an
                    // outfield player has the ball. The minute can pass 45 while the ball is
                    // loose, so matchTime is clamped back to 2700; showMessage(3) then holds the
                    // clock at that value.
                    if ((SoccerCanvas.getMatchTime(owner) * 2L) / 6L / 20L > 44L && SoccerCanvas.getPeriod(owner) == 1 && SoccerCanvas.getBall(owner).target != null && SoccerCanvas.getBall(owner).target != owner.homeKeeper && SoccerCanvas.getBall(owner).target != owner.awayKeeper) {
                        SoccerCanvas.setMatchTime(owner,2700L);
                        owner.showMessage(3);
                    }
                    // Shows the panel during minutes 88 to 90 of period 2.
                    if ((SoccerCanvas.getMatchTime(owner) * 2L) / 6L / 20L > 87L && SoccerCanvas.getPeriod(owner) == 2 && (SoccerCanvas.getMatchTime(owner) * 2L) / 6L / 20L < 91L) {
                        owner.showPanel();
                    }
                    // Full time with unequal scores follows the same pattern, clamped to 5400;
                    // when that banner ends, period 2 with message 3 leads to startFullTime.
                    if ((SoccerCanvas.getMatchTime(owner) * 2L) / 6L / 20L > 89L && SoccerCanvas.getPeriod(owner) == 2 && SoccerCanvas.getBall(owner).target != null && SoccerCanvas.getBall(owner).target != owner.homeKeeper && SoccerCanvas.getBall(owner).target != owner.awayKeeper && SoccerCanvas.getScore(owner)[0] != SoccerCanvas.getScore(owner)[1]) {
                        SoccerCanvas.setMatchTime(owner,5400L);
                        owner.showMessage(3);
                    }
                    // A draw after minute 89 hands over to the golden-goal screens in keyPressed.
                    // loading blocks keys for the 2 s. goldenGoal, set when the info screen is
                    // dismissed, stops this from firing again.
                    if (!SoccerCanvas.isGoldenGoal(owner) && SoccerCanvas.getScore(owner)[0] == SoccerCanvas.getScore(owner)[1] && (SoccerCanvas.getMatchTime(owner) * 2L) / 6L / 20L > 89L) {
                        SoccerCanvas.setLoading(owner,true);
                        SoccerCanvas.setGoalPending(owner,true);
                        owner.gameLoop.stopGame();
                        SoccerCanvas.setMessageStart(owner,System.currentTimeMillis());
                        owner.repaint();
                        owner.serviceRepaints();
                        try {
                            sleep(2000L);
                        } catch (Exception ex2) {
                        }
                        SoccerCanvas.setLoading(owner,false);
                    }
                    // updateCamera also consumes a pending player switch, may change
                    // selectedPlayer and steps the panel animation, so it runs once per played
                    // tick after the simulation steps.
                    SoccerCanvas.updateCameraNow(owner);
                    owner.repaint();
                    owner.serviceRepaints();
                    // A goal resets positions unless it decides the match after 5400; in that case
                    // the end of the goal message starts full time instead. awayKickoff picks the
                    // kickoff team and is cleared once used.
                    if (SoccerCanvas.isGoalScored(owner)) {
                        SoccerCanvas.setGoalScored(owner,false);
                        if (SoccerCanvas.getMatchTime(owner) < 5400L || SoccerCanvas.getScore(owner)[0] == SoccerCanvas.getScore(owner)[1]) {
                            owner.resetPositions();
                            if (SoccerCanvas.getAwayKickoff(owner) == 1) {
                                SoccerCanvas.setAwayKickoff(owner,0);
                                SoccerCanvas.placeKickoffOf(owner,owner.awayPlayers);
                            } else {
                                SoccerCanvas.placeKickoffOf(owner,owner.homePlayers);
                            }
                            owner.showPanel();
                        }
                    }
                }
            }
            if (owner.midlet.applyLights()) {
                ;
            }
            // The 50 ms sleep sets the tick rate in which messageTimer, the panel steps and the 16
            // px camera steps are counted.
            try {
                sleep(50L);
            } catch (Exception e2) {
            }
        }
        // Once stopThread has ended the loop, the player and end images are dropped before garbage
        // collection is requested.
        owner.silence();
        SoccerCanvas.setPlayerImageA(owner, null);
        SoccerCanvas.setPlayerImageB(owner, null);
        SoccerCanvas.setEndImage(owner, null);
        System.gc();
    }
}
