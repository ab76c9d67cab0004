/*
 * Creates the local SQLite database file "order_product.db" with a product table and a product
 * attribute table. It also offers static helpers that decide whether two order products are the
 * same cart item. SQLiteOpenHelper calls onCreate when the database file is first made.
 * equalProduct compares the category ids and the product id, then compares the attribute lists
 * position by position, passing each pair to equalProductAttr.
 */
package com.zaltetro.ycx.db.product;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.order.OrderProductAttr;

import java.util.List;

public class OrderProductSqLiteHelper extends SQLiteOpenHelper {

	public static final String TAG = "ProductSqLiteHelper";
	public static final String TABLE_PRODUCT = "product";
	public static final String TABLE_PRODUCT_ATTR = "productAttr";
	/**
	 * Schema version handed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on
	 * existing databases, and onUpgrade here changes no tables.
	 */
	private static final int version = 2;

	public OrderProductSqLiteHelper(Context context) {
		// getDbName reads the static DATABASE_NAME and returns "order_product.db"; static fields
		// are set before any constructor runs, so declaring DATABASE_NAME further down is fine.
		super(context, getDbName(), null, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A failing statement is only logged, so the database can still open without one or both
		// tables.
		try {
			StringBuilder productSql = new StringBuilder();
			// Quantities and prices such as productNum and productPrice are stored as varchar
			// text, while p_index and p_select are integers defaulting to 0.
			productSql.append("create table if not exists " + TABLE_PRODUCT
					+ " (id integer primary key autoincrement, "
					+ "typeId varchar(100), " + "productId varchar(100),"
					+ "productName varchar(100)," + "productDesc text,"
					+ "typeName varchar(100)," + "productNum varchar(100)," +

					"productPrice varchar(20)," + "productAmount varchar(20),"
					+ "productImg varchar(100)," + "p_index  integer default 0,"
					+ "p_select integer default 0," + "firstTypeId varchar(20) ,"
					+ "firstTypeName varchar(30), " + "firstTypeFlag varchar(10),"
					+ "checkPriceFlag varchar(10)," + "loginId varchar(20))");

			db.execSQL(productSql.toString());

			StringBuilder productAttrSql = new StringBuilder();
			// Each attribute row can carry two attribute levels, attrId and secondAttrId, each
			// with its own name, price and count.
			productAttrSql
					.append("create table if not exists "
							+ TABLE_PRODUCT_ATTR
							+ " ( "
							+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "product_id integer," + "productId varchar(20),"
							+ "productName varchar(50)," + "attrId varchar(20),"
							+ "attrName varchar(50)," + "attrPrice varchar(50),"
							+ "attrNum varchar(50)," + "typeFlag varchar(20),"
							+ "secondAttrId varchar(50)," + "secondAttrName varchar(50),"
							+ "secondAttrPrice varchar(50)," + "secondAttrNum varchar(50),"
							+ "attrImage varchar(50)," + "attrDesc text,"
							+ "loginId varchar(20)," + "productAttrNumber integer,"
							+ "FOREIGN KEY(product_id) REFERENCES productInfo(id)"
							+ ")");

			db.execSQL(productAttrSql.toString());

		} catch (SQLException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

	}

	private static String getDbName() {
		return DATABASE_NAME + ".db";
	}

	private static final String DATABASE_NAME = "order_product";

	/**
	 * Neither argument may be null, since getIndex is called on both without a check; the result
	 * is true only when every id and every attribute pair matches.
	 */
	public static boolean equalProduct(OrderProduct product1, OrderProduct product2) {

		int p1Index = product1.getIndex();
		int p2Index = product2.getIndex();

		// products with index 1 never count as equal
		if (p1Index == 1 || p2Index == 1) {
			return false;
		}

		String p1FristTypeId = product1.getFirstTypeId();
		String p2FristTypeId = product2.getFirstTypeId();

		String p1TypeId = product1.getTypeId();
		String p2TypeId = product2.getTypeId();

		String p1ProductId = product1.getProductId();
		String p2ProductId = product2.getProductId();

		// TextUtils.equals counts two null ids as equal and null against non-null as different, so
		// two products both lacking a first type id can still match.
		if (!TextUtils.equals(p1FristTypeId, p2FristTypeId)) {
			return false;
		}

		if (!TextUtils.equals(p1TypeId, p2TypeId)) {
			return false;
		}

		if (!TextUtils.equals(p1ProductId, p2ProductId)) {
			return false;
		}

		List<OrderProductAttr> p1Attr = product1.getAttrList();
		List<OrderProductAttr> p2Attr = product2.getAttrList();

		// A missing list counts as empty; lists of different sizes never match. Lists are
		// compared by position, so the same attributes in another order do not match.
		int p1AttrSize = p1Attr == null ? 0 : p1Attr.size();
		int p2AttrSize = p2Attr == null ? 0 : p2Attr.size();
		if (p1AttrSize != p2AttrSize) {
			return false;
		}
		// With equal sizes, a null list means both sides are empty (one may be null and the other
		// an empty list), so they match without entering the loop.
		if (p1Attr != null && p2Attr != null) {

			for (int i = 0; i < p1Attr.size(); i++) {
				OrderProductAttr attr1 = p1Attr.get(i);
				OrderProductAttr attr2 = p2Attr.get(i);
				if (!equalProductAttr(attr1, attr2)) {
					return false;
				}
			}

		}

		return true;
	}

	/**
	 * Only productId, attrId and secondAttrId are compared; names, prices, counts and images are
	 * ignored, so attributes that differ only in price count as equal.
	 */
	public static boolean equalProductAttr(OrderProductAttr attr1, OrderProductAttr attr2) {

		String productId1 = attr1.getProductId();
		String productId2 = attr2.getProductId();

		String attrId1 = attr1.getAttrId();
		String attrId2 = attr2.getAttrId();

		String secondId1 = attr1.getSecondAttrId();
		String secondId2 = attr2.getSecondAttrId();

		if (!TextUtils.equals(productId1, productId2)) {
			return false;
		}

		if (!TextUtils.equals(attrId1, attrId2)) {
			return false;
		}

		if (!TextUtils.equals(secondId1, secondId2)) {
			return false;
		}

		return true;
	}

}
