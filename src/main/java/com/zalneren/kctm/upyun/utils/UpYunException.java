package com.zalneren.kctm.upyun.utils;

/**
 * Failure while preparing or sending an UpYun form upload.
 */
public class UpYunException extends Exception {

    public UpYunException(String message) {
        super(message);
    }
}
