/*
 * Lets the user change the repair items of one product passed in as a serialized PSProductInfo,
 * then returns it with a recomputed price. onCreate binds the views, builds the presenter and
 * derives a numeric type from the product's type description. The loaded list fills an adapter of
 * repair items and two toggle buttons, each of which reveals one radio group of extra options. At
 * most one option across both groups is held in a shared selection object, which is prefilled from
 * the product's existing attributes. Saving merges the adapter picks with that option, sums their
 * prices and hands the product back as the activity result.
 */
package com.zaltetro.ycx.ui.editrepair;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltatia.mobile.leviathan.activity.BaseActivity;
import com.jaltatia.mobile.leviathan.entity.PSProductAttrInfo;
import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.zaltetro.ycx.EConstant;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.entity.FirstLevelListVO;
import com.zaltetro.ycx.entity.FirstLevelVO;
import com.zaltetro.ycx.entity.ProductTypeVO2;
import com.zaltetro.ycx.entity.ProductVO2;
import com.zaltetro.ycx.network2.task.imp.GetProductListImp;
import com.zaltetro.ycx.ui.adapter.RepairEditAdapter;
import com.zaltetro.ycx.widget.MyListView;
import com.zaltetro.ycx.widget.app.MultiLineRadioGroup2;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改单品维修项目Activity
 */
