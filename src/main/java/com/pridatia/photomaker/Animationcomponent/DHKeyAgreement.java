package com.pridatia.photomaker.Animationcomponent;

import android.content.Context;

/**
 * Where the app keeps its hidden strings; DownloadService.DHKEY_AGREEMENT_CIPHER runs this step
 * before it fetches the catalogue. Nothing hidden is decoded here, so the step does nothing.
 */
public class DHKeyAgreement {

    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String key, String mode, Context context) {
    }
}
