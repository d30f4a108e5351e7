/*
 * Builds the device part of a request query string and keeps the results in static fields read
 * elsewhere, such as TEL_ID, whose tens digit HttpManager.init turns into a market number.
 * getPhoneInfo sets the ones digit of TEL_ID from the SIM operator code. It passes the line number
 * through encodePhoneNumber, which can switch PHONE_TYPE to p before ptype is appended; PHONE_TYPE
 * then stays p.
 */
package kr.co.torlenia.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Random;

public class PhoneInfo {
	public static String GCM_ID		= null;
	public static String DEVICE_ID	= null;
	public static int TEL_ID		= 0;
	public static String PHONE_TYPE	= "d";
	public static String getPhoneInfo(Context context) {
		
		TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String res = "";
		
		res += "&model=" + Uri.encode(android.os.Build.MODEL);
		if (GCM_ID != null) {
			res += "&gcm=" + GCM_ID;
		}
		
		// 이동통신사 적용
		TEL_ID = TEL_ID / 10 * 10 + 0;
		String m_strMCCMNC;
		// With no operator code, up to 12 characters of the device id are sent, or 0 when there is
		// none.
		if (tMgr.getSimOperator().length() < 3) {
			String deviceId = tMgr.getDeviceId();
			res += "&pnum=" + (deviceId == null ? "0" : deviceId.substring(0, Math.min(12, deviceId.length())));
		} else {
			m_strMCCMNC = tMgr.getSimOperator();
			if (m_strMCCMNC.compareTo("45005") == 0) {
				TEL_ID = TEL_ID / 10 * 10 + 1;
			} else if (m_strMCCMNC.compareTo("45002") == 0 ||
					   m_strMCCMNC.compareTo("45004") == 0 ||
					   m_strMCCMNC.compareTo("45008") == 0 ) {
				TEL_ID = TEL_ID / 10 * 10 + 2;
			} else if (m_strMCCMNC.compareTo("45006") == 0) {
				TEL_ID = TEL_ID / 10 * 10 + 3;
			} else {											// Unknown
				TEL_ID = TEL_ID / 10 * 10 + 4;
			}
			
			String pnum = tMgr.getLine1Number();
			if (pnum == null) {
				pnum = "0";
			} else {
				// A leading +82 is replaced by 0, so +8210... becomes 010..., and non-digits are
				// stripped afterwards.
				if (pnum.startsWith("+82")) {
					pnum	= "0" + pnum.substring(3);
				}
			}
			
			res += "&pnum=" + encodePhoneNumber(pnum.replaceAll("[^0-9]", ""));
		}
		res += "&ptype=" + PHONE_TYPE;
		res += "&tel=" + TEL_ID;
		return res;
	}
	
	/**
	 * Stores the device id in the shared DEVICE_ID field.
	 */
	public static void getDivaceid(Context context) {
		TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		DEVICE_ID = tMgr.getDeviceId();
	}
	
	/**
	 * Applies the same normalisation as getPhoneInfo but returns the number without
	 * encodePhoneNumber.
	 */
	public static String getPhoneNumber(Context context) {
		TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String pnum = tMgr.getLine1Number();
		DLog.e("test", "pnum:"+pnum);
		if (pnum == null) {
			pnum = "0";
		} else {
			if (pnum.startsWith("+82")) {
				pnum = "0" + pnum.substring(3);
			}
		}
		return pnum.replaceAll("[^0-9]", "");
	}
	
	/**
	 * Numbers starting with 01 become a digit r_code from 1 to 8, followed by each digit of
	 * 1234567890 minus the number. Each digit is shifted by 65 - r_code at even positions and 65 +
	 * r_code at odd ones, and a minus sign is kept. Other input is returned unchanged. With r_code
	 * 3, 0123456789 gives p 1111111101 and the output 363696369636963696269.
	 */
	public static String encodePhoneNumber(String phoneNumber) {
		Random rd = new Random();
		int ck_code = 1234567890;
		String pnum = phoneNumber;
		String pp	= "";
		if (pnum.startsWith("01")) {
			//p -> mobile phone
			//d -> desktop
			PHONE_TYPE = "p";
			rd.setSeed(System.currentTimeMillis());
			int r_code 	= rd.nextInt(8) + 1;
			int p		= ck_code - Integer.parseInt(pnum);
			
			int leng = (p + "").length();
			for (int i = 0 ; i < leng ; ++i) {
				int r_plus;
				if (i % 2 == 1) {
					r_plus = r_code + 65;
				} else {
					r_plus = 65 - r_code ;
				}
				pp += (p + "").charAt(i) == '-' ? "-" : (Integer.parseInt((p + "").substring(i, i + 1)) + r_plus) + "" ; 
			}
			pnum = r_code + pp;
		}
		return pnum;
	}
}
