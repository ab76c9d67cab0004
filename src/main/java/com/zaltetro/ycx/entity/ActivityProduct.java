/*
 * Turns one ConfigVO into the ordered list of promotional entries the home page shows, each tagged
 * with an ActivityProductType. getActivityProducts holds all of the logic. It reads the four limit
 * ids to choose between a limited-time entry and a recommended one. It then appends a weekly entry
 * when an offers id is present. The rest of the class holds the copied values behind getters and
 * setters.
 */
package com.zaltetro.ycx.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every field is a String or the nested enum, and both serialize, so default Java serialization
 * covers the whole object.
 */
public class ActivityProduct implements Serializable {

    /**
     * The four id fields below are filled only on LIMIT entries. TODAY_RECOMMEND and WEEKLY
     * entries set productId alone and leave the other three null.
     */
    private String firstTypeId;
    private String typeId;
    private String productId;
    private String productAttrId;
    private String endTime;
    private ActivityProductType type;
    private String imageUrl;
    private String name;


    public enum ActivityProductType {
        LIMIT,
        TODAY_RECOMMEND,
        WEEKLY
    }

    /**
     * Needs a non-null configVO, since a null one throws NullPointerException on the first getter
     * call. TextUtils.isEmpty treats null and "" alike, so either counts as absent. The result
     * holds zero to two entries and is never null. All four limit ids empty, with recommendId "R"
     * and offersId empty, gives [TODAY_RECOMMEND]. typeId "T" with offersId "O" gives [LIMIT,
     * WEEKLY]. Everything empty gives an empty list.
     */
    public static List<ActivityProduct> getActivityProducts(ConfigVO configVO) {
        List<ActivityProduct> list = new ArrayList<>();
        if (TextUtils.isEmpty(configVO.getFirstTypeId()) && TextUtils.isEmpty(configVO.getTypeId()) &&
                TextUtils.isEmpty(configVO.getProductId()) && TextUtils.isEmpty(configVO.getProductAttrId())) {
            if (!TextUtils.isEmpty(configVO.getRecommendId())) {
                ActivityProduct product = new ActivityProduct();
                product.setType(ActivityProductType.TODAY_RECOMMEND);
                product.setProductId(configVO.getRecommendId());
                product.setImageUrl(configVO.getRecommendUrl());
                product.setName(configVO.getRecommendName());
                list.add(product);
            }

            if (!TextUtils.isEmpty(configVO.getOffersId())) {
                ActivityProduct product = new ActivityProduct();
                product.setType(ActivityProductType.WEEKLY);
                product.setProductId(configVO.getOffersId());
                product.setImageUrl(configVO.getOffersUrl());
                product.setName(configVO.getOrnamentsName());
                list.add(product);
            }
        } else {
            ActivityProduct product = new ActivityProduct();
            product.setType(ActivityProductType.LIMIT);
            product.setFirstTypeId(configVO.getFirstTypeId());
            product.setTypeId(configVO.getTypeId());
            product.setProductId(configVO.getProductId());
            product.setProductAttrId(configVO.getProductAttrId());
            product.setEndTime(configVO.getEndTime());
            product.setImageUrl(configVO.getActivityUrl());
            product.setName(configVO.getActivityName());
            list.add(product);
            if (!TextUtils.isEmpty(configVO.getOffersId())) {
                ActivityProduct product1 = new ActivityProduct();
                product1.setType(ActivityProductType.WEEKLY);
                product1.setProductId(configVO.getOffersId());
                product1.setImageUrl(configVO.getOffersUrl());
                product1.setName(configVO.getOrnamentsName());
                list.add(product1);
            }
        }


        return list;
    }

    public String getFirstTypeId() {
        return firstTypeId;
    }

    public void setFirstTypeId(String firstTypeId) {
        this.firstTypeId = firstTypeId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }


    public ActivityProductType getType() {
        return type;
    }

    public void setType(ActivityProductType type) {
        this.type = type;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductAttrId() {
        return productAttrId;
    }

    public void setProductAttrId(String productAttrId) {
        this.productAttrId = productAttrId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    private void ActivityProduct() {
    }
}
