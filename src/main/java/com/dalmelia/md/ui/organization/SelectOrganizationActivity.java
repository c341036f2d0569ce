/*
 * Builds a short pick list from the search text and the account's own organization, rebuilding it
 * on every edit. refresh clears the shared organizations list, adds a new Organization named after
 * the typed text, then adds the account's organization when its name matches, and tells
 * OrganizationAdapter to redraw. A tap returns the row at that position. The adapter reads the
 * same list, so it should change only through refresh followed by notifyDataSetChanged.
 */
package com.dalmelia.md.ui.organization;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.base.widget.ViewHolderHelper;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.model.dao.Organization;
import com.dalmelia.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择从业机构: lists the typed name as a new organization and the account's current one, and
 * returns the tapped one under "organization" with RESULT_OK.
 */
public class SelectOrganizationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private EditText etSearch;
    private ListView listView;
    private OrganizationAdapter adapter;
    /**
     * Backs the adapter; row positions index it directly.
     */
    private List<Organization> organizations = new ArrayList<Organization>();

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        useCustomActionBar(ResourcesUtils.layout("activity_select_organization"));
        initView();
        // Starting with an empty key gives no typed row, and the account's organization shows
        // because every name contains the empty string.
        refresh("");
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        actionBar.needBack();
        setTitle("选择从业机构");
        actionBar.setBackgroundResid(ResourcesUtils.color("micro_color"));
    }

    private void initView() {
        etSearch = (EditText) findViewById(ResourcesUtils.id("etSearch"));
        listView = (ListView) findViewById(ResourcesUtils.id("listView"));
        adapter = new OrganizationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so surrounding spaces neither create a row of their own nor block a
                // match.
                refresh(s.toString().trim());
            }
        });
    }

    /**
     * The typed name comes first; the account's organization follows when it contains the text.
     */
    private void refresh(String key) {
        organizations.clear();
        if (!TextUtils.isEmpty(key)) {
            // The typed row gets nothing but a name, so its address line is hidden.
            Organization typed = new Organization();
            typed.setName(key);
            organizations.add(typed);
        }
        Organization current = null;
        // With no user or account, only the typed row can appear.
        if (AppRuntime.getUser() != null && AppRuntime.getUser().getAccount() != null) {
            current = AppRuntime.getUser().getAccount().getOrganization();
        }
        // Matching is a case-sensitive contains, and an exact match is skipped because the typed
        // row already carries that name; e.g. key "Lin" with the organization "Linhai" gives two
        // rows, while key "Linhai" gives one.
        if (current != null && !TextUtils.isEmpty(current.getName())
                && current.getName().contains(key) && !current.getName().equals(key)) {
            organizations.add(current);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent result = new Intent();
        // This putExtra overload needs Organization to be Serializable or Parcelable, and the
        // caller reads it back the same way.
        result.putExtra("organization", organizations.get(position));
        setResult(RESULT_OK, result);
        finish();
    }

    class OrganizationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return organizations.size();
        }

        @Override
        public Organization getItem(int position) {
            return organizations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, ResourcesUtils.layout("item_list_organization"), null);
                // Views are bound once per inflated row and reached by their position in this id
                // array: 0 is the name, 1 the address.
                ViewHolderHelper.create(convertView, new String[]{"tvName", "tvAddress"});
            }
            ViewHolderHelper holder = ViewHolderHelper.findViewHolder(convertView);
            Organization organization = getItem(position);
            holder.getTextView(0).setText(organization.getName());
            String address = organization.getAddress();
            // An empty or null address hides the second line; recycled rows have it shown again
            // when the next item has an address.
            holder.getTextView(1).setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
            holder.getTextView(1).setText(address);
            return convertView;
        }
    }
}
