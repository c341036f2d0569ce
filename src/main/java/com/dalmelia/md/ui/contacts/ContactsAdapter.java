/*
 * Binds a list of contacts to list rows and to sticky section headers keyed by the pinyin initial
 * of each name. getView picks one of two row layouts by the type given at construction and reuses
 * the holder kept in each recycled view's tag. getHeaderId and getHeaderView derive the same
 * initial, turning empty names and initials outside 'A'..'z' into '#', so neighbouring rows with
 * one initial share one header. getPositionForSection turns an index into the A–Z# section string
 * into a row position; its '#' case relies on non-letter rows coming after the letter rows, which
 * is how Contact's ordering places them.
 */
package com.dalmelia.md.ui.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalmelia.md.base.widget.ViewHolderHelper;
import com.dalmelia.md.ui.contacts.model.Contact;
import com.dalmelia.mzg.core.utils.PinYinUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ContactsAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
    private List<Contact> contacts;
    private Context context;
    private int type = 0;// 0正常模式  1多选模式

    /**
     * Section i is the character at index i here, and getSections exposes the same characters in
     * the same order.
     */
    private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    public ContactsAdapter(int type, Context context, List<Contact> contacts) {
        this.type = type;
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Contact getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ListContactsActivity works from the clicked position, not the
        // id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any type other than 0 uses the checked layout; type is only set in the constructor, so a
        // recycled view always comes from the same layout and its tag casts to the matching
        // holder.
        if (type == 0) {
            MyViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, ResourcesUtils.layout("item_list_contact"), null);
                viewHolder = new MyViewHolder();
                viewHolder.tvName = (TextView) convertView.findViewById(ResourcesUtils.id("tvName"));
                viewHolder.tvPhone = (TextView) convertView.findViewById(ResourcesUtils.id("tvPhone"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder) convertView.getTag();
            }
            viewHolder.tvName.setText(contacts.get(position).getName());
            viewHolder.tvPhone.setText(contacts.get(position).getPhoneNumber());
        } else {
            CheckedViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, ResourcesUtils.layout("item_list_contact_checked"), null);
                viewHolder = new CheckedViewHolder();
                viewHolder.tvName = (TextView) convertView.findViewById(ResourcesUtils.id("tvName"));
                viewHolder.tvPhone = (TextView) convertView.findViewById(ResourcesUtils.id("tvPhone"));
                viewHolder.checkBox = (CheckBox) convertView.findViewById(ResourcesUtils.id("checkbox"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CheckedViewHolder) convertView.getTag();
            }
            viewHolder.tvName.setText(contacts.get(position).getName());
            viewHolder.tvPhone.setText(contacts.get(position).getPhoneNumber());
            // Set on every bind so a recycled row never keeps the previous contact's check state.
            viewHolder.checkBox.setChecked(contacts.get(position).isChecked());
        }
        return convertView;
    }

    @Override
    public int getPositionForSection(int section) {
        int i;
        // For the last section ('#'), scan from the end for the last row whose initial lies in
        // 'A'..'z' and return the row after it, where non-letter names begin; e.g. rows [A, B, #]
        // give 2, while [A, B] give 1 because no row follows. With no letter rows at all, the
        // general search below runs.
        if (section + 1 == mSections.length()) {
            for (i = getCount() - 1; i >= 0; i--) {
                // Null or empty names count as '#', as in the header methods.
                char firstchar = sectionInitial(i);
                if ('A' <= firstchar && firstchar <= 'z') {
                    return (i + 1 < getCount()) ? (i + 1) : i;
                }
            }
        }
        // Walk back from the requested section to earlier ones and return the first row whose
        // initial matches; e.g. asking for 'C' when no name starts with C but some start with B
        // gives the first B row. If nothing matches, position 0 is returned.
        for (i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                if (mSections.charAt(i) == sectionInitial(j)) {
                    return j;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the uppercased pinyin initial, or '#' for a null or empty name; other non-letter
     * initials come back unchanged rather than as '#'.
     */
    private char sectionInitial(int position) {
        String name = getItem(position).getName();
        return TextUtils.isEmpty(name) ? '#' : Character.toUpperCase(PinYinUtils.getFirstNamePinYin(name.charAt(0)));
    }

    @Override
    public int getSectionForPosition(int position) {
        // Always section 0; only the section-to-position direction is computed.
        return 0;
    }

    @Override
    public Object[] getSections() {
        // One single-character string per section, so getSections()[i] labels the section that
        // getPositionForSection(i) resolves.
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++) {
            sections[i] = String.valueOf(mSections.charAt(i));
        }
        return sections;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup viewGroup) {
        // The initial is kept as PinYinUtils returns it, without uppercasing, and anything outside
        // 'A'..'z' becomes '#'.
        char firstChar = '#';
        String name = contacts.get(position).getName();
        if (!TextUtils.isEmpty(name)) {
            firstChar = PinYinUtils.getFirstNamePinYin(name.charAt(0));
            if (firstChar < 'A' || firstChar > 'z') {
                firstChar = '#';
            }
        }

        String textValue = String.valueOf(firstChar);

        // A header is inflated only when no recycled one is passed in; its helper is created once
        // and looked up again on reuse.
        if (view == null) {
            view = View.inflate(context, ResourcesUtils.layout("list_contact_header"), null);
            ViewHolderHelper.create(view, "tv_content");
        }

        ViewHolderHelper viewHolderHelper = ViewHolderHelper.findViewHolder(view);

        viewHolderHelper.getTextView(0).setText(textValue);

        return view;
    }

    @Override
    public long getHeaderId(int position) {
        char firstChar = '#';
        String name = contacts.get(position).getName();
        if (!TextUtils.isEmpty(name)) {
            firstChar = PinYinUtils.getFirstNamePinYin(name.charAt(0));
            if (firstChar < 'A' || firstChar > 'z') {
                firstChar = '#';
            }
        }

        return firstChar;
    }
}
