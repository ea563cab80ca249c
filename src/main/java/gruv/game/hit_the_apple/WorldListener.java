/*
 * Callbacks AppleWorld makes for target and obstacle hits, loading, bounces and launches.
 */
package gruv.game.hit_the_apple;

public interface WorldListener {
    public void onTargetHit();

    public void onObstacleHit();

    public void onLoad();

    public void onBounce();

    public void onLaunch();
}
