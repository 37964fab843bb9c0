/*
 * Keeps the app's local SQLite store, creating three tables on first open: parking records,
 * frequently used car parks, and a purchase-history table that no method here reads or writes.
 * Each static insert or query method builds its own helper from a Context, opens the database,
 * maps model objects to and from rows through ContentValues or a Cursor, and closes the database
 * before returning. Records go in through insert and come back through queryAll. Car-park rows go
 * in through insertBusiness and come back through queryAllCommonParking or query.
 */
package com.welbefen.anjubao.intelligent.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.welbefen.anjubao.intelligent.model.CarModelRecord;
import com.welbefen.anjubao.intelligent.model.CommonParkingModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "user.db";
	private static final String CARSRECORD = "carRecord"; 
	private static final String COMMCAR = "commCar"; 
	private static final String PURCHASEHISTORY = "purchasehistory";
	/**
	 * The one-argument constructor passes this on; SQLiteOpenHelper compares it with the version
	 * stored in the file to choose between onCreate and onUpgrade.
	 */
	private static final int version = 2;
	
	public DatabaseHelper(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, version);
	}
	
		/**
		 * Runs only when the file has no schema yet, inside the helper's transaction, so if any of
		 * the three execSQL calls throws, none of the tables are kept.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Column names must match the keys used by insert and queryAll; neither touches
			// re_phone, so it stays NULL in every row written here.
			String carModelInPark = "create table "+CARSRECORD+"  ( id INTEGER PRIMARY KEY AUTOINCREMENT   , re_Id varchar(100) ,re_carName varchar(50),re_inTime  date ,re_outTime  date,re_money  varchar(100),re_payforTime  date,re_carNum  varchar(100),re_phone varchar(50))";
			String commCar = "create table "+COMMCAR+"  ( id INTEGER PRIMARY KEY AUTOINCREMENT   , com_carId varchar(100),com_carName varchar(100) )";

			// 购买历史的表
			
			String purchasehistorySql =" create table " +PURCHASEHISTORY+" ( id INTEGER PRIMARY KEY AUTOINCREMENT ,"
					+ "ph_action varchar(100),"
					+ "ph_money varchar(20),"
					+ "ph_date date ,"
					+ "ph_type varchar(20),"
					+ "ph_parkname varchar(50) ,"
					+ "ph_other1 varchar(20),"
					+ "ph_other2 varchar(20), "
					+ "ph_other3 varchar(20)) ";
			
			
			// 一个数据库 会有好个表 
			db.execSQL(carModelInPark);
			db.execSQL(commCar);
			db.execSQL(purchasehistorySql);
		}
		
		/**
		 * With an empty body, opening a file at an older version only raises its stored version to
		 * 2; no table is altered or added.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
		
		 /**
		  * 添加预约记录
		  * @param info
		  * @param context
		  * @return
		  */
		public static  int insert(CarModelRecord info , Context context){
			// Stays -1 if anything in the try block throws, which is the same value SQLite returns
			// for a failed insert.
			int flag = -1 ;
			try {
				
				DatabaseHelper  database = new DatabaseHelper(context);
				SQLiteDatabase db = database.getWritableDatabase(); //获取数据库对象
				ContentValues values = new ContentValues();//实例化ContentValue
			
				/* 一个类容就一个 put  */
				values.put("re_Id", info.getOrderNum());
				values.put("re_carName", info.getCarName());
				values.put("re_inTime", info.getCarInTime());
				values.put("re_outTime", info.getCarOutTime());
				values.put("re_money", info.getCarMoney());
				values.put("re_payforTime", info.getCarTime());
				values.put("re_carNum", info.getCarNum());
				
				// 在这里执行sql  下面这个tableName  是表名称
				 flag =(int) db.insert(CARSRECORD, null, values);
				System.out.println("flag = "+flag);
				db.close();//关闭数据库
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}
		
		
		/**
		  * 添加常用停车场复购记录
		  * @param info
		  * @param context
		  * @return
		  */
		public static  int insertBusiness(CommonParkingModel info , Context context){
			// There is no try block here, so a failure to open or write reaches the caller instead
			// of yielding -1.
			int flag = -1 ;
			DatabaseHelper  database = new DatabaseHelper(context);
			SQLiteDatabase db = database.getWritableDatabase(); //获取数据库对象
			ContentValues values = new ContentValues();//实例化ContentValue
		
			/* 一个类容就一个 put  */
			values.put("com_carId", info.getCom_carId());
			values.put("com_carName", info.getCom_carName());
			// 在这里执行sql  下面这个tableName  是表名称
			 flag =(int) db.insert(COMMCAR, null, values);
			System.out.println("flag = "+flag);
			db.close();//关闭数据库
			return flag;
		}
		
		
		// 查询所有的记录 返回的是list 数据
		public static List<CarModelRecord> queryAll(Context context ){
			List<CarModelRecord> list = new ArrayList<CarModelRecord>();
			DatabaseHelper  database = new DatabaseHelper(context);
			SQLiteDatabase db =database.getReadableDatabase();
			Cursor c = db.query(CARSRECORD, null, null, null, null, null, null);
			// moveToFirst is false for an empty table, which leaves the list empty. Otherwise each
			// position from 0 to count-1 is visited and turned into one model, with NULL cells
			// read back as null.
			if( c.moveToFirst() ){
				for( int i=0;i<c.getCount();i++){
					c.moveToPosition(i);
					CarModelRecord info = new CarModelRecord();
					
					/* 一个类容就一个*/
					
					info.setOrderNum( c.getString( c.getColumnIndex("re_Id")));
					info.setCarName( c.getString( c.getColumnIndex("re_carName")));
					info.setCarNum( c.getString( c.getColumnIndex("re_carNum")));
					info.setCarMoney( c.getString( c.getColumnIndex("re_money")));
					info.setCarInTime( c.getString( c.getColumnIndex("re_inTime")));
					info.setCarOutTime( c.getString( c.getColumnIndex("re_outTime")));
					info.setCarTime( c.getString( c.getColumnIndex("re_payforTime")));
					list.add(info);
				}
			}
			c.close();
			db.close();
			return list ;
			
		}
		
		// 查询所有的记录 返回的是list 数据
		public static List<CommonParkingModel> queryAllCommonParking(Context context ){
			List<CommonParkingModel> list = new ArrayList<CommonParkingModel>();
			DatabaseHelper  database = new DatabaseHelper(context);
			SQLiteDatabase db =database.getReadableDatabase();
			Cursor c = db.query(COMMCAR, null, null, null, null, null, null);
			if( c.moveToFirst() ){
				for( int i=0;i<c.getCount();i++){
					c.moveToPosition(i);
					CommonParkingModel info = new CommonParkingModel();
					
					/* 一个类容就一个*/
					info.setCom_carId( c.getString( c.getColumnIndex("com_carId")));
					info.setCom_carName( c.getString( c.getColumnIndex("com_carName")));
					list.add(info);
				}
			}
			c.close();
			db.close();
			return list ;
			
		}
		
		
		
		//根据条件查询数据
		public List<CommonParkingModel> query(Context context, String com_carId){
			List<CommonParkingModel> list = new ArrayList<CommonParkingModel>();
			DatabaseHelper  database = new DatabaseHelper(context);
			SQLiteDatabase db = database.getReadableDatabase();
			// The id is bound to the ? as a value, not spliced into the SQL; com_carId has no
			// unique constraint, so every matching row is returned.
			Cursor c = db.rawQuery("SELECT* FROM "+COMMCAR+" WHERE com_carId = ?", new String[]{com_carId});
			if( c.moveToFirst() ){
				for( int i=0;i<c.getCount();i++){
					c.moveToPosition(i);
					CommonParkingModel info = new CommonParkingModel();
					info.setCom_carId( c.getString( c.getColumnIndex("com_carId")));
					info.setCom_carName( c.getString( c.getColumnIndex("com_carName")));
					list.add(info);
				}
			}
			c.close();
			db.close();
			return list ;
		}
		
		
		// 删除表中所有的数据  第一个参数是数据库对象  第二个表名称
		public void  DeleteDatabase(SQLiteDatabase db , String table){
			
			// The table name is joined straight into the SQL, so it must be one of the names
			// created above; the passed-in database stays open, so closing it is left to the
			// caller.
			String sql = "DELETE FROM " + table;
			db.execSQL(sql);
		}
		
		
		
		/**
		 * Turns a string of epoch milliseconds into a Date cut to whole seconds: "1500" is
		 * formatted in local time with no millisecond field and parsed back, giving a Date at 1000
		 * ms. A non-numeric string makes Long.valueOf throw NumberFormatException, which the catch
		 * below does not handle.
		 */
		@SuppressLint("SimpleDateFormat")
		private static Date getdate1(String date) {
			
			  @SuppressLint("SimpleDateFormat") 
			  SimpleDateFormat formatter = new
			  SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			  Date dates=null ; Calendar calendar = Calendar.getInstance();
			  
			  calendar.setTimeInMillis(Long.valueOf(date)); 
			  try {
				dates= formatter.parse(formatter.format(calendar.getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return dates;
	}
		
		/**
		 * Treats null and the literal text "null" alike, returning null for both; any other string
		 * comes back unchanged, and isEmpty2 behaves the same.
		 */
		private static String isEmpty(String str){
			if( str == null || str.equals("null")) {
				return null;
			}else{
				return str;
			}
		}
		private static  String isEmpty2(String str){
			if( str == null || str.equals("null")) {
				return null;
			}else{
				return str;
			}
		}
		
		/**
		 * Expects English-locale weekday and month abbreviations, day, HH:mm:ss, the fixed literal
		 * characters and "+0800", then the year. The "+0800" is only matched, not applied, so the
		 * time is read in the default zone, and any mismatch gives null.
		 */
		@SuppressLint("SimpleDateFormat")
		public Date getdate(String time) {
			  Date date = null;
			 SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss 格林尼治标准时间+0800 yyyy", Locale.ENGLISH );
			 
			  try {
				date = format.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			  return date;
	  
	}
	
}
