/*
 * Holds key material: public key, private key and salt bytes, with version, flags, and created and
 * expiry times; the fields are private and reached only through the accessors below.
 */
package com.example.zerocloud.model;

public class KeyBundle {
    private int version, flags;
    private long createdTime, expiresTime;
    private byte[] publicKey, privateKey, salt;

    public int getVersion() {
        return version;
    }

    /**
     * Stores the caller's array itself, so later changes to it are visible here.
     */
    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public byte[] getPrivateKey() {
        return privateKey;
    }

    public byte[] getSalt() {
        return salt;
    }
}
