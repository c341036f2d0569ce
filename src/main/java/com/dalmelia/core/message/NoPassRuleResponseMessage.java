/*
 * Reply sent when a request fails its rule check: it carries the RuleResponse as data and reports
 * neither success nor availability.
 */
package com.dalmelia.core.message;

import com.dalmelia.core.rule.RuleResponse;

public class NoPassRuleResponseMessage extends ResponseMessage<RuleResponse, RuleResponse, Message> {
    @Override
    public void handleResponse(RuleResponse rawData) {
    }

    @Override
    public boolean isSuccess() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }
}
