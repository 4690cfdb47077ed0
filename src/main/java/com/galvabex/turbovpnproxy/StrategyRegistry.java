/*
 * Holds one DefaultStrategy and one AlternateStrategy keyed by class name and chooses between them
 * by whether any condition reports itself active. selectStrategy checks a caller-given list, while
 * selectDefaultStrategy checks the default strategy's own conditions. Both return the default at
 * the first active condition and the alternate otherwise, including for an empty list.
 */
package com.galvabex.turbovpnproxy;

import java.util.HashMap;
import java.util.List;

public class StrategyRegistry {
  public final HashMap<String, Strategies.Strategy> strategies;

  public Strategies.Strategy selectStrategy(List<Condition> conditions) {
    for (Condition condition : conditions) {
      if (condition.value.isActive()) {
        return strategies.get(Strategies.DefaultStrategy.class.getName());
      }
    }
    return strategies.get(Strategies.AlternateStrategy.class.getName());
  }

  /**
   * Keys are the fully qualified class names, matching the lookups in both selection methods.
   */
  public StrategyRegistry() {
    strategies = new HashMap<>();
    strategies.put(Strategies.AlternateStrategy.class.getName(), new Strategies.AlternateStrategy());
    strategies.put(Strategies.DefaultStrategy.class.getName(), new Strategies.DefaultStrategy());
  }
  
  public Strategies.Strategy selectDefaultStrategy() {
    Strategies.Strategy normalStrategy = strategies.get(Strategies.DefaultStrategy.class.getName());
    for (Condition condition : normalStrategy.getConditions()) {
      if (condition.value.isActive()) {
        return normalStrategy;
      }
    }

    return strategies.get(Strategies.AlternateStrategy.class.getName());
  }
}
