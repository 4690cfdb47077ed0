/*
 * Describes an adapter that reports its additional and server parameter classes and exposes a
 * destroy call.
 */
package com.galvabex.turbovpnproxy;

import androidx.annotation.RecentlyNonNull;

@Deprecated
public interface MediationAdapterBase<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS extends MediationServerParameters> {
    @RecentlyNonNull
    Class<ADDITIONAL_PARAMETERS> getAdditionalParametersType();

    @RecentlyNonNull
    Class<SERVER_PARAMETERS> getServerParametersType();

    void destroy();
}
