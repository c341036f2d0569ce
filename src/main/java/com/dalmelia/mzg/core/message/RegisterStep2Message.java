package com.dalmelia.mzg.core.message;

import com.dalmelia.core.message.CustomMessage;
import com.dalmelia.mzg.core.verify.RegisterVerifier;

/**
 * Custom message checked by RegisterVerifier, with no response verifier or response class, and a
 * null runnable.
 */
public class RegisterStep2Message extends CustomMessage {
    public RegisterStep2Message() {
        super(RegisterVerifier.class, null, null);
    }

    @Override
    public Runnable getRunnable() {
        return null;
    }
}
