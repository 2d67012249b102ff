/*
 * Immutable event payload pairing an on/off flag with an integer type, both set once by the
 * constructor.
 */
package com.brirator.mvc.bean;

//EventBus 事件：type 为 200 时切换过滤服务
public class IsOpen {
    private boolean isOpen;
    private int type;

    public IsOpen(boolean isOpen, int type) {
        this.isOpen = isOpen;
        this.type = type;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public int getType() {
        return type;
    }
}
