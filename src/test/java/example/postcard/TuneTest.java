package example.postcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class TuneTest
{
    /**
     * This is the line printed when the card's own tune starts.
     */
    private static final String PLAYING = "Sound: playing a tune of 20 bytes, loop 0";


    @Test
    public void theTunePlaysAtStartStopsAtPauseAndPlaysAgainAtResume() throws Exception
    {
        PostcardMIDlet midlet = Phone.start();
        MIDletAccess phone = MIDletBridge.getMIDletAccess(midlet);
        assertTrue(Phone.printed().contains(PLAYING));
        phone.pauseApp();
        assertTrue(Phone.printed().contains("Sound: stopped"));
        phone.startApp();
        assertTrue(Phone.printed().contains(PLAYING));
    }


    @Test
    public void badTunesAreRefusedAndLeaveTheCardSilent() throws Exception
    {
        PostcardMIDlet midlet = Phone.start();
        Phone.printed();
        // With the invalid tune "0G", starting and stopping twice prints no Sound line at all.
        PostcardCanvas canvas = new PostcardCanvas(midlet, null, "0G", null, false);
        canvas.start();
        canvas.stop();
        canvas.start();
        canvas.stop();
        assertFalse(Phone.printed().contains("Sound:"));

        NokiaContinuousTunePlayer player = (NokiaContinuousTunePlayer)Phone.get(canvas, "player");
        player.setTune("FF01");
        String[] bad = {"FF0", "-1", "0G"};
        for (int i = 0; i < bad.length; i++) {
            try {
                player.setTune(bad[i]);
                fail(bad[i]);
            }
            catch (Exception e) {}
        }
        // The refused tunes leave music as the last accepted tune, FF01, held as the bytes -1 and
        // 1.
        assertArrayEquals(new byte[] {-1, 1}, (byte[])Phone.get(player, "music"));
    }
}
