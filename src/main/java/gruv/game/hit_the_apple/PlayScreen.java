/*
 * Runs a round of play. Each frame, update clamps the time step, advances idle time and the
 * camera, then hands input to one handler chosen by world.state. present draws the world, the HUD
 * and the overlay for that state. While shooting, touches go through the pause button first, then
 * drive loading, aiming and release. Mode 0 launches from the drag point; other modes launch with
 * a power built up in chargeTime. The win, lose and game-won handlers wait for a touch-up, then
 * reset or advance and set the state back to 0. pause saves the round through GameSettings and
 * resume reads it back.
 */
package gruv.game.hit_the_apple;

import gruv.game.framework.Game;
import gruv.game.framework.Input.TouchEvent;
import gruv.game.framework.gl.Camera2D;
import gruv.game.framework.gl.FPSCounter;
import gruv.game.framework.gl.SpriteBatcher;
import gruv.game.framework.impl.GLScreen;
import gruv.game.framework.math.OverlapTester;
import gruv.game.framework.math.Rectangle;
import gruv.game.framework.math.Vector2;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Play screen, driven by world.state: 0 shooting, 1 win, 2 lose, 3 game won, 4 overlay, 5 result
 * panel. update() and present() switch on the same value, so a new state needs a case in both.
 */
public class PlayScreen extends GLScreen {
    /**
     * Set on a touch-down while shooting, and cleared once the shot is finished or an overlay is
     * dismissed. Aiming and release only happen while it is true.
     */
    private boolean touchHeld = false;
    /**
     * Zero means not charging. A touch-down with the ball at rest starts it at 0.05, each shooting
     * frame adds deltaTime, and it is capped at 2.0. Releasing in modes other than 0 launches with
     * power from it and resets it to 0.
     */
    private float chargeTime = 0;

    private float panelWidth;
    private float panelHeight;
    private boolean panelSizeComputed = false;

    /**
     * HUD camera in fixed 1280x720 units, separate from the renderer's world camera.
     */
    private Camera2D hudCamera = new Camera2D(glGraphics, 1280, 720);
    private Vector2 touchPoint = new Vector2();
    private SpriteBatcher batcher = new SpriteBatcher(glGraphics, 30);

    /**
     * Field initializers run in textual order, so the listener must exist before the world that
     * receives it.
     */
    private WorldListener listener = new PlayScreenListener(this);
    private AppleWorld world = new AppleWorld(listener);
    private WorldRenderer renderer = new WorldRenderer(glGraphics, batcher,
            world);
    /**
     * Lower-left corner of the pause sprite drawn at 64,547.2 with side 115.2: 64 - 57.6 = 6.4 and
     * 547.2 - 57.6 = 489.6.
     */
    private Rectangle pauseButton = new Rectangle(6.3999977f, 489.6f, 115.200005f, 115.200005f);
    /**
     * Spans x 320 to 960. Its vertical center is 439.2, the upper result banner; menuButton is
     * centered at 280.8, the lower one.
     */
    private Rectangle retryButton = new Rectangle(320, 439.2f - 79.20001f / 2, 640, 79.20001f);
    private Rectangle menuButton = new Rectangle(320, 280.8f - 79.20001f / 2, 640, 79.20001f);
    private FPSCounter fpsCounter = new FPSCounter();

    public PlayScreen(Game game) {
        super(game);
    }
    
