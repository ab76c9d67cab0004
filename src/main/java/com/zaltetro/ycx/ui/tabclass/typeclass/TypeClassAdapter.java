/*
 * Flattens a list of product types into one RecyclerView row list and shows it as grouped
 * sections. setTypeEntityList turns each type's products, or each spec of a product that has any,
 * into TypeItemEntity objects. It keeps the full list per type id in map and puts a title row, at
 * most DEFAULT_SHOW_SIZE item rows and a more row into mItemsEntities. Clicking a more row whose
 * type has more items inserts the remaining rows after the shown ones or removes them again, and
 * the isOpen flag on that more row records which. Clicking an item row passes its TypeItemEntity
 * to the OnTypeSelectListener.
 */
package com.zaltetro.ycx.ui.tabclass.typeclass;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.classtype.AttrEntity;
import com.zaltetro.ycx.entity.classtype.ProductEntity;
import com.zaltetro.ycx.entity.classtype.TypeEntity;
import com.zaltetro.ycx.util.EUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品分类内容的 Adapter
 *
 */

public class TypeClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; each row's flags map to exactly one of them.
     */
    public static final int TYPE_NAME = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_MORE = 2;

    /**
     * Number of item rows shown per type while its more row is closed; openItem and close also use
     * it to compute where rows are inserted and removed.
     */
    public static final int DEFAULT_SHOW_SIZE = 2;//一级分类下默认显示的二级，三级分类数量

    /**
     * Placed between product name and spec name when both are shown, e.g. product "A" with spec
     * "B" shows as "A • B".
     */
    public static final String SEPARATE = " • ";

    /**
     * The click handler in bindToTypeItem calls this directly, so it must be set before any item
     * row is clicked.
     */
    private OnTypeSelectListener mSelectListener;

    private Fragment mFragment;
    /**
     * Taken from the fragment's activity in the constructor, so the fragment must already be
     * attached when the adapter is built.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Flat list of the rows actually displayed: for each type a title row, its shown item rows,
     * then a more row, in the order the types were given to setTypeEntityList.
     */
    private List<ItemsEntity> mItemsEntities = new ArrayList<>();

    /**
     * Full item list per type id. The more row uses it to know how many items exist and which rows
     * to add back. Only types with at least one item are stored.
     */
    private Map<String ,List<TypeItemEntity>> map = new HashMap<>();

    public TypeClassAdapter(Fragment fragment){
        mFragment = fragment;
        mLayoutInflater = fragment.getActivity().getLayoutInflater();
    }

    public void setOnTypeSelectListener(OnTypeSelectListener listener){
        mSelectListener = listener;
    }

    /******************************************************************************/

    public void setTypeEntityList(List<TypeEntity> list){
        // Rebuilds both map and the row list from scratch, so rows opened earlier are dropped and
        // every more row starts closed. A product with no specs becomes one item; otherwise each
        // spec becomes one item. A type with product A without specs and product B with specs x
        // and y yields three items: A, B•x and B•y.
        map.clear();
        mItemsEntities.clear();

        for(int i = 0 ; i < list.size() ; i++){
            TypeEntity entity = list.get(i);

            List<ProductEntity> productList = entity.getProductList();

            List<TypeItemEntity> itemList = new ArrayList<>();
            for(int j = 0 ; j < productList.size() ; j++){
                ProductEntity productEntity = productList.get(j);
                List<AttrEntity> attrList = productEntity.getProductAttrList();

                // A product with a null or empty spec list still gets one row, with no spec id or
                // name, and uses the product's own small image.
                if(attrList == null || attrList.isEmpty()){
                    TypeItemEntity itemEntity = new TypeItemEntity();
                    itemEntity.setTypeId(entity.getTypeId());
                    itemEntity.setTypeName(entity.getTypeName());
                    itemEntity.setProductId(productEntity.getProductId());
                    itemEntity.setProductName(productEntity.getProductName());
                    itemEntity.setSmallImgUrl(productEntity.getProductSmallImgUrl());
                    itemList.add(itemEntity);
                } else {
                    for(AttrEntity attrEntity : attrList){
                        TypeItemEntity itemEntity = new TypeItemEntity();
                        itemEntity.setTypeId(entity.getTypeId());
                        itemEntity.setTypeName(entity.getTypeName());
                        itemEntity.setProductId(productEntity.getProductId());
                        itemEntity.setProductName(productEntity.getProductName());
                        itemEntity.setAttrId(attrEntity.getAttrId());
                        itemEntity.setAttrName(attrEntity.getAttrName());
                        itemEntity.setSmallImgUrl(attrEntity.getAttrSmallImgUrl());
                        itemList.add(itemEntity);
                    }
                }
            }

            // Types with no items are left out of map; createItems also returns early for them, so
            // they get no rows at all.
            if(!itemList.isEmpty()){
                map.put(entity.getTypeId(),itemList);
            }

            createItems(itemList);
        }
        // A full refresh, since any number of rows may have changed.
        notifyDataSetChanged();
    }

    /**
     * Appends one type's rows. For a list of 5 items this adds a title, items 0 and 1, and a more
     * row, 4 rows in all. For a list of 1 item it adds 3 rows, and bindToTypeMore later hides that
     * more row's content.
     */
    private void createItems(List<TypeItemEntity> itemList){
        if(itemList==null || itemList.isEmpty()){
            return;
        }

        ItemsEntity nameEntity = new ItemsEntity();
        // The title row takes the type name and id from the first item, since every item in the
        // list was built from the same type.
        nameEntity.setTitle(true);
        nameEntity.setTitle(itemList.get(0).getTypeName());
        nameEntity.setTypeId(itemList.get(0).getTypeId());
        mItemsEntities.add(nameEntity);

        int currentShowSize = 0;
        for(int i = 0 ; i < itemList.size() && currentShowSize < DEFAULT_SHOW_SIZE ; i++,currentShowSize++){
            TypeItemEntity item = itemList.get(i);
            ItemsEntity itemEntity = new ItemsEntity();
            itemEntity.setItemEntity(item);
            itemEntity.setTypeId(item.getTypeId());
            mItemsEntities.add(itemEntity);
        }

        ItemsEntity moreEntity = new ItemsEntity();
        moreEntity.setShowMore(true);
        // The more row keeps the type id so its click handler can find the type's full list in map
        // and the title row's position.
        moreEntity.setTypeId(itemList.get(0).getTypeId());
        mItemsEntities.add(moreEntity);
    }

    @Override
    public int getItemViewType(int position) {
        // Flags are checked in this order; a row with neither flag set is an item row.
        ItemsEntity item = mItemsEntities.get(position);
        if(item.isTitle){
            return TYPE_NAME;
        } else if(item.isShowMore){
            return TYPE_MORE;
        }
        return TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes for every row after an insert or removal.
        return position;
    }

    @Override
    public int getItemCount() {
        return mItemsEntities.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // viewType comes from getItemViewType, which only returns these three codes.
        switch (viewType){
            case TYPE_NAME:
                View nameView = mLayoutInflater.inflate(R.layout.layout_type_class_name,parent,false);
                viewHolder = new ViewHolderName(nameView);
                break;
            case TYPE_ITEM:
                View itemView = mLayoutInflater.inflate(R.layout.layout_type_class_item,parent,false);
                viewHolder = new ViewHolderTypeItem(itemView);
                break;
            case TYPE_MORE:
                View moreView = mLayoutInflater.inflate(R.layout.layout_type_class_more,parent,false);
                viewHolder = new ViewHolderMore(moreView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder was created for this same view type in onCreateViewHolder, so each cast
        // matches.
        int type = getItemViewType(position);
        switch (type){
            case TYPE_NAME:
                bindToTypeName((ViewHolderName) holder,position);
                break;
            case TYPE_ITEM:
                bindToTypeItem((ViewHolderTypeItem) holder, position);
                break;
            case TYPE_MORE:
                bindToTypeMore((ViewHolderMore) holder,position);
                break;
        }
    }


    private void bindToTypeName(final ViewHolderName nameHolder, int position){
        final ItemsEntity entity = mItemsEntities.get(position);

        // Shows the type name followed by a colon.
        nameHolder.tvName.setText(entity.getTitle()+":");
    }


    private void bindToTypeItem(final ViewHolderTypeItem itemHolder ,final int position){
        // Glide is tied to the fragment, so loading follows its lifecycle. The URL goes through
        // EUtils.getImageUrl, and the fallback and error drawables cover a null URL or a failed
        // load.
        final ItemsEntity entity = mItemsEntities.get(position);

        //加载小图片
        Glide.with(mFragment)
                .load(EUtils.getImageUrl(entity.getItemEntity().getSmallImgUrl()))
                .fallback(R.drawable.image_background_fallback)
                .error(R.drawable.image_background_error)
                .into(itemHolder.ivSmallPicture);


        TypeItemEntity item = entity.getItemEntity();
        String productName = item.getProductName();
        String attrName = item.getAttrName();

        String showName = "";
        //若规格与产品名称相同或规格为空，则只显示产品名称
        if(TextUtils.equals(productName,attrName) || TextUtils.isEmpty(attrName)){
            showName = productName;
        } else {
            showName = productName+SEPARATE+ EUtils.checkNullStr(attrName);
        }
        itemHolder.tvName.setText(showName);

        // Every item row is followed by another item row or by its type's more row, so position+1
        // is always in range. The divider shows only when the next row is another item, so the
        // last item of each group has none.
        int nextIndex = position+1;
        ItemsEntity nextEntity = mItemsEntities.get(nextIndex);
        if(nextEntity.getItemEntity()!=null){
            itemHolder.line1.setVisibility(View.VISIBLE);
        } else {
            itemHolder.line1.setVisibility(View.GONE);
        }

        // A new listener is set on every bind and captures this row's entity, so a recycled view
        // always reports the item it currently shows.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectListener.select(entity.getItemEntity());
            }
        });
    }

    /**
     * Gets the type's item count from map. The type id is always present there, because more rows
     * are only created for types that were stored.
     */
    private void bindToTypeMore(final ViewHolderMore more, final int position){
        final ItemsEntity entity = mItemsEntities.get(position);
        String typeId = entity.getTypeId();
        List<TypeItemEntity> itemList = map.get(typeId);
        int size = itemList.size();

        // Only types with more than DEFAULT_SHOW_SIZE items get a working toggle. With 5 items the
        // row opens and closes. With 2 or fewer items the row keeps its place, its content is made
        // INVISIBLE and the click listener is cleared, since a recycled holder may still carry
        // one.
        if(size > DEFAULT_SHOW_SIZE){
            more.layoutMore.setVisibility(View.VISIBLE);
            // Sets the label from isOpen right away, so a rebound row shows the state stored on
            // its entity.
            changeState(more,entity);
            more.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击 更多 主要分为 展开和收起
                    if(entity.isOpen){
                        // The flag is flipped before the rows change. It lives on the more row's
                        // entity rather than on the holder, so it survives recycling.
                        entity.isOpen = false;
                        close(entity);
                    } else {
                        entity.isOpen = true;
                        openItem(entity);
                    }

                    //延时更新 更多 的状态
                    more.itemView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads isOpen when it runs, 500 ms after the click, and updates the
                            // holder captured at bind time.
                            changeState(more, entity);
                        }
                    },500);
                }
            });
        } else{
            more.layoutMore.setVisibility(View.INVISIBLE);
            more.itemView.setOnClickListener(null);
        }
    }

    //更改  更多  的状态
    private void changeState(final ViewHolderMore more, final ItemsEntity entity){
        if(entity.isOpen){
            more.tvText.setText("收起");
            more.ivArrowIcon.setImageResource(R.mipmap.dropdown_arrow_s);
        } else {
            more.tvText.setText("查看更多");
            more.ivArrowIcon.setImageResource(R.mipmap.dropdown_arrow_n);
        }
    }

    //更多点击之后展开其下的所有二级三级
    private void openItem(ItemsEntity entity){
        // Rows are created fresh for the items at index DEFAULT_SHOW_SIZE and above.
        String typeId = entity.getTypeId();
        // firstPos is the title row: getTypeFirstPosition returns the first row with this type id,
        // and the title is added first.
        int firstPos = getTypeFirstPosition(typeId);
        List<TypeItemEntity> itemList = map.get(typeId);

        List<ItemsEntity> newEntityList = new ArrayList<>();
        int index = 0;
        for (TypeItemEntity item : itemList) {
            if(index >= DEFAULT_SHOW_SIZE){
                ItemsEntity itemEntity = new ItemsEntity();
                itemEntity.setItemEntity(item);
                itemEntity.setTypeId(item.getTypeId());
                newEntityList.add(itemEntity);
            }
            index++;
        }


        if(!newEntityList.isEmpty()){
            //将新加入的元素加入到对应的位置
            int pos = firstPos+DEFAULT_SHOW_SIZE+1;
            // pos is where the more row sits while closed: title at 0, items at 1 and 2, more at
            // 3. With 5 items, three new rows go in at 3, 4 and 5, and the more row moves to 6.
            mItemsEntities.addAll(pos,newEntityList);

            // Reports only the inserted range, so just those rows animate in instead of the whole
            // list refreshing.
            notifyItemRangeInserted(pos,newEntityList.size());
        }
    }

    //列表收起，将展开时添加进来的元素全部移除
    private void close(ItemsEntity entity){
        String typeId = entity.getTypeId();
        // pos is the title row of this type.
        int pos = getTypeFirstPosition(typeId);

        int size = map.get(typeId).size();
        // openItem adds nothing for such a type, so there is nothing to remove.
        if(size <= DEFAULT_SHOW_SIZE){
            return;
        }

        //pos 为分类名称的位置，其后依次为 size 个元素
        int startIndex = pos+DEFAULT_SHOW_SIZE+1;
        // Once opened, the type's items fill rows pos+1 to pos+size. With pos 0 and 5 items, rows
        // 3, 4 and 5 are removed, the three that openItem inserted, which leaves the more row back
        // at 3.
        int endIndex = pos+size;

        List<ItemsEntity> removeList = new ArrayList<>();
        //从 Items 找出 要删除的 Item
        for(int i = startIndex ; i <= endIndex ; i++){
            ItemsEntity itemsEntity = mItemsEntities.get(i);
            removeList.add(itemsEntity);
        }

        // The size is taken before removal for the notify call. removeAll compares with equals,
        // which ItemsEntity inherits from Object, so exactly these row objects are dropped.
        int removeSize = removeList.size();
        //全部删除 多余的元素
        mItemsEntities.removeAll(removeList);

        // startIndex is still the first removed position, so the reported range matches what was
        // taken out.
        notifyItemRangeRemoved(startIndex,removeSize);

    }

    //从指定 TypeId 找到 ItemEntity List<TypeItemEntity> 的第一个元素
    private int getTypeFirstPosition(String typeId){
        // Returns the first matching index, or -1 if none matches. The title row comes first in
        // each group, so the title is what is found.
        for(int i = 0 ; i < mItemsEntities.size() ; i++){
            ItemsEntity itemsEntity = mItemsEntities.get(i);
            if(TextUtils.equals(typeId,itemsEntity.getTypeId())){
                return i;
            }
        }
        return -1;
    }



    /*****************************************************************************/

    /**
     * item 分为 TYPE_NAME , TYPE_ITEM , TYPE_MORE, 根据itemEntity的值来设定
     */
    static class ItemsEntity{
        /**
         * Set on every row (title, item and more), so any row can find its group.
         */
        private String typeId;
        private String title;

        /**
         * At most one of these flags is set; item rows have neither and hold itemEntity instead.
         */
        private boolean isTitle = false;
        private boolean isShowMore = false;

        private TypeItemEntity itemEntity;

        /**
         * Open state of a more row, read by changeState and flipped in its click handler; it has
         * no use on other rows.
         */
        private boolean isOpen = false;

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isTitle() {
            return isTitle;
        }

        /**
         * Overloads setTitle: the boolean form marks a title row, and the String form sets its
         * text.
         */
        public void setTitle(boolean title) {
            isTitle = title;
        }

        public boolean isShowMore() {
            return isShowMore;
        }

        public void setShowMore(boolean showMore) {
            isShowMore = showMore;
        }

        public TypeItemEntity getItemEntity() {
            return itemEntity;
        }

        public void setItemEntity(TypeItemEntity itemEntity) {
            this.itemEntity = itemEntity;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }
    }


    /**
     * ButterKnife.bind in the constructor fills the annotated fields through the matching
     * ViewBinder; the other two holders work the same way.
     */
    static class ViewHolderName extends RecyclerView.ViewHolder{
        @Bind(R.id.tv_name)
        TextView tvName;

        ViewHolderName(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    static class ViewHolderTypeItem extends RecyclerView.ViewHolder{
        @Bind(R.id.iv_small_picture)
        ImageView ivSmallPicture;
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.line1)
        View line1;

        ViewHolderTypeItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    static class ViewHolderMore extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_text)
        TextView tvText;
        @Bind(R.id.iv_arrow_icon)
        ImageView ivArrowIcon;
        @Bind(R.id.layout_more)
        LinearLayout layoutMore;

        ViewHolderMore(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /*****************************************************************************************************/


    /**
     * 点击某个规格
     */
    public interface OnTypeSelectListener{
        /**
         * Called with the TypeItemEntity of the clicked item row, which carries its type, product
         * and spec ids.
         */
        void select(TypeItemEntity entity);
    }


}
