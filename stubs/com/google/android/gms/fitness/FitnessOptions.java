// Stand-in for Google Fit (com.google.android.gms.fitness, 2018 API): the Fit data types and access an app asks
// for, as a Google Sign-In extension whose implied OAuth scopes GoogleSignIn.hasPermissions checks.
package com.google.android.gms.fitness;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class FitnessOptions implements GoogleSignInOptionsExtension {

    public static final int ACCESS_READ = 0;
    public static final int ACCESS_WRITE = 1;

    private static final String SCOPE_PREFIX = "https://www.googleapis.com/auth/fitness.";

    /** Scope URIs, one per (scope group, access), in the order asked for. */
    private final Set<String> scopeUris;

    private FitnessOptions(Set<String> scopeUris) {
        this.scopeUris = scopeUris;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int getExtensionType() {
        return GoogleSignInOptionsExtension.FITNESS;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("scopes", new ArrayList<>(scopeUris));
        return bundle;
    }

    /** fitness.&lt;group&gt;.read or .write for each type asked for: activity (steps), body (heart rate), nutrition. */
    @Override
    public List<Scope> getImpliedScopes() {
        List<Scope> scopes = new ArrayList<>();
        for (String uri : scopeUris) {
            scopes.add(new Scope(uri));
        }
        return scopes;
    }

    /** The scope group a data type's permission belongs to. */
    private static String scopeGroup(DataType dataType) {
        String name = dataType.getName();
        if (name.startsWith("com.google.step_count")) {
            return "activity";
        }
        if (name.startsWith("com.google.heart_rate")) {
            return "body";
        }
        if (name.startsWith("com.google.hydration") || name.startsWith("com.google.nutrition")) {
            return "nutrition";
        }
        throw new IllegalArgumentException("No scope for " + name);
    }

    public static final class Builder {
        private final Set<String> scopeUris = new LinkedHashSet<>();

        private Builder() {
        }

        /** @throws IllegalArgumentException for an access other than ACCESS_READ or ACCESS_WRITE */
        public Builder addDataType(DataType dataType, int access) {
            if (access != ACCESS_READ && access != ACCESS_WRITE) {
                throw new IllegalArgumentException("valid access types are FitnessOptions.ACCESS_READ or FitnessOptions.ACCESS_WRITE");
            }
            scopeUris.add(SCOPE_PREFIX + scopeGroup(dataType) + (access == ACCESS_WRITE ? ".write" : ".read"));
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(new LinkedHashSet<>(scopeUris));
        }
    }
}