@Deprecated
public class RepairEditActivity extends BaseActivity implements EditRepairContract.View {
    public static final int REQUEST_REPAIR_EDIT_CODE = 7001;
    public static final String TYPE_ID = "typeId";
    public static final String TYPE_OLD_PRODUCT = "oldProductInfo";
    public static final String TAG = "RepairEditActivity";
    @Bind(R.id.listView)
    MyListView listView;
    @Bind(R.id.multiline_radio_group1)
    MultiLineRadioGroup2 multilineRadioGroup1;
    @Bind(R.id.multiline_radio_group2)
    MultiLineRadioGroup2 multilineRadioGroup2;
    @Bind(R.id.ck_type_1)
    Button ckType1;
    @Bind(R.id.ck_type_2)
    Button ckType2;
    @Bind(R.id.btn_type_2)
    LinearLayout btnType2;
    @Bind(R.id.btn_dialog_neg)
    Button btnDialogNeg;
    @Bind(R.id.btn_dialog_pos)
    Button btnDialogPos;
    @Bind(R.id.activity_repair_edit)
    LinearLayout activityRepairEdit;
    private RepairEditAdapter mAdapter;
    /**
     * The first two entries of the loaded product type list; each backs one toggle button and one
     * radio group.
     */
    private ProductTypeVO2 mTypeVO2_1;
    private ProductTypeVO2 mTypeVo2_2;
    /**
     * Whether the first or second toggle is open; the click handlers and the restore path keep at
     * most one of them true.
     */
    private boolean mType1Selcte = false, mType2Select = false;
    /**
     * Option picked in either radio group. productId and productName hold the type, while attrId,
     * attrName and attrPrice hold the chosen product. An entry from the old attribute list may
     * replace this object.
     */
    private PSProductAttrInfo mSelectPsProductAttrInfo = new PSProductAttrInfo();
    /**
     * Product being edited, read from the intent; saveEdit writes the new attributes and prices
     * into it and returns it.
     */
    private PSProductInfo mPsOldPsProductInfo;
    private boolean mIsLuxury;
    private EditRepairContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_edit);
        // Views are bound before init starts the request, because loadProductSuccess writes to
        // these fields.
        ButterKnife.bind(this);
        GetProductListImp productListImp = new GetProductListImp();
        // The presenter is built here directly, which is why setPresenter below is left empty.
        mPresenter = new EditRepairPresenter(this, productListImp);
        init();
    }

    private void init() {
        // Without the product extra there is nothing to edit, so the screen closes at once.
        mPsOldPsProductInfo = (PSProductInfo) getIntent().getSerializableExtra(TYPE_OLD_PRODUCT);
        if (mPsOldPsProductInfo == null) {
            finish();
            return;
        }
        String des = EConstant.getTypeDes(this, mPsOldPsProductInfo.getTypeId());
        String typeiid = mPsOldPsProductInfo.getTypeId();
        // The request type is the third dash-separated part of the type description; for example,
        // "a-b-4" gives 4. With fewer parts, type id "10" maps to 3 and any other id maps to 0.
        // Integer.parseInt throws if that third part is not a number.
        int size;
        if ((des.split("-")).length >= 3) {
            size = Integer.parseInt(des.split("-")[2]);
        } else {
            switch (typeiid) {
                case "10":
                    size = 3;
                    break;
                default:
                    size = 0;
                    break;

            }
        }
        Log.e("lmk", mPsOldPsProductInfo.getTypeId());
        mPresenter.getProduct(size);
    }

    @Override
    public void setPresenter(EditRepairContract.Presenter presenter) {
    }

    @Override
    public boolean isVisible() {
        // The view counts as visible until the activity starts finishing.
        return !isFinishing();
    }

    @Override
    public void showLoadProductProgress() {
        // Progress is shown by locking the screen; loadSuccess releases the lock.
        lockScreen(null);
    }

    @Override
    public void loadSuccess() {
        releaseScreen();
    }

    @Override
    public void loadFailure(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadProductSuccess(FirstLevelListVO suc) {
        // Reads the "TWO" entry of the first-level map. Its first wx type supplies the adapter's
        // repair items, and its product type list must hold at least two types for the radio
        // groups.
        FirstLevelVO vo = suc.getFirstLevelMap().get("TWO");
        ProductTypeVO2 vo2_plus = vo.getWxProductTypeList().getTypeList().get(0);
        final List<ProductVO2> products = vo2_plus.getProductListVO().getProductList();

        mAdapter = new RepairEditAdapter(this, products, mPsOldPsProductInfo, mIsLuxury);
        listView.setAdapter(mAdapter);
        List<ProductTypeVO2> vo2s = vo.getProductTypeList().getTypeList();
        mTypeVO2_1 = vo2s.get(0);
        mTypeVo2_2 = vo2s.get(1);
        // The groups are filled before showProductTypeVO2, so restoring an earlier choice can
        // check an existing item.
        initViewMultilineRadioGroup();
        showProductTypeVO2();
    }

    @Override
    public void navigationToBack() {
        finish();
    }


    /**
     * Close and negative both finish without calling setResult, so the caller gets the default
     * canceled result; only the positive button saves.
     */
    @OnClick({R.id.ck_type_1, R.id.ck_type_2, R.id.btn_dialog_close, R.id.btn_dialog_neg, R.id.btn_dialog_pos})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ck_type_1:
                ckType1Click();
                break;
            case R.id.ck_type_2:
                ckType2Click();
                break;
            case R.id.btn_dialog_close:
                navigationToBack();
                break;
            case R.id.btn_dialog_neg:
                navigationToBack();
                break;
            case R.id.btn_dialog_pos:
                saveEdit();
                break;
        }
    }

    /**
     * Builds both radio groups from the two types and labels each item as name(￥price); for
     * example, a product "Lens" at 50 becomes "Lens(￥50)". Both groups start hidden until a toggle
     * opens one.
     */
    private void initViewMultilineRadioGroup() {

        List<String> data = new ArrayList<String>();

        final List<ProductVO2> vo2s2 = mTypeVO2_1.getProductListVO().getProductList();
        ckType1.setText(mTypeVO2_1.getTypeName());

        for (ProductVO2 element: vo2s2) {
            data.add(element.getProductName() + "(￥" + element.getPrice() + ")");

        }

        multilineRadioGroup1.setVisibility(View.GONE);
        multilineRadioGroup1.addAll(data);
        multilineRadioGroup1.setOnCheckChangedListener(new MultiLineRadioGroup2.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup2 multilineRadioGroup2, int position, boolean isCheck) {
                // Checking an item copies the type into productId/productName and the chosen
                // product into the attr fields; unchecking clears the shared selection.
                if (isCheck) {
                    ProductVO2 vo2 = vo2s2.get(position);
                    mSelectPsProductAttrInfo.setProductId(mTypeVO2_1.getTypeId());
                    mSelectPsProductAttrInfo.setProductName(mTypeVO2_1.getTypeName());
                    mSelectPsProductAttrInfo.setAttrId(vo2.getProductId());
                    mSelectPsProductAttrInfo.setAttrPrice(vo2.getPrice());
                    mSelectPsProductAttrInfo.setAttrName(vo2.getProductName());
                } else {
                    clearPsPsProductInfoSelected();
                }
            }
        });

        List<String> data2 = new ArrayList<String>();


        final List<ProductVO2> vo2s2_2 = mTypeVo2_2.getProductListVO().getProductList();
        ckType2.setText(mTypeVo2_2.getTypeName());
        for (int i = 0; i < vo2s2_2.size(); i++) {
            ProductVO2 vo = vo2s2_2.get(i);
            data2.add(vo.getProductName() + "(￥" + vo.getPrice() + ")");
        }
        multilineRadioGroup2.addAll(data2);
        multilineRadioGroup2.setVisibility(View.GONE);
        multilineRadioGroup2.setOnCheckChangedListener(new MultiLineRadioGroup2.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup2 multilineRadioGroup2, int position, boolean isCheck) {
                // Same mapping as the first group, taken from the second type.
                if (isCheck) {
                    ProductVO2 vo2 = vo2s2_2.get(position);
                    mSelectPsProductAttrInfo.setProductId(mTypeVo2_2.getTypeId());
                    mSelectPsProductAttrInfo.setProductName(mTypeVo2_2.getTypeName());
                    mSelectPsProductAttrInfo.setAttrName(vo2.getProductName());
                    mSelectPsProductAttrInfo.setAttrId(vo2.getProductId());
                    mSelectPsProductAttrInfo.setAttrPrice(vo2.getPrice());
                } else {
                    clearPsPsProductInfoSelected();
                }
            }
        });

    }


    /**
     * Toggles the first option group. Any earlier pick is dropped first, and opening this group
     * closes the second one, so only one type's option can be selected at a time.
     */
    private void ckType1Click() {
        clearPsPsProductInfoSelected();
        multilineRadioGroup1.clearChecked();
        if (mType1Selcte) {
            ckType1.setBackgroundResource(R.mipmap.ps_common_check_off_2);
            multilineRadioGroup1.setVisibility(View.GONE);
            multilineRadioGroup2.setVisibility(View.GONE);
            mType1Selcte = false;
        } else {
            ckType1.setBackgroundResource(R.mipmap.ps_common_check_on_2);
            ckType2.setBackgroundResource(R.mipmap.ps_common_check_off_2);
            multilineRadioGroup1.setVisibility(View.VISIBLE);
            multilineRadioGroup2.setVisibility(View.GONE);
            mType1Selcte = true;
            mType2Select = false;

        }
    }

    /**
     * Mirror of ckType1Click for the second group.
     */
    private void ckType2Click() {
        clearPsPsProductInfoSelected();
        multilineRadioGroup2.clearChecked();
        if (mType2Select) {
            ckType2.setBackgroundResource(R.mipmap.ps_common_check_off_2);
            multilineRadioGroup2.setVisibility(View.GONE);
            multilineRadioGroup1.setVisibility(View.GONE);
            mType2Select = false;
        } else {
            ckType2.setBackgroundResource(R.mipmap.ps_common_check_on_2);
            multilineRadioGroup2.setVisibility(View.VISIBLE);
            multilineRadioGroup1.setVisibility(View.GONE);
            ckType1.setBackgroundResource(R.mipmap.ps_common_check_off_2);
            mType2Select = true;
            mType1Selcte = false;
        }
    }


    /**
     * saveEdit adds the selection only when productId and attrId are non-empty, so clearing them
     * is enough to exclude it.
     */
    private void clearPsPsProductInfoSelected() {

        mSelectPsProductAttrInfo.setProductId(null);
        mSelectPsProductAttrInfo.setProductName(null);
        mSelectPsProductAttrInfo.setAttrId(null);
        mSelectPsProductAttrInfo.setAttrPrice(null);
    }

    @Override
    public String getPageUmengFlag() {
        return "tag";
    }

    /**
     * 回写已经选择得商品att
     */
    private void showProductTypeVO2() {
        // Restores at most one earlier choice. The first old attribute whose productId equals the
        // first type's id (ignoring case) wins; otherwise the second type is tried. The matched
        // entry itself becomes the shared selection, so later radio changes write into that
        // object.
        String typeId1 = mTypeVO2_1.getTypeId();
        List<PSProductAttrInfo> list = mPsOldPsProductInfo.getAttrList(); // 旧数据
        for (int i = 0; i < list.size(); i++) {
            PSProductAttrInfo info = list.get(i);
            if (typeId1.equalsIgnoreCase(info.getProductId())) {
                drawTypeVo2_1(info.getAttrId());
                mSelectPsProductAttrInfo = info;
                return;
            }
        }

        String typeId_2 = mTypeVo2_2.getTypeId();
        for (int i = 0; i < list.size(); i++) {
            PSProductAttrInfo info = list.get(i);
            if (typeId_2.equalsIgnoreCase(info.getProductId())) {
                drawTypeVo2_2(info.getAttrId());
                mSelectPsProductAttrInfo = info;
                return;
            }
        }
    }


    private void drawTypeVo2_1(String info) {
        List<ProductVO2> data = mTypeVO2_1.getProductListVO().getProductList();
        // If several products share the id, the last index wins; with no match, -1 is passed to
        // setItemChecked.
        int resultIndex = -1;
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(info, data.get(i).getProductId())) {
                resultIndex = i;
            }
        }
        multilineRadioGroup1.setItemChecked(resultIndex);
        multilineRadioGroup1.setVisibility(View.VISIBLE);
        mType1Selcte = true;
        ckType1.setBackgroundResource(R.mipmap.ps_common_check_on_2);
    }


    /**
     * Second-group counterpart of drawTypeVo2_1.
     */
    private void drawTypeVo2_2(String info) {
        List<ProductVO2> data = mTypeVo2_2.getProductListVO().getProductList();
        int resultIndex = -1;
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(info, data.get(i).getProductId())) {
                resultIndex = i;
            }
        }
        multilineRadioGroup2.setItemChecked(resultIndex);
        multilineRadioGroup2.setVisibility(View.VISIBLE);
        mType2Select = true;
        ckType2.setBackgroundResource(R.mipmap.ps_common_check_on_2);

    }

    private void saveEdit() {
        // At least one adapter item is required; the radio option alone does not allow a save.
        List<PSProductAttrInfo> list = mAdapter.getSelected();
        if (list.isEmpty()) {
            Toast.makeText(this, "没有选择维修项目", Toast.LENGTH_SHORT).show();
            return;
        }
        // The radio option is appended to the adapter's list only when both of its ids are set.
        if (!TextUtils.isEmpty(mSelectPsProductAttrInfo.getProductId()) && !TextUtils.isEmpty(mSelectPsProductAttrInfo.getAttrId())) {
            list.add(mSelectPsProductAttrInfo);
        }
        //1-1.保存
        mPsOldPsProductInfo.setAttrList(list);
        // Prices are parsed as floats and summed. For example, "12.5" and "30" give 42.5, stored
        // as "42.5", while a whole sum keeps a trailing ".0", as in "42.0".
        float totalPrice = 0;

        for (int i = 0; i < list.size(); i++) {
            String s = list.get(i).getAttrPrice();
            float f = Float.parseFloat(s);
            totalPrice += f;
        }
        // The same total is written to amount, price and product price.
        mPsOldPsProductInfo.setProductAmount(totalPrice + "");
        mPsOldPsProductInfo.setPrice(totalPrice + "");
        mPsOldPsProductInfo.setProductPrice(totalPrice + "");
        Intent intent = new Intent();
        // The edited product is returned under the same key it arrived with.
        intent.putExtra(TYPE_OLD_PRODUCT, mPsOldPsProductInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

}
