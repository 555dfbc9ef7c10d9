package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's IjkLibLoader (not served): loads the native libraries. The stand-in
 * player has none (it hands on to android.media.MediaPlayer), so nothing calls it.
 */
public interface IjkLibLoader {
}
