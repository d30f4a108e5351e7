/*
 * Builds overlay panels on top of an Activity and reports user actions back to the host through
 * Handler messages. `set(type, param)` records the request and picks a builder: two side-by-side
 * agreement panels with local HTML pages, a remote notice page, a blank white web page, a bottom
 * banner web view, or a loading view. Each builder sizes its views from `mWidth`/`mHeight`, which
 * default to the display size and can be replaced with `setFrame` before `set` is called.
 * `removeView` tears the whole tree down recursively. Web pages and buttons never close panels
 * directly; they send `FHMSG_*` codes to `mHandler`.
 */
package kr.co.torlenia.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldalor.shippuden.egame.R;
import com.peldalor.shippuden.egame.SdkImport;

import java.io.FileOutputStream;

/**
 * The suppressions cover JavaScript being enabled in the web panels and the constructor taking an
 * Activity and Handler instead of the standard view signatures.
 */
@SuppressLint({ "SetJavaScriptEnabled", "ViewConstructor" })
public class FHView extends RelativeLayout
{
	// Reassigned by every constructor call, so it points at the most recently built instance.
	public static FHView fhView;
	// Static and overwritten by each constructor; it is the context for every view built here and
	// the Activity used to start outside intents.
	static Activity mActivity;
	// Receives the FHMSG_* codes; this class only posts to it and never handles them itself.
	Handler mHandler;
	// Holds the last type given to set, or -1 after removeView.
	int mType;
	int mParam;
	
	// Filled from Settings.Secure.ANDROID_ID in the constructor; static so other code can read it
	// without an instance.
	public static String userkey;

	// Type codes for set; FHVIEW_TNK_INTERSTITIAL_AD and FHVIEW_TNK_ADLIST have no case there, so
	// set with either only stores type and param.
	public static final int FHVIEW_AGREE 				= 0;
	public static final int FHVIEW_NOTICE 				= 1;
	public static final int FHVIEW_FREECHARGE			= 2;
	public static final int FHVIEW_BANNER				= 3;
	public static final int FHVIEW_LOADING				= 4;
	public static final int FHVIEW_LOADING_SET			= 5;
	
	public static final int FHVIEW_TNK_INTERSTITIAL_AD 	= 10;
	public static final int FHVIEW_TNK_ADLIST 			= 11;
	public static final int FHVIEW_TNK_INIT				= 12;
	public static final int FHVIEW_TNK_NOTICE			= 13;
	
	public static String accessToken;
	public static String refreshToken;
	static String user_list;
	static String friend_list;
	static String kakao_nick = "";
	public static String kakao_id = "";
	
	// Message codes posted to mHandler; this class sends FHMSG_SHORTCUT and FHMSG_REMOVEVIEW_ONE
	// from the agreement button, and FHMSG_REMOVEVIEW and FHMSG_SETVIEW from the notice page.
	public static final int FHMSG_BACKKEY 				= 100;
	public static final int FHMSG_SETVIEW 				= 101;
	public static final int FHMSG_REMOVEVIEW 			= 102;
	public static final int FHMSG_REMOVEVIEW_ONE		= 103;
	public static final int FHMSG_APP_QUIT				= 104;
	public static final int FHMSG_SHORTCUT				= 200;
	
    // Built once when the field is initialised; viewGallery adds this same instance each time it
    // is called.
    FHImageView fhImageView = new FHImageView(getContext());
    JavaScriptInterface javaSI;
    // Reset to 0 and given a new maximum by set with FHVIEW_TNK_NOTICE.
    int tnk_notice_count;
    int tnk_notice_max;
    public class friend_info
    {
    	String user_id;
    	String user_name;
    	String user_nickname;
    	String user_profile_url;
    	boolean get_message;
    }

