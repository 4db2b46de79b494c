/*
 * Draws onto an Android Surface from short-lived background threads: one clears it to transparent,
 * and the other loops an animation of the word "Surface" until stopped. The loop thread reads a
 * volatile flag that stopRenderingTestSurface clears, and it also ends when drawing throws. After
 * the loop ends it clears the surface once more.
 */
package com.qualcomm.snapdragon.spaces.serviceshelper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.Surface;

public class SurfaceRendering {
    /**
     * Volatile so the draw thread sees the stop request. One flag is shared by every running
     * animation loop.
     */
    private static volatile boolean _shouldRenderTestSurface;

    public static void clearSurface(final Surface surface) {
        Thread drawThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A released surface throws from lockCanvas, which ends this thread without a clear.
                try {
                    Canvas canvas = surface.lockCanvas(null);
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    surface.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        drawThread.start();
    }

    /**
     * Each call starts a new thread and returns at once. width and height only position the text,
     * so they should match the surface size.
     */
    public static void startRenderingTestSurface(final Surface surface, final int width, final int height) {
        _shouldRenderTestSurface = true;

        Thread drawThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Setup paint
                Paint textPaint = new Paint();
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(30);
                textPaint.setAntiAlias(true);

                textPaint.setStrokeCap(Paint.Cap.ROUND);
                textPaint.setStyle(Paint.Style.STROKE);

                String word = "Surface";
                float measureSurfaceFont = textPaint.measureText(word, 0, word.length());
                // Centers the word, for example width 1000 with the word measuring 100 gives
                // xOffset 450.
                float xOffset = (width - measureSurfaceFont) / 2;
                float yOffset = (float) height / 2;

                // State 1 fades letters in and state 0 fades them out. position is the letter now
                // animating, and text_timer counts frames within that letter.
                int state = 1;
                int position = 0;
                int text_timer = 0;
                float text_speed = 16;

                // Do the animation loop
                while (_shouldRenderTestSurface) {
                    try {
                        Canvas canvas = surface.lockCanvas(null);

                        // The timer must exceed 16, so each letter lasts 17 frames (timer 0 to
                        // 16). At about 16 ms of sleep per frame, that is roughly a quarter
                        // second.
                        if (text_timer > text_speed) {
                            position++;    // Go one index further into the word.
                            text_timer = 0;
                        }

                        // After position advances past the last of the 7 letters, state toggles
                        // from 1 to 0 or from 0 to 1 and restarts at the first letter, before
                        // anything is drawn.
                        if (position >= word.length()) {
                            state++;    // Switch states
                            state = state % 2;
                            position = 0;
                        }

                        // Clear screen
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        textPaint.setAlpha(255);

                        // deg is 11.25, so yOff goes from 0 at timer 0 to 15 at timer 8 and back
                        // to about 0 at 16. Canvas y grows downward, so each letter dips and
                        // returns.
                        float deg = 180 / text_speed;
                        float yOff = (float) Math.sin(Math.toRadians(text_timer * deg)) * 15;

                        if (state == 1) {  // Add in animation
                            // Render entire word up to that point
                            canvas.drawText(word, 0, position, xOffset, yOffset, textPaint);

                            // Render new letter sliding in
                            textPaint.setAlpha((text_timer * 255) / (int) text_speed);
                            // The new letter is placed right after the measured width of the
                            // letters already shown. Its alpha goes from 0 to 255 as timer goes
                            // from 0 to 16.
                            float newXOffset = xOffset + textPaint.measureText(word, 0, position);
                            canvas.drawText(word, position, position + 1, newXOffset, yOffset + yOff, textPaint);
                        } else {  // Remove animation
                            // Letters before position were already removed and are not drawn. Only
                            // the letters after the fading one stay on screen.
                            float preXOffset = xOffset + textPaint.measureText(word, 0, position + 1);
                            if ((position + 1) < word.length()) {
                                // Render word without first position
                                canvas.drawText(word, position + 1, word.length(), preXOffset, yOffset, textPaint);
                            }

                            // Render first letter being removed
                            textPaint.setAlpha(255 - ((text_timer * 255) / (int) text_speed));
                            float newXOffset = xOffset + textPaint.measureText(word, 0, position);
                            canvas.drawText(word, position, position + 1, newXOffset, yOffset + yOff, textPaint);
                        }

                        surface.unlockCanvasAndPost(canvas);

                        // Sleep
                        Thread.sleep(16, 0);

                        text_timer++;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An exception from lockCanvas or any drawing call, such as on a released
                        // surface, ends the loop rather than retrying every frame.
                        break;
                    }
                }

                // Clear the surface, unless it has been released
                try {
                    Canvas canvas = surface.lockCanvas(null);
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    surface.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        drawThread.start();
    }

    /**
     * Only clears the flag. The draw thread finishes its current frame, then clears the surface
     * and exits.
     */
    public static void stopRenderingTestSurface() {
        _shouldRenderTestSurface = false;
    }
}
