/*
 * Groups integer index constants by image set. Each nested class lists zero-based positions in
 * order, plus a MAX_IMAGE equal to one past its highest index, so MAX_IMAGE is the entry count and
 * must be raised whenever an entry is added.
 */
package kr.co.torlenia.util;

public final class RR {
	
	/**
	 * Five entries, 0 to 4. The indexes stay contiguous even though the names step as text0,
	 * text2, text4 and text6.
	 */
	public static final class load {
	    public static final int MAX_IMAGE					= 5;
		public static final int text0        				= 0;
		public static final int text2        				= 1;
		public static final int text4        				= 2;
		public static final int text6        				= 3;
		public static final int tipbox       				= 4;
	}
	
	/**
	 * Six entries, char0 to char5 at 0 to 5.
	 */
	public static final class load0 {
	    public static final int MAX_IMAGE     				= 6;
	    public static final int char0        				= 0;
	    public static final int char1        				= 1;
	    public static final int char2        				= 2;
	    public static final int char3        				= 3;
	    public static final int char4        				= 4;
	    public static final int char5        				= 5;
	}
	
	/**
	 * Five entries, char0 to char4 at 0 to 4.
	 */
	public static final class load1 {
	    public static final int MAX_IMAGE     				= 5;
	    public static final int char0        				= 0;
	    public static final int char1        				= 1;
	    public static final int char2        				= 2;
	    public static final int char3        				= 3;
	    public static final int char4        				= 4;
	}

	/**
	 * Six entries, same layout as load0.
	 */
	public static final class load2 	{
	    public static final int MAX_IMAGE     				= 6;
	    public static final int char0        				= 0;
	    public static final int char1        				= 1;
	    public static final int char2        				= 2;
	    public static final int char3        				= 3;
	    public static final int char4        				= 4;
	    public static final int char5        				= 5;
	}

	/**
	 * Six entries, same layout as load0.
	 */
	public static final class load3 	{
	    public static final int MAX_IMAGE     				= 6;
	    public static final int char0        				= 0;
	    public static final int char1        				= 1;
	    public static final int char2        				= 2;
	    public static final int char3        				= 3;
	    public static final int char4        				= 4;
	    public static final int char5        				= 5;
	}

	/**
	 * Five entries, same layout as load1.
	 */
	public static final class load4 	{
	    public static final int MAX_IMAGE     				= 5;
	    public static final int char0        				= 0;
	    public static final int char1        				= 1;
	    public static final int char2        				= 2;
	    public static final int char3        				= 3;
	    public static final int char4        				= 4;
	}

	/**
	 * Twenty-two entries from 0 to 21: icon_00 first, then ld00 to ld06, then logo000 to logo012,
	 * with title last. A new entry would take 22 and raise MAX_IMAGE to 23.
	 */
	public static final class common 	{
		public static final int MAX_IMAGE					= 22;
		public static final int icon_00						= 0;
		public static final int ld00         				= 1;
		public static final int ld01         				= 2;
		public static final int ld02         				= 3;
		public static final int ld03         				= 4;
		public static final int ld04         				= 5;
		public static final int ld05         				= 6;
	    public static final int ld06         				= 7;
	    public static final int logo000      				= 8;
	    public static final int logo001      				= 9;
		public static final int logo002      				= 10;
		public static final int logo003      				= 11;
		public static final int logo004      				= 12;
		public static final int logo005      				= 13;
		public static final int logo006      				= 14;
		public static final int logo007      				= 15;
		public static final int logo008      				= 16;
		public static final int logo009      				= 17;
	    public static final int logo010      				= 18;
		public static final int logo011      				= 19;
		public static final int logo012      				= 20;
	    public static final int title        				= 21;
	}
	
}
