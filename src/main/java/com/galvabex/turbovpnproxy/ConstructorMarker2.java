package com.galvabex.turbovpnproxy;

public class ConstructorMarker2 {
}
