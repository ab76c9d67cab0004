/*
 * Keeps the signed-in user's shopping cart, which EchoUserInfoManager stores per user id. Each
 * method first looks up the login user id, then reads, rewrites or clears that user's product list
 * through the manager. Quantities and prices are held as strings on PSProductInfo and are parsed
 * here when counting or merging.
 */
package com.zaltetro.ycx.model;

import android.content.Context;

import com.jaltatia.mobile.leviathan.entity.PSProductInfo;
import com.jaltatia.mobile.leviathan.provider.EchoUserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品购物车
 */
public class MangerShoppingCart {

    /**
     * Passed to every manager call, both to find the login user and to reach that user's stored
     * list.
     */
    private Context mContext;

    private EchoUserInfoManager mManager;

    public MangerShoppingCart(Context context) {
        mManager = EchoUserInfoManager.getInstance();
        this.mContext = context;
    }

    /**
     * 获取购物车中各种商品的总数目
     *
     * @return 商品总数
     */
    public int getProductNumber() {
        String userId = mManager.getLoginUserId(mContext);
        List<PSProductInfo> list = mManager.getMallProductInfo(mContext, userId);
        // A null or empty list gives 0. A quantity that fails to parse counts as 0, so "2", "x",
        // "3" sums to 5.
        int sum = 0;
        if (list != null && list.size() > 0) {
            for (PSProductInfo productInfo : list) {
                int number = 0;
                try {
                    number = Integer.parseInt(productInfo.getProductNum());
                } catch (Exception e) {
                }
                sum += number;
            }
        }
        return sum;
    }


    /**
     * 将商品添加到购物车中
     *
     * @param psProductInfo 商品信息
     * @return 是否保存成功
     */
    public boolean addShoppingCart(PSProductInfo psProductInfo, int index) {
        // Reads the whole stored list, changes it in memory and saves the full list back. The
        // return value is the manager's save result.
        String userId = mManager.getLoginUserId(mContext);
        List<PSProductInfo> list = mManager.getMallProductInfo(mContext, userId);
        // The index is set on the incoming product whether it ends up merged or appended.
        psProductInfo.setIndex(index);

        String typeId = psProductInfo.getTypeId();
        String productId = psProductInfo.getProductId();
        //商品列表为空的时候，新建列表
        if (list == null) {
            // With no stored list, the cart becomes this single product.
            list = new ArrayList<PSProductInfo>(1);
            list.add(psProductInfo);
        } else {
            boolean isRepeat = false;
            // An index of 1 always appends, even when the same product is already in the list. Any
            // other index merges into a matching entry.
            if (index != 1) {
                //判定是否有重复的商品
                for (PSProductInfo productInfo : list) {
                    String typeid = productInfo.getTypeId();
                    String productid = productInfo.getProductId();
                    // A match needs both the type id and the product id equal, ignoring case.
                    if (typeid.equalsIgnoreCase(typeId) && productId.equalsIgnoreCase(productid)) {
                        //重复的商品合并数量
                        String number = productInfo.getProductNum();
                        // For example, an existing "2" plus an incoming "3" gives "5". With an
                        // incoming price of "1.5", the stored price becomes "1.5" and the amount
                        // becomes "7.5".
                        int total = Integer.parseInt(number) + Integer.parseInt(psProductInfo.getProductNum());
                        productInfo.setProductNum(String.valueOf(total));
                        productInfo.setProductPrice(psProductInfo.getProductPrice());

                        float price = Float.parseFloat(psProductInfo.getProductPrice());
                        productInfo.setProductAmount(String.valueOf(total * price));
                        isRepeat = true;
                        break;
                    }
                }
                if (!isRepeat) {
                    list.add(psProductInfo);
                }
            } else {
                //直接添加商品
                list.add(psProductInfo);
            }
        }

        // Saves the list even when only an existing entry's fields changed.
        return mManager.saveMallProductInfo(mContext, userId, true, list);
    }

    /**
     * 清理购物车
     *
     * @return true 表示成功
     */
    public boolean clearShoppingCar() {
        // Clears only the current login user's cart.
        String userId = mManager.getLoginUserId(mContext);
        return mManager.clearMallProduct(mContext, userId);
    }

}
