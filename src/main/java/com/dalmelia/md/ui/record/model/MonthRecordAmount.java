package com.dalmelia.md.ui.record.model;

import com.dalmelia.mzg.core.old.base.model.IModelItemType;

/**
 * The summary row after one date's records in the record list: the date and its total payment.
 */
public class MonthRecordAmount implements IModelItemType {

    /**
     * The row type the list model gives this row; the adapter reads it back to pick the layout.
     */
    private int itemType;
    private String dateStr;
    /**
     * The date's total payment, shown by the record list rounded to two decimals.
     */
    private float amount;

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
