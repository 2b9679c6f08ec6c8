/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no package registry serves. drawImage
 * draws the image flipped and rotated as the manipulation says, through MIDP 2.0's drawRegion
 * with a Sprite transform. Rotations are counter-clockwise and follow the flips.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {

    public static final int FLIP_HORIZONTAL = 0x2000;
    public static final int FLIP_VERTICAL = 0x4000;

    // Sprite transforms by clockwise quarter turns, plain and mirrored first.
    private static final int[][] TRANSFORMS = {
        {Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270},
        {Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270}
    };

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        boolean flipH = (manipulation & FLIP_HORIZONTAL) != 0;
        boolean flipV = (manipulation & FLIP_VERTICAL) != 0;
        // A vertical flip is a mirror turned half way round.
        int mirror = (flipH != flipV) ? 1 : 0;
        int turns = flipV ? 2 : 0;
        turns += 4 - ((manipulation & 0x1ff) / 90) % 4;
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), TRANSFORMS[mirror][turns % 4], x, y, anchor);
    }
}
