/*
 * Custom message checked by RegisterStep1Verifier, with no response verifier or response class,
 * and a null runnable.
 */
package com.dalmelia.mzg.core.message;

import com.dalmelia.core.message.CustomMessage;
import com.dalmelia.mzg.core.verify.RegisterStep1Verifier;

public class RegisterStep1Message extends CustomMessage {
    public RegisterStep1Message() {
        super(RegisterStep1Verifier.class, null, null);
    }

    @Override
    public Runnable getRunnable() {
        return null;
    }
}
