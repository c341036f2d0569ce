/*
 * Contract for adapter items exposing a selected flag, a changed flag, and reset and change
 * actions.
 */
package com.dalmelia.mzg.core.old.base.model;

public interface IModelAdapterItemSelected {
    public boolean isSelected();

    public void setSelected(boolean selected);

    public void reset();

    public boolean isChanged();

    public void change();
}
