/*
 * Unwraps a HttpResult inside an RxJava chain: a non-200 code throws IllegalStateException with
 * the server message, and RxJava passes it downstream as an error.
 */
package com.brirator.net;

import io.reactivex.functions.Function;

public class HttpResultFun<T> implements Function<HttpResult<T>, T> {
    @Override
    public T apply(HttpResult<T> tHttpResult) throws Exception {
        //code 不为 200 意味请求失败（exception）
        if (tHttpResult.getCode() != 200) {

            throw new IllegalStateException(tHttpResult.getMsg());
        }
        return tHttpResult.getData();
    }
}
