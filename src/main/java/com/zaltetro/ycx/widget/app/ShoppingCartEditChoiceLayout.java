/*
 * Builds a vertical stack of choice rows for editing an existing order item, and assembles the
 * edited OrderProduct from what the user picks. setProductTypeList finds the product type that
 * matches the edited order's type. It then draws one of two things: a single-choice chain (a style
 * row, then an attribute row), or a multi-choice repair row followed by optional extra-service
 * rows (service type, then style, then attribute). Each row is an inflated MultiLineRadioGroup
 * tracked in mDrawView, and changing a row removes every row drawn below it before drawing the
 * replacements. Picks accumulate in mOrderProduct, mRepairOrderProductAttrs and the single pending
 * mOrderProductAttr, which getOrderProduct merges on demand, and OnChoiceChangeListener is told
 * after the initial draw and after each toggle.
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
import com.zaltetro.ycx.ui.ImageBrowseActivity2;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.widget.MultiLineRadioGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Until setProductTypeList has run, getOrderProduct returns an OrderProduct with no type or
 * product fields set and an empty attribute list.
 */
public class ShoppingCartEditChoiceLayout extends LinearLayout {

    /**
     * The full type list for the screen; drawExtractServer also searches it for the extra-service
     * types named by the chosen type.
     */
    private List<ProductType> mProductTypes;
    /**
     * Rows in the order they were added, top to bottom; removeDrawView relies on this order to
     * drop every row that sits below a given one.
     */
    private List<View> mDrawView = new ArrayList<>();
    /**
     * The result object, reused across calls and filled field by field as selections change;
     * getOrderProduct only refreshes its attribute list.
     */
    private OrderProduct mOrderProduct = new OrderProduct();
    /**
     * The order being edited, read only to find which type, product and attributes to preselect.
     */
    private OrderProduct mEditOrderProduct;
    /**
     * The one pending attribute, shared by the single-type attribute row and every extra-service
     * row, so a pick in either overwrites it; getOrderProduct includes it only while its productId
     * is non-empty.
     */
    private OrderProductAttr mOrderProductAttr = new OrderProductAttr();
    //当前是否处于维修界面
    private boolean isRepair = false;
    /**
     * Checked repair items, kept at one entry per product ID because selectProductRepair removes a
     * product's old entry before adding its new one.
     */
    private List<OrderProductAttr> mRepairOrderProductAttrs = new ArrayList<>();
    /**
     * Image entries for single-choice types, rebuilt on every drawProductList call.
     */
    private List<ImageBrowseActivity2.ImageBrowse> imageBrowses = new ArrayList<>();
    /**
     * Image entries for repair types, built once and kept on later draws.
     */
    private List<ImageBrowseActivity2.ImageBrowse> imageBrowses2 = new ArrayList<>();
    private OnChoiceChangeListener mChoiceChangeListener;
    //类型否是第一次加载
    private boolean mIsFirstLoad = true;

    public ShoppingCartEditChoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * editOrderProduct is dereferenced as soon as productTypes is non-empty. The listener should
     * be set before this call if it is to receive the notification at the end of the first draw.
     */
    public void setProductTypeList(List<ProductType> productTypes, OrderProduct editOrderProduct) {
        mEditOrderProduct = editOrderProduct;
        mProductTypes = productTypes;
        initUi();
    }

    public void setOnChoiceChangeListener(OnChoiceChangeListener listener) {
        mChoiceChangeListener = listener;
    }

    /**
     * Rebuilds the attribute list from the repair selections, sorted by index, and appends the
     * pending single attribute if it is filled. Example: repair items with indexes 2, 0 and 1 plus
     * a pending extra service give [0, 1, 2, service].
     */
    public OrderProduct getOrderProduct() {
        tempOrderProductAttrs.clear();
        // Copying into the scratch list keeps mRepairOrderProductAttrs in the order it was
        // checked, while the result is in display order.
        tempOrderProductAttrs.addAll(mRepairOrderProductAttrs);

        //将tempOrderProductAttrs集合的Index进行升序排序
        Collections.sort(tempOrderProductAttrs, new Comparator<OrderProductAttr>() {
            @Override
            public int compare(OrderProductAttr attr, OrderProductAttr t1) {
                return attr.getIndex() - t1.getIndex();
            }
        });

        // With productId empty (no attribute row, or a cleared selection), the pending attribute
        // adds nothing to the result.
        if(!isOrderProductAttrEmpty()) {
            tempOrderProductAttrs.add(mOrderProductAttr);
        }

        mOrderProduct.setAttrList(tempOrderProductAttrs);

        return mOrderProduct;
    }

    /**
     * Returns the live list, so later taps change what a caller holds.
     */
    public List<OrderProductAttr> getRepairOrderProductAttrs() {
        return mRepairOrderProductAttrs;
    }

