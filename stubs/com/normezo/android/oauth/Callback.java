// Stand-in for the Normezo OAuth SDK (com.normezo.android.oauth, AmazFit sign-in): receives the outcome of an
// authorization.
package com.normezo.android.oauth;

public interface Callback<T> {

    void onResults(T result);
}
