/*
 * Unwraps an HttpResultBXM inside an Rx map. A false successed flag becomes an
 * IllegalStateException, which Rx delivers to onError. Otherwise returnValue is passed on.
 */
package com.brirator.net;

import io.reactivex.functions.Function;

public class HttpResultFunBXM<T> implements Function<HttpResultBXM<T>, T> {
    @Override
    public T apply(HttpResultBXM<T> tHttpResult) throws Exception {
        //successed 为 false 意味请求失败（exception）
        if (!tHttpResult.getSuccessed()) {

            throw new IllegalStateException(tHttpResult.getSuccessed().toString());
        }
        return tHttpResult.getReturnValue();
    }
}
