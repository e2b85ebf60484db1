// Stand-in for MineColonies' optional predicate (a test that may accept, reject, or have no opinion: empty).
package com.minecolonies.api.util;

import java.util.Optional;

@FunctionalInterface
public interface OptionalPredicate<T> {
    Optional<Boolean> test(T value);
}
