/*
 * Read-only wrapper whose nested ReturnValue carries a redirect url and an image url. Neither
 * level has setters, so only reflection can fill them.
 */
package com.brirator.mvc.bean;

public class BianXianMaoBean {
    private ReturnValue returnValue;

    public ReturnValue getReturnValue() {
        return returnValue;
    }

    public static class ReturnValue {
        private String redirectUrl;
        private String imgUrl;

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
