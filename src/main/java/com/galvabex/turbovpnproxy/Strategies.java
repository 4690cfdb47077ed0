/*
 * Two strategy types, each with its own initially empty, mutable condition list, and getConditions
 * returns that same list, so conditions are added through the list it hands back.
 */
package com.galvabex.turbovpnproxy;

import java.util.ArrayList;
import java.util.List;

public class Strategies {
    public interface Strategy {
        List<Condition> getConditions();
    }

    public static class DefaultStrategy implements Strategy {
        public final List<Condition> conditions = new ArrayList<>();

        @Override
        public List<Condition> getConditions() {
            return conditions;
        }
    }

    public static class AlternateStrategy implements Strategy {
        public final List<Condition> conditions = new ArrayList<>();

        @Override
        public List<Condition> getConditions() {
            return conditions;
        }
    }
}
