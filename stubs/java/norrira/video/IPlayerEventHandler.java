// Stand-in for the native video player library's event interface (not rebuilt): the events VideoMiniPlayer reports.
package norrira.video;

public interface IPlayerEventHandler {
	void playerStopped();

	void playerPlaying();

	void playerNetworkError();
}
