/*
 * Contract for models carrying an integer item type that can be read and set.
 */
package com.dalmelia.mzg.core.old.base.model;

public interface IModelItemType {

    public int getItemType();

    public void setItemType(int itemType);

}
