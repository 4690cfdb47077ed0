package com.galvabex.turbovpnproxy;

public interface rv<Z> {
    void onDestroy();
}
