/*
 * Keeps rows of category names and file names for directories, shimmer, backgrounds, overlays,
 * stickers and ABC sets, plus app records and a list of today's app IDs, in a private SQLite file
 * named by DATABASE_NAME. createDatabase has to run before any read or delete so the eight tables
 * exist; a query on a missing table is caught and gives 0 or an empty list. Most methods open the
 * file into the static myDatabase handle, run one statement, build a bean from each cursor row by
 * column position, and close the handle in finally, so no connection stays open between calls. The
 * three Check...Record methods instead use a database the caller has opened and leave closing it
 * to that caller.
 */
package com.pridatia.photomaker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pridatia.photomaker.Utils.CommonUtilities;
import com.pridatia.photomaker.bean.ABCBeans;
import com.pridatia.photomaker.bean.AppDataBeans;
import com.pridatia.photomaker.bean.BackgroundBean;
import com.pridatia.photomaker.bean.Directories;
import com.pridatia.photomaker.bean.OverlayBeans;
import com.pridatia.photomaker.bean.ShimmerBean;
import com.pridatia.photomaker.bean.StickerBeans;

import java.util.ArrayList;
import java.util.Collection;

public class DatabaseAdapter {

	public String TAG = "DatabaseAdapter";
	/**
	 * File name passed to every openOrCreateDatabase call; changing it points all methods at a
	 * different file with no tables until createDatabase runs again.
	 */
	public static String DATABASE_NAME = "Shayari.db";
	/**
	 * Static, so each new adapter replaces the context that every instance uses to open the file.
	 */
	private static Context context;
	/**
	 * Shared by every instance; each method reassigns it to a new handle and closes it before
	 * returning.
	 */
	static SQLiteDatabase myDatabase;

