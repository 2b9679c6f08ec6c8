package unnamed;

import com.nokia.mid.ui.DirectGraphics;

/**
 * One man of a team, a field player or the keeper. The player's team (home) runs as the keys
 * say through its selected man, its other men and the whole computer team are moved by the
 * game. Positions are field units: x -3000..3000, y -5000..5000, y up on the screen. One call of
 * update, think, keeperThink or keeperMove is one 50-ms step of MatchTimer.
 */
public class Player2 {

    // Field step of each direction 0..8, in the order of Ball's offsets.
    private static final int[] stepX = {0, 0, 0, -1, 1, 1, 1, -1, -1};
    private static final int[] stepY = {0, 1, -1, 0, 0, 1, -1, -1, 1};
    // Sheet row of each frameY: the directions 0..8, then the keeper. Directions 3, 7 and 8 use
    // the rows of 4, 6 and 5, drawn mirrored.
    private static final int[] sheetRows = {1, 0, 1, 2, 2, 3, 4, 4, 3, 5};
    private static final int KEEPER_FRAME = 9;
    // How near a man must be to take a loose ball or tackle its carrier.
    private static final int REACH = 300;

    private final SoccerCanvas match;
    public final boolean home;
    public int posX, posY;
    public byte direction, phase, zone;
    public int side;
    public Player2 markTarget;
    public boolean awaitingTarget, defender;

    private boolean keeper, chasing, taker;
    private byte action;
    private int slotX, slotY, row;
    // lock: steps left in which he can't act; hold: steps he has had the ball or waited.
    private int lock, hold;

    public Player2(SoccerCanvas match, boolean home) {
        this.match = match;
        this.home = home;
    }

    public int screenX() {
        return posX * 404 / 6000 + 202 + 12;
    }

    public int screenY() {
        return -posY * 536 / 10000 + 268 + 24;
    }

    /**
     * The end he plays toward now: 1 is +y, 0 is -y. Side 0 plays toward +y in period 1, and the
     * teams change ends for period 2.
     */
    public int getSide() {
        return ((match.period == 1) == (side == 0)) ? 1 : 0;
    }

    // +1 while he plays toward +y, else -1.
    private int ahead() {
        return (getSide() == 1) ? 1 : -1;
    }

    /**
     * A field player at formation slot (x, y), own goal at -y, in line row (1 defence, 2
     * midfield, 3 attack). He starts in his own half.
     */
    public void setup(int x, int y, int side, int row) {
        this.side = side;
        slotX = x;
        slotY = y;
        this.row = row;
        keeper = false;
        clearState();
        posX = ahead() * x;
        posY = ahead() * (y / 2 - 2000);
    }

    /**
     * The keeper, on his goal line.
     */
    public void setup(int side) {
        this.side = side;
        keeper = true;
        clearState();
        reset();
    }

    private void clearState() {
        direction = (byte) ((ahead() == 1) ? 1 : 2);
        action = 0;
        phase = 0;
        zone = 0;
        lock = 0;
        hold = 0;
        chasing = false;
        taker = false;
        awaitingTarget = false;
        defender = false;
        markTarget = null;
    }

    public void setAction(byte action) {
        this.action = action;
        direction = action;
        chasing = false;
    }

    public void stopMoving() {
        action = 0;
        phase = 0;
    }

    public void chase() {
        chasing = true;
    }

    /**
     * He takes his team's throw-in.
     */
    public void takeThrowIn() {
        taker = true;
        chasing = false;
        hold = 0;
    }

    /**
     * He takes his team's corner.
     */
    public void takeCorner() {
        takeThrowIn();
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }

    /**
     * The keeper back on his goal line, where he holds the ball before he plays it out.
     */
    public void reset() {
        posX = 0;
        posY = -4750 * ahead();
        phase = 0;
        lock = 0;
        hold = 0;
    }

    /**
     * He got the ball: he becomes the selected player, and his next receiver is marked.
     */
    public void receiveBall() {
        if (match.selectedPlayer != this) {
            match.selectedPlayer = this;
            stopMoving();
        }
        chasing = false;
        taker = false;
        lock = 0;
        hold = 0;
        selectNext();
    }

    public boolean isLocked() {
        return keeper || lock > 0;
    }

    public boolean isFree() {
        return !isLocked() && !awaitingTarget;
    }

    /**
     * Marks the nearest free team-mate as the next receiver, one ahead of him before one behind;
     * a keeper marks only one with no opponent near him.
     */
    public void selectNext() {
        Player2[] mates = home ? match.homePlayers : match.awayPlayers;
        Player2 best = null;
        int bestDistance = 0;
        for (int i = 0; i < mates.length; i++) {
            if (mates[i] == this || !mates[i].isFree() || keeper && mates[i].underPressure()) {
                continue;
            }
            int distance = Math.abs(mates[i].posX - posX) + Math.abs(mates[i].posY - posY);
            if ((mates[i].posY - posY) * ahead() < -500) {
                distance += 10000;
            }
            if (best == null || distance < bestDistance) {
                best = mates[i];
                bestDistance = distance;
            }
        }
        markTarget = best;
    }

