// Stand-in for the Normezo OAuth SDK (com.normezo.android.oauth, AmazFit sign-in): how urgent a request is; a
// later constant (higher ordinal) is served first.
package com.normezo.android.oauth.http;

public enum Priority {
    LOW, NORMAL, HIGH
}