	public DatabaseAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Opens or creates the file and runs the eight CREATE TABLE IF NOT EXISTS statements, so
	 * calling it again keeps existing tables and their rows. If one statement fails, the ones
	 * after it are skipped, the error is printed, and the handle is still closed.
	 */
	public void createDatabase() {
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			Log.e(TAG, "Step 1");

			myDatabase.execSQL(CREATE_Directories);
			myDatabase.execSQL(CREATE_Shimmer);
			myDatabase.execSQL(CREATE_Backgrounds);
			myDatabase.execSQL(CREATE_Overlay);
			myDatabase.execSQL(CREATE_Sticker);
			myDatabase.execSQL(CREATE_ABCs);
			myDatabase.execSQL(CREATE_AppMaster);
			myDatabase.execSQL(CREATE_TodayTrandingMaster);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}
	}

	/**
	 * Counts Directories rows by fetching them all and reading the cursor's row count; returns 0
	 * if the query fails, for example before createDatabase has made the table.
	 */
	public int getPIPMasterSize() {
		int count = 0;
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			Cursor cursor = myDatabase.rawQuery("SELECT * FROM Directories", null);
			count = cursor.getCount();

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}
		return count;
	}

	/**
	 * Same counting for any table; the name is joined into the SQL text unquoted, so it has to be
	 * a plain table name such as Sticker.
	 */
	public int getNoOfRecord(String TableName) {
		String query = "SELECT * FROM " + TableName;
		int count = 0;
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			Cursor cursor = myDatabase.rawQuery(query, null);
			count = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}
		return count;
	}

	/**
	 * Counts Shimmer rows whose DirName matches, using the database the caller passes in; it
	 * neither opens nor closes it, so the caller must keep it open across the call and close it
	 * afterwards.
	 */
	public int CheckShimmerRecord(String DirName, SQLiteDatabase myDatabaseCopy) {
		String query = "SELECT * FROM Shimmer WHERE DirName =?";
		int count = 0;
		try {
			// String.valueOf turns a null name into the text "null", so a null argument matches
			// only rows holding that text, never rows whose column is SQL NULL.
			Cursor cursor = myDatabaseCopy.rawQuery(query, new String[]{String.valueOf(DirName)});
			count = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Same check as CheckShimmerRecord, against Sticker.CategoryName.
	 */
	public int CheckStickersRecord(String CategoryName, SQLiteDatabase myDatabaseCopy) {
		String query = "SELECT * FROM Sticker WHERE CategoryName =?";
		int count = 0;
		try {
			Cursor cursor = myDatabaseCopy.rawQuery(query, new String[]{String.valueOf(CategoryName)});
			count = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Same check, but the ABCs table keeps its category in ABCCategoryName.
	 */
	public int CheckABCsRecord(String CategoryName, SQLiteDatabase myDatabaseCopy) {
		String query = "SELECT * FROM ABCs WHERE ABCCategoryName =?";
		int count = 0;
		try {
			Cursor cursor = myDatabaseCopy.rawQuery(query, new String[]{String.valueOf(CategoryName)});
			count = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public int getNoOfRecordByCategory(String TableName, String ModuleID) {
		// The table name sits in single quotes, which SQLite reads as a table name in the FROM
		// position. ModuleID is bound to the CategoryName column.
		String query = "SELECT * FROM '" + TableName + "' WHERE CategoryName=?";
		int count = 0;
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			Cursor cursor = myDatabase.rawQuery(query, new String[]{String.valueOf(ModuleID)});
			count = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}
		return count;
	}

	/*----------------------------Delete All Records----------------------------*/

	public void DeleteAllRecord(String TableName) {
		// Empties the whole table in one statement while the table itself stays; a missing table
		// only prints the error.
		String query = "DELETE FROM " + TableName;

		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			myDatabase.execSQL(query);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}
	}

	/**
	 * Removes only the rows of one category, with the same quoted table name and bound value as
	 * getNoOfRecordByCategory.
	 */
	public void DeleteAllRecordByCategory(String TABLENAME, String CategoryName) {
		String query = "DELETE FROM '" + TABLENAME + "' WHERE CategoryName=?";

		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			myDatabase.execSQL(query, new Object[]{String.valueOf(CategoryName)});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			myDatabase.close();
		}
	}

	public ArrayList<AppDataBeans> getAppdata() {
		ArrayList<AppDataBeans> ibject = new ArrayList<AppDataBeans>();
		// CommonUtilities.DAID is appended to the SQL text, so the filter uses whatever that value
		// is at call time.
		String query = "SELECT * FROM AppMaster WHERE DAID="+ CommonUtilities.DAID;
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);
			Cursor cursor = myDatabase.rawQuery(query, null);
			// Rows read before a failure stay in the returned list; the exception is only printed,
			// as in every reader below.
			while (cursor.moveToNext()) 
			{
				AppDataBeans bean = null;
				// Indexes 0 to 7 follow the column order of CREATE_AppMaster: AMID, DAID,
				// PackageName, AppName, IconPath, FullScreenPath, Category, Status. getString
				// gives the integer columns as text, for example AMID 12 becomes "12".
				bean = new AppDataBeans(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getString(7));
				ibject.add(bean);
			}
			
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			myDatabase.close();
		}
		
		return ibject;
	}

	public ArrayList<AppDataBeans> getTodayAppData() {
		ArrayList<AppDataBeans> ibject = new ArrayList<AppDataBeans>();
		// Joins each TodayTrandingMaster row to AppMaster by AMID, and a.* keeps only AppMaster's
		// eight columns, so the same index mapping applies. An AMID listed twice in
		// TodayTrandingMaster yields that app twice, and an AMID with no AppMaster row yields
		// nothing.
		String query = "SELECT a.* FROM AppMaster a, TodayTrandingMaster t WHERE a.AMID=t.AMID";
		
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);
			Cursor cursor = myDatabase.rawQuery(query, null);
			while (cursor.moveToNext()) 
			{
				AppDataBeans bean = null;
				bean = new AppDataBeans(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getString(7));
				ibject.add(bean);
			}
			
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			myDatabase.close();
		}
		
		return ibject;
	}
	
	public Collection<? extends Directories> getAllData() {

		ArrayList<Directories> ibject = new ArrayList<Directories>();
		try 
		{
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);
			
			Cursor cursor = myDatabase.rawQuery("SELECT * FROM Directories", null);
			while (cursor.moveToNext()) 
			{
				Directories bean = null;
				// Columns 0 to 2 are CategoryName, DirName and Smallpreview, in the order
				// CREATE_Directories defines.
				bean = new Directories(cursor.getString(0),cursor.getString(1),cursor.getString(2));
				ibject.add(bean);
			}
			
			cursor.close();

		} catch (Exception e) 
		{
			e.printStackTrace();

		} finally 
		{
			myDatabase.close();
		}
		return ibject;
	}

	public Collection<? extends Directories> getAllCategoryName() {

		ArrayList<Directories> ibject = new ArrayList<Directories>();
		try 
		{
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);
			
			// GROUP BY folds each category into one row, and SQLite fills DirName and Smallpreview
			// from one row of that group, not a chosen one. Example: three rows in category A give
			// a single bean for A.
			Cursor cursor = myDatabase.rawQuery("SELECT * FROM Directories GROUP BY CategoryName", null);
			while (cursor.moveToNext()) 
			{
				Directories bean = null;
				bean = new Directories(cursor.getString(0),cursor.getString(1),cursor.getString(2));
				ibject.add(bean);
			}
			
			cursor.close();
		} catch (Exception e) 
		{
			e.printStackTrace();

		} finally 
		{
			myDatabase.close();
		}
		return ibject;
	}

	public Collection<? extends Directories> getAllDataByCategory(String CategoryName) {

		ArrayList<Directories> ibject = new ArrayList<Directories>();
		// Rows of one category come back in stored order, as there is no ORDER BY.
		String query = "SELECT * FROM Directories WHERE CategoryName = ?";
		try 
		{
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);
			
			Cursor cursor = myDatabase.rawQuery(query, new String[]{String.valueOf(CategoryName)});
			while (cursor.moveToNext()) 
			{
				Directories bean = null;
				bean = new Directories(cursor.getString(0),cursor.getString(1),cursor.getString(2));
				ibject.add(bean);
			}
			
			cursor.close();

		} catch (Exception e) 
		{
			e.printStackTrace();

		} finally 
		{
			myDatabase.close();
		}
		return ibject;
	}

	public Collection<? extends BackgroundBean> getAllBackgrounds(String category) {

		ArrayList<BackgroundBean> ibject = new ArrayList<BackgroundBean>();
		String query = "SELECT * FROM Backgrounds WHERE CategoryName=?";
		try {
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);
			Cursor cursor = myDatabase.rawQuery(query, new String[]{String.valueOf(category)});
			while (cursor.moveToNext()) 
			{
				BackgroundBean bean = null;
				// Each bean holds CategoryName and ImageName, columns 0 and 1.
				bean = new BackgroundBean(cursor.getString(0),cursor.getString(1));
				ibject.add(bean);
			}
			
			cursor.close();

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			myDatabase.close();
		}
		return ibject;
	}
	public Collection<? extends OverlayBeans> getAllOverlay() {

		ArrayList<OverlayBeans> ibject = new ArrayList<OverlayBeans>();
		try 
		{
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);
			
			// One row per distinct Overlay value, with Favicon and Images taken from one row of
			// each group.
			Cursor cursor = myDatabase.rawQuery("SELECT * FROM Overlay GROUP BY Overlay", null);
			while (cursor.moveToNext()) 
			{
				OverlayBeans bean = null;
				bean = new OverlayBeans(cursor.getString(0),cursor.getString(1),cursor.getString(2));
				ibject.add(bean);
			}
			
			cursor.close();

		} 
		catch (Exception e) 
		{
			e.printStackTrace();

		} 
		finally 
		{
			myDatabase.close();
		}
		return ibject;
	}

	public Collection<? extends OverlayBeans> getOverlayByCategory(String category) {

		ArrayList<OverlayBeans> ibject = new ArrayList<OverlayBeans>();
		// category is matched against the Overlay column, the value getAllOverlay groups by, so a
		// name taken from that list returns all rows of that overlay.
		String query = "SELECT * FROM Overlay WHERE Overlay = ?";
		try 
		{
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);
			
			Cursor cursor = myDatabase.rawQuery(query, new String[]{String.valueOf(category)});
			while (cursor.moveToNext()) 
			{
				OverlayBeans bean = null;
				bean = new OverlayBeans(cursor.getString(0),cursor.getString(1),cursor.getString(2));
				ibject.add(bean);
			}
			
			cursor.close();

		} catch (Exception e) 
		{
			e.printStackTrace();

		} finally 
		{
			myDatabase.close();
		}
		return ibject;
	}
	
	public Collection<? extends StickerBeans> getStickerByCategory(String category) {

		ArrayList<StickerBeans> ibject = new ArrayList<StickerBeans>();
		String query = "SELECT * FROM Sticker WHERE CategoryName = ?";
		try 
		{
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			
			Cursor cursor = myDatabase.rawQuery(query, new String[]{String.valueOf(category)});
			while (cursor.moveToNext()) 
			{
				StickerBeans bean = null;
				// StickerBeans get CategoryName and Images, columns 0 and 1.
				bean = new StickerBeans(cursor.getString(0),cursor.getString(1));
				ibject.add(bean);
			}
			
			cursor.close();

		} catch (Exception e) 
		{
			e.printStackTrace();

		} finally 
		{
			myDatabase.close();
		}
		return ibject;
	}
	public Collection<? extends StickerBeans> getAllStrickers() {

		ArrayList<StickerBeans> ibject = new ArrayList<StickerBeans>();
		try 
		{
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
			
			// One row per sticker category, with Images from one row of each group;
			// getStickerByCategory then lists the whole category.
			Cursor cursor = myDatabase.rawQuery("SELECT * FROM Sticker GROUP BY CategoryName", null);
			while (cursor.moveToNext()) 
			{
				StickerBeans bean = null;
				bean = new StickerBeans(cursor.getString(0),cursor.getString(1));
				ibject.add(bean);
			}
			
			cursor.close();

		} 
		catch (Exception e) 
		{
			e.printStackTrace();

		} 
		finally 
		{
			myDatabase.close();
		}
		return ibject;
	}
	public Collection<? extends ShimmerBean> getAllShimmerData() {

		ArrayList<ShimmerBean> ibject = new ArrayList<ShimmerBean>();
		try 
		{
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);
			
			// Reads every Shimmer row unfiltered; beans get DirName, ZipName and Smallpreview.
			Cursor cursor = myDatabase.rawQuery("SELECT * FROM Shimmer", null);
			while (cursor.moveToNext()) 
			{
				ShimmerBean bean = null;
				bean = new ShimmerBean(cursor.getString(0),cursor.getString(1),cursor.getString(2));
				ibject.add(bean);
			}
			
			cursor.close();

		} 
		catch (Exception e) 
		{
			e.printStackTrace();

		} 
		finally 
		{
			myDatabase.close();
		}
		return ibject;
	}

	public Collection<? extends ABCBeans> getAllABCsByCategory() {

		ArrayList<ABCBeans> ibject = new ArrayList<ABCBeans>();
		try 
		{
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);
			
			// One row per ABCCategoryName, with ABC from one member of the group; passing that
			// name to getAllABCs gives the full set.
			Cursor cursor = myDatabase.rawQuery("SELECT * FROM ABCs GROUP BY ABCCategoryName", null);
			while (cursor.moveToNext()) 
			{
				ABCBeans bean = null;
				bean = new ABCBeans(cursor.getString(0),cursor.getString(1));
				ibject.add(bean);
			}
			
			cursor.close();

		} 
		catch (Exception e) 
		{
			e.printStackTrace();

		} 
		finally 
		{
			myDatabase.close();
		}
		return ibject;
	}

	public Collection<? extends ABCBeans> getAllABCs(String category) {
		ArrayList<ABCBeans> ibject = new ArrayList<ABCBeans>();
		String query = "SELECT * FROM ABCs WHERE ABCCategoryName=?";
		
		try 
		{
			myDatabase = context.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);
			
			Cursor cursor = myDatabase.rawQuery(query, new String[]{String.valueOf(category)});
			while (cursor.moveToNext()) 
			{
				ABCBeans bean = null;
				bean = new ABCBeans(cursor.getString(0),cursor.getString(1));
				ibject.add(bean);
			}
			
			cursor.close();

		} 
		catch (Exception e) 
		{
			e.printStackTrace();

		} 
		finally 
		{
			myDatabase.close();
		}
		return ibject;
	}
	
	/*---------------------Create table queries-----------------------*/
	
	private static final String CREATE_Directories = "CREATE TABLE IF NOT EXISTS Directories(" +
			"CategoryName TEXT, " +
			"DirName TEXT, " +
			"Smallpreview TEXT" +
			");";
	
	/**
	 * Each table's column order must stay as declared, because the read methods take cursor
	 * columns by index, not by name.
	 */
	private static final String CREATE_Shimmer = "CREATE TABLE IF NOT EXISTS Shimmer(" +
			"DirName TEXT, " +
			"ZipName TEXT, " +
			"Smallpreview TEXT" +
			");";
	
	private static final String CREATE_Backgrounds = "CREATE TABLE IF NOT EXISTS Backgrounds(" +
			"CategoryName TEXT, " +
			"ImageName TEXT" +
			");";
	
	private static final String CREATE_Overlay = "CREATE TABLE IF NOT EXISTS Overlay(" +
			"Overlay TEXT, " +
			"Favicon TEXT, " +
			"Images TEXT" +
			");";
	private static final String CREATE_Sticker = "CREATE TABLE IF NOT EXISTS Sticker(" +
			"CategoryName TEXT, " +
			"Images TEXT" +
			");";
	private static final String CREATE_ABCs = "CREATE TABLE IF NOT EXISTS ABCs(" +
			"ABCCategoryName Text, " +
			"ABC TEXT" +
			");";
	
	/**
	 * DAID is the column getAppdata filters on, and AMID links to TodayTrandingMaster.AMID in
	 * getTodayAppData.
	 */
	private static final String CREATE_AppMaster = "CREATE TABLE IF NOT EXISTS AppMaster("
            + "AMID INTEGER, "
            + "DAID INTEGER ,"
            + "PackageName Text, "
            + "AppName Text, "
            + "IconPath Text, "
            + "FullScreenPath Text, "
            + "Category Text, "
            + "Status Text"
            + ");";
	/**
	 * Holds AMID references that getTodayAppData reads through its join with AppMaster.
	 */
	private static final String CREATE_TodayTrandingMaster = "CREATE TABLE IF NOT EXISTS TodayTrandingMaster("
	        + "TTID INTEGER, "
            + "AMID INTEGER"
            + ");";
	
}
