/*
 * Turns world events into sounds: a target hit, an obstacle hit, loading, a bounce and a launch
 * each play one effect. On launch, the loading sound is stopped before the flight sound starts.
 */
package gruv.game.hit_the_apple;

class PlayScreenListener implements WorldListener {
    final PlayScreen screen;

    PlayScreenListener(PlayScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onTargetHit() {
        Assets.playSound(Assets.winSound);
    }

    @Override
    public void onObstacleHit() {
        Assets.playSound(Assets.loseSound);
    }

    @Override
    public void onLoad() {
        Assets.playSound(Assets.bowSound);
    }

    @Override
    public void onBounce() {
        Assets.playSound(Assets.arrowDownSound);
    }

    @Override
    public void onLaunch() {
        Assets.stopSound(Assets.bowSound);
        Assets.playSound(Assets.arrowFlySound);
    }
}
