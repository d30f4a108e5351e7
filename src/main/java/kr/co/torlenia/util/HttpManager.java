/*
 * Sends one form-encoded POST to the server on a background thread and reports the outcome to a
 * Handler. init builds the request body, appending the device ANDROID_ID as UserKey, and builds
 * the URL list. run then connects, writes the body and reads a reply whose first two lines are a
 * command and a result code and whose rest is comma-split hex, which is decrypted with
 * KISA_SEED_ECB and URL-decoded. Handler messages use what 0 for success, what 1 with an
 * HTTPMNG_ERROR code for failure, and what 100 for the progress dialog. mCmd and mAlive are shared
 * between the caller and the worker thread.
 */
package kr.co.torlenia.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.peldalor.shippuden.egame.R;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Random;
import java.util.StringTokenizer;

public class HttpManager extends Thread {
	// 웹서버 주소에서의 에러 ----------------------
	public static int		MAX_WEBSERVER	= 1;
	/**
	 * Failure codes are sent as arg2 of what-1 messages, with the failing command in arg1.
	 */
	public static final int HTTPMNG_ERROR_URL		= 100;
	public static final int HTTPMNG_ERROR_CONNECT	= 101;
	public static final int HTTPMNG_ERROR_SEND		= 102;
	public static final int HTTPMNG_ERROR_RECEIVE	= 103;
	/**
	 * -1 means idle, and run skips work while this is negative. init sets it, and completion,
	 * failure or stopThread reset it.
	 */
	int				mCmd;
	Handler			mHandler;
	String			mParam;
	/**
	 * Candidate URLs in rotation order, filled by init starting from a random offset.
	 */
	URL				mUrl[] = new URL[MAX_WEBSERVER];
	FileOutputStream mFos = null;
	ProgressDialog	mProgressDialog = null;
	
	HttpURLConnection mHttp;
	Context			mContext;
	/**
	 * Checked between the connect, send and read steps, so clearing it makes the worker abandon
	 * the request at the next check.
	 */
	boolean			mAlive;
	/**
	 * When true, run keeps looping after a request instead of returning.
	 */
	boolean			isAlways = false;
	InputStream		mIs = null;
	/**
	 * Index into mUrl. It moves to the next entry, modulo MAX_WEBSERVER, when opening a connection
	 * fails.
	 */
	int				curServer;
	// 웹서버 포트
	int port;
	// 응답 복호화용 SEED 키
	byte[]  pbUserKey = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	String strServiceNo = "901";
	String strOSNo = "2";
	int nMarketNo;
	
	/**
	 * Builds a one-shot request that is ready for startThread.
	 */
	public HttpManager(Context context, int cmd, String param, ProgressDialog dialog, String sDialogMsg, boolean isCancel, Handler handler) {
		mCmd = -1;
		mFos = null;
		mIs = null;
		mProgressDialog = null;
		mAlive = false;
		isAlways = false;
		curServer = 0;
		mContext = context;
		init(cmd, param, dialog, sDialogMsg, isCancel, handler);
	}
	
	/**
	 * Reads the port from resources and does not call init. mCmd stays -1 until init runs, so a
	 * started loop only idles until then.
	 */
	public HttpManager(Context context, boolean isAlways) {
		mCmd = -1;
		mFos = null;
		mIs = null;
		mProgressDialog = null;
		mAlive = false;
		this.isAlways = false;
		curServer = 0;
		mContext = context;
		port = Integer.parseInt(mContext.getResources().getString(R.string.url_port));
		this.isAlways = isAlways;
	}
	
