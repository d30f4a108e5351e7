/*
 * Calls MainActivity.getImage2 once, on a background thread, with the URL and number given at
 * construction.
 */
package kr.co.torlenia.util;

import kr.co.torlenia.shippuden_cm.MainActivity;

public class Url_image extends Thread{
	String FileUrl	= null;				// 파일 주소
	boolean thread_run = true;
	int num = 0;
	public Url_image(String url, int n) {
		num = n;
		FileUrl = url;
	}
	public void run() {
		while(thread_run){
			MainActivity.getImage2(FileUrl, num);
			thread_run = false;
		}
	}
}
