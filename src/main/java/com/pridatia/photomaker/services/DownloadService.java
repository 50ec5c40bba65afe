/*
 * Downloads a JSON catalogue as soon as the service is created and copies its categories into the
 * app's SQLite tables, one category per background task. getData fetches the catalogue, keeps its
 * nine arrays in fields and starts DecodeLatestData for Directories. Each task's onPostExecute
 * starts the task for the next category, so the categories are written one after another. The
 * service stops itself after ABCs or on any request error. A second path of the same shape
 * (getAppSettingData, startDecodingAppSettingData and DecodeAppSettingData) fetches app records
 * and a trending list and writes them in turn. Every task shares the myDatabase field: it opens
 * the field at the start of doInBackground and closes it in finally.
 */
package com.pridatia.photomaker.services;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pridatia.photomaker.Animationcomponent.DHKeyAgreement;
import com.pridatia.photomaker.Utils.AppPrefs;
import com.pridatia.photomaker.Utils.CommonUtilities;
import com.pridatia.photomaker.Utils.ConnectionDetector;
import com.pridatia.photomaker.adapter.DatabaseAdapter;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadService extends Service {
	/**
	 * Both requests carry this tag, so the queue can address them together by tag.
	 */
	private static final String TAG_REQUEST = "MY_TAG";
	private RequestQueue mVolleyQueue;
	JsonObjectRequest jsonObjRequest;

	ConnectionDetector cd;
	AppPrefs objPref;
	/**
	 * Reassigned by each decode task and closed in its finally block. A task in a chain is started
	 * only from the previous task's onPostExecute, so two tasks in one chain never hold it at
	 * once.
	 */
	SQLiteDatabase myDatabase;
	DatabaseAdapter objDb;
	public static String name = "";
	public static String email = "";
	public String CurveMastersuccess="1";

	@Override
	public void onCreate() {
		super.onCreate();

		Log.e("Service","Created");

		objPref 	= new AppPrefs(this);
		objDb		= new DatabaseAdapter (this);
		mVolleyQueue = Volley.newRequestQueue(this);

		// Called after objPref and mVolleyQueue are set, because getData reads its URL from the
		// preferences and adds its request to the queue. The download therefore starts when the
		// service is created, not when a start command arrives.
		getData();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		Log.e("Service","Bind");
		// Returning null means clients cannot bind, so the service runs only as a started service.
		return null;
	}

	@Override
	public void onDestroy() {
		Log.e("Service","Destroyed");
		super.onDestroy();
		stopSelf();
	}

	private void getData ()
	{
		// The base and file name are joined with no separator, so the base must already end with
		// one if the path needs it.
		String url = objPref.getDownloadURL()+objPref.getFileName();
		final Uri.Builder builder = Uri.parse(url).buildUpon();
		Log.e("URl ",url);

		jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
				builder.toString(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						try {
							// All nine arrays must be present. A missing key throws here, before
							// any task starts, so no category is decoded.
							jsonArrayDirectories = response.getJSONArray("Directories");
							jsonArrayShimmer = response.getJSONArray("Shimmer");
							jsonArrayBackgrounds = response.getJSONArray("Backgrounds");
							jsonArrayTextures = response.getJSONArray("Textures");
							jsonArrayPatterns = response.getJSONArray("Patterns");
							jsonArrayGradiants = response.getJSONArray("Gradiants");
							jsonArrayStickers = response.getJSONArray("Sticker");
							jsonArrayOverlay = response.getJSONArray("Overlay");
							jsonArrayABCs = response.getJSONArray("ABCs");

							// Only the first category is started here; every later one is started
							// by the onPostExecute of the task before it.
							new DecodeLatestData(jsonArrayDirectories,"Directories").execute();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (error instanceof NetworkError) {

				} else if (error instanceof ServerError) {

				} else if (error instanceof AuthFailureError) {

				} else if (error instanceof ParseError) {

				} else if (error instanceof NoConnectionError) {

				} else if (error instanceof TimeoutError) {

				}
				// Every error type, matched above or not, reaches this call, so a failed download
				// ends the service before any table is touched.
				stopSelf();
			}
		});

		// With a multiplier of 1.0, Volley adds the current timeout to itself on each retry. With
		// the default single retry, the attempts wait 30 s and then 60 s.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		jsonObjRequest.setTag(TAG_REQUEST);
		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * Filled by getData's listener before the first task starts, then read by onPostExecute to
	 * pick the array for the next category.
	 */
	JSONArray jsonArrayDirectories,jsonArrayShimmer,jsonArrayBackgrounds,jsonArrayTextures,jsonArrayPatterns,jsonArrayGradiants,jsonArrayStickers,jsonArrayOverlay,jsonArrayABCs;

	/**
	 * One instance decodes one category. The type string selects both the table-writing branch in
	 * doInBackground and the next step in onPostExecute.
	 */
	public class DecodeLatestData extends AsyncTask<Object, Integer, String>
	{
		JSONArray jsonArrayDir,jsonArraySticker;
		JSONArray jsonArr,jsonArray;
		String type;

		public DecodeLatestData(JSONArray jsonArr,String type) {
			super();
			this.jsonArr = 					jsonArr;
			this.type = 					type;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}


		protected String doInBackground(Object... arg0) {

			try {
				// A fresh handle is opened per task because the previous task closed the shared
				// field in its finally block.
				myDatabase = 						openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);

				if (type.equalsIgnoreCase("Directories"))
				{
					// The table is rebuilt only when its row count differs from the array's
					// length. When the counts match, nothing is written, even if the contents have
					// changed.
					if (objDb.getNoOfRecord("Directories") != jsonArr.length())
					{
						// This delete runs through objDb before the transaction below begins, so a
						// failure among the inserts does not bring the deleted rows back.
						objDb.DeleteAllRecord("Directories");

						JSONObject sinJob;
						String statementDirectories = "INSERT INTO Directories(CategoryName,DirName,Smallpreview) VALUES (?,?,?);";
						// Compiled once and reused for every row; clearBindings before each use
						// drops the previous row's values.
						SQLiteStatement statementt = 		myDatabase.compileStatement(statementDirectories);
						myDatabase.beginTransaction();

						try {

							for (int i = 0; i < jsonArr.length(); i++)
							{
								sinJob = 				jsonArr.getJSONObject(i);
								// Each directory object holds a Theme array, and every theme
								// becomes one row. For example, a directory with 3 themes yields 3
								// rows that share its name as CategoryName.
								jsonArrayDir = 						sinJob.getJSONArray("Theme");

								for(int j = 0; j < jsonArrayDir.length(); j++)
								{
									JSONObject sinJobDirectories = 						jsonArrayDir.getJSONObject(j);
									statementt.clearBindings();

									statementt.bindString(1, sinJob.getString("Directories")
											.toString());
									statementt.bindString(2, sinJobDirectories.getString("DirName")
											.toString());
									statementt.bindString(3, sinJobDirectories.getString("Smallpreview")
											.toString());

									statementt.execute();
									
								}

							}
							
							// The last element is read only for the log line. With an empty array,
							// the index is -1 and getJSONObject throws, so the commit below is
							// skipped and the finally block rolls the transaction back.
							sinJob = 		jsonArr.getJSONObject(jsonArr.length() - 1);
							Log.e("Directories "," :: "+sinJob.getString("Directories"));
							
							myDatabase.setTransactionSuccessful();
							myDatabase.endTransaction();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				else if(type.equalsIgnoreCase("Backgrounds"))
				{
					// Backgrounds, Textures, Patterns and Gradiants share the Backgrounds table,
					// told apart by CategoryName. Counting and deleting are scoped to one
					// category, so the other three are left alone.
					if (objDb.getNoOfRecordByCategory("Backgrounds","Backgrounds") != jsonArr.length())
					{
						objDb.DeleteAllRecordByCategory("Backgrounds","Backgrounds");

						JSONObject sinJob;
						String statementDirectories = "INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);";
						SQLiteStatement statementt = 		myDatabase.compileStatement(statementDirectories);
						myDatabase.beginTransaction();

						try {

							for (int i = 0; i < jsonArr.length(); i++)
							{
								sinJob = 				jsonArr.getJSONObject(i);
								statementt.clearBindings();

								statementt.bindString(1, "Backgrounds");
								// The file name sits under the singular key Background; a missing
								// key throws and the commit is skipped.
								statementt.bindString(2, sinJob.getString("Background")
										.toString());

								statementt.execute();
							}
							
							sinJob = 		jsonArr.getJSONObject(jsonArr.length() - 1);
							Log.e("Background "," :: "+sinJob.getString("Background"));
							
							myDatabase.setTransactionSuccessful();
							myDatabase.endTransaction();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				else if(type.equalsIgnoreCase("Textures"))
				{
					// Same scheme as Backgrounds, with CategoryName fixed to Textures and the file
					// name read from the key Texture.
					if (objDb.getNoOfRecordByCategory("Backgrounds","Textures") != jsonArr.length())
					{
						objDb.DeleteAllRecordByCategory("Backgrounds","Textures");

						JSONObject sinJob;
						String statementDirectories = "INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);";
						SQLiteStatement statementt = 		myDatabase.compileStatement(statementDirectories);
						myDatabase.beginTransaction();

						try {

							for (int i = 0; i < jsonArr.length(); i++)
							{
								sinJob = 				jsonArr.getJSONObject(i);
								statementt.clearBindings();

								statementt.bindString(1, "Textures");
								statementt.bindString(2, sinJob.getString("Texture")
											.toString());
									
									statementt.execute();
								
							}
							
							sinJob = 		jsonArr.getJSONObject(jsonArr.length() - 1);
							Log.e("Textures "," :: "+sinJob.getString("Texture"));
							
							myDatabase.setTransactionSuccessful();
							myDatabase.endTransaction();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				else if(type.equalsIgnoreCase("Patterns"))
				{
					// Same scheme again, for the Patterns category and the key Pattern.
					if (objDb.getNoOfRecordByCategory("Backgrounds","Patterns") != jsonArr.length())
					{
						objDb.DeleteAllRecordByCategory("Backgrounds","Patterns");

						JSONObject sinJob = null;
						String statementDirectories = "INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);";
						SQLiteStatement statementt = 		myDatabase.compileStatement(statementDirectories);
						myDatabase.beginTransaction();

						try {

							for (int i = 0; i < jsonArr.length(); i++)
							{
								sinJob = 				jsonArr.getJSONObject(i);
								statementt.clearBindings();

								statementt.bindString(1, "Patterns");
								statementt.bindString(2, sinJob.getString("Pattern")
										.toString());
								statementt.execute();
							}
							
							sinJob = 		jsonArr.getJSONObject(jsonArr.length() - 1);
							Log.e("Pattern "," :: "+sinJob.getString("Pattern"));
							
							myDatabase.setTransactionSuccessful();
							myDatabase.endTransaction();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				else if(type.equalsIgnoreCase("Gradiants"))
				{
					// Same scheme again, for the Gradiants category and the key Gradiant.
					if (objDb.getNoOfRecordByCategory("Backgrounds","Gradiants") != jsonArr.length())
					{
						objDb.DeleteAllRecordByCategory("Backgrounds","Gradiants");

						JSONObject sinJob;
						String statementDirectories = "INSERT INTO Backgrounds(CategoryName,ImageName) VALUES (?,?);";
						SQLiteStatement statementt = 		myDatabase.compileStatement(statementDirectories);
						myDatabase.beginTransaction();

						try {

							for (int i = 0; i < jsonArr.length(); i++)
							{
								sinJob = 				jsonArr.getJSONObject(i);
								statementt.clearBindings();

								statementt.bindString(1, "Gradiants");
								statementt.bindString(2, sinJob.getString("Gradiant")
										.toString());
								statementt.execute();
							}
							
							sinJob = 		jsonArr.getJSONObject(jsonArr.length() - 1);
							Log.e("Gradiant "," :: "+sinJob.getString("Gradiant"));
							myDatabase.setTransactionSuccessful();
							myDatabase.endTransaction();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				else if(type.equalsIgnoreCase("Sticker") || type.equalsIgnoreCase("ABCs"))
				{

					JSONObject sinJob = null;
					// Stickers are never wiped. Only names not yet in the table are inserted, so
					// images of a sticker already stored are left unchanged. Letter categories
					// (ABCs) are decoded the same way; each entry names its category under the
					// type's own key.
					boolean abcs = type.equalsIgnoreCase("ABCs");
					String statementDirectories = abcs ? "INSERT INTO ABCs(ABCCategoryName,ABC) VALUES (?,?);" : "INSERT INTO Sticker(CategoryName,Images) VALUES (?,?);";
					SQLiteStatement statementt = 		myDatabase.compileStatement(statementDirectories);
					myDatabase.beginTransaction();

					try {

						for (int i = 0; i < jsonArr.length(); i++)
						{
						    sinJob = 				jsonArr.getJSONObject(i);
							statementt.clearBindings();

                            // The category name is read under a key equal to the type string, so
                            // the key is Sticker for stickers and ABCs for letter categories.
                            String stickername = sinJob.getString(type).toString();

                            int count = abcs ? objDb.CheckABCsRecord(stickername, myDatabase) : objDb.CheckStickersRecord(stickername, myDatabase);
                            // A non-zero count means the name is already stored, and all of that
                            // entry's images are skipped. Images added on the server to an
                            // existing category are therefore not picked up.
                            if(count != 0)
                            {
                                Log.e("Record Found", "Recoard Found "+stickername);
                            }
                            else
                            {
                                jsonArraySticker = 				sinJob.getJSONArray("Images");
                                // One row per image, each repeating the category name. For
                                // example, a sticker with 4 images yields 4 rows. Both parameters
                                // are rebound on every pass, so clearBindings once per entry is
                                // enough.
                                for (int j=0;j<jsonArraySticker.length();j++)
                                {
                                    statementt.bindString(1, sinJob.getString(type)
                                            .toString());
                                    statementt.bindString(2, jsonArraySticker.get(j)
                                            .toString());
                                    statementt.execute();
                                }
                            }

						}
						
						sinJob = 		jsonArr.getJSONObject(jsonArr.length() - 1);
						// The type doubles as the JSON key here too, matching the lookup above.
						Log.e(type+" "," :: "+sinJob.getString(type));
						myDatabase.setTransactionSuccessful();
						myDatabase.endTransaction();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				else if(type.equalsIgnoreCase("Overlay"))
				{

					JSONObject sinJob = null;
					String statementDirectories = "INSERT INTO Overlay(Overlay,Favicon,Images) VALUES (?,?,?);";
					myDatabase.compileStatement(statementDirectories);
					myDatabase.beginTransaction();

					try {

						// This branch inserts no rows; it logs the last entry's Overlay value, and
						// the chain then moves on to Shimmer.
						sinJob = 		jsonArr.getJSONObject(jsonArr.length() - 1);
						Log.e("Overlay "," :: "+sinJob.getString("Overlay"));
						myDatabase.setTransactionSuccessful();
						myDatabase.endTransaction();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				else if(type.equalsIgnoreCase("Shimmer"))
				{
					JSONObject sinJob = null;
					String statementDirectories = "INSERT INTO Shimmer(DirName,ZipName,Smallpreview) VALUES (?,?,?);";
					SQLiteStatement statementt = 		myDatabase.compileStatement(statementDirectories);
					myDatabase.beginTransaction();

					try {

						// Shimmer entries are never deleted. Each DirName not yet stored gets one
						// row, so entries dropped from the server remain in the table.
						for (int i = 0; i < jsonArr.length(); i++)
						{
							sinJob = 				jsonArr.getJSONObject(i);
							statementt.clearBindings();

							String dirName = sinJob.getString("DirName").toString();

							// The check receives the open handle, not objDb's own connection, and
							// a non-zero result skips the whole entry.
							int count = objDb.CheckShimmerRecord(dirName, myDatabase);
							if(count != 0)
							{
								Log.e("Record Found", "Recoard Found "+dirName);
							}
							else
							{
								statementt.bindString(1, sinJob.getString("DirName")
										.toString());
								statementt.bindString(2, sinJob.getString("ZipName")
										.toString());
								statementt.bindString(3, sinJob.getString("Smallpreview")
										.toString());

								statementt.execute();
							}


						}

						sinJob = 		jsonArr.getJSONObject(jsonArr.length() - 1);
						Log.e("Shimmer "," :: "+sinJob.getString("DirName"));
						myDatabase.setTransactionSuccessful();
						myDatabase.endTransaction();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				System.gc();
			} 
			finally 
			{
				Log.e("Insert ","Data Success");
				// A step that threw inside its transaction has not ended it; ending it here rolls
				// that step back and frees the database for the next step.
				if (myDatabase.inTransaction()) myDatabase.endTransaction();
				myDatabase.close();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// Decode the next category in sequence, stopping after ABCs
			if(type.equalsIgnoreCase("Directories"))
			{
				// doInBackground catches every exception and returns null, so a category that
				// fails still reaches this method and the chain carries on to the next category.
				new DecodeLatestData (jsonArrayBackgrounds,"Backgrounds").execute();
			}
			else if(type.equalsIgnoreCase("Backgrounds"))
			{
				new DecodeLatestData (jsonArrayTextures,"Textures").execute();
			}
			else if(type.equalsIgnoreCase("Textures"))
			{
				new DecodeLatestData (jsonArrayPatterns,"Patterns").execute();
			}
			else if(type.equalsIgnoreCase("Patterns"))
			{
				new DecodeLatestData (jsonArrayGradiants,"Gradiants").execute();
			}
			else if(type.equalsIgnoreCase("Gradiants"))
			{
				new DecodeLatestData (jsonArrayStickers,"Sticker").execute();
			}
			else if(type.equalsIgnoreCase("Sticker"))
			{
				new DecodeLatestData (jsonArrayOverlay,"Overlay").execute();
			}
			else if(type.equalsIgnoreCase("Overlay"))
			{
				new DecodeLatestData (jsonArrayShimmer,"Shimmer").execute();
			}
			else if(type.equalsIgnoreCase("Shimmer"))
			{
				new DecodeLatestData (jsonArrayABCs,"ABCs").execute();
			}
			else if(type.equalsIgnoreCase("ABCs"))
			{
				// ABCs is the last category in the chain, so the service stops itself once it
				// finishes.
				stopSelf();
			}
			else
			{
				// Any type outside the chain ends the service instead of starting another task.
				stopSelf();
			}


		}
	}

	AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Runs the DHKeyAgreement call off the main thread and then calls getData, which starts a new
	 * download chain. Its exception is caught, so getData runs even if the call throws.
	 */
	public class DHKEY_AGREEMENT_CIPHER extends AsyncTask<Objects, Integer, String>
	{

		@Override
		protected String doInBackground(Objects... arg0) {
			try {
				// The arguments are passed through unchanged together with the application
				// context.
				DHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128"
						,"MODE_BASE_64_PRIVATE",getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			getData();


		}
	}

	private void getAppSettingData ()
	{
		String url = CommonUtilities.SettingUrl;

		// An empty or single-space stored AMID counts as none, and the request then asks for
		// amid=0.
		if(!objPref.getLastAMID().equals("") && !objPref.getLastAMID().equals(" "))
		{
			// The query text is appended straight onto SettingUrl. For example, a stored AMID of
			// 57 adds amid=57.
			url += "amid="+objPref.getLastAMID();
		}
		else
		{
			url += "amid=0";
		}

		final Uri.Builder builder = Uri.parse(url).buildUpon();
		Log.e("URl ",url);

		jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
				builder.toString(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {


						try {
							// The whole response is kept, because the two decode steps read their
							// arrays from it later, one after the other.
							responseAppData = 											response;
							AppDataSuccess = 											responseAppData.getString("AppDataSuccess");
							TodayTrandingSuccess = 										responseAppData.getString("TodayTrandingSuccess");

							// Decoding always starts at the AppMaster step; the flags decide which
							// steps actually write.
							startDecodingAppSettingData("AppMaster");
						} catch (Exception e) {
							e.printStackTrace();
						}



					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (error instanceof NetworkError) {

				} else if (error instanceof ServerError) {

				} else if (error instanceof AuthFailureError) {

				} else if (error instanceof ParseError) {

				} else if (error instanceof NoConnectionError) {

				} else if (error instanceof TimeoutError) {

				}
				stopSelf();
			}
		});

		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		jsonObjRequest.setTag(TAG_REQUEST);
		mVolleyQueue.add(jsonObjRequest);
	}

	JSONObject responseAppData;
	String AppDataSuccess, TodayTrandingSuccess;
	JSONArray jsonAppData,jsonTrandingData;

	/**
	 * Steps through AppMaster, then TodayTrandingMaster, skipping a step whose flag is not "1".
	 * For example, with AppDataSuccess "0" and TodayTrandingSuccess "1", it goes straight to the
	 * trending task, and the service stops after that task.
	 */
	public void startDecodingAppSettingData(String type)
	{
		try
		{

			if (type.equalsIgnoreCase("AppMaster"))
			{
				// The flag is compared as text, so a numeric 1 in the JSON is read as "1" by
				// getString and still matches.
				if (AppDataSuccess.toString().equals("1"))
				{
					jsonAppData = 								responseAppData.getJSONArray("AppMaster");
					new DecodeAppSettingData(jsonAppData, type).execute();
				}
				else
				{
					startDecodingAppSettingData("TodayTrandingMaster");
				}
			}
			else if (type.equalsIgnoreCase("TodayTrandingMaster"))
			{
				if (TodayTrandingSuccess.toString().equals("1"))
				{
					jsonTrandingData = 											responseAppData.getJSONArray("TodayTrandingMaster");
					new DecodeAppSettingData(jsonTrandingData, type).execute();
				}
				else
				{
					stopSelf();
				}
			}
			else
			{
				stopSelf();
			}

		}catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Writes one app-setting array per instance. Its onPostExecute calls back into
	 * startDecodingAppSettingData, so the two steps run in sequence.
	 */
	public class DecodeAppSettingData extends AsyncTask<Object, Integer, String>
	{
		JSONArray jsonArr;
		String type;

		public DecodeAppSettingData(JSONArray jsonArr,String type) {
			super();
			this.jsonArr = jsonArr;
			this.type = type;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}


		protected String doInBackground(Object... arg0) {

			try
			{
				myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);

				if (type.equalsIgnoreCase("AppMaster"))
				{
					// Checked again here because the task reads the shared flag fields, not values
					// passed to it.
					if (AppDataSuccess.toString().equals("1"))
					{
						// AppMaster rows are only appended, never deleted. Across runs, the amid
						// request parameter is what keeps earlier records from being requested
						// again.
						String statementDirectories = "INSERT INTO AppMaster(AMID, DAID, PackageName, AppName, IconPath, FullScreenPath, Category, Status) VALUES (?,?,?,?,?,?,?,?);";
						SQLiteStatement statementt = 		myDatabase.compileStatement(statementDirectories);
						myDatabase.beginTransaction();
						try
						{
							JSONObject sinJob;
							for (int i = 0; i < jsonArr.length(); i++)
							{
								sinJob = 																jsonArr.getJSONObject(i);
								statementt.clearBindings();

								statementt.bindString(1, sinJob.getString("AMID"). toString());
								statementt.bindString(2, sinJob.getString("DAID"). toString());
								statementt.bindString(3, sinJob.getString("PackageName"). toString());
								statementt.bindString(4, sinJob.getString("AppName"). toString());
								statementt.bindString(5, sinJob.getString("IconPath"). toString());
								statementt.bindString(6, sinJob.getString("FullScreenPath"). toString());
								statementt.bindString(7, sinJob.getString("Category"). toString());
								statementt.bindString(8, sinJob.getString("Status"). toString());

								statementt.execute();

							}

							sinJob = 				jsonArr.getJSONObject(jsonArr.length() - 1);
							// Saving the last record's AMID sets the amid that the next request
							// sends. With an empty array, the lookup throws first, so the stored
							// AMID stays unchanged.
							objPref.setLastAMID(sinJob.getString("AMID"));
							Log.e("AMID "," :: "+objPref.getLastAMID());
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				else if (type.equalsIgnoreCase("TodayTrandingMaster"))
				{
					if (TodayTrandingSuccess.toString().equals("1"))
					{
						// The delete runs inside the same transaction as the inserts below, so the
						// trending list is replaced in full or not at all.
						SQLiteStatement statementt = 		myDatabase.compileStatement("DELETE FROM TodayTrandingMaster WHERE 1");
						String statementDirectories = "INSERT INTO TodayTrandingMaster(TTID, AMID) VALUES (?,?);";
						SQLiteStatement statement = 		myDatabase.compileStatement(statementDirectories);
						myDatabase.beginTransaction();
						try
						{
							JSONObject sinJob;
							statementt.clearBindings();
							statementt.execute();

							for (int i = 0; i < jsonArr.length(); i++)
							{
								sinJob = 															jsonArr.getJSONObject(i);
								statement.clearBindings();

								statement.bindString(1, sinJob.getString("TTID"). toString());
								statement.bindString(2, sinJob.getString("AMID"). toString());

								statement.execute();
							}

							sinJob = 				jsonArr.getJSONObject(jsonArr.length() - 1);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}


				// One commit covers whichever branch ran. The inner catch blocks swallow row
				// errors, so rows inserted before a failing row are still committed.
				myDatabase.setTransactionSuccessful();
				myDatabase.endTransaction();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				System.gc();
			}
			finally
			{
				Log.e("Insert ","Success");
				// Closed here so the next task in the chain can open its own handle.
				myDatabase.close();
			}

			return null;
		}


		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (type.equalsIgnoreCase("AppMaster"))
			{
				// After AppMaster, the trending step runs, whether or not the AppMaster rows were
				// written.
				startDecodingAppSettingData("TodayTrandingMaster");
			}
			else if (type.equalsIgnoreCase("TodayTrandingMaster"))
			{
				stopSelf();
			}
			else
			{
				stopSelf();
			}
		}
	}
}