    /**
     * Any touch event at all, down or up, dismisses the overlay and starts a fresh round.
     */
    private void handleOverlayTouch() {
        List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
        if (touchEvents.size() > 0) {
            Assets.playSound(Assets.wallHitSound);
            touchHeld = false;
            resetRound(0);
            world.state = 0;
        }
    }

    
    private void updateShooting(float deltaTime) {
        List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
        int len = touchEvents.size();
        
        // Charging only grows once started and below the cap. For example, 1.98 plus 0.05 gives
        // 2.03, which is clamped to 2.0.
        if (chargeTime > 0 && chargeTime < 2.0f) {
            chargeTime += deltaTime;

            if (chargeTime > 2.0f) {
                chargeTime = 2.0f;
            }
        } 

        for (int i = 0; i < len; i++) {
            TouchEvent event = touchEvents.get(i);

            touchPoint.set(event.x, event.y);
            hudCamera.touchToWorld(touchPoint);
            
            // The pause button is tested in HUD units. Only a touch-down on it leaves for the
            // menu, and other events over it are kept from aiming.
            if (OverlapTester.pointInRectangle(pauseButton, touchPoint)) {
                // touch down
                if (event.type == 0) {
                    game.setScreen(new MenuScreen(game));
                }
            } else {
    
                // touchPoint holds HUD units after the test above, so it is rebuilt from the raw
                // event before mapping into world units.
                touchPoint.set(event.x, event.y);
                renderer.camera.touchToWorld(touchPoint);
    
                // touch down
                if (event.type == 0) {
                    // loadBall runs on every touch-down. The charge only starts if the ball is at
                    // rest, so pressing mid-flight does not restart it.
                    world.loadBall();
                    touchHeld = true;
                    if (world.isBallAtRest())
                        chargeTime = .05f;
                }
    
                // mode 0 aims by pulling, other modes charge while the touch is held
                if (touchHeld) {
                    // While held, every event aims, including drags and the release itself.
                    world.aimAt(touchPoint);
                    if(GameSettings.mode == 0)
                    	world.pullSlingshot(touchPoint);
                }
    
                // Releases are ignored while the renderer is panning, so touchHeld stays true and
                // no launch happens.
                if (!renderer.panning) {
                    // touch up
                    if (touchHeld && event.type == 1) {
                        if(GameSettings.mode == 0)
                        	world.launchFromDrag(touchPoint);
                        else {
                        	// Power is half of chargeTime times PULL_SCALE: 2.0 gives PULL_SCALE
                        	// and 0.05 gives 0.025 * PULL_SCALE. Resetting to 0 empties the gauge.
                        	world.launch(chargeTime * AppleWorld.PULL_SCALE / 2);
                        	chargeTime = 0;
                        }
                    }
                }
            }
        }

        // Ends the hold once the shot completes, so later drags stop aiming.
        if (world.isShotFinished())
            touchHeld = false;

        // Outside mode 0 the slingshot is drawn back every frame while held, using half the charge
        // (2.0 gives 1.0).
        if(touchHeld && GameSettings.mode != 0)
        	world.dragSlingshot(deltaTime, chargeTime / 2);
        
        // The world steps every shooting frame, touches or not, and is given the current camera
        // zoom.
        world.update(deltaTime, renderer.camera.zoom);
    }

    /**
     * The view is reset before the world restarts; hitTime is passed straight to restart.
     */
    private void resetRound(float hitTime) {
        renderer.resetView();
        world.restart(hitTime);
    }

    /**
     * Reacts to touch-ups only. Retry resets the round. Menu only sets the state back to 0 without
     * resetRound, so play goes on from the current world.
     */
    private void handleResultTouch() {
        List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
        int len = touchEvents.size();
        for (int i = 0; i < len; i++) {
            TouchEvent touchEvent = touchEvents.get(i);
            // touch up only
            if (touchEvent.type != 1)
                continue;

            touchPoint.set(touchEvent.x, touchEvent.y);
            hudCamera.touchToWorld(touchPoint);

            if (OverlapTester.pointInRectangle(retryButton, touchPoint)) {
                Assets.playSound(Assets.wallHitSound);
                resetRound(0);
                world.state = 0;
                return;
            }
            if (OverlapTester.pointInRectangle(menuButton, touchPoint)) {
                Assets.playSound(Assets.wallHitSound);
                world.state = 0;
                return;
            }
        }

    }

    /**
     * Level is shown one higher than the stored value and score ten times it. In the Russian
     * layout the score row is 5 units higher, and the level number sits 5 units above its label.
     */
    private void drawHud() {
        batcher.beginBatch(Assets.textTexture);

        if (Assets.isRussian) {
            batcher.drawSpriteLeftDownCorner(128, 568.8f, Assets.textWidths[1], Assets.textHeights[1],
                    Assets.textRegions[1]);
            Assets.drawNumber(batcher, 332.8f,
                    573.8f, AppleWorld.level + 1);

            batcher.drawSpriteLeftDownCorner(128, 537.8f, Assets.textWidths[2], Assets.textHeights[2],
                    Assets.textRegions[2]);
            Assets.drawNumber(batcher, 332.8f, 537.8f,
                    AppleWorld.score * 10);
        } else {
            batcher.drawSpriteLeftDownCorner(128, 568.8f, Assets.textWidths[1], Assets.textHeights[1],
                    Assets.textRegions[1]);
            Assets.drawNumber(batcher, 332.8f,
                    568.8f, AppleWorld.level + 1);

            batcher.drawSpriteLeftDownCorner(128, 532.8f, Assets.textWidths[2], Assets.textHeights[2],
                    Assets.textRegions[2]);
            Assets.drawNumber(batcher, 332.8f, 532.8f,
                    AppleWorld.score * 10);
        }

        // distance is truncated toward zero for display.
        batcher.drawSpriteLeftDownCorner(128, 496.8f, Assets.textWidths[3], Assets.textHeights[3],
                Assets.textRegions[3]);
        Assets.drawNumber(batcher, 332.8f, 496.8f,
                (int) AppleWorld.distance);
        Assets.drawNumber(batcher, 332.8f, 496.8f,
                (int) AppleWorld.distance);

        batcher.endBatch();
    }

