/*
 * Carries the fields of a comment-list request as plain strings: start and end values, a query id,
 * and the first-type, product and attribute ids. Each field is set and read on its own, with no
 * defaults and no rule tying one field to another.
 */
package com.zaltetro.ycx.entity.params;

public class GetCommentListParams {
    /**
     * start and end are kept as text, so nothing here checks that they are numbers or that start
     * comes before end.
     */
    private String start;
    private String end;
    private String queryId;
    private String firstTypeId;
    private String productId;
    private String productAttrId;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public String getFirstTypeId() {
        return firstTypeId;
    }

    public void setFirstTypeId(String firstTypeId) {
        this.firstTypeId = firstTypeId;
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
}
