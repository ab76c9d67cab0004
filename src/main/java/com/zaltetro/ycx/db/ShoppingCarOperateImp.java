/*
 * Stores a shopping cart in a local SQLite database through ShoppingCartSqliteHelper, keeping each
 * cart entry in the productInfo table and its attributes in productAttrInfo rows linked back by
 * product_id. Most reads and writes are limited to the current login id, so each user sees only
 * their own rows, and rows written while nobody is logged in all carry an empty login id. Adding a
 * product either merges it into a stored row with the same typeId and productId or inserts a new
 * row plus its attribute rows inside one transaction. Reads rebuild PSProductInfo objects by
 * column position, so they depend on the column order the helper creates. One database handle is
 * opened in the constructor and shared by every method until destroy() closes it.
 */
package com.zaltetro.ycx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jaltatia.mobile.leviathan.entity.PSCheckPriceRsp;
import com.jaltatia.mobile.leviathan.entity.PSProductAttrInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.util.EUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
class ShoppingCarOperateImp implements ShoppingCarOperate {

	/**
	 * Writable handle opened once in the constructor and used by every method; after destroy()
	 * closes it, later calls on this instance fail on the closed database.
	 */
	private SQLiteDatabase db;
	private ShoppingCartSqliteHelper sqliteHelper;

	/**
	 * Getting the writable database here runs the helper's onCreate when the database file is new,
	 * so the tables are created before any cart method runs.
	 */
	public ShoppingCarOperateImp(Context context) {
		sqliteHelper = new ShoppingCartSqliteHelper(context);
		db = sqliteHelper.getWritableDatabase();
	}

	/**
	 * A null or empty login id becomes the empty string, so rows saved while logged out share one
	 * key and show up again only while logged out.
	 */
	private String getLoginId() {
		String loginId = EchoUserInfoManager.getInstance().getLoginUserId(PSApplication.getContext());
		if(TextUtils.isEmpty(loginId)) {
			return "";
		} else {
			return loginId;
		}
	}
	
	@Override
	public boolean add(PSProductInfo productInfo) {
		// 如果是单品的话，判断当前产品或者属性是否以及存在了，如果有就直接add操作
		// 如果当前单品不存在，就直接保存到数据库
		PSProductInfo tempProductInfo = getPsProductInfo(productInfo);
		// A merge needs both quantities to be integer strings, or Integer.parseInt throws
		// NumberFormatException. Example: stored "2" plus new "3" gives 5, and with a new price of
		// "9.5" the amount becomes 5 × 9.5 = 47.5, stored as "47.5". The amount always uses the
		// incoming price, not the stored one.
		if (tempProductInfo != null) {
			// 如果用户选择的属性都并列的话，需要重新计算当前单品的价格
			int num = Integer.parseInt(tempProductInfo.getProductNum())
					+ Integer.parseInt(productInfo.getProductNum());
			// 购买数量
			tempProductInfo.setProductNum(String.valueOf(num));
			// 单品价格
			tempProductInfo.setProductPrice(productInfo.getProductPrice());
			// 商品总金额
			tempProductInfo.setProductAmount(String.valueOf(num
					* Float.parseFloat(productInfo.getProductPrice())));
			// The values carry neither isSelect nor attributes, so the merged row keeps its
			// selection flag and its attribute rows; every other column is rewritten with what was
			// just read back.
			ContentValues values = getPsProductInfoContentValues(tempProductInfo);
			db.update(ShoppingCartSqliteHelper.TABLE_PRODUCT, values, " id = ? and loginId = ?",
					new String[] { tempProductInfo.getId(), getLoginId() });
			// True is returned without checking how many rows the update changed.
			return true;
		} else {
			return insert(productInfo);
		}
	}

