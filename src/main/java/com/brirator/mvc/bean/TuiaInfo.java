package com.brirator.mvc.bean;

//推啊广告信息，目前只创建不读取
public class TuiaInfo {
}
