/*
 * Reads an asset of packed image records, turns each record back into PNG bytes and decodes it
 * into a Bitmap, keeping the Bitmaps in load order for get. Each record has a big-endian size,
 * then chunks made of a length, a one-byte index into cnDataType and the chunk bytes. load
 * rebuilds standard chunk headers around them, prefixes sgnPNG and appends cnTypeIEND. remove
 * recycles every Bitmap and empties the list.
 */
package kr.co.torlenia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PKGImage
{
	ArrayList<Bitmap> bmpImage;
	private static final byte sgnPNG[] = {(byte)0x89, (byte)0x50, (byte)0x4E, (byte)0x47, (byte)0x0D, (byte)0x0A, 
			(byte)0x1A, (byte)0x0A};
	private static final byte cnTypeIEND[] =
		{0x00, 0x00, 0x00, 0x00, 'I', 'E', 'N', 'D', (byte)0xAE, 'B', (byte)0x60, (byte)0x82};
	/**
	 * A type byte outside 0 to 2 throws ArrayIndexOutOfBoundsException, which load does not catch.
	 */
	private static final byte cnDataType[][] = {{'I', 'H', 'D', 'R'},{'P', 'L', 'T', 'E'},{'I', 'D', 'A', 'T'}};
	private int m_nLCDWidth;
	private int m_nLCDHeight;
	/**
	 * Passes the default display size to load.
	 */
	public PKGImage(Context context, String fn)
	{
		bmpImage = new ArrayList<Bitmap>();
		int nWidth, nHeight;
	    Display display= ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    nWidth = display.getWidth();
	    nHeight = display.getHeight();
		load(context, fn, nWidth, nHeight);
	}
	
	public PKGImage(Context context, String fn, int w, int h)
	{
		bmpImage = new ArrayList<Bitmap>();
		load(context, fn, w, h);
	}
	public void load(Context context, String fn, int w, int h)
	{
		m_nLCDWidth = w;	// LCD의 넓이
		m_nLCDHeight = h;	// LCD의 높이
		try
		{
			InputStream is = context.getAssets().open(fn);
			byte abSize[] = new byte[4];

			// The first four bytes are read and their value is discarded, and records start after
			// them.
			is.read(abSize);

			int nSize;

			getIntJava(abSize, 0);

			// Each iteration handles one record: a four-byte big-endian length, then that many
			// bytes of chunks.
			while( is.read(abSize) > 0 )
			{
				int datasize = getIntJava(abSize, 0);

				byte abData[] = new byte[datasize];
				is.read(abData);

				int cnt = 0;
								
				// This first pass only counts chunks. Each chunk takes its length field plus nSize
				// bytes, so i moves by nSize + 4.
				for( int i = 0; i < datasize; i += nSize+4)
				{
					nSize = getIntJava(abData, i);
					cnt++;
				}

				// The output holds 8 signature bytes, the record data, 3 extra bytes per chunk (a
				// 4-byte length plus a 4-letter type replaces a 4-byte length plus a 1-byte
				// index), and the trailer.
				byte abImage[] = new byte[datasize + 8 + cnt * 3 + cnTypeIEND.length];

				int tmpoff = 0;

				System.arraycopy(sgnPNG, 0, abImage, tmpoff, sgnPNG.length);
				tmpoff += 8;

				// After the length and type byte, nSize - 1 bytes are copied, so i advances by
				// nSize + 4 in all, matching the first pass.
				for( int i = 0; i < datasize; i += nSize - 1 )
				{
					nSize = getIntJava(abData, i);
					i += 4;

					// The copied bytes end with the four-byte CRC that PNG keeps after chunk data,
					// so the data length is nSize - 5. For nSize 18, 17 bytes follow the type byte
					// and the length field holds 13.
					putIntJava(abImage, tmpoff, nSize - 5);
					tmpoff += 4;
					System.arraycopy(cnDataType[abData[i]], 0, abImage, tmpoff, 4);
					tmpoff += 4;
					i++;

					System.arraycopy(abData, i, abImage, tmpoff, nSize - 1);
					tmpoff += (nSize - 1);
				}
				
				System.arraycopy(cnTypeIEND, 0, abImage, tmpoff, cnTypeIEND.length);
				tmpoff += cnTypeIEND.length;

				Bitmap bmpTmp;
				bmpTmp = BitmapFactory.decodeByteArray(abImage, 0, abImage.length);
				// The identity check covers both outcomes: a new same-size Bitmap, or the source
				// returned as is. The source is recycled only when it is not the one kept.
				Bitmap bmp = Bitmap.createScaledBitmap(bmpTmp, bmpTmp.getWidth(), bmpTmp.getHeight(), true);
				
				if( bmp != bmpTmp ){
					bmpTmp.recycle();
				}

				bmpImage.add(bmp);
			}

			is.close();

		}catch(IOException e){
			e.printStackTrace();
		}
	}
	/**
	 * The index follows load order, and an out-of-range index throws.
	 */
	public Bitmap get(int idx)
	{
		return bmpImage.get(idx);
	}
	/**
	 * Bitmaps handed out by get earlier are no longer usable after this.
	 */
	public void remove()
	{
		for( int i = 0; i < bmpImage.size(); i++ )
		{
			bmpImage.get(i).recycle();
		}

		bmpImage.clear();
	}
	
	/**
	 * Writes val big-endian, with the most significant byte at off.
	 */
	void putIntJava(byte[] buf, int off, int val) 
	{ 
		buf[off + 3] = (byte)((val >>> 0 ) & 0xFF); 
		buf[off + 2] = (byte)((val >>> 8 ) & 0xFF); 
		buf[off + 1] = (byte)((val >>> 16 ) & 0xFF); 
		buf[off + 0] = (byte)((val >>> 24 ) & 0xFF); 
	} 

	/**
	 * Reads four bytes big-endian, so bytes 00 00 01 02 give 258.
	 */
	int getIntJava(byte buf[], int off) 
	{ 
		return ((buf[off + 3] << 0 ) & 0xFF) | 
			  ((buf[off + 2] << 8 ) & 0xFF00 ) | 
			  ((buf[off + 1] << 16 ) & 0xFF0000 ) | 
			  ((buf[off + 0] << 24 ) & 0xFF000000 ); 
	} 

	/**
	 * This and the next three helpers are the little-endian forms for int and short.
	 */
	void putInt(byte[] buf, int off, int val) 
	{ 
		buf[off + 0] = (byte)((val >>> 0 ) & 0xFF); 
		buf[off + 1] = (byte)((val >>> 8 ) & 0xFF); 
		buf[off + 2] = (byte)((val >>> 16 ) & 0xFF); 
		buf[off + 3] = (byte)((val >>> 24 ) & 0xFF); 
	} 

	void putShort(byte[] buf, int off, int val) 
	{ 
		buf[off + 0] = (byte)((val >>> 0 ) & 0xFF); 
		buf[off + 1] = (byte)((val >>> 8 ) & 0xFF); 
	} 

	int getInt(byte buf[], int off) 
	{ 
		return ((buf[off + 0] << 0 ) & 0xFF) | 
			  ((buf[off + 1] << 8 ) & 0xFF00 ) | 
			  ((buf[off + 2] << 16 ) & 0xFF0000 ) | 
			  ((buf[off + 3] << 24 ) & 0xFF000000 ); 
	} 

	short getShort(byte[] buf, int off) 
	{ 
		return (short)(((buf[off + 0] << 0 ) & 0xFF) | 
			  ((buf[off + 1] << 8 ) & 0xFF00 ) ) ; 
	}	
}
