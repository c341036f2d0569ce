/*
 * Field check for HTTP messages: each scheme's param is read from the message and run through the
 * FieldVerifier class the scheme names.
 */
package com.dalmelia.core.rule;

import com.dalmelia.core.message.HttpMessage;

public abstract class HttpRequestMessageVerifier extends RequestMessageVerifier<HttpMessage> {


    @Override
    public RuleResponse checkField(HttpMessage message, Scheme scheme) {
        String param = (String) message.getParams().get(scheme.fieldName);

        FieldVerifier verifier = FieldVerifierFactory.get(scheme.fieldVerifierClazz);
        Integer responseCode = verifier.check(param, scheme.required);


        // A pass comes back as null, which the scheme loop in RequestMessageVerifier reads as "go
        // on".
        return RuleResponseFactory.get(responseCode, scheme.fieldName, true);
    }
}
