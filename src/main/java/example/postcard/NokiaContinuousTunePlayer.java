/*
 * Plays a hex-encoded tune through the Nokia Sound API. The constructor installs a built-in tune,
 * setTune() replaces it, and playContinuously() starts it looping. pause() and resume() stop and
 * restart the sound. isPaused is shared with whichever thread calls these, and while it is set
 * playContinuously() does nothing.
 */
package example.postcard;

import com.nokia.mid.sound.Sound;

class NokiaContinuousTunePlayer extends ContinuousTunePlayer
{
    private volatile boolean isPaused = false;

    private Sound sound = null;

    /**
     * Decoded tune bytes; while this is null, playContinuously() stays silent.
     */
    private byte[] music = null;


    protected NokiaContinuousTunePlayer()
    {
        try
        {
           music = convertHexToBinary("024A3A804020242800");
        }
        catch(Exception exception)
        {
           // A decoding failure leaves no tune until setTune() succeeds.
           music = null;
        }
    }


    void pause()
    {
        synchronized(this) {
            isPaused = true;
        }
        if (sound != null) {
            sound.stop();
        }
    }

    void resume()
    {
        // Only a tune that pause() stopped plays again; a card that never played stays silent.
        boolean wasPaused = isPaused;
        synchronized(this) {
            isPaused = false;
        }
        if (wasPaused && sound != null) {
            sound.play(0);
        }
    }


    void playContinuously()
    {
        if (!isPaused)
        {
            if (music != null)
            {
                try
                {
                    // One Sound object is reused: later calls stop it and load the current bytes
                    // with init() instead of building another.
                    if (sound == null)
                    {
                        sound = new Sound(music, 1);
                    }
                    else
                    {
                        sound.stop();
                        sound.init(music, 1);
                    }
                    // A loop count of 0 asks the Nokia API to repeat endlessly.
                    sound.play(0);
                }
                catch(Exception ex)
                {
                    // nothing we can do here
                }
            }
        }
    }


    private static byte[] convertHexToBinary(String hexData)
        throws Exception
    {
        if ((hexData.length() % 2) != 0)
        {
            throw new Exception("Must be an even number of hex digits");
        }
        byte[] binaryData = new byte[hexData.length() / 2];
        for(int i = 0; i < binaryData.length; i++)
        {
            String byteStr = hexData.substring(i*2, i*2 + 2);
            // parseInt would accept a leading minus, reading "-F" as -15, so it is rejected here.
            if(byteStr.charAt(0) == '-')
            {
                throw new Exception("Invalid hex digit: -");
            }
            int value;
            try
            {
                value = Integer.parseInt(byteStr, 16);
            }
            catch(NumberFormatException exception)
            {
                throw new Exception("Invalid hex digits: " + byteStr);
            }
            // Values above 127 wrap: "FF" parses to 255 and is stored as -1, the same bit pattern.
            binaryData[i] = (byte)value;
        }
        return binaryData;
    }


    void setTune(String tune)
        throws Exception
    {
        // music is replaced only if the whole string decodes; a bad string throws and keeps the
        // old tune.
        music = convertHexToBinary(tune);
    }
}
