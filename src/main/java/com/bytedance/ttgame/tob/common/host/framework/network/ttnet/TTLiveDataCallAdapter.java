/*
 * Turns a Retrofit Call into a LiveData that runs the request when it first gains an active
 * observer. The LiveData then emits one ApiResponse, built from the SsResponse on success or from
 * the Throwable on failure. The adapter only reports the response type it was given, and adapt
 * hands every call to adaptToLiveData. Each method body is preceded by a PatchProxy check: a
 * non-null result means the call was routed through changeQuickRedirect, and that result is used
 * instead of the code below.
 */
package com.bytedance.ttgame.tob.common.host.framework.network.ttnet;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.CallAdapter;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.android.arch.lifecycle.LiveData;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

public class TTLiveDataCallAdapter implements CallAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Type reported to Retrofit through responseType(); it is stored as given and never examined
     * here.
     */
    private final Type responseType;

    public TTLiveDataCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public Object adapt(Call call) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[] { call },
                this, changeQuickRedirect, false,
                "14693860224c0ddf9b31132a5a119737");
        if (result != null) {
            return result.result;
        }
        return adaptToLiveData(call);
    }

    /**
     * Each returned LiveData is tied to the given call and emits nothing until onActive runs for
     * the first time.
     */
    public <R> LiveData<ApiResponse<?>> adaptToLiveData(Call<R> call) {
        PatchProxyResult result = PatchProxy.proxy(
                new Object[] { call },
                this, changeQuickRedirect, false,
                "14693860224c0ddf9b31132a5a119737");
        if (result != null) {
            return (LiveData) result.result;
        }

        return new LiveData<ApiResponse<?>>() {
            // A call runs once: becoming active again after its observers stopped sends nothing.
            private final AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                // compareAndSet flips false to true exactly once, so only the first activation
                // reaches enqueue, even if onActive is entered from two threads.
                if (!started.compareAndSet(false, true)) {
                    return;
                }

                call.enqueue(new Callback<R>() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onResponse(Call<R> call, SsResponse<R> response) {
                        if (PatchProxy.proxy(
                                new Object[] { call, response },
                                this, changeQuickRedirect, false,
                                "3bbe04351c788b720a55d50bb2224a6d") != null) {
                            return;
                        }

                        // Both outcomes become an ApiResponse, so observers get one value type and
                        // must inspect it to tell success from error.
                        ApiResponse<R> apiResponse = new ApiResponse<>(response);
                        // postValue hands the value to observers later; no further value follows
                        // for this call.
                        postValue(apiResponse);
                    }

                    @Override
                    public void onFailure(Call<R> call, Throwable throwable) {
                        if (PatchProxy.proxy(
                                new Object[] { call, throwable },
                                this, changeQuickRedirect, false,
                                "35e6430a34a5371ac0c1affe887c315f") != null) {
                            return;
                        }

                        ApiResponse<R> apiResponse = new ApiResponse<>(throwable);
                        postValue(apiResponse);
                    }
                });
            }
        };
    }
}
