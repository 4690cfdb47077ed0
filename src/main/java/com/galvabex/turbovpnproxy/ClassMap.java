/*
 * A HashMap subtype that adds no behavior of its own.
 */
package com.galvabex.turbovpnproxy;

import java.util.HashMap;

public class ClassMap<K, V> extends HashMap<K, V> {
}
