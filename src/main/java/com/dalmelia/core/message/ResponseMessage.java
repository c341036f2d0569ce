/*
 * Base reply type that holds the parsed data, the request it answers and the key used to route it
 * to listeners; subclasses define how raw data is parsed and judged.
 */
package com.dalmelia.core.message;

/**
 * 回复消息的基类，所有的回复类均需要继承此类
 */
public abstract class ResponseMessage<DATA_TYPE, RAW_DATA_TYPE, MESSAGE_TYPE extends Message> {
    private DATA_TYPE data;
    /**
     * HttpManager copies the request's key here after parsing, and MessageManager.sendToUI looks
     * up listeners by this value.
     */
    private int key;
    private MESSAGE_TYPE requestMessage;

    public DATA_TYPE getData() {
        return data;
    }

    public void setData(DATA_TYPE data) {
        this.data = data;
    }

    public MESSAGE_TYPE getRequestMessage() {
        return requestMessage;
    }

    public void setRequestMessage(MESSAGE_TYPE requestMessage) {
        this.requestMessage = requestMessage;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    /**
     * 是否是合法的Response，例如Http Code为200或者业务的Code为0
     */
    public abstract boolean isSuccess();

    /**
     * 是否是可解析的，例如Http Code大于0 或者Cursor是有效的
     */
    public abstract boolean isAvailable();

    /**
     * 处理原始数据
     */
    public abstract void handleResponse(RAW_DATA_TYPE rawData);

}
