/*
 * Builds and maintains a vertical stack of cascading option rows from a FirstLevelListVO and
 * records the current choices for a listener. setValue calls initUi, which draws the first-level
 * row, then (for the first entry) an optional multi-select product row, the product-type row and,
 * when the multi-select row is absent, the product and attribute rows; each drawn single-select
 * row writes its first entry into mPsProductInfo. Every row is an inflated item holding a
 * MultiLineRadioGroup tagged with its source object and its row key, and mViewIndex maps row keys
 * to views. A check change goes through onItemChecked and refreshUI, which drops every row with a
 * larger key, clears the matching fields and redraws the rows below from the new choice. The index
 * field records whether the multi-select row is showing, and that changes default checks and which
 * image list is returned.
 */
package com.zaltetro.ycx.widget.app;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.FirstLevelListVO;
import com.zaltetro.ycx.entity.FirstLevelVO;
import com.zaltetro.ycx.entity.ProductAttrListVO;
import com.zaltetro.ycx.entity.ProductAttrVO;
import com.zaltetro.ycx.entity.ProductListVO;
import com.zaltetro.ycx.entity.ProductTypeListVO;
import com.zaltetro.ycx.entity.ProductTypeVO2;
import com.zaltetro.ycx.entity.ProductVO2;
import com.zaltetro.ycx.entity.ProductVOAttrVO;
import com.zaltetro.ycx.ui.ImageBrowseActivity2;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.widget.MultiLineRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stacks one inflated row per option level and forwards every selection change to an
 * OnProductItemClickListener.
 */
@Deprecated
public class ProductPropertyLayout extends LinearLayout implements MultiLineRadioGroup.OnCheckedChangedListener {

    /**
     * Row keys: used as mViewIndex keys and as the tag_second value, and their numeric order is
     * the cascade order, since removeIndexView drops every row whose key is larger than the
     * changed one.
     */
    private static final int FIRST_LEVEL_LIST_INDEX = 0;

    private static final int PRODUCT_LIST_INDEX = 1;

    private static final int PRODUCT_TYPE_LIST__INDEX = 2;

    private static final int PRODUCT_LIST_2_INDEX = 3;

    private static final int PRODUCT_ATTR_LIST = 4;


    private static final int KEY = 10001;

    /**
     * Row key to inflated row view, so rows below a changed row can be found and removed; a key is
     * overwritten when its row is drawn again.
     */
    private Map<Integer, View> mViewIndex = new HashMap<>();

    /**
     * Current single-select choices, filled with each row's first entry when it is drawn, nulled
     * by removeIndexView for the changed level and the levels below, and handed to the listener as
     * this same instance.
     */
    private PSProductInfo mPsProductInfo = new PSProductInfo();

    /**
     * Entries checked in the multi-select row, in check order; emptied whenever that row is
     * redrawn because its positions then refer to a new list.
     */
    private List<ProductVOAttrVO> mSecond = new ArrayList<>();

    /**
     * 0 after the first-level row is drawn and 1 once the multi-select row is drawn; while it is 1
     * the type row gets no default check, the product and attribute rows are not drawn on setup,
     * the product row's image list is not rebuilt, and getImageBrowses returns mImageBrowses2.
     */
    private int index = 0;

    private FirstLevelListVO mValue;

    /**
     * Type id of the type that fed the multi-select row.
     */
    private String repairTypeId;

    private double repairPriceMin = 0;

    private double repairPriceMax = 0;

    /**
     * Chooses the luxury row layout; only rows inflated after it is set use it, so it has to be
     * set before setValue.
     */
    private boolean mIsLuxury = false;

    private OnProductItemClickListener mListener;

    /**
     * One browse entry per product of the single-select product row, rebuilt by
     * drawProductListVO2.
     */
    private List<ImageBrowseActivity2.ImageBrowse> mImageBrowses = new ArrayList<>();


