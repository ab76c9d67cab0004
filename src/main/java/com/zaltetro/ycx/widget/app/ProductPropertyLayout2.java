/*
 * Builds a vertical stack of option rows from a FirstLevelListVO. Each row is inflated from one of
 * two layouts and holds a MultiLineRadioGroup, and the map keys "ONE" and "TWO" choose between two
 * branches of rows. Checking an option drops every row added after that row (tracked in
 * mDrawView), draws the rows that depend on the choice, and updates the shared mPsProductInfo and
 * mRepaireItem. It then reports both to the OnProductItemClickListener. index records which branch
 * and type is showing, and it decides which image list getImageBrowses hands out.
 */
package com.zaltetro.ycx.widget.app;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.FirstLevelListVO;
import com.zaltetro.ycx.entity.FirstLevelVO;
import com.zaltetro.ycx.entity.ProductAttrVO;
import com.zaltetro.ycx.entity.ProductListVO;
import com.zaltetro.ycx.entity.ProductTypeListVO;
import com.zaltetro.ycx.entity.ProductTypeVO2;
import com.zaltetro.ycx.entity.ProductVO2;
import com.zaltetro.ycx.entity.ProductVOAttrVO;
import com.zaltetro.ycx.ui.ImageBrowseActivity2;
import com.zaltetro.ycx.widget.MultiLineRadioGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductPropertyLayout2 extends LinearLayout {

    /**
     * Called after selection changes with the shared product object and attribute list; when null,
     * changes are not reported.
     */
    private OnProductItemClickListener mListener;

    public void setOnProductItemClickListener(OnProductItemClickListener l) {
        mListener = l;
    }

    public ProductPropertyLayout2(Context context) {
        this(context, null);
    }
    /**
     * Set only by drawRepair, from the first type of the "TWO" entry's wx type list.
     */
    private String repairTypeId;
    /**
     * getView reads this at every inflation, so a change applies only to rows drawn afterwards;
     * set it before setValue.
     */
    private boolean mIsLuxury = false;
    /**
     * Rows in the order they were added; removeDrawView depends on this order to know which rows
     * sit below a given one.
     */
    private List<View> mDrawView = new ArrayList<View>();
    /**
     * Besides the values in the note, drawRepair also sets 1 after drawing its rows.
     */
    private int index = 0;//0代表保养的第一个类型, 2代表保养的其他类型,1代表维修
public void setIsLuxury(boolean isLuxury){
		this.mIsLuxury = isLuxury;
	}
    /**
     * Rebuilt by drawMaintainType so its entries line up one-to-one with the current product row's
     * options.
     */
    private List<ImageBrowseActivity2.ImageBrowse> mImageBrowses = new ArrayList<ImageBrowseActivity2.ImageBrowse>();
    /**
     * Created lazily by drawRepair and filled only when the attribute items are first built for a
     * type.
     */
    private List<ImageBrowseActivity2.ImageBrowse> mImageBrowses2;

    /**
     * Returns the list for the branch showing: the repair list when index is 1, otherwise the
     * maintenance list for index 0 or 2.
     */
    public List<ImageBrowseActivity2.ImageBrowse> getImageBrowses() {
        if (index == 1) {
            return mImageBrowses2;
        }
        return mImageBrowses;
    }

    /**
     * One instance mutated in place by every row listener, so a reference handed to the listener
     * or returned here reflects later selections too.
     */
    private PSProductInfo mPsProductInfo = new PSProductInfo();

    public synchronized PSProductInfo getPsProductInfo() {
        Log.e("aaaa", "Get的时候：" + mPsProductInfo.getProductId() + "--" + mPsProductInfo.getTypeId());
        return mPsProductInfo;
    }

    /**
     * Attribute items currently checked in the multi-select row; drawRepair clears it, and
     * dealAttr removes items it unchecks.
     */
    private List<ProductVOAttrVO> mRepaireItem = new ArrayList<ProductVOAttrVO>();

    public List<ProductVOAttrVO> getProductVOAttrVOs() {
        return mRepaireItem;
    }

    public String getRepairTypeId() {
        return repairTypeId;
    }

    public int getIndex() {
        return index;
    }

    public ProductPropertyLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);

    }

    /**
     * Rows are appended to any already present; nothing is removed first.
     */
    public void setValue(FirstLevelListVO value) {
        initUi(value);
    }


    private void initUi(FirstLevelListVO value) {
        Map<String, FirstLevelVO> firstLevelList = value.getFirstLevelMap();
        // A two-entry map goes to drawFirstLevel, which reads both "ONE" and "TWO". Otherwise
        // "ONE" is drawn if present, else "TWO"; e.g. a map holding only "TWO" sets index to 1 and
        // calls drawRepair.
        if (firstLevelList.size() == 2) {
            drawFirstLevel(value);
        } else {
            FirstLevelVO maintain = firstLevelList.get("ONE");
            FirstLevelVO repair = firstLevelList.get("TWO");
            if (maintain != null) {// 保养
                ProductTypeListVO productTypeList = maintain.getProductTypeList();
                drawMaintain(productTypeList);
            } else {// 维修
                index = 1;
                drawRepair(repair);

            }
            // The single-branch path reports the initial selection once, right after its rows are
            // drawn.
            if (mListener != null) {
                mListener.onItemClick(mPsProductInfo, mRepaireItem);
            }


        }
    }

    private void drawFirstLevel(final FirstLevelListVO value) {
        String title = value.getTitle();
        FirstLevelVO maintain = value.getFirstLevelMap().get("ONE");
        FirstLevelVO repair = value.getFirstLevelMap().get("TWO");
        String maintainName = maintain.getName();
        String repairName = repair.getName();
        // Names are added in fixed order ONE then TWO, so checkedId 0 maps to the "ONE" branch and
        // 1 to "TWO" in the listener below.
        final List<String> names = new ArrayList<String>(2);
        names.add(maintainName);
        names.add(repairName);
        final View view = getView();
        TextView tv_property_name = (TextView) view.findViewById(R.id.tv_property_name);
        tv_property_name.setText(title);
        MultiLineRadioGroup group = (MultiLineRadioGroup) view.findViewById(R.id.multiline_radio_group);
        group.addAll(names);
        group.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup parent, int checkedId, boolean isChecked) {
                // Switching branch drops every lower row and blanks the product fields, so a
                // product from the other branch is not reported with the new one.
                removeDrawView(view);
                mPsProductInfo.setPrice(null);
                mPsProductInfo.setProductId(null);
                mPsProductInfo.setTypeName(null);
                mPsProductInfo.setAttrList(null);
                mPsProductInfo.setProductName(null);
                mPsProductInfo.setTypeId(null);
                if (checkedId == 0) {
                    index = 0;
                    ProductTypeListVO productTypeList = value.getFirstLevelMap().get("ONE").getProductTypeList();
                    drawMaintain(productTypeList);
                } else {
                    index = 1;
                    FirstLevelVO repair = value.getFirstLevelMap().get("TWO");
                    drawRepair(repair);
                }
                if (mListener != null) {
                    mListener.onItemClick(mPsProductInfo, mRepaireItem);
                }
            }
        });
        // Option 0 is shown as checked; the matching "ONE" rows are drawn explicitly at the end of
        // this method.
        group.setItemChecked(0);
        group.setChoiceMode(true);
        group.setUnCheck(true);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);


        addView(view, params);
        // Recorded after addView so later removeDrawView calls can find this row and drop only the
        // rows beneath it.
        mDrawView.add(view);


        ProductTypeListVO productTypeList = maintain.getProductTypeList();
        drawMaintain(productTypeList);

    }

    //处理保养，第一级别 ONE
    private void drawMaintain(final ProductTypeListVO typeListVO) {
        // Resets to the first-type state because option 0 of this row is preselected below.
        index = 0;
        String title = typeListVO.getTitle();
        final List<ProductTypeVO2> typeList = typeListVO.getTypeList();
        final List<String> names = new ArrayList<String>();
        for (ProductTypeVO2 type : typeList) {
            names.add(type.getTypeName());
        }
        final View view = getView();
        TextView tv_property_name = (TextView) view.findViewById(R.id.tv_property_name);
        tv_property_name.setText(title);
        MultiLineRadioGroup group = (MultiLineRadioGroup) view.findViewById(R.id.multiline_radio_group);
        group.addAll(names);
        group.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {

            @Override
            public void onItemChecked(MultiLineRadioGroup parent, int checkedId, boolean isChecked) {
                removeDrawView(view);
                // checkedId indexes typeList directly because names was built from typeList in the
                // same order.
                ProductTypeVO2 productTypeVO2 = typeList.get(checkedId);
                // The product row is drawn before index is updated, and drawMaintainType
                // overwrites the type and product fields of mPsProductInfo.
                drawMaintainType(productTypeVO2);
                if (checkedId == 0) {//第一个保养类型
                    index = 0;
                } else {
                    index = 2;
                }
                if (mListener != null) {
                    mListener.onItemClick(mPsProductInfo, mRepaireItem);
                }

            }
        });
        group.setItemChecked(0);
        group.setChoiceMode(true);
        group.setUnCheck(true);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, params);
        mDrawView.add(view);


        // An empty type list makes get(0) throw IndexOutOfBoundsException.
        drawMaintainType(
                //处理第二级的保养
                typeList.get(0));
    }

    //处理维修
    private void drawRepair(FirstLevelVO repair) {
        // Clears the previous product id and checked attributes before the repair rows replace
        // whatever was shown.
        mPsProductInfo.setProductId(null);
        mRepaireItem.clear();
        // Only the first type of the wx type list feeds the attribute row.
        ProductTypeVO2 type = repair.getWxProductTypeList().getTypeList().get(0);

        ProductListVO productListVO = type.getProductListVO();
        final String title = productListVO.getTitle();
        final List<ProductVO2> productList = productListVO.getProductList();
        final List<String> names = new ArrayList<String>();
        if (mImageBrowses2 == null) {
            mImageBrowses2 = new ArrayList<ImageBrowseActivity2.ImageBrowse>();
        }
        repairTypeId = type.getTypeId();
        final List<ProductVOAttrVO> productVOAttrVOs;
        // First visit flattens products × attributes into items and caches them on the type; later
        // visits reuse the cache and only rebuild names. Example: product A with attrs x, y and B
        // with z gives "A-x", "A-y", "B-z", and checkedId 2 maps to B-z.
        if (type.getProductVOAttrVOs() == null || type.getProductVOAttrVOs().isEmpty()) {
            productVOAttrVOs = new ArrayList<ProductVOAttrVO>();
            for (ProductVO2 p : productList) {
                List<ProductAttrVO> attrList = p.getProductAttrListVO().getAttrList();
                for (ProductAttrVO v : attrList) {
                    String rec = p.getProductName() + "-" + v.getAttrName();
                    names.add(rec);
                    ProductVOAttrVO productVOAttrVO = new ProductVOAttrVO();
                    productVOAttrVO.setProductAttrVO(v);
                    productVOAttrVO.setProductVO2(p);
                    productVOAttrVO.setDescription(rec);
                    productVOAttrVOs.add(productVOAttrVO);
                }
                ImageBrowseActivity2.ImageBrowse imageBrowse = new ImageBrowseActivity2.ImageBrowse();
                imageBrowse.setName(p.getProductName());
                imageBrowse.setDescription(p.getProductDesc());
                imageBrowse.setImageUrls(p.getImgUrl());
                // Image entries are added only on this first build, one per product, not one per
                // attribute.
                mImageBrowses2.add(imageBrowse);
            }
            type.setProductVOAttrVOs(productVOAttrVOs);
        } else {
            productVOAttrVOs = type.getProductVOAttrVOs();
            for (ProductVOAttrVO vo : productVOAttrVOs) {
                ProductVO2 vO2 = vo.getProductVO2();
                ProductAttrVO attrVOAttrVO = vo.getProductAttrVO();
                String rec = vO2.getProductName() + "-" + attrVOAttrVO.getAttrName();
                names.add(rec);

            }
        }

        final View view = getView();
        final TextView tv_property_name = (TextView) view.findViewById(R.id.tv_property_name);
        tv_property_name.setText(title);
        MultiLineRadioGroup group = (MultiLineRadioGroup) view.findViewById(R.id.multiline_radio_group);
        group.addAll(names);
        group.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {

            @Override
            public void onItemChecked(MultiLineRadioGroup parent, int checkedId, boolean isChecked) {
                ProductVOAttrVO v = null;
                if (isChecked) {
                    // A checked item is added, then dealAttr unchecks other attributes of the same
                    // product, keeping at most one attribute per product.
                    v = productVOAttrVOs.get(checkedId);
                    mRepaireItem.add(v);
                    dealAttr(parent, productVOAttrVOs, v);
                } else {
                    // On uncheck the item is removed and the title falls back to the description
                    // of the most recently added remaining item, or none if the list is empty.
                    mRepaireItem.remove(productVOAttrVOs.get(checkedId));
                    if (!mRepaireItem.isEmpty()) {
                        v = mRepaireItem.get(mRepaireItem.size() - 1);
                    }
                }

                if (v != null) {
                    String productDesc = v.getProductVO2().getProductDesc();
                    tv_property_name.setText(getText(title, productDesc));
                } else {
                    tv_property_name.setText(getText(title, null));
                }

                if (mListener != null) {
                    mListener.onItemClick(mPsProductInfo, mRepaireItem);
                }
            }


        });
        // No option is preselected here, unlike the other rows, and the callback handles both
        // checked and unchecked items.
        group.setChoiceMode(false);
        group.setUnCheck(false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, params);
        mDrawView.add(view);
        //绘制追加服务
        index = 1;//代表维修
        //处理追加服务 第一级别
        drawRepairExtraService(repair.getProductTypeList());

    }

    /**
     * Draws nothing when the extra-service type list is null or empty.
     */
    private void drawRepairExtraService(ProductTypeListVO value) {
        String title = value.getTitle();

        final List<ProductTypeVO2> typeVO2s = value.getTypeList();
        if (typeVO2s == null || typeVO2s.isEmpty()) {
            return;
        }
        final List<String> names = new ArrayList<String>(typeVO2s.size());
        for (ProductTypeVO2 v : typeVO2s) {
            names.add(v.getTypeName());
        }


        final View view = getView();
        TextView tv_property_name = (TextView) view.findViewById(R.id.tv_property_name);
        tv_property_name.setText(title);
        MultiLineRadioGroup group = (MultiLineRadioGroup) view.findViewById(R.id.multiline_radio_group);
        group.addAll(names);
        group.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup parent, int checkedId, boolean isChecked) {
                // Checking a type drops rows below, draws its product row, and then records the
                // type; the product row also writes the product fields.
                if (isChecked) {
                    removeDrawView(view);
                    ProductListVO productListVO = typeVO2s.get(checkedId).getProductListVO();
                    drawRepairExtraServiceItem(productListVO);
                    ProductTypeVO2 productTypeVO2 = typeVO2s.get(checkedId);
                    mPsProductInfo.setTypeId(productTypeVO2.getTypeId());
                    mPsProductInfo.setTypeName(productTypeVO2.getTypeName());
                } else {
                    // Unchecking drops the product row and clears the type and product id, so no
                    // extra service is reported.
                    removeDrawView(view);
                    mPsProductInfo.setTypeId(null);
                    mPsProductInfo.setTypeName(null);
                    mPsProductInfo.setProductId(null);
                }
                if (mListener != null) {
                    mListener.onItemClick(mPsProductInfo, mRepaireItem);
                }
            }
        });
        group.setChoiceMode(true);
        group.setUnCheck(false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, params);
        mDrawView.add(view);
    }

    /**
     * Draws the product row for one extra-service type, with its first product preselected and
     * written to mPsProductInfo before the caller's listener reports it.
     */
    private void drawRepairExtraServiceItem(ProductListVO value) {
        final String title = value.getTitle();
        final List<ProductVO2> productList = value.getProductList();
        List<String> names = new ArrayList<String>(productList.size());
        for (ProductVO2 v : productList) {
            names.add(v.getProductName());
        }
        final View view = getView();
        final TextView tv_property_name = (TextView) view.findViewById(R.id.tv_property_name);
        tv_property_name.setText(title);
        MultiLineRadioGroup group = (MultiLineRadioGroup) view.findViewById(R.id.multiline_radio_group);
        group.addAll(names);
        group.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup parent, int checkedId, boolean isChecked) {
                // This is usually the lowest row, so the removal normally drops nothing; a check
                // replaces the product fields, while an uncheck leaves them as they were.
                removeDrawView(view);
                if (isChecked) {
                    ProductVO2 data = productList.get(checkedId);
                    tv_property_name.setText(getText(title, data.getProductDesc()));
                    mPsProductInfo.setProductPrice(data.getPrice());
                    mPsProductInfo.setPrice(data.getPrice());
                    mPsProductInfo.setProductId(data.getProductId());
                    mPsProductInfo.setProductName(data.getProductName());
                }
                if (mListener != null) {
                    mListener.onItemClick(mPsProductInfo, mRepaireItem);
                }
            }
        });
        // Defaults to the first product; an empty product list makes get(0) throw.
        group.setItemChecked(0);
        ProductVO2 data = productList.get(0);
        mPsProductInfo.setPrice(data.getPrice());
        mPsProductInfo.setProductId(data.getProductId());
        mPsProductInfo.setProductName(data.getProductName());
        tv_property_name.setText(getText(title, data.getProductDesc()));
        group.setChoiceMode(true);
        group.setUnCheck(true);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, params);
        mDrawView.add(view);
    }

  //处理保养，第二级别
    private void drawMaintainType(ProductTypeVO2 productTypeVO2) {
        mPsProductInfo.setTypeId(productTypeVO2.getTypeId());
        mPsProductInfo.setTypeName(productTypeVO2.getTypeName());
        ProductListVO productListVO = productTypeVO2.getProductListVO();
        final String title = productListVO.getTitle();
        final List<ProductVO2> productList = productListVO.getProductList();
        List<String> names = new ArrayList<String>(productList.size());
        // Cleared and refilled in product order so the browse entry at position i describes the
        // option at position i.
        mImageBrowses.clear();
        for (ProductVO2 v : productList) {
            names.add(v.getProductName());
            ImageBrowseActivity2.ImageBrowse imageBrowse = new ImageBrowseActivity2.ImageBrowse();
            imageBrowse.setImageUrls(v.getImgUrl());
            imageBrowse.setName(v.getProductName());
            imageBrowse.setDescription(v.getProductDesc());
            mImageBrowses.add(imageBrowse);
        }
        final View view = getView();
        final TextView tv_property_name = (TextView) view.findViewById(R.id.tv_property_name);
        tv_property_name.setText(title);
        MultiLineRadioGroup group = (MultiLineRadioGroup) view.findViewById(R.id.multiline_radio_group);
        group.addAll(names);
        group.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup parent, int checkedId, boolean isChecked) {
                mDrawView.add(view);
                // Every callback selects productList.get(checkedId), whatever isChecked is, and
                // copies its price, id, name, description and image into mPsProductInfo.
                ProductVO2 data = productList.get(checkedId);
                tv_property_name.setText(getText(title, data.getProductDesc()));
                mPsProductInfo.setProductPrice(data.getPrice());
                mPsProductInfo.setProductId(data.getProductId());
                mPsProductInfo.setProductName(data.getProductName());
                mPsProductInfo.setProductDesc(data.getProductDesc());
                mPsProductInfo.setImgUrl(data.getImgUrl());
                mPsProductInfo.setPrice(data.getPrice());
                Log.e("aaaa", "选择的时候：" + mPsProductInfo.getProductId() + "--" + mPsProductInfo.getTypeId());
                if (mListener != null) {
                    mListener.onItemClick(mPsProductInfo, mRepaireItem);
                }
            }
        });
        // The first product is recorded directly below, so mPsProductInfo already holds a product
        // before any user interaction; an empty list throws here.
        group.setItemChecked(0);
        ProductVO2 data = productList.get(0);
        tv_property_name.setText(getText(title, data.getProductDesc()));
        mPsProductInfo.setProductName(data.getProductName());
        mPsProductInfo.setProductId(data.getProductId());
        mPsProductInfo.setProductPrice(data.getPrice());
        mPsProductInfo.setProductDesc(data.getProductDesc());
        mPsProductInfo.setPrice(data.getPrice());
        mPsProductInfo.setImgUrl(data.getImgUrl());
        group.setChoiceMode(true);
        group.setUnCheck(true);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, params);
        mDrawView.add(view);
    }

    /**
     * Inflates a fresh row on each call with no parent; the caller supplies the layout params when
     * it adds the row.
     */
    private View getView() {
        if (mIsLuxury) {//奢华车
        	
            return LayoutInflater.from(getContext()).inflate(R.layout.layout_property_item_luxury, null);
        } else {
        	
            return LayoutInflater.from(getContext()).inflate(R.layout.layout_property_item, null);
        }
    }

    /**
     * Removes every row recorded after the given one. i is not incremented because each remove
     * shifts the next row into position i; e.g. rows [A, B, C, D] with view B start at i = 2 and
     * remove C, then D. If the view is not listed, indexOf returns -1 and all rows go.
     */
    private void removeDrawView(View view) {

        int indexOf = mDrawView.indexOf(view);
        for (int i = indexOf + 1; i < mDrawView.size(); ) {
            removeView(mDrawView.remove(i));
        }
    }


    /**
     * Builds title plus description, with the description shown in red. Example: title "Oil" and
     * description "5L" give "Oil(5L)", and the red span covers indices 3 to 7. An empty or null
     * description goes through Util.checkNullStr instead of being wrapped in parentheses.
     */
    private SpannableString getText(String title, String description) {
        String d = null;
        if (TextUtils.isEmpty(description)) {
            d = Util.checkNullStr(description);
        } else {
            d = "(" + description + ")";
        }
        int length = title.length();
        String text = title + d;
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(Color.RED), length, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }


    /**
     * Walks the items in the same order as the group's views. For each item with the same product
     * id as value but a different attribute id, it unchecks the CheckBox at that position if
     * checked and removes the item from mRepaireItem. This relies on getViewList positions
     * matching list positions.
     */
    private void dealAttr(MultiLineRadioGroup parent, List<ProductVOAttrVO> list, ProductVOAttrVO value) {
        String productId = value.getProductVO2().getProductId();
        String attrId = value.getProductAttrVO().getAttrId();
        for (int i = 0; i < list.size(); i++) {
            ProductVOAttrVO cur = list.get(i);
            if (TextUtils.equals(cur.getProductVO2().getProductId(), productId)) {
                if (!TextUtils.equals(cur.getProductAttrVO().getAttrId(), attrId)) {
                    CheckBox box = (CheckBox) parent.getViewList().get(i);
                    if (box.isChecked()) {
                        box.setChecked(false);
                        mRepaireItem.remove(list.get(i));
                    }
                }
            }
        }
    }


    /**
     * Implemented by the host to receive the shared product object and the checked attribute items
     * after each change.
     */
    public interface OnProductItemClickListener {
        void onItemClick(PSProductInfo productInfo, List<ProductVOAttrVO> productVOAttrVOList);
    }


}
