// Replacement for the TTNet Retrofit client library: one API call, run asynchronously.
package com.bytedance.retrofit2;

public interface Call<T> {
    void enqueue(Callback<T> callback);
}
