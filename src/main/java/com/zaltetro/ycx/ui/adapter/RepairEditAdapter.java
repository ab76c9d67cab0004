/*
 * Lists repair products, each with a name and a row of attribute options labelled with name and
 * price. The attributes the user has chosen are kept in one PSProductAttrInfo list shared by all
 * rows. That list starts from the attributes stored in the old product info: the first time a
 * product's row is drawn, its saved attributes are copied in. Checking an option replaces every
 * entry of that product with the checked one, and unchecking removes just that pair. getSelected
 * hands out the shared list.
 */
package com.zaltetro.ycx.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltatia.mobile.leviathan.entity.PSProductAttrInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.ProductAttrVO;
import com.zaltetro.ycx.entity.ProductVO2;
import com.zaltetro.ycx.widget.app.MultiLineRadioGroup2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RepairEditAdapter extends BaseAdapter {
    private Context mContext;
    private boolean mIsLuxury;
    private List<ProductVO2> mProductVO2List;
    /**
     * No two entries share both product id and attr id: seeding goes through add, which skips such
     * pairs, and the check listener removes the product's entries before adding.
     */
    private List<PSProductAttrInfo> mSelectPSProductAttrInfo = new ArrayList<PSProductAttrInfo>();
    private PSProductInfo mOldProductInfo;
    /**
     * Product ids whose saved attributes are already copied into the selection, so seeding happens
     * at most once per product even though rows are redrawn often.
     */
    private Set<String> mSeededProductIds = new HashSet<String>();

    /**
     * 获取所有选中的项目
     *
     * @return
     */
    public List<PSProductAttrInfo> getSelected() {
        // Returns the adapter's own list, not a copy, so it reflects later checks and any change
        // by the caller alters the selection.
        return mSelectPSProductAttrInfo;
    }

    @Override
    public int getCount() {
        // A null product list counts as empty.
        int count = mProductVO2List == null ? 0 : mProductVO2List.size();
        return count;
    }

    @Override
    public ProductVO2 getItem(int position) {
        return mProductVO2List.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so the group's
        // options, listener and checked state are rebuilt from the shared selection each time.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_repair_listview_item, null);
        ViewHolder holder = new ViewHolder();
        holder.mTvName = (TextView) convertView.findViewById(R.id.tv_property_name);
        holder.multiLineRadioGroup2 = (MultiLineRadioGroup2) convertView.findViewById(R.id.multiline_radio_group);

        convertView.setTag(holder);

        final ProductVO2 productVO2 = getItem(position);
        String productName = productVO2.getProductName();
        holder.mTvName.setText(productName);


        List<String> strings = new ArrayList<String>();
        final List<ProductAttrVO> attrList = productVO2.getProductAttrListVO().getAttrList();
        for (int i = 0; i < attrList.size(); i++) {
            ProductAttrVO productAttrVO = attrList.get(i);
            // Each option label is the attribute name, then its price after the yuan sign in
            // parentheses; name Wash and price 30 give Wash(￥30).
            String str = productAttrVO.getAttrName() + "(￥" + productAttrVO.getAttrPrice() + ")";
            strings.add(str);
        }
        holder.multiLineRadioGroup2.clear();
        holder.multiLineRadioGroup2.addAll(strings);
        holder.multiLineRadioGroup2.setChoiceMode(true);
        holder.multiLineRadioGroup2.setOnCheckChangedListener(new MultiLineRadioGroup2.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup2 parent, int index, boolean isChecked) {
                // index is the option's position in the group, which matches attrList because the
                // labels were added in that order.
                ProductAttrVO productAttrVO = attrList.get(index);
                if (isChecked) {
                    // Removing all entries of this product before adding makes a check replace the
                    // product's earlier choice; checking B after A leaves only B.
                    remove(productVO2.getProductId());
                    PSProductAttrInfo psProductAttrInfo = new PSProductAttrInfo();
                    psProductAttrInfo.setProductId(productVO2.getProductId());
                    psProductAttrInfo.setProductName(productVO2.getProductName());
                    psProductAttrInfo.setAttrId(productAttrVO.getAttrId());
                    psProductAttrInfo.setAttrPrice(productAttrVO.getAttrPrice());
                    psProductAttrInfo.setAttrName(productAttrVO.getAttrName());
                    mSelectPSProductAttrInfo.add(psProductAttrInfo);
                } else {
                    // Unchecking removes only the first entry matching this product and attribute.
                    remove2(productVO2.getProductId(), productAttrVO.getAttrId());
                }
            }
        });
        // Seeds the attributes saved in mOldProductInfo the first time a product is bound, then
        // checks the attributes currently selected. add() skips pairs already present.
        boolean seeded = !mSeededProductIds.add(productVO2.getProductId());
        for (int i = 0; i < attrList.size(); i++) {
            ProductAttrVO productAttrVO = attrList.get(i);
            if (!seeded && isSelect(productAttrVO, productVO2.getProductId())) {
                PSProductAttrInfo psProductAttrInfo = new PSProductAttrInfo();
                psProductAttrInfo.setProductId(productVO2.getProductId());
                psProductAttrInfo.setProductName(productVO2.getProductName());
                psProductAttrInfo.setAttrId(productAttrVO.getAttrId());
                psProductAttrInfo.setAttrPrice(productAttrVO.getAttrPrice());
                psProductAttrInfo.setAttrName(productAttrVO.getAttrName());
                add(psProductAttrInfo);
            }
            // Runs for every attribute on every draw, so options chosen through the listener stay
            // checked after the row is rebuilt.
            if (isChosen(productVO2.getProductId(), productAttrVO.getAttrId())) {
                holder.multiLineRadioGroup2.setItemChecked(i);
            }
        }

        return convertView;
    }

    /**
     * Linear scan matching both ids with TextUtils.equals, so two null ids count as equal.
     */
    private boolean isChosen(String productId, String attrId) {
        for (PSProductAttrInfo info : mSelectPSProductAttrInfo) {
            if (TextUtils.equals(productId, info.getProductId()) && TextUtils.equals(attrId, info.getAttrId())) {
                return true;
            }
        }
        return false;
    }

    private void add(PSProductAttrInfo psProductAttrInfo) {
        if (psProductAttrInfo == null || isChosen(psProductAttrInfo.getProductId(), psProductAttrInfo.getAttrId())) {
            return;
        }
        mSelectPSProductAttrInfo.add(psProductAttrInfo);
    }

    /**
     * 根据产品id和属性id移除
     *
     * @param productId
     * @param attrId
     */
    private void remove2(String productId, String attrId) {
        // Returns after the first removal, so at most one entry goes per call.
        for (int i = 0; i < mSelectPSProductAttrInfo.size(); i++) {
            PSProductAttrInfo psProductAttrInfo = mSelectPSProductAttrInfo.get(i);
            if (TextUtils.equals(productId, psProductAttrInfo.getProductId()) && TextUtils.equals(attrId, psProductAttrInfo.getAttrId())) {
                mSelectPSProductAttrInfo.remove(psProductAttrInfo);
                return;
            }
        }
    }

    /**
     * 根据产品id移除所有的属性的选中状态
     *
     * @param productId
     */
    private void remove(String productId) {
        for (int i = 0; i < mSelectPSProductAttrInfo.size(); i++) {
            PSProductAttrInfo psProductAttrInfo = mSelectPSProductAttrInfo.get(i);
            if (TextUtils.equals(productId, psProductAttrInfo.getProductId())) {
                mSelectPSProductAttrInfo.remove(psProductAttrInfo);
                // Stepping back after a removal keeps the index on the element that shifted into
                // this slot, so adjacent entries of the same product are not skipped.
                i--;
            }
        }
    }

    private boolean isSelect(ProductAttrVO productAttrVO, String productId) {
        // Needs mOldProductInfo and its attribute list to be non-null, and the attribute's id to
        // be non-null, since equalsIgnoreCase is called on it.
        List<PSProductAttrInfo> attrList = mOldProductInfo.getAttrList();
        String attrId = productAttrVO.getAttrId();

        Iterator<PSProductAttrInfo> iterator = attrList.iterator();
        while (iterator.hasNext()) {
            PSProductAttrInfo next = iterator.next();
            String id = next.getAttrId();
            String tmpProductId = next.getProductId();

            // Attribute ids match ignoring case, while product ids must match exactly.
            if (attrId.equalsIgnoreCase(id) && TextUtils.equals(tmpProductId, productId)) {
                return true;
            }
        }

        return false;
    }

    public RepairEditAdapter(Context context, List<ProductVO2> productVO2List, PSProductInfo oldProductInfo, boolean isLuxury) {
        mProductVO2List = productVO2List;
        mIsLuxury = isLuxury;
        mContext = context;
        mOldProductInfo = oldProductInfo;
    }

    /**
     * Plain holder filled with findViewById in getView and stored as the row's tag.
     */
    final class ViewHolder {
        TextView mTvName;
        MultiLineRadioGroup2 multiLineRadioGroup2;
    }
}
