/*
 * Type of the V2.3 tree: its id, name and ProductListVO come from JSON.
 */
package com.zaltetro.ycx.entity;

import com.google.gson.annotations.Expose;
import java.util.List;

public class ProductTypeVO2 {
    @Expose
    private String typeId;
    @Expose
    private String typeName;
    @Expose
    private ProductListVO productListVO;
    private List<ProductVOAttrVO> productVOAttrVOs;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public ProductListVO getProductListVO() {
        return productListVO;
    }

    public List<ProductVOAttrVO> getProductVOAttrVOs() {
        return productVOAttrVOs;
    }

    public void setProductVOAttrVOs(List<ProductVOAttrVO> productVOAttrVOs) {
        this.productVOAttrVOs = productVOAttrVOs;
    }
}
