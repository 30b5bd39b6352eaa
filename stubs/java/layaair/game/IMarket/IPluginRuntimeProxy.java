package layaair.game.IMarket;

/**
 * Stand-in for the outside LayaAir engine SDK: only what the stand-in engine calls while it starts.
 */
public interface IPluginRuntimeProxy {
    String getCachePath();
}
