/*
 * Stores small integer arrays in SQLite, one table per index into TABLE_NAME, inside a database
 * file whose name includes the phone string given to the constructor. Each save drops and
 * recreates the whole table and inserts one row per value, so the stored rows match the last array
 * saved. Loads read the rows back into a fixed-length array. Every public method first calls
 * chkDB, which opens and closes its own helper, before opening another helper for the real work.
 */
package kr.co.torlenia.shippuden_cm;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import java.util.ArrayList;

public class DataBase 
{
	public static final int DB_VERSION = 1;
	public static final String DBDATA = "Data";

	/**
	 * TABLE_IDX and status arguments index this array, so they must be 0 to 3.
	 */
	public final String[] TABLE_NAME = {"item", "option", "game", "luck"};
	
	public DBDataHelper db;
	
	private String m_strPhNum;
	
	Handler handler = new Handler();
	
	public DataBase(String strNum)
	{
		m_strPhNum = strNum;
	}
	
	/**
	 * Returns true only if sqlite_master lists a table whose name equals the chosen one ignoring
	 * case; all handles are closed on either outcome.
	 */
	public boolean chkDB(int status, Activity mActivity)
	{
		boolean ret = false;
		DBDataHelper dbhelper = new DBDataHelper(mActivity, status);
		SQLiteDatabase readDB = dbhelper.getReadableDatabase();
		int nChk = -1;
    	String query = "SELECT name FROM sqlite_master WHERE type='table'";
        Cursor mcursor = readDB.rawQuery(query, null);
        
        if(mcursor.moveToFirst())
        {
        	do
            {
            	String name = mcursor.getString(0);
        	    
            	if(name.compareToIgnoreCase(TABLE_NAME[status]) == 0)
            	{
            		nChk = 0;
            		break;
            	}
            } while(mcursor.moveToNext());
        }
        
        if(nChk < 0)
        {
        	mcursor.close();
        	readDB.close();
        	dbhelper.close();
        }
        else
        {
        	mcursor.close();
        	readDB.close();
        	dbhelper.close();
        	ret = true;
        }
        return ret;
	}
	
	public class DBDataHelper extends SQLiteOpenHelper 
	{
		static final String TAG = "DBDataHelper";
		int status = 0;
		public DBDataHelper(Context context, int TABLE_IDX)
		{
			// The phone string gives each number its own database file.
			super(context, "girlsgo"+m_strPhNum+".db", null, DB_VERSION);
			status = TABLE_IDX;
		}

		/**
		 * Left empty because tables are created on demand by saveData rather than when the file is
		 * made.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
		}
	}
	
	/**
	 * Result length is idx; rows beyond idx are read and ignored, and missing rows leave zeros, so
	 * rows 5 and 7 with idx 3 give [5, 7, 0].
	 */
	public int[] loadData(int TABLE_IDX, int idx, Activity mActivity)
	{
		boolean chkdb = chkDB(TABLE_IDX, mActivity);
		
		int arr[] = new int[idx];
		
		long lSum = 0;
		
		DBDataHelper dbhelper = new DBDataHelper(mActivity, TABLE_IDX);
		
		if(chkdb)
		{			
			SQLiteDatabase readDB = dbhelper.getReadableDatabase();
			int idx1 = 0;
			
			Cursor mcursor = readDB.rawQuery("SELECT " + DBDATA + " FROM " + TABLE_NAME[TABLE_IDX], null);
			
			if(mcursor.moveToFirst())
			{
				do
	            {
					if(idx1 < idx)
					{
						arr[idx1++] = mcursor.getInt(0);
						lSum += arr[idx1 - 1] & 0xFF;
					}
					else
					{
						mcursor.getInt(0);
					}
	            } while(mcursor.moveToNext());
			}
			else
			{
				// An empty table is treated like a missing one and dropped; this path writes
				// arr[0], so idx must be at least 1.
				arr[0] = 0;
				dropDBTable(TABLE_IDX, mActivity);
			}	
			
			mcursor.close();
			readDB.close();
			dbhelper.close();
		}
		else
		{
			dbhelper.close();
			arr[0] = 0;
			dropDBTable(TABLE_IDX, mActivity);
		}
		
		return arr;
	}
	
	public void saveData(int TABLE_IDX, int arr[], Activity mActivity)
	{
		boolean chkdb = chkDB(TABLE_IDX, mActivity);
		
		DBDataHelper dbhelper = new DBDataHelper(mActivity, TABLE_IDX);
		SQLiteDatabase writeDB = dbhelper.getWritableDatabase();
		
		// Raw begin and commit group the drop, create and inserts so the table is replaced in one
		// transaction.
		writeDB.execSQL("begin;");
		
		if(chkdb)
		{
			writeDB.execSQL("DROP TABLE " + TABLE_NAME[TABLE_IDX] + ";");		
		}
		writeDB.execSQL("CREATE TABLE " + TABLE_NAME[TABLE_IDX]
			        		 + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + DBDATA + " integer not null);");
		
		for(int i = 0 ; i < arr.length ; i++)
		{		
			// The null id lets AUTOINCREMENT number the rows in array order.
			writeDB.execSQL("INSERT INTO " + TABLE_NAME[TABLE_IDX] 
				            + " VALUES (null, " + arr[i] + ");");				            
		}
		
		writeDB.execSQL("commit;");
		
		writeDB.close();
		dbhelper.close();
	}
	
	public void saveData(int TABLE_IDX, ArrayList<Integer> arr, Activity mActivity)
	{
		boolean chkdb = chkDB(TABLE_IDX, mActivity);
		
		DBDataHelper dbhelper = new DBDataHelper(mActivity, TABLE_IDX);
		SQLiteDatabase writeDB = dbhelper.getWritableDatabase();
		
		writeDB.execSQL("begin;");
		
		if(chkdb)
		{
			writeDB.execSQL("DROP TABLE " + TABLE_NAME[TABLE_IDX] + ";");		
		}
		writeDB.execSQL("CREATE TABLE " + TABLE_NAME[TABLE_IDX]
			        		 + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + DBDATA + " integer not null);");
		
		for(int i = 0 ; i < arr.size() ; i++)				
		{
			// A null list element becomes the text null, which the not null column rejects.
			writeDB.execSQL("INSERT INTO " + TABLE_NAME[TABLE_IDX] 
				            + " VALUES (null, " + String.valueOf(arr.get(i)) + ");");						
		}
		
		writeDB.execSQL("commit;");
		
		writeDB.close();
		dbhelper.close();		
	}	
	
	/**
	 * Checks for the table first so that dropping a missing table does not raise an SQL error.
	 */
	void dropDBTable(int TABLE_IDX, Activity mActivity)
	{
		boolean chkDB = chkDB(TABLE_IDX, mActivity);
		
		DBDataHelper dbhelper = new DBDataHelper(mActivity, TABLE_IDX);
		
		SQLiteDatabase writeDB = dbhelper.getWritableDatabase();
		
		if(chkDB)
		{		
			writeDB.execSQL("DROP TABLE " + TABLE_NAME[TABLE_IDX] + ";");			
		}
		
		writeDB.close();
		dbhelper.close();
	}
}
