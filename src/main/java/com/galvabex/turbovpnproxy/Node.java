package com.galvabex.turbovpnproxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A path of names, "*" matching any name, that can end in the item it resolved to.
 */
public class Node {
    public final List<String> keys;
    public Item resolved;

    public Node(String... keys) {
        this.keys = new ArrayList<>(Arrays.asList(keys));
    }

    public boolean matches(String key, int depth) {
        return depth < keys.size() && (keys.get(depth).equals(key) || keys.get(depth).equals("*"));
    }

    public Node addKey(String key) {
        Node node = new Node(keys.toArray(new String[0]));
        node.keys.add(key);
        return node;
    }

    public Node resolve(Item item) {
        Node node = new Node(keys.toArray(new String[0]));
        node.resolved = item;
        return node;
    }
}