    /**
     * With the ball: a shot on goal while Ball shows the accuracy bar, else a long kick the way
     * he faces.
     */
    public void shoot() {
        Ball ball = match.ball;
        if (ball.target == this) {
            if (ball.canShoot) {
                ball.startShot();
            } else {
                ball.startKick(direction);
            }
            lock = 6;
        }
    }

    public void passTo() {
        if (match.ball.target == this && markTarget != null) {
            direction = (byte) directionTo(markTarget.posX, markTarget.posY);
            match.ball.startPass(markTarget);
            lock = 6;
        }
    }

    /**
     * One step of a man of the player's team.
     */
    public void update() {
        Ball ball = match.ball;
        if (!startStep()) {
            return;
        }
        if (this == match.selectedPlayer) {
            if (chasing) {
                goTo(ball.posX, ball.posY, 80);
            } else if (action != 0) {
                step(action, (ball.target == this) ? 70 : 80);
            } else {
                phase = 0;
            }
        } else {
            keepPlace();
        }
        tackle();
        takeLoose();
    }

    /**
     * One step of a man of the computer's team.
     */
    public void think() {
        Ball ball = match.ball;
        // The kickoff: the taker on the centre spot kicks the way he faces after a second.
        if (waitingKickoff() && this == match.awayPlayers[9] && posY == 0 && ++hold > 20) {
            ball.setTarget(this);
            ball.startKick(direction);
            lock = 6;
            return;
        }
        if (!startStep()) {
            return;
        }
        // He goes after a loose ball or the player's man who has it, not a keeper who holds it.
        if (ball.target == this) {
            carry();
        } else if ((defender || chasing) && !ball.finished && (ball.target == null || ball.target.home && !ball.target.keeper)) {
            goTo(ball.posX, ball.posY, 60);
            tackle();
        } else {
            keepPlace();
        }
        takeLoose();
    }

    /**
     * The player's keeper is moved by the game, as the computer's is.
     */
    public void keeperThink() {
        keeperMove();
    }

    /**
     * Between ball and goal within the goal mouth; he catches a loose ball that reaches him,
     * holds it for 1.5 s and then plays it out: to a team-mate free of opponents, else a long kick
     * up the field. A shot that Ball aimed at the goal on a good accuracy roll beats him.
     */
    public void keeperMove() {
        Ball ball = match.ball;
        if (lock > 0) {
            lock--;
        }
        if (ball.target == this) {
            phase = 0;
            // He keeps facing up the field, so the ball leaves from in front of him, off the goal
            // line, whether it goes to the marked team-mate or is kicked long.
            if (++hold > 30) {
                selectNext();
                if (markTarget != null) {
                    ball.startPass(markTarget);
                } else {
                    ball.setPhase(direction);
                    shoot();
                }
                lock = 10;
            }
            return;
        }
        hold = 0;
        goTo(Math.max(-300, Math.min(300, ball.posX / 6)), -4750 * ahead(), 40);
        if (ball.target == null && !ball.finished && !ball.succeeded && lock == 0 && !waitingKickoff()
                && match.isNear(posX, posY, ball.posX, ball.posY, 250, 300)) {
            ball.setTarget(this);
            direction = (byte) ((ahead() == 1) ? 1 : 2);
        }
    }

    // The common start of a field player's step; false when he has nothing more to do in it.
    private boolean startStep() {
        Ball ball = match.ball;
        if (lock > 0) {
            lock--;
        }
        if (ball.target != null && ball.target.home == home) {
            chasing = false;
        }
        if (waitingKickoff()) {
            return false;
        }
        if (taker) {
            takeSetPiece();
            return false;
        }
        return true;
    }

    // The ball waits on the centre spot for the kickoff.
    private boolean waitingKickoff() {
        return match.ball.fresh && match.ball.lastTarget == null && match.ball.target == null;
    }

    // The computer's man with the ball: toward the goal he plays to, then a pass or a shot.
    private void carry() {
        Ball ball = match.ball;
        int goalY = 5000 * ahead();
        hold++;
        if (Math.abs(goalY - posY) < 1800 && Math.abs(posX) < 1800 && hold > 4) {
            direction = (byte) directionTo(0, goalY);
            ball.accuracy = 10 + 10 * match.level;
            ball.startShot();
            lock = 6;
        } else if (hold > 10 && (underPressure() || Math.abs(match.random.nextInt()) % 40 == 0)) {
            selectNext();
            passTo();
        } else {
            step(directionTo(posX / 2, goalY), 60);
        }
    }

    // An opponent stands near him.
    private boolean underPressure() {
        Player2[] others = home ? match.awayPlayers : match.homePlayers;
        for (int i = 0; i < others.length; i++) {
            if (match.isNear(posX, posY, others[i].posX, others[i].posY, 600, 600)) {
                return true;
            }
        }
        return false;
    }

