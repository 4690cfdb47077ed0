package com.galvabex.turbovpnproxy;

/**
 * Receives the outcome of an ApiCall on the main thread.
 */
public interface ApiCallback<T> {
    void onResponse(ApiCall<T> call, ApiResponse<T> response);

    void onFailure(ApiCall<T> call, Throwable throwable);
}
