package gruv.game.hit_the_apple;

import gruv.game.framework.Storage;

/**
 * Static settings shared by every screen; they persist only through saveSettings.
 */
public class GameSettings {
    public static boolean soundEnabled = true;
    public static int mode = 0;

    public static void loadSettings(Storage storage) {
        // Missing keys give sound on and mode 0.
        soundEnabled = storage.readBoolean("soundEnabled", true);
        mode = storage.readInt("mode", 0);
    }

    /**
     * Reads the keys written by saveGame. Each key string must match exactly, or the default is
     * used. Keys keep the "bow" and "arrow" names; renaming them orphans existing saves. Always
     * returns true.
     */
    public static boolean loadGame(Storage storage, AppleWorld world, WorldRenderer renderer) {
        renderer.camera.zoom = storage.readFloat(new StringBuffer("renderer.zoom").toString(), 1f);
        renderer.camera.position.x = storage.readFloat(new StringBuffer("renderer.position.x").toString(), 5f / 2);
        renderer.camera.position.y = storage.readFloat(new StringBuffer("renderer.position.y").toString(), 3f / 2);

        // slingBaseX is read first because later defaults for slingshot and ball positions use it.
        AppleWorld.slingBaseX = storage.readFloat(new StringBuffer("world.bowPositionX").toString(), 0.89759994f);
        AppleWorld.offsetX = storage.readFloat(new StringBuffer("world.menLeftPositionX").toString(),
                0.35f);

        // This is the state pause() stored, already mapped from 0 to 5 and from 2 or 3 to 4.
        world.state = storage.readInt(new StringBuffer("world.state").toString(), 0);

        world.slingshot.speedY = storage.readFloat(new StringBuffer("world.bow.force").toString(), 0f);
        world.slingshot.speedX = storage.readFloat(new StringBuffer("world.bow.angle").toString(), 0f);
        world.slingshot.position.x = storage.readFloat(new StringBuffer("world.bow.position.x").toString(), AppleWorld.slingBaseX);
        // Default y 1.5088 is shared by the slingshot, ball position, last bounds and bounds
        // corner, so a fresh load starts them together.
        world.slingshot.position.y = storage.readFloat(new StringBuffer("world.bow.position.y").toString(), 1.5088f);

        world.ball.timer = storage.readFloat(new StringBuffer("world.arrow.angle").toString(), 0f);
        world.ball.position.x = storage.readFloat(new StringBuffer("world.arrow.position.x").toString(), AppleWorld.slingBaseX);
        world.ball.position.y = storage.readFloat(new StringBuffer("world.arrow.position.y").toString(), 1.5088f);
        world.ball.position2.x = storage.readFloat(new StringBuffer("world.arrow.lastBoundsPosition.x").toString(), AppleWorld.slingBaseX);
        world.ball.position2.y = storage.readFloat(new StringBuffer("world.arrow.lastBoundsPosition.y").toString(), 1.5088f);
        world.ball.bounds.lowerLeft.x = storage.readFloat(new StringBuffer("world.arrow.bounds.lowerLeft.x").toString(), AppleWorld.slingBaseX);
        world.ball.bounds.lowerLeft.y = storage.readFloat(new StringBuffer("world.arrow.bounds.lowerLeft.y").toString(), 1.5088f);
        world.ball.velocity.x = storage.readFloat(new StringBuffer("world.arrow.velocity.x").toString(), 0f);
        world.ball.velocity.y = storage.readFloat(new StringBuffer("world.arrow.velocity.y").toString(), 0f);
        world.ball.accel.x = storage.readFloat(new StringBuffer("world.arrow.accel.x").toString(), 0f);
        world.ball.accel.y = storage.readFloat(new StringBuffer("world.arrow.accel.y").toString(), 0f);

        world.gravity.y = storage.readFloat(new StringBuffer("world.gravity.y").toString(), -2.4157438f);

        AppleWorld.level = storage.readInt(new StringBuffer("world.level").toString(), 0);
        AppleWorld.score = storage.readInt(new StringBuffer("world.score").toString(), 0);
        // shotCount is stored under "world.triesCount" and resetDelay under "world.distance". Keep
        // both names in step with saveGame.
        AppleWorld.shotCount = storage.readInt(new StringBuffer("world.triesCount").toString(), 0);
        AppleWorld.resetDelay = storage.readFloat(new StringBuffer("world.distance").toString(), 5.0005f);
        return true;
    }

