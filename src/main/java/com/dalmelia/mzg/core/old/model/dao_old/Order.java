package com.dalmelia.mzg.core.old.model.dao_old;

import com.j256.ormlite.field.DatabaseField;

/**
 * The older order model: the appointment order with a local sync status, whether the shop
 * confirmed it, and the product it is for. Two orders are equal when their ids are.
 */
public class Order extends com.dalmelia.mzg.core.old.model.dao.Order {

    /**
     * Stored by constant name, so renaming a constant leaves rows already saved unreadable.
     */
    public enum Status {
        unUpLoad, modify, delete, upLoadSuccess
    }

    @DatabaseField
    private Status status;
    @DatabaseField
    private int confirmed;
    @DatabaseField
    private String productInfo;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(int confirmed) {
        this.confirmed = confirmed;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Any dao_old Order subclass can match. An order without an id equals only itself.
        if (!(o instanceof Order)) return false;
        return getId() != null && getId().equals(((Order) o).getId());
    }

    @Override
    public int hashCode() {
        // Id-less orders all hash to 0, matching equals.
        return getId() == null ? 0 : getId().hashCode();
    }
}
