/*
 * A phone contact stored by ORMLite in tb_contact_result and mapped to JSON by fastjson, with
 * "_id" and "phonenum" as JSON keys for the id and number. Only the checked flag lacks a
 * @DatabaseField, so it holds a row's selection state in multi-select lists without being stored.
 * Ordering looks only at the pinyin initial of the name's first character, placing letters first,
 * other characters next and empty names last.
 */
package com.dalmelia.md.ui.contacts.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dalmelia.mzg.core.utils.PinYinUtils;

@DatabaseTable(tableName = "tb_contact_result")
public class Contact implements Comparable<Contact> {
    /**
     * Contacts built from a name and number have a null id; the "_id" JSON key lets
     * ListContactsViewModel parse its upload maps back into Contacts with ids set.
     */
    @DatabaseField(columnName = "_id", id = true)
    @JSONField(name = "_id")
    private String id;

    @DatabaseField
    private String name;

    @DatabaseField
    @JSONField(name = "phonenum")
    private String phoneNumber;

    private boolean checked = false;

    public Contact() {
    }

    public Contact(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String _id) {
        this.id = _id;
    }

    @Override
    public int compareTo(Contact another) {
        // An empty or null name sorts after any other; two empty names compare equal.
        if (TextUtils.isEmpty(name))
            return TextUtils.isEmpty(another.getName()) ? 0 : 1;

        if (TextUtils.isEmpty(another.getName()))
            return -1;

        char mName = name.charAt(0);
        char fName = another.getName().charAt(0);
        mName = PinYinUtils.getFirstNamePinYin(mName);
        fName = PinYinUtils.getFirstNamePinYin(fName);

        // Names with the same initial compare equal whatever follows, so their relative order
        // comes from the stable sort.
        if (mName == fName)
            return 0;

        // non-letter initials sort after letters
        boolean mNotLetter = (mName < 'A') || (mName > 'z');
        boolean fNotLetter = (fName < 'A') || (fName > 'z');

        // Traced cases: two letters order by code ('B' against 'A' gives 1); a letter against a
        // non-letter gives -1; a non-letter against a letter gives 1; two different non-letters
        // order by code.
        return !mNotLetter || fNotLetter
                ? (fNotLetter && !mNotLetter ? -1 : (mName > fName ? 1 : -1))
                : 1;
    }

    @Override
    public String toString() {
        return "Contact{" +
                "_id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", checked=" + checked +
                '}';
    }
}