    /**
     * The first touch up advances the level, returns to shooting, starts the camera move and shows
     * an interstitial ad. The rest of the list is skipped.
     */
    private void handleWinTouch(float deltaTime) {
        List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
        int len = touchEvents.size();

        for (int i = 0; i < len; i++) {
            TouchEvent touchEvent = touchEvents.get(i);
            if (touchEvent.type != 1)
                continue;
            Assets.playSound(Assets.wallHitSound);
            world.nextLevel(deltaTime, renderer.camera.zoom);
            world.state = 0;
            renderer.startCameraMove();
            game.showInterstitialAd();
            return;
        }
    }
    
    /**
     * Two text lines, centered at 360 and 280.8.
     */
    private void drawOverlay() {
        batcher.beginBatch(Assets.textTexture);
        
        batcher.drawSprite(640, 360, Assets.textWidths[4], Assets.textHeights[4],
                Assets.textRegions[4]);
        batcher.drawSprite(640, 280.8f, Assets.textWidths[5], Assets.textHeights[5],
                Assets.textRegions[5]);

        batcher.endBatch();
    }

    /**
     * The loop does not return, so each touch-up in the same list runs the reset and the state
     * change again.
     */
    private void handleLoseTouch(float deltaTime) {
        List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
        int len = touchEvents.size();

        for (int i = 0; i < len; i++) {
            TouchEvent touchEvent = touchEvents.get(i);
            if (touchEvent.type != 1)
                continue;
            Assets.playSound(Assets.wallHitSound);
            resetRound(deltaTime);
            world.state = 0;
        }
    }

    /**
     * The gauge is drawn only when mode is exactly 1, and the pause icon in every mode. Fill
     * length is chargeTime * 124.745766 * 0.79 / 2, reaching 98.54916 at the 2.0 cap. Its center
     * sits half the shortfall below 547.2, so the bottom edge stays fixed near 497.93 and the fill
     * grows upward. At chargeTime 1.0 the length is about 49.27, centered near 522.56.
     */
    private void drawAiming() {
        batcher.beginBatch(Assets.atlasTexture);

        if(GameSettings.mode == 1) {
	        float length = chargeTime * 124.745766f * 0.79f / 2;
	        
	        batcher.drawSprite(448, 547.2f, 29.44f, 124.745766f,
	                Assets.gaugeFrameRegion);
	        batcher.drawSprite(449.1776f, 547.2f + (length - 98.54916f) * 0.5f,
	        		13.248f, length,
	                Assets.gaugeFillRegion);
        }
        
        batcher.drawSprite(64, 547.2f, 115.200005f, 115.200005f, 0,
                Assets.pauseRegion);

        batcher.endBatch();
    }

    /**
     * The first touch-up resets the round, returns to shooting and shows an interstitial ad; the
     * rest of the list is skipped.
     */
    private void handleGameWonTouch(float deltaTime) {
        List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
        int len = touchEvents.size();

        for (int i = 0; i < len; i++) {
            TouchEvent touchEvent = touchEvents.get(i);
            if (touchEvent.type != 1)
                continue;
            Assets.playSound(Assets.wallHitSound);
            resetRound(deltaTime);
            world.state = 0;
            game.showInterstitialAd();
            return;
        }
    }

    /**
     * Width is 1.5 times the wider of texts 6 and 7; for example, widths 200 and 300 give 450.
     * Height keeps the banner's aspect ratio.
     */
    private void computePanelSize() {
        if (panelSizeComputed)
            return;

        panelWidth = Assets.textWidths[6];
        if (panelWidth < Assets.textWidths[7])
            panelWidth = Assets.textWidths[7];
        panelWidth *= 1.5f;
        panelHeight = panelWidth
                * (Assets.bannerRegion.height / Assets.bannerRegion.width);
    }

