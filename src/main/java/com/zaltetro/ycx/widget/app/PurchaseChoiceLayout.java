/*
 * Builds a vertical stack of choice rows for ordering a product and records each pick in shared
 * order state. The first row lists service types. A type with no extra type ids gets a style row
 * and an attribute row. A type with extra ids gets a multi-item row of its products and
 * attributes, then a row of extra service types, each with its own style and attribute rows. Every
 * row is an inflated layout holding a MultiLineRadioGroup; rows are added to this layout and to
 * mDrawView, and changing a choice removes every row below it. Picks land in mOrderProduct,
 * mOrderProductAttr and mRepairOrderProductAttrs, which getOrderProduct merges. Set the listener
 * before setProductTypeList, or the first onChange is not delivered.
 */
package com.zaltetro.ycx.widget.app;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.Product;
import com.zaltetro.ycx.entity.ProductAttr;
import com.zaltetro.ycx.entity.ProductType;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.order.OrderProductAttr;
import com.zaltetro.ycx.ui.ImageBrowseActivity2.ImageBrowse;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.widget.MultiLineRadioGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Vertical container whose children are the choice rows. The XML constructor is the only one, so
 * the view is built from layout inflation.
 */
public class PurchaseChoiceLayout extends LinearLayout {

    /**
     * 选择改变时调用
     */
    public interface OnChoiceChangeListener
    {
        /**
         * 选择改变时调用
         */
        void onChange();
    }

    /**
     * Called after the first draw and after each item check handled by any row, so the host can
     * reread getOrderProduct.
     */
    private OnChoiceChangeListener mChoiceChangeListener;

    /**
     * Vertical orientation stacks each added row under the previous one.
     */
    public PurchaseChoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Kept after drawing because drawExtractServer picks extra service types out of this full list
     * by id.
     */
    private List<ProductType> mProductTypes;

    /**
     * Rows in the order they were added. A row's index here marks where removeDrawView starts
     * removing, so it must stay in step with the layout's children.
     */
    private List<View> mDrawView = new ArrayList<View>();
    /**
     * Single instance handed out by getOrderProduct; type and product fields are written by the
     * select methods, and the attr list is set on each getOrderProduct call.
     */
    private OrderProduct mOrderProduct = new OrderProduct();
    /**
     * Holds at most one pick: either the main product's attribute (type flag "1") or the extra
     * service choice (type flag "0"). It counts as empty when its product id is empty.
     */
    private OrderProductAttr mOrderProductAttr = new OrderProductAttr();
    /**
     * Picks from the repair row, one entry per checked product id, maintained by
     * selectProductRepair.
     */
    private List<OrderProductAttr> mRepairOrderProductAttrs = new ArrayList<OrderProductAttr>();
    /**
     * Scratch list that getOrderProduct clears and refills on every call.
     */
    private List<OrderProductAttr> tempOrderProductAttrs  = new ArrayList<>();
    /**
     * True when the selected service type has extra type ids and was drawn by drawProductRepair;
     * it picks the image list returned by getImageBrowses.
     */
    private boolean isRepair = false;
    /**
     * Image data for the style row, one entry per product of the selected type in list order.
     */
    private List<ImageBrowse> imageBrowses = new ArrayList<ImageBrowse>();
    /**
     * Image data for the repair row, one entry per product in ascending id order.
     */
    private List<ImageBrowse> imageBrowses2 = new ArrayList<ImageBrowse>();

    /**
     * Stores the list and draws rows starting with the first type as the default; an empty or null
     * list draws nothing, but the listener is still notified.
     */
    public void setProductTypeList(List<ProductType> productTypeList){
        this.mProductTypes = productTypeList;
        initUi();
    }

    public void setOnChoiceChangeListener(OnChoiceChangeListener onChoiceChangeListener){
        this.mChoiceChangeListener = onChoiceChangeListener;
    }