    /**
     * isRepair is set only after drawProductType finishes, so this choice reflects the most
     * recently drawn type.
     */
    public List<ImageBrowseActivity2.ImageBrowse> getImageBrowses() {
        if (isRepair) {
            return imageBrowses2;
        }else{
            return imageBrowses;
        }
    }


    /**
     * Scratch list refilled by each getOrderProduct call and then handed to mOrderProduct.
     */
    private List<OrderProductAttr> tempOrderProductAttrs = new ArrayList<>();

    /**
     * Called before every new selection so that fields from an earlier pick, such as
     * second-attribute data from an extra service, cannot leak into the next one. typeFlag is not
     * reset, but both fill methods set it again once they set productId.
     */
    private void clearOrderProductAttr() {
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
     * productId is the marker for "something is pending", because every path that fills
     * mOrderProductAttr sets it first.
     */
    private boolean isOrderProductAttrEmpty() {
        if(TextUtils.isEmpty(mOrderProductAttr.getProductId())) {
            return true;
        }
        return false;
    }

    public boolean isRepair() {
        return isRepair;
    }

    /**
     * The listener fires once after the first draw, and mIsFirstLoad is cleared afterward. Any
     * later redraw, triggered by a user pick, therefore skips matching against the edited order
     * and defaults to first entries.
     */
    private void initUi() {
        drawProductType(mProductTypes);
        if (mChoiceChangeListener != null) {
            mChoiceChangeListener.onChange();

        }
        mIsFirstLoad = false;
    }

    /**
     * Inflated with no parent, so the layout params passed to addView decide the row's size.
     */
    private View getView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_product_purchase_choice, null);
    }

    /**
     * Drops every row after the given one from both mDrawView and the layout. Example: with rows
     * [A, B, C] and view A, index starts at 1; B is removed, C moves to index 1 and is removed,
     * leaving [A]. A view not in the list gives index 0 and removes all rows.
     */
    private void removeDrawView(View view) {
        int index = mDrawView.indexOf(view) + 1;
        while (index < mDrawView.size()) {
            removeView(mDrawView.remove(index));
        }
    }


    /**
     * 判断有没有新增服务
     */
    private boolean hasExtractServer(ProductType productType) {
        String ids = productType.getTypeIds();
        return !TextUtils.isEmpty(ids);
    }

    /**
     * A missing or empty flag, or any value other than "0", means single choice. For example, null
     * gives true, "1" gives true and "0" gives false.
     */
    private boolean isSingle(ProductType productType) {
        String flag = productType.getFlag();
        if(TextUtils.isEmpty(flag)){
            return true;
        }
        return !flag.equals("0");
    }

    /**
     * Draws nothing when the list is empty or when no type's ID equals the edited order's type ID;
     * in those cases mOrderProduct stays untouched.
     */
    private void drawProductType(final List<ProductType> productTypes) {
        if (productTypes == null || productTypes.isEmpty()) return;
        String firstId = mEditOrderProduct.getTypeId();

        ProductType type = null;

        // The first type with a matching ID wins.
        for (ProductType productType : productTypes) {
            if (TextUtils.equals(firstId, productType.getTypeId())) {
                type = productType;
                break;
            }
        }



        if (type == null) return;
        SelectProductType(type);

        // Single-choice types draw the style-and-attribute chain, and all others draw the repair
        // row. isRepair is assigned after drawing, and it decides which image list getImageBrowses
        // returns.
        if (isSingle(type)) {
            drawProductList(type);
            isRepair = false;
        } else {
            drawProductMulti(type);
            isRepair = true;
        }
    }

    /**
     * Resets both kinds of attribute selection before copying the type's ID and name fields, so
     * switching types starts from an empty selection.
     */
    private void SelectProductType(ProductType productType) {
        clearOrderProductAttr();
        mRepairOrderProductAttrs.clear();
        mOrderProduct.setFirstTypeId(productType.getFirstTypeId());
        mOrderProduct.setFirstTypeName(productType.getFirstTypeName());
        mOrderProduct.setTypeId(productType.getTypeId());
        mOrderProduct.setTypeName(productType.getTypeName());
    }

    /**
     * Draws the style row for a single-choice type, then the attribute row for the product that is
     * preselected or defaulted.
     */
    private void drawProductList(final ProductType productType) {
        final List<Product> products = productType.getProductList();
        if (products == null || products.isEmpty()) return;
        List<String> productNames = new ArrayList<>();

        Product tempproduct = null;
        String producctid = mEditOrderProduct.getProductId();

        int tempIndex = 0;

        // A product without attributes shows its own price in the label, because its attributes
        // carry the price otherwise. If several products match the edited product ID, the last one
        // wins.
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);

            if (product.getProductAttrList() == null || product.getProductAttrList().isEmpty()) {
                productNames.add(product.getProductName() + " ￥" + product.getProductPrice());
            } else {
                productNames.add(product.getProductName());
            }


            if(TextUtils.equals(producctid,product.getProductId())){
                tempproduct = product;
                tempIndex = i;
            }

        }


        // One image entry per attribute, or a single entry for a product with no attributes. For
        // example, products with 3 attributes and 0 attributes yield 4 entries.
        imageBrowses.clear();
        for (Product product : products) {

            final List<ProductAttr> productAttrs = product.getProductAttrList();

            if (productAttrs == null || productAttrs.isEmpty()) {
                ImageBrowseActivity2.ImageBrowse browse = new ImageBrowseActivity2.ImageBrowse();
                browse.setDescription(product.getProductDesc());
                browse.setImageUrls(product.getProductImgUrl());
                browse.setImageUrls2(product.getProductSmallImgUrl());
                browse.setName(product.getProductName());
                imageBrowses.add(browse);
                continue;
            }

            for (ProductAttr productAttr : productAttrs) {

                ImageBrowseActivity2.ImageBrowse browse = new ImageBrowseActivity2.ImageBrowse();
                browse.setDescription(productAttr.getAttrDesc());
                String att = "";
                att = TextUtils.isEmpty(productAttr.getAttrImgUrl())?product.getProductImgUrl():productAttr.getAttrImgUrl();
                browse.setImageUrls(att);

                att = TextUtils.isEmpty(productAttr.getAttrSmallImgUrl())?product.getProductSmallImgUrl():productAttr.getAttrSmallImgUrl();

                browse.setImageUrls2(att);
                browse.setName(product.getProductName() + "-" +productAttr.getAttrName());
                imageBrowses.add(browse);
            }
        }


        View view = getView();
        final TextView textView = (TextView) view.findViewById(R.id.tv_property_name);
        textView.setText("款式");
        MultiLineRadioGroup radioGroup = (MultiLineRadioGroup) view.findViewById(R.id.multiline_radio_group);
        radioGroup.addAll(productNames);
        radioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup radioGroup, int position, boolean isChecked) {
                // Any attribute row from the previous style is removed first, so after an uncheck
                // only the style row remains.
                removeDrawView(view);
                //当选中某种款式时，加载属性项目
                if (isChecked) {
                    Product product = products.get(position);
                    textView.setText(getText("款式", product.getProductDesc()));
                    selectProduct(product);//选择款式
                    drawProductAttrList(product);
                }
                if (mChoiceChangeListener != null) {
                    mChoiceChangeListener.onChange();
                }
            }
        });
        // Marks the matched product, or position 0 when nothing matched, which agrees with the
        // fallback below.
        radioGroup.setItemChecked(tempIndex);
        radioGroup.setChoiceMode(isSingle(productType));
        radioGroup.setUnCheck(true);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        addView(view, new LayoutParams(-1, -2));
        mDrawView.add(view);

        // With no match, the first product is selected, so a single-choice type always starts with
        // a product picked.
        if(tempproduct == null) {
            tempproduct = products.get(0);
        }
        //进入加载第一款属性项目
        textView.setText(getText("款式", tempproduct.getProductDesc()));
        selectProduct(tempproduct);
        drawProductAttrList(tempproduct);
    }

    /**
     * Clearing the pending attribute first means that a style without attributes leaves nothing
     * pending, and getOrderProduct then returns no single attribute.
     */
    private void selectProduct(Product product) {
        clearOrderProductAttr();
        mOrderProduct.setProductId(product.getProductId());
        mOrderProduct.setProductName(product.getProductName());
        mOrderProduct.setProductDesc(product.getProductDesc());
        mOrderProduct.setProductPrice(product.getProductPrice());
        mOrderProduct.setProductImg(product.getProductSmallImgUrl());
    }

    /**
     * Skips the row entirely for a product without attributes. Otherwise it preselects the
     * attribute from the edited order, or the first attribute when none matches.
     */
    private void drawProductAttrList(final Product product) {

        if (product == null || product.getProductAttrList() == null || product.getProductAttrList().isEmpty())
            return;
        final List<ProductAttr> productAttrs = product.getProductAttrList();

        List<String> attrNames = new ArrayList<>();
        for (int i = 0; i < productAttrs.size(); i++) {
            ProductAttr productAttr = productAttrs.get(i);
            attrNames.add(productAttr.getAttrName() + " ￥" + productAttr.getAttrPrice());
        }

        ProductAttr tempAttr = null;
        int index = 0;
        List<OrderProductAttr> orderProductAttrs = mEditOrderProduct.getAttrList();

        String attrId = null;
        // Only the first attribute of the edited order is compared, because a single-choice item
        // carries one attribute.
        if (orderProductAttrs != null && !mEditOrderProduct.getAttrList().isEmpty()) {
            OrderProductAttr orderProductAttr = mEditOrderProduct.getAttrList().get(0);
            attrId = orderProductAttr.getAttrId();
        }

        // Matching is skipped after the initial load, so choosing a new style always starts at its
        // first attribute.
        if(mIsFirstLoad){
            for (int i = 0; i < productAttrs.size(); i++) {
                ProductAttr attr = productAttrs.get(i);
                if(TextUtils.equals(attrId,attr.getAttrId())){
                    tempAttr = attr;
                    index = i;
                }

            }
        }

        View view = getView();
        final TextView textView = (TextView) view.findViewById(R.id.tv_property_name);
        textView.setText("属性");
        final MultiLineRadioGroup radioGroup = (MultiLineRadioGroup) view.findViewById(R.id.multiline_radio_group);
        radioGroup.addAll(attrNames);
        radioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup radioGroup, int position, boolean isChecked) {
                if (isChecked) {
                    textView.setText(getText("属性", product.getProductAttrList().get(position).getAttrDesc()));
                    selectProductAttr(product, product.getProductAttrList().get(position));
                }
                if (mChoiceChangeListener != null) {
                    mChoiceChangeListener.onChange();
                }
            }
        });
        radioGroup.setItemChecked(0);
        radioGroup.setChoiceMode(true);
        radioGroup.setUnCheck(true);
        addView(view, new LayoutParams(-1, -2));
        mDrawView.add(view);

        if (tempAttr == null) {
            tempAttr = productAttrs.get(0);
        }

        radioGroup.setItemChecked(index);
        textView.setText(getText("属性", tempAttr.getAttrDesc()));
        selectProductAttr(product, tempAttr);
    }

    /**
     * 设置服务项目订单商品属性(只有一个属性)
     */
    private void selectProductAttr(Product product, ProductAttr attr) {
        // typeFlag "1" is written here, and selectExtractProduct writes "0", which tells the two
        // kinds of pending attribute apart in the result.
        clearOrderProductAttr();
        mOrderProductAttr.setProductId(product.getProductId());
        mOrderProductAttr.setProductName(product.getProductName());
        mOrderProductAttr.setAttrId(attr.getAttrId());
        mOrderProductAttr.setAttrName(attr.getAttrName());
        mOrderProductAttr.setAttrPrice(attr.getAttrPrice());
        mOrderProductAttr.setTypeFlag("1");
        mOrderProductAttr.setAttrImage(attr.getAttrSmallImgUrl());
        mOrderProductAttr.setAttrDesc(attr.getAttrDesc());
    }

    /**
     * Draws the multi-select repair row. The product fields of mOrderProduct are cleared because
     * repair picks travel only in the attribute list. Extra-service rows are drawn below.
     */
    private void drawProductMulti(ProductType productType) {
        mRepairOrderProductAttrs.clear();
        final List<Product> products = productType.getProductList();
        if (products == null || products.isEmpty()) return;

        // 为每一个Product对象设置一个index用于确定Product对象在集合中的位置
        int indexd = 0;
        // Each product's index becomes its list position. The sort that follows therefore keeps
        // the order, and this index is copied into each checked repair item for getOrderProduct's
        // ordering.
        for (Product product : products) {
            product.setIndex(indexd);
            indexd++;
        }
        // 升序排序
        Collections.sort(products, new Comparator<Product>() {
            @Override
            public int compare(Product product, Product t1) {
                return product.getIndex() - t1.getIndex();
            }
        });


        // Built only while empty, so a later draw keeps the entries from the first one.
        if(imageBrowses2.isEmpty()) {
            for (Product product : products) {

                List<ProductAttr> productAttrs = product.getProductAttrList();
                for (ProductAttr attr : productAttrs) {
                    String name = "";
                    // A product with a single attribute is named alone; otherwise the attribute
                    // name is appended after a dash.
                    if (productAttrs.size() < 2) {
                        name = product.getProductName();
                    } else {
                        name = product.getProductName() + "-" + attr.getAttrName();
                    }

                    ImageBrowseActivity2.ImageBrowse browse = new ImageBrowseActivity2.ImageBrowse();
                    browse.setName(name);
                    String att = TextUtils.isEmpty(attr.getAttrImgUrl()) ? product.getProductImgUrl() : attr.getAttrImgUrl();
                    browse.setImageUrls(att);

                    att = TextUtils.isEmpty(attr.getAttrSmallImgUrl()) ? product.getProductSmallImgUrl() : attr.getAttrSmallImgUrl();
                    browse.setImageUrls2(att);
                    browse.setDescription(attr.getAttrDesc());
                    imageBrowses2.add(browse);
                }
            }
        }

        // productNames and productAttrGroups are filled in step, so a radio position indexes the
        // matching group directly.
        final List<String> productNames = new ArrayList<>();
        final List<ProductAttrGroup> productAttrGroups = new ArrayList<>();
        for (Product product : products) {
            String productName = product.getProductName();
            final List<ProductAttr> productAttrs = product.getProductAttrList();
            // A product with exactly one attribute gets one unqualified label. Each attribute of
            // other products becomes its own item, for example "Name-Attr ￥price".
            if (productAttrs != null && productAttrs.size() == 1) {
                ProductAttr attr = productAttrs.get(0);
                String itemName = productName + " ￥" + attr.getAttrPrice();
                productNames.add(itemName);
                ProductAttrGroup group = new ProductAttrGroup();
                group.setProduct(product);
                group.setItemName(itemName);
                group.setProductAttr(attr);
                productAttrGroups.add(group);
            } else {
                for (ProductAttr productAttr : product.getProductAttrList()) {
                    String itemName = productName + "-" + productAttr.getAttrName() + " ￥" + productAttr.getAttrPrice();
                    productNames.add(itemName);
                    ProductAttrGroup group = new ProductAttrGroup();
                    group.setProduct(product);
                    group.setItemName(itemName);
                    group.setProductAttr(productAttr);
                    productAttrGroups.add(group);
                }
            }
        }

        List<Integer> listcheck = new ArrayList<>();
        // 找出编辑订单中已选中的维修项目

        for (int i = 0; i < productAttrGroups.size(); i++) {
            // Collects the row positions of every item the edited order already contains.
            ProductAttrGroup group = productAttrGroups.get(i);
            String productId = group.getProduct().getProductId();
            String attrId = group.getProductAttr().getAttrId();

            for (OrderProductAttr orderProductAttr : mEditOrderProduct.getAttrList()) {
                String editproductId = orderProductAttr.getProductId();
                String editattrId = orderProductAttr.getAttrId();

                // Entries with a second attribute ID belong to extra services, not repairs, so
                // they are excluded here.
                if(TextUtils.equals(productId,editproductId)
                        && TextUtils.equals(attrId,editattrId)
                        && TextUtils.isEmpty(orderProductAttr.getSecondAttrId())){
                    listcheck.add(i);
                }
            }
        }


        View view = getView();
        final TextView textView = (TextView) view.findViewById(R.id.tv_property_name);
        textView.setText("维修项目");
        MultiLineRadioGroup radioGroup = (MultiLineRadioGroup) view.findViewById(R.id.multiline_radio_group);
        radioGroup.addAll(productNames);
        radioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup radioGroup, int position, boolean isChecked) {
                // The repair list is updated first, so the header and the listener see the new
                // state.
                selectProductRepair(isChecked, productAttrGroups.get(position));

                if (isChecked) {
                    String attDescBefore = productAttrGroups.get(position).getProductAttr().getAttrDesc();
                    textView.setText(getText("维修项目", attDescBefore));
                    // Unchecks the other items of the same product, so at most one attribute per
                    // product appears checked.
                    dealWithProductAttr(radioGroup, productAttrGroups, position);
                } else {
                    if(mRepairOrderProductAttrs.isEmpty()){
                        textView.setText("维修项目");
                    }else{
                        // After sorting, the last entry is the checked item with the highest row
                        // index, and its description becomes the header.
                        Collections.sort(mRepairOrderProductAttrs, new Comparator<OrderProductAttr>() {
                            @Override
                            public int compare(OrderProductAttr attr, OrderProductAttr t1) {
                                return attr.getIndex() - t1.getIndex();
                            }
                        });

                        OrderProductAttr attr = mRepairOrderProductAttrs.get(mRepairOrderProductAttrs.size() - 1);
                        String attrDescCurr = attr.getAttrDesc();
                        textView.setText(getText("维修项目",attrDescCurr));
                    }
                }

                if (mChoiceChangeListener != null) {
                    mChoiceChangeListener.onChange();
                }
            }
        });

        // Passes false, the value isSingle yields for types flagged "0".
        radioGroup.setChoiceMode(false);
        addView(view, new LayoutParams(-1, -2));

        mDrawView.add(view);

        // Each edited item is both marked in the group and added to the repair list, so the list
        // matches the checks.
        for(Integer id: listcheck){
            radioGroup.setItemChecked(id);
            selectProductRepair(true,productAttrGroups.get(id));
        }

        if(mRepairOrderProductAttrs.isEmpty()){
            textView.setText("维修项目");
        }else{
            textView.setText(getText("维修项目", mRepairOrderProductAttrs.get(mRepairOrderProductAttrs.size()-1).getAttrDesc()));
        }


        // A repair order has no single product, so these fields are nulled; selectProduct refills
        // them if a single-choice type is drawn later.
        mOrderProduct.setProductId(null);
        mOrderProduct.setProductName(null);
        mOrderProduct.setProductDesc(null);
        mOrderProduct.setProductPrice(null);
        mOrderProduct.setProductImg(null);

        //服务项目
        drawExtractServer(productType);
    }

    /**
     * Replaces the product's existing entry with the new pick, or, when unchecked, just removes
     * it. This keeps one entry per product ID.
     */
    private void selectProductRepair(boolean isChecked, ProductAttrGroup group) {
        Product product = group.getProduct();
        ProductAttr attr = group.getProductAttr();

        String productId = product.getProductId();

        // 将含有相同ProductId的OrderProductAttr对象从mRepairOrderProductAttrs集合中移除,移除只是去掉重复项
        // 这里主要是将修改时，如果发现维修项目和原本维修项目含有同一个ProductId,就将原本的维修项目从列表里移除
        // 再加入新的具有同一个ProductId属性的OrderProductAttr到列表中
        for(int i = 0; i < mRepairOrderProductAttrs.size(); i++) {
            OrderProductAttr orderProductAttrr = mRepairOrderProductAttrs.get(i);
            if(TextUtils.equals(productId, orderProductAttrr.getProductId())) {
                mRepairOrderProductAttrs.remove(orderProductAttrr);
            }
        }

        // 当isChecked为true才会进行添加，为false如果集合中有含有同个ProductId的OrderProductAttr
        // 将把它移除，只要当isChecked为true才会进行添加，才会把新的值添加到集合中
        if (isChecked) {
            OrderProductAttr orderProductAttr = new OrderProductAttr();
            orderProductAttr.setProductId(product.getProductId());
            orderProductAttr.setProductName(product.getProductName());
            orderProductAttr.setAttrId(attr.getAttrId());
            orderProductAttr.setAttrName(attr.getAttrName());
            orderProductAttr.setAttrPrice(attr.getAttrPrice());
            // Falls back to the product's small image when the attribute has none.
            String image = TextUtils.isEmpty(attr.getAttrSmallImgUrl()) ? product.getProductSmallImgUrl() : attr.getAttrSmallImgUrl();



            orderProductAttr.setAttrImage(image);
            orderProductAttr.setAttrDesc(attr.getAttrDesc());

            // 保存当前选中元素的index
            orderProductAttr.setIndex(product.getIndex());
            // Records whether the item came from a product with several attributes (2) or from one
            // with a single attribute (1).
            final List<ProductAttr> productAttrs = product.getProductAttrList();
            if(!productAttrs.isEmpty() && productAttrs.size() > 1) {
                orderProductAttr.setProductAttrNumber(2);
            } else {
                orderProductAttr.setProductAttrNumber(1);
            }

            mRepairOrderProductAttrs.add(orderProductAttr);
        }
    }

    /**
     * typeIds is a comma-separated list of type IDs; an empty list draws no service rows.
     */
    private void drawExtractServer(ProductType productType) {

        String ids = productType.getTypeIds();

        if(TextUtils.isEmpty(ids)) return;


        // For example, "a,b" becomes ["a", "b"], and types are then matched in mProductTypes
        // order, not in the order of the IDs.
        String[] strings = ids.split(",");
        List<ProductType> extractServers = new ArrayList<>();
        for (ProductType server : mProductTypes) {
            if(EUtils.isContainValue(server.getTypeId(),strings)){
                extractServers.add(server);
            }
        }

        drawExtractServerProductType(extractServers, "新增服务");
    }

    /**
     * Draws the service-type row. On the first load it preselects the first type that owns an
     * extra-service entry in the edited order, and only then draws that type's style row.
     */
    private void drawExtractServerProductType(final List<ProductType> productTypes, final String title) {
        if (productTypes == null || productTypes.isEmpty()) return;

        List<String> productTypeNames = new ArrayList<>();

        for (ProductType productType : productTypes) {
            productTypeNames.add(productType.getTypeName());
        }

        ProductType tempProductType = null;
        int index = 0;

        List<OrderProductAttr> orderProductAttrs = mEditOrderProduct.getAttrList();

        if(mIsFirstLoad){
            for (int i = 0; i < productTypes.size() ; i++) {
                ProductType productType = productTypes.get(i);
                // Extra-service entries store the type ID in productId and carry a second
                // attribute ID, which is how they are told apart from repair entries.
                for (OrderProductAttr attr : orderProductAttrs) {
                    String attrId = attr.getProductId();
                    if(TextUtils.equals(productType.getTypeId(),attrId)
                            && !TextUtils.isEmpty(attr.getSecondAttrId())){
                        tempProductType = productType;
                        index = i;
                        break;
                    }
                }
                if(tempProductType != null){
                    break;
                }
            }
        }

        View view = getView();
        final TextView textView = (TextView) view.findViewById(R.id.tv_property_name);
        textView.setText(title);
        final MultiLineRadioGroup radioGroup = (MultiLineRadioGroup) view.findViewById(R.id.multiline_radio_group);
        radioGroup.addAll(productTypeNames);
        radioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup radioGroup, int position, boolean isChecked) {
                // Removes this row's dependents and clears the pending service before redrawing;
                // an uncheck therefore leaves no service pending.
                removeDrawView(view);
                ProductType productType = productTypes.get(position);
                clearOrderProductAttr();

                if (isChecked) {
                    textView.setText(getText(title, productType.getTypeExplain()));
                    drawExtractProductList(productType);
                } else {
                    textView.setText(title);
                }

                if (mChoiceChangeListener != null) {
                    mChoiceChangeListener.onChange();
                }
            }
        });
        radioGroup.setChoiceMode(true);
        radioGroup.setUnCheck(false);

        addView(view, new LayoutParams(-1, -2));
        mDrawView.add(view);

        // Without a match, no style row is drawn until the user picks a type.
        if(tempProductType != null){
            textView.setText(getText(title, tempProductType.getTypeExplain()));
            radioGroup.setItemChecked(index);
            drawExtractProductList(tempProductType);
        }
    }

    /**
     * Draws the style row for one service type, preselecting the edited product on the first load
     * or otherwise the first product.
     */
    private void drawExtractProductList(final ProductType productType) {

        final List<Product> products = productType.getProductList();
        if (products == null || products.isEmpty()) return;

        // The type's name and ID become the productName and productId of the pending attribute, as
        // selectExtractProduct shows.
        final String productName = productType.getTypeName();
        final String productId = productType.getTypeId();

        List<String> productNames = new ArrayList<>();

        for (Product product1: products){
            if (product1.getProductAttrList() == null || product1.getProductAttrList().isEmpty()) {
                productNames.add(product1.getProductName() + " ￥" + product1.getProductPrice());
            } else {
                productNames.add(product1.getProductName());
            }
        }


        Product tempProduct = null;
        int index = 0;



        // For extra services the product ID is stored in attrId, so that field is compared here.
        if(mIsFirstLoad){
            List<OrderProductAttr> orderProductAttrs = mEditOrderProduct.getAttrList();
            for (int i = 0; i < products.size() ; i++) {
                Product product = products.get(i);
                for (OrderProductAttr attr : orderProductAttrs) {
                    if(TextUtils.equals(product.getProductId(),attr.getAttrId())
                            && !TextUtils.isEmpty(attr.getSecondAttrId())){
                        tempProduct = product;
                        index = i;
                        break;
                    }
                }
                if(tempProduct != null){
                    break;
                }
            }
        }

        View view = getView();
        final TextView textView = (TextView) view.findViewById(R.id.tv_property_name);
        textView.setText("款式");
        final MultiLineRadioGroup radioGroup = (MultiLineRadioGroup) view.findViewById(R.id.multiline_radio_group);
        radioGroup.addAll(productNames);
        radioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup radioGroup, int position, boolean isChecked) {
                removeDrawView(view);
                if (isChecked) {
                    Product product = products.get(position);
                    textView.setText(getText("款式", product.getProductDesc()));
                    selectExtractProduct(isChecked, productName, productId, product, null);
                    drawExtractProductAttr(productName, productId, product);
                }

                if (mChoiceChangeListener != null) {
                    mChoiceChangeListener.onChange();
                }
            }
        });
        radioGroup.setItemChecked(0);
        radioGroup.setChoiceMode(isSingle(productType));
        radioGroup.setUnCheck(true);

        addView(view, new LayoutParams(-1, -2));
        mDrawView.add(view);

        // Either branch selects a product, so choosing a service type always leaves one style
        // pending.
        if(tempProduct != null){
            radioGroup.setItemChecked(index);
            textView.setText(getText("款式", tempProduct.getProductDesc()));
            selectExtractProduct(true, productName, productId, tempProduct, null);
            drawExtractProductAttr(productName, productId, tempProduct);
        }else{
            textView.setText(getText("款式", products.get(0).getProductDesc()));
            selectExtractProduct(true, productName, productId, products.get(0), null);
            drawExtractProductAttr(productName, productId, products.get(0));
        }
    }

    /**
     * Draws the attribute row for a service product. It preselects by the edited order's second
     * attribute ID on the first load, and otherwise uses the first attribute.
     */
    private void drawExtractProductAttr(final String productName, final String productId, final Product product) {
        if (product == null || product.getProductAttrList() == null
                || product.getProductAttrList().isEmpty()) return;
        final List<ProductAttr> productAttrs = product.getProductAttrList();
        List<String> attrNames = new ArrayList<>();
        for (ProductAttr attr : productAttrs) {
            attrNames.add(attr.getAttrName() + " ￥" + attr.getAttrPrice());
        }

        ProductAttr tempAttr = null;
        int index = 0;

        // The service attribute's ID is stored as secondAttrId, so that field is matched against
        // each attribute's ID.
        if(mIsFirstLoad){
            List<OrderProductAttr> orderProductAttrs = mEditOrderProduct.getAttrList();
            for (int i = 0; i < productAttrs.size() ; i++) {
                ProductAttr ptattra = productAttrs.get(i);
                for (OrderProductAttr attr : orderProductAttrs) {
                    String attrId = attr.getSecondAttrId();
                    if(TextUtils.equals(ptattra.getAttrId(),attrId)){
                        tempAttr = ptattra;
                        index = i;
                        break;
                    }
                }
                if(tempAttr != null){
                    break;
                }
            }
        }


        View view = getView();
        final TextView textView = (TextView) view.findViewById(R.id.tv_property_name);
        textView.setText("属性");
        final MultiLineRadioGroup radioGroup = (MultiLineRadioGroup) view.findViewById(R.id.multiline_radio_group);
        radioGroup.addAll(attrNames);
        radioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup radioGroup, int position, boolean isChecked) {
                // isChecked is passed through, so unchecking an attribute clears the whole pending
                // service rather than falling back to the style alone.
                selectExtractProduct(isChecked, productName, productId, product, product.getProductAttrList().get(position));
                textView.setText(getText("属性", product.getProductAttrList().get(position).getAttrDesc()));
                if (mChoiceChangeListener != null) {
                    mChoiceChangeListener.onChange();
                }
            }
        });
        radioGroup.setItemChecked(0);
        radioGroup.setChoiceMode(true);
        radioGroup.setUnCheck(true);
        addView(view, new LayoutParams(-1, -2));
        mDrawView.add(view);


        // Both branches select an attribute, so a product with attributes never stays pending
        // without one.
        if(tempAttr != null){
            radioGroup.setItemChecked(index);
            textView.setText(getText("属性", tempAttr.getAttrDesc()));
            selectExtractProduct(true, productName, productId, product, tempAttr);
        }else{
            radioGroup.setItemChecked(0);
            ProductAttr ptattra = product.getProductAttrList().get(0);
            textView.setText(getText("属性", ptattra.getAttrDesc()));
            selectExtractProduct(true, productName, productId, product, ptattra);
        }


    }

    /**
     * Maps one level down: type to product fields, product to attribute fields, and the optional
     * attribute to second-attribute fields. When an attribute is given, its image and description
     * override the product's.
     */
    private void selectExtractProduct(boolean isChecked, String productName, String productId,
                                      Product product, ProductAttr attr) {

        clearOrderProductAttr();
        if (isChecked) {
            //服务项目保存到订单属性表中
            mOrderProductAttr.setProductId(productId);
            mOrderProductAttr.setProductName(productName);
            mOrderProductAttr.setAttrId(product.getProductId());
            mOrderProductAttr.setAttrName(product.getProductName());
            mOrderProductAttr.setAttrPrice(product.getProductPrice());
            mOrderProductAttr.setAttrImage(product.getProductSmallImgUrl());
            mOrderProductAttr.setAttrDesc(product.getProductDesc());
            mOrderProductAttr.setTypeFlag("0");
            if (attr != null) {
                mOrderProductAttr.setSecondAttrId(attr.getAttrId());
                mOrderProductAttr.setSecondAttrName(attr.getAttrName());
                mOrderProductAttr.setSecondAttrPrice(attr.getAttrPrice());
                mOrderProductAttr.setAttrImage(attr.getAttrSmallImgUrl());
                mOrderProductAttr.setAttrDesc(attr.getAttrDesc());
            }
        }
    }


    /**
     * For a checked repair item, unchecks the other checked items whose product ID matches but
     * whose attribute ID differs.
     */
    private void dealWithProductAttr(MultiLineRadioGroup radioGroup,List<ProductAttrGroup> productAttrGroups, int checkedIndex) {
        ProductAttrGroup productOne = productAttrGroups.get(checkedIndex);
        String productOneId = productOne.getProduct().getProductId();
        String productAttr = productOne.getProductAttr().getAttrId();

        //同一个Product有两个维修项目，只能选中一个维修项目
        for(int i = 0; i < productAttrGroups.size(); i++) {
            ProductAttrGroup productTwo = productAttrGroups.get(i);
            String productTwoId = productTwo.getProductAttr().getAttrId();
            if(TextUtils.equals(productOneId, productTwo.getProduct().getProductId())){
                if(!TextUtils.equals(productAttr, productTwoId)) {
                    // Relies on the group's views being in the same order as productAttrGroups,
                    // since both were built from the same loop.
                    CheckBox checkBox = (CheckBox) radioGroup.getViewList().get(i);
                    if(checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    }
                }
            }

        }
    }

    /**
     * Appends the description in parentheses and colours everything after the title red. For
     * example, a title of length 2 with description "abc" gives "(abc)" coloured over characters 2
     * to 7.
     */
    private SpannableString getText(String title, String str) {
        // An empty description is passed to Util.checkNullStr instead of being wrapped in
        // parentheses.
        str = TextUtils.isEmpty(str) ? Util.checkNullStr(str) : "(" + str + ")";
        int start = title.length();
        String text = title + str;
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(Color.RED), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }


    /**
     * Pairs one product with one of its attributes and the label shown for it, forming one
     * selectable item in the repair row.
     */
    static class ProductAttrGroup {
        private String itemName;
        private  Product product;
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


    /**
     * Fired after the initial draw and after each check change in any row; the receiver can call
     * getOrderProduct to read the current state.
     */
    public interface OnChoiceChangeListener {
        void onChange();
    }
}
