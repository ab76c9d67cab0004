/*
 * Feeds a RecyclerView with a shopping cart shown as groups. addAll splits products by first-type
 * and type ids into a flat list in which each group is a header row followed by its product rows,
 * and every row carries its own select and edit flags. getItemViewType picks one of five layouts
 * from those flags, and the bind methods wire checkboxes, the edit toggle, the quantity stepper
 * and the delete dialog back into the same list. checkAllState keeps each header's selection in
 * step with its rows, most list refreshes are posted to a Handler, and ShoppingCartChangeListener
 * tells the caller about selection, edit, delete and quantity changes.
 */
package com.zaltetro.ycx.ui.shoppingcart;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jaltatia.mobile.leviathan.utils.Util;
import com.jaltatia.mobile.leviathan.widget.PSCommonRemDialog;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.order.OrderProduct;
import com.zaltetro.ycx.entity.order.OrderProductAttr;
import com.zaltetro.ycx.entity.order.OrderUtils;
import com.zaltetro.ycx.util.Arith;
import com.zaltetro.ycx.util.EUtils;
import com.zaltetro.ycx.util.FormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车适配器
 */

public final class ShoppingCartAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; each code maps to its own layout and holder class.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_COMMON = 1;
    private static final int TYPE_COMMON_EDIT = 2;
    private static final int TYPE_REPAIR = 3;
    private static final int TYPE_REPAIR_EDIT = 4;


    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Flat row list in which each group is one header (no product, isTitle true) followed directly
     * by its product rows, all sharing the same typeId string. Positions in this list are the
     * adapter positions.
     */
    private List<ShoppingCartItem> mShoppingCartItems = new ArrayList<>();
    /**
     * Created with the no-argument constructor, so it is tied to the Looper of the thread that
     * builds the adapter; that thread must have a Looper, which in practice means the main thread.
     * Notifications are posted here so they run after the current bind or click call returns.
     */
    private Handler handler = new Handler();
    private ShoppingCartChangeListener mListener;
    /**
     * Scratch list reused by checkAllState, which clears it on every call. It holds the rows of
     * that group whose product is not editable or selectable.
     */
    private List<ShoppingCartAdapter4.ShoppingCartItem> unSelectShoppingCartItem = new ArrayList<>();
    /**
     * Set by notifyRepair to the product and position of the last row whose repair edit was
     * forwarded.
     */
    private OrderProduct mOldRepairProductInfo;
    private int mRepairProductPosition;


    public ShoppingCartAdapter4(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setShoppingCartChangeListener(ShoppingCartChangeListener listener){
        this.mListener = listener;
    }

    /**
     * Replaces the whole list. A null argument leaves the current rows untouched, while an empty
     * list clears them. Products are grouped under the key firstTypeId-typeId, so ids 3 and 7 give
     * "3-7". Because the groups sit in a HashMap, group order on screen follows the map's
     * iteration, while rows inside a group keep their input order.
     */
    public void addAll(List<OrderProduct> orderProductList){
       //组合数据把数据按规则进行封装，头1+common+common+common+头2+common+common+...

        if (orderProductList==null){
            return ;
        }
        Map<String,List<OrderProduct>> productGroupsMap=new HashMap<>();
        if (orderProductList!=null && !orderProductList.isEmpty()){
            for (OrderProduct productInfo :orderProductList){
                String key=productInfo.getFirstTypeId()+"-"+productInfo.getTypeId();
                List<OrderProduct> productList=productGroupsMap.get(key);
                if (productList==null){
                    productList=new ArrayList<>();
                    productGroupsMap.put(key,productList);
                }
                productList.add(productInfo);
            }
        }
        //清空原有数据
        mShoppingCartItems.clear();
        for (String key:productGroupsMap.keySet()){
            List<OrderProduct> productList=productGroupsMap.get(key);
            if (productList==null || productList.isEmpty()){
                continue;
            }
            // The header row has no product, which is how the other methods recognise it (a null
            // productInfo). Its label joins the first product's first-type and type names with a
            // dash.
            ShoppingCartItem cartItem=new ShoppingCartItem();
                //设置头
                cartItem.setTitle(true);
                cartItem.setTypeId(key);
                cartItem.setTitleName(productList.get(0).getFirstTypeName()+"-"+productList.get(0).getTypeName());
                mShoppingCartItems.add(cartItem);
                for (OrderProduct productInfo:productList){
                    ShoppingCartItem noCartItem=new ShoppingCartItem();
                    noCartItem.setTypeId(key);
                    noCartItem.setProductInfo(productInfo);
                    noCartItem.setTitle(false);
                    noCartItem.setRepair(isRepair(productInfo));
                    // A row starts selected only if the product's select is not 0 and the product
                    // is editable or selectable; for example, select 1 with isEditOrSelect false
                    // yields false.
                    boolean select=(productInfo.getSelect()==0?false:true);
                    select=productInfo.isEditOrSelect()?select:false;
                    noCartItem.setSelect(select);//父级选中由子级来决定
                    // Recomputes the header's flag from the rows already in the list; this runs
                    // before the current row is appended. No notify is needed here because
                    // notifyDataSetChanged follows.
                    checkAllState2(key);
                    mShoppingCartItems.add(noCartItem);
                }
        }
        notifyDataSetChanged();
    }

    /**
     * Writes each row's current selection back into its product as 1 or 0 and returns the products
     * in list order, skipping headers. Callers therefore receive the same product objects, now
     * carrying the on-screen selection.
     */
    public List<OrderProduct> getAll(){
        List<OrderProduct> products = new ArrayList<>();
        for (ShoppingCartItem productListbean : mShoppingCartItems) {
            int isSelect = productListbean.isSelect ? 1 : 0;
            if (productListbean.getProductInfo() != null) {
                productListbean.getProductInfo().setSelect(isSelect);
                products.add(productListbean.getProductInfo());
            }
        }
        return products;
    }

    /**
     * Sets every row, headers included, to the given state. The exception is products that are not
     * editable or selectable: these are forced to select 0 and left unselected. The product
     * objects are updated together with the rows.
     */
    public void selectAll(boolean selectAll) {
        for (ShoppingCartItem productListbean : mShoppingCartItems) {
            productListbean.setSelect(selectAll);
            if (productListbean.getProductInfo() != null){
                if (!productListbean.getProductInfo().isEditOrSelect()) {
                    productListbean.getProductInfo().setSelect(0);
                    productListbean.setSelect(false);
                }else {
                    productListbean.getProductInfo().setSelect(selectAll ? 1 : 0);
                }
            }
        }
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mShoppingCartItems.isEmpty();
    }

    /**
     * Returns false for an empty list; otherwise returns true unless some editable or selectable
     * product row is unselected. Headers and non-editable rows are ignored, so a cart whose
     * products are all non-editable reports true.
     */
    public boolean isSelectAll() {
        if (mShoppingCartItems.isEmpty()) {
            return false;
        } else {
            boolean result = true;
            for (ShoppingCartItem productListBean : mShoppingCartItems) {
                if (productListBean.getProductInfo()!=null
                        && productListBean.getProductInfo().isEditOrSelect() && !productListBean.isSelect) {
                        result = false;
                        break;
                }
            }
            return result;
        }
    }

    /**
     * Products of the selected rows, in list order; selected headers contribute nothing.
     */
    public List<OrderProduct> getAllSelect() {
        List<OrderProduct> products = new ArrayList<>();
        for (ShoppingCartItem productListBean : mShoppingCartItems) {
            if (productListBean.isSelect()) {
                if (productListBean.getProductInfo()!=null){
                    products.add(productListBean.getProductInfo());
                }
            }
        }
        return products;
    }

    /**
     * Looks the product up by reference, not by id, and returns its row's selection; a product
     * with no row yields true. The delete handlers call this before deleteCartItem, while the row
     * still exists.
     */
    public boolean isPsproductSelect(OrderProduct orderProductBean){
        for (ShoppingCartAdapter4.ShoppingCartItem productListBean : mShoppingCartItems) {
            if (productListBean.getProductInfo()==orderProductBean) {
                return productListBean.isSelect;
            }
        }
        return true;
    }

    /**
     *
     * @param productInfo  新产品数据
     * @param old   上一次产品数据
     */
    public void updateProduct(OrderProduct productInfo,OrderProduct old){
        int changePosition = -1;
        for (int i = 0; i < mShoppingCartItems.size(); i++) {
            ShoppingCartItem shoppingCartItem = mShoppingCartItems.get(i);
            OrderProduct product = shoppingCartItem.getProductInfo();
            if (product!=null && product.getId() == productInfo.getId()){
                changePosition = i;
                shoppingCartItem.setProductInfo(productInfo);
                boolean select=(productInfo.getSelect()==0?false:true);
                select=productInfo.isEditOrSelect()?select:false;
                shoppingCartItem.setSelect(select);
                break;
            }
        }
        //如果没找到用旧产品的ID找
        if (changePosition ==-1){
            for (int i = 0; i < mShoppingCartItems.size(); i++) {
                ShoppingCartItem shoppingCartItem = mShoppingCartItems.get(i);
                OrderProduct product = shoppingCartItem.getProductInfo();
                if (product!=null && product.getId() == old.getId()){
                    changePosition = i;
                    shoppingCartItem.setProductInfo(productInfo);
                    boolean select=(productInfo.getSelect()==0?false:true);
                    select=productInfo.isEditOrSelect()?select:false;
                    shoppingCartItem.setSelect(select);
                    break;
                }
            }
        }
        // The row refresh is posted, so it runs only after this method has finished changing the
        // list, including any deletion below.
        if (changePosition!=-1){
            final int posotin=changePosition;
            Runnable notifyRunnable = new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(posotin);
                }
            };
            handler.post(notifyRunnable);
        }

        if (productInfo.getId()!=old.getId()){
            //删除之前的
            for (int i = 0; i < mShoppingCartItems.size(); i++) {
                ShoppingCartItem shoppingCartItem = mShoppingCartItems.get(i);
                OrderProduct product = shoppingCartItem.getProductInfo();
                if (product!=null && product.getId() == old.getId()){
                    deleteCartItem(shoppingCartItem);
                    break;
                }
            }

        }

        // The listener is told once, after both the update and any removal.
        notifySelectChange();

    }

    @Override
    public int getItemCount() {
        return mShoppingCartItems.size();
    }

    /**
     * Headers always map to TYPE_TITLE. Product rows are split first by isRepair and then by
     * isEdit, so a repair row in edit mode gives TYPE_REPAIR_EDIT (4).
     */
    @Override
    public int getItemViewType(int position) {
        ShoppingCartItem shoppingCartItem=mShoppingCartItems.get(position);
        if (shoppingCartItem.isTitle){
            return TYPE_TITLE;
        }else if (shoppingCartItem.isRepair()) {
            if(shoppingCartItem.isEdit){
                return TYPE_REPAIR_EDIT;
            }
            return TYPE_REPAIR;
        }else {
            if(shoppingCartItem.isEdit){
                return TYPE_COMMON_EDIT;
            }
            return TYPE_COMMON;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        switch (viewType){
            case TYPE_TITLE:
                View view=mLayoutInflater.inflate(R.layout.layout_item_shopping_cart_titel,null);
                holder=new ViewHolderTitle(view);
                break;
            case TYPE_COMMON:
                 view=mLayoutInflater.inflate(R.layout.layout_item_shopping_cart_product_common_noedit,null);
                holder=new ViewHolderCommon(view);
                break;
            case TYPE_COMMON_EDIT:
                    view=mLayoutInflater.inflate(R.layout.layout_item_shopping_cart_product_common_edit,null);
                holder=new ViewHolderCommonEdit(view);
                break;
            case TYPE_REPAIR:
                    view=mLayoutInflater.inflate(R.layout.layout_item_shopping_cart_product_repair_noedit,null);
                holder=new ViewHolderRepair(view);
                break;
            case TYPE_REPAIR_EDIT:
                     view=mLayoutInflater.inflate(R.layout.layout_item_shopping_cart_product_repair_edit,null);
                holder=new ViewHolderRepairEdit(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){
            case TYPE_TITLE:
                bindToTitle(holder,position);
                break;
            case TYPE_COMMON:
                bindToCommon(holder,position);
                break;
            case TYPE_COMMON_EDIT:
                bindToCommonEdit(holder,position);
                break;
            case TYPE_REPAIR:
                bindToRepair(holder,position);
                break;
            case TYPE_REPAIR_EDIT:
                bindToRepairEdit(holder,position);
                break;
        }
    }

    /**
     * Header rows. The edit toggle hides the group checkbox while editing and pushes the edit flag
     * to every row of the group through changeEditState. The checkbox pushes its state to the rows
     * through changeAllSelectState and then notifies the listener. tvHeaderDescription is not set
     * here.
     */
    private void bindToTitle(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolderTitle holder= (ViewHolderTitle) viewHolder;
        final ShoppingCartAdapter4.ShoppingCartItem item=mShoppingCartItems.get(position);
        holder.tvHeaderType.setText(Util.checkNullStr(item.getTitleName()));
        //默认编辑后不显示checkbox
        if (item.isEdit()){
            holder.cbHeaderSelect.setVisibility(View.INVISIBLE);
        }else {
            holder.cbHeaderSelect.setVisibility(View.VISIBLE);
        }
        holder.tbEdit.setChecked(item.isEdit());
        holder.tbEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle has already flipped its own checked state by the time the click
                // arrives, so isChecked gives the new mode.
                boolean isEdit=holder.tbEdit.isChecked();
                if (isEdit){
                    holder.cbHeaderSelect.setVisibility(View.INVISIBLE);
                }else{
                    holder.cbHeaderSelect.setVisibility(View.VISIBLE);
                }
                item.setEdit(isEdit);
                changeEditState(item);
            }
        });
        holder.cbHeaderSelect.setChecked(item.isSelect());
        holder.cbHeaderSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the toggle, the checkbox is already in its new state here.
                boolean isSelect=holder.cbHeaderSelect.isChecked();
                item.setSelect(isSelect);
                changeAllSelectState(item);
                notifySelectChange();
            }
        });
    }

    /**
     * Repair row in edit mode. Shows the image, repair description, price and price-flag text,
     * lets a tap on the row open a repair edit, and confirms deletion in a dialog.
     */
    private void bindToRepairEdit(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolderRepairEdit holderEdit= (ViewHolderRepairEdit) holder;
        final ShoppingCartAdapter4.ShoppingCartItem item=mShoppingCartItems.get(position);
        final OrderProduct info=mShoppingCartItems.get(position).getProductInfo();

        //显示产品图片
        Glide.with(mContext).load(EUtils.getImageUrl(info.getProductImg()))
                .error(R.mipmap.gs_repair_icon)
                .fallback(R.mipmap.gs_repair_icon)
                .into(holderEdit.ivItemIcon);
        //显示维修内容
        String repairItemDes=OrderUtils.getRepairItemDes(info);
        holderEdit.tvItemRepairContent.setText(repairItemDes);
        //显示价格
        holderEdit.tvItemPrice.setText("¥"+getPrice(info));



        holderEdit.tvProductFlag.setText(OrderUtils.getCheckPriceFlagDes(info.getCheckPriceFlag()));

        // The mark and the row click are enabled when the first type flag is "0" or the product is
        // editable or selectable. However, notifyRepair only forwards products whose flag is "0",
        // so for other flags the tap reaches no listener.
        if (TextUtils.equals(info.getFirstTypeFlag(),"0") || info.isEditOrSelect()) {
            holderEdit.ivMark.setVisibility(View.VISIBLE);
            holderEdit.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the tap addresses the row this holder
                    // shows now, even after earlier rows were inserted or removed.
                    int tag = (int) holderEdit.getAdapterPosition();
                    ShoppingCartAdapter4.ShoppingCartItem item = mShoppingCartItems.get(tag);
                    notifyRepair(tag, item.getProductInfo());
                }
            });
        }else {
            holderEdit.ivMark.setVisibility(View.GONE);
            // The listener is cleared because holders are recycled and could otherwise keep one
            // from a row that allowed editing.
            holderEdit.itemView.setOnClickListener(null);
        }
        holderEdit.btnItemDeleteOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PSCommonRemDialog dialog = new PSCommonRemDialog(mContext);
                dialog.setDialogTitle(mContext.getString(R.string.delete_prod_dialog_title));
                dialog.setDialogContent(mContext.getString(R.string.delete_prod_dialog_message));
                dialog.setPosBtnText(mContext.getString(R.string.delete_prod_dialog_ok));
                dialog.setNegBtnText(mContext.getString(R.string.delete_prod_dialog_cancel));
                dialog.setOnDialogBtnClickListener(new PSCommonRemDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onPosBtnClick() {
                        // Selection is read before removal because, once the row is gone,
                        // isPsproductSelect finds no row and returns true.
                        boolean select = isPsproductSelect(info);
                        deleteCartItem(item);
                        notifyDelete(info,select);
                    }

                    @Override
                    public void onNegBtnClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
    }

    /**
     * Repair row in normal mode. Both the checkbox and a tap anywhere on the row toggle selection,
     * and each forces it off for products that are not editable or selectable. After a toggle the
     * header is resynced and the listener notified; binding itself also resyncs the group's header
     * through checkAllState.
     */
    private void bindToRepair(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolderRepair holderNoEdit = (ViewHolderRepair) holder;
        final OrderProduct info=mShoppingCartItems.get(position).getProductInfo();
        final ShoppingCartAdapter4.ShoppingCartItem item=mShoppingCartItems.get(position);
        //显示产品图片
        Glide.with(mContext).load(EUtils.getImageUrl(info.getProductImg()))
                .error(R.mipmap.gs_repair_icon)
                .fallback(R.mipmap.gs_repair_icon)
                .into(holderNoEdit.ivItemIcon);
        //显示维修内容
        String repairItemDes=OrderUtils.getRepairItemDes(info);


        //点击按钮
        holderNoEdit.cbItemSelect.setChecked(item.isSelect());
        holderNoEdit.tvItemRepairContent.setText(repairItemDes);
        holderNoEdit.tvItemPrice.setText("¥"+getPrice(info));
        //初始化数据通过 大分类id匹配全选是否被选中
        checkAllState(item.getTypeId());
        holderNoEdit.tvProductFlag.setText(OrderUtils.getCheckPriceFlagDes(info.getCheckPriceFlag()));

        holderNoEdit.cbItemSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelect = holderNoEdit.cbItemSelect.isChecked();
                // A non-editable product cannot be checked: the click is undone by setting the box
                // back to false.
                isSelect=info.isEditOrSelect()?isSelect:false;
                holderNoEdit.cbItemSelect.setChecked(isSelect);
                item.setSelect(isSelect);
                // Uses the position captured at bind time, not the current adapter position.
                notifyItemChanged(position);
                checkAllState(item.getTypeId());
                notifySelectChange();
            }
        });

        holderNoEdit.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the checkbox rather than the row model and writes the inverse to both, so
                // the two stay equal; for example, an unchecked, editable row becomes checked and
                // selected.
                boolean isSelect = holderNoEdit.cbItemSelect.isChecked();
                if (!info.isEditOrSelect()){
                    item.setSelect(false);
                    holderNoEdit.cbItemSelect.setChecked(false);
                }else {
                    item.setSelect(!isSelect);
                    holderNoEdit.cbItemSelect.setChecked(!isSelect);
                }
                notifyItemChanged(position);
                checkAllState(item.getTypeId());
                notifySelectChange();
            }
        });

    }

    /**
     * Common row in edit mode. Shows the image, title, remark and an editable count, and offers a
     * stepper held to 1..99, a delete dialog and, for first-type flag "0", a tap that opens a
     * repair edit. Every count change goes through the TextWatcher, which stores the count in the
     * product and recomputes the amount.
     */
    private void bindToCommonEdit(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolderCommonEdit holderEdit = (ViewHolderCommonEdit) holder;
        final ShoppingCartAdapter4.ShoppingCartItem item=mShoppingCartItems.get(position);
        final OrderProduct info=mShoppingCartItems.get(position).getProductInfo();

        // When the product has attributes, the first attribute's image is used instead of the
        // product image.
        String imageUrl="";
        if(info.getAttrList()==null || info.getAttrList().isEmpty()){
            imageUrl=info.getProductImg();
        }else {
            imageUrl=info.getAttrList().get(0).getAttrImage();
        }
        //显示产品图片
        Glide.with(mContext).load(EUtils.getImageUrl(imageUrl))
                .into(holderEdit.ivItemIcon);
        //显示名称
        holderEdit.tvItemTitle.setText(getTitleName(info));

        holderEdit.tvItemRemark.setText(Util.checkNullStr(info.getProductDesc()));
        holderEdit.etItemNum.setText(Util.checkNullStr(info.getProductNum()));

        holderEdit.tvProductFlag.setText(OrderUtils.getCheckPriceFlagDes(info.getCheckPriceFlag()));

        // This branch sets the row click. The mark visibility chosen here is overwritten just
        // below by the editable check.
        if (TextUtils.equals(info.getFirstTypeFlag(),"0")){
            holderEdit.ivMark.setVisibility(View.VISIBLE);
            holderEdit.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) holderEdit.getAdapterPosition();
                    ShoppingCartAdapter4.ShoppingCartItem item = mShoppingCartItems.get(tag);
                    notifyRepair(tag, item.getProductInfo());
                }
            });
        }else {
            holderEdit.ivMark.setVisibility(View.GONE);
            holderEdit.ivMark.setOnClickListener(null);
        }

        // For non-editable products the mark is hidden and the stepper and text field are
        // disabled. For editable ones all three are enabled and the mark is shown, whatever the
        // flag check above decided.
        if (!info.isEditOrSelect()){
            holderEdit.ivMark.setVisibility(View.GONE);
            holderEdit.btnItemMinus.setEnabled(false);
            holderEdit.btnItemAdd.setEnabled(false);
            holderEdit.etItemNum.setEnabled(false);
            holderEdit.ivMark.setOnClickListener(null);
        }else {
            holderEdit.ivMark.setVisibility(View.VISIBLE);
            holderEdit.btnItemMinus.setEnabled(true);
            holderEdit.btnItemAdd.setEnabled(true);
            holderEdit.etItemNum.setEnabled(true);
        }
        holderEdit.btnItemDeleteOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PSCommonRemDialog dialog = new PSCommonRemDialog(mContext);
                dialog.setDialogTitle(mContext.getString(R.string.delete_prod_dialog_title));
                dialog.setDialogContent(mContext.getString(R.string.delete_prod_dialog_message));
                dialog.setPosBtnText(mContext.getString(R.string.delete_prod_dialog_ok));
                dialog.setNegBtnText(mContext.getString(R.string.delete_prod_dialog_cancel));
                dialog.setOnDialogBtnClickListener(new PSCommonRemDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onPosBtnClick() {
                        boolean select = isPsproductSelect(info);
                        deleteCartItem(item);
                        notifyDelete(info,select);
                    }

                    @Override
                    public void onNegBtnClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });
        // Starts from the stored count, not the text field, adds one and caps the result at 99: 99
        // becomes 100, is set back to 99, and a toast is shown. Writing the text fires the
        // watcher, which stores the new count.
        holderEdit.btnItemAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int numInt = 0;
                if (!TextUtils.isEmpty(info.getProductNum())) {
                    numInt = Integer.parseInt(info.getProductNum());
                }
                numInt+=1;
                if (numInt>=100){
                    numInt-=1;
                    Util.showShortToast(mContext,R.string.add_order_failed_amount_beyond_max);
                }
                holderEdit.etItemNum.setText(String.valueOf(numInt));
            }
        });

        // The lower bound is 1: a stored count of 1 becomes 0 and is set back to 1. The watcher
        // then sees the unchanged value and returns early.
        holderEdit.btnItemMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int numInt = 0;
                if (!TextUtils.isEmpty(info.getProductNum())) {
                    numInt = Integer.parseInt(info.getProductNum());
                }
                numInt-=1;
                if (numInt<1){
                    numInt+=1;
                }
                holderEdit.etItemNum.setText(String.valueOf(numInt));
            }
        });

        holderEdit.etItemNum.setTag(position);
        // Keeps one watcher per EditText. The watcher from a previous bind of this recycled holder
        // is removed before the new one is added; otherwise several watchers would react to one
        // edit.
        if (holderEdit.numWatcher != null) {
            holderEdit.etItemNum.removeTextChangedListener(holderEdit.numWatcher);
        }
        holderEdit.numWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Resolves the product from the holder's current adapter position at typing time.
                int tag = (int) holderEdit.getAdapterPosition();
                OrderProduct item = mShoppingCartItems.get(tag).getProductInfo();
                String string = s.toString();
                // An empty field stores a count of 1, recomputes the amount and writes "1" back.
                // That setText re-enters this watcher, which then sees a value equal to the stored
                // count and stops.
                if (TextUtils.isEmpty(string)) {
                    item.setProductNum(String.valueOf(1));
                    item.setProductAmount(calculateProductAmount(item,item.getProductNum()));
                    holderEdit.etItemNum.setText(item.getProductNum());
                    notifyNumberChange(item,isPsproductSelect(item));
                    Log.e("VV","text改变中");
                } else {
                    int stockStr = Integer.parseInt(string);
                    // The accepted range is 1 to 99. A value equal to the stored count returns at
                    // once, and this is what ends the re-entrant calls caused by setText inside
                    // this watcher.
                    if (stockStr > 0 && stockStr<100) {
                        if (String.valueOf(stockStr).equalsIgnoreCase(item.getProductNum())){
                            return;
                        }else {
                            item.setProductNum(String.valueOf(stockStr));
                            item.setProductAmount(calculateProductAmount(item,item.getProductNum()));
                            notifyNumberChange(item,isPsproductSelect(item));
                            Log.e("VV", "text改变中");
                        }
                    } else{
                        // Out of range: a value such as 150 or 0 shows the matching toast and
                        // restores the stored count, leaving the product unchanged.
                        if (stockStr <= 0){
                            Util.showShortToast(mContext,R.string.add_order_failed_amount_below_zero);
                        }else {
                            Util.showShortToast(mContext,R.string.add_order_failed_amount_beyond_max);
                        }
                        holderEdit.etItemNum.setText(item.getProductNum());
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int tag = (int) holderEdit.getAdapterPosition();
                OrderProduct item = mShoppingCartItems.get(tag).getProductInfo();
                // A field that is still empty after the change is refilled with the stored count.
                if (TextUtils.isEmpty(s.toString())) {
                    holderEdit.etItemNum.setText(item.getProductNum());
                }
            }
        };
        holderEdit.etItemNum.addTextChangedListener(holderEdit.numWatcher);
    }

    /**
     * Common row in normal mode. Shows the image, the title with its first attribute, and the
     * price, remark and count. Selection is handled exactly as in bindToRepair, including the
     * header resync during binding.
     */
    private void bindToCommon(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolderCommon holderNoEdit = (ViewHolderCommon) holder;
        final ShoppingCartAdapter4.ShoppingCartItem item=mShoppingCartItems.get(position);
        final OrderProduct info=mShoppingCartItems.get(position).getProductInfo();
        String imageUrl="";
        if(info.getAttrList()==null || info.getAttrList().isEmpty()){
            imageUrl=info.getProductImg();
        }else {
            imageUrl=info.getAttrList().get(0).getAttrImage();
        }
        //显示产品图片
        Glide.with(mContext).load(EUtils.getImageUrl(imageUrl))
                .into(holderNoEdit.ivItemIcon);
        //点击按钮
        holderNoEdit.cbItemSelect.setChecked(item.isSelect());
        holderNoEdit.tvItemTitle.setText(getTitleName(info));
        holderNoEdit.tvItemPrice.setText("¥"+getPrice(info));
        holderNoEdit.tvItemRemark.setText(Util.checkNullStr(info.getProductDesc()));
        holderNoEdit.tvItemTotalNum.setText(Util.checkNullStr(info.getProductNum()));
        holderNoEdit.tvProductFlag.setText(OrderUtils.getCheckPriceFlagDes(info.getCheckPriceFlag()));
        //初始化数据通过 大分类id匹配全选是否被选中
        checkAllState(item.getTypeId());

        holderNoEdit.cbItemSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelect = holderNoEdit.cbItemSelect.isChecked();
                isSelect=info.isEditOrSelect()?isSelect:false;
                holderNoEdit.cbItemSelect.setChecked(isSelect);
                item.setSelect(isSelect);
                notifyItemChanged(position);
                checkAllState(item.getTypeId());
                notifySelectChange();
            }
        });
        holderNoEdit.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelect = holderNoEdit.cbItemSelect.isChecked();
                if (!info.isEditOrSelect()){
                    item.setSelect(false);
                    holderNoEdit.cbItemSelect.setChecked(false);
                }else {
                    item.setSelect(!isSelect);
                    holderNoEdit.cbItemSelect.setChecked(!isSelect);
                }
                notifyItemChanged(position);
                checkAllState(item.getTypeId());
                notifySelectChange();
            }
        });

    }

    /**
     * Unit price of the product from OrderUtils, formatted by FormatUtils; callers prepend the
     * currency sign.
     */
    private String getPrice(OrderProduct info){
        return FormatUtils.getMoneyFormat(OrderUtils.getProductSinglePrice(info));
    }
    /**
     * Product name, followed by the first attribute's name in brackets when there are attributes;
     * for example, name A and attribute B give "A(B)".
     */
    private String getTitleName(OrderProduct info) {
        List<OrderProductAttr> attrList=info.getAttrList();
        if (attrList==null || attrList.isEmpty()){
            return info.getProductName();
        }else {
            OrderProductAttr orderProductAttr=attrList.get(0);
            return info.getProductName()+"("+orderProductAttr.getAttrName()+")";
        }
    }

    static class ViewHolderTitle extends RecyclerView.ViewHolder {
        @Bind(R.id.cb_header_select)
        CheckBox cbHeaderSelect;
        @Bind(R.id.tv_header_type)
        TextView tvHeaderType;
        @Bind(R.id.tv_header_description)
        TextView tvHeaderDescription;
        @Bind(R.id.tb_edit)
        ToggleButton tbEdit;
        ViewHolderTitle(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ViewHolderCommon extends RecyclerView.ViewHolder {
        @Bind(R.id.cb_item_select)
        CheckBox cbItemSelect;
        @Bind(R.id.iv_item_icon)
        ImageView ivItemIcon;
        @Bind(R.id.tv_item_title)
        TextView tvItemTitle;
        @Bind(R.id.tv_item_price)
        TextView tvItemPrice;
        @Bind(R.id.tv_item_remark)
        TextView tvItemRemark;
        @Bind(R.id.tv_item_total_num)
        TextView tvItemTotalNum;
        @Bind(R.id.tv_product_flag)
        TextView tvProductFlag;

        ViewHolderCommon(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ViewHolderCommonEdit extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_item_icon)
        ImageView ivItemIcon;
        @Bind(R.id.tv_item_title)
        TextView tvItemTitle;
        @Bind(R.id.tv_item_remark)
        TextView tvItemRemark;
        @Bind(R.id.btn_item_minus)
        ImageView btnItemMinus;
        @Bind(R.id.et_item_num)
        EditText etItemNum;
        @Bind(R.id.btn_item_add)
        ImageView btnItemAdd;
        @Bind(R.id.amount_item_view)
        LinearLayout amountItemView;
        @Bind(R.id.btn_item_delete_order)
        ImageView btnItemDeleteOrder;
        @Bind(R.id.tv_product_flag)
        TextView tvProductFlag;
        @Bind(R.id.iv_edit_mark)
        ImageView ivMark;
        /**
         * Watcher currently attached to etItemNum, kept so that bindToCommonEdit can detach it
         * when the holder is rebound.
         */
        TextWatcher numWatcher;

        ViewHolderCommonEdit(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ViewHolderRepair extends RecyclerView.ViewHolder {
        @Bind(R.id.cb_item_select)
        CheckBox cbItemSelect;
        @Bind(R.id.iv_item_icon)
        ImageView ivItemIcon;
        @Bind(R.id.tv_item_repair_content)
        TextView tvItemRepairContent;
        @Bind(R.id.tv_item_price)
        TextView tvItemPrice;
        @Bind(R.id.tv_product_flag)
        TextView tvProductFlag;
        ViewHolderRepair(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ViewHolderRepairEdit extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_item_icon)
        ImageView ivItemIcon;
        @Bind(R.id.tv_item_repair_content)
        TextView tvItemRepairContent;
        @Bind(R.id.tv_item_price)
        TextView tvItemPrice;
        @Bind(R.id.btn_item_delete_order)
        ImageView btnItemDeleteOrder;
        @Bind(R.id.tv_product_flag)
        TextView tvProductFlag;
        @Bind(R.id.iv_edit_mark)
        ImageView ivMark;
        ViewHolderRepairEdit(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Model of one list row. A header has isTitle true and no product. A product row has a product
     * and the typeId of its header, and its isSelect is the on-screen selection that getAll copies
     * into the product.
     */
    public static class ShoppingCartItem {
        private boolean isTitle = false;
        private OrderProduct productInfo;
        private String typeId;
        /**
         * Edit mode, set on the header and on all rows of its group together by changeEditState;
         * it chooses the edit layouts.
         */
        private boolean isEdit = false;
        private boolean isSelect = false;
        /**
         * Chooses between the repair and common layouts; addAll sets it from isRepair.
         */
        private boolean isRepair = false;
        private String flag;
        private String titleName;

        public boolean isTitle() {
            return isTitle;
        }

        public OrderProduct getProductInfo() {
            return productInfo;
        }

        public void setProductInfo(OrderProduct productInfo) {
            this.productInfo = productInfo;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public boolean isEdit() {
            return isEdit;
        }

        public void setEdit(boolean edit) {
            isEdit = edit;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public boolean isRepair() {
            return isRepair;
        }

        public void setRepair(boolean repair) {
            isRepair = repair;
        }

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public void setTitle(boolean title) {
            isTitle = title;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }
    }

    /**
     * Forwards only when the first type flag equals "0"; a null flag is not forwarded. The product and
     * position are recorded before the listener is called.
     */
    private void notifyRepair(int position, OrderProduct orderProductBean) {
        if (TextUtils.equals(orderProductBean.getFirstTypeFlag(), "0")) {
            mOldRepairProductInfo = orderProductBean;
            mRepairProductPosition = position;
            if (mListener != null) {
                mListener.edit(orderProductBean);
            }
        }
    }

    /**
     * Each listener call below does nothing when no listener is set.
     */
    private void notifySelectChange() {
        if (mListener != null) {
            mListener.selectChange();
        }
    }

    private void notifyDelete(OrderProduct orderProductBean,boolean isSelect) {
        if (mListener != null) {
            mListener.delete(orderProductBean,isSelect);
        }
    }

    private void notifyNumberChange(OrderProduct item,boolean isSelect) {
        if (mListener != null) {
            mListener.numberChange(item,isSelect);
        }
    }

    /**
     * 根据产品规格和单个产品的价格计算总金额（没规格的情况）
     * @param singlePrice
     * @param numStr
     * @return
     */
    @Deprecated
    private String calculateProductAmount(String singlePrice,String numStr){
        //计算总额
        float price = Arith.mul(singlePrice,numStr).floatValue();
        // The value from Arith.mul is narrowed to float and rendered with String.valueOf, so 37.5f
        // gives "37.5". Floats of 10^7 and above come out in exponent form, such as "1.0E7".
        return String.valueOf(price);

    }

    /**
     * 根据产品规格和单个产品的价格计算总金额
     * @param orderProductBean
     * @param numStr
     * @return
     */
    public String calculateProductAmount(OrderProduct orderProductBean,String numStr){
        // Products without attributes go through the string overload with the product price.
        // Otherwise each attribute price, read through EUtils.checkFloatValue, is accumulated with
        // Arith.add, and the total is combined with the count through Arith.mul.
        List<OrderProductAttr> list=orderProductBean.getAttrList();
        if (list==null || list.isEmpty()){
            return calculateProductAmount(orderProductBean.getProductPrice(),numStr);
        }
        //计算总额
        float price=0;
        for (OrderProductAttr bean:list){
            price = Arith.add(price,EUtils.checkFloatValue(bean.getAttrPrice())).floatValue();
        }
        price = Arith.mul(price,EUtils.checkIntValue(numStr)).floatValue();
        return String.valueOf(price);

    }

    /**
     * 当状态按钮改变时需要改变的几个项的缓存
     */
    private void changeEditState(final ShoppingCartItem item) {
        // Applies the header's new edit flag to the header and to every row with its typeId,
        // collecting their positions. addAll keeps a group contiguous with the header first, so
        // the posted refresh starts at the second index and covers size - 1 rows; for example,
        // header 4 with rows 5 to 7 gives notifyItemRangeChanged(5, 3). The header is not
        // refreshed because its toggle already shows the state.
        List<Integer> changeItems = new ArrayList<>();
        String typeId = item.getTypeId();
        boolean isEdit = item.isEdit();
        for (int i = 0; i < mShoppingCartItems.size(); i++) {
            ShoppingCartItem iitem=mShoppingCartItems.get(i);
            if (TextUtils.equals(typeId,iitem.getTypeId())){
                iitem.setEdit(isEdit);
                changeItems.add(i);
            }
        }
        Runnable notifyRunnable = new Runnable() {
            @Override
            public void run() {
                notifyItemRangeChanged(changeItems.get(1), changeItems.size() - 1);
            }
        };
        handler.post(notifyRunnable);
    }

    /**
     * Pushes the header's selection to its rows from the header's index onward, forcing rows whose
     * product is not editable or selectable to false. The whole group is then refreshed in one
     * posted range that starts at the header.
     */
    private void changeAllSelectState(final ShoppingCartItem item) {
        List<Integer> changeItems = new ArrayList<>();
        String typeId = item.getTypeId();
        boolean isSelect = item.isSelect();
        for (int i = mShoppingCartItems.indexOf(item); i < mShoppingCartItems.size(); i++) {
            ShoppingCartItem iitem=mShoppingCartItems.get(i);
            if (TextUtils.equals(typeId,iitem.getTypeId())){
                if (iitem.getProductInfo()==null ||iitem.getProductInfo().isEditOrSelect()){
                    iitem.setSelect(isSelect);
                }else {
                    iitem.setSelect(false);
                }
                changeItems.add(i);
            }
        }
        //如果只有一个item就改变item的状态
        if (changeItems.size()==1){
            // When only the header matched, the loop has already set it to isSelect, so this flips
            // it back; for example, a header with no rows that was just checked ends up unchecked.
            item.setSelect(!item.isSelect());
        }
        Runnable notifyRunnable = new Runnable() {
            @Override
            public void run() {
                notifyItemRangeChanged(changeItems.get(0),changeItems.size());
            }
        };
        handler.post(notifyRunnable);
    }

    /**
     * 检测子项是否全部选中，同步父标题的选中状态
     * @param typeId
     */
    private void checkAllState2(String typeId) {
        // Sets the group's header to selected exactly when every editable or selectable row in the
        // group is selected, without any refresh; addAll relies on the notifyDataSetChanged that
        // follows. A group without a header is left alone.
        ShoppingCartItem headerInfo=null;
        boolean selectAll=true;
        List<ShoppingCartItem> childs=getShoppingCartItem(typeId);
        for (ShoppingCartItem info:childs){
            if (info.getProductInfo()==null){
                headerInfo=info;
            }else {
                if (!info.isSelect() && info.getProductInfo().isEditOrSelect()){
                    selectAll=false;
                }
            }
        }
        if (headerInfo==null){
            return;
        }
        if (selectAll){
            if (headerInfo.isSelect()!=selectAll){
                headerInfo.setSelect(true);
            }
        }else {
            if (headerInfo.isSelect()!=selectAll){
                headerInfo.setSelect(false);
            }
        }
    }

    /**
     * Same header sync as checkAllState2, with two differences: a group whose rows are all
     * non-editable has its header forced off, and a changed header gets a posted
     * notifyItemChanged. Posting is required because this is called from onBindViewHolder, where
     * RecyclerView rejects direct notify calls while it computes a layout.
     */
    private void checkAllState(String typeId) {
        unSelectShoppingCartItem.clear();
        List<ShoppingCartItem> childs=getShoppingCartItem(typeId);
        for (ShoppingCartAdapter4.ShoppingCartItem shop : childs) {
            if (shop.getProductInfo()!=null && !shop.getProductInfo().isEditOrSelect()) {
                unSelectShoppingCartItem.add(shop);
            }
        }
        ShoppingCartAdapter4.ShoppingCartItem headerInfo=null;
        boolean selectAll=true;
        for (ShoppingCartAdapter4.ShoppingCartItem info:childs){
            if (info.getProductInfo()==null){
                headerInfo=info;
            }else {
                if (!info.isSelect() && info.getProductInfo().isEditOrSelect()){
                    selectAll=false;
                }
            }
        }
        if (headerInfo==null){
            return;
        }
        // childs includes the header, so size - 1 is the row count. For example, a header with
        // three rows that are all non-editable gives 3 == 3 and an unselected header. One
        // non-editable row plus two selected editable rows keeps the header selected.
        if (unSelectShoppingCartItem.size()==childs.size()-1 ){
            selectAll = false;
        }
        if (selectAll){
            if (headerInfo.isSelect()!=selectAll){
                headerInfo.setSelect(true);
                // The index is taken now, so the posted refresh targets the header's position at
                // the time of the change.
                final int tag = mShoppingCartItems.indexOf(headerInfo);
                Runnable notifyRunnable = new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(tag);
                    }
                };
                handler.post(notifyRunnable);
            }
        }else {
            if (headerInfo.isSelect()!=selectAll){
                headerInfo.setSelect(false);
                final int tag = mShoppingCartItems.indexOf(headerInfo);
                Runnable notifyRunnable = new Runnable() {
                    @Override
                    public void run() {
                        notifyItemChanged(tag);
                    }
                };
                handler.post(notifyRunnable);
            }
        }
    }

    /**
     * Returns the header and rows sharing the typeId, in list order, as a new list. Matching uses
     * TextUtils.equals, so two null ids also match.
     */
    private List<ShoppingCartAdapter4.ShoppingCartItem> getShoppingCartItem(String typeId){
        List<ShoppingCartAdapter4.ShoppingCartItem> list=new ArrayList<>();
        for (ShoppingCartAdapter4.ShoppingCartItem info:mShoppingCartItems){
            if (TextUtils.equals(info.getTypeId(), typeId)){
                list.add(info);
            }
        }
        return list;
    }


    /**
     * Removes the row and posts its removal. If only one item of the group is left afterwards (in
     * lists built by addAll, the header), that item is removed too. For example, with a header at
     * 2 and its single row at 3, this posts notifyItemRemoved(3) and then notifyItemRemoved(2), in
     * that order, and checkAllState then finds no header and returns.
     */
    private void deleteCartItem(ShoppingCartAdapter4.ShoppingCartItem item) {
        final int index = mShoppingCartItems.indexOf(item);
        mShoppingCartItems.remove(item);
        if (index != -1) {
            Runnable notifyRunnable = new Runnable() {
                @Override
                public void run() {
                    notifyItemRemoved(index);
                }
            };
            handler.post(notifyRunnable);
        }
        List<ShoppingCartAdapter4.ShoppingCartItem> children = getShoppingCartItem(item.getTypeId());
        if (children.size()==1){
            final int childIndex=mShoppingCartItems.indexOf(children.get(0));
            mShoppingCartItems.remove(childIndex);
            if (index != -1) {
                Runnable notifyRunnable = new Runnable() {
                    @Override
                    public void run() {
                        notifyItemRemoved(childIndex);
                    }
                };
                handler.post(notifyRunnable);
            }
        }
        checkAllState(item.getTypeId());
    }

    /**
     * Callbacks to the screen. selectChange fires after selection toggles and after updateProduct.
     * edit fires when a row with flag "0" is tapped for repair. delete fires after a confirmed
     * deletion, with the row's former selection. numberChange fires after a new count and amount
     * are stored.
     */
    public interface ShoppingCartChangeListener{
        void selectChange();
        void edit(OrderProduct info);
        void delete(OrderProduct info, boolean isSelected);
        void numberChange(OrderProduct info,boolean isSelected);
    }

    /**
     * A product counts as a repair item when its index is 1; any other value gives a common row.
     */
    private boolean isRepair(OrderProduct info){
        if (info.getIndex()==1){
            return true;
        }
        return false;
    }
}
