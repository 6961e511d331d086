/*
 * Plain public-field holder for the status, error, message and token strings that the response
 * models extending it all share.
 */
package com.dh.library.net.model;

public class BaseResponse {
    public String code;
    public String state;
    public String serverExecutedTime;
    public String timestamp;
    public String path;
    public String error;
    public String status;
    public String message;
    public String token;

    public String msg;
    public String ret;
}
