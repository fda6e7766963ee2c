/*
 * Keeps a local SQLite store of bar codes, NFC codes and user records over one shared writable
 * connection. The inner helper builds the three tables on first open, the constructor opens the
 * connection, and every public method reopens it when closeDB has cleared it. The int kind
 * argument picks the table: 1 for bar_code, 0 for nfc_code and any other value for user, except
 * InsertCode, which sends every value but 1 to nfc_code. Results come back as a String array, an
 * int or a Bundle keyed by column name.
 */
package com.velvozo;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.common.logger.Log;

/**
 * Wraps the given context so an instance can serve as a Context; the same context is also kept in
 * the context field for building open helpers later.
 */
public class CustomSQLite extends ContextWrapper {
	
    private static final String DB_NAME = "receipt.db";
    private static final String DB_TABLE = "bar_code";
    private static final String DB_TABLE2 = "nfc_code";
    private static final String DB_TABLE3 = "user";
    private static final String DB_COLUMUS = "(item1 text, item2 text, item3 text, primary key(item1))";
    /**
     * Raising this number makes the helper run onUpgrade, which drops and rebuilds all three
     * tables, so stored rows are lost.
     */
    private static final int DB_VERSION = 1;
 
    /**
     * The one connection shared by all methods; it is null before a successful open and after
     * closeDB, and each method checks for null and reopens.
     */
    private SQLiteDatabase mySQLiteDatabase = null;
    private Context context;
    
    
    /**
     * Keyed by BarcodeID; selectCode only returns rows whose visuality is above 0, so a row with
     * visuality 0 is hidden from it but still counted and deletable.
     */
    private static final String SQL_CREATE_ENTRIES =
    	    "CREATE TABLE IF NOT EXISTS " +
    	     " bar_code (" +
    	    		" BarcodeID" + " TEXT PRIMARY KEY NOT NULL," +
    	    		"type" + " INT NOT NULL," +
    	    		"reg_date" + " INT NOT NULL," +
    	    		"up_date" + " INT NOT NULL," +
    	    		"share" + " TEXT NOT NULL," +
    	    		"share2" + " TEXT NOT NULL," +
    	    		"visuality" + " INT NOT NULL DEFAULT 1" +
    	    	        ");";
    /**
     * Same column order as bar_code but keyed by NFCID, which lets InsertCode bind one argument
     * array to either table.
     */
    private static final String SQL_CREATE_ENTRIES2 =
    	    "CREATE TABLE IF NOT EXISTS " +
    	    		" nfc_code (" +
    	    		" NFCID" + " TEXT PRIMARY KEY NOT NULL," +
		    		"type" + " INT NOT NULL," +
		    		"reg_date" + " INT NOT NULL," +
    	    		"up_date" + " INT NOT NULL," +
    	    		"share" + " TEXT NOT NULL," +
    	    		"share2" + " TEXT NOT NULL," +
    	    		"visuality" + " INT NOT NULL DEFAULT 1" +
    	    	        ");";
    /**
     * The date and login columns are declared INT but receive strings, which SQLite's type
     * affinity stores as integers when the text is numeric.
     */
    private static final String SQL_CREATE_ENTRIES3 =
    	    "CREATE TABLE IF NOT EXISTS " +
    	    		" user (" +
    	    		" USERID" + " INT PRIMARY KEY NOT NULL," +
		    		"USERNAME" + " TEXT NOT NULL," +
		    		"PASSWORD" + " TEXT NOT NULL," +
		    		"CATEGORY" + " TEXT NOT NULL," +
		    		"reg_date" + " INT NOT NULL," +
    	    		"up_date" + " INT NOT NULL," +
    	    		"AUTOLOGIN" + " TEXT NOT NULL," +
    	    		"LASTAUTOLOGIN" + " INT NOT NULL," +
    	    		"visuality" + " INT NOT NULL DEFAULT 1" +
    	    	        ");";

    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    
    private static final String SQL_DELETE_ENTRIES =
    	    "DROP TABLE IF EXISTS " + "bar_code"+";";
    private static final String SQL_DELETE_ENTRIES2 =
    	    "DROP TABLE IF EXISTS " + "nfc_code"+";";
    private static final String SQL_DELETE_ENTRIES3 =
    	    "DROP TABLE IF EXISTS " + "user"+";";
    /**
     * The framework calls onCreate when receipt.db is first created and onUpgrade when the stored
     * version is lower than DB_VERSION.
     */
    class DBHelper extends SQLiteOpenHelper { 
        public DBHelper(Context context) { 
            super(context, DB_NAME, null, DB_VERSION); 
        } 
 
