/*
 * Moves one looping image sequence around a rectangular area of the screen. The constructor
 * centres the sprite's bounding box inside the area and picks a random starting direction. Each
 * tick() call advances the frame counter, then move() steps the position by dx and dy, bouncing
 * off the edges and now and then choosing a new heading. draw() paints the current frame at the
 * current position, so tick() and draw() share currentIndex, x and y.
 */
package example.postcard;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Animation
{
    private static final Random RANDOM = new Random();

    private final AnimationSequence animationSequence;

    /**
     * Bounding box taken from the widest and tallest frames, so the edge checks hold for every
     * frame.
     */
    private final int w;
    private final int h;

    private final int xBoundary;
    private final int yBoundary;
    private final int wBoundary;
    private final int hBoundary;

    private int currentIndex = 0;
    private int ticks = 0;
    private int ticksSinceLastChangeX = 0;
    private int ticksSinceLastChangeY = 0;

    private int x = 0;
    private int y = 0;
    /**
     * Step per tick in pixels; dx and dy each stay at -1, 0 or 1.
     */
    private int dx = 1;
    private int dy = 1;


    Animation(AnimationSequence animationSequence,
              int xBoundary, int yBoundary,
              int wBoundary, int hBoundary)
        throws IllegalArgumentException
    {
        if (animationSequence == null) {
            throw new IllegalArgumentException("null AnimationSequence");
        }
        this.animationSequence = animationSequence;
        this.w = animationSequence.getMaxImageWidth();
        this.h = animationSequence.getMaxImageHeight();

        // Centring traced: xBoundary 2, wBoundary 118 and w 40 give x = (2 + 118 - 40) / 2 = 40;
        // if the sprite is not narrower than the area, x stays 0.
        if (w < wBoundary) {
            x = (xBoundary + wBoundary - w) / 2;
        }

        if (h < hBoundary) {
            y = (yBoundary + hBoundary - h) / 2;
        }

        this.xBoundary = xBoundary;
        this.yBoundary = yBoundary;
        this.wBoundary = wBoundary;
        this.hBoundary = hBoundary;

        dx = rand(3) - 1;
        dy = rand(3) - 1;
    }

    void tick()
    {
        ticks++;
        ticksSinceLastChangeX ++;
        ticksSinceLastChangeY ++;
        // The frame advances every fifth tick and wraps to 0 after the last frame.
        if (ticks % 5 == 0) {
            if (++currentIndex >= animationSequence.size()) {
                currentIndex = 0;
            }
        }


        move();
    }

    private void move()
    {
        // After more than 20 ticks on one heading, each tick has a 1-in-20 chance of a new random
        // dx.
        if (ticksSinceLastChangeX > 20)
        {
            if (rand(20) == 0) {
                dx = rand(3) - 1;
                ticksSinceLastChangeX = 0;
            }
        }

        // Tests the next position rather than the current one and reverses before stepping, so the
        // box never leaves the area; resetting the counter delays the next random change.
        if ((x + dx < xBoundary) || (x + dx + w > xBoundary + wBoundary))
        {
            dx = -dx;
            ticksSinceLastChangeX = 0;
        }

        if (ticksSinceLastChangeY > 20)
        {
            if (rand(20) == 0) {
                // Unlike dx, a dy chosen here is always -1 or 1, never 0.
                dy = rand(2)*2 - 1;
                ticksSinceLastChangeY = 0;
            }
        }

        if ((y + dy < yBoundary) || (y + dy + h > yBoundary + hBoundary))
        {
            dy = -dy;
            ticksSinceLastChangeY = 0;
        }

        x += dx;
        y += dy;
    }


    void draw(Graphics g)
    {
        Image image = animationSequence.elementAt(currentIndex);
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }


    static int rand(int scale)
    {
        // Shifting left and then unsigned right clears the sign bit, so the remainder lies in 0 to
        // scale - 1; rand(3) - 1 thus gives -1, 0 or 1.
        return (RANDOM.nextInt() << 1 >>> 1) % scale;
    }
}
