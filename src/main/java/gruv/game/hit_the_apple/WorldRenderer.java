/*
 * Draws each frame of an AppleWorld with OpenGL ES. render clears the screen, applies the camera
 * and alpha blending, then draws a background batch chosen by zoom and one atlas batch holding the
 * slingshot, character, band, ball, apple, strings, stack and crash animation. Drawing only reads
 * the world; after a crash, world.idleTime drives the fades and the change from the idle to the
 * explosion animation. A separate pan, started by startCameraMove and moved by updateCamera or
 * finishCameraMove, zooms the view out and moves it by fixed steps.
 */
package gruv.game.hit_the_apple;

import gruv.game.framework.gl.Camera2D;
import gruv.game.framework.gl.SpriteBatcher;
import gruv.game.framework.gl.TextureRegion;
import gruv.game.framework.impl.GLGraphics;
import gruv.game.framework.math.Vector2;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws in camera units with a 5 by 3 view. All of drawWorld's sprites, including drawStrings'
 * lines, go into one atlas batch.
 */
public class WorldRenderer {
    GLGraphics graphics;
    AppleWorld world;
    public Camera2D camera;
    SpriteBatcher batcher;
    /**
     * True while updateCamera is still easing toward the targets below.
     */
    public boolean panning = false;

    /**
     * Pan end values, which startCameraMove sets relative to the camera; the initial values match
     * the reset view.
     */
    private float targetZoom = 1, targetX = 2.5f, targetY = 1.5f;
    private float lastStretch = 0;

    public WorldRenderer(GLGraphics graphics, SpriteBatcher batcher, AppleWorld world) {
        this.graphics = graphics;
        this.world = world;
        camera = new Camera2D(graphics, 5.0f, 3.0f);
        this.batcher = batcher;
        panning = false;
    }

    /**
     * Limits an alpha to 0 to 1 so fades neither go below 0 nor above full opacity.
     */
    private float clamp(float a) {
        if(a < 0) {
            a = 0;
        } else if (a > 1) {
            a = 1;
        }
        return a;
    }

    /**
     * Restores zoom 1 centred at (2.5, 1.5), the middle of the 5 by 3 view.
     */
    private void resetCamera() {
        camera.zoom = 1;
        camera.position.x = 2.5f;
        camera.position.y = 1.5f;
    }

    /**
     * Chooses by zoom + 0.2: below 1.5 (zoom under 1.3) the bottom region, below 3 (zoom under
     * 2.8) the lower region, otherwise the full one. Each step doubles the drawn size, so zoom 1
     * uses the 7.25 by 4.35 sprite and zoom 2 the 14.5 by 8.7 one. This batch ends before
     * drawWorld begins the atlas batch.
     */
    private void drawBackground() {
        batcher.beginBatch(Assets.bgTexture);
        if (camera.zoom + 0.2f < 1.5) {
            batcher.drawSprite(1.375f, 2.1750002f, 7.25f, 4.3500004f, Assets.bgRegionBottom);
        } else if (camera.zoom + 0.2f < 3) {
            batcher.drawSprite(-2.25f, 4.3500004f, 14.5f, 8.700001f, Assets.bgRegionLower);
        } else {
            batcher.drawSprite(-9.5f, 8.700001f, 29.0f, 17.400002f, Assets.bgRegion);
        }
        batcher.endBatch();
    }

    /**
     * Both strings start at the slingshot pivot and meet at the pulled point x2, which moves back
     * 0.373692 per unit of force, the same offset positionBall uses. They end 0.488867 above and
     * below the slingshot's centre line, and drawLine also gets the slingshot's angle and pivot.
     */
    private void drawStrings() {
        float x1, x2, y1, y2, y3;

        x1 = (world.slingshot.position.x + 0.1639f);
        y1 = world.slingshot.position.y + 0.48886698f;
        y2 = world.slingshot.position.y - 0.48886698f;
        x2 = (x1 - 0.373692f * world.slingshot.force);
        y3 = world.slingshot.position.y;

        batcher.drawLine(0.01f, world.slingshot.angle,
                world.getPivotX(), world.getPivotY(), x2, y3, x1, y1, Assets.pixelRegion);
        batcher.drawLine(0.01f, world.slingshot.angle,
                world.getPivotX(), world.getPivotY(), x2, y3, x1, y2, Assets.pixelRegion);
    }

