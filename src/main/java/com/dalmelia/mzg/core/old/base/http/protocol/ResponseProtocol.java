package com.dalmelia.mzg.core.old.base.http.protocol;

/**
 * The old API envelope {code, msg, data}; JSONHandler maps a reply body onto a subclass of it.
 */
public class ResponseProtocol<T> {

    private int code;
    private String msg;
    private T data;

    /**
     * A local success reply of the given type carrying data.
     */
    @SuppressWarnings("unchecked")
    public static <P extends ResponseProtocol> P createSuccResponse(Class<P> clazz, Object data) {
        // clazz needs an accessible no-argument constructor, and any reflection failure is
        // rethrown unchecked. Code 200 marks success.
        try {
            P response = clazz.newInstance();
            response.setCode(200);
            response.setData(data);
            return response;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A local failure reply, with the code JSONHandler gives a reply it cannot read.
     */
    public static ResponseProtocol createErrorResponse() {
        // Code 500 with no msg and no data. It is the base class, not a typed subclass.
        ResponseProtocol response = new ResponseProtocol();
        response.setCode(500);
        return response;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