    /**
     * One browse entry per product of the multi-select row; created on first use in
     * drawProductListVO and cleared on each redraw.
     */
    private List<ImageBrowseActivity2.ImageBrowse> mImageBrowses2;


    /**
     * Called after every check change with the shared mPsProductInfo and the live mSecond list,
     * not copies.
     */
    public interface OnProductItemClickListener{
        void onItemClick(PSProductInfo info, List<ProductVOAttrVO> value);
    }

    public ProductPropertyLayout(Context context) {
        this(context, null);
    }

    /**
     * Vertical orientation makes the rows added by addView stack top to bottom in cascade order.
     */
    public ProductPropertyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setOnProductItemClickListener(OnProductItemClickListener listener){
        this.mListener = listener;
    }

    public PSProductInfo getPsProductInfo(){
        return mPsProductInfo;
    }

    public List<ProductVOAttrVO> getProductVOAttrVOs(){
        return mSecond;
    }

    /**
     * index is 1 only after drawProductListVO has run, and that method creates mImageBrowses2, so
     * the list returned here is non-null in that case.
     */
    public List<ImageBrowseActivity2.ImageBrowse> getImageBrowses() {
        if(index == PRODUCT_LIST_INDEX){
            return mImageBrowses2;
        }
        return mImageBrowses;
    }

    /**
     * Rows are built immediately, so the luxury flag and the listener should already be set.
     */
    public void setValue(FirstLevelListVO value){
        this.mValue = value;
        initUi(mValue);
    }

    public void setIsLuxury(boolean isLuxury){
        this.mIsLuxury = isLuxury;
    }

    public int getIndex() {
        return index;
    }

    public String getRepairTypeId(){
        return repairTypeId;
    }

    /**
     * Order matters: the first-level row resets index to 0, drawing the multi-select row sets it
     * to 1, and the type row reads index to decide its default check. The product and attribute
     * rows are drawn only when the multi-select row is absent. The multi-select row takes element
     * 0 of the type list directly, so that list needs at least one entry.
     */
    private void initUi(FirstLevelListVO firstLevelListVO){
        FirstLevelVO firstLevelVO = drawFirstLevelListVO(firstLevelListVO);
        ProductTypeListVO typeListVO;
        ProductTypeVO2 productTypeVO2;
        ProductVO2 productVO2;


        if(firstLevelVO != null){

            if((typeListVO = firstLevelVO.getWxProductTypeList()) != null){
                drawProductListVO(typeListVO.getTypeList().get(0));
            }

            if((productTypeVO2 = drawProductTypeListVO(firstLevelVO.getProductTypeList())) != null && index != PRODUCT_LIST_INDEX){
                productVO2 = drawProductListVO2(productTypeVO2.getProductListVO());

                if(productVO2 != null){
                    drawProductAttrListVO(productVO2.getProductAttrListVO());
                }
            }
        }
    }

    /**
     * Walks the map in its own iteration order; the first entry is the default, and
     * refreshFirstLevelListVO counts positions over the same order, so both depend on that order
     * staying the same between calls.
     */
    private FirstLevelVO drawFirstLevelListVO(FirstLevelListVO value){
        if(value == null){
            return null;
        }

        int i = 0;
        FirstLevelVO firstLevelVO = null;
        String title = value.getTitle();

        Map<String, FirstLevelVO> firstLevelVOMap = value.getFirstLevelMap();
        List<String> values = new ArrayList<>(firstLevelVOMap.size());
        for(String key : firstLevelVOMap.keySet()){
            FirstLevelVO vo = firstLevelVOMap.get(key);
            if(i == 0){
                firstLevelVO = vo;
                ++i;
            }
            values.add(vo.getName());
        }

        // Row key 0 with position 0 checked by default; the returned view is stored under key 0,
        // the same value as FIRST_LEVEL_LIST_INDEX.
        View view = addChildView(value, FIRST_LEVEL_LIST_INDEX, values, title, true, true, 0);
        mViewIndex.put(0, view);
        mPsProductInfo.setTitle(values.get(0));
        index = 0;
        return firstLevelVO;
    }

