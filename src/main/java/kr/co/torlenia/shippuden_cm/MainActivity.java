/*
 * Wraps a host Activity, without being an Activity itself, to build the game screen, route
 * numbered messages and forward lifecycle calls. The constructor stores the host and its purchase
 * handler in statics. onCreate must run next: it creates mHandlerMain, the preferences, the GL
 * view and the overlay view, runs the installed-package check and starts the SDK. Messages posted
 * to mHandlerMain show dialogs, swap overlay views, open links, mail or a text-entry screen, or
 * pass purchase requests to the host's handler. onActivityResult sends the text-entry result on to
 * the GL thread's handler.
 */
package kr.co.torlenia.shippuden_cm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.peldalor.shippuden.egame.R;
import com.peldalor.shippuden.egame.SdkImport;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import kr.co.torlenia.util.ActivityEditText;
import kr.co.torlenia.util.DLog;
import kr.co.torlenia.util.FHView;
import kr.co.torlenia.util.GLView;
import kr.co.torlenia.util.PhoneInfo;

public class MainActivity {
	/**
	 * Static so that getImage2 and the handler's dialogs can reach the host; each constructor call
	 * overwrites it, so the latest wrapper's host is the one used.
	 */
	static Activity mActivity;

	
	RelativeLayout mRLMain;

	
	/**
	 * mHandlerMain is created in onCreate and handed to FHView; mHandlerPurchase is the host's
	 * handler and receives what 0 from case 131072.
	 */
	public static Handler mHandlerMain, mHandlerPurchase;
	public static GLView.GameThread mThread;

	public static GLView mViewGL;
	public static FHView mViewFH;


	
	public static SharedPreferences pref;
	/**
	 * One ACTION_VIEW intent shared by cases 30005 and 50004; each case sets its data URI just
	 * before launching, replacing the previous one.
	 */
	Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
	
	public static Bitmap bmImg = null;
	/**
	 * Maximum length from message 20000, kept so that onActivityResult can cut the returned text
	 * to it.
	 */
	public static int nEditBoxLen = 0;
	public static int cross_reward = 0;

	public static boolean isPurchasing = false;
	
	
	public MainActivity(Activity mAc, Handler pHandle){		
		mActivity = mAc;
		mHandlerPurchase = pHandle;
	}

