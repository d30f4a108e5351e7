/*
 * Holds one shared random generator and a channel count.
 */
package kr.co.torlenia.shippuden_cm;

import java.util.Random;

public class Global
{
	static Random rand = new Random();
	
	static int MAX_channel = 8;
	
}
