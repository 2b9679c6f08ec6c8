/*
 * Drives the menus through the start, choose, press and waitFor helpers of Phone. The tests cover
 * start-up through the loading and splash screens, switching and saving the two options, the three
 * help topics, the game info form, and quitting. Each test after the first begins at the main menu
 * and checks where it lands by waiting for a screen class.
 */
package ObnoVio;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.GameTexts;
import unnamed.LoadingCanvas;

/**
 * Tests run in name order, so e_ runs last; it ends the game and leaves getInstance() null.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest {

    @Test
    public void a_startShowsLoadingThenSplashImagesThenTheMainMenu() throws Exception {
        ObnoVio_2 game = start();
        LoadingCanvas loading = waitFor(LoadingCanvas.class);
        assertTrue(game.loaded);
        assertNotNull(loading.images[0]);
        assertNotNull(loading.images[1]);
        long begin = System.currentTimeMillis();
        waitFor(ObnoVio_2.MainMenu.class);
        // two splash images of 3 s each
        assertTrue(System.currentTimeMillis() - begin > 4000);
    }

    @Test
    public void b_optionsAreSwitchedSavedAndLoadedAgain() throws Exception {
        ObnoVio_2 game = startAtMenu();
        choose(1);
        // FIRE and RIGHT_SOFT each switch the option under the cursor, and DOWN moves to the
        // second one; both options end false.
        press(FIRE, DOWN, RIGHT_SOFT);
        assertFalse(game.options[0]);
        assertFalse(game.options[1]);
        // After leaving by the left soft key, record 1 of the setup store holds both options as 0.
        press(LEFT_SOFT);
        waitFor(ObnoVio_2.MainMenu.class);

        RecordStore rs = RecordStore.openRecordStore("setup", false);
        assertArrayEquals(new byte[] {0, 0, 1}, rs.getRecord(1));
        rs.closeRecordStore();
        // what a new start reads
        game.options[0] = true;
        game.options[1] = true;
        game.loadOptions();
        assertFalse(game.isSoundOn());
        assertFalse(game.applyLights());
    }

    @Test
    public void c_helpListsThreeTopicsEachWithItsText() throws Exception {
        ObnoVio_2 game = startAtMenu();
        choose(2);
        Command back = new Command("Zurück", Command.BACK, 1);
        ObnoVio_2.HelpScreen help = waitFor(ObnoVio_2.HelpScreen.class);
        assertEquals(3, help.size());
        for (int i = 0; i < 3; i++) {
            help.setSelectedIndex(i, true);
            help.commandAction(List.SELECT_COMMAND, help);
            Form text = waitFor(Form.class);
            assertEquals(GameTexts.menuLabels[i], text.getTitle());
            assertTrue(text.size() > 0);
            // Back on a topic's form returns to the same HelpScreen object, not a new one.
            help.commandAction(back, text);
            assertSame(help, waitFor(ObnoVio_2.HelpScreen.class));
        }
        help.commandAction(back, help);
        waitFor(ObnoVio_2.MainMenu.class);
    }

    @Test
    public void d_gameInfoFormGoesBackToTheMainMenu() throws Exception {
        ObnoVio_2 game = startAtMenu();
        choose(3);
        Form about = waitFor(Form.class);
        assertEquals("Spielinfos", about.getTitle());
        game.commandAction(new Command("Zurück", Command.BACK, 1), about);
        waitFor(ObnoVio_2.MainMenu.class);
    }

    @Test
    public void e_beendenEndsTheGame() throws Exception {
        startAtMenu();
        choose(4);
        assertNull(ObnoVio_2.getInstance());
    }
}
