/*
 * Builds a vertical, cascading order form out of choice rows. It starts with a service-type row;
 * single-choice types then get a style row and an attribute row, while multi-select types get a
 * repair-item row and optional related-service rows. Each row is inflated from the same layout,
 * appended to this layout and recorded in mDrawView, and a change in most rows removes every row
 * below it before the next level is drawn. Selections are written into shared state: mOrderProduct
 * for type and product, mOrderProductAttr for the one current attribute or related service, and
 * mRepairOrderProductAttrs for checked repair items. Callers set the listener, call
 * setProductTypeList and read the result with getOrderProduct, while optional ids in
 * GetProductParams narrow rows to one preselected entry.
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
import com.zaltetro.ycx.entity.params.GetProductParams;
import com.zaltetro.ycx.ui.ImageBrowseActivity2;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.widget.MultiLineRadioGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PurchaseChoiceLayout2 extends LinearLayout {

    /**
     * Full type list from the caller; drawExtractServer also searches it for related service
     * types, so it must stay the list passed to setProductTypeList.
     */
    private List<ProductType> mProductTypes;
    /**
     * Optional; when null, selections still update the order state but nobody is notified.
     */
    private OnChoiceChangeListener mChoiceChangeListener;

    //当前绘制view集合
    private List<View> mDrawView = new ArrayList<View>();
    /**
     * One order object reused by every getOrderProduct call; type fields come from
     * SelectProductType and product fields from selectProduct, and the repair path clears the
     * product fields again.
     */
    private OrderProduct mOrderProduct = new OrderProduct();
    /**
     * Holds at most one attribute choice at a time: a style attribute (type flag "1") or a
     * related-service product (type flag "0"); it counts as set only while its product id is
     * non-empty.
     */
    private OrderProductAttr mOrderProductAttr = new OrderProductAttr();

    /**
     * Checked repair items, at most one entry per product id, each carrying its product's list
     * position as the index used for ordering.
     */
    private List<OrderProductAttr> mRepairOrderProductAttrs = new ArrayList<OrderProductAttr>();
    /**
     * Optional preselection ids for type, product and attribute; when one is set, the matching row
     * lists only that entry, and drawing stops at that level if the id is not found.
     */
    private GetProductParams mProductParams;
    /**
     * Scratch list that each getOrderProduct call clears and refills.
     */
    private List<OrderProductAttr> tempOrderProductAttrs = new ArrayList<OrderProductAttr>();
    /**
     * True while the current service type is multi-select (flag "0"); it switches getImageBrowses
     * to the repair previews.
     */
    private boolean isRepair = false;
    /**
     * Preview entries for single-choice types, rebuilt by drawProductList.
     */
    private List<ImageBrowseActivity2.ImageBrowse> imageBrowses = new ArrayList<ImageBrowseActivity2.ImageBrowse>();
    /**
     * Preview entries for multi-select repair types, rebuilt by drawProductMulti.
     */
    private List<ImageBrowseActivity2.ImageBrowse> imageBrowses2 = new ArrayList<ImageBrowseActivity2.ImageBrowse>();

    public PurchaseChoiceLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rows stack top to bottom in the order the cascade draws them.
        setOrientation(VERTICAL);
    }

    /**
     * Entry point: stores the data and builds all rows at once, which replaces the attribute and
     * repair choices through the default selections.
     */
    public void setProductTypeList(List<ProductType> productTypes, final GetProductParams params) {
        // Seeds the first type id from the params; SelectProductType overwrites it once initUi
        // selects a type.
        mOrderProduct.setFirstTypeId(params.getFirstTypeId());
        mProductTypes = productTypes;
        mProductParams = params;
        // Builds every row synchronously and reads mProductParams while doing so, so the params
        // must be stored first, as they are on the line above.
        initUi();
    }

    /**
     * Set this before setProductTypeList, otherwise the single onChange fired at the end of initUi
     * is missed.
     */
    public void setOnChoiceChangeListener(OnChoiceChangeListener choiceChangeListener) {
        mChoiceChangeListener = choiceChangeListener;
    }

    /**
     * 返回订单实体
     *
     * @return
     */
    public OrderProduct getOrderProduct() {
        // Result order: repair items first, sorted by product index, then the single attribute
        // choice last. Example: repair entries with indexes 2 and 0 plus a chosen related service
        // give [index 0, index 2, service].
        tempOrderProductAttrs.clear();
        tempOrderProductAttrs.addAll(mRepairOrderProductAttrs);
        Collections.sort(tempOrderProductAttrs, new Comparator<OrderProductAttr>() {
            @Override
            public int compare(OrderProductAttr o1, OrderProductAttr o2) {
                return o1.getIndex() - o2.getIndex();
            }
        });
        // The field object itself is appended, not a copy, so a later selection change also alters
        // the entry in the list handed over here.
        if (!isOrderProductAttrEmpty())
            tempOrderProductAttrs.add(mOrderProductAttr);
        mOrderProduct.setAttrList(tempOrderProductAttrs);
        return mOrderProduct;
    }

    /**
     * 维修订单
     *
     * @return
     */
    public List<OrderProductAttr> getRepairOrderProductAttrs() {
        // Returns the live list, so callers see later check changes, and anything they change goes
        // straight into the order state.
        return mRepairOrderProductAttrs;
    }

    public List<ImageBrowseActivity2.ImageBrowse> getImageBrowses() {
        // Repair types keep their own preview list because drawProductMulti builds one entry per
        // product attribute across the whole type.
        if (isRepair)
            return imageBrowses2;
        return imageBrowses;
    }

    /**
     * Resets every field the attribute selectors write except the type flag, which keeps its last
     * value until selectProductAttr or selectExtractProduct sets it again.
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
     * OrderProductAttr属性是否为空
     *
     * @return
     */
    private boolean isOrderProductAttrEmpty() {
        // Only the product id decides emptiness, so clearing it is what drops the attribute from
        // getOrderProduct.
        if (TextUtils.isEmpty(mOrderProductAttr.getProductId()))
            return true;
        return false;
    }

    public boolean isRepair() {
        return isRepair;
    }

    private void initUi() {
        // Drawing cascades: each level draws its row and applies its default, which draws the next
        // level, and the listener is told once when all of it is done.
        drawProductType(mProductTypes);
        if (mChoiceChangeListener != null) {
            mChoiceChangeListener.onChange();
        }
    }

    private View getView() {
        // Inflated without a parent, so each row's size comes from the MATCH_PARENT/WRAP_CONTENT
        // params given to addView.
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_product_purchase_choice, null);
    }

    private void removeDrawView(View dealView) {
        // Removes every row recorded after dealView and keeps dealView itself. Example: with rows
        // [type, style, attribute] and dealView = type, index is 1, and the loop removes style and
        // then attribute because each remove shifts the next row into position 1. A view that is
        // not in the list gives indexOf -1, so index is 0 and all rows are removed.
        int index = mDrawView.indexOf(dealView) + 1;
        while (index < mDrawView.size())
            removeView(mDrawView.remove(index));
    }

    /**
     * 是否有关联产品
     *
     * @param productType ProductType
     * @return boolean
     */
    private boolean hasExtractServer(ProductType productType) {
        if (!TextUtils.isEmpty(productType.getTypeIds()))
            return true;
        return false;
    }

    /**
     * 默认是单选
     *
     * @param productType
     * @return
     */
    private boolean isSingle(ProductType productType) {
        // Any flag other than "0", not only an empty one, yields single choice.
        String type = productType.getFlag();
        //默认是单选
        if (TextUtils.isEmpty(type))
            return true;
        //多选是0
        return !type.equals("0");
    }

    /**
     * 绘制一级分类
     *
     * @param productTypes 一级分类
     */
    private void drawProductType(final List<ProductType> productTypes) {
        // No row is drawn for a missing or empty list, so nothing is selected, though initUi still
        // fires the listener.
        if (productTypes == null || productTypes.isEmpty()) {
            return;
        }
        List<String> typeNames = new ArrayList<String>();
        //根据typeId找到当前类型项
        String typeId = mProductParams.getTypeId();
        ProductType productType = null;
        // With a preset type id only that type is listed; if no type has that id, nothing at all
        // is drawn.
        if (!TextUtils.isEmpty(typeId)) {
            for (ProductType pt : productTypes) {
                if (TextUtils.equals(typeId, pt.getTypeId())) {
                    productType = pt;
                    break;
                }
            }
            if (productType == null) {
                return;
            }
            //只有当前项
            typeNames.add(productType.getTypeName());
        } else {
            for (ProductType pt : productTypes) {
                typeNames.add(pt.getTypeName());
            }
        }
        // Builds the service-type row; its listener redraws everything below it.
        final View view = getView();
        final TextView textView = (TextView) view.findViewById(R.id.tv_property_name);
        textView.setText("服务类型");
        MultiLineRadioGroup multiLineRadioGroup = (MultiLineRadioGroup) view.findViewById(R.id.multiline_radio_group);
        multiLineRadioGroup.addAll(typeNames);
        multiLineRadioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup group, int index, boolean isChecked) {
                // Rows below belong to the previous type and are dropped before the new selection
                // is applied.
                removeDrawView(view);
                ProductType productType1 = productTypes.get(index);
                // Runs for both check and uncheck, so an uncheck still resets the attribute choice
                // and the repair list and copies the type fields.
                SelectProductType(productType1);
                // Only a check draws the next level; after an uncheck the rows below stay removed.
                if (isChecked) {
                    textView.setText(getText("服务类型", productType1.getTypeExplain()));
                    // isRepair is set to match the path being drawn, so getImageBrowses follows
                    // the chosen type.
                    if (isSingle(productType1)) {
                        isRepair = false;
                        drawProductList(productType1);
                    } else {
                        isRepair = true;
                        drawProductMulti(productType1);
                    }
                }
                if (mChoiceChangeListener != null)
                    mChoiceChangeListener.onChange();
            }
        });
        // true is what this class passes for single-choice rows, compare isSingle in the style row
        // and false in the multi-select repair row.
        multiLineRadioGroup.setChoiceMode(true);
        multiLineRadioGroup.setUnCheck(true);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The row is registered in mDrawView right after addView so that removeDrawView can find
        // it and cut below it.
        addView(view, lp);
        mDrawView.add(view);
        //默认选中第一项
        multiLineRadioGroup.setItemChecked(0);
        // Without a preset id the first type becomes the default, matching setItemChecked(0)
        // above.
        if (productType == null) {
            productType = productTypes.get(0);
        } else {
            //只有当前项时，默认选中
            multiLineRadioGroup.setUnCheck(true);
        }
        // The default selection is applied here directly, and it draws the next level for the
        // chosen type.
        textView.setText(getText("服务类型", productType.getTypeExplain()));
        SelectProductType(productType);
        if (isSingle(productType)) {
            drawProductList(productType);
            isRepair = false;
        } else {
            drawProductMulti(productType);
            isRepair = true;
        }
    }

    /**
     * 选择一级分类
     *
     * @param productType
     */
    private void SelectProductType(ProductType productType) {
        // Switching type discards attribute and repair choices made under the previous type;
        // product fields on mOrderProduct are left for selectProduct or drawProductMulti to
        // overwrite.
        clearOrderProductAttr();
        mRepairOrderProductAttrs.clear();
        mOrderProduct.setFirstTypeId(productType.getFirstTypeId());
        mOrderProduct.setFirstTypeName(productType.getFirstTypeName());
        mOrderProduct.setFirstTypeFlag(productType.getFlag());
        mOrderProduct.setTypeId(productType.getTypeId());
        mOrderProduct.setTypeName(productType.getTypeName());
    }

    /**
     * 绘制机型
     *
     * @param productType
     */
    private void drawProductList(final ProductType productType) {
        final List<Product> productList = productType.getProductList();
        // Types without products draw no style row and select no product.
        if (productList == null || productList.isEmpty()) {
            return;
        }
        List<String> productNames = new ArrayList<String>();
        //根据productId找到当前类型项
        String productId = mProductParams.getProductId();
        Product product1 = null;
        // With a preset product id only that product is listed; if it is missing the row is not
        // drawn and imageBrowses keeps its previous content.
        if (!TextUtils.isEmpty(productId)) {
            for (Product pt : productList) {
                if (TextUtils.equals(productId, pt.getProductId())) {
                    product1 = pt;
                    break;
                }
            }

            //没找到
            if (product1 == null) {
                return;
            }
            //只有当前项
            productNames.add(product1.getProductAttrList() != null
                    && !product1.getProductAttrList().isEmpty() ? product1.getProductName()
                    : product1.getProductName() + " ￥" + product1.getProductPrice());
            List<ProductAttr> productAttrs = product1.getProductAttrList();
            if (productAttrs != null && !productAttrs.isEmpty()) {
                // For a preset product, only its first attribute supplies the preview.
                ProductAttr pm = productAttrs.get(0);
                imageBrowses.clear();
                {
                    ImageBrowseActivity2.ImageBrowse imageBrowse = new ImageBrowseActivity2.ImageBrowse();
                    imageBrowse.setDescription(pm.getAttrDesc());
                    // Attribute images fall back to the product's images when they are empty.
                    imageBrowse.setImageUrls(TextUtils.isEmpty(pm.getAttrImgUrl()) ? product1.getProductImgUrl() : pm.getAttrImgUrl());
                    imageBrowse.setImageUrls2(TextUtils.isEmpty(pm.getAttrSmallImgUrl()) ? product1.getProductSmallImgUrl() : pm.getAttrSmallImgUrl());
                    imageBrowse.setName(product1.getProductName() + "-" + pm.getAttrName());
                    imageBrowses.add(imageBrowse);
                }
            } else {
                imageBrowses.clear();
                {
                    ImageBrowseActivity2.ImageBrowse imageBrowse = new ImageBrowseActivity2.ImageBrowse();
                    imageBrowse.setDescription(product1.getProductDesc());
                    imageBrowse.setImageUrls(product1.getProductImgUrl());
                    imageBrowse.setImageUrls2(product1.getProductSmallImgUrl());
                    imageBrowse.setName(product1.getProductName());
                    imageBrowses.add(imageBrowse);
                }
            }
        } else {
            // Without a preset id every product is listed, and the preview gets one entry per
            // attribute, or one entry per product that has no attributes. Example: products A (no
            // attributes) and B (attributes x, y) give previews named "A", "B-x" and "B-y".
            for (Product pt : productList) {
                productNames.add(pt.getProductAttrList() != null
                        && !pt.getProductAttrList().isEmpty() ? pt.getProductName() : pt.getProductName() + " ￥" + pt.getProductPrice());
            }
            imageBrowses.clear();
            for (Product pt : productList) {
                List<ProductAttr> productAttrs = pt.getProductAttrList();
                if (productAttrs == null || productAttrs.isEmpty()) {
                    ImageBrowseActivity2.ImageBrowse imageBrowse = new ImageBrowseActivity2.ImageBrowse();
                    imageBrowse.setDescription(pt.getProductDesc());
                    imageBrowse.setImageUrls(pt.getProductImgUrl());
                    imageBrowse.setImageUrls2(pt.getProductSmallImgUrl());
                    imageBrowse.setName(pt.getProductName());
                    imageBrowses.add(imageBrowse);
                    continue;
                }
                for (ProductAttr pm : productAttrs) {
                    ImageBrowseActivity2.ImageBrowse imageBrowse = new ImageBrowseActivity2.ImageBrowse();
                    imageBrowse.setDescription(pm.getAttrDesc());
                    imageBrowse.setImageUrls(TextUtils.isEmpty(pm.getAttrImgUrl()) ? pt.getProductImgUrl() : pm.getAttrImgUrl());
                    imageBrowse.setImageUrls2(TextUtils.isEmpty(pm.getAttrSmallImgUrl()) ? pt.getProductSmallImgUrl() : pm.getAttrSmallImgUrl());
                    imageBrowse.setName(pt.getProductName() + "-" + pm.getAttrName());
                    imageBrowses.add(imageBrowse);
                }
            }
        }
        // Builds the style row; its listener drops the attribute row before drawing one for the
        // newly checked product.
        final View view = getView();
        final TextView textView = (TextView) view.findViewById(R.id.tv_property_name);
        textView.setText("款式");
        MultiLineRadioGroup multiLineRadioGroup = (MultiLineRadioGroup) view.findViewById(R.id.multiline_radio_group);
        multiLineRadioGroup.addAll(productNames);
        multiLineRadioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup group, int index, boolean isChecked) {
                removeDrawView(view);
                // On uncheck only the rows below are removed; mOrderProduct and mOrderProductAttr
                // keep their last values.
                if (isChecked) {
                    Product product = productList.get(index);
                    textView.setText(getText("款式", product.getProductDesc()));
                    //选择产品
                    selectProduct(product);
                    //绘制属性
                    drawProductAttrList(product);
                }
                if (mChoiceChangeListener != null)
                    mChoiceChangeListener.onChange();
            }
        });
        //默认选择第一项
        multiLineRadioGroup.setItemChecked(0);
        // Follows the type's flag; drawProductList is only reached for single-choice types, so
        // this passes true.
        multiLineRadioGroup.setChoiceMode(isSingle(productType));
        multiLineRadioGroup.setUnCheck(true);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, lp);
        mDrawView.add(view);
        // The default product is the preset one if found, otherwise the first, matching
        // setItemChecked(0).
        if (product1 == null) {
            product1 = productList.get(0);
        }
        textView.setText(getText("款式", product1.getProductDesc()));
        selectProduct(product1);
        //绘制属性
        drawProductAttrList(product1);
    }

    /**
     * 选择产品
     *
     * @param product
     */
    private void selectProduct(Product product) {
        clearOrderProductAttr();
        // The attribute choice is cleared here, so getOrderProduct reports no attribute until
        // drawProductAttrList selects one for this product.
        mOrderProduct.setProductId(product.getProductId());
        mOrderProduct.setProductName(product.getProductName());
        mOrderProduct.setProductDesc(product.getProductDesc());
        mOrderProduct.setProductPrice(product.getProductPrice());
        mOrderProduct.setProductImg(product.getProductSmallImgUrl());
    }

    /**
     * 绘制属性列表
     *
     * @param product
     */
    private void drawProductAttrList(final Product product) {
        // Products without attributes draw no attribute row and leave mOrderProductAttr empty.
        if (product == null || product.getProductAttrList() == null
                || product.getProductAttrList().isEmpty()) {
            return;
        }
        //属性列表
        final List<ProductAttr> productAttrs = product.getProductAttrList();

        List<String> attrNames = new ArrayList<String>();
        //根据productAttrId找到当前属性项
        ProductAttr product1 = null;
        String productAttrId = mProductParams.getProductAttrId();
        // With a preset attribute id only that attribute is listed; an unknown id draws no row and
        // selects nothing.
        if (!TextUtils.isEmpty(productAttrId)) {
            for (ProductAttr pt : productAttrs) {
                if (TextUtils.equals(productAttrId, pt.getAttrId())) {
                    product1 = pt;
                    break;
                }
            }

            //没找到
            if (product1 == null) {
                return;
            }
            //只有当前项
            attrNames.add(product1.getAttrName() + " ￥" + product1.getAttrPrice());
        } else {
            for (ProductAttr pt : product.getProductAttrList()) {
                attrNames.add(pt.getAttrName() + " ￥" + pt.getAttrPrice());
            }
        }
        final View view = getView();
        final TextView textView = (TextView) view.findViewById(R.id.tv_property_name);
        textView.setText("属性");
        MultiLineRadioGroup multiLineRadioGroup = (MultiLineRadioGroup) view.findViewById(R.id.multiline_radio_group);
        multiLineRadioGroup.addAll(attrNames);
        multiLineRadioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup group, int index, boolean isChecked) {
                // This is the last row of the single-choice path, so there is nothing below to
                // remove; an uncheck leaves the previous attribute in mOrderProductAttr.
                if (isChecked) {
                    textView.setText(getText("属性", product.getProductAttrList().get(index).getAttrDesc()));
                    selectProductAttr(product, product.getProductAttrList().get(index));
                }
                if (mChoiceChangeListener != null)
                    mChoiceChangeListener.onChange();
            }
        });
        multiLineRadioGroup.setItemChecked(0);
        multiLineRadioGroup.setChoiceMode(true);
        multiLineRadioGroup.setUnCheck(true);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, lp);
        mDrawView.add(view);
        // The default attribute is the preset one if found, otherwise the first.
        if (product1 == null) {
            product1 = productAttrs.get(0);
        }
        textView.setText(getText("属性", product1.getAttrDesc()));
        selectProductAttr(product, product1);
    }

    /**
     * 选择属性
     *
     * @param product2
     */
    private void selectProductAttr(Product product, ProductAttr product2) {
        // Records an attribute of the main product; type flag "1" sets it apart from related
        // services, which use "0".
        clearOrderProductAttr();
        mOrderProductAttr.setProductId(product.getProductId());
        mOrderProductAttr.setProductName(product.getProductName());
        mOrderProductAttr.setAttrId(product2.getAttrId());
        mOrderProductAttr.setAttrName(product2.getAttrName());
        mOrderProductAttr.setAttrPrice(product2.getAttrPrice());
        mOrderProductAttr.setTypeFlag("1");
        mOrderProductAttr.setAttrImage(product2.getAttrSmallImgUrl());
        mOrderProductAttr.setAttrDesc(product2.getAttrDesc());
    }

    private void drawProductMulti(ProductType productType) {
        // Both repair collections are reset first, so any early return below leaves no repair
        // items and no repair previews.
        mRepairOrderProductAttrs.clear();
        imageBrowses2.clear();
        List<Product> productList = productType.getProductList();
        if (productList == null || productList.isEmpty()) {
            return;
        }
        int index = 0;
        // Each product records its list position; selectProductRepair copies it onto the order
        // entry so that getOrderProduct and the uncheck branch can sort repair items back into
        // list order.
        for (Product product : productList) {
            product.setIndex(index);
            index++;
        }
        Collections.sort(productList, new Comparator<Product>() {
            @Override
            public int compare(Product o1, Product o2) {
                return o1.getIndex() - o2.getIndex();
            }
        });
        List<String> productNames = new ArrayList<String>();
        final List<ProductAttrGroup> productAttrGroups = new ArrayList<ProductAttrGroup>();
        //根据productId找到当前类型项
        Product product1 = null;
        String productId = mProductParams.getProductId();
        String productAttrId = mProductParams.getProductAttrId();
        if (!TextUtils.isEmpty(productId)) {
            // The loop does not break, so if several products share the id, the last one is used.
            for (Product pt : productList) {
                if (TextUtils.equals(productId, pt.getProductId())) {
                    product1 = pt;
                }
            }

            //没找到
            if (product1 == null) {
                return;
            }
            //只有当前项
            ProductAttr productAttr = null;
            // A preset product also needs a matching preset attribute; without one no item is
            // built, and the row is skipped by the emptiness check further down.
            if (!TextUtils.isEmpty(productAttrId) && product1.getProductAttrList() != null) {
                for (ProductAttr pt : product1.getProductAttrList()) {
                    if (TextUtils.equals(productAttrId, pt.getAttrId())) {
                        productAttr = pt;
                        break;
                    }
                }
            }
            if (productAttr != null) {
                // The label names the attribute only when the product has more than one. Example:
                // product "P" with attributes "a" (price 50) and "b" gives "P-a ￥50"; with "a"
                // alone it gives "P ￥50".
                int count = product1.getProductAttrList().size();
                String attrName = productAttr.getAttrName();
                String str = "";
                if (count > 1) {
                    //拼接背景：产品名+型号配置
                    str = product1.getProductName() + "-" + attrName +
                            " ￥" + productAttr.getAttrPrice();
                } else {
                    //产品名+价格
                    str = product1.getProductName() +
                            " ￥" + productAttr.getAttrPrice();
                }
                productNames.add(str);
                ProductAttrGroup productAttrGroup = new ProductAttrGroup();
                productAttrGroup.setProduct(product1);
                productAttrGroup.setItemName(str);
                productAttrGroup.setProductAttr(productAttr);
                productAttrGroups.add(productAttrGroup);
                if (imageBrowses2.isEmpty()) {
                    ImageBrowseActivity2.ImageBrowse imageBrowse = new ImageBrowseActivity2.ImageBrowse();
                    // The preview name adds the attribute name, without a separator, only when the
                    // product has more than two attributes.
                    String name = count > 2 ? product1.getProductName() + productAttr.getAttrName() : product1.getProductName();
                    imageBrowse.setName(name);
                    imageBrowse.setImageUrls(TextUtils.isEmpty(productAttr.getAttrImgUrl()) ?
                            product1.getProductImgUrl() : productAttr.getAttrImgUrl());
                    imageBrowse.setImageUrls2(TextUtils.isEmpty(productAttr.getAttrSmallImgUrl()) ?
                            product1.getProductSmallImgUrl() : productAttr.getAttrSmallImgUrl());
                    imageBrowse.setDescription(productAttr.getAttrDesc());
                    imageBrowses2.add(imageBrowse);
                }
            }
        } else {
            // Always true here, because imageBrowses2 was cleared at the start of the method and
            // nothing has been added since.
            if (imageBrowses2.isEmpty()) {
                for (Product pt : productList) {
                    List<ProductAttr> productAttrs = pt.getProductAttrList();
                    if (productAttrs == null) {
                        continue;
                    }
                    for (ProductAttr productAttr : productAttrs) {
                        // The preview name includes the attribute only when the product has two or
                        // more attributes.
                        String name = productAttrs.size() < 2 ? pt.getProductName() : pt.getProductName() + "-" + productAttr.getAttrName();
                        ImageBrowseActivity2.ImageBrowse imageBrowse = new ImageBrowseActivity2.ImageBrowse();
                        imageBrowse.setName(name);
                        imageBrowse.setImageUrls(TextUtils.isEmpty(productAttr.getAttrImgUrl()) ?
                                pt.getProductImgUrl() : productAttr.getAttrImgUrl());
                        imageBrowse.setImageUrls2(TextUtils.isEmpty(productAttr.getAttrSmallImgUrl()) ?
                                pt.getProductSmallImgUrl() : productAttr.getAttrSmallImgUrl());
                        imageBrowse.setDescription(productAttr.getAttrDesc());
                        imageBrowses2.add(imageBrowse);
                    }
                }
            }
            // Labels and groups are appended together, so productAttrGroups.get(i) always
            // describes the i-th label; the listener and dealWithProductAttr depend on this.
            // Example: A with [x] and B with [y, z] give the labels "A ￥…", "B-y ￥…" and "B-z ￥…".
            // A null attribute list adds nothing, and neither does an empty one, because its loop
            // never runs.
            for (Product pt : productList) {
                String productName = pt.getProductName();
                List<ProductAttr> productAttrs = pt.getProductAttrList();
                if (productAttrs == null) {
                    continue;
                }
                //1个属性
                if (productAttrs.size() == 1) {
                    ProductAttr productAttr = productAttrs.get(0);
                    //产品名+价格
                    String str = productName + " ￥" + productAttr.getAttrPrice();
                    productNames.add(str);
                    ProductAttrGroup productAttrGroup = new ProductAttrGroup();
                    productAttrGroup.setProduct(pt);
                    productAttrGroup.setItemName(str);
                    productAttrGroup.setProductAttr(productAttr);
                    productAttrGroups.add(productAttrGroup);
                } else {
                    //多个属性拼接
                    for (ProductAttr productAttr : pt.getProductAttrList()) {
                        //拼接背景：产品名+型号配置
                        String str = productName + "-" + productAttr.getAttrName()
                                + " ￥" + productAttr.getAttrPrice();
                        productNames.add(str);
                        ProductAttrGroup productAttrGroup = new ProductAttrGroup();
                        productAttrGroup.setProduct(pt);
                        productAttrGroup.setItemName(str);
                        productAttrGroup.setProductAttr(productAttr);
                        productAttrGroups.add(productAttrGroup);
                    }
                }
            }
        }
        // When no item was built, no row is drawn, and the product-field reset and related
        // services that follow are skipped.
        if (productNames.isEmpty())
            return;
        // Builds the repair-item row; unlike the other rows, its listener never removes the rows
        // below, so related-service rows stay in place while items are toggled.
        final View view = getView();
        final TextView textView = (TextView) view.findViewById(R.id.tv_property_name);
        textView.setText("维修项目");
        MultiLineRadioGroup multiLineRadioGroup = (MultiLineRadioGroup) view.findViewById(R.id.multiline_radio_group);
        multiLineRadioGroup.addAll(productNames);
        multiLineRadioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup group, int index, boolean isChecked) {
                // Applied for both check and uncheck so that mRepairOrderProductAttrs mirrors the
                // row.
                selectProductRepair(isChecked, productAttrGroups.get(index));
                if (isChecked) {
                    String productName = productAttrGroups.get(index).getProductAttr().getAttrDesc();
                    textView.setText(getText("维修项目", productName));
                    //设置机型属性
                    dealWithProductAttr(group, productAttrGroups, index);
                } else {
                    // On uncheck the title shows the description of the remaining item with the
                    // highest product index, or the bare title when none remain; the sort also
                    // reorders mRepairOrderProductAttrs in place.
                    if (mRepairOrderProductAttrs.isEmpty())
                        textView.setText("维修项目");
                    else {
                        //排序，获取最后
                        Collections.sort(mRepairOrderProductAttrs, new Comparator<OrderProductAttr>() {
                            @Override
                            public int compare(OrderProductAttr o1, OrderProductAttr o2) {
                                return o1.getIndex() - o2.getIndex();
                            }
                        });
                        int size = mRepairOrderProductAttrs.size();
                        String productName = mRepairOrderProductAttrs.get(size - 1).getAttrDesc();
                        textView.setText(getText("维修项目", productName));
                    }
                }
                if (mChoiceChangeListener != null)
                    mChoiceChangeListener.onChange();
            }
        });
        // Passing false lets several repair items be checked at once.
        multiLineRadioGroup.setChoiceMode(false);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, lp);
        mDrawView.add(view);
        // A preset product switches the row to single choice with its one item checked and entered
        // into the repair list.
        if (product1 != null) {
            multiLineRadioGroup.setChoiceMode(true);
            multiLineRadioGroup.setItemChecked(0);
            multiLineRadioGroup.setUnCheck(true);
            if (!productAttrGroups.isEmpty()) {
                selectProductRepair(true, productAttrGroups.get(0));
                textView.setText(getText("维修项目", productAttrGroups.get(0).getProduct().getProductDesc()));
            }
        } else {
            multiLineRadioGroup.setUnCheck(false);
        }
        // Repair orders carry their products per item in mRepairOrderProductAttrs, so product
        // fields left by an earlier selectProduct are cleared.
        mOrderProduct.setProductId(null);
        mOrderProduct.setProductName(null);
        mOrderProduct.setProductDesc(null);
        mOrderProduct.setProductPrice(null);
        mOrderProduct.setProductImg(null);
        //绘制关联商品
        drawExtractServer(productType);
    }

    private void selectProductRepair(boolean choiced, ProductAttrGroup productAttrGroup) {
        Product product = productAttrGroup.getProduct();
        ProductAttr productAttr = productAttrGroup.getProductAttr();
        String productId = product.getProductId();
        // Drops any existing entry for the same product, so each product contributes at most one
        // repair item; checking another attribute of that product replaces the earlier one, and
        // unchecking removes it.
        for (int i = 0; i < mRepairOrderProductAttrs.size(); i++) {
            OrderProductAttr orderProductAttr = mRepairOrderProductAttrs.get(i);
            if (TextUtils.equals(productId, orderProductAttr.getProductId())) {
                mRepairOrderProductAttrs.remove(orderProductAttr);
            }
        }
        if (choiced) {
            OrderProductAttr orderProductAttr = new OrderProductAttr();
            orderProductAttr.setProductId(product.getProductId());
            orderProductAttr.setProductName(product.getProductName());
            orderProductAttr.setAttrId(productAttr.getAttrId());
            orderProductAttr.setAttrName(productAttr.getAttrName());
            orderProductAttr.setAttrPrice(productAttr.getAttrPrice());
            // Uses the attribute's small image, or the product's when the attribute has none.
            orderProductAttr.setAttrImage(TextUtils.isEmpty(productAttr.getAttrSmallImgUrl()) ?
                    product.getProductSmallImgUrl() : productAttr.getAttrSmallImgUrl());
            orderProductAttr.setAttrDesc(productAttr.getAttrDesc());
            orderProductAttr.setIndex(product.getIndex());
            List<ProductAttr> productAttrs = product.getProductAttrList();
            // Products with several attributes are marked 2 and single-attribute ones 1; the list
            // is non-null here because groups are only built from products that have an attribute
            // list.
            if (!productAttrs.isEmpty() && productAttrs.size() > 1) {
                orderProductAttr.setProductAttrNumber(2);
            } else {
                orderProductAttr.setProductAttrNumber(1);
            }
            mRepairOrderProductAttrs.add(orderProductAttr);
        }
    }

    /**
     * 关联产品
     *
     * @param productType
     */
    private void drawExtractServer(ProductType productType) {
        // typeIds is a comma-separated id list. Example: "12,15" splits into ["12", "15"], and the
        // related types are collected in mProductTypes order, not in the order of that string.
        String extractProductType = productType.getTypeIds();
        if (TextUtils.isEmpty(extractProductType))
            return;
        String[] extractProductIds = extractProductType.split(",");
        List<ProductType> relatedProductTypes = new ArrayList<ProductType>();
        for (ProductType productType1 : mProductTypes) {
            // Membership is decided by EUtils.isContainValue against the split ids.
            if (EUtils.isContainValue(productType1.getTypeId(), extractProductIds))
                relatedProductTypes.add(productType1);
        }
        //关联产品
        drawExtractServerProductType(relatedProductTypes, "新增服务");
    }

    /**
     * 绘制关联产品
     *
     * @param productTypes
     */
    private void drawExtractServerProductType(final List<ProductType> productTypes, final String title) {
        // Nothing is drawn when no related type matched.
        if (productTypes == null || productTypes.isEmpty())
            return;
        List<String> productTypeNames = new ArrayList<String>();
        for (ProductType productType : productTypes) {
            productTypeNames.add(productType.getTypeName());
        }
        final View view = getView();
        final TextView textView = (TextView) view.findViewById(R.id.tv_property_name);
        textView.setText(title);
        MultiLineRadioGroup multiLineRadioGroup = (MultiLineRadioGroup) view.findViewById(R.id.multiline_radio_group);
        multiLineRadioGroup.addAll(productTypeNames);
        // Toggling a related service drops its style and attribute rows and clears the attribute
        // choice, so unchecking removes the service from getOrderProduct.
        multiLineRadioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup group, int index, boolean isChecked) {
                removeDrawView(view);
                ProductType productType = productTypes.get(index);
                clearOrderProductAttr();
                if (isChecked) {
                    textView.setText(getText(title, productType.getTypeExplain()));
                    drawExtractProductList(productType);
                } else {
                    textView.setText(title);
                }
                if (mChoiceChangeListener != null)
                    mChoiceChangeListener.onChange();
            }
        });
        // No setItemChecked call is made, so every related service starts unselected and none is
        // entered into the order until the user checks it.
        multiLineRadioGroup.setChoiceMode(true);
        multiLineRadioGroup.setUnCheck(false);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);
        mDrawView.add(view);
    }

    /**
     * 绘制关联产品的产品列表
     *
     * @param productType
     */
    private void drawExtractProductList(final ProductType productType) {
        final List<Product> productList = productType.getProductList();
        if (productList == null || productList.isEmpty())
            return;
        //关联产品的产品名
        final String productName = productType.getTypeName();
        final String productId = productType.getTypeId();
        List<String> productNames = new ArrayList<String>();
        // Same labelling rule as drawProductList: the price is shown only for products without
        // attributes.
        for (Product product : productList) {
            String name = product.getProductAttrList() != null
                    && !product.getProductAttrList().isEmpty() ? product.getProductName() : product.getProductName() + " ￥" + product.getProductPrice();
            productNames.add(name);
        }
        final View view = getView();
        final TextView textView = (TextView) view.findViewById(R.id.tv_property_name);
        textView.setText("款式");
        MultiLineRadioGroup multiLineRadioGroup = (MultiLineRadioGroup) view.findViewById(R.id.multiline_radio_group);
        multiLineRadioGroup.addAll(productNames);
        multiLineRadioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup group, int index, boolean isChecked) {
                // Rows below are dropped on any change; on uncheck no selection is made, so
                // mOrderProductAttr stays as the last selectExtractProduct call left it.
                removeDrawView(view);
                if (isChecked) {
                    Product product = productList.get(index);
                    textView.setText(getText("款式", product.getProductDesc()));
                    //选择款式
                    selectExtractProduct(isChecked, productName, productId, product, null);
                    //绘制属性
                    drawExtractProductAttr(productName, productId, product);
                }
                if (mChoiceChangeListener != null)
                    mChoiceChangeListener.onChange();
            }
        });
        multiLineRadioGroup.setItemChecked(0);
        multiLineRadioGroup.setChoiceMode(isSingle(productType));
        multiLineRadioGroup.setUnCheck(true);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);
        mDrawView.add(view);
        // The first product is selected by default, and its attribute row, if it has one, replaces
        // that selection with the first attribute.
        textView.setText(getText("款式", productList.get(0).getProductDesc()));
        selectExtractProduct(true, productName, productId, productList.get(0), null);
        //绘制属性
        drawExtractProductAttr(productName, productId, productList.get(0));
    }

    /**
     * 绘制关联产品的产品属性列表
     *
     * @param product
     */
    private void drawExtractProductAttr(final String productName, final String productId, final Product product) {
        if (product == null || product.getProductAttrList() == null
                || product.getProductAttrList().isEmpty()) {
            return;
        }
        List<String> attrNames = new ArrayList<String>();
        for (ProductAttr pt : product.getProductAttrList()) {
            attrNames.add(pt.getAttrName() + " ￥" + pt.getAttrPrice());
        }
        final View view = getView();
        final TextView textView = (TextView) view.findViewById(R.id.tv_property_name);
        textView.setText("属性");
        MultiLineRadioGroup multiLineRadioGroup = (MultiLineRadioGroup) view.findViewById(R.id.multiline_radio_group);
        multiLineRadioGroup.addAll(attrNames);
        multiLineRadioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup group, int index, boolean isChecked) {
                // An uncheck passes false, which clears mOrderProductAttr entirely and so removes
                // the whole related service from getOrderProduct rather than falling back to the
                // product alone.
                selectExtractProduct(isChecked, productName, productId, product, product.getProductAttrList().get(index));
                textView.setText(getText("属性", product.getProductAttrList().get(index).getAttrDesc()));
                if (mChoiceChangeListener != null)
                    mChoiceChangeListener.onChange();
            }
        });
        multiLineRadioGroup.setItemChecked(0);
        multiLineRadioGroup.setChoiceMode(true);
        multiLineRadioGroup.setUnCheck(true);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, lp);
        mDrawView.add(view);
        //属性
        ProductAttr product2 = product.getProductAttrList().get(0);
        textView.setText(getText("属性", product2.getAttrDesc()));
        selectExtractProduct(true, productName, productId, product, product2);
    }

    /**
     * 选择关联产品
     *
     * @param productName 产品名
     * @param productId   产品ID
     * @param product     产品名对应的产品
     * @param productAttr 产品属性
     */
    private void selectExtractProduct(boolean isChecked, String productName, String productId,
                                      Product product, ProductAttr productAttr) {
        // The mapping is shifted one level: the type goes into the product fields, the product
        // into the attribute fields, and the attribute into the second-attribute fields. With
        // isChecked false only the clear runs.
        clearOrderProductAttr();
        if (isChecked) {
            //关联产品名信息
            mOrderProductAttr.setProductId(productId);
            mOrderProductAttr.setProductName(productName);

            //绑定产品信息
            mOrderProductAttr.setAttrId(product.getProductId());
            mOrderProductAttr.setAttrName(product.getProductName());
            mOrderProductAttr.setAttrPrice(product.getProductPrice());
            mOrderProductAttr.setAttrImage(product.getProductSmallImgUrl());
            mOrderProductAttr.setAttrDesc(product.getProductDesc());

            //关联产品标识：0
            mOrderProductAttr.setTypeFlag("0");
            // When an attribute is given, its image and description replace the product's, while
            // the product stays in the attribute fields.
            if (productAttr != null) {
                //二级属性状态
                mOrderProductAttr.setSecondAttrId(productAttr.getAttrId());
                mOrderProductAttr.setSecondAttrName(productAttr.getAttrName());
                mOrderProductAttr.setSecondAttrPrice(productAttr.getAttrPrice());
                mOrderProductAttr.setAttrImage(productAttr.getAttrSmallImgUrl());
                mOrderProductAttr.setAttrDesc(productAttr.getAttrDesc());
            }
        }
    }

    /**
     * 处理该维修项目的机型属性
     *
     * @param multiLineRadioGroup
     * @param productAttrGroups
     * @param index
     */
    private void dealWithProductAttr(MultiLineRadioGroup multiLineRadioGroup, List<ProductAttrGroup> productAttrGroups, int index) {
        //选中项
        ProductAttrGroup checkedIndex = productAttrGroups.get(index);
        //选中项产品指定属性
        String checkedProductId = checkedIndex.getProduct().getProductId();
        // Goes through every item in the row and unchecks those with the same product but a
        // different attribute, so one product cannot hold two attributes at once. Item i is taken
        // as the i-th entry of getViewList cast to CheckBox, which requires the group to keep one
        // CheckBox per label in the order given to addAll.
        String checkedAttrId = checkedIndex.getProductAttr().getAttrId();
        //去掉选中项的产品id的同类项项
        for (int i = 0; i < productAttrGroups.size(); i++) {
            //要处理的项
            ProductAttrGroup productAttrGroup = productAttrGroups.get(i);
            //产品id
            String productId = productAttrGroup.getProduct().getProductId();
            //属性id
            String attrId = productAttrGroup.getProductAttr().getAttrId();
            //同款，不同属性
            if (TextUtils.equals(checkedProductId, productId)
                    && !TextUtils.equals(checkedAttrId, attrId)) {
                //取消选中
                CheckBox checkBox = (CheckBox) multiLineRadioGroup.getViewList().get(i);
                // Only boxes that are currently checked are touched.
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                }
            }
        }
    }

    /**
     * 设置当前标题文字的字体颜色（红色）
     *
     * @param prefix   前缀
     * @param typeName 标题文字
     * @return SpannableString
     */
    private SpannableString getText(String prefix, String typeName) {
        // A non-empty detail is wrapped in parentheses after the prefix and coloured red. Example:
        // getText("款式", "黑色") yields "款式(黑色)" with the span over characters 2 to 6, which covers
        // "(黑色)". An empty detail is passed through Util.checkNullStr instead.
        if (TextUtils.isEmpty(typeName)) {
            typeName = Util.checkNullStr(typeName);
        } else {
            typeName = "(" + typeName + ")";
        }
        int prefixLength = prefix.length();
        prefix = prefix + typeName;
        SpannableString sb = new SpannableString(prefix);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span from taking on the
        // red colour.
        sb.setSpan(span, prefixLength, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * Fired after every handled check change and once after the initial drawing; it carries no
     * data, so the receiver reads getOrderProduct or getImageBrowses itself.
     */
    public interface OnChoiceChangeListener {
        void onChange();
    }

    /**
     * Binds one repair-item label to the product and attribute it stands for; drawProductMulti
     * keeps these in a list indexed in the same order as the labels.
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