    // Goes to the ball that went out and plays it in: the player's man waits there for FIRE as
    // the selected player, the computer's plays it after a second.
    private void takeSetPiece() {
        Ball ball = match.ball;
        if (!ball.finished) {
            taker = false;
            return;
        }
        if (!goTo(ball.posX, ball.posY, 80)) {
            return;
        }
        direction = (byte) directionTo(0, 0);
        if (home) {
            if (!awaitingTarget) {
                awaitingTarget = true;
                ball.assignTarget(this);
                match.selectedPlayer = this;
                selectNext();
            }
        } else if (++hold > 20) {
            posX = (posX > 0) ? 2999 : -2999;
            ball.finished = false;
            taker = false;
            ball.assignTarget(this);
            selectNext();
            if (markTarget != null) {
                passTo();
            } else {
                shoot();
            }
        }
    }

    // Tackles the other team's man with the ball when he is within reach: the ball won, knocked
    // loose, a foul (play goes on with the fouled team) or nothing.
    private void tackle() {
        Ball ball = match.ball;
        Player2 carrier = ball.target;
        if (carrier == null || carrier.home == home || carrier.keeper || ball.finished || lock > 0
                || !match.isNear(posX, posY, carrier.posX, carrier.posY, REACH, REACH)) {
            return;
        }
        int roll = Math.abs(match.random.nextInt()) % 100;
        lock = 40;
        carrier.lock = 10;
        if (roll < 25) {
            ball.setTarget(this);
            lock = 0;
            hold = 0;
        } else if (roll < 45) {
            ball.release();
            lock = 4;
        } else if (roll < 55) {
            match.addFoul(side);
            carrier.lock = 0;
            lock = 40;
        } else {
            carrier.lock = 0;
        }
    }

    // Takes a loose ball within reach.
    private void takeLoose() {
        Ball ball = match.ball;
        if (ball.target == null && !ball.finished && lock == 0
                && match.isNear(posX, posY, ball.posX, ball.posY, REACH, REACH)) {
            ball.setTarget(this);
            hold = 0;
        }
    }

    // Keeps his place in the formation as the ball moves; his line sets how far up he goes.
    private void keepPlace() {
        int y = Math.min(slotY * 3 / 5 + ahead() * match.ball.posY / 2, 2000 * row - 2000);
        int x = ahead() * slotX * 3 / 4 + match.ball.posX / 4;
        y = ahead() * Math.max(-4500, y);
        if (Math.abs(x - posX) + Math.abs(y - posY) > 200) {
            goTo(x, y, 50);
        } else {
            phase = 0;
        }
    }

    // Runs toward (x, y); true once he stands there.
    private boolean goTo(int x, int y, int speed) {
        if (Math.abs(x - posX) <= speed && Math.abs(y - posY) <= speed) {
            posX = x;
            posY = y;
            phase = 0;
            return true;
        }
        step(directionTo(x, y), speed);
        return false;
    }

    // One step in direction d, inside the field.
    private void step(int d, int speed) {
        direction = (byte) d;
        zone = (byte) d;
        if (stepX[d] != 0 && stepY[d] != 0) {
            speed = speed * 7 / 10;
        }
        posX = Math.max(-3000, Math.min(3000, posX + stepX[d] * speed));
        posY = Math.max(-5000, Math.min(5000, posY + stepY[d] * speed));
        phase = (byte) (phase % 3 + 1);
    }

    // The direction 1..8 from him toward (x, y), 0 where he stands.
    private int directionTo(int x, int y) {
        int dx = x - posX, dy = y - posY;
        int sx = (Math.abs(dx) * 2 > Math.abs(dy)) ? Integer.signum(dx) : 0;
        int sy = (Math.abs(dy) * 2 > Math.abs(dx)) ? Integer.signum(dy) : 0;
        for (int d = 1; d < stepX.length; d++) {
            if (stepX[d] == sx && stepY[d] == sy) {
                return d;
            }
        }
        return 0;
    }

    // Sheet cells: 4 columns (standing, then 3 running frames) by 6 rows (sheetRows).

    public int frameX() {
        return phase;
    }

    public int frameY() {
        return direction;
    }

    public int keeperFrameX() {
        return (match.ball.target == this) ? 2 : ((phase != 0) ? 1 : 0);
    }

    public int keeperFrameY() {
        return KEEPER_FRAME;
    }

    public int anchorX(int frameX, int frameY) {
        return (transform(frameX, frameY) == 0) ? frameX : 3 - frameX;
    }

    public int anchorY(int frameX, int frameY) {
        return sheetRows[frameY];
    }

    public int transform(int frameX, int frameY) {
        return (frameY == 3 || frameY == 7 || frameY == 8) ? DirectGraphics.FLIP_HORIZONTAL : 0;
    }
}