        @Override 
        public void onCreate(SQLiteDatabase _db) { 
			try
			{
				// IF NOT EXISTS lets onUpgrade call this again after dropping; a failing statement
				// is logged and the ones after it are skipped.
				_db.execSQL(SQL_CREATE_ENTRIES);
				_db.execSQL(SQL_CREATE_ENTRIES2);
				_db.execSQL(SQL_CREATE_ENTRIES3);
			}
			catch (SQLiteException e)
			{
				Log.d("DBerror", e.toString()); 
			} 
        } 
        
        //Upgrade用のメソッド 
        @Override 
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
			try
			{
				db.execSQL(SQL_DELETE_ENTRIES); 
				db.execSQL(SQL_DELETE_ENTRIES2); 
				db.execSQL(SQL_DELETE_ENTRIES3); 
				onCreate(db); 
			}
			catch (SQLiteException e)
			{
				Log.d("DBerror", e.toString()); 
			}
        } 
    } 
    
    public CustomSQLite(Context context) { 
        super(context);
        // The inner catch logs database errors and the outer one null pointers. Every method
        // follows this pattern, so a failure reaches the caller only as the method's default
        // result: null, a Bundle, 0 or no effect.
        try
        {
	        try
	        {
                this.context = context;
	            // Opening here creates the tables on first run; if it throws, the field stays null
	            // and the next method call tries again.
	            DBHelper dbh = new DBHelper(context); 
	              mySQLiteDatabase = dbh.getWritableDatabase();
	            
	        }
	        catch (SQLiteException e)
	        {
	        	Log.d("DBerror", e.toString()); 
	        }
        }
        catch (NullPointerException e)
        {
        	Log.d("DBerror", e.toString()); 
        }
    }
    public void closeDB() {
    //DB閉じるがそのあとNULLとする
    	try
        {
	        try
	        {
	        	// With no connection open, one is opened only to be closed, so a successful close
	        	// leaves the field null for the next method to reopen.
	        	if(mySQLiteDatabase == null)
	        	{
	        		DBHelper dbh = new DBHelper(context); 
                    mySQLiteDatabase = dbh.getWritableDatabase();
	        	}
	        	mySQLiteDatabase.close();
	        	mySQLiteDatabase = null;
	        }
	        catch (SQLiteException e)
			{
				Log.d("DBerror", e.toString()); 
			}
        }
        catch (NullPointerException e)
        {
        	Log.d("DBerror", e.toString()); 
        }
     } 
     
	 /**
	  * Looks up the bar_code row whose item1 equals _string and returns its item1, item2 and item3
	  * values. It returns null when no row matches or an error was logged.
	  */
	 public String[]  readDB(String _string) {
	        
		 try
	        {
		        try
		        {
		        	if(mySQLiteDatabase == null)
		        	{
		        		DBHelper dbh = new DBHelper(context); 
	                    mySQLiteDatabase = dbh.getWritableDatabase();
		        	}
			         //検索を行う 
	//		         (1) テーブル名 
			         String table = DB_TABLE; 
	
	//		         (2) 要求カラムの配列 
			         String[] columns = new String[]{"item1", "item2", "item3"}; 
	
	//		         (3) 選択条件,"?"で与えることも可能 
			         String selection = "item1"+"=?"; 
	
	//		         (4) 選択引数,"?"で与えた場合，その値を与える 
			         String[] selectionArgs = new String[]{String.valueOf(_string)}; 
	
	//		         (5) group byカラム 
			         String groupBy = null; 
	
	//		         (6) group by後のhaving句 
			         String having = null; 
	
	//		         (7) 抽出したカラムのソート条件 
			         String orderBy = null; 
	
			         /* 検索 */ 
			         Cursor c = mySQLiteDatabase.query(table, columns, 
			        		 selection, selectionArgs, groupBy,having, orderBy); 
			         if(c.moveToFirst()){
			        	 //レコードから各カラムのデータを取得 
			        	 String[] name = new String[3]; 
			        	 name[0] = c.getString(0); 
			        	 name[1] = c.getString(1); 
			        	 name[2] = c.getString(2); 			           

					    c.close();
					    return name;
			         }	
			         c.close();
		        }
		        catch (SQLiteException e)
		        {
		        	Log.d("DBerror", e.toString()); 
		        }
	        }
	        catch (NullPointerException e)
	        {
	        	Log.d("DBerror", e.toString()); 
	        }
		return null;  
	 }

	 /**
	  * Upsert keyed by item1: _string needs at least three elements, [0] being the key. For
	  * example, {"A","x","y"} updates row A if it exists; when the update touches no row, the same
	  * values are inserted.
	  */
	 public void  updateDB(String[] _string) {
		 try
        {
	        try
	        {
	        	if(mySQLiteDatabase == null)
	        	{
	        		DBHelper dbh = new DBHelper(context); 
                    mySQLiteDatabase = dbh.getWritableDatabase();
	        	}
	
		//        (1)行を一意に特定するWHERE句には「=?」で与えてもよい 
				         String whereClause = "item1"+"=?"; 
		
		//        (2) WHERE句に「=?」を与えた場合の実際の値 
				         String[] whereArgs = new String[]{String.valueOf(_string[0])}; 
		
		//        (3) 更新データを格納したContentValues 
				         ContentValues cv = new ContentValues(); 
				         cv.put("item1", _string[0]); 
				         cv.put("item2", _string[1]); 
				         cv.put("item3", _string[2]); 
		
		//        (4) 更新(update)メソッド実行 
				         int updateResult = mySQLiteDatabase.update(DB_TABLE, cv, 
				           whereClause, whereArgs); 
		//        (5) 更新件数が０の場合(まだIDが無い場合) 
				         if(updateResult == 0){ 
			
		//          (7) 挿入(insert)メソッド実行 
				           mySQLiteDatabase.insert(DB_TABLE, null, cv); 
				         } 
	        }
	        catch (SQLiteException e)
			{
				Log.d("DBerror", e.toString()); 
			}
        }
        catch (NullPointerException e)
        {
        	Log.d("DBerror", e.toString()); 
        }
	}
	  
	 /**
	  * A null where clause deletes every row but keeps the table: kind 1 clears bar_code, 0 clears
	  * nfc_code, and any other value, such as 2 or -1, clears user.
	  */
	 public void  DeleteAllDB(int kind) { 
		 try
        {
	        try
	        {
	        	if(mySQLiteDatabase == null)
	        	{
	        		DBHelper dbh = new DBHelper(context); 
                    mySQLiteDatabase = dbh.getWritableDatabase();
	        	}
	        	if(kind ==1){
			         //削除を行う 
			         String whereClause = null; 
			         String[] whereArgs = null; 
			         mySQLiteDatabase.delete(DB_TABLE, whereClause, whereArgs);
	        	}else if(kind ==0){
	        		String whereClause = null; 
			        String[] whereArgs = null; 
			         mySQLiteDatabase.delete(DB_TABLE2, whereClause, whereArgs);
	        	}else{
	        		String whereClause = null; 
			        String[] whereArgs = null; 
			         mySQLiteDatabase.delete(DB_TABLE3, whereClause, whereArgs);
	        	}
	        }
	        catch (SQLiteException e)
			{
				Log.d("DBerror", e.toString()); 
			}
        }
        catch (NullPointerException e)
        {
        	Log.d("DBerror", e.toString()); 
        }
	}	 
	  
	 /**
	  * Removes the bar_code row whose BarcodeID equals _name, whatever its visuality; an unknown
	  * ID deletes nothing and raises no error.
	  */
	 public void  deleteDB(String _name) { 
		 try
        {
	        try
	        {
	        	if(mySQLiteDatabase == null)
	        	{
	        		DBHelper dbh = new DBHelper(context); 
                    mySQLiteDatabase = dbh.getWritableDatabase();
	        	}
		         //削除を行う 
		         String table = DB_TABLE; 
		         String whereClause = "BarcodeID=?"; 
		         String[] whereArgs = new String[]{String.valueOf(_name)}; 
		 
	//	         (5) 削除(delete)メソッド実行 
		         mySQLiteDatabase.delete(table,whereClause,whereArgs); 
	        }
	        catch (SQLiteException e)
			{
				Log.d("DBerror", e.toString()); 
			}
        }
        catch (NullPointerException e)
        {
        	Log.d("DBerror", e.toString()); 
        }
	}	 
	 

	 /**
	  * INSERT OR REPLACE adds a row for a new ID and replaces an existing row with the same ID in
	  * full, including visuality.
	  */
	 public void InsertCode(int kind,String barcodeID,String type,String reg_date,String up_date,
			 String share,String share2,String visuality){
		 try
        {
	        try
	        {
	        	if(mySQLiteDatabase == null)
	        	{
	        		DBHelper dbh = new DBHelper(context); 
                    mySQLiteDatabase = dbh.getWritableDatabase();
	        	}
	        	// String.valueOf turns a null argument into the text "null". The type and
	        	// visuality values are bound as given, and a null there fails the NOT NULL
	        	// constraint, ending in the logged SQLiteException.
	        	Object[] bindArgs = new Object[]{String.valueOf(barcodeID), type, String.valueOf(reg_date),
	        			String.valueOf(up_date), String.valueOf(share), String.valueOf(share2), visuality};
	        	if(kind==1){
	        		mySQLiteDatabase.execSQL(
	        	    		"INSERT OR REPLACE INTO "+ "bar_code" +" (BarcodeID, type, reg_date,up_date,share,share2,visuality)" +
	        	            "   VALUES (  ?,             ?,            ?,            ?,            ?,            ?,            ?          );", bindArgs);
	        	}else{
	        		mySQLiteDatabase.execSQL(
	        	    		"INSERT OR REPLACE INTO "+ "nfc_code" +" (NFCID, type, reg_date,up_date,share,share2,visuality)" +
	        	            "   VALUES (  ?,             ?,            ?,            ?,            ?,            ?,            ?          );", bindArgs);
	        	}
	        }
	        catch (SQLiteException e)
			{
				Log.d("DBerror", e.toString()); 
			}
        }
        catch (NullPointerException e)
        {
        	Log.d("DBerror", e.toString()); 
        }
	 }
	 
	 /**
	  * Adds or fully replaces the user row with this USERID, binding the nine values in column
	  * order; String.valueOf maps a null argument to "null" as in InsertCode.
	  */
	 public void InsertCodeUser(String userid,String username,String pw,String category,
			 String reg_date,String up_date,
			 String AutoLogin,String LastAutoLogin,String visuality){
		 try
        {
	        try
	        {
	        	if(mySQLiteDatabase == null)
	        	{
	        		DBHelper dbh = new DBHelper(context); 
                    mySQLiteDatabase = dbh.getWritableDatabase();
	        	}
	        		mySQLiteDatabase.execSQL(
	        	    		"INSERT OR REPLACE INTO "+ "user" +" (USERID, USERNAME, PASSWORD,CATEGORY,reg_date,up_date,AUTOLOGIN,LASTAUTOLOGIN,visuality)" +
	        	            "   VALUES (  ?,             ?,            ?,            ?,            ?,            ?,            ?,            ?,            ?          );",
	        	            new Object[]{userid, String.valueOf(username), String.valueOf(pw), String.valueOf(category),
	        	            		String.valueOf(reg_date), String.valueOf(up_date), String.valueOf(AutoLogin),
	        	            		String.valueOf(LastAutoLogin), visuality});
	        	
	        }
	        catch (SQLiteException e)
			{
				Log.d("DBerror", e.toString()); 
			}
        }
        catch (NullPointerException e)
        {
        	Log.d("DBerror", e.toString()); 
        }
	 }
	 

	 /**
	  * Fetches the visible row whose key equals t. For example, selectCode(1, "ABC") queries
	  * bar_code with "BarcodeID=? AND visuality>0". A hit yields count 1 plus one string per
	  * column, named after it. If an error was logged, the Bundle has no "count" key.
	  */
	 public Bundle selectCode(int kind,String t) {
		 Bundle items = new Bundle();

		 try
        {
	        try
	        {
	        	if(mySQLiteDatabase == null)
	        	{
	        		DBHelper dbh = new DBHelper(context); 
                    mySQLiteDatabase = dbh.getWritableDatabase();
	        	}
	        	String[] columns;
	        	if(kind==1){
	        		columns = new String[]{"BarcodeID", "type", "reg_date","up_date","share","share2","visuality"}; 	        	
	        	}else if(kind==0){
	        		columns = new String[]{"NFCID", "type", "reg_date","up_date","share","share2","visuality"}; 
	        	}else{
	        		columns = new String[]{"USERID", "USERNAME", "PASSWORD","CATEGORY","reg_date","up_date","AUTOLOGIN","LASTAUTOLOGIN","visuality"}; 
	        	}
		         String table; 
		         if(kind==1){
		        	 table = "bar_code";
	        	}else if(kind==0){
	        		table = "nfc_code";
	        	}else{
	        		table = "user";
	        	}
		         String selection; 
		         if(kind==1){
		        	 selection =  "BarcodeID=?"+" AND visuality>0"; 
	        	}else if(kind==0){
	        		selection =  "NFCID=?"+" AND visuality>0"; 
	        	}else{
	        		selection =  "USERID=?"+" AND visuality>0"; 
	        	}
		         String[] selectionArgs = new String[]{String.valueOf(t)}; 		 
		         String groupBy = null; 		 
		         String having = null; 		 
		         String orderBy = null; 
		         
		         Cursor c;
		         if(kind==1){
		        	 c = mySQLiteDatabase.query(table, columns,selection, selectionArgs, groupBy,having, orderBy);
	        	}else if(kind==0){
	        		c = mySQLiteDatabase.query(table, columns, selection, selectionArgs, groupBy,having, orderBy);
	        	}else{
	        		c = mySQLiteDatabase.query(table, columns, selection, selectionArgs, groupBy,having, orderBy);
	        	}
			         
			         // Each query filters on a primary key, so count is 0 or 1. getString returns
			         // INT columns in text form, so every value goes in as a String.
			         if(c.moveToFirst()){ 
						 items.putInt("count", c.getCount());
					    for(int counter = 0; counter < c.getColumnCount(); counter++) {
					    	items.putString(c.getColumnName(counter), c.getString(counter));
					    }
					 }else{
						 items.putInt("count", 0);
					 }
					    c.close();
		     	}
	        catch (SQLiteException e)
	        {
	        	Log.d("DBerror", e.toString()); 
	        }
        }
        catch (NullPointerException e)
        {
        	Log.d("DBerror", e.toString()); 
        }
		return items;
	 }
	 
	 /**
	  * Returns the row with the largest up_date, with every column and no visuality filter, in
	  * selectCode's Bundle shape. If several rows tie, count is the number of tied rows and only
	  * the first row's columns are copied. In an empty table MAX yields NULL, which matches no
	  * row, so count is 0.
	  */
	 public Bundle selectMaxUpDateCode(int kind) {
		 Bundle items = new Bundle();

		 try
        {
	        try
	        {
	        	if(mySQLiteDatabase == null)
	        	{
	        		DBHelper dbh = new DBHelper(context); 
                    mySQLiteDatabase = dbh.getWritableDatabase();
	        	}
	        	
		         Cursor c;
		         if(kind==1){
		        	 String sql = "SELECT * FROM bar_code WHERE up_date = (SELECT MAX(up_date) FROM bar_code)";
		        	 c = mySQLiteDatabase.rawQuery(sql, null);
	        	}else if(kind==0){
	        		String sql = "SELECT * FROM nfc_code WHERE up_date = (SELECT MAX(up_date) FROM nfc_code)";
		        	 c = mySQLiteDatabase.rawQuery(sql, null);
	        	}else{
	        		String sql = "SELECT * FROM user WHERE up_date = (SELECT MAX(up_date) FROM user)";
		        	 c = mySQLiteDatabase.rawQuery(sql, null);
	        	}
			         
			         if(c.moveToFirst()){ 
						 items.putInt("count", c.getCount());
					    for(int counter = 0; counter < c.getColumnCount(); counter++) {
					    	items.putString(c.getColumnName(counter), c.getString(counter));
					    }
					 }else{
						 items.putInt("count", 0);
					 }
					    c.close();
		     	}
	        catch (SQLiteException e)
	        {
	        	Log.d("DBerror", e.toString()); 
	        }
        }
        catch (NullPointerException e)
        {
        	Log.d("DBerror", e.toString()); 
        }
		return items;
	 }
	 
	 /**
	  * Counts every row of the chosen table, hidden ones included, by querying only the key column
	  * unfiltered and reading the cursor size. It returns 0 when the table is empty or an error
	  * was logged.
	  */
	 public int getCodeCount(int kind) {
		 int count = 0;

		 try
        {
	        try
	        {
	        	if(mySQLiteDatabase == null)
	        	{
	        		DBHelper dbh = new DBHelper(context); 
                    mySQLiteDatabase = dbh.getWritableDatabase();
	        	}
	        	String[] columns;
	        	if(kind==1){
	        		columns = new String[]{"BarcodeID"}; 	        	
	        	}else if(kind==0){
	        		columns = new String[]{"NFCID"}; 
	        	}else{
	        		columns = new String[]{"USERID"}; 
	        	}
		         
		         String table; 
		         if(kind==1){
		        	 table = "bar_code";
	        	}else if(kind==0){
	        		table = "nfc_code";
	        	}else{
	        		table = "user";
	        	}
		         String selection=null; 
				 
		         String[] selectionArgs = null; 
		 
		         String groupBy = null; 
		 
		         String having = null; 
		 
		         String orderBy = null; 
		 
		         /* 検索 */ 
		         Cursor c;
		         if(kind==1){
		        	 c = mySQLiteDatabase.query(table, columns,selection, selectionArgs, groupBy,having, orderBy);
	        	}else if(kind==0){
	        		c = mySQLiteDatabase.query(table, columns, selection, selectionArgs, groupBy,having, orderBy);
	        	}else{
	        		c = mySQLiteDatabase.query(table, columns, selection, selectionArgs, groupBy,having, orderBy);
	        	}
		         
			    count = c.getCount();
			         
			    c.close();
		     	}
	        catch (SQLiteException e)
	        {
	        	Log.d("DBerror", e.toString()); 
	        }
        }
        catch (NullPointerException e)
        {
        	Log.d("DBerror", e.toString()); 
        }
		return count;
	 }
	 
}
