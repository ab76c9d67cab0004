/*
 * Keeps a shopping cart for the logged-in user in two SQLite tables: "product" holds one row per
 * cart line and "productAttr" holds that line's attribute rows, linked through product_id to the
 * product row's id. Every read and write is filtered by the login id fetched afresh from
 * getLoginId, so each user sees only their own rows. Adding or editing a line merges it into a
 * stored row when OrderUtils.equalProduct matches, capping the quantity at 99; otherwise a new row
 * is inserted with its attributes. Multi-step writes run inside transactions, and verifyPrice
 * applies server price checks and then recomputes each affected line's amount.
 */
package com.zaltetro.ycx.db.product;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;
import com.zaltetro.ycx.PSApplication;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.order.OrderProductAttr;
import com.zaltetro.ycx.entity.order.OrderUtils;
import com.zaltetro.ycx.entity.respond.CheckPriceRespond;
import com.zaltetro.ycx.util.Arith;
import com.zaltetro.ycx.util.EUtils;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartHandleImp implements ShoppingCartHandle {

	/**
	 * Owns the schema for both tables and also provides the equalProduct check used in add.
	 */
	private OrderProductSqLiteHelper sqLiteHelper;

	// 首先需要一个databases数据库
	private SQLiteDatabase db;

	/**
	 * Opens the writable database once, and every method then works through this single handle.
	 */
	public ShoppingCartHandleImp(Context context) {
		sqLiteHelper = new OrderProductSqLiteHelper(context);
		db = sqLiteHelper.getWritableDatabase();
	}


	/**
	 * Merges into a matching stored row when one exists and otherwise inserts. For a stored
	 * quantity of 60 and an added 50, the total of 110 is clamped to 99, and the amount becomes 99
	 * times the single price from OrderUtils.getProductSinglePrice; a price of 2.5 stores 247.5.
	 * The price comes from the incoming product, so the newer price wins. When the helper's
	 * equalProduct rejects the row that getOrderProduct found, the product is inserted as a
	 * separate line.
	 */
	@Override
	public boolean add(OrderProduct product) {
		boolean res = false;
		OrderProduct orderProduct = getOrderProduct(product);
		// getOrderProduct returns null for index 1 products, so those are always inserted as new
		// lines even when an identical line exists.
		if(orderProduct == null){
			// 数据库表里不存在此条记录
			if(insert(product) != -1 ){
				res = true;
			}
		}else{
			// 有没有可能是相同的商品但是属性列表不同的情况，此时应该生成一个新的
			if(OrderProductSqLiteHelper.equalProduct(orderProduct, product)){
			// 数据库表里存在此条记录，且属性列表相同，就直接将数量和金额相加，修改即可
				int totalNum = EUtils.checkIntValue(orderProduct.getProductNum()) + EUtils.checkIntValue(product.getProductNum());
				if(totalNum >= 100){
					totalNum = 99;
					orderProduct.setProductNum(String.valueOf(99));
				}
				orderProduct.setProductNum(String.valueOf(totalNum));
				orderProduct.setProductPrice(product.getProductPrice());
				orderProduct.setProductAmount(String.valueOf(Arith.mul(totalNum, OrderUtils.getProductSinglePrice(product)).floatValue()));
				// 然后进行金额的修正 金额==(数量+加入的数量)*单价
				ContentValues values = getProductContentValues(orderProduct);
				// The update is keyed by the stored row's id, so the incoming object's own id
				// plays no part.
				res = db.update("product", values, " id = ? and loginId = ?" , new String[]{String.valueOf(orderProduct.getId()) , getLoginId()}) != -1;
			}else{
				// 有没有可能是相同的商品但是属性列表不同的情况
				if(insert(product) != -1 ){
					res = true;
				}
			}
		}
		return res;
	}


	/**
	 * Returns the new product row id, or -1 if either table rejects a row. Returning before
	 * setTransactionSuccessful makes endTransaction roll back, so a failed attribute insert also
	 * undoes the product row.
	 */
	private long insert(OrderProduct product) {
		long productId = -1;
		ContentValues values = getProductContentValues(product);
		db.beginTransaction();	//开始事务
		try {
			// 首先添加此商品至数据库
			productId = db.insert("product", null, values);
			if(productId == -1){
				return -1;
			}
			List<OrderProductAttr> attrList = product.getAttrList();
			if(attrList != null && !attrList.isEmpty()){
				// 如果商品下存在规格
				for(OrderProductAttr attr:attrList){
					// Each attribute row is tied to the new product row through the id returned by
					// the insert above, which is why the product must be inserted first.
					values = getProductAttrContentValues(attr, productId);
					long attrRowId = db.insert("productAttr", null, values);
					if(attrRowId == -1){
						return -1;
					}
				}
			}
			db.setTransactionSuccessful();	//设置事务处理成功，不设置会自动回滚不提交
		} finally {
			db.endTransaction();	//结束事务
		}
		return productId;
	}

	/**
	 * Maps an OrderProduct to product-table columns: index and select go to p_index and p_select,
	 * and loginId is always the current user rather than anything on the product. The row id is
	 * not included, so updates never change a row's key.
	 */
	private ContentValues getProductContentValues(OrderProduct product) {
		ContentValues values = new ContentValues();
		values.put("typeId", product.getTypeId());
		values.put("productId", product.getProductId());
		values.put("productName", product.getProductName());
		values.put("productDesc", product.getProductDesc());
		values.put("typeName", product.getTypeName());
		values.put("productNum", product.getProductNum());
		values.put("productPrice", product.getProductPrice());
		values.put("productAmount", product.getProductAmount());
		values.put("productImg", product.getProductImg());
		values.put("p_index", product.getIndex());
		values.put("p_select", product.getSelect());
		values.put("firstTypeId", product.getFirstTypeId());
		values.put("firstTypeName", product.getFirstTypeName());
		values.put("firstTypeFlag", product.getFirstTypeFlag());
		values.put("checkPriceFlag", product.getCheckPriceFlag());
		values.put("loginId", getLoginId());
		return values;
	}

	/**
	 * Uses the same mapping for attribute rows; product_id is the product table's row id passed
	 * in, while productId is the attribute's own product value.
	 */
	private ContentValues getProductAttrContentValues(OrderProductAttr attr , long product_id) {
		ContentValues values = new ContentValues();
		values.put("product_id", product_id);
		values.put("productId", attr.getProductId());
		values.put("productName", attr.getProductName());
		values.put("attrId", attr.getAttrId());
		values.put("attrName", attr.getAttrName());
		values.put("attrPrice", attr.getAttrPrice());
		values.put("attrNum", attr.getAttrNum());
		values.put("typeFlag", attr.getTypeFlag());
		values.put("secondAttrId", attr.getSecondAttrId());
		values.put("secondAttrName", attr.getSecondAttrName());
		values.put("secondAttrPrice", attr.getSecondAttrPrice());
		values.put("secondAttrNum", attr.getSecondAttrNum());
		values.put("attrImage", attr.getAttrImage());
		values.put("attrDesc", attr.getAttrDesc());
		values.put("productAttrNumber", attr.getProductAttrNumber());
		values.put("loginId", getLoginId());
		return values;
	}

	/**
	 * Reads by column position, so it depends on the product table's column order as created by
	 * the helper, with id at 0 and checkPriceFlag at 15. Adding or reordering columns in the
	 * schema shifts these indices.
	 */
	private OrderProduct getOrderProductByCursor(Cursor cursor) {
		OrderProduct product = new OrderProduct();
		product.setId(cursor.getInt(0));
		product.setTypeId(cursor.getString(1));
		product.setProductId(cursor.getString(2));
		product.setProductName(cursor.getString(3));
		product.setProductDesc(cursor.getString(4));
		product.setTypeName(cursor.getString(5));
		product.setProductNum(cursor.getString(6));
		product.setProductPrice(cursor.getString(7));
		product.setProductAmount(cursor.getString(8));
		product.setProductImg(cursor.getString(9));
		product.setIndex(cursor.getInt(10));
		product.setSelect(cursor.getInt(11));
		product.setFirstTypeId(cursor.getString(12));
		product.setFirstTypeName(cursor.getString(13));
		product.setFirstTypeFlag(cursor.getString(14));
		product.setCheckPriceFlag(cursor.getString(15));
		return product;
	}

	/**
	 * Also reads by position; indices 1 and 15 are skipped and productAttrNumber comes from 16, so
	 * the attribute table's column order must match these offsets.
	 */
	private OrderProductAttr getProductAttrByCursor(Cursor cursor){
		OrderProductAttr attr = new OrderProductAttr();
		attr.setId(cursor.getInt(0));
		attr.setProductId(cursor.getString(2));
		attr.setProductName(cursor.getString(3));
		attr.setAttrId(cursor.getString(4));
		attr.setAttrName(cursor.getString(5));
		attr.setAttrPrice(cursor.getString(6));
		attr.setAttrNum(cursor.getString(7));
		attr.setTypeFlag(cursor.getString(8));
		attr.setSecondAttrId(cursor.getString(9));
		attr.setSecondAttrName(cursor.getString(10));
		attr.setSecondAttrPrice(cursor.getString(11));
		attr.setSecondAttrNum(cursor.getString(12));
		attr.setAttrImage(cursor.getString(13));
		attr.setAttrDesc(cursor.getString(14));
		attr.setProductAttrNumber(cursor.getInt(16));
		return attr;
	}

	/**
	 * 获取商品在数据库中已经存在的对象。
	 * @param product
	 * @return	如果数据库中未存在，则返回null，否则返回在数据库中已经存在的对象
	 */
	public OrderProduct getOrderProduct(OrderProduct product) {
		// Index 1 lines are never matched against stored rows, so callers treat them as always new
		// or as edited in place.
		if(product.getIndex() == 1){
			return null;
		}
		OrderProduct databaseProduct = null;
		String firstTypeId = product.getFirstTypeId();
		String typeId = product.getTypeId();
		String productId = product.getProductId();
		// Narrows candidates by the three id columns and the user, then loads the attributes of
		// each candidate so that OrderUtils.equalProduct can compare attribute lists too. The
		// first match in query order is returned.
		Cursor cursor = db.rawQuery("select * from product where firstTypeId = ? and typeId = ? and productId = ? and loginId = ?", 
				new String[]{firstTypeId,typeId,productId,getLoginId()});
		
		List<OrderProduct> products = new ArrayList<OrderProduct>();
		while (cursor.moveToNext()) {
			OrderProduct orderProduct = getOrderProductByCursor(cursor);
			Cursor CursorAttr = db.rawQuery("select * from productAttr where product_id = ? and loginId = ?" , new String[]{String.valueOf(orderProduct.getId()) , getLoginId()});
			// setAttrList is skipped when no attribute rows exist, so such products keep the list
			// OrderProduct starts with.
			if(CursorAttr.getCount() != 0)
			{
				List<OrderProductAttr> attrList = new ArrayList<OrderProductAttr>();
				while (CursorAttr.moveToNext()) {
					attrList.add(getProductAttrByCursor(CursorAttr));
				}
				orderProduct.setAttrList(attrList);
			}
			CursorAttr.close();
			products.add(orderProduct);
		}
		cursor.close();
		for(OrderProduct p:products){
			if(OrderUtils.equalProduct(p, product)){
				//在数据库中找到了对应的商品对象
				databaseProduct = p;
				break;
			}
		}
		return databaseProduct;
	}

	/**
	 * 获取所有商品
	 */
	@Override
	public List<OrderProduct> getAll() {
		// Loads every cart line of the current user with its attributes, issuing one attribute
		// query per product row.
		List<OrderProduct> products = new ArrayList<OrderProduct>();
		Cursor cursor = db.rawQuery("select * from  product where loginId = ?" , new String[]{getLoginId()});
		while (cursor.moveToNext()) {
			OrderProduct orderProduct = getOrderProductByCursor(cursor);
			Cursor CursorAttr = db.rawQuery("select * from productAttr where product_id = ? and loginId = ?" , new String[]{String.valueOf(orderProduct.getId()) , getLoginId()});
			if(CursorAttr.getCount() != 0)
			{
				List<OrderProductAttr> attrList = new ArrayList<OrderProductAttr>();
				while (CursorAttr.moveToNext()) {
					attrList.add(getProductAttrByCursor(CursorAttr));
				}
				orderProduct.setAttrList(attrList);
			}
			CursorAttr.close();
			products.add(orderProduct);
		}
		cursor.close();
		return products;
	}

	/**
	 * Removes the product row and its attribute rows in one transaction, using only the product's
	 * id, and returns true even if no row matched. Inside update this runs nested in the caller's
	 * transaction, so it commits only when the outer one does.
	 */
	@Override
	public boolean delete(OrderProduct product) {
		try {
			db.beginTransaction();	//开始事务
			// 删除product表和productAttr表中的值
			db.delete("product", " loginId = ? and id = ? ", new String[] { getLoginId() ,String.valueOf(product.getId())});
			db.delete("productAttr", " product_id = ? and loginId = ?", new String[]{String.valueOf(product.getId()) , getLoginId()});
			db.setTransactionSuccessful();	//设置事务处理成功，不设置会自动回滚不提交
		} finally {
			db.endTransaction();	//结束事务
		}
		return true;
	}

	/**
	 * 删除列表中所有的商品
	 */
	@Override
	public boolean delete(List<OrderProduct> products) {
		// Each product is deleted in its own transaction, so an exception on one leaves earlier
		// deletions in place.
		for(OrderProduct p:products){
			delete(p);
		}
		return true;
	}

	/**
	 * 返回24,表示购物车中一存在24件商品，其中可能含多种商品，每种商品可能要区分属性列表
	 */
	@Override
	public int getProductSumNumber() {
		// Sums productNum across all of the user's rows as parsed by EUtils.checkIntValue; rows of
		// 3 and 21 give 24.
		int res = 0;
		Cursor cursor = db.rawQuery("select productNum from product where loginId = ?" , new String[]{getLoginId()});
		while (cursor.moveToNext()) {
			res = res + EUtils.checkIntValue(cursor.getString(0));
		}
		cursor.close();
		return res;
	}

	private List<OrderProduct> getProducts(String productId,String firstTypeId,String typeId){
		List<OrderProduct> products = new ArrayList<OrderProduct>();
		Cursor cursor = db.rawQuery("select * from  product where loginId = ?   and productId = ? and p_index = ?" , new String[]{getLoginId() , productId , typeId });
		while (cursor.moveToNext()) {
			OrderProduct orderProduct = getOrderProductByCursor(cursor);
			Cursor CursorAttr = db.rawQuery("select * from productAttr where product_id = ? and loginId = ?" , new String[]{String.valueOf(orderProduct.getId()) ,getLoginId()});
			if(CursorAttr.getCount() != 0)
			{
				List<OrderProductAttr> attrList = new ArrayList<OrderProductAttr>();
				while (CursorAttr.moveToNext()) {
					attrList.add(getProductAttrByCursor(CursorAttr));
				}
				orderProduct.setAttrList(attrList);
			}
			CursorAttr.close();
			products.add(orderProduct);
		}
		cursor.close();
		return products;
	}

	/**
	 * Handles three cases in turn: a firstTypeFlag of "1", an index 1 line edited in place, and
	 * any other line, which may merge into another stored line. Returns the object that now stands
	 * for the line in the database. A null firstTypeFlag throws NullPointerException at the first
	 * check.
	 */
	@Override
	public OrderProduct update(OrderProduct product) {
		OrderProduct orderProduct = null;
		if(product.getFirstTypeFlag().equals("1")){
			// 如果是产品显示盖世列表
			ContentValues values = getProductContentValues(product);
			// Writes to the productInfo table, keyed by the product's productId rather than its
			// row id, and touches no attribute rows.
			db.update("productInfo", values, " id = ? and loginId = ?", new String[] { product.getProductId() , getLoginId()});
			orderProduct = product;
		}else if(product.getIndex() == 1){
			// 如果第一层回显套餐，不涉及商品的合并，只进行修改。
			ContentValues values = getProductContentValues(product);
			db.beginTransaction();	//开始事务
			try {
				db.update("product", values, " id = ? and loginId = ?", new String[] { String.valueOf(product.getId()) , getLoginId()});
				
				List<OrderProductAttr> attrList = product.getAttrList();
				long product_id = product.getId();
				// Stored attributes are replaced only when the new list has entries; an empty or
				// null list leaves the old attribute rows in place, unlike simpleUpdate.
				if(attrList != null && !attrList.isEmpty()){
					db.delete("productAttr" , " product_id = ? and loginId = ?" , new String[]{String.valueOf(product_id) , getLoginId()});
					for(OrderProductAttr attr:attrList){
						values = getProductAttrContentValues(attr, product_id);
						db.insert("productAttr", null, values);
					}
				}
				db.setTransactionSuccessful();	//设置事务处理成功，不设置会自动回滚不提交
			} finally {
				db.endTransaction();	//结束事务
			}
			orderProduct = product;
		}else{
			// The match can be the very row being edited, since the edited product carries the
			// same id columns.
			orderProduct = getOrderProduct(product);
			if(orderProduct != null){
				// The same id means the only match is the row itself, so nothing is written and
				// the caller's object is returned.
				if(product.getId() == orderProduct.getId()){
					// 如果数据表中的id和要修改的相对象的id相等，就不用进行数据的修改了。
					return product;
				}
				db.beginTransaction();	//开始事务
				try {
					// 写入数据表
					String previousNum = orderProduct.getProductNum();
					String currentNum = product.getProductNum();
					// Quantities of the edited line and the matching line are added and capped at
					// 99, so 40 and 70 give 99; the amount is then recalculated from the matching
					// row's single price.
					int totalNum = EUtils.checkIntValue(previousNum) + EUtils.checkIntValue(currentNum);
					if(totalNum >= 100){
						totalNum = 99;
					}
					// After this, the edited row is deleted and simpleUpdate rewrites the matching
					// row, replacing its attribute rows with the list loaded by getOrderProduct;
					// the matching row's id is the one returned.
					orderProduct.setProductNum(String.valueOf(totalNum));
					orderProduct.setProductAmount(Arith.mul(totalNum,  OrderUtils.getProductSinglePrice(orderProduct)).toString());
					// 先删除旧对象
					delete(product);
					// 再合并规格
					simpleUpdate(orderProduct);
					db.setTransactionSuccessful();	//设置事务处理成功，不设置会自动回滚不提交
				} finally {
					db.endTransaction();	//结束事务
				}
			}else{
				// 数据库中不存在相同的对象，则删除原有的要修改的商品，并且插入一个新的商品。
				OrderProduct cloneProduct = null;
				db.beginTransaction();	//开始事务
				try {
					// With no other matching line, the edited row is replaced by a fresh insert,
					// so the line gets a new row id.
					delete(product);
					if(EUtils.checkIntValue(product.getProductNum()) >= 100){
						product.setProductNum(String.valueOf(99));
					}
					long productId = insert(product);
					try {
						cloneProduct = product.clone();
					} catch (CloneNotSupportedException e) {
					}
					// The clone carries the new row id so the caller can refer to the inserted
					// row; if insert failed, this id is -1.
					cloneProduct.setId(productId);
					// 设置事务处理成功，不设置会自动回滚不提交
					db.setTransactionSuccessful();	
				} finally {
					// 结束事务
					db.endTransaction();
				}
				orderProduct = cloneProduct;
			}
		}
		return orderProduct;
	}

	/**
	 * Overwrites a product row by id and always clears its attribute rows before inserting the
	 * current list, so an empty list leaves the line with no attributes.
	 */
	private void simpleUpdate(OrderProduct product) {
		ContentValues values = getProductContentValues(product);
		db.beginTransaction();	//开始事务
		try {
			db.update("product", values, " id = ? and loginId = ?", new String[] { String.valueOf(product.getId()) , getLoginId()});
			List<OrderProductAttr> attrList = product.getAttrList();
			long product_id = product.getId();
			db.delete("productAttr" , " product_id = ? and loginId = ?" , new String[]{String.valueOf(product_id) , getLoginId()});
			if(attrList != null && !attrList.isEmpty()){
				for(OrderProductAttr attr:attrList){
					values = getProductAttrContentValues(attr, product_id);
					db.insert("productAttr", null, values);
				}
			}
			db.setTransactionSuccessful();	//设置事务处理成功，不设置会自动回滚不提交
		} finally {
			db.endTransaction();	//结束事务
		}
	}

	/**
	 * 更新数量和金额
	 */
	@Override
	public void updateProductNum(OrderProduct product) {
		// Writes only the quantity and amount; the caller must already have computed a matching
		// productAmount, since nothing here recalculates it.
		db.beginTransaction();	//开始事务
		try {
			ContentValues values = new ContentValues();
			values.put("productNum", product.getProductNum());
			values.put("productAmount", product.getProductAmount());
			db.update("product", values, " id = ? and loginId = ?", new String[] { String.valueOf(product.getId()) , getLoginId() });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void select(OrderProduct product) {
		
	}

	@Override
	public void select(List<OrderProduct> products) {
		
	}

	@Override
	public void cancelSelect(OrderProduct product) {
		
	}

	@Override
	public void cancelSelect(List<OrderProduct> products) {
	
	}

	/**
	 * Stores each product's p_select flag within a single transaction, so either all flags are
	 * written or none.
	 */
	@Override
	public void updateSelect(List<OrderProduct> products) {
		db.beginTransaction();
		try{
			for(OrderProduct product : products)
			{	
				ContentValues values = new ContentValues();
				values.put("p_select", product.getSelect());
				db.update("product", values, " id = ? and loginId = ?", new String[] { String.valueOf(product.getId()) , getLoginId() });

			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}

	/**
	 * Marks every line of the current user as selected with p_select 1; cancelAllSelect below
	 * writes 0 the same way.
	 */
	@Override
	public void selectAll() {
		db.beginTransaction();
		try
		{	int isSelect = 1; 
			ContentValues values = new ContentValues();
			values.put("p_select", isSelect);
			db.update("product", values, "  loginId = ?", new String[]{String.valueOf(getLoginId())});
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}
	@Override
	public void cancelAllSelect() {
		db.beginTransaction();
		try
		{	int isSelect = 0; 
			ContentValues values = new ContentValues();
			values.put("p_select", isSelect);
			db.update("product", values, "  loginId = ?", new String[]{String.valueOf(getLoginId())});
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}
	
	/**
	 * Returns every row of the user with the given productId, whatever its type or attributes,
	 * each with its attribute list loaded.
	 */
	private List<OrderProduct> getProducts(String productId) {
		List<OrderProduct> products = new ArrayList<OrderProduct>();
		Cursor cursor = db.rawQuery("select * from  product where loginId = ?   and productId = ? " , new String[]{getLoginId() , productId});
		while (cursor.moveToNext()) {
			OrderProduct orderProduct = getOrderProductByCursor(cursor);
			Cursor CursorAttr = db.rawQuery("select * from productAttr where product_id = ? and loginId = ?" , new String[]{String.valueOf(orderProduct.getId()) ,getLoginId()});
			if(CursorAttr.getCount() != 0)
			{
				List<OrderProductAttr> attrList = new ArrayList<OrderProductAttr>();
				while (CursorAttr.moveToNext()) {
					attrList.add(getProductAttrByCursor(CursorAttr));
				}
				orderProduct.setAttrList(attrList);
			}
			CursorAttr.close();
			products.add(orderProduct);
		}
		cursor.close();
		return products;
	}

	/**
	 * For each price-check response, stores the new price and the response flag, then recomputes
	 * the amount of every line holding that productId. A response with an attrId changes an
	 * attribute price; one without changes the product's list price.
	 */
	@Override
	public void verifyPrice(List<CheckPriceRespond> respondList) {
		if(respondList == null || respondList.isEmpty()){
			return;
		}
		for(CheckPriceRespond respond:respondList){
			// 修改单品单价
			String productId = respond.getProductId();
			String attrId = respond.getAttrId();
			String productPrice = respond.getProductPrice();
			if(!TextUtils.isEmpty(attrId)){
				// 如果是规格价
				ContentValues values = new ContentValues();
				values.put("attrPrice", productPrice);
				// This changes attrPrice in all matching attribute rows, across every cart line
				// that uses that attribute.
				db.update("productAttr", values, "  productId = ? and attrId = ? and loginId = ?", new String[]{
						productId ,
						attrId ,
						getLoginId()});
				
				// 更改商品的标识
				Cursor cursor = db.rawQuery("select product_id from productAttr  where productId = ? and attrId = ? and loginId = ?", new String[]{		productId ,	attrId ,
						getLoginId()});
				// Only the product of the first matching attribute row gets the new
				// checkPriceFlag; other lines sharing the attribute keep their old flag.
				if(cursor.moveToNext()){
					int product_id = cursor.getInt(0);
					values = new ContentValues();
					values.put("checkPriceFlag", respond.getFlag());
					db.update("product", values, " id = ? and loginId = ?", new String[]{String.valueOf(product_id),
							getLoginId()});
				}
				cursor.close();
			}else{
				// 如果是列表价
				ContentValues values = new ContentValues();
				values.put("productPrice", productPrice);
				values.put("checkPriceFlag", respond.getFlag());
				// Without an attrId, every row with this productId gets the new price and flag,
				// whatever its type.
				db.update("product", values, " productId = ? and loginId = ?", new String[]{
						productId ,
						getLoginId()});
			}
			
			// 修改单品的小计 数量*单价
			List<OrderProduct> products = getProducts(productId);
			// Lines without attributes get quantity times productPrice, so a quantity of 4 at 2.5
			// stores "10.0".
			for(OrderProduct product:products){
				List<OrderProductAttr> attrList = product.getAttrList();
				if(attrList != null && !attrList.isEmpty()){
					// 说明是带规格
					float price = 0;
					// For lines with attributes, the unit price is the sum of the attribute prices
					// alone; prices of 3 and 1.5 with a quantity of 2 give an amount of 9.0.
					for(OrderProductAttr attr:attrList){
						price = Arith.add(price, EUtils.checkFloatValue(attr.getAttrPrice())).floatValue();
					}
					String planAmount = String.valueOf(Arith.mul(product.getProductNum(), String.valueOf(price)).floatValue());
					ContentValues values = new ContentValues();
					values.put("productAmount", planAmount);
					db.update("product", values, "id =  ? and loginId = ? ", new String[] { String.valueOf(product.getId()) , getLoginId()  });
				}else{
					// 说明不带规格，按商品单价计算
					String planAmount = String.valueOf(Arith.mul(product.getProductNum(), product.getProductPrice()).floatValue());
					ContentValues values = new ContentValues();
					values.put("productAmount", planAmount);
					db.update("product", values, "id =  ? and loginId = ? ", new String[] { String.valueOf(product.getId()) , getLoginId()   });
				}
			}
		}
	}

	/**
	 * Read on every query, so a change of user takes effect on the next call without rebuilding
	 * this object.
	 */
	private String  getLoginId() {
		String loginId = EchoUserInfoManager.getInstance().getLoginUserId(PSApplication.getContext());
		// A missing id becomes an empty string so the bind arguments never hold null; rows written
		// without a login all share that empty id.
		if(TextUtils.isEmpty(loginId))
			loginId = "";
		return loginId;
	}

}
