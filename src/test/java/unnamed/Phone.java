package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import ObnoVio.ObnoVio_2;

/**
 * The game started as the phone starts it, in the headless emulator, and keys pressed on the
 * screen it shows. One start per test JVM.
 */
public final class Phone {

    public static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    private static ObnoVio_2 game;

    public static ObnoVio_2 start() throws Exception {
        if (game == null) {
            org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "ObnoVio.ObnoVio_2"});
            game = ObnoVio_2.getInstance();
        }
        return game;
    }

    /** Started, past the splash images (a key skips each), at the main menu. */
    public static ObnoVio_2 startAtMenu() throws Exception {
        start();
        for (int i = 0; i < 100 && (current() == null || current() instanceof LoadingCanvas); i++) {
            if (current() == null) {
                sleep(50);
            } else {
                press(FIRE);
            }
        }
        game.showMainMenu();
        waitFor(ObnoVio_2.MainMenu.class);
        return game;
    }

    public static Displayable current() {
        return Display.getDisplay(game).getCurrent();
    }

    public static <T> T waitFor(Class<T> type) throws Exception {
        for (int i = 0; i < 400; i++) {
            Displayable d = current();
            if (type.isInstance(d)) {
                return type.cast(d);
            }
            Thread.sleep(50);
        }
        fail("no " + type.getName() + " shown, but " + current());
        return null;
    }

    public static void press(int... keys) throws Exception {
        for (int key : keys) {
            Displayable d = current();
            Method m = d.getClass().getMethod("keyPressed", int.class);
            m.setAccessible(true);
            m.invoke(d, key);
            Thread.sleep(60);
        }
    }

    /** Picks item i of the menu shown, whatever was picked there before, with FIRE. */
    public static void choose(int item) throws Exception {
        Displayable menu = current();
        java.lang.reflect.Field selected = menu.getClass().getDeclaredField("selected");
        selected.setAccessible(true);
        selected.setInt(menu, item);
        press(FIRE);
        for (int i = 0; i < 40 && ObnoVio_2.getInstance() != null && current() == menu; i++) {
            sleep(50);
        }
    }

    public static void sleep(long millis) throws InterruptedException {
        Thread.sleep(millis);
    }
}
