/*
 * Stand-in for the account server, which can't be had here. It answers a POST to /account.asp
 * as HttpManager.run reads it: line 1 the posted form's cmd field (0 when it has none), line 2 a
 * result of 0, then the posted form itself, SEED-encrypted in ECB mode with PKCS#7 padding under
 * the app's all-zero key, in hex. It listens on this machine only.
 * Start it by hand, after a build, with the port that url_port names:
 * mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=kr.co.torlenia.util.AccountServer -Dexec.args=18900
 */
package kr.co.torlenia.util;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class AccountServer {
	static final byte[] KEY = new byte[16];

	final HttpServer server;

	public AccountServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/account.asp", this::answer);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	void answer(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(405, -1);
			exchange.close();
			return;
		}
		byte[] form = exchange.getRequestBody().readAllBytes();
		String cmd = "0";
		for (String field : new String(form, StandardCharsets.UTF_8).split("&")) {
			if (field.startsWith("cmd=")) {
				cmd = URLDecoder.decode(field.substring(4), StandardCharsets.UTF_8);
			}
		}
		byte[] reply = (cmd + "\n0\n" + Hex.toHexString(encrypt(form)) + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	static byte[] encrypt(byte[] plain) {
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SEEDEngine());
		cipher.init(true, new KeyParameter(KEY));
		byte[] out = new byte[cipher.getOutputSize(plain.length)];
		int len = cipher.processBytes(plain, 0, plain.length, out, 0);
		try {
			cipher.doFinal(out, len);
		} catch (InvalidCipherTextException e) {
			throw new IllegalStateException(e);
		}
		return out;
	}

	public static void main(String[] args) throws IOException {
		new AccountServer(Integer.parseInt(args[0]));
	}
}
