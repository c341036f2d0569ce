/*
 * CallBack specialized so failures carry a ResponseProtocol, matching what JSONHandler passes to
 * onFailture.
 */
package com.dalmelia.mzg.core.old.base.http;

import com.dalmelia.mzg.core.old.base.http.protocol.ResponseProtocol;

public class ProtocolCallBack<T extends ResponseProtocol>
        extends CallBack<T, ResponseProtocol> {

    public ProtocolCallBack() {

    }

    public ProtocolCallBack(CallBack<T, ResponseProtocol> cb) {
        super(cb);
    }
}
