package kr.co.torlenia.util;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;

import java.nio.charset.Charset;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The Java face of the native game engine: its renderer hands the engine each frame, and
 * glHandler hands it what the Java side sends.
 */
public class GLView extends GLSurfaceView {
	static {
		// Runs once when the class loads, before any native method below can be called; without it
		// they throw UnsatisfiedLinkError.
		System.loadLibrary("game");
	}

	/**
	 * Static and replaced by each new GLView. It is built with the no-argument Handler, so
	 * messages run on the constructing thread's looper, not on the GL thread.
	 */
	public static Handler glHandler;

	public GLView(Activity activity) {
		super(activity);
		setRenderer(new GameRenderer());
		glHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 20000: the text from ActivityEditText, arg1 its length and obj the text.
				if (msg.what == 20000) {
					// The engine gets the text as UTF-8 bytes; arg1 is not passed on.
					nativeByteMessage(msg.what, ((String) msg.obj).getBytes(Charset.forName("UTF-8")));
				}
			}
		};
	}

	public void onDestroy() {
		nativeDone();
	}

	class GameRenderer implements Renderer {
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// The engine learns the surface size only here, on every size change.
			nativeResize(width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			nativeRender();
		}
	}

	public static class GameThread extends Thread {
	}

	public static native void nativeByteMessage(int msg, byte[] data);
	public static native void nativeServerCheck();
	public static native void nativesendimageByte(int[] pixels, int num);
	public native void nativeCheck_JAVA();
	static native void nativeResize(int width, int height);
	static native void nativeRender();
	static native void nativeDone();
}
