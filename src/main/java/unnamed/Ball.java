/*
 * Simulates the match ball in field units, with sidelines at x ±3000 and end lines at y ±5000, and
 * maps its position to screen pixels. Players take the ball through setTarget or assignTarget, and
 * the start methods queue a shot, kick or pass. The synchronized update, run each frame, first
 * consumes the queued action. It then either pins the ball ahead of its carrier or moves it with a
 * velocity whose full speed is limited by a timeout and a frame count and then slowed by friction.
 * It also turns a ball leaving the field into a throw-in, corner, goal kick or goal through the
 * match, steps the animation cycle, and swings the accuracy that decides the next shot while the
 * selected carrier can shoot.
 */
package unnamed;

public class Ball {
   private SoccerCanvas match;
   public int posX, posY;	        //Position
   /**
    * Per-direction step, row 0 for x and row 1 for y, indexed 0..8: 1 is +y, 2 is -y, 3 is -x, 4
    * is +x, 5 to 8 are diagonals of 60 on each axis, and 0 is no movement; the code below scales
    * it by 1, 2, 5/2 or 4.
    */
   private static final byte[][] offsets = { {0,0,0,-100,100,60,60,-60,-60},{0,100,-100,0,0,60,-60,-60,60} };
   /**
    * Copy of the last phase passed to setPhase; restorePhase puts it back into phase, and 0 means
    * there is nothing to restore.
    */
   private byte savedPhase;
   public byte phase;
   /**
    * Animation frames stepped through by cycleIndex in update and read back through getCycleValue.
    */
   private static final byte[] cycle =  { 0, 1, 2, 3 };
   private byte cycleIndex;
   /**
    * Carrier of the ball, or null while it is loose; lastTarget holds the previous carrier and
    * decides who restarts play after the ball goes out.
    */
   public Player2 target;
   public Player2 lastTarget;
   public boolean canShoot;

   /**
    * Upper bound for accuracy, recomputed on each frame in which canShoot holds: 0, 35, 90 or 100.
    */
   private int limit;

   //Speed
   private int timeout;
   /**
    * Per-frame movement of a loose ball; full speed lasts while timeout, drained by |vx| + |vy|
    * each frame, stays positive and frameCount has not run out.
    */
   private int velocityX;
   private int velocityY;

   public int accuracy;
   private int accuracyStep;
   public boolean succeeded;
   public boolean fresh;
   /**
    * Queued by the start methods; update consumes at most one per call and clears all three.
    */
   private boolean pendingShot;
   private boolean pendingKick, pendingPass;
   /**
    * Set by startPass, cleared by startKick, startShot and any frame where a carrier cannot shoot;
    * while set, accuracy's floor is 50 instead of 0.
    */
   private boolean restricted;
   /**
    * Set when the ball goes out without a goal kick; update then returns early until a shot, kick,
    * pass or reset clears it.
    */
   public boolean finished;
   private Player2 aimTarget;
   // frameCount: number of frames the ball keeps its full speed after a kick
   private int nextPhase, frameCount;

   public Ball(SoccerCanvas match) {
         this.match = match;
   }

   /**
    * accuracyStep starts at 10, so the first swing after a reset rises by 10 rather than 15.
    */
   public void reset() {
         setPhase((byte) 0);
         this.phase = 0;
         cycleIndex = 0;
         this.posX = 0;
         this.posY = 0;
         this.lastTarget = null;
         target = null;
         limit = 0;
         timeout = 0;
         velocityX = 0;
         velocityY = 0;
         accuracy = 0;
         accuracyStep = 10;
         fresh = true;
         pendingShot = false;
         pendingKick = false;
         pendingPass = false;
         this.finished = false;
         this.aimTarget = null;
         restricted = false;
   }

   /**
    * Unlike assignTarget, this also calls receiveBall on home players and clears fresh for
    * awayPlayers[8]; both hand-offs drop the saved phase through setPhase(0).
    */
   public void setTarget(Player2 player) {

         if (player == match.awayPlayers[8]) {
         fresh = false;
         }

         target = player;

         Player2[] players = match.homePlayers;
         for (int i = 0; i < players.length; i++) {
         if (players[i] == player) {
         player.receiveBall();
         }
         }

         setPhase((byte) 0);
   }