    /**
     * Banners are centered at 439.2 and 280.8, the same centers as retryButton and menuButton,
     * with texts 6 and 7 drawn over them.
     */
    private void drawResult() {
        computePanelSize();

        batcher.beginBatch(Assets.atlasTexture);
        batcher.drawSprite(640, 439.2f, panelWidth, panelHeight, Assets.bannerRegion);
        batcher.drawSprite(640, 280.8f, panelWidth, panelHeight,
                Assets.bannerRegion);
        batcher.endBatch();

        batcher.beginBatch(Assets.textTexture);
        batcher.drawSprite(640, 439.2f, Assets.textWidths[6], Assets.textHeights[6],
                Assets.textRegions[6]);
        batcher.drawSprite(640, 280.8f, Assets.textWidths[7], Assets.textHeights[7],
                Assets.textRegions[7]);
        batcher.endBatch();
    }


    private void drawWinScreen() {
        batcher.beginBatch(Assets.atlasTexture);
        // The title is scaled to 0.67 * 1.5 = 1.005 of its region width, and the height keeps its
        // aspect ratio. The lose title uses 0.67 alone.
        float titleWidth = Assets.winTitleRegion.width * .67f * 1.5f;
        float titleHeight = titleWidth
                * (Assets.winTitleRegion.height / Assets.winTitleRegion.width);
        batcher.drawSprite(640, 360, titleWidth, titleHeight, 0,
                Assets.winTitleRegion);
        batcher.endBatch();
    }

    private void drawLoseScreen() {
        batcher.beginBatch(Assets.atlasTexture);
        float titleWidth = Assets.loseTitleRegion.width * .67f;
        float titleHeight = titleWidth
                * (Assets.loseTitleRegion.height / Assets.loseTitleRegion.width);
        batcher.drawSprite(640, 360, titleWidth, titleHeight, 0,
                Assets.loseTitleRegion);
        batcher.endBatch();
    }

    /**
     * Three lines of text, centered at 439.2, 360 and 280.8.
     */
    private void drawGameWon() {
        batcher.beginBatch(Assets.textTexture);
        batcher.drawSprite(640, 439.2f, Assets.textWidths[16], Assets.textHeights[16],
                Assets.textRegions[16]);
        batcher.drawSprite(640, 360, Assets.textWidths[17], Assets.textHeights[17],
                Assets.textRegions[17]);
        batcher.drawSprite(640, 280.8f, Assets.textWidths[18],
                Assets.textHeights[18], Assets.textRegions[18]);
        batcher.endBatch();
    }

    @Override
    public void dispose() {

    }

    /**
     * Shooting becomes the result panel (5), and lose or game won becomes the overlay (4). The 0
     * check runs first, so 0 goes to 5, never to 4. The camera move is finished before saving, so
     * its end position is stored.
     */
    @Override
    public void pause() {
        if (world.state == 0)
            world.state = 5;
        if (world.state == 2
                || world.state == 3)
            world.state = 4;

        renderer.finishCameraMove();

        GameSettings.saveGame(game.getStorage(), world, renderer);
    }

    /**
     * The world renders with its own camera. hudCamera then switches to fixed 1280x720 units for
     * the HUD and state overlays.
     */
    @Override
    public void present(float deltaTime) {
        GL10 gl = glGraphics.getGL();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glEnable(GL10.GL_TEXTURE_2D);

        renderer.render();
        hudCamera.setViewportAndMatrices();

        // Blending is turned on only after the world render and turned off again at the end of the
        // frame.
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        drawHud();

        // world state
        switch (world.state) {
        case 0:
            drawAiming();
            break;
        case 1:
            drawWinScreen();
            break;
        case 2:
            drawLoseScreen();
            break;
        case 3:
            drawGameWon();
            break;
        case 4:
            drawOverlay();
            break;
        case 5:
            drawResult();
            break;
        }

        gl.glDisable(GL10.GL_BLEND);

        fpsCounter.logFrame();
    }

    @Override
    public void resume() {
        // Restores whatever the last pause saved, including a state value already mapped to 4 or
        // 5.
        GameSettings.loadGame(game.getStorage(), world, renderer);
    }

    @Override
    public void update(float deltaTime) {
        // Caps the step after a stall: a frame of 0.5 seconds is treated as 0.1.
        if (deltaTime > 0.1f)
            deltaTime = 0.1f;

        // Idle time and the camera advance in every state, before the per-state handler runs.
        world.updateIdleTime(deltaTime);
        renderer.updateCamera(deltaTime);

        // world state
        switch (world.state) {
        case 0:
            updateShooting(deltaTime);
            break;
        case 1:
            handleWinTouch(deltaTime);
            break;
        case 2:
            handleLoseTouch(deltaTime);
            break;
        case 3:
            handleGameWonTouch(deltaTime);
            break;
        case 4:
            handleOverlayTouch();
            break;
        case 5:
            handleResultTouch();
            break;
        }
    }
}
