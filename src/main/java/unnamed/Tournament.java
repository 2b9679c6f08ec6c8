/*
 * Runs a 16-team knockout over four rounds stored in bracket. Each match is a four-byte row: team
 * A, team B, score A, score B, with teams numbered 1 to 16. startTournament draws the first round.
 * playUserMatches sets up the user's match through game.showLevelSelect, and simulateRound scores
 * the round, promotes winners and saves. BracketCanvas then pages through the results, and its
 * animation thread calls playUserMatches for the next round. Because simulateRound advances round
 * before display, the canvas reads bracket[round - 1].
 */
package unnamed;

import ObnoVio.ObnoVio_2;

import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Tournament {

    private ObnoVio_2 game;

    private Random random;

    /**
     * Indexed [round][match][field]. The rounds hold 8, 4, 2 and 1 matches; fields 0 and 1 are
     * team numbers 1 to 16, fields 2 and 3 their scores. Later rounds stay zero until
     * simulateRound fills in winners.
     */
    public byte[][][] bracket;      // turnierbaum

    public int round;               // die runde beschreibt einen level im turnierbaum, round; 0 = 8 finale, 1=viertel, 2=halb, 3=finale
    /**
     * Team number the user plays, compared with fields 0 and 1 of each match.
     */
    private int selectedTeam;       // mannschaft, die der spieler spielt 1-16

    /**
     * Set from loadGame in the constructor and by startTournament; cleared by deleteSave.
     */
    public boolean hasSave;

    /**
     * 1 when the user won their match in the last simulated round, else 0; after the final it
     * selects the champion screen.
     */
    private int userWon;

    public Tournament(ObnoVio_2 game) {
        this.game = game;
        random = new Random();
        selectedTeam = 1;


        // If the store cannot be opened, bracket stays null until startTournament builds one.
        hasSave = loadGame();

    }

    public void startTournament(int team) {

        this.selectedTeam = team;

        bracket = null;
        System.gc();

        bracket = new byte[4][][]; // 8 finale, viertel, halb, finale

        // 1. runde erstellen
        round = 0;
        bracket[round] = new byte[8][4];

        // matches setzen
        for(int i=0; i<bracket[round].length; i++) {
            // Placeholder pairs are 1 vs 9, 2 vs 10, up to 8 vs 16.
            bracket[round][i][0] = (byte) (i+1);
            bracket[round][i][1] = (byte) (round+i+8+1);
            if(bracket[round][i][1] > 16) bracket[round][i][1] -= 8;
        }

        // mannschaften zufällig verteilen
        int[] numbers = new int[16];
        for(int i=0; i<numbers.length; i++) numbers[i] = i+1; // (alle mannschaften)

        for(int i=0; i<20; i++) {       // 20 mal vertauschen
            // Two independently chosen positions, which may coincide, are swapped.
            int n1 = Math.abs(random.nextInt()) % numbers.length;
            int n2 = Math.abs(random.nextInt()) % numbers.length;
            int temp = numbers[n1];
            numbers[n1] = numbers[n2];
            numbers[n2] = temp;
        }

        // zufällig ds turnier erstellen
        for(int i=0; i<bracket[round].length; i++) {
            // Each placeholder p becomes numbers[p - 1]: if numbers[0] is 5 and numbers[8] is 12,
            // match 0 becomes 5 vs 12.
            bracket[round][i][0] = (byte) numbers[bracket[round][i][0]-1];
            bracket[round][i][1] = (byte) numbers[bracket[round][i][1]-1];
        }

        // Later rounds start as all-zero rows; saveGame walks all four arrays, so each must exist.
        bracket[round+1] = new byte[4][4];  // viertelfinale
        bracket[round+2] = new byte[2][4];  // halbfinale
        bracket[round+3] = new byte[1][4];  // finale

        saveGame();
        hasSave = true;
        
    }

    public void saveGame() {
        try {
        // turnierbaum speichern:
        RecordStore rs = RecordStore.openRecordStore("wleague", true);

        // 8*4 + 4*4 + 2*4 + 1*4 = 60 bracket bytes, plus one byte each for round and selectedTeam,
        // 62 in all. loadGame reads them back in the same order.
        byte[] out = new byte[bracket[0].length*bracket[0][0].length +
                              bracket[1].length*bracket[1][0].length +
                              bracket[2].length*bracket[2][0].length +
                              bracket[3].length*bracket[3][0].length + 2];
        int pos = 0;

        for(int i=0; i<bracket.length; i++) {
            for(int j=0; j<bracket[i].length; j++) {
                for(int k=0; k<bracket[i][j].length; k++) {
                    out[pos++] = bracket[i][j][k];
                }
            }
        }

        out[pos++] = (byte) round;
        out[pos] = (byte) selectedTeam;

        try {
            // Record 1 is overwritten when present. Otherwise InvalidRecordIDException leads to
            // addRecord, and finally closes the store on both paths.
            rs.setRecord(1, out, 0, out.length);
        } catch (InvalidRecordIDException ex) {
            rs.addRecord(out, 0, out.length);
        } finally {
            rs.closeRecordStore();
        }
        out = null; rs = null;
        System.gc();
        } catch(RecordStoreException ex) {
            // Other record store failures are only printed; the caller gets no signal.
            System.out.println("RS exception: " + ex);
            System.gc();
        }
    }

    public void deleteSave() {
        hasSave = false;
        try {
            // Errors, including a store that does not exist, are ignored; hasSave is already false
            // by then.
            RecordStore.deleteRecordStore("wleague");
        } catch (Exception ex) {}
    }

    public boolean loadGame() {

        try {

        // turnierbaum laden
        RecordStore rs = RecordStore.openRecordStore("wleague", false);

        byte[] in;


        bracket = null;
        System.gc();

        // Arrays with the same shapes as in startTournament, filled in the order saveGame wrote
        // them. If reading fails after this point, bracket is left as these zero arrays.
        bracket = new byte[4][][]; // 8 finale, viertel, halb, finale

        bracket[0] = new byte[8][4];  // 8 finale
        bracket[1] = new byte[4][4];  // viertelfinale
        bracket[2] = new byte[2][4];  // halbfinale
        bracket[3] = new byte[1][4];  // finale

        try {
        in = rs.getRecord(1);

        int pos = 0;

        for(int i=0; i<bracket.length; i++) {
            for(int j=0; j<bracket[i].length; j++) {
                for(int k=0; k<bracket[i][j].length; k++) {
                    bracket[i][j][k] = in[pos++];
                }
            }
        }

        // The last two bytes restore round and selectedTeam.
        round = in[pos++];
        selectedTeam = in[pos];

        } finally {
            rs.closeRecordStore();
        }

        rs = null; in = null;
        System.gc();
        
        return true;

        } catch(RecordStoreException ex) {
            System.gc();
            System.out.println("RS exception: " + ex);
            return false;
        }
        
    }



    public void playUserMatches() {

        boolean userMatch = false;

        for(int i=0; i<bracket[round].length; i++) {

            // ist der user bei dem match dabei
            if(bracket[round][i][0] == selectedTeam || bracket[round][i][1] == selectedTeam) {

                userMatch = true;

                int[] color = new int[2];

                // Team numbers are 1-based, hence the -1 when indexing the name, code and color
                // tables.
                game.teamNames[0] = GameTexts.teamNames[bracket[round][i][0]-1];
                game.teamNames[1] = GameTexts.teamNames[bracket[round][i][1]-1];
                game.teamCodes[0] = GameTexts.teamCodes[bracket[round][i][0]-1];
                game.teamCodes[1] = GameTexts.teamCodes[bracket[round][i][1]-1];

                // die farbe für das team muss hier gesetzt werden
                color[0] = SoccerTables.teamColors[bracket[round][i][0]-1];
                color[1] = SoccerTables.teamColors[bracket[round][i][1]-1];

                // playerIndex = seite des spielers (0 = erstes team, 1 = zweites team)

                int playerIndex = 0;

                if(bracket[round][i][0] == selectedTeam) {

                    // The opponent's color is re-rolled until its primary color differs from the
                    // user's, so the user keeps their team color. If the user is the second team,
                    // the first team's color is re-rolled instead.
                    while(SoccerTables.primaryColors[color[0]]==SoccerTables.primaryColors[color[1]])
                        color[1] = Math.abs(random.nextInt() % SoccerTables.primaryColors.length);

                    playerIndex = 0;
                }
                else {

                    while(SoccerTables.primaryColors[color[0]]==SoccerTables.primaryColors[color[1]])
                        color[0] = Math.abs(random.nextInt() % SoccerTables.primaryColors.length);

                    playerIndex = 1;
                }

                // playerIndex tells setMatchConfig which side the user controls.
                game.setMatchConfig(playerIndex, color);


                game.showLevelSelect(round);
            }
        }

        // When the user is out, no match contains selectedTeam, so the {0, 0} result is never read
        // and every match is simulated.
        if(!userMatch) simulateRound(new int[] {0, 0});
    }



    /**
     * result holds the scores of the user's match, first team first. It is applied to any match in
     * the round that contains selectedTeam.
     */
    public void simulateRound(final int[] result) {

        // Advancing first makes round - 1 the round being scored and round the one that receives
        // the winners.
        round++;
        userWon = 0;

        for(int i=0; i<bracket[round-1].length; i++) {

            if((bracket[round-1][i][0] != selectedTeam)&&(bracket[round-1][i][1] != selectedTeam)) {
                // Score = (random 0..5) × (100 - 5 × team number) / 100, so higher team numbers
                // score less: a roll of 5 gives 4 for team 4 and 1 for team 16.
                bracket[round-1][i][2] = (byte) (Math.abs(random.nextInt()) % 6 * (100 - (bracket[round-1][i][0] * 5)) / 100);
                bracket[round-1][i][3] = (byte) (Math.abs(random.nextInt()) % 6 * (100 - (bracket[round-1][i][1] * 5)) / 100);

                if(bracket[round-1][i][2] == bracket[round-1][i][3]) {
                    // A drawn simulated match gets one extra goal on a random side, so it always
                    // has a winner.
                    bracket[round-1][i][2+Math.abs(random.nextInt())%2] += 1;
                }
            }
            else {
                bracket[round-1][i][2] = (byte) result[0];
                bracket[round-1][i][3] = (byte) result[1];

                // userWon is set only for a strictly higher score; equal scores leave it 0.
                if(bracket[round-1][i][0] == selectedTeam && result[0] > result[1]) userWon = 1;
                if(bracket[round-1][i][1] == selectedTeam && result[0] < result[1]) userWon = 1;
            }
        }

        // After the final, round is 4 and there is no next round to fill.
        if(round<4) {
            for(int i=0; i<bracket[round-1].length; i++) {
                if(bracket[round-1][i][2] > bracket[round-1][i][3]) {
                    // Match i feeds slot i % 2 of match i / 2, so the winner of match 5 becomes
                    // team B of match 2. On equal scores the else branch sends the second team on.
                    bracket[round][(i/2)][(i%2)] = bracket[round-1][i][0];
                }
                else {
                    bracket[round][(i/2)][(i%2)] = bracket[round-1][i][1];
                }
            }
        }

        // Saved with round already pointing at the round still to be played, which is where
        // loadGame resumes.
        saveGame();
        showBracket();
    }

    public void showBracket() {
         BracketCanvas c = new BracketCanvas();
         Display.getDisplay(game).setCurrent(c);
         c = null;
    }



    /**
     * Shows the scores of bracket[round - 1], two matches per page, turning a page per key press.
     * After the last page it either plays the next round's title animation and then calls
     * playUserMatches, or, after the final, deletes the save and shows the champion screen or main
     * menu depending on userWon.
     */
    public class BracketCanvas extends FullCanvas implements Runnable {

        /**
         * Index of the first match on the current page; grows by 2 per key press.
         */
        private int scroll;
        /**
         * 0 while result pages are shown; 1 to 9 during the title animation.
         */
        private int tick;
        public BracketCanvas() {
            scroll = 0;
            tick = 0;
            animRunning = false;
        }

        public void showNotify() {
            game.applyLights();
        }

        public void hideNotify() {

        }

        public void keyPressed(int keyCode) {

            // Without this, another press after the last page would call startAnimation again.
            if(animRunning) return;

            scroll += 2;
            // An 8-match round takes four presses: scroll becomes 2, 4, 6, then 8.
            if(scroll >= bracket[round-1].length) {

                if(round < 4) startAnimation();
                else {
                    deleteSave();
                    if(userWon == 1) game.showChampionScreen(1);
                    else game.showMainMenu();
                }
            }
            else repaint();
        }

        public void paint(Graphics g) {

            g.setColor(0x6D55);
            g.fillRect(0, 0, getWidth(), getHeight());

            if(tick == 0) {
                g.setColor(0x88);
                g.fillRect(0, 0, getWidth(), 16);

                g.setColor(0xFFFF00);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));

                g.drawImage(game.sprites.headerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(game.sprites.panelImage, 0, game.sprites.headerImage.getHeight(), Graphics.TOP | Graphics.LEFT);

                for(int i=scroll; i<scroll+2; i++) {
                    int dy=0;

                    // The final has a single match, so it is drawn 16 pixels lower.
                    if(round == 4) dy=16;

                    // Painting stops once the page runs past the last match; this return also
                    // skips the prompt below.
                    if(i >= bracket[round-1].length) return;

                    g.setColor(0xFFFFFF);

                    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                    g.drawString(":", getWidth()/2, (i-scroll) * 40 + 70 + 14 + dy, Graphics.HCENTER | Graphics.TOP);

                    // erstes o. linkes team
                    if(bracket[round-1][i][2] > bracket[round-1][i][3]) g.setColor(0xFFFF00);
                    else g.setColor(0xFFFFFF);
                    // The user's team is drawn in red whatever the result; otherwise the winner is
                    // yellow and the loser white.
                    if(bracket[round-1][i][0] == selectedTeam) g.setColor(0xFF0000);
                    // Codes and scores are right-aligned left of centre and left-aligned right of
                    // it, around the colon drawn at the centre.
                    g.drawString(GameTexts.teamCodes[bracket[round-1][i][0]-1], getWidth()/2 - 2, 70 + (i-scroll) * 40 + dy, Graphics.RIGHT | Graphics.TOP);
                    g.drawString("" + bracket[round-1][i][2], getWidth()/2 - 3, 70 + (i-scroll) * 40 + 16 + dy, Graphics.RIGHT | Graphics.TOP);

                    // zweites o. rechtes team
                    if(bracket[round-1][i][2] < bracket[round-1][i][3]) g.setColor(0xFFFF00);
                    else g.setColor(0xFFFFFF);
                    if(bracket[round-1][i][1] == selectedTeam) g.setColor(0xFF0000);

                    g.drawString("" + bracket[round-1][i][3], getWidth()/2 + 3, 70 + (i-scroll) * 40 + 16 + dy, Graphics.LEFT | Graphics.TOP);
                    g.drawString(GameTexts.teamCodes[bracket[round-1][i][1]-1], getWidth()/2 + 2, 70 + (i-scroll) * 40 + dy, Graphics.LEFT | Graphics.TOP);
                }

                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.setColor(0xFFFFFF);
                g.drawString("Taste drücken", getWidth()/2, 170, Graphics.HCENTER | Graphics.TOP);

                return;
            }

            g.drawImage(game.sprites.headerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(game.sprites.panelImage, 0, game.sprites.headerImage.getHeight(), Graphics.TOP | Graphics.LEFT);

            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
            g.setColor(0xFFFFFF);

            // The name blinks by being drawn only on odd ticks. round here is the round about to
            // be played: 1 quarter-final, 2 semi-final, 3 final.
            if(tick % 2 == 1) {
                if (round == 1) g.drawString("Viertelfinale", getWidth() / 2, getHeight() / 2 + 10, Graphics.HCENTER | Graphics.BOTTOM);
                if (round == 2) g.drawString("Halbfinale", getWidth() / 2, getHeight() / 2 + 10, Graphics.HCENTER | Graphics.BOTTOM);
                if (round == 3) g.drawString("FINALE", getWidth() / 2, getHeight() / 2 + 10, Graphics.HCENTER | Graphics.BOTTOM);
            }
        }

        private Thread animThread;
        private boolean animRunning;

        public void startAnimation() {
            // Set before the thread starts so key presses are blocked at once.
            animRunning = true;
            if(animThread != null) animThread = null;

            animThread = new Thread(this);
            animThread.start();
        }

        public void run() {

            tick = 1;

            // Nine frames at 250 ms each, about 2.25 seconds, before the next round begins.
            while(tick < 10) {
                repaint();
                try { Thread.currentThread().sleep(250); } catch(Exception ex) {};
                tick++;
            }
            
            // Either sets up the user's next match or, if the user is out, runs simulateRound,
            // which shows a new BracketCanvas.
            if(round < 4) playUserMatches();
            else game.showMainMenu();

            // Cleared only after playUserMatches has returned.
            animRunning = false;
        }
    }
}