    /**
     * Sprites are drawn in this order in one batch, so later ones cover earlier ones: bow,
     * character, head, band, ball, apple, strings, stack, pouch, then the crash animation.
     */
    private void drawWorld() {
        float x1, x2, y1, y2, dx, radians, centerY;
        float cos, sin;
        Vector2 bandVector;

        batcher.beginBatch(Assets.atlasTexture);

        batcher.drawSprite(world.slingshot.position.x, world.slingshot.position.y,
                world.slingshot_width, world.slingshot_height, world.slingshot.angle,
                Assets.bowRegion, world.getPivotX(), world.getPivotY());
        batcher.drawSprite(world.offsetX, 0.8759f,
                1.0232f, 1.5992f, Assets.characterRegion);

        // The head turns with the slingshot's angle around getHeadPivotX and getHeadPivotY.
        batcher.drawSprite(world.offsetX + 0.2804f, 1.7475f,
                0.341f, 0.3107f, world.slingshot.angle, Assets.headRegion,
                getHeadPivotX(), getHeadPivotY());

        // x1 is the band's fixed end; x2 starts as the pulled end, 0.3344 right of offsetX less
        // 0.373692 per unit of force.
        x1 = world.offsetX + 0.2144f;
        // lastStretch keeps the last positive pull. After launch sets force to 0, the band is
        // still drawn at the pull the shot used.
        if(world.slingshot.force > 0) {
            x2 = world.offsetX + 0.3344f - world.slingshot.force * 0.373692f;
            lastStretch = world.slingshot.force;
        }
        else {
            x2 = world.offsetX + 0.3344f - lastStretch * 0.373692f;
        }

        // Rotate the band's pulled end around the slingshot pivot
        radians = world.slingshot.angle * Vector2.TO_RADIANS;
        cos = (float)Math.cos(radians);
        sin = (float)Math.sin(radians);
        // The pulled end at height 1.5126 is rotated by the aim around the world pivot; y1 holds
        // the rotated y offset for a moment and is then reused as the band length.
        dx = (x2 - world.getPivotX()) * cos - (1.5126f - world.getPivotY()) * sin;
        y1 = (x2 - world.getPivotX()) * sin + (1.5126f - world.getPivotY()) * cos;
        x2 = dx + world.getPivotX();
        y2 = y1 + world.getPivotY();
        // The band sprite is centred between its ends, is |x2 - x1| + 0.17 long and is turned to
        // bandVector's angle. At force 0 and angle 0 the ends are 0.12 apart, so the length is
        // 0.29.
        dx = 0.5f * (x1 + x2);
        y1 = x2 - x1;
        if(y1 < 0) {
            y1 = -y1;
        }
        y1 += 2 * 0.085f;
        centerY = 0.5f * (world.slingshot_y + y2);
        bandVector = new Vector2(x2 - x1, y2 - world.slingshot_y);
        batcher.drawSprite(dx , centerY, y1,
                0.1213f, bandVector.angle(), Assets.labelRegion);

        if (!world.crashed) {
            // The ball sprite is 0.67 long and rotated to ball.angle, the heading set by stepBall
            // or aimAt.
            batcher.drawSprite(world.ball.position.x, world.ball.position.y,
                    0.67f,
                    0.1675f,
                    world.ball.angle, Assets.ballRegion);
        } else {
            float baseColorAlpha, alpha;

            // After a crash the ball and apple fade over 1 second, while the stack below fades
            // over OVERDRAW_TIME. At idleTime 0.75 the ball is at 0.25 and the stack at 0.5.
            baseColorAlpha = clamp(1 - world.idleTime);
            alpha = baseColorAlpha;

            batcher.drawSprite(world.ball.position.x, world.ball.position.y,
                    0.67f,
                    0.1675f,
                    world.ball.angle, Assets.ballRegion, alpha);
        }

        if (!world.crashed) {
                batcher.drawSprite(world.target.position.x, world.target.position.y,
                        0.1f,
                        0.1f,
                        Assets.appleRegion);
        } else {
            float baseColorAlpha, alpha;

            baseColorAlpha = clamp(1 - world.idleTime);
            alpha = baseColorAlpha;

            batcher.drawSprite(world.target.position.x, world.target.position.y,
                    0.1f,
                    0.1f,
                    Assets.appleRegion, alpha);
        }

        drawStrings();

        if (!world.crashed) {
            batcher.drawSprite(4.33f, 0.9f,
                    1.0266f, 1.8f,
                    Assets.obstaclesRegion);
        } else {
            float baseColorAlpha, alpha;

            // Fade out over OVERDRAW_TIME seconds after the crash
            baseColorAlpha = clamp((world.OVERDRAW_TIME - world.idleTime) / world.OVERDRAW_TIME);
            alpha = baseColorAlpha;

            batcher.drawSprite(4.33f, 0.9f,
                    1.0266f, 1.8f,
                    Assets.obstaclesRegion, alpha);
        }

        // The pouch sits at the pulled point and turns around the world pivot; after release it
        // stays at lastStretch, like the band.
        if(world.slingshot.force > 0) {
            batcher.drawSprite(world.offsetX + 0.4623f - world.slingshot.force * 0.373692f, 1.5126f,
                    0.4585f, 0.1213f,
                    world.slingshot.angle,  Assets.labelSmallRegion, world.getPivotX(), world.getPivotY());

            lastStretch = world.slingshot.force;
            }

        else {
            batcher.drawSprite(world.offsetX + 0.4623f - lastStretch * 0.373692f, 1.5126f,
                    0.4585f, 0.1213f,
                    world.slingshot.angle, Assets.labelSmallRegion, world.getPivotX(), world.getPivotY());
        }

        if (world.crashed) {
            float baseExplosionAlpha, explosionAlpha, decayTime, animationLength;

            // Idle animation fades in first, then the explosion plays; once finished it fades out
            decayTime = world.idleTime / world.OVERDRAW_TIME;

            float idleTimeDecay = world.idleTime - world.OVERDRAW_TIME;
            if (idleTimeDecay < 0)
                idleTimeDecay = 0;

            // Until idleTime reaches OVERDRAW_TIME the idle animation plays and fades in as
            // idleTime / 1.5, so at idleTime 0.75 it is 0.5. idleTimeDecay is 0 then, so with a
            // non-negative animation length the fade-in alpha is used.
            baseExplosionAlpha = clamp(decayTime);

            TextureRegion keyFrame;
            if (baseExplosionAlpha < 1) {
                keyFrame = Assets.idleAnimation.getKeyFrame(world.idleTime, 0);
                animationLength = Assets.idleAnimation.frameDuration * Assets.idleAnimation.keyFrames.length;
                explosionAlpha = idleTimeDecay > animationLength
                        ? clamp(world.OVERDRAW_TIME - (world.idleTime - world.OVERDRAW_TIME - animationLength))
                        : baseExplosionAlpha;

                batcher.drawSprite(3.93f, 0.9f,
                        1.8f, 1.8f,
                        keyFrame, explosionAlpha);
            } else {
                // After that the explosion plays from idleTimeDecay = idleTime - 1.5 at full
                // alpha. Once it has run longer than its length L, alpha is 1.5 - (idleTimeDecay -
                // L), clamped: it stays 1 for another 0.5 second and then falls to 0 over one
                // second. With L = 1, idleTime 3.5 gives 0.5.
                keyFrame = Assets.explosionAnimation.getKeyFrame(idleTimeDecay, 1);
                animationLength = Assets.explosionAnimation.frameDuration * Assets.explosionAnimation.keyFrames.length;
                explosionAlpha = idleTimeDecay > animationLength
                        ? clamp(world.OVERDRAW_TIME - (world.idleTime - world.OVERDRAW_TIME - animationLength))
                        : baseExplosionAlpha;

                batcher.drawSprite(3.93f, 0.9f,
                        1.8f, 1.8f,
                        keyFrame, explosionAlpha);
            }
        }

        batcher.endBatch();
    }

