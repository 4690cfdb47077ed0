package com.galvabex.turbovpnproxy;

public class Reflection {
    public static final Reflection OooO00o = new Reflection();
}