   public void assignTarget(Player2 player) {
         this.target = player;
         setPhase((byte) 0);
   }

   public void setPhase(byte phase) {
         this.phase = phase;
         savedPhase = phase;
   }

   /**
    * The match call runs at once, but the ball only moves when the next update consumes
    * pendingKick.
    */
   public void startKick(byte nextPhase) {
         this.nextPhase = nextPhase;
         pendingKick = true;
         restricted = false;
         match.playGoal();
   }

   public void startShot() {
         pendingShot = true;
         restricted = false;
         match.playFoul();
   }

   /**
    * aimTarget is read when update plays the pass, so the receiver's position and phase at that
    * frame set the aim.
    */
   public void startPass(Player2 aim) {
         aimTarget = aim;
         pendingPass = true;
         restricted = true;
         match.playCrowd();
   }

   public void restorePhase() {
         if (savedPhase > 0) {
         phase = savedPhase;
         }
         savedPhase = 0;
   }

   public int getCycleValue() {
         return cycle[cycleIndex];
   }

   /**
    * Drops the carrier without queuing anything: the ball stays put with zero velocity and
    * lastTarget records who had it.
    */
   public void release() {
         lastTarget = target;
         target = null;
         velocityX = 0;
         velocityY = 0;
   }

   // Maps field coordinates to screen pixels
   public int getScreenX() {
        // Integer math: x 3000 maps to 202 + 214 = 416 and x -3000 to 12.
        return this.posX * 404 / 6000 + 202 + 12;
   }

