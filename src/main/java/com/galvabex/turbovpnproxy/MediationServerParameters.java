/*
 * Empty class with no fields or behaviour; it serves only as a type.
 */
package com.galvabex.turbovpnproxy;

public class MediationServerParameters {
}
