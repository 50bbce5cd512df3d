/*
 * Read-only pair of access and refresh token strings, exposed through two getters.
 */
package com.example.zerocloud.model;

public class Credentials {
    private String accessToken;
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