    /**
     * Builds the multi-select row from a type. Existing ProductVOAttrVOs supply the labels
     * directly; otherwise one entry is made per product and attribute pair, so product "A" with
     * attributes "x" and "y" yields labels "A-x" and "A-y". Both paths add one image entry per
     * product.
     */
    private void drawProductListVO(ProductTypeVO2 productTypeVO2){
        if(productTypeVO2 == null){
            return;
        }

        if(mImageBrowses2 == null){
            mImageBrowses2 = new ArrayList<>();
        }
        mImageBrowses2.clear();

        // Remembered for getRepairTypeId.
        repairTypeId = productTypeVO2.getTypeId();
        List<ProductVOAttrVO> productVOAttrVOs = productTypeVO2.getProductVOAttrVOs();
        List<String> values = new ArrayList<>();
        String title = productTypeVO2.getProductListVO().getTitle();


        if(productVOAttrVOs != null){
            for(ProductVOAttrVO vo : productVOAttrVOs){
                values.add(vo.getDescription());
            }
            for(ProductVO2 productVO2 : productTypeVO2.getProductListVO().getProductList()){
                ImageBrowseActivity2.ImageBrowse imageBrowse = new ImageBrowseActivity2.ImageBrowse();
                imageBrowse.setName(productVO2.getProductName());
                imageBrowse.setDescription(productVO2.getProductDesc());
                imageBrowse.setImageUrls(productVO2.getImgUrl());
                mImageBrowses2.add(imageBrowse);
            }
        }else{
            // Build one "product-attribute" entry per attribute of every product
            productVOAttrVOs = new ArrayList<>();
            List<ProductVO2> productVO2s = productTypeVO2.getProductListVO().getProductList();
            for(ProductVO2 productVO2 : productVO2s){

                List<ProductAttrVO> productAttrVOs = productVO2.getProductAttrListVO().getAttrList();
                for(ProductAttrVO productAttrVO: productAttrVOs){
                    String description = productVO2.getProductName() + "-" + productAttrVO.getAttrName();
                    values.add(description);
                    ProductVOAttrVO productVOAttrVO = new ProductVOAttrVO();
                    productVOAttrVO.setProductAttrVO(productAttrVO);
                    productVOAttrVO.setProductVO2(productVO2);
                    productVOAttrVO.setDescription(description);
                    productVOAttrVOs.add(productVOAttrVO);
                }
                ImageBrowseActivity2.ImageBrowse imageBrowse = new ImageBrowseActivity2.ImageBrowse();
                imageBrowse.setName(productVO2.getProductName());
                imageBrowse.setDescription(productVO2.getProductDesc());
                imageBrowse.setImageUrls(productVO2.getImgUrl());

                mImageBrowses2.add(imageBrowse);
            }
        }


        // Stored back on the type so refreshSecond, which gets the type from the row's tag_first,
        // can turn a checked position into its entry; positions match because labels and entries
        // were appended in the same order.
        productTypeVO2.setProductVOAttrVOs(productVOAttrVOs);

        // The cast makes checkIndex null rather than an empty array, so nothing is checked by
        // default; this row is the only one built with choiceMode false and unCheckable false.
        View view = addChildViewSecond(productTypeVO2, PRODUCT_LIST_INDEX, values, title, false, false,(int[])null);



        // Previous selections pointed into the list that was just replaced.
        mSecond.clear();
        mViewIndex.put(PRODUCT_LIST_INDEX, view);
        index = PRODUCT_LIST_INDEX;
    }

    /**
     * Sums the chosen product price and attribute price with the product and attribute price of
     * each multi-select entry; e.g. info prices "10" and "" plus one entry with "5" and "2.5"
     * gives 10 + 0 + 5 + 2.5 = 17.5, returned as "17.5".
     */
    private String calculatePrice(PSProductInfo info, List<ProductVOAttrVO> vos){
        double price = 0;
        price += getPrice(info.getPrice()) + getPrice(info.getAttrPrice());
        for(ProductVOAttrVO vo : vos){
            String productPrice = vo.getProductVO2().getPrice();
            String attrPrice = vo.getProductAttrVO().getAttrPrice();
            price += getPrice(productPrice) + getPrice(attrPrice);
        }
        return Double.valueOf(price).toString();
    }

