/*
 * Error codes passed as strings to onError: the 1000 series covers bad or unusable responses, and
 * the 2000 series covers network failures.
 */
package com.galriria.base.cache;

public class ErrorCode {
    public static final String SERVER_ERROR = "1000";
    public static final String BASE64_ERROR = "1001";
    public static final String NULL_RESPONSE = "1002";
    public static final String JSON_ERROR = "1003";
    public static final String NETWORK_ERROR = "2000";
    public static final String NETWORK_UNAVAILABLE = "2001";
}
