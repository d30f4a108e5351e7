/*
 * Runs HttpManager against servers on this machine: AccountServer, which answers with the posted
 * form SEED-encrypted, and serve(), which answers with fixed bytes. Replies arrive as Messages on
 * the main looper: what 0 means success, with arg1 the command and obj the decrypted form, and
 * what 1 means an error, with arg2 its kind. Url_image and MainActivity.getImage2 are judged by
 * what reaches the engine.
 */
package kr.co.torlenia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.peldalor.shippuden.egame.R;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import kr.co.torlenia.shippuden_cm.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * AccountServer is started on this port, the one HttpManager is expected to post to.
	 */
	final int port = Integer.parseInt(app.getString(R.string.url_port));
	/**
	 * The device's ANDROID_ID, which the replies show HttpManager appends to each posted form as
	 * UserKey.
	 */
	final String userKey = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
	final List<Message> replies = new ArrayList<Message>();
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A copy is kept because the looper recycles the original Message once handleMessage
			// returns.
			replies.add(Message.obtain(msg));
		}
	};

	/**
	 * Runs one request for command 10200 on its own thread and waits for that thread to end, then
	 * idles the main looper so the posted replies reach handler.
	 */
	void ask(String param) throws InterruptedException {
		HttpManager http = new HttpManager(app, 10200, param, null, "", false, handler);
		http.startThread();
		http.join();
		TestGame.idle();
	}

	/** A server on this machine that answers every request to path with body. */
	static HttpServer serve(int port, String path, byte[] body) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// Drains the request body, then sends a 200 with the body's exact length and writes the
		// body.
		server.createContext(path, exchange -> {
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	@Test
	public void accountServerRepliesWithTheDecryptedForm() throws Exception {
		AccountServer server = new AccountServer(port);
		try {
			ask("cmd=10200&nick=abc");
		} finally {
			server.stop();
		}
		Message reply = replies.get(0);
		assertEquals(0, reply.what);
		assertEquals(10200, reply.arg1);
		assertEquals(0, reply.arg2);
		// The reply is the posted form with &UserKey= and the device id added, so HttpManager both
		// appended the key and decrypted the server's hex.
		assertEquals("cmd=10200&nick=abc&UserKey=" + userKey, reply.obj);
	}

	@Test
	public void alwaysOnManagerServesOneRequestAfterAnother() throws Exception {
		AccountServer server = new AccountServer(port);
		// The always-on manager keeps one thread running; making it a daemon lets the JVM exit
		// even if that thread never stops. Each init() and startAlwaysThread() pair hands it one
		// more request.
		HttpManager http = new HttpManager(app, true);
		http.setDaemon(true);
		http.start();
		try {
			String[] params = {"cmd=10200&nick=abc", "cmd=10202&nick=xyz"};
			for (int i = 0; i < params.length; i++) {
				http.init(10200 + 2 * i, params[i], null, "", false, handler);
				http.startAlwaysThread();
				// Polls for up to ten seconds, idling the main looper every 20 ms, until reply i
				// arrives from the other thread.
				for (long end = System.currentTimeMillis() + 10000; replies.size() <= i && System.currentTimeMillis() < end; Thread.sleep(20)) {
					TestGame.idle();
				}
				Message reply = replies.get(i);
				assertEquals(0, reply.what);
				assertEquals(10200 + 2 * i, reply.arg1);
				assertEquals(params[i] + "&UserKey=" + userKey, reply.obj);
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void noServerGivesErrorMessages() throws Exception {
		// With nothing listening on the port, one request gives two error messages in order: a
		// send error, then a receive error.
		ask("cmd=10200");
		assertEquals(2, replies.size());
		int[] errors = {HttpManager.HTTPMNG_ERROR_SEND, HttpManager.HTTPMNG_ERROR_RECEIVE};
		for (int i = 0; i < 2; i++) {
			assertEquals(1, replies.get(i).what);
			assertEquals(10200, replies.get(i).arg1);
			assertEquals(errors[i], replies.get(i).arg2);
		}
	}

	@Test
	public void malformedRepliesGiveAReceiveError() throws Exception {
		// A first line that is not a number, and a 10200 reply with nothing after its result line,
		// must each give exactly one receive error.
		String[] bodies = {"not a number\n", "10200\n0\n"};
		for (String body : bodies) {
			HttpServer server = serve(port, "/account.asp", body.getBytes());
			try {
				// replies is cleared for each body so that the count covers that body alone.
				replies.clear();
				ask("cmd=10200");
			} finally {
				server.stop(0);
			}
			assertEquals(body, 1, replies.size());
			assertEquals(1, replies.get(0).what);
			assertEquals(10200, replies.get(0).arg1);
			assertEquals(HttpManager.HTTPMNG_ERROR_RECEIVE, replies.get(0).arg2);
		}
	}

	@Test
	public void profileImageReachesTheEngineAt128By128() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The PNG is 40 by 30, yet the engine must get 16384 pixels, 128 by 128, so the image is
		// rescaled on the way.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		HttpServer server = serve(0, "/face.png", png.toByteArray());
		try {
			Url_image download = new Url_image("http://localhost:" + server.getAddress().getPort() + "/face.png", 3);
			download.start();
			download.join();
			// getImage2 with an unusable address must send nothing, since the only engine line
			// expected is the one for image 3.
			MainActivity.getImage2("no address", 4);
		} finally {
			server.stop(0);
		}
		assertEquals(Arrays.asList("nativesendimageByte 16384 3"), TestGame.engine());
	}
}