	/**
	 * Leaves out id, so an insert gets a fresh autoincrement id and an update keeps the row's id;
	 * leaves out isSelect, so an insert falls back to the column default of 1 and callers that
	 * need the flag add it themselves. loginId is always taken from the current login, never from
	 * the object.
	 */
	private ContentValues getPsProductInfoContentValues(PSProductInfo productInfo) {
		ContentValues productInfoValues = new ContentValues();
		productInfoValues.put("p_index", productInfo.getIndex());
		productInfoValues.put("title", productInfo.getTitle());
		productInfoValues.put("flag", productInfo.getFlag());
		productInfoValues.put("attrId", productInfo.getAttrId());
		productInfoValues.put("attrName", productInfo.getAttrName());
		productInfoValues.put("attrPrice", productInfo.getAttrPrice());
		productInfoValues.put("localRandomId", productInfo.getLocalRandomId());
		productInfoValues.put("typeId", productInfo.getTypeId());
		productInfoValues.put("typeName", productInfo.getTypeName());
		productInfoValues.put("productId", productInfo.getProductId());
		productInfoValues.put("productName", productInfo.getProductName());
		productInfoValues.put("productDesc", productInfo.getProductDesc());
		productInfoValues.put("imgUrl", productInfo.getImgUrl());
		productInfoValues.put("productImg", productInfo.getProductImg());
		productInfoValues.put("productNum", productInfo.getProductNum());
		productInfoValues.put("price", productInfo.getPrice());
		productInfoValues.put("productPrice", productInfo.getProductPrice());
		productInfoValues.put("productAmount", productInfo.getProductAmount());
		productInfoValues.put("selectAttrId", productInfo.getSelectAttrId());
		productInfoValues.put("httpImgDomainUrl",
				productInfo.getHttpImgDomainUrl());
		productInfoValues.put("loginId", getLoginId());
		return productInfoValues;
	}

	/**
	 * Same attribute columns as the loop in insert(); product_id is the productInfo row id this
	 * attribute belongs to.
	 */
	private ContentValues getPSProductAttrInfoContentValues(PSProductAttrInfo attrInfo, int productInfoRowId) {
		ContentValues productAttrValues = new ContentValues();
		productAttrValues.put("product_id", productInfoRowId);
		productAttrValues.put("productId", attrInfo.getProductId());
		productAttrValues.put("productName", attrInfo.getProductName());
		productAttrValues.put("productPrice", attrInfo.getProductPrice());
		productAttrValues.put("attrId", attrInfo.getAttrId());
		productAttrValues.put("attrName", attrInfo.getAttrName());
		productAttrValues.put("attrPrice", attrInfo.getAttrPrice());
		productAttrValues.put("loginId", getLoginId());
		return productAttrValues;
	}

