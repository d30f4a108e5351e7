/*
 * A full-screen View that draws the intro, loading and touch-to-start screens on a 1000 by 600
 * design grid scaled to the landscape display. A background thread sleeps for a state-dependent
 * interval and then calls postInvalidate, so each onDraw is one animation frame. In onDraw, the
 * first switch moves to another state once the frame counter passes a threshold, and the second
 * switch paints the current state. setState resets that counter and, for some states, posts
 * messages to MainActivity or adds overlays to FHView.
 */
package kr.co.torlenia.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.peldalor.shippuden.egame.R;
import com.peldalor.shippuden.egame.SdkImport;

import java.util.HashMap;
import java.util.Random;

import kr.co.torlenia.shippuden_cm.MainActivity;

public class LoadView extends View implements Runnable
{
	/**
	 * Latest instance, kept static so the back-key listener built in the static setState can reach
	 * onKeyDown.
	 */
	static LoadView view;
	
	static Activity mActivity;
	/**
	 * Current screen state, static because setState is static and writes it. onDraw reads it twice
	 * per frame and run reads it to choose the sleep length.
	 */
	static int m_nState;
	/**
	 * Frames since the last setState. onDraw increments it before testing, so the first frame of a
	 * state sees 1 and a test like "> 35" means 36 frames.
	 */
	static int m_nCount;
	static long m_lTime;

	int m_x;
	int m_y;
	/**
	 * Touch phase from onTouchEvent: 1 down, 2 move, 3 up. onDraw turns 3 back into 0 at the end
	 * of each frame, so a release is seen once.
	 */
	int m_state;

	Rect rect1 = new Rect();
	Rect rect2 = new Rect();
	
	float sc = 1.0f;
	boolean test = true;
	
	Handler mHandler;
	ProgressDialog pdialog;
	
	/**
	 * Width takes the longer display side and height the shorter, so the layout is landscape
	 * whatever the reported orientation.
	 */
	int m_nLCDWidth;
	int m_nLCDHeight;

	Paint m_pntMain;
	Typeface typeFace;
	
	/**
	 * Index of the load package (load0 to load4) and the matching animation case in onDraw.
	 */
	int m_nRandImage;
	/**
	 * Index of a tip triple in textTip, from 0 to textTip.length/3 - 1.
	 */
	int m_nRandMsg;
	
