// Stand-in for the native video player library's view (not rebuilt): receives and decodes nothing; it takes the URL
// it is given and reports playing after play() and stopped after stopVideo() to the registered handler.
package norrira.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class VideoMiniPlayer extends View {
	private IPlayerEventHandler eventHandler;
	private String url;
	private boolean playing = false;

	public VideoMiniPlayer(Context context) {
		super(context);
	}

	public VideoMiniPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(int width, int height) {
	}

	public void setVideoSize(int width, int height) {
	}

	/** replaces the handler registered before */
	public void registerPlayerEventHandler(IPlayerEventHandler handler) {
		eventHandler = handler;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void play(String url) {
		this.url = url;
		playing = true;
		report(true);
	}

	public void playAgain() {
		play(url);
	}

	public void stopVideo() {
		playing = false;
		report(false);
	}

	/** bytes received so far: none, nothing is received */
	public long queryFlow() {
		return 0;
	}

	/** no picture: nothing is decoded */
	public Bitmap getSnapShot() {
		return null;
	}

	private void report(final boolean playing) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (eventHandler != null) {
					if (playing) {
						eventHandler.playerPlaying();
					} else {
						eventHandler.playerStopped();
					}
				}
			}
		});
	}
}
