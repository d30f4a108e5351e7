/*
 * Bridges the game to the EgamePay SDK through one lazily created shared instance. initSdk must
 * run first, because it stores the Activity that pay, moreGame and exitSdk pass to the SDK. pay
 * turns a numeric index into a bill code and starts an SMS-priority payment. On success,
 * PayListener maps the returned alias back to that index and forwards it to GLView as a one-byte
 * message.
 */
package com.peldalor.shippuden.egame;

import android.app.Activity;
import android.util.Log;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import java.util.HashMap;
import java.util.Map;

import kr.co.torlenia.util.GLView;

public class SdkImport {

	private static SdkImport instance;
	private Activity mActivity;
	
	public static SdkImport getInstance() { 
		if(instance == null) {
			instance = new SdkImport();
		}
		return instance;
	}
	
	
	public final void initSdk(Activity act) {
		
		mActivity = act;

		EgamePay.init(act);
	}
	
	/**
	 * Position in this array is the index that pay receives as a string and that paySuccess
	 * recovers from the alias.
	 */
	public static final String[] BILL_CODE = { "TOOL1", "TOOL2", "TOOL3",
		"TOOL4", "TOOL5", "TOOL6","TOOL7" };
	
	public static final byte[] BILLING_INDEX = {0, 1,2,3, 4, 5, 6};
	
	
	class PayListener implements EgamePayListener {
		
		@Override
		public void paySuccess(Map<String, String> params) {
			// Stays -1 when the alias matches no bill code, so no switch case runs and nothing is
			// sent; for example "TOOL6" gives index 5 and message 8194.
			int index = -1;
			String tools_alias = params.get("toolsAlias");
			for (int i = 0; i < BILL_CODE.length; i++) {
				if ( BILL_CODE[i].equals(tools_alias)) {
					index = i;
					break;
				}
			}
			byte[] param = new byte[1];
			param[0] = (byte) index;
			switch (index) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:	
				GLView.nativeByteMessage(8192, param);	
				break;
			case 5:		
				GLView.nativeByteMessage(8194, param);
				break;
			case 6:
				GLView.nativeByteMessage(8193, param);				
				break;
			}
		
		}

		@Override
		public void payFailed(Map<String, String> params, int errorInt) {
			Log.e("payFailed", "payFailed : " + errorInt);

		}

		@Override
		public void payCancel(Map<String, String> params) {
			Log.w("payCancel", "payCancel");

		}
	}
	
	public final void pay(String bill_idx) {
		// A non-numeric string throws NumberFormatException, and an index outside 0 to 6 throws
		// before the SDK is reached.
		int index = Integer.parseInt(bill_idx);
		PayListener payListener = new PayListener();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("toolsAlias", BILL_CODE[index]);

		// pay by SMS
		params.put("priority", "sms");

		EgamePay.pay(mActivity, params, payListener);
	}
	
	public final void moreGame(){
		EgamePay.moreGame(mActivity);
	}	
	
	
	public final void exitSdk() {

		EgamePay.exit(mActivity, new EgameExitListener() {

			@Override
			public void exit() {
				
				// Runs only when the user confirms exit in the SDK dialog; cancel leaves the app
				// running.
				mActivity.moveTaskToBack(true);
				mActivity.finish();

			}

			@Override
			public void cancel() {
				
			}
		});
	}
	
}