	/**
	 * Inserts the product row first, because its new row id becomes the product_id of each
	 * attribute row, then inserts the attributes inside the same transaction. Returning false
	 * before setTransactionSuccessful() means the finally block ends the transaction unmarked, so
	 * everything written in it is rolled back.
	 */
	private boolean insert(PSProductInfo productInfo) {
		ContentValues productInfoValues = getPsProductInfoContentValues(productInfo);
		db.beginTransaction();
		try {
			long productInfoRowId = db
					.insert(ShoppingCartSqliteHelper.TABLE_PRODUCT, null,
							productInfoValues);
			if (productInfoRowId == -1) {
				// 如果插入失败，直接返回
				return false;
			}
			List<PSProductAttrInfo> attrList = productInfo.getAttrList();
			// A null or empty attribute list stores the product row alone.
			if (attrList != null && !attrList.isEmpty()) {
				for (PSProductAttrInfo attrInfo : attrList) {
					ContentValues productAttrValues = new ContentValues();
					productAttrValues.put("product_id", productInfoRowId);
					productAttrValues.put("productId", attrInfo.getProductId());
					productAttrValues.put("productName",
							attrInfo.getProductName());
					productAttrValues.put("productPrice",
							attrInfo.getProductPrice());
					productAttrValues.put("attrId", attrInfo.getAttrId());
					productAttrValues.put("attrName", attrInfo.getAttrName());
					productAttrValues.put("attrPrice", attrInfo.getAttrPrice());
					productAttrValues.put("loginId", getLoginId());
					long attrResult = db.insert(
							ShoppingCartSqliteHelper.TABLE_PRODUCT_ATTR, null,
							productAttrValues);
					if (attrResult == -1) {
						// 如果插入失败，直接返回
						delete(productInfoRowId);
						return false;
					}
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return true;
	}

	/**
	 * 获取当前产品PsProductInfo
	 * 
	 * @param newProductInfo
	 * @return
	 */
	private PSProductInfo getPsProductInfo(PSProductInfo newProductInfo) {
		// Because set meals never match here, add() stores each set meal as its own row instead of
		// merging quantities.
		if (newProductInfo.getIndex() == 1) {
			// 如果是套餐，则直接返回null；
			return null;
		}
		// 如果数据库中存在了当前要购买的商品，直接修改就可以了，不需要插入新的
		String typeId = newProductInfo.getTypeId();// 分类id
		String productId = newProductInfo.getProductId(); // 商品ID
		// The match uses typeId and productId within the current login. When several rows match, the first is used.
		Cursor cursor = db.rawQuery("select * from "
				+ ShoppingCartSqliteHelper.TABLE_PRODUCT
				+ " where typeId = ? and productId = ? and loginId = ?", new String[] {
				typeId, productId, getLoginId() });
		if (cursor.getCount() != 0) {
			// 如果当前产品存在
			cursor.moveToFirst();
			PSProductInfo productInfo = getProductInfo(cursor);
			cursor.close();
			return productInfo;
		} else {
			return null;// 游标对象没有数据
		}
	}

	/**
	 * Maps one productInfo row by position, 0 for id through 20 for httpImgDomainUrl, in the order
	 * ShoppingCartSqliteHelper creates the columns; column 21, isSelect, is not read here. The
	 * cursor must already sit on a row, and reordering the table's columns would shift every field
	 * read here.
	 */
	private PSProductInfo getProductInfo(Cursor cursor) {
		PSProductInfo productInfo = new PSProductInfo();
		productInfo.setId(String.valueOf(cursor.getInt(0)));
		productInfo.setIndex(cursor.getInt(1));
		productInfo.setTitle(cursor.getString(2));
		productInfo.setFlag(cursor.getInt(3));
		productInfo.setAttrId(cursor.getString(4));
		productInfo.setAttrName(cursor.getString(5));
		productInfo.setAttrPrice(cursor.getString(6));
		productInfo.setLocalRandomId(cursor.getString(7));
		productInfo.setTypeId(cursor.getString(8));
		productInfo.setTypeName(cursor.getString(9));
		productInfo.setProductId(cursor.getString(10));
		productInfo.setProductName(cursor.getString(11));
		productInfo.setProductDesc(cursor.getString(12));
		productInfo.setImgUrl(cursor.getString(13));
		productInfo.setProductImg(cursor.getString(14));
		productInfo.setProductNum(cursor.getString(15));
		productInfo.setPrice(cursor.getString(16));
		productInfo.setProductPrice(cursor.getString(17));
		productInfo.setProductAmount(cursor.getString(18));
		productInfo.setSelectAttrId(cursor.getString(19));
		productInfo.setHttpImgDomainUrl(cursor.getString(20));
		// Attributes are matched on product_id alone here, without the login filter getAll() adds;
		// column 1 (product_id) is skipped and columns 2 to 7 fill each attribute.
		Cursor attrInfoCursor = db.rawQuery(
				"select * from "
						+ ShoppingCartSqliteHelper.TABLE_PRODUCT_ATTR
						+ " where product_id = ?",
				new String[] { productInfo.getId() });
		// With no attribute rows the product's list is left unset rather than set to an empty
		// list.
		if (attrInfoCursor.getCount() != 0) {
			List<PSProductAttrInfo> attrList = new ArrayList<PSProductAttrInfo>();
			while (attrInfoCursor.moveToNext()) {
				PSProductAttrInfo attrInfo = new PSProductAttrInfo();
				attrInfo.setId(String.valueOf(attrInfoCursor.getInt(0)));
				attrInfo.setProductId(attrInfoCursor.getString(2));
				attrInfo.setProductName(attrInfoCursor.getString(3));
				attrInfo.setProductPrice(attrInfoCursor.getString(4));
				attrInfo.setAttrId(attrInfoCursor.getString(5));
				attrInfo.setAttrName(attrInfoCursor.getString(6));
				attrInfo.setAttrPrice(attrInfoCursor.getString(7));
				attrList.add(attrInfo);
			}
			productInfo.setAttrList(attrList);
		}
		attrInfoCursor.close();
		return productInfo;
	}

	@Override
	public List<PSProductInfo> getAll() {
		List<PSProductInfo> psProductInfos = new ArrayList<PSProductInfo>();
		Cursor psProductInfoCursor = db.rawQuery(
				"select * from  " + ShoppingCartSqliteHelper.TABLE_PRODUCT + "" +
						" where loginId = ?", new String[] {getLoginId() });
		while (psProductInfoCursor.moveToNext()) {
			PSProductInfo productInfo = new PSProductInfo();
			productInfo.setId(String.valueOf(psProductInfoCursor.getInt(0)));
			productInfo.setIndex(psProductInfoCursor.getInt(1));
			productInfo.setTitle(psProductInfoCursor.getString(2));
			productInfo.setFlag(psProductInfoCursor.getInt(3));
			productInfo.setAttrId(psProductInfoCursor.getString(4));
			productInfo.setAttrName(psProductInfoCursor.getString(5));
			productInfo.setAttrPrice(psProductInfoCursor.getString(6));
			productInfo.setLocalRandomId(psProductInfoCursor.getString(7));
			productInfo.setTypeId(psProductInfoCursor.getString(8));
			productInfo.setTypeName(psProductInfoCursor.getString(9));
			productInfo.setProductId(psProductInfoCursor.getString(10));
			productInfo.setProductName(psProductInfoCursor.getString(11));
			productInfo.setProductDesc(psProductInfoCursor.getString(12));
			productInfo.setImgUrl(psProductInfoCursor.getString(13));
			productInfo.setProductImg(psProductInfoCursor.getString(14));
			productInfo.setProductNum(psProductInfoCursor.getString(15));
			productInfo.setPrice(psProductInfoCursor.getString(16));
			productInfo.setProductPrice(psProductInfoCursor.getString(17));
			productInfo.setProductAmount(psProductInfoCursor.getString(18));
			productInfo.setSelectAttrId(psProductInfoCursor.getString(19));
			productInfo.setHttpImgDomainUrl(psProductInfoCursor.getString(20));
			// isSelect is stored as an integer; any non-zero value reads as selected.
			productInfo.setSelect(getIsSelect(psProductInfoCursor.getInt(21)));
			// One extra query per product, and each attribute cursor is closed before the next
			// product row is read.
			Cursor attrInfoCursor = db.rawQuery(
					"select * from "
							+ ShoppingCartSqliteHelper.TABLE_PRODUCT_ATTR
							+ " where product_id = ? and loginId = ?",
					new String[] {productInfo.getId(), getLoginId() });
			if (attrInfoCursor.getCount() != 0) {
				List<PSProductAttrInfo> attrList = new ArrayList<PSProductAttrInfo>();
				while (attrInfoCursor.moveToNext()) {
					PSProductAttrInfo attrInfo = new PSProductAttrInfo();
					attrInfo.setId(String.valueOf(attrInfoCursor.getInt(0)));
					attrInfo.setProductId(attrInfoCursor.getString(2));
					attrInfo.setProductName(attrInfoCursor.getString(3));
					attrInfo.setProductPrice(attrInfoCursor.getString(4));
					attrInfo.setAttrId(attrInfoCursor.getString(5));
					attrInfo.setAttrName(attrInfoCursor.getString(6));
					attrInfo.setAttrPrice(attrInfoCursor.getString(7));
					attrList.add(attrInfo);
				}
				productInfo.setAttrList(attrList);
			}
			attrInfoCursor.close();
			psProductInfos.add(productInfo);
		}
		psProductInfoCursor.close();
		return psProductInfos;
	}

	@Override
	public int getProductSumNumber() {
		// 这个方法需要计算的是数据库中购物数量
		Cursor cursor = db.rawQuery("select productNum from " + ShoppingCartSqliteHelper.TABLE_PRODUCT + 
				" where loginId = ?", 
				new String[]{getLoginId()});
		int sum = 0;
		while (cursor.moveToNext()) {
			sum = sum + EUtils.checkIntValue(cursor.getString(0));
		}
		cursor.close();
		return sum;
	}

	@Override
	public void verifyPrice(List<PSCheckPriceRsp> checkPriceList) {
		// 校验套餐或者是单品的价格
		// 校验完了之后，就需要修改商品的价格，包括单品的和属性以及他的价格
		if (checkPriceList != null && !checkPriceList.isEmpty()) {
			db.beginTransaction();
			try {
				for (PSCheckPriceRsp checkPriceRsp : checkPriceList) {
					// 单品的id
					String productId = checkPriceRsp.getProductId();
					// 属性id
					String attrId = checkPriceRsp.getAttrId();
					// 价格
					String price = checkPriceRsp.getProductPrice();
					// 1 修改单品和属性的价格
					ContentValues productInfoContentValues = new ContentValues();
					productInfoContentValues.put("productPrice", price);
					db.update(ShoppingCartSqliteHelper.TABLE_PRODUCT,
							productInfoContentValues,
							"productId = ? and  attrId = ?", new String[] {
									productId, attrId });
					// 2 根据productId 或者 attrId 修改属性表的数据
					ContentValues productAttrcontentValues = new ContentValues();
					productAttrcontentValues.put("productPrice", price);
					db.update(ShoppingCartSqliteHelper.TABLE_PRODUCT_ATTR,
							productAttrcontentValues,
							"productId = ? and  attrId = ?", new String[] {
									productId, attrId });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	@Override
	public void delete(long id) {
		db.beginTransaction();
		try {
			// 开启外键约束
			String sql = "PRAGMA foreign_keys=ON";
			db.execSQL(sql);
			db.delete(ShoppingCartSqliteHelper.TABLE_PRODUCT,
					" id = ? and loginId = ?", new String[] {String.valueOf(id), getLoginId()});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void delete(PSProductInfo productInfo) {
		long id = 0;
		try{
			 id = Long.parseLong(productInfo.getId());
		} catch(NumberFormatException e) {
			return;
		}
		delete(id);
	}

	@Override
	public void delete(List<PSProductInfo> productInfos) {
		for (PSProductInfo productInfo : productInfos) {
			delete(productInfo);
		}
	}

	@Override
	public void update(PSProductInfo productInfo) {
		ContentValues values = getPsProductInfoContentValues(productInfo);
		values.put("isSelect", getDbIsSelect(productInfo.isSelect()));
		db.beginTransaction();
		try {
			db
					.update(ShoppingCartSqliteHelper.TABLE_PRODUCT, values,
							" id = ? and loginId = ?", new String[] {
									productInfo.getId(), getLoginId()} );
			List<PSProductAttrInfo> attrList = productInfo.getAttrList();
			// The row id, turned into an int by EUtils.checkIntValue, becomes the product_id of
			// each new attribute row.
			int productId = EUtils.checkIntValue(productInfo.getId());
			if (attrList != null && !attrList.isEmpty()) {
				// 1. 先把数据表中这个商品所关联的属性信息全部删掉
				db.delete(
						ShoppingCartSqliteHelper.TABLE_PRODUCT_ATTR,
						" product_id = ? and loginId = ?", new String[] {
								productInfo.getId(), getLoginId() });
				// 2再insert新添加进来的数据
				for (PSProductAttrInfo attrInfo : attrList) {
					ContentValues attrcontentValues = getPSProductAttrInfoContentValues(
							attrInfo, productId);
					db.insert(ShoppingCartSqliteHelper.TABLE_PRODUCT_ATTR,
							null, attrcontentValues);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void updateProductNum(String productId, int productNum) {
		// 先获取单品的价格
		Cursor cursor = db.rawQuery("select  productPrice from " + 
					ShoppingCartSqliteHelper.TABLE_PRODUCT + 
					"  where id = ? and loginId = ?", 
					new String[] { productId, getLoginId() });
		cursor.moveToFirst();
		String productPrice = cursor.getString(0);
		float productAmount = productNum * Float.parseFloat(productPrice);
		ContentValues values = new ContentValues();
		values.put("productNum", productNum);
		values.put("productAmount", productAmount);
		db.update(ShoppingCartSqliteHelper.TABLE_PRODUCT, values,
				"id = ? and loginId = ?", new String[] { String.valueOf(productId), getLoginId() });
	}

	@Override
	public void updateSelect(List<PSProductInfo> productInfoList) {
		if (productInfoList != null && !productInfoList.isEmpty()) {
			db.beginTransaction();
			try {
				for (PSProductInfo productInfo : productInfoList) {
					ContentValues values = new ContentValues();
					values.put("isSelect",
							getDbIsSelect(productInfo.isSelect()));
					db.update(ShoppingCartSqliteHelper.TABLE_PRODUCT, values,
							"id = ? and loginId = ?", new String[]{productInfo.getId(), getLoginId()});
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}

		}
	}

	@Override
	public void selectAll() {
		ContentValues values = new ContentValues();
		values.put("isSelect", getDbIsSelect(true));
		db.update(ShoppingCartSqliteHelper.TABLE_PRODUCT, values,
				"loginId = ?", new String[]{getLoginId()});
	}

	@Override
	public void select(List<PSProductInfo> productInfoList) {
		db.beginTransaction();
		try {
			for (PSProductInfo productInfo : productInfoList) {
				ContentValues values = new ContentValues();
				values.put("isSelect", getDbIsSelect(true));
				db
						.update(ShoppingCartSqliteHelper.TABLE_PRODUCT, values,
								"id = ? and loginId = ?", new String[] {
										productInfo.getId(), getLoginId()});
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void select(PSProductInfo productInfo) {
		ContentValues values = new ContentValues();
		values.put("isSelect", getDbIsSelect(true));
		db.update(ShoppingCartSqliteHelper.TABLE_PRODUCT, values,
				"id = ? and loginId = ?",
				new String[] { productInfo.getId() , getLoginId()});

	}

	@Override
	public void cancelAllSelect() {
		ContentValues values = new ContentValues();
		values.put("isSelect", getDbIsSelect(false));
		db.update(ShoppingCartSqliteHelper.TABLE_PRODUCT, values, 
				"loginId = ?", new String[]{getLoginId()});
	}

	@Override
	public void cancelSelect(List<PSProductInfo> productInfoList) {
		db.beginTransaction();
		try {
			for (PSProductInfo productInfo : productInfoList) {
				ContentValues values = new ContentValues();
				values.put("isSelect", getDbIsSelect(false));
				db
						.update(ShoppingCartSqliteHelper.TABLE_PRODUCT, values,
								"id = ? and loginId = ?", new String[] {
										productInfo.getId(), getLoginId()});
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void cancleSelect(PSProductInfo productInfo) {
		ContentValues values = new ContentValues();
		values.put("isSelect", getDbIsSelect(false));
		db.update(ShoppingCartSqliteHelper.TABLE_PRODUCT, values,
				"id = ? and loginId = ?",
				new String[] { productInfo.getId() , getLoginId()});
	}

	@Override
	public void destroy() {
		db.close();
	}

	private int getDbIsSelect(boolean isSelect) {
		// 1 是选择，0 是没有选择
		return isSelect ? 1 : 0;
	}

	/**
	 * Inverse of getDbIsSelect(), except that any non-zero value, not just 1, reads as selected.
	 */
	private boolean getIsSelect(int isSelect) {
		return isSelect != 0;
	}
}