   /**
    * y is negated because screen rows grow downward: y 5000 maps to 24, y 0 to 292 and y -5000 to
    * 560.
    */
   public int getScreenY() {
         return -this.posY * 536 / 10000 + 268 + 24;
   }







// Update method
   public synchronized void update() {
             // One pending action is consumed per frame, in the order shot, kick, pass, and all
             // three flags are cleared. Each branch reads target, so target must be set while one
             // is pending.
             if (pendingShot) {
         match.addStat(target.side, 0);
         pendingShot = false;
         pendingKick = false;
         pendingPass = false;
         if (fresh) {
         fresh = false;
         }
         // The ball starts four steps ahead of the shooter along its facing direction; direction 1
         // puts it 400 above.
         this.posX = target.posX + offsets[0][target.direction] * 4;
         this.posY = target.posY + offsets[1][target.direction] * 4;
         this.finished = false;
         lastTarget = target;
         target = null;
         // |nextInt % 3000| is 0..2999, so timeout falls in 1500..4499.
         timeout = 1500 + Math.abs(match.random.nextInt() % 3000);
         velocityX = 0;
         velocityY = 0;
         // The roll is 0..99, so accuracy 35 succeeds on 36 of 100 rolls. A home kicker loses
         // 20 points per level.
         succeeded = Math.abs(match.random.nextInt()) % 100 <= accuracy;
         if ((lastTarget != null) && lastTarget.home) {
         succeeded = Math.abs(match.random.nextInt()) % 100 <= accuracy - 20 * match.level;
         }
         int attempt = 0;
         int center = 0;
         // The shot aims at the keeper of the half the ball is in: the home keeper when it stands
         // in the same half, otherwise the away keeper.
         Player2 keeper = match.awayKeeper;
         if ((posY > 0) && (match.homeKeeper.posY > 0)) {
         keeper = match.homeKeeper;
         }
         if ((posY < 0) && (match.homeKeeper.posY < 0)) {
         keeper = match.homeKeeper;
         }
         int goalX = keeper.posX;
         int goalY = keeper.posY;
         // The aim point is 100 in front of the keeper, toward the center line.
         if (goalY > 0) {
         goalY -= 100;
         } else {
         goalY += 100;
         }
         if (succeeded) {
         int targetX, targetY;
         if (goalY > 0) {
         targetY = 5000;
         } else {
         targetY = -5000;
         }
         // Past |y| 4300 a successful shot goes to the post on the keeper's side of center,
         // otherwise to the other post; both aims lie on the end line.
         if (Math.abs(posY) > 4300) {
         if (keeper.posX > 0) {
         targetX = 580;
         } else {
         targetX = -580;
         }
         } else {
         if (keeper.posX < 0) {
         targetX = 580;
         } else {
         targetX = -580;
         }
         }
         // A tenth of the gap per frame with frameCount 12 gives at most 11 full-speed frames,
         // fewer if timeout drains first.
         velocityX = (targetX - posX) / 10;
         velocityY = (targetY - posY) / 10;
         frameCount = 12;
         } else {
         // A missed shot flies at the keeper, a sixth of the gap per frame, for up to 7 full-speed
         // frames.
         velocityX = (goalX - posX) / 6;
         velocityY = (goalY - posY) / 6;
         frameCount = 8;
         }
         } else if (pendingKick) {
         pendingShot = false;
         pendingKick = false;
         pendingPass = false;
         if (fresh && (target == match.homePlayers[9])) {
         fresh = false;
         }
         // Placement uses the phase before the kick and velocity uses the new one: nextPhase 1
         // gives velocityY 200.
         posX = target.posX + offsets[0][phase] * 4;
         posY = target.posY + offsets[1][phase] * 4;
         finished = false;
         lastTarget = target;
         target = null;
         setPhase((byte) nextPhase);
         timeout = 1500 + Math.abs(match.random.nextInt() % 3000);
         // frameCount 10000 leaves timeout as the only limit: a straight kick at 200 per frame
         // with timeout 1500 runs at full speed for 8 frames.
         velocityX = offsets[0][phase] * 2;
         velocityY = offsets[1][phase] * 2;
         frameCount = 10000;
         succeeded = Math.abs(match.random.nextInt()) % 100 <= accuracy;
         } else if (pendingPass) {
         pendingShot = false;
         pendingKick = false;
         pendingPass = false;
         if (fresh) {
         fresh = false;
         }
         this.posX = target.posX + offsets[0][target.direction] * 4;
         this.posY = target.posY + offsets[1][target.direction] * 4;
         this.finished = false;
         lastTarget = target;
         target = null;
         timeout = 1500 + Math.abs(match.random.nextInt() % 3000);
         velocityX = 0;
         velocityY = 0;
         // Without aimTarget the ball rests in front of the passer. A standing receiver is aimed
         // one step ahead of it and a moving one four steps ahead; frameCount 6 gives 5 full-speed
         // frames.
         if (aimTarget != null) {
         frameCount = 6;
         if (aimTarget.phase == 0) {
         velocityX = (aimTarget.posX + offsets[0][aimTarget.direction] - posX) / 6;
         velocityY = (aimTarget.posY + offsets[1][aimTarget.direction] - posY) / 6;
         } else {
         velocityX = (aimTarget.posX + offsets[0][aimTarget.direction] * 4 - posX) / 6;
         velocityY = (aimTarget.posY + offsets[1][aimTarget.direction] * 4 - posY) / 6;
         }
         }
         }
         // An out-of-play ball stays frozen: nothing below runs, not even animation or accuracy.
         if (finished) {
         return;
         }
         // A carried ball sits 2.5 steps ahead of the carrier: direction 5 puts it 150 right and
         // 150 up.
         if (target != null) {
         match.addAttack(target.side);
         posX = target.posX + offsets[0][target.direction] * 5/2;
         posY = target.posY + offsets[1][target.direction] * 5/2;
         } else {
         // frameCount is only decremented while timeout is positive, because the && stops at the
         // first false test.
         if ((timeout > 0) && (--frameCount > 0)) {
         posX += velocityX;
         posY += velocityY;
         timeout -= Math.abs(velocityX);
         timeout -= Math.abs(velocityY);
         } else {
         posX += velocityX;
         posY += velocityY;
         // Friction acts only inside |y| 3700: each axis loses 20 per frame and snaps to 0 below
         // 20, so vx 50 becomes 30, then 10, which snaps to 0.
         if (Math.abs(posY) < 3700) {
         if (velocityX > 0) {
         velocityX -= 20;
         }
         if (velocityX < 0) {
         velocityX += 20;
         }
         if (velocityY > 0) {
         velocityY -= 20;
         }
         if (velocityY < 0) {
         velocityY += 20;
         }
         if (Math.abs(velocityX) < 20) {
         velocityX = 0;
         }
         if (Math.abs(velocityY) < 20) {
         velocityY = 0;
         }
         if ((velocityX == 0) && (velocityY == 0)) {
         restorePhase();
         }
         }
         }
         // Inside the mouth, any ball past |y| 4600 is pushed to ±5001 so the end-line test scores
         // it: x 300, y 4700 becomes y 5001, then 5000, and scoreGoal(true) is called.
         if ((Math.abs(posX) < 780) && (Math.abs(posY) > 4600)) {
         posY = posY * 5001 / Math.abs(posY);
         }
         // The ball is clamped to x ±3000, and the team that did not touch it last throws in; two
         // teammates line up 2000 and 2200 in, and opponents within 1200 are moved 800 inside the
         // line.
         if (Math.abs(posX) > 3000) {
         finished = true;
         restorePhase();
         posX = posX * 3000 / Math.abs(posX);
         if (lastTarget != null) {
         lastTarget.chase();
         if (lastTarget.home) {
         match.awayPlayers[6].takeThrowIn();
         match.awayPlayers[7].posX = 2000 * Math.abs(posX) / posX;
         match.awayPlayers[7].posY = posY;
         match.awayPlayers[8].posX = 2200 * Math.abs(posX) / posX;
         match.awayPlayers[8].posY = (Math.abs(posY) - 800) * (posY > 0 ? 1 : -1);
         match.awayPlayers[9].posX = 2200 * Math.abs(posX) / posX;
         match.awayPlayers[9].posY = (Math.abs(posY) + 800) * (posY > 0 ? 1 : -1);
         Player2[] players = match.homePlayers;
         for (int i = 0; i < players.length; i++) {
         if (match.isNear(posX, posY, players[i].posX, players[i].posY, 1200, 1200)) {
                     System.out.println("Move");
         players[i].posX = posX - 800 * Math.abs(posX) / posX;
         }
         }
         } else {
         match.homePlayers[6].takeThrowIn();
         match.homePlayers[7].posX = 2000 * Math.abs(posX) / posX;
         match.homePlayers[7].posY = posY;
         match.homePlayers[8].posX = 2200 * Math.abs(posX) / posX;
         match.homePlayers[8].posY = (Math.abs(posY) - 800) * (posY > 0 ? 1 : -1);
         match.homePlayers[9].posX = 2200 * Math.abs(posX) / posX;
         match.homePlayers[9].posY = (Math.abs(posY) + 800) * (posY > 0 ? 1 : -1);
         Player2[] players = match.awayPlayers;
         for (int i = 0; i < players.length; i++) {
         if (match.isNear(posX, posY, players[i].posX, players[i].posY, 1200, 1200)) {
                     System.out.println("Move");
         players[i].posX = posX - 800 * Math.abs(posX) / posX;
         }
         }
         }
         } else if (((posY > 0) && (match.awayPlayers[0].getSide() == 0)) || ((posY <= 0) && (match.awayPlayers[0].getSide() == 1))) {
         match.awayPlayers[7].takeThrowIn();
         match.awayPlayers[8].posX = 2000 * Math.abs(posX) / posX;
         match.awayPlayers[8].posY = posY;
         match.awayPlayers[9].posX = 1000 * Math.abs(posX) / posX;
         match.awayPlayers[9].posY = (Math.abs(posY) - 800) * (posY > 0 ? 1 : -1);
         Player2[] players = match.homePlayers;
         for (int i = 0; i < players.length; i++) {
         if (match.isNear(posX, posY, players[i].posX, players[i].posY, 1200, 1200)) {
                     System.out.println("Move");
         players[i].posX = posX - 800 * Math.abs(posX) / posX;
         }
         }
         } else {
         match.homePlayers[5].takeThrowIn();
         }
         match.showMessage(4);
         }
         else if (Math.abs(posY) > 5000) {
         restorePhase();
         // Within the mouth the ball is pinned to the line and x to ±560 before scoring; posY > 0
         // tells scoreGoal which end.
         if (Math.abs(posX) < 780) {
         posY = posY * 5000 / Math.abs(posY);
         if (Math.abs(posX) > 560) {
         posX = 560 * Math.abs(posX) / posX;
         }
         match.scoreGoal(posY > 0);
         } else {
         finished = true;
         if (lastTarget != null) {
         // Side 1 attacks +y and side 0 attacks -y, as in canShoot. An attacker's last touch gives
         // the defending keeper a goal kick; a defender's gives a corner at (±3000, ±5000).
         if (((lastTarget.getSide() == 1) && (posY > 0)) || ((lastTarget.getSide() == 0) && (posY < 0))) {
         finished = false;
         // The home keeper restarts when its side defends this end, otherwise the away keeper
         // does; it gets the ball facing upfield, direction 1 for side 1 and 2 for side 0.
         Player2 keeper = match.awayKeeper;
         if (posY > 0) {
         if (match.homeKeeper.getSide() == 0) {
         keeper = match.homeKeeper;
         }
         } else {
         if (match.homeKeeper.getSide() == 1) {
         keeper = match.homeKeeper;
         }
         }
         setTarget(keeper);
         if (keeper.getSide() == 1) {
         keeper.setDirection((byte) 1);
         } else {
         keeper.setDirection((byte) 2);
         }
         keeper.reset();
         if (keeper == match.awayKeeper) {
         match.selectedPlayer = match.homeKeeper;
         }
         } else {
         posX = 3000 * Math.abs(posX) / posX;
         posY = 5000 * Math.abs(posY) / posY;
         // A home last toucher hands the corner to awayPlayers[7], with two teammates placed
         // toward the box; otherwise homePlayers[5] takes it.
         if (lastTarget.home) {
         lastTarget.chase();
         match.awayPlayers[7].takeCorner();
         match.awayPlayers[8].posX = 2000 * Math.abs(posX) / posX;
         match.awayPlayers[8].posY = 4000 * Math.abs(posY) / posY;
         match.awayPlayers[9].posX = 1000 * Math.abs(posX) / posX;
         match.awayPlayers[9].posY = 3400 * Math.abs(posY) / posY;
         Player2[] players = match.homePlayers;
         for (int i = 0; i < players.length; i++) {
         if (match.isNear(posX, posY, players[i].posX, players[i].posY, 1200, 1200)) {
                     System.out.println("Move");
         players[i].posX = posX - 800 * Math.abs(posX) / posX;
                     }
         }

         } else {
         match.homePlayers[5].takeCorner();
         }
         }
         } else {
         // With no last toucher, the ball going over the end line is handled as a goal kick.
         finished = false;
         Player2 keeper = match.awayKeeper;
         if (posY > 0) {
         if (match.homeKeeper.getSide() == 0) {
         keeper = match.homeKeeper;
         }
         } else {
         if (match.homeKeeper.getSide() == 1) {
         keeper = match.homeKeeper;
         }
         }
         setTarget(keeper);
         if (keeper.getSide() == 1) {
         keeper.setDirection((byte) 1);
         } else {
         keeper.setDirection((byte) 2);
         }
         keeper.reset();
         if (keeper == match.awayKeeper) {
         match.selectedPlayer = match.homeKeeper;
         }
         }
         match.showMessage(4);
         }
         }
         }

         // The cycle advances and wraps 0..3 while the carrier's phase is nonzero. Otherwise it
         // resets to 0 when savedPhase and both velocities are 0, and else advances only for a
         // loose ball.
         if ((target != null) && (target.phase != 0)) {
         cycleIndex = (cycleIndex < cycle.length - 1) ? ((byte) (cycleIndex + 1)) : (byte) 0;
         } else if ((savedPhase == 0) && (velocityX == 0) && (velocityY == 0)) {
         cycleIndex = 0;
         } else {
         if (target == null) {
         cycleIndex = (cycleIndex < cycle.length - 1) ? ((byte) (cycleIndex + 1)) : (byte) 0;
         }
         }
         canShoot = false;
         // canShoot needs the selected player carrying the ball beyond |y| 2500 in its side's half
         // and facing one of three directions toward goal; which three depends on the sign of x.
         if ((Math.abs(posY) > 2500) && (target != null) && (target == match.selectedPlayer) && (((target.getSide() == 1) && (posY > 0)) || ((target.getSide() == 0) && (posY < 0)))) {
         // From the offsets table, side 1 may shoot facing +y, or diagonally or sideways toward
         // center: 8 and 3 when x > 0, and 5 and 4 when x < 0. Side 0 mirrors this toward -y.
         if (target.getSide() == 1) {
         if (posX > 0) {
         if ((target.direction == 1) || (target.direction ==  8) || (target.direction == 3)) {
         canShoot = true;
         }
         } else {
         if ((target.direction == 1) || (target.direction ==  5) || (target.direction == 4)) {
         canShoot = true;
         }
         }
         } else {
         if (posX > 0) {
         if ((target.direction == 2) || (target.direction ==  7) || (target.direction == 3)) {
         canShoot = true;
         }
         } else {
         if ((target.direction == 2) || (target.direction ==  6) || (target.direction == 4)) {
         canShoot = true;
         }
         }
         }
         }
         // Losing the shooting position while carrying lifts the pass restriction.
         if (!canShoot && (target != null)) {
         restricted = false;
         }
         if (canShoot) {
         // Only directions toward the end line (1, 8 or 5 for side 1; 2, 7 or 6 for side 0) raise
         // limit. Facing straight across leaves 0, which pins accuracy at 0 when not restricted.
         limit = 0;
         if (target.getSide() == 1) {
         if ((target.direction == 1) || (target.direction == 8) || (target.direction == 5)) {
         limit = 35;
                     int goal = posX;
                     if (target.direction == 8) {
                        // Diagonals move 60 on each axis, so this projects x onto the end line.
                        // Example: x 1200, y 4000, direction 8 gives 200, inside the mouth, so
                        // limit becomes 100 (90 when side is not 0).
                        goal -= 5000 - Math.abs(posY);
                     }
                     if (target.direction == 5) {
                     goal += 5000 - Math.abs(posY);
                     }
                     if (Math.abs(goal) < 780) {
                     if (target.side == 0) {
                        limit = 100;
                     } else {
                        limit = 90;
                     }
                  }
               }
         } else {
         // Mirror of the side 1 case: 7 and 6 are the diagonals toward -y.
         if ((target.direction == 2) || (target.direction == 7) || (target.direction == 6)) {
         limit = 35;
                     int goal = posX;
                     if (target.direction == 7) {
                        goal -= 5000 - Math.abs(posY);
                     }
                     if (target.direction == 6) {
                        goal += 5000 - Math.abs(posY);
                     }
                     if (Math.abs(goal) < 780) {
                        if (target.side == 0) {
                           limit = 100;
                        } else {
                        limit = 90;
           				}
                     }
         }
         }
         // Above 50 the step is applied twice, so 45 with step 15 becomes 75 in one frame.
         accuracy += accuracyStep;
         if (accuracy > 50) {
         accuracy += accuracyStep;
         }
         // accuracy swings between a floor and limit, reversing the step at each bound. The floor
         // is 0 normally and 50 while restricted is set by startPass.
         if (!restricted) {
         if (accuracy < 0) {
         accuracy = 0;
         accuracyStep = 15;
         } else if (accuracy > limit) {
         accuracy = limit;
         accuracyStep = -15;
         }
         } else if (accuracy < 50) {
         accuracy = 50;
         accuracyStep = 15;
         } else if (accuracy > limit) {
         accuracy = limit;
         accuracyStep = -15;
         }
         }
   }

}