	public void init(int cmd, String param, ProgressDialog dialog, String sDialogMsg, boolean isCancel, Handler handler) {
		String strUrl[] = new String[MAX_WEBSERVER];
		mHandler = handler;
		mParam = param;
		
		// The UserKey pair is always appended, so param is expected to be form-encoded already;
		// for example, a=1 becomes a=1&UserKey=<id>.
		mParam += "&UserKey=" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		mCmd = cmd;
		// Commands 10200 and 10202 never get a dialog, so no what-100 messages are sent for them.
		switch (cmd) {
		case 10200:
		case 10202:
			mProgressDialog = null;
			break;
		default:
			mProgressDialog = dialog;
			break;
		}
		
		// The tens digit of TEL_ID chooses the market number: 1 gives 2, 2 gives 4, 3 gives 5, and
		// anything else gives 3. For example, TEL_ID 21 gives 4.
		switch (PhoneInfo.TEL_ID / 10) {
			case 1:
				nMarketNo = 2;
				break;
			case 2:
				nMarketNo = 4;
				break;
			case 3:
				nMarketNo = 5;
				break;
			default:
				nMarketNo = 3;
				break;
		}
		
		strUrl[0] = mContext.getResources().getString(R.string.url_torlenia) ;
		
		// The page name is joined to the resource value with no separator added.
		strUrl[0] = strUrl[0] + "account.asp";
		DLog.e("test","url:"+strUrl[0]+"?"+mParam);
		// what 100 with arg1 1 asks for the dialog to be shown with sDialogMsg, and arg2 is 1 when
		// it can be cancelled. sDialogMsg must be non-null here.
		if (mProgressDialog != null) {					// 로딩 프로그래스다이얼로그 처리
			if (!sDialogMsg.isEmpty()) {	// Dialog Message TEXT 
				Message msg = mHandler.obtainMessage(100,
						1, (isCancel ? 1 : 0), sDialogMsg);
				mHandler.sendMessage(msg);
			}
		}
		try {
			Random rand = new Random(System.currentTimeMillis());
			
			// nRand is 0 to 2 and sets the starting offset, and (nRand + i) % MAX_WEBSERVER wraps
			// it. With one server, nRand 2 still maps to index 0.
			int nRand = Math.abs(rand.nextInt()) % 3;
			DLog.e("test","serverCon:"+nRand);
			for (int i = 0 ; i < MAX_WEBSERVER ; ++i) {
				mUrl[i] = new URL(strUrl[(nRand + i) % MAX_WEBSERVER]);
			}
		} catch(MalformedURLException e) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(1, mCmd, HTTPMNG_ERROR_URL);
				mHandler.sendMessage(msg);
			}
			if (mProgressDialog != null) {
				// 로딩중 프로그래스다이얼로그 제거
				mHandler.sendMessage(mHandler.obtainMessage(100, 0, 0));
			}
		}
	}
	
	
	/**
	 * A Thread may only be started once, so the mAlive guard stops a second start() call while a
	 * request is active.
	 */
	public void startThread() {
		if (!mAlive) {
			mAlive = true;
			start();
		}
	}
	/**
	 * Does not start the thread. It only rearms mAlive and rewinds server rotation for a thread
	 * that has already been started.
	 */
	public void startAlwaysThread() {
		if (!mAlive) {
			curServer = 0;
			mAlive = true;
		}
	}
	
	/**
	 * The worker notices this at its next mAlive check, and mCmd -1 makes later passes idle.
	 */
	public void stopThread() {
		mAlive = false;
		mCmd = -1;
	}
	/**
	 * Each pass sleeps 50 ms, skips while mCmd is negative, then checks the network, connects to
	 * mUrl[curServer], posts mParam and parses the reply, quitting early wherever mAlive has been
	 * cleared. A continue inside the do-while jumps to the isAlways test, so a thread built
	 * without isAlways makes a single pass and ends even if that pass found no command. With
	 * isAlways set, it keeps polling for the next init.
	 */
	public void run() {
		do {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (mCmd < 0) {
				continue;
			}
			// 네트워크 상태점검하여 UNABLE이면(네트워크 다운) 종료처리함.
			if (checkNetwork() == 0) {
				mAlive = false;
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(1, mCmd, HTTPMNG_ERROR_URL);
					mHandler.sendMessage(msg);
				}
				// 로딩중 프로그래스다이얼로그 제거
				if (mProgressDialog != null) {
					// 로딩프로그래스다이얼로그 종료
					mHandler.sendMessage(mHandler.obtainMessage(100, 0, 0));
				}
				mCmd = -1;
				continue;
			}
			
			if (!mAlive) {
				continue;
			}
			// 서버 연결 열기
			try {
				// Uses a 15 s connect timeout and a 30 s read timeout. On failure mCmd stays set,
				// so a looping thread retries with the next server on its next pass.
				mHttp = (HttpURLConnection)mUrl[curServer].openConnection();
				mHttp.setConnectTimeout(15000);
				mHttp.setReadTimeout(30000);
			} catch (IOException e) {
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(1, mCmd, HTTPMNG_ERROR_URL);
					mHandler.sendMessage(msg);
				}
				// 로딩중 프로그래스다이얼로그 제거
				if (mProgressDialog != null) {
					mHandler.sendMessage(mHandler.obtainMessage(100, 0, 0));
				}
				curServer = (curServer + 1) % MAX_WEBSERVER;
				continue;
			}
			
			if (!mAlive) {
				mHttp.disconnect();
				continue;
			}
			// 서버로 파라미터 전송
			try {
				// The body is mParam written as UTF-8. A send failure posts HTTPMNG_ERROR_SEND,
				// and execution still continues to the read step.
				mHttp.setDefaultUseCaches(false);
				mHttp.setDoInput(true);
				mHttp.setDoOutput(true);
				mHttp.setRequestMethod("POST");
				mHttp.setRequestProperty("content-type", "application/x-www-form-urlencoded");
				OutputStreamWriter strmOut = new OutputStreamWriter(mHttp.getOutputStream(), "UTF8");
				PrintWriter pwrOut = new PrintWriter(strmOut);

				DLog.d("test","strParam:"+mParam);
				pwrOut.write(mParam);
				pwrOut.flush();
				pwrOut.close();
				strmOut.close();
			} catch (IOException e) {
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(1, mCmd, HTTPMNG_ERROR_SEND);
					mHandler.sendMessage(msg);
				}
			}
			// 응답 받기
			InputStreamReader reader = null;
			try {
				reader = new InputStreamReader(mHttp.getInputStream(), "UTF8");
				BufferedReader in = new BufferedReader(reader);
				String strFromServer;
				StringBuffer sbTemp = new StringBuffer();
				int getType = 0;
				int result = 0;
				int cmd = 0;
				
				while ((strFromServer = in.readLine()) != null) {
					// A stop during reading disconnects, and no success message is sent.
					if (!mAlive) {
						mHttp.disconnect();
						reader.close();
						break;
					}
					switch (getType) {
						case 0 :
							cmd = Integer.parseInt(strFromServer);
							break;
						case 1 :
							result = Integer.parseInt(strFromServer);
							break;
						default :
							sbTemp.append(strFromServer + "\n");
							break;
					}
					getType++;
				}
				
				if (mAlive) {
					strFromServer = sbTemp.toString();
					// Commas are dropped and the pieces are joined, so 0a,1b becomes 0a1b and then
					// the bytes 0x0a and 0x1b.
					StringTokenizer strToken = new  StringTokenizer(strFromServer, ",");
					sbTemp = new StringBuffer();
					while (strToken.hasMoreTokens()) {
						sbTemp.append(strToken.nextToken());
					}
					DLog.d("test","tokens:"+sbTemp.toString());
					byte[] data = hexToByteArray(sbTemp.toString());
					byte[] decrypt_data = KISA_SEED_ECB.SEED_ECB_Decrypt(pbUserKey, data, 0, data.length);
					
					sbTemp = new StringBuffer();
					// Each decrypted byte becomes a %xx escape, so URLDecoder rebuilds UTF-8 text
					// from it. For example, 0x41 becomes %41, which becomes A.
					for(int k=0; k<decrypt_data.length ; k++){
						sbTemp.append('%');
						sbTemp.append(String.format("%02x", decrypt_data[k]));
					}
					strFromServer = sbTemp.toString();
					strFromServer = URLDecoder.decode(strFromServer, "UTF-8");
					DLog.d("test",strFromServer);
					mHttp.disconnect();
					if (reader != null) {
						reader.close();
					}
					// Clearing both flags marks the request done, so a looping thread idles until
					// the next init.
					mCmd = -1;
					mAlive = false;
					
					if (mHandler != null) {
						// arg1 and arg2 carry the command and result taken from the reply's first
						// two lines, not mCmd.
						Message msg = mHandler.obtainMessage(0, cmd, result, strFromServer);
						mHandler.sendMessage(msg);
					}
					// 로딩중 프로그래스다이얼로그 제거
					if (mProgressDialog != null) {
						mHandler.sendMessage(mHandler.obtainMessage(100, 0, 0));
					}
				}

			} catch (UnsupportedEncodingException e) {
				mHttp.disconnect();
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e1) {
						e.printStackTrace();
					}
				}
				
				mAlive = false;
				
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(1, mCmd, HTTPMNG_ERROR_RECEIVE);
					mHandler.sendMessage(msg);
				}
				mCmd = -1;
				// 로딩중 프로그래스다이얼로그 제거
				if (mProgressDialog != null) {
					mHandler.sendMessage(mHandler.obtainMessage(100, 0, 0));
				}
			} catch (IOException | RuntimeException e) {
				mHttp.disconnect();
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e1) {
						e.printStackTrace();
					}
				}
				
				mAlive = false;
				
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage(1, mCmd, HTTPMNG_ERROR_RECEIVE);
					mHandler.sendMessage(msg);
				}
				mCmd = -1;
				// 로딩중 프로그래스다이얼로그 제거
				if (mProgressDialog != null) {
					mHandler.sendMessage(mHandler.obtainMessage(100, 0, 0));
				}
			}
		} while (isAlways);
	}

	/**
	 * Two hex characters make one byte, and an odd trailing character is ignored. For example,
	 * 0aff gives 0x0a and -1. Null or empty input returns null.
	 */
	public static byte[] hexToByteArray(String hexString) {
		byte[] ba;
		if (hexString == null || hexString.length() == 0) {
			return null;
		}

		ba = new byte[hexString.length() / 2];

		for (int i = 0; i < ba.length; i++) {
			ba[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
		}
		return ba;
	}
	
	
	/**
	 * Returns 0 only when there is no active network info, and 1 whenever any exists.
	 */
	int checkNetwork() {
		ConnectivityManager cManager;
		cManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cManager.getActiveNetworkInfo();
		if (net == null) {
			return 0;
		}
		return 1;
	}
}