	// Registers itself in the static fhView, reads the display size as the default frame, creates
	// the JavaScript bridge and reads the device id, in that order.
	public FHView(Activity activity, Handler handler)
	{
		super(activity);
		fhView = this;

		mActivity 				= activity;
		mHandler  				= handler;

		Display display = ((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mWidth = display.getWidth();
		mHeight = display.getHeight();
		
		javaSI = new JavaScriptInterface(mActivity);
		// Replaces the calling thread's policy with one that permits network operations.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitNetwork().build());
		userkey = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
    int mWidth, mHeight;
    // Only stores the size; panels already built keep their old dimensions, so call this before
    // set.
    public void setFrame(int w, int h)
    {
    	mWidth = w;
    	mHeight = h;
    }
    LoadView loadView;
	// Stores type and param, then dispatches; a loading view is only ever added while loadView is
	// null, so repeated loading requests never stack.
	public void set(int type, int param)
	{
		DLog.e("test", "type:"+type+"/param:"+param);
		mType  = type;
		mParam = param;
		
		switch(mType)
		{
		case FHVIEW_AGREE:
			viewAgreementDialog();		
			break;

		case FHVIEW_NOTICE:			
			viewNoticeDialog();
			break;
			
		case FHVIEW_FREECHARGE:
			viewFreeCharge(mParam);
			break;
			
		case FHVIEW_BANNER:
			viewBanner();
			break;
			
		case FHVIEW_LOADING:
			viewLoad();
			break;
			
		case FHVIEW_LOADING_SET:
			if(loadView == null) {
				// Here param is passed to the LoadView constructor, while viewLoad always passes
				// 0.
				loadView = new LoadView(mActivity, mHandler, param);
				addView(loadView);
			}
			break;
			
		case FHVIEW_TNK_INIT:
			DLog.e("test", "FHVIEW_TNK_INIT"+param);
			break;

		case FHVIEW_TNK_NOTICE:
			tnk_notice_count = 0;
			tnk_notice_max = param;
			break;
		}
	}

	public int getType()
	{
		return mType;
	}
	
	// Setting mType to -1 makes getType report that no panel is shown.
	public void removeView()
	{
		mType = -1;
		removeRelativeLayout(this);
	}
	
	// Walks the children, releases each according to its type, recurses into nested layouts, then
	// detaches everything; the else-if chain runs from specific to general types, so a child
	// matching an earlier branch is never also recursed into.
	public void removeRelativeLayout(RelativeLayout rl)
	{
		// An empty layout needs no teardown.
		if(rl.getChildCount() == 0)
			return;
		
		for(int i=0; i<rl.getChildCount(); i++)
		{
			rl.getChildAt(i).destroyDrawingCache();
			
			if(rl.getChildAt(i) instanceof LoadView)
			{
				((LoadView)rl.getChildAt(i)).remove();
				// Clearing the field lets viewLoad and FHVIEW_LOADING_SET build a fresh LoadView
				// next time.
				loadView = null;
			} else if(rl.getChildAt(i) instanceof FHImageView) {
			
				((FHImageView)rl.getChildAt(i)).remove();
			} else if(rl.getChildAt(i) instanceof WebView) {
				
				((WebView)rl.getChildAt(i)).stopLoading();
				((WebView)rl.getChildAt(i)).clearCache(true);
				((WebView)rl.getChildAt(i)).clearView();
				((WebView)rl.getChildAt(i)).freeMemory();
			} else if(rl.getChildAt(i) instanceof RelativeLayout) {
				
				// Nested layouts are emptied before this layout's removeAllViews detaches them.
				removeRelativeLayout((RelativeLayout)rl.getChildAt(i));
			} else if(rl.getChildAt(i) instanceof LinearLayout) {
				
				removeLinearLayout((LinearLayout)rl.getChildAt(i));
			}
		}
		
		rl.removeAllViews();
	}

	// Same teardown as removeRelativeLayout, applied to a LinearLayout parent.
	public void removeLinearLayout(LinearLayout rl)
	{
		if(rl.getChildCount() == 0)
			return;
		for(int i=0; i<rl.getChildCount(); i++)
		{
			rl.getChildAt(i).destroyDrawingCache();
			
			if(rl.getChildAt(i) instanceof LoadView) {
				
				((LoadView)rl.getChildAt(i)).remove();
				loadView = null;
			} else if(rl.getChildAt(i) instanceof FHImageView) {
			
				((FHImageView)rl.getChildAt(i)).remove();
			} else if(rl.getChildAt(i) instanceof WebView) {
				
				((WebView)rl.getChildAt(i)).stopLoading();
				((WebView)rl.getChildAt(i)).clearCache(true);
				((WebView)rl.getChildAt(i)).clearView();
				((WebView)rl.getChildAt(i)).freeMemory();
				
			} else if(rl.getChildAt(i) instanceof RelativeLayout) {
				
				removeRelativeLayout((RelativeLayout)rl.getChildAt(i));
			} else if(rl.getChildAt(i) instanceof LinearLayout) {
				
				removeLinearLayout((LinearLayout)rl.getChildAt(i));
			}
		}
		
		rl.removeAllViews();
	}
	

 	// Two panels share a row, each half the longer screen side wide. Each checkbox stays disabled
 	// until its page finishes loading, and the confirm button is enabled only while both boxes are
 	// checked.
 	void viewAgreementDialog()
 	{
 		// Longer side as width and shorter as height, whatever the orientation: a 720x1280 frame
 		// gives w=1280, h=720, so each panel is 640 wide.
 		final int  w  = Math.max(mWidth, mHeight);
 		final  int h  = Math.min(mWidth, mHeight);
 		
 		final RelativeLayout backRL = new RelativeLayout(mActivity);
 		backRL.setPadding(0, 0, 0, 0);
 		backRL.setBackgroundColor(0x00000000);
 		
 		RelativeLayout subRL0 = new RelativeLayout(mActivity);
 		LinearLayout subLY0   = new LinearLayout(mActivity);
 		WebView      wv0      = new WebView(mActivity);
 		
 		LayoutParams rlpMain0 = new LayoutParams(w/2, LayoutParams.WRAP_CONTENT);
		LayoutParams rlp00    = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams rlp01    = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		
		LayoutParams rlp03    = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		final TextView textView0 = new TextView(mActivity);
		final CheckBox cb0 = new CheckBox(mActivity);
 		
		RelativeLayout subRL1 = new RelativeLayout(mActivity);
 		LinearLayout subLY1   = new LinearLayout(mActivity);
 		WebView      wv1      = new WebView(mActivity);
 		
 		LayoutParams rlpMain1 = new LayoutParams(w/2, LayoutParams.WRAP_CONTENT);
		LayoutParams rlp10    = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams rlp11    = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams rlp12    = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams rlp13    = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		final TextView textView1 = new TextView(mActivity);		
		final CheckBox cb1 = new CheckBox(mActivity);	
		final Button bt = new Button(mActivity);
		
 		// The ids feed the RelativeLayout rules below; 100 is the anchor for RIGHT_OF on the
 		// second panel, and 1, 2, 11 and 12 anchor the BELOW and ABOVE rules.
 		subRL0.setId(100);
 		subRL0.setBackgroundResource(R.drawable.notice0);
 		// Padding scales from a 533x800 design with integer division: with w=1280, h=720 it is
 		// 25*1280/533=60 horizontally and 25*720/800=22 vertically.
 		subRL0.setPadding(25*w/533, 25*h/800, 25*w/533, 25*h/800);
		
		textView0.setId(1);
		textView0.setText("이용약관");
		textView0.setTextColor(Color.WHITE);
		textView0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		subRL0.addView(textView0, rlp00);
		
		cb0.setId(2);
		cb0.setFocusable(false);
		cb0.setEnabled(false);
		cb0.setText("동의시 체크");
		// The button follows this box only when the other box is checked: check cb0 with cb1
		// unchecked and nothing changes; check cb1 afterwards and cb1's listener enables it;
		// uncheck either and it is disabled again.
		cb0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(cb1.isChecked()) {
					bt.setEnabled(isChecked);
				}
			}
		});
		rlp01.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp01.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		subRL0.addView(cb0, rlp01);
		
		subLY0.setBackgroundResource(R.drawable.notice1);
		// Inner padding on the same scale: 10*1280/533=24 and 10*720/800=9.
		subLY0.setPadding(10*w/533, 10*h/800, 10*w/533, 10*h/800);
		
		wv0.getSettings().setJavaScriptEnabled(true);
		wv0.getSettings().setDefaultTextEncodingName("UTF8"); 
		wv0.loadUrl("file:///android_asset/policy0.html");
		wv0.clearCache(true);
		wv0.clearView();
		wv0.setBackgroundColor(0xFFAEC5FC);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
	        wv0.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		wv0.setWebViewClient(new WebViewClient() { 
			  @Override
			  public void onPageFinished(WebView view, String url) {
				  // The user cannot tick agreement until the page has loaded.
				  cb0.setEnabled(true);
			      super.onPageFinished(view, url);
			  }
			  
			  @Override
			  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			    // Replaces the failed page with an inline UTF-8 message page.
			    view.loadData("<html><head><meta http-equiv='Content-Type' content='text/html;charset=utf-8'/></head><body>다시 시도해 주세요.</body></html>", "text/html", "utf-8");
			    super.onReceivedError(view, errorCode, description, failingUrl);
			  }
		});
		