    /**
     * Per second of deltaTime, raises zoom by 0.1, moves x left 0.25 and y up 0.15, and stops each
     * one at its target. With the steps from startCameraMove all three finish after 2 seconds (0.2
     * / 0.1, 0.5 / 0.25, 0.3 / 0.15). panning ends only when all three are at their targets in the
     * same call.
     */
    public void updateCamera(float deltaTime) {
        if (panning) {
            camera.zoom += 0.1f * deltaTime;
            camera.position.x -= 0.25f * deltaTime;
            camera.position.y += 0.15f * deltaTime;
            int panDone = 0;
            if (camera.zoom >= targetZoom) {
                camera.zoom = targetZoom;
                panDone++;
            }
            if (camera.position.x <= targetX) {
                camera.position.x = targetX;
                panDone++;
            }
            if (camera.position.y >= targetY) {
                camera.position.y = targetY;
                panDone++;
            }
            if (panDone == 3) {
                panning = false;
            }
        }
    }

    public void resetView() {
        resetCamera();
    }

    /**
     * Jumps straight to the end of the pan, moving each value only in the pan's direction, and
     * stops panning.
     */
    public void finishCameraMove() {
        if (panning) {
            if (camera.zoom < targetZoom) {
                camera.zoom = targetZoom;
            }
            if (camera.position.x > targetX) {
                camera.position.x = targetX;
            }
            if (camera.position.y < targetY) {
                camera.position.y = targetY;
            }
            panning = false;
        }
    }

    /**
     * Targets are relative to the current camera, so calling this again, even during a pan, sets a
     * further target.
     */
    public void startCameraMove() {
        panning = true;
        targetZoom = camera.zoom + 0.2f;
        targetX = camera.position.x - 0.5f;
        targetY = camera.position.y + 0.3f;
    }

    /**
     * The head pivot moves with offsetX, so it follows the character as nextLevel moves it.
     */
    public float getHeadPivotX() {
        return world.offsetX + 0.2766f;
    }

    public float getHeadPivotY() {
        return 1.6187f;
    }

    /**
     * Source-alpha blending must be on for the fade alphas in drawWorld to show; blending is
     * turned off after drawing, while texturing stays on.
     */
    public void render() {
        GL10 gl = graphics.getGL();

        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        camera.setViewportAndMatrices();

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        gl.glEnable(GL10.GL_TEXTURE_2D);

        drawBackground();
        drawWorld();
        gl.glDisable(GL10.GL_BLEND);
    }
}
