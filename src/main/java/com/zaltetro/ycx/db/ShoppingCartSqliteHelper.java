/*
 * Creates and opens the shopping_car.db SQLite database that holds the two cart tables:
 * productInfo with one row per cart entry, and productAttrInfo with attribute rows pointing back
 * to a productInfo id through product_id. ShoppingCarOperateImp reads productInfo columns by
 * position in the order defined here, so inserting a column before existing ones would shift every
 * field it reads.
 */
package com.zaltetro.ycx.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ShoppingCartSqliteHelper extends SQLiteOpenHelper {
	
	/**
	 * psProductInfo 表
	 */
	public static final String TABLE_PRODUCT = "productInfo";
	/**
	 * psProductAttrInfo 表
	 */
	public static final String TABLE_PRODUCT_ATTR = "productAttrInfo";
	
	/**
	 * 当前的sql 版本
	 */
	private static final int version = 1;
	
	public static final String TAG = "sql";
	
	
	/**
	 * The schema version stays 1, so onCreate runs only when the database file does not exist yet.
	 */
	public ShoppingCartSqliteHelper(Context context) {
		super(context, getDbName(), null, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// A failing statement is only logged, so the helper still opens the database, possibly
		// without one or both tables, and later cart queries fail instead. With "if not exists", a
		// table already present keeps its old columns.
		try {
			//第一个表产品信息表
			String createProductSql = "create table if not exists " +
					TABLE_PRODUCT +" (id integer primary key autoincrement" 
					+ ", p_index integer" //套餐还是单品，1：套餐，0 单品
					+ ", title varchar(100)" //套餐标题
					+ ", flag integer" //0 =商品非手动，1 =商品手动
					+ ",attrId varchar(100)" // 商品属性ID
					+ ",attrName varchar(100)"// 商品属性名字
					+ ",attrPrice varchar(100)" //属性价格
					+ ",localRandomId varchar(100)" //本地随机码
					//分类信息
					+ ",typeId varchar(100)" //分类Id
					+ ",typeName varchar(100)" //分类名字
					//单品信息
					+ ",productId varchar(100)" //产品Id
					+ ",productName varchar(100)"//产品名字
					+ ",productDesc text" //产品描述
					+ ",imgUrl varchar(100)" //图片URL
					+ ",productImg varchar(100)" //列表中的图片URL
					+ ",productNum varchar(100)" //购买数量
					+ ",price varchar(100)" //产品单价
					+ ",productPrice varchar(20)" //单品价格
					+ ",productAmount varchar(20)" // 套餐或单品总金额
					
					// 属性ID，多个属性以","分隔
					+ ",selectAttrId varchar(100)" 
					
					// 图片域名
					+ ",httpImgDomainUrl varchar(50)" 
					
					// 是否被选中
					+ ",isSelect integer default 1"
					
					+ ",loginId varchar(20)"
					+ ")";
			// isSelect defaults to 1, so rows inserted without that column start selected.
			db.execSQL(createProductSql);
			
			
			//第二个表产品属性信息表
			String createProductAttrInfoSql = "create table if not exists "
					+ TABLE_PRODUCT_ATTR + " ( id INTEGER PRIMARY KEY AUTOINCREMENT"
					+ ",product_id integer" // 所属productInfo 表的id
					+ ",productId varchar(20)"// 产品ID
					+ ",productName varchar(50)"// 产品名字
					+ ",productPrice varchar(50)"// 产品价格
					+ ",attrId varchar(20)" // 属性ID
					+ ",attrName varchar(50)"// 属性名字
					+ ",attrPrice varchar(50)"// 属性价格
					+ ",loginId varchar(20)"
					// 声明表关联
					+ ",FOREIGN KEY(product_id) REFERENCES productInfo(id))"
					;
			// The foreign key declares no ON DELETE action.
			db.execSQL(createProductAttrInfoSql);
		} catch(SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
	}
	
	/**
	 * Fixed file name, so every helper instance opens the same database.
	 */
	private static String getDbName() {
		return "shopping_car" + ".db";
	}

	/**
	 * Empty: raising the version would call this method and leave the existing tables and data
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//当前不做数据库升级方面的操作。
	}
}
