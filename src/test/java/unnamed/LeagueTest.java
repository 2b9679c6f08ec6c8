/*
 * Plays the knockout league through the menus and through Tournament's own calls: the team choice,
 * the first-round draw, the save after each round, going on from a save, the champion's picture
 * and the way out after a loss. bracket[r][i] holds match i of round r as {first team, second
 * team, first goals, second goals}, with teams numbered 1 to 16. Rounds 0 to 3 lead from eight
 * matches to the final, and round becomes 4 once the league is over.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ObnoVio.ObnoVio_2;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LeagueTest {

    private ObnoVio_2 game;

    @Before
    public void setUp() throws Exception {
        game = startAtMenu();
    }

    /**
     * Opening wleague with create false throws when no such store exists, so a normal return means
     * a league is saved; the store is closed again at once.
     */
    private static boolean saved() {
        try {
            RecordStore.openRecordStore("wleague", false).closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // The result of the first round's match of team that it wins or loses.
    private static int[] firstRoundResult(Tournament league, int team, boolean won) {
        // The loop has no bound and ends only by returning, so team must play in the first round.
        for (int i = 0; ; i++) {
            if (league.bracket[0][i][0] == team || league.bracket[0][i][1] == team) {
                // Gives {first goals, second goals}. For team 5 as the second team and won true,
                // (false == true) is false, so the result is {0, 1}.
                return (league.bracket[0][i][0] == team) == won ? new int[] {1, 0} : new int[] {0, 1};
            }
        }
    }

    // From the main menu, Start > Weltliga, with no league saved: the team choice.
    private static void teamChoice() throws Exception {
        choose(0);
        waitFor(ObnoVio_2.GameModeMenu.class);
        choose(1);
        waitFor(TeamSelectCanvas.class);
    }

    // The shown match played to its end by CPU Spiel in the pause menu.
    private static void playByCpu() throws Exception {
        press(FIRE);
        waitFor(StrategySelectCanvas.class);
        press(FIRE);
        waitFor(StartCanvas.class);
        sleep(300);
        press(FIRE);
        waitFor(SoccerCanvas.class);
        sleep(700);
        press(RIGHT_SOFT);
        waitFor(ObnoVio_2.PauseMenu.class);
        choose(2);
        waitFor(SoccerCanvas.class);
        press(FIRE, FIRE);
        sleep(700);
        press(FIRE);
    }

    @Test
    public void a_leagueFromTheMenuToItsEndSavedAfterEveryRound() throws Exception {
        teamChoice();
        // Teams count from 1 with the cursor on team 1, so two RIGHT presses choose team 3, the
        // team the loop below looks for.
        press(RIGHT, RIGHT, FIRE);
        waitFor(LevelSelectCanvas.class);
        Tournament league = ObnoVio_2.getLeague(game);
        assertEquals(0, game.level);
        assertTrue(game.inLeague && league.hasSave && saved());
        byte[][] firstRound = league.bracket[0];
        boolean found = false;
        for (int i = 0; i < 8; i++) {
            if (game.teamCodes[0] == GameTexts.teamCodes[firstRound[i][0] - 1]
                    && game.teamCodes[1] == GameTexts.teamCodes[firstRound[i][1] - 1]) {
                found = firstRound[i][0] == 3 || firstRound[i][1] == 3;
            }
        }
        assertTrue(found);

        playByCpu();
        waitFor(Tournament.BracketCanvas.class);
        assertEquals(1, league.round);
        // a new start loads the same league
        Tournament loaded = new Tournament(game);
        assertTrue(loaded.hasSave);
        assertEquals(1, loaded.round);
        assertArrayEquals(league.bracket[1][0], loaded.bracket[1][0]);

        int played = 1;
        // Each pass handles the screen that is up: a round's match is played by the CPU, and a
        // bracket is paged on with FIRE. Any other inner screen of ObnoVio_2, here the champion
        // picture, is also passed with FIRE. The main menu is such an inner class too, but the
        // loop condition stops before it.
        while (!(current() instanceof ObnoVio_2.MainMenu) && played < 5) {
            if (current() instanceof LevelSelectCanvas) {
                assertEquals(league.round, game.level);
                playByCpu();
                played++;
            } else if (current() instanceof Tournament.BracketCanvas) {
                press(FIRE);
                sleep(100);
            } else if (current().getClass().getName().startsWith("ObnoVio.ObnoVio_2$")) {
                // the champion picture
                press(FIRE);
            } else {
                sleep(100);
            }
        }
        waitFor(ObnoVio_2.MainMenu.class);
        // Whether the player won or went out, the league ends at round 4 and its save is gone from
        // memory and from the record store.
        assertEquals(4, league.round);
        assertFalse(league.hasSave || saved());
    }

    @Test
    public void b_savedLeagueGoesOnFromTheGameModeMenuAtItsRound() throws Exception {
        Tournament league = ObnoVio_2.getLeague(game);
        league.startTournament(5);
        // Team 5 wins its first-round match, which moves the league to round 1 and saves it.
        league.simulateRound(firstRoundResult(league, 5, true));
        waitFor(Tournament.BracketCanvas.class);
        game.showMainMenu();
        waitFor(ObnoVio_2.MainMenu.class);
        choose(0);
        waitFor(ObnoVio_2.GameModeMenu.class);
        // Here choose(2) in the game mode menu goes on with the saved league at its round, shown
        // as level 1.
        choose(2);
        assertTrue(game.inLeague);
        waitFor(LevelSelectCanvas.class);
        assertEquals(1, game.level);
    }

    @Test
    public void c_drawWinnersAndThePlayersResult() throws Exception {
        Tournament league = ObnoVio_2.getLeague(game);
        league.startTournament(7);
        // Indexed by team number 1..16, so index 0 stays unused; each team must be drawn exactly
        // once across the eight pairings.
        boolean[] drawn = new boolean[17];
        int match = -1;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 2; j++) {
                assertFalse(drawn[league.bracket[0][i][j]]);
                drawn[league.bracket[0][i][j]] = true;
            }
            if (league.bracket[0][i][0] == 7 || league.bracket[0][i][1] == 7) {
                match = i;
            }
        }
        // the player's side follows his place in the pairing
        league.playUserMatches();
        waitFor(LevelSelectCanvas.class);
        int side = league.bracket[0][match][0] == 7 ? 0 : 1;
        game.startMatch();
        assertEquals(side, waitFor(SoccerCanvas.class).homePlayers[0].side);

        // The result is given in pairing order, so the player's team 7 wins 2:1 on either side.
        int[] result = side == 0 ? new int[] {2, 1} : new int[] {1, 2};
        league.simulateRound(result);
        assertEquals(result[0], league.bracket[0][match][2]);
        assertEquals(result[1], league.bracket[0][match][3]);
        for (int i = 0; i < 8; i++) {
            byte[] m = league.bracket[0][i];
            assertNotEquals(m[2], m[3]);
            // The winner of match i takes slot i % 2 of match i / 2 in the next round; for
            // example, the winner of match 5 plays as the second team in round 1's match 2.
            assertEquals(m[2] > m[3] ? m[0] : m[1], league.bracket[1][i / 2][i % 2]);
        }
    }

    @Test
    public void d_championAndKnockedOutPaths() throws Exception {
        Tournament league = ObnoVio_2.getLeague(game);
        // the player's team wins the final: the champion picture
        league.startTournament(1);
        // Jumps straight to the final, with team 1, the player's, against team 2 and no goals yet.
        league.round = 3;
        league.bracket[3][0] = new byte[] {1, 2, 0, 0};
        league.simulateRound(new int[] {3, 0});
        waitFor(Tournament.BracketCanvas.class);
        press(FIRE);
        sleep(200);
        assertFalse(league.hasSave || saved());
        assertTrue(current().getClass().getName().startsWith("ObnoVio.ObnoVio_2$"));
        java.lang.reflect.Field picture = current().getClass().getField("im");
        picture.setAccessible(true);
        assertNotNull(picture.get(current()));

        // out in the first round: the other rounds are computed and shown, then the main menu
        league.startTournament(1);
        league.simulateRound(firstRoundResult(league, 1, false));
        waitFor(Tournament.BracketCanvas.class);
        // At most 40 FIRE presses page through the remaining rounds, and the player's match screen
        // must never come up once he is out.
        for (int i = 0; i < 40 && !(current() instanceof ObnoVio_2.MainMenu); i++) {
            assertFalse(current() instanceof LevelSelectCanvas);
            press(FIRE);
            sleep(300);
        }
        waitFor(ObnoVio_2.MainMenu.class);
        assertEquals(4, league.round);
        assertFalse(saved());
    }

    @Test
    public void e_theChosenTeamBlinksIntoTheLeagueOnceAndTheBackKeyStopsIt() throws Exception {
        teamChoice();
        // Leaving at once with the left soft key while the chosen team blinks stores no league,
        // and no later screen replaces the main menu.
        press(FIRE, LEFT_SOFT);
        waitFor(ObnoVio_2.MainMenu.class);
        sleep(1500);
        assertTrue(current() instanceof ObnoVio_2.MainMenu);
        assertFalse(saved());

        teamChoice();
        // The second RIGHT and FIRE come during the blink and change nothing: the bracket stays
        // the same object and the chosen team stays 2.
        press(RIGHT, FIRE);
        sleep(300);
        press(RIGHT, FIRE);
        waitFor(LevelSelectCanvas.class);
        Tournament league = ObnoVio_2.getLeague(game);
        byte[][][] bracket = league.bracket;
        sleep(1500);
        assertSame(bracket, league.bracket);
        java.lang.reflect.Field team = Tournament.class.getDeclaredField("selectedTeam");
        team.setAccessible(true);
        assertEquals(2, team.getInt(league));
    }
}