		subLY0.addView(wv0);
		
		// The page area sits below the title and above the checkbox, filling the space between
		// them.
		rlp03.addRule(RelativeLayout.BELOW, textView0.getId());
		rlp03.addRule(RelativeLayout.ABOVE, cb0.getId());
		subRL0.addView(subLY0, rlp03);
		
		subRL0.setLayoutParams(rlpMain0);
		backRL.addView(subRL0);
		
		subRL1.setId(101);
 		subRL1.setBackgroundResource(R.drawable.notice0);
 		subRL1.setPadding(25*w/533, 25*h/800, 25*w/533, 25*h/800);
		
		textView1.setId(11);
		textView1.setText("개인정보 취급방침");
		textView1.setTextColor(Color.WHITE);
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		subRL1.addView(textView1, rlp10);
		
		cb1.setId(12);
		cb1.setFocusable(false);
		cb1.setEnabled(false);
		cb1.setText("동의시 체크");
		cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(cb0.isChecked()) {
					bt.setEnabled(isChecked);
				}
			}
		});
		
		bt.setId(13);
		bt.setText("확인");
		// Starts disabled because both boxes are unchecked; the listeners change it from then on.
		bt.setEnabled(cb0.isChecked() & cb1.isChecked());
		bt.setBackgroundResource(R.drawable.notice2);

		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts FHMSG_SHORTCUT, then FHMSG_REMOVEVIEW_ONE with backRL as its obj, so the
				// handler receives the exact panel to take away.
				mHandler.sendMessage(mHandler.obtainMessage(FHMSG_SHORTCUT));
				mHandler.sendMessage(mHandler.obtainMessage(FHMSG_REMOVEVIEW_ONE, backRL));
				
				// Only while a LoadView exists does it write "Agree" to agree.id and call
				// LoadView.setState(1); any write failure is swallowed, so setState still runs.
				if(loadView != null) {
					try {
						FileOutputStream fos = 
								mActivity.openFileOutput("agree.id", Context.MODE_WORLD_READABLE);
						fos.write("Agree".getBytes());
						fos.close();
					} catch (Exception e) {} 
					
					LoadView.setState(1);
				}
			}
		});
		
		
		rlp11.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp11.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		subRL1.addView(cb1, rlp11);
		
		rlp12.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp12.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		subRL1.addView(bt, rlp12);
		
		subLY1.setBackgroundResource(R.drawable.notice1);
		subLY1.setPadding(10*w/533, 10*h/800, 10*w/533, 10*h/800);
		
		wv1.getSettings().setJavaScriptEnabled(true);
		wv1.getSettings().setDefaultTextEncodingName("UTF8"); 
		wv1.loadUrl("file:///android_asset/policy1.html");
		wv1.clearCache(true);
		wv1.clearView();
		wv1.setBackgroundColor(0xFFAEC5FC);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
	        wv1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		wv1.setWebViewClient(new WebViewClient() { 
			  @Override
			  public void onPageFinished(WebView view, String url) {
				  cb1.setEnabled(true);
			      super.onPageFinished(view, url);
			  }
			  
			  @Override
			  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			    view.loadData("<html><head><meta http-equiv='Content-Type' content='text/html;charset=utf-8'/></head><body>다시 시도해 주세요.</body></html>", "text/html", "utf-8");
			    super.onReceivedError(view, errorCode, description, failingUrl);
			  }
		});
		
		subLY1.addView(wv1);

		rlp13.addRule(RelativeLayout.BELOW, textView1.getId());
		rlp13.addRule(RelativeLayout.ABOVE, cb1.getId());
		subRL1.addView(subLY1, rlp13);
		
		// Places the second panel to the right of subRL0 through id 100.
		rlpMain1.addRule(RelativeLayout.RIGHT_OF, subRL0.getId());
		backRL.addView(subRL1, rlpMain1);
		addView(backRL);
 	}
	// Shows a remote notice page over the full w x h frame. The page gets the "android" JavaScript
	// bridge, links are handed to outside apps by WebClient, and window.open is served by
	// MyWebChromeClient.
	void viewNoticeDialog() {
		final RelativeLayout backRL = new RelativeLayout(mActivity);
 		final int  w  = Math.max(mWidth, mHeight);
 		final int  h  = Math.min(mWidth, mHeight);
 		LayoutParams lpM	   = new LayoutParams(w, h);

		WebView webview= new WebView(mActivity);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.requestFocus(View.FOCUS_DOWN);
		
		// Requests focus on press and release so the page can take focus when touched; returning
		// false lets the WebView still process the touch.
		webview.setOnTouchListener(new View.OnTouchListener()
		{
		    @Override
		    public boolean onTouch(View v, MotionEvent event)
		    {
		    	switch (event.getAction())
		    	{
		    		case MotionEvent.ACTION_DOWN:
		    		case MotionEvent.ACTION_UP:
		    			if (!v.hasFocus())
		    			{
		    				v.requestFocus();
		    			}
		    			break;
		    	}
		    	return false;
		    }
		});
		
		String url = "http://web.notice-host.example:10100/notice.asp";
        						
		webview.setPadding(0, 0, 0, 0);
		
		// getScale gives the zoom percent from the longer frame side.
		webview.setInitialScale(getScale());  
				 
		webview.loadUrl(url);
	
		webview.setBackgroundColor(0x00000000);
			
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);

		webview.getSettings().setSupportMultipleWindows(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);    
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		
        webview.setWebViewClient(new WebClient());		        
        webview.setWebChromeClient(new MyWebChromeClient());
        // Page scripts reach javaSI as window.android, for example android.webview_finish().
        webview.addJavascriptInterface(javaSI, "android");
		
		backRL.addView(webview, lpM);		
		addView(backRL);
	}
	
	// Longer side divided by 1000, as a percent, truncated: 1280 gives 1.28*100=128, and 800 gives
	// 80.
	private int getScale(){
	   
	   double val = Math.max(mWidth, mHeight)/1000.0;
       val = val*100d;
       return (int) val;
   
	}
	
	// Every navigation is offered to the system as an ACTION_VIEW intent; it returns true once an
	// Activity starts, and false if starting throws, so the WebView loads the URL itself.
	class WebClient extends WebViewClient
	{
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			boolean retValue = false;
			try
			{
				Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				mActivity.startActivity(i);
				retValue = true;
			}
			catch(Exception e)
			{
			}
			return retValue;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A load error on the notice page asks the handler to remove views instead of showing
			// an error page.
			mHandler.sendMessage(mHandler.obtainMessage(FHMSG_REMOVEVIEW));
		  }
	}
	
	// Serves window.open requests with a new WebView handed back through the WebViewTransport; the
	// child is never added to a layout and reuses this client, so nested popups are handled the
	// same way.
	private class MyWebChromeClient extends WebChromeClient {
	     // creo una nueva webview invisible
	     @Override
	     public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
	         WebView childView = new WebView(mActivity);
	         WebSettings settings = childView.getSettings();
		     settings.setJavaScriptEnabled(true);
		     childView.setWebChromeClient(this);
	         childView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	         //genero la transportation de la vista
	         WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
	         transport.setWebView(childView);
	         //envio el mensaje
	         resultMsg.sendToTarget();
	         return true;
	     }
	}
	
	// Adds a white, full mWidth x mHeight web view whose links go to outside apps through
	// ACTION_VIEW.
	void viewFreeCharge(int free){
		
		final RelativeLayout backRL = new RelativeLayout(mActivity);
 		
 		LayoutParams lpM	   = new LayoutParams(mWidth, mHeight);
		WebView      wv      = new WebView(mActivity);
 		
		wv.clearCache(true);
		wv.clearView();
		wv.setBackgroundColor(Color.WHITE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
	        wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		wv.setWebViewClient(new WebViewClient() { 
						  
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled = false;
		    	try{
		    		Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		    		mActivity.startActivity(i);	
		    		handled = true;
		    	}
		    	catch(Exception e){
		    		
		    	}
		    	return handled;
			}
						  
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			    // On error the view is replaced with an empty page, leaving a blank white panel.
			    view.loadData("<html><head><meta http-equiv='Content-Type' content='text/html;charset=utf-8'/></head><body></body></html>", "text/html", "utf-8");

			}
		});
		
		backRL.addView(wv, lpM);
		addView(backRL);
		
	}
	
	
	// Adds a bottom-aligned banner web view inside a container sized from an 800-unit-wide design,
	// using integer division throughout.
	public void viewBanner()
 	{
 		final int  w  = Math.max(mWidth, mHeight);
 		final int  h  = Math.min(mWidth, mHeight);
 		
 		final RelativeLayout backRL = new RelativeLayout(mActivity);
 		
 		
 		WebView      wv      = new WebView(mActivity);
 		
 		// With w=1280, h=720: container width 1280, height (720*800/1280-18)*1280/800 =
 		// (450-18)*1.6 = 691; banner 1280*369/800=590 wide and 1280*100/800=160 tall.
 		LayoutParams lpM	   = new LayoutParams(w*800/800, (h*800/w-18)*w/800);
 		LayoutParams lp 	   = new LayoutParams(w*369/800,   w*100/800);
		
		wv.clearCache(true);
		wv.clearView();
		wv.setBackgroundColor(0x00000000);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setVerticalScrollBarEnabled(false);
		wv.setHorizontalScrollBarEnabled(false);
		wv.setVerticalScrollbarOverlay(false);
		wv.setHorizontalScrollbarOverlay(false);
		
		wv.reload();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
	        wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		wv.setWebViewClient(new WebViewClient() { 
						  
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled = false;
		    	try{
		    		Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		    		mActivity.startActivity(i);	
		    		handled = true;
		    	}
		    	catch(Exception e){
		    		
		    	}
		    			    	
		    	// Same rule as WebClient: true once an outside Activity opens the link, otherwise
		    	// false so the banner loads it itself.
		    	return handled;
			}
			
						  
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			    view.loadData("<html><head><meta http-equiv='Content-Type' content='text/html;charset=utf-8'/></head><body></body></html>", "text/html", "utf-8");
			}
		});
		
		// Pins the banner to the bottom edge of its container.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		backRL.addView(wv, lp);
		addView(backRL, lpM);
 	}
	
	// Adds a LoadView on first use; later calls reuse it and reset it with setState(0).
	public void viewLoad() {

		if(loadView == null) {
			loadView = new LoadView(mActivity, mHandler, 0);
			addView(loadView);
		}
		else {
			LoadView.setState(0);
		}
	}
	
	public void viewGallery() {
		addView(fhImageView);
	}
	
	// While any panel is shown, a back-key press calls exitSdk; it always returns false, so the
	// key event still reaches other handlers.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(getChildCount() > 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) { 
				case KeyEvent.KEYCODE_BACK: 
					SdkImport.getInstance().exitSdk();
					break;
			}
		}
		return false;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	// The object page scripts call through the "android" name; its methods run off the UI thread,
	// so they only post messages to mHandler.
	public class JavaScriptInterface {

        /**
         * Stored but not read; the bridge works through the outer mHandler.
         */
        Context mContext;

	    /** Instantiate the interface and set the context */
	    JavaScriptInterface(Context context) {
	        mContext = context;
	    }

	    @JavascriptInterface
		public void webview_finish()
		{
		    // Posts removal first, then FHMSG_SETVIEW with arg1 = FHVIEW_TNK_INTERSTITIAL_AD and
		    // arg2 = 0, so the handler sees them in that order.
		    mHandler.sendMessage(mHandler.obtainMessage(FHView.FHMSG_REMOVEVIEW));
		    mHandler.sendMessage(mHandler.obtainMessage(FHView.FHMSG_SETVIEW, FHView.FHVIEW_TNK_INTERSTITIAL_AD, 0));
		}
	}

}