    /**
     * The top attribute goes first if it has a product id, then the repair entries, and the list
     * is sorted by the ints EUtils.checkIntValue gives for product ids. If those ints are 12 and
     * 3, the difference 9 is positive, so the 3 entry comes first. Collections.sort is stable, so
     * entries with equal values keep insertion order and the top attribute stays ahead.
     */
    public OrderProduct getOrderProduct(){
        tempOrderProductAttrs.clear();
        // A cleared top attribute is left out so the order does not carry an empty entry.
        if(!isOrderProductAttrEmpty()){
            tempOrderProductAttrs.add(mOrderProductAttr);
        }
        tempOrderProductAttrs.addAll(mRepairOrderProductAttrs);
        Collections.sort(tempOrderProductAttrs, new Comparator<OrderProductAttr>() {
            @Override
            public int compare(OrderProductAttr u1, OrderProductAttr u2) {
                String sortCode1 = u1.getProductId();
                String sortCode2 = u2.getProductId();
                int sort = EUtils.checkIntValue(sortCode1) - EUtils.checkIntValue(sortCode2);
                return sort;
            }
        });
        mOrderProduct.setAttrList(tempOrderProductAttrs);
        return mOrderProduct;
    }

    /**
     * Returns the list that matches the product row currently shown: the repair row's when
     * isRepair is set, else the style row's.
     */
    public List<ImageBrowse> getImageBrowses() {
        if(isRepair){
            return imageBrowses2;
        }
        return imageBrowses;
    }

    /**
     * Resets every field the select methods write except the type flag, which is overwritten by
     * the next selectProductAttr or selectExtractProduct.
     */
    private void clearOrderProductAttr(){
        mOrderProductAttr.setAttrId(null);
        mOrderProductAttr.setAttrPrice(null);
        mOrderProductAttr.setAttrName(null);
        mOrderProductAttr.setProductId(null);
        mOrderProductAttr.setProductName(null);
        mOrderProductAttr.setSecondAttrId(null);
        mOrderProductAttr.setSecondAttrPrice(null);
        mOrderProductAttr.setSecondAttrName(null);
        mOrderProductAttr.setAttrImage(null);
        mOrderProductAttr.setAttrDesc(null);
    }

    /**
     * 顶级属性是否为空
     */
    private boolean isOrderProductAttrEmpty(){
        // Only the product id decides emptiness; every select method that fills this object sets a
        // product id.
        if(TextUtils.isEmpty(mOrderProductAttr.getProductId())){
            return true;
        }
        return false;
    }

    public boolean isRepair() {
        return isRepair;
    }

    /**
     * The listener is called once after drawing so the host sees the default selection.
     */
    private void initUi(){
        drawProductType(mProductTypes);
        if(mChoiceChangeListener != null){
            mChoiceChangeListener.onChange();
        }
    }