	public static final int m_nPosStar[] = {
		352 ,  87,
		336 ,  70,
		444 , 298,
		437 , 293,
		437 , 481,
		429 , 473,
		407 , 587,
		397 , 577,
	 	 29 , 632,
		 22 , 627,
		 16 , 404,
		  3 , 390,
		  5 , 132, 0,
		126
	};
	/**
	 * Read as triples of heading, first line and second line, where the second line is often
	 * empty. The length must stay a multiple of 3, since onDraw reads index m_nRandMsg*3+2.
	 */
	private static final String[] textTip = {
	    "Tip 1.", "\u70b9\u51fb\u201c\u8fd1\u8eab\u653b\u51fb\u201d\u6309\u94ae\u53ef\u4ee5\u8fdb\u884c\u5f3a\u6709\u529b\u7684\u8fd1\u8eab\u653b\u51fb", "", 
		"Tip 2.", "\u7edd\u62db\u5728\u5e94\u6025\u65f6\u4f7f\u7528", "", 
		"Tip 3.", "\u201c\u8fdb\u51fb\u4e4b\u4e66\u201d\u9053\u5177\u8ba9\u89d2\u8272\u53d8\u5de8\u5927\u53d8\u65e0\u654c\u72b6\u6001", "",
		"Tip 4.", "\u4f7f\u7528\u201c\u7f29\u5730\u6cd5\u201d\u53ef\u4ee5\u4ece1000m\u5f00\u59cb\u6e38\u620f", "",    
		"Tip 5.", "\u4f7f\u7528\u201c\u7075\u9b42\u51b2\u51fb\u201d\uff0c\u6b66\u5c06\u6b7b\u4ea1\u540e\u8fdb\u5165\u6b66\u9b42\u6a21\u5f0f\uff0c\u53ef\u4ee5\u5f80\u524d\u79fb500m", "",         
		"Tip 6", "\u4f7f\u7528\u201c\u9f99\u9cde\u7532\u201d\u53ef\u4ee5\u518d\u83b7\u5f97\u4e00\u6b21\u751f\u547d", "",
		"Tip 7.", "\u4f7f\u7528\u201c\u8fde\u73af\u4e4b\u8ba1\u201d\uff0c\u5728\u6218\u573a\u4e0a\u7684\u6b66\u5c06\u6b7b\u4ea1\u540e\uff0c\u5df2\u6709\u7684\u6b66\u5c06\u4e2d\u5907\u9009\u7684\u6b66\u5c06\u63a5\u7740\u6218\u6597", "", 
		"Tip 8.", "\u91d1\u8272\u9b54\u6cd5\u9635\u6709\u79ef\u6781\u6548\u5e94", "\u7d2b\u8272\u9b54\u6cd5\u9635\u6709\u6d88\u6781\u6548\u5e94", 
		"Tip 9.", "\u6eda\u8fc7\u6765\u7684\u6876\u7528\u4e24\u6b21\u8fd1\u8eab\u653b\u51fb\u53ef\u4ee5\u6253\u7834", "",  
		"Tip 10.", "\u9ec4\u91d1\u9a6c\u8f66\u767b\u573a\u65f6\u70b9\u51fb\u6b21\u6570\u8d8a\u591a\uff0c\u5b9d\u7269\u83b7\u5f97\u91cf\u8d8a\u591a", "", 
		"Tip 11.", "\u4f7f\u7528\u9053\u5177\u8fc7\u5173\u521b\u65b0\u7eaa\u5f55\u90fd\u6613\u5982\u53cd\u638c", "", 
		"Tip 12.", "\u6253\u8d25\u70b8\u5f39\u5175\u5728\u4ed6\u6240\u5728\u7684\u6a2a\u7ebf\u4e0a\u6240\u6709\u654c\u4eba\u90fd\u6d88\u706d", "",  
		"Tip 13.", "\u6bcf\u4e2a\u6b66\u5c06\u7684\u7edd\u62db\u548c\u7834\u574f\u529b\u90fd\u4e0d\u5bb9", "", 
		"Tip 14.", "\u52a0\u5f3a\u5c06\u5e05\u9ec4\u91d1\u9a6c\u8f66\u767b\u573a\u65f6\u95f4\u4e5f\u968f\u4e4b\u589e\u52a0", "", 
		"Tip 15.", "\u8dd1\u4e00\u5b9a\u8ddd\u79bb\u53ef\u4ee5\u89c1\u5230\u5f20\u89d2", "", 
		"Tip 16.", "\u52a0\u5f3a\u6b66\u5668\uff0c\u6b66\u5668\u5f62\u6001\u548c\u653b\u51fb\u529b\u968f\u4e4b\u63d0\u5347", "", 
		"Tip 17.", "\u53d1\u9001\u9a6c\u8e44\u5b50\uff0c\u70ab\u8000\uff0c\u8d2d\u4e70\u9053\u5177\u3001\u7389\u73ba\u3001\u91d1\u5e01\u53ef\u4ee5\u83b7\u5f97\u201c\u4eb2\u5bc6\u5ea6\u201d", "", 
		"Tip 18.", "\u767d\u718a\u8ba9\u6b66\u5c06\u7684\u653b\u51fb\u529b\u5927\u5e45\u63d0\u9ad8", "", 
		"Tip 19", "\u98de\u9a6c\u5728\u5f00\u59cb\u65f6\u6301\u6709\u968f\u673a\u9053\u5177", "",
		"Tip 20.", "\u72ee\u5b50\u5c06\u6700\u7ec8\u5206\u6570\u63d0\u9ad81.5\u500d", "", 
		"Tip 21.", "\u9ed1\u9f99\u4f7f\u6b7b\u4ea1\u7684\u6b66\u5c06\u590d\u6d3b\u4e00\u6b21\uff0c\u5c0f\u5e45\u63d0\u9ad8\u7684\u653b\u51fb\u529b", "", 
        "Tip 22.", "\u8d64\u9f99\u751f\u6210\u6b66\u5c06\u7684\u9632\u5fa1\u819c\uff0c\u6bcf\u4e00\u5206\u949f\u62b5\u6321\u654c\u4eba\u7684\u653b\u51fb\uff0c\u5927\u5e45\u63d0\u9ad8\u653b\u51fb\u529b", "", 
        "Tip 23.", "\u9752\u9a6c\u5728\u5f00\u59cb\u65f6\u5c31\u5954\u8dd1500m\uff0c\u4ece\u6b64\u5f00\u59cb\u6e38\u620f", "", 
        "Tip 24.", "108\u4e2a\u6b66\u9b42\u5e2e\u52a9\u73a9\u5bb6\u66f4\u5bb9\u6613\u73a9\u6e38\u620f", "", 
        "Tip 25.", "\u4f7f\u7528\u4e24\u4e2a\u7b49\u7ea7\u76f8\u540c\u7684\u6b66\u9b42\u6709\u500d\u52a0\u6548\u5e94", "", 
        "Tip 26.", "\u5728\u75be\u98ce\u6a21\u5f0f\u548c\u8054\u5408\u5927\u6218\u4e0a\u5171\u4eab\u6b66\u5c06&\u6b66\u9b42\u7684\u653b\u51fb\u529b\u548c\u7b49\u7ea7", "", 
        "Tip 27.", "\u5728\u8054\u5408\u5927\u6218\u4e0d\u80fd\u9002\u7528\u6bcf\u65e5\u4efb\u52a1\u548c\u79f0\u547c\u5347\u7ea7", "", 
        "Tip 28.", "\u6536\u96c6\u53cb\u60c5\u5206\u6570\u6253\u5f00\u7bb1\u5b50\u53ef\u4ee5\u83b7\u5f97\u201c\u94a5\u5319\u201d", "", 
        };
	