    /**
     * Writes go between openStorage and closeStorage.
     */
    public static void saveSettings(Storage storage) {
    	storage.openStorage();
        storage.writeBoolean(soundEnabled, "soundEnabled");
        storage.writeInt(mode, "mode");
    	storage.closeStorage();
    }

    /**
     * Every value written here must be read back in loadGame under the same key. Change both
     * methods together. Writes go between openStorage and closeStorage.
     */
    public static void saveGame(Storage storage, AppleWorld world, WorldRenderer renderer) {
    	storage.openStorage();
        storage.writeFloat(renderer.camera.zoom,
                new StringBuffer("renderer.zoom").toString());
        storage.writeFloat(renderer.camera.position.x,
                new StringBuffer("renderer.position.x").toString());
        storage.writeFloat(renderer.camera.position.y,
                new StringBuffer("renderer.position.y").toString());

        storage.writeFloat(AppleWorld.slingBaseX,
                new StringBuffer("world.bowPositionX").toString());
        storage.writeFloat(AppleWorld.offsetX,
                new StringBuffer("world.menLeftPositionX").toString());

        storage.writeInt(world.state, new StringBuffer("world.state").toString());

        storage.writeFloat(world.slingshot.speedY, new StringBuffer("world.bow.force").toString());
        storage.writeFloat(world.slingshot.speedX, new StringBuffer("world.bow.angle").toString());
        storage.writeFloat(world.slingshot.position.x, new StringBuffer("world.bow.position.x").toString());
        storage.writeFloat(world.slingshot.position.y, new StringBuffer("world.bow.position.y").toString());

        storage.writeFloat(world.ball.timer,
                new StringBuffer("world.arrow.angle").toString());
        storage.writeFloat(world.ball.position.x,
                new StringBuffer("world.arrow.position.x").toString());
        storage.writeFloat(world.ball.position.y,
                new StringBuffer("world.arrow.position.y").toString());
        storage.writeFloat(world.ball.position2.x,
                new StringBuffer("world.arrow.lastBoundsPosition.x").toString());
        storage.writeFloat(world.ball.position2.y,
                new StringBuffer("world.arrow.lastBoundsPosition.y").toString());
        storage.writeFloat(world.ball.bounds.lowerLeft.x,
                new StringBuffer("world.arrow.bounds.lowerLeft.x").toString());
        storage.writeFloat(world.ball.bounds.lowerLeft.y,
                new StringBuffer("world.arrow.bounds.lowerLeft.y").toString());
        storage.writeFloat(world.ball.velocity.x,
                new StringBuffer("world.arrow.velocity.x").toString());
        storage.writeFloat(world.ball.velocity.y,
                new StringBuffer("world.arrow.velocity.y").toString());
        storage.writeFloat(world.ball.accel.x,
                new StringBuffer("world.arrow.accel.x").toString());
        storage.writeFloat(world.ball.accel.y,
                new StringBuffer("world.arrow.accel.y").toString());
        storage.writeFloat(world.gravity.y,
                new StringBuffer("world.gravity.y").toString());

        storage.writeInt(AppleWorld.level,
                new StringBuffer("world.level").toString());
        storage.writeInt(AppleWorld.score,
                new StringBuffer("world.score").toString());
        storage.writeInt(AppleWorld.shotCount,
                new StringBuffer("world.triesCount").toString());
        storage.writeFloat(AppleWorld.resetDelay,
                new StringBuffer("world.distance").toString());
    	storage.closeStorage();
    }

}
