/*
 * Shows the main menu in a fixed 1280x720 coordinate space: a background, a sound toggle, a play
 * button, two mode banners and a credits banner. The constructor sizes the banners from a text
 * label's width, then builds hit rectangles whose lower-left corners come from the same centers
 * that present draws at. update converts each touch-down to menu units and tests the rectangles in
 * order. The first hit acts and returns, so later events in that frame are dropped. The chosen
 * mode and sound flag live in GameSettings, which present reads each frame to highlight the
 * selected banner and pick the sound icon.
 */
package gruv.game.hit_the_apple;

import gruv.game.framework.Game;
import gruv.game.framework.Input.TouchEvent;
import gruv.game.framework.gl.Camera2D;
import gruv.game.framework.gl.SpriteBatcher;
import gruv.game.framework.impl.GLScreen;
import gruv.game.framework.math.OverlapTester;
import gruv.game.framework.math.Rectangle;
import gruv.game.framework.math.Vector2;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class MenuScreen extends GLScreen {
    /**
     * Banner size, set once by computeButtonSize and shared by the mode and credits rectangles and
     * sprites.
     */
    private float buttonWidth;
    private float buttonHeight;

    /**
     * Camera in fixed 1280x720 units, used both to draw and to map touches.
     */
    private Camera2D camera = new Camera2D(glGraphics, 1280, 720);
	private Rectangle soundButton;
    private Rectangle playButton;
	private Rectangle easyButton;
	private Rectangle hardButton;
    private Rectangle creditsButton;
    private Vector2 touchPoint;
	private SpriteBatcher batcher;
    
    public MenuScreen(Game game) {
        super(game);

        // Must run before the rectangles below, which read buttonWidth and buttonHeight.
        computeButtonSize();
        // Rectangles take the lower-left corner; the sound sprite is drawn centered at 1216,72
        // with side 115.2, so 1216 - 57.6 = 1158.4 and 72 - 57.6 = 14.4.
        soundButton = new Rectangle(1158.4f, 14.399998f, 115.200005f, 115.200005f);
        // The play sprite center 64,72 gives 64 - 57.6 = 6.4 on the left.
        playButton = new Rectangle(6.3999977f, 14.399998f, 115.200005f, 115.200005f);
        // Centered on the sprite at 448,396 (432 - 36); the hard button mirrors it at 832.
        easyButton = new Rectangle(448 - buttonWidth / 2, 432 - 36 - buttonHeight / 2, buttonWidth, buttonHeight);
        hardButton = new Rectangle(832 - buttonWidth / 2, 432 - 36 - buttonHeight / 2, buttonWidth, buttonHeight);
        creditsButton = new Rectangle(640 - buttonWidth / 2, 72 - buttonHeight / 2, buttonWidth, buttonHeight);
        touchPoint = new Vector2();
        // present draws at most five sprites in a single atlas batch.
        batcher = new SpriteBatcher(glGraphics, 5);
    }

    private void computeButtonSize() {
        // Width is 1.8 times the width of text 9, and the height keeps the banner's aspect ratio.
        // For example, a text 100 wide gives 180, and a 400x100 banner gives 180 * 0.25 = 45 high.
        buttonWidth = Assets.textWidths[9] * 1.8f;
        buttonHeight = buttonWidth
                * (Assets.bannerRegion.height / Assets.bannerRegion.width);
    }

    private void drawMenu() {
        batcher.beginBatch(Assets.bgTexture);
		// The background is centered and stretched over the whole 1280x720 view.
		batcher.drawSprite(1280 / 2, 720 / 2, 1280, 720, Assets.bgRegion);
		batcher.endBatch();
    }

    @Override
    public void dispose() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void present(float deltaTime) {
        GL10 gl = glGraphics.getGL();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        // Matrices are set after the clear and before any batch, so every sprite below uses menu
        // units.
        camera.setViewportAndMatrices();
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        drawMenu();

        // Three batches run in order: background, then atlas sprites, then text. Labels are drawn
        // last so they sit on top of the banners.
        batcher.beginBatch(Assets.atlasTexture);
        if(GameSettings.soundEnabled){
            batcher.drawSprite(1216, 72, 115.200005f, 115.200005f, 0,
                    Assets.soundOnRegion);
        } else {
            batcher.drawSprite(1216, 72, 115.200005f, 115.200005f, 0,
                    Assets.soundOffRegion);
        }
        batcher.drawSprite(64, 72, 115.200005f, 115.200005f, 0, Assets.playRegion);
        // highlight the selected mode
        if (GameSettings.mode == 0)
        	batcher.drawSprite(448, 432 - 36, buttonWidth, buttonHeight, Assets.bannerRegion);
        else
        	batcher.drawSprite(832, 432 - 36, buttonWidth, buttonHeight, Assets.bannerRegion);
        
        // The mode that is not selected gets the unselected banner at the other position.
        if (GameSettings.mode == 0)
        	batcher.drawSprite(832, 432 - 36, buttonWidth, buttonHeight, Assets.unselectedBannerRegion);
        else
        	batcher.drawSprite(448, 432 - 36, buttonWidth, buttonHeight, Assets.unselectedBannerRegion);
        // The credits banner always uses the highlighted region.
        batcher.drawSprite(640, 72, buttonWidth, buttonHeight, Assets.bannerRegion);  	
        batcher.endBatch();
        
        batcher.beginBatch(Assets.textTexture);
        // Labels are drawn at the banner centers at their natural text size, so they sit inside
        // the 1.8x-wide banners.
        batcher.drawSprite(448, 432 - 36, Assets.textWidths[9], Assets.textHeights[9],
                Assets.textRegions[9]);
        batcher.drawSprite(832, 432 - 36, Assets.textWidths[10], Assets.textHeights[10],
                Assets.textRegions[10]);
        batcher.drawSprite(640, 72, Assets.textWidths[21], Assets.textHeights[21], Assets.textRegions[21]);
        batcher.endBatch();
        
        gl.glDisable(GL10.GL_BLEND);
    }

	@Override
    public void resume() {

    }

    @Override
    public void update(float deltaTime) {
        List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
        // Key events are fetched and discarded.
        game.getInput().getKeyEvents();
        int len = touchEvents.size();
        for (int i = 0; i < len; i++) {
            TouchEvent event = touchEvents.get(i);
            // Raw screen coordinates become 1280x720 menu units before the rectangle tests.
            touchPoint.set(event.x, event.y);
            camera.touchToWorld(touchPoint);

            // touch down
            if (event.type == 0) {
                // The sound toggle changes only the static flag and plays no click; it is written
                // to storage only when GameSettings.saveSettings runs.
                if (OverlapTester.pointInRectangle(soundButton, touchPoint)) {
                	GameSettings.soundEnabled = !GameSettings.soundEnabled;
                    return;
                }

                if (OverlapTester.pointInRectangle(playButton, touchPoint)) {
                    Assets.playSound(Assets.wallHitSound);
                    // Each return leaves the loop at once, so no further events are handled on
                    // this screen after a switch.
                    game.setScreen(new PlayScreen(game));
                    return;
                }
                
                // easyButton selects mode 0 (pull to aim), and hardButton selects mode 1 (charge
                // by holding).
                if (OverlapTester.pointInRectangle(easyButton, touchPoint)) {
                    Assets.playSound(Assets.wallHitSound);
                    GameSettings.mode = 0;
                    return;
                }
                
                if (OverlapTester.pointInRectangle(hardButton, touchPoint)) {
                    Assets.playSound(Assets.wallHitSound);
                    GameSettings.mode = 1;
                    return;
                }

                if (OverlapTester.pointInRectangle(creditsButton, touchPoint)) {
                   Assets.playSound(Assets.wallHitSound);
                   game.setScreen(new AboutScreen(game));
                   return;
                }
            }
        }
    }
}
