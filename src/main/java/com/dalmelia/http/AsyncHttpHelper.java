/*
 * Lazily created single wrapper around an async HTTP client with a persistent cookie store.
 * execute joins uri and action and appends version, machineType and platform=0 as query params. It
 * then sends GET, POST or PUT with the map converted to RequestParams, or DELETE with the map
 * folded into the URL. version and machineType are looked up once when empty and cached in public
 * fields. Construction reads ContextUtils.getContext(), so that context must be ready before the
 * first getInstance call.
 */
package com.dalmelia.http;

import android.net.Uri;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.SysInfoUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AsyncHttpHelper {

  private static AsyncHttpHelper instance;
  private AsyncHttpClient client;
  public PersistentCookieStore cookieStore;
  public String version;
  public String machineType;
  public int platform = 0;

  private AsyncHttpHelper() {
    client = new AsyncHttpClient();
    cookieStore = new PersistentCookieStore(ContextUtils.getContext());
    client.setCookieStore(cookieStore);
  }

  public static AsyncHttpHelper getInstance() {
    if (instance == null) {
      instance = new AsyncHttpHelper();
    }
    return instance;
  }

  public void clearCookie() {
    if (cookieStore != null) {
      cookieStore.clear();
    }
  }

  public com.loopj.android.http.RequestHandle execute(Method method, String uri, String action, HashMap<String, Object> params, TextHttpResponseHandler textHttpResponseHandler) {
    String path = handlePath(uri, action);
    com.loopj.android.http.RequestHandle reqHandle = null;
    switch (method) {
      case get:
        reqHandle = client.get(path, mapToRequesParams(params), textHttpResponseHandler);
        break;
      case post:
        reqHandle = client.post(path, mapToRequesParams(params), textHttpResponseHandler);
        break;
      case put:
        reqHandle = client.put(path, mapToRequesParams(params), textHttpResponseHandler);
        break;
      case delete:
        // The path already contains '?' from addSysInfoToUrl, so delete params always join with
        // '&'; for example, {id=7} yields "...&platform=0&id=7".
        reqHandle = client.delete(handleDeleteUri(path, params), textHttpResponseHandler);
        break;
      default:
        break;
    }
    return reqHandle;
  }

  /**
   * A null map gives null; otherwise each entry is copied as is.
   */
  RequestParams mapToRequesParams(Map<String, Object> params) {
    RequestParams requestParams = null;
    if (params != null) {
      requestParams = new RequestParams();
      Set<Map.Entry<String, Object>> rawParams = params.entrySet();
      for (Iterator<Map.Entry<String, Object>> iterator = rawParams.iterator(); iterator.hasNext();) {
        Map.Entry<String, Object> nextItem = iterator.next();
        requestParams.put(nextItem.getKey(), nextItem.getValue());
      }
    }
    return requestParams;
  }

  /**
   * Builds "&key=value" for each entry in map iteration order, using each value's string form. If
   * uri had no '?', the first '&' becomes '?', so "/x" with {a=1} becomes "/x?a=1".
   */
  String handleDeleteUri(String uri, Map<String, Object> params) {
    boolean isContainParams = uri.contains("?");
    String paramStr = "";
    Set<Map.Entry<String, Object>> rawParams = params.entrySet();
    for (Iterator<Map.Entry<String, Object>> iterator = rawParams.iterator(); iterator.hasNext();) {
      Map.Entry<String, Object> nextItem = iterator.next();
      paramStr = paramStr + "&" + nextItem.getKey() + "=" + nextItem.getValue();
    }
    if (!isContainParams) {
      paramStr = paramStr.replaceFirst("&", "?");
    }
    return uri + paramStr;
  }

  String handlePath(String uri, String action) {
    String path = uri + action;
    return addSysInfoToUrl(path);
  }

  /**
   * Example: "/b" becomes "/b?version=V&machineType=M&platform=0", and "/b?x=1" becomes
   * "/b?x=1&version=V&machineType=M&platform=0"; only version and machineType pass through
   * Uri.encode.
   */
  String addSysInfoToUrl(String url) {
    if (TextUtils.isEmpty(version)) {
      version = SysInfoUtils.getVersionName(ContextUtils.getContext());
    }
    if (TextUtils.isEmpty(machineType)) {
      machineType = SysInfoUtils.getPhoneType(ContextUtils.getContext());
    }
    StringBuilder strBuilder = new StringBuilder();
    strBuilder.append("version=").append(Uri.encode(version)).append("&machineType=").append(Uri.encode(machineType)).append("&platform=0");
    if (url.contains("?")) {
      strBuilder.insert(0, "&");
    } else {
      strBuilder.insert(0, "?");
    }
    strBuilder.insert(0, url);
    return strBuilder.toString();
  }

  public enum Method {
    get, post, put, delete,
  }

}
