/*
 * Supplies a sectioned customer picker: search puts the typed text into the first section as a new
 * candidate Customer, and the stored customers whose name contains that text into the second. load
 * and all four request callbacks are empty, so no data arrives over the network. search, setupData
 * and clear each replace the shared sections list. getItem maps a flat position across the
 * sections in order, while cellDataForRowAtIndexPath addresses a section and row directly.
 */
package com.dalmelia.md.ui.record.model;

import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.old.base.model.SectionAdapterViewModel;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.mzg.core.old.model.dao.CustomerDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SearchCustomer extends SectionAdapterViewModel {

    /**
     * Each inner list is one section, in display order.
     */
    private List<ArrayList<Customer>> sections = new ArrayList<ArrayList<Customer>>();

    private final CustomerDao customerDao = (CustomerDao) AppRuntime.getDao(Customer.class);

    @Override
    public void load() {

    }

    /**
     * Fills two fixed sections without touching the database: the input text as a customer, then
     * one customer with a built-in name.
     */
    void setupData(String inputText) {
        sections.clear();

        ArrayList<Customer> mobaTeams = new ArrayList<Customer>();

        Customer t = new Customer();
        t.setName(inputText);
        mobaTeams.add(t);

        sections.add(mobaTeams);

        ArrayList<Customer> fpsTeams = new ArrayList<Customer>();
        Customer t1 = new Customer();
        t1.setName("老王");

        fpsTeams.add(t1);
        sections.add(fpsTeams);
    }

    public void search(String key) {
        try {
            sections.clear();
            // First section holds the typed text itself as a candidate customer
            ArrayList<Customer> zzzTeams = new ArrayList<Customer>();
            Customer t = new Customer();
            t.setName(key);
            zzzTeams.add(t);
            sections.add(zzzTeams);

            // Substring match through SQL LIKE, so % or _ in the key also act as wildcards; if the
            // query throws, only the first section remains.
            ArrayList<Customer> list = (ArrayList<Customer>) customerDao.queryBuilder()
                    .where().like("name", "%" + key + "%").query();

            sections.add(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (getModelAdapterDelegate() != null) {
            getModelAdapterDelegate().notifyDataSetChanged();
        }
    }

    @Override
    public void onStart(final RequestModel result) {
    }

    @Override
    public void onSuccess(final RequestModel result) {
    }

    @Override
    public void onFailure(final RequestModel result) {
    }

    @Override
    public void onFinish(final RequestModel result) {
    }

    @Override
    public int numberOfSectionsInTableView() {
        return sections.size();
    }

    @Override
    public int numberOfRowsInSection(int section) {
        // section must be below numberOfSectionsInTableView().
        return sections.get(section).size();
    }

    @Override
    public Customer getItem(final int position) {
        // Counts rows across the sections in order; with section sizes 1 and 3, position 2
        // resolves to section 1, row 1, and positions past the last row return null.
        int preSection = -1;
        for (int i = 0; i < sections.size(); i++) {
            ArrayList<Customer> customers = sections.get(i);
            for (int j = 0; j < customers.size(); j++) {
                if (++preSection == position) {
                    return sections.get(i).get(j);
                }
            }
        }
        return null;
    }

    public void clear() {
        sections.clear();
        if (getModelAdapterDelegate() != null) {
            getModelAdapterDelegate().notifyDataSetChanged();
        }
    }

    @Override
    public Customer cellDataForRowAtIndexPath(int section, int row) {
        return sections.get(section).get(row);
    }
}