	Rect srcRect;
	Rect desRect;
	
	Thread thread;
	/**
	 * Volatile so that the loop in run sees the false written by remove from another thread.
	 */
	volatile boolean isThread;
	
	PKGImage pkgImage;	
	PKGImage pkgLoadImage;

	/**
	 * Typefaces cached by asset path and shared by all instances, so the font file is parsed only
	 * once.
	 */
	private static HashMap<String, Typeface> typefaceMap = new HashMap<String, Typeface>();
	/**
	 * "DEFAULT" returns the system typeface without caching. Any other path is created from the
	 * assets on the first request and then served from typefaceMap.
	 */
	public static Typeface getTypeface(Context context, String path){  
		Typeface typeface = null;  
		if("DEFAULT".equals(path)){  
			return Typeface.DEFAULT;  
		}  
		if(typefaceMap.get(path) != null) {  
			typeface = typefaceMap.get(path);  
		} else {  
			AssetManager assetMgr = context.getAssets();  
			typeface = Typeface.createFromAsset(assetMgr, path);  
			typefaceMap.put(path, typeface);  
		}
		return typeface;  
	}  
	
	/**
	 * Clearing isThread makes run leave its loop after the current sleep. No onDraw may run
	 * afterwards, because draw reads pkgImage, which is null from here on.
	 */
	public void remove()
	{
		isThread = false;
		
		pkgImage.remove();
		pkgImage = null;

		// pkgLoadImage is only loaded for actions 4 and 5, so it can already be null.
		if(pkgLoadImage != null)
		{
			pkgLoadImage.remove();
		}
		pkgLoadImage = null;
		
		typeFace = null;
	}
	
