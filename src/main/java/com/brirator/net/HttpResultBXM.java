/*
 * Gson target for the response envelope of the getBXM endpoint. It holds a success flag and a
 * payload of type T, which HttpResultFunBXM unwraps.
 */
package com.brirator.net;

public class HttpResultBXM<T> {

    private T returnValue;
    private Boolean successed;

    public Boolean getSuccessed() {
        return successed;
    }

    public T getReturnValue() {
        return returnValue;
    }


    public void setSuccessed(Boolean successed) {
        this.successed = successed;
    }

    public void setReturnValue(T returnValue) {
        this.returnValue = returnValue;
    }
}
