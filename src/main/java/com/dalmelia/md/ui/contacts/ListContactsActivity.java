/*
 * Shows the device's phone contacts in a sticky-header list and returns the tapped one to the
 * caller. initView finds the views, links the name selector to the list, and hands this activity
 * to the loading wrapper as its task, which leads to load(). load builds the adapter over the
 * shared contacts list, fills that list from the phone provider through getPhoneList, sorts it
 * with Contact's ordering and attaches the adapter. A tap finishes the activity with RESULT_OK and
 * the contact's name and phone as extras.
 */
package com.dalmelia.md.ui.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.base.widget.LoadingViewWrap;
import com.dalmelia.md.ui.contacts.model.Contact;
import com.dalmelia.md.ui.customr.NameSelector;
import com.dalmelia.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 通讯录
 */
public class ListContactsActivity extends BaseActivity implements LoadingViewWrap.LoadTask,
        AdapterView.OnItemClickListener {
    private List<Contact> contacts = new ArrayList<>();
    private ContactsAdapter contactsAdapter;
    /**
     * Column order matters: getPhoneList reads index 1 as the display name and index 2 as the
     * phone number.
     */
    private final static String[] PHONES_PROJECTION = new String[]{
            "sort_key", "display_name", "data1", "contact_id"};
    private NameSelector nameSelector;
    private TextView nameTip;

    StickyListHeadersListView listView;

    LoadingViewWrap loadingView;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        useCustomActionBar(ResourcesUtils.layout("activity_list_contacts"));
        initView();
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        actionBar.needBack();
        actionBar.setBackgroundResid(ResourcesUtils.color("customer_color"));
    }

    @Override
    public void load(LoadingViewWrap loadingViewWrap) {
        // The adapter must exist before getPhoneList runs, because getPhoneList calls
        // contactsAdapter.notifyDataSetChanged(); swapping these two lines would throw a
        // NullPointerException.
        contactsAdapter = new ContactsAdapter(0, this, contacts);
        // The adapter holds this same list object, so contacts added here reach it without
        // building a new adapter.
        contacts.addAll(getPhoneList(this));
        // Letter initials sort by pinyin initial, then non-letter initials, then empty names;
        // names sharing an initial keep the provider's order because the sort is stable.
        Collections.sort(contacts);
        listView.setAdapter(contactsAdapter);
    }

    private void initView() {
        listView = (StickyListHeadersListView) findViewById(ResourcesUtils.id("listview"));
        listView.setOnItemClickListener(this);

        nameSelector = (NameSelector) findViewById(ResourcesUtils.id("nameSelector"));
        nameTip = (TextView) findViewById(ResourcesUtils.id("tv_name_tip"));
        nameSelector.setTip(nameTip);
        nameSelector.setListView(listView);

        loadingView = (LoadingViewWrap) findViewById(ResourcesUtils.id("loading_wrap"));
        // Initialising, setting the task and starting run last, so the list, name selector and tip
        // that load() and getPhoneList use are already found.
        loadingView.init();
        loadingView.load(this);
        loadingView.excuteSafe();
    }

    // 得到手机通讯录联系人信息
    public List<Contact> getPhoneList(Context mContext) {
        // The provider returns rows by its localized sort key, but load() sorts them again with
        // Contact's ordering.
        String sortOrder = " sort_key  COLLATE LOCALIZED  ASC";
        ArrayList<Contact> friends = new ArrayList<>();
        ContentResolver resolver = mContext.getContentResolver();
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONES_PROJECTION, null, null, sortOrder);

        // A null cursor gives an empty list, and loading is still marked successful below.
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                //得到手机号码
                String phoneNumber = phoneCursor.getString(2);
                //当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;
                // Removes dashes, every "+86" and spaces: "+86 138-1234-5678" becomes "
                // 13812345678" after the first two replaces and "13812345678" after the last.
                phoneNumber = phoneNumber.replace("-", "").replace("+86", "").replace(" ", "");
                //得到联系人名称
                String contactName = phoneCursor.getString(1);
                // The display name may be null; Contact sorting and the adapter's headers both
                // treat such names as '#'.
                friends.add(new Contact(contactName, phoneNumber));
            }

            phoneCursor.close();
        }

        // These UI updates run before load() adds the returned list to contacts; the later
        // listView.setAdapter call is what shows the filled list.
        loadingView.setLoadedStatus(LoadingViewWrap.LoadedStatus.succ);
        loadingView.completeLoading();
        contactsAdapter.notifyDataSetChanged();
        nameSelector.requestLayout();
        return friends;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent result = new Intent();
        // The position indexes the same sorted list the adapter displays.
        result.putExtra("nickname", contacts.get(position).getName());
        result.putExtra("phone", contacts.get(position).getPhoneNumber());
        setResult(RESULT_OK, result);
        finish();
    }
}
