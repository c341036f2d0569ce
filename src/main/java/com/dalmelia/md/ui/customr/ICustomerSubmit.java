package com.dalmelia.md.ui.customr;

/**
 * A customer page that can submit what it holds (the action bar's submit button).
 */
public interface ICustomerSubmit {
    void submit();
}