    /**
     * Null or empty strings count as 0; any other text goes through Double.valueOf, which throws
     * NumberFormatException on non-numeric text.
     */
    private double getPrice(String price){
        if(TextUtils.isEmpty(price)){
            return 0;
        }
        return Double.valueOf(price);
    }

    /**
     * Draws the product-type row and returns its first type. With the multi-select row present the
     * row gets no default check and unCheckable false; otherwise position 0 is checked. In both
     * cases the first type is written into mPsProductInfo.
     */
    private ProductTypeVO2 drawProductTypeListVO(ProductTypeListVO value){
        if(value == null){
            return null;
        }

        String title = value.getTitle();
        List<ProductTypeVO2> typeVO2s = value.getTypeList();

        if(typeVO2s == null || typeVO2s.isEmpty()){
            return null;
        }

        List<String> values = new ArrayList<>(typeVO2s.size());
        for(ProductTypeVO2 typeVO2 : typeVO2s){
            values.add(typeVO2.getTypeName());
        }
        View view = null;
        if(index == PRODUCT_LIST_INDEX){

            view = addChildView(value, PRODUCT_TYPE_LIST__INDEX, values, title, true, false,null);
        }else{
            view = addChildView(value, PRODUCT_TYPE_LIST__INDEX, values, title, true, true, 0);
        }

        mViewIndex.put(PRODUCT_TYPE_LIST__INDEX, view);
        ProductTypeVO2 productTypeVO2 = typeVO2s.get(0);
        mPsProductInfo.setTypeName(productTypeVO2.getTypeName());
        mPsProductInfo.setTypeId(productTypeVO2.getTypeId());
        return typeVO2s.get(0);
    }

