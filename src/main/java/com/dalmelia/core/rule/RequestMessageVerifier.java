/*
 * Runs a message through an ordered list of field schemes. check first asks onPreCheck, and a
 * non-null result from it is returned at once. Otherwise each scheme added with addScheme goes to
 * the subclass's checkField in insertion order, and the first non-null result ends the check. If
 * every field returns null, a fresh pass response goes through onPostCheck, which subclasses may
 * replace or alter.
 */
package com.dalmelia.core.rule;

import com.dalmelia.core.message.Message;

import java.util.ArrayList;
import java.util.List;

public abstract class RequestMessageVerifier<TARGET extends Message> extends Verifier<TARGET, RuleResponse> {

    private List<Scheme> schemes = new ArrayList<>();

    @Override
    public RuleResponse check(TARGET target) {
        RuleResponse doResponse = null;
        doResponse = onPreCheck();
        if (doResponse == null) {
            for (Scheme scheme : schemes) {
                doResponse = checkField(target, scheme);
                // the first failing field is returned as is, without post check
                if (doResponse != null) return doResponse;
            }
            doResponse = RuleResponse.getPassResponse();
            doResponse = onPostCheck(doResponse);
        }
        return doResponse;
    }

    /**
     * Shorthand that marks the field as required, so an empty value fails with RULE_REQUIRE_PARAMS
     * in FieldVerifier.
     */
    public void addScheme(String fieldName, Class<? extends FieldVerifier> fieldVerifierClazz) {
        addScheme(fieldName, true, fieldVerifierClazz);
    }

    public void addScheme(String fieldName, boolean required, Class<? extends FieldVerifier> fieldVerifierClazz) {
        schemes.add(new Scheme(fieldName, required, fieldVerifierClazz));
    }

    public RuleResponse onPreCheck() {
        return null;
    }

    public RuleResponse onPostCheck(RuleResponse response) {
        return response;
    }


    public abstract RuleResponse checkField(TARGET doRequestMessage, Scheme scheme);


    class Scheme {
        String fieldName;
        Class<? extends FieldVerifier> fieldVerifierClazz;
        boolean required;

        public Scheme(String fieldName, boolean required, Class<? extends FieldVerifier> fieldVerifierClazz) {
            this.fieldName = fieldName;
            this.required = required;
            this.fieldVerifierClazz = fieldVerifierClazz;
        }
    }

}
