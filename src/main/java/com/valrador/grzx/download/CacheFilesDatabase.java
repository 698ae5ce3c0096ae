/*
 * Keeps a SQLite index that maps each download URL to a local cache file path, looked up by exact
 * url match. addCacheFile and removeCacheFile both call getUrlInfo first to find the existing row,
 * then update, insert or delete it by its id.
 */
package com.valrador.grzx.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import java.sql.Timestamp;

public class CacheFilesDatabase extends SQLiteOpenHelper  {
	static final String TABLE_NAME="file_indexes";
	static final String TIME_FORMAT="yyyy-MM-dd HH:mm:ss";
	public CacheFilesDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory,int version)
	{
		super(context,name,factory,version);
	}
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// lastAccessTime is stored as text in TIME_FORMAT, which Timestamp.valueOf in getUrlInfo
		// can parse back.
		db.execSQL("create table if not exists "+TABLE_NAME+"(id integer primary key,url varchar,path varchar,lastAccessTime DATETIME)");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
	
	/**
	 * Returns the path of the deleted row, or null when no row has this URL or the delete removed
	 * nothing. The cached file itself is not touched here.
	 */
	public String removeCacheFile(String url)
	{
		CacheInfo cacheInfo=getUrlInfo(url);
		if(cacheInfo==null)
		{
			return null;
		}
		SQLiteDatabase db=this.getWritableDatabase();
		String removeSql="id = ?";
		String[] args={cacheInfo.id};
		int count= db.delete(TABLE_NAME, removeSql, args);
		if(count==0)
		{
			return null;
		}else
		{
			return cacheInfo.cachePath;
		}
	}
	
	/**
	 * When the URL is already indexed, only its path is updated and its lastAccessTime stays as it
	 * was. Otherwise a new row is inserted with the current time. Returns true if a row was
	 * updated or inserted; insert returns -1 on failure.
	 */
	public boolean addCacheFile(String url,String path)
	{
		boolean add=false;
		CacheInfo cacheInfo=getUrlInfo(url);
		SQLiteDatabase db=this.getWritableDatabase();
		ContentValues values=new ContentValues();
		if(cacheInfo!=null)
		{
			String updateSql="id = ?";
			String[] args={cacheInfo.id};
			values.put("path", path);
			int count= db.update(TABLE_NAME, values, updateSql, args);
			if(count>0)
			{
				add=true;
			}
		}else
		{
			values.put("url", url);
			values.put("path", path);
			values.put("lastAccessTime",DateFormat.format(TIME_FORMAT,System.currentTimeMillis()).toString());
			long id= db.insert(TABLE_NAME, null, values);
			if(id<0)
			{
				add=false;
			}else
			{
				add=true;
			}
		}
		return add;
	}
	
	
	public CacheInfo getUrlInfo(String url)
	{
		SQLiteDatabase db=this.getReadableDatabase();
		String[] columns={"id","url","path","lastAccessTime"};
		String whereSql="url = ?";
		String[] args={url};
		Cursor cs= db.query(TABLE_NAME, columns, whereSql, args, null, null, null);
		CacheInfo tmp=null;
		if(cs!=null)
		{
			// When several rows share the URL, only the first row the cursor returns is used.
			if(cs.getCount()>0)
			{
				cs.moveToFirst();
				tmp=new CacheInfo();
				tmp.id=cs.getString(0);
				tmp.url=cs.getString(1);
				tmp.cachePath=cs.getString(2);
				tmp.lastAccessTime=Timestamp.valueOf(cs.getString(3));
			}
			cs.close();
		}
		return tmp;
	}
	
	/**
	 * This is a non-static inner class, so each instance is tied to a CacheFilesDatabase. Its
	 * fields are filled straight from the table columns.
	 */
	public class CacheInfo{
		public String id;
		public String url;
		public String cachePath;
		public Timestamp lastAccessTime;
	}
}
