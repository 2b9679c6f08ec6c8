/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves: a MIDP 2.0
 * Canvas that always covers the whole screen. The soft keys reach keyPressed as -6 (left) and
 * -7 (right), as the emulator sends them.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
