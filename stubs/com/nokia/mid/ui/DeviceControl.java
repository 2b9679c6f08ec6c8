/*
 * Stand-in for the Nokia UI API's DeviceControl, which no package registry serves. Backlight and
 * vibrator are the phone's devices: the emulated phone has neither, so both calls do nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void setLights(int num, int level) {
    }

    public static void startVibra(int freq, long duration) {
    }
}
