/*
 * Holds an upload-token response for Aliyun OSS: the access key id, secret and security token, the
 * endpoint and bucket, an upload callback URL and body, and the object key. The class has only
 * getters, so callers read these values as they were received.
 */
package com.qualaro.ivy.model;

/**
 * STS credentials and object key for an Aliyun OSS upload (getUploadToken response).
 */
public class AliOssToken {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String endpoint;
    private String buckName;
    private String callbackUrl;
    private String callbackBody;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getBuckName() {
        return buckName;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getCallbackBody() {
        return callbackBody;
    }

    /** Object key without extension; ".png"/".mp4" is appended by callers. */
    private String xPath;

    public String getXPath() {
        return xPath;
    }

    @Override
    public String toString() {
        // The text leaves out the access key id, the secret and the security token.
        return "AliOssToken{endpoint='" + endpoint + "', buckName='" + buckName + "', xPath='" + xPath
                + "', callbackUrl='" + callbackUrl + "'}";
    }
}
