/*
 * Stand-in for Nokia's Sound, which no package registry serves. The tone player is the phone's
 * device: the emulated phone has none, so a sound plays nothing.
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_TONE = 1;

    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
    }
}
