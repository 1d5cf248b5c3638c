/*
 * Stand-in for the Nokia UI API's Sound, the phone's tone player, which no registry serves. It is
 * built apart from the MIDlet jar, as a phone brings its own. It makes no sound: it keeps the tune
 * it was given and whether it plays, and prints a line when it starts and when it stops playing.
 */
package com.nokia.mid.sound;

public class Sound
{
    private byte[] data;
    private boolean playing = false;


    public Sound(byte[] data, int type)
    {
        init(data, type);
    }


    public void init(byte[] data, int type)
    {
        // Type and data are taken unchecked in this stub, whereas the Nokia Sound refuses an
        // unsupported type or bad data with IllegalArgumentException.
        this.data = data;
    }


    public void play(int loop)
    {
        playing = true;
        System.out.println("Sound: playing a tune of " + data.length + " bytes, loop " + loop);
    }


    public void stop()
    {
        if (playing) {
            playing = false;
            System.out.println("Sound: stopped");
        }
    }
}
