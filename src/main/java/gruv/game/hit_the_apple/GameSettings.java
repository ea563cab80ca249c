/*
 * Saves and restores game state through Storage in two groups: menu preferences held in static
 * fields, and a snapshot of a round in progress. The snapshot covers the camera, slingshot, ball,
 * gravity, level, score, shot count and distance. Both save methods write between openStorage and
 * closeStorage. Both load methods read each key with a default, so a missing key gives the default
 * value. Every key that loadGame reads must be spelled exactly as saveGame writes it, or that
 * value silently falls back to its default.
 */
package gruv.game.hit_the_apple;

import gruv.game.framework.Storage;

public class GameSettings {
    /**
     * Static and shared by every screen; MenuScreen flips it and chooses the sound icon from it.
     */
    public static boolean soundEnabled = true;
    /**
     * PlayScreen treats 0 as aim-by-pulling and any other value as charge-while-holding;
     * MenuScreen only ever sets 0 or 1.
     */
    public static int mode = 0;

    public static void loadSettings(Storage storage) {
        soundEnabled = storage.readBoolean("soundEnabled", true);
        mode = storage.readInt("mode", 0);
    }

    /**
     * Reads take the key first and the default second, the reverse of the write calls. The method
     * returns true on every path.
     */
    public static boolean loadGame(Storage storage, AppleWorld world, WorldRenderer renderer) {
        renderer.camera.zoom = storage.readFloat("renderer.zoom", 1f);
        renderer.camera.position.x = storage.readFloat("renderer.position.x", 5f / 2);
        renderer.camera.position.y = storage.readFloat("renderer.position.y", 3f / 2);

        // slingBaseX is read before the slingshot and ball positions because their defaults use
        // it; reading it later would make those defaults use the previous static value.
        AppleWorld.slingBaseX = storage.readFloat("world.bowPositionX", world.slingshot_x);
        AppleWorld.offsetX = storage.readFloat("world.menLeftPositionX",
                0.35f);

        // The stored state is whatever PlayScreen.pause left, so 0 and 2 or 3 come back as 5 and
        // 4.
        world.state = storage.readInt("world.state", 0);

        world.slingshot.force = storage.readFloat("world.bow.force", 0f);
        world.slingshot.angle = storage.readFloat("world.bow.angle", 0f);
        // Slingshot and ball default to the slingshot base point, so a missing key puts the ball
        // on the slingshot.
        world.slingshot.position.x = storage.readFloat("world.bow.position.x", AppleWorld.slingBaseX);
        world.slingshot.position.y = storage.readFloat("world.bow.position.y", world.slingshot_y);

        world.ball.angle = storage.readFloat("world.arrow.angle", 0f);
        world.ball.position.x = storage.readFloat("world.arrow.position.x", AppleWorld.slingBaseX);
        world.ball.position.y = storage.readFloat("world.arrow.position.y", world.slingshot_y);
        world.ball.lastTip.x = storage.readFloat("world.arrow.lastBoundsPosition.x", AppleWorld.slingBaseX);
        world.ball.lastTip.y = storage.readFloat("world.arrow.lastBoundsPosition.y", world.slingshot_y);
        world.ball.bounds.lowerLeft.x = storage.readFloat("world.arrow.bounds.lowerLeft.x", AppleWorld.slingBaseX);
        world.ball.bounds.lowerLeft.y = storage.readFloat("world.arrow.bounds.lowerLeft.y", world.slingshot_y);
        world.ball.velocity.x = storage.readFloat("world.arrow.velocity.x", 0f);
        world.ball.velocity.y = storage.readFloat("world.arrow.velocity.y", 0f);
        world.ball.accel.x = storage.readFloat("world.arrow.accel.x", 0f);
        world.ball.accel.y = storage.readFloat("world.arrow.accel.y", 0f);

        world.gravity.y = storage.readFloat("world.gravity.y", -2.4157438f);

        AppleWorld.level = storage.readInt("world.level", 0);
        AppleWorld.score = storage.readInt("world.score", 0);
        // shotCount is stored under "world.triesCount" and distance under "world.distance". Keep
        // both names in step with saveGame.
        AppleWorld.shotCount = storage.readInt("world.triesCount", 0);
        AppleWorld.distance = storage.readFloat("world.distance", 5.0005f);
        return true;
    }

    /**
     * Uses the same two keys that loadSettings reads.
     */
    public static void saveSettings(Storage storage) {
    	storage.openStorage();
        storage.writeBoolean(soundEnabled, "soundEnabled");
        storage.writeInt(mode, "mode");
    	storage.closeStorage();
    }

    /**
     * Mirrors loadGame field for field with the same keys; adding a saved field means adding it to
     * both methods.
     */
    public static void saveGame(Storage storage, AppleWorld world, WorldRenderer renderer) {
    	storage.openStorage();
        // Write calls take the value first and the key second.
        storage.writeFloat(renderer.camera.zoom,
                "renderer.zoom");
        storage.writeFloat(renderer.camera.position.x,
                "renderer.position.x");
        storage.writeFloat(renderer.camera.position.y,
                "renderer.position.y");

        storage.writeFloat(AppleWorld.slingBaseX,
                "world.bowPositionX");
        storage.writeFloat(AppleWorld.offsetX,
                "world.menLeftPositionX");

        storage.writeInt(world.state, "world.state");

        storage.writeFloat(world.slingshot.force, "world.bow.force");
        storage.writeFloat(world.slingshot.angle, "world.bow.angle");
        storage.writeFloat(world.slingshot.position.x, "world.bow.position.x");
        storage.writeFloat(world.slingshot.position.y, "world.bow.position.y");

        storage.writeFloat(world.ball.angle,
                "world.arrow.angle");
        storage.writeFloat(world.ball.position.x,
                "world.arrow.position.x");
        storage.writeFloat(world.ball.position.y,
                "world.arrow.position.y");
        storage.writeFloat(world.ball.lastTip.x,
                "world.arrow.lastBoundsPosition.x");
        storage.writeFloat(world.ball.lastTip.y,
                "world.arrow.lastBoundsPosition.y");
        storage.writeFloat(world.ball.bounds.lowerLeft.x,
                "world.arrow.bounds.lowerLeft.x");
        storage.writeFloat(world.ball.bounds.lowerLeft.y,
                "world.arrow.bounds.lowerLeft.y");
        storage.writeFloat(world.ball.velocity.x,
                "world.arrow.velocity.x");
        storage.writeFloat(world.ball.velocity.y,
                "world.arrow.velocity.y");
        storage.writeFloat(world.ball.accel.x,
                "world.arrow.accel.x");
        storage.writeFloat(world.ball.accel.y,
                "world.arrow.accel.y");
        storage.writeFloat(world.gravity.y,
                "world.gravity.y");

        storage.writeInt(AppleWorld.level,
                "world.level");
        storage.writeInt(AppleWorld.score,
                "world.score");
        storage.writeInt(AppleWorld.shotCount,
                "world.triesCount");
        storage.writeFloat(AppleWorld.distance,
                "world.distance");
    	storage.closeStorage();
    }

}