	public void onCreate(Bundle savedInstanceState) {
		// After the switch, super.handleMessage runs for every message except when case 10000
		// returns early.
		mHandlerMain = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				DLog.e("test", "MainHandle:" + msg.what + "/" + msg.arg1 + "/" + msg.arg2);
				switch (msg.what) {
				case FHView.FHMSG_BACKKEY:
					// Back key: shows a dialog that cannot be cancelled; the positive button exits
					// through the SDK and the negative button only closes the dialog.
					AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mActivity);
					mAlertDialog.setMessage("要结束游戏吗?");
					mAlertDialog.setPositiveButton("结束", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							SdkImport.getInstance().exitSdk();							
						}
					});
					mAlertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					mAlertDialog.setCancelable(false);
					mAlertDialog.create();
					mAlertDialog.show();
					break;
				case FHView.FHMSG_SETVIEW:
					mViewFH.set(msg.arg1, msg.arg2);
					break;
				case FHView.FHMSG_REMOVEVIEW:
					mViewFH.removeView();
					break;
				case FHView.FHMSG_REMOVEVIEW_ONE:
					// obj is either a RelativeLayout or some other View, and FHView removes each
					// kind through a different call, so the type is checked before the cast.
					if (msg.obj instanceof RelativeLayout) {
						mViewFH.removeRelativeLayout((RelativeLayout)msg.obj);
					} else {
						mViewFH.removeView((View)msg.obj);
					}
					break;
				case FHView.FHMSG_APP_QUIT:
					SdkImport.getInstance().exitSdk();
					break;
				case 305:
					SdkImport.getInstance().moreGame();
					break;
				case 10000:
					// The cutoff is today's Calendar with year, month and day replaced, so the
					// time of day is kept; once the current time is past it, a dialog that cannot
					// be cancelled closes the host.
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.YEAR, 2014);
					cal.set(Calendar.MONTH, 11);
					cal.set(Calendar.DAY_OF_MONTH, 15);
					Date endDate = cal.getTime();

					if (endDate.getTime() < System.currentTimeMillis()) {
						AlertDialog.Builder mAlertDialog2 = new AlertDialog.Builder(mActivity);
						mAlertDialog2.setMessage("테스트 기간이 지났습니다.");
						mAlertDialog2.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								mActivity.moveTaskToBack(true);
								mActivity.finish();
							}
						});
						mAlertDialog2.setCancelable(false);
						mAlertDialog2.create();
						mAlertDialog2.show();
						return;
					}

					break;

				case 20000:
					DLog.i("test", "MainActivity "+msg.arg1+"  "+msg.arg2);

					// Request code 1 matches case 1 in onActivityResult; arg1 is the maximum
					// length and arg2 the initial value.
					Intent intent = new Intent(mActivity, ActivityEditText.class);
					intent.putExtra("EditValue", msg.arg2);
					intent.putExtra("Max", msg.arg1);
					nEditBoxLen = msg.arg1;
					mActivity.startActivityForResult(intent, 1);
					break;

				case 30005:
					// obj must be a String URI, or the cast throws ClassCastException.
					marketLaunch.setData(Uri.parse((String)msg.obj));
					mActivity.startActivity( marketLaunch );
					break;

				case 30006:
					// Restarts the host by finishing it and launching it again with its own
					// starting intent.
					Intent mIntent = mActivity.getIntent();
					mActivity.finish();
					mActivity.startActivity(mIntent);
					break;

				case 50004:
					DLog.e("cross down", "cross down");
					DLog.e("cross", msg.obj+"");

					marketLaunch.setData(Uri.parse((String)msg.obj));
					mActivity.startActivity( marketLaunch );
					break;

				case 50006:
					mViewGL.nativeCheck_JAVA();
					break;

				case 131072:
					// Resends the same arg1, arg2 and obj as what 0, which MainG's handler turns
					// into an SDK pay call.
					mHandlerPurchase.sendMessage(mHandlerPurchase.obtainMessage(0, msg.arg1, msg.arg2, msg.obj));
					break;

				case 131073:






					// Builds a prefilled support mail listing the user id, phone number, carrier,
					// store, model, OS version and game version.
					TelephonyManager tMgr = (TelephonyManager)mActivity.getSystemService(Activity.TELEPHONY_SERVICE);
					String tel = "알수없는마켓";
					String mail = "help@support.example";
					String m_strMCCMNC = tMgr.getSimOperator();
					String m_strPhModel = Build.MODEL;
					String m_strTelecomM;
					// The store label comes from the tens digit of PhoneInfo.TEL_ID; MainG sets
					// 40, and 40 / 10 = 4 selects case 4, while any tens digit outside 1 to 5
					// keeps the default label.
					switch (PhoneInfo.TEL_ID / 10) {
					case 1:
						tel = "TStore";
						break;
					case 2:
						tel = "Olleh";
						break;
					case 3:
						tel = "UPlus";
						break;
					case 4:
						tel = "Google";
						break;
					case 5:
						tel = "Naver";
						break;
					}

					// Matches the SIM operator code against a few fixed codes; any other code is
					// shown as "ETC : " followed by the raw code.
					if(m_strMCCMNC.compareTo("45005") == 0){
						m_strTelecomM = "SK Telecom";
					}else if(m_strMCCMNC.compareTo("45002") == 0 || m_strMCCMNC.compareTo("45004") == 0 || m_strMCCMNC.compareTo("45008") == 0){
						m_strTelecomM = "Olleh";
					}else if(m_strMCCMNC.compareTo("45006") == 0){
						m_strTelecomM = "LG U+";
					}else {
						m_strTelecomM = "ETC : " + m_strMCCMNC;
					}



					Uri u = Uri.parse("mailto:" + mail);
					// ACTION_SENDTO with a mailto URI offers only mail apps, and the body ends on
					// an empty field for the user's question.
					Intent advice = new Intent(Intent.ACTION_SENDTO, u);

					advice.putExtra(Intent.EXTRA_SUBJECT,
							"[" + mActivity.getResources().getString(R.string.app_name) + "] 게임 문의");
					advice.putExtra(Intent.EXTRA_TEXT,
							"카카오톡ID : " 	+ FHView.kakao_id +
									"\n" + "전화번호 : " 	+ PhoneInfo.getPhoneNumber(mActivity) +
									"\n" + "통신사 : " 	+ m_strTelecomM +
									"\n" + "다운받은 마켓 : " 	+ tel +
									"\n" + "핸드폰기종 : " 	+ m_strPhModel +
									"\n" + "안드로이드OS버전 : " 	+ Build.VERSION.RELEASE +
									"\n" + "게임버전 : " 	+ getVersionName(mActivity) +
									"\n" + "게임명 : " 	+ mActivity.getResources().getString(R.string.app_name) +
									"\n" + "문의내용 : " 	);

					mActivity.startActivity( advice );
					break;

				}

				super.handleMessage(msg);
			}
		};

		// Private preferences file, exposed through the static pref field.
		pref = mActivity.getSharedPreferences("pref", Context.MODE_PRIVATE);



		mRLMain = new RelativeLayout( mActivity );
		mViewGL = new GLView( mActivity );
		mRLMain.addView(mViewGL);
		mViewFH = new FHView(mActivity, mHandlerMain);
		// Same call as message FHMSG_SETVIEW, with FHVIEW_LOADING and 0 as its arguments.
		mViewFH.set(FHView.FHVIEW_LOADING, 0);
		mRLMain.addView(mViewFH);
		mActivity.setContentView(mRLMain);
		
		// Runs after the content view is set, so the dialog shows over the loading screen; its
		// only button finishes the host, and initSdk still runs because show does not block.
		if(chkCrackingAPK()){
			AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mActivity);
			mAlertDialog.setMessage("불법 프로그램이 감지되었습니다. 게임을 더이상 진행하실 수 없습니다.");
			mAlertDialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					mActivity.moveTaskToBack(true);
					mActivity.finish();
				}
			});
			mAlertDialog.setCancelable(false);
			mAlertDialog.create();
			mAlertDialog.show();
		}

		SdkImport.getInstance().initSdk(mActivity);
	}

	public void onDestroy() {
		// mViewGL is only assigned in onCreate, so each lifecycle forwarder checks it for null
		// first.
		if(mViewGL!= null){
			mViewGL.onDestroy();
		}

	}
	public void onPause() {
		if(mViewGL!= null){
			mViewGL.onPause();
		}


	}
	
	public void onResume() {
		if(mViewGL!= null){
			mViewGL.onResume();
		}
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// Always reports the touch as handled.
		return true;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key goes to the overlay view, and false is always returned, so MainG.onKeyDown also
		// returns false and the system's default key handling still runs.
		if (mViewFH != null) {
			mViewFH.onKeyDown(keyCode, event);
		}
		return false;
	}
	

	//카카오 이미지를 받아 128x128 픽셀로 네이티브에 전달
	public static void getImage2(String url1 ,int num){
		// Network and decoding run on the calling thread and block it; a malformed URL returns
		// before any connection is made.
		URL FileUrl = null;
		
		try {


			FileUrl = new URL(url1);

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		}

		try { 
			URLConnection conn = FileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			BufferedInputStream bis = 
				new BufferedInputStream(conn.getInputStream()); 

			// The full-size decoded bitmap stays in the static bmImg; null means the stream was
			// not a decodable image.
			bmImg = BitmapFactory.decodeStream(bis);
			bis.close(); 
			if (bmImg == null) {
				throw new IOException("Not an image: " + url1);
			}
			// Scaling to 128x128 with filtering gives 128 * 128 = 16384 ARGB ints, stored row by
			// row with the width as stride.
			Bitmap scaled = Bitmap.createScaledBitmap(bmImg, 128, 128, true);

			int w = scaled.getWidth();
			int h = scaled.getHeight();

			int[] pixels = new int[w*h];
			scaled.getPixels(pixels, 0, scaled.getWidth(), 0, 0, scaled.getWidth(), scaled.getHeight());


			// Reached only when decoding succeeds; any IOException, including the not-an-image
			// case, is printed and nothing is sent to the native side.
			GLView.nativesendimageByte(pixels, num);

		} catch (IOException e) { 
			e.printStackTrace(); 
		}
	}

	// 앱 복귀시 호출되는 것
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DLog.e("onActivityResult", "enter");
		DLog.d("test", "resultCode:"+resultCode+"/requestCode:"+requestCode);
		// Only RESULT_OK results are handled; cancelled results are dropped, including those meant
		// for FHView.
		if (resultCode==Activity.RESULT_OK) {
			
			switch (requestCode) {

			case 1:
				String strResult = data.getStringExtra("EditValue");
				int strLen = data.getIntExtra("EditLen", 0);
				// Example: with nEditBoxLen 8 and the text "abcdefghij", len is 8 and "abcdefgh"
				// is sent; shorter text is kept whole. strLen comes from the "EditLen" extra,
				// defaults to 0 and is sent as arg1.
				int len = Math.min(nEditBoxLen, strResult.length());
				strResult = strResult.substring(0, len);
                GLView.glHandler.sendMessage(GLView.glHandler.obtainMessage(20000, strLen, 0, strResult));
				break;
			
			case 4:
				DLog.e("resultForweb", "웹뷰 꺼짐");
				// Request code 4 resumes the GL view.
				mViewGL.onResume();
				break;
			default:



				// Any other request code goes to the overlay view.
				mViewFH.onActivityResult(requestCode, resultCode, data);
				break;
			}

		}
	}

	static public String getVersionName(Context context) {
		// This fallback label is returned when the package lookup fails.
		String versionName = "알수없음";
		try {
			PackageInfo i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = i.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}
	
	public boolean chkCrackingAPK(){
		String list = "co.kr.fuckingdetect;org.aqua.gg;com.bluestacks.home;cn.mc.sq;com.android.ggjb;com.android.xxx;mon.blue.warcat340;mon.blue.warcat521;mon.blue.warcat520;mon.blue.warcat510;mon.blue.warcat500;mon.blue.warcat400;mon.blue.warcat331;mon.blue.warcat310;mon.blue.warcat203;mon.blue.warcat332;com.google.android.xyz;idv.aqua.bulldog;com.google.android.kkk;com.cih.game_cih;com.cih.gamecih;cn.maocai.gamekiller;cn.luomao.gamekiller;com.cih.gamecih2co.kr.fuckingdetect;org.aqua.gg;com.bluestacks.home;cn.mc.sq;com.android.ggjb;com.android.xxx;mon.blue.warcat340;mon.blue.warcat521;mon.blue.warcat520;mon.blue.warcat510;mon.blue.warcat500;mon.blue.warcat400;mon.blue.warcat331;mon.blue.warcat310;mon.blue.warcat203;mon.blue.warcat332;com.google.android.xyz;idv.aqua.bulldog;com.google.android.kkk;com.cih.game_cih;com.cih.gamecih;cn.maocai.gamekiller;cn.luomao.gamekiller;com.cih.gamecih2;biz.bokhorst.xprivacy;";
		// Splits the list on semicolons; StringTokenizer skips the empty token after the trailing
		// separator.
		StringTokenizer strToken = new StringTokenizer(list, ";");
		List<PackageInfo> appinfo = mActivity.getPackageManager().getInstalledPackages(
				PackageManager.GET_ACTIVITIES); 
		// Each token is compared, ignoring case, with every installed package name, and the first
		// match returns true.
		while(strToken.hasMoreTokens()) {
			String strTemp = strToken.nextToken();
			for (int i = 0; i < appinfo.size(); i++) { 
				PackageInfo pi = appinfo.get(i); 
        		if( strTemp.compareToIgnoreCase(pi.packageName) == 0 ){
        			return true;
        		}
			}
		}		
		return false;
	}
}
