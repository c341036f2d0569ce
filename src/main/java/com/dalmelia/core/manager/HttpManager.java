/*
 * Sends HttpMessage requests through one AsyncHttpClient and returns the parsed replies to the UI
 * through the owning MessageManager. dispatchMessage first runs the message's request verifier; a
 * failed check goes straight to listeners as a NoPassRuleResponseMessage, and no request is made.
 * Otherwise the request is started with the message's method, URL and params. Its handle is queued
 * under the message key when that key is positive, so cancelTasks can cancel it later. Each
 * request gets its own WmHttpResponseHandler, which turns both success and failure into an
 * instance of the message's response class and hands it to sendToUI.
 */
package com.dalmelia.core.manager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.dalmelia.http.AsyncHttpHelper;
import com.dalmelia.core.message.HttpMessage;
import com.dalmelia.core.message.HttpResponseMessage;
import com.dalmelia.core.message.NoPassRuleResponseMessage;
import com.dalmelia.core.message.ResponseMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class HttpManager extends Manager<HttpMessage, RequestHandle> {

    private final MessageManager messageManager;
    private final AsyncHttpClient client = new AsyncHttpClient();
    /**
     * The app's one cookie store, so the login's session reaches every request and a logout
     * forgets it for all. No HttpManager (and so no MessageManager) may be created before the
     * application's onCreate.
     */
    private final PersistentCookieStore cookieStore = AsyncHttpHelper.getInstance().cookieStore;

    public HttpManager(MessageManager messageManager) {
        client.setCookieStore(cookieStore);
        this.messageManager = messageManager;
    }

    public void dispatchMessage(HttpMessage message) {
        // Only a failed rule check yields a message here. It carries the RuleResponse but keeps
        // key 0, so it reaches the listeners registered under key 0.
        NoPassRuleResponseMessage noPassRuleResponseMessage = checkMessage(message);
        if (noPassRuleResponseMessage != null) {
            sendResponseMessage(noPassRuleResponseMessage);
            return;
        }
        WmHttpResponseHandler responseHandler = getResponseHandler(message);
        RequestHandle task = null;
        HashMap<String, Object> params = message.getParams();
        // A method value outside these four cases starts no request and leaves task null, so
        // nothing is queued.
        switch (message.getMethod()) {
            case GET:
                task = client.get(message.getUrl(), mapToRequestParams(params), responseHandler);
                break;
            case POST:
                task = client.post(message.getUrl(), mapToRequestParams(params), responseHandler);
                break;
            case PUT:
                task = client.put(message.getUrl(), mapToRequestParams(params), responseHandler);
                break;
            case DELETE:
                // This delete overload takes a context and headers as well; both are passed as
                // null.
                task = client.delete(null, message.getUrl(), null, mapToRequestParams(params), responseHandler);
                break;
        }
        // The int key is boxed to an Integer, whose hashCode is the value itself, so the queue
        // index equals the message key. Keys of 0 or below are never queued, so cancelTasks cannot
        // reach those requests.
        if (task != null && message.getKey() > 0) {
            addTaskToQueues(message.getKey(), task);
        }
    }

    private WmHttpResponseHandler getResponseHandler(HttpMessage message) {
        WmHttpResponseHandler responseHandler = new WmHttpResponseHandler(message);
        return responseHandler;
    }

    /**
     * Copies each map entry into RequestParams. A null map gives null params, not an empty
     * RequestParams.
     */
    RequestParams mapToRequestParams(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        RequestParams result = new RequestParams();
        Set<Map.Entry<String, Object>> entrys = map.entrySet();
        Iterator<Map.Entry<String, Object>> iterator = entrys.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            result.put(entry.getKey(), entry.getValue());
        }

        return result;
    }


    /**
     * Called by cancelTasks for each task queued under a key; true allows the running request to
     * be interrupted.
     */
    @Override
    public void onCancelTask(RequestHandle task) {
        task.cancel(true);
    }

    private void sendResponseMessage(ResponseMessage responseMessage){
        messageManager.sendToUI(responseMessage);
    }

    /**
     * Inner, non-static class, so each handler can reach its enclosing HttpManager to send the
     * reply.
     */
    public class WmHttpResponseHandler extends AsyncHttpResponseHandler {
        private HttpMessage requestMessage;

        public WmHttpResponseHandler(HttpMessage requestMessage) {
            this.requestMessage = requestMessage;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            handleResponse(statusCode, headers, responseBody);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            handleResponse(statusCode, headers, responseBody);
        }

        /**
         * Success and failure both end here, so the response class receives the status code and
         * decides for itself whether the reply is usable.
         */
        private void handleResponse(int statusCode, Header[] headers, byte[] responseBody) {

            Class<? extends ResponseMessage> responseMessageClass = requestMessage.getResponseMessageClass();
            // Without a response class, the reply is dropped and no listener hears of it.
            if(responseMessageClass == null){
                return;
            }
            try {
                // The response class is built through its no-argument constructor, and the cast
                // requires it to extend HttpResponseMessage.
                HttpResponseMessage responseMessage = (HttpResponseMessage) responseMessageClass.newInstance();
                // The status code, headers and request are set before handleResponse, because its
                // availability check reads the status code.
                responseMessage.setHttpResponseCode(statusCode);
                responseMessage.setHeaders(headers);
                responseMessage.setRequestMessage(requestMessage);
                // A failure with a null body is passed on as an empty string, so the reply still
                // reaches the UI.
                responseMessage.handleResponse(responseBody == null ? "" : new String(responseBody));
                // The key is set after parsing, so sendToUI routes the reply to the listeners
                // registered under the request's key.
                responseMessage.setKey(requestMessage.getKey());
                HttpManager.this.sendResponseMessage(responseMessage);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }


    }


}
