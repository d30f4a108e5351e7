/*
 * Shows a full-screen, landscape-locked text editor and hands the edited text back to the activity
 * that started it. The starting intent gives the initial text under "EditValue" and a maximum
 * length under "Max". The text starts fully selected and the soft keyboard is forced open. The
 * Done action, the Back key and the change button all call endActivity, which returns the text and
 * its length with RESULT_OK and finishes.
 */
package kr.co.torlenia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldalor.shippuden.egame.R;

public class ActivityEditText extends Activity {
	Context context;
	public static final int ANDROID_BUILD_GINGERBREAD = 9;
	public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The sensor-landscape value is requested only when SDK_INT is at least 9; older platforms
		// get fixed landscape.
		if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
			setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		context = this;
		setContentView(R.layout.edittext);

		Intent intent = getIntent();
		EditText editText = findViewById(R.id.editText);
		// Without a "Max" extra the limit is 5 characters, and the filter also truncates the
		// initial text set below.
		int Max_len = intent.getIntExtra("Max", 5);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				Max_len) });
		
		String strText = intent.getStringExtra("EditValue");
		editText.setText(strText);
		// Selecting everything lets the first keystroke replace the old value.
		editText.selectAll();
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE){
					endActivity();
				}
				// Returning false lets the editor's default Done handling still run after
				// endActivity.
				return false;
			}
		});
		editText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Back is caught on the focused field as well as in onKeyDown, so it returns the
				// text instead of cancelling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					endActivity();
					result = true;
				}
				return result;
			}
		});

		Button btnChange = findViewById(R.id.btnChange);
		btnChange.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				endActivity();
			}
		});
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void endActivity() {
		super.onDestroy();
		Intent intent = new Intent();
		EditText editText = findViewById(R.id.editText);
		intent.putExtra("EditValue", editText.getText().toString());
		// EditLen is the character count, so "abc" gives 3.
		intent.putExtra("EditLen", editText.getText().length());
		// When this activity is embedded in a parent, the result is set on the parent so it
		// reaches the caller.
		if (getParent() == null) {
			DLog.e("ActivityEditText", "if");
			setResult(RESULT_OK, intent);
		} else {
			DLog.e("ActivityEditText", "else");
			getParent().setResult(RESULT_OK, intent);
		}
		DLog.e("ActivityEditText","endActivity() = " + editText.getText().toString());
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			endActivity();
			result = true;
		}else{
			// Keys other than Back keep the default behaviour.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
