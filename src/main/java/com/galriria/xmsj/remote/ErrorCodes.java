/*
 * String constants for server result codes; RemoteCallback.onResponse compares them with
 * String.valueOf(response.getCode()) to choose whether a failed response stays silent, shows a
 * server-error toast, or clears the session.
 */
package com.galriria.xmsj.remote;

public class ErrorCodes {
    public static final String CODE_0000 = "0000";
    public static final String CODE_0001 = "0001";
    public static final String CODE_0002 = "0002";
    public static final String CODE_903 = "903";
    public static final String CODE_902 = "902";
    public static final String CODE_901 = "901";
    public static final String CODE_999 = "999"; //服务端错误
    public static final String CODE_1001 = "1001";
    public static final String CODE_1210 = "1210";
    public static final String CODE_1012 = "1012";
    public static final String CODE_1010 = "1010";
    public static final String CODE_3001 = "3001";


}
