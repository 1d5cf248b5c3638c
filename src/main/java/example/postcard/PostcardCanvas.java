/*
 * Full-screen card that shows a text message, scrolled with the up and down keys, with an animated
 * sprite drawn above or below it and an optional looping tune. start() launches a thread that runs
 * run(): about ten times a second it calls tick(), which updates scrolling, drawing order and the
 * animation, then repaints and waits out the rest of the 100 ms. keyPressed() and keyReleased()
 * only set flags that tick() reads. stop() ends the loop by clearing animationThread and pauses
 * the tune, and the Exit command does the same before asking the MIDlet to exit.
 */
package example.postcard;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class PostcardCanvas
    extends Canvas
    implements CommandListener, Runnable
{
    private static final int XTEXT = 2;
    private static final int YTEXT = 2;


    private static final int WSLIDER = 4;  // Width of slider bar


    private static final Font FONT =
        Font.getFont(Font.FACE_MONOSPACE,
                     Font.STYLE_PLAIN,
                     Font.SIZE_SMALL);


    private final PostcardMIDlet midlet;
    private final Command exitCommand;
    private final ContinuousTunePlayer player;
    private final String message;
    private final int maxDisplayableLines;
    /**
     * Characters per row: the text is cut into fixed chunks of this length rather than wrapped at
     * words, and startLine counts chunks.
     */
    private final int avgLineLength;
    private int startLine = 0;
    /**
     * The thread whose loop is live; run() exits once this no longer refers to it.
     */
    private volatile Thread animationThread = null;
    private int ticks = 0;
    private Animation animation = null;
    private boolean isUpPressed = false;
    private boolean isDownPressed = false;
    /**
     * A value of 1 draws the text first and the sprite over it, and -1 the reverse; this is
     * ignored while keepAnimationOnTop is set.
     */
    private int animationPlane = 1;
    private boolean keepAnimationOnTop = false;


    PostcardCanvas(PostcardMIDlet midlet,
                   String message,
                   String tune,
                   AnimationSequence animationSequence,
                   boolean keepAnimationOnTop)
    {
        this.midlet = midlet;
        this.message = message;
        this.keepAnimationOnTop = keepAnimationOnTop;

        if (animationSequence != null) {
            try {
                // The sprite stays in a box starting at (2, 2) that leaves the slider column free;
                // if construction fails, animation stays null and only text is shown.
                animation = new Animation(animationSequence, 2, 2,
                                            getWidth() - 2 - WSLIDER,
                                            getHeight() - 2);
            }
            catch (Exception e) {}
        }

        player = makeContinuousTunePlayer();
        if (tune != null) {
            try {
                // A malformed tune is dropped and the card stays silent.
                player.setTune(tune);
                player.playContinuously();
            }
            catch (Exception e) {}
        }

        int fh = FONT.getHeight();
        // The width of W stands for every character of the monospace font. Example: a 128x128
        // screen with a font 6 wide and 12 high gives (128 - 2) / 12 = 10 rows and (128 - 2 - 4) /
        // 6 = 20 characters per row.
        int fw = FONT.stringWidth("W");
        maxDisplayableLines =
          (getHeight() - YTEXT) / fh;
          avgLineLength = (getWidth() - XTEXT - WSLIDER ) / fw;
        setCommandListener(this);

        exitCommand = new Command("Exit", Command.EXIT, 1);
        addCommand(exitCommand);
    }


    synchronized void start()
    {
        // Each call makes a fresh thread; any earlier one exits at its next loop check because
        // animationThread no longer matches it.
        animationThread = new Thread(this);
        animationThread.start();

        player.resume();
    }


    synchronized void stop()
    {
        // The thread is not woken, so it stops after its current wait of at most 100 ms.
        animationThread = null;
        player.pause();
    }


    public void run()
    {
        int millisPerTick =     // 10 Ticks per second
            1000 / 10;
        Thread currentThread = Thread.currentThread();
        try {
            while (currentThread == animationThread) {
                long startTime = System.currentTimeMillis();
                tick();
                repaint(0, 0, getWidth(), getHeight());
                serviceRepaints();
                long timeTaken =
                    System.currentTimeMillis() - startTime;
                // Example: if tick and paint take 30 ms the thread waits 70 ms; at 100 ms or more
                // it loops at once. wait() needs the monitor, hence the synchronized block.
                if (timeTaken < millisPerTick) {
                    synchronized (this) {
                        wait(millisPerTick - timeTaken);
                    }
                }
            }
        }
        catch (InterruptedException e) {}
    }


    private void tick()
    {
        ticks ++;
        // After more than 20 ticks, each tick has a 1-in-20 chance to swap the drawing order of
        // text and sprite.
        if (ticks > 20) {
            if (Animation.rand(20) == 0) {
                animationPlane = -animationPlane;
                ticks = 0;
            }
        }

        // Scrolling moves one row per tick while a key is held.
        if (isUpPressed) {
            startLine--;
            if (startLine < 0) {
                startLine = 0;
            }
        }
        else {
            if (isDownPressed) {
                if (message != null) {
                    // The row count truncates: 75 characters at 20 per row gives 3, so startLine
                    // stops at 2, showing characters 40 to 74.
                    int numMessageLines = message.length() / avgLineLength;
                    if (startLine + 1 < numMessageLines) {
                        startLine++;
                    }
                }
            }
        }

        if (animation != null) {
            animation.tick();
        }
    }


    public void paint(Graphics g)
    {
        // Render the scene
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());

        // Whatever is drawn second appears on top.
        if (keepAnimationOnTop || animationPlane == 1) {
            drawTextMessage(g, message, startLine * avgLineLength);
            if (animation != null) {
                animation.draw(g);
            }
        }
        else {
            if (animation != null) {
                animation.draw(g);
            }
            drawTextMessage(g, message, startLine * avgLineLength);
        }
    }


    public void keyPressed(int keyCode)
    {
        final int action = getGameAction(keyCode);
        // Pressing one direction clears the other, so at most one scroll flag is set.
        if (action == Canvas.UP) {
            isUpPressed = true;
            isDownPressed = false;
        }
        else {
            if (action == Canvas.DOWN) {
                isDownPressed = true;
                isUpPressed = false;
            }
        }
    }


    public void keyReleased(int keyCode)
    {
        final int action = getGameAction(keyCode);
        // A release clears only its own flag.
        if (action == Canvas.UP) {
            isUpPressed = false;
        }
        else {
            if (action == Canvas.DOWN) {
                isDownPressed = false;
            }
        }
    }


    private void drawSlider(Graphics g, int index, int length)
    {
        int x = getWidth() - WSLIDER - 1;
        int y = 0;
        int sy = YTEXT;
        int sh = 6;
        // The thumb travels from YTEXT to YTEXT + syMax in proportion to the character offset.
        // Example: height 128 gives syMax 118, and index 40 of length 80 gives sy = 2 + 118 * 40 /
        // 80 = 61.
        int syMax = getHeight() - sh - YTEXT - 2;
        if (index == 0 || length == 0) {
            sy = YTEXT;
        }
        else {
            sy = YTEXT + syMax * index / length;
        }
        g.setColor(0x000000);
        // The thumb is two black lines on either side of the full-height track, with a white
        // centre line drawn over the track.
        g.drawLine(x + 1, sy, x + 1, sy + sh);
        g.drawLine(x + 2, y, x + 2, y + getHeight());
        g.drawLine(x + 3, sy, x + 3, sy + sh);
        g.setColor(0xffffff);
        g.drawLine(x + 2, sy, x + 2, sy + sh);
    }


    private void drawTextMessage(Graphics g, String text, int start)
    {
        if (text != null && start < text.length())
        {
            g.setColor(0x000000);
            g.setFont(FONT);
            int line = 0;
            int i = 0;
            String substring = null;
            // Draws successive chunks from start until the rows run out or the text ends; the last
            // chunk may be shorter.
            for (i = start;
                 line < maxDisplayableLines && i < text.length();
                 i += avgLineLength)
            {
                if (i + avgLineLength < text.length()) {
                    substring = message.substring(i, i + avgLineLength);
                }
                else if (i < text.length()) {
                    substring = message.substring(i, message.length());
                }
                g.drawString(substring,
                             XTEXT, YTEXT +
                             line++ * FONT.getHeight(),
                             Graphics.TOP | Graphics.LEFT);
            }

            final int numMessageLines =
                message.length() / avgLineLength;
            // The slider appears only when the count of full rows exceeds the rows that fit.
            if (numMessageLines > maxDisplayableLines) {
                drawSlider(g, start, text.length());
            }
        }
    }


    public void commandAction(Command command, Displayable displayable)
    {
        // Stops the thread and the tune before the MIDlet ends.
        if (command == exitCommand) {
            stop();
            midlet.exitRequested();
        }
    }


    private static ContinuousTunePlayer makeContinuousTunePlayer()
    {
        ContinuousTunePlayer player;
        try {
            // Check to see if we're running in Nokia
            Class.forName("com.nokia.mid.sound.Sound");

            // Use dynamic classloading to avoid a
            // hard dependency to the Nokia API
            Class clazz =
                Class.forName(
                    "example.postcard.NokiaContinuousTunePlayer");
            // newInstance() runs the no-argument constructor; a failure there also falls back to
            // the silent player.
            player =
                (ContinuousTunePlayer)clazz.newInstance();
        }
        catch (Exception ex) {
            // We get here if we're not running in Nokia
            player = new ContinuousTunePlayer();
        }

        return player;
    }
}