    /**
     * Draws the product row and returns its first product. The title shows the first product's
     * description in red after the row title, e.g. title "Model" and description "big" give
     * "Model(big)" with "(big)" coloured from index 5 to 10. The Spannable overload of
     * addChildView is used so the title view is tagged for later recolouring.
     */
    private ProductVO2 drawProductListVO2(ProductListVO value){
        if(value == null){
            return null;
        }

        String title = value.getTitle();
        List<ProductVO2> productVO2s = value.getProductList();

        if(productVO2s == null || productVO2s.size() == 0){
            return null;
        }

        // Image entries are rebuilt only while the multi-select row is absent, because
        // getImageBrowses then returns this list.
        if(index != PRODUCT_LIST_INDEX){
            mImageBrowses.clear();
            for(ProductVO2 productVO2 : productVO2s){
                ImageBrowseActivity2.ImageBrowse browse = new ImageBrowseActivity2.ImageBrowse();
                browse.setImageUrls(productVO2.getImgUrl());
                browse.setName(productVO2.getProductName());
                browse.setDescription(productVO2.getProductDesc());
                mImageBrowses.add(browse);
            }
        }


        List<String> values = new ArrayList<>();
        for(ProductVO2 productVO2 : productVO2s){
            values.add(productVO2.getProductName());
        }
        String productDesc = "("+productVO2s.get(0).getProductDesc()+")";
        int length=title.length();
        String target = title + productDesc;
        SpannableString spanString=new SpannableString(target);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        spanString.setSpan(span, length,target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        View view = addChildView(value, PRODUCT_LIST_2_INDEX, values, spanString, true, true,0);

        mViewIndex.put(PRODUCT_LIST_2_INDEX, view);
        ProductVO2 productVO2 = productVO2s.get(0);
        mPsProductInfo.setProductName(productVO2.getProductName());
        mPsProductInfo.setProductId(productVO2.getProductId());
        mPsProductInfo.setProductDesc(productVO2.getProductDesc());
        mPsProductInfo.setPrice(productVO2.getPrice());
        mPsProductInfo.setImgUrl(productVO2.getImgUrl());
        return productVO2s.get(0);
    }

    /**
     * Labels combine name and price, e.g. name "Large" and price "20" give "Large(20)"; the first
     * attribute becomes the default choice.
     */
    private ProductAttrVO drawProductAttrListVO(ProductAttrListVO value){
        if(value == null){
            return null;
        }
        String title = value.getTitle();
        List<ProductAttrVO> attrVOs = value.getAttrList();

        if(attrVOs == null || attrVOs.size() == 0){
            return null;
        }

        List<String> values = new ArrayList<>();
        for(int i = 0; i<attrVOs.size(); ++i){
            ProductAttrVO attrVO = attrVOs.get(i);
            values.add(attrVO.getAttrName()+"("+attrVO.getAttrPrice()+")");
        }
        View view = addChildView(value, PRODUCT_ATTR_LIST, values, title, true, true,0);

        mViewIndex.put(PRODUCT_ATTR_LIST, view);
        ProductAttrVO productAttrVO = attrVOs.get(0);
        mPsProductInfo.setAttrId(productAttrVO.getAttrId());
        mPsProductInfo.setAttrName(productAttrVO.getAttrName());
        mPsProductInfo.setAttrPrice(productAttrVO.getAttrPrice());

        return attrVOs.get(0);
    }

    /**
     * Same row building as addChildView, but with its own listener that keeps mSecond in step with
     * the checked positions and retitles the row. title is final so each retitle starts from the
     * original label.
     */
    private View addChildViewSecond(final Object o, final int index, final List<String> values, final String title, boolean choiceMode, boolean unCheckable, int... checkIndex){
        if(values == null || values.size() == 0){
            return null;
        }

        View view = null;
        if(mIsLuxury){
            view = LayoutInflater.from(getContext()).inflate(R.layout.layout_property_item_luxury, null);
        }else{
            view = LayoutInflater.from(getContext()).inflate(R.layout.layout_property_item, null);
        }

        final TextView textView = (TextView) view.findViewById(R.id.tv_property_name);
        textView.setText(title);

        MultiLineRadioGroup radioGroup = (MultiLineRadioGroup) view.findViewById(R.id.multiline_radio_group);
        radioGroup.addAll(values);


        radioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup group, int position, boolean isChecked) {
                // The type stored under tag_first below is the one whose ProductVOAttrVOs list the
                // positions index into.
                Object obj1 = group.getTag(R.id.tag_first);
                refreshSecond((ProductTypeVO2) obj1, position, isChecked);

                if(!mSecond.isEmpty()){

                    // The title shows the description of the most recently added entry, e.g. title
                    // "Parts" and last description "red" give "Parts(red)" with the bracketed part
                    // coloured.
                    String productDesc = "("+mSecond.get(mSecond.size()-1).getProductVO2().getProductDesc()+")";
                    int length=title.length();
                    String target = title + productDesc;
                    SpannableString spanString=new SpannableString(target);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#dd262a"));
                    spanString.setSpan(span, length,target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spanString);
                }else{
                    textView.setText(title);
                }


                // An uncheck only needs the removal done by refreshSecond above, so the listener
                // is told right away.
                if(!isChecked){
                    if(mListener != null){
                        mListener.onItemClick(mPsProductInfo, mSecond);
                    }
                    return;
                }

                String value = group.getChildValues().get(position);
                int temp = EUtils.getIndex(group.getChildValues(), value);
                if(temp == -1){
                    if(mListener != null){
                        mListener.onItemClick(mPsProductInfo, mSecond);
                    }
                    return;
                }

                CheckBox checkBox = (CheckBox) group.getViewList().get(temp);
                if(checkBox.isChecked()){
                    checkBox.setChecked(false);
                }

                refreshSecond((ProductTypeVO2) obj1, temp, false);

                if(mListener != null) {
                    mListener.onItemClick(mPsProductInfo, mSecond);
                }
            }
        });

        // Tags are set before any default check so that a callback raised by setItemChecked can
        // already read them.
        radioGroup.setTag(R.id.tag_first, o);
        radioGroup.setTag(R.id.tag_second, index);

        if(checkIndex != null && checkIndex.length != 0){

            for(int i : checkIndex){
                radioGroup.setItemChecked(i);
            }
        }
        radioGroup.setChoiceMode(choiceMode);
        radioGroup.setUnCheck(unCheckable);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Rows built here report to this class's onItemChecked, which reads the row key from
     * tag_second and the source object from tag_first.
     */
    private View addChildView(Object o, int index, List<String> values, String title, boolean choiceMode, boolean unCheckable, int... checkIndex){
        if(values == null || values.size() == 0){

            return null;
        }

        View view = null;
        if(mIsLuxury){
            view = LayoutInflater.from(getContext()).inflate(R.layout.layout_property_item_luxury, null);
        }else{
            view = LayoutInflater.from(getContext()).inflate(R.layout.layout_property_item, null);
        }

        TextView textView = (TextView) view.findViewById(R.id.tv_property_name);
        textView.setText(title);

        MultiLineRadioGroup radioGroup = (MultiLineRadioGroup) view.findViewById(R.id.multiline_radio_group);
        radioGroup.addAll(values);


        radioGroup.setTag(R.id.tag_first, o);
        radioGroup.setTag(R.id.tag_second, index);
        radioGroup.setOnCheckChangedListener(this);

        if(checkIndex != null && checkIndex.length != 0){

            for(int i : checkIndex){
                radioGroup.setItemChecked(i);
            }
        }
        radioGroup.setChoiceMode(choiceMode);
        radioGroup.setUnCheck(unCheckable);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Also tags the title view under tag_third; only the product row is built through this
     * overload, and refreshProductListVO relies on that tag to recolour its title.
     */
    private View addChildView(Object o, int index, List<String> values, Spannable title, boolean choiceMode, boolean unCheckable, int... checkIndex){
        if(values == null || values.size() == 0){

            return null;
        }

        View view = null;
        if(mIsLuxury){
            view = LayoutInflater.from(getContext()).inflate(R.layout.layout_property_item_luxury, null);
        }else{
            view = LayoutInflater.from(getContext()).inflate(R.layout.layout_property_item, null);
        }

        TextView textView = (TextView) view.findViewById(R.id.tv_property_name);
        textView.setText(title);

        MultiLineRadioGroup radioGroup = (MultiLineRadioGroup) view.findViewById(R.id.multiline_radio_group);
        radioGroup.addAll(values);


        radioGroup.setTag(R.id.tag_first, o);
        radioGroup.setTag(R.id.tag_second, index);
        radioGroup.setTag(R.id.tag_third, textView);
        radioGroup.setOnCheckChangedListener(this);

        if(checkIndex != null && checkIndex.length != 0){

            for(int i : checkIndex){
                radioGroup.setItemChecked(i);
            }
        }
        radioGroup.setChoiceMode(choiceMode);
        radioGroup.setUnCheck(unCheckable);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Handles every row except the multi-select one; the listener is notified even when the
     * uncheck only cleared fields.
     */
    @Override
    public void onItemChecked(MultiLineRadioGroup group, int position, boolean isChecked) {

        refreshUI(getIndex(group), (TextView) group.getTag(R.id.tag_third), group.getTag(R.id.tag_first), position, isChecked);

        if(mListener != null) {
            mListener.onItemClick(mPsProductInfo, mSecond);
        }

    }

    /**
     * Every row stores its key as an Integer under tag_second, so the unboxing cast here holds for
     * every row built by this class.
     */
    private int getIndex(MultiLineRadioGroup group){
        return (Integer) group.getTag(R.id.tag_second);
    }

    /**
     * Rows below the changed one are removed and their fields cleared first, then the new choice
     * redraws them. The multi-select row skips removal and only updates mSecond. An uncheck on any
     * other row leaves those rows and fields cleared without redrawing. A first-level change
     * returns early because that refresh redraws every lower level.
     */
    private void refreshUI(int indexType, TextView titleView, Object o, int position, boolean isChecked){
        removeIndexView(indexType);

        if(indexType == PRODUCT_LIST_INDEX){
            refreshSecond((ProductTypeVO2) o, position, isChecked);
            return;
        }

        if(!isChecked){
            return;
        }

        if(o instanceof FirstLevelListVO){
            refreshFirstLevelListVO((FirstLevelListVO) o, position);
            return;
        }

        if((o instanceof ProductTypeListVO)){
            refreshProductTypeListVO((ProductTypeListVO) o, position);
        }

        if((o instanceof ProductListVO)){
            refreshProductListVO((ProductListVO) o, position,titleView);
        }

        if((o instanceof ProductAttrListVO)){
            refreshProductAttrVO((ProductAttrListVO) o, position);
        }
    }

    /**
     * Finds the entry at the clicked position by counting over the map in iteration order, e.g.
     * position 2 selects the third entry. removeIndexView has already dropped every other row,
     * including the multi-select one. index is reset to 0 before redrawing so the type row gets
     * its default check unless a multi-select row is drawn again.
     */
    private void refreshFirstLevelListVO(FirstLevelListVO value, int position){

        int i = 0;
        Map<String, FirstLevelVO> firstLevelVOMap = value.getFirstLevelMap();
        FirstLevelVO vo = null;
        for(String key : firstLevelVOMap.keySet()){
            FirstLevelVO current = firstLevelVOMap.get(key);
            if(i == position){
                vo = current;
                break;
            }
            ++i;
        }

        index = 0;
        if(vo != null){
            mPsProductInfo.setTitle(vo.getName());
            ProductTypeListVO typeListVO;
            if((typeListVO = vo.getWxProductTypeList()) != null){
                drawProductListVO(typeListVO.getTypeList().get(0));
            }

            ProductTypeVO2 productTypeVO2 = drawProductTypeListVO(vo.getProductTypeList());
            if(index == PRODUCT_LIST_INDEX){
                return;
            }
            ProductVO2 productVO2;

            if(productTypeVO2 != null){
                productVO2 = drawProductListVO2(productTypeVO2.getProductListVO());

                if(productVO2 != null){
                    drawProductAttrListVO(productVO2.getProductAttrListVO());
                }
            }
        }
    }

    /**
     * position indexes the list stored on the type by drawProductListVO. An uncheck removes the
     * first equal entry from mSecond.
     */
    private void refreshSecond(ProductTypeVO2 productTypeVO2, int position, boolean isChecked){
        ProductVOAttrVO productVOAttrVO = productTypeVO2.getProductVOAttrVOs().get(position);

        if(isChecked){
            mSecond.add(productVOAttrVO);
        }else{
            mSecond.remove(productVOAttrVO);
        }
    }

    /**
     * A position past the end leaves the type null and nothing is redrawn. Without the
     * multi-select row, position 0 sets index to 0 and position 1 sets it to 2; other positions
     * leave it unchanged. Any value other than 1 keeps getImageBrowses on mImageBrowses and lets
     * drawProductListVO2 rebuild it.
     */
    private void refreshProductTypeListVO(ProductTypeListVO value, int position){
        List<ProductTypeVO2> productTypeVO2s = value.getTypeList();
        ProductTypeVO2  productTypeVO2 = null;
        for(int i = 0; i<productTypeVO2s.size(); ++i){
            if(i == position){
                productTypeVO2 = productTypeVO2s.get(i);
                break;
            }
        }


        if(index != PRODUCT_LIST_INDEX){
            if(position == 0){
                index = 0;
            }
            if(position == 1){
                index = 2;
            }
        }

        if(productTypeVO2 != null){
            mPsProductInfo.setTypeId(productTypeVO2.getTypeId());
            mPsProductInfo.setTypeName(productTypeVO2.getTypeName());
            ProductVO2 vo = drawProductListVO2(productTypeVO2.getProductListVO());
            if(vo == null){
                return;
            }
            drawProductAttrListVO(vo.getProductAttrListVO());

        }
    }

    /**
     * view is the title tagged by the Spannable overload of addChildView; it is retitled with the
     * chosen product's description and the attribute row is redrawn for that product.
     */
    private void refreshProductListVO(ProductListVO value, int position, TextView view){
        List<ProductVO2> productVO2s = value.getProductList();
        ProductVO2 productVO2 = null;
        for (int i = 0; i< productVO2s.size(); ++i){
            if(i == position){
                productVO2 = productVO2s.get(i);
                break;
            }
        }

        if(productVO2 != null){
            mPsProductInfo.setProductName(productVO2.getProductName());
            mPsProductInfo.setProductId(productVO2.getProductId());
            mPsProductInfo.setProductDesc(productVO2.getProductDesc());
            mPsProductInfo.setPrice(productVO2.getPrice());
            mPsProductInfo.setImgUrl(productVO2.getImgUrl());

            String title = value.getTitle();
            String productDesc = "("+productVO2.getProductDesc()+")";
            int length=title.length();
            String target = title + productDesc;
            SpannableString spanString=new SpannableString(target);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#dd262a"));
            spanString.setSpan(span, length,target.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            view.setText(spanString);
            drawProductAttrListVO(productVO2.getProductAttrListVO());
        }
    }

    /**
     * Indexes the attribute list directly, so position must be in range; only the attribute fields
     * change because no row sits below this one.
     */
    private void refreshProductAttrVO(ProductAttrListVO value, int position){
        ProductAttrVO productAttrVO = value.getAttrList().get(position);
        if(productAttrVO != null){
            mPsProductInfo.setAttrId(productAttrVO.getAttrId());
            mPsProductInfo.setAttrName(productAttrVO.getAttrName());
            mPsProductInfo.setAttrPrice(productAttrVO.getAttrPrice());
        }
    }

    /**
     * -1 is ignored. The multi-select row is skipped so checking its entries never removes other
     * rows.
     */
    private void removeIndexView(int index){

        if(index == -1){
            return;
        }

        if(index == PRODUCT_LIST_INDEX){
            return;
        }


        // Clear the selection of this level and of every level below it
        switch (index){
            // The cases fall through, so key 2 clears the type, product and attribute fields but
            // keeps the title, and key 0 clears everything.
            case FIRST_LEVEL_LIST_INDEX:
                mPsProductInfo.setTitle(null);
            case PRODUCT_TYPE_LIST__INDEX:
                mPsProductInfo.setTypeId(null);
                mPsProductInfo.setTypeName(null);
            case PRODUCT_LIST_2_INDEX:
                mPsProductInfo.setProductName(null);
                mPsProductInfo.setProductId(null);
                mPsProductInfo.setProductDesc(null);
                mPsProductInfo.setPrice(null);
                mPsProductInfo.setImgUrl(null);
            case PRODUCT_ATTR_LIST:
                mPsProductInfo.setAttrId(null);
                mPsProductInfo.setAttrName(null);
                mPsProductInfo.setAttrPrice(null);
        }

        if(mViewIndex == null){
            return;
        }
        // Removal goes through the iterator so the map can be changed while it is walked; e.g. key
        // 3 removes only the attribute row at key 4, and key 0 removes rows 1 to 4.
        Iterator<Map.Entry<Integer, View>> ite = mViewIndex.entrySet().iterator();
        while (ite.hasNext()){
            Map.Entry<Integer, View> entry = ite.next();
            Integer key = entry.getKey();
            if(key > index){
                View temp = mViewIndex.get(key);
                removeView(temp);
                ite.remove();
            }
        }
    }
}
