// Stand-in for the Firebase Realtime Database client (not served by any registry here): an
// in-memory tree in this process.
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Carries a generic type to {@link DataSnapshot#getValue(GenericTypeIndicator)}; used as an
 * anonymous subclass, e.g. {@code new GenericTypeIndicator<HashMap<String, Plan>>() {}}.
 */
public abstract class GenericTypeIndicator<T> {

    /** The type argument given by the anonymous subclass. */
    Type type() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
