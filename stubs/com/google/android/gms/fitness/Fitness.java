// Stand-in for Google Fit (com.google.android.gms.fitness, 2018 API): entry point to the Fit clients.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Fitness {

    private Fitness() {
    }

    /** A client for the account's history; its calls fail while the account is null. */
    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient(account);
    }
}