	/**
	 * The action picks the image packages and the first state. Action 0 loads common.pkg and
	 * starts in state 1. Actions 4 and 5 load load.pkg plus one of the five loadN.pkg packages at
	 * random.
	 */
	public LoadView( Activity _activity, Handler handler, int action)
	{
		super(_activity);
		view = this;
		mActivity = _activity;
		
		mHandler = handler;
		
		pdialog = new ProgressDialog(_activity);
		
		// The sizes feed every scaled coordinate. For example, on a 1280 by 720 display, design x
		// 500 maps to 640 and y 600 maps to 720.
		Display display = ((WindowManager)_activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width= Math.max( display.getWidth(), display.getHeight());
		@SuppressWarnings("deprecation")
		int height= Math.min( display.getWidth(), display.getHeight());
		m_nLCDWidth = width;
		m_nLCDHeight = height;
		
		m_pntMain = new Paint( Paint.FILTER_BITMAP_FLAG);
		typeFace = getTypeface(_activity, "fonts/cnfont.ttf");
		m_pntMain.setTypeface(typeFace);
		m_pntMain.setAntiAlias(true);
		
		m_nCount = 0;
	
		Random rand = new Random( System.currentTimeMillis());
		// Example: nextInt returns 17, so 17 % 5 = 2 and load2.pkg is used. The 84 tip entries
		// give 28 triples, so m_nRandMsg falls in 0 to 27.
		m_nRandImage = Math.abs(rand.nextInt()) % 5;
		m_nRandMsg = Math.abs(rand.nextInt()) % (textTip.length/3);
		srcRect = new Rect();
		desRect = new Rect();
		
		switch(action)
		{
		case 0:
			pkgImage = new PKGImage(mActivity, "common.pkg", m_nLCDWidth, m_nLCDHeight);
			pkgLoadImage = null;
			// Action 0 is rewritten to 1, so the constructor calls setState(1).
			action = 1;
			break;
		case 4:
		case 5:
			pkgImage = new PKGImage(mActivity, "load.pkg", m_nLCDWidth, m_nLCDHeight);
			pkgLoadImage = new PKGImage(mActivity, "load" + m_nRandImage + ".pkg", m_nLCDWidth, m_nLCDHeight);		
			break;
		}
		
		setState(action);

		// The thread starts last, after every field that onDraw uses has been set.
		thread = new Thread(this);
		isThread = true;
		thread.start();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent msg) 
	{		
		// The back key also calls the SDK's exitSdk and then falls through to the default
		// handling.
		if( keyCode ==  KeyEvent.KEYCODE_BACK)
		{
			SdkImport.getInstance().exitSdk();
		}
		return super.onKeyDown( keyCode, msg);
	}
	
	/**
	 * Only the first pointer is recorded, and other actions leave m_state unchanged. Returning
	 * true keeps the later events of the gesture coming to this view.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			m_x = (int)event.getX(0);
			m_y = (int)event.getY(0);
			m_state = 1;
			break;

		case MotionEvent.ACTION_MOVE:
			m_x = (int)event.getX(0);
			m_y = (int)event.getY(0);
			m_state = 2;
			break;

		case MotionEvent.ACTION_UP:
			m_x = (int)event.getX(0);
			m_y = (int)event.getY(0);
			m_state = 3;
			break;
		}
		return true;
	}
	
	/**
	 * Frame pacing: 100 ms in states 1 and 3, 10 ms in state 100 and 50 ms otherwise, plus the
	 * time of each draw. So the intro's 35-frame threshold lasts at least 1.75 s. Exceptions,
	 * interruption included, are ignored and the loop keeps going.
	 */
	public void run()
	{
		while( isThread)
		{			
			try 
			{
				if( m_nState==1)
				{
					Thread.sleep( 100L);
				}
				else if(m_nState==3)
				{
					Thread.sleep(100L);
				}
				else if(m_nState==100)
				{
					Thread.sleep(10L);
				}
				else
				{
					Thread.sleep( 50L);
				}			
				this.postInvalidate();
			} 
			catch( Exception e){}	
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		m_nCount++;
		// Transitions: 0 goes to 1 after 35 frames (or to 106 if loadAgree is false), 1 goes to
		// 104 after 10 frames, 103 and 104 go to 102 after 10 frames, and 102 waits for a tap.
		switch( m_nState)
		{
		case 0:
			if( m_nCount > 35)
			{
				// loadAgree always returns true, so this path always goes to state 1.
				if( loadAgree()) setState(1); else setState(106);
			}
			break;
		case 1:
			if( m_nCount > 10)
			{
				setState(104);
			}
			break;
		case 102:
			// A touch release moves on only if the overlay with id 654321987, added by the About
			// button, is not showing. The release is seen for one frame only, so one tap sends
			// FHMSG_REMOVEVIEW once.
			if( m_state == 3)
			{
				// Only continue when the about dialog is not open
				View aboutLayout = FHView.fhView.findViewById(654321987);
				if(aboutLayout == null)
				{
					GLView.nativeServerCheck();
					MainActivity.mHandlerMain.sendMessage(MainActivity.mHandlerMain.obtainMessage(FHView.FHMSG_REMOVEVIEW));
				}
			}
			break;
		case 103:
			if( m_nCount > 10)
			{
				setState(102);
			}
			break;
		case 104:
			if( m_nCount > 10)
			{
				setState(102);
			}
			break;
		}
		switch( m_nState)
		{
		case 0:
			// Always true, because m_nCount has already been incremented to at least 1.
			if( m_nCount > -1)
			{
				{
					canvas.drawRGB(255, 255, 255);
					// Intro timeline, one step per frame. Frames 1 and 2 fade in at 30% and 50%
					// alpha. Frames 4 to 8 step through logo000 to logo004. Frames 9 and 10 fade in
					// logo007. Frames 14 to 18 add logo008 to logo012 one at a time, moving right.
					switch( m_nCount)
					{
					case 1:
						// 255 * 0.3f = 76.5, which the cast truncates to alpha 76. The 0.5 step
						// gives 127. The alpha stays on m_nPosStar... on m_nMain until it is
						// reset, so frame 1 also draws at 76.
						m_pntMain.setAlpha( (int)(255 * 0.3f));
						draw( canvas, RR.common.logo005, 296, 334, m_pntMain);
						break;
					case 2:
						m_pntMain.setAlpha( (int)(255 * 0.5f));
						draw( canvas, RR.common.logo005, 296, 301, m_pntMain);
						break;
					default:
						if( m_nCount >= 3)
						{
							draw( canvas, RR.common.logo005, 296, 269, m_pntMain);
						}
						if( m_nCount >= 4)
						{
							if( m_nCount < 5)
							{
								draw( canvas, RR.common.logo000, 241, 314, m_pntMain);
							}
							else if( m_nCount < 6)
							{
								draw( canvas, RR.common.logo001, 229, 264, m_pntMain);
							}
							else if( m_nCount < 7)
							{
								draw( canvas, RR.common.logo002, 244, 191, m_pntMain);
							}
							else if( m_nCount < 8)
							{
								draw( canvas, RR.common.logo003, 244, 148, m_pntMain);
							}
							else 
							{
								draw( canvas, RR.common.logo004, 244, 160, m_pntMain);
							}
						}
						if( m_nCount >= 9)
						{
							if( m_nCount < 10)
							{
								m_pntMain.setAlpha( (int)(255 * 0.3f));
								draw( canvas, RR.common.logo007, 408, 272, m_pntMain);
							}
							else if( m_nCount < 11)
							{
								m_pntMain.setAlpha( (int)(255 * 0.5f));
								draw( canvas, RR.common.logo007, 408, 272, m_pntMain);
							}
							else
							{
								draw( canvas, RR.common.logo007, 408, 272, m_pntMain);
								draw( canvas, RR.common.logo006, 247, 332, m_pntMain);
								switch( m_nCount)
								{
								case 14: draw( canvas, RR.common.logo008, 408, 272, m_pntMain); break;
								case 15: draw( canvas, RR.common.logo009, 458, 272, m_pntMain); break;
								case 16: draw( canvas, RR.common.logo010, 530, 272, m_pntMain); break;
								case 17: draw( canvas, RR.common.logo011, 614, 272, m_pntMain); break;
								case 18: draw( canvas, RR.common.logo012, 693, 272, m_pntMain); break;
								}
							}
						}
						break;
					}
				}
			}
			// Restores full opacity, because m_pntMain is shared by every later draw and frame.
			m_pntMain.setAlpha( (int)(255 * 1f));
			break;
		case 4:
		case 5:
			{
				// Every letter rests at design y 485 and is rebuilt each frame, so a lift lasts
				// one frame only.
				Point pntBitmap = new Point(0,0);
				int[] textPosition = new int[7];
				int nStarImage = 0;
				textPosition[0] = 485;
				textPosition[1] = 485;
				textPosition[2] = 485;
				textPosition[3] = 485;
				textPosition[4] = 485;
				textPosition[5] = 485;
				textPosition[6] = 485;
				
				canvas.drawRGB(0, 0, 0);
				draw( canvas, RR.load.tipbox, 150, 133, m_pntMain);
				
				// Draw Tip
				int nMsgSize = m_nLCDHeight * 30 / 600;
				m_pntMain.setTextSize( nMsgSize);
				m_pntMain.setTextAlign(Paint.Align.CENTER);
				m_pntMain.setARGB(255, 255,255,255);
				m_pntMain.setStyle(Style.FILL);
				canvas.drawText(textTip[m_nRandMsg * 3], m_nLCDWidth * 500 / 1000, m_nLCDHeight * 200 / 600, m_pntMain);
				nMsgSize = m_nLCDHeight * 20 / 600;
				m_pntMain.setTextSize( nMsgSize);
				canvas.drawText(textTip[m_nRandMsg * 3 + 1], m_nLCDWidth * 500 / 1000, m_nLCDHeight * 240 / 600, m_pntMain);
				canvas.drawText(textTip[m_nRandMsg * 3 + 2], m_nLCDWidth * 500 / 1000, m_nLCDHeight * 270 / 600, m_pntMain);
				
				// nCount is the frame count of the chosen load package, and m_nCount % nCount
				// cycles through its frames.
				int nCount = 0;
				switch( m_nRandImage)
				{
				case 0:
					nCount = RR.load0.MAX_IMAGE; pntBitmap.set( 710, 346);
					break;
				case 1:
					nCount = RR.load1.MAX_IMAGE; pntBitmap.set( 701, 347);
					break;
				case 2:
					nCount = RR.load2.MAX_IMAGE; pntBitmap.set( 717, 345);
					break;
				case 3:
					nCount = RR.load3.MAX_IMAGE; pntBitmap.set( 732, 354);
					break;
				case 4:
					nCount = RR.load4.MAX_IMAGE; pntBitmap.set( 709, 346);
					break;
				default:
					nCount = 0; pntBitmap.set( 0, 0);
					break;
				}				
				draw2( canvas, nStarImage + (m_nCount % nCount), pntBitmap.x, pntBitmap.y, m_pntMain);
				
				// i takes the values 0, 2, 4 and 6. In even blocks of 11 frames, letter i jumps to
				// 470 on the frame where m_nCount % 11 == i and is then bumped to 471. For
				// example, m_nCount 24 gives 24/11 = 2 (even) and 24 % 11 = 2, so text2 is raised
				// that frame. m_nCount 13 falls in block 1 (odd), so nothing rises.
				for( int i = 0 ; i < 6+1 ; i+=2)
				{
					if(((m_nCount / 11) % 2 == 0) && ((m_nCount % 11) == i))
					{
						textPosition[i] = 470;
					}
					if(textPosition[i] < 485)
						textPosition[i] ++;
				}
				draw( canvas, RR.load.text0, 661, textPosition[0], m_pntMain);
				draw( canvas, RR.load.text2, 739, textPosition[2], m_pntMain);
				draw( canvas, RR.load.text4, 816, textPosition[4], m_pntMain);
				// text6 is drawn 40 design units below the line of the other letters.
				draw( canvas, RR.load.text6, 893, textPosition[6] + 40, m_pntMain);
			}
			break;		
		default:				
			{
				String txtMsg;
				// Draw Image
				canvas.drawRGB(255, 255, 255);
				draw( canvas, RR.common.title, 0, 0, m_pntMain);
				
				// Eight copies of ld00, rotated 45 degrees apart about the design point (515,
				// 405). The copy at m_nCount % 8 is opaque and the rest use alpha 136, so the
				// bright spoke moves one step per frame.
				for( int i=0; i<8; i++)
				{
					if( (m_nCount % 8) == i)
					{
						m_pntMain.setAlpha( (int)(255 * 1.0f));
					}
					else
					{
						m_pntMain.setAlpha( 136);
					}
					// save and restore keep each rotation from adding to the next one and from
					// affecting later draws.
					canvas.save();
					canvas.rotate( (i * 360 / 8) % 360, m_nLCDWidth * 515 / 1000, m_nLCDHeight * 405 / 600);
					draw( canvas, RR.common.ld00, 510, 358, m_pntMain);
					canvas.restore();
				}
				m_pntMain.setAlpha( (int)(255 * 1f));				
				
				// Six-frame cycle of center images ld01 to ld06. The small x and y offsets align the
				// frames.
				switch( m_nCount % 6)
				{
				case 0:
					draw( canvas, RR.common.ld01, 498, 393, m_pntMain);
					break;
				case 1:
					draw( canvas, RR.common.ld02, 498, 394, m_pntMain);
					break;
				case 2:
					draw( canvas, RR.common.ld03, 499, 394, m_pntMain);
					break;
				case 3:
					draw( canvas, RR.common.ld04, 498, 393, m_pntMain);
					break;
				case 4:
					draw( canvas, RR.common.ld05, 499, 393, m_pntMain);
					break;
				case 5:
					draw( canvas, RR.common.ld06, 498, 394, m_pntMain);
					break;
				}

				// State 1 shows one message and every other state reaching this branch shows the
				// other.
				switch( m_nState)
				{
				case 1:
					txtMsg = "\u52A0\u8F7D\u56FE\u50CF";
					break;
				default:
					txtMsg = "\u52A0\u8F7D\u6E38\u620F";
					break;
				}
				// Drawing the same string twice, first as a 5 px white stroke and then as a red
				// fill on top, gives red text with a white outline.
				int nMsgSize = m_nLCDHeight * 30 / 600;
				m_pntMain.setTextSize( nMsgSize);
				m_pntMain.setARGB(255, 255,255,255);
				m_pntMain.setStyle(Style.STROKE);
				m_pntMain.setStrokeWidth(5);
				m_pntMain.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(txtMsg, m_nLCDWidth * 500 / 1000, m_nLCDHeight * 570 / 600, m_pntMain);
				
				m_pntMain.setARGB(255, 255,0,0);
				m_pntMain.setStyle(Style.FILL);
				canvas.drawText(txtMsg, m_nLCDWidth * 500 / 1000, m_nLCDHeight * 570 / 600, m_pntMain);
			}
			break;
		// The default label comes before these cases, but Java matches by value, so 102, 106 and
		// 107 still get their own drawing.
		case 106:
			draw( canvas, RR.common.title, 0, 0, m_pntMain);
			break;
		case 107:
			draw( canvas, RR.common.title, 0, 0, m_pntMain);
			break;
		case 102:
			draw( canvas, RR.common.title, 0, 0, m_pntMain);
			// The prompt blinks in blocks of five frames. The counter starts at 1, so frames 1 to
			// 4 show it, 5 to 9 hide it, 10 to 14 show it, and so on.
			if( (m_nCount / 5) % 2 == 0)
			{
				int nMsgSize = m_nLCDHeight * 30 / 600;
				m_pntMain.setTextSize( nMsgSize);
				m_pntMain.setARGB(255, 255,255,255);
				m_pntMain.setStyle(Style.STROKE);
				m_pntMain.setStrokeWidth(5);
				m_pntMain.setTextAlign(Paint.Align.CENTER);
				String szMsg = "\u89E6\u6478\u5C4F\u5E55";
				canvas.drawText(szMsg, m_nLCDWidth * 500 / 1000, m_nLCDHeight * 570 / 600, m_pntMain);
				
				m_pntMain.setARGB(255, 255,0,0);
				m_pntMain.setStyle(Style.FILL);
				canvas.drawText(szMsg, m_nLCDWidth * 500 / 1000, m_nLCDHeight * 570 / 600, m_pntMain);
			}
			break;
		}
		// Consuming the release here stops state 102 from acting on the same tap in later frames.
		if( m_state == 3) m_state = 0;
		super.onDraw(canvas);
	}
	
	/**
	 * Writes i big-endian. For example, 0x01020304 becomes the bytes 01 02 03 04 from off.
	 */
	void putIntJava(byte[] data, int off, int i)
	{
		data[ off+3] = (byte)(0xFF & (i >>> 0));
		data[ off+2] = (byte)(0xFF & (i >>> 8));
		data[ off+1] = (byte)(0xFF & (i >>> 16));
		data[ off+0] = (byte)(0xFF & (i >>> 24));		
	}
	
	/**
	 * The inverse of putIntJava. Each mask removes the sign extension a negative byte gets when
	 * promoted to int.
	 */
	int getIntJava(byte[] data, int off)
	{
		return ((data[ off + 3] << 0 ) & 0x000000FF) | 		
		    ((data[ off+2] <<  8) & 0x0000FF00) |  	
		    ((data[ off+1] << 16) & 0x00FF0000) |
		    ((data[ off+0] << 24) & 0xFF000000);
	}
	
	/**
	 * Writes i little-endian. For example, 0x01020304 becomes the bytes 04 03 02 01 from off.
	 */
	void putInt(byte[] data, int off, int i)
	{
		data[ off+0] = (byte)(0xFF & (i >>>  0));
		data[ off+1] = (byte)(0xFF & (i >>>  8));
		data[ off+2] = (byte)(0xFF & (i >>> 16));
		data[ off+3] = (byte)(0xFF & (i >>> 24));
	}
	
	/**
	 * Writes the low 16 bits of i little-endian. Higher bits are dropped.
	 */
	void putShort( byte[] data, int off, int i)
	{
		data[ off+0] = (byte)(0xFF & (i >>>  0));
		data[ off+1] = (byte)(0xFF & (i >>>  8));
	}
	
	/**
	 * The inverse of putInt, with the same masking as getIntJava.
	 */
	int getInt(byte[] data, int off)
	{
		return ((data[ off + 0] << 0) & 0x000000FF) | 		
		    ((data[off+1] <<  8) & 0x0000FF00) |  	
		    ((data[off+2] << 16) & 0x00FF0000) |
		    ((data[off+3] << 24) & 0xFF000000);
	}
	
	/**
	 * Reads a little-endian 16-bit value. The cast to short makes the bytes FF FF read as -1.
	 */
	short getShort(byte[] data, int off)
	{
		return (short)(((data[ off + 0] << 0 ) & 0x000000FF) | 		
		            (data[off+1] <<  8) & 0x0000FF00);
	}
	
	/**
	 * Every call stamps m_lTime, resets the counter to 0 and ends by storing the action in
	 * m_nState. Calls from onDraw run on the UI thread, which the inflation and addView in this
	 * method need. Each entry into state 102 adds a new button overlay.
	 */
	static void setState( int action)
	{
		m_lTime = System.currentTimeMillis();
		m_nCount = 0;
		if( action < 1) 
		{
			m_nCount = 0;
		}
		else
		if( action==102)
		{
			View btnView = View.inflate(mActivity, R.layout.ssss, null);
			// Back presses on the overlay go to onKeyDown of the latest instance. Returning false
			// leaves the key unconsumed.
			btnView.setOnKeyListener(new OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if( keyCode ==  KeyEvent.KEYCODE_BACK) 
					{
						view.onKeyDown(keyCode, event);
					}
					return false;
				}
			});
			View layout = btnView.findViewById(R.id.layoutBtn);
			Button btn_more = layout.findViewById(R.id.btnMore);
			btn_more.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MainActivity.mHandlerMain.sendMessage(MainActivity.mHandlerMain.obtainMessage(305, 0, 0));					
				}
			});
			
			Button btn_about = layout.findViewById(R.id.btnAbout);
			btn_about.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final View aboutLayout =  View.inflate(mActivity, R.layout.layout_about, null);
					// The about panel is a fixed 1100 by 780 pixels, centred in the parent.
					RelativeLayout.LayoutParams lm = new RelativeLayout.LayoutParams(1100,780);
					lm.addRule(RelativeLayout.CENTER_IN_PARENT);
					aboutLayout.setLayoutParams(lm);
					// onDraw's state 102 looks up this id to ignore taps while the panel is open.
					aboutLayout.setId(654321987);
					// Swallows clicks so they don't reach the views underneath
					aboutLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
					Button btn_close = aboutLayout.findViewById(R.id.buttonexit);
					btn_close.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Removing the panel makes a tap in state 102 proceed again.
							FHView.fhView.removeView(aboutLayout);
						}
					});
					FHView.fhView.addView(aboutLayout);
				}
			});

			FHView.fhView.addView(btnView);
		}else if(action==104){
			MainActivity.mHandlerMain.sendMessage(MainActivity.mHandlerMain.obtainMessage( 50006));
		}else if(action==106){
			// Asks the main activity to show the agreement (FHVIEW_AGREE), then enters 107. The assignment at the
			// end of this call runs afterwards with 106.
			MainActivity.mHandlerMain.sendMessage(MainActivity.mHandlerMain.obtainMessage( FHView.FHMSG_SETVIEW, FHView.FHVIEW_AGREE, 0));
			setState(107);
		}
		m_nState = action;
	}
	
	boolean loadAgree()
	{
		return true;
	}
	
	/**
	 * Maps design coordinates (1000 by 600) to the screen and scales the bitmap's pixel size the
	 * same way. For example, on 1280 by 720 with x 150, y 133 and a 700 by 300 bitmap, the target
	 * is left 192, top 159.6, right 1088 and bottom 519.6.
	 */
	void draw( Canvas canvas, int imgNo, float x, float y, Paint pnt)
	{		
		Rect src = new Rect();
		RectF dst = new RectF();
		
		src.set( 0, 0, pkgImage.get( imgNo).getWidth(), pkgImage.get( imgNo).getHeight());
		dst.set( m_nLCDWidth * x / 1000, m_nLCDHeight * y / 600, m_nLCDWidth * (x + pkgImage.get( imgNo).getWidth()) / 1000, m_nLCDHeight * (y + pkgImage.get( imgNo).getHeight()) / 600);
		canvas.drawBitmap( pkgImage.get( imgNo), src, dst, pnt);
	}
	
	/**
	 * Same mapping as draw but from pkgLoadImage, which is loaded only for actions 4 and 5.
	 */
	void draw2( Canvas canvas, int imgNo, float x, float y, Paint pnt)
	{		
		Rect src = new Rect();
		RectF dst = new RectF();
		
		src.set( 0, 0, pkgLoadImage.get( imgNo).getWidth(), pkgLoadImage.get( imgNo).getHeight());
		dst.set( m_nLCDWidth * x / 1000, m_nLCDHeight * y / 600, m_nLCDWidth * (x + pkgLoadImage.get( imgNo).getWidth()) / 1000, m_nLCDHeight * (y + pkgLoadImage.get( imgNo).getHeight()) / 600);
		canvas.drawBitmap( pkgLoadImage.get( imgNo), src, dst, pnt);
	}
}
