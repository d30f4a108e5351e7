/*
 * Hosts the game in a fullscreen landscape Activity and creates the purchase handler before
 * building the MainActivity wrapper, to which it forwards lifecycle, key and result callbacks.
 * Purchase requests come from the wrapper as what 0 and become SDK pay calls. Thirteen purchase
 * slots are held in arrays and mirrored in private preferences under indexed keys, and a completed
 * purchase clears its slot.
 */
package kr.co.torlenia.shippuden_cm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.peldalor.shippuden.egame.SdkImport;

import kr.co.torlenia.util.DLog;
import kr.co.torlenia.util.PhoneInfo;

public class MainG extends Activity {
    /**
     * Local copies of platform values: the sensor-landscape orientation and API level 9, which is
     * checked before that orientation is requested.
     */
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;
    public static final int ANDROID_BUILD_GINGERBREAD = 9;
    int purId;
    MainActivity mActivity;
    final static String TAG = "MainG";
	Activity activity;
	Handler mHandler;
	String PID[] = new String[] {"seal_30", "seal_110", "seal_360", "seal_650", "seal_1350", "supplies_1", "supplies_2", "supplies_3"};
    String purchaseData;
    String dataSignature;

    final int RC_RESOLVE	= 5000,
            RC_UNUSED	= 5001;
    
    static final int RC_REQUEST = 10001;
    
    int BP_Port=0;
    
    /**
     * Thirteen slots indexed by purchase id, saved under the keys "uidx", "ridx", "pData" and
     * "dData" followed by the index.
     */
    int	userArray[] = new int[13];
    String recvArray[] = new String[13];
    String aPurchaseData[] = new String[13];
    String aDataSignature[] = new String[13];
    
    String PNAME = null;
    boolean verifyPurchase;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Portrait is requested first and then replaced by landscape; from API 9 on, sensor
        // landscape allows either landscape side.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {

            setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }


        activity = this;

        // Every slot starts as "0" or an empty string before any load.
        for (int i = 0; i < 13; i++) {
            recvArray[i] = "0";
            aPurchaseData[i] = new String();
            aDataSignature[i] = new String();
        }
        MainActivity.isPurchasing = false;
        mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
                boolean isToast = false;
				switch (msg.what) {
				case 0:
					if (MainActivity.isPurchasing == false) {
						// Example: arg2 3 with obj "0" gives purId 2; any other obj string gives 3
						// + 8 - 1 = 10. obj must be a String, and nothing happens while
						// isPurchasing is true.
						int id = msg.arg2;
						if (((String)msg.obj).equalsIgnoreCase("0")) {
						} else {
							id = id + 8;
						}
						
						purId = id - 1;
						DLog.i("test", "purID:"+purId);
						SdkImport.getInstance().pay(purId + "");

					}
					
					break;

                default:
					break;
				}
                if (isToast) {
                    Toast.makeText(getApplicationContext(), "랭킹/업적을 이용하시려면 설정에서 g+ 로그인이 필요합니다.", Toast.LENGTH_SHORT).show();
                }
				super.handleMessage(msg);
			}
		};
		
		// Set before the wrapper is built, because its mail composer reads the tens digit.
		PhoneInfo.TEL_ID = 40;

        // mHandler must exist first, since the constructor stores it as the purchase handler.
        mActivity = new MainActivity(MainG.this,mHandler);
        mActivity.onCreate(savedInstanceState);
        

	}
	
	
	public void googlePurchaseComplete(int id) {
		MainActivity.isPurchasing = false;
		// Clears slot id - 1, so id 1 clears slot 0 together with its stored purchase data.
		saveData(-1, id-1);
	}

	public void googleError() {
        Toast.makeText(getApplicationContext(), "구매가 취소 되었습니다", Toast.LENGTH_SHORT).show();
        MainActivity.isPurchasing = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mActivity.onKeyDown( keyCode, event );
	}
    
    void complain(String message) {
		alert("Error: " + message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}
	
	
	//데이터 저장/로드
	void saveData(int type, int id) {
		// When type is 0 or less, the slot keys are removed and type is passed on: a negative type
		// also removes the purchase data, and 0 writes the current purchaseData and dataSignature.
		// A positive type stores the array values; commit writes synchronously.
		SharedPreferences sp = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		if(type<=0){
			spe.remove("uidx"+id);
			spe.remove("ridx"+id);
			savePurchaseInfo(type, id);
		}else{
			spe.putInt("uidx"+id, userArray[id]);
			spe.putString("ridx"+id, recvArray[id]);			
		}
		spe.commit();
	}

	void loadData() {
		SharedPreferences sp = getPreferences(MODE_PRIVATE);
		boolean bError = false;
		int[] uidx = new int[13];
		String[] ridx = new String[13];
		// A ClassCastException on any key makes all 13 slots be wiped instead of loaded, so the
		// arrays are only filled when every read succeeds.
		try {
			for (int i = 0; i < 13; i++) {
				uidx[i] = sp.getInt("uidx" + i, 0);
				ridx[i] = sp.getString("ridx" + i, "0");
			}
		} catch (ClassCastException e) {
			bError = true;
		}
		if (bError) {
			for (int i = 0; i < 13; i++) {
				saveData(-1, i);
			}
		} else {
			for (int i = 0; i < 13; i++) {
				userArray[i] = uidx[i];
				recvArray[i] = ridx[i];
			}
		}
		
		
		loadPurchaseInfo();
	}
	
	void savePurchaseInfo(int type, int id) {
		SharedPreferences sp = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		if(type<0){
			spe.remove("pData"+id);
			spe.remove("dData"+id);
		}else{
			spe.putString("pData"+id, purchaseData );
			spe.putString("dData"+id, dataSignature );
		}
		spe.commit();
	}

	void loadPurchaseInfo() {
		SharedPreferences sp = getPreferences(MODE_PRIVATE);
		boolean bError = false;
		// Same scheme as loadData: if any read fails, all 13 slots' purchase keys are removed.
		try {
			for (int i = 0; i < 13; i++) {
				aPurchaseData[i] = sp.getString("pData" + i, "");
				aDataSignature[i] = sp.getString("dData" + i, "");
			}
		} catch (ClassCastException e) {
			bError = true;
		}
		if (bError) {
			for (int i = 0; i < 13; i++) {
				savePurchaseInfo(-1, i);
			}
		} else {
		}
	}
	
	@Override
    protected void onDestroy() {
		mActivity.onDestroy();
        super.onDestroy();
        // After the wrapper and the superclass are destroyed, the process kills itself, ending all
        // of its threads.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

	@Override
    protected void onPause() {
		mActivity.onPause();	
        super.onPause();
    }

	@Override
    protected void onResume() {
		mActivity.onResume();
        super.onResume();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// The wrapper handles the result before the superclass does.
		mActivity.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
