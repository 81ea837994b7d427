package com.torbedor.iReader.cloud3.vo;

/**
 * Handles a click on a row of a cloud list.
 */
public interface CloudSourceInfo<T> {

    void handleClick(T view);
}
