/*
 * Connects a search box to a result list. Each text change either clears or runs a search on a
 * shared SearchCustomer object, which also backs the list's adapter. Tapping a result looks up the
 * customer in the adapter and passes it to the registered listener, if there is one. Instances
 * come only from create, and the constructor does all the wiring.
 */
package com.dalmelia.md.ui.record;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dalmelia.md.ui.record.model.SearchCustomer;
import com.dalmelia.md.ui.search.SearchCustomerAdapter;
import com.dalmelia.mzg.core.old.model.dao.Customer;

/**
 * Description : 搜索框 实现OnSearchCustomerResponseListener 会有相应的方法回调
 */

public class SearchCustomerController implements AdapterView.OnItemClickListener {
    private EditText targetInput;
    private ListView resultListView;
    private final SearchCustomer searchCustomer;
    private SearchCustomerAdapter searchCustomerAdapter;

    private OnSearchCustomerResponseListener mOnSearchCustomerResponseListener;

    private SearchCustomerController(Context context, EditText targetInput, ListView resultListView) {
        this.targetInput = targetInput;
        this.resultListView = resultListView;
        searchCustomer = new SearchCustomer();
        searchCustomerAdapter = new SearchCustomerAdapter(context, searchCustomer);
        resultListView.setAdapter(searchCustomerAdapter);
        resultListView.setOnItemClickListener(this);
        targetInput.addTextChangedListener(new SearchCustomerTextListener());
    }

    /**
     * @param context         context
     * @param targetInput     搜索输入框
     * @param resultListView  搜索结果集合
     * @return Controller
     */
    public static SearchCustomerController create(Context context, EditText targetInput, ListView resultListView) {

        SearchCustomerController searchCustomerController = new SearchCustomerController(context, targetInput, resultListView);

        return searchCustomerController;
    }

    public void setSearchInputText(String customerName) {
        // Null is treated as empty text.
        if (customerName == null) {
            customerName = "";
        }
        // setText fires afterTextChanged, so an empty name clears the results and any other name
        // starts a search.
        targetInput.setText(customerName);
        // Puts the caret after the last character, for example at 3 for "Ann".
        targetInput.setSelection(customerName.length());
    }

    class SearchCustomerTextListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text clears the results instead of searching, so search never gets an empty
            // query.
            if (TextUtils.isEmpty(s.toString())) {
                searchCustomer.clear();
            } else {
                searchCustomer.search(s.toString());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, not the position, is cast to int and used as the adapter index.
        final Customer customer = searchCustomerAdapter.getItem((int) id);
        // Nothing happens when no customer is found or no listener is set.
        if (customer != null && getOnSearchCustomerResponseListener() != null) {
            getOnSearchCustomerResponseListener().onSearchCustomerResponse(customer);
        }
    }

    public OnSearchCustomerResponseListener getOnSearchCustomerResponseListener() {
        return mOnSearchCustomerResponseListener;
    }

    public void setOnSearchCustomerResponseListener(OnSearchCustomerResponseListener mOnSearchCustomerResponseListener) {
        this.mOnSearchCustomerResponseListener = mOnSearchCustomerResponseListener;
    }

    public interface OnSearchCustomerResponseListener {
        void onSearchCustomerResponse(Customer customer);
    }
}