    /**
     * A new row is inflated on every call; the null parent means addView supplies the layout
     * params.
     */
    private View getView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_product_purchase_choice, null);
        return view;
    }

    /**
     * Removes every tracked row after the given one and keeps the given row and those above it.
     * With rows [type, style, attribute] and the style row changing, the index is 1, so position 2
     * onward (the attribute row) is removed. A view not in the list gives index -1, so removal
     * starts at 0.
     */
    private void removeDrawView(View removeView){
        int position = mDrawView.indexOf(removeView);
        position++;
        // Removal always takes the same index because the list shifts down after each remove.
        while (position < mDrawView.size()) {
            View view = mDrawView.remove(position);
            removeView(view);
        }
    }

    /**
     * Non-empty extra type ids send a type down the repair path instead of the plain style path.
     */
    private boolean hasExtractServer(ProductType productType){
        String typeIds = productType.getTypeIds();
        return !TextUtils.isEmpty(typeIds);
    }

    /**
     * A flag of "0" gives false; an empty flag or any other value gives true. The result goes
     * straight to setChoiceMode.
     */
    private boolean isSingle(ProductType productType){
        String singleFlag = productType.getFlag();
        //默认单选
        if(TextUtils.isEmpty(singleFlag)){
            return true;
        }
        if(singleFlag.equals("0")){
            return false;
        }
        return true;
    }

    /******************绘制服务类别*****************************/
    private void drawProductType(final List<ProductType> productTypes){
        // No types means no rows at all.
        if(productTypes == null || productTypes.isEmpty()){
            return;
        }
        // The row title comes from the first type's first type name, with a fixed label as
        // fallback.
        String name = productTypes.get(0).getFirstTypeName();
        if(TextUtils.isEmpty(name)){
            name = "服务类别";
        }
        List<String> itemList = new ArrayList<String>();
        for(ProductType productType : productTypes){
            itemList.add(productType.getTypeName());
        }
        final View view = getView();
        TextView titleView = (TextView)view.findViewById(R.id.tv_property_name);
        titleView.setText(name);
        MultiLineRadioGroup radioGroup = (MultiLineRadioGroup)view.findViewById(R.id.multiline_radio_group);
        radioGroup.addAll(itemList);
        // Any check or uncheck removes the rows below, resets the order to the picked type, and
        // notifies the listener; new rows are drawn only on a check.
        radioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup rg, int index, boolean checked) {
                removeDrawView(view);
                ProductType productType = productTypes.get(index);
                SelectProductType(productType);
                if(checked){
                    if(hasExtractServer(productType)){
                        isRepair = true;
                        drawProductRepair(productType);
                    } else {
                        isRepair = false;
                        drawProductList(productType);
                    }
                }
                if(mChoiceChangeListener != null){
                    mChoiceChangeListener.onChange();
                }
            }
        });
        radioGroup.setChoiceMode(true);
        radioGroup.setUnCheck(false);
        // addView and mDrawView.add go together so removeDrawView can find this row later.
        addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        mDrawView.add(view);
        // The first type is shown as picked, and its selection and rows are set up directly below.
        radioGroup.setItemChecked(0);
        SelectProductType(productTypes.get(0));
        if(hasExtractServer(productTypes.get(0))){
            isRepair = true;
            drawProductRepair(productTypes.get(0));
        } else {
            isRepair = false;
            drawProductList(productTypes.get(0));
        }
    }

    /**
     * A new type drops the top attribute and all repair picks. Product fields are not reset here;
     * selectProduct overwrites them and drawProductRepair clears them.
     */
    private void SelectProductType(ProductType productType){
        clearOrderProductAttr();
        mRepairOrderProductAttrs.clear();
        mOrderProduct.setTypeId(productType.getTypeId());
        mOrderProduct.setTypeName(productType.getTypeName());
    }

    /***********************绘制产品类别******************************/
    private void drawProductList(ProductType productType){
        final List<Product> productList = productType.getProductList();
        // With no products no style row is drawn and imageBrowses keeps its old entries, since it
        // is cleared only after this check.
        if(productList == null || productList.isEmpty()){
            return;
        }

        // Rebuilt in product order so an item's index in the row matches its image entry.
        imageBrowses.clear();
        for(Product product : productList){
            ImageBrowse imageBrowse = new ImageBrowse();
            imageBrowse.setDescription(product.getProductDesc());
            imageBrowse.setImageUrls(product.getProductSmallImgUrl());
            imageBrowse.setName(product.getProductName());
            imageBrowses.add(imageBrowse);
        }

        List<String> itemList = new ArrayList<String>();
        for(Product product:productList){
            itemList.add(product.getProductName());
        }
        final View view = getView();
        final TextView titleView = (TextView)view.findViewById(R.id.tv_property_name);
        titleView.setText("款式");
        MultiLineRadioGroup radioGroup = (MultiLineRadioGroup)view.findViewById(R.id.multiline_radio_group);
        radioGroup.addAll(itemList);
        radioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup rg, int index, boolean checked) {
                // Removing the rows below drops the old product's attribute row before a new one
                // is drawn.
                removeDrawView(view);
                if(checked){
                    Product  product = productList.get(index);
                    // The title becomes the row label followed by the product description in red.
                    SpannableString text = getText("款式", product.getProductDesc());
                    titleView.setText(text);
                    selectProduct(product);
                    drawProductAttrList(product);
                }
                if(mChoiceChangeListener != null){
                    mChoiceChangeListener.onChange();
                }
            }
        });
        // The first product is checked by default; choice mode follows the type's flag.
        radioGroup.setItemChecked(0);
        radioGroup.setChoiceMode(isSingle(productType));
        radioGroup.setUnCheck(true);
        addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        mDrawView.add(view);
        SpannableString text = getText("款式", productList.get(0).getProductDesc());
        titleView.setText(text);
        // Default pick: the first product and its attribute row, matching the item checked above.
        selectProduct(productList.get(0));
        drawProductAttrList(productList.get(0));
    }

    /**
     * Clearing the top attribute first stops an attribute of the previous product from staying in
     * the order.
     */
    private void selectProduct(Product product){
        clearOrderProductAttr();
        mOrderProduct.setProductId(product.getProductId());
        mOrderProduct.setProductName(product.getProductName());
        mOrderProduct.setProductDesc(product.getProductDesc());
        mOrderProduct.setProductPrice(product.getProductPrice());
        mOrderProduct.setProductImg(product.getProductSmallImgUrl());
    }

    /*****************************绘制产品属性******************************/
    private void drawProductAttrList(final Product product){
        // A product with no attributes gets no attribute row, so the top attribute stays cleared.
        if(product == null || product.getProductAttrList() == null || product.getProductAttrList().isEmpty()){
            return;
        }
        List<String> itemList = new ArrayList<String>();
        for(ProductAttr productAttr : product.getProductAttrList()){
            itemList.add(productAttr.getAttrName());
        }
        final View view = getView();
        final TextView titleView = (TextView)view.findViewById(R.id.tv_property_name);
        titleView.setText("产品属性");
        MultiLineRadioGroup radioGroup = (MultiLineRadioGroup)view.findViewById(R.id.multiline_radio_group);
        radioGroup.addAll(itemList);
        // No rows are removed here because in this path the attribute row is the last row.
        radioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup rg, int index, boolean checked) {
                // An uncheck leaves the order state and title as they were; only the listener is
                // called.
                if(checked){
                    SpannableString text = getText("产品属性", product.getProductAttrList().get(index).getAttrDesc());
                    titleView.setText(text);
                    selectProductAttr(product,product.getProductAttrList().get(index));
                }
                if(mChoiceChangeListener != null){
                    mChoiceChangeListener.onChange();
                }
            }
        });
        radioGroup.setItemChecked(0);
        radioGroup.setChoiceMode(true);
        radioGroup.setUnCheck(true);
        addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        mDrawView.add(view);
        // Default pick: the first attribute, matching the item checked above.
        SpannableString text = getText("产品属性", product.getProductAttrList().get(0).getAttrDesc());
        titleView.setText(text);
        selectProductAttr(product,product.getProductAttrList().get(0));
    }

    /**
     * The product id and name are copied into the attribute too, so it counts as non-empty and
     * sorts by this product's id in getOrderProduct.
     */
    private void selectProductAttr(Product product, ProductAttr productAttr){
        clearOrderProductAttr();
        mOrderProductAttr.setProductId(product.getProductId());
        mOrderProductAttr.setProductName(product.getProductName());
        mOrderProductAttr.setAttrId(productAttr.getAttrId());
        mOrderProductAttr.setAttrName(productAttr.getAttrName());
        mOrderProductAttr.setAttrPrice(productAttr.getAttrPrice());
        mOrderProductAttr.setTypeFlag("1");
        mOrderProductAttr.setAttrImage(productAttr.getAttrSmallImgUrl());
        mOrderProductAttr.setAttrDesc(productAttr.getAttrDesc());
    }

    /************************绘制推荐功能**********************/
    private void drawProductRepair(ProductType productType){
        // Cleared before the empty check so a type with no products leaves no repair picks.
        mRepairOrderProductAttrs.clear();
        final List<Product> productList = productType.getProductList();
        if(productList == null || productList.isEmpty()){
            return;
        }
        //正序排列
        Collections.sort(productList,new Comparator<Product>() {
            @Override
            public int compare(Product u1, Product u2) {
                String orderCode1 = u1.getProductId();
                String orderCode2 = u2.getProductId();
                int orderCode = EUtils.checkIntValue(orderCode1) - EUtils.checkIntValue(orderCode2);
                return orderCode;
            }
        });
        final String title = productType.getTypeName();
        List<String> itemList = new ArrayList<String>();
        final List<ProductAttrGroup> productAttrGroups = new ArrayList<ProductAttrGroup>();
        // Rebuilt in the sorted product order so image entries line up with the products.
        imageBrowses2.clear();
        if(imageBrowses2.isEmpty()){
            for(Product product:productList){
                ImageBrowse imageBrowse = new ImageBrowse();
                imageBrowse.setName(product.getProductName());
                imageBrowse.setImageUrls(product.getProductSmallImgUrl());
                imageBrowse.setDescription(product.getProductDesc());
                imageBrowses2.add(imageBrowse);
            }
        }
        // Flattens products into items: a product with zero or one attribute gives one item named
        // after it; a product with two or more gives one item per attribute, named
        // product-attribute. With A (none) and B (x, y) the items are A, B-x, B-y, and
        // productAttrGroups holds three groups at the same indices.
        for(Product product:productList){
            String productName = product.getProductName();
            List<ProductAttr> productAttrs = product.getProductAttrList();
            if(productAttrs == null || productAttrs.isEmpty()){
                //没有属性
                itemList.add(productName);
                ProductAttrGroup productAttrGroup = new ProductAttrGroup();
                productAttrGroup.setProduct(product);
                productAttrGroup.setItemName(productName);
                productAttrGroup.setProductAttr(null);
                productAttrGroups.add(productAttrGroup);
                continue;
            } else if(productAttrs.size() == 1){
                //只有一个属性
                itemList.add(productName);
                ProductAttrGroup productAttrGroup = new ProductAttrGroup();
                productAttrGroup.setProduct(product);
                productAttrGroup.setItemName(productName);
                productAttrGroup.setProductAttr(productAttrs.get(0));
                productAttrGroups.add(productAttrGroup);
                continue;
            }
            for(ProductAttr productAttr : product.getProductAttrList()){
                String itemname = productName + "-" + productAttr.getAttrName();
                itemList.add(itemname);
                ProductAttrGroup productAttrGroup = new ProductAttrGroup();
                productAttrGroup.setProduct(product);
                productAttrGroup.setItemName(itemname);
                productAttrGroup.setProductAttr(productAttr);
                productAttrGroups.add(productAttrGroup);
            }
        }

        final View view = getView();
        final TextView titleView = (TextView)view.findViewById(R.id.tv_property_name);
        titleView.setText(title);
        final MultiLineRadioGroup radioGroup = (MultiLineRadioGroup)view.findViewById(R.id.multiline_radio_group);
        radioGroup.addAll(itemList);
        // Rows below are not removed here, so the extra service rows stay while repair items are
        // picked.
        radioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup rg, int index, boolean checked) {
                // The repair list is updated before the title, since an uncheck reads the last
                // remaining entry.
                selectProductRepair(checked,productAttrGroups.get(index));
                if(checked){
                    String productDesc = productAttrGroups.get(index).getProduct().getProductDesc();
                    SpannableString text = getText(title, productDesc);
                    titleView.setText(text);
                    // Unchecks the other attribute items of the same product so each product keeps
                    // one attribute.
                    dealWithProductAttr(radioGroup,productAttrGroups,index);
                }else {
                    if(mRepairOrderProductAttrs.isEmpty()){
                        titleView.setText(title);
                    }else {
                        // After an uncheck the title shows the last remaining pick; that entry's
                        // description came from its product.
                        String attrDesc = mRepairOrderProductAttrs.get(mRepairOrderProductAttrs.size() - 1).getAttrDesc();
                        SpannableString text = getText(title, attrDesc);
                        titleView.setText(text);
                    }
                }
                if(mChoiceChangeListener != null){
                    mChoiceChangeListener.onChange();
                }
            }
        });
        // No item is checked by default, so the repair row starts with no picks.
        radioGroup.setChoiceMode(isSingle(productType));
        radioGroup.setUnCheck(false);
        addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        mDrawView.add(view);
        // Product fields are cleared because in this path picks go into the attribute list instead
        // of the product.
        mOrderProduct.setProductId(null);
        mOrderProduct.setProductName(null);
        mOrderProduct.setProductDesc(null);
        mOrderProduct.setProductPrice(null);
        mOrderProduct.setProductImg(null);
        // The extra service type row is appended below the repair row.
        drawExtractServer(productType);
    }

    /**
     * Drops any entry for the same product id, then adds a new one on a check, which keeps at most
     * one entry per product. Checking B-x then B-y replaces the B-x entry with B-y. An
     * attribute-less item adds an entry with no attribute fields.
     */
    private void selectProductRepair(boolean checked, ProductAttrGroup attrGroup){
        Product product = attrGroup.getProduct();
        ProductAttr productAttr = attrGroup.getProductAttr();
        String productId = product.getProductId();
        //先移除以前的值
        for(int index = 0; index < mRepairOrderProductAttrs.size(); index++){
            OrderProductAttr repairOrderProductAttr = mRepairOrderProductAttrs.get(index);
            if(TextUtils.equals(productId,repairOrderProductAttr.getProductId())){
                mRepairOrderProductAttrs.remove(repairOrderProductAttr);
            }
        }
        if(checked){
            OrderProductAttr orderProductAttr = new OrderProductAttr();
            orderProductAttr.setProductId(product.getProductId());
            orderProductAttr.setProductName(product.getProductName());
            if(productAttr != null){
                orderProductAttr.setAttrId(productAttr.getAttrId());
                orderProductAttr.setAttrName(productAttr.getAttrName());
                orderProductAttr.setAttrPrice(productAttr.getAttrPrice());
                orderProductAttr.setAttrImage(productAttr.getAttrSmallImgUrl());
            }
            // The description comes from the product, not the attribute, unlike the other select
            // methods.
            orderProductAttr.setAttrDesc(product.getProductDesc());
            mRepairOrderProductAttrs.add(orderProductAttr);
        }
    }

    /**
     * 绘制附加服务类别
     */
    private void drawExtractServer(ProductType productType){
        String typeIds = productType.getTypeIds();
        // Types without extra ids get no extra service row.
        if(TextUtils.isEmpty(typeIds)){
            //不需要选择服务类别
            return;
        }
        // Comma-separated ids, e.g. "5,7" gives ["5","7"]. Matching types keep their order from
        // mProductTypes, not the order of the ids.
        String[] split = typeIds.split(",");
        List<ProductType> productTypes = new ArrayList<ProductType>();
        for(ProductType productType2 : mProductTypes){
            if(EUtils.isContainValue(productType2.getTypeId(), split)){
                productTypes.add(productType2);
            }
        }
        // A title is passed, so the empty-name fallback in the called method is not used here.
        drawExtractServerProductType(productTypes,"新增服务类别");
    }

    /*****************绘制附加服务类别*********************/
    private void drawExtractServerProductType(final List<ProductType> productTypes, String name){
        // With no matching types no extra service row is drawn.
        if(productTypes == null || productTypes.isEmpty()){
            return;
        }
        // Without a title, the first type's first type name is used, then a fixed label.
        if(TextUtils.isEmpty(name)){
            name = productTypes.get(0).getFirstTypeName();
            if(TextUtils.isEmpty(name)){
                name = "服务类别";
            }
        }
        final String title = name;
        List<String> itemList = new ArrayList<String>();
        for(ProductType productType : productTypes){
            itemList.add(productType.getTypeName());
        }
        final View view = getView();
        TextView titleView = (TextView)view.findViewById(R.id.tv_property_name);
        titleView.setText(title);
        MultiLineRadioGroup radioGroup = (MultiLineRadioGroup)view.findViewById(R.id.multiline_radio_group);
        radioGroup.addAll(itemList);
        // A check or uncheck removes the style and attribute rows below and clears the top
        // attribute, so a deselected service leaves no extra entry in the order.
        radioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup rg, int index, boolean checked) {
                removeDrawView(view);
                ProductType productType = productTypes.get(index);
                clearOrderProductAttr();
                if(checked){
                    drawExtractProductList(productType);
                }
                if(mChoiceChangeListener != null){
                    mChoiceChangeListener.onChange();
                }
            }
        });
        // No item is checked by default; the extra service choice stays empty until the user picks
        // one.
        radioGroup.setChoiceMode(true);
        radioGroup.setUnCheck(false);
        addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        mDrawView.add(view);
    }

    /***************绘制附加功能产品类别******************/
    private void drawExtractProductList(ProductType productType){
        final List<Product> productList = productType.getProductList();
        if(productList == null || productList.isEmpty()){
            return;
        }
        // The type's name and id become the top attribute's product name and id in
        // selectExtractProduct.
        final String productName = productType.getTypeName();
        final String productId = productType.getTypeId();
        List<String> itemList = new ArrayList<String>();
        for(Product product : productList){
            itemList.add(product.getProductName());
        }
        final View view = getView();
        final TextView titleView = (TextView)view.findViewById(R.id.tv_property_name);
        titleView.setText("款式");
        MultiLineRadioGroup radioGroup = (MultiLineRadioGroup)view.findViewById(R.id.multiline_radio_group);
        radioGroup.addAll(itemList);
        radioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup rg, int index, boolean checked) {
                removeDrawView(view);
                if(checked){
                    Product product = productList.get(index);
                    SpannableString text = getText("款式", product.getProductDesc());
                    titleView.setText(text);
                    // The product is picked without an attribute first; if it has attributes, the
                    // new attribute row then picks the first one and overwrites this.
                    selectExtractProduct(checked,productName,productId,product,null);
                    drawExtractProductAttr(productName,productId,product);
                }
                if(mChoiceChangeListener != null){
                    mChoiceChangeListener.onChange();
                }
            }
        });
        radioGroup.setItemChecked(0);
        radioGroup.setChoiceMode(isSingle(productType));
        radioGroup.setUnCheck(true);
        addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        mDrawView.add(view);
        SpannableString text = getText("款式", productList.get(0).getProductDesc());
        titleView.setText(text);
        // Default pick: the first product and its attributes, matching the item checked above.
        selectExtractProduct(true,productName,productId,productList.get(0),null);
        drawExtractProductAttr(productName,productId,productList.get(0));
    }

    private void drawExtractProductAttr(final String productName,final String productId, final Product product){
        if(product == null || product.getProductAttrList() == null || product.getProductAttrList().isEmpty()){
            return;
        }
        List<String> itemList = new ArrayList<String>();
        for(ProductAttr productAttr : product.getProductAttrList()){
            itemList.add(productAttr.getAttrName());
        }
        final View view = getView();
        final TextView titleView = (TextView)view.findViewById(R.id.tv_property_name);
        titleView.setText("产品属性");
        MultiLineRadioGroup radioGroup = (MultiLineRadioGroup)view.findViewById(R.id.multiline_radio_group);
        radioGroup.addAll(itemList);
        // The checked state goes through to selectExtractProduct, so an uncheck clears the top
        // attribute; the title changes either way.
        radioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup rg, int index, boolean checked) {
                selectExtractProduct(checked,productName,productId,product,product.getProductAttrList().get(index));
                SpannableString text = getText("产品属性", product.getProductAttrList().get(index).getAttrDesc());
                titleView.setText(text);
                if(mChoiceChangeListener != null){
                    mChoiceChangeListener.onChange();
                }
            }
        });
        radioGroup.setItemChecked(0);
        radioGroup.setChoiceMode(true);
        radioGroup.setUnCheck(true);
        addView(view,new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        mDrawView.add(view);
        // Default pick: the first attribute, matching the item checked above.
        ProductAttr productAttr = product.getProductAttrList().get(0);
        SpannableString text = getText("产品属性", productAttr.getAttrDesc());
        titleView.setText(text);
        selectExtractProduct(true, productName, productId, product, productAttr);
    }

    /**
     * Maps the extra service onto the top attribute: the type gives the product id and name, the
     * product gives the attribute fields, and an optional attribute gives the second attribute
     * fields and overrides image and description. With type id T, product id P and attribute id Q,
     * the result has product id T, attr id P and second attr id Q, with type flag "0".
     */
    private void selectExtractProduct(boolean checked, String typeName, String typeId, Product product, ProductAttr productAttr){
        clearOrderProductAttr();
        // An uncheck leaves the top attribute cleared, so getOrderProduct leaves it out.
        if(!checked) return;
        mOrderProductAttr.setProductId(typeId);
        mOrderProductAttr.setProductName(typeName);
        mOrderProductAttr.setAttrId(product.getProductId());
        mOrderProductAttr.setAttrName(product.getProductName());
        mOrderProductAttr.setAttrPrice(product.getProductPrice());
        mOrderProductAttr.setAttrImage(product.getProductSmallImgUrl());
        mOrderProductAttr.setAttrDesc(product.getProductDesc());
        mOrderProductAttr.setTypeFlag("0");
        if(productAttr == null){
            return;
        }
        mOrderProductAttr.setSecondAttrId(productAttr.getAttrId());
        mOrderProductAttr.setSecondAttrName(productAttr.getAttrName());
        mOrderProductAttr.setSecondAttrPrice(productAttr.getAttrPrice());
        mOrderProductAttr.setAttrImage(productAttr.getAttrSmallImgUrl());
        mOrderProductAttr.setAttrDesc(productAttr.getAttrDesc());
    }

    /***************************处理依赖性*****************************/
    private void dealWithProductAttr(MultiLineRadioGroup radioGroup,List<ProductAttrGroup> productAttrGroups, int index){
        // Only items that carry an attribute have siblings; an item for a product with zero or one
        // attribute is alone in the row.
        ProductAttrGroup productAttrGroup = productAttrGroups.get(index);
        String productId = productAttrGroup.getProduct().getProductId();
        if(productAttrGroup.getProductAttr() == null){
            return;
        }
        String attrId = productAttrGroup.getProductAttr().getAttrId();
        // Walks every item and unchecks those with the same product but a different attribute id.
        // Item positions in radioGroup.getViewList match productAttrGroups indices because both
        // were built in the same loop.
        for(int position = 0; position < productAttrGroups.size();  position++){
            ProductAttrGroup attrGroup = productAttrGroups.get(position);
            if(TextUtils.equals(productId,attrGroup.getProduct().getProductId())){
                // Groups for the same product all carry an attribute here, since a product with an
                // attribute that has siblings gets one group per attribute.
                if(!TextUtils.equals(attrId,attrGroup.getProductAttr().getAttrId())){
                    CheckBox checkBox = (CheckBox) radioGroup.getViewList().get(position);
                    if(checkBox.isChecked()){
                        checkBox.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Builds label plus description with the description part in red. Label "Style" and
     * description "blue" give "Style(blue)", with the span from 5 to 11. An empty description
     * skips the parentheses and uses Util.checkNullStr's result instead.
     */
    private SpannableString getText(String productType, String productDesc){
        String desc = productDesc;
        if(TextUtils.isEmpty(desc)){
            desc = Util.checkNullStr(desc);
        }else {
            desc = "(" + desc + ")";
        }
        int typeLength = productType.length();

        String text = productType + desc;
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(Color.RED),typeLength,text.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * One repair row item: its product plus the attribute it stands for, or null when the product
     * has no attributes; the index in productAttrGroups matches the item's position in the row.
     */
    static class ProductAttrGroup {

        private String itemName;
        private Product product;
        private ProductAttr productAttr;

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public Product getProduct() {
            return product;
        }

        public void setProduct(Product product) {
            this.product = product;
        }

        public ProductAttr getProductAttr() {
            return productAttr;
        }

        public void setProductAttr(ProductAttr productAttr) {
            this.productAttr = productAttr;
        }
    }
}
