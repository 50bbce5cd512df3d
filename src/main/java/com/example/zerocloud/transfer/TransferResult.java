/*
 * Holds an AesCipher together with a ResultCode, both public and unset.
 */
package com.example.zerocloud.transfer;

import com.example.zerocloud.crypto.aes.AesCipher;
import com.example.zerocloud.core.result.ResultCode;

public class TransferResult {

    public AesCipher entry;
    public ResultCode result;
}
