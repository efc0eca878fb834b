/*
 * Checks a SHA1withRSA signature over the Payload string against a certificate's public key and,
 * only when it matches, parses that payload as JSON with Gson into the caller's chosen type.
 */
package com.renratro.android.pss.cryptography;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.Serializable;
import java.security.PublicKey;
import java.security.cert.Certificate;

public class SignedRequest implements Serializable
{
    private static final long serialVersionUID = 4239096603330932967L;

    public String Payload;

    public String Signature;

    @SuppressLint("NewApi")
    public <T> T extract(Class<T> aType, Certificate cert) throws Exception
    {
        PublicKey pubKey = cert.getPublicKey();
        java.security.Signature verifier = java.security.Signature.getInstance("SHA1withRSA");

        byte[] data = Payload.getBytes("UTF-8");

        verifier.initVerify(pubKey);
        verifier.update(data);
        // The Signature field is Base64 text checked against the payload's UTF-8 bytes, so any
        // mismatch throws an exception with no message before parsing starts.
        if (!verifier.verify(Base64.decode(Signature, Base64.DEFAULT)))
        {
            throw new Exception();
        }

        // signature is verified at this point
        Gson gson = new Gson();
        return gson.fromJson(Payload, aType);
    }
}
