// Replacement of the okhttp wrapper library's callback that receives the response body as text.
package com.zhy.http.okhttp.callback;

public abstract class StringCallback extends Callback<String> {
}
